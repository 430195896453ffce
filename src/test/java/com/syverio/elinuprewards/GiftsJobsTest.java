/*
 * Drives the gift screens under Robolectric against the backend fixture, whose tables the tests
 * seed beforehand and read back afterwards. Each test first calls signInWithPoints to set the
 * balance, then opens a screen with the extras its caller passes. It taps rows and dialog buttons
 * and feeds the Intent each screen starts into the next one through helpers such as catalogue,
 * storeGifts and shippingFormFor. Asynchronous answers are awaited with waitFor or by idling the
 * main looper. Results are checked both in the views and in tables such as coupon_claims and
 * redemption_requests, and the Geocoder shadow chosen per test by @Config decides what address
 * lookups return.
 */
package com.syverio.elinuprewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.syverio.elinuprewards.activities.CatalogCategoryActivity;
import com.syverio.elinuprewards.activities.DisplayGiftsActivity;
import com.syverio.elinuprewards.activities.GiftCategoryCompaniesActivity;
import com.syverio.elinuprewards.activities.MyGiftsActivity;
import com.syverio.elinuprewards.activities.NewRedemptionActivity;
import com.syverio.elinuprewards.activities.PromoCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The gift jobs J11-J16, opened with the extras the home screen (MainActivity) and each screen pass. */
public class GiftsJobsTest extends BackendTest {

    /**
     * The signed-in user's row from the users table, set by signInWithPoints; points() reads the
     * balance through it, so it must be set before any balance check.
     */
    private JsonObject user;

    /** Stands for the device's geocoding service: every address typed is found at Ermou 12, Athens. */
    @Implements(Geocoder.class)
    public static class ShadowErmouGeocoder {
        /**
         * Builds a fresh Address on each call, so street() can clear fields on its copy without
         * changing what later lookups return.
         */
        static Address ermou() {
            Address a = new Address(Locale.US);
            a.setThoroughfare("Ermou");
            a.setSubThoroughfare("12");
            a.setLocality("Athens");
            a.setPostalCode("10563");
            a.setLatitude(37.976);
            a.setLongitude(23.731);
            return a;
        }

        /**
         * Reports a geocoder as present, so code that checks for one before looking up an address
         * goes on to call the lookups below.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and the max count and answers with the single fixed address.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            return Collections.singletonList(ermou());
        }

        /**
         * Calls the listener at once on the caller's thread, so the result has arrived before
         * pickAddress idles the looper.
         */
        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(Collections.singletonList(ermou()));
        }
    }

    /** A geocoding service that finds the street alone, with neither a city nor a postal code. */
    @Implements(Geocoder.class)
    public static class ShadowStreetOnlyGeocoder {
        /**
         * Starts from the full address and clears locality and postal code, so a lookup gives a
         * street and number but nothing for the form's city and postal fields.
         */
        static List<Address> street() {
            Address a = ShadowErmouGeocoder.ermou();
            a.setLocality(null);
            a.setPostalCode(null);
            return Collections.singletonList(a);
        }

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            return street();
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(street());
        }
    }

    //------------------------------------------------------------------ jobs

    @Test
    public void j11CatalogueFromHomeOpensTheStoresOfACategory() throws Exception {
        // 120 points, so the user_points extra checked after the tap can be told apart from
        // getIntExtra's default of 0.
        signInWithPoints(120);
        CatalogCategoryActivity act = catalogue();
        RecyclerView rv = act.findViewById(R.id.hotevents);
        // The catalogue list is filled by catalogue(), which waits for a non-empty adapter; three
        // categories are expected, with Coffee & Snacks first.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Coffee & Snacks", text(row(rv, 0), R.id.tv_cat_name));
        // The header shows the string resource, not the loyalty_name extra that catalogue()
        // passes.
        assertEquals(act.getString(R.string.gift_catalogue_company_name), text(act.getWindow().getDecorView(), R.id.textView51));
        assertEquals(View.GONE, act.findViewById(R.id.rl_no_results).getVisibility());

        // The tap starts the stores screen; getNextStartedActivity takes that Intent off the
        // shadow's queue.
        row(rv, 0).findViewById(R.id.ll_main).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(GiftCategoryCompaniesActivity.class.getName(), next.getComponent().getClassName());
        // The ids arrive as strings here, although catalogue() put company_id into its own Intent
        // as the int 1.
        assertEquals("1", next.getStringExtra("company_id"));
        assertEquals("1", next.getStringExtra("category_id"));
        assertEquals(120, next.getIntExtra("user_points", 0));
    }

    @Test
    public void j12StoresOfACategoryOpenAStoresGifts() throws Exception {
        signInWithPoints(0);
        // categoryTap hands over the Intent the catalogue started, and open rebinds its class
        // before building the screen.
        GiftCategoryCompaniesActivity act = open(GiftCategoryCompaniesActivity.class, categoryTap(catalogue(), 0));
        RecyclerView rv = act.findViewById(R.id.hotevents);
        // The stores load after the screen opens, so the count is read only once the adapter has
        // rows.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Coffee & Snacks", text(act.getWindow().getDecorView(), R.id.textView51));
        // Rows are found by title rather than by index, so the test does not depend on the order
        // the backend returns.
        int cafe = position(rv, R.id.titlos, "Elinup Café");
        assertEquals("7", text(row(rv, cafe), R.id.giftsValue));

        row(rv, cafe).findViewById(R.id.click_listEventsat).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(DisplayGiftsActivity.class.getName(), next.getComponent().getClassName());
        // store_id 87 with is_company false opens one store's gifts; the false default of
        // getBooleanExtra is avoided by passing true, so a missing extra would fail.
        assertEquals("87", next.getStringExtra("store_id"));
        assertFalse(next.getBooleanExtra("is_company", true));
    }

    @Test
    public void j13BrowseStoreGiftsWithPagingAndClaimOne() throws Exception {
        // 100 points, so the 50-point espresso leaves exactly 50, the value the wait below looks
        // for.
        signInWithPoints(100);
        DisplayGiftsActivity act = storeGifts(0, "Elinup Café");
        RecyclerView rv = act.findViewById(R.id.hotevents);
        // Gives the RecyclerView a real 1080x1920 size; without a layout no rows bind, the end of
        // page 1 is never shown and page 2 is never asked for.
        layout(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 7); // page 2 loaded when the end of page 1 shows
        // One decoration after both pages have loaded, so loading a page does not add a second
        // one.
        assertEquals(1, rv.getItemDecorationCount());

        // Tapping a gift row opens a confirmation MaterialDialog, and its positive button sends
        // the claim.
        row(rv, position(rv, R.id.tv_title, "Free espresso")).findViewById(R.id.cv_main).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The wait needs both a new dialog in place of the confirmation and the balance at 100 -
        // 50 = 50, so the result dialog is the one read below.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && points() == 50);
        assertEquals(1, backend.state.table("coupon_claims").size());

        MaterialDialog result = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Free espresso", text(result.getCustomView(), R.id.tv_voucher_title));
        assertEquals(act.getString(R.string.voucher_claimed_top), text(result.getCustomView(), R.id.tv_gift_claimed_top));
        // The result dialog's negative button starts My gifts for loyalty 1 and finishes the gift
        // screen.
        result.getActionButton(DialogAction.NEGATIVE).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MyGiftsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("loyalty_id"));
        assertTrue(act.isFinishing());
    }

    @Test
    @Config(shadows = ShadowErmouGeocoder.class)
    public void j13PhysicalGiftIsClaimedWithTheShippingForm() throws Exception {
        // 500 points; shippingFormFor checks the mug's title reads "(300 ", so a successful claim
        // leaves 500 - 300 = 200.
        signInWithPoints(500);
        DisplayGiftsActivity act = shippingFormFor("Travel mug");
        Dialog form = shippingForm(act);
        // The Ermou shadow fills the address, city and postal code; the other fields must be
        // typed.
        pickAddress(act);
        assertEquals("Athens", text(form.getWindow().getDecorView(), R.id.tiet_city));
        fill(form, R.id.tiet_bell_name, "Papadopoulou");
        fill(form, R.id.tiet_floor, "3");
        fill(form, R.id.tiet_first_name, "Maria");
        fill(form, R.id.tiet_last_name, "Test");
        fill(form, R.id.tiet_mobile_num, "6912345678");
        fill(form, R.id.tiet_email, "maria@example.com");
        // Sends the form; the claim and the balance change happen asynchronously, hence the wait
        // on the balance.
        form.findViewById(R.id.btn_gift_redeem).performClick();

        waitFor(() -> points() == 200);
        JsonObject claim = backend.state.table("coupon_claims").get(0);
        JsonObject address = claim.getAsJsonObject("shipping_details").getAsJsonObject("recipient_address");
        // The stored address joins the shadow's street and number with a space, and the floor
        // typed as "3" reaches the backend as a number.
        assertEquals("Ermou 12", address.get("address").getAsString());
        assertEquals("10563", address.get("postal_code").getAsString());
        assertEquals(3, address.get("floor").getAsInt());
        MaterialDialog result = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A shipped product's result dialog uses product_claimed_top, where a voucher uses
        // voucher_claimed_top.
        assertEquals(act.getString(R.string.product_claimed_top), text(result.getCustomView(), R.id.tv_gift_claimed_top));
    }

    @Test
    public void j14MyGiftsShowAGiftsCodeAndTheExpiredDialog() throws Exception {
        // 500 points covers both claims posted straight to the API, so My gifts has two entries
        // before it opens.
        String token = signInWithPoints(500);
        post("mob/me/transactions/coupon-claim", "{\"code\":\"GIFT-CINEMA\"}", token);
        post("mob/me/transactions/coupon-claim", "{\"code\":\"CAFE-COOKIE\"}", token);
        // Backdating expires_at on the claim for coupon 204 makes it expired; it is the Cookie row
        // checked below, and 102 is the cinema ticket.
        backend.state.find("coupon_claims", "coupon_id", 204).addProperty("expires_at", "2020-01-01 00:00:00");
        // The cinema ticket's voucher is read from the backend so the code shown in the details
        // can be compared with it.
        String voucher = backend.state.find("coupon_claims", "coupon_id", 102).get("voucher").getAsString();

        MyGiftsActivity act = myGifts();
        RecyclerView rv = act.findViewById(R.id.hotevents);
        assertEquals(2, rv.getAdapter().getItemCount());
        // each status badge keeps its own colour: green for the active gift, red for the expired one
        assertEquals(act.getColor(R.color.light_green), badgeStroke(row(rv, position(rv, R.id.tv_gift_title, "Cinema ticket"))));
        // badgeStroke reads each row's badge colour, green for the active gift and red for the
        // expired one.
        assertEquals(act.getColor(R.color.red), badgeStroke(row(rv, position(rv, R.id.tv_gift_title, "Cookie"))));
        row(rv, position(rv, R.id.tv_gift_title, "Cinema ticket")).findViewById(R.id.ll_main).performClick();
        // The details fragment is added after an asynchronous step, so the test waits for its tag
        // before reading its view.
        waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("gift_single_details_fragment") != null);
        View details = act.getSupportFragmentManager().findFragmentByTag("gift_single_details_fragment").getView();
        assertEquals(voucher, text(details, R.id.tv_code));
        // Only checks that an image was set for the code, not its content.
        assertNotNull(((ImageView) details.findViewById(R.id.iv_code_generator)).getDrawable());
        assertEquals("Redeem at Elinup Rewards", text(details, R.id.tv_business_name));

        // Back removes the details fragment; idling lets that finish before the expired row is
        // tapped.
        details.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(rv, position(rv, R.id.tv_gift_title, "Cookie")).findViewById(R.id.ll_main).performClick();
        Dialog expired = ShadowDialog.getLatestDialog();
        // An expired gift opens a SweetAlertDialog instead of the details fragment.
        assertTrue(expired instanceof SweetAlertDialog && expired.isShowing());
        assertEquals(act.getString(R.string.gift_redeem_result_title), text(expired.getWindow().getDecorView(), R.id.title_text));
    }

    @Test
    public void j15RedeemInStoreThenTheButtonLocksFor30Seconds() throws Exception {
        // 100 points is enough for the espresso claim posted next.
        String token = signInWithPoints(100);
        post("mob/me/transactions/coupon-claim", "{\"code\":\"CAFE-ESPRESSO\"}", token);
        String voucher = backend.state.table("coupon_claims").get(0).get("voucher").getAsString();
        MyGiftsActivity gifts = myGifts();
        // With one claim the list has one row; the redemption screen starts after an asynchronous
        // step, so peek waits without taking the Intent, and get then takes it.
        row(gifts.findViewById(R.id.hotevents), 0).findViewById(R.id.ll_main).performClick();
        waitFor(() -> shadowOf(gifts).peekNextStartedActivity() != null);
        Intent redemption = shadowOf(gifts).getNextStartedActivity();
        NewRedemptionActivity act = open(NewRedemptionActivity.class, redemption);
        assertEquals(voucher, text(act.getWindow().getDecorView(), R.id.qr_code_content));
        assertNotNull(((ImageView) act.findViewById(R.id.code_image)).getDrawable());

        TextView button = act.findViewById(R.id.direct_redeem_button);
        // A direct redeem sends one request for store 87 and shows a dialog naming the store, then
        // the button shows the pending text.
        button.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // The step-one string carries an {x} placeholder for the store name.
        assertEquals(act.getString(R.string.store_redemption_step_one).replace("{x}", "Elinup Café Syntagma"),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content_text));
        List<JsonObject> requests = backend.state.table("redemption_requests");
        assertEquals(1, requests.size());
        assertEquals(87, requests.get(0).get("store_id").getAsInt());
        assertEquals(act.getString(R.string.pending), button.getText().toString());
        // reopened 20 s after the tap, the screen keeps the lock's start: 10 s are left, not 30 again
        SharedPreferences prefs = act.getSharedPreferences("com.elin", Context.MODE_PRIVATE);
        long start = prefs.getLong("redeem_time", 0) - 20000L;
        prefs.edit().putLong("redeem_time", start).commit();
        // A copy of the same Intent opens a second instance; the check that redeem_time stayed
        // within 1 s of the moved value shows the reopened screen did not restart the lock.
        open(NewRedemptionActivity.class, new Intent(redemption));
        assertTrue(Math.abs(prefs.getLong("redeem_time", 0) - start) < 1000);

        // The list is the backend's own table, so clearing it lets any request the locked tap
        // sends be counted from zero.
        requests.clear();
        button.performClick();   // locked: nothing is sent
        // A real sleep and then an idle give a background request time to arrive before checking
        // that none did.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(requests.isEmpty());
        // 31 s later (the lock keeps its start on the wall clock, the unlock on the main looper)
        prefs.edit().putLong("redeem_time", prefs.getLong("redeem_time", 0) - 31000L).commit();
        // Both clocks must move: the stored start is now 20 + 31 = 51 s back, past the 30 s lock,
        // and the looper runs the scheduled unlock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(act.getString(R.string.redeem), button.getText().toString());
        // The dialog showing before the last tap; if the answer later opened another, the
        // assertSame below would fail.
        Dialog shown = ShadowDialog.getLatestDialog();
        button.performClick();
        act.findViewById(R.id.ib_back).performClick(); // left before the answer: no dialog on the closed screen
        // The request reaching the table and the progress bar hiding show the answer was handled
        // on the closed screen.
        waitFor(() -> requests.size() == 1 && act.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void j16PromoCodeClaimShowsTheRewardAndShares() throws Exception {
        // Zero points, so 100 after the claim is exactly the promo's reward.
        signInWithPoints(0);
        PromoCodeActivity act = open(PromoCodeActivity.class, new Intent());
        // An empty code gives a snackbar and leaves the balance at 0.
        act.findViewById(R.id.btn_get_it).performClick();
        assertSnackbar(act.getString(R.string.enter_promo_code), act.getWindow().getDecorView());
        assertEquals(0, points());

        ((EditText) act.findViewById(R.id.coupon_code)).setText("WELCOME100");
        act.findViewById(R.id.btn_get_it).performClick();
        // Both the new balance and a shown dialog are awaited, since the claim and the reward
        // dialog arrive asynchronously.
        waitFor(() -> points() == 100 && ShadowDialog.getLatestDialog() != null);
        Dialog reward = ShadowDialog.getLatestDialog();
        // The amount is shown as the number, a space and the points word.
        assertEquals("100 " + act.getString(R.string.pontous), text(reward.getWindow().getDecorView(), R.id.rixto2));
        assertEquals("Welcome bonus", text(reward.getWindow().getDecorView(), R.id.titlosvoucher));

        // Twitter share starts a chooser wrapping a send Intent whose text begins with the
        // hashtag.
        reward.findViewById(R.id.twitter_share).performClick();
        Intent tweet = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, tweet.getAction());
        Intent send = tweet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("#ShareRewards"));
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted at install
        reward.findViewById(R.id.fbshare).performClick();
        Intent facebook = shadowOf(act).getNextStartedActivity();   // the share dialog (web fallback)
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The link reaches the share activity through its extras, checked by the extras' string
        // form.
        assertTrue(facebook.getExtras().toString().contains("link=https://www.share-rewards.example"));
    }

    //------------------------------------------------------------------ rules and error paths

    @Test
    public void promoCodeAnswerAfterLeavingShowsNoReward() throws Exception {
        signInWithPoints(0);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PromoCodeActivity.class);
        // The controller is kept so the screen can be driven through pause, stop and destroy while
        // the claim is still in flight.
        ActivityController<PromoCodeActivity> screen = Robolectric.buildActivity(PromoCodeActivity.class, intent).setup();
        PromoCodeActivity act = screen.get();
        ((EditText) act.findViewById(R.id.coupon_code)).setText("WELCOME100");
        act.findViewById(R.id.btn_get_it).performClick();
        screen.pause().stop().destroy(); // left before the answer
        // The balance shows the server handled the claim; the hidden progress bar shows the answer
        // reached the destroyed screen.
        waitFor(() -> points() == 100 && act.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        // No dialog was shown at any time in this test, so the latest one is null.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void claimIsRefusedWhenPointsAreTooFew() throws Exception {
        signInWithPoints(100);
        // Index 1 is the second category; its store's gifts are opened with only 100 points.
        DisplayGiftsActivity act = storeGifts(1, "Elinup Fuel");
        RecyclerView rv = act.findViewById(R.id.hotevents);
        // The latest dialog before the tap; it must be unchanged after it, so no dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        // The fuel gift costs more than 100 points, so a snackbar appears instead of the
        // confirmation.
        row(rv, position(rv, R.id.tv_title, "5 € fuel")).findViewById(R.id.cv_main).performClick();
        assertSnackbar(act.getString(R.string.not_enough_points_for_gift), act.getWindow().getDecorView());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertTrue(backend.state.table("coupon_claims").isEmpty());
        assertEquals(100, points());
    }

    @Test
    @Config(shadows = ShadowErmouGeocoder.class)
    public void shippingFormNamesTheFirstEmptyField() throws Exception {
        signInWithPoints(500);
        DisplayGiftsActivity act = shippingFormFor("Travel mug");
        Dialog form = shippingForm(act);
        View redeem = form.findViewById(R.id.btn_gift_redeem);
        // Each empty field is named in turn: address first, then bell name, then floor, and after
        // name and mobile are typed, email.
        redeem.performClick();
        assertSnackbar(act.getString(R.string.provide_address), form.getWindow().getDecorView());
        // The Ermou shadow fills the city and postal code, so no snackbar is expected for them.
        pickAddress(act);
        redeem.performClick();
        assertSnackbar(act.getString(R.string.door_name_field), form.getWindow().getDecorView());
        fill(form, R.id.tiet_bell_name, "Papadopoulou");
        redeem.performClick();
        assertSnackbar(act.getString(R.string.floor_field), form.getWindow().getDecorView());
        fill(form, R.id.tiet_floor, "3");
        fill(form, R.id.tiet_first_name, "Maria");
        fill(form, R.id.tiet_last_name, "Test");
        fill(form, R.id.tiet_mobile_num, "6912345678");
        redeem.performClick();
        assertSnackbar(act.getString(R.string.emailno), form.getWindow().getDecorView());
        assertTrue(form.isShowing());
        // Sleep and idle leave time for any request, and the checks show none was sent and the
        // balance stays 500.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.state.table("coupon_claims").isEmpty());
        assertEquals(500, points());
    }

    @Test
    @Config(shadows = ShadowStreetOnlyGeocoder.class)
    public void shippingFormKeepsATypedCityAndPostalCodeAndATurn() throws Exception {
        signInWithPoints(500);
        DisplayGiftsActivity act = shippingFormFor("Travel mug");
        Dialog form = shippingForm(act);
        // City and postal code are typed before the address is picked from the street-only shadow.
        fill(form, R.id.tiet_city, "Athens");
        fill(form, R.id.tiet_postal, "10563");
        pickAddress(act); // a place without a city and a postal code leaves the typed ones
        assertEquals("Athens", text(form.getWindow().getDecorView(), R.id.tiet_city));
        assertEquals("10563", text(form.getWindow().getDecorView(), R.id.tiet_postal));
        // The activity is recreated while the form's dialog fragment shows; the test passes if
        // this and the idle raise nothing.
        act.recreate(); // the phone is turned while the form shows
        shadowOf(Looper.getMainLooper()).idle();
    }

    //------------------------------------------------------------------ helpers

    private String signInWithPoints(int points) throws Exception {
        // The app keeps the signed-in user's id under user_id in "com.elin"; it finds the users
        // row, which is credited with the points in program 1, and the token is returned for
        // direct API posts.
        String token = signIn("6912345678");
        String id = ApplicationProvider.getApplicationContext().getSharedPreferences("com.elin", Context.MODE_PRIVATE)
                .getString("user_id", "");
        user = backend.state.find("users", "user_id", id);
        backend.state.addPoints(user, 1, points);
        return token;
    }

    /**
     * Reads the balance in program 1, the same one signInWithPoints credits.
     */
    private int points() {
        return backend.state.points(user, 1);
    }

    /**
     * setClass changes the passed Intent itself, so one captured from another screen can be
     * reused; setup runs the lifecycle to resume and the idle runs posted work.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(ApplicationProvider.getApplicationContext(), type);
        T act = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /** The catalogue as MainActivity opens it for the app provider (company 1, program 1). */
    private CatalogCategoryActivity catalogue() {
        // loyalty_id goes in as a string and company_id as an int.
        Intent intent = new Intent();
        intent.putExtra("loyalty_id", "1");
        intent.putExtra("company_id", 1);
        intent.putExtra("loyalty_name", "Elinup Rewards");
        intent.putExtra("loyalty_image", "");
        intent.putExtra("lat", 37.9795);
        intent.putExtra("lon", 23.7330);
        CatalogCategoryActivity act = open(CatalogCategoryActivity.class, intent);
        RecyclerView rv = act.findViewById(R.id.hotevents);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return act;
    }

    /** My gifts as MainActivity opens them. */
    private MyGiftsActivity myGifts() {
        Intent intent = new Intent();
        intent.putExtra("loyalty_id", "1");
        intent.putExtra("company_name", "Elinup Rewards");
        intent.putExtra("company_logo", "");
        MyGiftsActivity act = open(MyGiftsActivity.class, intent);
        RecyclerView rv = act.findViewById(R.id.hotevents);
        // The adapter may still be null until the gifts arrive, hence the null check before the
        // count.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return act;
    }

    private static Intent categoryTap(CatalogCategoryActivity act, int position) {
        // Taps the category row and returns the Intent it started.
        row(act.findViewById(R.id.hotevents), position).findViewById(R.id.ll_main).performClick();
        return shadowOf(act).getNextStartedActivity();
    }

    /** Catalogue -> category -> the stores of the category -> one store's (or the company's) gifts. */
    private DisplayGiftsActivity storeGifts(int category, String store) {
        // Category index 0 is Coffee & Snacks and 2 is Home & Leisure; the store row is found by
        // its title.
        GiftCategoryCompaniesActivity stores = open(GiftCategoryCompaniesActivity.class, categoryTap(catalogue(), category));
        RecyclerView list = stores.findViewById(R.id.hotevents);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, position(list, R.id.titlos, store)).findViewById(R.id.click_listEventsat).performClick();
        DisplayGiftsActivity act = open(DisplayGiftsActivity.class, shadowOf(stores).getNextStartedActivity());
        RecyclerView rv = act.findViewById(R.id.hotevents);
        // Also waits for the progress bar to hide, so a following tap does not run while a page is
        // still loading.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0
                && act.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        return act;
    }

    /** The company's gifts of "Home & Leisure"; taps the gift and the info dialog's redeem button. */
    private DisplayGiftsActivity shippingFormFor(String title) {
        // Index 2's company row lists the shipped gifts; the title check requires a 300-point
        // price.
        DisplayGiftsActivity act = storeGifts(2, "Elinup Rewards");
        RecyclerView rv = act.findViewById(R.id.hotevents);
        row(rv, position(rv, R.id.tv_title, title)).findViewById(R.id.cv_main).performClick();
        MaterialDialog info = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(info.getCustomView(), R.id.tv_gift_title).startsWith(title + " (300 "));
        // The neutral button opens the shipping form as the "gift_redeem_df" dialog fragment.
        info.getActionButton(DialogAction.NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    private static Dialog shippingForm(FragmentActivity act) {
        // The form is found by tag and must already be showing.
        Dialog form = ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag("gift_redeem_df")).getDialog();
        assertTrue(form.isShowing());
        return form;
    }

    /** Types an address into the Places search box and searches (the Geocoder shadow finds it). */
    private static void pickAddress(FragmentActivity act) {
        // The Places fragment is inside the activity; an IME search on its box makes the app look
        // the text up with the Geocoder, answered by the active shadow.
        Fragment places = act.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        EditText search = places.getView().findViewById(R.id.places_autocomplete_search_input);
        search.setText("Ermou 12 Athens");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no focus change or key events.
     */
    private static void fill(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    /**
     * Gives the view an exact 1080x1920 size so a RecyclerView binds the rows that fit.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static View row(RecyclerView rv, int position) {
        // Fails with the position in the message when no holder is bound there, such as before
        // layout or for a row off screen.
        RecyclerView.ViewHolder holder = holderAt(rv, position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The stroke colour of a gift row's status badge (GradientDrawable has no public getter for it). */
    private static int badgeStroke(View row) {
        // Reads the badge background's constant state and takes mStrokeColors by reflection,
        // returning its default colour.
        Drawable.ConstantState shape = row.findViewById(R.id.tv_status).getBackground().getConstantState();
        return ReflectionHelpers.<ColorStateList>getField(shape, "mStrokeColors").getDefaultColor();
    }

    private static int position(RecyclerView rv, int textId, String wanted) {
        // Returns the first row whose text equals the wanted text; each row must be bound, or row
        // fails.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (wanted.equals(text(row(rv, i), textId))) return i;
        }
        throw new AssertionError("no row " + wanted);
    }

    private static String text(View root, int id) {
        // Assumes the view exists and is a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits (up to 6 s of looper time) for a snackbar with the text; a replaced snackbar leaves first. */
    private static void assertSnackbar(String expected, View root) {
        // Idles first, then polls up to 60 times, each advancing 100 ms of looper time (6 s in
        // all) with a short real sleep for background work.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 60 && !hasSnackbar(root, expected); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(5);
        }
        assertTrue("snackbar " + expected, hasSnackbar(root, expected));
    }

    private static boolean hasSnackbar(View v, String expected) {
        // A view with the snackbar text id answers for itself; otherwise children are searched
        // depth first and any match counts, so an old snackbar still leaving does not hide a new
        // one.
        if (v.getId() == com.google.android.material.R.id.snackbar_text) return expected.equals(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasSnackbar(((ViewGroup) v).getChildAt(i), expected)) return true;
        }
        return false;
    }
}
