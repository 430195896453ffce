/*
 * Declares the Retrofit DELETE calls for removing a user's credit card, vehicle, address or
 * loyalty card, and for logging out. Each call takes its headers as separate parameters named by
 * the shared constants, and the order of those headers differs from method to method, so every
 * caller must follow its own signature. Resource ids go into the path, except for
 * deleteLoyaltyCard, whose whole address the caller supplies.
 */
package com.syverio.elinuprewards.retrofit;

import com.google.gson.JsonObject;
import com.syverio.elinuprewards.models.DelAddressResponse;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface NewApiDELETE {

    /**
     * Header names used by the methods below; NewApiGET declares the same names separately.
     */
    String X_APP_TOKEN = "X-App-Token";
    String AUTHORIZATION = "Authorization";
    String X_DEVICE_ID = "X-Device-Id";
    String X_LOCALE = "X-Locale";
    String ACCEPT = "Accept";
    String CONTENT_TYPE = "Content-Type";

    @DELETE("mob/me/credit-cards/{user_credit_card_id}")
    Call<JsonObject> deleteCreditCard(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(X_LOCALE) String x_locale,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Path("user_credit_card_id") Integer user_credit_card_id
    );

    /**
     * Unlike deleteCreditCard, this call sends no Accept header.
     */
    @DELETE("mob/me/vehicles/{user_vehicle_id}")
    Call<JsonObject> deleteUserVehicle(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(X_LOCALE) String x_locale,
            @Header(CONTENT_TYPE) String content_type,
            @Path("user_vehicle_id") Integer user_vehicle_id
    );

    /**
     * The only call here parsed into a typed model; the others return a raw Gson JsonObject.
     */
    @DELETE("mob/me/addresses/{user_address_id}")
    Call<DelAddressResponse> deleteUserAddress(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(X_LOCALE) String x_locale,
            @Header(CONTENT_TYPE) String content_type,
            @Path("user_address_id") Integer user_address_id
    );

    @DELETE()
    Call<JsonObject> deleteLoyaltyCard(
            @Url String urlCall,
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(X_LOCALE) String x_locale,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type
    );

    @DELETE("mob/me/logout")
    Call<JsonObject> logOut(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Header(AUTHORIZATION) String authorization
    );


}
