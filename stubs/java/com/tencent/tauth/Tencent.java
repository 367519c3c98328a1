// Stand-in for the QQ share SDK (com.tencent.tauth.Tencent), which no registry serves. It shares
// nothing: it answers the listener from the Bundle it got.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    /**
     * onError when title or targetUrl is missing, else logs and hands onComplete what would be
     * shared.
     */
    private void share(String target, Bundle params, IUiListener listener) {
        if (params.getString("title") == null || params.getString("targetUrl") == null) {
            listener.onError(new UiError(-6, "title or targetUrl missing", target));
            return;
        }
        JSONObject shared = new JSONObject();
        try {
            shared.put("target", target);
            shared.put("appId", appId);
            for (String key : params.keySet()) {
                shared.put(key, JSONObject.wrap(params.get(key)));
            }
        } catch (Exception e) {
            listener.onError(new UiError(-1, e.getMessage(), target));
            return;
        }
        Log.i("Tencent", "share " + shared);
        listener.onComplete(shared);
    }
}
