/*
 * Handles the cache-service binding for Audio113646. Connecting stores the AudioCacheService from
 * the binder, sets cacheBound and calls selectAudio with a fixed name string. Disconnecting clears
 * cacheBound and calls Audio113646.clearCacheState.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {

  final Audio113646 owner;

  CacheServiceConnection2(final Audio113646 activity) {
    this.owner = activity;
  }

  @Override
  public final void onServiceConnected(final ComponentName name,
      final IBinder service) {
    // The casts assume a ServiceBinder wrapping an AudioCacheService; any other binder throws
    // ClassCastException here.
    this.owner.cacheService = (AudioCacheService) ((ServiceBinder) service)
        .getService();
    this.owner.cacheBound = true;
    this.owner.cacheService.selectAudio("Audio113646_cache.dat");
    Audio113646.getCurrentMode();
  }

  @Override
  public final void onServiceDisconnected(final ComponentName name) {
    this.owner.cacheBound = false;
    Audio113646.clearCacheState(this.owner);
    Audio113646.getCurrentMode();
  }
}
