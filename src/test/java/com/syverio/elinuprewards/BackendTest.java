package com.syverio.elinuprewards;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Starts a fresh backend stand-in for each test and points the app's base URL setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        // a snackbar left showing by an earlier test, whose screen is gone, would hold back this test's snackbars
        forgetSnackbars();
        // With a spoken-feedback service on, snackbars come and go without animations, so one makes way for the
        // next at once instead of after animation frames that the paused test looper doesn't run by itself.
        AccessibilityServiceInfo spoken = new AccessibilityServiceInfo();
        spoken.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        shadowOf((AccessibilityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabledAccessibilityServiceList(Collections.singletonList(spoken));
        backend = BackendStandIn.start();
        System.setProperty("elinup.base_url", backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds: Retrofit answers come from OkHttp's threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
        // answers already on their way (the stand-in changes its state before it answers) reach the screen too
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Material's SnackbarManager is one per process and shows a snackbar only after the one before it has gone;
     * a fresh manager shows the next one at once.
     */
    public static void forgetSnackbars() throws ReflectiveOperationException {
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Lays the list out on a phone-sized screen and returns the row at the position. */
    public static RecyclerView.ViewHolder holderAt(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.scrollToPosition(pos);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos);
    }

    /** The texts of every snackbar on the screen. */
    public static List<String> snackbars(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Posts JSON to the stand-in as the app does and returns the answer's body. */
    protected JsonObject post(String path, String json, String token) throws Exception {
        Request.Builder b = new Request.Builder().url(backend.baseUrl() + path)
                .header("X-App-Token", App.getXAppToken())
                .post(RequestBody.create(json, MediaType.get("application/json")));
        if (token != null) b.header("Authorization", "Bearer " + token);
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Registers a user on the stand-in and stores the login where the app's screens read it. */
    protected String signIn(String mobile) throws Exception {
        post("mob/users/register/init", "{\"mobile\":\"" + mobile + "\",\"country_code\":\"30\",\"accepted_terms\":true}", null);
        String code = backend.state.lastSmsCode("+30" + mobile);
        post("mob/users/mobile/verification", "{\"mobile\":\"" + mobile + "\",\"country_code\":\"30\",\"code\":\"" + code + "\"}", null);
        JsonObject data = post("mob/users/register/complete", "{\"mobile\":\"" + mobile + "\",\"country_code\":\"30\","
                + "\"first_name\":\"Maria\",\"last_name\":\"Test\",\"email\":\"m" + mobile + "@example.com\","
                + "\"password\":\"secret1\",\"password_confirmation\":\"secret1\"}", null).getAsJsonObject("data");
        String token = data.get("token").getAsString();
        ApplicationProvider.getApplicationContext().getSharedPreferences("com.elin", Context.MODE_PRIVATE).edit()
                .putString("login_token", token)
                .putString("user_id", data.getAsJsonObject("user").get("user_id").getAsString())
                .putString("x_device_id", data.get("device_id").getAsString())
                .putString("user_pass", "secret1")
                .apply();
        return token;
    }
}
