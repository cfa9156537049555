/*
 * Mutable request that pairs an icon index with the listener to notify. The constructor sets
 * neither field, so they start as 0 and null until the caller assigns them.
 */
package com.mivorio.dev182190.app566415;

final class LoadRequest
{
    final IconManager iconLoader;
    public int resourceId;
    public DrawableListener listener;

    private LoadRequest(final IconManager iconLoader)
    {
        this.iconLoader = iconLoader;
    }

    // Package-visible constructor; the byte argument is not used.
    LoadRequest(final IconManager iconLoader, final byte unused)
    {
        this(iconLoader);
    }
}
