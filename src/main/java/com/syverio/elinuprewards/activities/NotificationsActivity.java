/*
 * Hosts the notifications list fragment and reacts to its callbacks. When the list reports a
 * tapped item, it shows a progress overlay and requests that single notification by its user
 * notification id. On success it opens the details screen with the tapped item's own fields.
 * onCreate reads the bearer token, device id and locale from the "com.elin" preferences, and adds
 * the list only on a fresh start. Back finishes the screen with a slide animation while the list
 * is visible, and showSnackBar lets fragments post messages on the layout root.
 */
package com.syverio.elinuprewards.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.fragments.NotificationDetailsFragment;
import com.syverio.elinuprewards.fragments.NotificationsListFragment;
import com.syverio.elinuprewards.interfaces.SnackBarNotificationsActIF;
import com.syverio.elinuprewards.models.new_models.NotificationItem;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.SnackbarUtil;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsActivity extends AppCompatActivity implements NotificationsListFragment.NotificationListInterface, SnackBarNotificationsActIF {

    public static final String TAG = "TEST.NotificationsAct";
    private String accessTB;
    private String xDeviceID;
    private String locale;
    /**
     * A layout used as a progress overlay: openNotificationLink shows it, and both request
     * callbacks hide it.
     */
    private RelativeLayout circleProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        SharedPreferences sharedPreferences = getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        // The stored login token with a "Bearer " prefix, sent as the auth header of the
        // single-notification request.
        accessTB = "Bearer " + sharedPreferences.getString("login_token", "");
        xDeviceID = sharedPreferences.getString("x_device_id", "");
        locale = Locale.getDefault().getLanguage();
        circleProgressBar = findViewById(R.id.progress_bar);

        Bundle extras = getIntent().getExtras();
        String title = "";
        String image_url = "";
        String text = "";
        String link = "";
        String date = "";
        String actionType = null;

        if (extras != null) {
            title = extras.getString("title", "");
            image_url = extras.getString("image_url", "");
            text = extras.getString("text", "");
            link = extras.getString("link", "");
            date = extras.getString("date", "");
            actionType = extras.getString("actionType", null);
        }

        // A recreated activity keeps its restored list.
        if (savedInstanceState == null) {
            openNotificationsListFrag();
        }
    }

    /**
     * Adds the list under the tag "notifications_list_fragment" and records a back-stack entry of
     * the same name; onBackPressed looks the fragment up by that tag.
     */
    private void openNotificationsListFrag() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frag_notifications_container, NotificationsListFragment.newInstance(), "notifications_list_fragment")
                .addToBackStack("notifications_list_fragment").commit();
    }

    /**
     * Passes the item's fields as string extras in an explicit Intent to
     * NotificationDetailsFragment; the only shown caller passes an empty action type.
     */
    private void openNotificationsDetailFrag(String link, String imageUrl, String title, String bodyText, String date, String action_type) {
        Intent intent = new Intent(getApplicationContext(), NotificationDetailsFragment.class);
        intent.putExtra("link", link);
        intent.putExtra("image_url", imageUrl);
        intent.putExtra("title", title);
        intent.putExtra("text", bodyText);
        intent.putExtra("date", date);
        intent.putExtra("action_type", action_type);
        startActivity(intent);
    }


    private void openMessageLink(String link) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Starts the viewer only if some installed activity can handle the URI, which avoids
        // ActivityNotFoundException.
        if (browserIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(browserIntent);
        }
    }


    /**
     * The request serves as a gate only: its JSON body is not read, and success just decides
     * whether the details open.
     */
    private void updateOnNotificationClicked(int id, NotificationItem notificationItem) {
        NewApiGET getApi = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        String locale = Locale.getDefault().getLanguage();
        Call<JsonObject> call = getApi.getSingleNotification(App.getXAppToken(), accessTB, xDeviceID, "application/json", locale, String.valueOf(id));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                circleProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    Log.d(TAG, "updateOnNotificationClicked, onResponse: success");
                    // The details come from the tapped NotificationItem, not from the response.
                    openNotificationsDetailFrag(notificationItem.getLink(), notificationItem.getImage(), notificationItem.getTitle(), notificationItem.getBody(), notificationItem.getCreated_at(), "");
                } else {
                    Log.e(TAG, "updateOnNotificationClicked, onResponse: unsuccessful");
                    // Error details go only to the log and Crashlytics; the user sees the overlay
                    // disappear and nothing opens.
                    try {
                        JSONObject errorObj = new JSONObject(response.errorBody().string());
                        String error_message = errorObj.getString("message");
                        Log.e(TAG, "getNewNotifications, onResponse: unsuccessful: message " + error_message);
                        FirebaseCrashlytics.getInstance().log("getNewNotifications, onResponse: unsuccessful: " + error_message);
                    } catch (JSONException e) {
                        Log.e(TAG, "getNewNotifications, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getNewNotifications, onResponse: unsuccessful: JSONExc");
                    } catch (IOException e) {
                        Log.e(TAG, "getNewNotifications, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getNewNotifications, onResponse: unsuccessful: IOExc");
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On network failure the overlay hides and nothing else happens.
                circleProgressBar.setVisibility(View.INVISIBLE);
                Log.e(TAG, "updateOnNotificationClicked, onFailure: " + t.getMessage());
            }
        });
    }

    private void activateBrowserIntent(String link) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (browserIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(browserIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // Because the list's add was put on the back stack, a plain back press while the list is
        // visible would pop it and leave an empty container; finishing avoids that. With an empty
        // back stack the screen finishes too.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0
                || (getSupportFragmentManager().findFragmentByTag("notifications_list_fragment") != null
                && getSupportFragmentManager().findFragmentByTag("notifications_list_fragment").isVisible())) {
            finish();
            // Called after finish so the exit uses the left_to_right slide.
            NotificationsActivity.this.overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void showSnackBar(String message) {
        ViewGroup view = findViewById(android.R.id.content);
        // The first child of android.R.id.content is the layout inflated by setContentView, so the
        // snackbar is anchored inside the screen's own layout.
        ViewGroup parent = (ViewGroup) view.getChildAt(0);
        SnackbarUtil.showSnackbar(parent, message);
    }

    @Override
    public void openNotificationLink(NotificationItem item) {
        // Shown before the request starts; onResponse and onFailure both hide it again.
        circleProgressBar.setVisibility(View.VISIBLE);
        updateOnNotificationClicked(item.getUser_notification_id(), item);

    }
}
