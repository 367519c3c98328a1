package com.vallaria.tracker.task;

public class MissingFileException extends TrackerException {

	/** 文件不存在异常
	 * @param path 文件路径
	 */
	public MissingFileException(String path) {
		super(path + " not exists");
	}
}
