/*
 * Base class for tasks run on the task thread: the constructor takes the manager and derives from
 * it the Android context, a new Dao over the manager's database helper, and a log name taken from
 * the concrete class.
 */
package com.vallaria.tracker.task;

import android.content.Context;
import android.database.Cursor;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.Dao;

/** 所有参与服务的任务基类，封装了很多通用操作。
 * 所有子类都在异步线程里执行
 */
abstract public class TrackerTask {
	protected Context androidContext;
	protected TrackerManager context;
	protected String name;
	
	protected Dao database;
	
	public TrackerTask(TrackerManager context) {
		this.context = context;
		this.androidContext = this.context.getContext();
		this.database = new Dao(this.context.getDbHelper());
		// The simple class name, such as "StrategyTask", tags each log line a subclass writes.
		this.name = getClass().getSimpleName();
	}

	/** 检查cursor是否为空
	 * @param cursor 查询结果数据集
	 * @param nameCode 查询描述
	 * @throws NullCursorException 数据集异常
	 */
	protected void checkCursor(Cursor cursor, String nameCode) throws NullCursorException {
		if (cursor == null) {
			throw new NullCursorException(nameCode);
		}
	}
	
	/** 在{@link TaskRunner}的线程里执行
	 * @throws TrackerException 执行失败
	 */
	abstract void execute() throws TrackerException;
}
