/*
 * Shows the stores that belong to one gift category of one company, fetched from the server and
 * listed in a vertical RecyclerView. onCreate reads the company, category, location and points
 * from the launching Intent and the token and device id from shared preferences, builds the
 * adapter, then requests the stores; onResume repeats the request on each return after the first.
 * The network callback clears and refills the list the adapter was built on, then notifies it.
 * Tapping a row while no request is running opens DisplayGiftsActivity with the chosen store and
 * the category context passed along.
 */
package com.syverio.elinuprewards.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.GiftCategoryStore;
import com.syverio.elinuprewards.recyclerViewAdapter.GiftCategoryCompaniesAdapter;
import com.syverio.elinuprewards.retrofit.NewApiPOST;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.SimpleDividerItemDecoration;
import com.syverio.elinuprewards.utils.SnackbarUtil;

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
 * Row taps from the adapter arrive through onGiftCompanyClicked as a position into
 * categoryGiftCompanies.
 */
public class GiftCategoryCompaniesActivity extends AppCompatActivity implements View.OnClickListener,
                                                                               GiftCategoryCompaniesAdapter.GiftCategoryCompaniesAdapterInterface {

  public static final String TAG = "TEST.GiftCategoryComAct";

  private RecyclerView recyclerView;

  private ImageView ivTopRightImage, ivBack;
  private String whatname;

  private String pontoi_user;
  private int userPoints;
  private String fontcolor;
  private String catname;
  private String accessTB;
  private String xDeviceID;
  private String companyName;
  /**
   * Inserted into the request path by getCompaniesInGiftCategory; onCreate replaces the empty
   * default with the Intent extra.
   */
  private String companyID = "";
  private String categoryID = "";
  private String categoryLogoUrl = "";
  private String categoryName = "";
  private String loyaltyProgramImage;
  private String locale;
  private String loyaltyID;
  private double latitude;
  private double longitude;

  private CircleProgressBar circleProgressBar;

  /**
   * onResume runs right after onCreate, which has already started a request, so the first pass
   * skips fetching to avoid a duplicate call.
   */
  private boolean firstOnResume = true;
  /**
   * Set true before each request and false in both callbacks; onGiftCompanyClicked ignores taps
   * while it is true, so a row is not opened from a list that is about to be cleared.
   */
  private volatile boolean isLoading = false;

  private GiftCategoryCompaniesAdapter giftCategoryCompaniesAdapter;

  /**
   * The same instance is handed to the adapter in setRecyclerView, so it is cleared and refilled
   * in place and never reassigned; a new list would leave the adapter showing the old one.
   */
  private ArrayList<GiftCategoryStore> categoryGiftCompanies;


  private String color;
  private String top_color_arrow;
  private String grouped_catalog;

  private boolean groupGiftCatalog;

  private String language;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_display_gifts);
    Log.d(TAG, "onCreate: ");
    Intent intent = getIntent();
    loyaltyID = intent.getStringExtra("loyalty_id");
    companyID = intent.getStringExtra("company_id");
    categoryID = intent.getStringExtra("category_id");
    // Missing coordinates default to 0 and are sent as they are in the request body.
    latitude = intent.getDoubleExtra("lat", 0);
    longitude = intent.getDoubleExtra("lon", 0);
    categoryLogoUrl = intent.getStringExtra("category_logo");
    categoryName = intent.getStringExtra("category_name");
    loyaltyProgramImage = intent.getStringExtra("loyalty_image");
    companyName = intent.getStringExtra("company_name");
    groupGiftCatalog = intent.getBooleanExtra("group_gift_catalog", false);
    userPoints = intent.getIntExtra("user_points", 0);

    SharedPreferences prefs = getSharedPreferences("com.elin", MODE_PRIVATE);
    // With no saved token the header holds only the "Bearer " prefix.
    accessTB = "Bearer " + prefs.getString("login_token", "");
    xDeviceID = prefs.getString("x_device_id", "");

    // Language code of the device locale, such as "en", sent with the request.
    locale = Locale.getDefault().getLanguage();

    RelativeLayout lnm = findViewById(R.id.linearLayout32);
    TextView tvTitle = findViewById(R.id.textView51);
    circleProgressBar = findViewById(R.id.progress_bar);
    recyclerView = findViewById(R.id.hotevents);
    ivBack = findViewById(R.id.imageView90);
    ivTopRightImage = findViewById(R.id.iv_top_image);

    // Must exist before setRecyclerView, which passes this instance to the adapter.
    categoryGiftCompanies = new ArrayList<>();

    ivBack.setOnClickListener(GiftCategoryCompaniesActivity.this);

    // The adapter is attached before the fetch starts, so the callback's notifyDataSetChanged
    // always has an adapter to update.
    setRecyclerView();

    getCompaniesInGiftCategory();

    // Glide is skipped once the activity is finishing, so no image load is started for it.
    if (!isFinishing()) {
      Glide.with(this).load(categoryLogoUrl).into(ivTopRightImage);
    }

    // The title colour is fixed to black rather than taken from any extra.
    String fontSt = "#000000";
    tvTitle.setTextColor(Color.parseColor(fontSt));
    tvTitle.setText(categoryName);
    
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (!firstOnResume) {
      getCompaniesInGiftCategory();
    }
    firstOnResume = false;
  }

  /**
   * Shows the spinner, marks a load in progress, posts the stored coordinates as JSON to the store
   * list path and handles the reply asynchronously.
   */
  private void getCompaniesInGiftCategory() {
    circleProgressBar.setVisibility(View.VISIBLE);
    isLoading = true;
    NewApiPOST newApiPOST = RetrofitGenerator.getRetrofit().create(NewApiPOST.class);

    final String url = "mob/companies/{x}/gift-categories/{y}/stores";
    // For companyID "12" and categoryID "5" this gives
    // "mob/companies/12/gift-categories/5/stores".
    final String url_dynamic_params = url.replace("{x}", companyID).replace("{y}", categoryID);
    JSONObject jsonObject = new JSONObject();
    // org.json rejects non-finite doubles, so a NaN or infinite coordinate is logged and left out
    // of the body.
    try {
      jsonObject.put("lat", latitude);
      jsonObject.put("lon", longitude);
    } catch (JSONException e) {
      Log.e(TAG, "getCompaniesInGiftCategory: JSONExc: " + e.getMessage());
    }
    RequestBody body = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
    Log.d(TAG, "getCompaniesInGiftCategory: companyID: " + companyID + ", giftCategoryID: " + categoryID + "\nrequest body: " + jsonObject.toString());

    Call<JsonObject> call = newApiPOST.getCompaniesInGiftCategory(url_dynamic_params,
                                                                  App.getXAppToken(),
                                                                  accessTB,
                                                                  locale,
                                                                  xDeviceID,
                                                                  "application/json",
                                                                  "application/json",
                                                                  body);
    // Retrofit on Android runs these callbacks on the main thread, which lets them touch views
    // directly.
    call.enqueue(new Callback<JsonObject>() {
      @Override
      public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        circleProgressBar.setVisibility(View.INVISIBLE);
        if (response.isSuccessful()) {
          // Cleared before parsing, so a parse failure leaves an empty or partial list instead of
          // the previous results.
          categoryGiftCompanies.clear();
          JsonObject jsonObject = response.body();
          Log.d(TAG, "onResponse: Json object: " + jsonObject.toString());
          try {
            // The Gson tree is re-read through org.json to walk the data.stores path. A missing
            // key or a malformed entry throws JSONException, and the list shows the rows read
            // before it.
            JSONObject jsonResponse = new JSONObject(jsonObject.toString());
            JSONArray storesArray = jsonResponse.getJSONObject("data").getJSONArray("stores");
            Gson gson = new Gson();
            for (int i = 0; i < storesArray.length(); i++) {
              GiftCategoryStore giftCategoryStore = gson.fromJson(storesArray.getJSONObject(i).toString(), GiftCategoryStore.class);
              categoryGiftCompanies.add(giftCategoryStore);
            }
          } catch (JSONException e) {
            Log.e(TAG, "getCompaniesInGiftCategory, onResponse: JSONExc: " + e.getMessage());
          }
          // Runs even after a JSONException, so the list always reflects whatever was parsed.
          giftCategoryCompaniesAdapter.notifyDataSetChanged();
        } else {
          Log.e(TAG, "getCompaniesInGiftCategory, onResponse: unsuccessfull:");
          try {
            // The error body is expected to be JSON with a "message" field; a non-JSON body, a
            // missing field or a read failure falls back to the generic sgw string.
            final JSONObject resultFail = new JSONObject(response.errorBody().string());
            String message = resultFail.getString("message");
            Log.e(TAG, "getCompaniesInGiftCategory, onResponse: unsuccessfull: message " + message);
            FirebaseCrashlytics.getInstance().log("getCompaniesInGiftCategory, onResponse: unsuccessfull: " + message);
            showBadResponseSnackBar(message);
          } catch (JSONException e) {
            Log.e(TAG, "getCompaniesInGiftCategory, onResponse: JSONExc: " + e.getMessage());
            FirebaseCrashlytics.getInstance().log("getCompaniesInGiftCategory, onResponse: unsuccessfull: JSONExc");
            showBadResponseSnackBar(getString(R.string.sgw));
          } catch (IOException e) {
            Log.e(TAG, "getCompaniesInGiftCategory, onResponse: IOExc: " + e.getMessage());
            FirebaseCrashlytics.getInstance().log("getCompaniesInGiftCategory, onResponse: unsuccessfull: IOExc");
            showBadResponseSnackBar(getString(R.string.sgw));
          }
        }
        // Reset only after the list has been rebuilt, so taps during a refresh are ignored.
        isLoading = false;
      }

      @Override
      public void onFailure(Call<JsonObject> call, Throwable t) {
        // On a network or conversion failure the list keeps its previous rows and only a snackbar
        // is shown.
        circleProgressBar.setVisibility(View.INVISIBLE);
        Log.e(TAG, "getCompaniesInGiftCategory, onFailure: " + t.getMessage());
        isLoading = false;
        showBadResponseSnackBar(getString(R.string.network_error));
        FirebaseCrashlytics.getInstance().log("getCompaniesInGiftCategory, onFailure " + t.getMessage());
      }
    });
  }

  /**
   * Vertical list with dividers; the adapter receives this activity as its click listener along
   * with the shared list.
   */
  private void setRecyclerView() {
    giftCategoryCompaniesAdapter = new GiftCategoryCompaniesAdapter(this, categoryGiftCompanies);
    recyclerView.setAdapter(giftCategoryCompaniesAdapter);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
  }

  @Override
  public void onClick(View view) {
    // Only the back image is registered here, and it closes the activity.
    switch (view.getId()) {
      case R.id.imageView90: {
        finish();
      }
      break;
    }
  }

  @Override
  public void onGiftCompanyClicked(int pos) {
    if (!isLoading) {
      GiftCategoryStore company = categoryGiftCompanies.get(pos);
      Intent intent = new Intent(GiftCategoryCompaniesActivity.this, DisplayGiftsActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      intent.putExtra("is_company", company.isIs_company());
      // The numeric store id is passed on as a String.
      intent.putExtra("store_id", String.valueOf(categoryGiftCompanies.get(pos).getStore_id()));
      intent.putExtra("store_name", categoryGiftCompanies.get(pos).getApp_name());
      intent.putExtra("category_name", categoryName);
      intent.putExtra("category_logo", categoryLogoUrl);
      intent.putExtra("category_id", categoryID);
      intent.putExtra("loyalty_id", loyaltyID);
      intent.putExtra("company_id", String.valueOf(companyID));
      intent.putExtra("company_name", companyName);
      intent.putExtra("loyalty_image", loyaltyProgramImage);
      intent.putExtra("group_gift_catalog", groupGiftCatalog);
      intent.putExtra("user_points", userPoints);
      startActivity(intent);
    }
  }

  /**
   * Skipped when the activity is finishing, since its content view is going away.
   */
  private void showBadResponseSnackBar(String message) {
    if (!isFinishing()) {
      SnackbarUtil.showSnackbar(findViewById(android.R.id.content), message);
    }
  }
}
