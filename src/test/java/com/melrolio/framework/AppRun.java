package com.melrolio.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melrolio.framework.core.AppActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import nativegame.NativeGame;

/**
 * Runs the app as Android would in the tests and the start: the main looper, activities started
 * for a result, and the calls the native side receives.
 */
public class AppRun {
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

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
