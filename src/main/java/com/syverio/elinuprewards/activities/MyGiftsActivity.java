/*
 * Shows the signed-in user's gifts for one loyalty program as a paged list, and opens one gift
 * when asked. onCreate reads the program and company extras plus the stored token and device id,
 * then loads page 1. A scroll listener asks for the next page while isLastPage is false, and each
 * resume after the first reloads page 1. Every page is added to one list that the adapter shares,
 * so a page-1 load clears it first. When the adapter calls checkActiveGift, the server's current
 * record for that gift decides between NewRedemptionActivity and a details fragment.
 */
package com.syverio.elinuprewards.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.BaseActivity;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.fragments.GiftSingleDetailsFragment;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.models.new_models.user_gift.UserGift;
import com.syverio.elinuprewards.recyclerViewAdapter.UserGiftsAdapter;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.PaginationScrollListener;
import com.syverio.elinuprewards.utils.SimpleDividerItemDecoration;
import com.syverio.elinuprewards.utils.SnackbarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own back button through onClick, and takes item callbacks from UserGiftsAdapter
 * through UserGiftsAdaInterface.
 */
public class MyGiftsActivity extends BaseActivity implements View.OnClickListener, UserGiftsAdapter.UserGiftsAdaInterface{

    private final String TAG = "TEST." + MyGiftsActivity.class.getSimpleName();

    /**
     * Starts as "0", but onCreate overwrites it with the "loyalty_id" extra whenever an intent is
     * present, so it can become null if that extra is absent.
     */
    private String loyaltyID = "0";
    private RelativeLayout rlNoData;
    private CircleProgressBar circleProgressBar;
    private RecyclerView recyclerView;
    private boolean firstCall;
    /**
     * Language code captured once in onCreate and sent with claim requests; page loads read a
     * fresh value on each call instead.
     */
    private String locale;
    private ImageButton ibBack;
    /**
     * Along with companyLogo, passed unchanged to GiftSingleDetailsFragment.newInstance when a
     * gift's details are shown.
     */
    private String companyName;
    private String companyLogo;

    private LinearLayoutManager recyclerLinearLayoutManager;
    private UserGiftsAdapter adapter;
    private ArrayList<UserGift> userGifts;
    /**
     * Taken from the server's "next_page" field after each successful load, and used as the page
     * number when the scroll listener asks for more items.
     */
    private int nextPage;
    private boolean isLastPage = false;
    /**
     * Lets onResume skip the resume that directly follows onCreate, which has already started the
     * page-1 load.
     */
    private boolean firstOnResume = true;
    /**
     * Read by the scroll listener, and set or cleared by both network methods and their callbacks.
     */
    private volatile boolean isLoading = false;

    private String xDeviceID, accessTB;
    public static final String NAV_CLICKS = "nav_clicks";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gifts);
        Log.d(TAG, "onCreate: ");

        Intent intent = getIntent();
        if (intent != null) {
            loyaltyID = intent.getStringExtra("loyalty_id");
            companyName = intent.getStringExtra("company_name");
            companyLogo = intent.getStringExtra("company_logo");
        }

        // The adapter is built over this same list object, so later clear and add calls only need
        // a notify to show up.
        userGifts = new ArrayList<>();

        // Must run before initListeners, which attaches listeners to the views that init looks up.
        init();
        initListeners();

        // Read before the first request, because getUserGifts sends accessTB and xDeviceID as
        // headers.
        SharedPreferences spf = getSharedPreferences("com.elin", MODE_PRIVATE);
        accessTB = "Bearer " +  spf.getString("login_token", "");
        xDeviceID = spf.getString("x_device_id", "");
        locale = Locale.getDefault().getLanguage();

        getUserGifts(loyaltyID, true, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first reloads page 1 with firstCall true, so returning from
        // another screen clears and rebuilds the list.
        if (!firstOnResume) {
            getUserGifts(loyaltyID, true, 1);
        }
        firstOnResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init() {
        recyclerView = findViewById(R.id.hotevents);
        rlNoData = findViewById(R.id.dwra_no_data);
        circleProgressBar = findViewById(R.id.progress_bar);
        ibBack = findViewById(R.id.ib_back);
        // Created here so the scroll listener can be built on it; it is attached to the recycler
        // only in setRecyclerView.
        recyclerLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    private void initListeners() {
        ibBack.setOnClickListener(this);
        recyclerView.addOnScrollListener(new PaginationScrollListener(recyclerLinearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Scrolling past the last page asks for nothing more; nextPage comes from the most
                // recent successful response.
                if (!isLastPage) {
                    getUserGifts(loyaltyID, false, nextPage);
                }
            }

            @Override
            protected void positionChanged(boolean z) {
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
            public int getTotalPageCount() {
                return 0;
            }
        });
    }

    /**
     * Loads one page of the user's gifts for a loyalty program.
     * A first call replaces the current list and rebuilds the recycler view.
     */
    private void getUserGifts(String loyaltyID, boolean firstCall, int page) {
        // The spinner and the flag are both cleared again in onResponse and in onFailure.
        circleProgressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        NewApiGET service = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        Log.d(TAG, "getUserGifts: loyalty program ID: " + loyaltyID + ", page: " + page);
        String locale = Locale.getDefault().getLanguage();

        // The page number travels as a string, alongside the app token, bearer token, device id,
        // two JSON content headers and the language code.
        Call<NewApiResponseObject> responseCall = service.getUserGifts(App.getXAppToken(), accessTB, xDeviceID,
                "application/json", "application/json", locale, loyaltyID, String.valueOf(page));

        responseCall.enqueue(new Callback<NewApiResponseObject>() {
            @Override
            public void onResponse(Call<NewApiResponseObject> call, Response<NewApiResponseObject> response) {
                // The spinner is hidden before parsing, so isLoading() reports idle even while the
                // response is still being handled.
                circleProgressBar.setVisibility(View.INVISIBLE);

                if (response.isSuccessful()) {
                    // The list is cleared only on a successful page-1 response, so a failed reload
                    // leaves the old items on screen.
                    if (firstCall) {
                        userGifts.clear();
                    }
                    NewApiResponseObject newApiResponseObject = response.body();
                    Gson gson = new GsonBuilder().create();
                    Log.d(TAG, "onResponse: response: " + newApiResponseObject.getData().toString());

                    try {
                        // The data payload is turned into text and parsed again with org.json to
                        // reach the "user_gifts" and "pagination" objects.
                        JSONObject responseData = new JSONObject(newApiResponseObject.getData().toString());
                        JSONArray userGiftsJsonArray = responseData.getJSONArray("user_gifts");
                        for (int i = 0; i < userGiftsJsonArray.length(); i++) {
                            // Each array element is written back out as JSON text and mapped by
                            // Gson onto a UserGift.
                            UserGift userGift = gson.fromJson(userGiftsJsonArray.getJSONObject(i).toString(), UserGift.class);
                            userGifts.add(userGift);
                        }

                        // Example: with current_page 2 and total_pages 3, isLastPage becomes false
                        // and nextPage takes the server's next_page value.
                        JSONObject pagination = responseData.getJSONObject("pagination");
                        int totalPages = pagination.getInt("total_pages");
                        int page = pagination.getInt("current_page");
                        isLastPage = page >= totalPages;
                        // If next_page is missing or not a number, getInt throws, and paging stops
                        // even when the page counts above said more pages remain.
                        try {
                            nextPage = pagination.getInt("next_page");
                        } catch (JSONException e) {
                            Log.e(TAG, "getUserGifts, onResponse: JSONExc: " + e.getMessage());
                            isLastPage = true;
                        }

                        // A page-1 load builds a new adapter; later pages only refresh the
                        // existing one, which already holds the list.
                        if (firstCall) {
                            setRecyclerView();
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, "getUserGifts, onResponse: JSONExc:: " + e.getMessage());
                        // Items added before the parse failed stay in the list; the adapter is
                        // null if no page has yet loaded in full.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        showBadResponseSnackBar(getString(R.string.sgw));
                    } catch (NullPointerException e) {
                        Log.e(TAG, "getUserGifts, onResponse: NPE: " + e.getMessage());
                    }
                } else {
                    Log.e(TAG, "getUserGifts, onResponse: unsuccessful:");
                    try {
                        JSONObject badResponse = null;
                        // Reading errorBody() can throw IOException, and the error JSON is
                        // expected to carry a "message" string, which is shown to the user as is.
                        badResponse = new JSONObject(response.errorBody().string());
                        String badResponseMsg = badResponse.getString("message");
                        Log.e(TAG, "getUserGifts, onResponse: unsuccessful: message " + badResponseMsg);
                        FirebaseCrashlytics.getInstance().log("getUserGifts, onResponse: unsuccessful: " + badResponseMsg);

                        showBadResponseSnackBar(badResponseMsg);
                    } catch (JSONException e) {
                        Log.e(TAG, "getUserGifts, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getUserGifts, onResponse: unsuccessful: JSONExc");
                        showBadResponseSnackBar(getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "getUserGifts, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getUserGifts, onResponse: unsuccessful: IOExc");
                        showBadResponseSnackBar(getString(R.string.sgw));
                    }
                }
                // Cleared only after parsing and display have finished, so the scroll listener
                // cannot start another page in the middle of an update.
                isLoading = false;
            }

            @Override
            public void onFailure(Call<NewApiResponseObject> call, Throwable t) {
                circleProgressBar.setVisibility(View.INVISIBLE);
                // A transport failure leaves the list and the paging state exactly as they were.
                isLoading = false;

                Log.e(TAG, "getUserGifts, onFailure: " + t.getMessage());
                showBadResponseSnackBar(getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("getUserGifts, onFailure " + t.getMessage());
            }
        });
    }
    
    private void setRecyclerView() {
        adapter = new UserGiftsAdapter(this, userGifts);
        recyclerView.setLayoutManager(recyclerLinearLayoutManager);
        // one divider only: this runs again on every page-one reload
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Asks the server for the current record of a listed gift, using its coupon claim id, and then
     * routes on the record that comes back rather than on the list item.
     */
    private void getActiveGiftData(UserGift userGift) {
        Call<NewApiResponseObject> responseCall;
        NewApiGET apiGET = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        // The claim id is put into the request URL, which Retrofit resolves against the base URL.
        // For example, a claim id of 42 gives ".../me/gifts/42".
        String claimID = "mob/me/gifts/{x}".replace("{x}", String.valueOf(userGift.getCoupon_claim_id()));
        // Showing the spinner makes isLoading() return true, so checkActiveGift ignores further
        // item callbacks until this request ends.
        circleProgressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        // Here the path is the first argument, and the language code comes from the field captured
        // in onCreate.
        responseCall = apiGET.claimGift(claimID,
                App.getXAppToken(),
                locale,
                accessTB,
                xDeviceID,
                "application/json",
                "application/json");

        responseCall.enqueue(new Callback<NewApiResponseObject>() {
                                 @Override
                                 public void onResponse(Call<NewApiResponseObject> call, Response<NewApiResponseObject> response) {
                                     circleProgressBar.setVisibility(View.INVISIBLE);

                                     if (response.isSuccessful()) {
                                         NewApiResponseObject newApiResponseObject = response.body();
                                         Gson gson = new GsonBuilder().create();
                                         Log.d(TAG, "getActiveGiftData, onResponse: " + newApiResponseObject.getData().toString());
                                         try {
                                             JSONObject responseData = new JSONObject(newApiResponseObject.getData().toString());
                                             // The whole data object becomes a fresh UserGift,
                                             // which hides the parameter of the same name for the
                                             // rest of this block.
                                             UserGift userGift = gson.fromJson(responseData.toString(), UserGift.class);
                                             Log.d(TAG, "onResponse: userGift isInstant: " + userGift.isIs_instant());
                                             // Instant gifts go straight to redemption; the others
                                             // open the details fragment over the list.
                                             if (userGift.isIs_instant()) {
                                                 openStoreGiftRedemption(userGift);
                                             } else {
                                                 openGiftInfoFrag(userGift);
                                             }

                                         } catch (JSONException e) {
                                             Log.e(TAG, "getActiveGiftData, onResponse: JSONExc: " + e.getMessage());
                                             showBadResponseSnackBar(getString(R.string.sgw));
                                         }

                                     } else {
                                         Log.e(TAG, "getActiveGiftData, onResponse: unsuccessful:");
                                         try {
                                             JSONObject badResponse = null;
                                             // Same error handling as in getUserGifts: the
                                             // server's "message" text is shown, and unreadable
                                             // bodies fall back to the generic string.
                                             badResponse = new JSONObject(response.errorBody().string());
                                             String badResponseMsg = badResponse.getString("message");
                                             Log.e(TAG, "getActiveGiftData, onResponse: unsuccessful: message " + badResponseMsg);
                                             showBadResponseSnackBar(badResponseMsg);
                                         } catch (JSONException e) {
                                             Log.e(TAG, "getActiveGiftData, onResponse: JSONExc: " + e.getMessage());
                                             FirebaseCrashlytics.getInstance().log("proceedToCouponClaim, onResponse: unsuccessful: JSONExc");
                                             showBadResponseSnackBar(getString(R.string.sgw));
                                         } catch (IOException e) {
                                             Log.e(TAG, "getActiveGiftData, onResponse: IOExc: " + e.getMessage());
                                             FirebaseCrashlytics.getInstance().log("getActiveGiftData, onResponse: unsuccessful: IOExc");
                                             showBadResponseSnackBar(getString(R.string.sgw));
                                         }

                                     }
                                     // This only clears the volatile flag; the spinner was already
                                     // hidden at the top of this callback.
                                     isLoading = false;
                                 }

                                 @Override
                                 public void onFailure(Call<NewApiResponseObject> call, Throwable t) {
                                     circleProgressBar.setVisibility(View.INVISIBLE);
                                     isLoading = false;
                                     Log.e(TAG, "getActiveGiftData, onFailure: " + t.getMessage());
                                     showBadResponseSnackBar(getString(R.string.network_error));
                                     FirebaseCrashlytics.getInstance().log("getActiveGiftData, onFailure " + t.getMessage());
                                 }
                             }

        );
    }

    private void openStoreGiftRedemption(UserGift userGift) {
        Intent redemptionIntent = new Intent(this, NewRedemptionActivity.class);
        // The whole UserGift, as returned by the server, is passed under the key "user_gift".
        redemptionIntent.putExtra("user_gift", userGift);
        startActivity(redemptionIntent);
    }

    private void openGiftInfoFrag(UserGift userGift) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adds the fragment on top of whatever is in gift_frag_container rather than replacing it,
        // under the tag "gift_single_details_fragment".
        fragmentTransaction.add(R.id.gift_frag_container, GiftSingleDetailsFragment.newInstance(userGift, companyName, companyLogo), "gift_single_details_fragment");
        // Putting it on the back stack lets the back key remove the fragment and show the list
        // again.
        fragmentTransaction.addToBackStack("gift_single_details_fragment").commit();
    }

    /**
     * Called through the adapter interface; it only shows a dialog, which closes on a touch
     * outside it, and starts no request.
     */
    @Override
    public void showExpiredMessage() {
        SweetAlertDialog sweetDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getResources().getString(R.string.gift_redeem_result_title))
                .setContentText(getResources().getString(R.string.redeemResponse3));
        sweetDialog.setCanceledOnTouchOutside(true);
        sweetDialog.show();
    }

    @Override
    public void checkActiveGift(int position) {
        // Gated on spinner visibility, so a callback during any page load or claim request is
        // dropped instead of queued.
        if (!isLoading()) {
            getActiveGiftData(userGifts.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * Shows snackbar after a bad response from server
     */
    private void showBadResponseSnackBar(String message) {
        // Skipped once the activity is finishing, since a callback can arrive after the screen
        // starts to close.
        if (!isFinishing()) {
            SnackbarUtil.showSnackbar(findViewById(android.R.id.content), message);
        }
    }

    /**
     * Uses the spinner as the busy signal, which is separate from the volatile isLoading field
     * that the scroll listener reads.
     */
    private boolean isLoading() {
        return circleProgressBar.getVisibility() == View.VISIBLE;
    }
}
