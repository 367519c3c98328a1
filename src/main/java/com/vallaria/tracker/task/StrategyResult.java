/*
 * Carries a strategy download's result code, plus the response JSON only when it succeeded, from
 * StrategyRequestJob to StrategyTask.
 */
package com.vallaria.tracker.task;

import com.vallaria.tracker.net.ResultCode;

import org.json.JSONObject;

/** 服务器返回的簇数据
 */
class StrategyResult {
	final StrategyFetchTask owner;
	
	ResultCode status;
	JSONObject body;
	
	StrategyResult(StrategyFetchTask owner, ResultCode status, JSONObject body) {
		this.owner = owner;
		this.status = status;
		this.body = body;
	}
}
