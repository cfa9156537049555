/*
 * Connects an AudioActivity2 to its cache service. On connection it stores the service, marks it
 * bound and loads the cache file; on disconnection it clears the bound flag and runs the
 * activity's follow-up steps.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection4 implements ServiceConnection
{

	CacheServiceConnection4(AudioActivity2 audio)
	{
		activity = audio;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		activity.mCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
		activity.mCacheBound = true;
		// The cache file name is fixed, so every connection loads the same file.
		activity.mCacheService.loadCache("Audio113651_cache.dat");
		AudioActivity2.access$4800();
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		activity.mCacheBound = false;
		AudioActivity2.access$7800(activity);
		AudioActivity2.access$4800();
	}

	final AudioActivity2 activity;
}
