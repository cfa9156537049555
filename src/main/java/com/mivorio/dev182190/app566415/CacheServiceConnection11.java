/*
 * Binds the player screen to the cache service. On connect it stores the service from the binder,
 * marks it bound and selects a cache file; on disconnect it clears the flag and the screen's cache
 * state.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection11 implements ServiceConnection {
   final AudioPlayerActivity owner;

   CacheServiceConnection11(AudioPlayerActivity owner) {
      this.owner = owner;
   }

   @Override
   public final void onServiceConnected(ComponentName cName, IBinder service) {
      // The cast throws ClassCastException unless the binder is a ServiceBinder wrapping an
      // AudioCacheService.
      owner.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
      owner.cacheBound = true;
      // This call must follow the assignment above, since it goes through owner.cacheService.
      owner.cacheService.selectAudio("Audio113669_cache.dat");
      AudioPlayerActivity.currentPlayMode();
   }

   @Override
   public final void onServiceDisconnected(ComponentName cName) {
      owner.cacheBound = false;
      AudioPlayerActivity.clearCacheState(owner);
      AudioPlayerActivity.currentPlayMode();
   }
}
