package com.vallaria.util;

/**
 * A unit of work run by a {@link TaskScheduler}. It reports its result at the
 * end of its execution.
 */
public interface Job {
	/**
	 * The token is the running JobWorker. The return value becomes the future's result; a thrown
	 * exception is logged and the result is null.
	 */
	Object execute(JobToken token);
}
