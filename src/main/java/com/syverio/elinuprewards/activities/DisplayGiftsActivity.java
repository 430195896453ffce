/*
 * Shows a paged list of loyalty gifts for either a store or a company catalog, chosen by the
 * "is_company" launch extra, and lets the user claim one. onCreate reads the launch extras plus
 * the saved login token and device ID, fetches the user's current points and loads page 1.
 * onResume repeats both steps on every later resume. A scroll listener asks for nextPage while
 * isLastPage is false. Tapping a gift checks points, then either confirms and posts the gift code,
 * or, for company product gifts, collects shipping details through GiftRedeemDialogFragment and
 * posts the code with them. A successful claim shows a claimed dialog and fetches the points
 * again.
 */
package com.syverio.elinuprewards.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.dialogFragments.GiftRedeemDialogFragment;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.StoreOrCompanyGift;
import com.syverio.elinuprewards.recyclerViewAdapter.DisplayGiftsAdapter;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.NewApiPOST;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.PaginationScrollListener;
import com.syverio.elinuprewards.utils.SimpleDividerItemDecoration;
import com.syverio.elinuprewards.utils.SnackbarUtil;
import com.syverio.elinuprewards.utils.StringCheck;

import java.io.IOException;
import java.util.ArrayList;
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
 * Serves as the adapter's tap callback (getGift) and as the shipping dialog fragment's result
 * callback (userRedeemData), as well as a View.OnClickListener.
 */
public class DisplayGiftsActivity extends AppCompatActivity implements DisplayGiftsAdapter.MyGiftAdapterInterface, View.OnClickListener, GiftRedeemDialogFragment.GiftRedeemDFIF{

    private final String TAG = "TEST.DisplayGiftsAct";

    private String storeID;
    private String storeName;
    private String categoryName;
    private String categoryLogo;
    private String loyaltyID;
    private String companyID;
    private String companyName;
    private String categoryID;
    private String accessTB;
    private String xDeviceID;
    private String loyaltyProgramImage;
    /**
     * Page number to request when the list scrolls down. Each successful page response overwrites
     * it with that response's next_page, and loadMoreItems only calls while isLastPage is false.
     */
    private int nextPage = 0;
    /**
     * Starts from the "user_points" extra and is replaced by current_points whenever
     * getUserLoyaltyProgram succeeds. getGift compares each gift's cost against it before any
     * claim.
     */
    private volatile int userPoints = 0;
    /**
     * Set to true once current_page reaches total_pages or a response lacks next_page. The scroll
     * listener reads it to stop asking for more pages.
     */
    private boolean isLastPage = false;
    /**
     * When true, getGeneralGifts (the company endpoint with companyID) is used for both the first
     * load and paging; otherwise getStoreGifts with storeID is used.
     */
    private boolean isCompany = false; // if this is a gift activity from a company (general) or store
    /**
     * Lets onResume skip the reload that directly follows onCreate, which has already issued the
     * same points and page-1 calls.
     */
    private boolean firstOnResume = true;
    /**
     * Sent to the company endpoint as groupFlag: "0" when this is true and "1" when it is false.
     */
    private boolean groupGiftCatalog;

    /**
     * Busy flag for page requests only. It is set when a page request starts and cleared when it
     * ends, and the scroll listener reads it. It is separate from isLoading(), which reads the
     * progress bar.
     */
    private volatile boolean isLoading = false;
    private RecyclerView recyclerView;         //recyclerview
    private DisplayGiftsAdapter giftAdapter;   // adapter for recyclerview
    /**
     * Backing list for the adapter. Page-1 responses clear it and refill it, later pages append to
     * it, and getGift reads gifts from it by adapter position.
     */
    private ArrayList<StoreOrCompanyGift> giftsList;
    private LinearLayoutManager recyclerLinearLayoutManager;  //linear layout manager

    private Dialog claimedGiftDialog;

    private ImageView ivBack;
    private ImageView catimage;
    /**
     * Shown while a gift page or claim request runs, and after a claim while points refresh.
     * isLoading() reads its visibility, so it also decides whether getGift reacts to taps.
     */
    private CircleProgressBar circleProgressBar;

    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_gifts);

        Log.d(TAG, "inside display gifts");

        Intent intent = getIntent();
        //values
        if (intent != null) {
            isCompany = intent.getBooleanExtra("is_company", false);
            storeID = intent.getStringExtra("store_id");
            storeName = intent.getStringExtra("store_name");
            categoryName = intent.getStringExtra("category_name");
            categoryLogo = intent.getStringExtra("category_logo");
            loyaltyID = intent.getStringExtra("loyalty_id");
            companyID = intent.getStringExtra("company_id");
            categoryID = intent.getStringExtra("category_id");
            // Only a starting value so the first tap can be checked before the points request
            // returns.
            userPoints = intent.getIntExtra("user_points", 0);
            loyaltyProgramImage = intent.getStringExtra("loyalty_image");
            companyName = intent.getStringExtra("company_name");
            groupGiftCatalog = intent.getBooleanExtra("group_gift_catalog", false);
        }

        TextView tvTitle = findViewById(R.id.textView51);
        recyclerView = findViewById(R.id.hotevents);
        ivBack = findViewById(R.id.imageView90);
        catimage = findViewById(R.id.iv_top_image);
        circleProgressBar = findViewById(R.id.progress_bar);

        // Built before initListeners because the pagination listener is constructed around it. It
        // is attached to the RecyclerView later, in setRecyclerView.
        recyclerLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        giftsList = new ArrayList<>();

        // Must run after recyclerView and recyclerLinearLayoutManager are assigned above, since
        // the listener is added to the one and built from the other.
        initListeners();

        // The auth header value is built once here, so a token saved while this screen is open is
        // only used after the activity is created again.
        SharedPreferences preferences = getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        accessTB = "Bearer " + preferences.getString("login_token","");
        xDeviceID = preferences.getString("x_device_id", "");
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Passing false leaves the progress bar alone. The gift load below shows and hides the bar
        // on its own, and this call is not meant to interfere with that.
        getUserLoyaltyProgram(false);

        Glide.with(this).load(categoryLogo).into(catimage);
        // Both branches start at page 1 with firstCall true, so the list is cleared and a fresh
        // adapter is attached when the response arrives.
        if(isCompany){
            tvTitle.setText(categoryName);
            getGeneralGifts(true, 1);
        }else{
            tvTitle.setText(storeName);
            getStoreGifts(true, 1);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // On each return to this screen, refreshes the points and reloads page 1. The list is
        // replaced and the adapter rebuilt, so claims made elsewhere are reflected.
        if(!firstOnResume){
            getUserLoyaltyProgram(false);
            if(isCompany)
                getGeneralGifts(true, 1);
            else
                getStoreGifts(true, 1);
        }
        firstOnResume = false;
    }

    private void initListeners(){
        // The paging hooks read this activity's isLastPage and isLoading fields at call time, so
        // whatever sets those fields controls when more pages are requested.
        recyclerView.addOnScrollListener(new PaginationScrollListener(recyclerLinearLayoutManager) {

            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            protected void loadMoreItems() {
                // Requests the page the last response named, with firstCall false, so the new
                // items are appended and the existing adapter is notified instead of being
                // replaced.
                if (!isLastPage) {
                    if(isCompany)
                        getGeneralGifts(false, nextPage);
                    else
                        getStoreGifts(false, nextPage);
                }
            }

            @Override
            protected void positionChanged(boolean started) {

            }
        });
    }

    /**
     * Logs a "display_gifts_act" event with a short name and a detail text. The gift and claim
     * calls use it for parse failures and server error messages.
     */
    private void sendToAnalytics(String name, String fullText){
        Bundle params = new Bundle();
        params.putString("name", name);
        params.putString("full_text", fullText);
        firebaseAnalytics.logEvent("display_gifts_act", params);
    }

    @Override
    public void onClick(View v) { }

    /**
     * Hides the soft keyboard using the given view's window token, then finishes the activity.
     * With a null view it only finishes.
     */
    public void closeit(View view) {
        //hide the keyboard and close this page
        if(view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        this.finish();
    }

    /**
     * Fetches the user's standing in the loyaltyID program and stores user.current_points in
     * userPoints. With fromClaimedGift true it shows the progress bar for the request, which also
     * makes getGift ignore taps until the new balance arrives. For example, after a 100-point
     * claim from 350, the refreshed value 250 is used for the next tap.
     */
    private void getUserLoyaltyProgram(final boolean fromClaimedGift){
        if(fromClaimedGift) circleProgressBar.setVisibility(View.VISIBLE);
        Log.d(TAG, "getUserLoyaltyProgram: loyalty program ID: " + loyaltyID);
        NewApiGET client = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        // The device locale's ISO language code (such as "en") is sent so the server can localize
        // its response.
        String language = Locale.getDefault().getLanguage();
        // The arguments are positional and must stay in the order of
        // NewApiGET.getUserLoyaltyProgram's parameters.
        Call<NewApiResponseObject> call = client.getUserLoyaltyProgram(
                App.getXAppToken(),
                accessTB,
                xDeviceID,
                "application/json",
                "application/json",
                language,
                String.valueOf(loyaltyID)
        );
        call.enqueue(new Callback<NewApiResponseObject>() {
            @Override
            public void onResponse(@NonNull Call<NewApiResponseObject> call, @NonNull Response<NewApiResponseObject> response) {
                // The callback may arrive after the user has left the screen. Returning here keeps
                // it from touching views of a finishing or destroyed activity.
                if(isActivityClosing())
                    return;
                if(fromClaimedGift)
                    circleProgressBar.setVisibility(View.INVISIBLE);
                if(response.isSuccessful()){
                    NewApiResponseObject responseObject = response.body();
                    Log.d(TAG, "getUserLoyaltyProgram, onResponse: data: " + responseObject.getData().toString());
                    try {
                        // The Gson data tree is re-serialized and parsed with org.json to read
                        // user.current_points. A missing key only logs, and userPoints keeps its
                        // old value.
                        JSONObject object = new JSONObject(responseObject.getData().toString());
                        JSONObject user = object.getJSONObject("user");
                        userPoints = user.getInt("current_points"); // update user's points in the loyalty program
                    } catch (JSONException e) {
                        Log.e(TAG, "getUserLoyaltyProgram, onResponse: JSONExc: " + e.getMessage());
                    }
                }else{
                    Log.e(TAG, "getUserLoyaltyProgram, onResponse: unsuccessful:");
                    try {
                        // The server's error body is expected to be JSON with a "message" field. A
                        // body that is not JSON, or has no message, lands in the JSONException
                        // branch.
                        JSONObject object = new JSONObject(response.errorBody().string());
                        String message = object.getString("message");
                        Log.e(TAG, "getUserLoyaltyProgram, onResponse: unsuccessfull: message " + message);
                        FirebaseCrashlytics.getInstance().log("getUserLoyaltyProgram, onResponse: unsuccessfull: " + message);
                    } catch (JSONException e) {
                        Log.e(TAG, "getUserLoyaltyProgram, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getUserLoyaltyProgram, onResponse: unsuccessfull: JSONExc");
                    } catch (IOException e) {
                        Log.e(TAG, "getUserLoyaltyProgram, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getUserLoyaltyProgram, onResponse: unsuccessfull: IOExc");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<NewApiResponseObject> call, @NonNull Throwable t) {
                Log.e(TAG, "getUserLoyaltyProgram, onFailure: " + t.getMessage());
                if(isActivityClosing())
                    return;
                if(fromClaimedGift)
                    circleProgressBar.setVisibility(View.INVISIBLE);
                // This snackbar appears even for the silent refresh from onCreate or onResume,
                // since only the progress bar handling depends on fromClaimedGift.
                showSnackBar(getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("getUserLoyaltyProgram, onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Loads one page of store coupons for storeID and categoryID. With firstCall true it replaces
     * the list and builds a new adapter; with false it appends and notifies the adapter. Example:
     * a response with current_page 1, total_pages 3 and next_page 2 leaves isLastPage false and
     * nextPage 2, and the page reporting 3 of 3 ends paging.
     */
    private void getStoreGifts(final boolean firstCall, int page){
        // Both busy markers are set before the request is queued, so a tap or scroll event in
        // between already sees the load as running.
        circleProgressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        NewApiGET client = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        String language = Locale.getDefault().getLanguage();
        Log.d(TAG, "getStoreGifts: storeID: " + storeID + ", categoryID: " + categoryID);
        Call<JsonObject> call = client.getStoresGiftsInChosenCategory(
                App.getXAppToken(),
                accessTB,
                xDeviceID,
                "application/json",
                "application/json",
                language,
                storeID,
                categoryID,
                String.valueOf(page)
        );

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if(isActivityClosing())
                    return;
                circleProgressBar.setVisibility(View.INVISIBLE);
                if(response.isSuccessful()){
                    // The list is cleared only after a successful response, so a failed reload
                    // keeps the old items on screen.
                    if(firstCall) giftsList.clear();
                    JsonObject responseJSON = response.body();
                    try {
                        // parse the response
                        // first get the data item in the json
                        JSONObject data = new JSONObject(responseJSON.toString()).getJSONObject("data");
                        JSONArray arr = data.getJSONArray("coupons");
                        Gson gson = new GsonBuilder().create();
                        for(int i = 0; i < arr.length(); i++){
                            // Each coupon object is mapped onto StoreOrCompanyGift by Gson field
                            // names, so a renamed server key leaves the matching field at its
                            // default.
                            StoreOrCompanyGift gift = gson.fromJson(arr.getJSONObject(i).toString(), StoreOrCompanyGift.class);
                            giftsList.add(gift);
                        }


                        JSONObject pagination  = data.getJSONObject("pagination");
                        int totalPages = pagination.getInt("total_pages");
                        int currentPage = pagination.getInt("current_page");

                        // Using >= also ends paging when the server reports a current page beyond
                        // the total. For example, current_page 1 with total_pages 0 for an empty
                        // category stops paging.
                        isLastPage = currentPage >= totalPages;

                        try {
                            // there can be cases where we are unable to get the next page
                            // just ensure that it doesn't crash in such cases
                            DisplayGiftsActivity.this.nextPage = pagination.getInt("next_page");
                        }catch (JSONException e){
                            Log.e(TAG, "onResponse: JSONExc: " + e.getMessage());
                            // Without next_page there is no page number to ask for, so paging is
                            // stopped instead of requesting the previous nextPage again.
                            isLastPage = true;
                        }

                        // if this is the first call, set the recycler view
                        if(firstCall)
                            setRecyclerView();
                        else
                            giftAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        Log.e(TAG, "getStoreGifts, onResponse: JSONExc: " + e.getMessage());
                        sendToAnalytics("getStoreGifts, onResponse: JSONExc", e.getMessage() + ", storeID: " + storeID);
                    }
                }else{
                    Log.e(TAG, "getStoreGifts, onResponse: unsuccessful:");
                    try {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        String message = object.getString("message");
                        Log.e(TAG, "getStoreGifts, onResponse: unsuccessful: message " + message);
                        sendToAnalytics("getStoreGifts, onResponse: unsuccessful", "message: " + message + ", storeID: " + storeID);
                        // The server's own message is shown to the user. The fallback string is
                        // used when no message can be read.
                        showSnackBar(message);
                    } catch (JSONException e) {
                        Log.e(TAG, "getStoreGifts, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getStoreGifts, onResponse: unsuccessful: JSONExc");
                        showSnackBar(getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "getStoreGifts, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getStoreGifts, onResponse: unsuccessful: IOExc");
                        showSnackBar(getString(R.string.sgw));
                    }
                }
                // Reached on both success and error responses that got past the closing check,
                // after the list and adapter have been updated. This lets the scroll listener ask
                // for the next page.
                isLoading = false;
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Log.e(TAG, "getStoreGifts, onFailure: " + t.getMessage());
                if(isActivityClosing())
                    return; // activity is closing, no need to do anything here
                circleProgressBar.setVisibility(View.INVISIBLE);
                // Cleared here as well, so a failed page can be retried by scrolling again.
                isLoading = false;
                showSnackBar(getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("getStoreGifts, onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Company counterpart of getStoreGifts. It uses companyID, categoryID, the requested page and
     * the group flag, reads the "gifts" array from the wrapped data, and pages the same way
     * through total_pages, current_page and next_page.
     */
    private void getGeneralGifts(final boolean firstCall, int page){
        circleProgressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        NewApiGET client = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        String language = Locale.getDefault().getLanguage();
        // Inverted mapping from the launch extra: a group catalog sends "0", and any other catalog
        // sends "1".
        String groupFlag = groupGiftCatalog ? "0" : "1";
        Call<NewApiResponseObject> call = client.getGeneralGifts(
                App.getXAppToken(),
                accessTB,
                xDeviceID,
                "application/json",
                "application/json",
                language,
                companyID,
                categoryID,
                String.valueOf(page),
                groupFlag
        );
        call.enqueue(new Callback<NewApiResponseObject>() {
            @Override
            public void onResponse(@NonNull Call<NewApiResponseObject> call, @NonNull Response<NewApiResponseObject> response) {
                if(isActivityClosing())
                    return;
                circleProgressBar.setVisibility(View.INVISIBLE);
                if(response.isSuccessful()){
                    // Cleared only on success so that the items currently shown survive a failed
                    // reload.
                    if(firstCall) giftsList.clear();
                    NewApiResponseObject responseObject = response.body();
                    try {
                        JSONObject object = new JSONObject(responseObject.getData().toString());
                        JSONArray arr = object.getJSONArray("gifts");
                        Gson gson = new GsonBuilder().create();
                        for(int i = 0; i < arr.length(); i++){
                            StoreOrCompanyGift gift = gson.fromJson(arr.getJSONObject(i).toString(), StoreOrCompanyGift.class);
                            giftsList.add(gift);
                        }

                        JSONObject pagination  = object.getJSONObject("pagination");
                        int totalPages = pagination.getInt("total_pages");
                        int currentPage = pagination.getInt("current_page");

                        // Same end-of-list rule as the store load: the page reporting 3 of 3 (or
                        // any page at or past the total) stops further requests.
                        isLastPage = currentPage >= totalPages;
                        try {
                            DisplayGiftsActivity.this.nextPage = pagination.getInt("next_page");
                        }catch (JSONException e){
                            Log.e(TAG, "getGeneralGifts, onResponse: JSONExc: " + e.getMessage());
                            // A response without next_page ends paging, so the scroll listener
                            // does not repeat the previous page number.
                            isLastPage = true;
                        }

                        // if this is the first call, set the recycler view
                        if(firstCall)
                            setRecyclerView();
                        else
                            giftAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        Log.e(TAG, "getGeneralGifts, onResponse: JSONExc: " + e.getMessage());
                        sendToAnalytics("getGeneralGifts, onResponse: JSONExc", e.getMessage() + ", storeID: " + storeID);
                    }
                }else{
                    Log.e(TAG, "getGeneralGifts, onResponse: unsuccessful:");
                    try {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        String message = object.getString("message");
                        Log.e(TAG, "getGeneralGifts, onResponse: unsuccessful: message " + message);
                        sendToAnalytics("getGeneralGifts, onResponse: unsuccessful", "message: " + message + ", storeID: " + storeID);
                        showSnackBar(message);
                    } catch (JSONException e) {
                        Log.e(TAG, "getGeneralGifts, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getGeneralGifts, onResponse: unsuccessful: JSONExc");
                        showSnackBar(getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "getGeneralGifts, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getGeneralGifts, onResponse: unsuccessful: IOExc");
                        showSnackBar(getString(R.string.sgw));
                    }
                }
                // Lets the scroll listener request the next page again once this response has been
                // handled.
                isLoading = false;
            }

            @Override
            public void onFailure(@NonNull Call<NewApiResponseObject> call, @NonNull Throwable t) {
                Log.e(TAG, "getGeneralGifts, onFailure: " + t.getMessage());
                if(isActivityClosing())
                    return; // activity is closing, no need to do anything here
                circleProgressBar.setVisibility(View.INVISIBLE);
                isLoading = false;
                showSnackBar(getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("getGeneralGifts, onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Attaches a new adapter over giftsList and the shared layout manager. It runs after every
     * successful page-1 load, including the reloads from onResume, so it has to tolerate being
     * called repeatedly.
     */
    private void setRecyclerView(){
        //set recyclerview with adapter
        giftAdapter = new DisplayGiftsAdapter(this, giftsList);
        recyclerView.setAdapter(giftAdapter);
        recyclerView.setLayoutManager(recyclerLinearLayoutManager);
        // one divider only: this runs again on every page-one reload
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
    }


    /**
     * Claims a store gift or company voucher by posting {"code": gift code} to claimCoupon. On
     * success it reads coupon_claim's title, description and image for the claimed dialog, then
     * refreshes the points with the progress bar shown.
     */
    private void claimProduct(final StoreOrCompanyGift gift){
        circleProgressBar.setVisibility(View.VISIBLE);
        NewApiPOST client = RetrofitGenerator.getRetrofit().create(NewApiPOST.class);
        String language = Locale.getDefault().getLanguage();
        JSONObject object = new JSONObject();
        try {
            object.put("code", gift.getCode());
        } catch (JSONException e) {
            Log.e(TAG, "claimProduct: JSONExc: " + e.getMessage());
        }

        // The body is sent as UTF-8 JSON, matching the content type given in the headers.
        RequestBody body = RequestBody.create(object.toString(),
                MediaType.parse("application/json; charset=utf-8"));

        Call<NewApiResponseObject> call = client.claimCoupon(
                App.getXAppToken(),
                accessTB,
                xDeviceID,
                "application/json",
                "application/json",
                language,
                body
        );
        call.enqueue(new Callback<NewApiResponseObject>() {
            @Override
            public void onResponse(@NonNull Call<NewApiResponseObject> call, @NonNull Response<NewApiResponseObject> response) {
                if(isActivityClosing())
                    return;
                circleProgressBar.setVisibility(View.INVISIBLE);
                if(response.isSuccessful()){
                    NewApiResponseObject responseObject = response.body();
                    JsonObject responseData = responseObject.getData();
                    try {
                        // parse the data to get the title, image, description, and points
                         JSONObject object = new JSONObject(responseData.toString());
                         JSONObject couponClaim = object.getJSONObject("coupon_claim");
                         String title = couponClaim.getString("title");
                         String description = couponClaim.getString("description");
                         String imageUrl = couponClaim.getString("image");
                         String points = couponClaim.getString("points");

                        // The gift is passed along so the dialog can choose the product or voucher
                        // wording from its promo type.
                        showGiftClaimedDialog(title, description, imageUrl, gift);
                    } catch (JSONException e) {
                        Log.e(TAG, "claimProduct, onResponse: JSONExc: " + e.getMessage());
                    }
                    // Runs even when coupon_claim could not be parsed. The server accepted the
                    // claim, so the balance used by getGift must still be refreshed.
                    getUserLoyaltyProgram(true); // get user loyalty program again to update the points
                }else{
                    Log.e(TAG, "claimProduct, onResponse: unsuccessful");
                    try {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        String message = object.getString("message");
                        Log.e(TAG, "claimProduct, onResponse: unsuccessful: message " + message);
                        sendToAnalytics("claimProduct, onResponse: unsuccessful", "message: " + message + ", storeID: " + storeID);
                        // Server-side refusals (for example, when the claim is not allowed) reach
                        // the user through this message.
                        showSnackBar(message);
                    } catch (JSONException e) {
                        Log.e(TAG, "claimProduct, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("claimGift, onResponse: unsuccessful: JSONExc");
                        showSnackBar(getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "claimProduct, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("claimProduct, onResponse: unsuccessful: IOExc");
                        showSnackBar(getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<NewApiResponseObject> call, @NonNull Throwable t) {
                Log.e(TAG, "claimProduct, onFailure: " + t.getMessage());
                if(isActivityClosing())
                    return; // activity is closing, no need to do anything here
                circleProgressBar.setVisibility(View.INVISIBLE);
                showSnackBar(getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("claimProduct, onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Claims a company product gift together with the shipping details collected by
     * GiftRedeemDialogFragment. It uses the same claimCoupon endpoint and the same success path as
     * claimProduct.
     */
    private void claimRedeemedGift(final StoreOrCompanyGift gift, JSONObject shippingObject){
        circleProgressBar.setVisibility(View.VISIBLE);
        NewApiPOST client = RetrofitGenerator.getRetrofit().create(NewApiPOST.class);

        // The body carries both the gift code and the shipping_details object built by
        // createClaimBodyObject.
        RequestBody body = RequestBody.create(createClaimBodyObject(gift.getCode(), shippingObject).toString(),
                MediaType.parse("application/json; charset=utf-8"));

        String language = Locale.getDefault().getLanguage();

        Call<NewApiResponseObject> call = client.claimCoupon(
                App.getXAppToken(),
                accessTB,
                xDeviceID,
                "application/json",
                "application/json",
                language,
                body
        );
        call.enqueue(new Callback<NewApiResponseObject>() {
            @Override
            public void onResponse(@NonNull Call<NewApiResponseObject> call, @NonNull Response<NewApiResponseObject> response) {
                if(isActivityClosing())
                    return;
                circleProgressBar.setVisibility(View.INVISIBLE);
                if(response.isSuccessful()){
                    NewApiResponseObject responseObject = response.body();
                    try {
                        // parse the data to get the title, image, description, and points
                        JSONObject object = new JSONObject(responseObject.getData().toString());
                        JSONObject couponClaim = object.getJSONObject("coupon_claim");
                        String title = couponClaim.getString("title");
                        String description = couponClaim.getString("description");
                        String imageUrl = couponClaim.getString("image");
                        String points = couponClaim.getString("points");

                        showGiftClaimedDialog(title, description, imageUrl, gift);
                    } catch (JSONException e) {
                        Log.e(TAG, "claimRedeemedGift, onResponse: JSONExc: " + e.getMessage());
                    }
                    // Refreshes the balance with the progress bar shown, so further taps wait
                    // until the new points are known.
                    getUserLoyaltyProgram(true); // get user loyalty program again to update the points
                }else{
                    Log.e(TAG, "claimRedeemedGift, onResponse: unsuccessful:");
                    try {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        String message = object.getString("message");
                        Log.e(TAG, "claimRedeemedGift, onResponse: unsuccessful: message " + message);
                        showSnackBar(message);
                    } catch (JSONException e) {
                        Log.e(TAG, "claimRedeemedGift, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("claimRedeemedGift, onResponse: unsuccessful: JSONExc");
                        showSnackBar(getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "claimRedeemedGift, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("claimRedeemedGift, onResponse: unsuccessful: IOExc");
                        showSnackBar(getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<NewApiResponseObject> call, @NonNull Throwable t) {
                Log.e(TAG, "claimRedeemedGift, onFailure: " + t.getMessage());
                if(isActivityClosing())
                    return; // activity is closing, no need to do anything here
                circleProgressBar.setVisibility(View.INVISIBLE);
                showSnackBar(getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("claimRedeemedGift, onFailure " + t.getMessage());
            }
        });
    }



    /**
     * Builds {"code": code, "shipping_details": shippingObject}. In Android's org.json, putting a
     * null value removes the key, so a null shippingObject leaves only "code".
     */
    private JSONObject createClaimBodyObject(String code, JSONObject shippingObject){
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("shipping_details", shippingObject);
        } catch (JSONException e) {
            Log.e(TAG, "createBodyObject: JSONExc: " + e.getMessage());
        }
        return object;
    }

    /**
     * Asks for confirmation before a claim. Only the positive button triggers claimProduct; the
     * negative button just closes the dialog.
     */
    private void confirmClaimStoreGiftDialog(final StoreOrCompanyGift gift) {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.areusure))
                .content(getString(R.string.wantthisgift))
                .positiveText(getString(R.string.yea))
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        claimProduct(gift); // confirm yes redeem the gift
                    }
                }).show();
    }

    /**
     * Shows the claimed-gift dialog. Promo type 8 selects the product texts and any other type
     * selects the voucher texts. Null title or description show as empty text, and an empty or
     * null image URL leaves the image view unloaded. The negative button opens MyGiftsActivity for
     * this loyalty program and closes this screen.
     */
    private void showGiftClaimedDialog(String title, String description, String imageUrl, final StoreOrCompanyGift gift){
        final boolean isProduct = gift.getPromo_type_id() == 8; // promo_type_id of 8 indicates a physical product
        String newTitle = title == null ? "" : title;
        String newDescription = description == null ? "" : description;
        View view = new MaterialDialog.Builder(this)
                .typeface("lato_med.ttf", "lato_reg.ttf")
                .customView(R.layout.gift_claimed, true)
                .positiveText(R.string.confirm_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.go_to_gifts)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(DisplayGiftsActivity.this, MyGiftsActivity.class);
                        intent.putExtra("loyalty_id", loyaltyID);
                        intent.putExtra("company_name", companyName);
                        intent.putExtra("company_logo", loyaltyProgramImage);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        dialog.dismiss();
                        // Closing here means returning from MyGiftsActivity skips this list
                        // instead of showing it again.
                        finish(); // close this activity too
                    }
                })
                .show()
                .getCustomView();
        String topText = isProduct ? getString(R.string.product_claimed_top)
                : getString(R.string.voucher_claimed_top);
        TextView tvTop = view.findViewById(R.id.tv_gift_claimed_top);
        tvTop.setText(topText);
        TextView tvTitle = view.findViewById(R.id.tv_voucher_title);
        tvTitle.setText(newTitle);
        TextView tvDescription = view.findViewById(R.id.tv_voucher_desc);
        tvDescription.setText(newDescription);
        TextView tvVoucher = view.findViewById(R.id.tv_voucher);
        String voucherText = isProduct ? getString(R.string.gift_product) : getString(R.string.gift_voucher);
        tvVoucher.setText(voucherText);
        ImageView ivVoucher = view.findViewById(R.id.iv_voucher_image);
        if(!StringCheck.isEmptyOrNull(imageUrl))
            Glide.with(this).load(imageUrl).into(ivVoucher);
    }

    /**
     * called when one of the gift buttons are pressed
     * @param pos position of the button pressed
     */
    @Override
    public void getGift(int pos) {
        // This is the progress-bar check, not the isLoading field. Taps are ignored during page
        // loads, claims and the post-claim points refresh, but not during the silent points fetch
        // from onCreate or onResume.
        if(isLoading()) return; // do nothing if loading

        // Defaults to true so that a points value that is not a number passes and the server
        // decides. For example, "150" against 120 points is blocked, while "free" throws
        // NumberFormatException and is allowed through.
        boolean sufficientPoints = true;
        int giftPoints;
        try{
            giftPoints = Integer.parseInt(giftsList.get(pos).getPoints());
            sufficientPoints = userPoints >= giftPoints;
        }catch (NumberFormatException e){ }

        if(!sufficientPoints){
            // show a snackbar warning the user that he does not have enough points
            showSnackBar(getString(R.string.not_enough_points_for_gift));
            return;
        }

        // init the gift object
        final StoreOrCompanyGift gift = giftsList.get(pos);
        // Store gifts always go through confirmation and claimProduct. Company gifts branch on
        // promo type: 8 opens the shipping flow, 9 asks for confirmation, and any other type does
        // nothing.
        if(!gift.isFrom_company()){
            // first confirm if you are sure that you want to withdraw the specific reward
            confirmClaimStoreGiftDialog(gift);
            return;
        }else{
            // if promo_type_id is 8, this gift is a physical product
            // in which the user must enter some information for the reward to be shipped
            if(gift.getPromo_type_id() == 8){
                openRedeemVoucherInfoDialog(gift); // show the dialog
            }else if(gift.getPromo_type_id() == 9){
                confirmClaimStoreGiftDialog(gift); // confirm if you want to get the voucher
            }
        }

    }

    /**
     * Shows the gift's image, title with points, and description, and offers a single redeem
     * button that leads to the shipping form.
     */
    private void openRedeemVoucherInfoDialog(final StoreOrCompanyGift gift) {
        String title = gift.getTitle();
        String points = gift.getPoints();
        boolean allNumbers = true;
        try{
            Integer.parseInt(points);
        }catch (NumberFormatException e){
            Log.e(TAG, "redeemGift: NFExc: " + e.getMessage());
            allNumbers = false;
        }

        // Numeric points get the localized unit appended, for example "Mug (200 " + unit + ")".
        // Other values are shown as is, for example "Mug (N/A)". A null value also fails parseInt
        // and takes the second form.
        String newTitle = allNumbers ? title + " (" + points + " " + getString(R.string.pontous) + ")"
                : title + " (" + points + ")";
        View view = new MaterialDialog.Builder(this)
                .typeface("lato_med.ttf", "lato_reg.ttf")
                .title(R.string.gift_details)
                .customView(R.layout.gift_redeem, true)
                .neutralText(R.string.redeem) // go to redeem voucher user data
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The shipping form is opened before this dialog is dismissed, so the user
                        // moves straight from the details to the data entry.
                        openRedeemVoucherUserData(gift);
                        dialog.dismiss();
                    }
                })
                .buttonsGravity(GravityEnum.CENTER)
                .show().getCustomView();
        // Falls back to the alternate image when the main image URL is empty or null.
        String pictureUrl = StringCheck.isEmptyOrNull(gift.getImage()) ?
                gift.getAlternate_image() : gift.getImage();
        ImageView ivGift = view.findViewById(R.id.iv_gift);
        Glide.with(this).load(pictureUrl).into(ivGift);
        TextView tvTtile = view.findViewById(R.id.tv_gift_title);
        tvTtile.setText(newTitle);
        TextView tvDescription = view.findViewById(R.id.tv_description);
        tvDescription.setText(gift.getDescription());
    }

    /**
     * Opens the shipping-details dialog fragment for this gift under the tag "gift_redeem_df". Its
     * result arrives through userRedeemData, which passes it to claimRedeemedGift.
     */
    private void openRedeemVoucherUserData(StoreOrCompanyGift gift){
        GiftRedeemDialogFragment.newInstance(gift)
                .show(getSupportFragmentManager(), "gift_redeem_df");
    }

    /**
     * Skipped while the activity is finishing. Otherwise the message is shown on the window's root
     * content view.
     */
    private void showSnackBar(final String message){
        if(!isFinishing()) {
            SnackbarUtil.showSnackbar(findViewById(android.R.id.content), message);
        }
    }

    @Override
    public void userRedeemData(StoreOrCompanyGift gift, JSONObject shippingObject) {
        claimRedeemedGift(gift, shippingObject);
    }

    /**
     * Checked first in every network callback so that no view is touched after the user has left
     * or the activity is torn down.
     */
    private boolean isActivityClosing(){
        return isDestroyed() || isFinishing();
    }

    /**
     * Derived from the progress bar's visibility rather than the volatile isLoading field. Any
     * request that shows the bar therefore blocks getGift until that request hides the bar again.
     */
    private boolean isLoading(){
        return circleProgressBar.getVisibility() == View.VISIBLE;
    }
}
