/*
 * Retrofit service whose one call GETs the base URL itself with a format query, parsed into
 * IpifyIPPOJO.
 */
package com.syverio.elinuprewards.retrofit.ipBasedLocation;

import com.syverio.elinuprewards.models.IpifyIPPOJO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IpifyIP {
    //to get your current IP address
    @GET(".")
    Call<IpifyIPPOJO> getIPAddress(@Query("format") String format);
}
