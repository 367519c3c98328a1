/*
 * Uploads one stored installation row and passes the outcome on. The object is both the Job and
 * its JobCallback. execute runs upload, which builds the JSON body, posts it through
 * HttpClient.uploadInstallation and maps the reply to a ResultCode. onComplete then wraps that
 * code in an InstallationUploadTask and submits it to the dispatcher.
 */
package com.vallaria.tracker.task;

import com.vallaria.tracker.net.HttpClient;
import com.vallaria.tracker.net.HttpException;
import com.vallaria.tracker.net.HttpResponse;
import com.vallaria.tracker.net.ResultCode;
import com.vallaria.tracker.storage.Installation;
import com.vallaria.util.AppInfo;
import com.vallaria.util.Job;
import com.vallaria.util.JobCallback;
import com.vallaria.util.JobFuture;
import com.vallaria.util.JobToken;
import com.vallaria.util.StringCipher;
import com.vallaria.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class InstallationUploadRequest implements JobCallback,Job{
    final InstallationTask task;
    private Installation installation;
    InstallationUploadRequest(InstallationTask task,Installation installation){
        this.task = task;
        this.installation = installation;
    }

    /**
     * Each string field passes through the StringCipher method shown; brand and model come from
     * the device rather than the stored row, and libver is always 1.
     */
    private JSONObject buildJson() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("libver", 1);
        root.put("appkey", StringCipher.identity(installation.appKey));
        root.put("appver",StringCipher.identity(installation.appVersion));
        root.put("appcha",StringCipher.identity(installation.channel));
        root.put("clidid", StringCipher.decrypt(installation.deviceId));
        root.put("clibrand", StringCipher.encrypt(AppInfo.getBrand()));
        root.put("climodel", StringCipher.encrypt(AppInfo.getModel()));
        root.put("clitime", installation.time);
        return root;
    }

    /**
     * A JSON failure leaves the message empty and returns ERROR_INPUT without sending. A reply
     * code of 0 is OK whether or not data is present, any other code is ERROR_NET_SERVER, and an
     * HttpException returns its own code.
     */
    public ResultCode upload(JobToken token) {
        HttpResponse response;
        //build json request
        String sendMessage = "";
        try {
            sendMessage = buildJson().toString();
        } catch (JSONException e) {
            TrackerLog.error(task.name,"upload job pack input",e);
        }
        if (StringUtils.isEmpty(sendMessage)) {
            return ResultCode.ERROR_INPUT;
        }
        //send request
        try {
            response = HttpClient.uploadInstallation(sendMessage);
            if(response.code == 0){
                return ResultCode.OK;
            }else{
                return ResultCode.ERROR_NET_SERVER;
            }
        } catch (HttpException e) {
            TrackerLog.error(task.name,"upload job response",e);
            return e.getCode();
        }
    }

    @Override
    public void onComplete(JobFuture future) {
        // A null job result is reported as ERROR_RUN_JOB, so InstallationUploadTask never receives
        // a null code.
        ResultCode finalCode = (ResultCode) future.get();
        if (finalCode == null) {
            finalCode = ResultCode.ERROR_RUN_JOB;
        }
        InstallationUploadTask uploadTask = new InstallationUploadTask(task,task.context,installation,finalCode);
        task.context.getDispatcher().submit(uploadTask);
    }

    @Override
    public Object execute(JobToken token) {
        return upload(token);
    }
}
