/*
 * Defines integer codes for external platforms and decides whether each one is turned on for the
 * build. typeEnabled maps a code to a bool resource named enable_ plus a platform name and reads
 * it from the given context's package. SMS is always on, and codes without a branch are off.
 */
package com.melrolio.framework.platform;

import android.content.Context;

public class PlatformType {
    public static final int WeChat = 5;
    public static final int QQ = 6;
    /**
     * UC and Aligames share the value 13, so typeEnabled(UC, context) takes the Aligames branch
     * and reads enable_aligames.
     */
    public static final int UC = 13;

    public static final int Aligames = 13;
    public static final int Xiaomi = 16;
    public static final int P360 = 18;
    public static final int HUAWEI = 36;
    public static final int Vivo = 38;
    public static final int Oppo = 39;
    public static final int Samsung = 41;
    public static final int Taptap = 121;
    public static final int Tmgp = 122;
    public static final int Facebook = 112;
    public static final int Twitter = 35;
    public static final int SMS = 99999;
    

    /**
     * Returns false for every type and never reads its argument.
     */
    protected static final boolean isStock3Party(int type){
        return false;
    }

    /**
     * For example, typeEnabled(Facebook, context) reads the bool resource enable_facebook. If that
     * resource is absent, getIdentifier gives 0 and getBoolean throws. The empty catch swallows
     * the exception, and the result stays false.
     */
    public static final boolean typeEnabled(int type, Context context) {
        boolean enable = false;
        try {
            if (type == Facebook) {
                int key = context.getResources().getIdentifier("enable_facebook", "bool", context.getPackageName());
                enable = context.getResources().getBoolean(key);
            } else if (type == WeChat) {
                int key = context.getResources().getIdentifier("enable_wechat", "bool", context.getPackageName());
                enable = context.getResources().getBoolean(key);
            } else if (type == Twitter) {
                int key = context.getResources().getIdentifier("enable_twitter", "bool", context.getPackageName());
                enable = context.getResources().getBoolean(key);
            } else if (type == QQ) {
            int key = context.getResources().getIdentifier("enable_qq", "bool", context.getPackageName());
                enable = context.getResources().getBoolean(key);
            }else if(type == SMS){
                // SMS reads no resource, so it is enabled whatever the build defines and whatever
                // the context is.
                enable = true;
            } else if(type == HUAWEI) {
                int key = context.getResources().getIdentifier("enable_huawei", "bool", context.getPackageName());
                enable = context.getResources().getBoolean(key);
            } else if(type == Aligames) {
                int key = context.getResources().getIdentifier("enable_aligames", "bool", context.getPackageName());
                enable = context.getResources().getBoolean(key);
            } else if(type == Xiaomi) {
                int key = context.getResources().getIdentifier("enable_xiaomi", "bool", context.getPackageName());
                enable = context.getResources().getBoolean(key);
            } else if(type == P360) {
                // P360 reads enable_360, a name that is not spelled the same as the constant.
                int key = context.getResources().getIdentifier("enable_360", "bool", context.getPackageName());
                enable = context.getResources().getBoolean(key);
            }else if(type == Vivo) {
                int key = context.getResources().getIdentifier("enable_vivo", "bool", context.getPackageName());
                enable = context.getResources().getBoolean(key);
            }else if(type == Oppo) {
                int key = context.getResources().getIdentifier("enable_oppo", "bool", context.getPackageName());
                enable = context.getResources().getBoolean(key);
            }else if(type == Samsung) {
                int key = context.getResources().getIdentifier("enable_samsung", "bool", context.getPackageName());
                enable = context.getResources().getBoolean(key);
            }else if(type == Taptap) {
                int key = context.getResources().getIdentifier("enable_taptap", "bool", context.getPackageName());
                enable = context.getResources().getBoolean(key);
            }else if(type == Tmgp) {
                int key = context.getResources().getIdentifier("enable_tmgp", "bool", context.getPackageName());
                enable = context.getResources().getBoolean(key);
            }
                
        } catch(Exception e) {
        }
        // Stays false unless a branch set it to true. With a null context, every type except SMS
        // throws inside the try and returns false.
        return enable;
    }

}
