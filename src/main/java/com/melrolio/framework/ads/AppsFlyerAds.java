/*
 * Reads the AppsFlyer dev key for the TrackingInterface that TrackingAds registers. onCreate keeps
 * the activity and looks up the appsflyer_devkey entry in the application's manifest meta-data,
 * and the key stays empty when the lookup fails; trackPurchase and trackEvent each build a local
 * map and return.
 */
package com.melrolio.framework.ads;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.melrolio.framework.core.AppActivity;
import com.melrolio.framework.util.MelrolioUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerAds implements TrackingInterface {
    private final String TAG = "AppsFlyerAds";
    private AppActivity appActivity = null;

    public AppsFlyerAds() { }

    public void onCreate(AppActivity appActivity) {
        this.appActivity = appActivity;
        String appsflyer_devkey = "";
        try {
            PackageManager pm = appActivity.getApplicationContext().getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(appActivity.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle or key yields null, so the toString call throws
            // NullPointerException, which the catch below handles.
            appsflyer_devkey = app.metaData.get("appsflyer_devkey").toString();
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // A failed package lookup or a missing key is only logged, and onCreate carries on without the dev key.
            Log.d(TAG, "no valid qq key found " + e.toString());
        }
        if (appsflyer_devkey == "") {
            String deviceID = MelrolioUtil._deviceId;
        }
    }

    @Override
    public void trackPurchase(float value) {
        Map eventValue = new HashMap();
    }

    @Override
    public void trackEvent(String name, String value) {
        Map eventValue = new HashMap();
    }
}
