/*
 * Shows a form where the user either registers a new vehicle or edits an existing one. The user
 * picks type, brand and model from three spinners that the server fills, and types a plate.
 * Loading runs as a chain: onViewCreated requests types, the types answer fills the type spinner,
 * each type selection requests brands, and each brand selection requests models. Each spinner
 * position indexes the matching list of server objects. The save button sends a POST for a new
 * vehicle, or a PUT with the stored car id in "change" mode; both carry the selected model's id
 * and a plate whose Greek capitals are mapped to Latin ones. Every network callback first checks
 * the active flag and the attached activity, so answers arriving while the fragment is paused or
 * detached are ignored.
 */
package com.syverio.elinuprewards.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.interfaces.SnackBarNotificationsActIF;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.models.VehicleBrand;
import com.syverio.elinuprewards.models.VehicleBrandsResponse;
import com.syverio.elinuprewards.models.VehicleModel;
import com.syverio.elinuprewards.models.VehicleModelsResponse;
import com.syverio.elinuprewards.models.VehicleType;
import com.syverio.elinuprewards.models.VehicleTypesResponse;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.NewApiPOST;
import com.syverio.elinuprewards.retrofit.NewApiPUT;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.StringCheck;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must implement both AddChangeVehicleFragInterface and
 * SnackBarNotificationsActIF. initListeners casts getActivity() to each one, so a host that lacks
 * either throws ClassCastException as soon as the view is created.
 */
public class AddChangeVehicleFragment extends Fragment {

    public static final String TAG = "TEST.AddChangeVehicleF";
    /**
     * Passed to every API call as a header argument, and also parsed as the media type of the POST
     * and PUT request bodies.
     */
    public static final String HEADER_ONE = "application/json";
    /**
     * True while the scroll view is at offset zero; the scroll listener uses it to decide whether
     * the top and save bars get a shadow.
     */
    private volatile boolean scrollOnTop = true;
    /**
     * startUpReady turns true once the brand spinner has been filled. fragmentActive is cleared in
     * onPause and onDestroyView and set in onResume, and it gates every callback. firstOnResume
     * lets onResume skip the refetch on the resume that directly follows view creation.
     */
    private volatile boolean startUpReady = false, fragmentActive = true, firstOnResume = true;
    /**
     * constructor holds the mode from the arguments: "change" means edit; "add_profile",
     * "add_shop_and_pay" or any other value means add, and registerCar picks its follow-up from
     * it. brand and model hold display names that the spinners search by text.
     */
    private String constructor, plate, pass_user, xDeviceID, locale, loginToken, userID, brand, model;
    /**
     * carID is the path id sent with the PUT; typeId is compared against each type's id to
     * preselect the type row.
     */
    private Integer carID, typeId;
    /**
     * Display names fed to the three spinner adapters. Entry i is the name of entry i in the
     * matching list of objects, so a spinner position is also an index into that list.
     */
    private ArrayList<String> vehicleTypesList, vehicleBrandsList, vehicleModelsList;
    /**
     * Models and types from the latest server answers; each answer replaces the whole list.
     */
    private ArrayList<VehicleModel> vehicleModelsNewList;
    private ArrayList<VehicleType> vehicleTypesNewList;

    private RelativeLayout rlAdd, rlTop, rlSaveMain;
    private ImageButton ibBack;
    private TextView tvTop;
    private AppCompatSpinner spinnerType, spinnerBrand, spinnerModel;
    private MaterialEditText etPlate;
    private AddChangeVehicleFragInterface addChangeVehicleFragInterface;
    private int currentScrollPosition;
    private NestedScrollView scrollView;
    private CircleProgressBar circleProgressBar;
    final String Lang = Locale.getDefault().getDisplayLanguage();
    /**
     * Maps the upper-case Greek letters that look like Latin capitals to those capitals.
     * Lower-case Greek and capitals without a look-alike have no entry and pass through deAccent
     * unchanged, so in add mode they then fail the ASCII plate pattern.
     */
    private static final Map<Character, Character> GREEK_TO_ROMAN = new HashMap<>();

    static {
        GREEK_TO_ROMAN.put('\u0391', 'A'); // Upper-case Α -> A
        GREEK_TO_ROMAN.put('\u0392', 'B'); // Upper-case Β -> B
        GREEK_TO_ROMAN.put('\u0395', 'E'); // Upper-case Ε -> E
        GREEK_TO_ROMAN.put('\u0396', 'Z'); // Upper-case Ζ -> Z
        GREEK_TO_ROMAN.put('\u0397', 'H'); // Upper-case Η -> H
        GREEK_TO_ROMAN.put('\u0399', 'I'); // Upper-case Ι -> I
        GREEK_TO_ROMAN.put('\u039A', 'K'); // Upper-case Κ -> K
        GREEK_TO_ROMAN.put('\u039C', 'M'); // Upper-case Μ -> M
        GREEK_TO_ROMAN.put('\u039D', 'N'); // Upper-case Ν -> N
        GREEK_TO_ROMAN.put('\u039F', 'O'); // Upper-case Ο -> O
        GREEK_TO_ROMAN.put('\u03A1', 'P'); // Upper-case Ρ -> P
        GREEK_TO_ROMAN.put('\u03A4', 'T'); // Upper-case Τ -> T
        GREEK_TO_ROMAN.put('\u03A5', 'Y'); // Upper-case Υ -> Y
        GREEK_TO_ROMAN.put('\u03A7', 'X'); // Upper-case Χ -> X
    }

    /**
     * Implemented by the host activity, which is told here that a vehicle was added in
     * "add_shop_and_pay" mode, right after the back press.
     */
    public interface AddChangeVehicleFragInterface {
        void onVehicleAddedListener();
    }

    /**
     * Host callback used by showLocalSnackBar; it is set in initListeners, so it is null before
     * the view is created.
     */
    private SnackBarNotificationsActIF snackBarNotificationsActIF;

    /**
     * Builds an add-mode instance. The given string is stored under "con" and later decides what
     * registerCar does after a successful save.
     */
    public static AddChangeVehicleFragment newInstance(String constructor) {
        AddChangeVehicleFragment fragment = new AddChangeVehicleFragment();
        Bundle args = new Bundle();
        args.putString("con", constructor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds an edit-mode instance with "con" set to "change", plus the current vehicle's values
     * for preselecting the form. putInt unboxes carID and typeID, so a null for either throws
     * NullPointerException.
     */
    public static AddChangeVehicleFragment newInstanceB(Integer carID, String plate, Integer typeID, String brand, String model, Integer brand_id) {
        AddChangeVehicleFragment fragment = new AddChangeVehicleFragment();
        Bundle args = new Bundle();
        args.putString("con", "change");
        args.putInt("car_id", carID);
        Log.i(TAG, "newInstanceB: carID " + carID);
        args.putString("plate", plate);
        args.putInt("type_id", typeID);

        args.putString("brand", brand);
        args.putString("model", model);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the arguments into fields. In "change" mode, brand and model are kept as names
     * because their spinners later find rows by text, while typeId is matched by numeric id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            constructor = getArguments().getString("con");
            Log.d(TAG, "onCreate: constructor: " + constructor);
            // The arguments must carry "con": this equals call and every later mode check use
            // constructor without a null check.
            if (constructor.equals("change")) {
                carID = getArguments().getInt("car_id");
                plate = getArguments().getString("plate");
                typeId = getArguments().getInt("type_id");
                brand = getArguments().getString("brand");
                model = getArguments().getString("model");
                Log.i(TAG, "onCreate: \ncarID "+carID+"\ntypeID: "+typeId+"\nbrand: "+brand+"\nmodel: "+model);
            }
        }
    }

    /**
     * Widgets are looked up here so that onViewCreated, which runs next, can set text and
     * listeners on them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_change_vehicle, container, false);
        mapWidgets(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "onViewCreated: ");
        // Session values are read once per view and reused by every request. A missing token
        // leaves loginToken as "Bearer " alone, and the language code in locale also decides which
        // type name setupTypeSpinner shows.
        SharedPreferences app_preferences = Objects.requireNonNull(getActivity())
                .getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        userID = app_preferences.getString("user_id", "-5");
        loginToken = "Bearer " + app_preferences.getString("login_token", "");
        xDeviceID = app_preferences.getString("x_device_id", "");
        locale = Locale.getDefault().getLanguage();
        pass_user = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pass_user", "");

        Log.d(TAG, "onActivityCreated: pass_user: " + pass_user);

        // In edit mode only the plate is filled here; type, brand and model are preselected later,
        // as each list arrives.
        if (constructor.equals("change")) {
            tvTop.setText(getActivity().getResources().getString(R.string.update_vehicle));
            etPlate.setText(plate);
        } else {
            tvTop.setText(getActivity().getResources().getString(R.string.add_vehicle));
        }
        // The name lists are created fresh for each view, and the setup methods only clear and
        // refill them, so they must exist before the first answer arrives.
        initListeners();
        vehicleTypesList = new ArrayList<>();
        vehicleBrandsList = new ArrayList<>();
        vehicleModelsList = new ArrayList<>();
        getVehicleTypes();
    }


    /**
     * Callbacks are ignored while the fragment is paused. If the chain stopped before the brand
     * spinner was filled (startUpReady still false), the next resume restarts it from the types
     * request. The first resume after view creation is skipped because onViewCreated has already
     * sent that request.
     */
    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;
        if (!firstOnResume && !startUpReady) {
            getVehicleTypes();
        }
        firstOnResume = false;
    }

    /**
     * From here on, callbacks see an inactive fragment and return without touching any view.
     */
    @Override
    public void onPause() {
        super.onPause();
        fragmentActive = false;
    }

    /**
     * Resetting firstOnResume means a recreated view does not send a second types request on its
     * first resume, since its onViewCreated already sends one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentActive = false;
        firstOnResume = true;
    }

    /**
     * Wires the host interfaces, the back and save buttons and the scroll shadow. It runs once per
     * view, before any request is sent.
     */
    private void initListeners() {

        // Both casts throw ClassCastException if the host activity does not implement the
        // interface.
        addChangeVehicleFragInterface = (AddChangeVehicleFragInterface) getActivity();
        snackBarNotificationsActIF = (SnackBarNotificationsActIF) getActivity();

        etPlate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Objects.requireNonNull(getActivity()).onBackPressed();
                }
            }
        });

        // Edit mode goes straight to updateVehicle, which checks only the model selection. All
        // other modes go through addVehicle's plate and list checks first.
        rlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (constructor.equals("change")) {
                    updateVehicle();
                } else {
                    addVehicle();
                }

            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any offset above zero gives both bars an 8f elevation shadow, and returning to
                // offset 0 removes it. setElevation exists only from Lollipop on, so older
                // versions only log.
                currentScrollPosition = scrollY;
                scrollOnTop = currentScrollPosition == 0; // true if current scroll position is 0 (top of the screen)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!scrollOnTop) {
                        rlTop.setElevation(8.0f);
                        rlSaveMain.setElevation(8.0f);

                    } else {
                        rlTop.setElevation(0.0f);

                        rlSaveMain.setElevation(0.0f);
                    }
                } else {
                    Log.d(TAG, "onScrolled: before lollipop");

                }
            }
        });


    }

    /**
     * Looks up every widget by id in the inflated layout. All other methods use these fields, and
     * findViewById returns null for an id the layout lacks.
     */
    private void mapWidgets(View view) {
        rlTop = view.findViewById(R.id.rl_top);
        ibBack = view.findViewById(R.id.ib_back);
        tvTop = view.findViewById(R.id.tv_top);
        spinnerType = view.findViewById(R.id.spin_type);
        spinnerBrand = view.findViewById(R.id.spin_brand);
        spinnerModel = view.findViewById(R.id.spin_model);
        etPlate = view.findViewById(R.id.et_plate);
        rlAdd = view.findViewById(R.id.rl_save);
        scrollView = view.findViewById(R.id.scroll_view);
        rlSaveMain = view.findViewById(R.id.rl_save_main);
        circleProgressBar = view.findViewById(R.id.progress_bar);

    }

    /**
     * Rebuilds the type names in list order: the Greek name when the device language is "el", the
     * English name otherwise. A missing name becomes an empty row instead of being skipped, so row
     * positions stay aligned with vehicleTypesNewList.
     */
    private void setupTypeSpinner() {
        vehicleTypesList.clear();
        for (VehicleType type : vehicleTypesNewList) {
            String typeName = "";
            if (locale.equalsIgnoreCase("el")) {
                if (!StringCheck.isEmptyOrNull(type.getName().getEl())) {
                    typeName = type.getName().getEl();
                }
            } else {
                if (!StringCheck.isEmptyOrNull(type.getName().getEn())) {
                    typeName = type.getName().getEn();
                }
            }

            vehicleTypesList.add(typeName);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_dropdown_item_1line, vehicleTypesList);
        spinnerType.setAdapter(adapter);

        // Edit mode selects the first type whose id equals typeId; if none matches, the spinner
        // stays on its default first row.
        if (constructor.equals("change")) {
            int index = -1;
            for (int i = 0; i < vehicleTypesNewList.size(); i++) {
                if (vehicleTypesNewList.get(i).getVehicleTypeId() == typeId) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                spinnerType.setSelection(index);
            }
        }
        // Spinners report their selected row after layout, so this listener also fires for the
        // initial or preselected type. That starts the brands request without any user input, and
        // each later pick requests brands for the new type.
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes vehicleTypesNewList because the names were added in the same
                // order.
                getVehicleBrands(vehicleTypesNewList.get(i).getVehicleTypeId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Brands for the currently selected type. It stays null until the first brands request, and
     * each answer replaces it.
     */
    private ArrayList<VehicleBrand> vehicleBrandNewList;

    /**
     * Same rebuild as for types, but with a single name per brand; an empty or missing name
     * becomes an empty row so positions stay aligned with vehicleBrandNewList.
     */
    public void setupBrandsSpinner() {
        vehicleBrandsList.clear();
        for (VehicleBrand brand : vehicleBrandNewList) {
            String brandName = "";
            if (!StringCheck.isEmptyOrNull(brand.getName())) {
                brandName = brand.getName();
            }
            vehicleBrandsList.add(brandName);
        }
        Log.i(TAG, "setupBrandsSpinner: vehicleBrandsList size " + vehicleBrandsList.size());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_dropdown_item_1line, vehicleBrandsList);
        spinnerBrand.setAdapter(adapter);

        // Edit mode looks up the stored brand by exact text. Because this runs on every rebuild,
        // switching type brings back the original brand whenever the new list contains that name.
        if (constructor.equals("change")) {
            Log.i(TAG, "setupBrandsSpinner: change  for brand " + brand);
            int spinnerPosition = adapter.getPosition(brand);
            spinnerBrand.setSelection(spinnerPosition);
        }

        spinnerBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Models are requested for the picked brand and for the type selected in
                // spinnerType at the time of the pick, so both ids match what the user sees.
                getVehicleModels(vehicleBrandNewList.get(i).getVehicleBrandId(), vehicleTypesNewList.get(spinnerType.getSelectedItemPosition()).getVehicleTypeId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Marks that the chain reached the brand spinner; from now on onResume no longer restarts
        // the types request.
        startUpReady = true;
    }

    /**
     * Fills the model names in list order. No selection listener is set, because the model choice
     * is read only when saving, through the spinner position.
     */
    public void setupModelsSpinner() {
        vehicleModelsList.clear();


        for (VehicleModel model : vehicleModelsNewList) {
            String modelName = "";
            if (!StringCheck.isEmptyOrNull(model.getName())) {
                modelName = model.getName();
            }
            vehicleModelsList.add(modelName);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_dropdown_item_1line, vehicleModelsList);
        spinnerModel.setAdapter(adapter);

        // Edit mode selects the stored model by exact name, and does so on every rebuild, just as
        // the brand spinner does.
        if (constructor.equals("change")) {
            Log.i(TAG, "setupModelsSpinner: change  for model " + model);
            int spinnerPosition = adapter.getPosition(model);
            spinnerModel.setSelection(spinnerPosition);
        }
    }

    /**
     * Starts the loading chain. The progress bar shown here is not hidden on success; it stays up
     * until the models answer arrives or a step in the chain fails.
     */
    private void getVehicleTypes() {
        circleProgressBar.setVisibility(View.VISIBLE);
        // The answer replaces the list; until then the spinner's entries keep indexing the old one.
        if (vehicleTypesNewList == null) {
            vehicleTypesNewList = new ArrayList<>();
        }
        // Java passes these arguments by position, so their order must follow the NewApiGET
        // declaration; that order differs between the types, brands and models calls.
        RetrofitGenerator.getRetrofit().create(NewApiGET.class)
                .getVehicleTypes(App.getXAppToken(), HEADER_ONE, loginToken, xDeviceID, locale)
                .enqueue(new Callback<VehicleTypesResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<VehicleTypesResponse> call, @NonNull Response<VehicleTypesResponse> response) {
                        // Retrofit delivers this callback on the main thread once the request
                        // ends. A cancelled call, or a fragment that is paused or detached, makes
                        // the answer be ignored so that no view is touched.
                        if (call.isCanceled() || !isFragmentActive()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            // The cast throws ClassCastException if getData returns a List that is
                            // not an ArrayList.
                            vehicleTypesNewList = (ArrayList<VehicleType>) response.body().getData();
                            Log.d(TAG, "getVehicleTypes, onResponse: typesResponse: " + new Gson().toJson(vehicleTypesNewList, new TypeToken<List<VehicleType>>() {
                            }.getType()));
                            setupTypeSpinner();
                        } else {
                            // The progress bar is hidden here because the chain ends at this step.
                            Log.e(TAG, "getVehicleTypes onResponse: unsuccessful");
                            circleProgressBar.setVisibility(View.INVISIBLE);
                            JSONObject jObjError;
                            try {
                                // The error body is read as JSON and its "message" is shown. A
                                // body that is not JSON or lacks "message" throws JSONException,
                                // and a failed read throws IOException; both show the generic
                                // R.string.sgw text instead.
                                jObjError = new JSONObject(response.errorBody().string());
                                String message = jObjError.getString("message");
                                showLocalSnackBar(message);
                                Log.e(TAG, "getVehicleTypes, onResponse: unsuccessful: message " + message);
                                FirebaseCrashlytics.getInstance().log("getVehicleTypes, onResponse: unsuccessful: " + message);
                            } catch (JSONException e) {
                                Log.e(TAG, "getVehicleTypes, onResponse: JSONExc: " + e.getMessage());
                                FirebaseCrashlytics.getInstance().log("getVehicleTypes, onResponse: unsuccessful: JSONExc");
                                showLocalSnackBar(getString(R.string.sgw));
                            } catch (IOException e) {
                                Log.e(TAG, "getVehicleTypes, onResponse: IOExc: " + e.getMessage());
                                FirebaseCrashlytics.getInstance().log("getVehicleTypes, onResponse: unsuccessful: IOExc");
                                showLocalSnackBar(getString(R.string.sgw));
                            }
                        }
                    }

                    // Covers transport and conversion failures. After hiding the bar and showing
                    // the network message, the chain stops until onResume restarts it.
                    @Override
                    public void onFailure(@NonNull Call<VehicleTypesResponse> call, @NonNull Throwable t) {
                        if (call.isCanceled() || !isFragmentActive()) {
                            return;
                        }
                        Log.e(TAG, "getVehicleTypes onFailure: " + t.getMessage());
                        circleProgressBar.setVisibility(View.INVISIBLE);
                        showLocalSnackBar(getString(R.string.network_error));
                        FirebaseCrashlytics.getInstance().log("getVehicleTypes, onFailure " + t.getMessage());
                    }
                });
    }

    /**
     * Called from the type spinner's selection. The answer rebuilds the brand spinner, and that
     * spinner's own selection then requests models.
     */
    private void getVehicleBrands(Integer vehicle_type_id) {
        circleProgressBar.setVisibility(View.VISIBLE);
        // The answer replaces the list; until then the spinner's entries keep indexing the old one.
        if (vehicleBrandNewList == null) {
            vehicleBrandNewList = new ArrayList<>();
        }
        NewApiGET newApiGET = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        Log.i(TAG, "getVehicleBrands: vehicleTypeId " + vehicle_type_id);
        // Unlike the types call, locale comes before the header arguments here.
        newApiGET.getVehicleBrands(App.getXAppToken(), locale, HEADER_ONE, loginToken, xDeviceID, vehicle_type_id)
                .enqueue(new Callback<VehicleBrandsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<VehicleBrandsResponse> call, @NonNull Response<VehicleBrandsResponse> response) {
                        if (call.isCanceled() || !isFragmentActive()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            vehicleBrandNewList = (ArrayList<VehicleBrand>) response.body().getData();
                            Log.d(TAG, "getVehicleBrands, onResponse: brandsResponse: " + new Gson().toJson(vehicleBrandNewList, new TypeToken<List<VehicleBrand>>() {
                            }.getType()));
                            // setupBrandsSpinner calls requireActivity(), which throws when the
                            // fragment is detached; this check guards that call.
                            if (getActivity() != null) {
                                setupBrandsSpinner();
                            }
                        } else {
                            Log.e(TAG, "getVehicleBrands, onResponse: unsuccessful");
                            circleProgressBar.setVisibility(View.INVISIBLE);
                            JSONObject jObjError;
                            try {
                                jObjError = new JSONObject(response.errorBody().string());
                                String message = jObjError.getString("message");
                                showLocalSnackBar(message);
                                Log.e(TAG, "getVehicleBrands, onResponse: unsuccessful: message " + message);
                                FirebaseCrashlytics.getInstance().log("getVehicleBrands, onResponse: unsuccessful: " + message);
                            } catch (JSONException e) {
                                Log.e(TAG, "getVehicleBrands, onResponse: JSONExc: " + e.getMessage());
                                FirebaseCrashlytics.getInstance().log("getVehicleBrands, onResponse: unsuccessful: JSONExc");
                                showLocalSnackBar(getString(R.string.sgw));
                            } catch (IOException e) {
                                Log.e(TAG, "getVehicleBrands, onResponse: IOExc: " + e.getMessage());
                                FirebaseCrashlytics.getInstance().log("getVehicleBrands, onResponse: unsuccessful: IOExc");
                                showLocalSnackBar(getString(R.string.sgw));
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<VehicleBrandsResponse> call, @NonNull Throwable t) {
                        if (call.isCanceled() || !isFragmentActive()) {
                            return;
                        }
                        Log.e(TAG, "getVehicleBrands onFailure: " + t.getMessage());
                        circleProgressBar.setVisibility(View.INVISIBLE);
                        FirebaseCrashlytics.getInstance().log("getVehicleBrands, onFailure");
                        showLocalSnackBar(getString(R.string.network_error));
                    }
                });
    }

    /**
     * Last step of the chain. Unlike the earlier steps, it hides the progress bar as soon as any
     * response arrives, successful or not.
     */
    public void getVehicleModels(Integer vehicle_brand_id, Integer vehicle_type_id) {
        circleProgressBar.setVisibility(View.VISIBLE);

        // The answer replaces the list; until then the spinner's entries keep indexing the old one.
        if (vehicleModelsNewList == null) {
            vehicleModelsNewList = new ArrayList<>();
        }
        RetrofitGenerator.getRetrofit().create(NewApiGET.class)
                .getVehicleModels(App.getXAppToken(), locale, HEADER_ONE, loginToken, xDeviceID, vehicle_brand_id, vehicle_type_id)
                .enqueue(new Callback<VehicleModelsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<VehicleModelsResponse> call, @NonNull Response<VehicleModelsResponse> response) {
                        if (call.isCanceled() || !isFragmentActive()) {
                            return;
                        }
                        circleProgressBar.setVisibility(View.INVISIBLE);
                        if (response.isSuccessful()) {
                            // The model list replaced here is the one that registerCar and
                            // updateVehicle index with the model spinner's position.
                            vehicleModelsNewList = (ArrayList<VehicleModel>) response.body().getData();
                            setupModelsSpinner();
                        } else {
                            Log.e(TAG, "getVehicleModels, onResponse: unsuccessful");
                            JSONObject jObjError;
                            try {
                                jObjError = new JSONObject(response.errorBody().string());
                                String message = jObjError.getString("message");
                                showLocalSnackBar(message);
                                Log.e(TAG, "getVehicleModels, onResponse: unsuccessful: message " + message);
                                FirebaseCrashlytics.getInstance().log("getVehicleModels, onResponse: unsuccessful: " + message);
                            } catch (JSONException e) {
                                Log.e(TAG, "getVehicleModels, onResponse: JSONExc: " + e.getMessage());
                                FirebaseCrashlytics.getInstance().log("getVehicleModels, onResponse: unsuccessful: JSONExc");
                                showLocalSnackBar(getString(R.string.sgw));
                            } catch (IOException e) {
                                Log.e(TAG, "getVehicleModels, onResponse: IOExc: " + e.getMessage());
                                FirebaseCrashlytics.getInstance().log("getVehicleModels, onResponse: unsuccessful: IOExc");
                                showLocalSnackBar(getString(R.string.sgw));
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<VehicleModelsResponse> call, @NonNull Throwable t) {
                        if (call.isCanceled() || !isFragmentActive()) {
                            return;
                        }
                        Log.e(TAG, "getVehicleModels, onFailure: " + t.getMessage());
                        circleProgressBar.setVisibility(View.INVISIBLE);
                        showLocalSnackBar(getString(R.string.network_error));
                        FirebaseCrashlytics.getInstance().log("getVehicleModels, onFailure: " + t.getMessage());
                    }
                });
    }

    /**
     * Checks the form before registerCar. The normalized plate must match the pattern, and each
     * spinner must have an adapter with at least one row, which holds only after every step of the
     * loading chain returned a non-empty list.
     */
    private void addVehicle() {
        // The plate is trimmed and all inner spaces are removed, e.g. " ABC 1234 " becomes
        // "ABC1234", and Greek capitals become their Latin look-alikes, as registerCar sends it.
        String plateToCheck = deAccent(etPlate.getText().toString().trim().replace(" ", ""));
        // The pattern accepts only ASCII letters and digits and needs at least one character.
        // Other letters and an empty plate both get this message.
        if (!plateToCheck.matches("^[a-zA-Z0-9]+$")) {
            // An empty plate also ends up here, because the pattern needs at least one character.
            showLocalSnackBar(getString(R.string.only_alphanumerical_plate));
        } else if (!plateToCheck.isEmpty() &&
                spinnerType.getAdapter() != null && !(spinnerType.getAdapter().getCount() <= 0) &&
                spinnerBrand.getAdapter() != null && !(spinnerBrand.getAdapter().getCount() <= 0) &&
                spinnerModel.getAdapter() != null && !(spinnerModel.getAdapter().getCount() <= 0)) {
            // Reached only with a valid plate and three filled spinners.
            registerCar();
        } else {
            // Shown when any spinner has no adapter or no rows, for example while the chain is
            // still loading or when an answer was empty.
            showLocalSnackBar(getString(R.string.alln));
        }
    }

    /**
     * Sends the selected model's brand-model id and the plate as a JSON POST body. The plate is
     * normalized exactly as addVehicle checked it. The model is read by position from
     * vehicleModelsNewList, whose order matches the model spinner rows.
     */
    private void registerCar() {
        circleProgressBar.setVisibility(View.VISIBLE);
        NewApiPOST newApiPOST = RetrofitGenerator.getRetrofit().create(NewApiPOST.class);
        JSONObject jsonBodyObj = new JSONObject();
        try {
            jsonBodyObj.put("vehicle_brand_model_id", vehicleModelsNewList.get(spinnerModel.getSelectedItemPosition()).getVehicleBrandModelId());
            jsonBodyObj.put("plate", deAccent(etPlate.getText().toString().trim().replace(" ", "")));
        } catch (JSONException e) {
            Log.e(TAG, "login: JSONExc: " + e.getMessage());
        }
        RequestBody body = RequestBody.create(jsonBodyObj.toString(), MediaType.parse(HEADER_ONE));

        newApiPOST.createUserVehicle(App.getXAppToken(), HEADER_ONE, loginToken, locale, xDeviceID, body)
                .enqueue(new Callback<NewApiResponseObject>() {
                    @Override
                    public void onResponse(@NonNull Call<NewApiResponseObject> call, @NonNull Response<NewApiResponseObject> response) {
                        if (call.isCanceled() || !isFragmentActive()) {
                            return;
                        }
                        circleProgressBar.setVisibility(View.INVISIBLE);
                        if (response.isSuccessful()) {
                            // The follow-up depends on the mode, compared without regard to case.
                            // "add_profile" shows a confirmation and goes back; "add_shop_and_pay"
                            // goes back and then tells the host; any other mode just goes back.
                            // The snack bar is shown before the back press, while the fragment
                            // still counts as active.
                            if (constructor.equalsIgnoreCase("add_profile")) {
                                showLocalSnackBar(getString(R.string.vehicle_registered));
                                Objects.requireNonNull(getActivity()).onBackPressed();
                            } else if (constructor.equalsIgnoreCase("add_shop_and_pay")) {
                                Objects.requireNonNull(getActivity()).onBackPressed();
                                addChangeVehicleFragInterface.onVehicleAddedListener();
                            } else {
                                Objects.requireNonNull(getActivity()).onBackPressed();
                            }

                        } else {
                            Log.e(TAG, "registerCar, onResponse: unsuccessful: ");
                            JSONObject jObjError;
                            try {
                                jObjError = new JSONObject(response.errorBody().string());
                                String message = jObjError.getString("message");
                                Log.e(TAG, "registerCar, onResponse: unsuccessful: message " + message);
                                FirebaseCrashlytics.getInstance().log("registerCar, onResponse: unsuccessful: " + message);

                                showLocalSnackBar(message);
                            } catch (JSONException e) {
                                Log.e(TAG, "registerCar, onResponse: JSONExc: " + e.getMessage());
                                FirebaseCrashlytics.getInstance().log("registerCar, onResponse: unsuccessful: JSONExc");
                                showLocalSnackBar(getString(R.string.sgw));
                            } catch (IOException e) {
                                Log.e(TAG, "registerCar, onResponse: IOExc: " + e.getMessage());
                                FirebaseCrashlytics.getInstance().log("registerCar, onResponse: unsuccessful: IOExc");
                                showLocalSnackBar(getString(R.string.sgw));
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<NewApiResponseObject> call, @NonNull Throwable t) {
                        if (call.isCanceled() || !isFragmentActive()) {
                            return;
                        }
                        Log.e(TAG, "registerCar onFailure: " + t.getMessage());
                        circleProgressBar.setVisibility(View.INVISIBLE);
                        showLocalSnackBar(getString(R.string.network_error));
                        FirebaseCrashlytics.getInstance().log("registerCar, onFailure: " + t.getMessage());
                    }
                });
    }


    /**
     * Edit-mode save. The guard makes sure the model spinner's position is a valid index into
     * vehicleModelsNewList. With no models loaded, or no selection (position -1), the generic
     * message is shown and nothing is sent.
     */
    private void updateVehicle() {
        if (vehicleModelsNewList == null || spinnerModel.getSelectedItemPosition() < 0
                || spinnerModel.getSelectedItemPosition() >= vehicleModelsNewList.size()) {
            showLocalSnackBar(getString(R.string.alln));
            return;
        }
        circleProgressBar.setVisibility(View.VISIBLE);
        NewApiPUT newApiPUT = RetrofitGenerator.getRetrofit().create(NewApiPUT.class);
        JSONObject jsonBodyObj = new JSONObject();
        try {
            jsonBodyObj.put("vehicle_brand_model_id", vehicleModelsNewList.get(spinnerModel.getSelectedItemPosition()).getVehicleBrandModelId());
            // Unlike addVehicle, the plate only goes through deAccent: it is not trimmed, inner
            // spaces are kept, and no pattern check runs.
            jsonBodyObj.put("plate", deAccent(etPlate.getText().toString()));
        } catch (JSONException e) {
            Log.e(TAG, "login: JSONExc: " + e.getMessage());
        }
        RequestBody body = RequestBody.create(jsonBodyObj.toString(), MediaType.parse(HEADER_ONE));
        // carID, read from the arguments in onCreate, identifies the vehicle being changed.
        newApiPUT.updateUserVehicle(App.getXAppToken(), locale, HEADER_ONE, loginToken, xDeviceID, body, carID)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        if (call.isCanceled() || !isFragmentActive()) {
                            return;
                        }
                        circleProgressBar.setVisibility(View.INVISIBLE);

                        if (response.isSuccessful()) {
                            // On success the fragment stays open until the user confirms the
                            // dialog.
                            showVehicleUpdatedDialog();
                        } else {
                            JSONObject jObjError;
                            Log.e(TAG, "updateVehicle, onResponse: unsuccessful: ");
                            try {
                                jObjError = new JSONObject(response.errorBody().string());
                                String message = jObjError.getString("message");
                                Log.e(TAG, "updateVehicle, onResponse: unsuccessfull: message " + message);
                                FirebaseCrashlytics.getInstance().log("updateVehicle, onResponse: unsuccessfull: " + message);
                                showLocalSnackBar(message);
                            } catch (JSONException e) {
                                Log.e(TAG, "updateVehicle, onResponse: JSONExc: " + e.getMessage());
                                FirebaseCrashlytics.getInstance().log("updateVehicle, onResponse: unsuccessfull: JSONExc");
                                showLocalSnackBar(getString(R.string.sgw));
                            } catch (IOException e) {
                                Log.e(TAG, "updateVehicle, onResponse: IOExc: " + e.getMessage());
                                FirebaseCrashlytics.getInstance().log("updateVehicle, onResponse: unsuccessfull: IOExc");
                                showLocalSnackBar(getString(R.string.sgw));
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        // This callback checks only isFragmentActive and not isCanceled, and it
                        // logs before that check.
                        Log.e(TAG, "updateVehicle onFailure: " + t.getMessage());
                        if (!isFragmentActive()) {
                            return;
                        }
                        showLocalSnackBar(getString(R.string.network_error));
                        circleProgressBar.setVisibility(View.INVISIBLE);
                        FirebaseCrashlytics.getInstance().log("updateVehicle, onFailure: " + t.getMessage());
                    }
                });
    }


    /**
     * Success dialog for an added vehicle. Its confirm button goes back and then notifies the
     * host, in the same order as registerCar's "add_shop_and_pay" branch.
     */
    private void showVehicleAddedDialog() {
        new MaterialDialog.Builder(Objects.requireNonNull(getActivity()))
                .icon(ContextCompat.getDrawable(getActivity(), R.drawable.ok_icon))
                .title(getString(R.string.success))
                .content(getString(R.string.successful_vehicle_registration_content))
                .positiveText(getString(R.string.confirm_text))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        Objects.requireNonNull(getActivity()).onBackPressed();
                        addChangeVehicleFragInterface.onVehicleAddedListener();
                        dialog.dismiss();

                    }
                }).show();
    }

    /**
     * The back press happens only on confirm, so the form stays visible behind the dialog until
     * the user acknowledges it.
     */
    private void showVehicleUpdatedDialog() {
        new MaterialDialog.Builder(Objects.requireNonNull(getActivity()))
                .icon(ContextCompat.getDrawable(getActivity(), R.drawable.ok_icon))
                .title(getString(R.string.success))
                .content(R.string.vehicle_updated)
                .positiveText(getString(R.string.confirm_text))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Objects.requireNonNull(getActivity()).onBackPressed();
                        dialog.dismiss();

                    }
                }).show();
    }


    /**
     * Replaces each character that has an entry in GREEK_TO_ROMAN with its Latin capital and
     * leaves all others as they are, including digits, spaces and lower-case Greek. The length
     * never changes; for example "ΑΒΧ 12" becomes "ABX 12".
     */
    private String deAccent(final String str) {
        final char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final Character c = GREEK_TO_ROMAN.get(chars[i]); // get the Roman equivalent
            if (c == null) { // do not change characters that don't have any equivalent
                continue;
            }
            chars[i] = c; // replace with the equivalent
        }
        return new String(chars);
    }


    /**
     * Forwards the message to the host only while the fragment is active, so messages from late
     * callbacks or from a paused state are dropped.
     */
    private void showLocalSnackBar(String message) {
        if (isFragmentActive()) {
            snackBarNotificationsActIF.showSnackBar(message);
        }
    }

    /**
     * Both conditions are needed: getActivity() is null once the fragment is detached, and
     * fragmentActive is false between onPause and onResume while the activity is still attached.
     */
    private boolean isFragmentActive() {
        return getActivity() != null && fragmentActive;
    }

}
