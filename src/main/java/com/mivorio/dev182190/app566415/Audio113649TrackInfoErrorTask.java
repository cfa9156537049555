/*
 * Removes dialog 3 and shows a long toast saying the track info could not be loaded.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class Audio113649TrackInfoErrorTask implements Runnable
{
    final Audio113649 audio;

    Audio113649TrackInfoErrorTask(Audio113649 audio)
    {
        this.audio = audio;
    }

    public final void run()
    {
        this.audio.removeDialog(3);
        // The activity serves as the toast's context.
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
