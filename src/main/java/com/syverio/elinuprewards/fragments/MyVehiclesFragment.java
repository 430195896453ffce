/*
 * Shows the signed-in user's vehicles as a list loaded from the server, and runs in one of two
 * modes chosen by the "con" argument. In "instance" mode the user can switch on an edit mode that
 * reveals a remove control on each row, confirm a deletion, and ask the host activity to add or
 * change a vehicle. In "instance_b" mode the list acts as a picker: a tap saves the choice in the
 * "com.elin" preferences and goes back. The credentials read from preferences in onViewCreated are
 * sent as headers on every request. Each network callback checks fragmentActive and getActivity()
 * before touching views, and a successful delete reloads the list with the remove controls still
 * shown.
 */
package com.syverio.elinuprewards.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.interfaces.SnackBarNotificationsActIF;
import com.syverio.elinuprewards.models.UserVehicleData;
import com.syverio.elinuprewards.models.UserVehiclesResponse;
import com.syverio.elinuprewards.recyclerViewAdapter.VehiclesAdapter;
import com.syverio.elinuprewards.retrofit.NewApiDELETE;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes itself to VehiclesAdapter as the remove, change and select callback. The host activity
 * must implement AddVehicleListener and SnackBarNotificationsActIF, because onViewCreated casts it
 * to both.
 */
public class MyVehiclesFragment extends Fragment implements VehiclesAdapter.RemoveCar, VehiclesAdapter.ChangeCarData, VehiclesAdapter.SelectCarListener, View.OnClickListener {

    public static final String TAG = "TEST.MyVehiclesFrag";
    public static final String HEADER_ONE = "application/json";
    private static final int MAX_VEHICLES = 1000;

    /**
     * True while the button shows the delete icon and edit mode is off. False while it shows the
     * checkmark and the rows' remove controls are shown.
     */
    private boolean isEditTitle = true;
    private volatile boolean scrollOnTop = true;
    /**
     * Lets onResume skip its reload the first time, because onViewCreated has already started one.
     */
    private volatile boolean firstOnResume = true;
    /**
     * True from onResume until onPause or onDestroyView. Network callbacks and showSnackBar drop
     * their results while it is false.
     */
    private volatile boolean fragmentActive = true;

    /**
     * currentScrollPosition is the list's current vertical scroll offset. Zero means the list is
     * at its top.
     */
    private int listType, chosenVehicleID, currentScrollPosition;
    /**
     * constructor holds "instance" or "instance_b" and picks the mode. loginToken is sent as a
     * Bearer token, and xDeviceID and locale are sent as headers.
     */
    private String loginToken, pass_user, xDeviceID, locale, constructor, fromWhere;

    // layout views
    private ImageView btnDelete;
    private ImageButton ibBack;
    private RelativeLayout rlAddVehicle, rlTop;
    private CircleProgressBar circleProgressBar;

    // recycler
    private VehiclesAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Null until the first successful load, and replaced on each later one. The adapter positions
     * passed to the callbacks index into this list.
     */
    private ArrayList<UserVehicleData> userVehiclesList;

    // interfaces
    private AddVehicleListener addVehicleListener;
    private SnackBarNotificationsActIF snackBarNotificationsActIF;

    /**
     * Editable mode: onCreate maps "instance" to listType 1 and keeps fromWhere.
     */
    public static MyVehiclesFragment newInstance(String fromWhere) {
        MyVehiclesFragment fragment = new MyVehiclesFragment();

        Bundle args = new Bundle();
        args.putString("con", "instance");
        args.putString("from_where", fromWhere);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Picker mode. No "chosen_vehicle" entry is put here, so the getInt in onCreate yields 0 for
     * chosenVehicleID.
     */
    public static MyVehiclesFragment newInstanceB() {
        MyVehiclesFragment fragment = new MyVehiclesFragment();
        Bundle args = new Bundle();
        args.putString("con", "instance_b");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing "con" counts as "instance". When there are no arguments at all,
            // constructor, listType and chosenVehicleID keep their defaults.
            constructor = getArguments().getString("con", "instance");
            if (constructor.equals("instance_b")) {
                chosenVehicleID = getArguments().getInt("chosen_vehicle");
                listType = 2;
            } else {
                fromWhere = getArguments().getString("from_where");
                listType = 1;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_vehicles, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");

        // views
        rlTop = view.findViewById(R.id.rl_top);
        ibBack = view.findViewById(R.id.ib_back);
        rlAddVehicle = view.findViewById(R.id.rl_add_vehicle);
        circleProgressBar = view.findViewById(R.id.progress_bar);
        btnDelete = view.findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.rv_vehicles);

        initListeners();

        // Both casts throw ClassCastException if the host activity does not implement the
        // interface.
        addVehicleListener = (AddVehicleListener) getActivity();
        snackBarNotificationsActIF = (SnackBarNotificationsActIF) getActivity();

        // This is the same private file that changeCarData and selectCarListener write to. Missing
        // keys become empty strings, so a missing token gives the header "Bearer " with nothing
        // after it.
        SharedPreferences sp = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        pass_user = sp.getString("user_pass", "");
        loginToken = sp.getString("login_token", "");
        xDeviceID = sp.getString("x_device_id", "");
        locale = Locale.getDefault().getLanguage();

        // Written to the default preferences file, not to "com.elin".
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putString("from_car", "1");
        editor.apply();

        // The first load starts with the remove controls hidden.
        getUserVehicles(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;
        // Every resume after the first reloads the list, so changes made on another screen show
        // up.
        if (!firstOnResume) {
            getUserVehicles(true);
        }
        firstOnResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen resets edit mode, so the button shows the delete icon again on
        // return.
        isEditTitle = true;
        btnDelete.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nic_delete_50));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // From here on, callbacks that are still pending return without touching views.
        fragmentActive = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentActive = false;
    }

    /*
    Initialize listeners
     */
    private void initListeners() {

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        rlAddVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ask the host activity to open the add vehicle screen
                addVehicleListener.addVehicleListener("add", -1,
                        -1, "", "", "", -1);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d(TAG, "onScrolled: before set elevation");
                // The offset is read from the list itself, so it is 0 whenever the list sits at
                // its top. The header gets an 8f shadow only while content sits under it. setElevation
                // needs API 21 or later.
                currentScrollPosition = recyclerView.computeVerticalScrollOffset();
                scrollOnTop = currentScrollPosition == 0;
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

    /*
    Edit title change Done/Edit. Synchronized setter
     */
    private synchronized void setIsEditTitle(boolean isEditTitle) {
        this.isEditTitle = isEditTitle;
        Log.d(TAG, "setIsEditTitle: isEditTitle: " + this.isEditTitle);
    }

    /**
     * Marks each item with "1" so its remove control shows. The list must already be loaded, and
     * the caller must refresh the adapter afterwards (changeEditButton does this, and
     * getUserVehicles builds a new adapter).
     */
    private void showVehicleDeleteOption() {
        for (UserVehicleData item : userVehiclesList) {
            item.setShowRemove("1");
        }
    }

    private void hideVehicleDeleteOption() {
        for (UserVehicleData item : userVehiclesList) {
            item.setShowRemove("0");
        }
    }

    /*
    Get User Vehicles, create recycler
     */
    private void getUserVehicles(final boolean isHidden) {
        circleProgressBar.setVisibility(View.VISIBLE);
        NewApiGET newApiGET = RetrofitGenerator.getRetrofit().create(NewApiGET.class);
        String authorization = "Bearer " + loginToken;

        Call<UserVehiclesResponse> call = newApiGET.getUserVehicles(
                App.getXAppToken(),
                locale,
                HEADER_ONE,
                authorization,
                xDeviceID);

        call.enqueue(new Callback<UserVehiclesResponse>() {
            @Override
            public void onResponse(Call<UserVehiclesResponse> call, Response<UserVehiclesResponse> response) {
                // check if fragment is active
                if (!isFragmentActive()) {
                    return;
                }
                circleProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful() && response.body() != null) {
                    // The cast assumes getData() returns an ArrayList.
                    userVehiclesList = (ArrayList<UserVehicleData>) response.body().getData();
                    // The edit button shows only in "instance" mode when there is at least one
                    // vehicle.
                    if (userVehiclesList.size() > 0 && constructor.equals("instance")) {
                        btnDelete.setVisibility(View.VISIBLE);
                    } else {
                        // no vehicles or list not editable
                        btnDelete.setVisibility(View.GONE);
                        // Setting the flag to false first makes changeEditButton take its else
                        // branch. That sets the flag back to true, shows the delete icon and hides
                        // the remove controls, so edit mode ends up off.
                        setIsEditTitle(false);
                        changeEditButton();
                    }
                    // This runs after the branch above, so it decides the final remove flags even
                    // when changeEditButton has just hidden them.
                    if (isHidden) {
                        // hide delete option
                        hideVehicleDeleteOption();
                    } else {
                        // after a deletion keep delete option shown
                        showVehicleDeleteOption();
                    }
                    // A new adapter is built on each load, so the fresh list and its flags are
                    // shown without a separate notify.
                    setRecycler(userVehiclesList);
                } else {
                    Log.e(TAG, "getUserVehicles, onResponse: unsuccessful");
                    try {
                        // The error body is expected to be JSON with a "message" field. Non-JSON
                        // bodies fall to the JSONException branch, and read failures fall to the
                        // IOException branch; both show the generic string.
                        String errorResponse = response.errorBody().string();
                        String message = new JSONObject(errorResponse).getString("message");
                        Log.e(TAG, "getUserVehicles, onResponse: unsuccessful: message " + message);
                        FirebaseCrashlytics.getInstance().log("getUserVehicles, onResponse: unsuccessful: " + message);
                        showSnackBar(message);
                    } catch (JSONException e) {
                        Log.e(TAG, "getUserVehicles, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getUserVehicles, onResponse: unsuccessful: JSONExc");
                        showSnackBar(getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "getUserVehicles, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("getUserVehicles, onResponse: unsuccessful: IOExc");
                        showSnackBar(getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(Call<UserVehiclesResponse> call, Throwable t) {
                // The failure is logged before the active check, so it is recorded even when the
                // result is dropped.
                Log.e(TAG, "getUserVehicles onFailure: " + t.getMessage());
                // check if fragment is active
                if (!isFragmentActive()) {
                    return;
                }
                circleProgressBar.setVisibility(View.INVISIBLE);
                FirebaseCrashlytics.getInstance().log("getUserVehicles onFailure: " + t.getMessage());
                showSnackBar(getString(R.string.network_error));
            }
        });

    }

    /*
    Setters
     */
    private void setRecycler(ArrayList<UserVehicleData> list) {
        // This fragment fills all three adapter callbacks. listType and chosenVehicleID pass the
        // mode and the picker's preset choice to the adapter.
        adapter = new VehiclesAdapter(getActivity(), list, this,
                this, this, listType, chosenVehicleID);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /*
    Create a dialog to confirm that the user wants to perform the elimination
     */
    private void removeCarWarning(Integer vehicleID) {
        // Only the confirm button starts the server delete; cancel just closes the dialog.
        new MaterialDialog.Builder(getActivity())
                .icon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning))
                .title(getString(R.string.areusure))
                .content(R.string.delete_vehicle_warning)
                .positiveText(getString(R.string.confirm_text))
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        removeCarFromServer(vehicleID);
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void removeCarFromServer(Integer vehicleID) {
        circleProgressBar.setVisibility(View.VISIBLE);
        NewApiDELETE newApiDELETE = RetrofitGenerator.getRetrofit().create(NewApiDELETE.class);
        String authorization = "Bearer " + loginToken;
        Log.i(TAG, "removeCarFromServer: vehicleID " + vehicleID);
        // The arguments are positional and match deleteUserVehicle's parameter order, which
        // differs from the order used by getUserVehicles.
        Call<JsonObject> call = newApiDELETE.deleteUserVehicle(
                App.getXAppToken(),
                authorization,
                xDeviceID,
                locale,
                HEADER_ONE,
                vehicleID
        );

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // check if fragment is active
                if (!isFragmentActive()) {
                    return;
                }
                circleProgressBar.setVisibility(View.INVISIBLE);
                // Success needs a non-null body as well as a 2xx code. The reload with false keeps
                // the remove controls visible.
                if (response.isSuccessful() && response.body() != null) {
                    showSnackBar(getString(R.string.successful_vehicle_deletion_content));
                    getUserVehicles(false);
                } else {
                    Log.e(TAG, "removeCarFromServer, onResponse: unsuccessful");
                    try {
                        String errorResponse = response.errorBody().string();
                        String message = new JSONObject(errorResponse).getString("message");
                        Log.e(TAG, "removeCarFromServer, onResponse: unsuccessful: message " + message);
                        FirebaseCrashlytics.getInstance().log("removeCarFromServer, onResponse: unsuccessful: " + message);
                        showSnackBar(message);
                    } catch (JSONException e) {
                        Log.e(TAG, "removeCarFromServer, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("removeCarFromServer, onResponse: unsuccessful: JSONExc");
                        showSnackBar(getResources().getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "removeCarFromServer, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("removeCarFromServer, onResponse: unsuccessful: IOExc");
                        showSnackBar(getResources().getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "removeCarFromServer onFailure: " + t.getMessage());
                // check if fragment is active
                if (!isFragmentActive()) {
                    return;
                }
                circleProgressBar.setVisibility(View.INVISIBLE);
                FirebaseCrashlytics.getInstance().log("removeCarFromServer onFailure: " + t.getMessage());
                showSnackBar(getString(R.string.network_error));
            }
        });

    }

    /*
    Remove Car interface method, asks for confirmation before deleting the vehicle
     */
    @Override
    public void removeCar(int lastPosition) {
        // lastPosition must index userVehiclesList. setRecycler hands the adapter this same list,
        // so the two stay in step until the next load.
        Integer vehicleID = userVehiclesList.get(lastPosition).getUserVehicleId();
        removeCarWarning(vehicleID);
    }

    /*
    Change Car Data interface method, passes the existing car data to the host activity
     */
    @Override
    public void changeCarData(int position) {
        // "instance" mode forwards the selected vehicle's ids and names so the host can open a
        // prefilled edit screen.
        if (constructor.equals("instance")) {
            Integer vehicleBrandModelId = userVehiclesList.get(position).getVehicleBrandModelId();
            String brand = userVehiclesList.get(position).getUserVehicleBrandModel().getVehicleBrand().getName();
            String model = userVehiclesList.get(position).getUserVehicleBrandModel().getName();
            String plate = userVehiclesList.get(position).getPlate();
            Integer carID = userVehiclesList.get(position).getUserVehicleId();
            Integer vehicleTypeId = userVehiclesList.get(position).getUserVehicleBrandModel().getVehicleTypeId();

            Log.d(TAG, "changeCarData: vehicleBrandModelId: " + vehicleBrandModelId + ", brand: " + brand +
                    ", model: " + model + ", plate: " + plate + ", carID: " + carID);

            addVehicleListener.addVehicleListener("change", vehicleBrandModelId,
                    vehicleTypeId, brand, model, plate, carID);
        } else if (constructor.equals("instance_b")){
            if (getActivity() != null) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
                sharedPreferences.edit()
                        .putInt("chosen_vehicle", position)
                        .apply();
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void selectCarListener(int position) {
        // In "instance" mode a row selection does nothing. In picker mode the vehicle's id is
        // stored under "vehicle_id" and the screen closes.
        if (constructor.equals("instance_b")) {
            if (getActivity() != null) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
                sharedPreferences.edit()
                        .putInt("vehicle_id", userVehiclesList.get(position).getUserVehicleId())
                        .apply();
                getActivity().onBackPressed();
            }
        }
    }

    /*
    Edit - Done functionality (switch delete button icon between delete and checkmark)
     */
    private void changeEditButton() {
        // Toggles edit mode. For example, starting from true it sets false, shows the checkmark
        // and sets each row's flag to "1". A second tap reverses all three steps.
        if (isEditTitle) {
            setIsEditTitle(false);
            btnDelete.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.nic_checkmark_50));
            showVehicleDeleteOption();
        } else {
            setIsEditTitle(true);
            btnDelete.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.nic_delete_50));
            hideVehicleDeleteOption();
        }
        // The adapter is null before the first successful load, so there is nothing to redraw
        // then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the delete/edit button is routed here; the other buttons have their own listeners.
        switch (view.getId()) {
            case R.id.btn_delete:
                changeEditButton();
                break;
            default:
                break;
        }
    }

    /*
    Implemented by the host activity to open the Add Vehicle screen
    - "add": empty vehicle information
    - "change": information of the selected vehicle
     */
    public interface AddVehicleListener {
        /**
         * The action is "add" or "change". For "add", every value is -1 or an empty string.
         */
        void addVehicleListener(String action, Integer model, Integer type,
                                String brand, String modelName, String plate, Integer carId);
    }

    private boolean isFragmentActive() {
        // Both conditions are checked, because getActivity() can still be non-null after onPause.
        return getActivity() != null && fragmentActive;
    }

    private void showSnackBar(String message) {
        // Only fragmentActive is checked, so a message that arrives while paused is dropped.
        if (fragmentActive) {
            snackBarNotificationsActIF.showSnackBar(message);
        }
    }

}
