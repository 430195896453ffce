package com.syverio.elinuprewards;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.onesignal.OneSignal;

import io.radar.sdk.Radar;

/**
 * The Application (".App" in the manifest). It holds the values that identify this app to the
 * backend and starts Firebase (crash reports, analytics), the push (OneSignal), geofencing (Radar)
 * and Facebook (sharing) libraries.
 */
public class App extends Application {

    /**
     * Sent as the X-App-Token header with every backend request; it tells the backend which app
     * provider the request comes from.
     */
    private static final String X_APP_TOKEN = "elinup-rewards-app-token";

    /**
     * The app provider's own loyalty program, used where a request needs "this app's" program
     * (the notification settings of the contact rights screen).
     */
    private static final int LOYALTY_PROGRAM_ID = 1;

    // Placeholders: the real keys come from the OneSignal and Radar dashboards.
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    private static final String RADAR_PUBLISHABLE_KEY = "YOUR_RADAR_PUBLISHABLE_KEY";
    private static final String FIREBASE_APP_ID = "1:000000000000:android:0000000000000000";
    private static final String FIREBASE_API_KEY = "YOUR_FIREBASE_API_KEY";

    public static String getXAppToken() {
        return X_APP_TOKEN;
    }

    public static Integer getLoyaltyProgramID() {
        return LOYALTY_PROGRAM_ID;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // once per process (a test host creates the Application again for each test)
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(FIREBASE_APP_ID).setProjectId("elinup-rewards").setApiKey(FIREBASE_API_KEY).build());
        }

        // OneSignal 4.x: the context first, then the app id completes its start. Incoming pushes
        // are restyled by utils.NotificationServiceExtension, which OneSignal finds through the
        // manifest's meta-data.
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);

        // Radar gets its context from its own init provider; this only sets the key. Events reach
        // receivers.RadarCubeReceiver.
        Radar.initialize(RADAR_PUBLISHABLE_KEY);

        // Facebook (share dialog): reads the app id from the manifest's meta-data
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
