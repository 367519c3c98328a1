package com.vallaria.util;

/**
 * The representation of a submitted Job. The caller gets the result of a
 * Job via JobFuture's "get" method. The JobFuture functions even after the
 * Job is completed.
 */
public interface JobFuture {
	/**
	 * Blocks until the job has finished, then returns its result, which may be null.
	 */
	Object get();
}
