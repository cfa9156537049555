package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;

/**
 * Runs a FileDeleteTask: the delete off the main thread, its outcome back on it.
 */
final class BackgroundTask extends AsyncTask<String, Void, Boolean> {
	private final FileDeleteTask job;

	BackgroundTask(FileDeleteTask job) {
		this.job = job;
	}

	@Override
	protected Boolean doInBackground(String... paths) {
		return job.delete(paths[0]);
	}

	@Override
	protected void onPostExecute(Boolean deleted) {
		job.finish(deleted);
	}
}
