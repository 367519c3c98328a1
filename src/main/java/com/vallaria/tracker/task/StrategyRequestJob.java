/*
 * Runs the network half of the strategy download as a job: execute builds a JSON request from the
 * app key, version and channel, sends it with HttpClient.downloadAdStrategy and wraps the outcome
 * in a StrategyResult. onComplete reads that result from the future and submits a StrategyTask to
 * the dispatcher, which parses and stores it. A failed build, a nonzero response code and an
 * HttpException each give a StrategyResult with a non-OK code instead of an exception.
 */
package com.vallaria.tracker.task;

import com.vallaria.tracker.net.HttpClient;
import com.vallaria.tracker.net.HttpException;
import com.vallaria.tracker.net.HttpResponse;
import com.vallaria.tracker.net.ResultCode;
import com.vallaria.util.JobFuture;
import com.vallaria.util.JobToken;
import com.vallaria.util.StringCipher;
import com.vallaria.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划任务下载（步骤1）：从网络下载云端返回数据
 */
class StrategyRequestJob implements com.vallaria.util.JobCallback, com.vallaria.util.Job {
	final StrategyFetchTask owner;
	
	private String appKey;
	private String appVersion;
	private String appChannel;
	
	/** 构造器
	 * @param owner 所属任务
	 * @param appKey 产品key
	 * @param appVersion 产品版本
	 * @param appChannel 产品对应渠道
	 */
	StrategyRequestJob(StrategyFetchTask owner, String appKey, String appVersion, String appChannel) {
		this.owner = owner;
		this.appKey = appKey;
		this.appVersion = appVersion;
		this.appChannel = appChannel;
	}
	
	/** 生成工作包作为网络通讯的数据请求
	 * <pre>
	 * json 数据请求格式：
	 * {"libver":1,"appkey":[appkey],"appver":[appver],"appcha":[appcha]}
	 * </pre>
	 * @return Json格式的数据请求
	 * @throws JSONException
	 */
	private JSONObject buildRequestJson() throws JSONException {
		JSONObject json = new JSONObject();
		// Apart from the number 1, each value is passed through StringCipher.identity before being
		// put into the request.
		json.put("libver", 1);
		json.put("appkey", StringCipher.identity(appKey));
		json.put("appver", StringCipher.identity(appVersion));
		json.put("appcha", StringCipher.identity(appChannel));
		
		return json;
	}
	
	/** 异步接口回调，从网络获取数据
	 * @param token 任务句柄
	 * @return 封装返回结果，{@link #onComplete(JobFuture)}
	 */
	public StrategyResult fetchStrategy(JobToken token) {
		// 获取发送到云端数据的json格式
		String pack = "";
		// pack stays empty if building the JSON fails, and the empty check below turns that into
		// ERROR_INPUT without any network call.
		try {
			JSONObject json = buildRequestJson();
			pack = json.toString();
		} catch (JSONException e) {
			TrackerLog.error(owner.name, "download job pack input", e);
		}
		
		if (StringUtils.isEmpty(pack)) {
			return new StrategyResult(owner, ResultCode.ERROR_INPUT, null);
		}
		else {
			try {
				HttpResponse response = HttpClient.downloadAdStrategy(pack);
				// A response code of 0 counts as success and its data becomes the body; any other
				// code maps to ERROR_NET_SERVER with no body.
				if (response.code == 0) {
					return new StrategyResult(owner, ResultCode.OK, response.data);
				}
				else {
					return new StrategyResult(owner, ResultCode.ERROR_NET_SERVER, null);
				}
			}
			catch (HttpException e) {
				TrackerLog.error(owner.name, "download job response", e);
				// The exception's own code is carried into the result; StrategyTask only stores
				// anything when the code is OK.
				return new StrategyResult(owner, e.getCode(), null);
			}
		}
	}
	
	@Override
	public void onComplete(JobFuture future) {
		StrategyResult result = (StrategyResult)future.get();
		// A null from the future becomes ERROR_RUN_JOB, so StrategyTask always gets a result
		// object.
		if (result == null) {
			result = new StrategyResult(owner, ResultCode.ERROR_RUN_JOB, null);
		}
		// Parsing and database writes are handed to the dispatcher as a StrategyTask rather than
		// done in this callback.
		StrategyTask item = new StrategyTask(owner, owner.context, result);
		owner.context.getDispatcher().submit(item);
	}

	@Override
	public Object execute(JobToken token) {
		return fetchStrategy(token);
	}
}
