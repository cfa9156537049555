/*
 * Feeds item load results back to an AudioActivity2. Errors with codes -1 and -3 record the
 * failing path in mErrorFile, other codes are ignored, and loaded metadata is passed on with the
 * item to the activity.
 */
package com.mivorio.dev182190.app566415;

final class PlaybackErrorListener implements ItemListener
{
	PlaybackErrorListener(AudioActivity2 audio, AudioItem audioitem)
	{
		activity = audio;
		item = audioitem;
	}

	public final void onError(String s, int i)
	{
		StringBuilder stringbuilder = (new StringBuilder()).append("onError: ").append(i).append(" for: ").append(s);
		switch(i)
		{
		// mErrorFile holds only the latest path; a later error overwrites it.
		case -1: 
		case -3: 
			activity.mErrorFile = s;
			break;
		}
	}

	public final void onMetadataLoaded(TrackMetadata trackmetadata)
	{
		AudioActivity2.access$3700(activity, item, trackmetadata);
	}

	final AudioActivity2 activity;
	final AudioItem item;
}
