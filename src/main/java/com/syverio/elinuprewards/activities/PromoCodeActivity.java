/*
 * Redeems a promo code the user types: onClick checks the input, and retroRedeemCoupon posts it
 * with auth headers built from SharedPreferences. The asynchronous callback either shows a
 * full-screen reward dialog from the "coupon_claim" data through showGiftClaimedDialog, or a
 * snackbar through showBadResponseSnackBar with the server's message or a generic text. Both
 * reward dialogs here, showGiftClaimedDialog and SucPop, inflate the same suc_poplay layout and
 * toggle its sections, and their share icons call FacebookShare or TwitterShare. The dialogs live
 * in fields so their own click listeners can dismiss them, and UI work after a reply first checks
 * whether the activity is closing.
 */
package com.syverio.elinuprewards.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.syverio.elinuprewards.App;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.JSONPojo.NewApiResponseObject;
import com.syverio.elinuprewards.retrofit.NewApiPOST;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;
import com.syverio.elinuprewards.utils.SnackbarUtil;
import com.syverio.elinuprewards.utils.StringCheck;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, so the back button and the redeem button share one
 * onClick that branches on the view id.
 */
public class PromoCodeActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "TEST.PromoCodeAct";
    private ImageButton ibBack;
    private Button btnGetIt;
    private MaterialEditText metCouponCode;
    private CircleProgressBar circleProgressBar;
    /**
     * dialogi is built by SucPop and claimedGiftDialog by showGiftClaimedDialog; each call
     * replaces the field with a new Dialog, and the anonymous listeners read the field when
     * clicked.
     */
    private Dialog dialogi, claimedGiftDialog;
    private String isNewUser, userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        setContentView(R.layout.activity_promo_code);
        ibBack = findViewById(R.id.ib_back);
        btnGetIt = findViewById(R.id.btn_get_it);
        metCouponCode = findViewById(R.id.coupon_code);
        circleProgressBar = findViewById(R.id.progress_bar);

        ibBack.setOnClickListener(this);
        btnGetIt.setOnClickListener(this);

        // "com.elin" is the same preferences file that retroRedeemCoupon reads the login token and
        // device id from; a missing user_id yields "-5".
        SharedPreferences sharedpreferences = getSharedPreferences("com.elin",
                Context.MODE_PRIVATE);
        userID = sharedpreferences.getString("user_id", "-5");

        isNewUser = "0";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back) {
            onBackPressed();
        } else if (id == R.id.btn_get_it) {
            String code = metCouponCode.getText().toString();
            // An empty field never reaches the network and gets the enter_promo_code snackbar
            // instead; a code of only spaces has a length above zero and is sent as is.
            if (code.length() > 0) {
                retroRedeemCoupon(code);
            } else {
                showBadResponseSnackBar(getString(R.string.enter_promo_code));
            }
            // The keyboard is hidden and focus cleared in both branches, after the request has
            // already been queued.
            closeKeyboard();
            metCouponCode.clearFocus();
        }
    }

    /**
     * Hiding the keyboard needs the window token of the focused view, so when nothing has focus
     * the call does nothing.
     */
    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the spinner, then sends the code as the JSON body {"code": couponCode}. The reply
     * comes back through enqueue on the main thread, so the callback may touch views directly.
     */
    private void retroRedeemCoupon(String couponCode) {
        circleProgressBar.setVisibility(ProgressBar.VISIBLE);

        SharedPreferences sharedpreferences = getSharedPreferences("com.elin",
                Context.MODE_PRIVATE);
        String loginToken = sharedpreferences.getString("login_token", "");
        String xDevice = sharedpreferences.getString("x_device_id", "");
        // With no stored token the header becomes "Bearer " with nothing after it.
        loginToken = "Bearer " + loginToken;

        NewApiPOST postService = RetrofitGenerator.getRetrofit().create(NewApiPOST.class);

        // Only the language part of the default locale is sent, for example "en" for an English-US
        // device.
        String langStr = Locale.getDefault().getLanguage();
        JSONObject jsonObject = new JSONObject();
        // For the code "SUMMER" the body is {"code":"SUMMER"}; if the put fails, the object stays
        // empty and "{}" is sent.
        try {
            jsonObject.put("code", couponCode);
        } catch (JSONException e) {
            Log.e(TAG, "retroRedeemCoupon: JSONExc: " + e.getMessage());
        }
        RequestBody body = RequestBody.create(
                jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));

        // The headers are passed by position, so their order must match the parameter order
        // declared for claimCoupon.
        retrofit2.Call<NewApiResponseObject> call = postService.claimCoupon(App.getXAppToken(), loginToken, xDevice,
                "application/json", "application/json", langStr, body);

        call.enqueue(new Callback<NewApiResponseObject>() {
            @Override
            public void onResponse(retrofit2.Call<NewApiResponseObject> call, Response<NewApiResponseObject> response) {
                // The spinner is hidden before branching, so it clears on success and on an error
                // status alike.
                circleProgressBar.setVisibility(ProgressBar.INVISIBLE);
                if (response.isSuccessful()) {
                    // A reply that arrives after the user has left shows no reward dialog and loads
                    // no image on the closed screen, which would crash.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // The field is cleared only after a successful claim, so a rejected code stays
                    // editable.
                    metCouponCode.setText("");

                    // The Gson JsonObject is turned into an org.json JSONObject by a string round
                    // trip, so the getX calls below can be used. A missing key throws
                    // JSONException, which is only logged.
                    JsonObject jsonObject = response.body().getData();
                    try {
                        JSONObject retroJSON = new JSONObject(jsonObject.toString());
                        JSONObject couponClaim = retroJSON.getJSONObject("coupon_claim");
                        String voucherTitle = couponClaim.getString("title");
                        String voucherSubtitle = couponClaim.getString("description");
                        String voucherImage = couponClaim.getString("image");
                        // Points are read as a string because showGiftClaimedDialog parses them
                        // itself; the title argument is an empty string.
                        String pointsAwarded = couponClaim.getString("points");
                        showGiftClaimedDialog("", pointsAwarded, voucherTitle, voucherSubtitle, voucherImage);
                    } catch (JSONException e) {
                        Log.e(TAG, "claimGift, onResponse: JSONExc: " + e.getMessage());
                    }
                } else {

                    Log.e(TAG, "retroRedeemCoupon, onResponse: unsuccessful:");
                    try {
                        // The error body is read as JSON, and its "message" is shown verbatim,
                        // e.g. {"message":"Code expired"} shows "Code expired". A body that is not
                        // JSON or cannot be read falls back to the sgw string and leaves a
                        // Crashlytics log line.
                        JSONObject errorJSON = new JSONObject(response.errorBody().string());
                        String message = errorJSON.getString("message");
                        Log.e(TAG, "retroRedeemCoupon, onResponse: unsuccessful: message " + message);
                        showBadResponseSnackBar(message);
                    } catch (JSONException e) {
                        Log.e(TAG, "retroRedeemCoupon, onResponse: JSONExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("retroRedeemCoupon, onResponse: unsuccessful: JSONExc");
                        showBadResponseSnackBar(getString(R.string.sgw));
                    } catch (IOException e) {
                        Log.e(TAG, "retroRedeemCoupon, onResponse: IOExc: " + e.getMessage());
                        FirebaseCrashlytics.getInstance().log("retroRedeemCoupon, onResponse: unsuccessful: IOExc");
                        showBadResponseSnackBar(getString(R.string.sgw));
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<NewApiResponseObject> call, Throwable t) {
                // Called when no HTTP response arrived at all, so the network_error text is shown
                // rather than a server message.
                Log.e(TAG, "retroRedeemCoupon, onFailure: " + t.getMessage());
                circleProgressBar.setVisibility(ProgressBar.INVISIBLE);
                showBadResponseSnackBar(getString(R.string.network_error));
                FirebaseCrashlytics.getInstance().log("retroRedeemCoupon, onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Builds a new full-screen dialog on each call, shows the voucher section with its title,
     * description and image, and hides the link text that SucPop uses to open MyGiftsActivity.
     * rewardPointTitle goes into rixto and a formatted points text into rixto2.
     */
    public void showGiftClaimedDialog(String rewardPointTitle,
                                      String rewardPointValue,
                                      String voucherTitle,
                                      String voucherSubtitle,
                                      String voucherImage) {
        claimedGiftDialog = new Dialog(PromoCodeActivity.this, R.style.NoTitleDialog);
        claimedGiftDialog.setContentView(R.layout.suc_poplay);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        claimedGiftDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout voucherDescrLayout = claimedGiftDialog.findViewById(R.id.ggki);
        voucherDescrLayout.setVisibility(View.VISIBLE);

        AutofitTextView hliarixtoTextView = claimedGiftDialog.findViewById(R.id.hliarixtoooo);
        hliarixtoTextView.setText(getString(R.string.andyouwon));

        RelativeLayout voucherDescription = claimedGiftDialog.findViewById(R.id.voucher_description);
        voucherDescription.setVisibility(View.VISIBLE);

        AutofitTextView nowItsYourOwn = claimedGiftDialog.findViewById(R.id.hliarixtonapoume);
        nowItsYourOwn.setVisibility(View.GONE);

        AutofitTextView vouchersTiltle = claimedGiftDialog.findViewById(R.id.titlosvoucher);
        AutofitTextView vouchersSubtitle = claimedGiftDialog.findViewById(R.id.pervoucher);
        ImageView vouchersImage = claimedGiftDialog.findViewById(R.id.mpaxaxoula);

        vouchersTiltle.setText(voucherTitle);
        vouchersSubtitle.setText(voucherSubtitle);
        // Glide is bound to this activity, so the load follows the activity's lifecycle.
        Glide.with(PromoCodeActivity.this)
                .load(voucherImage)
                .into(vouchersImage);

        //use the following custom cancel button instead the system one
        ImageView cancelDialog = claimedGiftDialog.findViewById(R.id.kleisto);
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The close icon finishes the activity first and then dismisses the dialog if it
                // is still showing, so the screen closes with no back transition.
                finish();
                if (claimedGiftDialog.isShowing()) {
                    claimedGiftDialog.dismiss();
                }
            }
        });
        // Moving the icon to the front of its parent makes it draw above overlapping siblings and
        // receive the taps.
        cancelDialog.bringToFront();

        RelativeLayout exitButton = claimedGiftDialog.findViewById(R.id.wtfoutia);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The exit area goes through onBackPressed, which also plays the left_to_right
                // exit animation, unlike the close icon.
                onBackPressed();
                if (claimedGiftDialog.isShowing()) {
                    claimedGiftDialog.dismiss();
                }
            }
        });


        ImageView imageView = claimedGiftDialog.findViewById(R.id.point_image);
        AutofitTextView rixto = claimedGiftDialog.findViewById(R.id.rixto);
        AutofitTextView rixto2 = claimedGiftDialog.findViewById(R.id.rixto2);
        AutofitTextView messageLabel = claimedGiftDialog.findViewById(R.id.swyf);

        rixto.setText(rewardPointTitle);
        // With null or empty points, rixto2 keeps whatever text the layout gives it. "50" becomes
        // "50 " plus the pontous string, while "0" or a non-number such as "abc" parses to 0 and
        // is shown raw.
        if (!StringCheck.isEmptyOrNull(rewardPointValue)) {

            int pointsValue = 0;
            try {

                pointsValue = Integer.parseInt(rewardPointValue);
            } catch (NumberFormatException e) {

                Log.e(TAG, "showGiftClaimedDialog: NFExc: " + e.getMessage());
            }

            if (pointsValue == 0) {

                rixto2.setText(rewardPointValue);
            } else {

                rixto2.setText(rewardPointValue + " " + getString(R.string.pontous));
            }
        }

        ImageView facebookShare = claimedGiftDialog.findViewById(R.id.fbshare);
        ImageView twitterShare = claimedGiftDialog.findViewById(R.id.twitter_share);

        facebookShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FacebookShare();
            }
        });

        twitterShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TwitterShare();
            }
        });
        // setLayout comes after show so the full-screen size applies to the window once it is
        // displayed.
        claimedGiftDialog.show();
        // Set the popup layout to full screen
        claimedGiftDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Builds a second variant of the same dialog. voucherFlag 1 shows the voucher section and its
     * link to MyGiftsActivity. coupon must be a decimal integer string: "0" shows only the
     * couponyours text, and any other value shows the won label with coupon and unit, e.g. "20"
     * and "points" give "20 points". partFlag 1 then replaces that with the partosemeres text and
     * an empty value.
     */
    private void SucPop(int voucherFlag, String coupon, String unit, String uri, String
            voucherTitle, String voucherSubtitle, String voucherImage, int partFlag, String
            loyaltyID) {
        dialogi = new Dialog(PromoCodeActivity.this, R.style.NoTitleDialog);
        dialogi.setContentView(R.layout.suc_poplay);
        dialogi.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView imageView = dialogi.findViewById(R.id.point_image);

        RelativeLayout voucherDescrLayout = dialogi.findViewById(R.id.voucher_description);
        if (voucherFlag == 1) {
            RelativeLayout relativeLayout = dialogi.findViewById(R.id.ggki);
            relativeLayout.setVisibility(View.VISIBLE);
            voucherDescrLayout.setVisibility(View.VISIBLE);
            AutofitTextView nowItsYours = dialogi.findViewById(R.id.hliarixtonapoume);
            nowItsYours.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intentGift = new Intent(PromoCodeActivity.this,
                            MyGiftsActivity.class);
                    // The loyalty_id extra (what MyGiftsActivity reads) is added only when a loyalty id was given.
                    if (loyaltyID != null) {
                        intentGift.putExtra("loyalty_id", loyaltyID);
                    }
                    intentGift.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intentGift);
                    // Finishing after starting the gifts screen keeps this screen out of the back
                    // stack.
                    finish();
                }
            });
            AutofitTextView titlosVoucher = dialogi.findViewById(R.id.titlosvoucher);
            AutofitTextView perigrafi = dialogi.findViewById(R.id.pervoucher);
            ImageView voucherIcon = dialogi.findViewById(R.id.mpaxaxoula);

            titlosVoucher.setText(voucherTitle);
            perigrafi.setText(voucherSubtitle);
            Glide.with(PromoCodeActivity.this)
                    .load(voucherImage)
                    .into(voucherIcon);
        } else {
            Log.e(TAG, "SucPop: voucherFlag: " + voucherFlag);
        }


        //use the following custom cancel button instead the system one
        ImageView cancelDialog = dialogi.findViewById(R.id.kleisto);
        // Here both the close icon and the exit area only dismiss the dialog and leave the
        // activity open, unlike in showGiftClaimedDialog.
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialogi.isShowing()) {
                    dialogi.dismiss();
                }
            }
        });
        cancelDialog.bringToFront();

        RelativeLayout exitButton = dialogi.findViewById(R.id.wtfoutia);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialogi.isShowing()) {
                    dialogi.dismiss();
                }
            }
        });


        // The image load is skipped once the activity is finishing.
        if (!isFinishing()) {
            Glide.with(PromoCodeActivity.this)
                    .load(uri)
                    .into(imageView);
        }


        TextView couponTxt = dialogi.findViewById(R.id.couponyours);
        RelativeLayout messageLayout = dialogi.findViewById(R.id.messagelay);

        // Integer.valueOf throws NumberFormatException for a non-numeric coupon, and nothing here
        // catches it.
        if (Integer.valueOf(coupon) == 0) {
            messageLayout.setVisibility(View.GONE);
            couponTxt.setVisibility(View.VISIBLE);
        } else {
            messageLayout.setVisibility(View.VISIBLE);
            couponTxt.setVisibility(View.GONE);
            AutofitTextView rixto = dialogi.findViewById(R.id.rixto);
            AutofitTextView rixto2 = dialogi.findViewById(R.id.rixto2);
            rixto.setText(getString(R.string.won));
            rixto2.setText(coupon + " " + unit);
            if (partFlag == 1) {
                rixto.setText(getString(R.string.partosemeres));
                rixto2.setText("");
            }
        }

        ImageView facebookShare = dialogi.findViewById(R.id.fbshare);
        ImageView twitterShare = dialogi.findViewById(R.id.twitter_share);

        facebookShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FacebookShare();
            }
        });

        twitterShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TwitterShare();
            }
        });
        dialogi.show();
        // Set the popup layout to full screen
        dialogi.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void FacebookShare() {
        // Shares fixed link content with a constant title, URL and image; none of the claimed
        // reward details are included.
        ShareDialog shareDialog = new ShareDialog(this);

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle("ShareRewards")
                .setContentUrl(Uri.parse("https://www.share-rewards.example"))
                .setImageUrl(Uri.parse("https://www.share-rewards.example/logo.png"))
                .build();
        shareDialog.show(content);
    }

    private void TwitterShare() {
        TweetComposer.Builder builder = null;
        try {
            // new URL throws MalformedURLException for a malformed address, which the catch
            // handles; builder stays null in that case.
            builder = new TweetComposer.Builder(this)
                    .text("#ShareRewards")
                    .image(Uri.parse("https://www.share-rewards.example/logo.png"))
                    .url(new URL("https://www.share-rewards.example"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.show();
    }

    @Override
    public void onBackPressed() {
        // The super call handles the default back behaviour, finish ensures the activity closes,
        // and the transition override afterwards sets the exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
    }

    private void showBadResponseSnackBar(String errorMessage) {
        // No snackbar is shown once the activity is finishing; it attaches to the content root
        // view.
        if (!isFinishing()) {

            SnackbarUtil.showSnackbar(findViewById(android.R.id.content), errorMessage);
        }
    }

}
