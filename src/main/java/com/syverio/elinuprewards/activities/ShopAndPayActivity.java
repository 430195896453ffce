/*
 * Runs the shop-and-pay flow for a single loyalty store inside one fragment container. The
 * launching intent's extras decide the first screen: either the product list or a direct payment
 * screen. Fragments call back through the listener interfaces implemented here. In response, the
 * activity swaps screens in shop_frag_container, forwards basket edits to the products fragment,
 * passes new address and vehicle results to the payment fragment, and opens external apps for
 * links, navigation and calls. Store visits, navigation taps and phone taps each send a statistics
 * request whose reply is only logged. A network receiver, registered from onResume to onPause,
 * shows a blocking dialog while the connection is down.
 */
package com.syverio.elinuprewards.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.dialogFragments.AddToBasketDialogFragment;
import com.syverio.elinuprewards.dialogFragments.ChooseAmountOrQuantityDialogFragment;
import com.syverio.elinuprewards.dialogFragments.PaymentDialogFragment;
import com.syverio.elinuprewards.fragments.AddChangeVehicleFragment;
import com.syverio.elinuprewards.fragments.AddPaymentCardFragment;
import com.syverio.elinuprewards.fragments.PayProcessFragment;
import com.syverio.elinuprewards.fragments.PaymentFragment;
import com.syverio.elinuprewards.fragments.ShopProductsFragment;
import com.syverio.elinuprewards.fragments.StoreInfoFragment;
import com.syverio.elinuprewards.fragments.StoreListFragment;
import com.syverio.elinuprewards.interfaces.AddPaymentCardListener;
import com.syverio.elinuprewards.interfaces.OpenInfoFragmentInterface;
import com.syverio.elinuprewards.interfaces.SnackBarNotificationsActIF;
import com.syverio.elinuprewards.models.BasketProduct;
import com.syverio.elinuprewards.models.new_models.External_links;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.LoyaltyShop;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.StoreInfo;
import com.syverio.elinuprewards.receivers.NetworkStateReceiver;
import com.syverio.elinuprewards.retrofit.NewApiPUT;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.SnackbarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopAndPayActivity extends AppCompatActivity
        implements NetworkStateReceiver.NetworkStateReceiverListener, OpenInfoFragmentInterface,
        ShopProductsFragment.ShopProductsInterface, AddToBasketDialogFragment.AddToBasketListener,
        ChooseAmountOrQuantityDialogFragment.ChooseAmountOrQuantityInterface, AddPaymentCardListener,
        AddChangeVehicleFragment.AddChangeVehicleFragInterface, PaymentDialogFragment.ClosePaymentFragment,
        PaymentFragment.PaymentFragmentInterface, StoreInfoFragment.StoreInfoFragInterface,
        PayProcessFragment.PayProcessFragmentInterface, SnackBarNotificationsActIF, StoreListFragment.StoreListInterface {

    /**
     * These three values are sent as the increase_statistic field by updateStoreStatistics to
     * select which store counter the server raises.
     */
    public static final String STORE_VISIT_CLICKS = "visits";
    public static final String NAV_CLICKS = "nav_clicks";
    public static final String PHONE_CLICKS = "phone_clicks";
    public static final String TAG = "TEST.ShopAct";
    private String locale;
    private String accessTB;
    private String addOrChange;
    /**
     * Request code for AddAddressActivity; onActivityResult reacts only to results that carry this
     * code together with RESULT_OK.
     */
    public static final int REQUEST_CODE = 151;
    private LoyaltyShop loyaltyShop;
    private String shopName;
    private String shopAddress;
    private String shopID;
    public static String shopCountryCode;
    private double shopLat;
    private double shopLng;
    private String loyaltyName;
    private String umbrellaID;
    private String umbrellaPointsName;
    private boolean companyOrdersAllowed = false;
    private Integer vehicleBrandModelId,carID,typeId;
    private String plate,brand,model,type;
    /**
     * Set in onCreate, so every screen-switching method that uses it must run after onCreate.
     */
    private FragmentManager fm;
    private NetworkStateReceiver networkStateReceiver;
    private SweetAlertDialog noNetDialog;
    /**
     * Owner of the basket: the add, remove and pay-now callbacks forward to it and are dropped
     * while it is null, for example when the activity was started with fast_payment.
     */
    private ShopProductsFragment productsFragment;
    private String xDeviceID;
    public static final String TRANSACTION_AMOUNT = "transaction_amount";
    private double latd;
    private double lngd;
    private String fragToOpen;//shop_products_fragment/fast_payment
    /**
     * Reference to the most recently created payment fragment, re-fetched by tag after recreation,
     * so that address and vehicle results can reach it.
     */
    private PaymentFragment paymentFragment;
    /**
     * The amount value comes from the extras and is used only by the fast payment screen; mylatd
     * and mylngd are passed on to the products fragment.
     */
    private double mylatd, mylngd, amount;
    //this var contains user id
    public static String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        Log.d(TAG, "onCreate: ");
        init();
        // Extras are read after init so the no-network dialog already exists before the network
        // receiver can call it.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            amount = bundle.getDouble("amount");
            fragToOpen = bundle.getString("frag_to_open");
            loyaltyShop = bundle.getParcelable("loyalty_shop");
            companyOrdersAllowed = bundle.getBoolean("orders_allowed", false);
            mylatd = bundle.getDouble("mylatd", 0);
            mylngd = bundle.getDouble("mylond", 0);
        }

        locale = Locale.getDefault().getLanguage();
        // A loyalty_shop parcel in the extras is required: if the bundle or the parcel is missing,
        // loyaltyShop is null and these reads throw NullPointerException.
        loyaltyName = loyaltyShop.getShopLoyaltyProgram().getLoyaltyName();
        umbrellaID = String.valueOf(loyaltyShop.getShopLoyaltyProgram().getLoyalty_program_id());
        umbrellaPointsName = loyaltyShop.getShopLoyaltyProgram().getPoint_label();

        shopID = String.valueOf(loyaltyShop.getStore_id());
        shopName = loyaltyShop.getApp_name();
        shopAddress = loyaltyShop.getShopAddress().getStreet();
        shopLat = loyaltyShop.getShopAddress().getLat();
        shopLng = loyaltyShop.getShopAddress().getLon();

        SharedPreferences prefs = getSharedPreferences("com.elin", MODE_PRIVATE);
        // The stored login token gets a "Bearer " prefix; if no token is stored, the value is just
        // "Bearer " followed by nothing.
        accessTB = "Bearer " + prefs.getString("login_token", "");
        xDeviceID = prefs.getString("x_device_id", "");

        fm = getSupportFragmentManager();
        // "shop_products_fragment" opens the product list and "fast_payment" opens payment with
        // the passed amount. Any other value leaves the container empty.
        if (savedInstanceState != null) {
            // After recreation the fragment manager restores its own fragments, so only the
            // references are looked up again; adding the fragments a second time would stack
            // duplicates. Either lookup may return null if that screen was never opened.
            productsFragment = (ShopProductsFragment) fm.findFragmentByTag("shop_products_fragment");
            paymentFragment = (PaymentFragment) fm.findFragmentByTag("payment_fragment");
        } else if (!TextUtils.isEmpty(fragToOpen) && fragToOpen.equalsIgnoreCase("shop_products_fragment")) {
            openShopFrag(fragToOpen);
        } else if ("fast_payment".equalsIgnoreCase(fragToOpen)) {
            openPaymentFragFast();
        }
        //create the broadcastReceiver listener
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registering in onResume and unregistering in onPause limits network callbacks to the
            // time the activity is in the foreground. A failure in either step is logged rather
            // than allowed to crash.
            registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            Log.e(TAG, "onResume: Exc: " + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(networkStateReceiver);
        } catch (Exception e) {
            Log.e(TAG, "onPause: Exc: " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        // A progress-type dialog that cannot be cancelled, so the screen stays blocked until
        // networkAvailable dismisses it.
        noNetDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        noNetDialog.getProgressHelper().setBarColor(Color.parseColor("#2b3244"));
        noNetDialog.setTitleText(getResources().getString(R.string.nointernet));
        noNetDialog.setCancelable(false);
    }

    /**
     * Every time the product list opens, a store visit is counted first. The list is then added
     * rather than replaced and pushed on the back stack, so pressing back removes it.
     */
    private void openShopFrag(String fragToOpen) {
        if (fragToOpen != null && fragToOpen.equals("shop_products_fragment")) {
            updateStoreStatistics(STORE_VISIT_CLICKS, shopID);
            productsFragment = ShopProductsFragment.newInstance(umbrellaID, loyaltyShop, mylatd, mylngd, companyOrdersAllowed);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.shop_frag_container, productsFragment, "shop_products_fragment");
            ft.addToBackStack("shop_products_fragment").commit();
        }
    }

    /**
     * A replace here hides whatever was in the container. The tag "working_hours_fragment" is the
     * one showSnackBarStoreInfoFrag looks up.
     */
    private void openStoreInfoFrag(boolean isCompanyShop) {
        StoreInfoFragment shopFragment = StoreInfoFragment.newInstance(loyaltyShop, isCompanyShop);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.shop_frag_container, shopFragment, "working_hours_fragment");
        ft.addToBackStack("working_hours_fragment").commit();
    }

    /**
     * Counts the fragments the manager holds: with none, the payment screen is added; otherwise it
     * replaces them. On a fresh fast_payment launch the count is 0, so add is used.
     */
    private void openPaymentFragFast() {
        int numFragments = 0;
        for (Fragment fr : getSupportFragmentManager().getFragments()) {
            numFragments++;
        }
        // Passes false, while openPaymentFragFromShop passes true, and hands over
        // TRANSACTION_AMOUNT together with the amount from the extras.
        paymentFragment = PaymentFragment.newInstanceFast(amount, loyaltyShop, false, TRANSACTION_AMOUNT);
        FragmentTransaction ft = fm.beginTransaction();
        if (numFragments > 0) {
            ft.replace(R.id.shop_frag_container, paymentFragment, "payment_fragment");
        } else {
            ft.add(R.id.shop_frag_container, paymentFragment, "payment_fragment");
        }
        ft.addToBackStack("payment_fragment").commit();
    }

    //update store statistics when user click at loyalty stores
    private void updateStoreStatistics(String updateType, String storeID) {
        Log.d(TAG, "updateStoreStatistics: update type: " + updateType);
        final NewApiPUT updatePut = RetrofitGenerator.getRetrofit().create(NewApiPUT.class);
        JSONObject jsonObject = createUpdateClicksJSON(updateType, 1);
        MediaType CONTENT_TYPE = MediaType.parse("application/json; charset=utf-8");
        RequestBody singleBodyNewApp = RequestBody.create(jsonObject.toString(), CONTENT_TYPE);
        //Create the call
        Call<JsonObject> call = updatePut.updateStoreStatistics(App.getXAppToken(), locale,
                accessTB, xDeviceID, "application/json", "application/json", singleBodyNewApp, storeID);
        //Execute the call
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {

                } else {
                    Log.e(TAG, "updateStoreStatistics, onResponse: response unsuccessful");
                    JSONObject responseJSON;
                    try {
                        // errorBody().string() can throw IOException, and a body that is not JSON
                        // or has no "message" key throws JSONException; both are caught and only
                        // logged.
                        responseJSON = new JSONObject(response.errorBody().string());
                        String msg = responseJSON.getString("message");
                        Log.e(TAG, "updateStoreStatistics, onResponse: unsuccessfull: message " + msg);
                        FirebaseCrashlytics.getInstance().log("updateStoreStatistics, onResponse: unsuccessfull: " + msg);
                    } catch (JSONException e) {
                        Log.e(TAG, "updateStoreStatistics, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("updateStoreStatistics, onResponse: unsuccessfull: JSONExc");
                    } catch (IOException e) {
                        Log.e(TAG, "updateStoreStatistics, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("updateStoreStatistics, onResponse: unsuccessfull: IOExc");
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "updateStoreStatistics, onFailure: " + t.getMessage());
                FirebaseCrashlytics.getInstance().log("updateStoreStatistics, onFailure " + t.getMessage());
            }
        });
    }

    //get JSONObject to send through updateStoreStatistics
    private JSONObject createUpdateClicksJSON(String updateType, int newValue) {
        JSONObject vData = new JSONObject();
        try {
            vData.put("increase_statistic", updateType);
            vData.put("counter", newValue);
        } catch (JSONException e) {
            Log.e(TAG, "updateNavigationClicked: JSONExc: " + e.getMessage());
        }
        return vData;
    }

    @Override
    public void networkAvailable() {
        if (noNetDialog.isShowing()) {
            noNetDialog.dismiss();
        }
    }

    @Override
    public void networkUnavailable() {
        noNetDialog.show();
    }

    @Override
    public void onBackPressed() {
        // super pops the back stack before the count is read. When the last entry is popped, the
        // container would be empty, so the saved-basket flag is cleared and the activity finishes.
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getSharedPreferences("com.elin", MODE_PRIVATE).edit().putBoolean("use_saved_basket_list", false).apply();
            this.finish();
        }
    }

    @Override
    public void openInfoFrag(boolean isCompanyShop) {
        Log.d(TAG, "openInfoFrag: ");
        openStoreInfoFrag(isCompanyShop);
    }

    @Override
    public void openPaymentFragFromShop(StoreInfo sInfo, ArrayList<BasketProduct> basketProducts, boolean pay_now_alternative, String fragmentName) {
        Log.d(TAG, "openPaymentFragFromShop: loyalty shop: " + (loyaltyShop != null));
        paymentFragment = PaymentFragment.newInstanceRegular(sInfo, loyaltyShop, true,
                basketProducts, pay_now_alternative, fragmentName);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.shop_frag_container, paymentFragment, "payment_fragment");
        ft.addToBackStack("payment_fragment").commit();
    }

    @Override
    public void openStoreList(String storeID) {
        // The store's external links on a screen of their own; back returns to the products.
        FragmentTransaction ft = fm.beginTransaction();
        // The tag "store_list_fragment" lets this screen be found later in the fragment manager.
        ft.replace(R.id.shop_frag_container, StoreListFragment.newInstance(storeID), "store_list_fragment");
        ft.addToBackStack("store_list_fragment").commit();
    }

    @Override
    public void openNotificationLink(External_links link) {
        // A link's row opens its url in a viewer app, as a tap on its image does.
        if (link.getUrl() == null || link.getUrl().isEmpty()) return;
        String url = link.getUrl().startsWith("http://") || link.getUrl().startsWith("https://") ? link.getUrl() : "http://" + link.getUrl();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void showBadResponseSnackbarShopProductsFrag(String msg) {
        // Expects a fragment tagged shop_products_fragment to exist. The message shows only while
        // that fragment is visible, anchored to the layout root, which is the first child of the
        // content view.
        if (getSupportFragmentManager().findFragmentByTag("shop_products_fragment").isVisible()) {
            ViewGroup viewGroup = findViewById(android.R.id.content);
            SnackbarUtil.showSnackbar((ViewGroup) viewGroup.getChildAt(0), msg);
        }
    }

    @Override
    public void addToBasket(double finalAmount, int quantity, int id, int option_id, String str) {
        // The products fragment owns the basket, so dialog results are passed on to it unchanged.
        if (productsFragment != null) {
            productsFragment.dataFromAddToBasketDF(finalAmount, quantity, id, option_id, str);
        }
    }

    @Override
    public void removeFromBasket(int quantity, int id, String preparationInit) {
        if (productsFragment != null) {
            productsFragment.removeFromBasket(quantity, id, preparationInit);
        }
    }

    @Override
    public void addPaymentCard() {
        int numFragments = 0;
        for (Fragment fr : getSupportFragmentManager().getFragments()) {
            numFragments++;
        }
        AddPaymentCardFragment addPaymentCardFragment = AddPaymentCardFragment.newInstance();
        FragmentTransaction ft = this.fm.beginTransaction();
        if (numFragments > 0) {
            ft.replace(R.id.shop_frag_container, addPaymentCardFragment, "add_payment_card_fragment");
        } else {
            ft.add(R.id.shop_frag_container, addPaymentCardFragment, "add_payment_card_fragment");
        }
        ft.addToBackStack("add_payment_card_fragment").commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from AddAddressActivity counts, and the payment fragment is refreshed
        // only if it is visible at that moment; otherwise the new address is not pushed to it.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (paymentFragment != null && paymentFragment.isVisible()) {
                paymentFragment.setNewlyAddedAddress();
            }
        }
    }

    @Override
    public void onVehicleAddedListener() {
        // The refresh is skipped unless the payment fragment is visible when the vehicle fragment
        // reports.
        if (paymentFragment != null && paymentFragment.isVisible()) {
            paymentFragment.setNewlyAddedVehicle();
        }
    }

    @Override
    public void openAddAddress(String s) {
        // The result returns through onActivityResult under REQUEST_CODE.
        startActivityForResult(new Intent(this, AddAddressActivity.class), REQUEST_CODE);
    }

    @Override
    public void addAmount(double amount) {

    }

    @Override
    public void addAmountUmbrellaPopUp(double finalAmount, String fragTag, LoyaltyShop loyaltyShop) {

    }

    @Override
    public void closePaymentFragment() {
        // Closing is left to the fragment itself; nothing happens if no payment fragment has been
        // created.
        if (this.paymentFragment != null) {
            this.paymentFragment.closeFragment();
        }
    }


    @Override
    public void updateStoreNavigationClick(String store_id, String lat, String lng) {
        // Statistics are sent before the intent starts and do not depend on it. For example, lat
        // "37.9" and lng "23.7" open "google.navigation:q=37.9,23.7".
        updateStoreStatistics(NAV_CLICKS, store_id);
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + "," + lng);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        startActivity(mapIntent);
    }

    @Override
    public void updateStorePhoneClick(String store_id, String phone_number) {
        // ACTION_CALL dials at once instead of showing the dialer, which under Android's rules
        // needs the CALL_PHONE permission.
        updateStoreStatistics(PHONE_CLICKS, store_id);
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phone_number));
        startActivity(callIntent);
    }

    @Override
    public void showSnackBarStoreInfoFrag(String message) {
        // Same pattern as the products snackbar: a fragment tagged working_hours_fragment, added
        // by openStoreInfoFrag, must exist, and the message shows only while it is visible.
        if (getSupportFragmentManager().findFragmentByTag("working_hours_fragment").isVisible()) {
            ViewGroup viewGroup = findViewById(android.R.id.content);
            SnackbarUtil.showSnackbar((ViewGroup) viewGroup.getChildAt(0), message);
        }
    }





    //====================PaymentFragment when product was clicked==================================
    @Override
    public void openAddCardFrag() {
        // Unlike addPaymentCard, this always replaces the container's contents.
        AddPaymentCardFragment addPaymentCardFragment = AddPaymentCardFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.shop_frag_container, addPaymentCardFragment, "add_payment_card_fragment");
        ft.addToBackStack("add_payment_card_fragment").commit();
    }

    @Override
    public void openAddVehicle() {
        FragmentTransaction ft = fm.beginTransaction();
        // Opens the vehicle screen in its "add_shop_and_pay" mode; a newly added vehicle comes
        // back through onVehicleAddedListener.
        ft.replace(R.id.shop_frag_container, AddChangeVehicleFragment.newInstance("add_shop_and_pay"), "my_vehicles_fragment");
        ft.addToBackStack("my_vehicles_fragment").commit();
    }

    @Override
    public void openPayProcessFrag(String value) {
        PayProcessFragment payProcessFragment = PayProcessFragment.newInstance(value);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added to the separate process_frag_container, so the payment screen underneath stays in
        // place. The back-stack entry lets back remove only the process screen.
        ft.add(R.id.process_frag_container, payProcessFragment, "pay_process_fragment");
        ft.addToBackStack("pay_process_fragment").commit();
    }

    @Override
    public void addPayNowAmount(double finalAmount, BasketProduct basketProduct) {
        if (productsFragment != null) {
            productsFragment.dataFromAddPayNowAmount(finalAmount, basketProduct);
        }
    }

    @Override
    public void addPayNowQuantity(int count, BasketProduct basketProduct) {
        if (productsFragment != null) {
            productsFragment.dataFromAddPayNowQuantity(count, basketProduct);
        }
    }

    @Override
    public void closePaymentScreen() {
        // Two pops remove two back-stack entries, for example pay_process_fragment and then
        // payment_fragment. After a fast_payment launch the second pop leaves the count at 0, so
        // onBackPressed clears the basket flag and finishes the activity.
        onBackPressed();
        onBackPressed();
    }

    @Override
    public void showSnackBar(String msg) {
        if (!isFinishing()) {
            // Skipped once the activity is finishing, for example after closePaymentScreen has
            // popped the last entry.
            SnackbarUtil.showSnackbar(findViewById(android.R.id.content), msg);
        }
    }

    //===================End of PaymentFragment when product was clicked============================
}
