/*
 * Shows one loyalty shop's details. Weekly opening hours and the loyalty program come straight
 * from the LoyaltyShop passed in the arguments, while goal progress and accepted bank providers
 * are fetched from the store endpoint with Retrofit once the view exists. The response is parsed
 * with org.json and Gson into StoreInfo, then setupPromo and setupBankProviders fill the promo bar
 * and the provider list from that shared field. Call and navigation taps pass through confirmation
 * dialogs and are handed to the host activity through StoreInfoFragInterface. The fragmentActive,
 * firstOnResume and startUpReady flags decide whether a response is applied and whether onResume
 * fetches again.
 */
package com.syverio.elinuprewards.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.BankProvider;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.LoyaltyShop;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.ShopLoyaltyProgram;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.ShopTimeTable;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.StoreInfo;
import com.syverio.elinuprewards.recyclerViewAdapter.BankProviderAdapter;
import com.syverio.elinuprewards.recyclerViewAdapter.MyOrarioAdapter;
import com.syverio.elinuprewards.recyclerViewAdapter.UserLoyaltyProgramsAdapter;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.StringCheck;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks for the back button, call icon, navigation icon and promo container, all
 * registered in initListeners.
 */
public class StoreInfoFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "TEST.WorkingHoursFrag";

    //args_ Bundle
    private static final String ARG_LOY_SHOP = "loyalty_shop";
    private static final String ARG_RESTORE = "restore_basket_list";

    //views
    private ImageButton ibBack;
    private ImageView ivCall, ivNavigation, ivPromo;
    private LinearLayout llBankProviders;
    private RecyclerView rvHours, rvLoyalties, rvBankProviders;
    private TextView tvLoyaltyPrograms, tvPromoProgress, tvPromoExpires;
    private AnimateHorizontalProgressBar horizontalProgressBar;
    private CircleProgressBar circleProgressBar;
    private RelativeLayout rlPromo;

    //lists & adapters
    private ArrayList<HashMap<String, String>> workingHours;
    private MyOrarioAdapter hoursAdapter;
    private UserLoyaltyProgramsAdapter loyAdapter;

    //listener
    private PermissionListener permissionListener;

    /**
     * Set by casting the host activity in onViewCreated, so a host that does not implement the
     * interface throws ClassCastException there; it receives every snackbar message and the call
     * and navigation events.
     */
    private StoreInfoFragInterface storeInfoFragInterface;

    //SP
    private String accessTB;
    private String xDeviceID;
    /**
     * Language code of the default locale, sent with each store request.
     */
    private String locale;

    //store info
    private String shopID;
    private String shopName;
    private String shopPhoneNum;
    /**
     * A value of 0 in either coordinate is treated by onClick as "no coordinates", so navigation
     * is not offered.
     */
    private double shopLat;
    private double shopLng;

    //model
    private LoyaltyShop loyaltyShop;
    /**
     * Null until the first successful response is parsed; each later successful fetch replaces it.
     */
    private StoreInfo storeInfo;

    //flags
    private boolean restoreBasketList;
    /**
     * True when user_goal_status came back as an empty JSON object; setupPromo then leaves the
     * promo container hidden.
     */
    private boolean goalStatusEmpty;
    /**
     * Cleared in onPause and onDestroyView, so network callbacks that arrive then are discarded.
     */
    private boolean fragmentActive = true;
    /**
     * Lets the first onResume skip a fetch, because onViewCreated has already started one.
     */
    private boolean firstOnResume = true;
    /**
     * Set only at the end of setupPromo, i.e. after a response was fully parsed; while it stays
     * false, each later onResume fetches again.
     */
    private boolean startUpReady = false;

    public StoreInfoFragment() {
        // Required empty public constructor
    }

    /**
     * onViewCreated dereferences the shop without a null check, so the fragment has to be created
     * through this method with a non-null shop.
     */
    public static StoreInfoFragment newInstance(LoyaltyShop loyaltyShop, boolean restore) {
        StoreInfoFragment fragment = new StoreInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_LOY_SHOP, loyaltyShop);
        args.putBoolean(ARG_RESTORE, restore);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            loyaltyShop = getArguments().getParcelable(ARG_LOY_SHOP);
            restoreBasketList = getArguments().getBoolean(ARG_RESTORE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");

        //views
        ibBack = view.findViewById(R.id.ib_back);
        ivCall = view.findViewById(R.id.iv_call);
        ivNavigation = view.findViewById(R.id.iv_navigation);
        llBankProviders = view.findViewById(R.id.ll_bank_providers);
        rvHours = view.findViewById(R.id.rv_hours);
        rvLoyalties = view.findViewById(R.id.rv_loyalties);
        rvBankProviders = view.findViewById(R.id.rv_bank_providers);
        tvLoyaltyPrograms = view.findViewById(R.id.tv_loy_programs);
        horizontalProgressBar = view.findViewById(R.id.animate_progress_bar);
        circleProgressBar = view.findViewById(R.id.progress_bar);
        ivPromo = view.findViewById(R.id.iv_promo);
        tvPromoProgress = view.findViewById(R.id.tv_promo_progress);
        tvPromoExpires = view.findViewById(R.id.tv_promo_expires);
        rlPromo = view.findViewById(R.id.rl_promo_feature);

        initListeners();

        // The login token gets a "Bearer " prefix and is sent with the device id on every store
        // request.
        SharedPreferences preferences = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        accessTB = "Bearer " + preferences.getString("login_token", "");
        xDeviceID = preferences.getString("x_device_id", "");
        locale = Locale.getDefault().getLanguage();

        // The host is cast once here; every callback below reaches the activity through this
        // reference.
        storeInfoFragInterface = (StoreInfoFragInterface) getActivity();

        //init working hours hashmap
        workingHours = new ArrayList<>();

        //set up the shop info
        shopID = String.valueOf(loyaltyShop.getStore_id());
        shopName = loyaltyShop.getApp_name();
        shopPhoneNum = loyaltyShop.getPrimary_phone();
        shopLat = loyaltyShop.getShopAddress().getLat();
        shopLng = loyaltyShop.getShopAddress().getLon();

        ArrayList<ShopTimeTable> shopTimeTableList = (ArrayList<ShopTimeTable>) loyaltyShop.getShopTimeTableList();
        ShopLoyaltyProgram shopLoyaltyProgram = loyaltyShop.getShopLoyaltyProgram();

        // Hours and loyalty program are drawn from the arguments before the network call, so they
        // appear even if the fetch fails.
        setNewHours(shopTimeTableList);
        setLoyaltyPrograms(shopLoyaltyProgram);

        //fire the api that contains goal & payments info
        getStoreInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;
        // On the first resume after creation nothing is fetched. If that first response arrived
        // while paused, it was dropped and startUpReady is still false, so the next resume
        // retries. Once setupPromo has run, no further fetch happens here.
        if (!firstOnResume && !startUpReady)
            getStoreInfo();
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

    private void initListeners() {
        ibBack.setOnClickListener(this);
        ivCall.setOnClickListener(this);
        ivNavigation.setOnClickListener(this);
        rlPromo.setOnClickListener(this);

        // Built once and reused by callShop on every call tap; a grant leads to the confirmation
        // dialog, a denial to an explanatory dialog.
        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                //call the business
                callBusinessDialog();
            }

            // A denial only explains the missing permission and offers no retry; the dialog is not
            // cancelable, so the user has to press OK.
            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                //Inform the denied permission
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.enablep))
                        .setMessage(getString(R.string.enablep22))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false)
                        .create()
                        .show();
            }
        };
    }

    /**
     * Shows the spinner and enqueues an asynchronous GET; Retrofit on Android delivers the
     * callbacks on the main thread, where the views are touched. The spinner is hidden only if the
     * fragment is still active when the answer comes.
     */
    private void getStoreInfo() {

        circleProgressBar.setVisibility(View.VISIBLE);

        NewApiGET service = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        service.getStoreInfo("mob/stores/{x}".replace("{x}", shopID),
                App.getXAppToken(), locale, accessTB, xDeviceID, "application/json", "application/json")
                .enqueue(new Callback<NewApiResponseObject>() {
                    @Override
                    public void onResponse(Call<NewApiResponseObject> call, Response<NewApiResponseObject> response) {

                        // Returning before touching any view discards the response; startUpReady
                        // remains false, so onResume re-fetches later.
                        if (!isFragmentActive())
                            return;

                        circleProgressBar.setVisibility(View.INVISIBLE);

                        if (response.isSuccessful()) {
                            NewApiResponseObject rb = response.body();

                            try {
                                // getJSONObject throws JSONException when user_goal_status is
                                // missing or not an object; the catch below then skips both promo
                                // and bank provider setup.
                                JSONObject data = new JSONObject(rb.getData().toString());

                                //check if user has goal status
                                JSONObject userGoalStatus = data.getJSONObject("user_goal_status");
                                // For example "{}" gives true, while an object holding a goal
                                // counter gives false.
                                goalStatusEmpty = userGoalStatus.toString().equals("{}");

                                //build gson
                                Gson gson = new GsonBuilder().create();
                                // One Gson pass maps the whole data object onto StoreInfo, so both
                                // store details and the user goal status come from here.
                                storeInfo = gson.fromJson(data.toString(), StoreInfo.class);

                                for (BankProvider bp: storeInfo.getStore().getBank_providers()) {
                                    Log.d(TAG, "getStoreInfo, onResponse: bank provider id: " + bp.getBank_provider_id());
                                }

                               //view goal info
                                setupPromo();

                                //view bank providers
                                setupBankProviders();

                            } catch (JSONException e) {
                                Log.e(TAG, "getStoreInfo, onResponse: JSONExc: " + e.getMessage());
                            }
                        } else {
                            Log.e(TAG, "getStoreInfo, onResponse: response unsuccessful");
                            try {
                                // The error body is read as JSON with a "message" field, which is
                                // shown to the user. A non-JSON body or a missing field raises
                                // JSONException, and a failed read raises IOException; both fall
                                // back to the generic string.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                String message = jsonObject.getString("message");
                                Log.e(TAG, "getStoreInfo, onResponse: unsuccessfull: message " + message);
                                FirebaseCrashlytics.getInstance().log("getCompanyGiftCategories, onResponse: unsuccessfull: " + message);
                                storeInfoFragInterface.showSnackBarStoreInfoFrag(message);

                            } catch (JSONException e) {
                                Log.e(TAG, "getStoreInfo, onResponse: JSONExc: " + e.getMessage());
                                FirebaseCrashlytics.getInstance().log("getStoreInfo, onResponse: unsuccessfull: JSONExc");
                                storeInfoFragInterface.showSnackBarStoreInfoFrag(getString(R.string.sgw));

                            } catch (IOException e) {
                                Log.e(TAG, "getStoreInfo, onResponse: IOExc: " + e.getMessage());
                                FirebaseCrashlytics.getInstance().log("getStoreInfo, onResponse: unsuccessfull: IOExc");
                                storeInfoFragInterface.showSnackBarStoreInfoFrag(getString(R.string.sgw));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NewApiResponseObject> call, Throwable t) {
                        Log.e(TAG, "getStoreInfo, onFailure: " + t.getMessage());

                        // Reached for failures with no HTTP response at all; the same activity
                        // check guards the views.
                        if (!isFragmentActive())
                            return;

                        circleProgressBar.setVisibility(View.INVISIBLE);

                        //there was a network error, show a message
                        storeInfoFragInterface.showSnackBarStoreInfoFrag(getString(R.string.network_error));
                        FirebaseCrashlytics.getInstance().log("getStoreInfo, onFailure " + t.getMessage());
                    }
                });
    }


    /**
     * The container appears only when the goal is enabled and the user has a goal status. Bar and
     * texts are filled only when the counter lies in 1..sequence: counter 3 with sequence 10 sets
     * max 10 and progress 3. A counter of 0, or 12 of 10, leaves them hidden while the container
     * still shows. The gift image loads with Glide only for a non-empty URL and an attached
     * activity.
     */
    private void setupPromo () {

        //get goal details
        if (storeInfo.getStore().getGoal_details().isEnabled() && !goalStatusEmpty) {

            int userGoalCounter = storeInfo.getUserGoalStatus().getUser_goal_counter();
            int goalSequence = storeInfo.getUserGoalStatus().getGoal_sequence();

            //show/update goal details
            if (userGoalCounter > 0 && userGoalCounter <= goalSequence) {

                horizontalProgressBar.setMax(goalSequence);
                horizontalProgressBar.setProgress(userGoalCounter);
                tvPromoProgress.setText(storeInfo.getUserGoalStatus().getUser_general_status());
                String expireMsg = getString(R.string.expires_at_y) + " " + storeInfo.getUserGoalStatus().getExpiration_date();
                tvPromoExpires.setText(expireMsg);

                horizontalProgressBar.setVisibility(View.VISIBLE);
                tvPromoProgress.setVisibility(View.VISIBLE);
                tvPromoExpires.setVisibility(View.VISIBLE);
            }

            if(!StringCheck.isEmptyOrNull(storeInfo.getUserGoalStatus().getGift_image()) && getActivity() != null) {
                Glide.with(getActivity())
                        .load(storeInfo.getUserGoalStatus().getGift_image())
                        .into(ivPromo);
            }

            //finally show the container
            rlPromo.setVisibility(View.VISIBLE);
        }
        // Set whether or not the promo was shown, marking that a response was fully applied so
        // onResume stops re-fetching.
        startUpReady = true;
    }

    /**
     * Keeps only providers whose id is 1 or 4 and copies just the id into a new BankProvider; ids
     * [1, 2, 4] give [1, 4]. With no match the bank layout keeps its current visibility.
     */
    private void setupBankProviders() {
        //get bank providers
        List<BankProvider> bankProviders = storeInfo.getStore().getBank_providers();
        ArrayList<BankProvider> filteredBankProviders = new ArrayList<>();
        for (int i = 0; i < bankProviders.size(); i++) {
            int prov_id = bankProviders.get(i).getBank_provider_id();
            if (prov_id == 1 || prov_id == 4) {
                filteredBankProviders.add(new BankProvider(bankProviders.get(i).getBank_provider_id()));
            }
        }

        //if there are bank providers show them in the recyclerview
        if (filteredBankProviders.size() > 0) {
            showBankProvidersRV(filteredBankProviders);
        }
    }

    /**
     * Each call installs a new adapter, so a later fetch replaces the list instead of adding to
     * it.
     */
    private void showBankProvidersRV(ArrayList<BankProvider> bankProviders) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        rvBankProviders.setLayoutManager(layoutManager);
        BankProviderAdapter adapter = new BankProviderAdapter(bankProviders);
        rvBankProviders.setAdapter(adapter);

        //show the bank providers layout
        llBankProviders.setVisibility(View.VISIBLE);
    }

    /**
     * Picks one of two templates by the user's counter. At zero the store-level goal details fill
     * {a} to {f}. Otherwise the user status is used and {b} is sequence minus counter, e.g. 10 - 3
     * = 7 transactions left.
     */
    private void showPromoDialog() {

        int userGoalCounter = storeInfo.getUserGoalStatus().getUser_goal_counter();
        String message = "";

        try {
            if (userGoalCounter == 0) {
                //user has no details in the store

                message = getString(R.string.goal_promo_msg_zero)
                        .replace("{a}", storeInfo.getStore().getApp_name())
                        .replace("{b}", storeInfo.getStore().getGoal_details().getDetails().getGift_title())
                        .replace("{c}", storeInfo.getStore().getGoal_details().getDetails().getGift_description())
                        .replace("{d}", String.valueOf(storeInfo.getStore().getGoal_details().getDetails().getGoal_sequence()))
                        .replace("{e}", String.valueOf(storeInfo.getStore().getGoal_details().getDetails().getGoal_minimum_amount()))
                        .replace("{f}", storeInfo.getStore().getGoal_details().getDetails().getExpiration_date());

            } else {
                //user in already in the store

                int max = storeInfo.getUserGoalStatus().getGoal_sequence();
                int remainingTransactions = max - userGoalCounter;

                message = getString(R.string.goal_promo_msg)
                        .replace("{a}", storeInfo.getUserGoalStatus().getUser_general_status())
                        .replace("{b}", String.valueOf(remainingTransactions))
                        .replace("{c}", String.valueOf(storeInfo.getUserGoalStatus().getGoal_minimum_amount()))
                        .replace("{d}", storeInfo.getUserGoalStatus().getGift_title());
            }

        } catch (NullPointerException npe) {
            // message is assigned only after the whole chain succeeds, so a null anywhere in it
            // leaves message empty and no dialog is shown.
            Log.e(TAG, "showPromoDialog: NPE: " + npe.getMessage());
        }

        if (!StringCheck.isEmptyOrNull(message)) {
            new MaterialDialog.Builder(getActivity())
                    .title(getString(R.string.promo_action))
                    .content(message)
                    .positiveText(getString(R.string.confirm_text))
                    .show();
        }
    }

    /**
     * Adds one row per timetable entry. For "regular" and "break", each shift list adds at most
     * its first two elements, joined with " - " and followed by three spaces:
     * [["09:00","13:00"],["15:00","19:00"]] gives "09:00 - 13:00   15:00 - 19:00   ". "24h" and
     * "closed" become localized text plus two spaces. Any other or empty type leaves the hour text
     * empty, and the row is still added.
     */
    private void setNewHours(ArrayList<ShopTimeTable> shopTimeTableList) {

        for (ShopTimeTable st : shopTimeTableList) {
            String type = st.getType();
            int day = st.getDay();
            String openHour = "";
            HashMap<String, String> hashMap = new HashMap();

            if (!StringCheck.isEmptyOrNull(type) && (type.equalsIgnoreCase("regular") || type.equalsIgnoreCase("break"))) {

                for (ArrayList arrayList : st.getShifts()) {
                    for (int i = 0; i < arrayList.size() && i != 2; i++) {
                        if (i < arrayList.size() -1)
                            openHour += (String) arrayList.get(i) + " - ";
                        else
                            openHour += (String) arrayList.get(i) + "   "; //3 spaces
                    }
                }
            } else {
                if (!StringCheck.isEmptyOrNull(type)) {
                    if (type.equalsIgnoreCase("24h")) {
                        openHour = getString(R.string.time_24h) + "  ";
                    } else if (type.equalsIgnoreCase("closed")) {
                        openHour = getString(R.string.closed) + "  ";
                    }
                }
            }

               hashMap.put("day", getDay(day));
               hashMap.put("hour", openHour);
               workingHours.add(hashMap);
        }

        // The adapter is attached only when at least one row exists; rows accumulate in the
        // workingHours list created in onViewCreated.
        if (workingHours.size() > 0) {
            //set the adapter with hours
            hoursAdapter = new MyOrarioAdapter(getActivity(), workingHours);
            rvHours.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvHours.setAdapter(hoursAdapter);
        }
    }

    /**
     * Maps 0 to Monday through 6 to Sunday; any other value returns null, which setNewHours then
     * stores as the day.
     */
    private String getDay (int day) {
        //we will fetch the correct string item
        String dayString = null;
        switch (day) {
            case 0:
                dayString = getString(R.string.monday);
                break;

            case 1:
                dayString = getString(R.string.tuesday);
                break;

            case 2:
                dayString = getString(R.string.wednesday);
                break;

            case 3:
                dayString = getString(R.string.thursday);
                break;

            case 4:
                dayString = getString(R.string.friday);
                break;

            case 5:
                dayString = getString(R.string.saturday);
                break;

            case 6:
                dayString = getString(R.string.sunday);
                break;
        }
        return dayString;
    }

    /**
     * The adapter takes a list, so the single program is wrapped in a one-element list; a null
     * program hides both the header and the list.
     */
    private void setLoyaltyPrograms(ShopLoyaltyProgram shopLoyaltyProgram) {
        ArrayList<ShopLoyaltyProgram> loyaltyPrograms = new ArrayList<>();
        if (shopLoyaltyProgram != null) {
            loyaltyPrograms.add(shopLoyaltyProgram);
            //show views including RV Loyalties
            tvLoyaltyPrograms.setVisibility(View.VISIBLE);
            rvLoyalties.setVisibility(View.VISIBLE);
            //set adapter
            loyAdapter = new UserLoyaltyProgramsAdapter(getActivity(), loyaltyPrograms);
            rvLoyalties.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvLoyalties.setAdapter(loyAdapter);

        } else {
            tvLoyaltyPrograms.setVisibility(View.GONE);
            rvLoyalties.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id.
        if (v.getId() == R.id.ib_back) {
            if (getActivity() != null)
                getActivity().onBackPressed();

        } else if (v.getId() == R.id.iv_call) {
            //check permission and call shop
            callShop();

        } else if (v.getId() == R.id.iv_navigation) {
            //navigate to shop
            if (shopLat != 0 && shopLng != 0)
                navigateToBusiness();
            else
                Log.e(TAG, "onClick: no shop coordinates");

        } else if (v.getId() == R.id.rl_promo_feature) {
            //show promo dialog details
            showPromoDialog();
        }
    }

    /**
     * TedPermission asks for CALL_PHONE if needed and reports to permissionListener; with the
     * settings button turned off, a denial only triggers the dialog built in initListeners.
     */
    private void callShop() {

        //check the call permission, then ask before calling
        TedPermission.with(getActivity())
                .setPermissionListener(permissionListener)
                .setGotoSettingButton(false)
                .setPermissions(Manifest.permission.CALL_PHONE)
                .check();
    }

    /**
     * The shop name replaces {x} in the confirmation text. Confirming hands the shop id and phone
     * number to the host, because the fragment dials nothing itself; "no" just closes the dialog.
     */
    private void callBusinessDialog() {

        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.areusure))
                .content(getString(R.string.call_confirmation_message).replace("{x}", shopName))
                .positiveText(getString(R.string.confirm_text))
                .negativeText(getString(R.string.no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog
                            , @NonNull DialogAction which) {
                        dialog.dismiss();

                        //update business's phone call stat
                        storeInfoFragInterface.updateStorePhoneClick(shopID, shopPhoneNum);

                    }
                })
                .show();
    }

    /**
     * After confirmation, checks that Google Maps is installed. If it is missing, a snackbar
     * prompt appears. Otherwise the host gets the coordinates as strings, e.g. 45.0 becomes
     * "45.0".
     */
    private void navigateToBusiness() {

        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.areusure))
                .content(getString(R.string.visit_confirmation_message).replace("{x}", shopName))
                .positiveText(getString(R.string.confirm_text))
                .negativeText(getString(R.string.no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog
                            , @NonNull DialogAction which) {
                        dialog.dismiss();

                        PackageManager pm = getActivity().getPackageManager();
                        //check if gmaps is installed
                        boolean gMaps_installed = isPackageInstalled("com.google.android.apps.maps", pm);
                        if (!gMaps_installed) {
                            storeInfoFragInterface.showSnackBarStoreInfoFrag(getString(R.string.gmaps_installation_prompt));

                        } else {
                            storeInfoFragInterface.updateStoreNavigationClick(shopID, String.valueOf(shopLat), String.valueOf(shopLng));
                        }

                    }
                })
                .show();
    }


    /**
     * getPackageInfo throws NameNotFoundException for an absent package; that case is logged,
     * recorded to Crashlytics and returns false.
     */
    private boolean isPackageInstalled (String packageName, PackageManager pm) {
        try {

            pm.getPackageInfo(packageName, 0);
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "isPackageInstalled: PM.NNF Exc: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Requires an attached activity and a flag not cleared by onPause or onDestroyView, so
     * callbacks do not touch views of a hidden or destroyed fragment.
     */
    private boolean isFragmentActive () {
        return getActivity() != null && fragmentActive;
    }

    /**
     * The host activity implements this. It shows error and Maps prompts as snackbars and receives
     * the phone and navigation confirmations with the shop id and values.
     */
    public interface StoreInfoFragInterface {
        void showSnackBarStoreInfoFrag(String message);
        void updateStorePhoneClick(String shopID, String shopPhoneNum);
        void updateStoreNavigationClick(String shopID, String latitude, String longitude);
    }
}
