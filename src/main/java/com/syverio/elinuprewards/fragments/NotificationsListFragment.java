/*
 * Shows the user's notifications as a paged list fetched with a Retrofit call. Page 1 loads when
 * the view is created and on each swipe-to-refresh, and the next page loads when the scroll
 * listener reports the end of the list. getNewNotifications sets isLoading before each request.
 * Its callbacks clear isLoading, append items to notificationsList (the same list the adapter
 * shows) and update isLastPage, nextPage and total_pages, which the scroll listener reads back.
 * The host activity must implement NotificationListInterface and SnackBarNotificationsActIF: item
 * taps are forwarded to the first, and messages go through the second only while fragmentActive is
 * set.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.interfaces.SnackBarNotificationsActIF;
import com.syverio.elinuprewards.models.JSONPojo.NotificationsListPOJO;
import com.syverio.elinuprewards.models.new_models.NotificationItem;
import com.syverio.elinuprewards.models.new_models.PaginationObject;
import com.syverio.elinuprewards.recyclerViewAdapter.UserNotificationsAdapter;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.PaginationScrollListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener for the back button and as the adapter's OpenNotification
 * callback, so item taps arrive in openNotification with a list position.
 */
public class NotificationsListFragment extends Fragment implements View.OnClickListener, UserNotificationsAdapter.OpenNotification{
    public static final String TAG = "TEST.NotifiListFrag";

    //Views
    private RelativeLayout rlNoResult, rlNetworkFailure, rlTop;
    private ImageButton ibBack;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CircleProgressBar circleProgressBar, circleProgressBar1;
    private RecyclerView recyclerView;

    private SnackBarNotificationsActIF snackBarNotificationsActIF;
    /**
     * This instance is handed to the adapter in onViewCreated and is then only cleared and
     * refilled in place, never replaced, so the adapter always reads the current contents.
     */
    private ArrayList<NotificationItem> notificationsList;
    private UserNotificationsAdapter adapter;
    /**
     * Authorization header value made of "Bearer " plus the stored login token; with no token
     * stored it is just "Bearer ".
     */
    private String accessTB;
    private String xDeviceID;
    private String locale;
    private LinearLayoutManager recyclerLinearLayoutManager;

    /**
     * Becomes true once the server reports the current page at or past the total, e.g. current 3
     * of 3; the scroll listener then stops asking for more.
     */
    private boolean isLastPage;
    /**
     * Set before each request and cleared in both callbacks, so swipe refresh and the scroll
     * listener don't start a second request while one is in flight.
     */
    private boolean isLoading;
    /**
     * Page number taken from the last successful response's pagination data and passed to the next
     * scroll-triggered load.
     */
    private int nextPage;
    private int currentScrollPosition;
    private NotificationListInterface notificationListInterface;
    private boolean firstOnResume = true;
    private int total_pages = 0;
    /**
     * Gate for showSnackBar: true while resumed, false after onPause or onDestroyView, so
     * responses arriving in the background raise no snack bar.
     */
    private volatile boolean fragmentActive = true;

    public NotificationsListFragment() {
        // Required empty public constructor
    }


    public static NotificationsListFragment newInstance() {
        NotificationsListFragment fragment = new NotificationsListFragment();

        // The bundle is empty; the fragment takes no parameters.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");

        recyclerView = view.findViewById(R.id.rv_user_notifications);
        rlNoResult = view.findViewById(R.id.rl_no_result);
        rlNetworkFailure = view.findViewById(R.id.rl_network_failure);
        rlTop = view.findViewById(R.id.rl_top);
        ibBack = view.findViewById(R.id.ib_back);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_notify);
        circleProgressBar = view.findViewById(R.id.progress_bar);
        circleProgressBar1 = view.findViewById(R.id.progress_bar1);

        notificationsList = new ArrayList<>();
        adapter = new UserNotificationsAdapter(getActivity(), notificationsList, this);

        // These casts throw ClassCastException if the host activity doesn't implement both
        // interfaces.
        notificationListInterface = (NotificationListInterface) getActivity();
        snackBarNotificationsActIF = (SnackBarNotificationsActIF) getActivity();
        // The token and device id come from the "com.elin" preferences, and missing keys become
        // empty strings.
        SharedPreferences tbUserPreferences = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        accessTB = "Bearer " + tbUserPreferences.getString("login_token", "");
        xDeviceID = tbUserPreferences.getString("x_device_id", "");
        // Language code of the device locale, e.g. "en", sent with every request.
        locale = Locale.getDefault().getLanguage();

        // Order matters: setRecyclerView creates the layout manager that initListeners hands to
        // PaginationScrollListener, and the first load needs the adapter and views in place.
        setRecyclerView();
        initListeners();

        getNewNotifications(true, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;
        firstOnResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentActive = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentActive = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                if(getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    private void initListeners() {
        ibBack.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while a request is in flight; the pending request's callback still turns
                // the refresh spinner off.
                if(!isLoading) {
                    getNewNotifications(true, 1);
                }
            }
        });

        recyclerView.addOnScrollListener(new PaginationScrollListener(recyclerLinearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Uses nextPage from the last successful response; after a failure the same page
                // is requested again.
                if(!isLastPage) {
                    getNewNotifications(false, nextPage);
                }
            }

            @Override
            protected void positionChanged(boolean atFirstItem) {
                // Elevation exists only from Lollipop on; the top bar gets a shadow once the list
                // is scrolled past its first item and loses it at the top.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!atFirstItem) {
                        rlTop.setElevation(8);
                    } else {
                        rlTop.setElevation(0);
                    }
                } else {
                    Log.d("TEST.PaginationScroll", "onScrolled: before lollipop");
                }
            }

            @Override
            public int getTotalPageCount() {
                return total_pages;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
    }

    /**
     * With isRefresh the list is emptied and the first progress bar shows, so page 1 rebuilds the
     * list; otherwise existing items stay and the second progress bar shows while the page is
     * appended.
     */
    private void getNewNotifications(boolean isRefresh, int page) {
        Log.d(TAG, "getNewNotifications: ");
        isLoading = true;
        if(isRefresh) {
            notificationsList.clear();
            adapter.notifyDataSetChanged();
            circleProgressBar.setVisibility(View.VISIBLE);
            circleProgressBar1.setVisibility(View.GONE);

        } else {
            circleProgressBar.setVisibility(View.GONE);
            circleProgressBar1.setVisibility(View.VISIBLE);
        }

        NewApiGET apiService = RetrofitGenerator.getRetrofit().create(NewApiGET.class);

        // Headers are the app token, bearer token, device id, content type and language, plus the
        // page number sent as a string.
        Call<NotificationsListPOJO> call = apiService.getNotifications(App.getXAppToken(), accessTB, xDeviceID, "application/json", locale, String.valueOf(page));

        call.enqueue(new Callback<NotificationsListPOJO>() {
            @Override
            public void onResponse(Call<NotificationsListPOJO> call, Response<NotificationsListPOJO> response) {
                isLoading = false;
                // Callbacks can arrive after the view is gone, so views are left alone then;
                // isLoading is reset first so later loads aren't blocked.
                if(getView() == null) return;
                circleProgressBar.setVisibility(View.INVISIBLE);
                circleProgressBar1.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful() ) {
                    NotificationsListPOJO listPOJO = response.body();

                    List<NotificationItem> newNotificationItems = listPOJO.getDataObject().getNotificationsList();
                    notificationsList.addAll(newNotificationItems);

                    PaginationObject paginationObject = listPOJO.getDataObject().getPaginationObject();
                    // E.g. current 2 of 5 gives false and keeps paging; current 5 of 5 gives true.
                    isLastPage = paginationObject.getCurrent_page() >= paginationObject.getTotal_pages();
                    nextPage = paginationObject.getNext_page();
                    total_pages = paginationObject.getTotal_pages();

                    adapter.notifyDataSetChanged();
                    rlNetworkFailure.setVisibility(View.GONE);
                    // The empty panel depends on the whole accumulated list, not just this page.
                    rlNoResult.setVisibility(notificationsList.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    Log.e(TAG, "getNewNotifications, onResponse: unsuccessful:");
                    try {
                        // The error body is read as JSON with a "message" field that is shown as
                        // is; a body that isn't such JSON, or fails to read, falls back to the
                        // generic R.string.sgw text.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        String error_message = jsonObject.getString("message");
                        Log.e(TAG, "getNewNotifications, onResponse: unsuccessful: message " + error_message);
                        FirebaseCrashlytics.getInstance().log("getNewNotifications, onResponse: unsuccessful: " + error_message);
                        showSnackBar(error_message);

                    } catch (JSONException e) {
                        Log.e(TAG, "getNewNotifications, onResponse: JSONExc: "+e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getNewNotifications, onResponse: unsuccessful: JSONExc");
                        showSnackBar(getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "getNewNotifications, onResponse: IOExc: "+e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getNewNotifications, onResponse: unsuccessful: IOExc");
                        showSnackBar(getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(Call<NotificationsListPOJO> call, Throwable t) {
                Log.e(TAG, "getNewNotifications, onFailure: "+t.getMessage());
                isLoading = false;
                if(getView() == null) return;
                circleProgressBar.setVisibility(View.INVISIBLE);
                circleProgressBar1.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // With nothing listed (first load or refresh) the failure panel shows instead.
                if (notificationsList.isEmpty()) {
                    rlNoResult.setVisibility(View.GONE);
                    rlNetworkFailure.setVisibility(View.VISIBLE);
                }
                FirebaseCrashlytics.getInstance().log("getNewNotifications, onFailure: "+t.getMessage());
                // Shown on every failure, including failed page loads where the earlier items stay
                // listed.
                showSnackBar(getString(R.string.network_error));
            }
        });
    }

    private void setRecyclerView(){
        // Vertical and not reversed, so the newest appended page appears at the bottom.
        recyclerLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(recyclerLinearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private String dateModification(String timeDate) {
        // Text of five characters or fewer after trimming gives an empty string.
        if(timeDate == null || timeDate.trim().length() <= 5){
            return "";
        }
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
        // Keeps the part before the first space, expected as year-month-day, and rewrites it as
        // day-month-year; if parsing fails the unconverted part is returned.
        String dateModified = timeDate.substring(0, timeDate.indexOf(" "));
        try {
            dateModified = simpleDateFormat2.format(simpleDateFormat1.parse(dateModified));
        } catch (ParseException e) {
            Log.e(TAG, "onResponse: Parse Exc: "+e.getMessage());
        }
        return dateModified;
    }

    @Override
    public void openNotification(int pos) {
        // pos is the adapter position, which indexes the same list the adapter shows.
        notificationListInterface.openNotificationLink(notificationsList.get(pos));
    }


    private void showSnackBar(String message) {
        // Messages are dropped while the fragment is paused or its view is destroyed.
        if (fragmentActive)
            snackBarNotificationsActIF.showSnackBar(message);
    }

    /**
     * Implemented by the host activity to act on a tapped notification.
     */
    public interface NotificationListInterface {
        void openNotificationLink(NotificationItem notificationItem);
    }

}
