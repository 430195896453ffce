/*
 * Shows a pop-up list of nearby stores, loaded page by page from a shop endpoint, and hands the
 * store the user taps to the host activity. newInstance packs the arguments and onCreate reads
 * them back. onViewCreated builds the views, loads page 1 with no search text and starts a
 * debounced RxJava search stream. Two paths fill the one shared markerList: getFilteredShops
 * appends pages through Retrofit callbacks, and the search observer replaces the list with each
 * new query's first page. openWhat picks the layout, the titles and what a tap does, and
 * fragmentActive keeps late responses away from the UI.
 */
package com.syverio.elinuprewards.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.JSONPojo.FilteredShopsPOJO;
import com.syverio.elinuprewards.models.JSONPojo.SingleStorePOJO;
import com.syverio.elinuprewards.models.new_models.PaginationObject;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.LoyaltyShop;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.StoreSimple;
import com.syverio.elinuprewards.recyclerViewAdapter.ShopAdapter;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.PaginationScrollListener;
import com.syverio.elinuprewards.utils.network_utils.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must implement UmbrellaPopUpFragIF, because onViewCreated casts getActivity()
 * to it and every store hand-off goes through that cast.
 */
public class UmbrellaPopUpFragment extends Fragment implements View.OnClickListener, ShopAdapter.OnMobileShopListener {

    public static final int GET_SHOPS_RANGE = 10000;
    public static final String GET_SHOPS_RANGE_TYPE = "km";
    public static final int SHOPS_LIMIT = 20;

    public static final String TAG = "TEST.UmbrellaPopUpFrag";

    /**
     * These are the values openWhat can take. Each is compared with openWhat.equals, so openWhat
     * must be non-null by the time onCreateView runs.
     */
    public static final String POS = "pos";
    public static final String MOBILE_PAYMENT = "mobile_payment";
    public static final String ORDER = "order";
    public static final String SEARCH = "search";
    public static final String SCAN_RECEIPT = "scan_receipt";

    private ImageView ivClose;
    private TextView tvNoItems;
    private RelativeLayout rlNoResults;
    private RecyclerView rvMain;

    private volatile boolean scrollOnTop = true;
    /**
     * Starts true, is set false in onPause and onDestroyView, and is set true again in onResume.
     * isFragmentActive combines it with getActivity() to decide whether a callback may touch
     * views.
     */
    private volatile boolean fragmentActive = true;

    //For search
    private TextView tvTitleForNotPos;
    private SearchView svSearch;
    private RelativeLayout rlTop;
    private TextView tvAdditionalInfo;
    /**
     * Holds only the search subscription. It is cleared in onDestroy, which also disposes any
     * search request still in flight.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Receives each query text the SearchView listener accepts, and feeds the debounce pipeline
     * built in onViewCreated.
     */
    private PublishSubject<String> publishSubject = PublishSubject.create();

    private LinearLayoutManager recyclerLinearLayoutManager;
    private ShopAdapter shopAdapter;
    private String locale;
    private CircleProgressBar circleProgressBar;

    //Logic
    private boolean isLastPage;
    /**
     * Copied from the next_page field of the last list response, whether it came from paging or
     * from a search, and read by loadMoreItems.
     */
    private int nextPage;
    /**
     * Set true when getFilteredShops starts and cleared on every one of its callback paths, so the
     * scroll listener never asks for a second page while one is pending. The spinner check in
     * isLoading() is separate from this field.
     */
    private boolean isLoading;
    private int currentScrollPosition;

    //data
    private ArrayList<StoreSimple> markerList;
    private double latitude;
    private double longitude;
    private int companyID;
    private String accessTB;
    private String xDeviceID;
    //This is either: POS, mobile payment, order, search, scan receipt
    private String openWhat;
    // The search text of the list shown, so that its next pages stay filtered by it
    private volatile String searchText = "";

    //IF
    private UmbrellaPopUpFragIF umbrellaPopUpFragIF;

    /**
     * The bundle keys here must match the ones onCreate reads, because a key with no stored value
     * reads back as 0 or null.
     */
    public static UmbrellaPopUpFragment newInstance(double latitude, double longitude, int companyID,
                                                    String openWhat, String accessTB, String xDeviceId) {
        UmbrellaPopUpFragment umbrellaPopUpFragment = new UmbrellaPopUpFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", latitude);
        bundle.putDouble("lng", longitude);
        bundle.putInt("id", companyID);
        bundle.putString("open_what", openWhat);
        bundle.putString("access_tb", accessTB);
        bundle.putString("x_device_id", xDeviceId);
        umbrellaPopUpFragment.setArguments(bundle);
        return umbrellaPopUpFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are expected, as supplied by newInstance. Without them openWhat stays null and
        // onCreateView dereferences it.
        if (getArguments() != null) {
            latitude = getArguments().getDouble("lat");
            longitude = getArguments().getDouble("lng");
            companyID = getArguments().getInt("id");
            openWhat = getArguments().getString("open_what");
            accessTB = getArguments().getString("access_tb");
            xDeviceID = getArguments().getString("x_device_id");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // POS gets its own layout without the search view. Every other mode shares the mobile pay
        // layout, which contains sv_search and tv_title.
        if (openWhat.equals(POS)) {
            return inflater.inflate(R.layout.fragment_pos_pop_up, container, false);
        }

        return inflater.inflate(R.layout.fragment_mobile_pay_pop_up, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "onViewCreated: ");

        ivClose = view.findViewById(R.id.iv_close);
        rlTop = view.findViewById(R.id.rl_top);
        rlNoResults = view.findViewById(R.id.rl_no_result);
        tvAdditionalInfo = view.findViewById(R.id.tv_additional_info);
        tvNoItems = view.findViewById(R.id.tv_no_items);
        rvMain = view.findViewById(R.id.rv_main);
        circleProgressBar = view.findViewById(R.id.progress_bar);

        // In POS mode svSearch and tvTitleForNotPos stay null, so every later use of them sits
        // behind a check that openWhat is not POS.
        if (!openWhat.equals(POS)) {
            svSearch = view.findViewById(R.id.sv_search);
            tvTitleForNotPos = view.findViewById(R.id.tv_title);
        }

        if (openWhat.equals(SCAN_RECEIPT)) {
            tvAdditionalInfo.setText(getString(R.string.choose_store_of_your_receipt_and_proceed_with_scan));
            tvAdditionalInfo.setVisibility(View.VISIBLE);

        } else if (openWhat.equals(SEARCH)) {
            tvAdditionalInfo.setText(R.string.type_area_or_address);
            tvAdditionalInfo.setVisibility(View.VISIBLE);

        }


        // Must run after the view lookups above, because it sets listeners on ivClose, svSearch
        // and rvMain. It also creates the layout manager that setMainRecycler needs, so it must
        // run before that call.
        initListeners();
        umbrellaPopUpFragIF = (UmbrellaPopUpFragIF) getActivity();

        //Logic vars
        locale = Locale.getDefault().getLanguage(); //todo change to account language

        //Recycler setup
        markerList = new ArrayList<>(); //Create array list where to hold loyalty shops
        // The adapter gets this same list instance. Both load paths change markerList in place and
        // then call notifyDataSetChanged, so the field must never be reassigned to a new list.
        shopAdapter = new ShopAdapter(getActivity(), markerList, this, openWhat);
        setMainRecycler();


        //First get of shops to show
        getFilteredShops(true, 1, "");


        //Title setup
        if (openWhat.equals(MOBILE_PAYMENT)) {
            // Only mobile payment, order, scan receipt and search set a title. POS has no
            // tvTitleForNotPos.
            tvTitleForNotPos.setText(R.string.pay_at);
        } else if (openWhat.equals(ORDER)) {
            tvTitleForNotPos.setText(R.string.order_from);
            // Order mode also swaps the text of the empty-result panel.
            tvNoItems.setText(R.string.no_order_shops);
        } else if (!openWhat.equals(POS)) {
            if (openWhat.equals(SCAN_RECEIPT)) {
                tvTitleForNotPos.setText(R.string.scanyr);
            } else if (openWhat.equals(SEARCH)) {
                tvTitleForNotPos.setText(R.string.search_store);
            }
        }


        //For Search functionality with RXJAVA
        NewApiGET apiGET = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        // subscribeWith returns this same observer, which is what lets the subscription be added
        // to disposable.
        DisposableObserver searchObs = getSearchObserver();

        // For example, if "caf" and "cafe" arrive within 300 ms of each other, only "cafe" passes
        // debounce. If "cafe" equals searchText, the last query sent, distinctUntilChanged drops
        // it. switchMapSingle disposes a request still in flight when a newer query arrives, so
        // only the latest query's result reaches searchObs.
        disposable.add(

                publishSubject.debounce(300, TimeUnit.MILLISECONDS)
                        // A query equal to the last one is dropped below and sends no request, so
                        // the spinner shown when it was typed is hidden here, on the main thread.
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                if (s.equals(searchText)) {
                                    circleProgressBar.setVisibility(View.INVISIBLE);
                                }
                            }
                        })
                        .distinctUntilChanged()
                        .switchMapSingle(new Function<String, Single<FilteredShopsPOJO>>() {
                            @Override
                            public Single<FilteredShopsPOJO> apply(String s) throws Exception {
                                // Stored before the request is built, so that loadMoreItems keeps
                                // paging under this filter. It stays stored even if the request
                                // later fails.
                                searchText = s;
                                // A search always asks for page 1. Later pages come from the
                                // scroll listener through getFilteredShops.
                                Map<String, String> queryParams = NetworkUtil.getQueryParams(
                                        openWhat, s, 1, latitude, longitude);

                                return apiGET.getRxFilteredShops(
                                        App.getXAppToken(),
                                        accessTB,
                                        xDeviceID,
                                        "application/json",
                                        locale,
                                        String.valueOf(companyID),
                                        queryParams
                                )
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        // A failed search ends only itself, so later typing
                                        // still searches.
                                        .doOnError(new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable e) {
                                                Log.e(TAG, "getRxFilteredShops, onError: " + e.getMessage());
                                                circleProgressBar.setVisibility(View.INVISIBLE);
                                                isLoading = false;
                                            }
                                        })
                                        .onErrorResumeNext(Single.<FilteredShopsPOJO>never());
                            }
                        }).subscribeWith(searchObs)

        );

    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A response that arrives while the fragment is paused returns before hiding the spinner,
        // so the spinner is hidden here. GONE also makes isLoading() false, so taps on stores work
        // again after resume.
        circleProgressBar.setVisibility(View.GONE);
        fragmentActive = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // getActivity() can still be non-null after the view is destroyed, so this flag is what
        // stops callbacks from touching views that are gone.
        fragmentActive = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Retrofit calls started by getFilteredShops and getChosenShopData are not cancelled here.
        // Their callbacks rely on isFragmentActive instead.
        disposable.clear();
    }

    private void initListeners() {
        ivClose.setOnClickListener(this);
        // This one instance is used by both PaginationScrollListener and setMainRecycler. They
        // must share it so the listener reads the positions of the RecyclerView's own layout
        // manager.
        recyclerLinearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        if (!openWhat.equals(POS)) {
            svSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
            svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Submitting adds nothing, because onQueryTextChange has already emitted the
                    // text.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Only texts longer than two characters, or an empty text, are emitted. For
                    // example, "ca" is ignored and the list stays as it is, "caf" is sent, and
                    // clearing the box sends "", which reloads the unfiltered list. The spinner
                    // appears at once, before the 300 ms debounce passes.
                    if (s.length() > 2) {
                        publishSubject.onNext(s);
                        circleProgressBar.setVisibility(View.VISIBLE);
                    } else if (s.length() == 0) {
                        publishSubject.onNext(s);
                        circleProgressBar.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
            });


            svSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere on the search view focuses it and asks for the soft
                    // keyboard, not just tapping its icon.
                    svSearch.requestFocus();
                    InputMethodManager imm =
                            (InputMethodManager) view.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(svSearch, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            svSearch.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        // The scroll listener reads isLastPage and isLoading from the fields; loadMoreItems
        // appends the next page to the list.
        rvMain.addOnScrollListener(new PaginationScrollListener(recyclerLinearLayoutManager) {
            @Override
            protected void loadMoreItems() {

                // Requests nextPage as reported by the last response, with the same search text.
                if (!isLastPage) {
                    //If there are still new pages
                    getFilteredShops(false, nextPage, searchText);
                }

            }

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
            protected void positionChanged(boolean isAtTop) {
                //When user scrolls recycler
                if (openWhat.equals(POS)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        if (!isAtTop) {
                            rlTop.setElevation(8.0f);
                        } else {
                            rlTop.setElevation(0f);
                        }
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!isAtTop) {
                        rlTop.setElevation(8.0f);
                    } else {
                        rlTop.setElevation(0f);
                    }
                } else {
                    Log.d("TEST.PaginationScroll", "onScrolled: before lollipop");
                }
            }
        });

    }

    @Override
    public void onClick(View view) {

        // The keyboard is hidden before going back, using the tapped view's window token. If it
        // were not, the keyboard could stay open over the screen left behind.
        if (view.getId() == R.id.iv_close) {
            if (getActivity() != null) {
                closeKeyboard(view);
                getActivity().onBackPressed();
            }
        }
    }

    private void closeKeyboard(View v) {
        // getView() is non-null here only because this is reached from a click while the view
        // exists.
        InputMethodManager inputMethodManager = (InputMethodManager) getView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    //Universal search/filter of shops
    private void getFilteredShops(boolean isNewSearch, int page, String searchKey) {


        // Loads one page of stores. With isNewSearch true the list is emptied first, so page 1
        // replaces the list instead of being appended to it. It is called as (true, 1, "") on
        // start and as (false, nextPage, searchText) when scrolling.
        circleProgressBar.setVisibility(View.VISIBLE);

        NewApiGET service = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        // Set before enqueue, so the scroll listener cannot start an overlapping page load while
        // this request is pending.
        isLoading = true;

        // The list is emptied now, but the adapter is told only when a successful response
        // arrives.
        if (isNewSearch) {
            //clear array
            markerList.clear();
        }


        // The query combines the mode, the search text, the page and the coordinates, so each mode
        // asks the server for its own kind of store.
        Map<String, String> queryParams = NetworkUtil.getQueryParams(openWhat, searchKey, page, latitude, longitude);


        Call<FilteredShopsPOJO> call = service.getFilteredShops(
                App.getXAppToken(),
                accessTB,
                xDeviceID,
                "application/json",
                locale,
                String.valueOf(companyID),
                queryParams
        );


        call.enqueue(new Callback<FilteredShopsPOJO>() {
            @Override
            public void onResponse(Call<FilteredShopsPOJO> call, Response<FilteredShopsPOJO> response) {
                // Drops the response if the fragment is paused or detached. isLoading is still
                // cleared, so the same page can be asked for again.
                if (!isFragmentActive()) {
                    isLoading = false;
                    return;
                }
                circleProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    FilteredShopsPOJO data = response.body();
                    // A successful page is appended to whatever the list already holds. The list
                    // is only emptied for a new search.
                    markerList.addAll(data.getDataObject().getStoreSimpleList());

                    PaginationObject paginationObject = data.getDataObject().getPaginationObject();
                    int totalPages = paginationObject.getTotal_pages();
                    int currentPage = paginationObject.getCurrent_page();
                    // For example, current page 3 of 3 gives true and paging stops. Current page 1
                    // of 0, for a search with no results, also gives true.
                    isLastPage = currentPage >= totalPages;
                    nextPage = paginationObject.getNext_page();

                    // An empty list after the update hides the RecyclerView and shows the
                    // no-results panel instead.
                    if (markerList.size() > 0) {
                        rlNoResults.setVisibility(View.GONE);
                        rvMain.setVisibility(View.VISIBLE);
                        shopAdapter.notifyDataSetChanged();
                    } else {
                        rvMain.setVisibility(View.GONE);
                        rlNoResults.setVisibility(View.VISIBLE);
                    }


                } else {
                    Log.e(TAG, "getFilteredShops, onResponse: unsuccessful:");

                    try {
                        // Expects a JSON error body with a "message" key. A missing key or invalid
                        // JSON ends in the JSONException branch, which only logs.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String message = jObjError.getString("message");
                        Log.e(TAG, "getFilteredShops, onResponse: unsuccessful: message " + message);
                        FirebaseCrashlytics.getInstance().log("getFilteredShops, onResponse: unsuccessful: " + message);

                    } catch (JSONException e) {
                        Log.e(TAG, "getFilteredShops, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getFilteredShops, onResponse: unsuccessful: JSONExc");
                    } catch (IOException e) {
                        Log.e(TAG, "getFilteredShops, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getFilteredShops, onResponse: unsuccessful: IOExc");
                    }

                }
                // Cleared on both success and HTTP error, so a failed page can be requested again
                // by scrolling.
                isLoading = false;
            }

            @Override
            public void onFailure(Call<FilteredShopsPOJO> call, Throwable t) {
                Log.e(TAG, "getFilteredShops, onFailure: " + t.getMessage());
                // Cleared before the active check, so paging is not left blocked even when the
                // failure arrives while the fragment is paused.
                isLoading = false;
                if (!isFragmentActive()) {
                    return;
                }
                circleProgressBar.setVisibility(View.INVISIBLE);
                showSnackBar(getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("getFilteredShops, onFailure " + t.getMessage());
            }
        });


    }

    /**
     * Receives only successful search results, because failed requests are swallowed inside the
     * chain. Each result replaces the whole list, where getFilteredShops appends.
     */
    private DisposableObserver<FilteredShopsPOJO> getSearchObserver() {
        return new DisposableObserver<FilteredShopsPOJO>() {
            @Override
            public void onNext(FilteredShopsPOJO filteredShopsPOJO) {
                Log.d(TAG, "getSearchObserver, onNext: ");

                // An inactive fragment skips the update entirely. The list keeps its old contents,
                // and the spinner was already hidden by onPause.
                if (!isFragmentActive()) {
                    return;
                }

                circleProgressBar.setVisibility(View.INVISIBLE);
                // Every search result is page 1, so the old results are dropped rather than
                // appended to.
                markerList.clear();

                Gson gson = new Gson();
                Log.d(TAG, "getFilteredShops, onResponse: data debug object: " +
                        gson.toJson(filteredShopsPOJO, FilteredShopsPOJO.class));


                markerList.addAll(filteredShopsPOJO.getDataObject().getStoreSimpleList());

                PaginationObject paginationObject = filteredShopsPOJO.getDataObject().getPaginationObject();
                int totalPages = paginationObject.getTotal_pages();
                int currentPage = paginationObject.getCurrent_page();
                // Uses the same pagination rules as getFilteredShops, so scrolling after a search
                // continues from page 2 of that search.
                isLastPage = currentPage >= totalPages;
                nextPage = paginationObject.getNext_page();
                Log.d(TAG, "getSearchObserver, onNext: next page: " + nextPage + ", is last page: " + isLastPage);


                if (markerList.size() > 0) {
                    rlNoResults.setVisibility(View.GONE);
                    rvMain.setVisibility(View.VISIBLE);
                    shopAdapter.notifyDataSetChanged();
                } else {
                    rvMain.setVisibility(View.GONE);
                    rlNoResults.setVisibility(View.VISIBLE);
                }
                isLoading = false;
            }

            @Override
            public void onError(Throwable e) {
                // A failed search request is handled inside the chain, so only an error of the
                // chain itself arrives here, and it is the last call the observer receives.
                Log.e(TAG, "getSearchObserver, onError: ");
                if (!isFragmentActive()) {
                    return;
                }
                circleProgressBar.setVisibility(View.INVISIBLE);
                isLoading = false;
            }

            @Override
            public void onComplete() {
                Log.e(TAG, "getSearchObserver, onComplete: ");

                if (!isFragmentActive()) {
                    return;
                }
                circleProgressBar.setVisibility(View.INVISIBLE);
            }
        };
    }


    //Setup recycler
    private void setMainRecycler() {
        rvMain.setLayoutManager(recyclerLinearLayoutManager);
        rvMain.setAdapter(shopAdapter);
    }


    /**
     * Get chosen shop data -> for store pay and store order we use same data
     */
    private void getChosenShopData(boolean isShopForPOS, int storeID) {

        // Fetches the full data of one store. The spinner shown here also makes isLoading() true,
        // so onShopChosen ignores further taps until the response comes back.
        circleProgressBar.setVisibility(View.VISIBLE);

        NewApiGET service = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        // Read again here; it comes from the same source as the locale field.
        String language = Locale.getDefault().getLanguage();
        Log.d(TAG, "getChosenShopData: \ncompany ID: " + companyID + "\nstore ID: " + storeID);

        Call<SingleStorePOJO> call = service.getSingleShop(
                App.getXAppToken(),
                accessTB,
                xDeviceID,
                "application/json",
                "application/json",
                language,
                String.valueOf(companyID),
                String.valueOf(storeID)
        );

        call.enqueue(new Callback<SingleStorePOJO>() {
            @Override
            public void onResponse(Call<SingleStorePOJO> call, Response<SingleStorePOJO> response) {
                if (!isFragmentActive()) {
                    return;
                }
                circleProgressBar.setVisibility(View.INVISIBLE);

                if (response.isSuccessful()) {
                    SingleStorePOJO data = response.body();
                    LoyaltyShop loyaltyShop = data.getDataObject().getLoyaltyShop();

                    // isShopForPOS true leads to openPosShopNavigation. Every other mode that
                    // reaches here, which is mobile payment, order or search, leads to
                    // openMobilePayShop.
                    if (isShopForPOS) {
                        umbrellaPopUpFragIF.openPosShopNavigation(loyaltyShop);
                    } else {
                        umbrellaPopUpFragIF.openMobilePayShop(loyaltyShop);
                    }
                    // Closes the pop-up after the hand-off. getActivity() is non-null here because
                    // isFragmentActive was checked above.
                    getActivity().onBackPressed();
                } else {
                    Log.e(TAG, "getChosenShopData, onResponse: unsuccessful:");

                    // On an HTTP error only logging happens: the pop-up stays open and the spinner
                    // is already hidden, so the user can tap again.
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String message = jObjError.getString("message");
                        Log.e(TAG, "getChosenShopData, onResponse: unsuccessful: message " + message);
                        FirebaseCrashlytics.getInstance().log("getChosenShopData, onResponse: unsuccessful: " + message);

                    } catch (JSONException e) {
                        Log.e(TAG, "getChosenShopData, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getChosenShopData, onResponse: unsuccessful: JSONExc");
                    } catch (IOException e) {
                        Log.e(TAG, "getChosenShopData, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getChosenShopData, onResponse: unsuccessful: IOExc");
                    }

                }
            }

            @Override
            public void onFailure(Call<SingleStorePOJO> call, Throwable t) {
                Log.e(TAG, "getChosenShopData, onFailure: " + t.getMessage());
                if (!isFragmentActive()) {
                    return;
                }
                circleProgressBar.setVisibility(View.INVISIBLE);
                // Network failures are reported to the user through the host's snackbar, and only
                // while the fragment is active.
                showSnackBar(getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("getChosenShopData, onFailure " + t.getMessage());
            }
        });

    }

    private void showSnackBar(String msg) {
        // The host's snackbar is only asked for while the fragment is active, since a detached
        // fragment has no host to ask.
        if (isFragmentActive()) {
            umbrellaPopUpFragIF.showSnackBarUmbrellaPopUpFrag(msg);
        }
    }

    private boolean isLoading() {
        // True while the spinner shows. That covers list loads, store detail fetches and typed
        // queries still waiting out the debounce.
        return circleProgressBar.getVisibility() == View.VISIBLE;
    }

    private boolean isFragmentActive() {
        // Both conditions are needed: getActivity() is null after detach, while the flag covers a
        // paused fragment or a destroyed view that is still attached.
        return getActivity() != null && fragmentActive;

    }

    //IF
    public interface UmbrellaPopUpFragIF {
        /**
         * Receives the full store data for a POS pick. The fragment closes itself right after this
         * call returns.
         */
        void openPosShopNavigation(LoyaltyShop loyaltyShop);

        void openMobilePayShop(LoyaltyShop loyaltyShop);

        /**
         * Receives only the store id. No detail request is made in scan receipt mode.
         */
        void scanShopReceipt(int shopID);

        /**
         * Called only while the fragment is active, through showSnackBar.
         */
        void showSnackBarUmbrellaPopUpFrag(String msg);
    }

    //Handle shop click here
    @Override
    public void onShopChosen(int position) {
        // Taps are ignored while the spinner shows, so a double tap cannot start two detail
        // requests. It also keeps taps off a list that a load may be changing.
        if (!isLoading()) {

            if (openWhat.equals(SCAN_RECEIPT)) {
                // Scan receipt needs only the id, so the pop-up closes at once without fetching
                // store details.
                umbrellaPopUpFragIF.scanShopReceipt(markerList.get(position).getStore_id());
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            } else if (openWhat.equals(POS)) {
                getChosenShopData(true, markerList.get(position).getStore_id());
            } else {
                //When entering search, order or mobile pay
                getChosenShopData(false, markerList.get(position).getStore_id());
            }

        }
    }
}
