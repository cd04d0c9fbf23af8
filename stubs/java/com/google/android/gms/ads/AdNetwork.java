// Stand-in for AdMob's ad network (no such class in the SDK): it answers every ad load later on
// the main thread, filling it unless failWith holds an error code, and plays a rewarded ad to
// the end, earning the unit's reward, unless watchToEnd is false; while the app can't show ads
// (showFails), a rewarded ad fails to show.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdNetwork {
    public static int failWith = -1;
    public static boolean watchToEnd = true;
    public static boolean showFails = false;
    public static final String REWARD_TYPE = "coins";
    public static final int REWARD_AMOUNT = 10;
    /** The ad unit of every load, in order. */
    public static final List<String> loads = new ArrayList<>();

    public static <T> void load(String adUnitId, final AdLoadCallback<T> callback, final T ad) {
        loads.add(adUnitId);
        final int error = failWith;
        post(() -> {
            if (error < 0) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(new LoadAdError(error, "load failed", "com.google.android.gms.ads"));
            }
        });
    }

    /** Opens the full-screen ad, as the SDK does. */
    public static void show(Activity activity, String adUnitId) {
        activity.startActivity(new Intent(activity, AdActivity.class).putExtra("ad_unit_id", adUnitId));
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
