/*
 * Runs one HttpRequest synchronously on the calling thread and reports the outcome through its
 * onResult. The body is built first and then posted via HttpClient.send; every path that returns
 * calls onResult once and returns null.
 */
package com.vallaria.tracker.net;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestQueue {
    public static Void execute(HttpRequest httpRequest) {
        String sendBody;
        try {
            sendBody = httpRequest.getBody().toString();
        } catch (JSONException e) {
            HttpLog.error("HttpApi", httpRequest.getName(), e);
            return complete(httpRequest, ResultCode.ERROR_INPUT, null);
        }
        String url = httpRequest.getUrl();
        String name = httpRequest.getName();
        try {
            HttpResponse response = HttpClient.send(url, sendBody, name);
            // Success here needs both code 0 and a data object, so code 0 without data counts as
            // ERROR_NET_SERVER, unlike the upload requests, which accept code 0 alone.
            if (response.code == 0 && response.data != null) {
                return complete(httpRequest, ResultCode.OK, response.data);
            } else {
                HttpLog.error("HttpApi", httpRequest.getName() + ":" + response);
                return complete(httpRequest, ResultCode.ERROR_NET_SERVER, null);
            }

        } catch (HttpException e) {
            HttpLog.error("HttpApi", httpRequest.getName(), e);
            return complete(httpRequest, e.getCode(), null);
        }
    }

    private static Void complete(HttpRequest httpRequest, ResultCode resultCode, JSONObject responseData) {
        httpRequest.onResult(resultCode, responseData);
        return null;
    }
}
