/*
 * Turns incoming cloud-messaging intents into system notifications. onHandleIntent runs on the
 * IntentService worker thread and checks that the intent is a regular data message. It passes the
 * extras to onMessageReceived, then releases the wake lock that GcmReceiver took when it started
 * this service. onMessageReceived skips pushes whose origin is helpshift. Otherwise it builds a
 * notification that opens the app's Unity activity, with any gameData attached as an extra.
 */
package com.renbevo.plugins.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.superluckycasino.getrich.slots.vegas.android.free.R;

public class GcmMessageHandler extends IntentService {
    protected static String TAG = "EV: GcmMessageHandler";

    public GcmMessageHandler() {
        super(GcmMessageHandler.TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        Log.i(TAG, "Message received GcmMessageHandler");
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        // Other message types, such as deletion or send-error notices, are ignored but still reach
        // the wake lock release below.
        if (messageType.equals(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE)) {
            onMessageReceived(extras);
        }
        // Pairs with startWakefulService in GcmReceiver; without this call the wake lock acquired
        // there stays held.
        GcmReceiver.completeWakefulIntent(intent);
    }

    private void onMessageReceived(Bundle extras) {
        /* Check if push notification is from Helpshift, do not display it
         */
        String origin = extras.getString("origin");
        // A missing origin counts as a displayable push.
        if (origin == null || !origin.equals("helpshift")) {
            String title = extras.getString("title", null);
            String message = extras.getString("message", null);
            String gameData = extras.getString("gameData", null);
            // Random id in 4000..4449, e.g. Math.random() of 0.5 gives 4225. It serves as both the
            // notification id and the PendingIntent request code, so separate notifications
            // usually keep separate intents.
            int notificationId = 4000 + (int) (Math.random() * 450.0);

            String packageName = this.getPackageName();
            if (title == null) {
                title = this.getResources().getString(R.string.game_name);
            }

            try {
                // The activity class is looked up by name under the app package. If it is absent,
                // ClassNotFoundException lands in the catch below and no notification is shown.
                Intent intent = new Intent(this, Class.forName(packageName + ".UnityPlayerNativeActivity"));
                if (gameData != null) {
                    intent.putExtra("gameData", gameData);
                }
                // CLEAR_TOP closes the activities stacked above an existing instance of this
                // activity in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
                PendingIntent pintent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
                Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon);
                int color = this.getResources().getColor(R.color.notification_icon_background);
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


                NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.android_notification_icon)
                        .setLargeIcon(icon)
                        .setColor(color)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(notificationSound)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

                if (title != null)
                    notifyBuilder.setContentTitle(title);

                notifyBuilder.setContentIntent(pintent);

                NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notificationId, notifyBuilder.build());
            } catch (Exception exception) {
                Log.w(TAG, "Exception found " + exception.toString() + " :: " + exception.getStackTrace());
            }
        }
    }
}
