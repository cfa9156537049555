/*
 * Seeks the audio service to the position the user drags the seek bar to, and shows that position
 * as time text.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class ProgressSeekListenerB implements SeekBar.OnSeekBarChangeListener
{
	final Audio113656 activity;

	ProgressSeekListenerB (Audio113656 activity)
	{
	    this.activity = activity;
	}

    public final void onProgressChanged (SeekBar p_seekBar, int p_progress, boolean p_fromUser)
	{
        // Only user drags count, so setProgress calls from the progress updater don't loop back
        // into seeks.
        if ((p_fromUser) && (activity.audioService != null))
        {
        	if (activity.canSeek ())
        		activity.audioService.seekTo (p_progress);
        	// Updated even when canSeek refuses the seek.
        	activity.setTimeText (Audio113656.formatTime (p_progress));
        }
	}
    
    public final void onStartTrackingTouch (SeekBar p_seekBar)
    {
    }
    
    public final void onStopTrackingTouch (SeekBar p_seekBar)
    {
    }
}
