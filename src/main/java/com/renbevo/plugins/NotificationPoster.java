/*
 * Receives the alarm broadcast set by LocalNotificationsPlugin and shows the notification. It
 * first reads the enabled flag from the same SharedPreferences file the plugin writes, defaulting
 * to true, and returns without posting when the flag is false. It copies the extras into broadcast
 * intents for NotificationReceiver: one for a tap or collect and, with its own action, one for
 * dismiss. Ids in the pokerlab range get maximum priority and both action buttons; all other ids
 * get default priority and only the tap intent.
 */
package com.renbevo.plugins;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.superluckycasino.getrich.slots.vegas.android.free.R;

public class NotificationPoster extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent receivedIntent) {

        Log.w("NotificationPoster", "Started posting the notification");

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean notificationsEnabled = settings.getBoolean(LocalNotificationsPlugin.NOTIFICATIONS_ENABLED_PREF, true);

        if(notificationsEnabled) {

            // The type extra holds the banded id, not the caller's number, so the notification is
            // posted under that id. A missing or non-numeric extra throws here.
            int notificationId = Integer.parseInt(receivedIntent.getExtras().getString("type"));
            String notificationTitle = receivedIntent.getExtras().getString("title");
            String notificationMessage = receivedIntent.getExtras().getString("message");
            String activityClass = receivedIntent.getExtras().getString("activity");
            // The caller's original type number, still as a string, passed on to
            // NotificationReceiver unchanged.
            String notificationType = receivedIntent.getExtras().getString("notification_type");
            String locCollectText = receivedIntent.getExtras().getString("locCollectText");
            String locIgnoreText = receivedIntent.getExtras().getString("locIgnoreText");

            String gameData = null;
            if (receivedIntent.hasExtra("gameData")) {
                gameData = receivedIntent.getStringExtra("gameData");
            }

            String actionName = context.getPackageName() + ".intent.localNotification";

            boolean isPokerlab = false;
            // Both bounds are exclusive, so only ids 9001 through 9149 qualify.
            if (notificationId > 9000 && notificationId < 9150) {
                isPokerlab = true;
            }

            PendingIntent pIntent;
            PendingIntent pdismissIntent;
            try {
                Intent intent = new Intent(context, NotificationReceiver.class);
                intent.setAction(actionName);
                intent.putExtra("notificationId", notificationId);
                intent.putExtra("notification_type", notificationType);

                if (isPokerlab) {
                    intent.putExtra("localNotificationAction", "collect");
                }

                if (gameData != null){
                    intent.putExtra("gameData", gameData);
                }
                // The request code is the notification id. The dismiss intent uses id + 1 and its
                // own action, so it never matches another notification's PendingIntent, and each
                // posting updates the extras of its own.
                pIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


                //----------------dismiss------------
                Intent dissmisInt = new Intent(context, NotificationReceiver.class);
                dissmisInt.setAction(actionName + ".dismiss");
                dissmisInt.putExtra("notificationId", notificationId);


                if (isPokerlab) {
                    dissmisInt.putExtra("localNotificationAction", "dissmis");
                }

                dissmisInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                pdismissIntent = PendingIntent.getBroadcast(context, notificationId + 1, dissmisInt, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


            } catch (Exception e) {
                // Any exception while building either intent ends onReceive without posting
                // anything.
                Log.w("NotificationPoster", "Class not found for activityClass = " + activityClass);
                return;
            }


            Bitmap largeIcon= BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
            int color = context.getResources().getColor(R.color.notification_icon_background);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.android_notification_icon)
                .setContentTitle(notificationTitle)
                .setLargeIcon(largeIcon)
                .setColor(color)
                .setContentText(notificationMessage)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

            //Notifications with collect and dismiss actions
            if (isPokerlab) {
                mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

                // Buttons appear in the order they are added, dismiss before collect; each one
                // fires its own PendingIntent.
                mBuilder.addAction(R.drawable.android_dismiss_icon, locIgnoreText, pdismissIntent);
                mBuilder.addAction(R.drawable.android_collect_icon, locCollectText, pIntent);
            }
            else
            {
                mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            }

            //Pending intent
            mBuilder.setAutoCancel(true);
            // The content intent is the same collect PendingIntent, so tapping the body and
            // pressing collect deliver the same broadcast, and auto-cancel removes the
            // notification on a tap.
            mBuilder.setContentIntent(pIntent);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an id that is already showing replaces that notification instead of
            // adding a second one.
            manager.notify(notificationId, mBuilder.build());

            Log.w("NotificationPoster", "Finished posting the notification with id " + notificationId);
        }
    }

}
