/*
 * Shows the user's notification settings for each loyalty program in a list, lets the user toggle
 * them, and saves them back to the server. On every resume a GET fetches the settings, caches them
 * as JSON in shared preferences and rebuilds the RecyclerView adapter. Switch taps come back
 * through the adapter listener and flip statuses in userNotificationsList in place. Save sends one
 * PUT per program, counts the successes, and once every program has succeeded it shows a
 * confirmation and goes back. All network callbacks are ignored while fragmentActive is false,
 * which onResume sets and onPause and onDestroyView clear.
 */
package com.syverio.elinuprewards.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.interfaces.SnackBarNotificationsActIF;
import com.syverio.elinuprewards.models.ContactRightsResponse;
import com.syverio.elinuprewards.models.UserNotification;
import com.syverio.elinuprewards.models.UserNotificationSetting;
import com.syverio.elinuprewards.recyclerViewAdapter.ProfileDataAdapter;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.NewApiPUT;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's click listener, so row switch taps mutate the same list object that was
 * handed to the adapter and that Save later sends.
 */
public class ContactRightsFragment extends Fragment implements ProfileDataAdapter.OnPushItemClickListener {

    public static final String TAG = "TEST.ContactRightsFrag";
    public static final String APPLICATION_JSON = "application/json";
    /**
     * Cast from the host activity in onViewCreated, so the host must implement the interface or a
     * ClassCastException is thrown there.
     */
    private SnackBarNotificationsActIF snackBarNotificationsActIF;
    /**
     * Last vertical scroll offset of the list in pixels, updated on every scroll event.
     */
    private int currentScrollPosition;
    private ImageButton ibBack;
    private RelativeLayout rlSave, rlTop;
    private RecyclerView recyclerView;
    private ProfileDataAdapter adapter;
    private CircleProgressBar circleProgressBar;
    private String loginToken;
    private String locale;
    private String xDeviceID;
    private volatile boolean scrollOnTop = true;
    /**
     * Gates every network callback and snackbar: true from onResume, false after onPause or
     * onDestroyView.
     */
    private volatile boolean fragmentActive = true;
    private boolean firstOnResume = true;
    /**
     * Empty until the first successful load; each successful load replaces it with one entry per
     * program.
     */
    private ArrayList<UserNotification> userNotificationsList = new ArrayList<>();
    /**
     * Successful PUTs in the current save round; Save resets it to 0 before sending, and the PUT
     * callbacks only run after that.
     */
    private Integer updateCounter;
    /**
     * Failed PUTs in the current save round, reset together with updateCounter.
     */
    private Integer networkErrorCounter;

    public ContactRightsFragment() {
        Log.i(TAG, "ContactRightsFragment: ");
    }

    /**
     * Builds the fragment with an empty arguments bundle.
     */
    public static ContactRightsFragment newInstance() {
        Log.i(TAG, "newInstance: ");
        ContactRightsFragment fragment = new ContactRightsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_contact_rights, container, false);
        rlTop = view.findViewById(R.id.rl_top);
        ibBack = view.findViewById(R.id.ib_back);
        rlSave = view.findViewById(R.id.rl_save);
        recyclerView = view.findViewById(R.id.rv_contact_rights);
        circleProgressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");
        // Credentials come from the private "com.elin" preferences file; absent keys yield empty
        // strings, which are sent unchanged in the request headers.
        SharedPreferences pref = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        loginToken = pref.getString("login_token", "");
        xDeviceID = pref.getString("x_device_id", "");
        // Two-letter language code such as "en", captured once here and reused by every PUT.
        locale = Locale.getDefault().getLanguage();
        snackBarNotificationsActIF = (SnackBarNotificationsActIF) getActivity();
        // Must run after onCreateView, since the listeners are attached to views found there.
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        fragmentActive = true;
        // Reloads on every resume, so a successful load replaces the list and adapter, and toggles
        // that were not saved give way to the server state.
        loadUserNotificationSettings();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here means responses that arrive while paused, including save
        // responses, are dropped without hiding the progress bar.
        fragmentActive = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentActive = false;
    }

    private void initListeners() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // The back arrow hands off to the activity's normal back handling.
                    getActivity().onBackPressed();
                }
            }
        });
        rlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: update Notifications ");
                // Every callback hides the bar, so the first response hides it while other
                // requests may still be pending. With an empty list nothing is sent and the bar
                // is not shown.
                if (userNotificationsList.isEmpty()) return;
                circleProgressBar.setVisibility(View.VISIBLE);
                //sets counter back on zero before next update
                updateCounter = 0;
                networkErrorCounter = 0;

                // Each program gets its own PUT, all enqueued at once, so responses can arrive in
                // any order. With three programs, three requests go out and only the third success
                // triggers the message and back navigation.
                for (UserNotification un : userNotificationsList) {
                    updateNotifications(un);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset is read from the list itself, so it is 0 whenever the list sits at
                // its top.
                currentScrollPosition = recyclerView.computeVerticalScrollOffset();
                scrollOnTop = (currentScrollPosition == 0);

                // setElevation only exists from API 21, so older devices skip the shadow change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (scrollOnTop) {
                        rlTop.setElevation(0);
                    } else {
                        // Raises the top bar by 8 pixels while the list is scrolled, and it drops
                        // back to flat at the top.
                        rlTop.setElevation(8);
                    }
                }
            }
        });
    }

    /**
     * Sends one program's settings as {"data":[{"user_notification_setting_id":…,"active":…},…]};
     * the program itself is identified by its loyalty program id in the call arguments.
     */
    private void updateNotifications(UserNotification userNotification) {
        circleProgressBar.setVisibility(View.VISIBLE);
        NewApiPUT newApiPUT = RetrofitGenerator.getRetrofit().create(NewApiPUT.class);

        // The stored login token is sent as a Bearer authorization value.
        String token = "Bearer " + loginToken;
        Log.i(TAG, "updateNotifications: ");

        //builds data param
        JSONObject jsonObjectMain = new JSONObject();
        JSONArray jsonArrayList = new JSONArray();

        try {
            List<UserNotificationSetting> userNotificationSettings = userNotification.getUserNotificationSettings();
            JSONObject jsonObject;
            //iterate through settings
            for (UserNotificationSetting un : userNotificationSettings) {
                jsonObject = new JSONObject();
                jsonObject.put("user_notification_setting_id", un.getUserNotificationSettingId());
                jsonObject.put("active", un.getStatus());
                jsonArrayList.put(jsonObject);
            }

            jsonObjectMain.put("data", jsonArrayList);

        } catch (JSONException e) {
            // The error is only logged, and the request below still goes out with whatever part of
            // the body was already built.
            Log.e(TAG, "updateNotifications: JSONExc: " + e.getMessage());
        }
        Log.i(TAG, "updateNotifications: gonna update with data " + jsonObjectMain.toString());
        RequestBody rBody = RequestBody.create(jsonObjectMain.toString(), MediaType.parse(APPLICATION_JSON));
        // Unlike the GET, which uses the app-wide program id, this targets the loyalty program id
        // of this particular entry.
        Call<JsonObject> call = newApiPUT.updateUserNotificationSettings(
                App.getXAppToken(),
                locale,
                APPLICATION_JSON,
                APPLICATION_JSON,
                token,
                xDeviceID,
                rBody,
                userNotification.getLoyaltyProgramId());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isFragmentActive()) {
                    return;
                }
                // Any response hides the bar, even while other PUTs in the same round are still
                // pending.
                circleProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    // With two programs, the first success gives 1 and nothing happens; the second
                    // gives 2, which shows the "settings updated" message and navigates back.
                    updateCounter++;
                    Log.i(TAG, "updateUserNotificationSettings success with counter " + updateCounter);
                    messageShowing();
                    // Back only once every program's save has succeeded, so later answers are not dropped.
                    if (updateCounter == userNotificationsList.size()) getActivity().onBackPressed();
                } else {
                    Log.e(TAG, "updateUserNotificationSettings, onResponse: unsuccessful");
                    try {
                        // The error body can be read only once; if it is not JSON or has no
                        // "message" key, a JSONException leads to the generic message instead.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String message = jObjError.getString("message");
                        Log.e(TAG, "updateUserNotificationSettings, onResponse: unsuccessfull: message " + message);
                        showBadResponseSnackBar(message);
                    } catch (JSONException e) {
                        Log.e(TAG, "updateUserNotificationSettings, onResponse: JSONExc: " + e.getMessage());
                        showBadResponseSnackBar(getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "updateUserNotificationSettings, onResponse: IOExc: " + e.getMessage());
                        showBadResponseSnackBar(getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "updateUserNotificationSettings onFailure: " + t.getMessage());
                if (!isFragmentActive()) {
                    return;
                }
                // A failure never increments updateCounter, so the round cannot reach the list
                // size and the screen stays open; pressing Save again resets both counters and
                // resends every program.
                networkErrorCounter++;
                circleProgressBar.setVisibility(View.INVISIBLE);
                showBadResponseSnackBar(getString(R.string.network_error));
            }
        });

    }

    /**
     * Reports success only when the success count matches the number of programs, through the same
     * snackbar helper used for errors.
     */
    private void messageShowing() {
        Log.i(TAG, "messageShowing: updateCounter " + updateCounter + " userNotificationsList.size() " + userNotificationsList.size());
        if (updateCounter == userNotificationsList.size()) {
            showBadResponseSnackBar(getString(R.string.settings_updated));
        }
    }

    private void loadUserNotificationSettings() {
        circleProgressBar.setVisibility(View.VISIBLE);
        NewApiGET newApiGet = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        String token = "Bearer " + loginToken;
        // The language is read fresh on each load, whereas the PUT reuses the value captured in
        // onViewCreated.
        String curLanguage = Locale.getDefault().getLanguage();

        // The settings are requested for the program id held by App, not for a per-entry id.
        Call<ContactRightsResponse> call = newApiGet.getUserNotificationSettings(App.getXAppToken(),
                APPLICATION_JSON,
                curLanguage,
                token,
                xDeviceID,
                App.getLoyaltyProgramID());

        call.enqueue(new Callback<ContactRightsResponse>() {
            @Override
            public void onResponse(Call<ContactRightsResponse> call, Response<ContactRightsResponse> response) {
                if (!isFragmentActive()) {
                    return;
                }
                circleProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    // The cast holds only if getData returns an ArrayList instance at runtime.
                    userNotificationsList = (ArrayList<UserNotification>) response.body().getData();
                    // Serializes the whole list with an explicit list type so it can be written to
                    // the debug log.
                    Log.d(TAG, "onResponse: response data: " + new Gson().toJson(userNotificationsList, new TypeToken<List<UserNotification>>() {
                    }.getType()));
                    // Caches first and then rebuilds the list, so the cache and the adapter both
                    // hold this response.
                    setUserInfo(userNotificationsList);
                    setRecyclerView();
                } else {
                    Log.e(TAG, "loadUserNotificationSettings, onResponse: unsuccessful");
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String message = jObjError.getString("message");
                        Log.e(TAG, "loadUserNotificationSettings, onResponse: unsuccessfull: message " + message);
                        // Sends the server message to Crashlytics as a breadcrumb and also shows
                        // it to the user.
                        FirebaseCrashlytics.getInstance().log("loadUserNotificationSettings, onResponse: unsuccessfull: " + message);
                        showBadResponseSnackBar(message);
                    } catch (JSONException e) {
                        Log.e(TAG, "deleteCreditCard, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("deleteCreditCard, onResponse: unsuccessfull: JSONExc");
                        showBadResponseSnackBar(getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "deleteCreditCard, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("deleteCreditCard, onResponse: unsuccessfull: IOExc");
                        showBadResponseSnackBar(getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(Call<ContactRightsResponse> call, Throwable t) {
                Log.e(TAG, "loadUserNotificationSettings, onFailure: " + t.getMessage());
                if (!isFragmentActive()) {
                    return;
                }
                // The failure is recorded in Crashlytics as well as being shown to the user.
                FirebaseCrashlytics.getInstance().log("loadUserNotificationSettings onFailure: " + t.getMessage());
                showBadResponseSnackBar(getString(R.string.network_error));
                circleProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Stores the list as JSON under "notifications"; apply() writes asynchronously. The parameter
     * shadows the field of the same name.
     */
    private void setUserInfo(ArrayList<UserNotification> userNotificationsList) {
        SharedPreferences pref = requireActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("notifications", gson.toJson(userNotificationsList));
        editor.apply();
    }

    /**
     * Each load creates a fresh adapter and layout manager instead of updating the existing ones.
     */
    private void setRecyclerView() {
        Log.i(TAG, "setRecyclerView: ");
        adapter = new ProfileDataAdapter(userNotificationsList, getActivity(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Turning off change animations stops a row from cross-fading each time one of its items
        // is updated.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Flips setting index 0 of the tapped program only when the id is the first switch, and
     * otherwise just logs. Any call also clears the program's locked flag, and each program needs
     * at least one setting or get(0) throws.
     */
    @Override
    public void changeSettingOne(int position, int id) {
        Log.i(TAG, "changeSettingOne: change one single setting ");
        if (id == R.id.sb_setting_one) {
            userNotificationsList.get(position).getUserNotificationSettings().get(0).setStatus(!userNotificationsList.get(position).getUserNotificationSettings().get(0).getStatus());
        } else {
            Log.i(TAG, "changeSettingOne: change settings unsiccessful");
        }
        if (userNotificationsList.get(position).getLocked()) {
            userNotificationsList.get(position).setLocked(false);
        }

    }

    @Override
    public void changeSettingTwo(int position, int id) {
        Log.i(TAG, "changeSettingTwo: change one single setting");

        if (id == R.id.sb_setting_two) {
            userNotificationsList.get(position).getUserNotificationSettings().get(1).setStatus(!userNotificationsList.get(position).getUserNotificationSettings().get(1).getStatus());
        } else {
            Log.i(TAG, "changeSettingTwo: change settings unsiccessful");
        }
        if (userNotificationsList.get(position).getLocked()) {
            userNotificationsList.get(position).setLocked(false);
        }
    }

    @Override
    public void changeSettingThree(int position, int id) {
        Log.i(TAG, "changeSettingThree: change one single setting");
        if (id == R.id.sb_setting_three) {
            userNotificationsList.get(position).getUserNotificationSettings().get(2).setStatus(!userNotificationsList.get(position).getUserNotificationSettings().get(2).getStatus());
        } else {
            Log.i(TAG, "changeSettingThree: change settings unsiccessful");
        }
        if (userNotificationsList.get(position).getLocked()) {
            userNotificationsList.get(position).setLocked(false);
        }
    }

    private void showBadResponseSnackBar(String message) {
        // Used for success messages as well as errors; messages are dropped while the fragment is
        // inactive.
        if (fragmentActive) {
            snackBarNotificationsActIF.showSnackBar(message);
        }
    }

    private boolean isFragmentActive() {
        // Callbacks need both an attached activity and the active flag before they touch views or
        // call getString.
        return getActivity() != null && fragmentActive;
    }

}
