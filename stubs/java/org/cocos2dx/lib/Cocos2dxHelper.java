// Stand-in for the Cocos2d-x engine's helper: the running game activity and its GL thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Cocos2dxActivity sActivity = null;

    public static void init(Cocos2dxActivity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void runOnGLThread(Runnable runnable) {
        sActivity.runOnGLThread(runnable);
    }
}
