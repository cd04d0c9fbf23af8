/*
 * Keeps a push device token, its type and a develop flag in preferences named after the package,
 * and passes them to native code on the GL thread. notifyTokenChanged saves a new token and
 * forwards it when a Cocos2d-x activity exists. onCreate forwards the saved token at start-up, so
 * a token saved while no activity existed still reaches native code later.
 */
package com.melrolio.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrolio.framework.core.AppActivity;
import com.melrolio.framework.core.MelrolioApplication;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MelrolioRemotePush {
    private AppActivity appActivity;
    private static String deviceToken  = "";
    private final String TAG = "MelrolioRemotePush";

    private static int tokenType = 0;
    private static int develop = 0;

    public void onCreate(AppActivity activity){
        appActivity = activity;
        SharedPreferences prefs = appActivity.getApplicationContext().getSharedPreferences(
                appActivity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        // The default empty string means no token has been saved yet, and then nothing is
        // forwarded.
        deviceToken = prefs.getString("RemotePush", "");
        tokenType = prefs.getInt("RemotePushType", 0);
        develop = prefs.getInt("RemotePushDM", 0);
        if (deviceToken != null && !deviceToken.isEmpty()){
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    MelrolioRemotePush.nativeTokenChanged(tokenType,develop, deviceToken);
                }
            });
        }
    }

    public static native void nativeTokenChanged(int type,int develop,String deviceToken);

    public static void notifyTokenChanged(final int type,final int develop, final String deviceToken){
        Context ctx = MelrolioApplication.getContextObject();
        // commit writes synchronously, so the token is stored before any native call is queued.
        ctx.getSharedPreferences(MelrolioApplication.getContextObject().getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE).edit().putString("RemotePush", deviceToken).putInt("RemotePushType", type).putInt("RemotePushDM", develop).commit();
        // With no activity there is no GL thread to post to; the saved token is delivered by the
        // next onCreate instead.
        if (Cocos2dxHelper.getActivity() == null) return;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                MelrolioRemotePush.nativeTokenChanged(type,develop,deviceToken);
            }
        });
    }
}
