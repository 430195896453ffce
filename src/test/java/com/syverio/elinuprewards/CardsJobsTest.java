/*
 * Drives CardsActivity under Robolectric against the backend that BackendTest starts, covering the
 * loyalty-card jobs: finding a program and adding its card, adding the provider's own card by
 * typed number and back code, adding an unknown card by scanned code, listing saved cards with
 * codes and points, deleting them, and checking numbers and back codes. Each test first signs a
 * fresh user in, because the screen reads the login from the preferences. It then either seeds the
 * backend's loyalty_cards table with addCard or lets the screen create rows, and checks both the
 * views and that table. Helpers open the activity in a "parent_act" mode with extra pairs, lay
 * lists out to reach rows, and read the latest snackbar.
 */
package com.syverio.elinuprewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.syverio.elinuprewards.activities.CardsActivity;
import com.syverio.elinuprewards.fragments.ScanBarcodeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Json;

/** J7-J10: loyalty cards in CardsActivity, opened with the extras the home screen (MainActivity) passes. */
public class CardsJobsTest extends BackendTest {
    /**
     * Kept so that a test can drive the lifecycle after opening, as the background test does with
     * pause, stop, start and resume.
     */
    private ActivityController<CardsActivity> screen;

    /**
     * This runs only the work already posted to the main looper and does not wait for network
     * answers. Steps that need a backend reply use waitFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The extras are read in key and value pairs. ("umbrella_id", "1", "loyalty_name", "X") puts
     * two extras; an odd trailing key is dropped because k + 1 must stay inside the array.
     */
    private CardsActivity open(String parentAct, String... extras) {
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), CardsActivity.class);
        i.putExtra("parent_act", parentAct);
        for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        // setup() takes the activity through create, start and resume, so its first backend calls
        // are already sent when this returns.
        screen = Robolectric.buildActivity(CardsActivity.class, i).setup();
        CardsActivity a = screen.get();
        idle();
        return a;
    }

    private CardsActivity openDiscover() {
        CardsActivity a = open(CardsActivity.LOYALTY_SCHEME_ACT_DISCOVER);
        // The Discover list fills only after the backend answers, so the test polls until all six
        // items are there. The six items are section letter rows and program rows together, as j7
        // shows.
        waitFor(() -> programsShown(a));
        return a;
    }

    private static boolean programsShown(CardsActivity a) {
        RecyclerView rv = list(a, R.id.rv_add_loyalty_card);
        // This returns false instead of throwing while the list or its adapter doesn't exist yet,
        // so waitFor can keep polling.
        return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 6;
    }

    private static RecyclerView list(CardsActivity a, int id) {
        return a.findViewById(id);
    }

    /**
     * holderAt lays the list out and scrolls first, so positions below the first screen also get a
     * bound row.
     */
    private static View row(RecyclerView rv, int pos) {
        return holderAt(rv, pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The Discover row of a program, by its name. */
    private static View program(CardsActivity a, String name) {
        RecyclerView rv = list(a, R.id.rv_add_loyalty_card);
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            View v = row(rv, p);
            // Section letter rows have no tv_card_name, so the null check skips them and only
            // program rows are compared.
            if (v.findViewById(R.id.tv_card_name) != null && name.equals(text(v, R.id.tv_card_name))) return v;
        }
        // Failing with the program's name makes a missing or renamed program show up plainly in
        // the test report.
        throw new AssertionError("no program " + name);
    }

    /** "Type the number": opens CardDataDialogFragment and types the number (and picks a code radio). */
    private static AlertDialog typeDialog(CardsActivity a, String number, int radio) {
        // rl_right opens the number dialog; the idle lets the fragment transaction commit before
        // the dialog is looked up by its tag.
        a.findViewById(R.id.rl_right).performClick();
        idle();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("card_data_dialog_frag");
        AlertDialog d = (AlertDialog) ((DialogFragment) f).getDialog();
        ((EditText) d.findViewById(R.id.et_card_number)).setText(number);
        // A radio of 0 leaves the code type as the dialog set it. For the provider's own card the
        // QR type is already chosen.
        if (radio != 0) ((RadioButton) d.findViewById(radio)).setChecked(true);
        return d;
    }

    private static void confirm(AlertDialog d) {
        // The enabled check comes first because clicking a disabled button does nothing, and the
        // test would otherwise go on with no number entered.
        assertTrue(d.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Unlike BackendTest.snackbars, this keeps only the last snackbar text met in a depth-first
     * walk of the window, or null when none is showing.
     */
    private static String snackbar(CardsActivity a) {
        String[] found = {null};
        find(a.getWindow().getDecorView(), found);
        return found[0];
    }

    private static void find(View v, String[] found) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text) found[0] = ((TextView) v).getText().toString();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), found);
        }
    }

    /**
     * This is the backend's own table list: changes the app makes show up here, and rows added
     * here are what the app will read.
     */
    private List<JsonObject> cards() {
        return backend.state.table("loyalty_cards");
    }

    /**
     * The user_id comes from the preferences that signIn filled, so this must run after signIn;
     * without it parseInt gets "" and throws.
     */
    private void addCard(int id, int program, String number, String type) {
        int uid = Integer.parseInt(ApplicationProvider.getApplicationContext()
                .getSharedPreferences("com.elin", Context.MODE_PRIVATE).getString("user_id", ""));
        cards().add(Json.obj("loyalty_card_id", id, "user_id", uid, "loyalty_program_id", program,
                "card_number", number, "card_type", type));
    }

    /**
     * Adding a foreign or unknown card ends in a SweetAlertDialog. Clicking its confirm button
     * leads back to the card list, which the callers check as loyalty_cards_frag_two.
     */
    private static void confirmAdded() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        idle();
    }

    @Test
    public void j7DiscoverListsProgramsAndPickingOneAddsItsCard() throws Exception {
        signIn("6900000701");
        CardsActivity a = openDiscover();
        RecyclerView rv = list(a, R.id.rv_add_loyalty_card);
        // Program rows come in name order under section letter rows: letter, program, letter,
        // program, so positions 1 and 3 hold programs.
        assertEquals("B", text(row(rv, 0), R.id.tv_section));
        assertEquals("Book Corner", text(row(rv, 1), R.id.tv_card_name));
        assertEquals("C", text(row(rv, 2), R.id.tv_section));
        assertEquals("City Market Club", text(row(rv, 3), R.id.tv_card_name));
        assertEquals("Elinup Rewards", text(row(rv, 5), R.id.tv_card_name));

        // the provider's own program: its name is the title, and the back code is asked
        program(a, "Elinup Rewards").performClick();
        idle();
        assertEquals("Elinup Rewards", text(a.findViewById(R.id.rl_main), R.id.tv_top));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_back_code).getVisibility());
        // Going back rebuilds the Discover list, so the test waits for all six items again before
        // picking another program.
        a.onBackPressed();
        idle();
        waitFor(() -> programsShown(a));

        // a foreign program: number and code type, no back code
        program(a, "City Market Club").performClick();
        idle();
        assertEquals("City Market Club", text(a.findViewById(R.id.rl_main), R.id.tv_top));
        assertEquals(View.GONE, a.findViewById(R.id.rl_back_code).getVisibility());
        // The bar code radio is stored as card_type "barcode" once saved.
        confirm(typeDialog(a, "CM20240001", R.id.rb_bar_code));
        assertTrue(text(a.findViewById(R.id.rl_main), R.id.tv_card_number).contains("CM20240001"));
        a.findViewById(R.id.rl_save).performClick();
        confirmAdded();
        assertEquals(1, cards().size());
        assertEquals(2, cards().get(0).get("loyalty_program_id").getAsInt());
        assertEquals("CM20240001", Json.str(cards().get(0), "card_number"));
        assertEquals("barcode", Json.str(cards().get(0), "card_type"));
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("loyalty_cards_frag_two").isVisible());
    }

    @Test
    public void j8AddOwnCardByTypedNumberAndBackCode() throws Exception {
        signIn("6900000702");
        CardsActivity a = open(CardsActivity.UMBRELLA_ACT_ADD_CARD, "umbrella_id", "1", "loyalty_name", "Elinup Rewards");
        assertEquals("Elinup Rewards", text(a.findViewById(R.id.rl_main), R.id.tv_top));
        // an own card offers only the QR code type, already chosen
        confirm(typeDialog(a, "4000100020003000 ", 0)); // the keyboard's trailing space is not sent
        TextView backCode = a.findViewById(R.id.tiet_back_code);
        backCode.setText("123");
        // The done action stands in for the keyboard's Done key to commit the typed back code.
        backCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        a.findViewById(R.id.rl_save).performClick();
        // For the provider's own card a successful save closes the activity instead of showing the
        // confirm dialog that foreign cards get.
        waitFor(a::isFinishing);
        assertEquals(1, cards().size());
        assertEquals(1, cards().get(0).get("loyalty_program_id").getAsInt());
        assertEquals("4000100020003000", Json.str(cards().get(0), "card_number"));
        assertEquals("qr", Json.str(cards().get(0), "card_type"));
    }

    @Test
    public void j8AddUnknownCardByScannedCode() throws Exception {
        signIn("6900000703");
        // The camera permission is granted first so that the scanner fragment opens without a
        // permission request.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        CardsActivity a = openDiscover();
        a.findViewById(R.id.rl_scan_unknown).performClick();
        idle();
        a.findViewById(R.id.rl_left).performClick();
        idle();
        ScanBarcodeFragment scanner = (ScanBarcodeFragment) a.getSupportFragmentManager().findFragmentByTag("scan_barcode_fragment");
        assertNotNull(scanner);
        // Without a camera, the scanner's result callback is called directly with a made-up QR
        // result.
        scanner.barcodeResult(new BarcodeResult(new Result("UNK4455", null, null, BarcodeFormat.QR_CODE), null));
        idle();
        // back on the add screen, which shows the scanned number
        assertTrue(text(a.findViewById(R.id.rl_main), R.id.tv_card_number).contains("UNK4455"));
        // The code type choice stays hidden because the scanned format already gives the type.
        assertEquals(View.GONE, a.findViewById(R.id.ll_two_options).getVisibility());
        a.findViewById(R.id.rl_save).performClick();
        confirmAdded();
        assertEquals(1, cards().size());
        // An unknown card is saved with program id 0 and the QR type of the scanned code.
        assertEquals(0, cards().get(0).get("loyalty_program_id").getAsInt());
        assertEquals("qr", Json.str(cards().get(0), "card_type"));
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("loyalty_cards_frag_two").isVisible());
    }

    @Test
    public void j9ShowsMyCardsWithCodesAndPoints() throws Exception {
        signIn("6900000704");
        // This seeds one of the provider's own cards (program 1, QR) and one foreign card (program
        // 2, bar code) before the screen opens.
        addCard(1, 1, "4000100020003000", "qr");
        addCard(2, 2, "CM20240001", "barcode");
        CardsActivity a = open(CardsActivity.UMBRELLA_ACT_HAS_CARD, "umbrella_id", "1",
                "loyalty_name", "Elinup Rewards", "points", "120");
        RecyclerView rv = list(a, R.id.rv_main);
        // rv_main fills from the backend's answer, so the test waits for both cards; rv_cards is
        // expected to list the same two.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(2, list(a, R.id.rv_cards).getAdapter().getItemCount());

        View own = row(rv, 0);
        assertTrue(text(own, R.id.tv_card_number).contains("4000100020003000"));
        // The points shown come from the "points" extra, "120", followed by the points label
        // string.
        assertEquals("120 " + a.getString(R.string.pontous), text(own, R.id.tv_points));
        assertEquals(View.VISIBLE, own.findViewById(R.id.iv_qrcode).getVisibility());
        assertNotNull(((ImageView) own.findViewById(R.id.iv_qrcode)).getDrawable());
        // The provider's own card has no delete icon; the foreign card's icon is visible.
        assertEquals(View.GONE, own.findViewById(R.id.iv_delete).getVisibility());

        View foreign = row(rv, 1);
        assertTrue(text(foreign, R.id.tv_card_number).contains("CM20240001"));
        assertEquals(View.VISIBLE, foreign.findViewById(R.id.iv_barcode).getVisibility());
        assertNotNull(((ImageView) foreign.findViewById(R.id.iv_barcode)).getDrawable());
        assertEquals(View.VISIBLE, foreign.findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void j10DeleteAfterConfirmAndLastCardClosesTheScreen() throws Exception {
        signIn("6900000705");
        addCard(1, 2, "CM20240001", "barcode");
        addCard(2, 3, "BC77", "qr");
        CardsActivity a = open(CardsActivity.UMBRELLA_ACT_HAS_CARD, "umbrella_id", "1",
                "loyalty_name", "Elinup Rewards", "points", "0");
        RecyclerView rv = list(a, R.id.rv_main);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);

        row(rv, 0).findViewById(R.id.iv_delete).performClick();
        idle();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The test waits on both sides because the backend removes the row before its answer
        // reaches the screen.
        waitFor(() -> cards().size() == 1 && rv.getAdapter().getItemCount() == 1);
        assertEquals("BC77", Json.str(cards().get(0), "card_number"));
        assertEquals(a.getString(R.string.card_is_removed), snackbar(a));
        assertFalse(a.isFinishing());

        row(rv, 0).findViewById(R.id.iv_delete).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Deleting the last card closes the screen.
        waitFor(() -> cards().isEmpty() && a.isFinishing());
    }

    @Test
    public void typedNumberNeedsLettersOrDigitsAndACodeType() throws Exception {
        signIn("6900000706");
        CardsActivity a = openDiscover();
        program(a, "City Market Club").performClick();
        idle();
        // "12-34" holds a hyphen, so a toast asks for letters and digits only and confirming stays
        // disabled.
        AlertDialog d = typeDialog(a, "12-34", 0);
        assertEquals(a.getString(R.string.only_alphanumerical), ShadowToast.getTextOfLatestToast());
        assertFalse(d.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) d.findViewById(R.id.et_card_number)).setText("123456789012345678901234567890");
        assertEquals(a.getString(R.string.max_card_number_chars), ShadowToast.getTextOfLatestToast());
        assertFalse(d.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // a valid number without a code type can't be confirmed
        ((EditText) d.findViewById(R.id.et_card_number)).setText("CM2024");
        assertFalse(d.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((RadioButton) d.findViewById(R.id.rb_qr_code)).setChecked(true);
        assertTrue(d.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void ownCardNeedsAValidNumberAndBackCode() throws Exception {
        signIn("6900000707");
        CardsActivity a = open(CardsActivity.UMBRELLA_ACT_ADD_CARD, "umbrella_id", "1", "loyalty_name", "Elinup Rewards");
        a.findViewById(R.id.rl_save).performClick();
        idle();
        // Saving with no number entered shows a snackbar asking for a valid card number.
        assertEquals(a.getString(R.string.valid_card_number_of_your_card), snackbar(a));

        // a scanned code that is not a card number
        a.onBarcodeProcessed("40-00", 256);
        idle();
        assertEquals(a.getString(R.string.card_number_is_not_valid), ShadowToast.getTextOfLatestToast());

        // Each new number is entered after a click on iv_refresh and then through the same number
        // dialog.
        a.findViewById(R.id.iv_refresh).performClick();
        confirm(typeDialog(a, "4000100020003000", 0));
        a.findViewById(R.id.rl_save).performClick();
        idle();
        assertEquals(a.getString(R.string.valid_back_code_of_your_card), snackbar(a));
        TextView backCode = a.findViewById(R.id.tiet_back_code);
        // A two-character back code is refused with the same snackbar as an empty one, and nothing
        // reaches the backend.
        backCode.setText("12");
        backCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        a.findViewById(R.id.rl_save).performClick();
        idle();
        assertEquals(a.getString(R.string.valid_back_code_of_your_card), snackbar(a));
        assertTrue(cards().isEmpty());
        assertFalse(a.isFinishing());

        // refused once, the number typed again goes with the back code that the field still shows
        backCode.setText("123");
        a.findViewById(R.id.iv_refresh).performClick();
        confirm(typeDialog(a, "4000100020009999", 0));
        a.findViewById(R.id.rl_save).performClick();
        // The backend refuses this number with this back code, and its message appears as a
        // snackbar; waitFor polls for that exact text.
        waitFor(() -> "The card number or the card password is wrong.".equals(snackbar(a)));
        a.findViewById(R.id.iv_refresh).performClick();
        // The known number with the back code still in the field is accepted, and the screen
        // closes.
        confirm(typeDialog(a, "4000100020003000", 0));
        a.findViewById(R.id.rl_save).performClick();
        waitFor(a::isFinishing);
        assertEquals(1, cards().size());
    }

    @Test
    public void cardAddedWhileInTheBackgroundIsFinishedOnReturn() throws Exception {
        signIn("6900000708");
        CardsActivity a = open(CardsActivity.UMBRELLA_ACT_ADD_CARD, "umbrella_id", "1", "loyalty_name", "Elinup Rewards");
        confirm(typeDialog(a, "4000100020003000", 0));
        TextView backCode = a.findViewById(R.id.tiet_back_code);
        backCode.setText("123");
        backCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        a.findViewById(R.id.rl_save).performClick();
        // The activity is paused and stopped right after save, so the backend's answer arrives
        // while the screen is in the background.
        screen.pause().stop(); // the answer comes while the app is in the background
        View spinner = a.findViewById(R.id.rl_main).findViewById(R.id.progress_bar);
        // A card row on the backend and a hidden spinner show that the answer was handled, yet the
        // screen must stay open while stopped.
        waitFor(() -> cards().size() == 1 && spinner.getVisibility() != View.VISIBLE);
        assertFalse(a.isFinishing());
        screen.start().resume();
        idle();
        // Once resumed, the screen finishes just as it would if the answer had come while it was
        // showing.
        assertTrue(a.isFinishing()); // as when the answer comes on the screen
    }
}
