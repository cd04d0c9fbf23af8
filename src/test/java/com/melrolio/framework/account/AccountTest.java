/*
 * Drives MelrolioAccount login, share and invite through the Facebook and WeChat test servers, and
 * checks the calls the native side receives, in order. Each test starts with three Facebook users:
 * Ann is signed in, with Bob and Cy as her friends. A WeChat user is also signed in, friends are
 * switched off and the game is running. The native call log is then cleared, so only the test's
 * own calls count. Type 112 goes through Facebook, 5 through WeChat, 99999 through SMS, and 36 is
 * switched off.
 */
package com.melrolio.framework.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookServer;
import com.melrolio.framework.AppRun;
import com.melrolio.framework.core.AppActivity;
import com.melrolio.tower2.googleplay.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WeChatApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import nativegame.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppActivity app;

    @Before
    public void signInAndStart() {
        // Drops any token left by an earlier test, so the first login must go through the login
        // screen.
        AccessToken.setCurrentAccessToken(null);
        FacebookServer.addUser("100", "Ann", "https://pic/100", "200", "300");
        FacebookServer.addUser("200", "Bob", "https://pic/200");
        FacebookServer.addUser("300", "Cy", "https://pic/300");
        FacebookServer.signedIn = "100";
        MelrolioAccount.setUseFriendFunc(0);
        WeChatApp.signedIn = new String[]{"open1", "union1", "Wei", "https://pic/wei"};
        app = AppRun.startGame().get();
        NativeGame.calls.clear();
    }

    /**
     * WeChat replies by launching WXEntryActivity with its answer; idling lets the work it posts
     * back to the main thread run.
     */
    private void wechatAnswers() {
        Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.reply(app)).setup();
        AppRun.idle();
    }

    @Test
    public void facebookLoginReportsAccountAndProfileThenReusesTheToken() {
        // The first login runs the login screen it started. The native side then gets the account,
        // with the id twice and two empty fields, and after that the profile.
        MelrolioAccount.login(112, false);
        AppRun.answerStartedForResult(app);
        assertEquals(Arrays.asList("nativeGetGCAccount(112, 100, 100, , )",
                "nativeSetMySocialInfo(112, 100, Ann, https://pic/100)"), NativeGame.calls);

        NativeGame.calls.clear();
        // A second login reuses the current token: no screen is started, and only the account call
        // is made, without the profile.
        MelrolioAccount.login(112, false);
        AppRun.idle();
        assertNull(shadowOf(app).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("nativeGetGCAccount(112, 100, 100, , )"), NativeGame.calls);
    }

    @Test
    public void facebookLoginWithFriendsAsksForThemAndReportsThem() {
        MelrolioAccount.setUseFriendFunc(1);
        MelrolioAccount.login(112, false);
        // peek leaves the started activity queued, so answerStartedForResult can still run it.
        Intent asked = shadowOf(app).peekNextStartedActivityForResult().intent;
        assertTrue(Arrays.asList(asked.getStringArrayExtra("permissions")).contains("user_friends"));
        AppRun.answerStartedForResult(app);
        assertTrue(NativeGame.calls.contains(
                "nativeSetFriendsSocialInfo(112, [200, Bob, https://pic/200, 300, Cy, https://pic/300])"));
    }

    @Test
    public void facebookLoginCancelledFails() {
        // With no signed-in user, the login screen comes back without a token.
        FacebookServer.signedIn = null;
        MelrolioAccount.login(112, false);
        AppRun.answerStartedForResult(app);
        assertEquals(Arrays.asList("nativeLoginFailed(112)"), NativeGame.calls);
    }

    @Test
    public void wechatLoginGoesThroughTheWebApi() throws Exception {
        MelrolioAccount.login(5, false);
        SendAuth.Req req = (SendAuth.Req) WeChatApp.received.get(WeChatApp.received.size() - 1);
        assertEquals("snsapi_userinfo", req.scope);
        wechatAnswers();
        // The WeChat login finishes off the main thread, so await polls for the account call. The
        // union id fills both id fields and the nickname fills the third.
        assertEquals("nativeGetGCAccount(5, union1, union1, Wei, )", AppRun.await("nativeGetGCAccount"));
    }

    @Test
    public void wechatLoginReusesItsTokenUntilItExpires() throws Exception {
        MelrolioAccount.login(5, false);
        wechatAnswers();
        AppRun.await("nativeGetGCAccount");
        // The number of requests WeChat has seen so far; a reused token sends no new one.
        int asked = WeChatApp.received.size();
        NativeGame.calls.clear();
        MelrolioAccount.login(5, false);
        assertEquals("nativeGetGCAccount(5, union1, union1, Wei, )", AppRun.await("nativeGetGCAccount"));
        assertEquals(asked, WeChatApp.received.size());

        // An expiry stamp of 1 lies long past, so the stored token is stale and the next login
        // sends a new auth request at index asked.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putLong("WX_EXPIRE", 1).commit();
        MelrolioAccount.login(5, false);
        assertTrue(WeChatApp.received.get(asked) instanceof SendAuth.Req);
    }

    @Test
    public void wechatLoginRefusedFails() throws Exception {
        WeChatApp.signedIn = null;
        MelrolioAccount.login(5, false);
        wechatAnswers();
        assertEquals("nativeLoginFailed(5)", AppRun.await("nativeLoginFailed"));
    }

    @Test
    public void sharesReportTheirResults() {
        MelrolioAccount.shareLink(112, "https://game", "Title", "Caption");
        AppRun.answerStartedForResult(app);
        // Signing out before the second share makes that share fail. The same is done for WeChat
        // below, so each channel reports true and then false.
        FacebookServer.signedIn = null;
        MelrolioAccount.shareImage(112, "/no/such.png", "Look");
        AppRun.answerStartedForResult(app);

        MelrolioAccount.shareLink(5, "https://game", "Title", "Desc");
        SendMessageToWX.Req link = (SendMessageToWX.Req) WeChatApp.received.get(WeChatApp.received.size() - 1);
        assertEquals("Desc", link.message.description);
        wechatAnswers();
        WeChatApp.signedIn = null;
        MelrolioAccount.shareImage(5, "/no/such.png", "Look");
        wechatAnswers();
        assertEquals(Arrays.asList("nativeShareResult(112, true)", "nativeShareResult(112, false)",
                "nativeShareResult(5, true)", "nativeShareResult(5, false)"), NativeGame.calls);
    }

    @Test
    public void smsShareOpensTheComposer() {
        // Type 99999 shares by SMS: the title and text are joined with one space into the sms
        // body, and the game activity stays open.
        MelrolioAccount.shareLink(99999, "https://game", "Hi", "Join us");
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("Hi Join us", sms.getStringExtra("sms_body"));
        assertFalse(app.isFinishing());
    }

    @Test
    public void facebookInviteReportsTheRecipients() {
        MelrolioAccount.inviteFriends(112, "Come play");
        AppRun.answerStartedForResult(app);
        // The invite reports only the recipients' ids, without names or pictures.
        assertEquals(Arrays.asList("nativeSetFriendsSocialInfo(112, [200, 300])"), NativeGame.calls);
    }

    @Test
    public void aSwitchedOffTypeFailsAtOnce() {
        // A switched-off type fails at once and starts no screen. isEnabled is true for 112 and
        // 99999 and false for an unknown type.
        MelrolioAccount.login(36, false);
        MelrolioAccount.shareLink(36, "https://game", "T", "D");
        AppRun.idle();
        assertEquals(Arrays.asList("nativeLoginFailed(36)", "nativeShareResult(36, false)"), NativeGame.calls);
        assertNull(shadowOf(app).getNextStartedActivityForResult());
        assertTrue(MelrolioAccount.isEnabled(112));
        assertTrue(MelrolioAccount.isEnabled(99999));
        assertFalse(MelrolioAccount.isEnabled(777));
    }
}
