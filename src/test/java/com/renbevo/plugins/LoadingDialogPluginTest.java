/*
 * Exercises the overlay's tap-for-credits feature by clicking the tap view and reading the reward
 * text and the "tap4CreditsPrefs" preferences. Each tap adds 1,000 to the shown reward until
 * getTaps claims it and hides the tap view; the claimed amount adds to a stored total. Past a
 * limit the taps lock for eight hours, kept as a timestamp string, and a start after that time
 * shows them again. start() runs again inside tests to build a new activity on the same
 * preferences.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.superluckycasino.getrich.slots.vegas.android.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogPluginTest {
    private Activity activity;

    private void start() throws Exception {
        activity = TestPlugins.startGame().get();
    }

    private SharedPreferences taps() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tap4CreditsPrefs", Context.MODE_PRIVATE);
    }

    private String reward() {
        return ((TextView) activity.findViewById(R.id.rewardText)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void tap() {
        activity.findViewById(R.id.tap).performClick();
    }

    @Test
    public void tapsAddCreditsUntilClaimedAndTheTotalPersists() throws Exception {
        start();
        tap();
        // Each tap adds 1,000, shown with a grouping separator.
        assertEquals("1,000", reward());
        tap();
        assertEquals("2,000", reward());

        // getTaps returns the amount without formatting and hides the tap view, after which taps
        // add nothing.
        assertEquals("2000", LoadingDialogPlugin.instance().getTaps());
        assertEquals(View.INVISIBLE, visibility(R.id.tap));
        tap();
        assertEquals("2,000", reward());
        // The claimed 2,000 is what was stored.
        assertEquals(2000, taps().getInt("creditsFromTaps", 0));

        // A new activity starts the shown reward at 0 but adds to the stored total: 2,000 + 1,000
        // = 3,000.
        start();
        assertEquals("0", reward());
        tap();
        assertEquals(3000, taps().getInt("creditsFromTaps", 0));
    }

    @Test
    public void pastTheLimitTapsLockForEightHours() throws Exception {
        // Seeds a stored total high enough that the next tap locks the taps.
        taps().edit().putInt("creditsFromTaps", 10000001).commit();
        start();
        tap();
        assertEquals(View.INVISIBLE, visibility(R.id.tap));
        // The countdown is read within the same second or one later, hence either 8:00:00 or
        // 7:59:59.
        assertTrue(reward(), reward().matches("All Tapped Out: \nGet More in (7:59:59|8:00:00) hrs"));
        // Locking resets the stored total to 0.
        assertEquals(0, taps().getInt("creditsFromTaps", -1));

        start();
        assertEquals(View.INVISIBLE, visibility(R.id.tap));
        // A new start keeps the lock and shows the time left, which may have moved further by now.
        assertTrue(reward(), reward().matches("All Tapped Out: \nGet More in (7:59:\\d\\d|8:00:00) hrs"));
        tap();
        // A tap while locked stores nothing.
        assertEquals(0, taps().getInt("creditsFromTaps", -1));

        // Puts the lock time 8 hours back (8 × 3,600,000 = 28,800,000 ms), as a string, so the
        // next start finds it expired.
        taps().edit().putString("timeTapsLocked", "" + (System.currentTimeMillis() - 28800000L)).commit();
        start();
        assertEquals(View.VISIBLE, visibility(R.id.tap));
        assertEquals("0", reward());
    }

    @Test
    public void amazonDevicesHideTheTapItems() throws Exception {
        // With this manufacturer the overlay hides both tap items and taps store nothing.
        ShadowBuild.setManufacturer("Amazon");
        start();
        assertEquals(View.INVISIBLE, visibility(R.id.tap));
        assertEquals(View.INVISIBLE, visibility(R.id.rewardText));
        tap();
        assertEquals(0, taps().getInt("creditsFromTaps", 0));
    }

    @Test
    public void overlayControlsShowAndHideTheirParts() throws Exception {
        start();
        LoadingDialogPlugin plugin = LoadingDialogPlugin.instance();
        // HideImageView hides only the image, as GONE.
        plugin.HideImageView();
        assertEquals(View.GONE, visibility(R.id.imageView));
        // Brings the image back and hides help text, shadow and tap items; the tap that follows
        // stores nothing.
        plugin.ShowOnlyLoadAnim();
        assertEquals(View.VISIBLE, visibility(R.id.imageView));
        assertEquals(View.INVISIBLE, visibility(R.id.helpTextView));
        assertEquals(View.INVISIBLE, visibility(R.id.helpTextViewShadow));
        assertEquals(View.INVISIBLE, visibility(R.id.tap));
        assertEquals(View.INVISIBLE, visibility(R.id.rewardText));
        tap();
        assertEquals(0, taps().getInt("creditsFromTaps", 0));

        start();
        // Fetched again after the restart rather than reusing the earlier reference.
        plugin = LoadingDialogPlugin.instance();
        plugin.HideView();
        assertEquals(View.GONE, visibility(R.id.imageView));
        assertEquals(View.INVISIBLE, visibility(R.id.helpTextView));
        assertEquals(View.INVISIBLE, visibility(R.id.tap));
        // Takes the whole tap layout out of the view tree, so findViewById returns null.
        plugin.RemoveView();
        assertNull(activity.findViewById(R.id.tapCreditsLayout));
    }
}
