/*
 * Copies the service's playback position into Audio113650's seek bar and position text. It reposts
 * itself every 1000 ms only while the service is playing.
 */
package com.mivorio.dev182190.app566415;

final class Audio113650ProgressUpdater implements Runnable
{
    final Audio113650 audio;

    Audio113650ProgressUpdater(Audio113650 audio)
    {
        this.audio = audio;
    }

    public final void run()
    {
        if (this.audio.audioService != null)
        {
            // With no seek bar, nothing is updated and no repost happens, so the refresh loop
            // ends.
            if (this.audio.seekBar != null)
            {
                int progress = this.audio.audioService.getPosition();
                // A position of -1 is still passed to setProgress, but the text reads "0:00"
                // instead of going through formatTime.
                if (progress != -1) {
                    this.audio.seekBar.setProgress(progress);
                    this.audio.setPositionText(Audio113650.formatTime(progress));
                } else {
                    this.audio.seekBar.setProgress(progress);
                    this.audio.setPositionText("0:00");
                }

                if (this.audio.audioService.isPlaying()) {
                    // The repost uses the progressUpdater field, so the chain continues with
                    // whichever runnable that field holds.
                    this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000);
                }
            }
            else
            {
                Audio113650.getLogTag();
            }
        }
    }
}
