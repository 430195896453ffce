/*
 * Declares one Retrofit GET for the service's json path, parsed into GeoResponse.
 */
package com.syverio.elinuprewards.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Geocoding {

    @GET("json")
    Call<GeoResponse> getCountryInfo();

}
