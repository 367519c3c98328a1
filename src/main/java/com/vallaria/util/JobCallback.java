package com.vallaria.util;

/**
 * Interface to handle Async notification
 */
public interface JobCallback {
	/**
	 * Runs on the worker thread after the result is set, so get() returns at once here.
	 */
	void onComplete(JobFuture result);
}
