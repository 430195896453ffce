// Stand-in for com.google.android.libraries.places.api.model.Place (Google Places SDK; no served
// version has the calls the app makes): a place found by AutocompleteSupportFragment, with the
// fields the app asks for (Place.Field) and reads (address components and LatLng).
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    /** The parts of a place that a caller can ask for; the others are left null. */
    public enum Field {
        ADDRESS,
        ID,
        NAME,
        PLUS_CODE,
        ADDRESS_COMPONENTS,
        LAT_LNG
    }

    private final String name;
    private final String address;
    private final LatLng latLng;
    private final AddressComponents addressComponents;

    public Place(String name, String address, LatLng latLng, AddressComponents addressComponents) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.addressComponents = addressComponents;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    @Override
    public String toString() {
        return "Place{name=" + name + ", address=" + address + ", latLng=" + latLng + "}";
    }
}
