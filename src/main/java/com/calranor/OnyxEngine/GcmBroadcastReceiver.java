/*
 * Handles incoming Google Cloud Messaging broadcasts. When the RECEIVE action arrives, it checks
 * which package owns the top running task. If that is one of the two game package names, the type
 * and sender go straight to native code. Otherwise the GCM message type decides between logging an
 * error and posting a notification that opens OnyxActivity. The context from onReceive is stored
 * in a field for sendNotification to use later in the same call, and the result code is set to OK
 * after either path.
 */
package com.calranor.OnyxEngine;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.List;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder builder;
    /**
     * Set at the start of each onReceive and read by sendNotification, which is only called after
     * that assignment.
     */
    private Context ctx;

    static final String TAG = "WATCHDOGS";

    /**
     * Every notification from this receiver uses this id, so a new message replaces the one before
     * it.
     */
    public static final int NOTIFICATION_ID = 1;


    /**
     * Returns def when the intent is null or has no such extra; an empty-string extra is returned
     * unchanged.
     */
    private static String getStringExtra(Intent intent,String key,String def)
    {
        String result = def;
        if(intent!=null)
        {
            String value = intent.getStringExtra(key);
            if(value != null)
                result = value;
        }
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ctx = context;
        Log.v(TAG, "Notification intent action: " + intent.getAction());
        // Any other action falls through without touching the result code.
        if("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())){
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // With no running task no app is on top, so the message is notified. The name holds
            // the package, not an activity class.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            String currentActivityName = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getPackageName();

            final String  type    = getStringExtra(intent,"type","1");
            final String  senderId = getStringExtra(intent,"sender","");
            final String  message = getStringExtra(intent,"message","");
            final String  title   = getStringExtra(intent,"title","");

            // The comparison ignores case and matches only these two package names. While one of
            // them is on top, the message goes to native code instead of the status bar, and its
            // title and text are not passed along.
            if(currentActivityName.equalsIgnoreCase("com.calranor.watchdogs.ctos") || currentActivityName.equalsIgnoreCase("com.calranor.watch-dogs.ctos"))
            {
                onNotification(type, senderId);
            }
            else
            {
                // GCM
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                // getMessageType classifies the intent. Send errors and deleted-message notices
                // are only logged, and any other type, including a normal message, becomes a
                // notification.
                String messageType = gcm.getMessageType(intent);

                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType) ||
                        GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

                    Log.v(TAG, "Notification error :" + intent.getExtras().toString());
                } else {
                    sendNotification(type,title,message,senderId);
                }
            }

            // Reached from both branches of the RECEIVE case.
            setResultCode(Activity.RESULT_OK);
        }
    }

    /**
     * Implemented in native code, so the call throws UnsatisfiedLinkError if no loaded library
     * provides it.
     */
    private static native void onNotification(final String type, final String senderId);

    /**
     * Builds an expandable-text notification that opens OnyxActivity with type and sender as
     * extras, then posts it with the default sound, vibration and lights.
     */
    private void sendNotification(final String type, final String title, final String msg, final String senderId) {

        mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(ctx, OnyxActivity.class);
        notificationIntent.putExtra("type",type);
        notificationIntent.putExtra("sender",senderId);
        // With request code 0 and FLAG_UPDATE_CURRENT, one pending intent is reused and its extras
        // are replaced by each new message.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The icon is resolved by name and is 0 if the package has no drawable called intrusion.
        int id = ctx.getResources().getIdentifier("intrusion", "drawable", ctx.getPackageName());

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx).setSmallIcon(id)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(contentIntent);

        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
