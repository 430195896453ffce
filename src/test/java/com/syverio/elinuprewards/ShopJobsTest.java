/*
 * Drives the shop and pay journeys through the real screens under Robolectric, while the tests
 * read and edit the backend's in-memory tables (backend.state) to set up data and check what was
 * recorded. The helpers chain in the order a user goes: home() signs in and builds MainActivity,
 * picker() opens a drawer row and waits for the store list, pick() taps a store, and openShop()
 * builds ShopAndPayActivity from the intent the home screen started. The basket and checkout
 * helpers tap rows and dialogs, idling the main looper after each tap. home() sets the shared
 * token field, so it must run before addCard() or any post that sends the token.
 */
package com.syverio.elinuprewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syverio.elinuprewards.activities.MainActivity;
import com.syverio.elinuprewards.activities.ShopAndPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J25-J31 (shop and pay) through the screens as the home screen opens them, against the backend stand-in. */
public class ShopJobsTest extends BackendTest {
    /**
     * The number the user signs in with; user() looks the user up with "+30" in front, the form
     * the backend's users table holds.
     */
    private static final String MOBILE = "6900000011";
    // drawer rows of the home screen, by their names
    private static final int ORDER = R.string.start_menu_order, SCAN_RECEIPT = R.string.start_menu_scan_receipt,
            FAST_PAYMENT = R.string.start_menu_fast_payment;
    /**
     * pick() compares these with the tv_name texts exactly, so they must equal the backend's store
     * names.
     */
    private static final String CAFE = "Elinup Café Syntagma", FUEL = "Elinup Fuel Kifisias";
    /**
     * Set by home(); addCard() and the tests' posts send it, and j25 removes and re-adds its
     * session row to make one request fail.
     */
    private String token;
    /**
     * Kept so that j25 can pause and resume the home activity around a page load.
     */
    private ActivityController<MainActivity> homeScreen;

    // ---- helpers

    private MainActivity home() throws Exception {
        // Signing in before the activity is built gives the later posts the token.
        token = signIn(MOBILE);
        homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = homeScreen.get();
        // contentEquals is used because getText returns a CharSequence, not a String.
        waitFor(() -> "Elinup Rewards".contentEquals(((TextView) a.findViewById(R.id.tv_main_title)).getText()));
        return a;
    }

    /** Opens a drawer row of the home screen and waits for the store picker's first page. */
    private static RecyclerView picker(MainActivity a, int menuName) {
        RecyclerView drawer = a.findViewById(R.id.rv_drawer);
        // Every row whose name matches is clicked, with no break; if no row matches, nothing is
        // clicked and the list below never fills.
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            View item = holderAt(drawer, i).itemView;
            if (a.getString(menuName).equals(text(item, R.id.tv_item_name))) item.findViewById(R.id.rl_main).performClick();
        }
        // Idling runs the click's posted work, so the picker's list is in place before rv_main is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = a.findViewById(R.id.rv_main);
        // Both conditions are needed: rows present and the spinner gone mean the first page has
        // fully arrived.
        waitFor(() -> rv.getAdapter().getItemCount() > 0 && a.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        return rv;
    }

    /**
     * Reads every row's tv_name through holderAt, one index at a time up to the adapter's count.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(text(holderAt(rv, i).itemView, R.id.tv_name));
        return out;
    }

    private static void pick(RecyclerView rv, String name) {
        // The name must be among the listed rows; indexOf gives -1 otherwise.
        int i = names(rv).indexOf(name);
        // The spinner is looked up in the list's parent, the picker's own layout.
        View spinner = ((View) rv.getParent()).findViewById(R.id.progress_bar);
        waitFor(() -> spinner.getVisibility() != View.VISIBLE); // taps are ignored while a page loads
        holderAt(rv, i).itemView.performClick();
    }

    /** Home -> store picker (order) -> the store's ShopAndPayActivity, with the intent the home screen builds. */
    private ShopAndPayActivity openShop(String name) throws Exception {
        // The overload that takes a home screen lets one signed-in home open two shops, as the
        // zero-quantity test does.
        return openShop(home(), name);
    }

    private static ShopAndPayActivity openShop(MainActivity home, String name) {
        pick(picker(home, ORDER), name);
        // Building from the started intent means the shop gets exactly the extras MainActivity put
        // in.
        ShopAndPayActivity a = Robolectric.buildActivity(ShopAndPayActivity.class, shopIntent(home)).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_ver);
        // Waits until the product list has an adapter and rows, so row taps that follow find their
        // holders.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return a;
    }

    /** The next ShopAndPayActivity the home screen starts (other starts, e.g. a permission request, are skipped). */
    private static Intent shopIntent(Activity home) {
        return started(home, ShopAndPayActivity.class.getName());
    }

    /** The next started activity of that class, or with that action. */
    private static Intent started(Activity a, String classOrAction) {
        // A one-element array, because a lambda can only capture effectively final locals; the
        // match is written into it.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll takes the next started intent off the queue, so intents that don't match
            // are dropped for good.
            Intent next = shadowOf(a).getNextStartedActivity();
            // An implicit intent such as ACTION_VIEW has no component, hence the null check before
            // comparing the class name.
            if (next != null && (classOrAction.equals(next.getAction())
                    || next.getComponent() != null && next.getComponent().getClassName().equals(classOrAction))) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps a product row's basket button and returns the basket dialog's view. */
    private static View basketDialog(FragmentActivity a, int row) {
        holderAt(a.findViewById(R.id.rv_ver), row).itemView.findViewById(R.id.rl_basket).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The basket dialog is the DialogFragment tagged "add_to_basket_df"; its cl_root holds the
        // plus, minus and add buttons.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("add_to_basket_df")).getDialog().findViewById(R.id.cl_root);
    }

    private static void addLine(FragmentActivity a, int row, int plus) {
        View d = basketDialog(a, row);
        // Each rl_plus tap adds one to the dialog's start quantity; a new line starts at 1, so
        // addLine(a, 1, 1) puts 2 Espresso in the basket ("Added 2" in j26).
        for (int i = 0; i < plus; i++) d.findViewById(R.id.rl_plus).performClick();
        d.findViewById(R.id.rl_add_to_basket).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Café basket: Espresso x2 + Cappuccino + Cheese pie = 9.90, then on to the checkout and its preview. */
    private ShopAndPayActivity checkout() throws Exception {
        // Rows 0 and 4 are category headers, so 1, 2 and 5 are Espresso, Cappuccino and Cheese
        // pie.
        ShopAndPayActivity a = openShop(CAFE);
        // From j26, Espresso is 2.20 and Cappuccino 3.00, so 2 × 2.20 + 3.00 + 2.50 for the pie
        // gives 9.90.
        addLine(a, 1, 1);
        addLine(a, 2, 0);
        addLine(a, 5, 0);
        click(a, R.id.rl_pay_now);
        // cl_main is checked for null first, as the checkout layout may not exist yet while the
        // pay tap is handled.
        waitFor(() -> a.findViewById(R.id.cl_main) != null && a.findViewById(R.id.cl_main).getVisibility() == View.VISIBLE);
        assertEquals("9.90", text(a, R.id.tv_amount));
        return a;
    }

    private void addCard() throws Exception {
        // Saved straight into the backend with the token; payBy(a, true) later lists it as the
        // first row.
        post("mob/me/credit-cards", "{\"card_number\":\"4111111111111111\",\"exp_year\":\"2031\",\"exp_month\":\"5\","
                + "\"cardholder_name\":\"Maria Test\"}", token);
    }

    /** rl_card -> card or cash (both offered) -> for a card: the saved card's row. */
    private static void payBy(Activity a, boolean card) {
        // rl_card opens a MaterialDialog whose positive button picks a card and whose negative
        // button picks cash.
        click(a, R.id.rl_card);
        MaterialDialog method = (MaterialDialog) ShadowDialog.getLatestDialog();
        method.getActionButton(card ? DialogAction.POSITIVE : DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (card) {
            // For a card, a new dialog listing the saved cards replaces the method dialog; waiting
            // for a different latest dialog keeps chooseItem from reading the old one.
            waitFor(() -> ShadowDialog.getLatestDialog() != method);
            chooseItem(0);
        }
        // Choosing a method can refresh the preview; the spinner going means it is done.
        waitFor(() -> a.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
    }

    private static void chooseItem(int i) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Some list rows carry their click listener on an inner ll_root; where there is none, the
        // row itself is tapped.
        View item = holderAt(d.getRecyclerView(), i).itemView;
        (item.findViewById(R.id.ll_root) != null ? item.findViewById(R.id.ll_root) : item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pay(Activity a) {
        // Moving the clock one second past the previous tap keeps the pay tap from being dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within 0.9 s are ignored
        click(a, R.id.btn_pay);
    }

    private static void enterCvv(String cvv) {
        // The latest dialog is the CVV dialog, opened either by the pay tap or by tv_cvv.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_cvv)).setText(cvv);
        d.findViewById(R.id.rl_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String bankPage(FragmentActivity a) {
        // The bank step is the fragment tagged "pay_process_fragment"; its WebView only has
        // content once it is added.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("pay_process_fragment") != null);
        WebView wv = a.findViewById(R.id.wv_pay);
        // The page was loaded as Base64-encoded HTML, so decoding gives the text the tests search
        // for result values.
        return new String(Base64.decode(shadowOf(wv).getLastLoadData().data, Base64.DEFAULT));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private JsonObject user() {
        // The backend stores the mobile with the "+30" prefix, while MOBILE holds it without.
        return backend.state.find("users", "mobile", "+30" + MOBILE);
    }

    private List<JsonObject> transactions() {
        List<JsonObject> out = new ArrayList<>();
        // Keeps the table's order, so get(0) is this user's first recorded transaction.
        for (JsonObject t : backend.state.table("transactions")) {
            if (t.get("user_id").getAsInt() == user().get("user_id").getAsInt()) out.add(t);
        }
        return out;
    }

    private int stat(int store, String key) {
        // Reads a counter from a store's statistics object; 87 is the café, as opening CAFE raises
        // store 87's visits.
        return backend.state.find("stores", "store_id", store).getAsJsonObject("statistics").get(key).getAsInt();
    }

    // ---- J25-J31

    @Test
    public void j25_storePickerSearchesPagesAndPicks() throws Exception {
        // Twelve kiosks fill a first page of 10 and a second of 2.
        for (int i = 1; i <= 12; i++) { // enough stores of one name for two pages (10 a page)
            // deepCopy, so renaming the copy leaves store 88, the fuel station, unchanged.
            JsonObject kiosk = backend.state.find("stores", "store_id", 88).deepCopy();
            // Ids 201 to 212, all with one app name, so the search for "kiosk" returns every copy.
            kiosk.addProperty("store_id", 200 + i);
            kiosk.addProperty("name", "Elinup Kiosk " + i);
            kiosk.addProperty("app_name", "Elinup Kiosk");
            backend.state.table("stores").add(kiosk);
        }
        MainActivity a = home();
        RecyclerView rv = picker(a, ORDER);
        homeScreen.pause(); // the second page is asked for, and answered, while the app is in the background
        holderAt(rv, 0); // the whole first page is shown: the second is asked for
        // Gives the backend time to answer the second page while the activity is paused; the idle
        // below delivers the answer.
        sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        homeScreen.resume();
        rv.layout(0, 0, 1080, 960); // back, the list shows its end again (as when the keyboard goes)
        holderAt(rv, 0);
        // 14 is the 12 kiosks plus the café and the fuel station; the bakery is left out because
        // it takes no orders.
        waitFor(() -> rv.getAdapter().getItemCount() == 14); // the café, the fuel station and the kiosks
        assertEquals(CAFE, text(holderAt(rv, 0).itemView, R.id.tv_name)); // nearest first
        assertEquals(FUEL, text(holderAt(rv, 1).itemView, R.id.tv_name));

        SearchView sv = a.findViewById(R.id.sv_search);
        sv.setQuery("bakery", false); // the bakery takes no orders
        waitFor(() -> a.findViewById(R.id.rl_no_result).getVisibility() == View.VISIBLE);
        sv.setQuery("kiosk", false);
        // shown, the first page of kiosks asks for the next page, which keeps the search text
        waitFor(() -> holderAt(rv, 0) != null && rv.getAdapter().getItemCount() == 12);
        assertTrue(a.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        for (String n : names(rv)) assertTrue(n, n.startsWith("Elinup Kiosk"));
        // back to the same text within the pause: nothing is asked, and the spinner goes
        View spinner = ((View) rv.getParent()).findViewById(R.id.progress_bar);
        // Switching away and straight back comes within the search's pause, so no new request is
        // made.
        sv.setQuery("kiosks", false);
        sv.setQuery("kiosk", false);
        waitFor(() -> spinner.getVisibility() != View.VISIBLE);
        // one search fails (the session is refused for a moment): later typing still searches
        JsonObject session = backend.state.find("tokens", "token", token);
        backend.state.table("tokens").remove(session);
        sv.setQuery("bakery", false);
        waitFor(() -> spinner.getVisibility() != View.VISIBLE);
        backend.state.table("tokens").add(session);

        sv.setQuery("fuel", false);
        // "fuel" matches one store, so the fuel station is the only row.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        pick(rv, FUEL);
        Intent shop = shopIntent(a);
        assertEquals("shop_products_fragment", shop.getStringExtra("frag_to_open"));
        assertEquals(88, ((com.syverio.elinuprewards.models.new_models.loyalty_shop.LoyaltyShop)
                shop.getParcelableExtra("loyalty_shop")).getStore_id());
        assertTrue(shop.getBooleanExtra("orders_allowed", false));

        // The directions row reuses the same picker; picking a store starts a navigation view to
        // its coordinates.
        pick(picker(a, R.string.start_menu_directions), "Elinup Bakery Pangrati"); // navigation to a store
        assertEquals("google.navigation:q=37.9662,23.7487", started(a, Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void j26_productsAndBasket() throws Exception {
        ShopAndPayActivity a = openShop(CAFE);
        RecyclerView rv = a.findViewById(R.id.rv_ver);
        // 7 rows: the Coffee header at 0, three coffees, the Snacks header at 4 and two snacks.
        waitFor(() -> rv.getAdapter().getItemCount() == 7); // 2 categories, 5 products
        assertEquals("Coffee", text(holderAt(rv, 0).itemView, R.id.section_text));
        assertEquals("Espresso", text(holderAt(rv, 1).itemView, R.id.tv_title));
        assertEquals("Snacks", text(holderAt(rv, 4).itemView, R.id.section_text));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_promo_feature).getVisibility()); // the goal banner
        // Opening the shop counts one visit for store 87, the café.
        waitFor(() -> stat(87, "visits") == 1);

        addLine(a, 1, 1); // Espresso x2
        assertEquals("Added 2", text(holderAt(rv, 1).itemView, R.id.tv_basket));
        addLine(a, 2, 0); // Cappuccino
        // 2 × 2.20 + 3.00 = 7.40.
        assertEquals("Proceed to pay 7.40 €", text(a, R.id.tv_pay_now));
        View change = basketDialog(a, 1); // Espresso again: the dialog holds the line's quantity
        assertEquals("2", ((EditText) change.findViewById(R.id.et_item)).getText().toString());
        change.findViewById(R.id.rl_subtract).performClick();
        change.findViewById(R.id.rl_add_to_basket).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One Espresso less: 7.40 − 2.20 = 5.20.
        assertEquals("Proceed to pay 5.20 €", text(a, R.id.tv_pay_now));
        basketDialog(a, 2).findViewById(R.id.rl_remove_from_bas).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the Cappuccino line: 5.20 − 3.00 = 2.20, and its row goes back to "Add to
        // basket".
        assertEquals("Proceed to pay 2.20 €", text(a, R.id.tv_pay_now));
        assertEquals("Add to basket", text(holderAt(rv, 2).itemView, R.id.tv_basket));
    }

    @Test
    public void j27_storeInfoCallAndNavigate() throws Exception {
        ShopAndPayActivity a = openShop(CAFE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the info button waits 0.8 s
        click(a, R.id.ib_info);
        RecyclerView hours = a.findViewById(R.id.rv_hours);
        // The store info is shown once the goal banner appears; then the hours and loyalty lists
        // are filled.
        waitFor(() -> a.findViewById(R.id.rl_promo_feature).getVisibility() == View.VISIBLE);
        assertEquals(7, hours.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_loyalties)).getAdapter().getItemCount());

        Application app = ApplicationProvider.getApplicationContext();
        // With CALL_PHONE granted, confirming the dialog starts ACTION_CALL directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a, R.id.iv_call);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+302100000087", call.getDataString());
        waitFor(() -> stat(87, "phone_clicks") == 1);

        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // With this package installed, the navigate tap's intent carries a google.navigation URI
        // with store 87's coordinates.
        shadowOf(app.getPackageManager()).installPackage(maps);
        click(a, R.id.iv_navigation);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("google.navigation:q=37.9755,23.7348", shadowOf(a).getNextStartedActivity().getDataString());
        waitFor(() -> stat(87, "nav_clicks") == 1);
    }

    @Test
    public void j28_checkoutByCardWithCouponAndDelivery() throws Exception {
        ShopAndPayActivity a = checkout();
        // The preview shows the points this 9.90 order earns.
        assertEquals("+23 points", text(a, R.id.tv_points));
        addCard();
        // 100 points in loyalty 1 before the coupon claim; after paying, the balance reads 23, the
        // order's preview points.
        backend.state.addPoints(user(), 1, 100);
        post("mob/me/transactions/coupon-claim", "{\"code\":\"CAFE-2OFF\"}", token);

        payBy(a, true);
        assertEquals("**** **** **** 1111", text(a, R.id.tv_card_number));
        click(a, R.id.rl_choose_coupon);
        chooseItem(0);
        // The coupon takes 2.00 off: 9.90 − 2.00 = 7.90.
        waitFor(() -> "7.90".equals(text(a, R.id.tv_amount)));
        click(a, R.id.iv_no_coupon); // a removed coupon is left out of the preview
        waitFor(() -> a.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        assertEquals("9.90", text(a, R.id.tv_amount));
        click(a, R.id.rl_choose_coupon);
        chooseItem(0);
        waitFor(() -> "7.90".equals(text(a, R.id.tv_amount)));

        click(a, R.id.rb_delivery);
        // The user has no address yet, so rl_address starts AddAddressActivity for a result
        // instead of a list.
        click(a, R.id.rl_address); // no address yet: the address form, for a result
        Intent form = started(a, com.syverio.elinuprewards.activities.AddAddressActivity.class.getName());
        // The address is saved before the form's result is sent, so the app finds it when it
        // reloads and shows it in a picker dialog.
        post("mob/me/addresses", "{\"address\":\"Ermou 20\",\"region\":\"Athens\",\"lat\":37.976,\"lon\":23.73}", token);
        shadowOf(a).receiveResult(form, Activity.RESULT_OK, new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        chooseItem(0);
        assertEquals("Ermou 20, Athens", text(a, R.id.tv_street_address));
        pay(a);
        enterCvv("123");
        // The bank page carries the payment's result as a form value.
        assertTrue(bankPage(a).contains("value=\"success\""));

        JsonObject t = transactions().get(0);
        assertEquals(9.40, t.get("total_amount").getAsDouble(), 0.001); // 9.90 - 2.00 coupon + 1.50 fee
        assertEquals("card", t.get("payment").getAsString());
        assertEquals("Ermou 20", t.getAsJsonObject("delivery_address").get("address").getAsString());
        assertEquals(23, backend.state.points(user(), 1));
        // The CVV entered for the payment is not written to the payment_cards preferences.
        assertFalse(a.getSharedPreferences("payment_cards", Context.MODE_PRIVATE).contains("cards_cvv"));
    }

    @Test
    public void j29_fastPaymentOfAnAmount() throws Exception {
        MainActivity home = home();
        addCard();
        // The fast payment row uses the same store picker; picking the café opens the amount
        // dialog on the home screen.
        pick(picker(home, FAST_PAYMENT), CAFE);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(
                com.syverio.elinuprewards.dialogFragments.ChooseAmountOrQuantityDialogFragment.TAG) != null);
        View d = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag(
                com.syverio.elinuprewards.dialogFragments.ChooseAmountOrQuantityDialogFragment.TAG)).getDialog().findViewById(R.id.cl_root);
        d.findViewById(R.id.rl_plus).performClick();
        // One rl_plus tap from the dialog's start amount gives 11.0, as the extras below show.
        d.findViewById(R.id.rl_proceed).performClick();
        Intent fast = shopIntent(home);
        assertEquals("fast_payment", fast.getStringExtra("frag_to_open"));
        assertEquals(11.0, fast.getDoubleExtra("amount", 0), 0.001);

        ShopAndPayActivity a = Robolectric.buildActivity(ShopAndPayActivity.class, fast).setup().get();
        waitFor(() -> a.findViewById(R.id.cl_main).getVisibility() == View.VISIBLE);
        assertEquals("11.00", text(a, R.id.tv_amount));
        // 11.00 earns 110 points.
        assertEquals("+110 points", text(a, R.id.tv_points));
        // Cash is accepted as a choice, but paying an amount is refused at the pay tap until a
        // card is chosen.
        payBy(a, false); // an amount is paid by card only
        pay(a);
        assertTrue(snackbars(a).contains("Please add your payment card to proceed"));
        payBy(a, true);
        pay(a);
        enterCvv("123");
        assertTrue(bankPage(a).contains("Payment completed"));
        assertEquals(11.0, transactions().get(0).get("total_amount").getAsDouble(), 0.001);
        assertEquals(110, backend.state.points(user(), 1));
    }

    @Test
    public void j30_scanAReceiptForPoints() throws Exception {
        MainActivity a = home();
        pick(picker(a, SCAN_RECEIPT), "Elinup Bakery Pangrati");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's input has no id known to the test, so the first EditText in its view tree
        // is found.
        EditText receipt = findEditText((ViewGroup) d.getWindow().getDecorView());
        receipt.setText("ELINUP BAKERY PANGRATI\nVAT 800000089 TEL 2100000089\nBREAD 12.50\nTOTAL 12.50\nCASH 20.00\nCHANGE 7.50");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A receipt totalling 12.50 earns 25 points.
        waitFor(() -> snackbars(a).contains("You won 25 points."));
        JsonObject t = transactions().get(0);
        // The receipt is recorded for store 89, the bakery.
        assertEquals(89, t.get("store_id").getAsInt());
        assertEquals(12.5, t.get("total_amount").getAsDouble(), 0.001);
        assertEquals(25, backend.state.points(user(), 1));
        waitFor(() -> "Your points: 25".equals(text(a, R.id.tv_points)));
    }

    /**
     * Depth-first search for the first EditText, returning null when a group holds none.
     */
    private static EditText findEditText(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof EditText) return (EditText) v;
            // The nested search runs again to return what it found.
            if (v instanceof ViewGroup && findEditText((ViewGroup) v) != null) return findEditText((ViewGroup) v);
        }
        return null;
    }

    @Test
    public void j31_externalLinksOfTheGivenStore() throws Exception {
        JsonArray links = new JsonArray();
        links.add(com.google.gson.JsonParser.parseString("{\"image\":\"files/link_88.png\",\"url\":\"fuel.elinup.example/wash\"}"));
        // Store 88 gets one external link; the café, 87, has two, and j31 checks that only 88's
        // shows.
        backend.state.find("stores", "store_id", 88).add("external_links", links);
        ShopAndPayActivity a = openShop(FUEL);
        RecyclerView inline = a.findViewById(R.id.rv_hor_image);
        waitFor(() -> inline.getAdapter().getItemCount() == 1);
        holderAt(inline, 0).itemView.findViewById(R.id.rl_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.rv_user_notifications);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1); // store 88's link, not 87's two
        holderAt(list, 0).itemView.findViewById(R.id.rl_root).performClick();
        assertEquals("http://fuel.elinup.example/wash", shadowOf(a).getNextStartedActivity().getDataString());

        SwipeRefreshLayout refresh = a.findViewById(R.id.swipe_refresh_notify);
        refresh.setRefreshing(true); // as the pull gesture does, then its listener
        // setRefreshing(true) doesn't call the listener, so the private mListener field is read by
        // reflection and called, as a pull gesture would.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
        // The app's listener ends the refresh when its reload finishes.
        waitFor(() -> !refresh.isRefreshing());
    }

    // ---- the checks the checkout and the basket make

    @Test
    public void checkoutNeedsAPaymentMethodAndADeliveryAddress() throws Exception {
        ShopAndPayActivity a = checkout();
        pay(a);
        // Paying with no method chosen is refused before anything is sent.
        assertTrue(snackbars(a).contains("Please add a payment method"));
        payBy(a, false);
        // Delivery is chosen with no saved address, so the next pay tap is refused.
        click(a, R.id.rb_delivery);
        pay(a);
        assertTrue(snackbars(a).contains("Please add a delivery address"));
        assertEquals(0, transactions().size());

        // With pick-up and cash, no CVV or bank page is needed, so the order is placed at once.
        click(a, R.id.rb_pickup); // cash at pick-up: the order is placed and the result dialog shows it
        pay(a);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("payment_dialog_fragment") != null);
        Dialog result = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("payment_dialog_fragment")).getDialog();
        assertEquals("Order placed", ((TextView) result.findViewById(R.id.tv_payment_title)).getText().toString());
        assertEquals("cash", transactions().get(0).get("payment").getAsString());
        result.findViewById(R.id.btn_ok).performClick(); // back to the products, the basket emptied
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> a.findViewById(R.id.rl_pay_now) != null);
        // The emptied basket hides the pay-now bar.
        assertEquals(View.GONE, a.findViewById(R.id.rl_pay_now).getVisibility());
    }

    @Test
    public void checkoutRefusesABadCvvAndKeepsOneCvvPerCard() throws Exception {
        ShopAndPayActivity a = checkout();
        addCard();
        payBy(a, true);
        click(a, R.id.rb_pickup);
        pay(a);
        // A two-digit CVV is refused, and no transaction is recorded.
        enterCvv("12");
        assertTrue(snackbars(a).contains("Please enter the CVV of your card"));
        assertEquals(0, transactions().size());

        // Entering two CVVs in turn checks that only the last one is kept for the card.
        click(a, R.id.tv_cvv);
        enterCvv("123");
        click(a, R.id.tv_cvv);
        enterCvv("456");
        click(a, R.id.tv_cvv); // the dialog opens with the card's last CVV, held in memory only
        assertEquals("456", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cvv)).getText().toString());
        assertFalse(a.getSharedPreferences("payment_cards", Context.MODE_PRIVATE).contains("cards_cvv"));
    }

    @Test
    public void basketAndPayNowRefuseAQuantityOfZeroAndCheckoutAVehicle() throws Exception {
        MainActivity home = home();
        ShopAndPayActivity a = openShop(home, CAFE);
        View d = basketDialog(a, 1);
        // From the line's start of 1, one subtract makes 0.
        d.findViewById(R.id.rl_subtract).performClick();
        assertEquals("0", ((EditText) d.findViewById(R.id.et_item)).getText().toString());
        // Adding zero leaves the basket empty, so rl_pay_now stays hidden.
        d.findViewById(R.id.rl_add_to_basket).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.rl_pay_now).getVisibility());
        assertEquals("Add to basket", text(holderAt(a.findViewById(R.id.rv_ver), 1).itemView, R.id.tv_basket));
        // Row 6 is an item sold by amount; clearing its amount field must add nothing either.
        View gift = basketDialog(a, 6); // the gift box, by amount: an emptied amount adds nothing
        ((EditText) gift.findViewById(R.id.et_amount)).setText("");
        gift.findViewById(R.id.rl_add_to_basket).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.rl_pay_now).getVisibility());

        ShopAndPayActivity fuel = openShop(home, FUEL); // pay-now store: the car wash (row 4) by quantity
        // First pass: quantity 0 is refused and no payment_fragment appears; second pass: quantity
        // 1 opens it.
        for (int quantity = 0; quantity <= 1; quantity++) {
            holderAt(fuel.findViewById(R.id.rv_ver), 4).itemView.findViewById(R.id.rl_pay).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View q = ((DialogFragment) fuel.getSupportFragmentManager().findFragmentByTag(
                    "choose_amount_or_quantity_dialog_fragment")).getDialog().findViewById(R.id.cl_root);
            // The dialog starts at 1, so one subtract makes 0.
            if (quantity == 0) q.findViewById(R.id.rl_subtract).performClick();
            q.findViewById(R.id.rl_proceed).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(quantity == 1, fuel.getSupportFragmentManager().findFragmentByTag("payment_fragment") != null);
        }
        waitFor(() -> fuel.findViewById(R.id.cl_main).getVisibility() == View.VISIBLE);
        // One car wash is 8.00.
        assertEquals("8.00", text(fuel, R.id.tv_amount));

        payBy(fuel, false); // the fuel station needs the vehicle
        pay(fuel);
        assertTrue(snackbars(fuel).contains("Please add your vehicle to proceed"));
        // A vehicle is saved in the backend; the rl_vehicle tap below loads it into a picker
        // dialog.
        post("mob/me/vehicles", "{\"plate\":\"ABC 1234\",\"vehicle_brand_model_id\":1}", token);
        click(fuel, R.id.rl_vehicle);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        chooseItem(0);
        // The plate is shown without its space.
        assertEquals("ABC1234", text(fuel, R.id.tv_car_plate));
        pay(fuel);
        waitFor(() -> transactions().size() == 1);
        // The transaction carries the chosen vehicle's id and earns 20 points.
        assertEquals(1, transactions().get(0).get("user_vehicle_id").getAsInt());
        assertEquals(20, backend.state.points(user(), 1));
    }
}
