package com.app.jw.interfaces;

/**
 * Callback for file downloads; downloaded tells whether filePath is usable, and id and from
 * echo what the caller passed to the task.
 */
public interface OnAsyncFileDownloadFinished {
	public void onAsyncFileDownloadFinished(String filePath, boolean downloaded,
			int id, int from);
}
