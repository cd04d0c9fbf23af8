/*
 * Forwards purchase and event tracking to every registered TrackingInterface; onCreate creates an
 * AppsFlyerAds instance and registers it. The static trackingPurchase and trackingEvent reach the
 * instance set by the constructor and do nothing before then. Forwarding runs on the UI thread
 * through appActivity, so onCreate must run before any tracking call.
 */
package com.melrolio.framework.ads;

import com.melrolio.framework.core.AppActivity;

import java.util.HashSet;

public class TrackingAds {
    public static TrackingAds trackingAds = null;
    private final String TAG = "TrackingAdsMgr";
    private AppActivity appActivity = null;
    /**
     * Being a HashSet, it holds the same tracker object only once, and the order in which trackers
     * are called is unspecified.
     */
    HashSet<TrackingInterface> allTrackings = new HashSet<TrackingInterface>();

    public TrackingAds() {
        trackingAds = this;
    }

    public void onCreate(AppActivity appActivity) {
        this.appActivity = appActivity;
        AppsFlyerAds appsflyerAdsMgr = new AppsFlyerAds();
        appsflyerAdsMgr.onCreate(this.appActivity);

        allTrackings.add(appsflyerAdsMgr);
    }

    public static void trackingPurchase(float value) {
        if (trackingAds != null) {
            trackingAds.trackPurchase(value);
        }
    }

    public static void trackingEvent(String value1, String value2) {
        if (trackingAds != null) {
            trackingAds.trackEvent(value1, value2);
        }
    }

    public void trackPurchase(float value) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(TrackingInterface ti : allTrackings) {
                    ti.trackPurchase(value);
                }
            }
        });
    }

    public void trackEvent(String name, String value) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(TrackingInterface ti : allTrackings) {
                    ti.trackEvent(name, value);
                }
            }
        });
    }
}
