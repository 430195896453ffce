/*
 * Declares the app's PUT calls to the mobile API as a Retrofit service; each call updates one
 * resource whose id is filled into the path. All calls except updateDefaultUserAddress send a
 * RequestBody built by the caller. Id types differ: updateUserAddress takes an int, which can
 * never be null, several calls take Integer, which can, and the loyalty-terms and store calls take
 * String, which is percent-encoded as text.
 */
package com.syverio.elinuprewards.retrofit;

import com.google.gson.JsonObject;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.models.PutAddressResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Callers get an instance through Retrofit's create, for example
 * ServiceGenerator.createService(NewApiPUT.class), and each call returns a fresh single-use Call.
 * Header order differs between methods and every header is a String, so arguments must match each
 * signature by position.
 */
public interface NewApiPUT {
    /**
     * These six names repeat NewApiPOST's constants with the same values. They are separate
     * fields, so changing them in one interface leaves the other unchanged.
     */
    String X_APP_TOKEN = "X-App-Token";
    String X_LOCALE = "X-Locale";
    String CONTENT_TYPE = "Content-Type";
    String AUTHORIZATION = "Authorization";
    String X_DEVICE_ID = "X-Device-Id";
    String ACCEPT = "Accept";

    /**
     * No body is sent. The Integer passed as addressId fills {address_id}. A null value makes
     * Retrofit throw IllegalArgumentException before any request goes out.
     */
    @PUT("mob/me/addresses/{address_id}/default")
    Call<PutAddressResponse> updateDefaultUserAddress(@Header(X_APP_TOKEN) String app_token,
                                                      @Header(X_LOCALE) String locale,
                                                      @Header(CONTENT_TYPE) String content_type,
                                                      @Header(AUTHORIZATION) String auth,
                                                      @Header(X_DEVICE_ID) String deviceID,
                                                      @Path("address_id") Integer addressId);

    //UPDATE ADDRESS (AddAddressActivity in edit mode)
    @PUT("mob/me/addresses/{address_id}")
    Call<NewApiResponseObject> updateUserAddress(@Header(X_APP_TOKEN) String app_token,
                                                 @Header(X_LOCALE) String locale,
                                                 @Header(CONTENT_TYPE) String content_type,
                                                 @Header(AUTHORIZATION) String auth,
                                                 @Header(X_DEVICE_ID) String deviceID,
                                                 @Body RequestBody body,
                                                 @Path("address_id") int addressId);

    /*Gdpr Settings*/
    @PUT("mob/me/account/loyalty-programs/{loyalty_program_id}/gdpr-settings")
    Call<GdprSettingsResponse> updateGdprSettings(@Header(X_APP_TOKEN) String app_token,
                                                  @Header(X_LOCALE) String locale,
                                                  @Header(ACCEPT) String accept,
                                                  @Header(CONTENT_TYPE) String content_type,
                                                  @Header(AUTHORIZATION) String auth,
                                                  @Header(X_DEVICE_ID) String deviceID,
                                                  @Body RequestBody body,
                                                  @Path("loyalty_program_id") Integer loyalty_program_id);

    //UPDATE VEHICLE
    @PUT("mob/me/vehicles/{user_vehicle_id}")
    Call<JsonObject> updateUserVehicle(@Header(X_APP_TOKEN) String app_token,
                                       @Header(X_LOCALE) String locale,
                                       @Header(CONTENT_TYPE) String content_type,
                                       @Header(AUTHORIZATION) String auth,
                                       @Header(X_DEVICE_ID) String deviceID,
                                       @Body RequestBody body,
                                       @Path("user_vehicle_id") Integer userVehicleId);


    /**
     * The id here is a String, unlike the Integer ids of the GDPR and notification calls, so it is
     * sent as the given text with reserved characters percent-encoded.
     */
    @PUT("mob/me/loyalty-programs/{loyalty_program_id}/terms")
    Call<NewApiResponseObject> updateLoyaltyTerms(@Header(X_APP_TOKEN) String app_token,
                                                  @Header(X_LOCALE) String locale,
                                                  @Header(AUTHORIZATION) String auth,
                                                  @Header(X_DEVICE_ID) String deviceID,
                                                  @Header(ACCEPT) String accept,
                                                  @Header(CONTENT_TYPE) String content_type,
                                                  @Body RequestBody body,
                                                  @Path("loyalty_program_id") String loyalty_program_id);


    /**
     * Takes its headers in the same order as updateLoyaltyTerms, and the path id is again a
     * String; the caller reads the JsonObject reply.
     */
    @PUT("mob/stores/{store_id}/statistics")
    Call<JsonObject> updateStoreStatistics(@Header(X_APP_TOKEN) String app_token,
                                           @Header(X_LOCALE) String locale,
                                           @Header(AUTHORIZATION) String auth,
                                           @Header(X_DEVICE_ID) String deviceID,
                                           @Header(ACCEPT) String accept,
                                           @Header(CONTENT_TYPE) String content_type,
                                           @Body RequestBody body,
                                           @Path("store_id") String storeID);

    /**
     * Takes its headers in the same order as updateGdprSettings: token, locale, Accept,
     * Content-Type, Authorization, device id. The path prefix is mob/me/loyalty/, whereas the
     * terms call uses mob/me/loyalty-programs/.
     */
    @PUT("mob/me/loyalty/{loyalty_program_id}/notification-settings")
    Call<JsonObject> updateUserNotificationSettings(@Header(X_APP_TOKEN) String app_token,
                                                    @Header(X_LOCALE) String locale,
                                                    @Header(ACCEPT) String accept,
                                                    @Header(CONTENT_TYPE) String content_type,
                                                    @Header(AUTHORIZATION) String auth,
                                                    @Header(X_DEVICE_ID) String deviceID,
                                                    @Body RequestBody body,
                                                    @Path("loyalty_program_id") Integer loyaltyProgramId);
}
