// Stand-in for the AdMob SDK's rewarded ad: loads through AdNetwork; show opens AdActivity and
// reports shown, the reward (when watched to the end) and dismissed, in the SDK's order, or that it
// failed to show.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdNetwork;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private final String adUnitId;
    private FullScreenContentCallback callback = new FullScreenContentCallback() { };

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        AdNetwork.load(adUnitId, callback, new RewardedAd(adUnitId));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        if (AdNetwork.showFails) {
            AdNetwork.post(() -> callback.onAdFailedToShowFullScreenContent(
                    new AdError(3, "The app is not in the foreground", "com.google.android.gms.ads")));
            return;
        }
        AdNetwork.show(activity, adUnitId);
        final boolean watched = AdNetwork.watchToEnd;
        // Shown, reward and dismissed arrive in one posted task without waiting for AdActivity to
        // close, and onAdImpression never fires; the SDK waits for the person to close the ad.
        AdNetwork.post(() -> {
            callback.onAdShowedFullScreenContent();
            if (watched) {
                listener.onUserEarnedReward(new RewardItem() {
                    public String getType() {
                        return AdNetwork.REWARD_TYPE;
                    }

                    public int getAmount() {
                        return AdNetwork.REWARD_AMOUNT;
                    }
                });
            }
            callback.onAdDismissedFullScreenContent();
        });
    }
}
