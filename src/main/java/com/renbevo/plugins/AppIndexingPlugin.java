/*
 * Registers the app's main screen and a fixed list of per-machine pages with the Google Play
 * services App Indexing API while the Unity activity is started. A single lazily created instance
 * builds a GoogleApiClient in onCreate. onStart connects it and starts a view action for the main
 * page, then one action for each entry of the two parallel title and web-URL arrays. onStop ends
 * equal actions in the same order and only then disconnects. onCreate must run before onStart or
 * onStop, because both use the client it creates.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.unity3d.player.UnityPlayer;

/**
 * Overrides the UnityPlugin lifecycle hooks and sets the inherited TAG field in the constructor.
 */
public class AppIndexingPlugin extends UnityPlugin {
    /**
     * Shared plugin object. It is created on the first call to instance() and never cleared in
     * this class.
     */
    private static AppIndexingPlugin instance;

    /**
     * App deep link passed to every action, the main one and each machine's, so all actions differ
     * only in title and web URL.
     */
    static final Uri APP_URI = Uri.parse("android-app://com.superluckycasino.getrich.slots.vegas.android.free/superlucky/slots.example");
    /**
     * Web URL of the main action. onStop must rebuild its end action from the same title and URLs
     * that onStart used to start it.
     */
    static final Uri WEB_URL = Uri.parse("http://slots.example/app");

    /**
     * Null until onCreate builds it, so onStart or onStop called before onCreate would throw a
     * NullPointerException.
     */
    private GoogleApiClient mClient;

    /**
     * Title of the main action. Both onStart and onStop read it, so changing it between those
     * calls would end a different action than the one started.
     */
    private String title = "Get Rich Slots";
    /**
     * Titles of the per-machine actions, where index i pairs with machineWebUrls[i]. Both loops
     * run to this array's length, so machineWebUrls needs at least as many entries or indexing it
     * throws ArrayIndexOutOfBoundsException. To add a machine, append to both arrays at the same
     * position.
     */
    private String[] machineTitles = {"Get Rich Slots - OdinsEpic", "Get Rich Slots - TreasureTemple", "Get Rich Slots - HanselAndGretel",
            "Get Rich Slots - TheLovers", "Get Rich Slots - GoddessOfSpring", "Get Rich Slots - AmericaTheBeautiful", "Get Rich Slots - PlanetaryPrizes",
            "Get Rich Slots - Beethoven", "Get Rich Slots - BigTop", "Get Rich Slots - TheWashingtons", "Get Rich Slots - AngelOfMusic",
            "Get Rich Slots - Tempest", "Get Rich Slots - BastetsGames", "Get Rich Slots - DarkDeadly", "Get Rich Slots - Macbeth",
            "Get Rich Slots - ReelInked", "Get Rich Slots - Hunchback", "Get Rich Slots - FastAndWild", "Get Rich Slots - TurningTides",
            "Get Rich Slots - Bubbles", "Get Rich Slots - SnowWhite", "Get Rich Slots - SlotsCars", "Get Rich Slots - MysteriesOfDuat",
            "Get Rich Slots - SeasonsRiches", "Get Rich Slots - GiftsOfTheGods", "Get Rich Slots - SafariSpins", "Get Rich Slots - FriendlyFoxes",
            "Get Rich Slots - AsYouLikeIt", "Get Rich Slots - AbrahamLincoln", "Get Rich Slots - SteamshipSagas", "Get Rich Slots - PharaohsRevenge",
            "Get Rich Slots - PreciousArtifacts", "Get Rich Slots - Starstruck", "Get Rich Slots - FruitSlots", "Get Rich Slots - Pinocchio",
            "Get Rich Slots - ForestFloorRiches", "Get Rich Slots - MonstersFury", "Get Rich Slots - EyeOfRa", "Get Rich Slots - SultansStory",
            "Get Rich Slots - DantesInferno", "Get Rich Slots - Frankenstein", "Get Rich Slots - FirstClass", "Get Rich Slots - GardenSecrets",
            "Get Rich Slots - WildFlowers", "Get Rich Slots - HammeroftheGods", "Get Rich Slots - BoyWizard", "Get Rich Slots - LordOfMagic",
            "Get Rich Slots - HotCash", "Get Rich Slots - AmericanTreasures", "Get Rich Slots - LittleRedRidingHood", "Get Rich Slots - RioNights",
            "Get Rich Slots - LoveOnTheLam", "Get Rich Slots - LadyGodiva", "Get Rich Slots - HeavensCeiling", "Get Rich Slots - TreasureSpins",
            "Get Rich Slots - DiaMuertos", "Get Rich Slots - PrairiePassion", "Get Rich Slots - HollywoodGlamour", "Get Rich Slots - KittyGlitz", "Get Rich Slots - AChristmasCarol"
    };

    /**
     * Web URLs of the machine pages, aligned by index with machineTitles. Each string is handed to
     * Uri.parse exactly as written, with no further encoding.
     */
    private String[] machineWebUrls = {"http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiT2RpbnNFcGljIn0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiVHJlYXN1cmVUZW1wbGUifQ%3d%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiSGFuc2VsQW5kR3JldGVsIn0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiVGhlTG92ZXJzIn0%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiR29kZGVzc09mU3ByaW5nIn0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiQW1lcmljYVRoZUJlYXV0aWZ1bCJ9", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiUGxhbmV0YXJ5UHJpemVzIn0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiQmVldGhvdmVuIn0%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiQmlnVG9wIn0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiVGhlV2FzaGluZ3RvbnMifQ%3d%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiQW5nZWxPZk11c2ljIn0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiVGVtcGVzdCJ9", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiQmFzdGV0c0dhbWVzIn0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiRGFya0RlYWRseSJ9", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiTWFjYmV0aCJ9",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiUmVlbElua2VkIn0%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiSHVuY2hiYWNrIn0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiRmFzdEFuZFdpbGQifQ%3d%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiVHVybmluZ1RpZGVzIn0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiQnViYmxlcyJ9", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiU25vd1doaXRlIn0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiU2xvdHNDYXJzIn0%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiTXlzdGVyaWVzT2ZEdWF0In0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiU2Vhc29uc1JpY2hlcyJ9", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiR2lmdHNPZlRoZUdvZHMifQ%3d%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiU2FmYXJpU3BpbnMifQ%3d%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiRnJpZW5kbHlGb3hlcyJ9",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiQXNZb3VMaWtlSXQifQ%3d%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiQWJyYWhhbUxpbmNvbG4ifQ%3d%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiU3RlYW1zaGlwU2FnYXMifQ%3d%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiUGhhcmFvaHNSZXZlbmdlIn0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiUHJlY2lvdXNBcnRpZmFjdHMifQ%3d%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiU3RhcnN0cnVjayJ9",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiRnJ1aXRTbG90cyJ9", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiUGlub2NjaGlvIn0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiRm9yZXN0Rmxvb3JSaWNoZXMifQ%3d%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiTW9uc3RlcnNGdXJ5In0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiRXllT2ZSYSJ9", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiU3VsdGFuc1N0b3J5In0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiRGFudGVzSW5mZXJubyJ9", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiRnJhbmtlbnN0ZWluIn0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiRmlyc3RDbGFzcyJ9", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiR2FyZGVuU2VjcmV0cyJ9",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiV2lsZEZsb3dlcnMifQ%3d%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiSGFtbWVyb2Z0aGVHb2RzIn0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiQm95V2l6YXJkIn0%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiTG9yZE9mTWFnaWMifQ%3d%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiSG90Q2FzaCJ9", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiQW1lcmljYW5UcmVhc3VyZXMifQ%3d%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiTGl0dGxlUmVkUmlkaW5nSG9vZCJ9", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiUmlvTmlnaHRzIn0%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiTG92ZU9uVGhlTGFtIn0%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiTGFkeUdvZGl2YSJ9",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiSGVhdmVuc0NlaWxpbmcifQ%3d%3d", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiVHJlYXN1cmVTcGlucyJ9",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiRGlhTXVlcnRvcyJ9", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiUHJhaXJpZVBhc3Npb24ifQ%3d%3d",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiSG9sbHl3b29kR2xhbW91ciJ9", "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiS2l0dHlHbGl0eiJ9",
            "http://slots.example/?g=eyJ2Ijo1LCJleHBpcmVzIjosInNjZW5lIjoiQUNocmlzdG1hc0Nhcm9sIn0%3d"
    };

    /**
     * Private so that callers can only get the object through instance().
     */
    private AppIndexingPlugin() {
        TAG = "AppIndexingPlugin";
    }

    /**
     * Returns the same object on every call after the first, which is the one that creates it.
     */
    public static AppIndexingPlugin instance() {
        if (instance == null) {
            instance = new AppIndexingPlugin();
        }
        return instance;
    }

    @Override
    public void onCreate(Activity unityActivity, UnityPlayer unityPlayer) {
        super.onCreate(unityActivity, unityPlayer);

        // Builds the client on the application context with only the App Indexing API added. It is
        // not connected until onStart.
        mClient = new GoogleApiClient.Builder(unityActivity.getApplicationContext()).addApi(AppIndex.APP_INDEX_API).build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // connect() is asynchronous, and the start calls below are issued right away without
        // waiting for the connection to finish.
        mClient.connect();

        // App Index
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,                               // Action type
                title,          // Action title
                WEB_URL,       // Action and web page URLs
                APP_URI                                     // App-indexing deeplink
        );
        // Starts the main view action before any per-machine action.
        AppIndex.AppIndexApi.start(mClient, viewAction);

        // Builds one action per machine. For example, i = 0 pairs the first title with the first
        // web URL, so n titles give n + 1 start calls counting the main one.
        for (int i = 0; i < machineTitles.length; i++) {
            Action machineViewAction = Action.newAction(
                    Action.TYPE_VIEW,
                    machineTitles[i],
                    Uri.parse(machineWebUrls[i]),
                    APP_URI
            );
            // Each start call uses a newly built action, because no action objects are kept for
            // onStop to reuse.
            AppIndex.AppIndexApi.start(mClient, machineViewAction);
        }
    }

    /**
     * Mirrors onStart by rebuilding actions equal to the ones started there and ending each of
     * them.
     */
    @Override
    public void onStop() {
        // App Index
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,               // Action type
                title,          // Action title
                WEB_URL,       // Action and web page URLs
                APP_URI                    // App-indexing deeplink
        );
        // Ends the main action first, the same order in which onStart started it.
        AppIndex.AppIndexApi.end(mClient, viewAction);

        // Iterates the same arrays and indices as onStart, so each end call matches one earlier
        // start call.
        for (int i = 0; i < machineTitles.length; i++) {
            Action machineViewAction = Action.newAction(
                    Action.TYPE_VIEW,
                    machineTitles[i],
                    Uri.parse(machineWebUrls[i]),
                    APP_URI
            );
            // Passes the same client that was connected in onStart.
            AppIndex.AppIndexApi.end(mClient, machineViewAction);
        }

        // Disconnects only after every end call has been issued, since those calls go through this
        // client.
        mClient.disconnect();

        // The base onStop runs last, while onStart runs the base onStart first.
        super.onStop();
    }
}
