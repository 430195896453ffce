/*
 * Receives Radar SDK callbacks for location events, errors and location updates. For each event it
 * reads the geofence's external id, logging instead of failing when there is no geofence. It posts
 * a notification for every event whose type name contains EXIT. The private notify method builds
 * the notification. Without a URL it opens RegisterNewActivity; with one it opens a view intent
 * for that URL. It always posts under one fixed tag and id, so a new notice replaces the previous
 * one.
 */
package com.syverio.elinuprewards.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.activities.RegisterNewActivity;
import com.syverio.elinuprewards.utils.RadarUtils;

import io.radar.sdk.Radar;
import io.radar.sdk.RadarReceiver;
import io.radar.sdk.model.RadarEvent;
import io.radar.sdk.model.RadarUser;

import java.util.Locale;

public class RadarCubeReceiver extends RadarReceiver {

    private static final String TAG = "TEST.RadarCubeReceiver";
    private static final int NOTIFICATION_ID = 242;

    @Override
    public void onEventsReceived(Context context, RadarEvent[] events, RadarUser user) {
        for (RadarEvent event : events) {

            RadarUtils.stringForEvent(event);

            try {
                // Catching the NullPointerException keeps an event without a geofence from ending
                // the loop, so the exit check below still runs for it and for later events.
                event.getGeofence().getExternalId();
            } catch (NullPointerException e) {
                Log.e(TAG, "onEventsReceived: " + e.getMessage());
            }

            // This is a substring test on the type's name, so any type whose name contains EXIT
            // triggers the notice, not just one fixed type.
            if (event.getType().toString().contains("EXIT")) {
                // On exit, send a notification; it opens the URL if one is given
                notify(context, "Syverio", "Thanks for visiting. Don't forget to scan your receipt", null);
            }
        }
    }

    @Override
    public void onError(Context context, Radar.RadarStatus status) {
        // Errors are only logged; nothing is retried or shown to the user.
        Log.d(TAG, "onError: " + RadarUtils.stringForStatus(status));
    }

    @Override
    public void onLocationUpdated(Context context, Location location, RadarUser user) {
        String message = user.getStopped() ? "Stopped at" : "Moved to";
        message = String.format(Locale.getDefault(), "%s location (%f, %f) with accuracy %d meters", message, location.getLatitude(), location.getLongitude(), (int) location.getAccuracy());
    }

    private void notify(Context context, String title, String message, String url) {
        Intent intent;
        PendingIntent pendingIntent;
        // TextUtils.isEmpty treats null and "" alike, so both go to the app branch.
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Both branches use request code 1 with FLAG_UPDATE_CURRENT, so an equal pending
            // intent is reused and its extras are replaced. FLAG_IMMUTABLE is required when
            // targeting Android 12 or later.
            pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            // Without a URL the notice opens the app at its launcher (which goes on to the home screen).
            intent = new Intent(context, RegisterNewActivity.class);
            // With these flags, an existing RegisterNewActivity is reused and any activities above
            // it are cleared, rather than a new copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0. Creating a channel that already
        // exists has no effect, so calling this on every notice is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("RadarExample", "RadarExample", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // The channel id must match the one created above, or the notice will not show on Android
        // 8.0 and later.
        Notification notification = new NotificationCompat.Builder(context, "RadarExample")
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.notification)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .build();

        // Because the tag and the id are fixed, a second exit replaces the first notice rather
        // than adding another one.
        notificationManager.notify(TAG, NOTIFICATION_ID, notification);
    }

}
