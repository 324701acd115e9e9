/*
 * Starts the game and checks the loading overlay expected on the Unity player view. The overlay is
 * found by its tag and should show a running frame animation, the visible help text, a reward
 * count of 0 and a visible tap view.
 */
package com.superluckycasino.getrich.slots.vegas.android.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.plugins.TestPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
    @Test
    public void startShowsTheLoadingOverlayOnTheUnityPlayer() throws Exception {
        UnityPlayerNativeActivity activity = TestPlugins.startGame().get();
        // Runs whatever startup posted to the main looper before the view tree is searched.
        shadowOf(Looper.getMainLooper()).idle();

        View overlay = activity.mUnityPlayer.findViewWithTag("loadingDialogView");
        assertNotNull(overlay);
        // The cast fails unless the image holds an AnimationDrawable, and the animation must
        // already be running.
        assertTrue(((AnimationDrawable) ((ImageView) overlay.findViewById(R.id.imageView)).getDrawable()).isRunning());
        TextView help = overlay.findViewById(R.id.helpTextView);
        assertEquals(activity.getString(R.string.loading_help), help.getText().toString());
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals("0", ((TextView) overlay.findViewById(R.id.rewardText)).getText().toString());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.tap).getVisibility());
    }
}
