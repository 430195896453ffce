/*
 * Shows one claimed gift, passed in the intent, as its voucher code with a QR or CODE_128 image,
 * and lets the user redeem it in store by POSTing the voucher and store id. After a redeem tap the
 * button is locked for 30 seconds. The locked gift id and the lock start time go into the
 * "com.elin" preferences, so the lock survives leaving and reopening the screen.
 * checkIfButtonIsLocked reads those preferences, and setupUI, onResume and onClick each compare
 * its result to 30000 ms. A Handler on the main looper unlocks the button when time runs out, and
 * onPause drops its pending unlocks. onCreate must read the intent before setupUI, because the
 * labels and the code image use those fields.
 */
package com.syverio.elinuprewards.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.BaseActivity;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseArray;
import com.syverio.elinuprewards.models.Umbrella;
import com.syverio.elinuprewards.models.new_models.user_gift.UserGift;
import com.syverio.elinuprewards.retrofit.NewApiPOST;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.StringCheck;

import java.io.IOException;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewRedemptionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Names both the preferences file and the key inside it; the umbrella JSON is stored under a
     * key equal to the file name.
     */
    private static final String SHARED_PREFERENCES_KEY_UMBRELLA_DATA = "Umbrella_Data";
    public static final String TAG = "TEST.NewRedemptionAct";
    private Umbrella umbrella;
    private String businessName;
    private String businessId;
    private String giftId;
    private String businessLng;
    private String giftDaysLeft;
    private String giftCode;
    private String giftName;
    private String businessLat;
    private String businessPhone;
    private String qrBarcode; //barcode type: QR or barcode

    /**
     * Posts the delayed unlock on the main thread. setupUI, onResume and lockTheButton all post to
     * it, and onPause clears it.
     */
    private Handler redeemLockDownHandler;
    private Button btnRedeem;
    private UserGift userGift;
    private CircleProgressBar circleProgressBar;
    /**
     * QR codes are drawn at 450x450; CODE_128 uses 450-50 by 450/2, a 400x225 strip.
     */
    private final int CODE_WIDTH = 450;
    private final int CODE_HEIGHT = 450;
    /**
     * The language code, bearer header and device id below are filled in onCreate and sent as
     * headers by redeemStoreGift.
     */
    private String locale;
    private String accessTB;
    private String xDeviceID;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_direct_redemption);
        Log.d(TAG, "onCreate: ");
        // Must come before setupUI, which reads giftCode, giftDaysLeft, businessName, giftName,
        // qrBarcode and giftId from these fields.
        getIntentData();
        getUmbrellaData();
        setupUI();
        init();

        SharedPreferences sharedPreferences = getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        // The stored login token gets the "Bearer " prefix and is passed as the auth argument of
        // the redeem call.
        accessTB = "Bearer " + sharedPreferences.getString("login_token", "");
        xDeviceID = sharedPreferences.getString("x_device_id", "");
        locale = Locale.getDefault().getLanguage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the stored lock on every return to the screen, because onPause removed any
        // pending unlock. Example: tapped 12 s ago gives timeDiff 12000, so the unlock is posted
        // after 30000-12000 = 18000 ms. Another gift's lock returns 1000000, which unlocks at
        // once.
        long timeDiff = checkIfButtonIsLocked();
        boolean shouldButtonBeLocked = (timeDiff < 30000L);
        if (!shouldButtonBeLocked) {
            unlockTheButton();
        } else {
            if (redeemLockDownHandler == null) {
                redeemLockDownHandler = new Handler(Looper.getMainLooper());
            }
            redeemLockDownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    unlockTheButton();
                }
            }, 30000L - timeDiff);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (redeemLockDownHandler != null) {
            // Passing null removes every pending callback, so no unlock runs while the screen is
            // paused; onResume posts it again for the remaining time.
            redeemLockDownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * With no "user_gift" extra every field stays null; a null giftId then never matches the
     * stored lock id, so the button counts as unlocked.
     */
    private void getIntentData() {
        userGift = getIntent().getParcelableExtra("user_gift");
        if (userGift != null) {
            businessId = String.valueOf(userGift.getStoreObject().getStore_id());
            // The coupon claim id is the key the redeem lock is stored under, so locks are per
            // claimed gift.
            giftId = String.valueOf(userGift.getCoupon_claim_id());
            giftDaysLeft = String.valueOf(userGift.getExpires_in_days());
            giftCode = userGift.getVoucher();
            businessName = userGift.getStoreObject().getName();
            giftName = userGift.getGiftObject().getTitle();
            businessPhone = userGift.getStoreObject().getPrimary_phone();
            // The generator type picks the image format in setupCode: "qr" in any case gives a QR
            // code, anything else CODE_128.
            qrBarcode = userGift.getCouponCreationType().getGenerator_type();
        }
    }


    /**
     * Decodes the umbrella JSON with Gson; a missing or empty string leaves umbrella null, and
     * both outcomes are only logged.
     */
    private void getUmbrellaData() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_KEY_UMBRELLA_DATA, Context.MODE_PRIVATE);
        String umbrellaStr = sp.getString(SHARED_PREFERENCES_KEY_UMBRELLA_DATA, "");
        if (!TextUtils.isEmpty(umbrellaStr)) {
            Gson gson = new Gson();
            umbrella = gson.fromJson(umbrellaStr, Umbrella.class);
        } else {
            Log.d(TAG, "getUmbrellaData: umbrella json string is empty");
            umbrella = null;
        }
        if (umbrella != null) {
            Log.d(TAG, "getUmbrellaData: umbrella data: " + umbrella.getLogo() + ", " + umbrella.getLoyaltyName() + ", " + umbrella.getUserPoints());
        } else {
            Log.e(TAG, "getUmbrellaData: umbrella is empty");
        }
    }

    private void setupUI() {
        TextView daysLeftTxt = findViewById(R.id.days_left);
        TextView giftCodeTxt = findViewById(R.id.qr_code_content);
        giftCodeTxt.setText(giftCode);
        TextView buisStep1Txt = findViewById(R.id.direct_redeem_step_one_txt);
        buisStep1Txt.setOnClickListener(this);
        TextView buisStep2Txt = findViewById(R.id.direct_redeem_step_two_extra_txt);

        //set the messages with the current values
        try {
            // Each label's layout text holds a {x} placeholder that is swapped for the gift value;
            // for example "in {x} days" with giftDaysLeft "5" becomes "in 5 days". A null value
            // makes String.replace throw, which is caught below and skips the remaining
            // replacements.
            daysLeftTxt.setText(daysLeftTxt.getText().toString().replace("{x}", giftDaysLeft));
            buisStep1Txt.setText(buisStep1Txt.getText().toString().replace("{x}", businessName));
            buisStep2Txt.setText(buisStep2Txt.getText().toString().replace("{x}", giftName));
        } catch (Exception e) {
            Log.d(TAG, " setupUI error " + e.getLocalizedMessage());
        }
        btnRedeem = findViewById(R.id.direct_redeem_button);
        btnRedeem.setOnClickListener(this);

        // Rebuilds the lock when the screen opens within 30 s of a tap on this gift. Example:
        // tapped 10 s ago gives a remaining 20000 ms, and lockTheButton then stores now-10000, the
        // original tap time.
        long timeDiff = checkIfButtonIsLocked();
        boolean shouldButtonBeLocked = (timeDiff < 30000L);
        if (shouldButtonBeLocked) {
            long lock_down_remaining_time = 30000L - timeDiff;
            lockTheButton(lock_down_remaining_time);
            if (redeemLockDownHandler == null) {
                redeemLockDownHandler = new Handler(Looper.getMainLooper());
            }
            redeemLockDownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    unlockTheButton();
                }
            }, lock_down_remaining_time);
        }

        ImageButton backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);

        // The barcode/QrCode
        ImageView barcode = findViewById(R.id.code_image);
        // Runs after the texts so the code image is drawn from the same giftCode shown in
        // giftCodeTxt.
        setupCode(qrBarcode, giftCode, barcode);
    }

    /**
     * Set up a QR code with the value of the bonus' code.
     *
     * @param type type of code to be generated (QR/Barcode)
     * @param code the code/text to create the barcode
     * @param barcodeImg QR code image view
     */
    private void setupCode(String type, String code, ImageView barcodeImg) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        BitMatrix bitMatrix;
        try {
            // A null or empty type, or any value other than "qr" ignoring case, falls through to
            // CODE_128.
            if (!StringCheck.isEmptyOrNull(type) && type.equalsIgnoreCase("qr")) {
                bitMatrix = multiFormatWriter.encode(code, BarcodeFormat.QR_CODE, CODE_WIDTH, CODE_HEIGHT);
            } else {
                bitMatrix = multiFormatWriter.encode(code, BarcodeFormat.CODE_128, CODE_WIDTH - 50, (CODE_HEIGHT / 2));
            }
            // Encoder failures are only logged below, leaving the ImageView without an image.
            if (bitMatrix != null) {
                Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                barcodeImg.setImageBitmap(bitmap);
            } else {
                Log.d(TAG, "setupCode: bitMatrix is NULL");
            }
        } catch (WriterException e) {
            Log.e(TAG, "setupCode: WEXc: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "setupCode: NPE: " + e.getMessage());
        }
    }

    /**
     * Initialise data
     */
    private void init() {
        // Has to run before any redeem tap, because redeemStoreGift shows this progress bar;
        // onCreate calls it before returning.
        circleProgressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.direct_redeem_button:
                //User can click only if button is NOT locked
                long timeDiff = checkIfButtonIsLocked();
                boolean shouldButtonBeLocked = (timeDiff < 30000L);
                if (!shouldButtonBeLocked) {
                    Log.d(TAG, "onClick: redeem btn unlocked, proceed to redeem");
                    redeemStoreGift();
                }
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * check if redeem button should remain locked
     *
     * @return time diff since locked
     */
    private long checkIfButtonIsLocked() {
        // With nothing stored, the id defaults to "-1" and the time to 0, which never matches a
        // real claim id.
        String lockedGiftId = getSharedPreferences("com.elin", Context.MODE_PRIVATE).getString("redeem_lock_gift_id", "-1");
        long redeem_time = getSharedPreferences("com.elin", Context.MODE_PRIVATE).getLong("redeem_time", 0);
        // Milliseconds since the stored lock start. For a different gift the method returns
        // 1000000, far above 30000, so every caller treats the button as unlocked.
        long diff = System.currentTimeMillis() - redeem_time;
        if (lockedGiftId.equalsIgnoreCase(giftId)) {
            return diff;
        } else {
            return 1000000;
        }
    }

    /**
     * show to the user directions on how to redeem the bonus instore
     * lock the redeem button
     */
    private void redeemStoreGift() {
        // The bar stays visible until onResponse or onFailure hides it.
        circleProgressBar.setVisibility(View.VISIBLE);
        //after the user clicks redeem, lock the button so he won't bombard the server
        lockTheButton(30000L);

        // Builds the JSON body {"voucher", "store_id"} and sends it with the app token, locale,
        // bearer header, device id and two "application/json" headers.
        NewApiPOST postApi = RetrofitGenerator.getRetrofit().create(NewApiPOST.class);
        RequestBody requestBody =
                RequestBody.create(setupStoreRedemptionBody(userGift).toString(), MediaType.parse("application/json; charset=utf-8"));
        Call<NewApiResponseArray> call = postApi.redeemStoreGift(App.getXAppToken(), locale, accessTB, xDeviceID, "application/json", "application/json", requestBody);
        // Retrofit delivers these callbacks on the main thread. Neither branch unlocks the button,
        // which stays locked until the 30 s timer fires.
        call.enqueue(new Callback<NewApiResponseArray>() {
            @Override
            public void onResponse(Call<NewApiResponseArray> call, Response<NewApiResponseArray> response) {
                circleProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    Log.d(TAG, "redeemStoreGift, onResponse: api response: " + response.body().getData().toString());
                    // The user may have left with Back while the request was on its way: a dialog
                    // on the closed screen would crash.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // Show a dialog with instructions to redeem the bonus
                    String contentText = getString(R.string.store_redemption_step_one)
                            .replace("{x}", userGift.getStoreObject().getName());
                    SweetAlertDialog dialog = new SweetAlertDialog(NewRedemptionActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.gift_redemption))
                            .setContentText(contentText);
                    // Lets a tap outside close the dialog.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else {
                    Log.e(TAG, "redeemStoreGift, onResponse: unsuccessfull:");
                    // The error body is expected to be JSON with a "message" field, which is shown
                    // in a toast. A missing field or non-JSON body raises JSONException, and a
                    // failed read raises IOException; both show the generic sgw string.
                    try {
                        String err_body = response.errorBody().string();
                        String error_message = new JSONObject(err_body).getString("message");
                        Log.e(TAG, "redeemStoreGift, onResponse: unsuccessfull: message " + error_message);
                        FirebaseCrashlytics.getInstance().log("getUserGifts, onResponse: unsuccessfull: " + error_message);
                        Toast.makeText(NewRedemptionActivity.this, error_message, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        Log.e(TAG, "redeemStoreGift, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("redeemStoreGift, onResponse: unsuccessfull: JSONExc");
                        Toast.makeText(NewRedemptionActivity.this, getResources().getString(R.string.sgw), Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        Log.e(TAG, "redeemStoreGift, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("redeemStoreGift, onResponse: unsuccessfull: IOExc");
                        Toast.makeText(NewRedemptionActivity.this, getResources().getString(R.string.sgw), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<NewApiResponseArray> call, Throwable t) {
                // Transport failures such as no connection end here and show the network_error
                // string.
                circleProgressBar.setVisibility(View.INVISIBLE);
                Log.e(TAG, "redeemStoreGift, onFailure: " + t.getMessage());
                Toast.makeText(NewRedemptionActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                FirebaseCrashlytics.getInstance().log("redeemStoreGift, onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Produces {"voucher": <voucher>, "store_id": <id>}; a put failure is only logged, so the
     * returned object may lack that field.
     */
    private JSONObject setupStoreRedemptionBody(UserGift userGift) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("voucher", userGift.getVoucher());
            jsonObject.put("store_id", userGift.getStoreObject().getStore_id());
        } catch (JSONException e) {
            Log.e(TAG, "setupStoreRedemptionBody: JSONExc: " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * The user needs to redeem the bonus instore, on redemption button lock the button
     * in order to avoid duplicates. When lock is done also keep the time it got locked so
     * it survives app restart.
     */
    private void lockTheButton(long lock_down_remaining_time) {
        // Stores the lock start that leaves the given delay of the 30 s lock: now for a new tap, and
        // the first tap's time when a reopened screen rebuilds the lock, so the lock is not extended.
        btnRedeem.setClickable(false);
        // Worked numbers: a new tap passes 30000, giving now-0 = now; a restore with 18000 left
        // gives now-12000.
        long timeOfRedeem = System.currentTimeMillis() - (30000L - lock_down_remaining_time);
        SharedPreferences sp = getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        // Set which bonus is locked
        sp.edit().putString("redeem_lock_gift_id", giftId).apply();
        // Set the time that the bonus got locked
        sp.edit().putLong("redeem_time", timeOfRedeem).apply();
        // Replaces the field with a fresh main-looper Handler that carries this lock's unlock, so
        // onPause clears it.
        redeemLockDownHandler = new Handler(Looper.getMainLooper());
        redeemLockDownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                unlockTheButton();
            }
        }, lock_down_remaining_time);
        btnRedeem.setText(R.string.pending);
        // Assumes the button background is a GradientDrawable; any other drawable type makes this
        // cast throw ClassCastException.
        GradientDrawable drawable = (GradientDrawable) btnRedeem.getBackground();
        drawable.setColor(ContextCompat.getColor(NewRedemptionActivity.this, R.color.deep_gray));
    }

    /**
     * Unlock the redeem button
     */
    private void unlockTheButton() {
        // Restores the text, green colour and clickability only; the stored lock is left alone,
        // since checkIfButtonIsLocked reads it as expired once 30 s have passed.
        btnRedeem.setText(R.string.redeem);
        GradientDrawable drawable = (GradientDrawable) btnRedeem.getBackground();
        drawable.setColor(ContextCompat.getColor(NewRedemptionActivity.this, R.color.light_green));
        btnRedeem.setClickable(true);
    }


}
