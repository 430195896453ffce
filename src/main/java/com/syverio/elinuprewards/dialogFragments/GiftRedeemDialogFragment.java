/*
 * Collects a delivery address and recipient details for redeeming one gift, then hands them to the
 * host activity. The gift comes from the arguments. onCreateDialog inflates the form and wires a
 * Places autocomplete fragment; picking a place fills street and street number, and fills city and
 * postal code, the postal code coming from reverse geocoding. On Redeem, checkInputs validates the
 * fields in a fixed order, and addressObject builds the JSON that goes with the gift to the
 * GiftRedeemDFIF callback taken from the host activity in onAttach. street and streetNumber are
 * shared state that only a place selection sets.
 */
package com.syverio.elinuprewards.dialogFragments;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.material.textfield.TextInputEditText;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.StoreOrCompanyGift;
import com.syverio.elinuprewards.utils.SnackbarUtil;
import com.syverio.elinuprewards.utils.StringCheck;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftRedeemDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "TEST.GiftRedeemDF";

    private RelativeLayout rlClose;
    private Button btnRedeem;
    private TextInputEditText tetCity, tetPostalCode, tetBellName, tetFloor, tetNotes;
    private TextInputEditText tetFirstName, tetLastName, tetPhoneNumber, tetEmail;
    private AutocompleteSupportFragment autocompleteFragment;
    private StoreOrCompanyGift gift;
    /**
     * Gates snackbars in showDFSnackBar: true from construction and on every resume, false once
     * the fragment is detached.
     */
    private volatile boolean fragmentActive = true;
    private GiftRedeemDFIF giftRedeemDFIF;
    /**
     * Set only in onPlaceSelected, so text typed into the search box alone never fills them, and
     * checkInputs rejects the form until a place has been picked.
     */
    private String street, streetNumber;

    public GiftRedeemDialogFragment() {
    }

    /**
     * Stores the gift as a Parcelable under "gift" so onCreate can read it back, including after
     * the fragment is recreated; create instances through this method rather than the empty
     * constructor.
     */
    public static GiftRedeemDialogFragment newInstance(StoreOrCompanyGift gift) {
        GiftRedeemDialogFragment giftRedeemDialogFragment = new GiftRedeemDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable("gift", gift);
        giftRedeemDialogFragment.setArguments(args);

        return giftRedeemDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments are present, which holds only for instances made by newInstance.
        gift = getArguments().getParcelable("gift");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog built below becomes the view's
        // container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_gift_redeem, null);

        rlClose = view.findViewById(R.id.rl_close);
        btnRedeem = view.findViewById(R.id.btn_gift_redeem);
        tetCity = view.findViewById(R.id.tiet_city);
        tetPostalCode = view.findViewById(R.id.tiet_postal);
        tetBellName = view.findViewById(R.id.tiet_bell_name);
        tetFloor = view.findViewById(R.id.tiet_floor);
        tetNotes = view.findViewById(R.id.tiet_notes);
        tetFirstName = view.findViewById(R.id.tiet_first_name);
        tetLastName = view.findViewById(R.id.tiet_last_name);
        tetPhoneNumber = view.findViewById(R.id.tiet_mobile_num);
        tetEmail = view.findViewById(R.id.tiet_email);

        // Initialize Places.
        if (!Places.isInitialized()) {
            Places.initialize(getActivity().getApplicationContext(), "YOUR_PLACES_API_KEY");
        }
        // Create a new PlacesClient instance
        Places.createClient(getActivity());

        // Finds the autocomplete fragment by id through this dialog's fragment manager; the calls
        // that follow assume the inflated layout placed it there.
        autocompleteFragment = (AutocompleteSupportFragment) getFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        // onPlaceSelected reads ADDRESS_COMPONENTS for city, route and street number, and LAT_LNG
        // for the reverse geocoding lookup.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ADDRESS, Place.Field.ID, Place.Field.NAME, Place.Field.PLUS_CODE, Place.Field.ADDRESS_COMPONENTS, Place.Field.LAT_LNG));
        autocompleteFragment.setHint(getString(R.string.address_required));

        // Must run after the views and autocompleteFragment are assigned, because it attaches
        // listeners to them and reads the autocomplete fragment's view.
        initListeners();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentActive = true;
    }


    @Override
    public void onClick(View view) {
        // Close dismisses without calling back. Redeem calls back and dismisses only when
        // checkInputs passes; otherwise the dialog stays open with a snackbar naming the missing
        // field.
        if (view.getId() == R.id.rl_close) {
            dismiss();
        } else if (view.getId() == R.id.btn_gift_redeem) {
            Log.d(TAG, "onClick: btn redeem");
            if (checkInputs()) {
                JSONObject recipientData = addressObject();
                // Uses the callback captured in onAttach; it is cleared in onDetach.
                giftRedeemDFIF.userRedeemData(gift, recipientData);
                dismiss();
            }
        }
    }

    private void initListeners() {
        rlClose.setOnClickListener(this);
        btnRedeem.setOnClickListener(this);

        // Reaches into the autocomplete fragment's own view through the library's search-input id
        // to restyle its hint colour and text size.
        EditText etGiftAddress = autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_input);
        etGiftAddress.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.deep_gray));
        etGiftAddress.setTextSize(15F);

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {

                String route = "", streetNum = "", city = "", postalCode = "";

                // get address components from place
                List<AddressComponent> addressComponentList = place.getAddressComponents().asList();
                // Each component is classified by its first type only. A component typed
                // [locality, political] sets city, while one listing a type the switch does not
                // handle first is ignored.
                for (AddressComponent addressComponent : addressComponentList) {
                    List<String> types = addressComponent.getTypes();
                    // Skips components with no types so that get(0) cannot fail.
                    if (types.size() <= 0) {
                        continue;
                    }
                    String type = types.get(0).trim();

                    String compName;
                    switch (type) {
                        case "locality":
                            city = addressComponent.getName();
                            break;
                        case "route": // return street address of place
                            route = addressComponent.getName();
                            break;
                        case "street_number":
                            streetNum = addressComponent.getName();
                            break;
                        case "country":
                            compName = addressComponent.getName();
                            compName = addressComponent.getShortName();
                            break;
                        case "state":
                            compName = addressComponent.getName();
                            break;
                    }
                }
                // The street is kept in fields for checkInputs and addressObject. City and postal
                // code go into editable text fields instead, so the user can correct them.
                street = route;
                streetNumber = (streetNum != null) ? streetNum : "";

                // Reverse geocode for postal code
                LatLng latLng = place.getLatLng();
                Geocoder geocoder = new Geocoder(getActivity());
                try {
                    // Requests up to 10 addresses for the place's coordinates and keeps the postal
                    // code of the first one that has both a locality and a postal code.
                    List<Address> placeAddresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 10);
                    if (placeAddresses != null) {
                        for (Address address : placeAddresses) {
                            if (address.getLocality() != null && address.getPostalCode() != null) {
                                postalCode = address.getPostalCode();
                                break;
                            }
                        }
                    }
                } catch (IOException ioe) {
                    Log.e(TAG, "onPlaceSelected: IOExc: " + ioe.getMessage());
                }

                Log.d(TAG, "onPlaceSelected: \nstreet: " + street + "\ncity: " + city + "\nP.C. " + postalCode);
                setCityAndPC(city, postalCode);
            }


            @Override
            public void onError(@NonNull Status status) {
                Log.e(TAG, "autocompleteFragment, onError: ");
            }
        });

    }

    /**
     * Only non-empty values overwrite the fields. A place without a locality therefore keeps
     * whatever city the user already typed.
     */
    private void setCityAndPC(String city, String postalCode) {
        if (!StringCheck.isEmptyOrNull(city)) {
            tetCity.setText(city);
        }
        if (!StringCheck.isEmptyOrNull(postalCode)) {
            tetPostalCode.setText(postalCode);
        }
    }

    /**
     * Checks street, city, bell name, floor, first name, last name, phone and email in that order,
     * stopping at the first empty one with one snackbar. Postal code and notes are not checked and
     * may be empty.
     */
    private boolean checkInputs() {
        Log.d(TAG, "checkInputs: ");
        if (StringCheck.isEmptyOrNull(street)) {
            showDFSnackBar(getString(R.string.provide_address));
            return false;
        } else if (StringCheck.isEmptyOrNull(tetCity.getText().toString())) {
            showDFSnackBar(getString(R.string.provide_city));
            return false;
        } else if (StringCheck.isEmptyOrNull(tetBellName.getText().toString())) {
            showDFSnackBar(getString(R.string.door_name_field));
            return false;
        } else if (StringCheck.isEmptyOrNull(tetFloor.getText().toString())) {
            showDFSnackBar(getString(R.string.floor_field));
            return false;
        } else if (StringCheck.isEmptyOrNull(tetFirstName.getText().toString())) {
            showDFSnackBar(getString(R.string.provide_first_name));
            return false;
        } else if (StringCheck.isEmptyOrNull(tetLastName.getText().toString())) {
            showDFSnackBar(getString(R.string.provide_last_name));
            return false;
        } else if (StringCheck.isEmptyOrNull(tetPhoneNumber.getText().toString())) {
            showDFSnackBar(getString(R.string.phoneno));
            return false;
        } else if (StringCheck.isEmptyOrNull(tetEmail.getText().toString())) {
            showDFSnackBar(getString(R.string.emailno));
            return false;
        }
        return true;
    }

    /**
     * Builds {"recipient_address": {...}, "recipient_information": {...}}. The address joins
     * street and number with a space, so street "Main St" and number "12" give "Main St 12", and
     * an empty number gives "Main St " with a trailing space.
     */
    private JSONObject addressObject() {
        String address = street + " " + streetNumber;
        String postalCode = tetPostalCode.getText().toString();
        String city = tetCity.getText().toString();
        String bellName = tetBellName.getText().toString();
        // The floor is sent as a JSON number parsed from the field text, so "3" becomes 3.
        int floor = Integer.parseInt(tetFloor.getText().toString());
        String notes = tetNotes.getText().toString();

        String firstName = tetFirstName.getText().toString();
        String lastName = tetLastName.getText().toString();
        String mobile = tetPhoneNumber.getText().toString();
        String email = tetEmail.getText().toString();

        JSONObject reqData = new JSONObject();
        JSONObject addressObject = new JSONObject();
        JSONObject informationObject = new JSONObject();

        try {
            addressObject.put("address", address);
            addressObject.put("postal_code", postalCode);
            addressObject.put("city", city);
            addressObject.put("bell_name", bellName);
            addressObject.put("floor", floor);
            // The "notes" key is left out entirely when the notes field is empty.
            if (!StringCheck.isEmptyOrNull(notes)) {
                addressObject.put("notes", notes);
            }

            informationObject.put("first_name", firstName);
            informationObject.put("last_name", lastName);
            informationObject.put("mobile", mobile);
            informationObject.put("email", email);

            reqData.put("recipient_address", addressObject);
            reqData.put("recipient_information", informationObject);

        } catch (JSONException exc) {
            Log.e(TAG, "onClick: JSONExc: " + exc.getMessage());
        }

        return reqData;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement GiftRedeemDFIF; otherwise attaching throws a
            // ClassCastException.
            giftRedeemDFIF = (GiftRedeemDFIF) context;
        } catch (ClassCastException exc) {
            Log.e(TAG, "onAttach: " + exc.getMessage());
            throw new ClassCastException(context.toString() + " must implement mainFragmentCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        FragmentManager fragmentManager = getFragmentManager();

        // Removes the autocomplete fragment that the dialog layout added to the fragment manager,
        // so it does not stay there after this dialog detaches.
        Fragment autoFragment = fragmentManager.findFragmentById(R.id.autocomplete_fragment);
        if (autoFragment != null) {
            // The dialog can be detached after the state was saved, as on a rotation.
            fragmentManager.beginTransaction().remove(autoFragment).commitAllowingStateLoss();
        }

        // Dropping the callback releases the activity, and clearing fragmentActive stops
        // showDFSnackBar from showing anything after detach.
        giftRedeemDFIF = null;
        fragmentActive = false;
    }

    /**
     * Callback that receives the gift and the recipient data for redeeming it.
     */
    public interface GiftRedeemDFIF {
        void userRedeemData(StoreOrCompanyGift gift, JSONObject data);
    }

    /**
     * Shows the snackbar on the dialog window's content view, so it appears inside the dialog, and
     * only while an activity exists and the fragment is active.
     */
    private void showDFSnackBar(String message) {
        if (getActivity() != null && fragmentActive) {
            SnackbarUtil.showSnackbar(
                    getDialog().findViewById(android.R.id.content), message);
        }
    }

}
