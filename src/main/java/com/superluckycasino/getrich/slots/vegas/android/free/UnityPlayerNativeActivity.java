/*
 * Hosts the Unity player as the activity's whole content, builds a fixed array of plugin
 * singletons in onCreate, and fans every lifecycle callback and overlay click out to them in array
 * order. Start and resume reach the plugins after the framework's own call, while pause, stop and
 * destroy reach them before it, so plugins still see a running activity while they wind down.
 * onCreate also starts RegistrationIntentService.
 */
package com.superluckycasino.getrich.slots.vegas.android.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renbevo.plugins.AppIndexingPlugin;
import com.renbevo.plugins.AppRaterPlugin;
import com.renbevo.plugins.IntentPlugin;
import com.renbevo.plugins.LoadingDialogPlugin;
import com.renbevo.plugins.LocalNotificationsPlugin;
import com.renbevo.plugins.SharePlugin;
import com.renbevo.plugins.UnityPlugin;
import com.renbevo.plugins.gcm.RegistrationIntentService;
import com.unity3d.player.UnityPlayer;

/**
 * The game's activity: shows the Unity player, creates the plugins on it, forwards the lifecycle
 * and the overlay's clicks to them, and starts the push registration.
 */
public class UnityPlayerNativeActivity extends Activity
{
    /**
     * Made before the plugins so that each one receives this same player in its onCreate.
     */
    protected UnityPlayer mUnityPlayer;
    private UnityPlugin[] plugins;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        // The player becomes the whole window; views that plugins add go on top of it.
        setContentView(mUnityPlayer);

        // Every later callback walks this same array, so its order is the order in which the
        // plugins see each event.
        plugins = new UnityPlugin[] { LoadingDialogPlugin.instance(), LocalNotificationsPlugin.instance(),
                AppRaterPlugin.instance(), SharePlugin.instance(), IntentPlugin.instance(), AppIndexingPlugin.instance() };
        for (UnityPlugin plugin : plugins)
            plugin.onCreate(this, mUnityPlayer);

        // Started on each onCreate, so a recreated activity starts the service again.
        startService(new Intent(this, RegistrationIntentService.class));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        for (UnityPlugin plugin : plugins)
            plugin.onStart();
    }

    @Override
    protected void onStop()
    {
        // Plugins stop before super.onStop, while the activity is still formally started.
        for (UnityPlugin plugin : plugins)
            plugin.onStop();
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        for (UnityPlugin plugin : plugins)
            plugin.onPause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        for (UnityPlugin plugin : plugins)
            plugin.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Plugins are torn down before the activity, so they can still reach it during onDestroy.
        for (UnityPlugin plugin : plugins)
            plugin.onDestroy();
        super.onDestroy();
    }

    /** The overlay's tap button names this in android:onClick. */
    public void onClick(View v)
    {
        // Each plugin gets every click on the same view; the activity does no filtering by id.
        for (UnityPlugin plugin : plugins)
            plugin.onClick(v);
    }
}
