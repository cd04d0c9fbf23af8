/*
 * Loads and shows AdMob interstitial and rewarded ads for an AppActivity and reports the results
 * to native code. onCreate reads ad unit ids from manifest meta-data, initializes MobileAds and
 * starts the first loads; the held ads and ready flags are shared state, and mLock guards the
 * rewarded side. Native code reaches the instance through the static sGoogleplayAds, which the
 * constructor sets and onDestroy clears. The static wrappers post work to the UI thread, and
 * results go back to native code on the GL thread. Failed loads retry after three seconds, and
 * closing a rewarded ad requests the next one.
 */
package com.melrolio.framework.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.melrolio.framework.core.AppActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class GooglePlayAds implements OnInitializationCompleteListener {
    public static final String TAG = "GooglePlayAds";

    /**
     * Instance used by the static methods; they do nothing or return false while it is null, that
     * is, before construction or after onDestroy.
     */
    public static GooglePlayAds sGoogleplayAds;
    private boolean testVersion = true;
    private String testDeviceId = "";

    public AppActivity appActivity = null;
    /**
     * Fallback ids used when onCreate cannot read them from the meta-data; being static, they are
     * shared across instances, and setTestVersion overwrites the rewarded one.
     */
    private static String admob_app_id = "YOUR_ADMOB_APP_ID";
    private static String admob_banner_id = "YOUR_ADMOB_BANNER_ID";
    private static String admob_interstitial_id = "YOUR_ADMOB_INTERSTITIAL_ID";
    private static String admob_rewardedvideo_id = "YOUR_ADMOB_REWARDEDVIDEO_ID";

    private InterstitialAd mInterstitialAd;
    private RewardedAd rewardedAd;

    protected RewardCustomAdCallback rewardCustomAdCallback;

    /**
     * Read by hasRewardedVideo and hasInterstitialAds; interstitialReady is set when an
     * interstitial loads and is cleared when it is shown or fails to load.
     */
    public boolean bannerReady = false;
    public boolean interstitialReady = false;
    public boolean rewardedVideoReady = false;

    /**
     * True while a rewarded load is in flight; together with rewardedVideoReady it stops
     * requestRewardedVideo from starting a second load, and both flags are changed only under
     * mLock.
     */
    private boolean mIsRewardedVideoLoading = false;
    private final Object mLock = new Object();

    public GooglePlayAds() {
        sGoogleplayAds = this;
    }

    public void onCreate(AppActivity appActivity) {
        Context context = appActivity.getApplicationContext();
        // The ids are assigned in order, so a missing key stops the sequence there: ids read
        // before it keep their manifest values and the rest keep their defaults.
        try {
            PackageManager pm = appActivity.getApplicationContext().getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            admob_app_id = app.metaData.get("admob_app_id").toString();
            admob_interstitial_id = app.metaData.get("admob_interstitial_id").toString();
            admob_banner_id = app.metaData.get("admob_banner_id").toString();
            admob_rewardedvideo_id = app.metaData.get("admob_rewardedvideo_id").toString();
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            Log.d(TAG, "no valid admob key found " + e.toString());
        }

        // appActivity must be set before the setup calls, because both loads pass it to the SDK
        // and their callbacks use it.
        this.appActivity = appActivity;
        MobileAds.initialize(this.appActivity.getApplicationContext(), this);
        setupBanner();
        setupInterstitial();
        setupRewardedVideo();

        // The rewarded load's onAdLoaded attaches this object to the ad, so it must exist by the
        // time a load completes.
        rewardCustomAdCallback = new RewardCustomAdCallback(this.appActivity);
    }

    public void onDestroy() {
        sGoogleplayAds = null;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }

    private void setupBanner() {
    }

    public void showBanner(final boolean visibility) {
    }

    private void requestBanner() {
    }

    private void toggleBannerAds(final boolean bVisible) {
    }

    private void setupInterstitial() {
        requestNewInterstitial();
    }

    private void setupRewardedVideo() {
        requestRewardedVideo();
    }

    /**
     * Returns while an ad is still held and has not been shown; showInterstitial and
     * onAdFailedToLoad clear the field so that the next call loads again.
     */
    private void requestNewInterstitial() {
        if (mInterstitialAd != null) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(appActivity, admob_interstitial_id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                interstitialReady = true;

                // The new ad is shown at once if native code, asked on the GL thread, allows it;
                // the show then goes back to the UI thread and hides the banner first.
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeCanShowAds()) {
                            appActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toggleBannerAds(false);
                                    showInterstitial();
                                }
                            });
                        }
                    }
                });
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.toString());
                mInterstitialAd = null;
                interstitialReady = false;
                switch (loadAdError.getCode()) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        Log.d(TAG, "InterstitialAd ERROR_CODE_INTERNAL_ERROR");
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        Log.d(TAG, "InterstitialAd ERROR_CODE_INVALID_REQUEST");
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        Log.d(TAG, "InterstitialAd ERROR_CODE_NETWORK_ERROR");
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        Log.d(TAG, "InterstitialAd ERROR_CODE_NO_FILL");
                        break;
                }
                // Retries 3000 ms later on the looper of the thread running this callback; the
                // retry goes through the same held-ad check.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestNewInterstitial();
                    }
                }, 3000);
            }
        });
    }

    private void requestRewardedVideo() {
        // The check and the setting of mIsRewardedVideoLoading sit in one synchronized block, so
        // two callers cannot both pass the check and start two loads.
        synchronized (mLock) {
            if (mIsRewardedVideoLoading || rewardedVideoReady) {
                return;
            }
            mIsRewardedVideoLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    synchronized(mLock) {
                        mIsRewardedVideoLoading = false;
                        rewardedVideoReady = true;
                        rewardedAd = ad;
                        // Dismissal and reward delivery for this ad go through
                        // rewardCustomAdCallback.
                        rewardedAd.setFullScreenContentCallback(rewardCustomAdCallback);
                    }
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            nativeRewardedVideoDidReceive();
                        }
                    });
                    Log.d(TAG, "Ad was loaded.");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d(TAG, loadAdError.toString());
                    synchronized(mLock) {
                        mIsRewardedVideoLoading = false;
                        rewardedVideoReady = false;
                        rewardedAd = null;
                    }
                    // Because the loading flag was cleared above, the retry 3000 ms later gets
                    // past the early return in requestRewardedVideo.
                    new Handler().postDelayed(() -> requestRewardedVideo(), 3000);
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            nativeRewardedVideoLoadFailed();
                        }
                    });
                }
            };
            RewardedAd.load(appActivity, admob_rewardedvideo_id,
                adRequest, adLoadCallback);
        }
    }

    /**
     * Shows a loaded ad, or else starts a load; that load's onAdLoaded may then show the ad at
     * once if nativeCanShowAds allows it.
     */
    public void showInterstitial() {
        if (interstitialReady) {
            mInterstitialAd.show(appActivity);
            // An interstitial shows once; the next call loads a new one.
            mInterstitialAd = null;
            interstitialReady = false;
        } else {
            requestNewInterstitial();
        }
    }

    /**
     * Called from the content callback when the ad is dismissed or fails to show. Clearing the
     * ready flag first lets requestRewardedVideo load the next ad; an empty item means no reward
     * was earned, so native code hears only the close.
     */
    public void onRewardedAdClosed(String item, int count) {
        synchronized(mLock) {
            rewardedVideoReady = false;
        }
        requestRewardedVideo();
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (item.length() > 0) {
                    nativeRewardItem(item, count);
                }
                nativeRewardedVideoDidClose();
            }
        });
    }

    /**
     * Acts as both the content callback and the reward listener for rewarded ads:
     * onUserEarnedReward records the reward, and dismissal reports it through sGoogleplayAds.
     */
    private class RewardCustomAdCallback extends FullScreenContentCallback
        implements OnUserEarnedRewardListener {

        private boolean shouldReward = false;
        private String item;
        private int count;

        RewardCustomAdCallback(AppActivity activity) {
        }

        @Override
        public void onAdImpression() {
            Log.d(TAG, "Ad recorded an impression.");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.d(TAG, "Ad showed fullscreen content.");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // For example, a reward of type coins with amount 10 gives onRewardedAdClosed("coins",
            // 10), while a dismissal with no reward gives ("", 0).
            if (shouldReward) {
                sGoogleplayAds.onRewardedAdClosed(item, count);
            } else {
                sGoogleplayAds.onRewardedAdClosed("", 0);
            }
            // Reset so the next ad shown through this same object starts with no reward; item and
            // count keep their values but are read only while the flag is set.
            shouldReward = false;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // A failed show is reported as a close without reward, which also requests a new ad.
            sGoogleplayAds.onRewardedAdClosed("", 0);
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            item = rewardItem.getType();
            count = rewardItem.getAmount();
            shouldReward = true;
        }
    }

    /**
     * rewardCustomAdCallback is passed as the reward listener, so onUserEarnedReward records the
     * reward that onAdDismissedFullScreenContent then reports.
     */
    public void showRewardedVideos() {
        if (rewardedVideoReady) {
            rewardedAd.show(appActivity, rewardCustomAdCallback);
        } else {
            Log.d("TAG", "The rewarded ad wasn't loaded yet.");
            requestRewardedVideo();
        }
    }

    /**
     * Unlike the static hasRewardedVideo, this also requires the ad object to be present.
     */
    public boolean hasRewardedVideoReady() {
        return rewardedVideoReady && rewardedAd != null;
    }

    public boolean hasInterstitialReady() {
        return interstitialReady && mInterstitialAd != null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Turning test mode on swaps in a fixed rewarded unit id, registers the MD5-based device id
     * and the placeholder as test devices, and asks for a rewarded ad. That request is dropped
     * while a load is running or an ad is ready, so the new id takes effect from the next load.
     * Turning test mode off only clears testDeviceId.
     */
    public void setTestVersion(boolean value) {
        testVersion = value;
        if (testVersion) {
            testDeviceId = getHashDeviceID();
            admob_rewardedvideo_id = "ca-app-pub-3940256099942544/5224354917";
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                    .setTestDeviceIds(Arrays.asList("YOUR_TEST_DEVICE_ID", testDeviceId)).build());
            requestRewardedVideoAds();
        } else {
            testDeviceId = "";
        }
    }
    /**
     * Implemented in native code; the calls made from this class reach these methods on the GL
     * thread through runOnGLThread.
     */
    public native static boolean nativeCanShowAds();
    public native static void nativeRewardItem(String item, int count);
    public native static void nativeRewardedVideoLoadFailed();
    public native static void nativeRewardedVideoDidReceive();
    public native static void nativeRewardedVideoStartPlaying();
    public native static void nativeRewardedVideoDidClose();

    /**
     * Each static wrapper reads sGoogleplayAds once into a local, so a concurrent onDestroy cannot
     * null it during the call, and returns when that local is null; the acting wrappers then post
     * their work to the UI thread.
     */
    public static void showInterstitialAds() {
        final GooglePlayAds adsMgr = sGoogleplayAds;
        if (adsMgr == null) {
            return;
        }
        adsMgr.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsMgr.showInterstitial();
            }
        });
    }

    public static void showBannerAds(boolean bVisible) {
        final GooglePlayAds adsMgr = sGoogleplayAds;
        if (adsMgr == null) {
            return;
        }
        if (bVisible) {
            adsMgr.appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adsMgr.showBanner(true);
                }
            });
        } else {
            adsMgr.appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adsMgr.showBanner(false);
                }
            });
        }
    }

    public static void showRewardedVideo() {
        final GooglePlayAds adsMgr = sGoogleplayAds;
        if (adsMgr == null) {
            return;
        }
        adsMgr.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsMgr.showRewardedVideos();
            }
        });
    }

    /**
     * Reads the flag on the caller's thread, without mLock and without the null check that
     * hasRewardedVideoReady makes.
     */
    public static boolean hasRewardedVideo() {
        final GooglePlayAds adsMgr = sGoogleplayAds;
        if (adsMgr == null) {
            return false;
        }
        return adsMgr.rewardedVideoReady;
    }

    public static boolean hasInterstitialAds() {
        final GooglePlayAds adsMgr = sGoogleplayAds;
        if (adsMgr == null) {
            return false;
        }
        return adsMgr.interstitialReady;
    }

    public static void setIsTest(final boolean value) {
        final GooglePlayAds adsMgr = sGoogleplayAds;
        if (adsMgr == null) {
            return;
        }
        adsMgr.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsMgr.setTestVersion(value);
            }
        });
    }

    public static void requestRewardedVideoAds() {
        final GooglePlayAds adsMgr = sGoogleplayAds;
        if (adsMgr == null) {
            return;
        }
        adsMgr.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsMgr.requestRewardedVideo();
            }
        });
    }

    /**
     * Hashes ANDROID_ID and upper-cases the result, which gives 32 upper-case hex digits that
     * setTestVersion registers as a test device id.
     */
    private String getHashDeviceID() {
        String id = Settings.Secure.getString(appActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(id).toUpperCase();
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform's default charset, or an
     * empty string when MD5 is unavailable.
     */
    private String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // Each byte gives two digits: 0x0A becomes "0a", so the hex string has 32 characters.
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
