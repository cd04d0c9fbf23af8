/*
 * Static holder for device, app and path strings, with a plain getter for each and a call that
 * ends the app. Each getter returns its field as it stands, so a value reads as null until
 * something assigns it. exitApp finishes the Cocos2d-x activity, if there is one, and then stops
 * the process.
 */
package com.melrolio.framework.util;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MelrolioUtil {
    /**
     * Public fields are assigned from outside; nothing in this class fills them in.
     */
    public static String _writablePath;

    public static String _dataPath;

    public static String _appPath;
    public static String _deviceId;
    public static String _appVersion;
    public static String _obbPath;
    public static String _buildVersion;
    public static String _packageName;
    public static String _osVersion;
    public static String _region;
    public static String _languange;
    public static String _deviceName;

    public static String deviceId(){
        return _deviceId;
    }

    public static String appVersion(){
        return _appVersion;
    }

    public static String packageName(){
        return _packageName;
    }

    public static String osVersion(){
        return _osVersion;
    }

    public static String languange(){
        return _languange;
    }

    public static String region(){
        return _region;
    }

    public static String deviceName(){
        return _deviceName;
    }

    public static String writablePath() {
        return _writablePath;
    }

    public static String dataPath() {
        return _dataPath;
    }

    public static String appPath() {
        return _appPath;
    }


    public static String buildVersion() {
        return _buildVersion;
    }

    public static String obbPath() {
        return _obbPath;
    }

    public static void exitApp() {
        // The Cocos2d-x context is cast to Activity, so it is expected to be the running activity
        // or null.
        Activity mainActivity = (Activity) Cocos2dxActivity.getContext();
        if (mainActivity != null) mainActivity.finish();
        // Runs whether or not an activity was found, so the process always ends here.
        System.exit(0);
    }
}
