/*
 * Posts a notification, with a caller-given title and text, that on tap opens AppActivity above
 * the parent stack declared for NotificationActivity. It reuses MelrolioLocalPush.newBuilder for
 * the shared channel and the same notification id 0, so a remote message and a local push replace
 * each other.
 */
package com.melrolio.framework.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.melrolio.framework.core.AppActivity;
import com.melrolio.framework.core.MelrolioApplication;

public class MelrolioRemoteMessage
{
    private final String TAG = "MelrolioRemoteMessage";
    public static void sendNotification(String title, String msg) {
        // The application context is used, so this works even when no activity is alive.
        Context context = MelrolioApplication.getContextObject();
        int icon = context.getResources().getIdentifier("icon", "mipmap", context.getPackageName());
        Intent resultIntent = new Intent(context, AppActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(NotificationActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // From Android 12 (S) a PendingIntent must declare its mutability; older releases get
        // FLAG_UPDATE_CURRENT instead.
        int flag = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            flag = PendingIntent.FLAG_IMMUTABLE;
        }else{
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, flag);
        Notification.Builder builder = MelrolioLocalPush.newBuilder(context);
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification once it is tapped, and the sound is the device's
        // default notification tone.
        Notification notification = builder
                .setContentTitle(title).setContentText(msg).setTicker("Guardians Alert!")
                .setSmallIcon(icon).setContentIntent(resultPendingIntent).setAutoCancel(true)
                .setSound(ringtoneUri)
                .setContentIntent(resultPendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager)(context.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.notify(0, notification);
    }

}
