package com.vallaria.util;

import android.os.Process;

/**
 * A thread which allow for priority to be passed in as a
 * {@link Process} thread. Java thread can only support basic priority levels,
 * if background process priority is needed, {@link Process Process.setThreadPriority(int)}
 * should be used.
 */
class PriorityThread extends Thread {
	final NamedThreadFactory factory;
	PriorityThread(NamedThreadFactory factory, Runnable runnable, String name) {
		super(runnable, name);
		this.factory = factory;
	}

	@Override
	public void run() {
		// Set here because Process.setThreadPriority affects the calling thread. Setting it in the
		// constructor would change the creating thread's priority instead.
		Process.setThreadPriority(factory.priority);
		super.run();
	}
}
