/*
 * Drives the app's start screens end to end under Robolectric against the backend whose tables the
 * tests read and write through backend.state. It covers the launcher's first screen and its hop to
 * the home screen when a token is stored, SMS-code registration, log in, SMS password reset, every
 * entry of the home drawer, and log out from the profile. Each test builds its activity with
 * Robolectric, fills bound views and clicks through click(), which runs the main looper. It then
 * waits with waitFor for the message the screen shows or the activity it starts. The session is
 * checked by comparing the "com.elin" preferences with the tokens and devices tables, so tests
 * that need a logged-out user clear those preferences after signIn.
 */
package com.syverio.elinuprewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.syverio.elinuprewards.activities.CardsActivity;
import com.syverio.elinuprewards.activities.CatalogCategoryActivity;
import com.syverio.elinuprewards.activities.MainActivity;
import com.syverio.elinuprewards.activities.MyGiftsActivity;
import com.syverio.elinuprewards.activities.NotificationsActivity;
import com.syverio.elinuprewards.activities.ProfileActivity;
import com.syverio.elinuprewards.activities.PromoCodeActivity;
import com.syverio.elinuprewards.activities.RegisterNewActivity;
import com.syverio.elinuprewards.databinding.ActivityRegisterNewBinding;
import com.syverio.elinuprewards.dialogFragments.TermsOfUseDialogFragment;
import com.syverio.elinuprewards.fragments.UmbrellaPopUpFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** J1-J6: the launcher RegisterNewActivity, the home screen MainActivity and the log out, through the screens. */
public class StartJobsTest extends BackendTest {
    /**
     * Local number typed into the phone fields; the backend tables hold it as "+30" followed by
     * these digits, which is how user() and lastSmsCode look it up.
     */
    private static final String MOBILE = "6912345678";

    // ---- helpers

    private static SharedPreferences prefs() {
        // The preferences file where the app keeps login_token, user_id, x_device_id and
        // user_full_name; the tests read it to check the session and clear it to log out locally.
        return ApplicationProvider.getApplicationContext().getSharedPreferences("com.elin", Context.MODE_PRIVATE);
    }

    /**
     * The last launcher built by launch() or by j6; started() and snackbar() inspect it after the
     * clicks.
     */
    private RegisterNewActivity launcher;

    /** Starts the launcher and returns its binding (null when it went straight on). */
    private ActivityRegisterNewBinding launch() {
        // setup() runs create, start and resume, so by the time it returns the launcher has either
        // shown its panels or started the next screen.
        launcher = Robolectric.buildActivity(RegisterNewActivity.class).setup().get();
        View root = ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // When the content frame has no child, no layout was inflated and null is returned; j1
        // asserts exactly that after signing in.
        return root == null ? null : DataBindingUtil.getBinding(root);
    }

    private static void click(View v) {
        // Fails the test when the view has no click listener, since performClick returns false
        // then; idling the main looper afterwards runs the work the listener posted, such as
        // showing a panel or a dialog.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private static void snackbar(Activity a, String text) {
        // Blocks until snackbars(a) contains this text; server messages arrive asynchronously, so
        // a check made right after the click could miss them.
        waitFor(() -> snackbars(a).contains(text));
    }

    /** The next activity the screen starts, waiting for the server's answer. */
    private static Intent started(Activity a, Class<?> expected) {
        // Waits with peek so the intent stays queued, then takes it with getNextStartedActivity,
        // which removes it; a later getNextStartedActivity therefore sees only what was started
        // after this one.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Comparing class names makes a redirect to the wrong screen fail here with both names in
        // the message.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private JsonObject user() {
        // Null until registration completes; the j2 checks test relies on that to prove no account
        // was created.
        return backend.state.find("users", "mobile", "+30" + MOBILE);
    }

    /** The stored token is one the stand-in issued for the user. */
    private void assertSession(JsonObject user) {
        // assertNotNull fails when the stored token is missing or unknown to the backend, so a
        // session that exists only on the device is caught.
        JsonObject token = backend.state.find("tokens", "token", prefs().getString("login_token", ""));
        assertNotNull(token);
        assertEquals(user.get("user_id").getAsInt(), token.get("user_id").getAsInt());
        assertEquals(user.get("user_id").getAsString(), prefs().getString("user_id", ""));
        // The device row is looked up by the id the app saved, so this also proves the app kept
        // the device id of the session and that the row points at this user.
        JsonObject device = backend.state.find("devices", "device_id", prefs().getString("x_device_id", ""));
        assertEquals(user.get("user_id").getAsInt(), device.get("user_id").getAsInt());
        assertEquals("android", device.get("os").getAsString()); // updateUserDevice
    }

    /** A user registered on the stand-in, logged out on this device. */
    private void registeredUser() throws Exception {
        // signIn leaves the app logged in; clearing every preference afterwards drops the token,
        // user id and device id, while the account stays in backend.state.
        signIn(MOBILE);
        prefs().edit().clear().apply();
    }

    private ActivityRegisterNewBinding loginPanel() {
        ActivityRegisterNewBinding b = launch();
        // The login panel is hidden on the first screen; buttonOldLogin reveals it, and the
        // assertion stops the tests below from typing into hidden fields.
        click(b.buttonOldLogin);
        assertTrue(shown(b.login));
        return b;
    }

    // ---- J1-J4: RegisterNewActivity

    @Test
    public void j1_launcherShowsTheFirstScreen_andWithATokenGoesHome() throws Exception {
        Context ctx = ApplicationProvider.getApplicationContext();
        // Checks the manifest: the launch intent the package manager resolves for this package
        // must point at RegisterNewActivity.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(RegisterNewActivity.class.getName(), launch.getComponent().getClassName());

        ActivityRegisterNewBinding b = launch();
        assertTrue(shown(b.firstscreen));
        assertFalse(shown(b.login) || shown(b.reg) || shown(b.sms) || shown(b.reg2));
        assertEquals("Create an account", b.buttonRegister.getText().toString());
        // No token is stored yet, so the launcher must stay put and start nothing.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        click(b.buttonLogin); // Facebook sign-in is not rebuilt: the screen says so
        snackbar(launcher, launcher.getString(R.string.start_fb_not_available));

        // With a session stored, a fresh launch inflates nothing (null binding), starts
        // MainActivity and finishes itself.
        signIn(MOBILE);
        assertNull(launch());
        started(launcher, MainActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void j2_registerWithTheSmsCode() throws Exception {
        ActivityRegisterNewBinding b = launch();
        click(b.buttonRegister);
        b.rphone.setText(MOBILE);
        b.termsCheckbox.setChecked(true);
        click(b.efes2);
        // The SMS panel appears only after the server answers the request, hence the wait.
        waitFor(() -> shown(b.sms));
        // The code is read back from the backend state, keyed by the number in +30 form, not from
        // any message on screen.
        b.smscode.setText(backend.state.lastSmsCode("+30" + MOBILE));
        click(b.button31);
        waitFor(() -> shown(b.reg2));

        b.firstName.setText("Maria");
        b.lastName.setText("Pappa");
        b.edittxtregpassword.setText("secret1");
        b.edittxtregpasswordConfirm.setText("secret1");
        b.edittxtregemail.setText("maria@example.com");
        b.rbFemale.setChecked(true);
        b.cbMarketing.setChecked(true);
        click(b.rlBirthDate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May: the screen shows 17/05/1990 and the
        // backend must store 1990-05-17, as the assertions below check.
        date.updateDate(1990, 4, 17);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("17/05/1990", b.tvBirthday.getText().toString());
        click(b.efes);

        started(launcher, MainActivity.class);
        JsonObject u = user();
        // These values come from the backend's users row, so they check what the app sent in the
        // registration request, including the radio button and marketing checkbox.
        assertEquals("Pappa", u.get("last_name").getAsString());
        assertEquals("maria@example.com", u.get("email").getAsString());
        assertEquals("female", u.get("sex").getAsString());
        assertEquals("1990-05-17", u.get("birth_date").getAsString());
        assertTrue(u.get("accepted_marketing").getAsBoolean());
        assertSession(u);
        // The app saves the full name as the first and last name joined by a space.
        assertEquals("Maria Pappa", prefs().getString("user_full_name", ""));
    }

    @Test
    public void j2_registerChecks_termsCodeAndPasswords() throws Exception {
        ActivityRegisterNewBinding b = launch();
        click(b.buttonRegister);
        b.rphone.setText(MOBILE);
        // Without the terms checkbox the app stops before calling the server, which the empty
        // registrations table proves.
        click(b.efes2);
        snackbar(launcher, launcher.getString(R.string.start_accept_terms));
        assertTrue(backend.state.table("registrations").isEmpty());

        b.termsCheckbox.setChecked(true);
        click(b.efes2);
        waitFor(() -> shown(b.sms));
        // A wrong code: the server's refusal must show and the SMS panel must stay up.
        b.smscode.setText("0000000");
        click(b.button31);
        snackbar(launcher, "The code is wrong."); // the server's refusal
        assertTrue(shown(b.sms));

        // The correct code still works after a wrong attempt, so the refusal must not have used up
        // the issued code.
        b.smscode.setText(backend.state.lastSmsCode("+30" + MOBILE));
        click(b.button31);
        waitFor(() -> shown(b.reg2));
        b.firstName.setText("Maria");
        b.lastName.setText("Pappa");
        b.edittxtregpassword.setText("secret1");
        // A mismatched confirmation is caught by the screen with checkpassagain, and no user row
        // is created.
        b.edittxtregpasswordConfirm.setText("secret2");
        b.edittxtregemail.setText("maria@example.com");
        click(b.efes);
        snackbar(launcher, launcher.getString(R.string.checkpassagain));
        assertNull(user());
    }

    @Test
    public void j3_logIn() throws Exception {
        registeredUser();
        ActivityRegisterNewBinding b = loginPanel();
        b.loginPhone.setText(MOBILE);
        b.loginPassword.setText("secret1");
        click(b.buttonLoginOldUser);
        started(launcher, MainActivity.class);
        assertSession(user());
        // signIn registered this name; after a log in, the app takes it from the answer's user
        // profile.
        assertEquals("Maria Test", prefs().getString("user_full_name", ""));
    }

    @Test
    public void j3_logInRefused_emptyFieldAndWrongPassword() throws Exception {
        registeredUser();
        ActivityRegisterNewBinding b = loginPanel();
        b.loginPhone.setText(MOBILE);
        // An empty password is refused by the screen with start_enter_password.
        click(b.buttonLoginOldUser);
        snackbar(launcher, launcher.getString(R.string.start_enter_password));

        b.loginPassword.setText("wrong99");
        click(b.buttonLoginOldUser);
        snackbar(launcher, "The mobile number or the password is wrong.");
        // A refused log in leaves no token stored, starts nothing and keeps the login panel shown.
        assertEquals("", prefs().getString("login_token", ""));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(shown(b.login));
    }

    @Test
    public void j4_resetThePasswordBySms_toggleAndTerms() throws Exception {
        registeredUser();
        ActivityRegisterNewBinding b = launch();
        // the terms dialog, from the registration panel's "terms of use" link
        click(b.buttonRegister);
        // The terms text is a Spanned with clickable spans; only the span covering exactly the
        // start_terms_link text is clicked, as a user tapping that link would.
        Spanned terms = (Spanned) b.tvTermsAndAgreement.getText();
        String linkText = launcher.getString(R.string.start_terms_link);
        for (ClickableSpan span : terms.getSpans(0, terms.length(), ClickableSpan.class)) {
            if (terms.subSequence(terms.getSpanStart(span), terms.getSpanEnd(span)).toString().equals(linkText)) {
                span.onClick(b.tvTermsAndAgreement);
            }
        }
        // The span is clicked directly, not through click(), so the looper is idled here to let
        // the dialog fragment attach.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment termsDialog = launcher.getSupportFragmentManager().findFragmentByTag(TermsOfUseDialogFragment.TAG);
        // the page that the WebView loaded is a bundled asset with its heading
        String page = shadowOf((WebView) termsDialog.requireView().findViewById(R.id.wv_terms_body)).getLastLoadedUrl();
        try (Scanner in = new Scanner(launcher.getAssets().open(page.replace("file:///android_asset/", "")), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token.
            assertTrue(in.useDelimiter("\\A").next().contains("<h1>Terms of use</h1>"));
        }
        // Opening the terms must not tick the checkbox.
        assertFalse(b.termsCheckbox.isChecked());

        click(b.ree);
        click(b.buttonOldLogin);
        b.loginPhone.setText(MOBILE);
        click(b.buttonForgotPassword);
        assertTrue(shown(b.forgotpassSms));
        // The number typed in the login panel must be carried into the forgot-password panel.
        assertEquals(MOBILE, b.phoneForgot.getText().toString());
        click(b.jytbrfg);
        // Step B of the reset panel shows only after the server answers the reset request.
        waitFor(() -> shown(b.rlChangePassSmsStepB));

        b.etNewPassSms.setText("newpass1");
        // ivShowNewPass toggles the masking off and on, so two clicks must leave the field masked
        // again.
        assertTrue(b.etNewPassSms.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(b.ivShowNewPass);
        assertFalse(b.etNewPassSms.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(b.ivShowNewPass);
        assertTrue(b.etNewPassSms.getTransformationMethod() instanceof PasswordTransformationMethod);
        b.etNewPassSmsConfirm.setText("newpass1");
        b.etNewPassSmsCode.setText(backend.state.lastSmsCode("+30" + MOBILE));
        // The reset uses the code issued for the number and must return the user to the login
        // panel.
        click(b.btnChangePass);
        snackbar(launcher, "Your password was changed. Log in with the new password.");
        assertTrue(shown(b.login));

        // Logging in with the new password proves the change reached the backend.
        b.loginPassword.setText("newpass1");
        click(b.buttonLoginOldUser);
        started(launcher, MainActivity.class);
        assertSession(user());
    }

    // ---- J5: MainActivity

    @Test
    public void j5_homeOpensEachAreaWithItsExtras() throws Exception {
        signIn(MOBILE);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the title text so the screen has finished loading before the drawer is
        // inspected.
        waitFor(() -> "Elinup Rewards".contentEquals(((TextView) a.findViewById(R.id.tv_main_title)).getText()));
        RecyclerView rv = a.findViewById(R.id.rv_drawer);
        // Measuring and laying out the drawer three screens tall makes the RecyclerView bind a
        // holder for each of the 21 rows, so findViewHolderForAdapterPosition finds every row
        // below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920 * 3, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920 * 3);
        assertEquals(21, rv.getAdapter().getItemCount());

        List<String> opened = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            String label = ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString();
            click(row.findViewById(R.id.rl_main));
            // A row either shows the store picker in main_frag_container or starts an activity; a
            // fragment found there means the picker.
            Fragment picker = a.getSupportFragmentManager().findFragmentById(R.id.main_frag_container);
            if (picker != null) {
                // the store picker, in the mode this row offers
                assertTrue(label, picker instanceof UmbrellaPopUpFragment);
                assertEquals(View.VISIBLE, a.findViewById(R.id.main_frag_container).getVisibility());
                // The picker gets id 1 and an open_what mode; the mode is what the row adds to the
                // list.
                assertEquals(1, picker.getArguments().getInt("id"));
                opened.add(label + ">picker:" + picker.getArguments().getString("open_what"));
                // Popping the back stack must hide the container again before the next row is
                // clicked.
                a.getSupportFragmentManager().popBackStackImmediate();
                assertEquals(View.GONE, a.findViewById(R.id.main_frag_container).getVisibility());
                while (shadowOf(a).getNextStartedActivity() != null) ; // the picker's location permission request
                continue;
            }
            // Any other row must have started an activity; its simple class name and the extras
            // that choose what it opens are appended to the entry.
            Intent in = shadowOf(a).getNextStartedActivity();
            String cls = in.getComponent().getClassName();
            // Example: ProfileActivity with open_frag edit_profile_fragment, under the label Edit
            // my profile, gives "Edit my profile>ProfileActivity:edit_profile_fragment".
            String entry = label + ">" + cls.substring(cls.lastIndexOf('.') + 1);
            if (cls.equals(ProfileActivity.class.getName())) entry += ":" + in.getStringExtra("open_frag");
            if (cls.equals(CardsActivity.class.getName())) {
                entry += ":" + in.getStringExtra("parent_act");
                if (in.hasExtra("umbrella_id")) entry += "," + in.getStringExtra("umbrella_id");
            }
            if (cls.equals(CatalogCategoryActivity.class.getName())) {
                entry += ":" + in.getIntExtra("company_id", 0) + "," + in.getStringExtra("loyalty_id");
                // The catalogue must be opened with both a non-zero latitude and a non-zero
                // longitude.
                assertTrue(in.getDoubleExtra("lat", 0) != 0 && in.getDoubleExtra("lon", 0) != 0);
            }
            if (cls.equals(MyGiftsActivity.class.getName())) {
                entry += ":" + in.getStringExtra("loyalty_id") + "," + in.getStringExtra("company_name");
            }
            opened.add(entry);
        }
        // One string comparison checks all 21 rows in drawer order, with their labels, targets and
        // extras; any new row or change in order breaks it.
        assertEquals("[My profile>ProfileActivity:profile_main, Edit my profile>ProfileActivity:edit_profile_fragment, "
                + "My addresses>ProfileActivity:address_list_fragment, My vehicles>ProfileActivity:my_vehicles_fragment, "
                + "Add a vehicle>ProfileActivity:add_change_vehicle_fragment, "
                + "Contact rights>ProfileActivity:contact_rights_fragment, "
                + "Change password>ProfileActivity:change_password_fragment, "
                + "My transactions>ProfileActivity:transactions_fragment, "
                + "My loyalty card>CardsActivity:umbrella has card,1, Add a loyalty card>CardsActivity:umbrella add card,1, "
                + "Discover loyalty programs>CardsActivity:" + CardsActivity.LOYALTY_SCHEME_ACT_DISCOVER + ", "
                + "Gift catalogue>CatalogCategoryActivity:1,1, My gifts>MyGiftsActivity:1,Elinup Rewards, "
                + "Promo code>" + PromoCodeActivity.class.getSimpleName() + ", "
                + "Notifications>" + NotificationsActivity.class.getSimpleName() + ", "
                + "Pay at a store>picker:mobile_payment, Order from a store>picker:order, Search a store>picker:search, "
                + "Directions to a store>picker:pos, Scan a receipt>picker:scan_receipt, "
                + "Fast payment>picker:mobile_payment]", opened.toString());
    }

    // ---- J6: log out

    @Test
    public void j6_logOutFromTheProfile() throws Exception {
        // signIn's token is kept so the test can prove the backend deleted it on log out.
        String token = signIn(MOBILE);
        ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), ProfileActivity.class)
                        .putExtra("open_frag", "profile_main")).setup().get();
        waitFor(() -> p.findViewById(R.id.rl_log_out) != null);
        click(p.findViewById(R.id.rl_log_out));
        // The log out click asks for confirmation in a MaterialDialog, and its positive button
        // goes on with the log out.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        Intent back = started(p, RegisterNewActivity.class);
        // CLEAR_TASK must be set on the intent back to the launcher, so the new task starts
        // without the logged-in screens behind it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(p.isFinishing());
        // The null default means this passes only if the app stored an empty token, not if it
        // removed the key.
        assertEquals("", prefs().getString("login_token", null));
        assertNull(backend.state.find("tokens", "token", token));

        // Relaunching with the same intent shows the first screen and starts nothing, proving no
        // session remains.
        launcher = Robolectric.buildActivity(RegisterNewActivity.class, back).setup().get();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(shown(launcher.findViewById(R.id.firstscreen)));
    }
}
