/*
 * Single background thread that runs submitted tasks one at a time in submission order. submit
 * appends under the object's lock and wakes the thread; run removes the head under that lock and
 * calls execute outside it, so submitters never wait for a running task.
 */
package com.vallaria.tracker.task;

import com.vallaria.util.SystemUtils;

import java.util.ArrayList;

/**
 * 线程，管理所有任务
 */
public class TaskRunner extends Thread {
	private volatile boolean running = true;
	private ArrayList<TrackerTask> queue;
	
	public TaskRunner() {
		this.queue = new ArrayList<>();
	}
	
	public synchronized void submit(TrackerTask task) {
		this.queue.add(task);

		notifyAll();
	}
	
	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		
		while (running) {
			TrackerTask item;
			
			synchronized (this) {
				if (queue.isEmpty()) {
					// After waking, the loop goes round again without taking an item, so it
					// rechecks both running and the queue.
					SystemUtils.waitOn(this);
					item = null;
				}
				else {
					item = queue.remove(0);
				}
			}
			
			if (item != null) {
				TrackerLog.debug("TrackerTaskRunner", item.name + " task start to run");
				try {
					// A TrackerException ends only the current task, and the loop moves on to the
					// next one.
					item.execute();
				} catch (TrackerException e) {
					// 任务失败时不做处理，继续执行下一个任务
				}
			}
		}
	}
}
