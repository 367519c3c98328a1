/*
 * Contract for RequestQueue.execute: it reads name, url and body, then reports the outcome through
 * onResult.
 */
package com.vallaria.tracker.net;

import org.json.JSONException;
import org.json.JSONObject;

public interface HttpRequest {
    String getName();

    void onResult(ResultCode resultCode, JSONObject responseData);

    String getUrl();

    JSONObject getBody() throws JSONException;
}
