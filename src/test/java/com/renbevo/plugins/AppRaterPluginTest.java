/*
 * Drives AppRaterPlugin.show on a started game and inspects the dialog and started intents through
 * Robolectric shadows. Each show counts as a launch; the dialog appears once both the launch count
 * and the days since the first launch, kept in the "apprater" preferences, reach the thresholds.
 * After either button no further dialog appears, which the tests see as the shown-dialog count
 * staying at one.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterPluginTest {
    private static final String URL = "market://details?id=com.superluckycasino.getrich.slots.vegas.android.free";
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = TestPlugins.startGame().get();
    }

    /**
     * days and launches are the thresholds under test; the other arguments stay fixed.
     */
    private void show(int days, int launches) {
        AppRaterPlugin.instance().show("Get Rich Slots", URL, days, launches, 500, "NativeCallbacks");
    }

    /** 0: the description, 1: rate, 2: no thanks. */
    private void click(Dialog dialog, int button) {
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(button).performClick();
    }

    @Test
    public void promptsAtTheLaunchCountAndRateOpensTheUrl() {
        // Launch one is below the threshold of two; the second call reaches it.
        show(0, 2);
        assertNull(ShadowDialog.getLatestDialog());
        show(0, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate Get Rich Slots", shadowOf(dialog).getTitle());

        // Button 1 is rate: it opens the store URL as ACTION_VIEW and closes the dialog.
        click(dialog, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(URL, opened.getDataString());
        assertFalse(dialog.isShowing());

        // After a rating, a third launch shows no new dialog.
        show(0, 2);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void waitsForTheDaysAndNoThanksStopsThePrompts() {
        // The launch threshold of one is met, but no day has passed since the first launch.
        show(1, 1);
        assertNull(ShadowDialog.getLatestDialog());
        SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Moves the first launch two days back (2 × 86,400,000 ms), so the one-day threshold is
        // met on the next show.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 86400000L).commit();
        show(1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Button 2 is no thanks: it starts nothing and closes the dialog.
        click(dialog, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
        show(1, 1);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Three shows, yet the stored count is 2: the show after no thanks leaves it unchanged.
        assertEquals(2, prefs.getLong("launch_count", 0));
    }
}
