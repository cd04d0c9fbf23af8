package com.melrolio.framework.core;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's application. It is made before any activity or receiver, so the static getters
 * are set wherever the framework reads them.
 */
public class MelrolioApplication extends Application {
    private static MelrolioApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MelrolioApplication getInstance() {
        return instance;
    }

    public static Context getContextObject() {
        return instance.getApplicationContext();
    }
}
