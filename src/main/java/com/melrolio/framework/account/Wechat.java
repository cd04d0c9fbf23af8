/*
 * Connects the account layer to the WeChat SDK for login and sharing. onCreate must run first: it
 * stores the activity, creates and registers the SDK handle, and records whether the WeChat app is
 * installed. Login either reuses an open id and token cached in the app's private preferences or
 * sends an authorization request. The SDK later calls onResp, which exchanges the returned code
 * for a token over HTTP and then fetches the profile, both on background threads. Results reach
 * the app only through MelrolioAccount notify calls, and preference writes are posted back to the
 * UI thread.
 */
package com.melrolio.framework.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.melrolio.framework.core.AppActivity;
import com.melrolio.framework.core.MelrolioApplication;
import com.melrolio.framework.platform.PlatformType;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Wechat implements AccountInterface, IWXAPIEventHandler {
    /**
     * Static, so isEnabled reports the outcome of the latest onCreate for every instance; it stays
     * true until onCreate sets it from the install check or clears it on failure.
     */
    protected static boolean wechatEnabled = true;
    public static final String TAG = "Wechat";

    public void onCreate(AppActivity appActivity) {
        this.appActivity = appActivity;
        String appId = AppID();
        try {
            // Any exception while creating or registering the handle leaves wechatApi null, which
            // turns login and both share methods into no-ops.
            wechatApi = WXAPIFactory.createWXAPI(appActivity, appId, true);
            wechatApi.registerApp(appId);
            // isWXInstalled reads the activity through getInstance() rather than this, so it
            // relies on that instance already having its activity set.
            wechatEnabled = isWXInstalled();
        } catch (Exception e) {
            Log.d(TAG, "onCreate error: " + e.toString());
            wechatApi = null;
            wechatEnabled = false;
        }
    }

    public static Wechat getInstance() {
        return MelrolioAccount.getInstance().getWechat();
    }

    public IWXAPI getApi() {
        return wechatApi;
    }

    public void onDestroy() {
        if (wechatApi != null) {
            // Guarded because a failed onCreate leaves the handle null.
            wechatApi.unregisterApp();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public int type() {
        return PlatformType.WeChat;
    }

    public boolean authorizeCallback(int requestCode, int resultCode, Intent data) {
        // Always false; WeChat replies are delivered to onResp instead of activity results.
        return false;
    }

    @Override
    public boolean validRequestCode(int requestCode) {
        return false;
    }

    @Override
    public void login(boolean force_login) {
        if (wechatApi == null) return;

        // The preferences file is named after the package; queryAccessToken writes the same three
        // keys and queryUserInfo clears them.
        SharedPreferences prefs = appActivity.getSharedPreferences(appActivity.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
        String openId = prefs.getString("WX_OPEN_ID", "");
        String accessToken = prefs.getString("WX_ACCESS_TOKEN", "");
        Long expires = prefs.getLong("WX_EXPIRE", 0);

        // The cached session is reused only when an expiry in milliseconds was stored and still
        // lies ahead, both strings are set, and the caller did not force a login. Passing true to
        // queryUserInfo makes a rejected token clear the cache and retry with force_login true.
        if (expires != 0 && expires>System.currentTimeMillis() && openId!="" && accessToken!="" && !force_login) {
            queryUserInfo(openId, accessToken, true);
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wx_example_auth";
            // The reply arrives asynchronously in onResp as a SendAuth.Resp carrying the
            // authorization code.
            wechatApi.sendReq(req);
        }
    }

    @Override
    public void loginPass2(boolean preferWeb) {

    }

    @Override
    public void share(String url, String title) {
        if (wechatApi == null) return;

        // url is treated as a local file path, and the decoded image is posted to the timeline
        // scene.
        Bitmap bmp = BitmapFactory.decodeFile(url);
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = title;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wechatApi.sendReq(req);
    }

    @Override
    public void inviteFriends(String msg) {

    }

    /**
     * Encodes as PNG, which is lossless, so the quality value of 100 does not change the output.
     * The bytes are copied out before the stream is closed.
     */
    protected static byte[] bmpToByteArray(final Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    protected static String buildTransaction(final String type) {
        // Builds a request tag from the type followed by the current milliseconds, so "img"
        // becomes "img" plus the millisecond count. A null type gives only the digits, and two
        // calls in the same millisecond yield the same tag.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void share(String url, String title, String desc) {
        if (wechatApi == null) return;

        // Looks up the app's mipmap named icon to use as the link thumbnail. The web page goes to
        // a chat session rather than the timeline.
        int imageId = appActivity.getResources().getIdentifier("icon", "mipmap", appActivity.getPackageName());
        Bitmap thumb = BitmapFactory.decodeResource(MelrolioApplication.getInstance().getResources(), imageId);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = bmpToByteArray(thumb);

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wechatApi.sendReq(req);
    }

    protected AppActivity appActivity = null;

    // IWXAPIEventHandler implementation
    @Override
    public void onReq(BaseReq baseReq) {
        // Any incoming request from WeChat just closes the stored activity.
        appActivity.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // An errCode of 0 means success; any other code reports a failed login.
            if (resp.errCode != 0) {
                MelrolioAccount.getInstance().notifyClientLoginFailed(type());
            } else {
                // Round-trips the response through a Bundle so it can be read as a SendAuth.Resp
                // and its authorization code taken.
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                SendAuth.Resp response = new SendAuth.Resp(bundle);
                queryAccessToken(response.code);
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            if (resp.errCode != 0) {
                // Share results are reported by success flag only; the error code itself is not
                // passed on.
                MelrolioAccount.getInstance().notifyClientShareResult(type(), false);
            } else {
                MelrolioAccount.getInstance().notifyClientShareResult(type(), true);
            }
        }
    }

    protected void queryAccessToken(String code) {
        // Exchanges the authorization code for a token using the app id and secret from manifest
        // meta-data. The request and JSON parsing run on a new thread.
        final String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + AppID()
                + "&secret=" + AppSecret()
                + "&code=" + code
                + "&grant_type=authorization_code";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = queryHttp(url);
                try {
                    // A failed queryHttp returns an empty string, which makes JSONObject throw, so
                    // network errors also end in notifyClientLoginFailed.
                    JSONObject object = new JSONObject(result);
                    final String token = object.getString("access_token");
                    final String openId = object.getString("openid");
                    final Long t = object.getLong("expires_in");

                    // The profile fetch starts before the token is saved, with renew_token false
                    // so that a failure reports a failed login instead of retrying.
                    queryUserInfo(openId, token, false);

                    appActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            SharedPreferences prefs = appActivity.getSharedPreferences(appActivity.getApplicationContext().getPackageName(),
                                    Context.MODE_PRIVATE);
                            // expires_in is in seconds. For example, 7200 stores now plus
                            // 7,200,000 ms, which login later compares against currentTimeMillis.
                            prefs.edit().putString("WX_OPEN_ID", openId).
                                    putString("WX_ACCESS_TOKEN", token).
                                    putLong("WX_EXPIRE", System.currentTimeMillis() + t * 1000).
                                    apply();
                        }
                    });

                } catch (JSONException exception) {
                    MelrolioAccount.getInstance().notifyClientLoginFailed(type());
                }
            }
        }).start();
    }

    protected void queryUserInfo(String openId, String token, boolean renew_token) {
        final String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = queryHttp(url);
                try {
                    JSONObject object = new JSONObject(result);

                    // Only a response containing unionid counts as success. The union id is passed
                    // as both ids and the nickname as the name; a missing nickname throws and
                    // falls through to the failure path.
                    if (object.has("unionid")) {
                        String name = object.getString("nickname");
                        String uid = object.getString("unionid");
                        object.getString("headimgurl");

                        MelrolioAccount.getInstance().notifyClientGCAccount(type(), uid, uid, name, "");
                        return;
                    }
                } catch (JSONException e) {}

                // Reached when unionid is missing, the JSON is bad, or the response was empty.
                if (!renew_token) {
                    MelrolioAccount.getInstance().notifyClientLoginFailed(type());
                } else {
                    // Cached token is no longer valid: clear it and start a fresh authorization
                    appActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            SharedPreferences prefs = appActivity.getSharedPreferences(appActivity.getApplicationContext().getPackageName(),
                                    Context.MODE_PRIVATE);
                            // commit writes synchronously, so the cleared values are in place
                            // before login(true) runs.
                            prefs.edit().putString("WX_OPEN_ID", "").
                                    putString("WX_ACCESS_TOKEN", "").
                                    putLong("WX_EXPIRE", 0).
                                    commit();

                            login(true);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Performs a blocking GET and returns the trimmed body, or an empty string on an IO or URL
     * error. Lines are rejoined with CRLF, and the final trim removes the trailing one.
     */
    protected String queryHttp(String url) {
        HttpURLConnection conn = null;

        try {
            URL httpUrl = new URL(url);

            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer responseContent = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                responseContent.append(line).append("\r\n");
            }
            reader.close();

            // The body is re-decoded using the Content-Encoding header, or the platform default
            // charset when the header is absent.
            String guessedEncoding = conn.getContentEncoding();
            if (guessedEncoding == null) {
                guessedEncoding = Charset.defaultCharset().name();
            }

            return new String(responseContent.toString().getBytes(), guessedEncoding).trim();
        } catch (MalformedURLException e) {
        } catch (IOException e) {
            Log.d(TAG, "queryHttp error " + e);
        } finally {
            // disconnect runs on every path, whether the request succeeded or failed.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return "";
    }

    public static boolean isWXInstalled() {
        PackageManager pm = Wechat.getInstance().appActivity.getApplicationContext().getPackageManager();
        // Scans every installed package for the WeChat package name and returns false if the list
        // is null or has no match.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public String AppID() {
        // Reads wechat_app_id from the application's manifest meta-data. A missing package,
        // meta-data bundle or key is caught, and the method returns an empty string.
        Context context = appActivity.getApplicationContext();

        String appId = "";
        try {
            ApplicationInfo info = context.getApplicationContext().getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            appId = info.metaData.get("wechat_app_id").toString();
        } catch (PackageManager.NameNotFoundException | NullPointerException ex) {
            Log.d(TAG, "no valid Wechat appid found " + ex.toString());
        }

        return appId;
    }

    public String AppSecret() {
        // Same lookup for wechat_app_secret, with the same empty-string fallback.
        Context context = appActivity.getApplicationContext();

        String secret = "";
        try {
            ApplicationInfo info = context.getApplicationContext().getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            secret = info.metaData.get("wechat_app_secret").toString();
        } catch (PackageManager.NameNotFoundException | NullPointerException ex) {
            Log.d(TAG, "no valid Wechat app secret found " + ex.toString());
        }

        return secret;
    }

    /**
     * Null until onCreate succeeds, and null again after it fails. Every method that sends a
     * request checks it first.
     */
    protected IWXAPI wechatApi = null;

    public static boolean isEnabled() {
        return wechatEnabled;
    }
}
