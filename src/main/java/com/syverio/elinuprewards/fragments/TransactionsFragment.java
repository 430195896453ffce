/*
 * Loads the signed-in user's transactions page by page from a REST endpoint through Retrofit and
 * shows them in a RecyclerView. Each resume reloads from page 1. A scroll listener asks for more
 * pages using the page number the server returned, and tapping a row fetches that transaction's
 * full profile and hands it to the host activity. The request state is kept in fields that the
 * callbacks and the listener all read: the list, nextPage, isLoading, isLastPage and the current
 * list call. The host activity must implement both TransactionFragmentInterface and
 * SnackBarNotificationsActIF, because onViewCreated casts it to each.
 */
package com.syverio.elinuprewards.fragments;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.interfaces.SnackBarNotificationsActIF;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.models.new_models.transaction.TransactionDeliveryAddress;
import com.syverio.elinuprewards.models.new_models.transaction.TransactionProduct;
import com.syverio.elinuprewards.models.new_models.transaction.TransactionProductPOJO;
import com.syverio.elinuprewards.models.new_models.transaction.TransactionProfileStore;
import com.syverio.elinuprewards.models.new_models.transaction.UserTransactionForList;
import com.syverio.elinuprewards.models.new_models.transaction.UserTransactionProfile;
import com.syverio.elinuprewards.models.new_models.transaction.UserTransactionProfilePOJO;
import com.syverio.elinuprewards.recyclerViewAdapter.TransactionsAdapter;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.PaginationScrollListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TransactionsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TransactionsFragment extends Fragment implements TransactionsAdapter.TransactionAdapterInterFace {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String TAG = "TEST.TransactionsFrag";

    private volatile boolean scrollOnTop = true;
    /**
     * Set true in onResume and false in onPause and onDestroyView. Together with getActivity() it
     * decides, through isFragmentActive, whether network callbacks may touch views or show
     * snackbars.
     */
    private volatile boolean fragmentActive = true;

    private RelativeLayout rlTop;
    private ImageButton ibBack;
    private CircleProgressBar circleProgressBar;
    private RecyclerView recyclerView;
    private TransactionsAdapter adapter;
    private int currentScrollPosition;

    /**
     * Receives the assembled transaction profile when a row is tapped; this is the host activity
     * cast in onViewCreated.
     */
    private TransactionFragmentInterface transactionFragmentInterface;
    private SnackBarNotificationsActIF snackBarNotificationsActIF;


    /**
     * Always attaches an empty Bundle, so the fragment carries no arguments.
     */
    public static TransactionsFragment newInstance() {
        TransactionsFragment fragment = new TransactionsFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_transactions, container, false);


        rlTop = v.findViewById(R.id.rl_top);
        ibBack = v.findViewById(R.id.ib_back);
        circleProgressBar = v.findViewById(R.id.progress_bar);
        recyclerView = v.findViewById(R.id.rv_transactions);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");
        // Both values default to an empty string when absent. A missing token therefore still
        // produces the header "Bearer " with nothing after it.
        SharedPreferences pref = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        loginToken = pref.getString("login_token", "");

        xDeviceID = pref.getString("x_device_id", "");

        // Throws ClassCastException if the host activity does not implement these interfaces, so
        // any activity hosting this fragment must implement both.
        transactionFragmentInterface = (TransactionFragmentInterface) getActivity();
        snackBarNotificationsActIF = (SnackBarNotificationsActIF) getActivity();

        // Must run before the first response reaches setRecycler, because it creates the layout
        // manager that setRecycler attaches. onViewCreated always precedes onResume, which starts
        // that request.
        initListeners();

        // Hidden until the first page arrives; setRecycler makes it visible again.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;

        // Every resume, including a return from the transaction detail, clears the list and starts
        // again from page 1.
        getTransactions(true, 1);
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

    /**
     * One instance is shared by the pagination listener and setRecycler, so the listener reads
     * positions from the manager the RecyclerView actually uses.
     */
    private LinearLayoutManager recyclerLinearLayoutManager;

    private void initListeners() {
        recyclerLinearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        // The listener decides from scroll position when to call loadMoreItems, and it consults
        // isLoading() and isLastPage() through the overrides below.
        recyclerView.addOnScrollListener(new PaginationScrollListener(recyclerLinearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Skips the request once the last page is known, so scrolling at the end of the
                // list sends nothing.
                if (!isLastPage) {
                    // nextPage holds the next_page value of the most recent successful response.
                    getTransactions(false, nextPage);
                }
            }

            @Override
            protected void positionChanged(boolean atTop) {
                // View elevation exists only from API 21. Older devices just log and keep a flat
                // top bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!atTop){
                        // The top bar casts a shadow whenever the list is scrolled away from its
                        // first item, and the shadow is removed again at the top.
                        rlTop.setElevation(8);
                    }else {
                        rlTop.setElevation(0);
                    }
                }else {
                    Log.d("TEST.PaginationScroll", "onScrolled: before lollipop");
                }
            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            public boolean isLastPage() {
                // Reports the fragment's flag, which the list callbacks set from the pagination
                // data.
                return TransactionsFragment.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                // Returns the field set by list requests only, unlike the private isLoading()
                // method, which looks at the progress bar.
                return TransactionsFragment.this.isLoading;
            }
        });
    }

    /**
     * Created on the first request and then only cleared and refilled. The adapter keeps a
     * reference to this same list.
     */
    private ArrayList<UserTransactionForList> transactionsList;
    /**
     * Keeps its previous value when a response has no usable next_page.
     */
    private int nextPage;
    private boolean isLoading;
    private boolean isLastPage;
    /**
     * The latest list request. Keeping it lets a new request cancel the old one, so a late reply
     * from a superseded page is discarded by the isCanceled check.
     */
    private Call<JsonObject> transactionsCall;

    private String loginToken;
    private String xDeviceID;

    /**
     * With isFirstApiRequest true, the existing rows are dropped before page 1 is fetched;
     * otherwise the new page is appended to the rows already shown.
     */
    private void getTransactions(final boolean isFirstApiRequest, int page) {

        circleProgressBar.setVisibility(View.VISIBLE);
        // Reset only inside callbacks that pass the cancel and active checks. If the fragment is
        // paused mid-request, the flag and the progress bar stay set until a later request
        // completes.
        isLoading = true;

        if (isFirstApiRequest){
            if (transactionsList == null){
                transactionsList = new ArrayList<>();
            }else {
                transactionsList.clear();
                // The adapter is still null before the first successful load, so there is nothing
                // to notify then.
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        }

        NewApiGET API = RetrofitGenerator.getRetrofit().create(NewApiGET.class);

        // Sends the device language code, for example "en" for English locales.
        String language = Locale.getDefault().getLanguage();
        String authorization = "Bearer " + loginToken;

        Call<JsonObject> call = API.getUserTransactions(App.getXAppToken(), authorization, "application/json", "application/json",
                language, xDeviceID, String.valueOf(page));
        if (transactionsCall != null){
            // Cancelling first means only the most recent page request can update the list.
            transactionsCall.cancel();
        }
        transactionsCall = call;

        call.enqueue(new Callback<JsonObject>() {
            @SuppressLint("LogNotTimber")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A cancelled call or an inactive fragment returns without touching any state,
                // including the progress bar.
                if (!call.isCanceled() && isFragmentActive()){
                    circleProgressBar.setVisibility(View.INVISIBLE);
                    if (response.isSuccessful()){
                        JsonObject jsonObject = response.body().getAsJsonObject("data");
                        Log.d(TAG, "getTransactions, onResponse: " + jsonObject.toString());
                        try {
                            // Re-serialises Gson's "data" object into org.json to walk the
                            // "transactions" array. Each element is then parsed by Gson into
                            // UserTransactionForList.
                            JSONObject dataJsonObject = new JSONObject(jsonObject.toString());
                            JSONArray transactionsJsonArray = dataJsonObject.getJSONArray("transactions");
                            for (int i = 0; i < transactionsJsonArray.length(); i++) {
                                JSONObject transactionJsonObject = transactionsJsonArray.getJSONObject(i);
                                UserTransactionForList userTransactionForList = new GsonBuilder().create()
                                        .fromJson(transactionJsonObject.toString(), UserTransactionForList.class);
                                // Appended in server order, so page 2 rows follow page 1 rows.
                                transactionsList.add(userTransactionForList);
                            }

                            JSONObject paginationJsonObject = dataJsonObject.getJSONObject("pagination");
                            int totalPages = paginationJsonObject.getInt("total_pages");
                            int currentPage = paginationJsonObject.getInt("current_page");
                            // For example, current_page 3 with total_pages 3 gives true, while 1
                            // of 3 gives false.
                            isLastPage = currentPage >= totalPages;
                            try {
                                 // getInt throws if next_page is missing, null or not numeric. The
                                 // catch then treats this as the last page, and nextPage keeps its
                                 // old value.
                                 nextPage = paginationJsonObject.getInt("next_page");
                            } catch (JSONException e) {
                                Log.e(TAG, "getTransactions, onResponse: JSONExc: " + e.getMessage());
                                isLastPage = true;
                            }


                        } catch (JSONException e) {
                            // Rows parsed before the failing element stay in the list, and the
                            // adapter below is still set up or notified with them.
                            Log.e(TAG, "getTransactions: JSONExc: " + e.getMessage());
                        }
                        // The first page creates and attaches a fresh adapter; later pages only
                        // notify the existing one about the appended rows.
                        if (isFirstApiRequest){
                            setRecycler();
                        }else {
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        Log.e(TAG, "getTransactions, onResponse: unsuccessful");
                        try {
                            // Expects a JSON error body carrying a "message" field, and shows that
                            // text to the user.
                            JSONObject errorJSONObj = new JSONObject(response.errorBody().string());
                            String message = errorJSONObj.getString("message");
                            Log.e(TAG, "getTransactions, onResponse: unsuccessful: message " + message);
                            FirebaseCrashlytics.getInstance().log("getTransactions, onResponse: unsuccessful: " + message);
                            showBadResponseSnackBar(message);
                        } catch (JSONException e) {
                            Log.e(TAG, "getTransactions, onResponse: JSONExc: " + e.getMessage());
                            FirebaseCrashlytics.getInstance().log("getTransactionProfile, onResponse: unsuccessful: JSONExc");
                            // An unparseable error body falls back to a generic string resource
                            // instead of the server text.
                            showBadResponseSnackBar(getString(R.string.sgw));
                        } catch (IOException e) {
                            Log.e(TAG, "getTransactions, onResponse: IOExc: " + e.getMessage());
                            FirebaseCrashlytics.getInstance().log("getTransactions, onResponse: unsuccessful: IOExc");
                            showBadResponseSnackBar(getString(R.string.sgw));
                        }
                    }
                    // Reached on both the success and the server-error path, so later pages can be
                    // requested again either way.
                    isLoading = false;
                }
            }

            @SuppressLint("LogNotTimber")
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!call.isCanceled() && isFragmentActive()){
                    Log.e(TAG, "getTransactions, onFailure: " + t.getMessage());
                    circleProgressBar.setVisibility(View.INVISIBLE);
                    isLoading = false;
                    // Network failures leave the list as it was; scrolling again can retry, since
                    // isLoading has been cleared.
                    showBadResponseSnackBar(getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * Not kept in a field or cancelled by later requests. Its visible progress bar makes
     * isLoading() true, which stops onTransactionClick from starting another profile request
     * meanwhile.
     */
    private void getTransactionProfile(int transactionId) {
        circleProgressBar.setVisibility(View.VISIBLE);

        NewApiGET API = RetrofitGenerator.getRetrofit().create(NewApiGET.class);

        String authorization = "Bearer " + loginToken;

        String language = Locale.getDefault().getLanguage();
        Call<NewApiResponseObject> call = API.getUserTransactionProfile(App.getXAppToken(), authorization, "application/json", "application/json",
                language, xDeviceID, transactionId);

        call.enqueue(new Callback<NewApiResponseObject>() {
            @SuppressLint("LogNotTimber")
            @Override
            public void onResponse(Call<NewApiResponseObject> call, Response<NewApiResponseObject> response) {
                if (!call.isCanceled() && isFragmentActive()){
                    circleProgressBar.setVisibility(View.INVISIBLE);
                    if (response.isSuccessful()){
                        // The profile is read from the response's data object and mapped by Gson
                        // onto UserTransactionProfilePOJO.
                        JsonObject jsonObject = response.body().getData();
                        Log.d(TAG, "getTransactionProfile, onResponse: " + jsonObject.toString());
                        UserTransactionProfilePOJO transactionProfilePOJO = new GsonBuilder().create()
                                .fromJson(jsonObject.toString(), UserTransactionProfilePOJO.class);
                        // Only a successful, parsed response reaches the host. Errors end with a
                        // snackbar and no navigation.
                        setupForParcelable(transactionProfilePOJO);
                    }else {
                        Log.e(TAG, "getTransactionProfile, onResponse: unsuccessful");
                        try {
                            JSONObject errorJSONObj = new JSONObject(response.errorBody().string());
                            String message = errorJSONObj.getString("message");
                            Log.e(TAG, "getTransactionProfile, onResponse: unsuccessful: message " + message);
                            FirebaseCrashlytics.getInstance().log("getTransactionProfile, onResponse: unsuccessful: " + message);
                            showBadResponseSnackBar(message);
                        }catch (JSONException e){
                            Log.e(TAG, "getTransactionProfile, onResponse: JSONExc: " + e.getMessage());
                            FirebaseCrashlytics.getInstance().log("getTransactionProfile, onResponse: unsuccessful: JSONExc");
                            showBadResponseSnackBar(getString(R.string.sgw));
                        }catch (IOException e){
                            Log.e(TAG, "getTransactionProfile, onResponse: IOExc: " + e.getMessage());
                            FirebaseCrashlytics.getInstance().log("getTransactionProfile, onResponse: unsuccessful: IOExc");
                            showBadResponseSnackBar(getString(R.string.sgw));
                        }
                    }
                }
            }

            @SuppressLint("LogNotTimber")
            @Override
            public void onFailure(Call<NewApiResponseObject> call, Throwable t) {
                if (!call.isCanceled() && isFragmentActive()){
                    Log.e(TAG, "getTransactionProfile, onFailure " + t.getMessage());
                    circleProgressBar.setVisibility(View.INVISIBLE);
                    showBadResponseSnackBar(getString(R.string.network_error));
                    FirebaseCrashlytics.getInstance().log("getUserTransactions error " + t.getMessage());
                }
            }
        });
    }

    /**
     * Copies every field of the parsed profile into a UserTransactionProfile and converts each
     * product along the way, then passes the result to the host activity.
     */
    private void setupForParcelable(UserTransactionProfilePOJO transactionProfilePOJO){

        int transaction_id = transactionProfilePOJO.getTransaction_id();
        int transaction_type = transactionProfilePOJO.getTransaction_type();
        String transaction_type_name = transactionProfilePOJO.getTransaction_type_name();
        int transaction_status_id = transactionProfilePOJO.getTransaction_status_id();
        String transaction_status_name = transactionProfilePOJO.getTransaction_status_name();
        int total_points = transactionProfilePOJO.getTotal_points();
        double total_price = transactionProfilePOJO.getTotal_price();
        String delivery_fee = transactionProfilePOJO.getDelivery_fee();
        TransactionDeliveryAddress transactionDeliveryAddress = transactionProfilePOJO.getTransactionDeliveryAddress();
        double total_amount = transactionProfilePOJO.getTotal_amount();
        String created_at = transactionProfilePOJO.getCreated_at();
        String currency = transactionProfilePOJO.getCurrency();
        List<TransactionProductPOJO> transactionProductsPOJO = transactionProfilePOJO.getTransactionProducts();
        boolean isCart = transactionProfilePOJO.isCart_details();
        TransactionProfileStore transactionProfileStore = transactionProfilePOJO.getStore();

        List<TransactionProduct> transactionProductsPOJOParcelable = new ArrayList<>();
        // The product list must be non-null; the enhanced for loop throws on null.
        for (TransactionProductPOJO tppojo : transactionProductsPOJO) {

            // Each product keeps its price, points, quantity, row totals, reward data, litres and
            // currency in one TransactionProduct per POJO entry.
            TransactionProduct transactionProduct = new TransactionProduct(tppojo.getProduct_id(), tppojo.getProduct_name(), tppojo.getPrice(),
                    tppojo.getPoints(), tppojo.getQuantity(), tppojo.getTotal_row_price(), tppojo.getTotal_row_points(), tppojo.getReward_type_id(),
                    tppojo.getReward_points(), tppojo.getTotal_litres(), tppojo.isReward_points_shared(), tppojo.getCurrency());

            transactionProductsPOJOParcelable.add(transactionProduct);
        }

        UserTransactionProfile  userTransactionProfile = new UserTransactionProfile(transaction_id, transaction_type, transaction_type_name,
                transaction_status_id, transaction_status_name, total_points, total_price, delivery_fee,
                transactionDeliveryAddress, total_amount, created_at, currency, transactionProductsPOJOParcelable, isCart, transactionProfileStore);
        // The host activity takes over from here, for example to show the transaction details.
        transactionFragmentInterface.onTransactionClick(userTransactionProfile);

    }

    private void setRecycler(){
        // The adapter holds transactionsList itself, so rows appended later appear after
        // notifyDataSetChanged without rebuilding the adapter.
        adapter = new TransactionsAdapter(getActivity(), transactionsList, this);

        // Reuses the manager created in initListeners, the one the pagination listener reads from.
        recyclerView.setLayoutManager(recyclerLinearLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Invoked by the adapter with the tapped row's index into transactionsList.
     */
    @Override
    public void onTransactionClick(int position) {
        // Taps are ignored while the progress bar shows, that is, during any list or profile
        // request.
        if (!isLoading()){
            UserTransactionForList userTransactionForList = transactionsList.get(position);
            int transactionId = userTransactionForList.getTransaction_id();
            getTransactionProfile(transactionId);
        }
    }

    /**
     * The host activity must implement this to receive the profile assembled after a tapped
     * transaction's details load.
     */
    public interface TransactionFragmentInterface {
        void onTransactionClick(UserTransactionProfile userTransactionProfile);

    }

    /**
     * Quietly drops the message when the fragment is paused or detached.
     */
    private void showBadResponseSnackBar(String message){
        if (isFragmentActive()){
            snackBarNotificationsActIF.showSnackBar(message);
        }
    }

    private boolean isFragmentActive(){
        // Both conditions are needed: getActivity() becomes null once the fragment is detached,
        // and fragmentActive becomes false as soon as it is paused.
        return getActivity() != null && fragmentActive;
    }

    // a visible progress bar means a request is still running
    private boolean isLoading(){
        // Unlike the isLoading field, this is also true during a profile request, since
        // getTransactionProfile shows the same progress bar.
        return circleProgressBar.getVisibility() == View.VISIBLE;
    }

}
