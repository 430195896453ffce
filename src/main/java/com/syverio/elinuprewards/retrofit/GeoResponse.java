package com.syverio.elinuprewards.retrofit;

/**
 * Reply of Geocoding.getCountryInfo. Nothing calls that method or reads this reply, so
 * no field is mapped.
 */
public class GeoResponse {
}
