/*
 * Drives a GCM push through the app the way the platform would. push sends the RECEIVE broadcast
 * and drains the main looper. If the receiver started GcmMessageHandler, push runs the handler's
 * onHandleIntent directly, because Robolectric only records started services and never runs them.
 * The tests then read the NotificationManager shadow to see what was shown, where it leads, and
 * whether the wake lock was released.
 */
package com.renbevo.plugins.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renbevo.plugins.LocalNotificationsPlugin;
import com.renbevo.plugins.TestPlugins;
import com.superluckycasino.getrich.slots.vegas.android.free.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GcmReceiverTest {
    private Application app;

    @Before
    public void start() throws Exception {
        TestPlugins.startGame();
        app = RuntimeEnvironment.getApplication();
        // Starting the game already starts the registration service. Clearing the list makes
        // getNextStartedService return only what the receiver hands on.
        shadowOf(app).clearStartedServices();
    }

    /** Delivers a push as GCM does and runs the handler on what the receiver hands on. */
    private List<Notification> push(String origin, String title) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("origin", origin).putExtra("title", title)
                .putExtra("message", "Free coins!").putExtra("gameData", "{\"coins\":100}");
        // Sent as an ordered broadcast, as GCM sends it. Idling the main looper is what actually
        // delivers it to the receiver.
        app.sendOrderedBroadcast(push, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent handed = shadowOf(app).getNextStartedService();
        // Null when the receiver handed nothing on. In that case only the notifications already
        // shown are returned.
        if (handed != null) {
            assertEquals(GcmMessageHandler.class.getName(), handed.getComponent().getClassName());
            // create only builds the service, so onHandleIntent is called by hand with the same
            // intent the receiver started.
            Robolectric.buildIntentService(GcmMessageHandler.class, handed).create().get().onHandleIntent(handed);
        }
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dataPushShowsANotificationThatOpensTheGame() {
        List<Notification> shown = push(null, "Daily bonus");
        assertEquals(1, shown.size());
        assertEquals("Daily bonus", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Free coins!", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(UnityPlayerNativeActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("{\"coins\":100}", opens.getStringExtra("gameData"));
        // The handler is expected to complete the wakeful intent, which releases the lock the
        // receiver took when it started the service.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void untitledPushTakesTheGameNameAndHelpshiftPushesGoToHelpshift() {
        // With no title, the notification is expected to fall back to the game's name, "Get Rich
        // Slots".
        assertEquals("Get Rich Slots", push(null, null).get(0).extras.getString(Notification.EXTRA_TITLE));
        // push returns every notification shown so far. A count of 1 is the untitled push's
        // notification: the support push is expected to add none and to reach Helpshift, which
        // writes one log line.
        assertEquals(1, push("helpshift", "Reply from support").size());
        assertEquals(1, ShadowLog.getLogsForTag("Helpshift").size());
    }

    @Test
    public void nothingIsHandedOnWhileNotificationsAreDisabled() {
        LocalNotificationsPlugin.instance().disableNotifications();
        // With notifications disabled, the handler is expected to receive nothing, so no
        // notification is shown.
        assertTrue(push(null, "Daily bonus").isEmpty());
    }
}
