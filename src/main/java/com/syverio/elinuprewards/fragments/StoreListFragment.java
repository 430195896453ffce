/*
 * Shows one store's external links in a three-column grid, loaded from a store-info endpoint.
 * newInstance puts the store id into the arguments, and onCreate reads it back. onViewCreated then
 * binds the views, reads the login token and device id from shared preferences, builds the grid
 * and its listeners, and starts the first fetch. getStoreInfo sends a Retrofit request; on success
 * it turns the response into a StoreInfo and swaps in a new adapter for its links, and on error it
 * shows a toast or a snackbar. The fragmentActive flag lets late callbacks skip view work, and
 * item taps are handed through openNotification to the host activity.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.interfaces.SnackBarNotificationsActIF;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.models.new_models.External_links;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.StoreInfo;
import com.syverio.elinuprewards.recyclerViewAdapter.ExternalListAdapter;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.PaginationScrollListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must implement both SnackBarNotificationsActIF and StoreListInterface, because
 * onViewCreated casts getActivity() to each and a missing one throws ClassCastException.
 */
public class StoreListFragment extends Fragment implements View.OnClickListener, ExternalListAdapter.OpenNotification{
    private SnackBarNotificationsActIF snackBarNotificationsActIF;
    private StoreListInterface storeListInterface;
    public static final String TAG = "TEST.StoreFrag";
    private ExternalListAdapter.OpenNotification callback;
    private RelativeLayout rlNoResult, rlNetworkFailure, rlTop;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CircleProgressBar circleProgressBar;
    private CircleProgressBar circleProgressBar1;
    private LinearLayoutManager recyclerLinearLayoutManager;
    private ExternalListAdapter adapter;
    private List<External_links> externalList;
    private String accessTB;
    private String locale;
    private String shopID;
    private String shopName;
    private String shopPhoneNum;
    private String xDeviceID;
    private boolean firstOnResume = true; //control if onResume is called at creation
    private boolean isLastPage = false;
    private boolean isLoading = false;
    private int currentScrollPosition;
    private int total_pages = 0;
    private int nextPage;
    private ImageButton ibBack;
    private boolean goalStatusEmpty;
    private StoreInfo storeInfo;
    private StoreListInterface storeInfoFragInterface;
    /**
     * Set true in onResume and false in onPause and onDestroyView; it is volatile and read by the
     * network callbacks so a result that arrives after the screen is paused is dropped.
     */
    private volatile boolean fragmentActive = true;

    /**
     * Lets the host activity receive the link that was tapped, since the fragment itself does not
     * open it.
     */
    public interface StoreListInterface{
        void showSnackBarStoreInfoFrag(String message);
        void openNotificationLink(External_links link);
    }

    public StoreListFragment() {
        // Required empty public constructor
    }

    /**
     * storeID must not be null: getStoreInfo passes shopID to String.replace, which throws
     * NullPointerException on a null replacement.
     */
    public static StoreListFragment newInstance(String storeID) {
        StoreListFragment fragment = new StoreListFragment();
        Bundle args = new Bundle();
        args.putString("store_id", storeID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shopID = getArguments().getString("store_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_store_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");

        // Kept in a field because inside the anonymous Retrofit callback `this` is the callback,
        // so the new adapter there needs this saved reference to the fragment.
        callback = this;
        // The host activity must implement both interfaces.
        snackBarNotificationsActIF = (SnackBarNotificationsActIF) getActivity();
        storeListInterface = (StoreListInterface) getActivity();
        recyclerView = view.findViewById(R.id.rv_user_notifications);
        rlNoResult = view.findViewById(R.id.rl_no_result);
        rlNetworkFailure = view.findViewById(R.id.rl_network_failure);
        rlTop = view.findViewById(R.id.rl_top);
        ibBack = view.findViewById(R.id.ib_back);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_notify);

        circleProgressBar = view.findViewById(R.id.progress_bar);

        externalList = new ArrayList<>();
        // An adapter over an empty list is attached first so the grid has one before any response;
        // each successful response replaces it.
        adapter = new ExternalListAdapter(getActivity(), externalList, this);

        SharedPreferences prefs = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        // The stored token is prefixed with "Bearer " and sent with every store request.
        accessTB = "Bearer "+prefs.getString("login_token", "");
        xDeviceID = prefs.getString("x_device_id", "");

        // Only the language code (for example "en") is sent, not the country.
        locale = Locale.getDefault().getLanguage();
        // Must run before initListeners, because the scroll listener is built with
        // recyclerLinearLayoutManager, which setRecyclerView assigns.
        setRecyclerView();
        initListeners();

        getStoreInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;
        // onViewCreated has already fetched before the first onResume, so the first call is
        // skipped to avoid a duplicate request; later resumes, such as returning from another
        // screen, reload the store.
        if (!firstOnResume){
            getStoreInfo();
        }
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
    public void onClick(View view) {
        if (view.getId() == R.id.ib_back){
            if (getActivity()!=null){
                getActivity().onBackPressed();
            }
        }
    }

    private void initListeners(){
        ibBack.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh while a load is flagged in progress is ignored.
                if (!isLoading){
                    getStoreInfo();
                }
            }
        });

        recyclerView.addOnScrollListener(new PaginationScrollListener(recyclerLinearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                if (!isLastPage){
                }
            }

            @Override
            protected void positionChanged(boolean positionTop) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!positionTop) {
                        rlTop.setElevation(8.0F);
                    }else {
                        rlTop.setElevation(0.0F);
                    }
                }else {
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

    private void getStoreInfo(){
        circleProgressBar.setVisibility(View.VISIBLE);
        // For a shopID of "42" the path becomes "mob/stores/42".
        String url = "mob/stores/{x}".replace("{x}", shopID);

        NewApiGET new_api_get = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        Call<NewApiResponseObject> call = new_api_get.getStoreInfo(url, App.getXAppToken(), locale, accessTB, xDeviceID,
                "application/json", "application/json");
        call.enqueue(new Callback<NewApiResponseObject>() {
            @Override
            public void onResponse(Call<NewApiResponseObject> call, Response<NewApiResponseObject> response) {
                // If the fragment was paused or detached, nothing is touched; the fetch made by
                // the next onResume redraws the screen.
                if (!isFragmentActive()){return;}
                circleProgressBar.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                if(response.isSuccessful()){
                    NewApiResponseObject responseObject = response.body();
                    try {
                        // The data is rebuilt as a JSONObject from its string form; a missing
                        // "user_goal_status" key throws JSONException, which is only logged, so
                        // the previous list stays on screen.
                        JSONObject storeObject = new JSONObject(responseObject.getData().toString());
                        JSONObject userGoalStatusObject = storeObject.getJSONObject("user_goal_status");
                        // True only when the goal status object has no keys, i.e. serialises as
                        // "{}".
                        goalStatusEmpty = userGoalStatusObject.toString().equals("{}");
                        Gson gson = new GsonBuilder().create();
                        storeInfo = gson.fromJson(storeObject.toString(), StoreInfo.class);
                        // externalList is reassigned so openNotification indexes the same list the
                        // new adapter displays.
                        externalList = storeInfo.getStore().getexternal_links();

                        // A new adapter is built because the list object itself changed, so
                        // notifying the old adapter would not show the new items.
                        adapter = new ExternalListAdapter(getActivity(), externalList, callback);
                        recyclerView.setAdapter(adapter);

                    }catch (JSONException e){
                        Log.e(TAG, "getStoreInfo, onResponse: JSONExc: "+e.getMessage());
                    }
                }else {
                    String errorMessage;
                    Log.e(TAG, "getStoreInfo, onResponse: response unsuccessful");
                    try {
                        // The error body is read as JSON and its "message" is shown as a toast; a
                        // body that is not JSON or cannot be read falls back to the generic
                        // string.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        errorMessage = jObjError.getString("message");
                        Log.e(TAG, "getStoreInfo, onResponse: unsuccessfull: message "+errorMessage);
                        FirebaseCrashlytics.getInstance().log("getCompanyGiftCategories, onResponse: unsuccessfull: "+errorMessage);
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        Log.e(TAG, "getStoreInfo, onResponse: JSONExc: "+e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getStoreInfo, onResponse: unsuccessfull: JSONExc");
                        Toast.makeText(getContext(), getString(R.string.sgw), Toast.LENGTH_SHORT).show();

                    } catch (IOException e) {
                        Log.e(TAG, "getStoreInfo, onResponse: IOExc: "+e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getStoreInfo, onResponse: unsuccessfull: IOExc");
                        Toast.makeText(getContext(), getString(R.string.sgw), Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onFailure(Call<NewApiResponseObject> call, Throwable t) {
                // Logged before the active check so the failure is recorded even when the fragment
                // is gone.
                Log.e(TAG, "getStoreInfo, onFailure: "+t.getMessage());
                if (!isFragmentActive()){return;}
                circleProgressBar.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                showSnackBar(getString(R.string.network_error));
            }
        });
    }

    private void setRecyclerView(){
        // A three-column grid; it is stored in the LinearLayoutManager field, which works because
        // GridLayoutManager extends LinearLayoutManager.
        recyclerLinearLayoutManager = new GridLayoutManager (getActivity(),3);
        recyclerView.setLayoutManager(recyclerLinearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Turns "yyyy-MM-dd HH:mm"-style text into "dd-MM-yyyy" by cutting at the first space and
     * reformatting the date. Null input or input of five or fewer trimmed characters returns an
     * empty string; longer input with no space throws StringIndexOutOfBoundsException because
     * indexOf returns -1.
     */
    private String dateModification(String date){
        String returnDate = "";
        if (date!=null && date.trim().length()>5){
            returnDate = date.substring(0, date.indexOf(" "));//keeping yyyy-mm-dd but without time
            SimpleDateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat desiredDate = new SimpleDateFormat("dd-MM-yyyy");
            Date dateResult;
            try {
                dateResult = inputDate.parse(returnDate);
                returnDate = desiredDate.format(dateResult);
            } catch (ParseException e) {
                // On a parse failure the date part cut at the space is returned unchanged.
                Log.e(TAG, "onResponse: Parse Exc: "+e.getMessage());
            }
        }
        return returnDate;
    }

    private boolean isFragmentActive(){
        // Both checks are needed: getActivity() is null once detached, while the flag also covers
        // a paused fragment that is still attached.
        return getActivity()!=null && fragmentActive;
    }

    @Override
    public void openNotification(int position) {
        // The position comes from the adapter, which was built over externalList, so the index
        // refers to the same item.
        storeListInterface.openNotificationLink(externalList.get(position));
    }

    private void showSnackBar(String message){
        // Messages raised while paused are dropped instead of reaching an activity that is not in
        // the foreground.
        if (fragmentActive){
            snackBarNotificationsActIF.showSnackBar(message);
        }
    }
}
