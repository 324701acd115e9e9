package com.renbevo.plugins;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the taps on the notifications that NotificationPoster shows: the content tap and
 * "collect" open the game's activity with the notification's data, "dissmis" only clears it.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        // A missing id gives 0. The notification is cleared before the action is read, so
        // "dissmis" and every other tap remove it.
        int notificationId = receivedIntent.getIntExtra("notificationId", 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);

        String localNotificationAction = receivedIntent.getStringExtra("localNotificationAction");
        if ("dissmis".equals(localNotificationAction)) {
            return;
        }

        try {
            // Found as GcmMessageHandler finds it: by name under the app's package.
            Intent intent = new Intent(context, Class.forName(context.getPackageName() + ".UnityPlayerNativeActivity"));
            // A receiver's context has no task, so NEW_TASK is required here. CLEAR_TOP brings a
            // running game activity forward instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("gameData", receivedIntent.getStringExtra("gameData"));
            intent.putExtra("notification_type", receivedIntent.getStringExtra("notification_type"));
            // Passed on so the game can tell a "collect" tap from the content tap.
            intent.putExtra("localNotificationAction", localNotificationAction);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            Log.w("NotificationReceiver", "Game activity not found: " + e);
        }
    }
}
