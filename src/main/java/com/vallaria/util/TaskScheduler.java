package com.vallaria.util;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
	// Maximum number of jobs allowed to be executing in primary queue at any
	// given time.
	private static final int MAX_PRIMARY_QUEUE_JOBS = 2;
	// Maximum number of jobs allowed to be executing in secondary queue at any
	// given time.
	private static final int MAX_SECONDARY_QUEUE_JOBS = 2;
	private final Executor executor;
	public static final JobToken defaultToken = new DefaultJobToken();

	/**
	 * Every worker takes a primary permit before running its job, so at most 2 jobs run at once
	 * regardless of the pool size.
	 */
	Semaphore primaryLimiter = new Semaphore(MAX_PRIMARY_QUEUE_JOBS);
	Semaphore secondaryLimiter = new Semaphore(MAX_SECONDARY_QUEUE_JOBS);

	public TaskScheduler() {
		this(4, 8);
	}

	/**
	 * The queue is unbounded, so the pool never grows past poolSize and maxPoolSize is never
	 * reached. Threads above the core count would time out after 10 seconds.
	 */
	public TaskScheduler(int poolSize, int maxPoolSize) {
		this.executor = new ThreadPoolExecutor(poolSize, maxPoolSize, 10, TimeUnit.SECONDS,
		        new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("thread-pool", Process.THREAD_PRIORITY_BACKGROUND));
	}

	/**
	 * Returns immediately; get() on the returned future blocks until the job completes.
	 */
	public JobFuture submit(Job job, JobCallback callback) {
		JobWorker worker = new JobWorker(this, job, callback);
		executor.execute(worker);
		return worker;
	}
}
