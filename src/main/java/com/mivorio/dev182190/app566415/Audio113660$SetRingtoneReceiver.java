/*
 * Listens for ringtone-service results. onReceive reads the action and compares it with the two
 * action strings, but changes no state for either.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio113660$SetRingtoneReceiver extends BroadcastReceiver {
  final Audio113660 activity;

  public Audio113660$SetRingtoneReceiver(Audio113660 activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (!"com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_SET".equals(action)) {
      "com.mivorio.dev182190.app566415.SetRingtoneService.ERROR".equals(action);
    }
  }
}
