/*
 * Hosts one fragment container for viewing, discovering, adding and scanning loyalty cards. The
 * "parent_act" extra picks the first fragment, and callbacks from the fragments then replace the
 * container contents, pushing each step on the back stack. The latest add-card fragment is kept in
 * a field so that card data from the dialog and scanned barcodes reach it. A global layout
 * listener records in a static flag whether the soft keyboard is open, and onDestroy clears it.
 * Back presses finish the activity while the first screen of a flow is visible, and otherwise pop
 * the stack.
 */
package com.syverio.elinuprewards.activities;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.dialogFragments.CardDataDialogFragment;
import com.syverio.elinuprewards.dialogFragments.InfoDialogFragment;
import com.syverio.elinuprewards.fragments.AddLoyaltyCardFragment;
import com.syverio.elinuprewards.fragments.DiscoverLoyaltyCardFragment;
import com.syverio.elinuprewards.fragments.ScanBarcodeFragment;
import com.syverio.elinuprewards.fragments.ShowLoyaltyCardFragment;
import com.syverio.elinuprewards.interfaces.CloseCardsFragActivity;
import com.syverio.elinuprewards.interfaces.CloseKeyboard;
import com.syverio.elinuprewards.interfaces.OpenInfoDialogFragmentInterface;
import com.syverio.elinuprewards.interfaces.OpenSaveCardInterface;
import com.syverio.elinuprewards.interfaces.SnackBarIF;
import com.syverio.elinuprewards.models.UmbrellaLoyaltyCard;
import com.syverio.elinuprewards.models.new_models.LoyaltyProgramDiscover;
import com.syverio.elinuprewards.utils.SnackbarUtil;

import java.util.ArrayList;

/**
 * Implements the callback interfaces of its fragments and dialogs, so each callback acts on the
 * shared container umbrella_frag_container.
 */
public class CardsActivity extends AppCompatActivity implements
        CardDataDialogFragment.CardNumberAndCodeValues, OpenInfoDialogFragmentInterface,
        CloseCardsFragActivity, CloseKeyboard, OpenSaveCardInterface, ShowLoyaltyCardFragment.AddCardListener,
        AddLoyaltyCardFragment.AddLoyaltyCardInterface, SnackBarIF, ScanBarcodeFragment.ScanBarcodeFragIF {

    public final static String TAG = "TEST.CardsAct";
    private ArrayList<UmbrellaLoyaltyCard> cardsList;
    public static final String UMBRELLA_ACT_HAS_CARD = "umbrella has card";
    public static final String OUR_CARD = "our card";
    public static final String UMBRELLA_ACT_ADD_CARD = "umbrella add card";
    public static final String LOYALTY_SCHEME_ACT_FOREIGN = "loyalty_scheme_act_foreign";
    public static final String LOYALTY_SCHEME_ACT_DISCOVER = "loyalty_scheme_act_discover";
    public static final String NOT_FOREIGN = "0";
    /**
     * Defaults to "" so the equalsIgnoreCase checks in onCreate never run on null when the extra
     * is absent.
     */
    private String parentAct = "";
    private String userID;
    private String isForeign;
    private String umbrellaID = "";
    private String loyaltyName;
    private String cardNumber;
    private String cardName;
    private String codeType;
    /**
     * Reassigned each time openAddFragment, openAddNonForeignCard or openSaveCardFrag builds an
     * add-card fragment, so only the most recent one receives cardDataValues and
     * onBarcodeProcessed. It is not restored after recreation, which leaves it null then.
     */
    private AddLoyaltyCardFragment loyaltyCardsFragmentThreeAdd;
    private String[] codeTypes;
    private String[] cardNumbers;
    private boolean hasMultipleCards;
    private boolean offlineMode;
    private boolean isForeignLoyalty;
    private View activityRootView;
    /**
     * Static so other classes can read it without a reference to this activity; volatile makes
     * each write from the layout listener visible to readers on other threads.
     */
    public static volatile boolean keyboardOpen;
    public static final int BARCODE_REQUEST_CODE = 111;

    /**
     * Reads user_id and falls back to an empty string. Only the three "parent_act" values below open
     * a fragment. Any other value, or no extras, leaves the container empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);
        Log.d(TAG, "onCreate: ");
        // user_id is "" when the preference has never been written.
        SharedPreferences sharedPreferences = getSharedPreferences("com.elin", MODE_PRIVATE);
        userID = sharedPreferences.getString("user_id", "");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parentAct = extras.getString("parent_act", "");

            if (parentAct.equalsIgnoreCase(UMBRELLA_ACT_HAS_CARD)) {
                umbrellaID = extras.getString("umbrella_id", "");
                loyaltyName = extras.getString("loyalty_name");
                String points = extras.getString("points");
                // On recreation the fragment manager restores the fragments by itself, so adding
                // again here would stack a second copy in the container.
                if (savedInstanceState == null) {
                    openHasOurCardFragment(parentAct, umbrellaID, points);
                }
            } else if (parentAct.equalsIgnoreCase(UMBRELLA_ACT_ADD_CARD)) {
                umbrellaID = extras.getString("umbrella_id", "");
                loyaltyName = extras.getString("loyalty_name");
                if (savedInstanceState == null) {
                    openAddFragment(parentAct, umbrellaID);
                }
            } else if (parentAct.equalsIgnoreCase(LOYALTY_SCHEME_ACT_DISCOVER) && savedInstanceState == null) {
                // the programs to pick from; onBackPressed finishes while it is visible
                getSupportFragmentManager().beginTransaction().add(R.id.umbrella_frag_container,
                        DiscoverLoyaltyCardFragment.newInstance(), "loyalty_cards_frag_two")
                        .addToBackStack("loyalty_cards_frag_two").commit();
            }
        }

        activityRootView = findViewById(R.id.cl_root);
        // Runs after every layout pass, including when the window is resized as the soft keyboard
        // appears or disappears.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = activityRootView.getRootView().getHeight();

                // The root view height minus the visible frame height is the space covered by the
                // keyboard and system bars. For example, with a root of 1920 and a visible frame
                // from 63 to 1100, this is 1920 - 1037 = 883, so the keyboard counts as open. With
                // the frame running from 63 to 1920 it is 63, which is under the 150 threshold, so
                // it counts as closed.
                int keypadHeight = screenHeight - (r.bottom - r.top);

                if (keypadHeight > 150) {
                    // keyboard is opened
                    keyboardOpen = true;
                } else {
                    // keyboard is closed
                    keyboardOpen = false;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Keeps a stale true from outliving the activity, since the flag is static.
        keyboardOpen = false;
    }

    private void openHasOurCardFragment(String parentAct, String umbrellaID, String points) {
        // Uses add rather than replace because it is the first fragment of the flow; its tag lets
        // onBackPressed finish while it is visible.
        getSupportFragmentManager().beginTransaction().add(R.id.umbrella_frag_container,
                ShowLoyaltyCardFragment.newInstance(points, umbrellaID, loyaltyName, false),
                "show_loyalty_card_frag").addToBackStack("show_loyalty_card_frag").commit();

    }

    private void openAddFragment(String parentAct, String umbrellaID) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With an empty back stack the fragment is added; otherwise it replaces whatever the
        // container holds, and either way it is pushed on the stack.
        boolean empty = getSupportFragmentManager().getBackStackEntryCount() == 0;
        loyaltyCardsFragmentThreeAdd = AddLoyaltyCardFragment.newInstanceB(false, umbrellaID, loyaltyName,
                "umbrella_act", true);
        if (empty) {
            transaction.add(R.id.umbrella_frag_container, loyaltyCardsFragmentThreeAdd, "add_loyalty_card_frag")
                    .addToBackStack("add_loyalty_card_frag").commit();
        } else {
            transaction.replace(R.id.umbrella_frag_container, loyaltyCardsFragmentThreeAdd, "add_loyalty_card_frag")
                    .addToBackStack("add_loyalty_card_frag").commit();
        }
    }

    /**
     * Reached through addCard from the show-card fragment. It passes the card number in the slot
     * where openAddFragment passes the umbrella ID. The replace leaves two back stack entries, so
     * back pops to the show-card fragment instead of finishing.
     */
    private void openAddNonForeignCard(String cardNumber) {
        Log.d(TAG, "openAddNonForeignCard: ");
        loyaltyCardsFragmentThreeAdd = AddLoyaltyCardFragment.newInstanceB(false, cardNumber, loyaltyName,
                "show_loyalty_card_fragment", true);
        getSupportFragmentManager().beginTransaction().replace(R.id.umbrella_frag_container,
                loyaltyCardsFragmentThreeAdd, "add_loyalty_card_frag")
                .addToBackStack("add_loyalty_card_frag").commit();
    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        View v = getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing happens.
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void openCardScanner() {
        // The scanner's tag matches none of the finish cases in onBackPressed, so back pops it and
        // restores the previous fragment.
        ScanBarcodeFragment frag = new ScanBarcodeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.umbrella_frag_container,
                frag, "scan_barcode_fragment")
                .addToBackStack("scan_barcode_fragment").commit();
    }

    @Override
    public void openLoyaltyCardsFailureDiag(String reason) {
        InfoDialogFragment infoDialogFragment;

        // Only the exact reason "JSON EXC" (ignoring case) gives the invalid-data dialog; every
        // other reason gives the network failure dialog.
        if (reason.equalsIgnoreCase("JSON EXC")) {
            infoDialogFragment = InfoDialogFragment.newInstance(false,
                    getResources().getString(R.string.backend_invalid_data_title),
                    getResources().getString(R.string.backend_invalid_data), this.getClass().getName());
            // Skips showing the dialog once the activity is finishing.
            if (!this.isFinishing())
                infoDialogFragment.show(getSupportFragmentManager(), "info_dialog_fragment");
        } else {
            infoDialogFragment = InfoDialogFragment.newInstance(false,
                    getResources().getString(R.string.network_failure),
                    getResources().getString(R.string.network_error), this.getClass().getName());
            if (!this.isFinishing())
                infoDialogFragment.show(getSupportFragmentManager(), "info_dialog_fragment");
        }
    }

    @Override
    public void closeCardsFragActivity(String reason) {
        Log.d(TAG, "closeLoyaltyCardsActivity: ");
        // The reason argument is not used; any call finishes the activity.
        finish();
    }

    @Override
    public void openNoInternetDialog() {

    }

    @Override
    public void openAddLoyaltyCardInfo() {

    }

    @Override
    public void cardDataValues(String data, int scheme) {
        Log.d(TAG, "cardDataValues: data: " + data + "; " + scheme);
        // Forwards the dialog's card data and scheme to the current add-card fragment, and only
        // logs if none has been created in this instance.
        if (loyaltyCardsFragmentThreeAdd != null) {
            loyaltyCardsFragmentThreeAdd.returnedCardData(data, scheme);
        } else {
            Log.e(TAG, "cardDataValues: saveCardFrag is null");
        }
    }

    @Override
    public void closeKeyboardIF() {
        Log.d(TAG, "closeKeyboardIF: ");
        closeKeyboard();
    }

    @Override
    public void addCard(String cardNo) {
        openAddNonForeignCard(cardNo);
    }

    @Override
    public void onBackPressed() {
        // The order matters. The show-card and discover fragments are roots of their flows, so
        // back finishes while either is visible. The add-card fragment finishes only when it is
        // the sole entry, as after UMBRELLA_ACT_ADD_CARD. With [discover, add] the count is 2, so
        // super pops add and shows the discover list again.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            if (getSupportFragmentManager().findFragmentByTag("show_loyalty_card_frag") != null &&
                    getSupportFragmentManager().findFragmentByTag("show_loyalty_card_frag").isVisible()) {
                finish();
                // Replaces the default exit animation with a fade-out, here and in each finish
                // branch below.
                overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
            } else if (getSupportFragmentManager().findFragmentByTag("loyalty_cards_frag_two") != null &&
                    getSupportFragmentManager().findFragmentByTag("loyalty_cards_frag_two").isVisible()) {
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 1 &&
                    getSupportFragmentManager().findFragmentByTag("add_loyalty_card_frag") != null &&
                    getSupportFragmentManager().findFragmentByTag("add_loyalty_card_frag").isVisible()) {
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
            } else {
                Log.d(TAG, "onBackPressed: super called");
                super.onBackPressed();
            }
        } else {
            // Empty stack, for example when parent_act matched none of the three flows, so there
            // is nothing to pop.
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
        }
    }


    @Override
    public void openSaveCardFrag(LoyaltyProgramDiscover loyaltyProgramResponse, String cardNumber, boolean isForeignLoyalty) {
        // Builds the add-card fragment from the chosen program, passing "" as the second argument
        // and the program's loyalty ID as a string. The replace keeps the discover list beneath it
        // on the back stack.
        this.loyaltyCardsFragmentThreeAdd = AddLoyaltyCardFragment.newInstanceA(loyaltyProgramResponse, "",
                String.valueOf(loyaltyProgramResponse.getLoyaltyID()),
                isForeignLoyalty);
        getSupportFragmentManager().beginTransaction().replace(R.id.umbrella_frag_container, loyaltyCardsFragmentThreeAdd,
                "add_loyalty_card_frag").addToBackStack("add_loyalty_card_frag").commit();
    }

    @Override
    public void showSnackBar(String msg) {
        if (!this.isFinishing()) {
            // Attaches the snackbar to the window content view, so it shows whichever fragment is
            // on screen.
            SnackbarUtil.showSnackbar(findViewById(android.R.id.content), msg);
        }
    }

    /**
     * Uses loyaltyCardsFragmentThreeAdd, or the add-card fragment kept under its tag when the
     * field was not set in this instance.
     */
    @Override
    public void onBarcodeProcessed(String ean, int reader) {
        if (loyaltyCardsFragmentThreeAdd == null) {
            // The cast holds because every path that uses this tag stores an
            // AddLoyaltyCardFragment under it.
            loyaltyCardsFragmentThreeAdd = (AddLoyaltyCardFragment) getSupportFragmentManager()
                    .findFragmentByTag("add_loyalty_card_frag");
        }
        if (loyaltyCardsFragmentThreeAdd != null) {
            // Hands the scanned code and reader value to the add-card fragment; without one the
            // scan result is only logged.
            loyaltyCardsFragmentThreeAdd.onScannedCard(ean, reader);
        } else {
            Log.e(TAG, "onBarcodeProcessed: saveCardFrag is null");
        }
    }
}
