/*
 * Checks IntentPlugin.showIntent on a started game. With a share target installed through
 * SharePluginTest.install, the TWITTER key sends ACTION_SEND to that component with the text and a
 * file Uri for the image; without the target, or with an unknown network key, no activity starts.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IntentPluginTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = TestPlugins.startGame().get();
    }

    @Test
    public void twitterGetsTheTextAndTheImage() throws Exception {
        SharePluginTest.install(activity, "*/*", "com.twitter.android", "com.twitter.composer.ComposerShareActivity");
        // A real temporary file, so Uri.fromFile(image) matches what the plugin builds from the
        // path.
        File image = File.createTempFile("win", ".png");
        IntentPlugin.instance().showIntent("TWITTER", "I won!", image.getPath());

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.twitter.composer.ComposerShareActivity", sent.getComponent().getClassName());
        assertEquals("I won!", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void nothingIsSentWithoutTwitterOrForAnUnknownNetwork() {
        // Before any install the lookup finds nothing; a null image path is accepted too.
        IntentPlugin.instance().showIntent("TWITTER", "I won!", null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        SharePluginTest.install(activity, "*/*", "com.twitter.android", "com.twitter.composer.ComposerShareActivity");
        // The target is installed now, so only the unknown key keeps anything from starting.
        IntentPlugin.instance().showIntent("MYSPACE", "I won!", null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
