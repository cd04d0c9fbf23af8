package com.melrolio.framework.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.melrolio.framework.core.AppActivity;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Receives the scheduled local-push broadcast and shows it as a notification. The static push is
 * the instance registered in onCreate, and the static entry points go through it.
 */
public class MelrolioLocalPush extends BroadcastReceiver {
    protected AppActivity appActivity = null;
    static public MelrolioLocalPush push;
    protected HashMap<Integer, String> allPushs = new HashMap<>();
    protected Object _lock = new Object();
    protected int actionID;
    final String TAG = "MelrolioLocalPush";

    public void onCreate(AppActivity activity){
        appActivity = activity;
        push = this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a data URI there is no message to show, so the broadcast is ignored.
        if (intent.getData() == null){
            Log.d(TAG, "unknown local push");
            return;
        }
        Intent resultIntent = new Intent(context, AppActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(NotificationActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        String msg = intent.getData().getQueryParameter("msg");
        int icon = context.getResources().getIdentifier("icon", "mipmap", context.getPackageName());
        // This fallback text stays if msg is missing or any decoding step throws.
        String str = "Guardians' message arrived!";
        try{
            // getQueryParameter undoes the percent-encoding added in setAlarm, and the Base64
            // decode restores the text. Any exception keeps the fallback.
            str = new String(Base64.decode(msg, Base64.DEFAULT));
        }catch(Exception e){
        }
        Log.d(TAG, "local push " + str);
        int flag = 0;
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // used there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            flag = PendingIntent.FLAG_IMMUTABLE;
        }else{
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, flag);
        Notification notification = newBuilder(context)
                .setContentTitle("Guardians").setContentText(str).setTicker("Guardians Alert!")
                .setSmallIcon(icon).setContentIntent(resultPendingIntent).build();

        NotificationManager notificationManager = (NotificationManager)(context.getSystemService(Context.NOTIFICATION_SERVICE));
        // The fixed id 0 makes each new notification replace the previous one, including those
        // from MelrolioRemoteMessage.
        notificationManager.notify(0, notification);
    }

    /**
     * From Android 8 (O) a notification shows only on a channel: local and remote pushes share
     * this one, created here (again, which changes nothing, when it exists).
     */
    static Notification.Builder newBuilder(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification.Builder(context);
        }
        NotificationManager notificationManager = (NotificationManager)(context.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.createNotificationChannel(new NotificationChannel("guardians", "Guardians", NotificationManager.IMPORTANCE_DEFAULT));
        return new Notification.Builder(context, "guardians");
    }

    /**
     * The broadcast that setAlarm schedules for msg, and that cancelAllAlarm must match: the same
     * data, receiver, request code and flags. The message is Base64-encoded and then URL-encoded
     * so it survives as a query parameter.
     */
    private PendingIntent pushBroadcast(String msg) {
        String str = URLEncoder.encode(new String(Base64.encode(msg.getBytes(), Base64.DEFAULT)));
        Intent i = new Intent("android.media.action.DISPLAY_NOTIFICATION");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("guardians://push?msg=" + str));
        // Named, since a broadcast with data reaches no manifest receiver by its filter alone.
        i.setClass(appActivity, MelrolioLocalPush.class);
        int flag = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            flag = PendingIntent.FLAG_IMMUTABLE;
        }else{
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return PendingIntent.getBroadcast(appActivity, 0, i, flag);
    }

    /**
     * Schedules a single broadcast `second` seconds from now. Any exception is swallowed and nothing
     * is scheduled.
     */
    public void setAlarm(String msg, int second){
        try {
            AlarmManager alarm = (AlarmManager) appActivity.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = pushBroadcast(msg);

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, second);
            long triggerTime = calendar.getTimeInMillis();
            alarm.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
            // Only key 0 is ever written, so the map holds just the latest message.
            allPushs.put(0, msg);
        }catch (Exception e){

        }
    }


    public void cancelAllAlarm() {
        // The same broadcast as the scheduled one, or the cancel matches nothing.
        PendingIntent pi = pushBroadcast(allPushs.getOrDefault(0, ""));
        AlarmManager alarm = (AlarmManager) appActivity.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pi);
    }

    /**
     * Does nothing until onCreate has run. The alarm is set on the UI thread.
     */
    public static void setupLocalPush(final  String str, final int second){
        if (push == null) return;
        push.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                push.setAlarm(str, second);
            }
        });
    }

    public static void clearLocalPush(){
        if (push == null) return;
        push.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                push.cancelAllAlarm();
            }
        });
    }
}
