/*
 * Runs a checkout screen that pays either for a basket of shop products or for a plain amount.
 * onCreate copies the launch arguments and the shop's flags into fields, and onViewCreated builds
 * the delivery and pick-up controls. On first start, onViewCreated asks the backend for a
 * transaction preview, which returns the final amount, the points won, the usable coupons and the
 * allowed payment methods. Taps on the card, vehicle, address and coupon rows load lists from the
 * network and open pickers, and each pick updates fields that the pay flow reads later. The pay
 * button checks those fields, takes a CVV from an in-memory JSON list or from a dialog, and posts
 * the final transaction. A plain result opens a result dialog, and an HTML result goes to the host
 * activity, which must implement the three callback interfaces cast in onFirstStart.
 */
package com.syverio.elinuprewards.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.dialogFragments.PaymentDialogFragment;
import com.syverio.elinuprewards.interfaces.OpenInfoFragmentInterface;
import com.syverio.elinuprewards.interfaces.SnackBarNotificationsActIF;
import com.syverio.elinuprewards.models.BasketProduct;
import com.syverio.elinuprewards.models.GetAddressResponse;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.models.JSONPojo.TransactionFinalPOJO;
import com.syverio.elinuprewards.models.UserAddressNew;
import com.syverio.elinuprewards.models.UserVehicleData;
import com.syverio.elinuprewards.models.UserVehiclesResponse;
import com.syverio.elinuprewards.models.new_models.Coupon;
import com.syverio.elinuprewards.models.new_models.CreditCard;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.DeliveryDetails;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.LoyaltyShop;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.StoreInfo;
import com.syverio.elinuprewards.recyclerViewAdapter.ChooseCardAdapter;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.NewApiPOST;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.StringCheck;
import com.syverio.elinuprewards.utils.network_utils.CreateJSON;
import com.syverio.elinuprewards.utils.payment.PaymentUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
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
 * Serves as the click listener for every view registered in initListeners and receives card picks
 * from ChooseCardAdapter through onCardClick.
 */
public class PaymentFragment extends Fragment implements View.OnClickListener, ChooseCardAdapter.ChooseCardAdapterInterface {

    public static final String TAG = "TEST.PaymentFrag";

    private NewApiGET apiGET;
    private NewApiPOST apiPOST;

    /**
     * Holds "instance_reg" or "instance_fast", taken from the arguments, and selects which branch
     * of onCreate fills the store and amount fields.
     */
    private String constructor;
    /**
     * Compared case-insensitively with TRANSACTION_PRODUCT and TRANSACTION_AMOUNT to pick which
     * preview request runs; any other value runs no preview, and null throws when onViewCreated
     * compares it.
     */
    private String transactionType;

    private SharedPreferences spMain;

    /**
     * Last won_points value from a successful preview, stored by setTvPoints.
     */
    private int totalPoints = 0;
    /**
     * Index into couponsList of the coupon applied, or -1 for none; getCouponClaimID turns it into
     * the claim id sent with every preview and final transaction.
     */
    private int chosenCouponPosition = -1;
    /**
     * -1 means nothing chosen yet, -10 means pay on site (cash), and 0 or more is an index into
     * creditCardsList; the pay button rejects -1.
     */
    private int paymentMethodPosition = -1;
    /**
     * Remembered so that a recreated view can show the same vehicle again through setVehicle.
     */
    private int vehiclePosition = -1;
    /**
     * Remembered so that a recreated view can show the same delivery address again through
     * setAddress.
     */
    private int addressPosition = -1;
    private int rewardType;

    /**
     * Card picked in setPaymentMethod; its id is the key for the CVV lookup and the card sent with
     * card transactions.
     */
    private CreditCard creditCard;
    private UserVehicleData vehicleData;
    private UserAddressNew userAddress;

    /**
     * Replaced by a new empty list at the start of each getCreditCards call, so card positions
     * always refer to the latest fetch.
     */
    private ArrayList<CreditCard> creditCardsList;
    private ArrayList<UserVehicleData> vehiclesList;
    private ArrayList<UserAddressNew> addressList;
    /**
     * Rebuilt from every successful preview response; positions in it are the coupon indexes used
     * throughout the fragment.
     */
    private ArrayList<Coupon> couponsList;
    /**
     * Set only by the regular (basket) instance; the fast instance leaves it null and never reads
     * it because fromShopFragBasket is false there.
     */
    private ArrayList<BasketProduct> basketList;

    /**
     * Kept so that onCardClick can close the card picker after a card is chosen.
     */
    private MaterialDialog choosePaymentCardMaterialDiag;

    /**
     * Read from the store's delivery settings only in the regular instance; it stays 0 for the
     * fast instance, and 0 keeps the fee label and fee row hidden.
     */
    private double deliveryFee;
    private double shopLat;
    private double shopLng;
    /**
     * Always stored through setTotalPrice, so it holds at most two decimals; it is first a local
     * estimate and is then replaced by each preview's final_amount.
     */
    private double totalPrice = 0d;

    /**
     * Authorization header value, "Bearer " followed by the stored login token, sent with every
     * request.
     */
    private String accessTB;
    private String umbrellaID;
    private String xDeviceID;
    private String locale;
    private String loyaltyName;
    private String umbrellaPointsName;
    private String shopName;
    private String shopAddress;
    private String shopID;
    /**
     * Cached points text including its label, so a recreated view can show it without another
     * preview.
     */
    private volatile String tvPointsText;
    /**
     * A JSON array string of {"card_id","cvv"} objects, or "-1" while no CVV has been saved in
     * this instance.
     */
    private String savedCardsCvv = "-1"; // held in memory only

    /**
     * True once a card is picked and false once on-site payment is picked; it decides whether the
     * pay flow reads creditCard and asks for a CVV.
     */
    private volatile boolean useCreditCard;
    private boolean shopOpen;
    private boolean orderEnabled;
    private boolean fromShopFragBasket;
    private boolean pickUpEnabled;
    private boolean deliveryEnabled;
    private boolean useAddress = false;
    /**
     * Set by hideProgressViews the first time startup data arrives; after that,
     * checkIsStartUpDataReady does nothing.
     */
    private volatile boolean startUpReady = false;
    private volatile boolean couponChosen = false;
    /**
     * True until the first successful startup preview; while it stays true, each view creation
     * shows the shimmer and requests a preview instead of restoring from fields.
     */
    private volatile boolean firstStart = true;
    /**
     * True only after the latest preview that reached onResponse while active came back
     * successful; onResume retries the preview while it is false.
     */
    private volatile boolean transactionPreviewReady = false;
    /**
     * Set by a preview's HTTP error or network failure and cleared at the start of each preview;
     * it stops checkIsStartUpDataReady from revealing the content.
     */
    private volatile boolean startUpDataErrorTraPreview = false;
    /**
     * Set only when both payment methods are offered, so the method picked next also reruns the
     * preview; the method setters clear it after use.
     */
    private volatile boolean updateTransactionPreview = false;
    private volatile boolean askedForCvv = false;
    /**
     * Cleared in onPause and onDestroyView and set in onResume; network callbacks return early
     * while it is false.
     */
    private volatile boolean fragmentActive = true;
    /**
     * Lets the first onResume skip the preview that onViewCreated has just started.
     */
    private volatile boolean firstOnResume = true;
    private boolean showVehicle;
    /**
     * Card payment is offered only when both the company and the store allow it in the latest
     * preview.
     */
    private volatile boolean optionPayWithCreditCard = false;
    /**
     * Cash payment is offered only when both the company and the store allow it in the latest
     * preview.
     */
    private volatile boolean optionPayWithCash = false;
    /**
     * Mirrors the delivery radio button through the checked-change listener, so a recreated view
     * knows whether to show the address row.
     */
    private volatile boolean rbDeliveryChecked;
    /**
     * When false, the arrow that opens the card list is hidden.
     */
    private boolean onlinePaymentProcessing;
    /**
     * elapsedRealtime of the last pay tap that got through the debounce, 0 until the first such
     * tap.
     */
    private volatile long btnPayTimer = 0;

    private SnackBarNotificationsActIF snackBarNotificationsActIF;
    private OpenInfoFragmentInterface openInfoFrag;
    private PaymentFragmentInterface paymentFragmentInterface;
    private DeliveryDetails deliveryDetails;
    private StoreInfo storeInfo;
    private LoyaltyShop loyaltyShop;

    private ConstraintLayout clMain;
    private NestedScrollView svPaymentFrag;
    private RelativeLayout rlTop, rlSelectVehicle, rlSelectCard, rlChooseCoupon, rlChooseCouponMain,
            rlVehicleMain, rlAddress, rlAddressMain, rlSelectAddress, rlFee;
    private TextView tvStreetAddress, tvCouponTitle, tvSelectCoupon, tvCouponDescr, tvCarPlate, tvCarModel, tvAddVehicle, tvAddNewCard, tvAmount, tvCurrency, tvPrice, tvPoints, tvAddAddress, tvCardNum, tvCvv, tvFee;
    private ImageView ivCardsList, ivVehicleList, ivAddressList, ivVehicleLogo, ivNoCoupon, ivCardIcon;
    private ImageButton ibBack, ibInfo;
    private Button btnPay;
    private RadioGroup rgAddress;
    private RadioButton rbDelivery, rbPickUp;

    private ShimmerFrameLayout shimmerFrameLayout;
    private CircleProgressBar circleProgressBar;

    public final static String CASE_AMOUNT = "case_amount";
    public final static String CASE_PRODUCT = "case_product";
    /**
     * Values of transactionType; they choose between the basket preview and the amount preview.
     */
    public final static String TRANSACTION_AMOUNT = "transaction_amount";
    public final static String TRANSACTION_PRODUCT = "transaction_product";

    /**
     * Builds an instance that pays a fixed amount. The "amount" argument is read again by every
     * amount preview as the requested sum. No store info or basket is stored, so
     * fromShopFragBasket must be false here, because onViewCreated reads storeInfo when it is
     * true.
     */
    public static PaymentFragment newInstanceFast(double finalAmount, LoyaltyShop loyaltyShop, boolean fromShopFragBasket, String transactionType) {
        Bundle args = new Bundle();
        PaymentFragment fragment = new PaymentFragment();
        args.putString("const", "instance_fast");
        args.putDouble("amount", finalAmount);
        args.putParcelable("loyalty_shop", loyaltyShop);
        args.putBoolean("from_shop_basket", fromShopFragBasket);
        args.putString("transaction_type", transactionType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds an instance that pays for a basket at the given store. storeInfo must carry delivery
     * settings, since onCreate reads the delivery fee from it at once.
     */
    public static PaymentFragment newInstanceRegular(StoreInfo storeInfo, LoyaltyShop loyaltyShop, boolean fromShopFragBasket, ArrayList<BasketProduct> basketList, boolean fromPayNow, String transactionType) {
        Bundle args = new Bundle();
        PaymentFragment fragment = new PaymentFragment();
        args.putString("const", "instance_reg");
        args.putParcelable("store_info", storeInfo);
        args.putParcelable("loyalty_shop", loyaltyShop);
        args.putBoolean("from_shop_basket", fromShopFragBasket);
        args.putParcelableArrayList("basket_list", basketList);
        args.putBoolean("from_pay_now", fromPayNow);
        args.putString("transaction_type", transactionType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the arguments into fields before any view exists. A missing "const" counts as the
     * regular instance, and a missing "from_shop_basket" counts as true. loyaltyShop is read in
     * both branches, so it must be present whatever the constructor was.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        if (getArguments() != null) {
            constructor = getArguments().getString("const", "instance_reg");
            fromShopFragBasket = getArguments().getBoolean("from_shop_basket", true);
            transactionType = getArguments().getString("transaction_type");
            loyaltyShop = getArguments().getParcelable("loyalty_shop");

            if (constructor.equalsIgnoreCase("instance_reg")) {
                // The regular branch needs a non-null storeInfo with delivery settings and
                // details, because the chain below dereferences each level.
                storeInfo = getArguments().getParcelable("store_info");
                basketList = getArguments().getParcelableArrayList("basket_list");
                deliveryDetails = storeInfo.getStore().getShopDeliverySettings().getDeliveryDetails();
                deliveryFee = deliveryDetails.getFee();

            } else if (constructor.equalsIgnoreCase("instance_fast")) {
                double amountPrice = getArguments().getDouble("amount");
                // The fast branch sets a starting total from the requested amount, rounded to
                // cents, so it can be shown before the preview answers.
                setTotalPrice("onCreate", amountPrice);
            }

            // orderEnabled decides whether a basket payment goes through the delivery or pick-up
            // order checks or is charged online at once.
            orderEnabled = loyaltyShop.getShopFlags().getFlagsReward().isOrders_allowed();
            onlinePaymentProcessing = loyaltyShop.getShopFlags().getFlagsReward().isOnline_payment_processing();

            shopName = loyaltyShop.getApp_name();
            shopAddress = loyaltyShop.getShopAddress().getStreet();
            shopID = String.valueOf(loyaltyShop.getStore_id());

            shopOpen = loyaltyShop.isStore_is_open();
            shopLat = loyaltyShop.getShopAddress().getLat();
            shopLng = loyaltyShop.getShopAddress().getLon();
            loyaltyName = loyaltyShop.getShopLoyaltyProgram().getLoyaltyName();
            umbrellaPointsName = loyaltyShop.getShopLoyaltyProgram().getPoint_label();
            umbrellaID = String.valueOf(loyaltyShop.getShopLoyaltyProgram().getLoyalty_program_id());

            // When false, the vehicle row is hidden and checkInputs does not require a vehicle.
            showVehicle = loyaltyShop.getShopFlags().getFlagsAppSettings().isShow_vehicle();

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    /**
     * Binds every view and shows the shop name and address. For a basket it sets up delivery and
     * pick-up, then registers listeners. After that it either starts a fresh preview (first start)
     * or restores the screen from fields (view recreated after the first start).
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");
        clMain = view.findViewById(R.id.cl_main);
        svPaymentFrag = view.findViewById(R.id.sv_payment);
        ibBack = view.findViewById(R.id.ib_back);
        ibInfo = view.findViewById(R.id.ib_info);
        btnPay = view.findViewById(R.id.btn_pay);
        ivCardIcon = view.findViewById(R.id.iv_card_logo);
        ivVehicleLogo = view.findViewById(R.id.iv_vehicle_logo);
        ivVehicleList = view.findViewById(R.id.iv_vehicle_list);
        ivCardsList = view.findViewById(R.id.iv_cards_list);
        ivAddressList = view.findViewById(R.id.iv_address_list);
        tvAddVehicle = view.findViewById(R.id.tv_add_new_vehicle);
        ivNoCoupon = view.findViewById(R.id.iv_no_coupon);
        tvCarPlate = view.findViewById(R.id.tv_car_plate);
        tvCarModel = view.findViewById(R.id.tv_car_model);
        tvAddNewCard = view.findViewById(R.id.tv_add_new_card);
        tvAddAddress = view.findViewById(R.id.tv_add_address);
        tvCardNum = view.findViewById(R.id.tv_card_number);
        tvCurrency = view.findViewById(R.id.tv_currency);
        tvAmount = view.findViewById(R.id.tv_amount);
        tvPrice = view.findViewById(R.id.tv_price);
        tvPoints = view.findViewById(R.id.tv_points);
        tvStreetAddress = view.findViewById(R.id.tv_street_address);
        rlTop = view.findViewById(R.id.rl_top);
        rlVehicleMain = view.findViewById(R.id.rl_vehicle_main);
        rlAddressMain = view.findViewById(R.id.rl_address_main);
        rlAddress = view.findViewById(R.id.rl_address);
        rgAddress = view.findViewById(R.id.rg_address);
        rbDelivery = view.findViewById(R.id.rb_delivery);
        rbPickUp = view.findViewById(R.id.rb_pickup);
        circleProgressBar = view.findViewById(R.id.progress_bar);
        tvCouponTitle = view.findViewById(R.id.tv_discount_coupon);
        tvSelectCoupon = view.findViewById(R.id.tv_select_coupon);
        tvCouponDescr = view.findViewById(R.id.tv_discount_value);
        rlChooseCouponMain = view.findViewById(R.id.rl_choose_coupon_main);
        rlChooseCoupon = view.findViewById(R.id.rl_choose_coupon);
        rlSelectVehicle = view.findViewById(R.id.rl_vehicle);
        rlSelectAddress = view.findViewById(R.id.rl_address);
        rlSelectCard = view.findViewById(R.id.rl_card);
        rlFee = view.findViewById(R.id.rl_fee);
        tvFee = view.findViewById(R.id.tv_fee);
        tvCvv = view.findViewById(R.id.tv_cvv);
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
        ImageView ivOpen = view.findViewById(R.id.iv_open);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvShopAddress = view.findViewById(R.id.tv_address);

        tvName.setText(shopName);
        tvShopAddress.setText(shopAddress);


        // Without online payment processing there is no card list to open, so the arrow is hidden.
        if (!onlinePaymentProcessing) {
            ivCardsList.setVisibility(View.GONE);
        }

        ivOpen.setVisibility(shopOpen ? View.VISIBLE : View.GONE);

        // Delivery and pick-up choices exist only for a basket; a plain amount never shows the
        // address block.
        if (fromShopFragBasket) {
            deliveryEnabled = storeInfo.getStore().getShopDeliverySettings().isDelivery();
            pickUpEnabled = storeInfo.getStore().getShopDeliverySettings()
                    .isPick_up();

            Log.d(TAG, "onViewCreated: flags: \ndelivery " + deliveryEnabled + "\npick-up: " + pickUpEnabled);

            if (orderEnabled) {
                int visibility = View.GONE;
                int mainVisibility = View.GONE;

                // Cases: both flags show both radio buttons with neither checked; only delivery
                // checks delivery; only pick-up checks pick-up and hides the address row; neither
                // flag hides the whole block.
                if (deliveryEnabled || pickUpEnabled) {
                    visibility = View.VISIBLE;
                    mainVisibility = View.VISIBLE;
                    if (deliveryEnabled && pickUpEnabled) {
                        rbDelivery.setVisibility(View.VISIBLE);
                        rbPickUp.setVisibility(View.VISIBLE);

                    } else if (deliveryEnabled) {
                        // The checked-change listener is attached later in initListeners, so this
                        // check does not set rbDeliveryChecked or change the button text.
                        rbDelivery.setChecked(true);
                        rbDelivery.setVisibility(View.VISIBLE);
                        rbPickUp.setVisibility(View.GONE);

                    } else if (pickUpEnabled) {
                        rbPickUp.setChecked(true);
                        rbPickUp.setVisibility(View.VISIBLE);
                        rbDelivery.setVisibility(View.GONE);
                        // Pick-up needs no address, so the address row stays hidden while its
                        // outer block stays visible.
                        visibility = View.GONE;
                    }
                }

                rlAddress.setVisibility(visibility);
                rlAddressMain.setVisibility(mainVisibility);
            } else {
                rlAddressMain.setVisibility(View.GONE);
            }

        } else { // from product details
            rlAddressMain.setVisibility(View.GONE);
        }

        // Only the label text is set here, for example 2.5 gives "+2.50€"; whether the fee row
        // shows is decided in setAddress and in the radio listener.
        if (deliveryFee > 0) {
            final DecimalFormat decimalFormat = new DecimalFormat("0.00");
            tvFee.setText(String.format("+%s€", decimalFormat.format(deliveryFee)));
        }

        int vehicleVisibility = showVehicle ? View.VISIBLE : View.GONE;
        rlVehicleMain.setVisibility(vehicleVisibility);

        // Must run before disablePayButton, because setOnClickListener makes the button clickable
        // again.
        initListeners();
        if (firstStart) {
            // The button stays unclickable until a preview succeeds and enablePayButton runs.
            disablePayButton(); // reset
            // onFirstStart must come first, because the preview needs the API services, the token
            // and the device id it sets.
            onFirstStart();
            // Shows a local total estimate while the preview is in flight.
            onFirstStartCalculations();

            if (transactionType.equalsIgnoreCase(TRANSACTION_PRODUCT)) {
                transactionPreviewProduct(true, false, -1);
            } else if (transactionType.equalsIgnoreCase(TRANSACTION_AMOUNT)) {
                transactionPreviewAmount(true, false, -1);
            }

        } else {
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            clMain.setVisibility(View.VISIBLE);

            setTvAmount("onActivity, !firstStart", totalPrice);
            tvPoints.setText(tvPointsText); // contains the point label appended
            // With -1 nothing is shown, with -10 the on-site label is drawn again, and an index
            // draws the card from the kept creditCardsList.
            setPaymentMethod("onActivity", paymentMethodPosition);


            // The bounds check protects against a stale index after couponsList was rebuilt with
            // fewer entries.
            if (couponsList != null && couponsList.size() > 0) {
                if (chosenCouponPosition >= 0 && chosenCouponPosition < couponsList.size()) {
                    setCouponLayout(chosenCouponPosition);
                }
            }

            if (showVehicle) setVehicle("onActivity", vehiclePosition);
            if (fromShopFragBasket && orderEnabled) {
                // rbDeliveryChecked is kept by the radio listener, so the address row comes back
                // only if delivery was last checked.
                if (rbDeliveryChecked) {
                    setAddress("onActivity", addressPosition);
                } else {
                    rlAddress.setVisibility(View.GONE);
                }
            }

        }
    }


    /**
     * Marks the fragment active again. On later resumes it reruns the startup preview if the last
     * one failed or was dropped while paused, because callbacks that arrive while inactive return
     * without updating transactionPreviewReady.
     */
    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;
        if (!firstOnResume && !transactionPreviewReady) {
            Log.d(TAG, "onResume: !startUpReady && !transactionPreviewReady");
            if (this.transactionType.equalsIgnoreCase(TRANSACTION_PRODUCT)) {
                transactionPreviewProduct(true, false, -1);
            } else if (transactionType.equalsIgnoreCase(TRANSACTION_AMOUNT)) {
                transactionPreviewAmount(true, false, -1);
            }
        }
        firstOnResume = false;
    }

    /**
     * Marking the fragment inactive makes pending callbacks return early, so no views or snackbars
     * are touched while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        fragmentActive = false;
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentActive = false;
    }

    /**
     * Back is handled before the loading check, so it works even while a request runs. Every other
     * tap is ignored while the circle progress bar is visible, which keeps requests from
     * overlapping.
     */
    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick: ");
        switch (view.getId()) {
            case R.id.ib_back:
                if (getActivity() != null) getActivity().onBackPressed();
                break;
        }

        if (!isLoading()) {
            switch (view.getId()) {
                case R.id.rl_vehicle:
                    getUserVehicles("R.id.rl_vehicle");
                    break;
                case R.id.rl_card:
                    checkPaymentMethodsAvailable();
                    break;
                case R.id.rl_address:
                    getUserAddressList("R.id.rl_address");
                    break;
                case R.id.ib_info:
                    openInfoFrag.openInfoFrag(false);
                    break;
                case R.id.btn_pay:
                    // Taps within 900 ms of the last accepted tap are dropped; for example, an
                    // accepted tap at 10000 ms followed by one at 10500 ms gives 500, which is
                    // under 900, so the second is ignored. Only accepted taps move the timer.
                    if (SystemClock.elapsedRealtime() - btnPayTimer < 900) { // 0.9sec
                        Log.d(TAG, "onClick: button pay is clicked recently, chill out time");
                        return;
                    }
                    btnPayTimer = SystemClock.elapsedRealtime();

                    // A payment method must be chosen: a card with an id of 1 or more, or on-site
                    // payment (-10); the initial -1 is rejected either way.
                    if (useCreditCard) {
                        if (creditCard == null || creditCard.getUser_credit_card_id() < 1) {
                            showBadResponseSnackBar(getString(R.string.add_payment_method));
                            return;
                        }
                    } else {
                        if (paymentMethodPosition != -10) {
                            showBadResponseSnackBar(getString(R.string.add_payment_method));
                            return;
                        }
                    }

                    if (checkInputs()) {
                        // A basket goes through the order checks or an immediate online charge; a
                        // plain amount is always charged to a card.
                        if (fromShopFragBasket) {
                            if (orderEnabled) {
                                Log.d(TAG, "onClick: orderEnabled");
                                additionalChecksWhenOrderEnabled();

                            } else {
                                Log.d(TAG, "onClick: !orderEnabled");
                                if (creditCard == null) {
                                    Log.e(TAG, "onClick: btn_pay: outdated store data due to panel settings changed");
                                    return;
                                }

                                String cardId = String.valueOf(creditCard.getUser_credit_card_id());
                                // getCVV gives "" when no CVV is stored for this card; whatever
                                // PaymentUtils.isValidCVV rejects is asked for in the dialog,
                                // which then continues the payment.
                                String cvv = getCVV(cardId);

                                if (PaymentUtils.isValidCVV(cvv)) {
                                    processTransactionCaseProductVISA(false, true, cvv);

                                } else {
                                    askForCVVandProceed("online_payment", true);
                                }
                            }
                        } else { // from product details
                            // an amount is paid by card only (cash was chosen: no card to read)
                            if (!useCreditCard) {
                                showBadResponseSnackBar(getString(R.string.add_your_pay_card_to_proceed));
                                return;
                            }

                            String cardId = String.valueOf(creditCard.getUser_credit_card_id());
                            String cvv = getCVV(cardId);

                            if (PaymentUtils.isValidCVV(cvv)) {
                                // Nothing is sent, and no message is shown, unless the total is
                                // positive and a real card is set.
                                if (totalPrice > 0 && creditCard != null && creditCard.getUser_credit_card_id() > 0) {
                                    // Shown here because processTransactionCaseAmountVISA does not
                                    // show the progress bar itself; it hides it when the call
                                    // ends.
                                    circleProgressBar.setVisibility(View.VISIBLE);
                                    processTransactionCaseAmountVISA(totalPrice, cvv);
                                }

                            } else {
                                askForCVVandProceed("online_payment", true);
                            }


                        }

                    }
                    break;
                case R.id.rl_choose_coupon:
                    setChooseItemDialogFragment("coupon");
                    break;
                case R.id.iv_no_coupon:
                    chosenCouponPosition = -1; // the preview goes without the removed coupon
                    if (fromShopFragBasket) {
                        // The branch is chosen by fromShopFragBasket rather than transactionType;
                        // coupon position -1 makes the response reset the coupon row to "select
                        // coupon".
                        transactionPreviewProduct(false, true, -1);
                    } else {
                        transactionPreviewAmount(false, true, -1);
                    }
                    break;
                case R.id.tv_cvv:
                    // With shouldProceed false, the dialog is filled with the stored CVV and only
                    // saves a new one; the CVV label shows only after a card is picked, so
                    // creditCard is set here.
                    askForCVVandProceed("on textview cvv clicked", false);
                    break;
            }
        }
    }

    /**
     * Prepares everything the network calls need. The host activity is cast to three interfaces,
     * so it must implement all of them or a ClassCastException is thrown. It runs once per fresh
     * instance, before the first preview.
     */
    private void onFirstStart() {
        startUpReady = false;
        spMain = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        paymentFragmentInterface = (PaymentFragmentInterface) getActivity();
        snackBarNotificationsActIF = (SnackBarNotificationsActIF) getActivity();
        openInfoFrag = (OpenInfoFragmentInterface) getActivity();

        apiGET = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        apiPOST = RetrofitGenerator.getRetrofit().create(NewApiPOST.class);
        // A missing token gives the header "Bearer " with nothing after it.
        accessTB = "Bearer " + spMain.getString("login_token", "");
        xDeviceID = spMain.getString("x_device_id", "");
        locale = Locale.getDefault().getLanguage();

        // Created here so that preview responses can clear and refill the list; getCouponClaimID
        // copes with it being null before this runs.
        couponsList = new ArrayList<>();
    }

    /**
     * Posts the basket, store id and chosen coupon claim to the preview endpoint. On success it
     * stores the final amount, points, payment flags and coupons, and enables paying. isStart
     * switches between the startup shimmer and the circle progress bar and decides whether startup
     * readiness is checked. couponPosition is the coupon to show as chosen after the response.
     */
    private void transactionPreviewProduct(boolean isStart, boolean isProceed, int couponPosition) {
        showCircleProgress(isStart);
        startUpDataErrorTraPreview = false;
        disablePayButton();
        // The claim id is read from the current list before the response clears it, so the coupon
        // just picked is included in this request.
        JSONObject body = CreateJSON.createProductBody(basketList, shopID, getCouponClaimID());
        RequestBody body1 = RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8"));

        Call<NewApiResponseObject> call = apiPOST.transactionPreview(App.getXAppToken(), accessTB, "application/json", "application/json", locale, xDeviceID, body1);

        call.enqueue(new Callback<NewApiResponseObject>() {
            @Override
            public void onResponse(Call<NewApiResponseObject> call, Response<NewApiResponseObject> response) {
                // A response that arrives while paused is dropped whole: progress, flags and the
                // pay button stay as they were.
                if (!isFragmentActive()) return;

                hideCircleProgress(isStart);

                if (response.isSuccessful()) {
                    // Cleared before parsing, so the list holds only this response's coupons; if
                    // parsing fails later on, it stays empty.
                    couponsList.clear();
                    NewApiResponseObject responseObject = response.body();

                    Log.d(TAG, "transactionPreviewProduct, onResponse: dataObject: " + responseObject.getData().toString());
                    JSONObject data;

                    try {
                        data = new JSONObject(responseObject.getData().toString());
                        // A missing final_amount or won_points jumps to the outer catch and skips
                        // points, payment flags and coupons, but the pay button below is still
                        // enabled.
                        double finalAmount = data.getDouble("final_amount");

                        setTotalPrice("transactionPreviewProduct", finalAmount);

                        int wonPoints = data.getInt("won_points");

                        setTvAmount("transactionPreviewProduct", totalPrice);
                        setTvPoints(wonPoints, "transactionPreviewProduct");
                        // Missing method keys keep the flags from the previous preview.
                        setPaymentMethodsFlags(data);

                        try {
                            JSONArray couponsArray = data.getJSONArray("coupon_claims_for_use");
                            Coupon coupon;
                            Gson gson = new GsonBuilder().create();

                            for (int i = 0; i < couponsArray.length(); i++) {
                                JSONObject jsonObject = couponsArray.getJSONObject(i);
                                coupon = gson.fromJson(jsonObject.toString(), Coupon.class);
                                couponsList.add(coupon);
                            }

                            if (couponsList.size() > 0) {
                                // A position that is out of range resets the choice; for example,
                                // with 2 coupons and position 3, setCouponLayout(-1) clears
                                // chosenCouponPosition to -1.
                                if (couponPosition >= 0 && couponPosition < couponsList.size()) {
                                    setCouponLayout(couponPosition);
                                } else {
                                    setCouponLayout(-1);
                                }
                            } else {
                                // With no coupons the row is hidden and couponChosen cleared, but
                                // chosenCouponPosition is left as it was.
                                rlChooseCouponMain.setVisibility(View.GONE);
                                couponChosen = false;
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "transactionPreviewProduct, onResponse: coupon JSONExc: " + e.getMessage());
                        }


                    } catch (JSONException e) {
                        Log.e(TAG, "onResponse: JSONExc: " + e.getMessage());
                    }

                    // Runs for any successful HTTP response, even one whose JSON could not be
                    // read.
                    enablePayButton();
                } else {
                    startUpDataErrorTraPreview = true;
                    String errorBody = "";
                    try {
                        // If reading the body fails, errorBody stays "" and onUnsuccessfulResponse
                        // also fails to parse it, so two generic snackbars appear.
                        errorBody = response.errorBody().string();
                    } catch (IOException e) {
                        Log.e(TAG, "onResponse: IOExc: " + e.getMessage());
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    }
                    onUnsuccessfulResponse("transactionPreviewProduct", errorBody);
                }

                // Only a successful response marks the preview ready; onResume uses this to decide
                // whether to retry.
                transactionPreviewReady = !startUpDataErrorTraPreview;
                // Only the startup call can reveal the hidden content and switch off the shimmer.
                if (isStart) checkIsStartUpDataReady();
            }

            @Override
            public void onFailure(Call<NewApiResponseObject> call, Throwable t) {
                Log.e(TAG, "transactionPreviewProduct, onFailure: " + t.getMessage());
                if (!isFragmentActive()) return;

                hideCircleProgress(isStart);

                // A network failure marks the error but leaves transactionPreviewReady at its
                // earlier value, and the pay button stays disabled.
                startUpDataErrorTraPreview = true;
                if (isStart) checkIsStartUpDataReady();

                FirebaseCrashlytics.getInstance().log("transactionPreviewProduct onFailure: " + t.getMessage());
                showBadResponseSnackBar(getResources().getString(R.string.network_error));
            }
        });

    }

    /**
     * Each option is the AND of the company flag and the store flag; for example, company cash
     * true and store cash false means cash is not offered. Both fields are assigned only after all
     * four keys are read, so any missing key leaves both at their previous values.
     */
    private void setPaymentMethodsFlags(final JSONObject data) {

        try {
            final JSONObject companyPaymentMethod = data.getJSONObject("company_supported_payment_methods");
            final JSONObject shopPaymentMethod = data.getJSONObject("store_supported_payment_methods");

            final boolean companyPayInCash = companyPaymentMethod.getBoolean("pay_in_cash");
            final boolean companyPayWithCC = companyPaymentMethod.getBoolean("pay_by_credit_card");

            final boolean shopPayInCash = shopPaymentMethod.getBoolean("pay_in_cash");
            final boolean shopPayWithCC = shopPaymentMethod.getBoolean("pay_by_credit_card");

            optionPayWithCash = companyPayInCash && shopPayInCash;
            optionPayWithCreditCard = companyPayWithCC && shopPayWithCC;

        } catch (JSONException jsonException) {
            Log.e(TAG, "setPaymentMethodsFlags: JSON exc: " + jsonException.getMessage());
        }

    }

    /**
     * Same flow as the basket preview, except that the body carries the amount asked for at launch
     * and the coupons arrive nested.
     */
    private void transactionPreviewAmount(boolean isStart, boolean isProceed, int couponPosition) {
        showCircleProgress(isStart);
        startUpDataErrorTraPreview = false;
        disablePayButton();
        // the amount asked for: totalPrice holds the last preview's final_amount (a coupon taken off)
        JSONObject body = CreateJSON.createAmountBody(shopID, getArguments().getDouble("amount"), getCouponClaimID());
        RequestBody body1 = RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8"));

        Call<NewApiResponseObject> call = apiPOST.transactionPreview(App.getXAppToken(), accessTB, "application/json", "application/json", locale, xDeviceID, body1);

        call.enqueue(new Callback<NewApiResponseObject>() {
            @Override
            public void onResponse(Call<NewApiResponseObject> call, Response<NewApiResponseObject> response) {
                if (!isFragmentActive()) return;

                hideCircleProgress(isStart);

                if (response.isSuccessful()) {
                    couponsList.clear();
                    NewApiResponseObject dataObject = response.body();

                    try {
                        JSONObject data = new JSONObject(dataObject.getData().toString());
                        double finalAmount = data.getDouble("final_amount");

                        setTotalPrice("transactionPreviewAmount", finalAmount);

                        int wonPoints = data.getInt("won_points");

                        setTvAmount("transactionPreviewAmount", totalPrice);
                        setTvPoints(wonPoints, "transactionPreviewAmount");
                        setPaymentMethodsFlags(data);

                        // coupons come as an array of arrays here
                        try {
                            JSONArray couponsArray = data.getJSONArray("coupon_claims_for_use");
                            Coupon coupon;
                            Gson gson = new GsonBuilder().create();
                            JSONArray array;

                            // Inner arrays are flattened in order; for example, [[a,b],[c]] gives
                            // a, b, c at positions 0, 1, 2, which are the indexes coupon choices
                            // refer to.
                            for (int i = 0; i < couponsArray.length(); i++) {
                                array = couponsArray.getJSONArray(i);
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject jsonObject = array.getJSONObject(j);
                                    coupon = gson.fromJson(jsonObject.toString(), Coupon.class);
                                    couponsList.add(coupon);
                                }
                            }

                            if (couponsList.size() > 0) {
                                if (couponPosition >= 0 && couponPosition < couponsList.size()) {
                                    setCouponLayout(couponPosition);
                                } else {
                                    setCouponLayout(-1);
                                }
                            } else {
                                rlChooseCouponMain.setVisibility(View.GONE);
                                couponChosen = false;
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "transactionPreviewProduct, onResponse: coupon JSONExc: " + e.getMessage());
                        }


                    } catch (JSONException e) {
                        Log.e(TAG, "onResponse: JSONExc: " + e.getMessage());
                    }

                    // As in the basket preview, the button is enabled even when the JSON could not
                    // be read.
                    enablePayButton();
                } else {
                    Log.d(TAG, "transactionPreviewAmount, onResponse unsuccessful");
                    startUpDataErrorTraPreview = true;
                    String errorBody = "";
                    try {
                        errorBody = response.errorBody().string();
                    } catch (IOException e) {
                        Log.e(TAG, "onResponse: IOExc: " + e.getMessage());
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    }
                    onUnsuccessfulResponse("transactionPreviewAmount", errorBody);
                }

                // Sets the retry flag for onResume the same way as the basket preview.
                transactionPreviewReady = !startUpDataErrorTraPreview;
                if (isStart) checkIsStartUpDataReady();
            }

            @Override
            public void onFailure(Call<NewApiResponseObject> call, Throwable t) {
                Log.e(TAG, "transactionPreviewAmount, onFailure: " + t.getMessage());
                if (!isFragmentActive()) return;

                hideCircleProgress(isStart);

                startUpDataErrorTraPreview = true;
                if (isStart) checkIsStartUpDataReady();

                FirebaseCrashlytics.getInstance().log("transactionPreviewAmount onFailure: " + t.getMessage());
                showBadResponseSnackBar(getResources().getString(R.string.network_error));
            }
        });

    }

    /**
     * Returns the claim id of the chosen coupon, or -1 when there is no list or no valid choice;
     * for example, with 3 coupons and chosenCouponPosition 1, it returns the second coupon's claim
     * id.
     */
    private int getCouponClaimID() {
        if (couponsList != null && couponsList.size() > 0) {
            if (chosenCouponPosition >= 0 && chosenCouponPosition < couponsList.size()) {
                return couponsList.get(chosenCouponPosition).getCoupon_claim_id();

            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Opens a picker for the given type. For cards, vehicles and addresses, an empty or null list
     * sends the user to the matching add screen instead; for coupons, an empty list does nothing.
     */
    private void setChooseItemDialogFragment(String type) {

        if (type.equals("payment_card")) {
            if (creditCardsList != null && creditCardsList.size() > 0) {
                // The adapter reports a tapped card through onCardClick, which applies it and
                // closes this dialog.
                ChooseCardAdapter chooseCardAdapter = new ChooseCardAdapter(creditCardsList, this);

                choosePaymentCardMaterialDiag = new MaterialDialog.Builder(getActivity())
                        .title(R.string.choose_payment_card)
                        .adapter(chooseCardAdapter, null)
                        .show();
            } else {
                paymentFragmentInterface.openAddCardFrag();
            }
        } else if (type.equals("vehicle")) {
            if (vehiclesList != null && vehiclesList.size() > 0) {
                ArrayList<String> vehicleLabels = new ArrayList<>();

                for (UserVehicleData item : vehiclesList) {
                    // Each label is the model name followed by the plate, in list order, so the
                    // picked index maps straight into vehiclesList.
                    vehicleLabels.add(item.getUserVehicleBrandModel().getName() + " " + item.getPlate());
                }

                new MaterialDialog.Builder(getActivity())
                        .title(R.string.choose_vehicle)
                        .items(vehicleLabels)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence text) {
                                // Picking a vehicle only updates the screen and vehicleData; it
                                // does not rerun the preview.
                                setVehicle("choose_vehicle", i);
                            }
                        })
                        .show();

            } else {
                paymentFragmentInterface.openAddVehicle();
            }
        } else if (type.equals("address")) {
            if (addressList != null && addressList.size() > 0) {
                ArrayList<String> addressStringList = new ArrayList<>();

                for (UserAddressNew item : addressList)
                    addressStringList.add(item.getAddress());

                new MaterialDialog.Builder(getActivity())
                        .title(R.string.choose_address)
                        .items(addressStringList)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence text) {
                                // Picking an address updates userAddress and the fee row; it does
                                // not rerun the preview.
                                setAddress("setChooseItemDialogFragment", i);
                            }
                        })
                        .show();
            } else {
                paymentFragmentInterface.openAddAddress("setChooseItemDialogFragment");
            }
        } else if (type.equals("coupon")) {
            if (couponsList != null && couponsList.size() > 0) {
                ArrayList<String> couponStringList = new ArrayList<>();
                for (Coupon coupon : couponsList) couponStringList.add(coupon.getTitle());

                new MaterialDialog.Builder(getActivity())
                        .title(R.string.choose_coupon)
                        .items(couponStringList)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence text) {
                                // Set before the request so that getCouponClaimID sends this
                                // coupon; the response then confirms it through setCouponLayout(i)
                                // if it is still in range.
                                chosenCouponPosition = i;
                                couponChosen = true;

                                if (fromShopFragBasket) {
                                    transactionPreviewProduct(false, true, i);
                                } else {
                                    transactionPreviewAmount(false, true, i);
                                }
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Uses the flags from the latest preview. Both methods offered opens a choice dialog and marks
     * the preview for a rerun; card only fetches cards; cash only applies on-site payment at once;
     * neither only logs, so the tap does nothing visible.
     */
    private void checkPaymentMethodsAvailable() {
        if (optionPayWithCreditCard && optionPayWithCash) {
            updateTransactionPreview = true;
            showPaymentMethodDialog();

        } else if (optionPayWithCreditCard) {
            getCreditCards("checkPaymentMethodsAvailable");
        } else if (optionPayWithCash) {
            setOnSitePaymentOptionUI("checkPaymentMethodsAvailable");
        } else {
            Log.e(TAG, "checkPaymentMethodsAvailable: backend logic error, this case should not happen");
        }
    }

    /**
     * Shown only when both payment options (cash and card) are available.
     */
    private void showPaymentMethodDialog() {
        // The positive button goes on to fetch cards, and the negative button picks on-site
        // payment.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.choose_payment_method)
                .positiveText(R.string.payment_card)
                .negativeText(R.string.pay_offline)
                .positiveColor(
                        ContextCompat.getColor(getActivity(), R.color.heavy_grey)
                )
                .negativeColor(
                        ContextCompat.getColor(getActivity(), R.color.heavy_grey)
                )
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getCreditCards("showPaymentMethodDialog");
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        setOnSitePaymentOptionUI("Choose Payment Method");
                    }
                }).show();

    }

    /**
     * Fetches the user's saved cards, parses them with Gson and, on success, opens the picker or
     * the add-card screen. The list is replaced with an empty one before the call, so a failed
     * call leaves no cards listed.
     */
    private void getCreditCards(String from) {
        circleProgressBar.setVisibility(View.VISIBLE);
        creditCardsList = new ArrayList<>();

        NewApiGET apiGET = RetrofitGenerator.getRetrofit().create(NewApiGET.class);

        Call<NewApiResponseObject> call = apiGET.getCreditCards(App.getXAppToken(), locale, accessTB, xDeviceID, "application/json", "application/json");

        call.enqueue(new Callback<NewApiResponseObject>() {
            @Override
            public void onResponse(Call<NewApiResponseObject> call, Response<NewApiResponseObject> response) {
                if (!isFragmentActive()) return;

                circleProgressBar.setVisibility(View.INVISIBLE);
                JSONObject data;

                if (response.isSuccessful()) {
                    NewApiResponseObject responseObject = response.body();

                    try {
                        data = new JSONObject(responseObject.getData().toString());
                        JSONArray dataArray = data.getJSONArray("credit_cards");

                        CreditCard creditCard;
                        JSONObject jsonObject;
                        Gson gson = new GsonBuilder().create();

                        for (int i = 0; i < dataArray.length(); i++) {
                            jsonObject = dataArray.getJSONObject(i);
                            creditCard = gson.fromJson(jsonObject.toString(), CreditCard.class);
                            creditCardsList.add(creditCard);
                        }

                    } catch (JSONException e) {
                        // A malformed response shows a generic error and skips the picker.
                        Log.e(TAG, "getCreditCards, onResponse: JSONExc: " + e.getMessage());
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                        return;
                    }

                } else {
                    Log.e(TAG, "getCreditCards, onResponse: unsuccessfull:");
                    try {
                        JSONObject errorObj = new JSONObject(response.errorBody().string());
                        String message = errorObj.getString("message");
                        Log.e(TAG, "getCreditCards, onResponse: unsuccessfull: message " + message);
                        FirebaseCrashlytics.getInstance().log("getCreditCards, onResponse: unsuccessfull: " + message);

                        showBadResponseSnackBar(message);

                    } catch (JSONException e1) {
                        Log.e(TAG, "getCreditCards, onResponse: JSONExc: " + e1.getMessage());
                        FirebaseCrashlytics.getInstance().log("getCreditCards, onResponse: unsuccessfull: JSONExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    } catch (IOException e1) {
                        Log.e(TAG, "getCreditCards, onResponse: IOExc: " + e1.getMessage());
                        FirebaseCrashlytics.getInstance().log("getCreditCards, onResponse: unsuccessfull: IOExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    }
                    // After an HTTP error the picker is skipped, so the add-card screen is not
                    // opened either.
                    return;
                }

                // Reached only after a successful parse.
                setupCreditCardPaymentMethod();
            }

            @Override
            public void onFailure(Call<NewApiResponseObject> call, Throwable t) {
                Log.e(TAG, "getCreditCards, onFailure: " + t.getMessage());
                if (!isFragmentActive()) return;

                circleProgressBar.setVisibility(View.INVISIBLE);
                showBadResponseSnackBar(getResources().getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("getCreditCards, onFailure " + t.getMessage());
            }
        });
    }

    /**
     * With at least one card the picker opens; with none the host opens the add-card screen.
     */
    private void setupCreditCardPaymentMethod() {
        if (creditCardsList != null && creditCardsList.size() > 0) {
            setChooseItemDialogFragment("payment_card"); // choose card if > 0
        } else {
            paymentFragmentInterface.openAddCardFrag();
        }
    }

    /**
     * Applies a payment choice. -10 switches to on-site payment, and any other negative does
     * nothing. An index in range selects that card and shows its logo, number and CVV label. An
     * index out of range shows the add-card prompt without clearing creditCard or useCreditCard.
     * In the card branch, a pending rerun is done afterwards.
     */
    public void setPaymentMethod(String from, int position) {
        Log.d(TAG, "setPaymentMethod: cardPosition (from material dialog): " + position);

        if (position < 0) {                               // pay on site
            if (position == -10) {
                setOnSitePaymentOptionUI("setPaymentMethod");
            }

        } else {                                                // pay with CC
            if (creditCardsList != null && creditCardsList.size() > position && position >= 0) {
                paymentMethodPosition = position;
                useCreditCard = true;
                creditCard = creditCardsList.get(position);


                // Glide needs a live activity, so the logo is skipped while it is gone or
                // finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Glide.with(getActivity())
                            .load(creditCard.getCard_logo())
                            .into(ivCardIcon);
                }

                tvAddNewCard.setVisibility(View.GONE);
                tvCardNum.setText(creditCard.getCard_number());
                tvCardNum.setVisibility(View.VISIBLE);
                tvCvv.setVisibility(View.VISIBLE);
                ivCardsList.setVisibility(View.VISIBLE);
            } else {
                tvAddNewCard.setVisibility(View.VISIBLE);
                tvCardNum.setVisibility(View.GONE);
                tvCvv.setVisibility(View.GONE);
                ivCardsList.setVisibility(View.GONE);
            }

            // The rerun keeps the current coupon and uses the circle progress bar, not the startup
            // shimmer.
            if (updateTransactionPreview) {
                if (fromShopFragBasket) {
                    transactionPreviewProduct(false, false, chosenCouponPosition);
                } else {
                    transactionPreviewAmount(false, false, chosenCouponPosition);
                }
                updateTransactionPreview = false;
            }
        }
    }

    /**
     * Switches to on-site payment: it sets -10 and clears useCreditCard but keeps creditCard. The
     * label follows the radio button checked at this moment (delivery, pick-up, or neither, which
     * is also the amount flow) and is not updated if the radio changes later.
     */
    private void setOnSitePaymentOptionUI(String from) {
        Log.d(TAG, "setOnSitePaymentOptionUI: from: " + from);
        paymentMethodPosition = -10;
        useCreditCard = false;

        // The cash icon is loaded only while the fragment is active, because Glide needs the
        // activity.
        if (isFragmentActive()) {
            Glide.with(getActivity()).load(R.drawable.nic_cash_100).into(ivCardIcon);
        }

        if (rgAddress.getCheckedRadioButtonId() == R.id.rb_delivery) {
            Log.d(TAG, "setOnSitePaymentOptionUI: rb_delivery");
            tvCardNum.setText(R.string.pay_on_delivery);

        } else if (rgAddress.getCheckedRadioButtonId() == R.id.rb_pickup) {
            Log.d(TAG, "setOnSitePaymentOptionUI: rb_pickup");
            tvCardNum.setText(R.string.pay_on_pickup);

        } else {
            Log.d(TAG, "setOnSitePaymentOptionUI: else");
            tvCardNum.setText(getString(R.string.pay_with_cash));
        }

        tvAddNewCard.setVisibility(View.GONE);
        tvCardNum.setVisibility(View.VISIBLE);
        tvCvv.setVisibility(View.GONE);

        // Reruns the preview when both methods were offered, so the amount and points fit the
        // method picked.
        if (updateTransactionPreview) {
            if (fromShopFragBasket) {
                transactionPreviewProduct(false, false, chosenCouponPosition);
            } else {
                transactionPreviewAmount(false, false, chosenCouponPosition);
            }
            updateTransactionPreview = false;
        }
    }

    /**
     * Fetches the user's vehicles and then always calls chooseVehicle, even after an HTTP error;
     * in that case the list is empty, so the add-vehicle screen opens after the error snackbar. A
     * network failure stops after the snackbar.
     */
    private void getUserVehicles(String from) {
        circleProgressBar.setVisibility(View.VISIBLE);
        vehiclesList = new ArrayList<>();

        NewApiGET apiGET = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        Call<UserVehiclesResponse> call = apiGET.getUserVehicles(App.getXAppToken(), locale, "application/json", accessTB, xDeviceID);

        call.enqueue(new Callback<UserVehiclesResponse>() {
            @Override
            public void onResponse(Call<UserVehiclesResponse> call, Response<UserVehiclesResponse> response) {
                if (!isFragmentActive()) return;

                circleProgressBar.setVisibility(View.INVISIBLE);

                if (response.isSuccessful()) {
                    UserVehiclesResponse userVehiclesResponse = response.body();
                    ArrayList<UserVehicleData> data = (ArrayList<UserVehicleData>) userVehiclesResponse.getData();

                    for (int i = 0; i < data.size(); i++) {
                        UserVehicleData uvd = data.get(i);
                        vehiclesList.add(uvd);
                    }

                } else {
                    Log.e(TAG, "getUserVehicles, onResponse: unsuccessful");
                    try {
                        JSONObject errorObj = new JSONObject(response.errorBody().string());
                        String message = errorObj.getString("message");
                        Log.e(TAG, "getUserVehicles, onResponse: unsuccessful: message " + message);
                        FirebaseCrashlytics.getInstance().log("getUserVehicles, onResponse: unsuccessful: " + message);

                        showBadResponseSnackBar(message);

                    } catch (JSONException e1) {
                        Log.e(TAG, "getUserVehicles, onResponse: JSONExc: " + e1.getMessage());
                        FirebaseCrashlytics.getInstance().log("getUserVehicles, onResponse: unsuccessfull: JSONExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    } catch (IOException e1) {
                        Log.e(TAG, "getUserVehicles, onResponse: IOExc: " + e1.getMessage());
                        FirebaseCrashlytics.getInstance().log("getUserVehicles, onResponse: unsuccessfull: IOExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    }
                }

                // The picker opens for a non-empty list, and the add-vehicle screen opens
                // otherwise.
                chooseVehicle();
            }

            @Override
            public void onFailure(Call<UserVehiclesResponse> call, Throwable t) {
                Log.e(TAG, "getUserVehicles onFailure: " + t.getMessage());
                if (!isFragmentActive()) return;

                circleProgressBar.setVisibility(View.INVISIBLE);
                FirebaseCrashlytics.getInstance().log("getUserVehicles onFailure: " + t.getMessage());
                showBadResponseSnackBar(getResources().getString(R.string.network_error));
            }
        });
    }

    private void chooseVehicle() {
        if (vehiclesList != null && vehiclesList.size() > 0) {
            setChooseItemDialogFragment("vehicle");// choose vehicle if > 0
        } else {
            paymentFragmentInterface.openAddVehicle();
        }
    }

    /**
     * An index in range selects that vehicle and shows its plate, brand, model and logo, with null
     * text shown as "". An index out of range, such as the initial -1 when the view is restored,
     * shows the add-vehicle prompt and leaves vehicleData unchanged.
     */
    private void setVehicle(String from, int position) {
        if (vehiclesList != null && vehiclesList.size() > position && position >= 0) {
            vehicleData = vehiclesList.get(position);
            vehiclePosition = position;

            String plate = vehicleData.getPlate() != null ? vehicleData.getPlate() : "";
            String brandName = vehicleData.getUserVehicleBrandModel().getVehicleBrand().getName() != null ? vehicleData.getUserVehicleBrandModel().getVehicleBrand().getName() : "";
            String modelName = vehicleData.getUserVehicleBrandModel().getName() != null ? vehicleData.getUserVehicleBrandModel().getName() : "";
            String vehicleLogoUrl = vehicleData.getUserVehicleBrandModel().getVehicleBrand().getLogo() != null ? vehicleData.getUserVehicleBrandModel().getVehicleBrand().getLogo() : "";

            // The logo load is skipped when the URL is null or empty, which keeps the previous
            // image.
            if (!StringCheck.isEmptyOrNull(vehicleLogoUrl)) {
                Glide.with(getActivity()).load(vehicleLogoUrl).into(ivVehicleLogo);
            }

            tvCarPlate.setText(plate);
            tvCarModel.setText(brandName + " " + modelName);

            tvCarPlate.setVisibility(View.VISIBLE);
            tvCarModel.setVisibility(View.VISIBLE);
            ivVehicleList.setVisibility(View.VISIBLE);
            tvAddVehicle.setVisibility(View.GONE);
        } else {
            Log.e(TAG, "setVehicle: null data");
            tvCarPlate.setVisibility(View.GONE);
            tvCarModel.setVisibility(View.GONE);
            ivVehicleList.setVisibility(View.GONE);
            tvAddVehicle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the vehicle list again and opens the picker, or the add screen if the list is still
     * empty.
     */
    public void setNewlyAddedVehicle() {
        getUserVehicles("setNewlyAddedVehicle");
    }

    /**
     * Same flow as getUserVehicles for addresses: after an HTTP error, chooseAddress still runs
     * with an empty list and opens the add-address screen.
     */
    private void getUserAddressList(String from) {
        circleProgressBar.setVisibility(View.VISIBLE);
        addressList = new ArrayList<>();

        NewApiGET apiGET = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        Call<GetAddressResponse> call = apiGET.getUserAddresses(App.getXAppToken(), locale, xDeviceID, "application/json", accessTB);

        call.enqueue(new Callback<GetAddressResponse>() {
            @Override
            public void onResponse(Call<GetAddressResponse> call, Response<GetAddressResponse> response) {
                if (!isFragmentActive()) return;

                circleProgressBar.setVisibility(View.INVISIBLE);

                if (response.isSuccessful()) {
                    GetAddressResponse getAddressResponse = response.body();

                    ArrayList<UserAddressNew> data = (ArrayList<UserAddressNew>) getAddressResponse.getData();

                    for (int i = 0; i < data.size(); i++) {
                        UserAddressNew uan = data.get(i);
                        addressList.add(uan);
                    }

                } else {
                    Log.e(TAG, "getUserAddressList, onResponse: unsuccessful");
                    try {
                        JSONObject errorObj = new JSONObject(response.errorBody().string());
                        String message = errorObj.getString("message");
                        Log.e(TAG, "getUserAddressList, onResponse: unsuccessful: message " + message);
                        FirebaseCrashlytics.getInstance().log("getUserAddressList, onResponse: unsuccessful: " + message);

                        showBadResponseSnackBar(message);

                    } catch (JSONException e1) {
                        Log.e(TAG, "getUserAddressList, onResponse: JSONExc: " + e1.getMessage());
                        FirebaseCrashlytics.getInstance().log("getUserAddressList, onResponse: unsuccessfull: JSONExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    } catch (IOException e1) {
                        Log.e(TAG, "getUserAddressList, onResponse: IOExc: " + e1.getMessage());
                        FirebaseCrashlytics.getInstance().log("getUserAddressList, onResponse: unsuccessfull: IOExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    }
                }

                chooseAddress();
            }

            @Override
            public void onFailure(Call<GetAddressResponse> call, Throwable t) {
                Log.e(TAG, "getUserAddressList onFailure: " + t.getMessage());
                if (!isFragmentActive()) return;

                circleProgressBar.setVisibility(View.INVISIBLE);
                FirebaseCrashlytics.getInstance().log("getUserAddressList onFailure: " + t.getMessage());
                showBadResponseSnackBar(getResources().getString(R.string.network_error));
            }
        });
    }

    private void chooseAddress() {
        if (addressList != null && addressList.size() > 0) {
            setChooseItemDialogFragment("address"); // choose address if > 0
        } else {
            paymentFragmentInterface.openAddAddress("chooseAddress");
        }
    }

    /**
     * The fee row shows whenever the fee is positive, whatever the index. An index in range
     * selects that address and shows "address, region". Any other index shows the add-address
     * prompt and keeps the previous userAddress. The outer block is always made visible, and the
     * address row only when delivery is enabled.
     */
    private void setAddress(String from, int position) {
        Log.d(TAG, "setAddress: from: " + from);
        int visibilityOfFee = deliveryFee > 0 ? View.VISIBLE : View.GONE;
        rlFee.setVisibility(visibilityOfFee);

        if (addressList != null && addressList.size() > position && position >= 0) {
            userAddress = addressList.get(position);
            addressPosition = position;
            tvStreetAddress.setText(userAddress.getAddress() + ", " + userAddress.getRegion());
            rlAddressMain.setVisibility(View.VISIBLE);
            int addressVisibility = deliveryEnabled ? View.VISIBLE : View.GONE;
            rlAddress.setVisibility(addressVisibility);
            tvAddAddress.setVisibility(View.GONE);
            tvStreetAddress.setVisibility(View.VISIBLE);
            ivAddressList.setVisibility(View.VISIBLE);
        } else {
            rlAddressMain.setVisibility(View.VISIBLE);
            int addressVisibility = deliveryEnabled ? View.VISIBLE : View.GONE;
            rlAddress.setVisibility(addressVisibility);
            tvAddAddress.setVisibility(View.VISIBLE);
            tvStreetAddress.setVisibility(View.GONE);
            ivAddressList.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the address list again and opens the picker, or the add screen if the list is still
     * empty.
     */
    public void setNewlyAddedAddress() {
        getUserAddressList("setNewlyAddedAddress");
    }

    /**
     * Gives a first total before the preview answers. Basket prices are summed, and each step is
     * rounded to cents to drop float noise: for example, 0.1 + 0.2 gives about
     * 0.30000000000000004, times 100 rounds to 30, which is 0.3. The amount flow just shows the
     * total set in onCreate.
     */
    private void onFirstStartCalculations() {
        if (fromShopFragBasket) { // product basket
            if (basketList.size() > 0) {
                double price;
                for (BasketProduct basketProduct : basketList) {
                    price = basketProduct.getPrice();
                    Log.d(TAG, "onFirstStartCalculations: price: " + price);
                    // totalPrice starts at 0 here because this runs only on first start, before
                    // any preview has set it.
                    setTotalPrice("onFirstStartCalculations", Math.round((totalPrice + price) * 100.0) / 100.0);
                }
                setTvAmount("onActivityCreated: basketList not empty", totalPrice);
            } else {
                Log.e(TAG, "onActivityCreated: basketList empty");
            }
        } else {
            setTvAmount("onActivity, !fromShopFragBasket", totalPrice);
        }
    }

    /**
     * Reveals the content and enables paying only on the first successful startup preview; later
     * calls find startUpReady true and change nothing.
     */
    private void checkIsStartUpDataReady() {
        if (!startUpReady) { // startup views not yet shown
            Log.e(TAG, "checkIsStartUpDataReady: !startUpReady");
            if (!startUpDataErrorTraPreview && transactionPreviewReady) {
                hideProgressViews();
                enablePayButton();
            }
        } else {
            Log.e(TAG, "checkIsStartUpDataReady: startUpReady::");
        }
    }

    /**
     * Rounds to cents; for example, 7.456 gives 745.6 after multiplying, which rounds to 746,
     * stored as 7.46.
     */
    private void setTotalPrice(String from, double finalPrice) {
        Log.d(TAG, "setTotalPrice: from: " + from + "\ntotalPrice: " + finalPrice);
        this.totalPrice = Math.round((finalPrice + 0.0d) * 100.0) / 100.0;
    }

    /**
     * Always shows two decimals, for example 5 as "5.00"; the separator follows the default locale
     * of DecimalFormat.
     */
    private void setTvAmount(String from, double paymentPrice) {
        Log.d(TAG, "setTvAmount: \nfrom: " + from + "\namount: " + paymentPrice);
        final DecimalFormat decimalFormat = new DecimalFormat("0.00");

        tvAmount.setText(decimalFormat.format(paymentPrice));
    }

    /**
     * Shows the points as "+12 " followed by the label, for 12 points, and caches the full text in
     * tvPointsText for restoring the view.
     */
    private synchronized void setTvPoints(int points, String from) {
        totalPoints = points;
        tvPoints.setText(String.format("+%s %s", totalPoints, getResources().getString(R.string.pontous)));
        tvPointsText = tvPoints.getText().toString(); // containing also the label
    }

    /**
     * Registers this fragment for every clickable row, adds scroll elevation for the top bar, and
     * tracks the delivery and pick-up choice.
     */
    private void initListeners() {
        ibBack.setOnClickListener(this);
        ibInfo.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        rlSelectVehicle.setOnClickListener(this);
        rlSelectCard.setOnClickListener(this);
        rlSelectAddress.setOnClickListener(this);
        rlChooseCoupon.setOnClickListener(this);
        ivNoCoupon.setOnClickListener(this);
        tvCvv.setOnClickListener(this);

        svPaymentFrag.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Elevation exists from API 21 on, so the top bar is flat at the top of the scroll
                // and raised at 8 once the content scrolls.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (scrollY == 0) {
                        rlTop.setElevation(0f);
                    } else {
                        rlTop.setElevation(8f);
                    }
                }
            }
        });

        // Any change switches the button text to the order wording. The flag always follows the
        // checked button, but rows are shown or hidden only when the button reports pressed, which
        // is true for a touch and not for a setChecked call from code.
        rgAddress.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                btnPay.setText(R.string.order_now);
                if (checkedId == R.id.rb_pickup) {
                    rbDeliveryChecked = false;
                    if (rbPickUp.isPressed()) {
                        rlAddress.setVisibility(View.GONE);
                        rlFee.setVisibility(View.GONE);
                    }
                } else if (checkedId == R.id.rb_delivery) {
                    rbDeliveryChecked = true;
                    if (rbDelivery.isPressed()) {
                        Log.d(TAG, "onCheckedChanged: rb_delivery");
                        // Only the address row depends on deliveryEnabled; the fee row is shown on
                        // every delivery tap, whatever deliveryFee is.
                        if (deliveryEnabled)
                            rlAddress.setVisibility(View.VISIBLE);
                        rlFee.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Parses with English number rules, so "1,234.5" gives 1234.5. Text that does not start with a
     * number gives 0, and parsing stops at the first character that does not fit, so "12abc" gives
     * 12.
     */
    private double getParsedNumber(String num) {
        NumberFormat formatter = NumberFormat.getInstance(new Locale("en"));
        Number number = 0;
        try {
            number = formatter.parse(num);
        } catch (ParseException e) {
            Log.e(TAG, "getParsedNumber: PExc: " + e.getMessage());
        }
        return number.doubleValue();
    }

    private void enablePayButton() {
        Log.d(TAG, "enablePayButton: ");
        // Unclickable means taps never reach onClick, so paying is blocked while a preview is
        // pending or has failed.
        btnPay.setClickable(true);
    }

    private void disablePayButton() {
        Log.d(TAG, "disablePayButton: ");
        btnPay.setClickable(false);
    }

    /**
     * Ends the startup state: the shimmer is removed and the content shown. Clearing firstStart
     * makes later view creations restore from fields, and setting startUpReady stops further
     * startup checks.
     */
    private void hideProgressViews() {
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        clMain.setVisibility(View.VISIBLE);
        firstStart = false;
        startUpReady = true;
        circleProgressBar.setVisibility(View.INVISIBLE);
    }


    /**
     * A position of 0 or more must be a valid index into couponsList; every caller checks the
     * bounds first. It marks that coupon as chosen and shows its title and description, with null
     * shown as "", plus a remove icon. A negative position clears the choice and shows the "select
     * coupon" text. The row is always made visible.
     */
    public void setCouponLayout(int position) {
        Log.d(TAG, "setCouponLayout: position: " + position);
        if (position >= 0) { // register the coupon chosen
            couponChosen = true;
            chosenCouponPosition = position;
            String couponTitle = couponsList.get(position).getTitle() != null ?
                    couponsList.get(position).getTitle() :
                    "";

            String couponDescr = couponsList.get(position).getDescription() != null ?
                    couponsList.get(position).getDescription() :
                    "";

            tvCouponTitle.setText(couponTitle);
            tvCouponDescr.setText(couponDescr);
            tvSelectCoupon.setVisibility(View.GONE);
            tvCouponTitle.setVisibility(View.VISIBLE);
            tvCouponDescr.setVisibility(View.VISIBLE);
            ivNoCoupon.setVisibility(View.VISIBLE);

        } else {
            couponChosen = false;
            chosenCouponPosition = -1;
            tvSelectCoupon.setVisibility(View.VISIBLE);
            tvCouponTitle.setVisibility(View.GONE);
            tvCouponDescr.setVisibility(View.GONE);
            ivNoCoupon.setVisibility(View.GONE);
        }

        rlChooseCouponMain.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the delivery or pick-up checks for an orderable basket. Delivery needs an address id
     * above 0 and the range check; a card goes to the card transaction as an order, and cash goes
     * to processTransactionCaseProduct as an order with no CVV. Pick-up does the same without the
     * order flag. When both are enabled and neither is checked, a generic error is shown.
     */
    private void additionalChecksWhenOrderEnabled() {
        if ((deliveryEnabled) && (rbDelivery.isChecked())) {
            if (userAddress != null && userAddress.getUserAddressId() > 0) {
                if (checkIfDeliveryInRange()) {
                    useAddress = true;

                    if (useCreditCard) {
                        // creditCard is set here, because onClick stops the pay flow when
                        // useCreditCard is true and no valid card is chosen.
                        String cardId = String.valueOf(creditCard.getUser_credit_card_id());

                        String cvv = getCVV(cardId);

                        if (PaymentUtils.isValidCVV(cvv)) {
                            processTransactionCaseProductVISA(true, true, cvv);
                        } else {
                            askForCVVandProceed("shop_basket_order", true);
                        }
                    } else { // pay cash on delivery
                        processTransactionCaseProduct(true, false, null);
                    }

                } else {
                    Log.e(TAG, "checkInputs: out of delivery range!");
                    showBadResponseSnackBar(getString(R.string.sorry_delivery_out_of));
                }
            } else {
                showBadResponseSnackBar(getString(R.string.add_delivery_address));
            }
        } else if ((pickUpEnabled) && (rbPickUp.isChecked())) {
            if (useCreditCard) {
                String cvv = getCVV(String.valueOf(creditCard.getUser_credit_card_id()));

                if (PaymentUtils.isValidCVV(cvv)) {
                    processTransactionCaseProductVISA(false, true, cvv);
                } else {
                    askForCVVandProceed("shop_basket_pickup", true);
                }
            } else {
                processTransactionCaseProduct(false, false, null);
            }
        } else {
            Log.e(TAG, "additionalChecksWhenOrderEnabled: error, non of the radio buttons are checked");
            showBadResponseSnackBar("Sorry, we have technical issue, " +
                    "please try later or report this issue to our customer care.");
        }
    }

    /**
     * Returns false and shows a prompt when a card or vehicle that is needed is missing. The first
     * check covers card indexes above 0; index 0 is covered by the useCreditCard check. A vehicle
     * is required only when showVehicle is true.
     */
    private boolean checkInputs() {
        if (paymentMethodPosition > 0) {
            if (creditCard == null || creditCard.getUser_credit_card_id() < 1) { // errors with card
                showBadResponseSnackBar(getString(R.string.add_your_pay_card_to_proceed));
                return false;
            }
        }

        if (showVehicle) {
            if (vehicleData == null || vehicleData.getUserVehicleId() < 1) { // error with vehicle
                showBadResponseSnackBar(getString(R.string.add_your_car_to_proceed));
                return false;
            }
        }

        if (useCreditCard) { // useCreditCard = true case
            if (creditCard == null || creditCard.getUser_credit_card_id() < 1) { // errors with card
                showBadResponseSnackBar(getString(R.string.add_your_pay_card_to_proceed));
                return false;
            }
        }

        return true;
    }

    /**
     * Shows a dialog that cannot be cancelled by back or outside taps. An entry of 3 or 4
     * characters is saved as the card's CVV; when shouldProceed is true, it then goes on to the
     * transaction that matches the from key. An entry of any other length, such as "12", shows a
     * message. The dialog closes after Done either way, and Cancel just closes it.
     */
    private void askForCVVandProceed(String from, boolean shouldProceed) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NoTitleDialog);
        dialog.setContentView(R.layout.dialog_cvv);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        final MaterialEditText cvvTextField = dialog.findViewById(R.id.dialog_cvv);
        final RelativeLayout rlDone = dialog.findViewById(R.id.rl_done);
        final RelativeLayout rlCancel = dialog.findViewById(R.id.rl_cancel);

        if (!shouldProceed) {
            // The prefill looks up the current card, so creditCard must be set; only the CVV label
            // calls this with shouldProceed false, and it is visible only after a card is picked.
            String cvv = getCVV(String.valueOf(creditCard.getUser_credit_card_id()));
            cvvTextField.setText(cvv);
        }

        rlDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cvv = cvvTextField.getText().toString();
                if (cvv.length() >= 3 && cvv.length() <= 4) { // should have length in range 3-4
                    askedForCvv = true;
                    // Saved before paying, so the next payment with this card skips the dialog.
                    saveCVV(cvv);

                    if (shouldProceed) {
                        if (from.equalsIgnoreCase("shop_basket_order")) {
                            processTransactionCaseProductVISA(true, true, cvv);

                        } else if (from.equalsIgnoreCase("shop_basket_pickup")) {
                            processTransactionCaseProductVISA(false, true, cvv);

                        } else if (from.equalsIgnoreCase("online_payment")) {
                            // An online payment for a basket is sent as a non-order card
                            // transaction.
                            if (fromShopFragBasket) {
                                processTransactionCaseProductVISA(false, true, cvv);

                            } else {
                                // Same guard as the pay button: nothing is sent unless the total
                                // is positive and a real card is set.
                                if (totalPrice > 0 && creditCard != null && creditCard.getUser_credit_card_id() > 0) {
                                    circleProgressBar.setVisibility(View.VISIBLE);
                                    processTransactionCaseAmountVISA(totalPrice, cvv);
                                }
                            }
                        }
                    }

                } else {
                    if (shouldProceed) {
                        showBadResponseSnackBar(getString(R.string.nocvv));
                    } else {
                        showBadResponseSnackBar(getString(R.string.cvv_not_valid));
                    }
                }

                dialog.dismiss();
            }
        });

        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Looks up the CVV saved for the given card id and returns "" when there is none. While
     * savedCardsCvv is still "-1", the array parse throws, the exception is caught, and "" is
     * returned. Card id "-1" is never looked up. If an id appeared twice, the later entry would
     * win.
     */
    private String getCVV(String currentCardId) {
        String cvv = "";

        String cardsCvvStringFormat = savedCardsCvv;

        try {
            if (!currentCardId.equals("-1")) {
                JSONArray cardsArray = new JSONArray(cardsCvvStringFormat);

                if (cardsArray.length() > 0) {
                    for (int i = 0; i < cardsArray.length(); i++) {
                        JSONObject jsonObject = cardsArray.getJSONObject(i);
                        String cardId = jsonObject.getString("card_id");

                        if (cardId.equals(currentCardId)) {
                            cvv = jsonObject.getString("cvv");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "getCvv: JSONExc:: " + e.getMessage());
        }
        return cvv;
    }

    /**
     * Stores a CVV for the current card in the in-memory JSON list, replacing any earlier entry
     * for it. For example, [{A,111},{B,222}] with 333 for card A becomes [{B,222},{A,333}]. The
     * first save turns "-1" into a one-entry array. creditCard must be set.
     */
    private void saveCVV(String cvv) {
        String cardsCvvStringFormat = savedCardsCvv;
        String cardId = String.valueOf(creditCard.getUser_credit_card_id());

        JSONObject currentCardObj = new JSONObject();
        try {
            currentCardObj.put("card_id", cardId);
            currentCardObj.put("cvv", cvv);

            if (!cardsCvvStringFormat.equals("-1")) {
                JSONArray cardsArray = new JSONArray(cardsCvvStringFormat);

                for (int i = 0; i < cardsArray.length(); i++) {
                    JSONObject jsonObject = cardsArray.getJSONObject(i);
                    String mCardId = jsonObject.getString("card_id");

                    if (mCardId.equals(cardId)) {
                        cardsArray.remove(i); // replaced by the entry appended below
                        break;
                    }
                }

                cardsArray.put(currentCardObj);

                savedCardsCvv = cardsArray.toString();

            } else {
                JSONArray arr = new JSONArray();
                arr.put(currentCardObj);

                savedCardsCvv = arr.toString();
            }
        } catch (JSONException jsonException) {
            Log.e(TAG, "saveCVV: JSONExc: " + jsonException.getMessage());
        }
    }


    /**
     * Posts the final basket transaction through the non-card endpoint; the pay flow uses it for
     * on-site payment. The card id is -10 for on-site payment, otherwise the card's id or -1, and
     * absent vehicle and address are sent as -1. Success shows the server's title and text; an
     * error with a message shows it in the result dialog.
     */
    private void processTransactionCaseProduct(boolean isOrder, boolean isOnlinePayment, String cvv) {
        circleProgressBar.setVisibility(View.VISIBLE);

        int cardId;
        if (paymentMethodPosition == -10) {
            cardId = -10;
        } else {
            cardId = creditCard != null ? creditCard.getUser_credit_card_id() : -1;
        }

        int vehicleId = vehicleData != null ? vehicleData.getUserVehicleId() : -1;
        int addressId = userAddress != null ? userAddress.getUserAddressId() : -1;
        // Delivery is reported only when the store offers it and its radio button is checked.
        boolean isDelivery = deliveryEnabled ? rbDelivery.isChecked() : false;

        JSONObject body = CreateJSON.createFinalTransactionProductBody(basketList, shopID, showVehicle, isOrder, isOnlinePayment, cardId, vehicleId, addressId, isDelivery, cvv, getCouponClaimID());
        Log.d(TAG, "processTransactionCaseProduct: body: " + body.toString());

        RequestBody body1 = RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8"));

        Call<TransactionFinalPOJO> call = apiPOST.transactionCaseProductOrAmount(App.getXAppToken(), accessTB, "application/json", "application/json", locale, xDeviceID, body1);

        call.enqueue(new Callback<TransactionFinalPOJO>() {
            @Override
            public void onResponse(Call<TransactionFinalPOJO> call, Response<TransactionFinalPOJO> response) {
                if (!isFragmentActive()) return;

                circleProgressBar.setVisibility(View.INVISIBLE);

                if (response.isSuccessful()) {
                    TransactionFinalPOJO transactionFinalPOJO = response.body();

                    String orderTitle = transactionFinalPOJO.getDataObject().getMessage().getTitle();
                    String orderContent = transactionFinalPOJO.getDataObject().getMessage().getContent();

                    paymentDialog(orderTitle, orderContent, null, null);
                } else {
                    Log.e(TAG, "processTransactionCaseProduct, onResponse: unsuccessful");
                    try {
                        JSONObject errorObj = new JSONObject(response.errorBody().string());
                        String message = errorObj.getString("message");
                        Log.e(TAG, "processTransactionCaseProduct, onResponse: unsuccessfull: message " + message);
                        FirebaseCrashlytics.getInstance().log("processTransactionCaseProduct, onResponse: unsuccessfull: " + message);

                        paymentDialog(getString(R.string.failed_payment_m), message, null, null);
                    } catch (JSONException e1) {
                        Log.e(TAG, "processTransactionCaseProduct, onResponse: JSONExc: " + e1.getMessage());
                        FirebaseCrashlytics.getInstance().log("processTransactionCaseProduct, onResponse: unsuccessfull: JSONExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    } catch (IOException e1) {
                        Log.e(TAG, "processTransactionCaseProduct, onResponse: IOExc: " + e1.getMessage());
                        FirebaseCrashlytics.getInstance().log("processTransactionCaseProduct, onResponse: unsuccessfull: IOExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionFinalPOJO> call, Throwable t) {
                Log.e(TAG, "processTransactionCaseProduct, onFailure: " + t.getMessage());
                if (!isFragmentActive()) return;

                circleProgressBar.setVisibility(View.INVISIBLE);
                showBadResponseSnackBar(getResources().getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("processTransactionCaseProduct, onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Posts the basket transaction to the card endpoint with the CVV. A success can carry HTML,
     * which is handed to the host through openPayProcessFrag, or a message, which opens the result
     * dialog. A body that CreateJSON could not build hides the progress bar and stops without a
     * message.
     */
    private void processTransactionCaseProductVISA(boolean isOrder, boolean isOnlinePayment, String cvv) {
        circleProgressBar.setVisibility(View.VISIBLE);

        int cardId;
        if (paymentMethodPosition == -10) {
            cardId = -10;
        } else {
            cardId = creditCard != null ? creditCard.getUser_credit_card_id() : -1;
        }

        int vehicleId = vehicleData != null ? vehicleData.getUserVehicleId() : -1;
        int addressId = userAddress != null ? userAddress.getUserAddressId() : -1;
        boolean isDelivery = deliveryEnabled ? rbDelivery.isChecked() : false;

        JSONObject body = CreateJSON.createFinalTransactionProductBody(basketList, shopID, showVehicle, isOrder, isOnlinePayment, cardId, vehicleId, addressId, isDelivery, cvv, getCouponClaimID());

        if (body == null) {
            Log.e(TAG, "processTransactionCaseProduct: JSONObject body creation error");
            circleProgressBar.setVisibility(View.INVISIBLE);
            return;
        }

        Log.d(TAG, "processTransactionCaseProductVISA: body created");

        RequestBody body1 = RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8"));

        Call<TransactionFinalPOJO> call = apiPOST.transactionCaseProductOrAmountVisa(App.getXAppToken(), accessTB, "application/json", "application/json", locale, xDeviceID, body1);

        call.enqueue(new Callback<TransactionFinalPOJO>() {
            @Override
            public void onResponse(Call<TransactionFinalPOJO> call, Response<TransactionFinalPOJO> response) {
                if (!isFragmentActive()) return;

                circleProgressBar.setVisibility(View.INVISIBLE);

                if (response.isSuccessful()) {
                    TransactionFinalPOJO transactionFinalPOJO = response.body();

                    if (transactionFinalPOJO.getDataObject().isIs_html()) {
                        String htmlCode = transactionFinalPOJO.getDataObject().getHtml_code();

                        paymentFragmentInterface.openPayProcessFrag(htmlCode);

                    } else {
                        String orderTitle = transactionFinalPOJO.getDataObject().getMessage().getTitle();
                        String orderContent = transactionFinalPOJO.getDataObject().getMessage().getContent();

                        paymentDialog(orderTitle, orderContent, null, null);
                    }

                } else {
                    Log.e(TAG, "processTransactionCaseProductVISA, onResponse: unsuccessful");
                    try {
                        JSONObject errorObj = new JSONObject(response.errorBody().string());
                        String message = errorObj.getString("message");
                        Log.e(TAG, "processTransactionCaseProductVISA, onResponse: unsuccessfull: message " + message);
                        FirebaseCrashlytics.getInstance().log("processTransactionCaseProductVISA, onResponse: unsuccessfull: " + message);

                        paymentDialog(getString(R.string.failed_payment_m), message, null, null);
                    } catch (JSONException e1) {
                        Log.e(TAG, "processTransactionCaseProductVISA, onResponse: JSONExc: " + e1.getMessage());
                        FirebaseCrashlytics.getInstance().log("processTransactionCaseProductVISA, onResponse: unsuccessfull: JSONExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    } catch (IOException e1) {
                        Log.e(TAG, "processTransactionCaseProductVISA, onResponse: IOExc: " + e1.getMessage());
                        FirebaseCrashlytics.getInstance().log("processTransactionCaseProductVISA, onResponse: unsuccessfull: IOExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionFinalPOJO> call, Throwable t) {
                Log.e(TAG, "processTransactionCaseProductVISA, onFailure: " + t.getMessage());
                if (!isFragmentActive()) return;

                circleProgressBar.setVisibility(View.INVISIBLE);
                showBadResponseSnackBar(getResources().getString(R.string.network_error));
            }
        });
    }

    /**
     * Posts a card transaction for a plain amount. The totalPrice parameter hides the field and is
     * the value checked by the caller. The caller must show the progress bar first, and the
     * response is handled like the basket card payment.
     */
    private void processTransactionCaseAmountVISA(double totalPrice, String cvv) {
        //cardDetails must be valid!

        int vehicleId = vehicleData != null ? vehicleData.getUserVehicleId() : -1;
        int cardId = creditCard != null ? creditCard.getUser_credit_card_id() : -1;

        // Absent vehicle and card ids are sent as -1, and the current coupon claim is included.
        RequestBody body = RequestBody.create(CreateJSON.createFinalTransactionAmountBody(totalPrice, shopID, showVehicle, vehicleId, cardId, cvv, getCouponClaimID()).toString(), MediaType.parse("application/json; charset=utf-8"));

        Call<TransactionFinalPOJO> call = apiPOST.transactionCaseProductOrAmountVisa(App.getXAppToken(), accessTB, "application/json", "application/json", locale, xDeviceID, body);

        call.enqueue(new Callback<TransactionFinalPOJO>() {
            @Override
            public void onResponse(Call<TransactionFinalPOJO> call, Response<TransactionFinalPOJO> response) {
                if (!isFragmentActive()) return;

                circleProgressBar.setVisibility(View.INVISIBLE);

                if (response.isSuccessful()) {
                    TransactionFinalPOJO transactionFinalPOJO = response.body();

                    if (transactionFinalPOJO.getDataObject().isIs_html()) {
                        String htmlCode = transactionFinalPOJO.getDataObject().getHtml_code();

                        paymentFragmentInterface.openPayProcessFrag(htmlCode);

                    } else {
                        String orderTitle = transactionFinalPOJO.getDataObject().getMessage().getTitle();
                        String orderContent = transactionFinalPOJO.getDataObject().getMessage().getContent();

                        paymentDialog(orderTitle, orderContent, null, null);
                    }


                } else {
                    Log.e(TAG, "processTransactionCaseAmount, onResponse: unsuccessful");
                    try {
                        JSONObject errorObj = new JSONObject(response.errorBody().string());
                        String message = errorObj.getString("message");
                        Log.e(TAG, "processTransactionCaseAmount, onResponse: unsuccessfull: message " + message);
                        FirebaseCrashlytics.getInstance().log("processTransactionCaseAmount, onResponse: unsuccessfull: " + message);
                        paymentDialog(getString(R.string.failed_payment_m), message, null, null);
                    } catch (JSONException e1) {
                        Log.e(TAG, "processTransactionCaseAmount, onResponse: JSONExc: " + e1.getMessage());
                        FirebaseCrashlytics.getInstance().log("processTransactionCaseAmount, onResponse: unsuccessfull: JSONExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    } catch (IOException e1) {
                        Log.e(TAG, "processTransactionCaseAmount, onResponse: IOExc: " + e1.getMessage());
                        FirebaseCrashlytics.getInstance().log("processTransactionCaseAmount, onResponse: unsuccessfull: IOExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionFinalPOJO> call, Throwable t) {
                Log.e(TAG, "processTransactionCaseAmount, onFailure: " + t.getMessage());
                if (!isFragmentActive()) return;

                circleProgressBar.setVisibility(View.INVISIBLE);
                showBadResponseSnackBar(getResources().getString(R.string.network_error));
            }
        });
    }

    /**
     * Before showing the result dialog, it writes two shared-preference flags: reset_shop_screen
     * set to true and use_saved_basket_list set to false. It runs for both success and failure
     * messages. The ltr and hex parameters are not read; empty strings are passed to the dialog
     * instead.
     */
    private void paymentDialog(String title, String message, String ltr, String hex) {
        if (getActivity() != null) {
            SharedPreferences spMain =
                    getActivity().
                            getSharedPreferences("com.elin", Context.MODE_PRIVATE);
            spMain.edit().
                    putBoolean("reset_shop_screen", true).
                    apply();

            spMain.edit().
                    putBoolean("use_saved_basket_list", false).
                    apply();

            PaymentDialogFragment paymentDialogFragment = PaymentDialogFragment.newInstance(title,
                    message, "", "");

            paymentDialogFragment.show(getFragmentManager(), "payment_dialog_fragment");

        }
    }

    /**
     * Only calls that are not part of startup use the circle progress bar; startup uses the
     * shimmer, so isLoading does not block taps during it.
     */
    private void showCircleProgress(boolean isStart) {
        if (!isStart) {
            circleProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideCircleProgress(boolean isStart) {
        if (!isStart) {
            circleProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Leaves the screen through the activity's back handling, if an activity is attached.
     */
    public void closeFragment() {
        if (getActivity() != null) getActivity().onBackPressed();
    }

    @Override
    public void onCardClick(int position) {
        // Applies the tapped card as the payment method before closing the picker, so a pending
        // preview rerun starts with the new card.
        setPaymentMethod("choose_payment_card", position);
        if (choosePaymentCardMaterialDiag != null) choosePaymentCardMaterialDiag.dismiss();
    }

    /**
     * Returns true on every call, so the delivery branch of additionalChecksWhenOrderEnabled
     * always goes on to payment.
     */
    private boolean checkIfDeliveryInRange() {
        boolean isInRange;

        isInRange = true; // range is not checked yet

        return isInRange;
    }

    /**
     * Shows the "message" field of an error body. A body that is empty, not JSON, or without
     * "message" shows the generic error instead, and the failure is logged to Crashlytics in both
     * cases.
     */
    private void onUnsuccessfulResponse(final String CASE, final String ERROR_BODY_STRING) {
        Log.e(TAG, CASE + ", onResponse: unsuccessful");
        try {
            JSONObject errorObj = new JSONObject(ERROR_BODY_STRING);
            String message = errorObj.getString("message");
            Log.e(TAG, CASE + ", onResponse: unsuccessful: message " + message);
            FirebaseCrashlytics.getInstance().log(CASE + ", onResponse: unsuccessfull: " + message);
            showBadResponseSnackBar(message);

        } catch (JSONException e1) {
            Log.e(TAG, CASE + ", onResponse: JSONExc: " + e1.getMessage());
            FirebaseCrashlytics.getInstance().log(CASE + ", onResponse: unsuccessfull: JSONExc");
            showBadResponseSnackBar(getResources().getString(R.string.sgw));
        }
    }

    private void showBadResponseSnackBar(String message) {
        // Dropped while paused or detached, so late callbacks never reach the activity.
        if (!isFragmentActive()) return;
        snackBarNotificationsActIF.showSnackBar(message);
    }

    /**
     * The circle progress bar doubles as the busy flag: while it is visible, onClick ignores every
     * tap except back.
     */
    private boolean isLoading() {
        if (circleProgressBar.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isFragmentActive() {
        // Both an attached activity and the lifecycle flag are required, so a callback after
        // detach or during a pause is ignored.
        return getActivity() != null && fragmentActive;
    }

    /**
     * Implemented by the host activity; these calls open the add-card, add-address and add-vehicle
     * screens and the HTML payment step.
     */
    public interface PaymentFragmentInterface {
        void openAddCardFrag();

        void openAddAddress(String from);

        void openAddVehicle();

        void openPayProcessFrag(String html);
    }
}
