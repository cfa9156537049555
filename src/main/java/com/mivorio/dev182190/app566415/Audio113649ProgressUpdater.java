/*
 * Copies the service's playback position into the seek bar and the time text. It then reposts
 * itself every 1000 ms, but only while the service is playing, so the loop ends on pause or stop.
 */
package com.mivorio.dev182190.app566415;

final class Audio113649ProgressUpdater implements Runnable
{
    final Audio113649 audio;

    Audio113649ProgressUpdater(Audio113649 audio)
    {
        this.audio = audio;
    }

    public final void run()
    {
        if (audio.audioService != null)
        {
            if (audio.seekBar != null)
            {
                int progress = audio.audioService.getPosition();
                // A position of -1 still goes to setProgress unchanged, but the text shows "0:00"
                // instead of a formatted time.
                if (progress != -1) {
                    audio.seekBar.setProgress(progress);
                    audio.setCurrentTime(TimeFormatter.format(progress));
                } else {
                    audio.seekBar.setProgress(progress);
                    audio.setCurrentTime("0:00");
                }

                if (audio.audioService.isPlaying()) {
                    // Reposting reads the audio.progressUpdater field, so whatever runnable that
                    // field holds continues the chain.
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000);
                }
            }
        }
    }
}
