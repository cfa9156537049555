/*
 * Receives a stream's title first and its name second.
 */
package com.mivorio.dev182190.app566415;

public abstract interface MetadataCallback2
{
    public abstract void onMetadataChanged(String title, String name);
}
