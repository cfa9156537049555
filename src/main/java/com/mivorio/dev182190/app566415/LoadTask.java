package com.mivorio.dev182190.app566415;

/**
 * A running track info lookup (AssetInfoTask, FileInfoTask, MetadataFetchTask) that the screens
 * keep so they can cancel it; AsyncTask.cancel(boolean) implements it.
 */
interface LoadTask
{
    boolean cancel(boolean mayInterruptIfRunning);
}
