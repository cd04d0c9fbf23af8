// Stand-in for the AdMob SDK's interstitial ad: loads through AdNetwork, shows AdActivity.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdNetwork;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    private final String adUnitId;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdNetwork.load(adUnitId, callback, new InterstitialAd(adUnitId));
    }

    /**
     * Opens the ad and reports nothing; the SDK also fires full-screen callbacks.
     */
    public void show(Activity activity) {
        AdNetwork.show(activity, adUnitId);
    }
}
