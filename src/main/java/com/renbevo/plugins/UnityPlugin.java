package com.renbevo.plugins;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.unity3d.player.UnityPlayer;

/**
 * Base of the plugins: the game's activity calls onCreate with itself and its Unity player, then
 * forwards its lifecycle and the overlay's clicks. The hooks do nothing unless a plugin overrides
 * them.
 */
public class UnityPlugin
{
    /**
     * Subclasses may replace this with their own tag.
     */
    protected String TAG = "UnityPlugin";
    protected Activity unityActivity;
    protected UnityPlayer unityPlayer;

    /**
     * Must run before any hook or getRootContext. Until then both fields are null.
     */
    public void onCreate(Activity unityActivity, UnityPlayer unityPlayer)
    {
        this.unityActivity = unityActivity;
        this.unityPlayer = unityPlayer;
    }

    /**
     * The activity itself, so that dialogs get a window.
     */
    protected Context getRootContext()
    {
        return unityActivity;
    }

    /**
     * Each hook is empty here, so a plugin overrides only the ones it needs.
     */
    public void onStart() {}

    public void onStop() {}

    public void onPause() {}

    public void onResume() {}

    public void onDestroy() {}

    public void onClick(View v) {}
}
