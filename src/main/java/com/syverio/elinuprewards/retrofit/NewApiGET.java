/*
 * Declares the Retrofit GET calls that read loyalty programs, the user's account, vehicles,
 * addresses, transactions, gifts, stores, company data and notifications. Every method takes its
 * request headers as separate parameters named by the constants below. The order of those
 * parameters differs from method to method, so each caller must match its own signature. Most
 * calls return a Retrofit Call, run with execute or enqueue, while getRxFilteredShops returns an
 * RxJava Single. Some replies parse into typed models and others into raw Gson JsonObject trees
 * read by field name, and the methods marked @Url take a caller-built address instead of a fixed
 * path.
 */
package com.syverio.elinuprewards.retrofit;

import com.google.gson.JsonObject;
import com.syverio.elinuprewards.models.ContactRightsResponse;
import com.syverio.elinuprewards.models.GetAddressResponse;
import com.syverio.elinuprewards.models.JSONPojo.CompanyOnStartUpPOJO;
import com.syverio.elinuprewards.models.JSONPojo.FilteredShopsPOJO;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseArray;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.models.JSONPojo.NotificationsListPOJO;
import com.syverio.elinuprewards.models.JSONPojo.SingleStorePOJO;
import com.syverio.elinuprewards.models.JSONPojo.StoreProfilePojo;
import com.syverio.elinuprewards.models.UserProfileResponse;
import com.syverio.elinuprewards.models.UserVehiclesResponse;
import com.syverio.elinuprewards.models.VehicleBrandsResponse;
import com.syverio.elinuprewards.models.VehicleModelsResponse;
import com.syverio.elinuprewards.models.VehicleTypesResponse;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface NewApiGET {

    /**
     * Header names used by the methods below; X_APP_PROVIDER_ID is sent only by
     * getUserLoyaltyPrograms.
     */
    String X_APP_TOKEN = "X-App-Token";
    String AUTHORIZATION = "Authorization";
    String X_DEVICE_ID = "X-Device-Id";
    String ACCEPT = "Accept";
    String CONTENT_TYPE = "Content-Type";
    String X_LOCALE = "X-Locale";
    String X_APP_PROVIDER_ID = "X-App-Provider-Id";

    /**
     * Lists all loyalty programs as a raw JsonObject, and also sends the user's Authorization
     * header.
     */
    @GET("mob/loyalty-programs")
    Call<JsonObject> getAllLoyaltyPrograms(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Header(X_LOCALE) String x_locale
    );

    /**
     * Fetches the account's data within one loyalty program. The String id is URL-encoded into the
     * path, and a null id makes Retrofit throw IllegalArgumentException.
     */
    @GET("mob/me/account/loyalty-program/{loyalty_program_id}")
    Call<NewApiResponseObject> getUserLoyaltyProgram(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Header(X_LOCALE) String x_locale,
            @Path("loyalty_program_id") String loyalty_program_id
    );

    /**
     * Lists the user's own loyalty programs; this is the only call that also sends
     * X-App-Provider-Id.
     */
    @GET("mob/me/loyalty-programs")
    Call<JsonObject> getUserLoyaltyPrograms(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Header(X_LOCALE) String x_locale,
            @Header(X_APP_PROVIDER_ID) String x_app_provider_id
    );

    /**
     * Lists the user's saved credit cards; the locale is the second header here, not the last.
     */
    @GET("mob/me/credit-cards")
    Call<NewApiResponseObject> getCreditCards(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(X_LOCALE) String x_locale,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type
    );

    /**
     * Reads one vehicle by its user vehicle id; the int parameter cannot be null, unlike the
     * Integer ids of the catalog calls below.
     */
    @GET("mob/me/vehicles/{user_vehicle_id}")
    Call<NewApiResponseObject> getUserSingleVehicle(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(X_LOCALE) String x_locale,
            @Header(CONTENT_TYPE) String content_type,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Path("user_vehicle_id") int user_vehicle_id

    );

    /**
     * Reads the signed-in user's profile; Retrofit keeps the trailing slash of the path in the
     * request.
     */
    @GET("mob/me/account/")
    Call<UserProfileResponse> getUserProfile(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(X_LOCALE) String x_locale,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id
    );

    /**
     * Lists the user's vehicles into UserVehiclesResponse without an Accept header.
     */
    @GET("mob/me/vehicles")
    Call<UserVehiclesResponse> getUserVehicles(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(X_LOCALE) String x_locale,
            @Header(CONTENT_TYPE) String content_type,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id
    );

    /**
     * Lists vehicle types; the two calls below take a type id as their vehicle_type_id filter.
     */
    @GET("mob/vehicle-types")
    Call<VehicleTypesResponse> getVehicleTypes(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(CONTENT_TYPE) String content_type,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(X_LOCALE) String x_locale
    );

    /**
     * Lists brands for one vehicle type; a null vehicle_type_id leaves the query parameter out, so
     * the request then carries no type filter.
     */
    @GET("mob/vehicle-brands")
    Call<VehicleBrandsResponse> getVehicleBrands(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(X_LOCALE) String x_locale,
            @Header(CONTENT_TYPE) String content_type,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Query("vehicle_type_id") Integer vehicle_type_id
    );

    /**
     * Lists the models of one brand, filtered by vehicle type in the query; brand_id must not be
     * null because it fills the path.
     */
    @GET("mob/vehicle-brands/{brand_id}/vehicle-models")
    Call<VehicleModelsResponse> getVehicleModels(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(X_LOCALE) String x_locale,
            @Header(CONTENT_TYPE) String content_type,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Path("brand_id") Integer brand_id,
            @Query("vehicle_type_id") Integer vehicle_type_id

    );

    @GET()
    Call<NewApiResponseObject> getStoreInfo(
            @Url String urlCall,
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(X_LOCALE) String x_locale,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type
    );

    /**
     * Also takes a caller-built address, but here the locale is the last header, unlike in
     * getStoreInfo and claimGift.
     */
    @GET()
    Call<NewApiResponseObject> redeemUserGift(
            @Url String urlCall,
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Header(X_LOCALE) String x_locale
    );

    /**
     * Sends a GET to a gift address supplied by the caller and parses the reply into
     * NewApiResponseObject.
     */
    @GET()
    Call<NewApiResponseObject> claimGift(
            @Url String urlCall,
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(X_LOCALE) String x_locale,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type
    );

    /**
     * Fetches one page of the user's transactions as a raw JsonObject; page is a String query
     * value, and null leaves it out.
     */
    @GET("mob/me/transactions?")
    Call<JsonObject> getUserTransactions(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Header(X_LOCALE) String x_locale,
            @Header(X_DEVICE_ID) String x_device_id,
            @Query("page") String page
    );

    /**
     * Reads one transaction by its int id, with the same header order as getUserTransactions.
     */
    @GET("mob/me/transactions/{transaction_id}")
    Call<NewApiResponseObject> getUserTransactionProfile(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Header(X_LOCALE) String x_locale,
            @Header(X_DEVICE_ID) String x_device_id,
            @Path("transaction_id") int transaction_id
    );

    /**
     * Pages through the user's gifts in one loyalty program; the program id fills the path and
     * page goes into the query.
     */
    @GET("mob/me/loyalty-programs/{loyalty_program_id}/gifts?")
    Call<NewApiResponseObject> getUserGifts(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Header(X_LOCALE) String x_locale,
            @Path("loyalty_program_id") String loyalty_program_id,
            @Query("page") String page
    );

    /**
     * Pages through the gifts of one category under mob/companies. Both path ids and both query
     * values are Strings, and a null page or include_stores is left out of the query.
     */
    @GET("mob/companies/{store_id}/gift-categories/{category_id}/gifts?")
    Call<NewApiResponseObject> getGeneralGifts(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Header(X_LOCALE) String x_locale,
            @Path("store_id") String store_id,
            @Path("category_id") String category_id,
            @Query("page") String page,
            @Query("include_stores") String include_stores
    );

    /**
     * Uses the same category path but under mob/stores instead of mob/companies, has no
     * include_stores, and returns a raw JsonObject.
     */
    @GET("mob/stores/{store_id}/gift-categories/{category_id}/gifts?")
    Call<JsonObject> getStoresGiftsInChosenCategory(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Header(X_LOCALE) String x_locale,
            @Path("store_id") String store_id,
            @Path("category_id") String category_id,
            @Query("page") String page
    );

    /**
     * Lists the user's saved addresses into GetAddressResponse; no Accept header is sent.
     */
    @GET("mob/me/addresses")
    Call<GetAddressResponse> getUserAddresses(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(X_LOCALE) String x_locale,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(CONTENT_TYPE) String content_type,
            @Header(AUTHORIZATION) String authorization
    );

    /**
     * Reads one address by its int id; Content-Type comes before the device id here, unlike in
     * getUserAddresses.
     */
    @GET("mob/me/addresses/{address_id}")
    Call<NewApiResponseObject> getUserSingleAddress(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(X_LOCALE) String x_locale,
            @Header(AUTHORIZATION) String authorization,
            @Header(CONTENT_TYPE) String content_type,
            @Header(X_DEVICE_ID) String x_device_id,
            @Path("address_id") int address_id
    );

    /**
     * Reads the user's notification settings for one loyalty program under mob/me/loyalty, not
     * mob/me/loyalty-programs, and parses them into ContactRightsResponse.
     */
    @GET("mob/me/loyalty/{loyalty_program_id}/notification-settings")
    Call<ContactRightsResponse> getUserNotificationSettings(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(CONTENT_TYPE) String content_type,
            @Header(X_LOCALE) String x_locale,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Path("loyalty_program_id") Integer loyalty_program_id
    );

    /**
     * Lists the user's loyalty cards in one program as a raw JsonObject;
     * NewApiDELETE.deleteLoyaltyCard removes a card through a caller-built address.
     */
    @GET("mob/me/loyalty-programs/{loyalty_id}/loyalty-cards")
    Call<JsonObject> getLoyaltyCardsFromOneLoyalty(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(X_LOCALE) String x_locale,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Path("loyalty_id") String loyalty_id
    );


    //-------: COMPANY
    @GET("mob/app-provider/info")
    Call<CompanyOnStartUpPOJO> getCompanyInfo(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type
    );

    //-------: STORE
    @GET("mob/stores/{store_id}")
    Call<StoreProfilePojo> getStoreProfile(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Path("store_id") String store_id
    );
    /**
     * Lists a store's products; unlike getStoreProfile, it sends a locale header.
     */
    @GET("mob/stores/{store_id}/products")
    Call<NewApiResponseArray> getShopProducts(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Header(X_LOCALE) String x_locale,
            @Path("store_id") String store_id
    );
    //-------: SHOPS and STORES
    @GET("mob/companies/{company_id}/filtered-stores?")
    Call<FilteredShopsPOJO> getFilteredShops(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(X_LOCALE) String x_locale,
            @Path("company_id") String company_id,
            @QueryMap Map<String, String> params
    );
    /**
     * Sends the same request as getFilteredShops but returns an RxJava Single that runs when
     * subscribed and emits the parsed body or an error. Each entry of params becomes a query
     * parameter, and a null map, key or value makes Retrofit throw IllegalArgumentException.
     */
    @GET("mob/companies/{company_id}/filtered-stores?")
    Single<FilteredShopsPOJO> getRxFilteredShops(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(X_LOCALE) String x_locale,
            @Path("company_id") String company_id,
            @QueryMap Map<String, String> params
    );

    /**
     * Lists one company's gift categories as a raw JsonObject that callers read by field name.
     */
    @GET("mob/companies/{company_id}/gift-categories")
    Call<JsonObject> getCompanyGiftCategories(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Header(X_LOCALE) String x_locale,
            @Path("company_id") String company_id
    );


    /**
     * Reads one store within a company; both path ids are required and are URL-encoded into the
     * address.
     */
    @GET("mob/companies/{company_id}/stores/{store_id}")
    Call<SingleStorePOJO> getSingleShop(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(CONTENT_TYPE) String content_type,
            @Header(X_LOCALE) String x_locale,
            @Path("company_id") String company_id,
            @Path("store_id") String store_id
    );

    //-------: Notifications
    @GET("mob/me/notifications")
    Call<NotificationsListPOJO> getNotifications(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(X_LOCALE) String x_locale,
            @Query("page") String page
    );

    /**
     * Reads one notification by its String id, sending Accept and locale but no Content-Type, like
     * getNotifications.
     */
    @GET("mob/me/notifications/{notification_id}")
    Call<JsonObject> getSingleNotification(
            @Header(X_APP_TOKEN) String x_app_token,
            @Header(AUTHORIZATION) String authorization,
            @Header(X_DEVICE_ID) String x_device_id,
            @Header(ACCEPT) String accept,
            @Header(X_LOCALE) String x_locale,
            @Path("notification_id") String notification_id
    );
}
