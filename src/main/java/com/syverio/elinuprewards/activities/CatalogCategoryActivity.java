/*
 * Shows one company's gift categories, loaded from the server, and opens one of two screens when a
 * category is tapped. onCreate reads the launch extras and the stored token and device id. It then
 * binds the adapter to the shared category list and starts the first request. Each later onResume
 * repeats the request. The response callback refills that list and stores the user's points, the
 * page style, the company name and two flags. It then calls setupUI to apply colours and the
 * empty-state view. A tapped category is routed according to flags from the latest response, and
 * taps are ignored while a request is pending.
 */
package com.syverio.elinuprewards.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.GiftCategory;
import com.syverio.elinuprewards.recyclerViewAdapter.MyBusinessCategory;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.SimpleDividerItemDecoration;
import com.syverio.elinuprewards.utils.SnackbarUtil;
import com.syverio.elinuprewards.utils.StringCheck;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatalogCategoryActivity extends AppCompatActivity implements MyBusinessCategory.OnCategoryClicked, View.OnClickListener {

    public static final String TAG = "TEST.CatalogCatAct";
    private static final String DEFAULT_COUNTRY_CODE = "GR";

    // Views Initialisation
    private CircleProgressBar circleProgressBar;

    // My Business RecyclerView Initialisation
    private RecyclerView recyclerView;//The recycler view
    /**
     * The adapter is built over the same list instance as giftCategoriesList, so the callback must
     * clear and refill that list in place and then notify the adapter; assigning a new list would
     * leave the adapter showing stale data.
     */
    private MyBusinessCategory giftAdapter; //The adapter
    private ArrayList<GiftCategory> giftCategoriesList; //ArrayList for displayed local gift categories

    // SharedPrefs
    private String accessTB;
    private String xDeviceID;

    /**
     * onResume runs right after onCreate, which already started a request; this flag skips that
     * first resume so the categories are not fetched twice on launch.
     */
    private boolean firstOnResume = true;

    private int companyID;
    private String companyName;
    private String loyaltyID;

    /**
     * Set true just before a request and back to false in both callbacks; onCategoryClicked
     * ignores taps while it is true because the list may be mid-refill.
     */
    private volatile boolean isLoading = false;
    /**
     * Default to 0 when the extras are absent and are only passed on to the companies screen.
     */
    private double latitude, longitude;
    private String localeLanguage;

    private TextView tvTitle;
    private RelativeLayout rlTop, rlNoResults;

    private ImageView icontop;
    private ImageButton ibBack;

    /**
     * Filled from the response's page_style object and null until a response parses; setupUI skips
     * any colour that is empty or null.
     */
    private String topColor, topColorFont, topColorArrow, backgroundColor;
    private String loyaltyName, loyaltyProgramImage, generalImage;
    /**
     * Chooses the destination screen in onCategoryClicked; it keeps its previous value if a later
     * response fails before reaching it.
     */
    private boolean storeGiftsFound;

    private boolean groupGiftCatalog;

    /**
     * Read from data.user.current_points and forwarded to either destination screen.
     */
    private int userPoints;

    //**************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_business);

        Log.d(TAG, "onCreate: ");

        Intent intent = getIntent();
        loyaltyID = intent.getStringExtra("loyalty_id");
        // A missing extra yields 0, which is still sent to the server as the string "0".
        companyID = intent.getIntExtra("company_id", 0);
        loyaltyName = intent.getStringExtra("loyalty_name");
        loyaltyProgramImage = intent.getStringExtra("loyalty_image");
        latitude = intent.getDoubleExtra("lat", 0);
        longitude = intent.getDoubleExtra("lon", 0);
        Log.d(TAG, "onCreate: loyalty image: "+loyaltyProgramImage);

        //Token characteristics
        SharedPreferences prefs = getSharedPreferences("com.elin", MODE_PRIVATE);
        // The prefix is added even when no token is stored, giving just "Bearer " followed by an
        // empty string.
        accessTB = "Bearer " + prefs.getString("login_token", "");
        //Get device id
        xDeviceID = prefs.getString("x_device_id", "");

        // Initialisation of views
        tvTitle = findViewById(R.id.textView51);
        recyclerView = findViewById(R.id.hotevents);

        rlTop = findViewById(R.id.rl_top_catalog);
        icontop = findViewById(R.id.icontop);
        ibBack = findViewById(R.id.btn_back);
        rlNoResults = findViewById(R.id.rl_no_results);

        circleProgressBar = findViewById(R.id.progress_bar);

        giftCategoriesList = new ArrayList<>();

        // Must run before getCompanyGiftCategories, because the response callback calls
        // notifyDataSetChanged on giftAdapter.
        setRecyclerView();
        // Set OnClickListener
        initListeners();

        getCompanyGiftCategories();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstOnResume) {
            getCompanyGiftCategories();
        }
        firstOnResume = false;
    }

    private void initListeners() {
        ibBack.setOnClickListener(this);
    }

    private void getCompanyGiftCategories() {

        circleProgressBar.setVisibility(View.VISIBLE);
        isLoading = true;

        // A new service proxy is created for each request.
        NewApiGET newApiGET = RetrofitGenerator.getRetrofit().create(NewApiGET.class);

        // The device's current language code, for example "en", is sent with each request, so a
        // language change shows up on the next resume.
        String language = Locale.getDefault().getLanguage();
        Log.d(TAG, "getCompanyGiftCategories: company id: "+companyID);
        Call<JsonObject> call = newApiGET.getCompanyGiftCategories(App.getXAppToken(), accessTB, xDeviceID,
                "application/json", "application/json",language, String.valueOf(companyID));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The progress bar is hidden before branching, so it disappears on both success
                // and HTTP error.
                circleProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    // The list is cleared before parsing. If a key is missing, parsing stops with
                    // a JSONException and the list keeps only the items added before that point,
                    // which is none if the failure is above the loop.
                    giftCategoriesList.clear();
                    JsonObject jsonObject = response.body();
                    try {
                        // The Gson tree is converted to org.json through its string form. Each
                        // getX call below throws JSONException when its key is absent, so every
                        // key read here is effectively required.
                        JSONObject jsonObjectAll = new JSONObject(jsonObject.toString());
                        JSONObject dataObject = jsonObjectAll.getJSONObject("data");
                        Log.d(TAG, "onResponse: dataObject: "+dataObject.toString());
                        JSONObject jsonObjectUser= dataObject.getJSONObject("user");
                        //store user points
                        userPoints = jsonObjectUser.getInt("current_points");
                        JSONObject jsonObjectPrefStyle = dataObject.getJSONObject("page_style");
                        topColor = jsonObjectPrefStyle.getString("top_color");
                        generalImage = jsonObjectPrefStyle.getString("general_image");
                        topColorFont = jsonObjectPrefStyle.getString("top_color_font");
                        topColorArrow = jsonObjectPrefStyle.getString("top_color_arrow");
                        backgroundColor = jsonObjectPrefStyle.getString("background_color");
                        JSONObject jsonObjectCompany = dataObject.getJSONObject("company");
                        companyName = jsonObjectCompany.getString("name");
                        groupGiftCatalog = jsonObjectCompany.getBoolean("group_gift_catalog");
                        storeGiftsFound = dataObject.getBoolean("store_gifts_found");

                        JSONArray giftCategories = dataObject.getJSONArray("gift_categories");
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        GiftCategory giftCategoriesObj;
                        // Each array element is turned back into text and mapped by Gson onto
                        // GiftCategory, in server order.
                        for(int i=0; i<giftCategories.length();i++){
                            JSONObject itemObj = giftCategories.getJSONObject(i);
                            giftCategoriesObj = gson.fromJson(itemObj.toString(), GiftCategory.class);
                            giftCategoriesList.add(giftCategoriesObj);
                        }
                        Log.d(TAG, "onResponse: giftCategories size: "+giftCategoriesList.size());
                        giftAdapter.notifyDataSetChanged();

                    } catch (JSONException jsonEx) {
                        Log.e(TAG, "onResponse: JSONExc: " + jsonEx.getMessage());
                        // The adapter is still notified because the list was already cleared and
                        // possibly partly refilled.
                        giftAdapter.notifyDataSetChanged();
                        showBadResponseSnackBar(getString(R.string.sgw));
                    }
                    // Runs after both a clean parse and a parse failure, but not after an HTTP
                    // error or onFailure, so those cases keep the previous styling and empty-state
                    // view.
                    setupUI();

                } else {
                    Log.e(TAG, "getCompanyGiftCategories, onResponse: unsuccessfull:");
                    try {
                        // The error body is expected to be JSON with a "message" field. Text that
                        // is not JSON, or JSON without that field, falls through to the generic
                        // message.
                        JSONObject jsonObjectError = new JSONObject(response.errorBody().string());
                        String messageRetrieved = jsonObjectError.getString("message");
                        Log.e(TAG, "getCompanyGiftCategories, onResponse: unsuccessfull: message " + messageRetrieved);
                        FirebaseCrashlytics.getInstance().log("getCompanyGiftCategories, onResponse: unsuccessfull: " + messageRetrieved);
                        showBadResponseSnackBar(messageRetrieved);
                    } catch (JSONException jsonEx) {
                        Log.e(TAG, "getCompanyGiftCategories, onResponse: JSONExc: " + jsonEx.getMessage());
                        FirebaseCrashlytics.getInstance().log("getCompanyGiftCategories, onResponse: unsuccessfull: JSONExc");
                        showBadResponseSnackBar(getString(R.string.sgw));
                    } catch (IOException ioexception) {
                        Log.e(TAG, "getCompanyGiftCategories, onResponse: IOExc: " + ioexception.getMessage());
                        FirebaseCrashlytics.getInstance().log("getCompanyGiftCategories, onResponse: unsuccessfull: IOExc");
                        showBadResponseSnackBar(getString(R.string.sgw));
                    }
                }
                // Reset after every branch of onResponse, including both caught parse failures, so
                // taps are accepted again.
                isLoading = false;
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure the list is left as it was, so categories from an earlier
                // load stay visible.
                circleProgressBar.setVisibility(View.INVISIBLE);
                Log.e(TAG, "getCompanyGiftCategories, onFailure: " + t.getMessage());
                isLoading = false;
                showBadResponseSnackBar(getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("getCompanyGiftCategories, onFailure " + t.getMessage());
            }
        });
    }

    /*-----------------------------------------------------------------------------------------------------------*/
    /*------------------------------------ RECYCLER VIEW IMPLEMENTATION -------------------------------------------*/
    /*-----------------------------------------------------------------------------------------------------------*/

    /**
     * Method that instantiates the adapter object and sets the recycler view layout.
     */
    private void setRecyclerView() {

        RecyclerView.LayoutManager mLayoutManager;
        // The activity is passed as the click listener, which is how taps reach onCategoryClicked
        // with the adapter position.
        giftAdapter = new MyBusinessCategory(this, giftCategoriesList, this);

        recyclerView.setAdapter(giftAdapter);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // setRecyclerView is only called from onCreate, so exactly one divider decoration is
        // added.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
    }

    private void setupUI() {
        // The drawable is reloaded on each call. Color.parseColor accepts forms such as "#1A2B3C"
        // and throws IllegalArgumentException for other text, and none of these calls catch it.
        Drawable arrowBack = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_black_24dp, getTheme());
        if (!StringCheck.isEmptyOrNull(topColorArrow)) {
            arrowBack.setColorFilter(new PorterDuffColorFilter(Color.parseColor(topColorArrow), PorterDuff.Mode.SRC_IN));
        }
        ibBack.setImageDrawable(arrowBack);

        // Only null is checked, so an empty string still makes the view visible and is handed to
        // Glide.
        if (generalImage != null) {
            icontop.setVisibility(View.VISIBLE);
            // The response can arrive after the activity has begun closing, and Glide.with refuses
            // a destroyed activity, so loading is skipped then.
            if (!isFinishing()) {
                Glide.with(this).load(generalImage).into(icontop);
            }
        }

        if (!StringCheck.isEmptyOrNull(backgroundColor)) {
            int bg = Color.parseColor(backgroundColor);
            recyclerView.setBackgroundColor(bg);
        }

        if (!StringCheck.isEmptyOrNull(topColor)) {
            int colour = Color.parseColor(topColor);
            rlTop.setBackgroundColor(colour);
        }

        if (!StringCheck.isEmptyOrNull(topColorFont)) {
            int colour = Color.parseColor(topColorFont);
            tvTitle.setTextColor(colour);
        }

        // The title always comes from the string resource, whatever company name the response
        // held.
        tvTitle.setText(getString(R.string.gift_catalogue_company_name));

        // With zero categories, for example after a parse failure above the loop, the no-results
        // panel is shown over the empty list.
        if (giftCategoriesList.size() < 1) {
            rlNoResults.setVisibility(View.VISIBLE);
        } else {
            rlNoResults.setVisibility(View.GONE);
        }
    }

    /**
     * Method that 'closes' the keyboard.
     */
    public void closeit(View v) {
        // With a null view the keyboard step is skipped, but the activity still finishes.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        finish();
    }

    /*-----------------------------------------------------------------------------------------------------------*/
    /*-------------------------------------------- ON CATEGORY CLICKED ---------------------------------------------*/
    /*-----------------------------------------------------------------------------------------------------------*/

    @Override
    public void onCategoryClicked(int position) {
        // The position comes from the adapter and indexes the same list, so the two stay in step
        // only while no refill is in progress.
        if (!isLoading) {
            GiftCategory category = giftCategoriesList.get(position);

            Log.d(TAG, "onCategoryClicked: id: "+category.getGift_category_id());

            // True sends the user to a per-category list of companies, with coordinates. False
            // goes straight to the gift list, without coordinates and with is_company set.
            if (storeGiftsFound) {
                Intent intent = new Intent(this, GiftCategoryCompaniesActivity.class);

                // Both ids are sent as strings, for example company 42 as "42".
                intent.putExtra("company_id", String.valueOf(companyID));
                intent.putExtra("company_name", companyName);
                intent.putExtra("category_id", String.valueOf(category.getGift_category_id()));
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                intent.putExtra("category_logo", category.getCategoryImage());
                intent.putExtra("category_name", category.getCategoryName());
                intent.putExtra("loyalty_id", loyaltyID);
                intent.putExtra("loyalty_image", loyaltyProgramImage);
                intent.putExtra("group_gift_catalog", groupGiftCatalog);
                intent.putExtra("user_points", userPoints);

                // Both destinations open without a transition animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                startActivity(intent);
            } else {

                Intent intent = new Intent(this, DisplayGiftsActivity.class);
                intent.putExtra("is_company", true);

                intent.putExtra("loyalty_id", loyaltyID);
                intent.putExtra("company_id", String.valueOf(companyID));
                intent.putExtra("company_name", companyName);
                intent.putExtra("category_id", String.valueOf(category.getGift_category_id()));
                intent.putExtra("category_logo", category.getCategoryImage());
                intent.putExtra("category_name", category.getCategoryName());
                intent.putExtra("loyalty_image", loyaltyProgramImage);
                intent.putExtra("group_gift_catalog", groupGiftCatalog);
                intent.putExtra("user_points", userPoints);



                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                startActivity(intent);
            }
        }
    }

    /**
     * Shown on the root content view and skipped once the activity is finishing, since callbacks
     * can outlive it.
     */
    private void showBadResponseSnackBar(String message) {
        if (!isFinishing()) {
            SnackbarUtil.showSnackbar(findViewById(android.R.id.content), message);
        }
    }

    @Override
    public void onClick(View view) {
        // Back button
        if (view.getId() == R.id.btn_back) {
            finish();
        }

    }
}
