// Stand-in for com.google.android.libraries.places.widget.AutocompleteSupportFragment (Google Places
// SDK; no served version has this class). A Fragment holding a search field: when the user confirms
// what was typed (the keyboard's search action or the search button), Android's Geocoder looks the
// text up (getFromLocationName; with its listener from API 33), and the first result goes to the PlaceSelectionListener as a Place with name, address,
// LatLng and address components. Text the Geocoder can't find goes to onError with a Status.
// Add it from a layout (<fragment android:name="...AutocompleteSupportFragment">) or in code.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the Places SDK fragment, which shows suggestions while the user types and lets them pick
 * one, this one offers no suggestions. findTypedPlace runs only on the search action, Enter or the
 * button, and asks the Geocoder for at most one match. deliver then turns that match through
 * toPlace into a Place, keeping only the requested fields, and calls the listener.
 */
public class AutocompleteSupportFragment extends Fragment {

    private EditText searchInput;
    private CharSequence hint;
    private List<Place.Field> placeFields = Collections.emptyList();
    private PlaceSelectionListener placeSelectionListener;

    public AutocompleteSupportFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);

        searchInput = new EditText(context);
        searchInput.setId(idOf(context, "places_autocomplete_search_input"));
        searchInput.setSingleLine(true);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setHint(hint);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    findTypedPlace();
                    return true;
                }
                return false;
            }
        });
        box.addView(searchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        ImageButton searchButton = new ImageButton(context);
        searchButton.setId(idOf(context, "places_autocomplete_search_button"));
        searchButton.setImageResource(android.R.drawable.ic_menu_search);
        searchButton.setContentDescription(context.getString(android.R.string.search_go));
        searchButton.setBackground(null);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findTypedPlace();
            }
        });
        box.addView(searchButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return box;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchInput = null;
    }

    /** Which parts of the place the listener gets; the others stay null. */
    public void setPlaceFields(@NonNull List<Place.Field> placeFields) {
        this.placeFields = new ArrayList<>(placeFields);
    }

    public void setHint(@Nullable CharSequence hint) {
        this.hint = hint;
        if (searchInput != null) {
            searchInput.setHint(hint);
        }
    }

    public void setOnPlaceSelectedListener(@Nullable PlaceSelectionListener listener) {
        this.placeSelectionListener = listener;
    }

    /**
     * Looks up the typed text with the Geocoder and hands the first result, or the reason there
     * is none, to the listener on the main thread.
     */
    private void findTypedPlace() {
        if (searchInput == null || placeSelectionListener == null) {
            return;
        }
        String query = searchInput.getText().toString().trim();
        if (query.isEmpty()) {
            return;
        }
        if (!Places.isInitialized()) {
            placeSelectionListener.onError(new Status(CommonStatusCodes.DEVELOPER_ERROR,
                    "Places must be initialized first."));
            return;
        }
        if (!Geocoder.isPresent()) {
            placeSelectionListener.onError(new Status(CommonStatusCodes.API_NOT_CONNECTED,
                    "No geocoder on this device."));
            return;
        }
        final String typed = query;
        Geocoder geocoder = new Geocoder(requireContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the Geocoder answers through a listener, possibly on another thread.
            geocoder.getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(@NonNull final List<Address> addresses) {
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            deliver(typed, addresses);
                        }
                    });
                }

                @Override
                public void onError(@Nullable final String errorMessage) {
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (placeSelectionListener != null) {
                                placeSelectionListener.onError(new Status(CommonStatusCodes.NETWORK_ERROR,
                                        "Geocoder failed: " + errorMessage));
                            }
                        }
                    });
                }
            });
            return;
        }
        List<Address> found;
        try {
            found = geocoder.getFromLocationName(query, 1);
        } catch (IOException e) {
            placeSelectionListener.onError(new Status(CommonStatusCodes.NETWORK_ERROR,
                    "Geocoder failed: " + e.getMessage()));
            return;
        }
        deliver(typed, found);
    }

    /** Hands the first geocoder result as a Place, or an error when there is none, to the listener. */
    private void deliver(String query, List<Address> found) {
        if (placeSelectionListener == null) {
            return;
        }
        Address address = (found == null || found.isEmpty()) ? null : found.get(0);
        if (address == null || !address.hasLatitude() || !address.hasLongitude()) {
            placeSelectionListener.onError(new Status(CommonStatusCodes.ERROR,
                    "No place found for \"" + query + "\"."));
            return;
        }
        Place place = toPlace(address, query);
        if (searchInput != null && place.getAddress() != null) {
            searchInput.setText(place.getAddress());
        }
        placeSelectionListener.onPlaceSelected(place);
    }

    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private Place toPlace(Address address, String query) {
        List<AddressComponent> components = new ArrayList<>();
        addComponent(components, address.getSubThoroughfare(), null, "street_number");
        addComponent(components, address.getThoroughfare(), null, "route");
        addComponent(components, address.getSubLocality(), null, "sublocality", "political");
        addComponent(components, address.getLocality(), null, "locality", "political");
        addComponent(components, address.getSubAdminArea(), null, "administrative_area_level_2", "political");
        addComponent(components, address.getAdminArea(), null, "administrative_area_level_1", "political");
        addComponent(components, address.getCountryName(), address.getCountryCode(), "country", "political");
        addComponent(components, address.getPostalCode(), null, "postal_code");

        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null) {
                if (lines.length() > 0) {
                    lines.append(", ");
                }
                lines.append(address.getAddressLine(i));
            }
        }
        if (lines.length() == 0) {
            for (AddressComponent component : components) {
                if (lines.length() > 0) {
                    lines.append(", ");
                }
                lines.append(component.getName());
            }
        }
        String name = address.getFeatureName() != null ? address.getFeatureName() : query;

        // Place.Field.ID and PLUS_CODE are accepted but never filled, whereas the Places SDK
        // returns the place id when ID is asked for.
        return new Place(
                placeFields.contains(Place.Field.NAME) ? name : null,
                placeFields.contains(Place.Field.ADDRESS) ? lines.toString() : null,
                placeFields.contains(Place.Field.LAT_LNG) ? new LatLng(address.getLatitude(), address.getLongitude()) : null,
                placeFields.contains(Place.Field.ADDRESS_COMPONENTS) ? new AddressComponents(components) : null);
    }

    private static void addComponent(List<AddressComponent> components, String name, String shortName,
                                     String... types) {
        if (name != null && !name.trim().isEmpty()) {
            // Every component other than the country reuses its long name as the short name, while
            // the Places SDK can give a different short form, such as an abbreviated region.
            components.add(new AddressComponent(name, shortName != null ? shortName : name, Arrays.asList(types)));
        }
    }

    /** The id the app's R.id has for this name (stubs/res/values/ids.xml), or a fresh one. */
    private static int idOf(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }
}
