/*
 * Follows the path from LocalNotificationsPlugin.postNotification through an AlarmManager alarm to
 * NotificationPoster and NotificationReceiver, reading alarms, saved intents and notifications
 * through Robolectric shadows. Helpers post one fixed notification, copy the alarm's intent with a
 * chosen notification id in its "type" extra, and broadcast it. Ids 4001 and 4002 come out plain
 * and 9001 to 9003 with two buttons; a disabled plugin posts nothing. The content tap and collect
 * open UnityPlayerNativeActivity with the game data and clear only their own notification; the
 * other button only clears it.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.superluckycasino.getrich.slots.vegas.android.free.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsPluginTest {
    private Application app;
    private LocalNotificationsPlugin plugin;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void start() throws Exception {
        TestPlugins.startGame();
        app = RuntimeEnvironment.getApplication();
        plugin = LocalNotificationsPlugin.instance();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * After the type: title, text, delay in seconds, repeat flag, interval in seconds, game data,
     * then the collect label and the dismiss label.
     */
    private ShadowAlarmManager.ScheduledAlarm post(String type, String repeat, String interval) {
        plugin.postNotification(type, "Bonus", "Come back", "60", repeat, interval, "{\"bonus\":5}", "Collect", "Ignore");
        return shadowOf(alarms).peekNextScheduledAlarm();
    }

    /** What the alarm delivers, under the notification id given. */
    private Intent alarmIntent(ShadowAlarmManager.ScheduledAlarm alarm, String id) {
        // A copy, so each firing can carry its own id without touching the alarm's intent.
        return new Intent(shadowOf(alarm.operation).getSavedIntent()).putExtra("type", id);
    }

    private Notification fire(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so it is idled before the notification is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was posted under that id.
        return shadowOf(notifications).getNotification(Integer.parseInt(intent.getStringExtra("type")));
    }

    @Test
    public void postNotificationSchedulesAlarmsAndCancelRemovesTheBand() throws Exception {
        long now = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = post("5", "false", "0");
        // 60 seconds from now, with 5 s of slack for the time spent posting.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 5000);
        assertEquals(0, alarm.getIntervalMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationPoster.class.getName(), intent.getComponent().getClassName());
        int id = Integer.parseInt(intent.getStringExtra("type"));
        // The scheduled id falls in 4000 to 4149.
        assertTrue(id >= 4000 && id < 4150);
        assertEquals("5", intent.getStringExtra("notification_type"));
        assertEquals("{\"bonus\":5}", intent.getStringExtra("gameData"));

        plugin.cancelNotification("5", "Bonus", "Come back", "1");
        // In both cases the pending alarm is gone after cancelNotification, whichever last
        // argument is given.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        post("8", "false", "0");
        plugin.cancelNotification("8", "Bonus", "Come back", "0");
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        // An interval of 3600 seconds repeats every 3,600,000 ms.
        assertEquals(3600000, post("6", "true", "3600").getIntervalMs());
    }

    @Test
    public void alarmShowsTheNotificationWhileEnabled() {
        ShadowAlarmManager.ScheduledAlarm alarm = post("5", "false", "0");
        // Id 4001 gives a notification with no actions.
        Notification plain = fire(alarmIntent(alarm, "4001"));
        assertEquals("Bonus", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", plain.extras.getString(Notification.EXTRA_TEXT));
        assertNull(plain.actions);

        // The same intent under 9001 gets two actions, the dismiss label first.
        Notification withButtons = fire(alarmIntent(alarm, "9001"));
        assertEquals(2, withButtons.actions.length);
        assertEquals("Ignore", withButtons.actions[0].title);
        assertEquals("Collect", withButtons.actions[1].title);

        plugin.disableNotifications();
        // While disabled the alarm posts nothing; re-enabling lets the same id through.
        assertNull(fire(alarmIntent(alarm, "4002")));
        plugin.enableNotifications();
        assertEquals("Bonus", fire(alarmIntent(alarm, "4002")).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void tapAndCollectOpenTheGameAndDismissOnlyClears() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = post("1", "false", "0");
        // The content tap clears 4001 and opens the game with the posted game data and type.
        fire(alarmIntent(alarm, "4001")).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerNativeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"bonus\":5}", opened.getStringExtra("gameData"));
        assertEquals("1", opened.getStringExtra("notification_type"));
        assertNull(shadowOf(notifications).getNotification(4001));

        // 9001 is posted only to show that collect on 9002 clears just its own notification.
        fire(alarmIntent(alarm, "9001"));
        fire(alarmIntent(alarm, "9002")).actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals("collect", opened.getStringExtra("localNotificationAction"));
        assertEquals("{\"bonus\":5}", opened.getStringExtra("gameData"));
        assertNull(shadowOf(notifications).getNotification(9002));
        assertNotNull(shadowOf(notifications).getNotification(9001));

        // actions[0] is the dismiss button: it clears 9003 and starts no activity.
        fire(alarmIntent(alarm, "9003")).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(notifications).getNotification(9003));
    }
}
