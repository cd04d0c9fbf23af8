/*
 * Checks the start path. SplashActivity either goes straight to AppActivity or first shows a
 * privacy policy, depending on the market string. AppActivity then fills MelrolioUtil's device
 * info and makes its first native calls. Tests configured with ChannelBuild swap the market string
 * to play another channel's build. The accept time the splash stores is read back from the shared
 * preferences named after the package.
 */
package com.melrolio.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrolio.framework.AppRun;
import com.melrolio.framework.ads.GooglePlayAds;
import com.melrolio.framework.platform.PlatformType;
import com.melrolio.framework.util.MelrolioUtil;
import com.melrolio.tower2.googleplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

import nativegame.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Reads the policy answer the splash stored; 0 means no answer has been given.
     */
    private static long acceptTime() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getLong("AcceptPPTime", 0L);
    }

    @Test
    public void googlePlaySplashShowsAndStartsTheGame() {
        // On the Google Play build no policy text is shown, the content is a FrameLayout, and
        // AppActivity is started at once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(splash.findViewById(R.id.txtPP));
        assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());

        // The splash stays up until it is told the splash is off, and then finishes.
        SplashActivity.notifySplashOff();
        AppRun.idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(application = AppRun.ChannelBuild.class)
    public void otherMarketShowsThePolicyAndOkAcceptsIt() {
        // Amazon as the market makes the splash show the policy and wait for an answer.
        AppRun.ChannelBuild.strings.put(R.string.market, "Amazon");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String text = ((TextView) splash.findViewById(R.id.txtPP)).getText().toString();
        assertTrue(text.startsWith("Privacy Policy"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // OK stores Long.MAX_VALUE as the accept time and starts the game.
        splash.findViewById(R.id.btnOK).performClick();
        assertEquals(Long.MAX_VALUE, acceptTime());
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Accepted: the next launch goes straight on.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With an accept time stored, a new splash shows no policy and starts the game.
        assertNull(again.findViewById(R.id.txtPP));
        assertNotNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    @Config(application = AppRun.ChannelBuild.class)
    public void denyStoresTheTimeAndShowsTheAlert() {
        AppRun.ChannelBuild.strings.put(R.string.market, "Amazon");
        long before = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Deny stores the current time, not MAX_VALUE, so the check brackets it between before and
        // now; it also shows an alert and starts nothing.
        splash.findViewById(R.id.btnDeny).performClick();
        assertTrue(acceptTime() >= before && acceptTime() <= System.currentTimeMillis());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void gameStartFillsTheDeviceInfoAndTellsTheNativeSide() {
        ActivityController<AppActivity> controller = AppRun.startGame();
        Application app = RuntimeEnvironment.getApplication();
        // The values come from the test build's package, version name and code, and the app's
        // directories; with no OBB the path is empty.
        assertEquals("com.melrolio.tower2.googleplay", MelrolioUtil.packageName());
        assertEquals("1.0.0", MelrolioUtil.appVersion());
        assertEquals("100", MelrolioUtil.buildVersion());
        assertEquals(app.getFilesDir().getAbsolutePath(), MelrolioUtil.writablePath());
        assertEquals(app.getApplicationInfo().dataDir, MelrolioUtil.dataPath());
        assertEquals(app.getApplicationInfo().sourceDir, MelrolioUtil.appPath());
        assertEquals(Locale.getDefault().getLanguage(), MelrolioUtil.languange());
        assertEquals(Locale.getDefault().getCountry(), MelrolioUtil.region());
        assertEquals(Build.MODEL, MelrolioUtil.deviceName());
        assertEquals(Build.VERSION.RELEASE, MelrolioUtil.osVersion());
        assertEquals("", MelrolioUtil.obbPath());
        assertTrue(MelrolioUtil.deviceId(), MelrolioUtil.deviceId().length() >= 12);
        // This build's iap is GooglePlay, code 1001.
        assertTrue(NativeGame.calls.contains("nativeSetCurrentIAP(1001, GooglePlay)"));
        assertTrue(NativeGame.calls.contains("nativePermissionsRequested()"));

        assertTrue(GooglePlayAds.hasInterstitialAds());
        // Running the lifecycle through to destroy drops the loaded interstitial.
        controller.pause().resume().pause().stop().destroy();
        assertFalse(GooglePlayAds.hasInterstitialAds());
    }

    @Test
    public void gameStartsWithoutTheManifestKeys() {
        Application app = RuntimeEnvironment.getApplication();
        // With the manifest meta-data removed, the game must still start and request permissions.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        AppRun.startGame();
        assertTrue(NativeGame.calls.contains("nativePermissionsRequested()"));
    }

    @Test
    public void typesAreEnabledByTheirBools() {
        Context context = RuntimeEnvironment.getApplication();
        // Each listed type has its bool set in this build. Huawei's bool is off, and an unknown
        // type counts as disabled.
        for (int type : new int[]{112, 35, 5, 6, 99999}) {
            assertTrue(PlatformType.typeEnabled(type, context));
        }
        assertFalse(PlatformType.typeEnabled(PlatformType.HUAWEI, context));
        assertFalse(PlatformType.typeEnabled(12345, context));
    }
}
