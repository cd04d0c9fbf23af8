// Stand-in for the WeChat app on the device (no such class in the SDK): it keeps what the game
// sent, and reply() is the person's answer to the last request, as the intent WeChat opens the
// game's WXEntryActivity with. With somebody signed in the request is granted (an authorisation
// gets a code from WeChatWebApi); with nobody it is cancelled.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class WeChatApp {
    public static String registeredAppId = null;
    public static final List<BaseReq> received = new ArrayList<>();
    /** openid, unionid, nickname, headimgurl of the person signed in; null: nobody. */
    public static String[] signedIn = null;

    public static Intent reply(Context context) {
        BaseReq req = received.get(received.size() - 1);
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.state = ((SendAuth.Req) req).state;
            if (signedIn != null) {
                auth.code = WeChatWebApi.issueCode(signedIn);
            }
            resp = auth;
        } else {
            resp = new SendMessageToWX.Resp();
        }
        resp.errCode = signedIn == null ? BaseResp.ERR_USER_CANCEL : BaseResp.ERR_OK;
        resp.transaction = req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity").putExtras(bundle);
    }
}
