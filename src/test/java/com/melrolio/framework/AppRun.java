package com.melrolio.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.melrolio.framework.core.AppActivity;
import com.melrolio.framework.core.MelrolioApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import nativegame.NativeGame;

/**
 * Runs the app as Android would in the tests and the start: the main looper, activities started
 * for a result, and the calls the native side receives.
 */
public class AppRun {
    /** The application of another channel's build: its strings (market, iap) as the test puts them. */
    public static class ChannelBuild extends MelrolioApplication {
        public static final Map<Integer, String> strings = new HashMap<>();
        private Resources resources;

        public ChannelBuild() {
            strings.clear();
        }

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return strings.containsKey(id) ? strings.get(id) : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    public static ActivityController<AppActivity> startGame() {
        NativeGame.calls.clear();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a native call that starts with the prefix (work on other threads included). */
    public static String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; ++i) {
            idle();
            synchronized (NativeGame.calls) {
                for (String call : NativeGame.calls) {
                    if (call.startsWith(prefix)) {
                        return call;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no native call " + prefix + " in " + NativeGame.calls);
    }

    /** Runs the activity the app last started for a result and hands its result back. */
    public static void answerStartedForResult(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(classOf(started.intent), started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    public static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
