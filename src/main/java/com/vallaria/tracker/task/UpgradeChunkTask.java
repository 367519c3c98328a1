/*
 * Downloads one block of the upgrade file as an HTTP request whose body names the token and the
 * block's start and end. onResult decodes the base64 "file" field and writes the bytes into the
 * owner's file at the block's start offset. After a successful write it marks the block done,
 * saves the block list JSON to the upgrade row and asks the owner to queue the next pending block,
 * so blocks are fetched one after another.
 */
package com.vallaria.tracker.task;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.TimeBlock;
import com.vallaria.tracker.net.HttpRequest;
import com.vallaria.tracker.net.RequestQueue;
import com.vallaria.tracker.net.ResultCode;
import com.vallaria.util.AppInfo;
import com.vallaria.util.Base64;
import com.vallaria.util.SystemUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONException;
import org.json.JSONObject;

class UpgradeChunkTask extends TrackerTask implements HttpRequest {
	final UpgradeTask owner;
	
	private TimeBlock block;
	private String token;

	UpgradeChunkTask(UpgradeTask owner, TrackerManager context, TimeBlock block, String token) {
		super(context);
		this.owner = owner;
		this.block = block;
		this.token = token;
	}
	
	private byte[] readFileData(JSONObject output) {
		byte[] data;
		try {
			String base64 = output.getString("file");
			// The field is URL-safe base64 without line wraps; any failure, including a missing
			// field or null output, returns null.
			data = Base64.decode(base64, Base64.NO_WRAP | Base64.URL_SAFE);
		} catch (Exception e) {
			TrackerLog.error(name, "getFileData", e);
			data = null;
		}
		return data;
	}
	
	@Override
	public String getName() {
		return "download upgrade file";
	}

	@Override
	public void onResult(ResultCode code, JSONObject output) {
		if (code == ResultCode.OK) {
			byte[] fileData = readFileData(output);
			// A non-OK code or empty data ends the chain without marking the block, so it stays
			// pending in the stored list.
			if (fileData != null && fileData.length != 0) {
				RandomAccessFile localFile = null;
				try {
					localFile = new RandomAccessFile(owner.upgradeInfo.filePath, "rw");
					// Opened in rw mode so bytes already written stay in place; seeking to
					// block.start lets each block land at its own offset.
					localFile.seek(block.start);
					localFile.write(fileData);
				} catch (IOException ioException) {
					TrackerLog.error(name, "write file", ioException);
					return;
				} finally {
					SystemUtils.closeQuietly(localFile);
				}
				
				// The block is marked done only after the write succeeded; an IOException returns
				// before this, leaving it pending.
				owner.blockList.setDone(block, true);
				
				try {
					// Passing null as the path keeps the stored file path and replaces only the
					// block list, so a later run resumes from this point.
					owner.updateRecord(owner.blockList.toJson(), null);
				} catch (JSONException e) {
					TrackerLog.error(name, "update item", e);
					return;
				}
				
				owner.startDownload(token);
			}
		}
	}

	@Override
	void execute() {
		// Without a network connection nothing is sent and the download chain stops here.
		if (AppInfo.isNetworkConnected(androidContext)) {
			RequestQueue.execute(this);
		}
	}
	
	@Override
	public String getUrl() {
		return "https://api-tracker.adtracker.example/upgrade/file";
	}
	
	@Override
	public JSONObject getBody() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("libver", 1);
		json.put("token", token);
		json.put("start", block.start);
		json.put("end", block.end);
		
		return json;
	}
}
