/*
 * Links the activity to the cache service. Connecting stores the service, sets the bound flag,
 * selects this activity's own cache data file and refreshes status. Disconnecting clears the flag,
 * cancels the cache task and refreshes.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionB implements ServiceConnection
{
	final Audio113656 activity;

	CacheServiceConnectionB (Audio113656 activity)
	{
	    this.activity = activity;
	}

	public final void onServiceConnected (ComponentName p_name, IBinder p_service)
	{
		activity.cacheService = (AudioCacheService) ((ServiceBinder) p_service).getService ();
		activity.cacheServiceBound = true;
		activity.cacheService.selectAudio ("Audio113656_cache.dat");
		
		Audio113656.refreshCacheStatus ();
	}
	
	public final void onServiceDisconnected (ComponentName p_name)
	{
		activity.cacheServiceBound = false;
		// The field keeps its service reference after this; only the bound flag and the running
		// cache task are reset.
		activity.cancelCacheTask ();
		Audio113656.refreshCacheStatus ();
	}
}
