/*
 * Declares the app's POST calls to the mobile API as a Retrofit service interface. Each method
 * names a relative path, takes each header as a separate String argument and sends a RequestBody
 * built by the caller. Retrofit's create turns the interface into a proxy, as
 * ServiceGenerator.createService does, and Gson converts each reply into the declared type:
 * JsonObject methods return the raw tree, while model types bind named fields. Paths have no
 * leading slash, so they resolve under the base URL's own path; for example mob/users/login under
 * a base path of /v1/ becomes /v1/mob/users/login. getCompaniesInGiftCategory instead takes its
 * target through @Url, where a relative value is resolved against that same base URL and an
 * absolute one replaces it.
 */
package com.syverio.elinuprewards.retrofit;

import com.google.gson.JsonObject;
import com.syverio.elinuprewards.models.ChangePasswordResponse;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseArray;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.models.JSONPojo.TransactionFinalPOJO;
import com.syverio.elinuprewards.models.UserProfileResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface NewApiPOST {
    /**
     * Header names are interface constants and so are implicitly public static final. NewApiPUT
     * repeats the same six strings, so a rename has to be made in both.
     */
    String X_APP_TOKEN = "X-App-Token";
    String X_LOCALE = "X-Locale";
    String CONTENT_TYPE = "Content-Type";
    String AUTHORIZATION = "Authorization";
    String X_DEVICE_ID = "X-Device-Id";
    String ACCEPT = "Accept";


    /**
     * Header arguments come in a different order from method to method, and all of them are
     * String, so swapping two at a call site compiles and silently sends wrong headers; match each
     * signature by position. The Content-Type argument also replaces the media type of the
     * RequestBody, and a value that is not a valid media type makes Retrofit throw
     * IllegalArgumentException.
     */
    @POST("mob/me/devices")
    Call<JsonObject> updateUserDevice(@Header(X_APP_TOKEN) String app_token,
                                      @Header(X_LOCALE) String locale,
                                      @Header(AUTHORIZATION) String auth,
                                      @Header(ACCEPT) String accept,
                                      @Header(CONTENT_TYPE) String content_type,
                                      @Body RequestBody body);


    /**
     * Takes no Content-Type argument, so the request carries whatever media type the caller gave
     * the RequestBody. The multipart method below sends to the same path.
     */
    @POST("mob/me/upload-avatar")
    Call<JsonObject> uploadUserAvatar(@Header(X_APP_TOKEN) String token,
                                      @Header(X_LOCALE) String locale,
                                      @Header(ACCEPT) String accept,
                                      @Header(AUTHORIZATION) String auth,
                                      @Header(X_DEVICE_ID) String deviceID,
                                      @Body RequestBody body);

    /**
     * Wraps the body as a single multipart form-data part named avatar, and the body's own media
     * type becomes the part's Content-Type. A null fileBody is skipped like any null part, which
     * leaves the multipart builder with no parts, and building it then throws
     * IllegalStateException.
     */
    @Multipart
    @POST("mob/me/upload-avatar")
    Call<JsonObject> uploadUserAvatarTEST(@Header(X_APP_TOKEN) String token,
                                          @Header(X_LOCALE) String locale,
                                          @Header(ACCEPT) String accept,
                                          @Header(AUTHORIZATION) String auth,
                                          @Header(X_DEVICE_ID) String deviceID,
                                          @Part("avatar") RequestBody fileBody);


    /**
     * On a non-2xx status Retrofit still calls onResponse, with body() null and the server's reply
     * in errorBody(). Callers must check isSuccessful before reading the UserProfileResponse, and
     * the same holds for every typed reply here.
     */
    @POST("mob/me/account")
    Call<UserProfileResponse> updateProfile(@Header(X_APP_TOKEN) String app_token,
                                            @Header(X_LOCALE) String locale,
                                            @Header(AUTHORIZATION) String auth,
                                            @Header(X_DEVICE_ID) String deviceID,
                                            @Header(ACCEPT) String accept,
                                            @Header(CONTENT_TYPE) String content_type,
                                            @Body RequestBody body);

    /**
     * Needs Authorization and the device id, unlike the SMS-based password calls further down,
     * which carry no Authorization header.
     */
    @POST("mob/me/change-password")
    Call<ChangePasswordResponse> changeUserPassword(@Header(X_APP_TOKEN) String app_token,
                                                    @Header(X_LOCALE) String locale,
                                                    @Header(AUTHORIZATION) String auth,
                                                    @Header(X_DEVICE_ID) String deviceID,
                                                    @Header(ACCEPT) String accept,
                                                    @Header(CONTENT_TYPE) String content_type,
                                                    @Body RequestBody body);

    /**
     * Sends no Authorization or device-id header, so it can run before any token is held; the
     * caller reads the JsonObject reply field by field.
     */
    @POST("mob/users/login")
    Call<JsonObject> login(@Header(X_APP_TOKEN) String app_token,
                           @Header(X_LOCALE) String locale,
                           @Header(ACCEPT) String accept,
                           @Header(CONTENT_TYPE) String content_type,
                           @Body RequestBody body);

    /**
     * Has no Accept argument, so this method sends no Accept header; Gson maps the reply into
     * NewApiResponseObject.
     */
    @POST("mob/me/vehicles")
    Call<NewApiResponseObject> createUserVehicle(@Header(X_APP_TOKEN) String app_token,
                                                 @Header(CONTENT_TYPE) String content_type,
                                                 @Header(AUTHORIZATION) String auth,
                                                 @Header(X_LOCALE) String locale,
                                                 @Header(X_DEVICE_ID) String deviceID,
                                                 @Body RequestBody body);

    /**
     * Like login and the two register calls, it needs no Authorization, only the app token,
     * locale, Accept and Content-Type.
     */
    @POST("mob/users/mobile/verification")
    Call<JsonObject> registerSmsVerification(@Header(X_APP_TOKEN) String app_token,
                                             @Header(X_LOCALE) String locale,
                                             @Header(ACCEPT) String accept,
                                             @Header(CONTENT_TYPE) String content_type,
                                             @Body RequestBody body);

    /**
     * Neither this call nor the forgot-password one below carries Authorization. Nothing in this
     * interface ties the two together, so their order is left to the caller and the server.
     */
    @POST("mob/change-password-via-sms-code")
    Call<JsonObject> changePasswordBySmsFinal(@Header(X_APP_TOKEN) String app_token,
                                              @Header(X_LOCALE) String locale,
                                              @Header(X_DEVICE_ID) String deviceID,
                                              @Header(ACCEPT) String accept,
                                              @Header(CONTENT_TYPE) String content_type,
                                              @Body RequestBody body);

    /**
     * Same headers in the same order as the call above; the two differ only in path.
     */
    @POST("mob/forgot-password")
    Call<JsonObject> changePasswordBySmsStepA(@Header(X_APP_TOKEN) String app_token,
                                              @Header(X_LOCALE) String locale,
                                              @Header(X_DEVICE_ID) String deviceID,
                                              @Header(ACCEPT) String accept,
                                              @Header(CONTENT_TYPE) String content_type,
                                              @Body RequestBody body);

    /**
     * The register pair shares login's header order: token, locale, Accept, Content-Type.
     */
    @POST("mob/users/register/init")
    Call<JsonObject> registerInit(@Header(X_APP_TOKEN) String app_token,
                                  @Header(X_LOCALE) String locale,
                                  @Header(ACCEPT) String accept,
                                  @Header(CONTENT_TYPE) String content_type,
                                  @Body RequestBody body);

    @POST("mob/users/register/complete")
    Call<JsonObject> registerFinal(@Header(X_APP_TOKEN) String app_token,
                                   @Header(X_LOCALE) String locale,
                                   @Header(ACCEPT) String accept,
                                   @Header(CONTENT_TYPE) String content_type,
                                   @Body RequestBody body);

    /**
     * The two card calls share one signature and differ only in path: token, locale,
     * Authorization, device id, Accept, Content-Type.
     */
    @POST("mob/me/credit-cards")
    Call<JsonObject> addCreditCard(@Header(X_APP_TOKEN) String app_token,
                                   @Header(X_LOCALE) String locale,
                                   @Header(AUTHORIZATION) String auth,
                                   @Header(X_DEVICE_ID) String deviceID,
                                   @Header(ACCEPT) String accept,
                                   @Header(CONTENT_TYPE) String content_type,
                                   @Body RequestBody body);

    @POST("mob/me/loyalty-cards")
    Call<JsonObject> addLoyaltyCard(@Header(X_APP_TOKEN) String app_token,
                                    @Header(X_LOCALE) String locale,
                                    @Header(AUTHORIZATION) String auth,
                                    @Header(X_DEVICE_ID) String deviceID,
                                    @Header(ACCEPT) String accept,
                                    @Header(CONTENT_TYPE) String content_type,
                                    @Body RequestBody body);

    /**
     * This order call and the Visa variant below are identical in path, headers and return type
     * and differ only in name, so both send the same request for the same arguments.
     */
    @POST("mob/me/transactions/online-transaction-order")
    Call<TransactionFinalPOJO> transactionCaseProductOrAmount(@Header(X_APP_TOKEN) String app_token,
                                                              @Header(AUTHORIZATION) String auth,
                                                              @Header(ACCEPT) String accept,
                                                              @Header(CONTENT_TYPE) String content_type,
                                                              @Header(X_LOCALE) String locale,
                                                              @Header(X_DEVICE_ID) String deviceID,
                                                              @Body RequestBody body);

    @POST("mob/me/transactions/online-transaction-order")
    Call<TransactionFinalPOJO> transactionCaseProductOrAmountVisa(@Header(X_APP_TOKEN) String app_token,
                                                                  @Header(AUTHORIZATION) String auth,
                                                                  @Header(ACCEPT) String accept,
                                                                  @Header(CONTENT_TYPE) String content_type,
                                                                  @Header(X_LOCALE) String locale,
                                                                  @Header(X_DEVICE_ID) String deviceID,
                                                                  @Body RequestBody body);

    /**
     * Returns NewApiResponseObject, whereas the order calls above bind their replies to
     * TransactionFinalPOJO. Moving a caller between these paths means changing the expected type
     * too.
     */
    @POST("mob/me/transactions/transaction-preview")
    Call<NewApiResponseObject> transactionPreview(@Header(X_APP_TOKEN) String app_token,
                                                  @Header(AUTHORIZATION) String auth,
                                                  @Header(ACCEPT) String accept,
                                                  @Header(CONTENT_TYPE) String content_type,
                                                  @Header(X_LOCALE) String locale,
                                                  @Header(X_DEVICE_ID) String deviceID,
                                                  @Body RequestBody body);

    /**
     * Puts locale and device id last, after Content-Type, in the same order as the transaction
     * calls above.
     */
    @POST("mob/me/transactions/receipt-scanning")
    Call<JsonObject> scanReceipt(@Header(X_APP_TOKEN) String app_token,
                                 @Header(AUTHORIZATION) String auth,
                                 @Header(ACCEPT) String accept,
                                 @Header(CONTENT_TYPE) String content_type,
                                 @Header(X_LOCALE) String locale,
                                 @Header(X_DEVICE_ID) String deviceID,
                                 @Body RequestBody body);

    // The full endpoint URL is supplied by the caller
    @POST
    Call<JsonObject> getCompaniesInGiftCategory(@Url String url,
                                                @Header(X_APP_TOKEN) String app_token,
                                                @Header(AUTHORIZATION) String auth,
                                                @Header(X_LOCALE) String locale,
                                                @Header(X_DEVICE_ID) String deviceID,
                                                @Header(ACCEPT) String accept,
                                                @Header(CONTENT_TYPE) String content_type,
                                                @Body RequestBody body);


    /**
     * Has no Accept argument.
     */
    @POST("mob/me/addresses")
    Call<NewApiResponseObject> addAddress(@Header(X_APP_TOKEN) String app_token,
                                          @Header(X_LOCALE) String locale,
                                          @Header(CONTENT_TYPE) String content_type,
                                          @Header(AUTHORIZATION) String auth,
                                          @Header(X_DEVICE_ID) String deviceID,
                                          @Body RequestBody body);

    /**
     * Binds its reply to NewApiResponseArray, while the company redemption below binds to
     * NewApiResponseObject, although both take the same headers in the same order.
     */
    @POST("mob/coupons/redemption/request")
    Call<NewApiResponseArray> redeemStoreGift(@Header(X_APP_TOKEN) String app_token,
                                              @Header(X_LOCALE) String locale,
                                              @Header(AUTHORIZATION) String auth,
                                              @Header(X_DEVICE_ID) String deviceID,
                                              @Header(ACCEPT) String accept,
                                              @Header(CONTENT_TYPE) String content_type,
                                              @Body RequestBody body);


    @POST("mob/coupons/redemption/delivery")
    Call<NewApiResponseObject> redeemCompanyGift(@Header(X_APP_TOKEN) String app_token,
                                                 @Header(X_LOCALE) String locale,
                                                 @Header(AUTHORIZATION) String auth,
                                                 @Header(X_DEVICE_ID) String deviceID,
                                                 @Header(ACCEPT) String accept,
                                                 @Header(CONTENT_TYPE) String content_type,
                                                 @Body RequestBody body);


    /**
     * Takes locale last among the headers, after Content-Type, unlike the redemption calls above.
     */
    @POST("mob/me/transactions/coupon-claim")
    Call<NewApiResponseObject> claimCoupon(@Header(X_APP_TOKEN) String app_token,
                                           @Header(AUTHORIZATION) String auth,
                                           @Header(X_DEVICE_ID) String deviceID,
                                           @Header(ACCEPT) String accept,
                                           @Header(CONTENT_TYPE) String content_type,
                                           @Header(X_LOCALE) String locale,
                                           @Body RequestBody body);


    /**
     * storeID fills {store_id} and is percent-encoded, so a slash inside it becomes %2F rather
     * than a new path segment. A null storeID makes Retrofit throw IllegalArgumentException before
     * anything is sent. Path arguments may come anywhere in the parameter list, so placing it last
     * works.
     */
    @POST("mob/companies/{store_id}/stores")
    Call<JsonObject> getLoyaltyShops(@Header(X_APP_TOKEN) String app_token,
                                     @Header(AUTHORIZATION) String auth,
                                     @Header(X_DEVICE_ID) String deviceID,
                                     @Header(ACCEPT) String accept,
                                     @Header(CONTENT_TYPE) String content_type,
                                     @Header(X_LOCALE) String locale,
                                     @Body RequestBody body,
                                     @Path("store_id") String storeID);
}
