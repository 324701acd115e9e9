/*
 * Shows a one-time rating dialog once both a stored launch count and the time since the first
 * launch reach thresholds supplied by the caller. A lazily created singleton captures a context in
 * onCreate, and show() needs it, so onCreate must run first. Each show() call updates the
 * thresholds and the "apprater" preferences, then posts the dialog to the UI thread when both
 * limits are met. Either button sets the opt-out flag, and after that show() returns before
 * counting.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.superluckycasino.getrich.slots.vegas.android.free.R;
import com.unity3d.player.UnityPlayer;

// What it does:
//  + Prompt will appear once both the launch count and the days since first launch are reached
//  + Increases launch count every time show() is called
//  + If the user hits "Rate Game" it will bring them to the app URL
//
// Stores:
//  + "dontshowagain" in the "apprater" preferences
//  + Launch count and first launch date

public class AppRaterPlugin extends UnityPlugin {
    /**
     * Replaced on every show() call, and read only when the rate button is tapped.
     */
    private String APP_URL = "lol";
    /**
     * Overwritten by show(), like the launch threshold below.
     */
    private int DAYS_UNTIL_PROMPT = 1;
    private int LAUNCHES_UNTIL_PROMPT = 2;
    private int CREDITS_TO_AWARD = 500;
    protected static String TAG = "AppRater";
    private static AppRaterPlugin instance;
    private String GAME_OBJECT_NAME;
    private Context theContext;

    // Constructor
    private AppRaterPlugin() {

    }

    public static AppRaterPlugin instance() {
        if (instance == null) {
            instance = new AppRaterPlugin();
        }
        return instance;
    }

    @Override
    public void onCreate(Activity unityActivity, UnityPlayer unityPlayer) {
        super.onCreate(unityActivity, unityPlayer);

        // Sets the context through the static instance, which is the same object as this when
        // onCreate is called on the singleton.
        instance.setTheContext(this.getRootContext());
    }

    public void show(String app_name, String app_url, int days_until_prompt, int launches_until_prompt, int credits_to_award, String gameObjectName) {
        APP_URL = app_url;
        DAYS_UNTIL_PROMPT = days_until_prompt;
        LAUNCHES_UNTIL_PROMPT = launches_until_prompt;
        CREDITS_TO_AWARD = credits_to_award;
        GAME_OBJECT_NAME = gameObjectName;

        Log.i(TAG, "show " + app_name + " " + app_url + " daysUntilPrompt " + days_until_prompt + " launchesUntilPrompt " + launches_until_prompt + " creditsToAward " + credits_to_award);

        // Per-app private preferences hold the launch count, the first-launch time and the opt-out
        // flag.
        SharedPreferences prefs = theContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);

        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // The count includes the current call. With a threshold of 2, the first call stores 1 and
        // cannot prompt, while the second stores 2 and may.
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // A stored 0 means the time was never recorded, so the first call writes the current time.
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // Converts days to milliseconds with a long literal so the product stays in long
            // arithmetic. For example, 1 day is 86,400,000 ms after the first launch.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)) {
                // The dialog is built later on the UI thread, so the commit below runs before it
                // appears. A button tap then commits again with the opt-out flag set.
                showRateDialog(theContext, editor);

            }
        }

        // Persists the incremented count and any first-launch time, whether or not the dialog was
        // shown.
        editor.commit();
    }

    private void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {

        // The dialog and its views are created on the UI thread, because show() may be called from
        // another thread.
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {

                final Dialog myDialog = new Dialog(mContext);
                String title18n = unityActivity.getString(R.string.rate_game);
                String gameName = unityActivity.getString(R.string.getrich_Free_app_name);
                String rateGameDescription = unityActivity.getString(R.string.rate_game_description);
                String noThanks = unityActivity.getString(R.string.rate_game_no_thanks);
                // rate_game is used as a format pattern that receives the app name. The result
                // serves as both the dialog title and the rate button's label.
                String finalTitle = String.format(title18n, gameName);
                myDialog.setTitle(finalTitle);
                LinearLayout ll = new LinearLayout(mContext);
                ll.setOrientation(LinearLayout.VERTICAL);

                final TextView tv = new TextView(mContext);
                tv.setText(rateGameDescription);
                tv.setWidth(240);
                tv.setPadding(4, 0, 4, 10);
                ll.addView(tv);

                final Button b1 = new Button(mContext);
                b1.setText(finalTitle); //Rate Game
                b1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (editor != null) {
                            // Once this flag is set, every later show() returns before
                            // incrementing the launch count.
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        // Opens the APP_URL from the most recent show() call with an ACTION_VIEW
                        // intent.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(APP_URL)));
                        myDialog.dismiss();
                    }
                });

                ll.addView(b1);

                final Button b3 = new Button(mContext);
                b3.setText(noThanks); //No, Thanks
                b3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (editor != null) {
                            // Declining persists the same flag as rating, so neither choice ever
                            // shows the dialog again.
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        myDialog.dismiss();
                    }
                });

                ll.addView(b3);

                myDialog.setContentView(ll);
                myDialog.show();
            }
        });
    }

    /**
     * Called only from onCreate. Until then theContext is null, and show() would throw when it
     * reads preferences.
     */
    private void setTheContext(Context ctx) {
        theContext = ctx;
    }
}
