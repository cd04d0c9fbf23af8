// Stand-in for the WeChat OpenSDK's factory: requests go to WeChatApp, and handleIntent turns
// WeChat's reply intent back into a reply for the handler.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    /**
     * All three arguments go unused.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        WeChatWebApi.start();
        return new IWXAPI() {
            public boolean registerApp(String id) {
                WeChatApp.registeredAppId = id;
                // Always true, unlike the SDK when WeChat isn't installed.
                return true;
            }

            public void unregisterApp() {
                WeChatApp.registeredAppId = null;
            }

            public boolean sendReq(BaseReq req) {
                WeChatApp.received.add(req);
                // Always true, without the SDK's argument checks.
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    return false;
                }
                int type = extras.getInt("wx_type");
                if (type == SendAuth.TYPE) {
                    handler.onResp(new SendAuth.Resp(extras));
                } else if (type == SendMessageToWX.TYPE) {
                    handler.onResp(new SendMessageToWX.Resp(extras));
                } else {
                    return false;
                }
                return true;
            }
        };
    }
}
