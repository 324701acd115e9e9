/*
 * Receives cloud-messaging broadcasts and hands Helpshift pushes to the Helpshift library. When
 * notifications are enabled, it forwards the same intent to GcmMessageHandler through
 * startWakefulService, so a wake lock is held until that service calls completeWakefulIntent. The
 * enabled flag is read from private shared preferences named after the package, and defaults to
 * true when never set.
 */
package com.renbevo.plugins.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.helpshift.Helpshift;
import com.renbevo.plugins.LocalNotificationsPlugin;

public class GcmReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        /* Check if push notification is from Helpshift and display it
         */
        String origin = intent.getExtras().getString("origin");
        if(origin != null && origin.equals("helpshift")) {
            Helpshift.handlePush(context, intent);
        }
        String preferenceName = context.getPackageName();
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        boolean notificationEnabled = preferences.getBoolean(LocalNotificationsPlugin.NOTIFICATIONS_ENABLED_PREF, true);
        if (notificationEnabled) {
            ComponentName comp = new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName());
            startWakefulService(context, (intent.setComponent(comp)));
            // The result code is set only when the intent was forwarded.
            setResultCode(Activity.RESULT_OK);
        }
    }
}
