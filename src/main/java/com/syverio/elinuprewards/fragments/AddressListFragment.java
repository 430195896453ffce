/*
 * Shows the signed-in user's saved addresses in a list and lets the user pick, edit, delete or set
 * a default one, using Retrofit calls to the backend. onViewCreated reads the login token and
 * device id from shared preferences, then getUserAddresses fetches the list and rebuilds the
 * adapter; onResume repeats that fetch on every resume after the first. The adapter calls back
 * into the OnAddressItemClickListener methods, which open confirmation dialogs or start further
 * calls, and each response callback checks isFragmentActive before touching views. Edit and delete
 * modes are toggled by header buttons and stored as "1"/"0" flags on every row, which the adapter
 * redraws after notifyDataSetChanged. The host activity must implement AddressListFragIF and
 * SnackBarNotificationsActIF, since navigation and snackbars go through it.
 */
package com.syverio.elinuprewards.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.interfaces.SnackBarNotificationsActIF;
import com.google.gson.JsonObject;
import com.syverio.elinuprewards.models.DelAddressResponse;
import com.syverio.elinuprewards.models.GetAddressResponse;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.models.PutAddressResponse;
import com.syverio.elinuprewards.models.UserAddress;
import com.syverio.elinuprewards.models.UserAddressNew;
import com.syverio.elinuprewards.recyclerViewAdapter.AddressAdapter;
import com.syverio.elinuprewards.retrofit.NewApiDELETE;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.NewApiPUT;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressListFragment extends Fragment implements View.OnClickListener,
        AddressAdapter.OnAddressItemClickListener {

    public static final String TAG = "TEST.AddressListFrag";
    public static final String HEADER_ONE = "application/json";
    public static final String PAYMENT_FRAGMENT = "payment_fragment";
    /**
     * Upper bound on the list: when a load returns exactly this many rows the add button is
     * hidden, and after a delete leaves two to seven rows it is shown again.
     */
    private final Integer MAX_ADDRESSES = 7;

    private ImageButton ibBack;
    private Button btnAddAddress;
    private ImageView btnEdit, btnDelete;
    private RecyclerView recyclerView;
    private CircleProgressBar circleProgressBar;
    private RelativeLayout rlTop;

    private SnackBarNotificationsActIF snackBarIF;

    private AddressListFragIF addressListFragIF; //uses it to direct to add new address fragment

    /**
     * loginToken already carries the "Bearer " prefix and is passed as is to every request;
     * xDeviceID goes in as a separate header argument.
     */
    private String loginToken, xDeviceID;
    private String locale;

    private AddressAdapter addressAdapter;
    private ArrayList<UserAddressNew> addressList;

    /**
     * Stays empty unless arguments were set; it is compared with PAYMENT_FRAGMENT to choose the
     * adapter mode and with "profile_main_fragment" to decide whether the edit and delete buttons
     * appear.
     */
    private String fromWhere = "";

    /**
     * Mode flags flipped by the header buttons; each one is mirrored onto every row as "1" or "0"
     * so the adapter can show or hide the matching controls.
     */
    private boolean showRemove = false;
    private boolean showEdit = false;

    /**
     * Running sum of vertical scroll deltas in pixels, not an item index; zero means the list is
     * at its top.
     */
    private int currentScrollPosition;
    private volatile boolean scrollOnTop = true;
    private volatile boolean firstOnResume = true;
    /**
     * Cleared in onPause and onDestroyView and set again in onResume, so network callbacks that
     * arrive while the fragment is in the background return early instead of updating views.
     */
    private volatile boolean fragmentActive = true;
    private volatile boolean startUpReady = false;
    private volatile boolean fromProfile;
    private ArrayList<Boolean> isEditable;


    public AddressListFragment() {

    }

    /**
     * Puts the caller tag under "from"; onCreate copies it into fromWhere, which later picks the
     * adapter mode and the button visibility.
     */
    public static AddressListFragment newInstanceA(String from){
        AddressListFragment fragment = new AddressListFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromWhere = getArguments().getString("from");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_address_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");
        ibBack = view.findViewById(R.id.ib_back);
        btnAddAddress = view.findViewById(R.id.btn_add_address);
        btnEdit = view.findViewById(R.id.btn_edit);
        btnDelete = view.findViewById(R.id.btn_delete);
        rlTop = view.findViewById(R.id.rl_top);
        recyclerView = view.findViewById(R.id.recycler_view);
        circleProgressBar = view.findViewById(R.id.progress_bar);
        ibBack.setOnClickListener(this);
        btnAddAddress.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        initListeners();
        // The token and device id are read once per view creation from the same preferences file
        // that onRbSelectClick writes the chosen address id to; a missing token still yields the
        // bare "Bearer " prefix.
        SharedPreferences sp = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        loginToken = "Bearer " + sp.getString("login_token", "");
        xDeviceID = sp.getString("x_device_id", "");
        locale = Locale.getDefault().getLanguage();
        addressList = new ArrayList<>();
        // Both casts throw ClassCastException unless the host activity implements these
        // interfaces.
        addressListFragIF = (AddressListFragIF) getActivity();
        snackBarIF = (SnackBarNotificationsActIF) getActivity();
        // The first load happens here, which is why onResume skips its fetch on the first resume.
        getUserAddresses(fromWhere.equalsIgnoreCase(PAYMENT_FRAGMENT));
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;
        // Every later resume, such as after the fragment returns from a pause, fetches the list
        // again so it shows changes made elsewhere.
        if (!firstOnResume) {
            getUserAddresses(fromWhere.equalsIgnoreCase(PAYMENT_FRAGMENT));
        }
        firstOnResume = false;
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

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.ib_back:
                if (getActivity() != null) getActivity().onBackPressed();
                break;
            case R.id.btn_add_address:
                addressListFragIF.openAddAddress(addressList);
                break;
            case R.id.btn_edit:
                // With zero or one address the edit mode cannot be entered and the click is
                // ignored.
                if (addressList.size() <= 1) return;

                Log.i(TAG, "onClick: showEdit " + showEdit);
                // While the mode is on the button shows a checkmark; switching it off restores the
                // edit icon and clears the flag on every row.
                showEdit = !showEdit; //toggle
                if (!showEdit) {
                    btnEdit.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nic_edit_img));
                    hideAddressEditOption();
                } else {
                    btnEdit.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nic_checkmark_50));
                    showAddressEditOption();

                }
                // The adapter is null until the first successful load with at least one address,
                // so this redraw is skipped before that.
                if (addressAdapter != null) addressAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_delete:
                if (addressList.size() <= 1) return;

                Log.i(TAG, "onClick: showRemove " + showRemove);
                showRemove = !showRemove; //toggle
                if (showRemove) {
                    btnDelete.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nic_checkmark_50));
                    showAddressDeleteOption();
                } else {
                    btnDelete.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nic_delete_50));
                    hideAddressDeleteOption();
                }

                if (addressAdapter != null) addressAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Adds an elevation shadow to the top bar whenever the list is scrolled away from its top.
     */
    private void initListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy adds up across calls: scrolling down 120 px and then up 120 px brings the sum
                // back to 0, which counts as the top again.
                currentScrollPosition = currentScrollPosition + dy;
                scrollOnTop = currentScrollPosition == 0;

                // setElevation exists only from API 21, so older devices get no shadow at all.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!scrollOnTop) {
                        rlTop.setElevation(8);
                    } else {
                        rlTop.setElevation(0);
                    }
                }
            }
        });
    }

    /**
     * Shows the spinner, fetches the addresses and rebuilds the adapter; fromPayment is only
     * forwarded to the adapter.
     */
    private void getUserAddresses(boolean fromPayment) {
        circleProgressBar.setVisibility(View.VISIBLE);
        Call<GetAddressResponse> call = RetrofitGenerator.getRetrofit()
                .create(NewApiGET.class)
                .getUserAddresses(App.getXAppToken(), locale, xDeviceID, HEADER_ONE, loginToken);


        call.enqueue(new Callback<GetAddressResponse>() {
            @Override
            public void onResponse(Call<GetAddressResponse> call, Response<GetAddressResponse> response) {
                // If the fragment was paused or detached while the request ran, the response is
                // dropped and the spinner stays as it was.
                if (!isFragmentActive()) return;
                circleProgressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // The whole list is replaced by the response, so edit and delete flags set on
                    // the old rows are lost and are reset below.
                    addressList = (ArrayList<UserAddressNew>) response.body().getData();
                    if (addressList != null && addressList.size() > 0) {
                        // Edit and delete buttons are only revealed for the profile caller and
                        // only when there are at least two rows, matching the size guards in
                        // onClick.
                        if(fromWhere.equals("profile_main_fragment")){
                            if(addressList.size() > 1){
                                btnEdit.setVisibility(View.VISIBLE);
                                btnDelete.setVisibility(View.VISIBLE);
                            }
                        }

                        // Uses == on Integer with an int, which unboxes MAX_ADDRESSES, so 7 rows
                        // hide the add button and any other count leaves it as it is.
                        if (addressList.size() == MAX_ADDRESSES) {
                            btnAddAddress.setVisibility(View.GONE);
                        }
                        // A reload always leaves both modes off, with the icons and row flags set
                        // to match.
                        showEdit = false;
                        showRemove = false;
                        btnEdit.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nic_edit_img));
                        btnDelete.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nic_delete_50));
                        hideAddressEditOption();
                        hideAddressDeleteOption();
                        setRecyclerView(fromPayment);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        btnEdit.setVisibility(View.GONE);
                    }
                    startUpReady = true;

                } else if (response.errorBody() != null) {
                    handleUnsuccessfulResponse(response.errorBody(), "getUserAddresses, ");
                }
            }

            @Override
            public void onFailure(Call<GetAddressResponse> call, Throwable t) {
                Log.e(TAG, "getUserAddresses onFailure: " + t.getMessage());
                if (!isFragmentActive()) return;
                circleProgressBar.setVisibility(View.GONE);
                showBadResponseSnackBar(getResources().getString(R.string.network_error));
            }
        });


    }

    /**
     * A new adapter is built on each load around the current addressList; later changes to that
     * list only show after notifyDataSetChanged.
     */
    private void setRecyclerView(boolean fromPayment) {
        addressAdapter = new AddressAdapter(getActivity(), addressList, this, fromPayment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(addressAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the selected row's id under "address_id" in the shared preferences and closes the
     * screen.
     */
    @Override
    public void onRbSelectClick(int position) {
        int addressId = addressList.get(position).getUserAddressId();
        SharedPreferences sp = getActivity().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        // apply writes asynchronously, so the value is already visible to readers of the same
        // preferences object when the back navigation runs.
        sp.edit().putInt("address_id", addressId).apply();
        addressAdapter.notifyDataSetChanged();
        if (getActivity() != null) getActivity().onBackPressed();
    }

    /**
     * The list rows lack floor, notes and coordinates, so the address is fetched whole and handed
     * to the edit screen in the form it reads.
     */
    @Override
    public void editAddress(int position) {
        circleProgressBar.setVisibility(View.VISIBLE);
        RetrofitGenerator.getRetrofit().create(NewApiGET.class).getUserSingleAddress(App.getXAppToken(), locale,
                loginToken, HEADER_ONE, xDeviceID, addressList.get(position).getUserAddressId())
                .enqueue(new Callback<NewApiResponseObject>() {
                    @Override
                    public void onResponse(Call<NewApiResponseObject> call, Response<NewApiResponseObject> response) {
                        if (!isFragmentActive()) return;
                        circleProgressBar.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                            // The fetched JSON object is turned into a UserAddress and handed to
                            // the host activity, which opens the edit screen.
                            addressListFragIF.openEditAddress(toUserAddress(response.body().getData()));
                        } else if (response.errorBody() != null) {
                            handleUnsuccessfulResponse(response.errorBody(), "editAddress, ");
                        }
                    }

                    @Override
                    public void onFailure(Call<NewApiResponseObject> call, Throwable t) {
                        Log.e(TAG, "onFailure: editAddress: " + t.getMessage());
                        if (!isFragmentActive()) return;
                        circleProgressBar.setVisibility(View.GONE);
                        showBadResponseSnackBar(getResources().getString(R.string.network_error));
                    }
                });
    }

    /**
     * "address" is "<street> <number>" and "region" "<city> <postal code>", as AddAddressActivity
     * sends them; a last word without digits is not taken for a number or a postal code.
     */
    private static UserAddress toUserAddress(JsonObject a) {
        String address = text(a, "address");
        String region = text(a, "region");
        // A cut is made only when the last space-separated word contains a digit: "Main Street 12"
        // cuts at index 11 into "Main Street" and "12", while "Main Street" gives -1 and is kept
        // whole with an empty number.
        int cutA = address.matches(".*\\s\\S*\\d\\S*") ? address.lastIndexOf(' ') : -1;
        int cutR = region.matches(".*\\s\\S*\\d\\S*") ? region.lastIndexOf(' ') : -1;
        // For region the two parts are passed in swapped order: "Springfield 54321" cut at 11
        // passes "54321" first and "Springfield" second. The id, lat, lon and is_primary keys are
        // read without the text fallback, so each must be present and non-null or the call throws.
        return new UserAddress(a.get("user_address_id").getAsInt(), 0, 0, text(a, "bell_name"),
                cutA > 0 ? address.substring(0, cutA) : address, cutA > 0 ? address.substring(cutA + 1) : "",
                cutR > 0 ? region.substring(cutR + 1) : "", cutR > 0 ? region.substring(0, cutR) : region,
                a.get("lat").getAsDouble(), a.get("lon").getAsDouble(), text(a, "floor"), "", "", "", "",
                text(a, "notes"), a.get("is_primary").getAsBoolean());
    }

    /**
     * Returns "" for a missing key or a JSON null, so optional fields never come back as null.
     */
    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    @Override
    public void onIbRemoveClick(int position) {
        // The last remaining address cannot be deleted; the user gets a rejection snackbar instead
        // of the confirmation dialog.
        if (addressList.size() > 1)
            deleteAddressWarning(addressList.get(position).getUserAddressId());
        else {
            showBadResponseSnackBar(getString(R.string.delete_address_rejection));
        }
    }

    @Override
    public void onTvSetAsDefault(int position) {
        changeDefaultAddressWarning(addressList.get(position).getUserAddressId());
    }

    /**
     * The delete request is sent only after the positive button is tapped; cancelling does
     * nothing.
     */
    private void deleteAddressWarning(int addressID) {
        new MaterialDialog.Builder(getActivity())
                .icon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning))
                .title(getString(R.string.areusure)).content(getString(R.string.delete_address_question))
                .positiveText(getString(R.string.confirm_text)).negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        removeAddress(addressID);
                        dialog.dismiss();
                    }
                }).show();
    }

    private void changeDefaultAddressWarning(int addressID) {
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.areusure)).content(getString(R.string.change_default_address_question))
                .positiveText(getString(R.string.confirm_text)).negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        updateDefaultAddress(addressID);
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * The four helpers below set the per-row string flags on every row in addressList; they do not
     * redraw, so callers follow them with notifyDataSetChanged.
     */
    private void showAddressDeleteOption() {
        for (UserAddressNew uan : addressList) {
            uan.setShowRemove("1");
        }
    }

    private void hideAddressDeleteOption() {
        for (UserAddressNew uan : addressList) {
            uan.setShowRemove("0");
        }
    }

    private void showAddressEditOption() {
        for (UserAddressNew uan : addressList) {
            uan.setShowEdit("1");
        }
    }

    private void hideAddressEditOption() {
        for (UserAddressNew uan : addressList) {
            uan.setShowEdit("0");
        }
    }

    //user alerady has a list of addresses, this call is made when setting as new default
    private void updateDefaultAddress(Integer addressID) {
        // On success the list is updated locally instead of being fetched again, and edit mode is
        // turned off.
        circleProgressBar.setVisibility(View.VISIBLE);
        Call<PutAddressResponse> call = RetrofitGenerator.getRetrofit().create(NewApiPUT.class)
                .updateDefaultUserAddress(App.getXAppToken(), locale, HEADER_ONE, loginToken, xDeviceID, addressID);

        call.enqueue(new Callback<PutAddressResponse>() {
            @Override
            public void onResponse(Call<PutAddressResponse> call, Response<PutAddressResponse> response) {
                if (!isFragmentActive()) return;
                circleProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful() && response.body() != null) {
                    //let's assume the request is succeeded and use addressID to find the node we want to change
                    //in the current userAddresses list
                    changePrimaryAddressList(addressID);

                    // Edit mode is cleared on the rows, but the edit button's icon is left
                    // unchanged here.
                    showEdit = false;
                    hideAddressEditOption();
                    addressAdapter.notifyDataSetChanged();
                } else if (response.errorBody() != null) {
                    handleUnsuccessfulResponse(response.errorBody(), "updateDefaultAddress, ");
                }
            }

            @Override
            public void onFailure(Call<PutAddressResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: updateDefaultAddress: " + t.getMessage());
                if (!isFragmentActive()) return;
                circleProgressBar.setVisibility(View.INVISIBLE);
                showBadResponseSnackBar(getResources().getString(R.string.network_error));
            }
        });
    }

    /**
     * Scans all rows, recording the last row marked primary and the row whose id matches, then
     * moves the primary mark from the first to the second.
     */
    private void changePrimaryAddressList(Integer addressId) {
        int oldDefaultPos = -1;
        int newDefaultPos = -1;

        for (int i = 0; i < addressList.size(); i++) {
            if (addressList.get(i).getIsPrimary()) {
                oldDefaultPos = i;
            }
            if (addressId.equals(addressList.get(i).getUserAddressId())) {
                newDefaultPos = i;
            }
        }
        Log.i(TAG, "chnagePrimaryAddressList: old " + oldDefaultPos + " new " + newDefaultPos);
        // Clearing comes before setting so that when the old and new default are the same row it
        // ends up primary; if the id is not found, the old default is still cleared and no row
        // stays primary.
        if (oldDefaultPos != -1) addressList.get(oldDefaultPos).setIsPrimary(false);
        if (newDefaultPos != -1) addressList.get(newDefaultPos).setIsPrimary(true);
    }

    /**
     * Deletes the address on the server and, when the server confirms it, removes the row locally
     * without reloading.
     */
    private void removeAddress(final int addressID) {
        circleProgressBar.setVisibility(View.VISIBLE);

        Call<DelAddressResponse> call = RetrofitGenerator.getRetrofit()
                .create(NewApiDELETE.class).deleteUserAddress(App.getXAppToken(), loginToken, xDeviceID, locale, HEADER_ONE, addressID);

        call.enqueue(new Callback<DelAddressResponse>() {
            @Override
            public void onResponse(Call<DelAddressResponse> call, Response<DelAddressResponse> response) {
                if (!isFragmentActive()) return;
                circleProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    // getData reports whether a row was actually deleted; false only logs and
                    // leaves the list as it is.
                    if (response.body().getData()) {
                        Log.i(TAG, "removeAddress: successful");
                        // Checked before the removal, so a list holding just this one row is
                        // hidden.
                        if (addressList != null && addressList.size() <= 1) {
                            recyclerView.setVisibility(View.GONE);
                        }
                        Log.i(TAG, "removeAddress: old list size " + addressList.size());
                        // The loop stops right after the removal, because continuing a for-each
                        // over a list that was just changed would throw
                        // ConcurrentModificationException.
                        for (UserAddressNew uan : addressList) {
                            if (uan.getUserAddressId() == addressID) {
                                addressList.remove(uan);
                                break;
                            }
                        }
                        // Fewer than two rows hides edit and delete again; otherwise all three
                        // buttons are shown, so deleting from a full list of 7 leaves 6 and brings
                        // the add button back.
                        if(addressList.size()<2){
                            btnEdit.setVisibility(View.INVISIBLE);
                            btnDelete.setVisibility(View.INVISIBLE);
                        }else if (addressList.size() <= MAX_ADDRESSES) {
                            btnEdit.setVisibility(View.VISIBLE);
                            btnDelete.setVisibility(View.VISIBLE);
                            btnAddAddress.setVisibility(View.VISIBLE);
                        }
                        Log.i(TAG, "deleteUserAddress: new list size " + addressList.size());
                        addressAdapter.notifyDataSetChanged();
                    } else {
                        Log.i(TAG, "removeAddress: no such address exists");
                    }
                } else if (response.errorBody() != null) {
                    handleUnsuccessfulResponse(response.errorBody(), "removeAddress, ");
                }

            }

            @Override
            public void onFailure(Call<DelAddressResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: removeAddress: " + t.getMessage());
                if (!isFragmentActive()) return;
                circleProgressBar.setVisibility(View.INVISIBLE);
                showBadResponseSnackBar(getResources().getString(R.string.network_error));
            }
        });
    }

    //helper methods
    private void showBadResponseSnackBar(String message) {
        // Only the flag is checked here, so a message raised while the fragment is paused is
        // dropped rather than queued.
        if (fragmentActive) snackBarIF.showSnackBar(message);
    }

    /**
     * The error body is expected to be JSON with a "message" field. If it is not JSON, lacks that
     * field, or cannot be read, a generic text with a prefix is shown instead. The logPrefix
     * parameter shadows the field and is used only as a log prefix.
     */
    private void handleUnsuccessfulResponse(ResponseBody errorBody, String logPrefix) {
        String errorMessage;
        try {
            // string() reads and closes the body, so it can be read only once per response.
            JSONObject responseJObj = new JSONObject(errorBody.string());
            errorMessage = responseJObj.getString("message");
        } catch (JSONException jsonException) {
            errorMessage = "JSON Exc: " + getString(R.string.sgw);
        } catch (IOException ioE) {
            errorMessage = "IO Exc: " + getString(R.string.sgw);
        }
        Log.e(TAG, logPrefix + "onResponse: unsuccessful: error message: " + errorMessage);
        showBadResponseSnackBar(errorMessage);
    }


    /**
     * Both conditions are needed: getActivity is null once detached, and fragmentActive is false
     * from onPause until the next onResume.
     */
    private boolean isFragmentActive() {
        if (getActivity() != null && fragmentActive) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Implemented by the host activity; the list overload receives the current rows, and
     * openEditAddress receives the address built by toUserAddress.
     */
    public interface AddressListFragIF {
        void openAddAddress();

        void openAddAddress(ArrayList<UserAddressNew> userAddress);

        void openEditAddress(UserAddress userAddress);
    }
}
