/*
 * Requests a download token for the owner's upgrade and, on an OK result with a "token" field,
 * starts the block download through UpgradeTask.startDownload. The body carries the app key,
 * channel, device id, brand, model, current time in seconds and version code; start only hands the
 * request to RequestQueue.
 */
package com.vallaria.tracker.task;

import com.vallaria.tracker.net.HttpRequest;
import com.vallaria.tracker.net.RequestQueue;
import com.vallaria.tracker.net.ResultCode;
import com.vallaria.util.AppInfo;
import com.vallaria.util.StringCipher;

import org.json.JSONException;
import org.json.JSONObject;

class UpgradeTokenTask implements HttpRequest {
	final UpgradeTask owner;

	UpgradeTokenTask(UpgradeTask owner) {
		this.owner = owner;
	}
	
	@Override
	public String getName() {
		return "get upgrade token";
	}

	@Override
	public void onResult(ResultCode code, JSONObject output) {
		// A non-OK code or a missing token ends the upgrade for this run, and nothing here retries
		// it.
		if (code == ResultCode.OK) {
			String token;
			try {
				token = output.getString("token");
				owner.startDownload(token);
			} catch (JSONException e) {
				TrackerLog.error(owner.name, "onOutput", e);
			}
		}
	}

	@Override
	public String getUrl() {
		return "https://api-tracker.adtracker.example/upgrade/gettk";
	}
	
	@Override
	public JSONObject getBody() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("libver", 1);
		json.put("appkey", StringCipher.identity(owner.context.getAppKey()));
		json.put("appcha", StringCipher.identity(owner.context.getChannelId()));
		json.put("clidid", StringCipher.decrypt(owner.context.getDeviceId()));
		json.put("clibrand", StringCipher.encrypt(AppInfo.getBrand()));
		json.put("climodel", StringCipher.encrypt(AppInfo.getModel()));
		json.put("clitime", System.currentTimeMillis() / 1000);
		json.put("vercode", owner.upgradeInfo.verCode);
		
		return json;
	}

	/**
	 * No network check is made here; UpgradeTask.execute checks the connection before calling
	 * start.
	 */
	public void start() {
		RequestQueue.execute(this);
	}
}
