/*
 * Checks that starting the game starts RegistrationIntentService. The service, run by hand, is
 * then expected to broadcast a successful registration over LocalBroadcastManager. The expected
 * token is what GoogleCloudMessaging.register returns here: the package name, a colon, and the
 * sender id.
 */
package com.renbevo.plugins.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.renbevo.plugins.TestPlugins;
import com.superluckycasino.getrich.slots.vegas.android.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {
    @Test
    public void startRegistersForTheSenderIdAndBroadcastsTheToken() throws Exception {
        TestPlugins.startGame();
        Application app = RuntimeEnvironment.getApplication();
        // The first service started by setup must be the registration service, since nothing else
        // has run yet.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());

        final List<Intent> received = new ArrayList<>();
        // The receiver is registered before the service runs because LocalBroadcastManager keeps
        // no sticky broadcasts, so an earlier broadcast would be lost.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(RegistrationIntentService.REGISTRATION_COMPLETE));
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);
        // LocalBroadcastManager posts delivery to a main-looper handler, so the received list
        // stays empty until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertTrue(received.get(0).getBooleanExtra(RegistrationIntentService.REGISTRATION_SUCCESS, false));
        // With one sender, the token is the package name, ':' and the gcm_defaultSenderId string,
        // with no comma-joined list.
        assertEquals(app.getPackageName() + ":" + app.getString(R.string.gcm_defaultSenderId),
                received.get(0).getStringExtra(RegistrationIntentService.TOKEN));
    }
}
