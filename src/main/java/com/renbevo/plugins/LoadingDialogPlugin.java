/*
 * Shows a native loading overlay over the Unity player, with an animated image, help text and a
 * tap-for-credits button, and tracks the credits earned by tapping. onCreate inflates and attaches
 * the overlay and restores the stored credit total and lock time from shared preferences. It then
 * positions the tap layout and shows either the running count or a lock countdown. Each tap goes
 * from onClick to addCredits, which adds a fixed amount until the stored total passes the limit,
 * then locks tapping for eight hours by storing the current time. getTaps hands the session total
 * to the game and stops further credits.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prime31.InAppBilling.R;
import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;
import java.util.Calendar;

public class LoadingDialogPlugin extends UnityPlugin
{
    private static LoadingDialogPlugin instance;

    private ImageView imageView;
    AnimationDrawable animacion;
    private TextView helpTextView, helpTextViewShadow, rewardTextView;
    private Button tapButton;
    private String currentText;
    private String gameObjectName = "NativeCallbacks";
    /**
     * Session total shown in the reward text and returned by getTaps; it starts at 0 each run and
     * is never written to preferences, unlike creditsFromTaps.
     */
    private int userTaps = 0;
    private DecimalFormat commaFormat;
    /**
     * Running total stored under NUM_OF_TAPS_KEY and compared against limitOfCredits to decide
     * when tapping locks; the stored value is reset to 0 when the lock starts.
     */
    private int creditsFromTaps = 0;
    /**
     * Lock start time in milliseconds, set by isLocked and used by onCreate to compute the
     * remaining countdown.
     */
    private long millis = 0;

    /**
     * hidden is set once the overlay is removed and claimed once getTaps runs; either one makes
     * addCredits do nothing.
     */
    private boolean hidden = false;
    private boolean claimed = false;
    private boolean tapLocked = false;
    private int credits = 1000; // on taps
    private int limitOfCredits = 10000000;
    private SharedPreferences sharedpreferences;
    public final String TAPS_PREFERENCES = "tap4CreditsPrefs";
    public final String NUM_OF_TAPS_KEY = "creditsFromTaps";
    public final String TIME_TAPS_LOCKED = "timeTapsLocked";
    private boolean hideForThisGame = false;
    private boolean hideLoadingAnimation = false;
    private int tapButtonAlign = 1; // 0 - left, 1 - right
    private int tapPaddingSide = 0; // padding Right or Left depending on aligment
    private int tapPaddingButton = 0; // padding Bottom
    private LoadingDialogPlugin()
    {
        TAG = "LoadingDialog";
    }
	
	/**
	 * Lazily creates the single shared instance; the private constructor leaves this as the only
	 * way to get one.
	 */
	public static LoadingDialogPlugin instance()
	{
		if ( instance == null )
			instance = new LoadingDialogPlugin();
		return instance;
	}
	
	@Override
	public void onCreate(Activity unityActivity, UnityPlayer unityPlayer)
	{
        Log.i("LoadingDialogPlugin", "onCreate()...");


        super.onCreate(unityActivity, unityPlayer);
        commaFormat = new DecimalFormat("#,##0");
        // Preferences must be loaded before isLocked, which reads them and also sets millis for
        // the countdown computed further down.
        sharedpreferences = getRootContext().getSharedPreferences(TAPS_PREFERENCES, Context.MODE_PRIVATE);
        creditsFromTaps = sharedpreferences.getInt(NUM_OF_TAPS_KEY, 0);
        tapLocked = isLocked();

        final LayoutInflater inflater = unityActivity.getLayoutInflater();
        final View loadingDialogView = inflater.inflate(R.layout.activity_main, null);

        final UnityPlayer uPlayer = unityPlayer;
        loadingDialogView.setTag("loadingDialogView");
        // The overlay is attached on the activity's UI thread because view changes must happen
        // there.
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uPlayer.addView(loadingDialogView);
            }
        });

        imageView = (ImageView) unityActivity.findViewById(com.superluckycasino.getrich.slots.vegas.android.free.R.id.imageView);
        if(!hideLoadingAnimation) {
            animacion = (AnimationDrawable) imageView.getDrawable();
            // Starting the animation from a posted runnable defers it to the image view's message
            // queue instead of running it inside onCreate.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    animacion.start();
                }
            });
        }else{
            HideImageView();
        }

        helpTextView = (TextView) unityActivity.findViewById(com.superluckycasino.getrich.slots.vegas.android.free.R.id.helpTextView);
        helpTextView.setMovementMethod(LinkMovementMethod.getInstance());
        helpTextViewShadow = (TextView) unityActivity.findViewById(com.superluckycasino.getrich.slots.vegas.android.free.R.id.helpTextViewShadow);
        rewardTextView = (TextView) unityActivity.findViewById(com.superluckycasino.getrich.slots.vegas.android.free.R.id.rewardText);

        //--------- TAP LAYOUT -------
    RelativeLayout tapLayout = (RelativeLayout) unityActivity.findViewById(com.superluckycasino.getrich.slots.vegas.android.free.R.id.tapCreditsLayout);
        final float scale = unityActivity.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: for example, 10 dp at density 2.0 gives (int)(20 +
        // 0.5) = 20 px; with the default values of 0 both paddings are 0.
        int padding_sides_in_px = (int) (tapPaddingSide * scale + 0.5f);
        int padding_button_in_px = (int) (tapPaddingButton * scale + 0.5f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The side padding goes only on the margin of the aligned edge: align 0 uses the left
        // margin, and any other value uses the right margin.
        int _marginLeft = tapButtonAlign == 0 ? padding_sides_in_px:0;
        int _marginRight = tapButtonAlign == 0 ? 0:padding_sides_in_px;

        layoutParams.setMargins(_marginLeft, 0, _marginRight, padding_button_in_px);

        if(tapButtonAlign == 0)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        else
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    tapLayout.setLayoutParams(layoutParams);

    tapButton = (Button) unityActivity.findViewById(com.superluckycasino.getrich.slots.vegas.android.free.R.id.tap);
        tapButton.bringToFront();

        if (tapLocked){
            unityActivity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    if(tapButton != null)
                        tapButton.setVisibility(View.INVISIBLE);
                }
            });

            final DecimalFormat df = new DecimalFormat("00");
            // 28,800,000 ms is 8 hours; the remaining time counts from the stored lock time, so a
            // lock set 2 hours ago shows 6:00:00.
            long millis8hrs = 28800000L;
            long unlockTime = millis + millis8hrs;
            long now = Calendar.getInstance().getTimeInMillis();
            long timeLeft = unlockTime - now;


            // Minutes and seconds are taken modulo 60 and padded to two digits by df, while hours
            // are not wrapped.
            long seconds = timeLeft / 1000 % 60;
            long minutes = timeLeft / (60 * 1000) % 60;
            long hours = timeLeft / (60 * 60 * 1000);

            setRewardText("All Tapped Out: \nGet More in " + hours + ":" + df.format(minutes) + ":" + df.format(seconds) + " hrs");
        }
        else
            setRewardText(userTaps + "");


        if(shouldHide()){
            try {
                HideTapItemView();
            } catch (Exception e) {
                Log.i("LoadingDialogPlugin", e.toString());
            }
        }
        Log.i("LoadingDialogPlugin", "...onCreate()");

	}

    private boolean shouldHide() {
      // Amazon devices always hide the tap items; other devices follow hideForThisGame, which is
      // false unless changed.
      if(Build.MANUFACTURER.equals("Amazon")){
          return true;
      }else{
          return hideForThisGame;
      }
    }

    public void RemoveView(){
        Log.i("LoadingDialogPlugin", "RemoveView()...");

        // The hidden check makes removal happen only once; the view is found by the tag set in
        // onCreate.
        if(!hidden){
            final View loadingDialogPlugin = unityPlayer.getView().findViewWithTag("loadingDialogView");
            unityActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unityPlayer.removeView(loadingDialogPlugin);
                }
            });
            hidden = true;
            Log.i("LoadingDialogPlugin", "...RemoveView()");
        }
    }
    public void HideTapItemView(){
        Log.i("LoadingDialogPlugin", "HideTapItemView()...");
        // Setting tapLocked here makes onClick ignore the button from now on.
        tapLocked = true;
        unityActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                rewardTextView.setVisibility(View.INVISIBLE);
                if(tapButton != null)
                    tapButton.setVisibility(View.INVISIBLE);
            }
        });
        Log.i("LoadingDialogPlugin", "...HideTapItemView()");
    }

    public void HideImageView(){
        Log.i("LoadingDialogPlugin", "HideImageView()...");
        unityActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                if(imageView != null)
                    imageView.setVisibility(View.GONE);
            }
        });
        Log.i("LoadingDialogPlugin", "...HideImageView()");
    }
    public void ShowImageView(){
        Log.i("LoadingDialogPlugin", "ShowImageView()...");
        unityActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Log.i("LoadingDialogPlugin",imageView.toString() );
                if(imageView != null)
                    imageView.setVisibility(View.VISIBLE);
                Log.i("LoadingDialogPlugin", imageView.toString() );
            }
        });
        Log.i("LoadingDialogPlugin", "...ShowImageView()");
    }

    public void HideHelpView(){
        Log.i("LoadingDialogPlugin", "HideHelpView()...");
        unityActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                helpTextView.setVisibility(View.INVISIBLE);
                helpTextViewShadow.setVisibility(View.INVISIBLE);
            }
        });
        Log.i("LoadingDialogPlugin", "...HideHelpView()");
    }
    /**
     * Each helper posts its own UI-thread change, so the three hides apply in call order.
     */
    public void HideView(){
        Log.i("LoadingDialogPlugin", ">>>HideView()");
        HideTapItemView();
        HideHelpView();
        HideImageView();
        Log.i("LoadingDialogPlugin", "<<<HideView()");
    }

    public void ShowOnlyLoadAnim(){
        Log.i("LoadingDialogPlugin", "ShowOnlyLoadAnim()...");
        HideTapItemView();
        HideHelpView();
        ShowImageView();
        Log.i("LoadingDialogPlugin", "...ShowOnlyLoadAnim()");
    }

    /**
     * Setting claimed stops addCredits from adding more, so the returned string is the final
     * session total, for example "3000" after three taps.
     */
    public String getTaps() {
        claimed = true;
        unityActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                if(tapButton != null)
                    tapButton.setVisibility(View.INVISIBLE);
            }
        });
        return userTaps +"";
    }


    /**
     * Does nothing once the overlay is removed or the taps are claimed.
     */
    public void addCredits(){
        if(!hidden && !claimed){
            SharedPreferences.Editor editor = sharedpreferences.edit();
            // The limit is checked before adding. With 1000 per tap and a 10,000,000 limit, the
            // stored total reaches 10,001,000 on tap 10,001, and the next tap locks instead of
            // adding.
            if(creditsFromTaps > limitOfCredits){
                Log.i("LoadingDialogPlugin", "addCredits() !!!!LIMIT!!!!");

                unityActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if(tapButton != null)
                            tapButton.setVisibility(View.INVISIBLE);
                    }
                });

                editor.putInt(NUM_OF_TAPS_KEY, 0);
                // Storing the lock time lets isLocked find the lock on the next start, and
                // tapLocked stops further clicks now; commit writes synchronously.
                editor.putString(TIME_TAPS_LOCKED, Calendar.getInstance().getTimeInMillis() + "");
                editor.commit();
                tapLocked = true;
                final DecimalFormat df = new DecimalFormat("00");
                long millis8hrs = 28800000L;
                // unlockTime is computed from the current time, so timeLeft here is exactly 8
                // hours and the text always reads 8:00:00.
                long unlockTime = Calendar.getInstance().getTimeInMillis() + millis8hrs;
                long now = Calendar.getInstance().getTimeInMillis();
                long timeLeft = unlockTime - now;


                long seconds = timeLeft / 1000 % 60;
                long minutes = timeLeft / (60 * 1000) % 60;
                long hours = timeLeft / (60 * 60 * 1000);

                setRewardText("All Tapped Out: \nGet More in " + hours + ":" + df.format(minutes)+":"+df.format(seconds)+" hrs");
            }else{
            // The session count and the stored total both grow by credits per tap; for example,
            // after two taps userTaps is 2000 and is shown as "2,000".
            userTaps += credits;
                saveTapCredits(editor);
                String formattedTaps = commaFormat.format(userTaps);
                setRewardText(formattedTaps+"");
            }
        }
    }

    /**
     * apply writes the new total in the background, unlike the commit used when the lock starts.
     */
    private void saveTapCredits(SharedPreferences.Editor editor) {
        if(editor != null) {
            creditsFromTaps += credits;
            editor.putInt(NUM_OF_TAPS_KEY, creditsFromTaps);
            editor.apply();
        }
    }


    /**
     * Returns true only when a lock time is stored and fewer than 28,800 seconds (8 hours) have
     * passed since it, and in that case also copies the time into millis. A lock older than that
     * returns false but stays stored.
     */
    public boolean isLocked() {
        String millisString = sharedpreferences.getString(TIME_TAPS_LOCKED, null);

        if(millisString != null){
            Calendar c = Calendar.getInstance();
            long now = c.getTimeInMillis();
            long millisInTime = Long.parseLong(millisString);
            long timeLeft = now - millisInTime;
            long time8HoursOfSeconds = 28800;
            long timeLeftOnSeconds = timeLeft / 1000;

            //Less than 8 hours
            if(timeLeftOnSeconds < time8HoursOfSeconds){
                millis = Long.parseLong(millisString);
                return true;
            }
        }
        return false;
    }
    /**
     * The text goes through the currentText field, so the runnable shows the value that is current
     * when it runs; after two quick calls, both runnables show the later text.
     */
    private void setRewardText(String str){
        currentText = str;
        unityActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                rewardTextView.setText(currentText);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the tap button is handled, and only while tapping is not locked.
        switch (v.getId()){
            case com.superluckycasino.getrich.slots.vegas.android.free.R.id.tap:
                if(!tapLocked)
                    addCredits();
            break;
        }
    }
}
