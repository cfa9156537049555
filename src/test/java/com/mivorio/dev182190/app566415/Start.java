/*
 * Starts the launcher activity under Robolectric, prints its title and list rows, and saves a PNG
 * of its drawn window. When the open system property is set, it taps that row and does the same
 * for the activity the tap starts. start finds the launcher through the package's MAIN/LAUNCHER
 * intent and passes it to open, which builds, sets up and draws the activity. Host.prepare is
 * called before the app starts, and Host.run after each setup and after the tap, before any view
 * is read.
 */
package com.mivorio.dev182190.app566415;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric (a start, not a test; surefire's normal run skips it):
 * mvn -B test -Dtest=Start [-Dopen=ROW]
 * Prints the launcher's title and rows and saves target/start.png; with -Dopen it taps that row
 * and does the same for the screen that opens (target/start-open.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Host.prepare();
		final Application app = RuntimeEnvironment.getApplication();
		final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// resolveActivity supplies the launcher's class name, which is set on the intent so that
		// open can load the class from the component.
		final Activity launcher = open(main.setClassName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name), "start");
		final String row = System.getProperty("open");
		if (row != null) {
			final ListView list = (ListView) launcher.findViewById(android.R.id.list);
			// The row number indexes the list's child views, so it must name a row that is laid
			// out.
			final int position = Integer.parseInt(row);
			list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
			Host.run();
			// The tap is seen only through the next activity start the shadow recorded. If there
			// is none, the row opened nothing.
			final Intent next = shadowOf(launcher).getNextStartedActivity();
			System.out.println(next == null ? "Row " + row + " opened nothing." : "Row " + row + " opens " + next.getComponent().getClassName());
			if (next != null) {
				open(next, "start-open");
			}
		}
	}

	private static Activity open(final Intent intent, final String name) throws Exception {
		// The class comes from the intent's component, so the intent must name one. setup drives
		// the activity through its start-up lifecycle before it is read.
		final Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		Host.run();
		System.out.println("== " + activity.getTitle());
		final View list = activity.findViewById(android.R.id.list);
		if (list instanceof ListView) {
			// Only child views that exist are printed, so rows that are not laid out are left out.
			for (int i = 0; i < ((ListView) list).getChildCount(); i++) {
				System.out.println(i + ": " + text(((ListView) list).getChildAt(i)));
			}
		}
		final View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and the view draws itself into the
		// bitmap through a Canvas.
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative, so the PNG is written to target under the working directory.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/" + name + ".png");
		return activity;
	}

	/**
	 * Flattens a view to its text. A TextView gives its own text, a group joins its children's
	 * texts depth-first, and any other view gives an empty string.
	 */
	private static String text(final View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		String text = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final String child = text(((ViewGroup) view).getChildAt(i));
				// The separator goes in only between two nonempty parts. For example, children
				// "A", "" and "B" give "A | B".
				text += text.isEmpty() || child.isEmpty() ? child : " | " + child;
			}
		}
		return text;
	}
}
