/*
 * Robolectric tests, run under AppTestRunner, of the launcher activity, the ADM and GCM push
 * paths, and the input dialog. Calls into the engine are checked through standard output, which
 * each test captures into a buffer and restores afterwards. The adm helper broadcasts an ADM
 * intent and then runs the service that the broadcast started. The gcm helper fakes the task on
 * top, sends an ordered broadcast and returns its result code. await polls for work done on other
 * threads.
 */
package com.calranor.OnyxEngine;

import static com.calranor.OnyxEngine.AppTestRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppTestRunner.class)
public class EngineTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ByteArrayOutputStream engine = new ByteArrayOutputStream();
    /**
     * The real System.out is kept so restoreOut can put it back and later tests print normally.
     */
    private final PrintStream out = System.out;

    @Before
    public void listenToEngine() {
        // Autoflush makes each println reach the buffer at once, so checks of engine.toString()
        // see it without waiting.
        System.setOut(new PrintStream(engine, true));
    }

    @After
    public void restoreOut() {
        System.setOut(out);
    }

    @Test
    public void launcherStartsOnyxActivityWithTheEngine() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(OnyxActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so an activity finishing
        // itself during launch fails here.
        assertFalse(Robolectric.buildActivity(OnyxActivity.class, launch).setup().get().isFinishing());
        OnyxActivity.onRegistrationId("linked");
        // The test expects the engine to print each call with its argument, for example
        // "onRegistrationId linked".
        assertTrue(engine.toString().contains("onRegistrationId linked"));
    }

    @Test
    public void manufacturerIsOther() {
        assertEquals("OTHER", Manifacturer.getManifacturer());
    }

    @Test
    public void admMessageIsNotifiedAndBroadcastInApp() throws Exception {
        final List<Intent> inApp = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter("ON_MESSAGE");
        filter.addCategory("MSG_CATEGORY");
        // The receiver stands for the game's in-app listener, matched by the action "ON_MESSAGE"
        // plus the category "MSG_CATEGORY".
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                inApp.add(intent);
            }
        }, filter);

        adm(new Intent("com.amazon.device.messaging.intent.RECEIVE").putExtra("title", "Intrusion")
                .putExtra("message", "Node hacked").putExtra("timeStamp", "1400"));
        // Waiting on the in-app broadcast makes sure the handler finished, including the
        // notification, before the checks below.
        await(() -> inApp.size() == 1);
        Notification notification = shadowOf(notifications).getNotification(ADMMessageHandler.NOTIFICATION_ID);
        assertEquals("Intrusion", shadowOf(notification).getContentTitle());
        assertEquals("Node hacked", shadowOf(notification).getContentText());
        // Tapping the notification should open OnyxActivity with the message and timestamp, the
        // same ones broadcast in app.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OnyxActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Node hacked", open.getStringExtra("message"));
        assertEquals("1400", open.getStringExtra("timeStamp"));
        assertEquals("1400", inApp.get(0).getStringExtra("timeStamp"));
        // The in-app broadcast is expected to be limited to the app's own package.
        assertEquals(app.getPackageName(), inApp.get(0).getPackage());

        // A message with no extras should still be handled, with every missing field given as an
        // empty string rather than null.
        adm(new Intent("com.amazon.device.messaging.intent.RECEIVE"));
        await(() -> inApp.size() == 2);
        notification = shadowOf(notifications).getNotification(ADMMessageHandler.NOTIFICATION_ID);
        assertEquals("", shadowOf(notification).getContentTitle());
        assertEquals("", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("message"));
        assertEquals("", inApp.get(1).getStringExtra("message"));
    }

    @Test
    public void admRegistrationIdGoesToTheEngine() throws Exception {
        adm(new Intent("com.amazon.device.messaging.intent.REGISTRATION").putExtra("registration_id", "amzn1.adm-registration"));
        await(() -> engine.toString().contains("onRegistrationId amzn1.adm-registration"));

        // An error and an unregistration are expected only in the "WATCHDOGS" log, not passed to
        // the engine.
        adm(new Intent("com.amazon.device.messaging.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        adm(new Intent("com.amazon.device.messaging.intent.REGISTRATION").putExtra("unregistered", "amzn1.adm-registration"));
        await(() -> logged("onRegistrationError SERVICE_NOT_AVAILABLE") && logged("onUnregistered"));
        // Splitting on the text and subtracting one counts the engine calls. For example, one
        // occurrence splits into two parts, giving 1, which proves the last two intents made no
        // call.
        assertEquals(1, engine.toString().split("onRegistrationId").length - 1);
    }

    @Test
    public void gcmWithTheAppOnTopGoesToTheEngine() throws Exception {
        // A resumed OnyxActivity plus gcm's faked top task of the app's own package means the game
        // is in front.
        Robolectric.buildActivity(OnyxActivity.class).setup();
        assertEquals(Activity.RESULT_OK, gcm(app.getPackageName(), gcmMessage()));
        assertTrue(engine.toString().contains("onNotification type=2 sender=571"));
        // With the game in front the message goes only to the engine, and nothing is posted as a
        // notification.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void gcmWithAnotherAppOnTopIsNotified() throws Exception {
        // Another package on top means the message is shown as a notification instead of going to
        // the engine.
        assertEquals(Activity.RESULT_OK, gcm("com.example.other", gcmMessage()));
        Notification notification = shadowOf(notifications).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID);
        assertEquals("Blackout", shadowOf(notification).getContentTitle());
        assertEquals("City grid down", shadowOf(notification).getBigText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OnyxActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("type"));
        assertEquals("571", open.getStringExtra("sender"));
        assertFalse(engine.toString().contains("onNotification"));

        // A second message replaces the first notification under the same ID, and it carries the
        // new type and sender.
        assertEquals(Activity.RESULT_OK, gcm("com.example.other", gcmMessage().putExtra("type", "4").putExtra("sender", "78")));
        open = shadowOf(shadowOf(notifications).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID).contentIntent).getSavedIntent();
        assertEquals("4", open.getStringExtra("type"));
        assertEquals("78", open.getStringExtra("sender"));

        // Clearing first means an empty list below proves that these two message types post
        // nothing.
        notifications.cancelAll();
        assertEquals(Activity.RESULT_OK, gcm("com.example.other", gcmMessage().putExtra("message_type", "send_error")));
        assertEquals(Activity.RESULT_OK, gcm("com.example.other", gcmMessage().putExtra("message_type", "deleted_messages")));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Passing null leaves the faked task list empty, and that case is expected to be notified
        // as if another app were on top.
        assertEquals(Activity.RESULT_OK, gcm(null, gcmMessage()));
        assertEquals("Blackout", shadowOf(shadowOf(notifications).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID)).getContentTitle());
    }

    @Test
    public void inputDialogGivesBackWhatWasTyped() {
        final boolean[] dismissed = { false };
        InputDialog input = new InputDialog();
        input.init(Robolectric.buildActivity(OnyxActivity.class).setup().get(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissed[0] = true;
            }
        });
        input.setTitle("Handle");
        input.setButton("Done");
        input.show();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Handle", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText("Aiden");
        assertEquals("Done", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismiss listeners run through the main looper, so it is idled before dismissed is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);
        assertEquals("Aiden", input.getText());
    }

    @Test
    public void inputDialogModes() {
        InputDialog input = new InputDialog();
        input.init(Robolectric.buildActivity(OnyxActivity.class).setup().get(), null);
        input.show();
        EditText edit = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();

        input.setPasswordMode();
        assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
        input.setEmailMode();
        assertEquals(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, edit.getInputType() & InputType.TYPE_MASK_VARIATION);
        // With a line count of 3, text of 46 characters is expected to be cut to 42, while
        // setDefaultMode() with no argument keeps all 46.
        input.setDefaultMode(3);
        assertEquals(3, edit.getMaxLines());
        input.setText("0123456789012345678901234567890123456789012345");
        assertEquals(42, input.getText().length());
        input.setDefaultMode();
        input.setText("0123456789012345678901234567890123456789012345");
        assertEquals(46, input.getText().length());
    }

    private static boolean logged(String text) {
        // Only entries logged under the "WATCHDOGS" tag are searched.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WATCHDOGS")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private void adm(Intent intent) {
        app.sendBroadcast(intent);
        // Idling runs the broadcast receiver, which is expected to start the service read on the
        // next line.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent of the service the receiver started and runs ADMMessageHandler's
        // onCreate and onStartCommand with flags 0 and start ID 1.
        Robolectric.buildService(ADMMessageHandler.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private Intent gcmMessage() {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "2").putExtra("sender", "571")
                .putExtra("title", "Blackout").putExtra("message", "City grid down");
    }

    private int gcm(String packageOnTop, Intent intent) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        // Without a package the task list stays empty, so no app appears to be on top.
        if (packageOnTop != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(packageOnTop, packageOnTop + ".Main");
            tasks.add(task);
        }
        // The faked task list is what decides whether the app counts as being in front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        final int[] result = { 0 };
        // The final receiver captures the result code that the app's receiver leaves on the
        // ordered broadcast.
        app.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultCode();
            }
        }, null, Activity.RESULT_CANCELED, null, null);
        // The ordered broadcast runs only when the main looper is idled, so the result is read
        // after that.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }
}
