/*
 * onStartCommand runs on the main thread and onHandleIntent on the worker, so the volatile
 * downloadingUrl and cancelled are their only link. A job checks the status and content type,
 * streams the body through download, then sends one final broadcast picked from error and
 * cancelled. toPath and reportedAt are reset for each job and read by reportProgress.
 */
package com.mivorio.dev182190.app566415;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads FROM_URI to TO_PATH, one job at a time on the IntentService worker. Broadcasts
 * DOWNLOADING while bytes arrive, then DOWNLOADED, CANCELLED or ERROR (a partly written file is removed).
 * CANCEL for the url being downloaded is acted on from onStartCommand.
 */
public class FileDownloader extends IntentService {
	private volatile String downloadingUrl;
	private volatile boolean cancelled;
	private String toPath;
	private long reportedAt;

	public FileDownloader() {
		super("FileDownloader");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && AudioCacheService.DOWNLOADER_CANCEL_ACTION.equals(intent.getAction())) {
			String url = intent.getStringExtra(AudioCacheService.FROM_URI);
			// Only the url being fetched now is cancelled; a CANCEL for a queued job finds no
			// match, and that job still runs when its turn comes.
			if (url != null && url.equals(downloadingUrl)) cancelled = true;
		}
		// the CANCEL intent still reaches the queue, where onHandleIntent ignores it
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Jobs are intents with no action, so CANCEL and any other action are dropped here.
		if (intent == null || intent.getAction() != null) return;
		String from = intent.getStringExtra(AudioCacheService.FROM_URI);
		toPath = intent.getStringExtra(AudioCacheService.TO_PATH);
		downloadingUrl = from;
		// Resetting for each job keeps a cancel of the previous download from stopping this one.
		cancelled = false;
		reportedAt = 0;
		File file = new File(toPath);
		String error = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(from).openConnection();
			connection.setRequestProperty("Accept", intent.getStringExtra(AudioCacheService.ACCEPT_HEADER));
			try {
				ArrayList<String> unacceptable = intent.getStringArrayListExtra(AudioCacheService.UNACCEPTABLE_MIME_TYPES);
				// Any status other than 200 becomes an error such as "404 Not Found: <url>", and
				// no file is created.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					error = connection.getResponseCode() + " " + connection.getResponseMessage() + ": " + from;
				} else if (unacceptable != null && ContentTypeMatcher.matchesAny(connection, unacceptable)) {
					error = connection.getContentType() + ": " + from;
				} else {
					download(connection, file, new DownloadProgressListener(this, from));
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			error = e.toString();
		}
		Intent broadcast = new Intent();
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(AudioCacheService.FROM_URI, from);
		// A cancel wins over an error, so a cancelled job broadcasts CANCELLED and its
		// ERROR_MESSAGE may be null.
		if (error != null || cancelled) {
			broadcast.setAction(cancelled ? AudioCacheService.DOWNLOADER_CANCELLED_BROADCAST : AudioCacheService.DOWNLOADER_ERROR_BROADCAST);
			broadcast.putExtra(AudioCacheService.ERROR_MESSAGE, error);
		} else {
			broadcast.setAction(AudioCacheService.DOWNLOADER_DOWNLOADED_BROADCAST);
			broadcast.putExtra(AudioCacheService.TO_PATH, toPath);
			broadcast.putExtra(AudioCacheService.AUTOPLAY, intent.getBooleanExtra(AudioCacheService.AUTOPLAY, false));
		}
		downloadingUrl = null;
		sendBroadcast(broadcast);
	}

	private void download(HttpURLConnection connection, File file, DownloadProgressListener listener) throws IOException {
		long length = connection.getContentLength();
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(file);
		boolean complete = false;
		try {
			byte[] buffer = new byte[8192];
			// cancelled is checked before each read, so a cancel takes effect once the read in
			// progress returns; end of stream sets listener.done.
			while (!cancelled && !listener.isDone(length)) {
				int n = in.read(buffer);
				if (n == -1) {
					listener.done = true;
				} else {
					out.write(buffer, 0, n);
					listener.onBytesRead(n);
				}
			}
			complete = !cancelled;
		} finally {
			out.close();
			in.close();
			// A cancel or an exception leaves complete false, so the partial file is removed; the
			// exception still reaches onHandleIntent.
			if (!complete) file.delete();
		}
	}

	/**
	 * Each poll of the listener during a download lands here; DOWNLOADING goes out at most twice a
	 * second.
	 */
	final void reportProgress(String url, long contentLength, long bytesRead) {
		long now = SystemClock.uptimeMillis();
		// With reports at 1000 and 1300 ms the second is dropped; one at 1500 ms goes out.
		if (reportedAt != 0 && now - reportedAt < 500) return;
		reportedAt = now;
		Intent broadcast = new Intent(AudioCacheService.DOWNLOADER_DOWNLOADING_BROADCAST);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(AudioCacheService.FROM_URI, url);
		broadcast.putExtra(AudioCacheService.TO_PATH, toPath);
		sendBroadcast(broadcast);
	}
}
