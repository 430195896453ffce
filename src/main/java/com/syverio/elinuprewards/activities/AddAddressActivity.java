/*
 * Runs a screen that adds a new delivery address or edits a saved one, then reports the outcome to
 * the calling screen through setResult. In add mode a Places autocomplete pick fills an
 * AddressParams with the street, city, region levels and coordinates. A Geocoder lookup on those
 * coordinates supplies the postal code. In edit mode the stored UserAddress fills the form, and
 * the user may switch to the autocomplete box to pick a new place. Saving validates the form
 * first. It then POSTs a JSON body built by setupRequestDataNEW (add) or PUTs one built by
 * setupRequestData (edit), showing a progress spinner and keeping the save row disabled while the
 * request runs.
 */
package com.syverio.elinuprewards.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.gson.GsonBuilder;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.AddressParams;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.models.UserAddress;
import com.syverio.elinuprewards.models.UserAddressNew;
import com.syverio.elinuprewards.retrofit.NewApiPOST;
import com.syverio.elinuprewards.retrofit.NewApiPUT;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.SnackbarUtil;
import com.syverio.elinuprewards.utils.StringCheck;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every click on the back button, the change-address button and the save row comes through
 * onClick, because the activity registers itself as their View.OnClickListener in init.
 */
public class AddAddressActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "TEST.AddAddressAct";
    /**
     * Serves both as the OkHttp media type of each request body and as the content-type argument
     * passed to the Retrofit service methods.
     */
    public static final String HEADER_ONE = "application/json";
    private TextView tvTitle;
    private RelativeLayout rlTop;
    private RelativeLayout rlAutoCompleteBox;
    private RelativeLayout rlDdefaultAddress;
    private RelativeLayout rlEditAddressBox;
    private RelativeLayout rlSave;
    private Button btnChangeAddress;
    private TextView tvShowAddress;
    private EditText etCity;
    private EditText etPostalCode;
    private EditText etEtage;
    private EditText etBellName;
    private EditText etComments;
    private Switch swDefault;
    private ImageButton ibBack;
    private NestedScrollView scrollView;
    private CircleProgressBar circleProgressBar;

    private AutocompleteSupportFragment autocompleteFragment;
    private AddressParams addressParams;
    /**
     * True only when the screen was opened with from "profile_edit" and a non-null user_address.
     * It decides whether saving calls updateAddress or addAddressNEW.
     */
    private boolean isEditAddress;
    /**
     * When true, the default-address switch is hidden and the add request always sends is_primary
     * true.
     */
    private boolean isFirstAddress;
    private UserAddress editAddress;
    /**
     * Hold the street number and name of the address being edited. While the edit box and its
     * change button are still showing, validation and both body builders read these two fields
     * instead of addressParams.
     */
    private String streetNumberForEdit;
    private String streetNameForEdit;
    private String accessT;
    private String xDeviceID;
    private String locale;
    /**
     * Starts as an empty string so the equals check in onCreate works when the intent has no
     * extras at all.
     */
    private String fromWhere = "";
    private int currentScrollPosition;
    /**
     * Tracks whether the scroll view sits at its top. It is recomputed on every scroll change from
     * currentScrollPosition.
     */
    private volatile boolean scrollOnTop = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        Log.d(TAG, "onCreate: ");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If the extras lack "from", the value becomes "-1", which selects add mode.
            fromWhere = extras.getString("from", "-1");
            editAddress = extras.getParcelable("user_address");
            isFirstAddress = extras.getBoolean("isFirstAddress", false);
        }
        // init must run before initListeners, because the listeners attach to the autocomplete
        // fragment and the scroll view that init looks up.
        init();
        initListeners();

        // The login token and device id come from the same preference file that saveAddressID
        // writes to. Each becomes an empty string when it has not been stored.
        SharedPreferences sp = getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        accessT = sp.getString("login_token", "");
        xDeviceID = sp.getString("x_device_id", "");
        locale = Locale.getDefault().getLanguage();

        // Places must be initialized once per process before a client is created or the
        // autocomplete widget is used, so initialization is skipped if an earlier screen already
        // did it.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), "YOUR_PLACES_API_KEY");
        }

        Places.createClient(this);

        // Edit mode needs both the "profile_edit" marker and a parcelable address. If either is
        // missing, the screen falls back to add mode and shows the autocomplete box.
        if (fromWhere.equals("profile_edit") && editAddress != null) {
            tvTitle.setText(getString(R.string.edit_address));
            isEditAddress = true;
            setupEditAddress();
            rlEditAddressBox.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(getString(R.string.add_address));
            isEditAddress = false;
            rlAutoCompleteBox.setVisibility(View.VISIBLE);
        }

        // A first address always becomes the primary one, so the user is not offered the default
        // toggle.
        if (isFirstAddress) {
            rlDdefaultAddress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the spinner when the screen leaves the foreground, so it is not left visible if
        // the screen is resumed.
        circleProgressBar.setVisibility(View.GONE);
    }

    private void init() {
        tvTitle = findViewById(R.id.tv_top);
        rlTop = findViewById(R.id.rl_top);
        rlAutoCompleteBox = findViewById(R.id.rl_autocomplete_box);
        rlEditAddressBox = findViewById(R.id.rl_edit_address_box);
        rlDdefaultAddress = findViewById(R.id.rl_default_address);
        btnChangeAddress = findViewById(R.id.btn_change_address);
        tvShowAddress = findViewById(R.id.tv_show_address);
        scrollView = findViewById(R.id.scroll_view);
        ibBack = findViewById(R.id.ib_back);
        rlSave = findViewById(R.id.rl_save);
        etCity = findViewById(R.id.et_city);
        etPostalCode = findViewById(R.id.et_postal_code);
        etEtage = findViewById(R.id.et_etage);
        etBellName = findViewById(R.id.et_bell_name);
        etComments = findViewById(R.id.et_comments);
        swDefault = findViewById(R.id.sw_default);
        circleProgressBar = findViewById(R.id.progress_bar);

        // The activity handles these three clicks itself in onClick.
        ibBack.setOnClickListener(this);
        rlSave.setOnClickListener(this);
        btnChangeAddress.setOnClickListener(this);

        // The Places SDK returns only the fields requested here. Requesting ADDRESS_COMPONENTS and
        // LAT_LNG is what lets onPlaceSelected read components and coordinates.
        autocompleteFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ADDRESS, Place.Field.ID, Place.Field.NAME,
                Place.Field.PLUS_CODE, Place.Field.ADDRESS_COMPONENTS, Place.Field.LAT_LNG));
        autocompleteFragment.setHint("");

    }

    private void initListeners() {
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {

                // Any part that the picked place lacks keeps this single-space default rather than
                // null.
                String route = " ";
                String streetNumber = " ";
                String city = " ";
                String state = " ";
                String country = " ";
                String countryISO = " ";

                String administrativeLevel1 = " ";
                String administrativeLevel2 = " ";
                String administrativeLevel3 = " ";
                String administrativeLevel4 = " ";
                String administrativeLevel5 = " ";

                List<AddressComponent> list = place.getAddressComponents().asList();
                for (AddressComponent ac : list) {
                    List<String> types = ac.getTypes();
                    if (types.size() > 0) {
                        // Only the first type of each component is compared. For example, a
                        // component typed ["locality", "political"] sets city, but one whose list
                        // starts with "political" matches no case and is skipped.
                        switch (types.get(0).trim()) {
                            case "street_number":
                                streetNumber = ac.getName();
                                break;
                            case "route":
                                route = ac.getName();
                                break;
                            case "locality":
                                city = ac.getName();
                                break;
                            case "state":
                                state = ac.getName();
                                break;
                            case "country":
                                country = ac.getName();
                                // The country keeps both its long name and its short name; the
                                // short name is sent as country_iso by setupRequestData.
                                countryISO = ac.getShortName();
                                break;
                            case "administrative_area_level_1":
                                administrativeLevel1 = ac.getName();
                                break;
                            case "administrative_area_level_2":
                                administrativeLevel2 = ac.getName();
                                break;
                            case "administrative_area_level_3":
                                administrativeLevel3 = ac.getName();
                                break;
                            case "administrative_area_level_4":
                                administrativeLevel4 = ac.getName();
                                break;
                            case "administrative_area_level_5":
                                administrativeLevel5 = ac.getName();
                                break;
                        }
                    }
                }
                LatLng latLng = place.getLatLng();
                Geocoder geocoder = new Geocoder(AddAddressActivity.this);
                // the postal code is taken from the first geocoder result that has both a locality and a postal code
                String postalCode = " ";
                try {
                    // Asks for up to 10 reverse-geocoded results for the picked coordinates. An
                    // empty list or a null list leaves the postal code at its " " default.
                    final List<Address> addressList = geocoder.getFromLocation(
                            latLng.latitude, latLng.longitude, 10);
                    if (addressList != null) {
                        for (Address loopAddress : addressList) {
                            if (loopAddress.getLocality() != null && loopAddress.getPostalCode() != null) {
                                postalCode = loopAddress.getPostalCode();
                                break;
                            }
                        }
                    }
                } catch (IOException e) {
                    // A geocoder I/O failure is only logged. The pick still completes, with the
                    // postal code left at " ".
                    Log.e(TAG, "onPlaceSelected: IOExc: " + e.getMessage());
                }
                Log.d(TAG, "onPlaceSelected: pc: " + postalCode);

                // Each new pick replaces the previous AddressParams completely. Validation and
                // both body builders read this object once the autocomplete path is in use.
                addressParams = new AddressParams(route, streetNumber, city, state, country, countryISO,
                        administrativeLevel1, administrativeLevel2, administrativeLevel3,
                        administrativeLevel4, administrativeLevel5, latLng, postalCode);
                // The city from the pick is copied into the editable city field, where the user
                // may still change it before saving. The request bodies read the city from that
                // field, not from addressParams.
                if (addressParams.getCity() != null) {
                    etCity.setText(addressParams.getCity());
                }
            }

            @Override
            public void onError(@NonNull Status status) {
                // Autocomplete errors are only logged. addressParams stays as it was, so
                // checkInputs still blocks saving until a place is picked.
                Log.i(TAG, "An error occurred: " + status + ", " + status.getStatusMessage());
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only the vertical offset matters here. For example, scrollY 40 gives scrollOnTop
                // false and lifts the top bar to elevation 8, while scrollY 0 flattens it back to
                // 0.
                currentScrollPosition = scrollY;
                scrollOnTop = currentScrollPosition == 0;
                // View.setElevation exists only from API 21, so older devices only log.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!scrollOnTop) {
                        Log.d(TAG, "onScrolled: set elevation to 8f");
                        rlTop.setElevation(8f);
                    } else {
                        Log.d(TAG, "onScrolled: set elevation to 0f");
                        rlTop.setElevation(0f);
                    }
                } else {
                    Log.d(TAG, "onScrolled: before lollipop");
                }
            }
        });
    }

    private void setupEditAddress() {
        // Copies the stored address into the form, replacing each null field with an empty string
        // so the text views and the later request body never receive null.
        String street = null;
        String streetNumber = null;
        String city = null;
        String etage = null;
        String bellName = null;
        String comments = "";
        boolean isDefault = false;

        if (editAddress.getStreet() != null) {
            street = editAddress.getStreet();
        } else {
            street = "";
        }

        if (editAddress.getStreet_number() != null) {
            streetNumber = editAddress.getStreet_number();
        } else {
            streetNumber = "";
        }

        if (editAddress.getCity() != null) {
            city = editAddress.getCity();
        } else {
            city = "";
        }

        if (editAddress.getFloor() != null) {
            etage = editAddress.getFloor();
        } else {
            etage = "";
        }

        if (editAddress.getResident_name() != null) {
            bellName = editAddress.getResident_name();
        } else {
            bellName = "";
        }

        if (editAddress.getComment() != null) {
            comments = editAddress.getComment();
        } else {
            comments = "";
        }

        isDefault = editAddress.isDefaultVal();

        // For example, street number "12" and street "Main St" display as "12, Main St". With both
        // missing the text is just ", ".
        String showAddress = streetNumber + ", " + street;
        streetNumberForEdit = streetNumber;
        streetNameForEdit = street;

        tvShowAddress.setText(showAddress);

        // Diagnostic only. Nothing here reads addressParams for the form.
        if (addressParams != null) {
            Log.d(TAG, "setupEditAddress: addressParams check: " + addressParams.getStreetNumber() + ", " + addressParams.getCity());
        }

        etCity.setText(city);
        etEtage.setText(etage);
        etBellName.setText(bellName);
        etComments.setText(comments);
        swDefault.setChecked(isDefault);
    }

    /**
     * Checks run in a fixed order: the address source first, then city, floor and bell name. Only
     * the first failure is shown as a snackbar, and the result is false. The comments field is
     * never required.
     */
    private boolean checkInputs() {

        // While the edit box still shows the saved address, the stored street is checked;
        // otherwise the address picked in the autocomplete field is required.
        if (rlEditAddressBox.getVisibility() == View.VISIBLE && btnChangeAddress.getVisibility() == View.VISIBLE) {

            if (StringCheck.isEmptyOrNull(streetNameForEdit)) {
                Log.d(TAG, "checkInputs: first if failed line 321");
                showSnackBarMsg(getString(R.string.address_empty) +
                        ". " + getString(R.string.fill_address_box));
                return false;
            }
        } else if (addressParams == null) {
            Log.d(TAG, "checkInputs: first else, else condi line 340");
            showSnackBarMsg(getString(R.string.address_empty) +
                    ". " + getString(R.string.fill_address_box));
            return false;
        } else {
            if (StringCheck.isEmptyOrNull(addressParams.getStreet())) {
                showSnackBarMsg(getString(R.string.street_num_missing));
                return false;
            }
        }

        // These length checks count spaces as content, so a field holding a single space passes.
        if (etCity.getText().toString().length() < 1) {
            showSnackBarMsg(getString(R.string.empty_field) +
                    ". " + getString(R.string.city_field));
            return false;
        }

        if (etEtage.getText().toString().length() < 1) {
            showSnackBarMsg(getString(R.string.empty_field) +
                    ". " + getString(R.string.floor_field));
            return false;
        }

        if (etBellName.getText().toString().length() < 1) {
            showSnackBarMsg(getString(R.string.empty_field) + ". " + getString(R.string.door_name_field));
            return false;
        }

        return true;
    }

    private void addAddressNEW() {
        // Builds the add request from setupRequestDataNEW and sends it asynchronously. The
        // callbacks run on the main thread, so they can touch views and finish the screen
        // directly.
        NewApiPOST service = RetrofitGenerator.getRetrofit().create(NewApiPOST.class);
        String token = "Bearer " + accessT;
        JSONObject jsonObject = setupRequestDataNEW();
        // RequestBody.create here takes the content first and the media type second.
        RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.parse(HEADER_ONE));
        // The bearer header is "Bearer " followed by the stored login token. With no stored token
        // it is "Bearer " alone.
        Call<NewApiResponseObject> call = service.addAddress(App.getXAppToken(), locale, HEADER_ONE, token, xDeviceID, requestBody);
        call.enqueue(new Callback<NewApiResponseObject>() {
            @Override
            public void onResponse(@NotNull Call<NewApiResponseObject> call, @NotNull Response<NewApiResponseObject> response) {
                // The spinner is hidden on every response, whether the request succeeded or
                // failed.
                circleProgressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    NewApiResponseObject responseObject = response.body();
                    try {
                        // The response data object is turned into a string, re-parsed by
                        // JSONObject, and then mapped by Gson onto UserAddressNew. A JSONException
                        // from that step is only logged, and the screen stays open.
                        UserAddressNew userAddress = new GsonBuilder().create().fromJson(
                                new JSONObject(responseObject.getData().toString()).toString(), UserAddressNew.class);
                        // Called before finish(), so the isFinishing guard inside saveAddressID
                        // passes.
                        saveAddressID(userAddress.getUserAddressId());

                        Intent data = new Intent();
                        data.putExtra("address_added", true);
                        // The caller receives RESULT_OK with address_added true. updateAddress
                        // sends the same result code with address_added false, so the caller can
                        // tell an add from an edit.
                        setResult(Activity.RESULT_OK, data);

                        finish();
                    } catch (JSONException e) {
                        Log.e(TAG, "onResponse: JOSNExc: " + e.getMessage());
                    }

                } else {
                    try {
                        // This branch logs the error body. Unlike onFailure, a snackbar rather than a toast is shown.
                        Log.e(TAG, "addAddress unsuccessful: " + response.message() + ", error body: " + response.errorBody().string());
                    } catch (IOException e) {
                        Log.e(TAG, "addAddress: IOExc: " + e.getMessage());
                    }
                    // The save row is enabled again only on failure paths; on success the screen
                    // closes instead.
                    rlSave.setEnabled(true);
                    showSnackBarMsg(getString(R.string.sgw));
                }
            }

            @Override
            public void onFailure(@NotNull Call<NewApiResponseObject> call, @NotNull Throwable t) {
                Log.e(TAG, "addAddress onFailure: " + t.getMessage());
                // A transport failure shows a long toast, while server-side failures in onResponse
                // show a snackbar.
                Toast.makeText(AddAddressActivity.this, getResources().getString(R.string.sgw), Toast.LENGTH_LONG).show();
                circleProgressBar.setVisibility(View.GONE);
                rlSave.setEnabled(true);
            }
        });
    }

    /**
     * Edit mode: sends setupRequestData's body for the edited address, then closes like an add.
     */
    private void updateAddress() {
        RequestBody requestBody = RequestBody.create(setupRequestData().toString(), MediaType.parse(HEADER_ONE));
        // The id of the address being edited is passed as its own argument, apart from the JSON
        // body.
        Call<NewApiResponseObject> call = RetrofitGenerator.getRetrofit().create(NewApiPUT.class).updateUserAddress(
                App.getXAppToken(), locale, HEADER_ONE, "Bearer " + accessT, xDeviceID, requestBody, editAddress.getId());
        call.enqueue(new Callback<NewApiResponseObject>() {
            @Override
            public void onResponse(@NotNull Call<NewApiResponseObject> call, @NotNull Response<NewApiResponseObject> response) {
                circleProgressBar.setVisibility(View.GONE);
                // Success is judged only by the HTTP status; the response body is not read.
                if (response.isSuccessful()) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("address_added", false));
                    finish();
                } else {
                    rlSave.setEnabled(true);
                    try {
                        // The snackbar shows the "message" field of the JSON error body. If the
                        // body cannot be read or lacks that field, a generic text is shown
                        // instead.
                        showSnackBarMsg(new JSONObject(response.errorBody().string()).getString("message"));
                    } catch (JSONException | IOException e) {
                        showSnackBarMsg(getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<NewApiResponseObject> call, @NotNull Throwable t) {
                Log.e(TAG, "updateAddress onFailure: " + t.getMessage());
                circleProgressBar.setVisibility(View.GONE);
                rlSave.setEnabled(true);
                // Unlike a failed add, a failed update reports a network-specific message.
                showSnackBarMsg(getString(R.string.network_error));
            }
        });
    }

    /**
     * Stores the id only when no positive id is saved yet. For example, a stored -1 (or no entry)
     * is replaced by the new id, but a stored 5 is kept, so the first saved address id stays.
     */
    private void saveAddressID(int addressID) {
        if (!this.isFinishing()) {
            SharedPreferences sp = AddAddressActivity.this.getSharedPreferences("com.elin", Context.MODE_PRIVATE);
            int savedID = sp.getInt("address_id", -1);
            if (savedID < 1) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("address_id", addressID).apply();
            }
        }
    }

    private JSONObject setupRequestDataNEW() {
        String streetNumber = "";
        String street = "";
        // Same source choice as checkInputs. While the edit box and its change button are visible,
        // the saved street parts are used; otherwise the autocomplete pick is used.
        if (rlEditAddressBox.getVisibility() == View.VISIBLE && btnChangeAddress.getVisibility() == View.VISIBLE) {
            streetNumber = streetNumberForEdit;
            street = streetNameForEdit;
        } else {
            streetNumber = addressParams.getStreetNumber();
            if (addressParams.getStreet() != null) {
                street = addressParams.getStreet();
            } else {
                street = "";
            }
        }
        // "address" is "<street> <number>", "region" is "<city> <postal code>"
        JSONObject jsonObject = new JSONObject();
        try {
            // A first address is always sent as primary, whatever the hidden switch holds.
            if (isFirstAddress) {
                jsonObject.put("is_primary", true);
            } else {
                jsonObject.put("is_primary", swDefault.isChecked());
            }
            // Coordinates and postal code always come from addressParams, even when the street
            // comes from the edit fields, so this builder reads a picked place.
            jsonObject.put("lat", addressParams.getLatLng().latitude);
            jsonObject.put("lon", addressParams.getLatLng().longitude);
            jsonObject.put("address", street + " " + streetNumber);
            // For example, city field "Lyon" and postal code "69001" give "Lyon 69001". When no
            // postal code was found, the " " default leaves trailing spaces.
            jsonObject.put("region", etCity.getText().toString() + " " + addressParams.getPostalCode());
            jsonObject.put("floor", etEtage.getText().toString());
            jsonObject.put("bell_name", etBellName.getText().toString());
            jsonObject.put("notes", etComments.getText().toString());
        } catch (JSONException e) {
            Log.e(TAG, "setupRequestDataNEW: JSONExc: " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Builds the update body from a HashMap, so key order in the JSON follows HashMap iteration,
     * not insertion order.
     */
    private JSONObject setupRequestData() {
        String streetNumber = "";
        String street = "";

        if (rlEditAddressBox.getVisibility() == View.VISIBLE && btnChangeAddress.getVisibility() == View.VISIBLE) {
            streetNumber = streetNumberForEdit;
            street = streetNameForEdit;
        } else {
            streetNumber = addressParams.getStreetNumber();
            if (addressParams.getStreet() != null) {
                street = addressParams.getStreet();
            } else {
                street = "";
            }
        }
        String bellNam = etBellName.getText().toString();
        String comments = etComments.getText().toString();
        String city = etCity.getText().toString();
        String floor = etEtage.getText().toString();
        boolean isDefault = swDefault.isChecked();

        Map<String, Object> jsonParams = new HashMap<>();

        // When the screen came from profile editing, only the id, the names, the floor, the
        // comment and the default flag are sent, with no coordinates or region data.
        if (StringCheck.equalsIgnoreCase(fromWhere, "profile_edit")) {
            jsonParams.put("id", editAddress.getId());
            jsonParams.put("resident_name", bellNam);
            jsonParams.put("street", street);
            jsonParams.put("street_number", streetNumber);
            jsonParams.put("city", city);
            jsonParams.put("floor", floor);
            jsonParams.put("comment", comments);
            jsonParams.put("default", isDefault);
        } else {
            String postalCode = addressParams.getPostalCode();

            LatLng latLng = addressParams.getLatLng();
            double lat = latLng.latitude;
            double lon = latLng.longitude;
            // Each optional part from the pick becomes "" when null, so every region key is always
            // present in the body.
            String state =
                    addressParams.getState() != null ? addressParams.getState() : "";
            String country =
                    addressParams.getCountry() != null ? addressParams.getCountry() : "";
            String countryISO =
                    addressParams.getCountryCode() != null ? addressParams.getCountryCode()
                            : "";
            String administrativeLevel1 =
                    addressParams.getAdministrativeLevel1() != null ?
                            addressParams.getAdministrativeLevel1() : "";
            String administrativeLevel2 =
                    addressParams.getAdministrativeLevel2() != null ?
                            addressParams.getAdministrativeLevel2() : "";
            String administrativeLevel3 =
                    addressParams.getAdministrativeLevel3() != null ?
                            addressParams.getAdministrativeLevel3() : "";
            String administrativeLevel4 =
                    addressParams.getAdministrativeLevel4() != null ?
                            addressParams.getAdministrativeLevel4() : "";
            String administrativeLevel5 =
                    addressParams.getAdministrativeLevel5() != null ?
                            addressParams.getAdministrativeLevel5() : "";

            // In this branch the id is added only in edit mode.
            if (isEditAddress) {
                jsonParams.put("id", editAddress.getId());
            }
            jsonParams.put("latitude", lat);
            jsonParams.put("longitude", lon);
            jsonParams.put("resident_name", bellNam);
            jsonParams.put("street", street);
            jsonParams.put("street_number", streetNumber);
            jsonParams.put("postal_code", postalCode);
            jsonParams.put("city", city);
            jsonParams.put("floor", floor);

            jsonParams.put("state", state);
            jsonParams.put("country", country);
            jsonParams.put("country_iso", countryISO);
            jsonParams.put("administrative_level_1", administrativeLevel1);
            jsonParams.put("administrative_level_2", administrativeLevel2);
            jsonParams.put("administrative_level_3", administrativeLevel3);
            jsonParams.put("administrative_level_4", administrativeLevel4);
            jsonParams.put("administrative_level_5", administrativeLevel5);

            jsonParams.put("comment", comments);
            jsonParams.put("default", isDefault);

        }
        // The map's values become JSON members: doubles become numbers, booleans become JSON
        // booleans, and strings become JSON strings.
        return new JSONObject(jsonParams);
    }

    /**
     * Recolors the save row's background in place, which requires that background to be a
     * GradientDrawable; another drawable type would fail the cast.
     */
    private void enableSave() {
        Drawable unwrappedDrawable = rlSave.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) unwrappedDrawable;
        gradientDrawable.setColor(ContextCompat.getColor(AddAddressActivity.this, R.color.scallop_seashell));
    }

    /**
     * Same cast as enableSave, but with the beige color.
     */
    private void disableSave() {
        Drawable unwrappedDrawable = rlSave.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) unwrappedDrawable;
        gradientDrawable.setColor(ContextCompat.getColor(AddAddressActivity.this, R.color.beige));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Views other than these three fall through with no
        // action.
        switch (v.getId()) {
            case R.id.ib_back:
                // onBackPressed is followed by an explicit finish(), so the screen closes and no
                // result is set by this path.
                onBackPressed();
                finish();
                break;
            case R.id.btn_change_address:
                // Hiding the edit box switches checkInputs and both body builders over to
                // addressParams, so a new place must be picked before saving.
                rlEditAddressBox.setVisibility(View.GONE);
                rlAutoCompleteBox.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_save:
                // Validation failures leave the save row enabled and show no spinner.
                if (checkInputs()) {
                    circleProgressBar.setVisibility(View.VISIBLE);
                    // Disabling the row blocks a second submission while the request is in flight;
                    // each failure path in the callbacks enables it again.
                    rlSave.setEnabled(false);
                    if (!isEditAddress) {
                        addAddressNEW();
                    } else {
                        updateAddress();
                    }
                }
                break;
        }
    }

    private void showSnackBarMsg(String msg) {
        // Skips the snackbar once the activity is finishing, for example when a late response
        // arrives after the user has left.
        if (!this.isFinishing()) {
            View rootView = findViewById(android.R.id.content);
            SnackbarUtil.showSnackbar(rootView, msg);
        }
    }
}
