package com.vallaria.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link ThreadFactory} that names its threads with a prefix and a counter.
 * In addition to that, it allows setting thread priority.
 */
public class NamedThreadFactory implements ThreadFactory {
	/**
	 * Starts at 0, so threads are named prefix-0, prefix-1, and so on.
	 */
	private final AtomicInteger counter = new AtomicInteger();
	private final String namePrefix;
	/**
	 * An android.os.Process priority, applied when the thread starts running, not a
	 * java.lang.Thread priority.
	 */
	final int priority;

	public NamedThreadFactory(String namePrefix, int priority) {
		this.namePrefix = namePrefix;
		this.priority = priority;
	}

	@Override
	public Thread newThread(Runnable r) {
		String name = namePrefix + "-" + counter.getAndIncrement();
		return new PriorityThread(this, r, name);
	}
}
