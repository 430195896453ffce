/*
 * Intercepts each OneSignal remote notification before it is shown. It copies the notification and
 * attaches an extender that restyles it with a green accent color, red title text, blue body text
 * and a 30-second auto-dismiss. The copy is handed back through event.complete, so the restyled
 * version is what gets displayed. The additional data is only logged.
 */
package com.syverio.elinuprewards.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONObject;


public class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {

    public static final String TAG = "TEST.NotificatSerExt";

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent event) {
        Log.d(TAG, "remoteNotificationReceived: ");
        OSNotification notification = event.getNotification();
        OSMutableNotification mutableNotification = notification.mutableCopy();
        // The extender applies when OneSignal builds the notification.
        mutableNotification.setExtender(builder -> {
            // Sets the notification color to Green.
            builder.setColor(Color.GREEN);
            // Title and body are each optional; a null one is skipped, so SpannableString never
            // receives null and the builder keeps its default text.
            if (notification.getTitle() != null) {
                Spannable mTitle = new SpannableString(notification.getTitle());
                // A span from 0 to the full length with flag 0 colors the whole title.
                mTitle.setSpan
                        (new ForegroundColorSpan(Color.RED),
                                0,
                                notification.getTitle().length(),
                                0);
                builder.setContentTitle(mTitle);
            }

            if (notification.getBody() != null) {
                Spannable mBody = new SpannableString(notification.getBody());
                mBody.setSpan
                        (new ForegroundColorSpan(Color.BLUE),
                                0,
                                notification.getBody().length(),
                                0);
                builder.setContentText(mBody);
            }
            // The notification is removed 30000 ms, that is 30 seconds, after it is posted.
            builder.setTimeoutAfter(30000);
            return builder;
        });


        JSONObject data = notification.getAdditionalData();
        Log.i("OneSignalExample", "Received Notification Data: " + data);

        // Completing with the mutable copy rather than the original is what makes the extender
        // take effect.
        event.complete(mutableNotification);
    }
}
