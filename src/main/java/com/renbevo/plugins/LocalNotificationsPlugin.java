/*
 * Schedules and cancels local notifications through AlarmManager for Unity, which passes every
 * argument as a string. postNotification turns the caller's type number into a broadcast id with
 * processType. It packs the texts into an Intent for NotificationPoster and sets an exact, plain
 * or repeating RTC_WAKEUP alarm. Cancelling must rebuild a PendingIntent that matches the posted
 * one, so for banded types it sweeps every id the random choice could have picked. The enabled
 * flag is kept in a static field and in SharedPreferences, where NotificationPoster reads it when
 * an alarm fires. onCreate must run first, because it supplies the Context every other method
 * uses.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotificationsPlugin extends UnityPlugin {

    /**
     * Created lazily by instance(), and onCreate writes the context through this field, so
     * instance() must have been called before onCreate runs.
     */
    private static LocalNotificationsPlugin instance;
    private Context theContext;
    protected static String TAG = "GB: LocalNotifications";

    // CONSTANTS/////////////////////
    public static String NOTIFICATIONS_ENABLED_PREF="NOTIFICATIONS_ENABLED_PREF";

    // LOCAL STATE/////////////////////
    private static boolean notificationsEnabled = true;
    public static int singleInstancedMax = 9003;

    /**
     * Fetched on the first post and then reused; the cancel paths look the service up again
     * instead of using this field.
     */
    private AlarmManager alarmManager;

    /**
     * Creates the plugin on the first call and returns that same object on every later call.
     */
    public static LocalNotificationsPlugin instance() {
        if (instance == null) {
            instance = new LocalNotificationsPlugin();
        }
        return instance;
    }

    private LocalNotificationsPlugin(){
    }

    @Override
    public void onCreate(Activity activity, UnityPlayer player) {
        super.onCreate(activity, player);
        instance.setTheContext(this.getRootContext());
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * seconds, the id and interval go through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException before any alarm is set. withInterval counts as true only for "true"
     * in any case. When notifications are disabled the call does nothing.
     */
    public void postNotification(String notificationIdString, String title, String message, String seconds, String withInterval, String interval, String gameData, String locCollectText, String locIgnoreText) {

        if (notificationsEnabled) {
            Log.i(TAG, "before anything else");
            if (alarmManager == null) {
                alarmManager = (AlarmManager) this.theContext.getSystemService(Context.ALARM_SERVICE);
            }

            Calendar calendar = Calendar.getInstance();
            int offsetSeconds = Integer.parseInt(seconds);
            int notificationId = Integer.parseInt(notificationIdString);
            boolean repeatNotif = Boolean.parseBoolean(withInterval);
            // Seconds to milliseconds in int arithmetic, e.g. "3600" gives 3,600,000; intervals
            // above 2,147,483 seconds overflow.
            int millis = Integer.parseInt(interval) * 1000;

            // The caller's number travels to the receiver as notification_type. The id used for
            // the PendingIntent and the notification is replaced by a random one from that type's
            // band, e.g. type 5 becomes 4000..4149, and unbanded types become 0.
            int notificationType = notificationId;
            notificationId = processType(notificationId);
            calendar.add(Calendar.SECOND, offsetSeconds);

            Intent intent = new Intent(this.theContext, NotificationPoster.class);
            intent.putExtra("type", "" + notificationId);
            intent.putExtra("notification_type", "" + notificationType);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("activity", unityActivity.getClass().getName());
            intent.putExtra("locCollectText", locCollectText);
            intent.putExtra("locIgnoreText", locIgnoreText);
            if(gameData != null) {
                intent.putExtra("gameData", gameData);
            }

            // The action and the request code both carry the id, so each banded id gets its own
            // PendingIntent. FLAG_UPDATE_CURRENT plus the same PendingIntent make a repost with an
            // equal id replace both the extras and the alarm.
            intent.setAction("actionName" + notificationId);

            PendingIntent pIntent = PendingIntent.getBroadcast(unityActivity.getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (repeatNotif) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), millis, pIntent);
            }
            else {
                // setExact exists from API 19; on older releases set already fires at the exact
                // time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
                }
                else{
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
                }
            }
        }
    }

    /**
     * Picks a random id in a 150-wide band: Math.random()*150 truncates to 0..149 and is added to
     * the base, so 0.5 gives 75 and type 1 yields 9075. Only types 1, 2, 5, 6, 8 and 10 have
     * bands; every other type returns 0, which cancelNotification uses to tell the two kinds
     * apart.
     */
    private int processType(int type){
        int returnParam = 0;

        switch (type){
            case 5:
                returnParam = (int)((Math.random()*150))+4000;
                break;

            case 6:
                returnParam = (int)((Math.random()*150))+3000;
                break;

            case 8:
                returnParam = (int)((Math.random()*150))+5000;
                break;

            case 1:
                returnParam = (int)((Math.random()*150))+9000;
                break;

            case 10:
                returnParam = (int)((Math.random()*150))+10000;
                break;

            case 2:
                returnParam = (int)((Math.random()*150))+8000;
                break;
        }
        return returnParam;
    }

    /**
     * id and repeats are parsed as ints, so non-numeric input throws NumberFormatException.
     */
    public void cancelNotification(String id, String title, String message, String repeats) {
        int type = Integer.parseInt(id);
        int isRepeatable = Integer.parseInt(repeats);
        // A type with a band, or any positive "repeats" value, cancels the whole band for this
        // type, since the id chosen at post time is not known here.
        if (isRepeatable > 0 || processType(type) != 0){
            this.cancelMultiple(type);

        }
        else{
            // Only types without a band get here, and they always map to 0.
            type = processType(type);

            Intent intent = new Intent(this.theContext, NotificationPoster.class); // build the same notification to cancel it

            intent.putExtra("type", "" + type);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("activity", unityActivity.getClass().getName());

            intent.setAction("actionName" + type);
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, and then nothing
            // is cancelled. Matching compares action, component and request code, not extras.
            PendingIntent displayIntent = PendingIntent.getBroadcast(this.theContext, type, intent, PendingIntent.FLAG_NO_CREATE);
            if (displayIntent != null) {
                AlarmManager alarmManager = (AlarmManager) this.theContext.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(displayIntent);
                displayIntent.cancel();
            }
        }
    }

    /**
     * Upper bounds are exclusive, so each sweep covers base through base+150, which includes every
     * offset 0..149 that processType can pick. Ids not listed cancel nothing.
     */
    public void cancelMultiple(int id){
        switch (id) {
            case 6:
                this.cancelIntervalNotifications(3000,3151);
                break;

            case 1:
                this.cancelIntervalNotifications(9000,9151);
                break;

            case 10:
                this.cancelIntervalNotifications(10000,10151);
                break;

            case 2:
                this.cancelIntervalNotifications(8000,8151);
                break;

            case 5:
                this.cancelIntervalNotifications(4000,4151);
                break;

            case 8:
                this.cancelIntervalNotifications(5000,5151);
                break;
        }
    }

    /**
     * Alarms already set are not cancelled; they still fire, and NotificationPoster then skips
     * posting because it reads the stored false. commit writes synchronously.
     */
    public void disableNotifications(){
        notificationsEnabled = false;

        Log.i(TAG, "Disabling all notifications");

        SharedPreferences settings = this.theContext.getSharedPreferences(this.theContext.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(NOTIFICATIONS_ENABLED_PREF, false);
        editor.commit();

        Log.i(TAG, "Finished disabling all notifications");
    }

    /**
     * Builds one PendingIntent per id with the same component, action and request code used at
     * post time, then cancels its alarm. AlarmManager.cancel does nothing for ids that have no
     * alarm.
     */
    private void cancelIntervalNotifications(int firstId, int lastId){
        for(int i = firstId; i < lastId; i++){
            Intent intentstop = new Intent(this.theContext, NotificationPoster.class);
            intentstop.setAction("actionName" + i);
            PendingIntent senderstop = PendingIntent.getBroadcast(unityActivity.getApplicationContext(), i, intentstop, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManagerstop = (AlarmManager) this.theContext.getSystemService(Context.ALARM_SERVICE);
            alarmManagerstop.cancel(senderstop);
        }
    }

    public void enableNotifications(){
        notificationsEnabled = true;

        SharedPreferences settings = theContext.getSharedPreferences(theContext.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(NOTIFICATIONS_ENABLED_PREF, true);
        editor.commit();

        Log.i(TAG, "Enabling all notifications");
    }

    private void setTheContext(Context ctx){
        this.theContext = ctx;
    }

}
