package com.syverio.elinuprewards.retrofit.ipBasedLocation;

import com.syverio.elinuprewards.models.IpApiPOJO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service that looks up the location of a given IP address, sending an access key with
 * each request.
 */
public interface IpApiPro {
    //to get the location of an IP address
    @GET("json/{ip_address}")
    Call<IpApiPOJO> getIpLocation(@Path("ip_address") String ipAddress, @Query("key") String key);
}
