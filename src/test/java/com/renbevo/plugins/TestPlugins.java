/*
 * Gives each test a game started as if in a new process. It resets the static plugin singletons
 * and the notifications flag by reflection, then builds UnityPlayerNativeActivity with Robolectric
 * and drives it through its lifecycle.
 */
package com.renbevo.plugins;

import com.superluckycasino.getrich.slots.vegas.android.free.UnityPlayerNativeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The plugins are process-wide singletons: a test starts the game as a fresh process by clearing them. */
public final class TestPlugins {
    private static void newProcess() throws Exception {
        for (Class<?> plugin : new Class<?>[] { LoadingDialogPlugin.class, LocalNotificationsPlugin.class,
                AppRaterPlugin.class, SharePlugin.class, IntentPlugin.class, AppIndexingPlugin.class }) {
            Field instance = plugin.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null target works because each instance field is static. getDeclaredField throws
            // if a listed class has no such field.
            instance.set(null, null);
        }
        Field enabled = LocalNotificationsPlugin.class.getDeclaredField("notificationsEnabled");
        enabled.setAccessible(true);
        // Notifications are turned back on because the flag is static and a test may have disabled
        // it, as GcmReceiverTest does.
        enabled.set(null, true);
    }

    public static ActivityController<UnityPlayerNativeActivity> startGame() throws Exception {
        newProcess();
        // setup runs create, start, postCreate, resume and visible, so the activity is fully
        // started before the test sees it.
        return Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
    }
}
