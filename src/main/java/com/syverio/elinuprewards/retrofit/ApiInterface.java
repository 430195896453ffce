/*
 * Declares one Retrofit call that POSTs a login check, sending the social id and app id as URL
 * query parameters rather than in a body.
 */
package com.syverio.elinuprewards.retrofit;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {
    @POST("loginFacebookCheckAndroid.php?")
    Call<FacebookLoginResponse> facebookLoginCheck(@Query("facebook_id") String facebook_id, @Query("app_id") String app_id);

}
