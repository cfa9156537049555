/*
 * A broadcast receiver whose onReceive only copies its activity field into a local and takes no
 * other action.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio113660$AudioCacheServiceReceiver extends BroadcastReceiver {
  Audio113660 activity = null;

  @Override
  public void onReceive(Context context, Intent intent) {
    Audio113660 activity = this.activity;
  }
}
