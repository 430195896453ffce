/*
 * Read-only address record pairing text components with a Maps LatLng; every field is set once by
 * the constructor and only read back through getters, so a changed address needs a new instance.
 */
package com.syverio.elinuprewards.models;

import com.google.android.gms.maps.model.LatLng;

public class AddressParams {
    private String streetNumber, postalCode, state, country, countryCode, street,
            city, administrativeLevel1, administrativeLevel2, administrativeLevel3, administrativeLevel4,
    administrativeLevel5;

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }


    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * Declared among the getters but, like the Strings, set only by the constructor; a null passed
     * in is stored and returned as is.
     */
    private LatLng latLng;

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAdministrativeLevel1() {
        return administrativeLevel1;
    }

    public String getAdministrativeLevel2() {
        return administrativeLevel2;
    }

    public String getAdministrativeLevel3() {
        return administrativeLevel3;
    }

    public String getAdministrativeLevel4() {
        return administrativeLevel4;
    }

    public String getAdministrativeLevel5() {
        return administrativeLevel5;
    }

    /**
     * Parameters run street, streetNumber, city, state, country, countryCode, the five
     * administrative levels, latLng, then postalCode; the first eleven are consecutive Strings, so
     * swapping two compiles without error and silently misfiles the values.
     */
    public AddressParams(String street, String streetNumber, String city, String state, String country, String countryCode,
                         String administrativeLevel1, String administrativeLevel2, String administrativeLevel3,
                         String administrativeLevel4, String administrativeLevel5, LatLng latLng, String postalCode) {
        this.street = street;
        this.streetNumber = streetNumber;
        this.city = city;
        this.state = state;
        this.country = country;
        this.countryCode = countryCode;
        this.administrativeLevel1 = administrativeLevel1;
        this.administrativeLevel2 = administrativeLevel2;
        this.administrativeLevel3 = administrativeLevel3;
        this.administrativeLevel4 = administrativeLevel4;
        this.administrativeLevel5 = administrativeLevel5;
        this.latLng = latLng;
        this.postalCode = postalCode;
    }
}
