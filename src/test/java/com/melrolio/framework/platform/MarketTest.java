/*
 * Checks MarketUtil on the Google Play build and on a channel build: the store link, the market
 * and iap codes, MarketType's name table, and the purchase plugin MarketUtil loads by name.
 */
package com.melrolio.framework.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melrolio.framework.AppRun;
import com.melrolio.framework.core.AppActivity;
import com.melrolio.framework.market.MarketType;
import com.melrolio.tower2.googleplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import nativegame.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    @Test
    public void appStoreOpensThisAppOnGooglePlay() {
        AppRun.startGame();
        MarketUtil.gotoAppStore();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The Play link carries the package name. The intent is started from the application
        // context, which Android allows only with NEW_TASK.
        assertEquals("https://play.google.com/store/apps/details?id=com.melrolio.tower2.googleplay", store.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, store.getFlags());
    }

    @Test
    public void marketCodesOfThisBuild() {
        AppRun.startGame();
        assertEquals(1001, MarketUtil.market());
        assertEquals(1001, MarketUtil.iap());
        assertTrue(MarketUtil.sub_markets().isEmpty());
        assertEquals(MarketType.Unknown, MarketType.parse("NoSuchStore"));
        // Each listed code must survive a round trip through name and then parse.
        for (int code : new int[]{5, 1001, 1002, 1037, 1038, 1039, 1040, 1042, 1043, 1044, 1045, 1047, 1048}) {
            assertEquals(code, MarketType.parse(MarketType.name(code)));
        }
        assertEquals(Arrays.asList("Huawei", "Aligames", "P360", "Alipay"), Arrays.asList(
                MarketType.name(1037), MarketType.name(1038), MarketType.name(1039), MarketType.name(1040)));
    }

    @Test
    @Config(application = AppRun.ChannelBuild.class)
    public void wechatPayPluginGetsEveryLifecycleCall() {
        // An iap of Wechat gives code 5 and makes the Tmgp plugin receive the lifecycle. It
        // records each call, and the test expects onCreate at start, the forwarded result for
        // request 77, and onDestroy, in that order.
        AppRun.ChannelBuild.strings.put(R.string.iap, "Wechat");
        ChannelIABPluginTmgp.seen.clear();
        ActivityController<AppActivity> game = AppRun.startGame();
        assertTrue(NativeGame.calls.contains("nativeSetCurrentIAP(5, Wechat)"));
        game.get().onActivityResult(77, Activity.RESULT_OK, new Intent());
        game.pause().stop().destroy();
        assertEquals(Arrays.asList("onCreate", "result 77", "onDestroy"), ChannelIABPluginTmgp.seen);
    }
}
