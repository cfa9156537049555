package com.mivorio.dev182190.app566415;

/**
 * One queued icon request: the resource index to load and the listener to notify.
 */
final class LoadRequest
{
    final IconLoader iconLoader;
    public int resourceId;
    public DrawableCallback listener;

    private LoadRequest(final IconLoader iconLoader)
    {
        this.iconLoader = iconLoader;
    }

    // Package-visible constructor; the byte argument is not used.
    LoadRequest(final IconLoader iconLoader, final byte unused)
    {
        this(iconLoader);
    }
}
