/*
 * Holds a reply parsed by HttpClient.parseResponse: server code, message and optional data object;
 * toString feeds error logs.
 */
package com.vallaria.tracker.net;

import org.json.JSONObject;

public class HttpResponse {
    public int code;
    public JSONObject data;
    public String msg;

    @Override
    public String toString() {
        return "VallariaResponse{" +
                "code=" + code +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }
}
