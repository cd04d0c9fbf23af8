/*
 * Checks GooglePlayAds and TrackingAds against the test ad network. Its static switches set
 * whether a load fills, whether a rewarded video is watched to the end, and whether a show fails.
 * Before each test every load fills, shows succeed, the load log is cleared, and the game forbids
 * ads that show by themselves. A shown interstitial appears as a started AdActivity carrying its
 * unit id, and rewards and video state reach the native side as calls.
 */
package com.melrolio.framework.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdNetwork;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.melrolio.framework.AppRun;
import com.melrolio.framework.core.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nativegame.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The unit id that every shown interstitial is expected to carry.
     */
    private static final String INTERSTITIAL = "ca-app-pub-0000000000000000/0000000002";

    @Before
    public void fillEveryLoad() {
        AdNetwork.failWith = -1;
        AdNetwork.watchToEnd = true;
        AdNetwork.showFails = false;
        AdNetwork.loads.clear();
        NativeGame.canShowAds = false;
    }

    private static void assertShowsAd(AppActivity app) {
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(INTERSTITIAL, shown.getStringExtra("ad_unit_id"));
    }

    @Test
    public void interstitialLoadsAndShows() {
        AppActivity app = AppRun.startGame().get();
        assertTrue(GooglePlayAds.hasInterstitialAds());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        GooglePlayAds.showInterstitialAds();
        assertShowsAd(app);

        // Shown once: the next call loads a new one.
        assertFalse(GooglePlayAds.hasInterstitialAds());
        // With nothing loaded, the call shows nothing and starts a fresh load, which fills once
        // the looper idles.
        GooglePlayAds.showInterstitialAds();
        AppRun.idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(GooglePlayAds.hasInterstitialAds());
    }

    @Test
    public void interstitialShowsByItselfWhenTheGameAllows() {
        // When the game allows ads, the interstitial shows as soon as it loads at start, without
        // any show call.
        NativeGame.canShowAds = true;
        assertShowsAd(AppRun.startGame().get());
    }

    @Test
    public void failedLoadsAreRetriedThreeSecondsLater() {
        // The interstitial and rewarded loads both fail at start, and the native side is told of
        // the rewarded failure.
        AdNetwork.failWith = AdRequest.ERROR_CODE_NO_FILL;
        AppRun.startGame();
        assertFalse(GooglePlayAds.hasInterstitialAds());
        assertFalse(GooglePlayAds.hasRewardedVideo());
        assertTrue(NativeGame.calls.contains("nativeRewardedVideoLoadFailed()"));
        AdNetwork.failWith = -1;
        // At 2900 ms only the two failed loads have run. The next 100 ms reaches the three-second
        // retry, which adds two loads for four in all, and these now fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(2, AdNetwork.loads.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(4, AdNetwork.loads.size());
        assertTrue(GooglePlayAds.hasInterstitialAds());
        assertTrue(GooglePlayAds.hasRewardedVideo());
    }

    @Test
    public void rewardedVideoWatchedToTheEndRewardsThenLoadsAgain() {
        AppRun.startGame();
        assertTrue(NativeGame.calls.contains("nativeRewardedVideoDidReceive()"));
        assertTrue(GooglePlayAds.hasRewardedVideo());
        NativeGame.calls.clear();
        // A video watched to the end gives its reward, then closes, then a new one loads and is
        // reported, in that order.
        GooglePlayAds.showRewardedVideo();
        AppRun.idle();
        assertEquals(Arrays.asList("nativeRewardItem(coins, 10)", "nativeRewardedVideoDidClose()",
                "nativeRewardedVideoDidReceive()"), NativeGame.calls);
    }

    @Test
    public void rewardedVideoClosedEarlyOrFailingToShowGivesNoReward() {
        // A video closed early gives no reward but still closes and reloads; a show that fails
        // reports the same close and reload.
        AdNetwork.watchToEnd = false;
        AppRun.startGame();
        NativeGame.calls.clear();
        GooglePlayAds.showRewardedVideo();
        AppRun.idle();
        assertEquals(Arrays.asList("nativeRewardedVideoDidClose()", "nativeRewardedVideoDidReceive()"), NativeGame.calls);

        AdNetwork.showFails = true;
        NativeGame.calls.clear();
        GooglePlayAds.showRewardedVideo();
        AppRun.idle();
        assertEquals(Arrays.asList("nativeRewardedVideoDidClose()", "nativeRewardedVideoDidReceive()"), NativeGame.calls);
    }

    @Test
    public void testModeLoadsTheTestUnit() {
        // Every device has an ANDROID_ID (test mode hashes it); Robolectric's has none until set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        ActivityController<AppActivity> game = AppRun.startGame();
        // In test mode the next load uses the test unit, and the test device list gains the hash
        // of the ANDROID_ID set above.
        GooglePlayAds.setIsTest(true);
        GooglePlayAds.showRewardedVideo();
        AppRun.idle();
        assertEquals("ca-app-pub-3940256099942544/5224354917", AdNetwork.loads.get(AdNetwork.loads.size() - 1));
        // The MD5 of the ANDROID_ID, two digits a byte.
        assertEquals(Arrays.asList("YOUR_TEST_DEVICE_ID", "02DF300C6F2E0E0ECE692B50BFEB06A1"),
                MobileAds.getRequestConfiguration().getTestDeviceIds());

        // Without a game the call returns quietly.
        game.destroy();
        GooglePlayAds.setIsTest(true);
    }

    @Test
    public void trackingReachesEveryBackendOnTheUiThread() throws Exception {
        AppRun.startGame();
        final List<String> seen = new ArrayList<>();
        // A second backend is added beside the one present after start, making two.
        TrackingAds.trackingAds.allTrackings.add(new TrackingInterface() {
            public void trackPurchase(float value) {
                seen.add("purchase " + value + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void trackEvent(String name, String value) {
                seen.add("event " + name + "=" + value + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        assertEquals(2, TrackingAds.trackingAds.allTrackings.size());
        // Calls made from a worker thread are only posted. Nothing is seen until the main looper
        // idles, and then both calls run on the main thread in order.
        Thread game = new Thread(() -> {
            TrackingAds.trackingPurchase(1.99f);
            TrackingAds.trackingEvent("level", "5");
        });
        game.start();
        game.join();
        assertTrue(seen.isEmpty());
        AppRun.idle();
        assertEquals(Arrays.asList("purchase 1.99 true", "event level=5 true"), seen);
    }
}
