package com.mivorio.dev182190.app566415;

import android.app.Activity;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Arrays;

/**
 * The action bar parts every screen shares: its theme, Home as Up to the launcher's list, the
 * title, and the common menu items (About opens the screen's dialog 0). The app has one theme, the
 * one the manifest gives, and the bar already wears it: the "theme id" is the screen's row in the
 * launcher's list.
 */
final class ActionBarHelper {
    static int getThemeId(Activity activity) {
        return Arrays.asList(activity.getResources().getStringArray(R.array.activity_000_classes))
                .indexOf(activity.getClass().getSimpleName());
    }

    static void setupHome(ActionBar actionBar, boolean homeButtonEnabled, boolean homeAsUp) {
        actionBar.setHomeButtonEnabled(homeButtonEnabled);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    static void applyTheme(Activity activity, ActionBar actionBar, int themeId) {
    }

    static void updateActionBar(ActionBar actionBar, int themeId) {
    }

    /**
     * The title of row themeId in the launcher's list.
     */
    static String getTitle(Activity activity, int themeId) {
        return activity.getResources().getStringArray(R.array.activity_000_titles)[themeId];
    }

    static android.app.ActionBar getActionBar(Activity activity) {
        return activity.getActionBar();
    }

    static void addMenuItems(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.common_items, menu);
    }

    static boolean handleMenuItem(Activity activity, MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            // Up: back to the launcher, clearing the screens above it.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        } else if (item.getItemId() == R.id.about) {
            activity.showDialog(0);
        } else {
            handled = false;
        }
        return handled;
    }
}
