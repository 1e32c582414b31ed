/*
 * Receives push messages through Amazon Device Messaging and turns each one into a status-bar
 * notification that opens OnyxActivity. It also rebroadcasts the message text inside the app. The
 * nested receiver routes incoming messages to this handler class. onMessage reads the intent
 * extras with fallbacks, posts the notification, then sends the in-app broadcast. The registration
 * callbacks log their events, and a new registration id is also passed to OnyxActivity.
 */
package com.calranor.OnyxEngine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;

public class ADMMessageHandler extends ADMMessageHandlerBase
{
    /**
     * Binds the receiver to this handler by passing ADMMessageHandler's class to the base
     * receiver.
     */
    public static class MessageAlertReceiver extends ADMMessageReceiver {
        public MessageAlertReceiver() { super(ADMMessageHandler.class); }
    }

    /**
     * Every notification this handler posts uses this id, so a new message replaces the previous
     * one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    private static final String TAG = "WATCHDOGS";

    /**
     * The no-argument form passes this class's own name to the base as the handler name.
     */
    public ADMMessageHandler()
    {
        super(ADMMessageHandler.class.getName());
    }

    public ADMMessageHandler(String newClassName)
    {
        super(newClassName);
    }

    /**
     * Returns the extra for key, or def when the intent is null or lacks that extra. For example,
     * a message without a type extra yields "1". An empty-string extra is kept as is, because only
     * null falls back.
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
    protected void onMessage(Intent intent)
    {
        Log.i(TAG, "ADMMessageHandler:onMessage");

        // Every missing extra falls back to a default here, so none of these strings is null when
        // passed on.
        final String  type    = getStringExtra(intent,"type","1");
        final String  senderId = getStringExtra(intent,"sender","");
        final String  message = getStringExtra(intent,"message","");
        final String  title   = getStringExtra(intent,"title","");
        final String  timeStamp   = getStringExtra(intent,"timeStamp","");

        // The notification is posted before the broadcast, and both carry the same message and
        // timeStamp.
        sendNotification(type, title, message, senderId, timeStamp);

        // Broadcast that reaches only this app's receivers filtering on action ON_MESSAGE with
        // category MSG_CATEGORY.
        Intent msgrcv = new Intent();
        msgrcv.setPackage(getPackageName());
        msgrcv.setAction("ON_MESSAGE");
        msgrcv.addCategory("MSG_CATEGORY");
        msgrcv.putExtra("message", message);
        msgrcv.putExtra("timeStamp", timeStamp);
        sendBroadcast(msgrcv);
    }

    /**
     * Builds a notification whose tap reopens OnyxActivity with the message and timeStamp as
     * extras, then posts it under NOTIFICATION_ID.
     */
    private void sendNotification(final String  type, final String  title, final String  msg, final String  senderId, final String  timeStamp) {

        Context context = getApplicationContext();
        NotificationManager mNotificationManager
                = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);

        Intent notificationIntent = new Intent(context, OnyxActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing OnyxActivity to the front and
        // hands it the intent, rather than starting another copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("message", msg);
        notificationIntent.putExtra("timeStamp", timeStamp);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
        // extras, so the tap opens with the latest message.
        PendingIntent pending = PendingIntent.getActivity(this, 0, notificationIntent, 20 | PendingIntent.FLAG_UPDATE_CURRENT);

        // The icon is looked up by name at run time, and getIdentifier returns 0 when the package
        // has no drawable named intrusion.
        int id = context.getResources().getIdentifier("intrusion", "drawable", context.getPackageName());
        // setAutoCancel removes the notification once the user taps it.
        Notification notification = builder.setSmallIcon(id).setContentTitle(title).setContentText(msg).setContentIntent(pending).setAutoCancel(true).getNotification();
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    protected void onRegistrationError(String error) {
        Log.e(TAG, "ADMMessageHandler:onRegistrationError " + error);
    }

    @Override
    protected void onRegistered(String newRegistrationId)
    {
        // The new id is handed to OnyxActivity before the event is logged.
        OnyxActivity.onRegistrationId(newRegistrationId);
        Log.i(TAG, "ADMMessageHandler:onRegistered");
    }

    @Override
    protected void onUnregistered(String oldRegistrationId)
    {
        Log.i(TAG, "ADMMessageHandler:onUnregistered");
    }
}
