// Stand-in for the Helpshift support SDK, a service that can't be had here: it logs the support
// push that it is handed.
package com.helpshift;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Helpshift {
    public static void handlePush(Context context, Intent intent) {
        Log.i("Helpshift", "Support push: " + intent.getExtras());
    }
}
