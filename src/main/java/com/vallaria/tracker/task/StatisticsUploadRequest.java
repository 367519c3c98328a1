/*
 * Uploads one pending statistics record and reports how it went. StatisticsUploadTask submits the
 * object as both Job and JobCallback. execute runs upload, which builds the JSON body and posts it
 * through HttpClient.uploadStatistics. onComplete hands the resulting code to a
 * StatisticsUploadResultTask on the dispatcher, which updates the record and may continue with the
 * next one.
 */
package com.vallaria.tracker.task;

import com.vallaria.tracker.net.HttpClient;
import com.vallaria.tracker.net.HttpException;
import com.vallaria.tracker.net.HttpResponse;
import com.vallaria.tracker.net.ResultCode;
import com.vallaria.tracker.storage.Statistics;
import com.vallaria.util.Job;
import com.vallaria.util.JobCallback;
import com.vallaria.util.JobFuture;
import com.vallaria.util.JobToken;
import com.vallaria.util.StringCipher;
import com.vallaria.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class StatisticsUploadRequest implements JobCallback, Job {
    final StatisticsUploadTask owner;
    private Statistics record;

    StatisticsUploadRequest(StatisticsUploadTask owner, Statistics record) {
        this.owner = owner;
        this.record = record;
    }

    /**
     * Sends the record's played, start and end values unchanged beside the app key, version and
     * device id; libver is always 1.
     */
    private JSONObject buildJson() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("libver", 1);
        root.put("appkey", StringCipher.identity(record.appKey));
        root.put("appver", StringCipher.identity(record.appVersion));
        root.put("clidid", StringCipher.decrypt(record.deviceId));
        root.put("clitime", record.time);
        root.put("played", record.played);
        root.put("start", record.start);
        root.put("end", record.end);
        return root;
    }

    /**
     * Returns ERROR_INPUT without sending when the body cannot be built, OK for reply code 0 with
     * or without data, ERROR_NET_SERVER for any other code, and the exception's own code on
     * failure.
     */
    public ResultCode upload(JobToken token) {
        //build json request
        String sendMessage = "";
        try {
            sendMessage = buildJson().toString();
        } catch (JSONException e) {
            TrackerLog.error(owner.name, "upload job pack input", e);
        }
        if (StringUtils.isEmpty(sendMessage)) {
            return ResultCode.ERROR_INPUT;
        }
        //send request
        try {
            HttpResponse response = HttpClient.uploadStatistics(sendMessage);
            if (response.code == 0) {
                return ResultCode.OK;
            } else {
                return ResultCode.ERROR_NET_SERVER;
            }
        } catch (HttpException e) {
            TrackerLog.error(owner.name, "upload job response", e);
            return e.getCode();
        }
    }

    @Override
    public void onComplete(JobFuture future) {
        // A job yielding null becomes ERROR_RUN_JOB, which the result task handles like a server
        // error and so still moves on to the next record.
        ResultCode finalCode = (ResultCode) future.get();
        if (finalCode == null) {
            finalCode = ResultCode.ERROR_RUN_JOB;
        }
        StatisticsUploadResultTask uploadTask = new StatisticsUploadResultTask(owner, owner.context, record, finalCode);
        owner.context.getDispatcher().submit(uploadTask);
    }

    @Override
    public Object execute(JobToken token) {
        return upload(token);
    }
}
