/*
 * Turns incoming URIs, from broadcasts or from openUrl, into a host and a single parameter that it
 * hands to native code on the GL thread. Only the two schemes checked below are handled. The hosts
 * level and buy need a query key id, goto needs url, and any other host goes through with an empty
 * parameter. A static instance, set in onCreate, supplies the activity whose GL thread runs the
 * native call.
 */
package com.melrolio.framework.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.melrolio.framework.core.AppActivity;

public class MelrolioSchema extends BroadcastReceiver
{

    static public MelrolioSchema schema = null;
    final String TAG = "MelrolioSchema";

    private AppActivity appActivity = null;

    public void onCreate(AppActivity activity){
        appActivity = activity;
        schema = this;
    }

    /**
     * Malformed input never escapes: every exception is caught and the URI is dropped.
     */
    private void handleUrlOpen(String data){
        try{
            Uri u = Uri.parse(data);
            if(u==null) return;
            String s = u.getScheme();
            // Other schemes are ignored. A URI with no scheme or no query throws inside this
            // block, and the catch below absorbs it.
            if(s.equals("td2uien")||s.equals("td2ui")) {
                s = u.getHost();
                String param = u.getQuery();
                if(s.equals("level")){
                    // Example: query "id=12" splits into ["id","12"] and sends ("level","12"). The
                    // value passed is only the text between the first and second '=', and a query
                    // with no '=' sends nothing.
                    String[] ps = param.split("=");
                    if(ps.length>1){
                        String v = ps[0];
                        if(v.equals("id")){
                            runNativeUrlOpen(s, ps[1]);
                        }
                    }
                }else if(s.equals("buy")){
                    String[] ps = param.split("=");
                    if(ps.length>1){
                        String v = ps[0];
                        if(v.equals("id")){
                            runNativeUrlOpen(s, ps[1]);
                        }
                    }

                }else if(s.equals("goto")){
                    String[] ps = param.split("=");
                    if(ps.length>1){
                        String v = ps[0];
                        if(v.equals("url")){
                            runNativeUrlOpen(s, ps[1]);
                        }
                    }
                }else{
                    // Hosts not named above pass with an empty parameter, whatever their query
                    // holds.
                    runNativeUrlOpen(s,"");
                }
            }
        }catch(Exception e){
        }
    }

    @Override
    public void onReceive(Context ctx, Intent i) {
        if(i.getData()==null){
            Log.d(TAG, "unknown schema");
            return;
        }
        handleUrlOpen(i.getData().toString());
    }

    static native public void  nativeUrlOpen(String host,String param);

    /**
     * Uses the static instance rather than this, and does nothing before onCreate has set it or
     * its activity.
     */
    private void runNativeUrlOpen(final String host, final String param){
        if(MelrolioSchema.schema == null||MelrolioSchema.schema.appActivity==null) return;
        MelrolioSchema.schema.appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                MelrolioSchema.nativeUrlOpen(host,param);
            }
        });
    }

    /**
     * Runs the parsing on the UI thread; the native call is then posted again to the GL thread by
     * runNativeUrlOpen.
     */
    static public void openUrl(final String url){
        if(MelrolioSchema.schema == null) return;
        MelrolioSchema.schema.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MelrolioSchema.schema.handleUrlOpen(url);
            }
        });
    }
}
