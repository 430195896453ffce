/*
 * Runs the home screen: it reads the saved login token and device id, builds the drawer, then asks
 * the backend for the app provider's company and the device for its location, both asynchronously.
 * The drawer keeps each row's action id in a list parallel to its labels, and openArea turns a
 * tapped row into an Intent or into the store picker fragment, which reports back through the
 * UmbrellaPopUpFragIF callbacks. The company answer fills the shared fields that most areas need
 * (company id, loyalty id, names, the orders flag and a fallback location), and the user's points
 * are fetched after it and again on each resume. Fast payment chains the picker, the amount dialog
 * and the shop screen, using fastPaymentPending to tell a picker opened for it from an ordinary
 * one.
 */
package com.syverio.elinuprewards.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.dialogFragments.ChooseAmountOrQuantityDialogFragment;
import com.syverio.elinuprewards.fragments.UmbrellaPopUpFragment;
import com.syverio.elinuprewards.models.BasketProduct;
import com.syverio.elinuprewards.models.JSONPojo.CompanyOnStartUpPOJO;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.models.new_models.DrawerMenuItem;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.LoyaltyShop;
import com.syverio.elinuprewards.recyclerViewAdapter.NavigationDrawerAdapter;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.NewApiPOST;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.FusedLocation;
import com.syverio.elinuprewards.utils.LoyaltyUtils;
import com.syverio.elinuprewards.utils.SnackbarUtil;
import com.syverio.elinuprewards.utils.StringCheck;
import com.syverio.elinuprewards.utils.network_utils.CreateJSON;
import com.syverio.elinuprewards.utils.scan_receipt.ScannedReceiptFilter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen. It loads the app provider's company (GET mob/app-provider/info) and the device location,
 * and its drawer opens the other areas with the extras each of them reads: the profile (one row per open_frag
 * value), the loyalty card (CardsActivity parent_act "umbrella has card" / "umbrella add card" / discover), the gift
 * catalogue, my gifts, the promo code, the notifications, the store picker (UmbrellaPopUpFragment in each
 * openWhat mode) and fast payment (store picker -> amount dialog -> ShopAndPayActivity "fast_payment").
 */
public class MainActivity extends AppCompatActivity implements NavigationDrawerAdapter.OnMenuItemClistener,
        UmbrellaPopUpFragment.UmbrellaPopUpFragIF,
        ChooseAmountOrQuantityDialogFragment.ChooseAmountOrQuantityInterface {

    public static final String TAG = "TEST.MainAct";
    /**
     * Passed twice to every backend call here and used as the MediaType of the receipt-scan body.
     */
    private static final String JSON = "application/json";
    /**
     * Tags the location permission request so that onRequestPermissionsResult can recognise its
     * own answer.
     */
    private static final int LOCATION_REQUEST_CODE = 121;

    // What each drawer row opens
    private static final int PROFILE_MAIN = 0;
    /**
     * These ids only have to be distinct: they are stored in menuActions, not used as positions.
     * The drawer order differs from the numbers; for example DISCOVER_CARDS (20) is added
     * eleventh, so the row at position 10 maps to 20.
     */
    private static final int PROFILE_EDIT = 1;
    private static final int PROFILE_ADDRESSES = 2;
    private static final int PROFILE_VEHICLES = 3;
    private static final int PROFILE_ADD_VEHICLE = 4;
    private static final int PROFILE_CONTACT_RIGHTS = 5;
    private static final int PROFILE_CHANGE_PASSWORD = 6;
    private static final int PROFILE_TRANSACTIONS = 7;
    private static final int MY_CARD = 8;
    private static final int ADD_CARD = 9;
    private static final int GIFT_CATALOGUE = 10;
    private static final int MY_GIFTS = 11;
    private static final int PROMO_CODE = 12;
    private static final int NOTIFICATIONS = 13;
    private static final int STORES_MOBILE_PAYMENT = 14;
    private static final int STORES_ORDER = 15;
    private static final int STORES_SEARCH = 16;
    private static final int STORES_POS = 17;
    private static final int STORES_SCAN_RECEIPT = 18;
    private static final int FAST_PAYMENT = 19;
    private static final int DISCOVER_CARDS = 20;

    private DrawerLayout drawerLayout;
    private FrameLayout mainFragContainer;
    private TextView tvTitle, tvLoyaltyName, tvPoints;
    private CircleProgressBar circleProgressBar;
    /**
     * menuItems and menuActions are filled together by addMenuItem, so index i of both lists
     * describes the same drawer row.
     */
    private final List<DrawerMenuItem> menuItems = new ArrayList<>();
    private final List<Integer> menuActions = new ArrayList<>();

    /**
     * accessTB is "Bearer " plus the saved login token; with no saved token it is just "Bearer ".
     * locale holds only the language code, such as "en".
     */
    private String accessTB, xDeviceID, locale;

    // the app provider's company (null until getCompanyInfo answered)
    private CompanyOnStartUpPOJO.StoreData company;
    /**
     * Stays 0 until setCompany runs; the store picker and the catalogue receive whatever value it
     * holds.
     */
    private int companyID;
    private String companyName = "", companyLogo = "";
    /**
     * loyaltyID stays null until setCompany runs. That null is the gate openArea and onResume test
     * before they use company data.
     */
    private String loyaltyID, loyaltyName = "", loyaltyImage = "";
    private boolean ordersAllowed;
    /**
     * Kept as a string because it is shown in text and passed as the "points" extra to
     * CardsActivity.
     */
    private String userPoints = "0";

    // the device location (the company's address until the device gives one)
    private double latitude, longitude;
    /**
     * Set only by the location callback; it stops setCompany from overwriting a device fix with
     * the company's address, whichever of the two answers arrives first.
     */
    private boolean hasDeviceLocation;

    // set while the store picker was opened for a fast payment
    private boolean fastPaymentPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d(TAG, "onCreate: ");

        // The same preferences file that setCompany later writes "orders_allowed" into.
        SharedPreferences sharedPreferences = getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        accessTB = "Bearer " + sharedPreferences.getString("login_token", "");
        xDeviceID = sharedPreferences.getString("x_device_id", "");
        locale = Locale.getDefault().getLanguage();

        drawerLayout = findViewById(R.id.drawer_layout);
        mainFragContainer = findViewById(R.id.main_frag_container);
        tvTitle = findViewById(R.id.tv_main_title);
        tvLoyaltyName = findViewById(R.id.tv_loyalty_name);
        tvPoints = findViewById(R.id.tv_points);
        circleProgressBar = findViewById(R.id.progress_bar);
        ImageButton ibMenu = findViewById(R.id.ib_menu);
        Button btnOpenMenu = findViewById(R.id.btn_open_menu);

        // One listener serves both the menu icon and the menu button.
        View.OnClickListener openDrawer = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        };
        ibMenu.setOnClickListener(openDrawer);
        btnOpenMenu.setOnClickListener(openDrawer);

        // Must run before the user can tap a row, since onMenuItemClick indexes into the lists
        // this fills.
        setDrawer();

        // The store picker's container is shown only while the picker is on the back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // After the picker is popped, the container holds no fragment, so it is hidden
                // again; this also covers the back button closing the picker.
                boolean pickerShown = getSupportFragmentManager().findFragmentById(R.id.main_frag_container) != null;
                mainFragContainer.setVisibility(pickerShown ? View.VISIBLE : View.GONE);
            }
        });

        // Both requests are asynchronous and may answer in either order; hasDeviceLocation settles
        // which coordinates win.
        getCompanyInfo();
        getLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The points change in the other areas (gifts claimed, purchases), so they are read again on return.
        if (loyaltyID != null) {
            getUserPoints();
        }
    }

    //---------------------------------------------------------------- drawer

    private void setDrawer() {
        // The order of these calls is the order of the rows in the drawer.
        addMenuItem(R.string.start_menu_profile, PROFILE_MAIN);
        addMenuItem(R.string.start_menu_edit_profile, PROFILE_EDIT);
        addMenuItem(R.string.start_menu_addresses, PROFILE_ADDRESSES);
        addMenuItem(R.string.start_menu_vehicles, PROFILE_VEHICLES);
        addMenuItem(R.string.start_menu_add_vehicle, PROFILE_ADD_VEHICLE);
        addMenuItem(R.string.start_menu_contact_rights, PROFILE_CONTACT_RIGHTS);
        addMenuItem(R.string.start_menu_change_password, PROFILE_CHANGE_PASSWORD);
        addMenuItem(R.string.start_menu_transactions, PROFILE_TRANSACTIONS);
        addMenuItem(R.string.start_menu_my_card, MY_CARD);
        addMenuItem(R.string.start_menu_add_card, ADD_CARD);
        addMenuItem(R.string.start_menu_discover_cards, DISCOVER_CARDS);
        addMenuItem(R.string.start_menu_gift_catalogue, GIFT_CATALOGUE);
        addMenuItem(R.string.start_menu_my_gifts, MY_GIFTS);
        addMenuItem(R.string.start_menu_promo_code, PROMO_CODE);
        addMenuItem(R.string.start_menu_notifications, NOTIFICATIONS);
        addMenuItem(R.string.start_menu_pay_at_store, STORES_MOBILE_PAYMENT);
        addMenuItem(R.string.start_menu_order, STORES_ORDER);
        addMenuItem(R.string.start_menu_search_store, STORES_SEARCH);
        addMenuItem(R.string.start_menu_directions, STORES_POS);
        addMenuItem(R.string.start_menu_scan_receipt, STORES_SCAN_RECEIPT);
        addMenuItem(R.string.start_menu_fast_payment, FAST_PAYMENT);

        RecyclerView rvDrawer = findViewById(R.id.rv_drawer);
        rvDrawer.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter reports taps back through onMenuItemClick with the row position.
        rvDrawer.setAdapter(new NavigationDrawerAdapter(this, menuItems, this));
    }

    private void addMenuItem(int nameRes, int action) {
        // Adds the label and its action at the same index, keeping the two lists in step.
        menuItems.add(new DrawerMenuItem(getString(nameRes)));
        menuActions.add(action);
    }

    @Override
    public void onMenuItemClick(int position) {
        drawerLayout.closeDrawer(GravityCompat.START);
        // The position selects the action id; openArea then decides what to open.
        openArea(menuActions.get(position));
    }

    private void openArea(int action) {
        // The first switch handles the areas that need no company data and returns from each case;
        // any other action falls through to the check below.
        switch (action) {
            case PROFILE_MAIN:
                openProfile("profile_main");
                return;
            case PROFILE_EDIT:
                openProfile("edit_profile_fragment");
                return;
            case PROFILE_ADDRESSES:
                openProfile("address_list_fragment");
                return;
            case PROFILE_VEHICLES:
                openProfile("my_vehicles_fragment");
                return;
            case PROFILE_ADD_VEHICLE:
                openProfile("add_change_vehicle_fragment");
                return;
            case PROFILE_CONTACT_RIGHTS:
                openProfile("contact_rights_fragment");
                return;
            case PROFILE_CHANGE_PASSWORD:
                openProfile("change_password_fragment");
                return;
            case PROFILE_TRANSACTIONS:
                openProfile("transactions_fragment");
                return;
            case PROMO_CODE:
                startActivity(new Intent(this, PromoCodeActivity.class));
                return;
            case NOTIFICATIONS:
                startActivity(new Intent(this, NotificationsActivity.class));
                return;
        }

        // The other areas need the company and its loyalty program.
        if (company == null || loyaltyID == null) {
            showSnackBar(getString(R.string.start_company_loading));
            getCompanyInfo();
            return;
        }
        switch (action) {
            case MY_CARD:
                // The card screen gets the points as last read, which may be the initial "0" if
                // getUserPoints has not answered yet.
                Intent hasCard = new Intent(this, CardsActivity.class);
                hasCard.putExtra("parent_act", CardsActivity.UMBRELLA_ACT_HAS_CARD);
                hasCard.putExtra("umbrella_id", loyaltyID);
                hasCard.putExtra("loyalty_name", loyaltyName);
                hasCard.putExtra("points", userPoints);
                startActivity(hasCard);
                break;
            case ADD_CARD:
                Intent addCard = new Intent(this, CardsActivity.class);
                addCard.putExtra("parent_act", CardsActivity.UMBRELLA_ACT_ADD_CARD);
                addCard.putExtra("umbrella_id", loyaltyID);
                addCard.putExtra("loyalty_name", loyaltyName);
                startActivity(addCard);
                break;
            case DISCOVER_CARDS:
                // The discover mode gets no loyalty id or name, only the mode.
                startActivity(new Intent(this, CardsActivity.class)
                        .putExtra("parent_act", CardsActivity.LOYALTY_SCHEME_ACT_DISCOVER));
                break;
            case GIFT_CATALOGUE:
                Intent catalogue = new Intent(this, CatalogCategoryActivity.class);
                catalogue.putExtra("loyalty_id", loyaltyID);
                // CatalogCategoryActivity reads company_id with getIntExtra
                catalogue.putExtra("company_id", companyID);
                catalogue.putExtra("loyalty_name", loyaltyName);
                catalogue.putExtra("loyalty_image", loyaltyImage);
                // The catalogue gets the device fix if one came, otherwise the company's
                // coordinates, or 0.0 and 0.0 when neither was parsed.
                catalogue.putExtra("lat", latitude);
                catalogue.putExtra("lon", longitude);
                startActivity(catalogue);
                break;
            case MY_GIFTS:
                Intent myGifts = new Intent(this, MyGiftsActivity.class);
                myGifts.putExtra("loyalty_id", loyaltyID);
                myGifts.putExtra("company_name", companyName);
                myGifts.putExtra("company_logo", companyLogo);
                startActivity(myGifts);
                break;
            case STORES_MOBILE_PAYMENT:
                openStorePicker(UmbrellaPopUpFragment.MOBILE_PAYMENT, false);
                break;
            case STORES_ORDER:
                openStorePicker(UmbrellaPopUpFragment.ORDER, false);
                break;
            case STORES_SEARCH:
                openStorePicker(UmbrellaPopUpFragment.SEARCH, false);
                break;
            case STORES_POS:
                openStorePicker(UmbrellaPopUpFragment.POS, false);
                break;
            case STORES_SCAN_RECEIPT:
                openStorePicker(UmbrellaPopUpFragment.SCAN_RECEIPT, false);
                break;
            case FAST_PAYMENT:
                // The amount needs a store: the picker first, then the amount dialog (openMobilePayShop).
                openStorePicker(UmbrellaPopUpFragment.MOBILE_PAYMENT, true);
                break;
        }
    }

    private void openProfile(String openFrag) {
        // ProfileActivity chooses its starting fragment from the open_frag value.
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("open_frag", openFrag);
        startActivity(intent);
    }

    private void openStorePicker(String openWhat, boolean forFastPayment) {
        // Every opening overwrites the flag, so an ordinary picker opened after an abandoned fast
        // payment resets it to false.
        fastPaymentPending = forFastPayment;
        FragmentManager fm = getSupportFragmentManager();
        // The picker closes itself with onBackPressed, so it goes on the back stack.
        fm.beginTransaction()
                .replace(R.id.main_frag_container, UmbrellaPopUpFragment.newInstance(latitude, longitude, companyID,
                        openWhat, accessTB, xDeviceID), UmbrellaPopUpFragment.TAG)
                .addToBackStack(UmbrellaPopUpFragment.TAG)
                .commit();
        // The container is shown at once because commit runs later and the back-stack listener
        // would only show it after that.
        mainFragContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise the default handling pops the picker if it
        // is on the back stack, or leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    //---------------------------------------------------------------- store picker (UmbrellaPopUpFragIF)

    @Override
    public void openPosShopNavigation(LoyaltyShop loyaltyShop) {
        // Without a shop or its address there are no coordinates to navigate to, so the tap is
        // ignored.
        if (loyaltyShop == null || loyaltyShop.getShopAddress() == null) return;
        // Builds a navigation URI from the shop's coordinates, for example lat 52.1 and lon 4.3
        // give "google.navigation:q=52.1,4.3".
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + loyaltyShop.getShopAddress().getLat()
                + "," + loyaltyShop.getShopAddress().getLon());
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        try {
            startActivity(mapIntent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openPosShopNavigation: " + e.getMessage());
            showSnackBar(getString(R.string.gmaps_installation_prompt));
        }
    }

    @Override
    public void openMobilePayShop(LoyaltyShop loyaltyShop) {
        // A null shop is ignored, which also leaves fastPaymentPending as it was.
        if (loyaltyShop == null) return;
        if (fastPaymentPending) {
            // Cleared before the dialog is shown, so later picks from an ordinary picker go to the
            // shop screen. The dialog answers through addAmountUmbrellaPopUp.
            fastPaymentPending = false;
            ChooseAmountOrQuantityDialogFragment.newInstancePopUpFast("fast_payment", loyaltyShop)
                    .show(getSupportFragmentManager(), ChooseAmountOrQuantityDialogFragment.TAG);
            return;
        }
        // The ordinary path opens the shop's product list, with the orders flag and the current
        // coordinates as extras.
        Intent intent = new Intent(this, ShopAndPayActivity.class);
        intent.putExtra("loyalty_shop", loyaltyShop);
        intent.putExtra("frag_to_open", "shop_products_fragment");
        intent.putExtra("orders_allowed", ordersAllowed);
        intent.putExtra("mylatd", latitude);
        intent.putExtra("mylond", longitude);
        startActivity(intent);
    }

    /**
     * The receipt scan for the chosen store. Reading the text from the photo is the device's part (its text
     * scanning fills the field); ScannedReceiptFilter picks the total, VAT number and phone out of that text,
     * and POST mob/me/transactions/receipt-scanning credits the points.
     */
    @Override
    public void scanShopReceipt(int shopID) {
        Log.d(TAG, "scanShopReceipt: store " + shopID);
        // The dialog's field receives the receipt text; the user can also type or correct it
        // before confirming.
        final EditText etReceipt = new EditText(this);
        etReceipt.setHint(R.string.shop_receipt_text_hint);
        new AlertDialog.Builder(this).setTitle(R.string.scanyr).setView(etReceipt)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Read only when OK is pressed, so the parsing below works on the final text.
                    String text = etReceipt.getText().toString();
                    // The total, VAT number and phone are each picked out of the same text; the
                    // last argument of the body is left null here.
                    JSONObject body = CreateJSON.createScanBody(shopID,
                            ScannedReceiptFilter.findTotalPriceFloat(text),
                            ScannedReceiptFilter.findVatNumber(text),
                            ScannedReceiptFilter.findStorePhone(text), null);
                    RetrofitGenerator.getRetrofit().create(NewApiPOST.class)
                            .scanReceipt(App.getXAppToken(), accessTB, JSON, JSON, locale, xDeviceID,
                                    RequestBody.create(body.toString(), MediaType.parse(JSON)))
                            .enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(@NonNull Call<JsonObject> call,
                                                       @NonNull Response<JsonObject> response) {
                                    // The dialog may outlive the screen, so the answer is dropped
                                    // once the activity is finishing or destroyed.
                                    if (isActivityClosing()) return;
                                    if (response.isSuccessful() && response.body() != null) {
                                        // On success the backend's message is read from
                                        // data.message.content and shown to the user.
                                        showSnackBar(response.body().getAsJsonObject("data").getAsJsonObject("message")
                                                .get("content").getAsString());
                                        // A scanned receipt credits points, so the balance in the
                                        // header is read again.
                                        getUserPoints();
                                    } else {
                                        // errorMessage extracts the backend's error text when it
                                        // can; otherwise the generic message is shown.
                                        String message = RegisterNewActivity.errorMessage(response);
                                        showSnackBar(message != null ? message : getString(R.string.sgw));
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                                    Log.e(TAG, "scanShopReceipt, onFailure: " + t.getMessage());
                                    if (!isActivityClosing()) showSnackBar(getString(R.string.network_error));
                                }
                            });
                })
                .show();
    }

    @Override
    public void showSnackBarUmbrellaPopUpFrag(String msg) {
        showSnackBar(msg);
    }

    //---------------------------------------------------------------- fast payment (ChooseAmountOrQuantityInterface)

    @Override
    public void addAmountUmbrellaPopUp(double amount, String fragToOpen, LoyaltyShop loyaltyShop) {
        // Called by the amount dialog after a fast payment; fragToOpen is the mode the dialog was
        // created with, "fast_payment" from openMobilePayShop.
        Intent intent = new Intent(this, ShopAndPayActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("frag_to_open", fragToOpen);
        intent.putExtra("loyalty_shop", loyaltyShop);
        intent.putExtra("orders_allowed", ordersAllowed);
        intent.putExtra("mylatd", latitude);
        intent.putExtra("mylond", longitude);
        startActivity(intent);
    }

    // The dialog's other modes belong to the shop screens; the home opens only the pop-up mode.
    @Override
    public void addAmount(double amount) {
        // Present only to satisfy the dialog interface; the home screen never opens the dialog in
        // this mode.
        Log.d(TAG, "addAmount: not used on the home screen");
    }

    @Override
    public void addPayNowQuantity(int quantity, BasketProduct basketProduct) {
        Log.d(TAG, "addPayNowQuantity: not used on the home screen");
    }

    @Override
    public void addPayNowAmount(double amount, BasketProduct basketProduct) {
        Log.d(TAG, "addPayNowAmount: not used on the home screen");
    }

    //---------------------------------------------------------------- company, points, location

    /**
     * GET mob/app-provider/info: the app provider's company, its loyalty program and flags.
     */
    private void getCompanyInfo() {
        // The spinner is hidden again in both callbacks unless the activity is already closing.
        circleProgressBar.setVisibility(View.VISIBLE);
        NewApiGET service = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        Call<CompanyOnStartUpPOJO> call = service.getCompanyInfo(App.getXAppToken(), JSON, JSON);
        call.enqueue(new Callback<CompanyOnStartUpPOJO>() {
            @Override
            public void onResponse(@NonNull Call<CompanyOnStartUpPOJO> call, @NonNull Response<CompanyOnStartUpPOJO> response) {
                // Checked before touching any view, since the answer can arrive after the screen
                // has gone.
                if (isActivityClosing()) return;
                circleProgressBar.setVisibility(View.GONE);
                // Every level of the answer is checked, so a success with an empty body or without
                // storeData is treated as an error.
                if (response.isSuccessful() && response.body() != null && response.body().getDataObject() != null
                        && response.body().getDataObject().getStoreData() != null) {
                    setCompany(response.body().getDataObject().getStoreData());
                } else {
                    Log.e(TAG, "getCompanyInfo, onResponse: unsuccessful: " + response.code());
                    // The error text goes to both the crash log and the user, with a generic
                    // message when none could be read.
                    String message = RegisterNewActivity.errorMessage(response);
                    FirebaseCrashlytics.getInstance().log("getCompanyInfo, onResponse: unsuccessful: " + message);
                    showSnackBar(message != null ? message : getString(R.string.sgw));
                }
            }

            @Override
            public void onFailure(@NonNull Call<CompanyOnStartUpPOJO> call, @NonNull Throwable t) {
                // Logged before the closing check so the failure is recorded even when the screen
                // has gone.
                Log.e(TAG, "getCompanyInfo, onFailure: " + t.getMessage());
                FirebaseCrashlytics.getInstance().log("getCompanyInfo, onFailure " + t.getMessage());
                if (isActivityClosing()) return;
                circleProgressBar.setVisibility(View.GONE);
                showSnackBar(getString(R.string.network_error));
            }
        });
    }

    private void setCompany(CompanyOnStartUpPOJO.StoreData storeData) {
        // Set first, so openArea's null check passes from now on.
        company = storeData;
        companyID = storeData.getStore_id();
        // The app name is preferred; for example app_name "" and name "Shop" give "Shop", and both
        // missing give "".
        companyName = !StringCheck.isEmptyOrNull(storeData.getApp_name()) ? storeData.getApp_name()
                : (storeData.getName() != null ? storeData.getName() : "");
        companyLogo = storeData.getLogo() != null ? storeData.getLogo() : "";

        CompanyOnStartUpPOJO.LoyaltyProgram loyaltyProgram = storeData.getLoyaltyProgram();
        if (loyaltyProgram != null) {
            // The program id becomes a string because it is passed that way in extras and in the
            // points request path.
            loyaltyID = String.valueOf(loyaltyProgram.getLoyalty_program_id());
            // The name goes through LoyaltyUtils.getLoyaltyName; a null result is turned into ""
            // on the next line.
            loyaltyName = loyaltyProgram.getName() != null ? LoyaltyUtils.getLoyaltyName(loyaltyProgram.getName()) : "";
            if (loyaltyName == null) loyaltyName = "";
            loyaltyImage = loyaltyProgram.getLogo() != null ? loyaltyProgram.getLogo() : "";
        } else {
            // The app's own program id when the company answers without one
            loyaltyID = String.valueOf(App.getLoyaltyProgramID());
        }

        // Orders count as allowed only when the flags object, its reward part and the flag itself
        // are all present and true.
        ordersAllowed = storeData.getShopFlags() != null && storeData.getShopFlags().getFlagsReward() != null
                && storeData.getShopFlags().getFlagsReward().isOrders_allowed();
        // ProfileMainFragment reads it (SharedPrefsUtil.getOrdersAllowed)
        getSharedPreferences("com.elin", Context.MODE_PRIVATE).edit().putBoolean("orders_allowed", ordersAllowed).apply();

        // The company's coordinates are only a fallback; a device fix already received is kept.
        if (!hasDeviceLocation) {
            try {
                // Double.parseDouble throws NumberFormatException for text that is not a number
                // and NullPointerException for null, hence both are caught.
                latitude = Double.parseDouble(storeData.getLat());
                longitude = Double.parseDouble(storeData.getLon());
            } catch (NumberFormatException | NullPointerException e) {
                Log.e(TAG, "setCompany: no company location: " + e.getMessage());
            }
        }

        tvTitle.setText(companyName);
        tvLoyaltyName.setText(loyaltyName);
        // Points depend on loyaltyID, which was only just set, so they are fetched here rather
        // than in onCreate.
        getUserPoints();
    }

    /**
     * GET mob/me/account/loyalty-program/{id}: the user's points in the company's program (CardsActivity shows
     * them).
     */
    private void getUserPoints() {
        // No spinner is shown; the points label just changes when the answer arrives.
        NewApiGET service = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        Call<NewApiResponseObject> call = service.getUserLoyaltyProgram(App.getXAppToken(), accessTB, xDeviceID,
                JSON, JSON, locale, loyaltyID);
        call.enqueue(new Callback<NewApiResponseObject>() {
            @Override
            public void onResponse(@NonNull Call<NewApiResponseObject> call, @NonNull Response<NewApiResponseObject> response) {
                if (isActivityClosing()) return;
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    try {
                        // The data part is serialised and parsed again with org.json, so a missing
                        // "user" object or "current_points" key throws JSONException and the old
                        // points stay.
                        JSONObject object = new JSONObject(response.body().getData().toString());
                        // For example current_points 150 becomes userPoints "150".
                        userPoints = String.valueOf(object.getJSONObject("user").getInt("current_points"));
                        // The label string carries a "{x}" placeholder that the points replace, as
                        // in "{x} points" becoming "150 points".
                        tvPoints.setText(getString(R.string.start_points_x).replace("{x}", userPoints));
                    } catch (JSONException e) {
                        Log.e(TAG, "getUserPoints, onResponse: JSONExc: " + e.getMessage());
                    }
                } else {
                    // An unsuccessful answer only logs; the points label keeps its previous value.
                    String message = RegisterNewActivity.errorMessage(response);
                    Log.e(TAG, "getUserPoints, onResponse: unsuccessful: " + message);
                    FirebaseCrashlytics.getInstance().log("getUserPoints, onResponse: unsuccessful: " + message);
                }
            }

            @Override
            public void onFailure(@NonNull Call<NewApiResponseObject> call, @NonNull Throwable t) {
                Log.e(TAG, "getUserPoints, onFailure: " + t.getMessage());
                FirebaseCrashlytics.getInstance().log("getUserPoints, onFailure " + t.getMessage());
            }
        });
    }

    /**
     * The last known device location (FusedLocation) for the store picker and the catalogue; asks for the
     * permission first.
     */
    private void getLocation() {
        // Only the fine location permission is checked; the request asks for fine and coarse
        // together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST_CODE);
            // The location is fetched later from onRequestPermissionsResult if the user grants it.
            return;
        }
        try {
            new FusedLocation(this).getLastKnownLocation(new FusedLocation.GetLastLocation() {
                @Override
                public void onCompleteLocation(@NonNull Task<Location> task) {
                    // A null result means the device has no last known location, so the company's
                    // coordinates stay in use.
                    if (task.isSuccessful() && task.getResult() != null) {
                        latitude = task.getResult().getLatitude();
                        longitude = task.getResult().getLongitude();
                        // Set after the coordinates, so setCompany sees a complete device fix and
                        // leaves it alone.
                        hasDeviceLocation = true;
                    }
                }
            });
        } catch (RuntimeException e) {
            // e.g. no Google Play services on the device: the company's location stays in use
            Log.e(TAG, "getLocation: " + e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is the fine location permission as ordered in
        // the request.
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }

    //---------------------------------------------------------------- helpers

    private boolean isActivityClosing() {
        // Network and dialog callbacks test this before touching views or showing messages.
        return isFinishing() || isDestroyed();
    }

    private void showSnackBar(String message) {
        // The snackbar attaches to the window's content root, so it shows over the drawer and the
        // picker alike.
        SnackbarUtil.showSnackbar(findViewById(android.R.id.content), message);
    }
}
