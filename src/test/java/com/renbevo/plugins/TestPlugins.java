package com.renbevo.plugins;

import java.lang.reflect.Field;

/** The plugins are process-wide singletons: a test starts from a fresh process by clearing them. */
public final class TestPlugins {
    public static void newProcess() throws Exception {
        for (Class<?> plugin : new Class<?>[] { LoadingDialogPlugin.class, LocalNotificationsPlugin.class,
                AppRaterPlugin.class, SharePlugin.class, IntentPlugin.class, AppIndexingPlugin.class }) {
            Field instance = plugin.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field enabled = LocalNotificationsPlugin.class.getDeclaredField("notificationsEnabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }
}
