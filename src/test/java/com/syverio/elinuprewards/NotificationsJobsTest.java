/*
 * Exercises the notifications screens and two system entry points under Robolectric. The list
 * tests sign in and open NotificationsActivity. They give its RecyclerView a fixed size so paging
 * is triggered, and compare rows with the backend's notification tables. Errors are produced by
 * not signing in, by emptying the table, or by pointing elinup.base_url at a closed port. The push
 * test builds OneSignal's notification objects by reflection, hands them to the handler registered
 * in OneSignal and reads what the NotificationManager shadow recorded; the geofence test
 * broadcasts a Radar result to the one receiver resolved for its action.
 */
package com.syverio.elinuprewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.Location;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationController;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;
import com.syverio.elinuprewards.activities.NotificationsActivity;
import com.syverio.elinuprewards.activities.RegisterNewActivity;
import com.syverio.elinuprewards.dialogFragments.NotificationImageDialFragment;
import com.syverio.elinuprewards.fragments.NotificationDetailsFragment;
import com.syverio.elinuprewards.receivers.RadarCubeReceiver;
import com.syverio.elinuprewards.utils.NotificationServiceExtension;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;

/** J32 notifications list/open/details/image, J33 push restyling, J34 geofence exit notice. */
public class NotificationsJobsTest extends BackendTest {

    private Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    private Activity openNotifications(Intent extras) {
        // A null argument gives a blank Intent; the class is set either way, setup runs the
        // lifecycle to resume, and idling runs posted work.
        Intent intent = extras != null ? extras : new Intent();
        intent.setClass(context(), NotificationsActivity.class);
        Activity activity = Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(Activity a) {
        // Measures and lays out on each call, so rows added since the last call get holders before
        // rowText reads them.
        RecyclerView rv = a.findViewById(R.id.rv_user_notifications);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String rowText(RecyclerView rv, int pos, int id) {
        // Fails with a NullPointerException if the position has no bound holder.
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    private static String snackbarText(Activity a) {
        TextView t = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Null while no snackbar is in the window.
        return t == null ? null : t.getText().toString();
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // Reads a private field by reflection; a null owner reads a static field.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void listPagesRefreshesAndOpensDetailsWithLinkAndImage() throws Exception {
        signIn("6944000001");
        // All seeded notifications, the count the list must reach after paging.
        int total = backend.state.table("notifications").size();
        Activity activity = openNotifications(null);
        RecyclerView rv = activity.findViewById(R.id.rv_user_notifications);
        // The first page holds 5 rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        // the first page fills the screen, the list asks for the next page at its end
        list(activity);
        waitFor(() -> rv.getAdapter().getItemCount() == total);
        list(activity);
        // Newest first, the fifth row (index 4) is notification 3.
        int pos = 4; // newest first: welcome, 6, 5, 4, 3
        assertEquals("Elinup Bakery is open", rowText(rv, pos, R.id.tv_title));
        assertEquals("15-01-2025", rowText(rv, pos, R.id.tv_date));

        // The tap records a read row for notification 3 and this user, then starts the details
        // screen.
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The first users row is taken as the signed-in user.
        JsonObject user = backend.state.table("users").get(0);
        boolean read = false;
        for (JsonObject r : backend.state.table("notification_reads")) {
            read |= r.get("notification_id").getAsInt() == 3 && r.get("user_id").getAsInt() == user.get("user_id").getAsInt();
        }
        assertTrue("read in the stand-in", read);
        Intent details = shadowOf(activity).getNextStartedActivity();
        // The started component is NotificationDetailsFragment, built below with buildActivity;
        // link and image_url come from notification 3.
        assertEquals(NotificationDetailsFragment.class.getName(), details.getComponent().getClassName());
        assertEquals("https://www.elinup.example/bakery", details.getStringExtra("link"));
        assertTrue(details.getStringExtra("image_url").endsWith("files/notification_3.png"));

        // pull to refresh reloads page 1, with what the server has now
        backend.state.table("notifications").add(com.google.gson.JsonParser.parseString("{\"notification_id\":99,"
                + "\"title\":\"Flash sale\",\"body\":\"Today only.\",\"created_at\":\"2999-01-01 00:00:00\"}").getAsJsonObject());
        // Notification 99 is dated far in the future so it sorts first; onRefresh is called
        // through the private mListener field, and the count going back to 5 shows page 1 replaced
        // the list.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_notify);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        list(activity);
        assertEquals("Flash sale", rowText(rv, 0, R.id.tv_title));

        // the details screen: its extras, the link in the browser, the image in its dialog
        NotificationDetailsFragment screen = Robolectric.buildActivity(NotificationDetailsFragment.class, details).setup().get();
        // Title and text come from the Intent extras captured earlier.
        assertEquals("Elinup Bakery is open", ((TextView) screen.findViewById(R.id.tv_notification_title)).getText().toString());
        assertEquals("Our new bakery in Pangrati is open from 07:00.", ((TextView) screen.findViewById(R.id.tv_text)).getText().toString());
        View link = screen.findViewById(R.id.btn_link);
        assertEquals(View.VISIBLE, link.getVisibility());
        // The link opens as ACTION_VIEW with the link as its data.
        link.performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.elinup.example/bakery", browser.getDataString());
        // Tapping the image shows the dialog fragment under its TAG; the image loads
        // asynchronously, hence the wait on its drawable.
        screen.findViewById(R.id.iv_notification_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(NotificationImageDialFragment.TAG);
        assertTrue(dialog.getDialog().isShowing());
        ImageView image = dialog.getDialog().findViewById(R.id.iv_notification);
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void errorsAndEmptyList() throws Exception {
        // no login: the server's message in a snackbar
        Activity noLogin = openNotifications(null);
        // Without a sign-in the server's message is shown in the snackbar.
        waitFor(() -> snackbarText(noLogin) != null);
        assertEquals("Unauthenticated.", snackbarText(noLogin));

        signIn("6944000002");
        // An empty table shows the no-result view and keeps the network-failure view hidden.
        backend.state.table("notifications").clear();
        Activity empty = openNotifications(null);
        waitFor(() -> empty.findViewById(R.id.rl_no_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.rl_network_failure).getVisibility());

        int closed;
        // Port 0 picks a free port; the socket closes at the end of the try, so nothing listens
        // there and connections are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Screens opened afterwards use this base URL, so the network-failure view and
        // network_error snackbar are expected.
        System.setProperty("elinup.base_url", "http://127.0.0.1:" + closed + "/v1/");
        Activity offline = openNotifications(null);
        waitFor(() -> offline.findViewById(R.id.rl_network_failure).getVisibility() == View.VISIBLE);
        assertEquals(offline.getString(R.string.network_error), snackbarText(offline));
    }

    /** Hands a push payload to the registered extension as OneSignal 4.8.12's NotificationWorker does. */
    private void receivePush(JSONObject payload, int androidId) throws Exception {
        // The constructors are not public, hence getDeclaredConstructor and setAccessible.
        Constructor<OSNotification> n = OSNotification.class.getDeclaredConstructor(List.class, JSONObject.class, int.class);
        Constructor<OSNotificationController> c = OSNotificationController.class.getDeclaredConstructor(Context.class,
                OSNotification.class, JSONObject.class, boolean.class, boolean.class, Long.class);
        Constructor<OSNotificationReceivedEvent> e = OSNotificationReceivedEvent.class.getDeclaredConstructor(
                OSNotificationController.class, OSNotification.class);
        n.setAccessible(true);
        c.setAccessible(true);
        e.setAccessible(true);
        // androidId becomes the Android notification id, read back below through
        // getNotification(102).
        OSNotification notification = n.newInstance(null, payload, androidId);
        // The timestamp is passed in seconds.
        OSNotificationController controller = c.newInstance(context(), notification, payload, false, true,
                System.currentTimeMillis() / 1000L);
        // The handler is read from a static field of OneSignal and must be the app's
        // NotificationServiceExtension.
        Object handler = field(null, OneSignal.class, "remoteNotificationReceivedHandler");
        assertTrue("registered through the manifest", handler instanceof NotificationServiceExtension);
        ((OneSignal.OSRemoteNotificationReceivedHandler) handler).remoteNotificationReceived(context(),
                e.newInstance(controller, notification));
    }

    private static JSONObject payload(String id, String title, String body) throws Exception {
        // "custom" holds the id under "i" and extra data with a link under "a", stored as a JSON
        // string; title and alert carry the shown text.
        JSONObject p = new JSONObject().put("custom", new JSONObject().put("i", id)
                .put("a", new JSONObject().put("link", "https://www.elinup.example/")).toString())
                .put("google.sent_time", System.currentTimeMillis()).put("google.ttl", 259200);
        return p.put("title", title).put("alert", body);
    }

    private static int spanColor(CharSequence text) {
        // Takes the colour of the first ForegroundColorSpan; the text must be Spanned.
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        return spans[0].getForegroundColor();
    }

    @Test
    public void pushIsRestyledByTheExtension() throws Exception {
        ShadowNotificationManager shown = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
        // The extension colours the title red and the text blue, sets the accent colour and a
        // 30000 ms (30 s) timeout.
        receivePush(payload("0b4f8a5e-1c2d-4e5f-8a9b-000000000001", "Double points", "Collect double points."), 101);
        waitFor(() -> shown.size() == 1);
        Notification n = shown.getAllNotifications().get(0);
        CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        assertEquals("Double points", title.toString());
        assertEquals(Color.RED, spanColor(title));
        assertEquals("Collect double points.", text.toString());
        assertEquals(Color.BLUE, spanColor(text));
        assertEquals(0xFF00FF00, n.color);
        assertEquals(30000, n.getTimeoutAfter());

        JSONObject untitled = payload("0b4f8a5e-1c2d-4e5f-8a9b-000000000002", "", "Your gift expires today.");
        // With no title key, the body is still shown and coloured blue.
        untitled.remove("title");
        receivePush(untitled, 102);
        waitFor(() -> shown.size() == 2);
        CharSequence body = shown.getNotification(102).extras.getCharSequence(Notification.EXTRA_TEXT);
        assertEquals("Your gift expires today.", body.toString());
        assertEquals(Color.BLUE, spanColor(body));
    }

    /** Delivers a Radar result as Radar 2.1.11's ApiClient does: to the app's receivers for its action. */
    private void radarBroadcast(String eventType) throws Exception {
        // A response with one event of the given type on a geofence, plus the Radar user.
        JSONObject response = new JSONObject()
                .put("events", new org.json.JSONArray().put(new JSONObject().put("_id", "e1").put("type", eventType)
                        .put("createdAt", "2025-03-01T10:00:00.000Z").put("actualCreatedAt", "2025-03-01T10:00:00.000Z")
                        .put("geofence", new JSONObject().put("_id", "g1").put("description", "Elinup Bakery")
                                .put("tag", "store").put("externalId", "3"))))
                .put("user", new JSONObject().put("_id", "u1").put("userId", "1").put("stopped", false));
        Location location = new Location("radar");
        location.setLatitude(37.97);
        location.setLongitude(23.74);
        Intent intent = new Intent("io.radar.sdk.RECEIVED").putExtra("response", response.toString()).putExtra("location", location);
        // Exactly one receiver must be registered for the action; the result is sent to it
        // explicitly by component.
        List<ResolveInfo> receivers = context().getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        for (ResolveInfo r : receivers) {
            context().sendBroadcast(new Intent(intent).setComponent(new ComponentName(r.activityInfo.packageName, r.activityInfo.name)));
        }
        // Idling delivers the broadcast before the caller checks notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void geofenceExitPostsTheScanReceiptNotice() throws Exception {
        ShadowNotificationManager shown = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
        // Entering a geofence posts nothing; only the exit posts a notice, under tag
        // "TEST.RadarCubeReceiver" and id 242.
        radarBroadcast("user.entered_geofence");
        assertEquals(0, shown.size());
        radarBroadcast("user.exited_geofence");
        Notification n = shown.getNotification("TEST.RadarCubeReceiver", 242);
        assertNotNull(n);
        assertEquals("Syverio", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Thanks for visiting. Don't forget to scan your receipt", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("RadarExample", n.getChannelId());
        PendingIntent open = n.contentIntent;
        // The content intent is an immutable activity PendingIntent; sending it starts
        // RegisterNewActivity.
        assertTrue(shadowOf(open).isActivity());
        assertTrue(shadowOf(open).isImmutable());
        open.send();
        Intent started = shadowOf((android.app.Application) context()).getNextStartedActivity();
        assertEquals(RegisterNewActivity.class.getName(), started.getComponent().getClassName());
        // The receiver resolved for the action is RadarCubeReceiver.
        assertEquals(RadarCubeReceiver.class.getName(), context().getPackageManager()
                .queryBroadcastReceivers(new Intent("io.radar.sdk.RECEIVED"), 0).get(0).activityInfo.name);
    }
}
