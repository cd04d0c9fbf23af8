/*
 * Checks the utilities the game calls on a running AppActivity: local push alarms and
 * notifications, the remote push token and messages, the URL scheme, and the web-view close
 * button. Each test starts the game and then clears the native call log, so the compared lists
 * hold only the test's own calls.
 */
package com.melrolio.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.melrolio.framework.AppRun;
import com.melrolio.framework.core.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

import nativegame.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private AppActivity app;

    @Before
    public void start() {
        app = AppRun.startGame().get();
        NativeGame.calls.clear();
    }

    /**
     * All notifications posted so far, as the shadow notification manager holds them.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** From Android 8 a notification without a channel is dropped. */
    private void assertOnAChannel(Notification shown) {
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(shown.getChannelId()));
    }

    @Test
    public void localPushFiresWithItsMessageAndClearCancelsIt() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long now = System.currentTimeMillis();
        MelrolioLocalPush.setupLocalPush("Come back", 60);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm is set 60 seconds ahead; the 5 s margin covers the time between reading now
        // and scheduling.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 5000);
        // Firing the alarm's pending intent posts a notification carrying the message.
        alarm.operation.send();
        AppRun.idle();
        assertEquals("Come back", shadowOf(notifications().get(0)).getContentText());
        assertOnAChannel(notifications().get(0));

        MelrolioLocalPush.setupLocalPush("Again", 30);
        // Clearing after a new setup leaves no alarm scheduled.
        MelrolioLocalPush.clearLocalPush();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void remotePushTokenIsForwardedNowAndAtTheNextStart() {
        MelrolioRemotePush.notifyTokenChanged(1, 0, "tok");
        AppRun.idle();
        assertEquals(Arrays.asList("nativeTokenChanged(1, 0, tok)"), NativeGame.calls);
        // The token reaches the native side at once and again at the next game start.
        AppRun.startGame();
        assertTrue(NativeGame.calls.contains("nativeTokenChanged(1, 0, tok)"));

        MelrolioRemoteMessage.sendNotification("Title", "Body");
        Notification shown = notifications().get(0);
        assertEquals("Title", shadowOf(shown).getContentTitle());
        assertEquals("Body", shadowOf(shown).getContentText());
        assertOnAChannel(shown);
    }

    @Test
    public void urlSchemeOpensItsTarget() {
        MelrolioSchema.openUrl("td2ui://level?id=5");
        MelrolioSchema.openUrl("td2uien://buy?id=gem");
        MelrolioSchema.openUrl("td2ui://goto?url=https://example.org");
        MelrolioSchema.openUrl("td2ui://shop");
        // Only the listed schemes are handled, so the http URL gives no call. A missing id gives
        // an empty value, and a broadcast to MelrolioSchema with the URL as its data is handled
        // like openUrl.
        MelrolioSchema.openUrl("http://level?id=6");
        app.sendBroadcast(new Intent().setClass(app, MelrolioSchema.class).setData(Uri.parse("td2ui://level?id=7")));
        AppRun.idle();
        assertEquals(Arrays.asList("nativeUrlOpen(level, 5)", "nativeUrlOpen(buy, gem)",
                "nativeUrlOpen(goto, https://example.org)", "nativeUrlOpen(shop, )", "nativeUrlOpen(level, 7)"),
                NativeGame.calls);
    }

    @Test
    public void closeButtonClosesTheTopWebview() {
        app.getLayout().addView(new WebView(app));
        // The close button is added on top of the layout, and hiding it keeps it there.
        WebviewUtil.createCloseButton(7);
        WebviewUtil.showCloseButton(true, 7);
        Button close = (Button) app.getLayout().getChildAt(app.getLayout().getChildCount() - 1);
        assertEquals(View.VISIBLE, close.getVisibility());
        WebviewUtil.showCloseButton(false, 7);
        assertEquals(close, app.getLayout().getChildAt(app.getLayout().getChildCount() - 1));

        // A click reports the target id to the native side; a later hide then removes the button
        // from the layout.
        close.performClick();
        AppRun.idle();
        assertEquals(Arrays.asList("nativeCloseWebview(7)"), NativeGame.calls);
        WebviewUtil.showCloseButton(false, 7);
        assertTrue(app.getLayout().indexOfChild(close) < 0);

        WebviewUtil.createCloseButton(8);
        // Calling closeTarget before showing leaves the button invisible even after it is shown.
        WebviewUtil.closeTarget(8);
        WebviewUtil.showCloseButton(true, 8);
        Button second = (Button) app.getLayout().getChildAt(app.getLayout().getChildCount() - 1);
        assertEquals(View.INVISIBLE, second.getVisibility());

        // A web view opened over the first: the button comes back on top.
        app.getLayout().addView(new WebView(app));
        // The top child is still the second button, not a new one made for id 9.
        WebviewUtil.createCloseButton(9);
        assertEquals(second, app.getLayout().getChildAt(app.getLayout().getChildCount() - 1));
    }
}
