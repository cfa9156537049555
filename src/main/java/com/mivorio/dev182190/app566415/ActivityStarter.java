/*
 * Starts a screen either from a ready Intent or from a class name under the app's package,
 * scheduling the start through LaunchScheduler as a StartActivityTask after calling prepare. A
 * named class that is not an Activity is instantiated instead, and each of its declared methods
 * called runIntent is invoked with the activity.
 */
package com.mivorio.dev182190.app566415;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ActivityStarter {
	public static void launch(final Activity activity, final Intent intent) {
		LaunchScheduler.prepare();
		LaunchScheduler.schedule(activity, new StartActivityTask(activity, intent));
	}
	
	public static void launchByName(final Activity activity, final String activityName, final String title) {
		// The name is resolved as package name, a dot, then activityName, so "Settings" in package
		// a.b becomes a.b.Settings.
		final String className = activity.getPackageName()+"."+activityName;
		try {
			final Class<?> targetClass = Class.forName(className);
			
			if (Activity.class.isAssignableFrom(targetClass)) {
				final Intent intent = new Intent(activity, targetClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				LaunchScheduler.prepare();
				LaunchScheduler.schedule(activity, new StartActivityTask(activity, intent));
			} else {
				// Not an activity: instantiate it and call its runIntent method(s) reflectively
				final Object instance = targetClass.newInstance();
				for (final Method m : targetClass.getDeclaredMethods()) {
					if (m.getName().equals("runIntent")) {
						try {
							m.invoke(instance, activity);
						} catch (InvocationTargetException ex) {
							// The cause thrown inside runIntent is passed on in place of the
							// reflection wrapper, so the trace shows the real failure.
							throw new RuntimeException("runIntent failed for '"+className+"'", ex.getCause());
						}
					}
				}
			}
		} catch (final ClassNotFoundException e) {
			final String message = "Unknown class '"+className+"' for '"+title+"' activity.";
			throw new IllegalArgumentException(message, e);
		} catch (final InstantiationException e) {
		} catch (final IllegalAccessException e) {
		}
	}
}
