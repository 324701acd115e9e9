/*
 * Registers the device with Google Cloud Messaging on the service's worker thread, using the
 * sender id from string resources. It announces the outcome through a local broadcast with action
 * REGISTRATION_COMPLETE. Listeners read the REGISTRATION_SUCCESS boolean and TOKEN string extras;
 * any exception during registration leaves success false and the token null.
 */
package com.renbevo.plugins.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.superluckycasino.getrich.slots.vegas.android.free.R;

public class RegistrationIntentService extends IntentService {
    protected static String TAG = "RegistrationIntentService: ";
    public static final String REGISTRATION_SUCCESS = "registration_success";
    public static final String REGISTRATION_COMPLETE = "Registration.registrationComplete";
    public static final String TOKEN = "token";
    private GoogleCloudMessaging gcm;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = null;
        boolean success = false;
        try {
            String senderId = getResources().getString(R.string.gcm_defaultSenderId);
            gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
            token = gcm.register(senderId);
            success = true;
        } catch (Exception e) {
        }
        Intent registrationComplete = new Intent(REGISTRATION_COMPLETE);
        registrationComplete.putExtra(REGISTRATION_SUCCESS, success);
        registrationComplete.putExtra(TOKEN, token);
        // LocalBroadcastManager delivers this only to receivers inside the app's own process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
