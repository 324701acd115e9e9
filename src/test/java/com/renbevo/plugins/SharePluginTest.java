/*
 * Checks the share plugin under Robolectric. Each test starts the game through TestPlugins and
 * registers fake share targets with the shadow package manager. It then calls the plugin's
 * singleton and reads back either the activity it started or the clipboard contents. The first
 * test expects a chooser with one targeted intent for each accepted app, each carrying its own
 * extras. The second expects nothing to be started when no installed app is accepted.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        // startGame clears the static plugin singletons first, so plugin state left over from an
        // earlier test is not reused with this activity.
        activity = TestPlugins.startGame().get();
    }

    /** Installs an app with a share activity for the given type. */
    static void install(Activity activity, String type, String packageName, String activityName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        // The package name serves as the label, so the fake target needs no string resource.
        info.nonLocalizedLabel = packageName;
        // Registers the app in Robolectric's package manager under an ACTION_SEND intent of this
        // MIME type, so a query for share targets of that type returns it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), info);
    }

    @Test
    public void shareContentOffersOnlyTheAllowlistedAppsWithTheirOwnExtras() {
        // Five text share targets are installed. The notes app and the Docs upload activity are
        // expected to be left out, which leaves three.
        install(activity, "text/plain", "com.facebook.katana", "com.facebook.Share");
        install(activity, "text/plain", "com.example.notes", "com.example.notes.Share");
        install(activity, "text/plain", "com.google.android.gm", "com.google.android.gm.Compose");
        install(activity, "text/plain", "com.google.android.apps.docs", "com.google.android.apps.docs.UploadSharedItemActivity");
        install(activity, "text/plain", "com.whatsapp", "com.whatsapp.ContactPicker");

        SharePlugin.instance().shareContent("I won", "Big win!", "Slots", "<b>I won</b>");
        // The plugin is expected to have started a chooser rather than any one app.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Get Rich Slots", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Map<String, Intent> targets = new HashMap<>();
        // A chooser holds one intent in EXTRA_INTENT and the rest in EXTRA_INITIAL_INTENTS, so
        // both are gathered and keyed by package to check every offered target.
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        targets.put(first.getComponent().getPackageName(), first);
        for (Parcelable extra : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            targets.put(((Intent) extra).getComponent().getPackageName(), (Intent) extra);
        }

        // Three of the five targets remain: Facebook, Gmail and WhatsApp. The notes and Docs
        // packages must not be offered.
        assertEquals(3, targets.size());
        assertEquals("Big win!", targets.get("com.facebook.katana").getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("<b>I won</b>", targets.get("com.google.android.gm").getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Slots", targets.get("com.google.android.gm").getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I won\nBig win!", targets.get("com.whatsapp").getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareContentDoesNothingWithoutAnAllowlistedApp() {
        install(activity, "text/plain", "com.example.notes", "com.example.notes.Share");
        SharePlugin.instance().shareContent("I won", "Big win!", "Slots", "<b>I won</b>");
        // getNextStartedActivity gives null because no chooser was started for a lone unaccepted
        // app.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void copyToClipboardPutsTheText() {
        SharePlugin.instance().copyToClipboard("code", "GETRICH");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold the second argument; this test does not check the
        // first argument.
        assertEquals("GETRICH", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
