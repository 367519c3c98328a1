/*
 * Sends web-page shares to QQ, Qzone and WeChat through the Tencent SDKs, each method turning one
 * ShareParams into the request its SDK expects. The QQ and Qzone methods build a Bundle of string
 * keys and pass the caller's listener through to the SDK, while the WeChat method builds a request
 * object and takes no listener. Each call creates a fresh SDK instance and keeps no state between
 * calls.
 */
package com.vallaria.sexangle.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ShareHelper {
    public static void shareToQq(Activity act, ShareParams params, IUiListener listener) {
        // A null params fails with NullPointerException when its fields are read below.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", act);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", params.title);
        bundle.putString("summary", params.summary);
        bundle.putString("targetUrl", params.targetUrl);
        // Here the image goes in as a single string; shareToQzone sends it under the same key as a
        // one-element list.
        bundle.putString("imageUrl", params.imageUrl);
        bundle.putInt("cflag", 2);
        mTencent.shareToQQ(act, bundle, listener);
    }

    /**
     * 分享到微信: option true sends to the moments scene, false to a chat. The API is created
     * without signature checking.
     */
    public static void shareToWechat(Activity act, ShareParams params, boolean option) {
        IWXAPI api = WXAPIFactory.createWXAPI(act, "YOUR_WECHAT_APP_ID", false);
        // Only targetUrl, title and summary reach WeChat; imageUrl is not read here.
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(params.targetUrl));
        msg.title = params.title;
        msg.description = params.summary;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the send time, so later requests carry different strings than
        // earlier ones, though calls in the same millisecond would share one.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = option ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 分享到QZone
     */
    public static void shareToQzone(Activity act, ShareParams params, IUiListener listener) {
        //QQ空间分享
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", act);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", params.title);
        bundle.putString("summary", params.summary);
        bundle.putString("targetUrl", params.targetUrl);
        ArrayList<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add(params.imageUrl);
        bundle.putStringArrayList("imageUrl", imgUrlList);
        mTencent.shareToQzone(act, bundle, listener);
    }
}
