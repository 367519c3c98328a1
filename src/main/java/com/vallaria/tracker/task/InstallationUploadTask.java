/*
 * Writes the outcome of an installation upload into the table and, unless the connection failed,
 * queues a new InstallationTask to take the next status-0 record.
 */
package com.vallaria.tracker.task;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.Installation;
import com.vallaria.tracker.storage.InstallationTable;
import com.vallaria.tracker.net.ResultCode;

class InstallationUploadTask extends TrackerTask {
	final InstallationTask owner;
	
	private Installation installation;
	private ResultCode status;

	/** 构造器
	 * @param owner
	 * @param context 服务
	 * @param installation 当前安装点记录
	 * @param status 请求返回状态
	 */
	public InstallationUploadTask(InstallationTask owner, TrackerManager context, Installation installation, ResultCode status) {
		super(context);
		this.owner = owner;
		this.installation = installation;
		this.status = status;
	}

	@Override
	void execute() {
		TrackerLog.debug(name, "upload request state:" + status);
		// OK marks the record 2; every other code marks it 3, which ResetTablesTask later returns
		// to 0.
		if (status == ResultCode.OK) {
			InstallationTable.updateStatus(database, installation.id, 2);
		}
		else if (status == ResultCode.ERROR_NET_CONNECT) {
			InstallationTable.updateStatus(database, installation.id, 3);
			// A connection failure stops the chain here, so no further record is tried until
			// something submits another InstallationTask.
			return;
		}
		else {
			InstallationTable.updateStatus(database, installation.id, 3);
		}
		
		InstallationTask item = new InstallationTask(context);
		context.getDispatcher().submit(item);
	}
}
