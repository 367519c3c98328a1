/*
 * Exception whose message is the given query description followed by " cursor null".
 */
package com.vallaria.tracker.task;

public class NullCursorException extends TrackerException {
	
	/** 数据集为空异常，并结合描述错误位置
	 * @param where 查询描述
	 */
	public NullCursorException(String where) {
		super(where + " cursor null");
	}
	
}
