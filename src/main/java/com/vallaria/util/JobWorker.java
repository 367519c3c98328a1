package com.vallaria.util;

/**
 * A runnable class executing one job
 * 
 * A lock acquiring mechanism limits concurrent jobs:
 * "Primary queue" and "secondary queue". While running, a worker holds a
 * permit of one of the scheduler's limiters.
 */
class JobWorker implements JobFuture, JobToken, Runnable {

	final TaskScheduler scheduler;

	private JobCallback callback;
	private Job job;
	private Object result;
	private boolean done;
	// 0: no limiter, 1: primary limiter, 2: secondary limiter
	private int heldType;
	private volatile boolean cancelled;
	private Semaphore acquired;

	public JobWorker(TaskScheduler scheduler, Job job, JobCallback callback) {
		this.scheduler = scheduler;
		this.job = job;
		this.callback = callback;
	}

	/*
	 * Acquires one permit for the given semaphore. It returns true after having
	 * acquired one, false if "cancelled" is set and no permit is acquired.
	 */
	private boolean acquire(Semaphore semaphore) {
		// cancelled is checked before every wait. acquired records the semaphore being waited on
		// and is cleared on both exits.
		while (true) {
			synchronized (this) {
				if (cancelled) {
					acquired = null;
					return false;
				}
				acquired = semaphore;
			}
			synchronized (semaphore) {
				if (semaphore.permits <= 0) {
					try {
						// Woken by release's notifyAll. The loop re-checks permits because another
						// waiter may take the permit first. Interrupts are swallowed and do not
						// end the wait.
						semaphore.wait();
					} catch (InterruptedException ex) {
						// ignore the exception and continue
					}
				} else {
					--semaphore.permits;
					break;
				}
			}
		}
		synchronized (this) {
			acquired = null;
			return true;
		}
	}

	private Semaphore limiterFor(int type) {
		if (type == 1) {
			return scheduler.primaryLimiter;
		} else if (type == 2) {
			return scheduler.secondaryLimiter;
		}
		return null;
	}

	// Returns true if the limiter is acquired. Returns false if the "cancelled"
	// is set before the limiter is acquired.
	public boolean switchLimiter(int type) {
		// Release the original limiter (if any)
		Semaphore semaphore = limiterFor(heldType);
		if (semaphore != null) {
			release(semaphore);
		}

		// Acquire the new limiter (if any)
		heldType = 0;
		// heldType was reset to 0 just before this, so a failed acquire leaves the worker holding
		// no permit.
		semaphore = limiterFor(type);
		if (semaphore != null) {
			if (!acquire(semaphore)) {
				return false;
			}
			heldType = type;
		}

		return true;
	}

	private void release(Semaphore semaphore) {
		synchronized (semaphore) {
			++semaphore.permits;
			semaphore.notifyAll();
		}
	}

	@Override
	public synchronized Object get() {
		// Waits on this worker's monitor until run sets done and calls notifyAll. Exceptions while
		// waiting are logged and the wait continues.
		while (!done) {
			try {
				wait();
			} catch (Exception ex) {
				Logger.warn("Worker", "ingore exception", ex);
			}
		}
		return result;
	}

	// This is the entry point of the job's execution.
	@Override
	public void run() {
		// The job runs inside a try block so that the completion logic below
		// is always executed
		Object result = null;
		// If cancelled before a primary permit is acquired, the job is skipped and the result
		// stays null, but the completion below still runs.
		if (switchLimiter(1)) {
			try {
				result = job.execute(this);
			} catch (Throwable ex) {
				Logger.warn("Worker", "Exception in running a job", ex);
			}
		}

		// This is cleanup logic handling Job's completion, setting result,
		// releasing the
		// limiter and make sure future get() works properly.
		synchronized (this) {
			// Type 0 releases the held permit and acquires none.
			switchLimiter(0);

			this.result = result;
			done = true;

			// Inform all of its waiter
			notifyAll();
		}
		// Called outside the lock and after done is set, so the callback can call get() without
		// blocking.
		if (callback != null) {
			callback.onComplete(this);
		}
	}
}
