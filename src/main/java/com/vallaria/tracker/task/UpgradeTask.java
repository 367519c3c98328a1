/*
 * Drives a resumable download of an upgrade APK described by an UpgradeInfo row. execute first
 * makes sure there is a local file and a stored block list, creating a temp file and splitting the
 * size into blocks when needed, then parses the list and, if the network is up, requests a token.
 * UpgradeTokenTask and each UpgradeChunkTask call startDownload, which queues the first pending
 * block or, once none remain, checks the file's MD5 and renames it. Progress is written to the
 * upgrade row after every block.
 */
package com.vallaria.tracker.task;

import android.content.ContentValues;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.BlockStore;
import com.vallaria.tracker.storage.TimeBlock;
import com.vallaria.tracker.storage.UpgradeInfo;
import com.vallaria.tracker.storage.UpgradeTable;
import com.vallaria.util.AppInfo;
import com.vallaria.util.FileUtils;
import com.vallaria.util.Md5Utils;
import com.vallaria.util.StringUtils;

import java.io.File;

import org.json.JSONException;

public class UpgradeTask extends TrackerTask {
	/**
	 * Both are read and changed by UpgradeChunkTask; blockList is set only by initBlocks during
	 * execute.
	 */
	UpgradeInfo upgradeInfo;
	BlockStore blockList;

	public UpgradeTask(TrackerManager context, UpgradeInfo upgradeInfo) {
		super(context);
		this.upgradeInfo = upgradeInfo;
	}

	/**
	 * Called again after each block, so each call queues at most one chunk, and the same token is
	 * reused for every block of this run.
	 */
	final void startDownload(String taskToken) {
		int pendingCount = blockList.getPendingCount();
		if (pendingCount > 0) {
			TimeBlock block = blockList.getPending(0);
			UpgradeChunkTask task = new UpgradeChunkTask(this, context, block, taskToken);
			context.getDispatcher().submit(task);
		} else {
			String md5 = Md5Utils.md5File(new File(upgradeInfo.filePath));
			if (!StringUtils.contentEquals(md5, upgradeInfo.md5)) {
				// On a mismatch the file is deleted but the row keeps its path and block list; the
				// next run's prepareFile finds no file and starts over with a new temp file.
				TrackerLog.error(name, "downloaded file md5 not matched with cloud md5");
				FileUtils.deleteFile(upgradeInfo.filePath);
			}
			else {
				File newFile = moveFile();
				if (newFile != null) {
					upgradeInfo.filePath = newFile.getAbsolutePath();
					upgradeInfo.blocks = null;
					// If execute runs again on this row, prepareFile sees an existing file with an
					// empty block list and deletes it.
					updateRecord("", upgradeInfo.filePath);
				}
			}
		}
	}

	void updateRecord(String jsonBlockList, String filePath) {
		ContentValues values = new ContentValues();
		values.put(UpgradeTable.COLUMN_BLOCKS, jsonBlockList);
		if (filePath != null) {
			values.put(UpgradeTable.COLUMN_FILE_PATH, filePath);
		}
		String[] whereArgs = {String.valueOf(upgradeInfo.id)};
		UpgradeTable.update(database, values, "_id=?", whereArgs);
	}

	private File moveFile() {
		// The name is the app name, an underscore and the version name plus .apk, in the temp
		// file's directory; any existing file of that name is deleted first so the rename has a
		// free target.
		String fileName = AppInfo.getAppName(androidContext) + "_" + upgradeInfo.verName + ".apk";
		File sourceFile = new File(upgradeInfo.filePath);
		File targetFile = new File(sourceFile.getParentFile(), fileName);
		FileUtils.deleteFile(targetFile.getAbsolutePath());
		// null reports a failed rename, in which case startDownload leaves the row unchanged.
		return sourceFile.renameTo(targetFile) ? targetFile : null;
	}

	private void initBlocks() throws TrackerException {
		try {
			blockList = BlockStore.fromJson(upgradeInfo.blocks);
		} catch (JSONException e) {
			TrackerLog.error(name, "init block set", e);
			throw new TrackerException("json exception");
		}
	}

	private void prepareFile() throws TrackerException {
		// A stored path is kept only when its file exists and a block list is stored; otherwise
		// the path is cleared so a fresh temp file is made below.
		if (!StringUtils.isEmpty(upgradeInfo.filePath)) {
			File upgradeFile = new File(upgradeInfo.filePath);
			if (!upgradeFile.exists()) {
				upgradeInfo.filePath = null;
			} else if (StringUtils.isEmpty(upgradeInfo.blocks)) {
				FileUtils.deleteFile(upgradeInfo.filePath);
				upgradeInfo.filePath = null;
			}
		}
		
		if (StringUtils.isEmpty(upgradeInfo.filePath)) {
			File newFile = newTempFile();
			// If no file exists after createFile, the task aborts with MissingFileException.
			if (!newFile.exists()) {
				throw new MissingFileException(newFile.getAbsolutePath());
			}
			else {
				upgradeInfo.filePath = newFile.getAbsolutePath();
				upgradeInfo.blocks = makeBlocksJson();
				// makeBlocksJson returns null when serialising fails; an empty or null list aborts
				// the task with the cloud size in the message.
				if (StringUtils.isEmpty(upgradeInfo.blocks)) {
					throw new TrackerException("cloud file size " + upgradeInfo.size);
				}
				
				ContentValues values = new ContentValues();
				values.put(UpgradeTable.COLUMN_FILE_PATH, upgradeInfo.filePath);
				values.put(UpgradeTable.COLUMN_BLOCKS, upgradeInfo.blocks);
				String[] whereArgs = {String.valueOf(upgradeInfo.id)};
				// Path and block list are stored together, so a later run finds both and resumes
				// instead of recreating the file.
				UpgradeTable.update(database, values, "_id=?", whereArgs);
			}
		}
	}
	
	private String makeBlocksJson() {
		BlockStore set = new BlockStore();
		
		int total = upgradeInfo.size;
		// Blocks are 204800 bytes, and a remainder under 50 bytes joins the previous block; since
		// a negative difference is also under 50, end never passes total. Example: size 409640
		// gives 0–204800, then 409600 leaves 40, so the last block is 204800–409640.
		final int blockSize = 200 * 1024;
		int i = 0;
		while (i < total) {
			int end = i + blockSize;
			if (total - end < 50) {
				end = total;
			}
			TimeBlock block = new TimeBlock();
			block.start = i;
			block.end = end;
			set.add(block);
			
			i = end;
		}
		
		String json;
		try {
			json = set.toJson();
		} catch (JSONException e) {
			json = null;
			TrackerLog.error(name, "make blocks", e);
		}
		
		return json;
	}
	
	private File newTempFile() {
		String rootDir = AppInfo.getSdcardPath();
		String tempName = System.currentTimeMillis() + ".tmp";
		// The temp name is the current time in milliseconds plus .tmp, under adtracker/dl on the
		// path AppInfo.getSdcardPath returns.
		String fileName = rootDir + "/adtracker/dl/" + tempName;
		return FileUtils.createFile(fileName);
	}

	@Override
	void execute() throws TrackerException {
		// prepareFile must run before initBlocks, since it may replace upgradeInfo.blocks with a
		// newly built list.
		prepareFile();
		initBlocks();
		
		// Without a network connection the task ends after preparing, and the download waits for a
		// later run.
		if (AppInfo.isNetworkConnected(androidContext)) {
			new UpgradeTokenTask(this).start();
		}
	}
}
