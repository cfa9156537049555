/*
 * Checks MainActivity's screen list: each of the six rows shows the title and icon from the
 * activity_000 resource arrays, tapping row 2 starts Audio113660, and ActivityStarter.launchByName
 * starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.mivorio.dev182190.app566415;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void listsTheScreensWithTheirIconsAndOpensTheTappedOne() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The icons load on their own thread; joining it and then idling the looper lets the
		// loaded images reach the rows before they are checked.
		activity.icons.thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = activity.getListView();
		final TypedArray icons = activity.getResources().obtainTypedArray(R.array.activity_000_icons);
		assertEquals(6, list.getChildCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(activity.getResources().getStringArray(R.array.activity_000_titles)[i], ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
			final ImageView icon = (ImageView) list.getChildAt(i).findViewById(R.id.icon);
			// Compares the resource id each drawable was created from.
			assertEquals(icons.getResourceId(i, 0), shadowOf(icon.getDrawable()).getCreatedFromResId());
		}

		list.performItemClick(list.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Audio113660.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A class that is there starts at once: the ad stand-in never has an interstitial ready.
		ActivityStarter.launchByName(activity, "MainActivity", "List");
		shadowOf(Looper.getMainLooper()).idle();
		final Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// Masks the flags so only the clear-top bit is compared.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
