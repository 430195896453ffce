/*
 * Shows one store's products grouped by category in a sectioned vertical list, with a horizontal
 * category strip that follows the scroll, a promo goal panel and a grid of external links. When
 * the view is created it sends two requests at once, one for products and one for store info, and
 * setUI runs only after both have set their ready flag. The user fills a basket through
 * add-to-basket dialogs, or pays for a single product through a choose-amount-or-quantity dialog;
 * the basket total drives the pay-now bar. The basket is kept across view recreation through the
 * savedState Bundle and the shared-preferences flags "use_saved_basket_list" and
 * "reset_shop_screen". The host activity must implement ShopProductsInterface and
 * OpenInfoFragmentInterface, because onViewCreated casts it to both.
 */
package com.syverio.elinuprewards.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.dialogFragments.AddToBasketDialogFragment;
import com.syverio.elinuprewards.dialogFragments.ChooseAmountOrQuantityDialogFragment;
import com.syverio.elinuprewards.interfaces.OpenInfoFragmentInterface;
import com.syverio.elinuprewards.models.BasketProduct;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseArray;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.models.ShopCategory;
import com.syverio.elinuprewards.models.new_models.External_links;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.LoyaltyShop;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.RewardType;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.StoreInfo;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.StoreProduct;
import com.syverio.elinuprewards.recyclerViewAdapter.ExternalListAdapter;
import com.syverio.elinuprewards.recyclerViewAdapter.ProductsCategoriesAdapter;
import com.syverio.elinuprewards.recyclerViewAdapter.ShopProductsAdapter;
import com.syverio.elinuprewards.recyclerViewAdapter.SimpleSectionedRecyclerViewAdapter;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.StringCheck;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for its own header clicks, category strip taps, the products adapter's basket and
 * pay-now callbacks, and external link taps; the host activity handles navigation to payment, info
 * and the store list.
 */
public class ShopProductsFragment extends Fragment implements View.OnClickListener, ProductsCategoriesAdapter.OnShopCategoryClicked, ShopProductsAdapter.OpenAddToBasketDF, ShopProductsAdapter.PayNowListener, ExternalListAdapter.OpenNotification {

    public static final String TAG = "TEST.ShopProductFrag";
    public static final String TRANSACTION_AMOUNT = "transaction_amount";
    /**
     * Every payment hand-off in this fragment passes this value as the transaction type.
     */
    public static final String TRANSACTION_PRODUCT = "transaction_product";

    /**
     * Both host callbacks are assigned in onViewCreated, so they are null before the view exists.
     */
    private ShopProductsInterface shopProductsInterface;
    private OpenInfoFragmentInterface openInfoFrag;

    private ImageButton ibBack, ibInfo;
    private ImageView ivOpen, ivPromo;
    private TextView tvName, tvAddress, tvPayNow, tvNoDataTitle, tvNoDataContent, tvPromoProgress, tvPromoExpires;
    private RelativeLayout rlTopParent, rlPayNow, rlNoProducts, rlPromo, rlTop;
    private View viewRvHorizontalBottom;
    private AnimateHorizontalProgressBar horizontalProgressBar;

    private RecyclerView rvVertical, rvHorizontal;
    private LinearLayoutManager recyclerLinearLayoutManager;

    /**
     * Holds the products of every category in one flat list, in response order; the index passed
     * by adapter callbacks and dialogs is a position in this list.
     */
    private ArrayList<StoreProduct> productsList;
    /**
     * Products the user has chosen. Add and remove match entries by name, while the restore step
     * and openAddToBasketDF match them by product ID.
     */
    private ArrayList<BasketProduct> basketList;
    private ArrayList<ShopCategory> categoriesList;
    private List<External_links> externalList;
    /**
     * Holds one map per category with "name" and "product_len", the product count stored as a
     * String, and is used to build the section headers.
     */
    private ArrayList<HashMap<String, Object>> categoriesForDivider;
    /**
     * Product count per category, rebuilt in setupVerRecycler. The scroll sync treats each
     * category as that many rows plus one header row.
     */
    private ArrayList<Integer> categoriesSize;
    private ProductsCategoriesAdapter categoriesAdapter;
    private ShopProductsAdapter productsAdapter;

    private LoyaltyShop loyaltyShopFromUmbrella;
    private StoreInfo storeInfo;
    /**
     * True when the store-info response had no goal status or an empty object; it hides the promo
     * panel.
     */
    private boolean goalStatusEmpty;

    private String umbrellaID, locale, shopName, shopAddress, storeID, cash, currency,
                    xDeviceID, accessTB, pointsNameText, pointsImageUrl;

    /**
     * Reset to 0 on each products load and used as the unit price when a product's retail price
     * does not parse.
     */
    private double mylatd, mylngd, defaultPrice;

    /**
     * Created empty in onViewCreated and filled with the basket in onDestroyView, so onCreateView
     * can read it only when this same instance builds its view again.
     */
    private Bundle savedState;

    /**
     * restoreState means basketList holds earlier choices that must be marked in the list and
     * totalled; hasHorizontalRV mirrors whether the category strip exists.
     */
    private boolean scrollOnTop = true, shopOpen = true, hasHorizontalRV = false, restoreState = false,
                    onlinePayment = false, shoppingCart, payNow, ordersAllowed, onlinePaymentProcessing, companyOrdersAllowed;

    /**
     * offset is the running start of each section while setupVerRecycler builds the headers.
     */
    private int offset, offlinePointRatio, currentScrollPosition, exist;

    private CircleProgressBar circleProgressBar;

    private SwipeRefreshLayout swipeRefreshLayout;

    private String checkFlagW;
    /**
     * firstOnResume skips the first resume because onViewCreated already loads data; startUpReady
     * becomes true once setUI has finished; fragmentActive is false while paused or after the view
     * is destroyed, and the request callbacks check it.
     */
    private volatile boolean firstOnResume = true, startUpReady = false, fragmentActive = true;

    private RecyclerView rv_hor_image;

    /**
     * Time of view creation from elapsedRealtime; info taps within 800 ms of it are ignored.
     */
    private long timer = 0;
    private ExternalListAdapter adapter;

    /**
     * Holds the fragment itself so the store-info callback can pass it to a new
     * ExternalListAdapter, since inside the anonymous Callback "this" refers to the callback.
     */
    private ExternalListAdapter.OpenNotification callback;


    public ShopProductsFragment() { }

    /**
     * Packs the arguments under the keys that onCreate reads back; the LoyaltyShop goes in as a
     * Parcelable.
     */
    public static ShopProductsFragment newInstance(String umbrellaID, LoyaltyShop loyaltyShop, double lat, double lng, boolean companyOrdersAllowed) {
        ShopProductsFragment fragment = new ShopProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("umbrella_id", umbrellaID);
        bundle.putParcelable("loyalty_shop", loyaltyShop);
        bundle.putDouble("my_lat", lat);
        bundle.putDouble("my_long", lng);
        bundle.putBoolean("company_orders_allowed", companyOrdersAllowed);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onViewCreated reads loyaltyShopFromUmbrella with no null check, so the fragment depends
        // on these arguments being set.
        if (getArguments()!=null) {
            umbrellaID = getArguments().getString("umbrella_id");
            loyaltyShopFromUmbrella = getArguments().getParcelable("loyalty_shop");
            mylatd = getArguments().getDouble("my_lat");
            mylngd = getArguments().getDouble("my_long");
            companyOrdersAllowed = getArguments().getBoolean("company_orders_allowed");
        }

        // Clears the two join flags and the loaded data, so a new instance waits for both requests
        // before it draws.
        storeProductsReady = false;
        storeInfoReady = false;
        storeInfo = null;
        productsList = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        callback = this;
        // savedState is non-null only when this instance already built a view once, which is the
        // case when the view is rebuilt, for example when the fragment comes back from the back
        // stack.
        if (savedState!=null && getActivity() != null) {
            SharedPreferences sp = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
            // When another screen has set "reset_shop_screen", the old basket is dropped and an
            // empty one is used.
            boolean reset = sp.getBoolean("reset_shop_screen", false);
            if (!reset) {
                basketList =  savedState.getParcelableArrayList("basket_list");
                // restoreState is set here only for a non-empty restored basket, but onViewCreated
                // later overwrites it from "use_saved_basket_list".
                if (basketList!=null && basketList.size()>0) {
                    Log.d(TAG, "onCreateView: basket list restored");
                    restoreState = true;
                }
            } else {
                basketList = new ArrayList<>();
            }

            // Clears the reset flag, so it affects only one view recreation.
            sp.edit().putBoolean("reset_shop_screen", false).apply();
        }

        return inflater.inflate(R.layout.fragment_shop_products, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated: ");
        // Bind views
        ibBack = view.findViewById(R.id.ib_back);
        // All views must be bound before initListeners runs, because it attaches listeners to
        // them.
        ibInfo = view.findViewById(R.id.ib_info);
        ivOpen = view.findViewById(R.id.iv_open);

        tvName = view.findViewById(R.id.tv_name);
        tvAddress = view.findViewById(R.id.tv_address);
        tvPayNow = view.findViewById(R.id.tv_pay_now);

        rlTopParent = view.findViewById(R.id.rl_top_parent);
        rlPayNow = view.findViewById(R.id.rl_pay_now);

        rvHorizontal = view.findViewById(R.id.rv_hor);
        rvVertical = view.findViewById(R.id.rv_ver);
        rlTop = view.findViewById(R.id.rl_top);

        circleProgressBar = view.findViewById(R.id.progress_bar);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);

        viewRvHorizontalBottom = view.findViewById(R.id.view_rv_hor_bottom);

        rlNoProducts = view.findViewById(R.id.rl_no_products);

        rlPromo = view.findViewById(R.id.rl_promo_feature);
        ivPromo = view.findViewById(R.id.iv_promo);
        horizontalProgressBar = view.findViewById(R.id.animate_progress_bar);
        tvPromoProgress = view.findViewById(R.id.tv_promo_progress);
        tvPromoExpires = view.findViewById(R.id.tv_promo_expires);
        tvNoDataTitle = view.findViewById(R.id.tv_no_data_title);
        tvNoDataContent = view.findViewById(R.id.tv_no_data_content);

        // Besides setting the listeners, this creates basketList when onCreateView did not restore
        // one.
        initListeners();

        // A fresh Bundle for each view; onDestroyView stores the basket in it for the next
        // onCreateView.
        savedState = new Bundle();

        SharedPreferences sp = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        // Sent with both requests; when no token is stored the value is just "Bearer ".
        accessTB = "Bearer " + sp.getString("login_token", "");
        xDeviceID = sp.getString("x_device_id", "");
        locale = Locale.getDefault().getLanguage();

        // This overwrites the restoreState that onCreateView may have set. Items are marked as
        // added only when a screen opened from here set "use_saved_basket_list" before leaving,
        // and the flag is then cleared so it applies once.
        boolean useSavedBasket = sp.getBoolean("use_saved_basket_list", false);
        if (useSavedBasket) {
            restoreState = true;
        } else {
            restoreState = false;
        }
        sp.edit().putBoolean("use_saved_basket_list", false).apply();

        // Reads the shop fields from the LoyaltyShop argument; storeID becomes a String for the
        // products call and the store-info path.
        shopName = loyaltyShopFromUmbrella.getApp_name();
        shopAddress = loyaltyShopFromUmbrella.getShopAddress().getStreet();
        storeID = String.valueOf(loyaltyShopFromUmbrella.getStore_id());
        shopOpen = loyaltyShopFromUmbrella.isStore_is_open();
        offlinePointRatio = loyaltyShopFromUmbrella.getOnline_offline_points_ration();
        currency = loyaltyShopFromUmbrella.getCurrency();

        // Both requests run in parallel and may answer in either order; checkIfDataReady joins
        // them, so setUI needs both.
        getShopProducts(false);
        getStoreInfo();

        tvName.setText(shopName);
        tvAddress.setText(shopAddress);

        // The open indicator is only ever made visible here, never hidden.
        if (shopOpen) {
            ivOpen.setVisibility(View.VISIBLE);
        }

        // Host activity callbacks
        openInfoFrag = (OpenInfoFragmentInterface) getActivity();
        shopProductsInterface = (ShopProductsInterface) getActivity();

        timer = SystemClock.elapsedRealtime();
        // Sets up an empty external links grid; the store-info response replaces its adapter with
        // the real links.
        SetupExtternalLinks(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;
        // On later resumes, reloads only when startup never reached setUI, for example when a
        // response was dropped while paused or a request failed. After a full startup, returning
        // here does not reload.
        if (!firstOnResume && !startUpReady) {
            Log.d(TAG, "onResume: ...!firstOnResume && !startUpReady");
            getShopProducts(false);
            getStoreInfo();
        }
        firstOnResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, request callbacks return early and their data is lost until a resume
        // reloads it.
        fragmentActive = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
        // Keeps the basket for the next onCreateView of this same instance.
        savedState.putParcelableArrayList("basket_list", basketList);
        fragmentActive = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            SharedPreferences sp = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
            // Clears the flag when the fragment is destroyed, so a later shop screen does not
            // restore this basket.
            sp.edit().putBoolean("use_saved_basket_list", false).apply();
        }
    }

    private void SetupExtternalLinks(View view) {
        rv_hor_image = view.findViewById(R.id.rv_hor_image);
        // A three-column grid; GridLayoutManager extends LinearLayoutManager, which is why the
        // field type fits.
        recyclerLinearLayoutManager = new GridLayoutManager(getActivity(), 3);
        rv_hor_image.setLayoutManager(recyclerLinearLayoutManager);
        // Stays empty until the store-info response arrives.
        externalList = new ArrayList<>();

        adapter = new ExternalListAdapter(getActivity(), externalList, this);
        rv_hor_image.setAdapter(adapter);
    }

    private void initListeners() {
        ibBack.setOnClickListener(this);
        ibInfo.setOnClickListener(this);
        rlPayNow.setOnClickListener(this);
        rlPromo.setOnClickListener(this);

        // onCreateView may already have restored or reset the basket; a new list is created only
        // when none exists.
        if (basketList==null) {
            basketList = new ArrayList<>();
        }

        rvHorizontal.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When the category strip stops scrolling, the vertical list jumps to the first
                // category that is fully visible in the strip.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int pos = getCurrentHorItem();
                    // findFirstCompletelyVisibleItemPosition gives -1 when no item is fully
                    // visible, and nothing is done then.
                    if (pos < 0) {
                        return;
                    }

                    // Adds the product count plus one header row for each earlier category. With
                    // sizes [3,2,4] and pos 2 the offset is 4+3 = 7, the header row of category 2.
                    int offset = 0;
                    for (int i = 0; i < pos; i++) {
                        offset += categoriesSize.get(i) + 1;
                    }

                    categoriesAdapter.markCategory(pos);

                    LinearLayoutManager llm = (LinearLayoutManager) rvVertical.getLayoutManager();
                    // offset + 1 is the first product of the category; it is placed 10 px below
                    // the top.
                    llm.scrollToPositionWithOffset(offset + 1, 10);

                }
            }
        });

        rvVertical.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int currentItem = getCurrentVerItem();
                    // Maps the first visible row to a category index and moves the strip to it.
                    // The strip is touched only when hasHorizontalRV is true, because
                    // categoriesAdapter exists only in that case.
                    int pos = syncToVerPosition(currentItem);
                    if (pos >= 0 && hasHorizontalRV) {
                        rvHorizontal.scrollToPosition(pos);
                        categoriesAdapter.markCategory(pos);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracks the vertical scroll offset of the list, so zero means the list is back
                // at the top and the top bar loses its elevation.
                currentScrollPosition = recyclerView.computeVerticalScrollOffset();
                scrollOnTop = currentScrollPosition == 0;

                // View.setElevation needs API 21 (Lollipop) or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!scrollOnTop) {
                        rlTop.setElevation(8);
                    } else {
                        rlTop.setElevation(0);
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing true skips the full-screen spinner, since the swipe layout shows its
                // own, and clears the basket on success.
                getShopProducts(true);
            }
        });
    }

    private int getCurrentVerItem() {
        LinearLayoutManager llm = (LinearLayoutManager) rvVertical.getLayoutManager();
        // Counts header rows as well, which is what syncToVerPosition expects.
        return llm.findFirstVisibleItemPosition();
    }

    private int getCurrentHorItem() {
        LinearLayoutManager llm = (LinearLayoutManager) rvHorizontal.getLayoutManager();
        // A strip item only partly on screen does not count.
        return llm.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Fetches the store's categories with their products. On success, categoriesList,
     * categoriesForDivider and productsList are rebuilt from scratch. The first load joins
     * getStoreInfo through storeProductsReady, while a swipe refresh empties the basket and
     * redraws through setUIAfterRefresh.
     */
    private void getShopProducts(boolean fromSwipeRefresh) {
        // Retrofit call
        if (!fromSwipeRefresh) {
            // The swipe layout has its own indicator, so the spinner is shown only for the first
            // load.
            circleProgressBar.setVisibility(View.VISIBLE);
        }

        NewApiGET service = RetrofitGenerator.getRetrofit().create(NewApiGET.class);

        // The device language code, such as "en", read at call time so a language change is picked
        // up on refresh.
        String currentLocale = Locale.getDefault().getLanguage();

        Call<NewApiResponseArray> call = service.getShopProducts(
                App.getXAppToken(),
                accessTB,
                xDeviceID,
                "application/json",
                "application/json",
                currentLocale,
                storeID);

        call.enqueue(new Callback<NewApiResponseArray>() {
            @Override
            public void onResponse(Call<NewApiResponseArray> call, Response<NewApiResponseArray> response) {
                // Responses that arrive while paused or detached are dropped; the views may be
                // gone, and onResume reloads if startup has not finished.
                if (!isFragmentActive()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // New lists replace the old ones, so a refresh does not add to the previous
                    // data.
                    productsList = new ArrayList<>();
                    categoriesForDivider = new ArrayList<>();
                    categoriesList = new ArrayList<>();
                    if (fromSwipeRefresh) {
                        // The basket is emptied before the list is rebuilt, so no product is shown
                        // as added after a refresh.
                        basketList.clear();
                    }
                    NewApiResponseArray productsResponse = response.body();
                    try {
                        // The body's data is read again as an org.json array of category objects.
                        JSONArray jsonArrayData = new JSONArray(productsResponse.getData().toString());

                        exist = 0;

                        try {
                            defaultPrice = 0;

                            // Each element is a category with "name", "product_category_id" and a
                            // "products" array. Its products are appended in order, so each
                            // section's start offset matches the productsList indices.
                            for (int i = 0; i < jsonArrayData.length(); i++) {
                                JSONObject objectData = (JSONObject)jsonArrayData.get(i);
                                String categoryName = objectData.getString("name");
                                JSONArray objProducts = objectData.getJSONArray("products");
                                ShopCategory catObj = new ShopCategory(objectData.getInt("product_category_id"), objectData.getString("name"));
                                categoriesList.add(catObj);
                                HashMap<String, Object> categoriesHashForDivider = new HashMap<>();
                                categoriesHashForDivider.put("name", categoryName);
                                categoriesHashForDivider.put("product_len", String.valueOf(objProducts.length()));
                                categoriesForDivider.add(categoriesHashForDivider);
                                populateProductsList(objProducts);
                            }

                        } catch (JSONException j) {
                            Log.e(TAG, "getShopData: info for loop JSON EXC: " + j.getMessage());
                        }

                        // Only the first load takes part in the two-request join; a refresh
                        // redraws at once, or waits for storeInfo when it is not loaded yet.
                        if (!fromSwipeRefresh) {
                            storeProductsReady = true;
                            checkIfDataReady();
                        } else {
                            setUIAfterRefresh();
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, "onResponse: JSONExc: " + e.getMessage());
                    }
                } else {
                    Log.e(TAG, "getShopProducts, onResponse: unsuccessfull:");
                    try {
                        // The error body is expected to be JSON with a "message", which is shown
                        // to the user; an unreadable body shows a generic message instead.
                        JSONObject errObj = new JSONObject(response.errorBody().string());
                        String message = errObj.getString("message");
                        Log.e(TAG, "getShopProducts, onResponse: unsuccessfull: message " + message);
                        FirebaseCrashlytics.getInstance().log("getUserGifts, onResponse: unsuccessfull: " + message);
                        showBadResponseSnackBar(message);
                    } catch (JSONException e) {
                        Log.e(TAG, "getShopProducts, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getShopProducts, onResponse: unsuccessfull: JSONExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "getShopProducts, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getShopProducts, onResponse: unsuccessfull: IOExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    }
                }
                // Stops the refresh indicator after any response that is handled, successful or
                // not.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<NewApiResponseArray> call, Throwable t) {
                Log.e(TAG, "getShopProducts, onFailure: " + t.getMessage());
                if (!isFragmentActive()) {
                    return;
                }
                // On failure only the swipe indicator is stopped; a spinner from the first load
                // stays visible.
                if (fromSwipeRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showBadResponseSnackBar(getResources().getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("getShopProducts, onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Returns true when any product in the category's "products" has group_product set, and false
     * when none does or the JSON is missing a key.
     */
    private boolean checkCategory(JSONObject category) {

        try {
            JSONArray obj = category.getJSONArray("products");

            for (int i = 0; i < obj.length(); i++) {
                if (obj.getJSONObject(i).getBoolean("group_product")) {
                    return true;
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "checkCategory: JSON Exc: " + e.getMessage());
        }

        return false;
    }

    /**
     * Join flags: each request sets its own flag, and checkIfDataReady draws the screen only when
     * both are set.
     */
    private boolean storeProductsReady;
    private boolean storeInfoReady;

    /**
     * Loads the store details and the user's goal status, maps them with Gson into storeInfo,
     * replaces the external links adapter and then joins with the products load.
     */
    private void getStoreInfo() {

        circleProgressBar.setVisibility(View.VISIBLE);

        NewApiGET service = RetrofitGenerator.getRetrofit().create(NewApiGET.class);

        // Fills the store ID into the path, so store 42 gives "mob/stores/42".
        String storeInfoEndpoint = "mob/stores/{x}".replace("{x}", String.valueOf(storeID));
        Log.d(TAG, "getStoreInfo: storeID: " + storeID);

        Call<NewApiResponseObject> call = service.getStoreInfo(
                storeInfoEndpoint,
                App.getXAppToken(),
                locale,
                accessTB,
                xDeviceID,
                "application/json",
                "application/json"
        );

        call.enqueue(new Callback<NewApiResponseObject>() {
            @Override
            public void onResponse(Call<NewApiResponseObject> call, Response<NewApiResponseObject> response) {
                if (!isFragmentActive()) {
                    return;
                }
                if (response.isSuccessful()) {
                    Log.d(TAG, "getStoreInfo, onResponse: success");
                    NewApiResponseObject storeInfoResponse = response.body();
                    try {
                        JSONObject storeInfoJson = new JSONObject(storeInfoResponse.getData().toString());

                        // A missing or non-object "user_goal_status" is treated as empty goal
                        // status.
                        JSONObject goalInfo = storeInfoJson.optJSONObject("user_goal_status");
                        if (goalInfo == null) {
                            // Removing the key leaves the goal status unset, instead of asking
                            // Gson to map a non-object value into it.
                            storeInfoJson.remove("user_goal_status");
                        }
                        // An empty object {} also counts as empty, so the promo panel stays
                        // hidden.
                        goalStatusEmpty = goalInfo == null || goalInfo.toString().equals("{}");
                        Gson gson = new GsonBuilder().create();
                        storeInfo = gson.fromJson(storeInfoJson.toString(), StoreInfo.class);
                        // The links come from the store object, and a new adapter is set because
                        // the one from SetupExtternalLinks was built on an empty list.
                        externalList=storeInfo.getStore().getexternal_links();
                        adapter = new ExternalListAdapter(getActivity(), externalList, callback);
                        rv_hor_image.setAdapter(adapter);
                        // If this request fails, storeInfoReady stays false, setUI never runs and
                        // the spinner stays, until a resume retries.
                        storeInfoReady = true;
                        checkIfDataReady();

                    } catch (JSONException e) {
                        Log.e(TAG, "getStoreInfo, onResponse: JSONExc: " + e.getMessage());
                    }
                } else {
                    Log.e(TAG, "getStoreInfo, onResponse: response unsuccessful");
                    try {
                        JSONObject errObj = new JSONObject(response.errorBody().string());
                        String message = errObj.getString("message");
                        Log.e(TAG, "getStoreInfo, onResponse: unsuccessfull: message " + message);
                        FirebaseCrashlytics.getInstance().log("getCompanyGiftCategories, onResponse: unsuccessfull: " + message);
                        showBadResponseSnackBar(message);
                    } catch (JSONException e) {
                        Log.e(TAG, "getStoreInfo, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getStoreInfo, onResponse: unsuccessfull: JSONExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "getStoreInfo, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getStoreInfo, onResponse: unsuccessfull: IOExc");
                        showBadResponseSnackBar(getResources().getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(Call<NewApiResponseObject> call, Throwable t) {
                Log.e(TAG, "getStoreInfo, onFailure: " + t.getMessage());
                if (!isFragmentActive()) {
                    return;
                }
                showBadResponseSnackBar(getResources().getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("getStoreInfo, onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Called by both responses, so whichever arrives second runs setUI.
     */
    private void checkIfDataReady() {
        if (storeInfoReady && storeProductsReady) {
            setUI();
        }
    }

    /**
     * Works out the ordering mode from the store flags. Orders allowed with a cart gives
     * shoppingCart; orders allowed without a cart gives payNow; orders not allowed gives neither.
     * Then it builds the strip, the promo panel and the product list.
     */
    private void setUI() {
        circleProgressBar.setVisibility(View.INVISIBLE);
        ordersAllowed = storeInfo.getStore().getShopFlags().getFlagsReward().isOrders_allowed();
        shoppingCart = ordersAllowed && storeInfo.getStore().isShopping_cart();
        payNow = ordersAllowed && !shoppingCart;
        onlinePaymentProcessing = storeInfo.getStore().getShopFlags().getFlagsReward().isOnline_payment_processing();

        // Set adapters and listeners for horizontal category adapter
        if (categoriesList.size() > 1) {
            setHorRecycler(categoriesList);
        } else {
            rvHorizontal.setVisibility(View.GONE);
            viewRvHorizontalBottom.setVisibility(View.GONE);
        }

        // Runs only here, on the first full draw; a refresh does not rebuild the promo panel.
        setupPromo();
        // Populate products from list
        setupVerRecycler();

        // Marks startup as done, so onResume no longer reloads.
        startUpReady = true;
    }

    /**
     * Redraws after a swipe refresh with the same mode flags and lists as setUI, but leaves the
     * spinner and promo panel alone and hides the pay-now bar, since the basket was just emptied.
     */
    private void setUIAfterRefresh() {
        rlPayNow.setVisibility(View.GONE);

        // If store info has not arrived yet, products are marked ready and store info is requested
        // again, so checkIfDataReady runs the full setUI once it arrives.
        if (storeInfo == null) {
            storeProductsReady = true;
            getStoreInfo();
            return;
        }

        ordersAllowed = storeInfo.getStore().getShopFlags().getFlagsReward().isOrders_allowed();
        shoppingCart = ordersAllowed && storeInfo.getStore().isShopping_cart();
        payNow = ordersAllowed && !shoppingCart;
        onlinePaymentProcessing = storeInfo.getStore().getShopFlags().getFlagsReward().isOnline_payment_processing();

        // Set adapters and listeners for horizontal category adapter
        if (categoriesList.size() > 1) {
            setHorRecycler(categoriesList);
        } else {
            rvHorizontal.setVisibility(View.GONE);
            viewRvHorizontalBottom.setVisibility(View.GONE);
        }

        // Populate products from list
        setupVerRecycler();
    }

    /**
     * Shows the promo panel only when the store's goal is enabled and the user has a goal status.
     * The progress bar and texts appear only for a counter from 1 to max, so 3 of 10 shows a bar
     * while 0 shows the panel without one.
     */
    private void setupPromo() {
        if (storeInfo.getStore().getGoal_details().isEnabled() && !goalStatusEmpty) {

            int current = storeInfo.getUserGoalStatus().getUser_goal_counter();
            int max = storeInfo.getUserGoalStatus().getGoal_sequence();

            if (current > 0 && current <= max) {
                horizontalProgressBar.setMax(max);
                horizontalProgressBar.setProgress(current);
                tvPromoProgress.setText(storeInfo.getUserGoalStatus().getUser_general_status());
                tvPromoExpires.setText(getString(R.string.expires_at_y) + " " + storeInfo.getUserGoalStatus().getExpiration_date());
                horizontalProgressBar.setVisibility(View.VISIBLE);
                tvPromoProgress.setVisibility(View.VISIBLE);
                tvPromoExpires.setVisibility(View.VISIBLE);
            }

            // Glide.with needs a live activity, so the gift image loads only while attached and
            // when an image URL exists.
            if (!StringCheck.isEmptyOrNull(storeInfo.getUserGoalStatus().getGift_image()) && getActivity() != null) {
                Glide.with(getActivity()).load(storeInfo.getUserGoalStatus().getGift_image()).into(ivPromo);
            }

            rlPromo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the promo text from one of two templates. A counter of 0 fills {a} to {f} from the
     * store's goal details; otherwise {b} is the remaining count, for example max 10 and counter 3
     * give 7.
     */
    private void showPromoDialog() {

        String message = "";
        int current = storeInfo.getUserGoalStatus().getUser_goal_counter();

        try {
            if (current == 0) {
                message = getString(R.string.goal_promo_msg_zero)
                        .replace("{a}", storeInfo.getStore().getApp_name())
                        .replace("{b}", storeInfo.getStore().getGoal_details().getDetails().getGift_title())
                        .replace("{c}", storeInfo.getStore().getGoal_details().getDetails().getGift_description())
                        .replace("{d}", String.valueOf(storeInfo.getStore().getGoal_details().getDetails().getGoal_sequence()))
                        .replace("{e}", String.valueOf(storeInfo.getStore().getGoal_details().getDetails().getGoal_minimum_amount()))
                        .replace("{f}", storeInfo.getStore().getGoal_details().getDetails().getExpiration_date());
            } else {

                int max = storeInfo.getUserGoalStatus().getGoal_sequence();
                int rest = max - current;

                message = getString(R.string.goal_promo_msg)
                        .replace("{a}", storeInfo.getUserGoalStatus().getUser_general_status())
                        .replace("{b}", String.valueOf(rest))
                        .replace("{c}", String.valueOf(storeInfo.getUserGoalStatus().getGoal_minimum_amount()))
                        .replace("{d}", storeInfo.getUserGoalStatus().getGift_title());
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "showPromoDialog: NPE: " + e.getMessage());
        }

        if (!StringCheck.isEmptyOrNull(message)) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(getString(R.string.promo_action))
                    .setContentText(message)
                    .setConfirmText(getString(R.string.confirm_text))
                    .show();
        }
    }

    /**
     * Turns each product JSON into a StoreProduct with its reward type, appends it to productsList
     * and starts it as not added to the basket. A missing key stops the loop at that product and
     * keeps the earlier ones.
     */
    private void populateProductsList(JSONArray objProducts) {

        try {
            for (int i = 0; i < objProducts.length(); i++) {
                JSONObject objectProduct = (JSONObject) objProducts.get(i);

                int productID = objectProduct.getInt("product_id");
                String productName = objectProduct.getString("name");
                String productDesc = objectProduct.getString("description");
                String productImage = objectProduct.getString("image");
                String productPrice = objectProduct.getString("retail_price");
                boolean isGroup = objectProduct.getBoolean("group_product");
                boolean isAvailableToday = objectProduct.getBoolean("available_today");

                JSONObject objReward = objectProduct.getJSONObject("reward_type");

                int rewardID = objReward.getInt("reward_type_id");
                String rewardName = objReward.getString("title");
                String rewardSlug = objReward.getString("slug");
                // get() accepts a number or a string for reward_points and String.valueOf makes it
                // text either way.
                String rewardPoints = String.valueOf(objReward.get("reward_points"));
                String popUpMsg = objReward.getString("mobile_text");
                RewardType reward = new RewardType(rewardID, rewardName, rewardSlug, rewardPoints, popUpMsg);

                StoreProduct product = new StoreProduct(productID, productName, productDesc, productImage, productPrice, reward, isGroup, isAvailableToday, false);

                productsList.add(product);
            }

        } catch (JSONException e) {
            Log.e(TAG, "populateProductsList: JSONExc: " + e.getMessage());
        }
    }

    /**
     * A new adapter is created on every draw; taps come back through onShopCatClicked.
     */
    private void setHorRecycler(ArrayList<ShopCategory> categories) {
        categoriesAdapter = new ProductsCategoriesAdapter(categories, getActivity(), this);
        rvHorizontal.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvHorizontal.setAdapter(categoriesAdapter);
    }

    /**
     * Shows the empty panel when there are no products, marks restored basket items, and wraps the
     * products adapter in a sectioned adapter with one header per category. Section starts are
     * running product counts, so lengths 3, 2 and 4 give headers at 0, 3 and 5.
     */
    private void setupVerRecycler() {
        // Adjust vertical recycler view according to which products were fetched
        offset = 0;
        categoriesSize = new ArrayList<>();

        int visibility = View.VISIBLE;
        if (productsList.size() > 0) {
            visibility = View.GONE;
        }

        if (visibility==View.VISIBLE) {
            tvNoDataTitle.setText(getString(R.string.sorry));
            tvNoDataContent.setText(getString(R.string.no_products_found));
        }

        rlNoProducts.setVisibility(visibility);

        // Mark products that are already in the restored basket
        if (restoreState) {
            Log.d(TAG, "setupVerRecycler: restore state");
            for (BasketProduct product : basketList) {
                int productID = product.getProductID();
                for (int i = 0; i < productsList.size(); i++) {
                    if (productsList.get(i).getProduct_id() == productID) {
                        Log.d(TAG, "setupVerRecycler: added product info from restore");
                        productsList.get(i).setAddedToBasket(true);
                        break;
                    }
                }
            }
        }

        // Set vertical recycler
        if (getActivity()!=null) {
            // Set here because the vertical scroll listener checks it before touching the strip.
            hasHorizontalRV = categoriesList.size() > 1;

            // The mode flags from setUI or setUIAfterRefresh and the current basket are passed in,
            // with this fragment as the listener for add-to-basket and pay-now taps.
            productsAdapter =
                    new ShopProductsAdapter(
                            getActivity(),
                            productsList,
                            categoriesSize,
                            hasHorizontalRV,
                            basketList,
                            shoppingCart,
                            payNow,
                            onlinePaymentProcessing,
                            offlinePointRatio,
                            currency,
                            this,
                            companyOrdersAllowed);

            List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();

            for (int i = 0; i < categoriesForDivider.size(); i++) {
                String name = (String) categoriesForDivider.get(i).get("name");
                String len = (String) categoriesForDivider.get(i).get("product_len");

                // A category named "-1" is shown under a localized label.
                if (name.equalsIgnoreCase("-1")) {
                    name = getString(R.string.productwiths);
                }

                categoriesSize.add(Integer.valueOf(len));
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(offset, name));
                offset += Integer.valueOf(len);
            }

            // The empty array only gives toArray the element type and size.
            SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
            SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new
                    SimpleSectionedRecyclerViewAdapter(getActivity(), R.layout.section, R.id.section_text, productsAdapter);
            mSectionedAdapter.setSections(sections.toArray(dummy));

            // Nested scrolling is turned off and a fixed size is declared before the adapter is
            // attached.
            rvVertical.setNestedScrollingEnabled(false);
            rvVertical.setHasFixedSize(true);
            rvVertical.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvVertical.setAdapter(mSectionedAdapter);

            // A restored basket gets its total and pay-now bar at once, without waiting for a
            // change.
            if (restoreState) {
                setPayNowText();
            }
        }
    }

    /**
     * Maps a vertical list position, headers included, to a category index by summing product
     * count plus one for each category. Sizes [3,2,4] and position 5: 4 is passed, and 5 < 7
     * gives category 1. A position past every category gives 0. Returns -1 only when there are no
     * categories.
     */
    private int syncToVerPosition(int positionInVerList) {

        int cat = 0;

        if (categoriesList.size() > 0) {
            int fullPosition = 0;
            for (int i = 0; i < categoriesSize.size(); i++) { // categoriesSize holds the product count of each category
                fullPosition += categoriesSize.get(i) + 1;
                Log.d(TAG, "syncToVerPosition: fullPosition: " + fullPosition);
                // The first category whose end passes the position wins; when the loop finishes
                // without a match, cat stays 0.
                if (positionInVerList < fullPosition) {
                    Log.d(TAG, "syncToVerPosition: pos: " + positionInVerList + ", fullPosition: " + fullPosition);
                    cat = i;
                    Log.d(TAG, "syncToVerPosition: current category is: " + cat);
                    break;
                }
            }

            return cat;
        }

        return -1;
    }

    /**
     * True only for a price that parses to a value above zero. "0", "abc" and null all give false.
     */
    private boolean checkPrice(String priceRaw) {
        try {
            double price = Double.parseDouble(priceRaw);
            return (price > 0);
        } catch (NumberFormatException e) {
            Log.e(TAG, "checkPrice: NFE: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "checkPrice: NPE: " + e.getMessage());
        }

        return false;
    }

    /*
    ===================================================================================================
    ========================= METHODS FOR INTERACTING WITH RECYCLER VIEW ADAPTER ======================
    ===================================================================================================
     */

    public void dataFromAddToBasketDF(double price, int id, int index, int quantity, String name) {

        // Adds or updates the basket entry for the product at index with the price and quantity
        // chosen in the dialog. The entry is matched by name, and the last match is replaced;
        // otherwise a new one is appended. When both quantity and price are 0, nothing changes.
        String productPrice = productsList.get(index).getRetail_price();
        String productPoints = productsList.get(index).getReward_type().getReward_points();
        int rewardType = productsList.get(index).getReward_type().getReward_type_id();
        boolean isGroup = productsList.get(index).isGroup_product();

        double retailPrice = 0;
        try {
            retailPrice = Double.parseDouble(productPrice);
        } catch (NumberFormatException e) {
            Log.e(TAG, "dataFromAddToBasketDF: NFExc: " + e.getMessage());
        }

        Gson gson = new Gson();
        // An entry needs a positive quantity or a positive price to be stored.
        if (quantity > 0 || price > 0) {
            int foundIndex = -1;
            for (int i = 0; i < basketList.size(); i++) {
                if (basketList.get(i).getName().equals(name)) {
                    foundIndex = i;
                }
            }

            // A retail price of "4.50" gives a unit price of 4.5; an unparsable price falls back
            // to defaultPrice, which is 0.
            double unitPrice = retailPrice > 0 ? retailPrice : defaultPrice;

            if (foundIndex >= 0) {
                basketList.set(foundIndex,
                        new BasketProduct(
                                id,
                                price,
                                name,
                                quantity,
                                productPoints,
                                String.valueOf(unitPrice),
                                rewardType,
                                null,
                                isGroup
                        ));
            } else {
                basketList.add(
                        new BasketProduct(
                                id,
                                price,
                                name,
                                quantity,
                                productPoints,
                                String.valueOf(unitPrice),
                                rewardType,
                                null,
                                isGroup
                        )
                );
            }

            // Show Pay now
            setPayNowText();

            // The whole list is redrawn so the product shows as added.
            productsList.get(index).setAddedToBasket(true);
            productsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first basket entry with this name, clears the added mark of the product at index
     * and refreshes the total.
     */
    public void removeFromBasket(int id, int index, String name) {
        for (BasketProduct product : basketList) {
            if (product.getName().equals(name)) {
                // The break right after remove is what keeps the for-each loop from throwing
                // ConcurrentModificationException.
                basketList.remove(product);
                productsList.get(index).setAddedToBasket(false);
                productsAdapter.notifyDataSetChanged();
                setPayNowText();
                break;
            }
        }
    }

    private void setPayNowText() {
        // Adds up each entry's price as stored, without multiplying by quantity; for example,
        // entries of 4.5 and 8 give 12.5.
        double total = 0;

        int quantity;
        double price;

        for (BasketProduct product : basketList) {
            quantity = product.getQuantity();
            price = product.getPrice();
            total += price;
        }

        // A total of 0 or less, which includes an empty basket, hides the bar.
        if (total > 0) {
            // Two decimals with the default locale's separator, so 12.5 shows as "12.50" or
            // "12,50". The {y} placeholder gets the store's currency.
            DecimalFormat df = new DecimalFormat("0.00");
            String result = df.format(total);
            // {x} is filled with the formatted total and {y} with the currency; a fixed symbol is
            // used when currency is null.
            tvPayNow.setText(getString(R.string.proceed_and_pay)
                    .replace("{x}", result)
                    .replace("{y}", currency != null ? currency : "\u20AC")
            );
            rlPayNow.setVisibility(View.VISIBLE);
        } else {
            rlPayNow.setVisibility(View.GONE);
        }
    }

    // FRAGMENT INTERFACE METHODS
    @Override
    public void onShopCatClicked(int index) {
        // Scrolls the list to the tapped category with the same row math as the strip listener.
        // Sizes [3,2,4] and index 2 give offset 7, and the scroll goes to row 8.
        int offset = 0;
        for (int i = 0; i < index; i++) {
            offset += categoriesSize.get(i) + 1;
        }
        LinearLayoutManager llm = (LinearLayoutManager) rvVertical.getLayoutManager();
        llm.scrollToPositionWithOffset(offset + 1, 10); // plus one for header

        // Also highlights the tapped category in the strip.
        categoriesAdapter.markCategory(index);
    }

    /**
     * Opens the add-to-basket dialog for the product at index. A product without a positive price
     * is skipped unless it is a group product. When the product is already in the basket, matched
     * by product ID with the last match winning, the update dialog opens with its current quantity
     * and price.
     */
    @Override
    public void openAddToBasketDF(int index) {

        StoreProduct product = productsList.get(index);

        boolean isOriginalPriceOk = checkPrice(product.getRetail_price());
        boolean isGroup = product.isGroup_product();

        if (!isOriginalPriceOk && !isGroup) {
            Log.e(TAG, "openAddToBasketDF: price is null or zero");
        } else {

            int selectedIndex = -1;
            for (int i = 0; i < basketList.size(); i++) {
                if (basketList.get(i).getProductID() == product.getProduct_id()) {
                    selectedIndex = i;
                }
            }

            if (selectedIndex >= 0) {
                double price = basketList.get(selectedIndex).getPrice();
                int quantity = basketList.get(selectedIndex).getQuantity();
                // getFragmentManager is the fragment's parent manager, so the dialog is shown
                // there.
                AddToBasketDialogFragment.newInstanceUpdate(product, index, quantity, price).show(getFragmentManager(), "add_to_basket_df");
            } else {
                AddToBasketDialogFragment.newInstanceAdd(product, index).show(getFragmentManager(), "add_to_basket_df");
            }

        }
    }

    @Override
    public void openProductPayNow(int index) {

        // Pays for one product right away: it builds a single BasketProduct with quantity 1 and
        // opens the amount or quantity dialog for it.
        int productID = productsList.get(index).getProduct_id();
        String productName = productsList.get(index).getProductName();
        String productPrice = productsList.get(index).getRetail_price();
        int reward_id = productsList.get(index).getReward_type().getReward_type_id();
        String productPoints = productsList.get(index).getReward_type().getReward_points();
        boolean isGroup = productsList.get(index).isGroup_product();

        // For reward type 4 or a group product the dialog's default amount is used; otherwise the
        // retail price is parsed, and an unparsable one gives 0.
        double price = ChooseAmountOrQuantityDialogFragment.DEFAULT_AMOUNT; // default for amount-based or group products
        if (reward_id != 4 && !isGroup) {
            try {
                price = Double.parseDouble(productPrice);
            } catch (NumberFormatException e) {
                Log.e(TAG, "openProductPayNow: NFExc: " + e.getMessage());
                price = 0;
            }
        }

        // basketList is replaced by an empty list, so any basket built so far is dropped on this
        // path.
        basketList = new ArrayList<>();
        BasketProduct basketProduct = new BasketProduct(
                productID,
                price,
                productName,
                1,
                productPoints,
                productPrice,
                reward_id,
                null,
                isGroup);

        openChooseDialogFragment(basketProduct);
    }

    private void openChooseDialogFragment(BasketProduct product) {
        ChooseAmountOrQuantityDialogFragment fragment;

        // Uses the same test as openProductPayNow: type 4 or group products ask for an amount, and
        // all others ask for a quantity.
        if (product.getRewardType()!=4 && !product.isGroupProduct()) {
            fragment = ChooseAmountOrQuantityDialogFragment.newInstancePayNowQuantity(product);
        } else {
            fragment = ChooseAmountOrQuantityDialogFragment.newInstancePayNowAmount(product);
        }

        fragment.show(getFragmentManager(), "choose_amount_or_quantity_dialog_fragment");
    }

    @Override
    public void onClick(View v) {
        // getActivity is used without a null check, so this relies on clicks arriving only while
        // the fragment is attached.
        SharedPreferences sp = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);

        switch (v.getId()) {
            case R.id.rl_pay_now:
                // Pay now goes on only with a non-empty basket, and the flag makes the basket come
                // back when this screen is shown again.
                if (basketList.size() > 0) {
                    sp.edit().putBoolean("use_saved_basket_list", true).apply();
                    shopProductsInterface.openPaymentFragFromShop(storeInfo, basketList, false, TRANSACTION_PRODUCT);
                }
                break;
            case R.id.ib_back:
                // Going back empties the basket and clears the flag, so nothing is restored on
                // return.
                basketList.clear();
                sp.edit().putBoolean("use_saved_basket_list", false).apply();
                if (getActivity()!=null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.ib_info:
                // ignore taps shortly after the view was created
                long now = SystemClock.elapsedRealtime();
                // Taps within 800 ms of view creation are ignored; a tap at 500 ms does nothing
                // and one at 900 ms opens the info screen.
                if (now - 800 > timer) {
                    sp.edit().putBoolean("use_saved_basket_list", true).apply();
                    openInfoFrag.openInfoFrag(true);
                }
                break;
            case R.id.rl_promo_feature:
                showPromoDialog();
                break;
        }
    }

    /**
     * Implemented by the host activity: it opens the payment screen with a basket, shows error
     * messages and opens the store's links list.
     */
    public interface ShopProductsInterface {
        void openPaymentFragFromShop(StoreInfo shop, ArrayList<BasketProduct> basketList, boolean payNowOnly, String transactionType);
        void showBadResponseSnackbarShopProductsFrag(String message);
        void openStoreList(String storeID);
    }

    /*
    ============================ DIALOG FRAGMENT INTERFACE METHODS =====================================
     */

    public void dataFromAddPayNowAmount(double price, BasketProduct product) {
        // The amount from the dialog replaces the item's price, and only this one item goes to
        // payment with payNowOnly set to true.
        product.setPrice(price);
        ArrayList<BasketProduct> list = new ArrayList<>();
        list.add(product);
        shopProductsInterface.openPaymentFragFromShop(storeInfo, list, true, TRANSACTION_PRODUCT);
    }

    /**
     * Multiplies the unit price by the chosen quantity and sends this single item to payment with
     * payNowOnly set to true.
     */
    public void dataFromAddPayNowQuantity(int quantity, BasketProduct product) {
        product.setQuantity(quantity);
        // An unparsable product price gives 0, as in openProductPayNow.
        double productPrice = 0;
        try {
            productPrice = Double.parseDouble(product.getProductPrice());
        } catch (NumberFormatException e) {
            Log.e(TAG, "dataFromAddPayNowQuantity: NFExc: " + e.getMessage());
        }

        double price = productPrice * quantity;
        // Rounds to cents, which removes floating-point noise: 2.35 × 3 gives 7.050000000000001,
        // and rounding turns it into 7.05.
        price = Math.round(price * 100.0) / 100.0;
        product.setPrice(price);

        Log.d(TAG, "dataFromAddPayNowQuantity: price: " + price);

        ArrayList<BasketProduct> list = new ArrayList<>();
        list.add(product);

        shopProductsInterface.openPaymentFragFromShop(storeInfo, list, true, TRANSACTION_PRODUCT);
    }

    /**
     * Messages are passed to the host only while the fragment is resumed.
     */
    private void showBadResponseSnackBar(String message) {
        if (fragmentActive) {
            shopProductsInterface.showBadResponseSnackbarShopProductsFrag(message);
        }
    }

    /**
     * True only while attached to an activity and not paused.
     */
    private boolean isFragmentActive() {
        return getActivity()!=null && fragmentActive;
    }

    /**
     * Writes each basket item's id, name and price to the debug log.
     */
    private void showBasketList(ArrayList<BasketProduct> basketList) {
        for (BasketProduct product : basketList) {
            Log.d(TAG, "showBasketList: \nproduct: " +
                                                "\nid: " + product.getProductID() +
                                                "\nname: " + product.getName() +
                                                "\nprice: " + product.getPrice());
        }
    }

    /**
     * A tap on a link's row opens the store's links list (StoreListFragment); a tap on its image
     * opens the link itself.
     */
    @Override
    public void openNotification(int position) {
        if (getActivity() == null) return;
        // Sets the flag before leaving so that the basket comes back when the user returns to this
        // screen.
        getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE).edit().putBoolean("use_saved_basket_list", true).apply();
        shopProductsInterface.openStoreList(storeID);
    }
}
