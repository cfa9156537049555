/*
 * Decides once whether home-as-up is used: yes when debugMode is not "none", or when the activity
 * has an action bar.
 */
package com.mivorio.dev182190.app566415;

import android.app.Activity;

public final class HomeUpHelper
{
    private boolean homeAsUpEnabled;
    private boolean homeAsUpResolved;

    public final boolean shouldUseHomeAsUp(Activity activity, String debugMode)
    {
        // After the first call, the cached answer is returned even for another activity or
        // debugMode.
        if (!this.homeAsUpResolved)
        {

            // A null debugMode gives true. getActionBar is called only when debugMode equals
            // "none".
            this.homeAsUpEnabled = ! "none".equals(debugMode) || ActionBarHelper.getActionBar(activity) != null;
            this.homeAsUpResolved = true;
        }

        return this.homeAsUpEnabled;
    }
}
