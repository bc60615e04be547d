package com.obvizo.v2.core.common.utils;

// A download run by GBThreadPoolExecutor; subclasses do the download in run()
public abstract class DownloadRunnable implements Runnable {

	protected int mDownloadMode;
	protected String mUrl;

	public DownloadRunnable(int downloadMode, String url) {
		mDownloadMode = downloadMode;
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}
}
