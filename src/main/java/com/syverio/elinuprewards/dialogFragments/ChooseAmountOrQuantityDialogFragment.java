/*
 * Runs a popup where the user picks either a whole item quantity or a decimal money amount, then
 * reports the choice to the host activity. A static factory stores a mode string, plus any
 * product, target fragment or shop, in the arguments; onCreate reads them back, and
 * onCreateDialog, the text watchers, the +/- buttons and setValueViews all branch on that mode.
 * The quantity and amount fields are shared state: watchers write them from typed text, buttons
 * change them and write them back to the text, and Proceed passes the current value to one of four
 * interface callbacks before dismissing.
 */
package com.syverio.elinuprewards.dialogFragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.BasketProduct;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.LoyaltyShop;

public class ChooseAmountOrQuantityDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Starting values for the two modes; quantity also drives the "item" versus "items" label when
     * the dialog first opens.
     */
    public static final int DEFAULT_QUANTITY = 1;
    public static final double DEFAULT_AMOUNT = 10.00;

    /**
     * Set in onAttach from the host context and cleared in onDetach, so Proceed can reach it only
     * while the dialog is attached.
     */
    private ChooseAmountOrQuantityInterface chooseAmountOrQuantityInterface;

    public static final String TAG = "TEST.ChooseAmoOrQuaDF";
    public static final String AMOUNT = "amount";
    public static final String PAY_NOW_QUANTITY = "pay_now_quantity";
    public static final String PAY_NOW_AMOUNT = "pay_now_amount";
    public static final String POP_UP_AMOUNT = "umbrella_pop_up_amount";

    private RelativeLayout rlClose;
    private RelativeLayout rlSubtract;
    private RelativeLayout rlPlus;
    private RelativeLayout rlProceed;
    private BasketProduct basketProduct;
    private EditText etAmount;
    private EditText etItem;
    private TextView tvTitle;
    private ConstraintLayout clRoot;
    private RelativeLayout rlAmount;
    /**
     * Kept in step with etItem both ways: the watcher parses typed text into it, and setValueViews
     * writes it back into the field.
     */
    private int quantity = DEFAULT_QUANTITY;
    /**
     * Kept in step with etAmount the same way; after any +/- press it holds a value rounded to two
     * decimals.
     */
    private double amount = DEFAULT_AMOUNT;
    private RelativeLayout rlItem;
    private TextView tvItem;
    /**
     * Holds the mode key (AMOUNT, PAY_NOW_QUANTITY, PAY_NOW_AMOUNT or POP_UP_AMOUNT), or "-1" if
     * none was supplied; every later branch compares against it.
     */
    private String constructor;
    private TextView tvCurrency;
    /**
     * Only set in POP_UP_AMOUNT mode and passed unchanged to addAmountUmbrellaPopUp together with
     * loyaltyShop.
     */
    private String fragToOpen;
    private LoyaltyShop loyaltyShop;

    // rlItem -> Yo el paso que tengo es fijo (Y)con un textview que cuando cambie el numero tambien se actualice el texto de "item" o "items"

    public static ChooseAmountOrQuantityDialogFragment newInstanceFastAmount() {
        // Plain amount mode has no extra arguments; Proceed reports through addAmount.
        ChooseAmountOrQuantityDialogFragment chooseAmountOrQuantityDialogFragment = new ChooseAmountOrQuantityDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("constructor", AMOUNT);
        chooseAmountOrQuantityDialogFragment.setArguments(bundle);
        return chooseAmountOrQuantityDialogFragment;
    }

    /**
     * Quantity mode: the product travels as a Parcelable so it survives recreation and is handed
     * back with the chosen count.
     */
    public static ChooseAmountOrQuantityDialogFragment newInstancePayNowQuantity(BasketProduct basketProduct) {
        ChooseAmountOrQuantityDialogFragment chooseAmountOrQuantityDialogFragment = new ChooseAmountOrQuantityDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("constructor", PAY_NOW_QUANTITY);
        bundle.putParcelable("basket_product", basketProduct);
        chooseAmountOrQuantityDialogFragment.setArguments(bundle);
        return chooseAmountOrQuantityDialogFragment;
    }

    /**
     * Same product argument as the quantity factory, but the user picks a decimal amount instead
     * of a count.
     */
    public static ChooseAmountOrQuantityDialogFragment newInstancePayNowAmount(BasketProduct basketProduct) {
        ChooseAmountOrQuantityDialogFragment chooseAmountOrQuantityDialogFragment = new ChooseAmountOrQuantityDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("constructor", PAY_NOW_AMOUNT);
        bundle.putParcelable("basket_product", basketProduct);
        chooseAmountOrQuantityDialogFragment.setArguments(bundle);
        return chooseAmountOrQuantityDialogFragment;
    }

    /**
     * The target fragment name and shop are only carried through and returned in the callback;
     * this dialog does not read them.
     */
    public static ChooseAmountOrQuantityDialogFragment newInstancePopUpFast(String fragToOpen, LoyaltyShop loyaltyShop) {
        ChooseAmountOrQuantityDialogFragment chooseAmountOrQuantityDialogFragment = new ChooseAmountOrQuantityDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("constructor", POP_UP_AMOUNT);
        bundle.putString("frag", fragToOpen);
        bundle.putParcelable("loyalty_shop", loyaltyShop);
        chooseAmountOrQuantityDialogFragment.setArguments(bundle);
        return chooseAmountOrQuantityDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to "-1" when the key is missing, which matches no mode: no watchers are
        // attached, no field is shown, and Proceed only dismisses.
        constructor = getArguments().getString("constructor", "-1");
        // contains("pay_now") matches both PAY_NOW_QUANTITY and PAY_NOW_AMOUNT, so both load the
        // product.
        if (constructor.contains("pay_now")){
            basketProduct = getArguments().getParcelable("basket_product");
        }
        else if (constructor.equals(POP_UP_AMOUNT)){
            fragToOpen = getArguments().getString("frag");
            loyaltyShop = getArguments().getParcelable("loyalty_shop");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent because AlertDialog.Builder.setView attaches it
        // below.
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_choose_amount_or_quantity, null);

        rlClose = dialogLayout.findViewById(R.id.rl_close);
        rlSubtract = dialogLayout.findViewById(R.id.rl_subtract);
        rlPlus = dialogLayout.findViewById(R.id.rl_plus);
        rlProceed = dialogLayout.findViewById(R.id.rl_proceed);
        etAmount = dialogLayout.findViewById(R.id.et_amount);
        tvTitle = dialogLayout.findViewById(R.id.tv_name);
        tvCurrency = dialogLayout.findViewById(R.id.tv_currency);
        rlAmount = dialogLayout.findViewById(R.id.rl_amount);
        rlItem = dialogLayout.findViewById(R.id.rl_item);
        tvItem = dialogLayout.findViewById(R.id.tv_item);
        etItem = dialogLayout.findViewById(R.id.et_item);
        clRoot = dialogLayout.findViewById(R.id.cl_root);

        // Listeners are attached before the initial text is set, so the setText calls below pass
        // through the watchers. They parse back to the defaults, 1 and 10.0, which leaves the
        // fields unchanged.
        initListeners();

        // Shows only the quantity row; the amount row stays in the layout's own visibility state.
        if (constructor.equalsIgnoreCase(PAY_NOW_QUANTITY)){
            tvTitle.setText(R.string.choose_quantity);
            rlItem.setVisibility(View.VISIBLE);
            String item;
            if (quantity == 1){
                item = getActivity().getResources().getString(R.string.item);
            }
            else{
                item = getActivity().getResources().getString(R.string.items);
            }
            // The int is turned into text by concatenation with an empty string; the watcher then
            // parses it back into quantity.
            etItem.setText(quantity + "");
            tvItem.setText(item);
        }
        else if (constructor.equals(AMOUNT) || constructor.equals(PAY_NOW_AMOUNT) || constructor.equals(POP_UP_AMOUNT)){
            tvTitle.setText(R.string.choose_amount);
            rlAmount.setVisibility(View.VISIBLE);

            // The text "10.00" matches DEFAULT_AMOUNT and keeps two decimals; later writes through
            // setValueViews show Java's own double format, such as "10.0".
            setEtAmount("10.00");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogLayout);

        // The AlertDialog is returned with no buttons of its own; closing and proceeding are
        // handled by the layout views in onClick.
        return builder.create();
    }

    /**
     * Only the text field for the current mode gets a watcher and a keyboard action listener; the
     * four buttons get this fragment as their click listener in every mode.
     */
    private void initListeners() {

        if (constructor.equals(PAY_NOW_QUANTITY)){

            etItem.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty field is never left blank: the else branch writes "1", which fires
                    // this watcher again with non-empty text.
                    if (s.toString().length() > 0){

                        String inputText = s.toString();
                        try {
                            // Text that fails to parse, for example a number above
                            // Integer.MAX_VALUE, goes to the catch, and quantity keeps its last
                            // value.
                            quantity = Integer.parseInt(inputText);
                            String item;
                            if (quantity == 1){
                                item = getActivity().getResources().getString(R.string.item);
                            }
                            else{
                                item = getActivity().getResources().getString(R.string.items);
                            }
                            tvItem.setText(item);

                        }catch (Exception exc){

                            Log.e(TAG, "onTextChanged: EXC: " + exc.getMessage());
                        }
                    }
                    else{

                        // Resetting here re-enters onTextChanged with "1", and that second call
                        // sets quantity and the label again.
                        etItem.setText("1");
                        quantity = 1;
                        String item;
                        item = getActivity().getResources().getString(R.string.item);
                        tvItem.setText(item);
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // On the keyboard's Done action it hides the keyboard and drops focus, returning true
            // to consume the event; any other action returns false and gets the default handling.
            etItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_DONE){
                        InputMethodManager imm = (InputMethodManager) textView.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);

                        etItem.clearFocus();
                        return true;
                    }
                    return false;
                }
            });

        }
        else if (constructor.equals(AMOUNT) || constructor.equals(PAY_NOW_AMOUNT) || constructor.equals(POP_UP_AMOUNT)){

            etAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Unlike quantity mode, an empty amount field is not reset: amount keeps the
                    // last parsed value. For example, after clearing "10.00", Proceed still sends
                    // 10.0.
                    if (s.toString().length() > 0){

                        String inputText = s.toString();
                        try {
                            // Text that fails to parse, for example "." alone, is logged, and
                            // amount keeps its previous value.
                            amount = Double.parseDouble(inputText);
                        }catch (Exception exc){

                            Log.e(TAG, "onTextChanged: EXC: " + exc.getMessage());
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Same Done handling as the quantity field: hide the keyboard, clear focus, consume
            // the event.
            etAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_DONE){
                        InputMethodManager imm = (InputMethodManager) textView.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);

                        etAmount.clearFocus();
                        return true;
                    }
                    return false;
                }
            });
        }



        // These four views go to the onClick switch on view id, whatever the mode.
        rlClose.setOnClickListener(this);
        rlSubtract.setOnClickListener(this);
        rlPlus.setOnClickListener(this);
        rlProceed.setOnClickListener(this);
    }

    /**
     * Any text set here passes through the amount watcher, so the amount field follows the text.
     */
    private void setEtAmount(String amount) {
        etAmount.setText(amount);
    }

    @Override
    public void onClick(View view) {
        // Close dismisses without a callback, whatever value has been chosen.
        if (view.getId() == R.id.rl_close){
            dismiss();
        }
        else if (view.getId() == R.id.rl_subtract){

            // The keyboard is hidden and focus cleared before the value changes, so the text the
            // code writes replaces the field while nobody is typing in it.
            InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            if (constructor.equals(PAY_NOW_QUANTITY)){

                etItem.clearFocus();
                quantity--;
                // Clamped at zero. Zero can be shown but is not sent, because Proceed requires
                // quantity > 0.
                quantity = quantity > 0 ? quantity : 0;
                setValueViews();
            }
            else if (constructor.equals(AMOUNT) || constructor.equals(PAY_NOW_AMOUNT) || constructor.equals(POP_UP_AMOUNT)){

                etAmount.clearFocus();
                amount--;
                // Clamped at zero rather than going negative. For example, 0.5 becomes -0.5 and
                // then 0.
                amount = amount > 0 ? amount : 0;
                setValueViews();
            }

        }
        else if (view.getId() == R.id.rl_plus){

            InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

            if (constructor.equals(PAY_NOW_QUANTITY)){

                etItem.clearFocus();
                quantity++;
                setValueViews();
            }
            else{

                // This else covers every mode other than PAY_NOW_QUANTITY, including the "-1"
                // fallback, where the amount field is not shown.
                etAmount.clearFocus();
                amount++;
                setValueViews();
            }
        }
        else if (view.getId() == R.id.rl_proceed){

            // Each mode calls its own callback, and only with a positive value. The dialog is
            // dismissed in every case, so a zero value closes it without reporting anything.
            if (constructor.equals(PAY_NOW_QUANTITY)){
                if (quantity > 0){
                    chooseAmountOrQuantityInterface.addPayNowQuantity(quantity, basketProduct);
                }
            }
            else if (constructor.equals(PAY_NOW_AMOUNT)){
                if (amount > 0){
                    chooseAmountOrQuantityInterface.addPayNowAmount(amount, basketProduct);
                }
            }
            else if (constructor.equals(AMOUNT)){
                if (amount > 0){
                    chooseAmountOrQuantityInterface.addAmount(amount);
                }
            }
            else if (constructor.equals(POP_UP_AMOUNT)){
                if (amount > 0){
                    chooseAmountOrQuantityInterface.addAmountUmbrellaPopUp(amount, fragToOpen, loyaltyShop);
                }
            }

            dismiss();
        }
    }

    /**
     * Writes the current quantity or amount back into its text field. That write fires the watcher
     * again, which parses the same value back, so the field and the number agree.
     */
    private void setValueViews() {

        Log.d(TAG, "setValueViews: ");
        if (constructor.equals(PAY_NOW_QUANTITY)){
            String item;
            if (quantity == 1){
                item = getActivity().getResources().getString(R.string.item);
            }
            else{
                item = getActivity().getResources().getString(R.string.items);
            }

            etItem.setText(quantity + "");
            tvItem.setText(item);
        }
        else if (constructor.equals(AMOUNT) || constructor.equals(PAY_NOW_AMOUNT) || constructor.equals(POP_UP_AMOUNT)){
            // Rounds to two decimals before display. For example, 9.999 gives Math.round(999.9) =
            // 1000, then 1000 / 100.0 = 10.0, shown as "10.0". The watcher then stores that
            // rounded value in amount.
            setEtAmount(Math.round(amount * 100.0)/100.0 + "");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement ChooseAmountOrQuantityInterface; if it does not,
            // attaching fails with a ClassCastException that names the context.
            chooseAmountOrQuantityInterface = (ChooseAmountOrQuantityInterface) context;
        } catch (ClassCastException exc) {
            Log.e(TAG, "onAttach: " + exc.getMessage());
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement mainFragmentCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The reference is dropped so the detached dialog does not keep the activity alive.
        chooseAmountOrQuantityInterface = null;
    }

    /**
     * There is one callback per mode, and each receives the chosen value plus whatever the
     * matching factory put in the arguments.
     */
    public interface ChooseAmountOrQuantityInterface{
        void addAmount(double amount);
        void addPayNowQuantity(int quantity, BasketProduct basketProduct);
        void addPayNowAmount(double amount, BasketProduct basketProduct);
        void addAmountUmbrellaPopUp(double amount, String fragToOpen, LoyaltyShop loyaltyShop);
    }
}
