/*
 * Robolectric tests for the profile area. Each test signs a user in, opens ProfileActivity with an
 * "open_frag" extra naming the fragment to show, works its views through small helpers, and then
 * checks both the screen and the rows kept in the backend's state. The helpers run the main looper
 * after each click, so posted work and fragment transactions finish before the assertions. mine()
 * filters a backend table by the signed-in user's id, which it looks up by mobile number. The
 * address tests swap Geocoder for FixedGeocoder, so every lookup returns the same single place.
 */
package com.syverio.elinuprewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.suke.widget.SwitchButton;
import com.syverio.elinuprewards.activities.AddAddressActivity;
import com.syverio.elinuprewards.activities.ProfileActivity;
import com.syverio.elinuprewards.activities.RegisterNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/** J17-J24: the profile area, opened as the home screen opens it (ProfileActivity + open_frag). */
public class ProfileJobsTest extends BackendTest {
    /**
     * Local number without a country code. user() adds "+30" to match the stored mobile, while the
     * login posts send it with "country_code" 30 as a separate field.
     */
    private static final String MOBILE = "6900000010";
    /**
     * Set by open() and by the tests that build the activity themselves; the address test uses it
     * to pause and resume the activity so the list reloads.
     */
    private ActivityController<ProfileActivity> ctl;

    // ---- helpers

    private Context ctx() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * setup() takes the activity through create, start and resume with the fragment name in the
     * extras. The wait is needed because the fragment can reach the container only after the
     * activity's own asynchronous work, so returning earlier would hand the test an empty
     * container.
     */
    private ProfileActivity open(String frag) {
        Intent i = new Intent(ctx(), ProfileActivity.class).putExtra("open_frag", frag);
        ctl = Robolectric.buildActivity(ProfileActivity.class, i).setup();
        ProfileActivity a = ctl.get();
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.profile_frag_container) != null);
        return a;
    }

    /**
     * The looper is drained first so pending fragment transactions are committed. The result is
     * null when the container holds no fragment, which the expired-token test relies on.
     */
    private static Fragment current(ProfileActivity a) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.profile_frag_container);
    }

    /**
     * The assertion names the resource so a missing view is easy to find. performClick() returns
     * true only when a click listener handled the tap, so a view with no listener fails the test
     * rather than passing silently.
     */
    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        assertTrue(v.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, without key events or a looper pass; the click that follows runs the
     * looper.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * -1 means the list or its adapter is not there yet, which keeps "not shown" apart from an
     * empty list (0). Note that -1 also satisfies a "!= 0" check.
     */
    private static int rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /**
     * Taps the positive button of the latest material dialog once it is showing, then drains the
     * looper so the confirmed action starts.
     */
    private static void confirmDialog() {
        // the dialog may follow the server's answer, which reaches the screen after the stand-in's state changed
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Looks up the stored user by the full international number; the object is read again on each
     * call, so polling it sees later server changes.
     */
    private JsonObject user() {
        return backend.state.find("users", "mobile", "+30" + MOBILE);
    }

    /**
     * Keeps the table's stored order, so get(0) and get(1) in the tests mean the first and second
     * rows the server added for this user.
     */
    private List<JsonObject> mine(String table) {
        List<JsonObject> out = new ArrayList<>();
        int id = user().get("user_id").getAsInt();
        for (JsonObject o : backend.state.table(table)) if (o.get("user_id").getAsInt() == id) out.add(o);
        return out;
    }

    /**
     * The app's preference file; the tests read "login_token", "user_pass" and "user_avatar" from
     * it.
     */
    private SharedPreferences prefs() {
        return ctx().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
    }

    // ---- J17-J24

    @Test
    public void j17_showAndEditTheProfile() throws Exception {
        // A one-word name is refused, and then a two-word name is split into first and last name
        // on save.
        signIn(MOBILE);
        ProfileActivity a = open("profile_main");
        assertEquals("Maria Test", text(a.getWindow().getDecorView(), R.id.tv_full_name));
        click(a, R.id.rl_profile_info);
        type(a, R.id.et_username, "Abc");
        // The one-word name is refused with the "uut" snackbar before anything is sent, so the
        // stored last name is still the one the user signed up with.
        click(a, R.id.rl_save);
        assertTrue(snackbars(a).contains(a.getString(R.string.uut)));
        assertEquals("Test", user().get("last_name").getAsString());

        type(a, R.id.et_username, "Maria Papadopoulou");
        click(a, R.id.rl_save);
        // First waits for the server to hold the new last name, then for the main profile fragment
        // to come back and show the full name.
        waitFor(() -> "Papadopoulou".equals(user().get("last_name").getAsString()));
        waitFor(() -> current(a) instanceof com.syverio.elinuprewards.fragments.ProfileMainFragment);
        assertEquals("Maria Papadopoulou", text(a.getWindow().getDecorView(), R.id.tv_full_name));
        assertTrue(snackbars(a).contains(a.getString(R.string.profile_been_updated)));
    }

    @Test
    public void j18_changeThePhotoFromTheGallery() throws Exception {
        // Storage permissions are granted up front so the gallery path opens the picker instead of
        // a permission request.
        signIn(MOBILE);
        ProfileActivity a = open("edit_profile_fragment");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // every permission that the camera and gallery paths ask for is declared
        List<String> declared = Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        assertTrue(declared.containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        click(a, R.id.rl_saved_album);
        // Takes the pick intent the activity started; its request code is reused by receiveResult
        // below.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // An 8 by 6 RGB image encoded as PNG in memory gives the content resolver real, decodable
        // image bytes for the picked uri.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The supplier builds a new stream on each call, so the app can open the uri more than
        // once.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // Delivers the result as if the gallery had returned this uri with RESULT_OK.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // the upload's answer (the profile's reload may store the avatar before it)
        waitFor(() -> a.getString(R.string.photo_upload_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The avatar url the server stored must also be in the preferences and in
        // ProfileActivity's static field, so the three copies agree.
        String url = user().get("avatar").getAsString();
        assertEquals(url, prefs().getString("user_avatar", ""));
        assertEquals(url, ProfileActivity.userAvatar);
        assertEquals(View.VISIBLE, a.findViewById(R.id.profile_frag_container).getVisibility());
        assertNotNull(((ImageView) a.findViewById(R.id.civ_profile)).getDrawable());
    }

    @Test
    public void j19_changeThePassword() throws Exception {
        signIn(MOBILE);
        ProfileActivity a = open("change_password_fragment");
        type(a, R.id.et_pass, "secret1");
        type(a, R.id.et_new_pass, "secret22");
        type(a, R.id.et_repeat_pass, "secret22");
        click(a, R.id.rl_save);
        // The waits run before the dialog is confirmed; the checks that follow cover both the
        // device state and the server.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(prefs().contains("user_pass")); // the password is not kept on the device
        confirmDialog();
        assertTrue(a.isFinishing()); // opened straight from the home: Back leaves no empty screen
        // Logging in with the new password returns a token, so the change reached the server.
        JsonObject login = post("mob/users/login", "{\"mobile\":\"" + MOBILE + "\",\"country_code\":\"30\",\"password\":\"secret22\"}", null);
        assertTrue(login.toString(), login.has("token"));
    }

    @Test
    public void passwordChecks_emptyShortWithSpacesAndMismatch() throws Exception {
        signIn(MOBILE);
        ProfileActivity a = open("change_password_fragment");
        click(a, R.id.rl_save);
        assertEquals(a.getString(R.string.alln), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_pass, "secret1");
        type(a, R.id.et_new_pass, "abc");
        type(a, R.id.et_repeat_pass, "abc");
        click(a, R.id.rl_save);
        // "abc" has 3 characters, below the minimum of 6 that is put into the message in place of
        // "{x}".
        assertEquals(a.getString(R.string.password_min_size_warning).replace("{x}", "6"), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_new_pass, "secret 22");
        type(a, R.id.et_repeat_pass, "secret 22");
        click(a, R.id.rl_save);
        assertEquals(a.getString(R.string.password_whitespace_warning), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_new_pass, "secret22");
        type(a, R.id.et_repeat_pass, "secret23");
        click(a, R.id.rl_save);
        assertEquals(a.getString(R.string.checkpassagain), ShadowToast.getTextOfLatestToast());
        // After all four refusals the saved password and the server's password are unchanged, so
        // none of the attempts was sent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("secret1", prefs().getString("user_pass", ""));
        assertTrue(post("mob/users/login", "{\"mobile\":\"" + MOBILE + "\",\"country_code\":\"30\",\"password\":\"secret1\"}", null).has("token"));
    }

    /** The Geocoder answers with one fixed place (the Places stand-in and AddAddressActivity both ask it). */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Builds one US-locale Address with street, number, city, postal code, country and
         * coordinates. A new singleton list is made on each call.
         */
        static List<Address> found() {
            Address ad = new Address(Locale.US);
            ad.setThoroughfare("Ermou");
            ad.setSubThoroughfare("10");
            ad.setLocality("Athens");
            ad.setPostalCode("10563");
            ad.setCountryName("Greece");
            ad.setCountryCode("GR");
            ad.setLatitude(37.976);
            ad.setLongitude(23.731);
            return Collections.singletonList(ad);
        }

        /**
         * Reports the geocoder as available, so the app takes its geocoding path.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and the limit and returns the fixed place.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            return found();
        }

        /**
         * The listener form of the lookup answers at once, on the calling thread.
         */
        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener l) {
            l.onGeocode(found());
        }
    }

    /** Opens AddAddressActivity with the intent the list started and picks the place "Ermou 10". */
    private AddAddressActivity addAddressScreen(ProfileActivity a) {
        // The add button is usable only after the list has loaded. Robolectric records the started
        // intent but does not launch the next activity, so the test builds AddAddressActivity from
        // that intent. Searching the text fills the form from the geocoder's place, and a filled
        // city field proves it.
        waitFor(() -> a.findViewById(R.id.progress_bar) != null && rows(a, R.id.recycler_view) != 0);
        click(a, R.id.btn_add_address);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), next.getComponent().getClassName());
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, next).setup().get();
        type(add, R.id.places_autocomplete_search_input, "Ermou 10 Athens");
        click(add, R.id.places_autocomplete_search_button);
        assertEquals("Athens", text(add.getWindow().getDecorView(), R.id.et_city));
        return add;
    }

    @Test
    @Config(shadows = FixedGeocoder.class)
    public void j20_addAnAddressThroughPlaces() throws Exception {
        signIn(MOBILE);
        ProfileActivity a = open("address_list_fragment");
        // With no saved addresses the list is hidden.
        waitFor(() -> a.findViewById(R.id.recycler_view).getVisibility() == View.GONE);
        AddAddressActivity add = addAddressScreen(a);
        type(add, R.id.et_etage, "2");
        type(add, R.id.et_bell_name, "Papadopoulou");
        click(add, R.id.rl_save);
        // The save button is disabled as soon as it is tapped.
        assertFalse(add.findViewById(R.id.rl_save).isEnabled()); // a second tap adds no second address
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("address_added", false));
        // The address joins street and number ("Ermou" + "10"), and the region joins locality and
        // postal code ("Athens" + "10563"). The first address a user adds is marked primary.
        JsonObject saved = mine("user_addresses").get(0);
        assertEquals("Ermou 10", saved.get("address").getAsString());
        assertEquals("Athens 10563", saved.get("region").getAsString());
        assertTrue(saved.get("is_primary").getAsBoolean());

        // Pausing and resuming the activity makes the list load again and pick up the new row.
        ctl.pause().resume();
        waitFor(() -> rows(a, R.id.recycler_view) == 1);
        View r = holderAt(a.findViewById(R.id.recycler_view), 0).itemView;
        assertEquals("Papadopoulou", text(r, R.id.tv_name));
        assertEquals("Ermou 10", text(r, R.id.tv_address));
    }

    @Test
    @Config(shadows = FixedGeocoder.class)
    public void addressMissingARequiredField_isNotSent() throws Exception {
        signIn(MOBILE);
        ProfileActivity a = open("address_list_fragment");
        waitFor(() -> a.findViewById(R.id.recycler_view).getVisibility() == View.GONE);
        AddAddressActivity add = addAddressScreen(a);
        type(add, R.id.et_etage, "2");
        click(add, R.id.rl_save);
        // Only the floor is typed, so the missing bell name is reported as a snackbar that joins
        // the two strings with ". ". The screen stays open and no row is stored.
        assertTrue(snackbars(add).contains(add.getString(R.string.empty_field) + ". " + add.getString(R.string.door_name_field)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(add.isFinishing());
        assertTrue(mine("user_addresses").isEmpty());
    }

    @Test
    public void j20_addressesSetDefaultDeleteAndEdit() throws Exception {
        // Two non-primary addresses are added through the API. The id of the second stored row is
        // kept so its primary flag can be polled.
        String token = signIn(MOBILE);
        for (String street : new String[]{"Ermou 10", "Stadiou 5"}) {
            post("mob/me/addresses", "{\"is_primary\":false,\"lat\":37.9,\"lon\":23.7,\"address\":\"" + street
                    + "\",\"region\":\"Athens 10563\",\"floor\":\"1\",\"bell_name\":\"Maria\",\"notes\":\"\"}", token);
        }
        int second = mine("user_addresses").get(1).get("user_address_id").getAsInt();
        ProfileActivity a = open("address_list_fragment");
        waitFor(() -> rows(a, R.id.recycler_view) == 2);
        RecyclerView rv = a.findViewById(R.id.recycler_view);

        // Edit mode shows "set default" on the rows, but only after they are bound again.
        click(a, R.id.btn_edit);
        // the rows are bound again on a later layout pass
        waitFor(() -> holderAt(rv, 1).itemView.findViewById(R.id.tv_set_default).getVisibility() == View.VISIBLE);
        holderAt(rv, 1).itemView.findViewById(R.id.tv_set_default).performClick();
        confirmDialog();
        // The change is checked on the server first and then on the row's default label.
        waitFor(() -> backend.state.find("user_addresses", "user_address_id", second).get("is_primary").getAsBoolean());
        waitFor(() -> holderAt(rv, 1).itemView.findViewById(R.id.tv_default).getVisibility() == View.VISIBLE);

        // Delete mode shows the remove button. The first row is removed, which leaves the second
        // address as the only row.
        click(a, R.id.btn_delete);
        View remove = holderAt(rv, 0).itemView.findViewById(R.id.ib_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        confirmDialog();
        waitFor(() -> mine("user_addresses").size() == 1);
        waitFor(() -> rows(a, R.id.recycler_view) == 1);

        // Tapping the remaining row opens the edit screen, prefilled with its floor. After saving,
        // only floor and bell name change; the street and region are kept.
        holderAt(rv, 0).itemView.findViewById(R.id.rl_address_main).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent edit = shadowOf(a).getNextStartedActivity();
        AddAddressActivity ed = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        assertEquals(ed.getString(R.string.edit_address), text(ed.getWindow().getDecorView(), R.id.tv_top));
        assertEquals("1", text(ed.getWindow().getDecorView(), R.id.et_etage));
        type(ed, R.id.et_etage, "4");
        type(ed, R.id.et_bell_name, "Maria P.");
        click(ed, R.id.rl_save);
        waitFor(ed::isFinishing);
        JsonObject saved = mine("user_addresses").get(0);
        assertEquals("4", saved.get("floor").getAsString());
        assertEquals("Maria P.", saved.get("bell_name").getAsString());
        assertEquals("Stadiou 5", saved.get("address").getAsString());
        assertEquals("Athens 10563", saved.get("region").getAsString());
    }

    /**
     * Waits for the spinner's items to load, then selects the entry whose label equals the given
     * text. Fails with an AssertionError when no entry matches.
     */
    private void pick(Activity a, int spinner, String label) {
        Spinner s = a.findViewById(spinner);
        waitFor(() -> s.getAdapter() != null && s.getAdapter().getCount() > 0);
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (label.equals(s.getAdapter().getItem(i))) {
                s.setSelection(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    /**
     * Choosing type and brand loads the models, and the first model is selected on its own; the
     * wait confirms the form is complete.
     */
    private void vehicleForm(ProfileActivity a) {
        pick(a, R.id.spin_type, "Car");
        pick(a, R.id.spin_brand, "Toyota");
        waitFor(() -> "Yaris".equals(((Spinner) a.findViewById(R.id.spin_model)).getSelectedItem()));
    }

    @Test
    public void j21_addChangeAndDeleteAVehicle() throws Exception {
        signIn(MOBILE);
        ProfileActivity a = open("my_vehicles_fragment");
        click(a, R.id.rl_add_vehicle);
        vehicleForm(a);
        type(a, R.id.et_plate, "\u0399\u039a\u03a7 1234"); // Greek capitals, sent as their Latin look-alikes
        click(a, R.id.rl_save);
        waitFor(() -> mine("user_vehicles").size() == 1);
        // The stored plate has no space and uses Latin letters.
        assertEquals("IKX1234", mine("user_vehicles").get(0).get("plate").getAsString());
        waitFor(() -> rows(a, R.id.rv_vehicles) == 1);
        RecyclerView rv = a.findViewById(R.id.rv_vehicles);
        assertEquals("IKX1234", text(holderAt(rv, 0).itemView, R.id.tv_text));

        // Tapping the row reopens the form with the saved model already selected. The test
        // switches the model and plate, and the update must store both.
        holderAt(rv, 0).itemView.findViewById(R.id.rl_root).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitFor(() -> "Yaris".equals(((Spinner) a.findViewById(R.id.spin_model)).getSelectedItem()));
        pick(a, R.id.spin_model, "Corolla");
        type(a, R.id.et_plate, "XYZ9876");
        click(a, R.id.rl_save);
        waitFor(() -> "XYZ9876".equals(mine("user_vehicles").get(0).get("plate").getAsString()));
        assertEquals(2, mine("user_vehicles").get(0).get("vehicle_brand_model_id").getAsInt());
        // The update shows a dialog that has to be confirmed before the list returns.
        confirmDialog();

        waitFor(() -> rows(a, R.id.rv_vehicles) == 1);
        // Delete mode reveals each row's remove button; the confirmed removal empties the user's
        // vehicles.
        click(a, R.id.btn_delete);
        RecyclerView list = a.findViewById(R.id.rv_vehicles);
        holderAt(list, 0).itemView.findViewById(R.id.ib_remove).performClick();
        confirmDialog();
        waitFor(() -> mine("user_vehicles").isEmpty());
    }

    @Test
    public void vehicleWithoutPlate_isNotSent() throws Exception {
        signIn(MOBILE);
        ProfileActivity a = open("my_vehicles_fragment");
        click(a, R.id.rl_add_vehicle);
        vehicleForm(a);
        // Saving with an empty plate shows the alphanumeric-plate snackbar and sends nothing.
        click(a, R.id.rl_save);
        assertTrue(snackbars(a).contains(a.getString(R.string.only_alphanumerical_plate)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(mine("user_vehicles").isEmpty());
    }

    /**
     * Reaches the card form from the main profile through the payment cards screen and fills the
     * cardholder name.
     */
    private void openAddCard(ProfileActivity a) {
        click(a, R.id.rl_payment_cards);
        click(a, R.id.btn_add_card);
        type(a, R.id.et_cardholder, "MARIA TEST");
    }

    @Test
    public void j22_addAndDeleteAPaymentCard() throws Exception {
        signIn(MOBILE);
        ProfileActivity a = open("profile_main");
        openAddCard(a);
        // A 16-digit number; the year spinner is moved from its first position before saving.
        type(a, R.id.et_card_number, "4111111111111111");
        ((Spinner) a.findViewById(R.id.spin_year)).setSelection(1);
        click(a, R.id.rl_save);
        waitFor(() -> mine("user_credit_cards").size() == 1);
        assertEquals(a.getString(R.string.card_added_successfully), ShadowToast.getTextOfLatestToast());
        waitFor(() -> rows(a, R.id.rv_cards) == 1);
        RecyclerView rv = a.findViewById(R.id.rv_cards);
        // The row shows the number by its last digits.
        assertTrue(text(holderAt(rv, 0).itemView, R.id.tv_card_num).endsWith("1111"));

        // On this screen the edit button is the one that reveals each row's remove button.
        click(a, R.id.btn_edit);
        holderAt(rv, 0).itemView.findViewById(R.id.ib_remove).performClick();
        confirmDialog();
        waitFor(() -> mine("user_credit_cards").isEmpty());
        waitFor(() -> rows(a, R.id.rv_cards) == 0);
    }

    @Test
    public void cardNumberTooShortAndExpiryInThePast_areNotSent() throws Exception {
        signIn(MOBILE);
        ProfileActivity a = open("profile_main");
        openAddCard(a);
        // A 4-digit number is refused with a toast before anything is sent.
        type(a, R.id.et_card_number, "4111");
        click(a, R.id.rl_save);
        assertEquals(a.getString(R.string.valid_card_number_of_your_card), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_card_number, "4111111111111111");
        // For example, in March MONTH is 2, so position 1 is selected, which this test treats as
        // last month. In January the check is skipped because there is no earlier position.
        int month = Calendar.getInstance().get(Calendar.MONTH); // 0-based: this position is last month
        if (month > 0) {
            ((Spinner) a.findViewById(R.id.spin_month)).setSelection(month - 1);
            click(a, R.id.rl_save);
            assertEquals(a.getString(R.string.exp_date_warning), ShadowToast.getTextOfLatestToast());
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Neither refused attempt stored a card.
        assertTrue(mine("user_credit_cards").isEmpty());
    }

    @Test
    public void j23_contactRightsOfEveryProgramAreSaved() throws Exception {
        // Adding a loyalty card gives the user a second program, so the list shows two rows. One
        // switch is turned off in each row.
        String token = signIn(MOBILE);
        post("mob/me/loyalty-cards", "{\"loyalty_program_id\":2,\"card_number\":\"777001\"}", token);
        ProfileActivity a = open("contact_rights_fragment");
        waitFor(() -> rows(a, R.id.rv_contact_rights) == 2);
        RecyclerView rv = a.findViewById(R.id.rv_contact_rights);
        ((SwitchButton) holderAt(rv, 0).itemView.findViewById(R.id.sb_setting_one)).toggle(false);
        ((SwitchButton) holderAt(rv, 1).itemView.findViewById(R.id.sb_setting_three)).toggle(false);
        click(a, R.id.rl_save);
        // Waits until six settings rows are flagged as saved, then counts the rows still switched
        // on.
        waitFor(() -> {
            int saved = 0;
            for (JsonObject s : mine("user_notification_settings")) if (s.get("saved").getAsBoolean()) saved++;
            return saved == 6;
        });
        List<JsonObject> settings = mine("user_notification_settings");
        int on = 0;
        for (JsonObject s : settings) if (s.get("status").getAsBoolean()) on++;
        assertEquals(2, on);
        waitFor(a::isFinishing); // opened straight from the home: Back closes the profile
        assertTrue(snackbars(a).contains(a.getString(R.string.settings_updated)));
    }

    @Test
    public void j24_transactionsWithPagingAndDetails() throws Exception {
        String token = signIn(MOBILE);
        // Twelve receipts with amounts 1.50 through 12.50 are added, more than the first page of
        // 10 rows holds.
        for (int i = 1; i <= 12; i++) {
            post("mob/me/transactions/receipt-scanning", "{\"store_id\":87,\"amount\":\"" + i + ".50\"}", token);
        }
        ProfileActivity a = open("transactions_fragment");
        waitFor(() -> rows(a, R.id.rv_transactions) == 10);
        RecyclerView rv = a.findViewById(R.id.rv_transactions);
        // Binding the tenth row and scrolling to the end makes the list ask for the next page,
        // which brings the total to 12.
        holderAt(rv, 9);
        rv.scrollBy(0, 5000);
        waitFor(() -> rows(a, R.id.rv_transactions) == 12);
        // The first row holds the largest amount, so the newest receipt is listed first.
        assertTrue(text(holderAt(rv, 0).itemView, R.id.tv_price).startsWith("12.5"));

        // Tapping a row opens a dialog fragment under the tag "transaction_dialog_fragment", which
        // shows that receipt's store and total.
        holderAt(rv, 0).itemView.findViewById(R.id.ll_root).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("transaction_dialog_fragment") != null);
        Dialog d = ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("transaction_dialog_fragment")).getDialog();
        assertEquals("Elinup Café", text(d.getWindow().getDecorView(), R.id.tv_store_name));
        assertTrue(text(d.getWindow().getDecorView(), R.id.tv_total_price).startsWith("12.5"));
    }

    // ---- also in this area

    @Test
    public void openWithoutOpenFrag_doesNotThrow() throws Exception {
        signIn(MOBILE);
        // The intent carries no "open_frag". The activity still loads the user's name and stays
        // open.
        ctl = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(ctx(), ProfileActivity.class).putExtra("other", 1)).setup();
        waitFor(() -> "Maria Test".equals(ProfileActivity.userFullName));
        assertFalse(ctl.get().isFinishing());
    }

    @Test
    public void a401FromTheProfileFetch_leadsToANewLogin() throws Exception {
        signIn(MOBILE);
        // The saved token is replaced before the activity starts, so the profile fetch goes out
        // with a token the server refuses.
        prefs().edit().putString("login_token", "expired").apply();
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(ctx(), ProfileActivity.class).putExtra("open_frag", "profile_main")).setup().get();
        // Confirming the dialog clears the saved token to an empty string and starts
        // RegisterNewActivity, and no profile fragment is added.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        confirmDialog();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(RegisterNewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs().getString("login_token", null));
        assertNull(current(a));
    }
}
