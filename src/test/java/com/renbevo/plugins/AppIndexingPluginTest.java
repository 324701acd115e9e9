/*
 * Starts the game under Robolectric and reads the plugin singleton's private client by reflection,
 * checking that starting the activity connects it and starts a fixed set of view actions, and that
 * pausing then stopping ends them all and disconnects.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.common.api.GoogleApiClient;
import com.superluckycasino.getrich.slots.vegas.android.free.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppIndexingPluginTest {
    @Test
    public void startStartsEveryActionAndStopEndsThem() throws Exception {
        ActivityController<UnityPlayerNativeActivity> game = TestPlugins.startGame();
        // Reflection because the field is private; its name here must follow any rename in
        // AppIndexingPlugin.
        Field field = AppIndexingPlugin.class.getDeclaredField("mClient");
        field.setAccessible(true);
        GoogleApiClient client = (GoogleApiClient) field.get(AppIndexingPlugin.instance());

        assertTrue(client.isConnected());
        // Pins the exact number of started actions, so any change to the set shows up here.
        assertEquals(61, client.startedActions().size());
        // The app's own page; the next check covers a titled page with a query parameter.
        assertTrue(client.startedActions().contains(Action.newAction(Action.TYPE_VIEW, "Get Rich Slots",
                Uri.parse("http://slots.example/app"), AppIndexingPlugin.APP_URI)));
        assertTrue(client.startedActions().contains(Action.newAction(Action.TYPE_VIEW, "Get Rich Slots - AChristmasCarol",
                Uri.parse("http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiQUNocmlzdG1hc0Nhcm9sIn0%3d"), AppIndexingPlugin.APP_URI)));

        // Pause then stop follows the real lifecycle order; the client is checked only after both.
        game.pause().stop();
        assertTrue(client.startedActions().isEmpty());
        assertFalse(client.isConnected());
    }
}
