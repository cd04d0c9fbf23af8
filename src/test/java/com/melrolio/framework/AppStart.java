/*
 * Plays the app's launch the way Android would. The test gets the launcher intent from the package
 * manager and builds that activity. It follows the first activity the splash starts into
 * AppActivity and runs the main looper so posted work lands. It then prints each screen's view
 * tree and every call the native side recorded, so the output shows the start rather than
 * asserting on it.
 */
package com.melrolio.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrolio.framework.core.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nativegame.NativeGame;

/**
 * The start (README): Android launches the manifest's launcher activity and the app goes on into
 * the game; prints each screen and the calls the native side received.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Cleared before the splash is built, so the printed list holds only calls made during
        // this launch.
        NativeGame.calls.clear();
        Activity splash = Robolectric.buildActivity(AppRun.classOf(launch), launch).setup().get();
        print("Launched", splash);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        AppRun.idle();
        print("Started", game);
        System.out.println("Native side received:");
        for (String call : NativeGame.calls) {
            System.out.println("  " + call);
        }
    }

    private static void print(String what, Activity activity) {
        System.out.println(what + " " + activity.getClass().getName() + ", showing:");
        dump(activity.findViewById(android.R.id.content), "  ");
    }

    private static void dump(View view, String indent) {
        // Only the first line of a TextView's text is printed, so each view stays on one output
        // line.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText().toString().split("\n")[0] + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
