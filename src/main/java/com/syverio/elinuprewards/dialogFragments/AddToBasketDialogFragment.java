/*
 * Lets the user choose how much of a store product goes into the basket, or change or remove an
 * entry that is already there. Products of reward type 4 and group products are bought by a typed
 * amount, which defaults to 10.00. All other products are bought by an item count, and their total
 * is the count times the parsed retail price. Arguments from the factory methods are read in
 * onCreate, then onCreateDialog attaches the text watchers before filling the fields, so those
 * first setText calls already run the watchers. The watchers, the plus and minus buttons and
 * setValueViews all read and write the shared quantity and totalPrice, and the final values go to
 * the host activity through AddToBasketListener.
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

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.StoreProduct;

public class AddToBasketDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "TEST.AddToBasketDF";

    /**
     * Mode values stored under the "constructor" argument; onCreate falls back to ADD_BASKET_ITEM
     * when the key is absent.
     */
    public static final String ADD_BASKET_ITEM = "add_basket_item";
    public static final String UPDATE_BASKET_ITEM = "update_basket_item";

    /**
     * Host activity that receives the add and remove results; set in onAttach and cleared in
     * onDetach.
     */
    private AddToBasketListener addToBasketListener;

    private RelativeLayout rlClose;
    private RelativeLayout rlSubtract;
    private RelativeLayout rlPlus;
    private RelativeLayout rlAddToBasket;
    private RelativeLayout rlRemoveFromBasket;
    private EditText etAmount;
    private RelativeLayout rlAmount;
    private TextView tvProductName;
    private TextView tvPrice;
    private TextView tvCurrency;
    private ConstraintLayout clRoot;
    private RelativeLayout rlItem;
    private TextView tvItem;
    private EditText etItem;

    /**
     * Holds ADD_BASKET_ITEM or UPDATE_BASKET_ITEM and decides the starting values, the starting
     * amount and what the remove button does.
     */
    private String constructor;
    private StoreProduct storeProduct;
    private int productID;
    /**
     * Passed unchanged to both listener calls; the dialog does not otherwise use it.
     */
    private int position;
    private String productName;
    /**
     * Unit retail price; in count mode totalPrice is recomputed as quantity times this value
     * whenever the count changes.
     */
    private double price;
    private int quantity;
    /**
     * In count mode this is the computed total, and in amount mode it is the amount the user
     * typed; addToBasket receives it as its price argument.
     */
    private double totalPrice;
    private boolean isGroupProduct;
    /**
     * Reward type id of the product; the value 4 puts the dialog into amount mode, and so does
     * isGroupProduct.
     */
    private int pointsType;

    /**
     * Builds a dialog for a product not yet in the basket; no quantity or total is stored, so
     * onCreate starts them at one item and one unit price.
     */
    public static AddToBasketDialogFragment newInstanceAdd(StoreProduct storeProduct, int position) {
        AddToBasketDialogFragment addToBasketDialogFragment = new AddToBasketDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("constructor", ADD_BASKET_ITEM);
        bundle.putParcelable("store_product", storeProduct);
        bundle.putInt("pos", position);
        addToBasketDialogFragment.setArguments(bundle);
        return addToBasketDialogFragment;
    }

    /**
     * Builds a dialog for an existing basket entry and carries its current quantity and total so
     * the fields can open with them.
     */
    public static AddToBasketDialogFragment newInstanceUpdate(StoreProduct storeProduct, int position, int quantity, double totalPrice) {
        AddToBasketDialogFragment addToBasketDialogFragment = new AddToBasketDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("constructor", UPDATE_BASKET_ITEM);
        bundle.putParcelable("store_product", storeProduct);
        bundle.putInt("pos", position);
        bundle.putInt("quantity", quantity);
        bundle.putDouble("total_price", totalPrice);
        addToBasketDialogFragment.setArguments(bundle);
        return addToBasketDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        // A missing mode key falls back to add mode.
        constructor = getArguments().getString("constructor", ADD_BASKET_ITEM);
        storeProduct = getArguments().getParcelable("store_product");
        position = getArguments().getInt("pos");
        if (constructor.equalsIgnoreCase(UPDATE_BASKET_ITEM)) {
            quantity = getArguments().getInt("quantity");
            totalPrice = getArguments().getDouble("total_price");
        } else {
            quantity = 1;
            totalPrice = Double.parseDouble(storeProduct.getRetail_price());
        }
        productID = storeProduct.getProduct_id();
        productName = storeProduct.getProductName();
        // The retail price arrives as a string; Double.parseDouble throws NumberFormatException on
        // non-numeric text and NullPointerException on null, so creation fails in either case.
        price = Double.parseDouble(storeProduct.getRetail_price());
        pointsType = storeProduct.getReward_type().getReward_type_id();
        isGroupProduct = storeProduct.isGroup_product();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_add_to_basket, null);
        rlClose = view.findViewById(R.id.rl_close);
        rlSubtract = view.findViewById(R.id.rl_subtract);
        rlPlus = view.findViewById(R.id.rl_plus);
        rlAddToBasket = view.findViewById(R.id.rl_add_to_basket);
        rlRemoveFromBasket = view.findViewById(R.id.rl_remove_from_bas);
        etAmount = view.findViewById(R.id.et_amount);
        tvProductName = view.findViewById(R.id.tv_name);
        tvCurrency = view.findViewById(R.id.tv_currency);
        tvPrice = view.findViewById(R.id.tv_price);
        rlAmount = view.findViewById(R.id.rl_amount);
        rlItem = view.findViewById(R.id.rl_item);
        tvItem = view.findViewById(R.id.tv_item);
        etItem = view.findViewById(R.id.et_item);
        clRoot = view.findViewById(R.id.cl_root);

        // Listeners go on before the fields get text, so etItem.setText below runs the count
        // watcher; that watcher sets totalPrice to quantity times price, which replaces a total
        // passed to newInstanceUpdate.
        initListeners();
        tvProductName.setText(productName);
        // Count mode shows the item row and the price line; amount mode shows the amount row and
        // hides the price line.
        if (pointsType != 4 && !storeProduct.isGroup_product()) {
            rlItem.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.VISIBLE);
            String tvItemText;
            if (quantity == 1) {
                tvItemText = getActivity().getResources().getString(R.string.item);
            } else {
                tvItemText = getActivity().getResources().getString(R.string.items);
            }
            etItem.setText(quantity + "");
            tvItem.setText(tvItemText);
            // Rounds to cents for display: a total of 7.5 becomes Math.round(750) / 100 = 7.5 and
            // shows as "7.5€", because a double prints without trailing zeros.
            tvPrice.setText(getString(R.string.price) + " " + ((double) Math.round(totalPrice * 100) / 100) + "€");
        } else {
            rlAmount.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.GONE);
        }

        if (constructor.equals(ADD_BASKET_ITEM)) {
            if (pointsType == 4 || storeProduct.isGroup_product()) {
                // Writing "10.00" fires the amount watcher, which parses it to 10.0; the next line
                // sets the same value directly.
                setEtAmount("10.00");
                totalPrice = 10.00d;
            }
            // A new item has nothing to remove, so the button is hidden but still takes up its
            // space.
            rlRemoveFromBasket.setVisibility(View.INVISIBLE);
        } else {
            if (pointsType == 4 || storeProduct.isGroup_product()) {
                // Writes the stored total back into the field; the watcher then parses the same
                // value again.
                setEtAmount(totalPrice+"");
            }
            rlRemoveFromBasket.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus moves to the root layout on every resume, which takes it away from the amount and
        // item fields.
        clRoot.requestFocus();
    }

    /**
     * Wires exactly one of the two input fields, chosen by the same mode test used elsewhere, and
     * then the five buttons that both modes share.
     */
    private void initListeners() {
        // Reward type 4 and group products are bought by amount, everything else by item count
        if (pointsType == 4 || isGroupProduct) {
            etAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Empty text sets totalPrice to 0, and unparsable text leaves it at its last
                    // value. Parse errors are only logged.
                    if (charSequence.toString().length() > 0) {
                        String amountString = charSequence.toString();
                        try {
                            totalPrice = Double.parseDouble(amountString);
                        } catch (Exception e) {
                            Log.e(TAG, "onTextChanged: EXC: " + e.getMessage());
                        }
                    } else {
                        totalPrice = 0.00d;
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // Pressing Done on the keyboard hides it and clears focus from the field; returning
            // true marks the action as handled, and other actions pass through.
            etAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        etAmount.clearFocus();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            etItem.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Text that is not a whole number is only logged, and quantity, label and
                    // price keep their previous values.
                    if (charSequence.toString().length() > 0) {
                        String quantityString = charSequence.toString();
                        try {
                            quantity = Integer.parseInt(quantityString);
                            String tvItemText;
                            if (quantity == 1) {
                                tvItemText = getActivity().getResources().getString(R.string.item);
                            } else {
                                tvItemText = getActivity().getResources().getString(R.string.items);
                            }
                            tvItem.setText(tvItemText);

                            // set price
                            totalPrice = quantity * price;
                            double roundeTotalPrice = (double) Math.round(totalPrice * 100) / 100;// get price with 2 decimals
                            tvPrice.setText(getString(R.string.price) + " " + roundeTotalPrice + "€");
                        } catch (Exception e) {
                            Log.e(TAG, "onTextChanged: EXC: " + e.getMessage());
                        }
                    } else {
                        // Clearing the field resets it to 1; this setText re-enters the watcher
                        // with "1", which also resets the price to one unit.
                        etItem.setText("1");
                        quantity = 1;
                        tvItem.setText(getActivity().getResources().getString(R.string.item));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            etItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        etItem.clearFocus();
                        return true;
                    }
                    return false;
                }
            });
        }
        rlClose.setOnClickListener(this);
        rlSubtract.setOnClickListener(this);
        rlPlus.setOnClickListener(this);
        rlAddToBasket.setOnClickListener(this);
        rlRemoveFromBasket.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        InputMethodManager inputMethodManager;
        switch (view.getId()) {
            case R.id.rl_close:
                this.dismiss();
                break;
            case R.id.rl_subtract:
                inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (pointsType != 4 && !isGroupProduct) {
                    Log.d(TAG, "onClick: + pointsType != 0 && price > 0");
                    etItem.clearFocus();
                    // The count stops at 0. From 1 it goes to 0, setValueViews then shows "0" with
                    // the plural label and a zero price, and the add button sends nothing.
                    quantity--;
                    if (quantity <= 0) {
                        quantity = 0;
                    }
                    setValueViews(quantity);
                } else {
                    Log.d(TAG, "onClick: + pointsType == 0 ");
                    etAmount.clearFocus();
                    // The typed amount drops by one whole unit and is clamped at 0, so 0.5 becomes
                    // 0 rather than -0.5.
                    totalPrice--;
                    if (totalPrice <= 0.00d) {
                        totalPrice = 0.00d;
                    }
                    setValueViews(quantity);
                }
                break;
            case R.id.rl_plus:
                inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (pointsType != 4 && !isGroupProduct) {
                    etItem.clearFocus();
                    quantity++;
                    setValueViews(quantity);
                } else {
                    etAmount.clearFocus();
                    // The plus button has no upper bound in either mode.
                    totalPrice++;
                    setValueViews(quantity);
                }
                break;
            case R.id.rl_add_to_basket:
                // Count mode sends the count and the computed total, while amount mode sends the
                // typed amount as price with quantity 1. A zero count or amount sends nothing, but
                // the dialog still closes.
                if (pointsType != 4 && !isGroupProduct) {
                    if (quantity > 0) {
                        addToBasketListener.addToBasket(totalPrice, productID, position, quantity, productName);
                    }
                } else {
                    if (totalPrice > 0d) {
                        addToBasketListener.addToBasket(totalPrice, productID, position, 1, productName);
                    }
                }
                this.dismiss();
                break;
            case R.id.rl_remove_from_bas:
                // In add mode there is no basket entry, so the button only closes the dialog; in
                // update mode the host is told to remove the entry first.
                if (constructor.equals(ADD_BASKET_ITEM)) {
                    this.dismiss();
                } else {
                    addToBasketListener.removeFromBasket(productID, position, productName);
                }
                this.dismiss();
                break;
        }
    }

    private void setEtAmount(String amount) {
        etAmount.setText(amount);
    }

    /**
     * Pushes the current value back into the views. In count mode it recomputes totalPrice from
     * quant and writes the count field, which also runs the count watcher. In amount mode it
     * writes totalPrice rounded to cents, so 10.456 becomes 10.46, and the amount watcher parses
     * that back into totalPrice.
     */
    private void setValueViews(int quant) {
        Log.d(TAG, "setValueViews: ");
        if (pointsType != 4 && !isGroupProduct) {
            totalPrice = quant * price;
            String tvItemText;
            if (quant == 1) {
                tvItemText = getActivity().getResources().getString(R.string.item);
            } else {
                tvItemText = getActivity().getResources().getString(R.string.items);
            }
            etItem.setText(quant + "");
            tvItem.setText(tvItemText);
            // set price
            totalPrice = quant * price;
            double roundeTotalPrice = (double) Math.round(totalPrice * 100) / 100;// get price with 2 decimals
            tvPrice.setText(getString(R.string.price) + " " + roundeTotalPrice + "€");
        } else {
            setEtAmount(((double) (Math.round(totalPrice * 100)) / 100) + "");
        }
    }

    /**
     * Implemented by the host activity; the price passed to addToBasket is the total for the
     * entry, not the unit price.
     */
    public interface AddToBasketListener {
        void addToBasket(double price, int productID, int position, int quantity, String productName);

        void removeFromBasket(int productID, int position, String productName);
    }

    /**
     * The host Context must implement AddToBasketListener; otherwise the cast failure is logged
     * and rethrown with a new message, and attaching fails.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            addToBasketListener = (AddToBasketListener) context;
        } catch (ClassCastException e) {
            Log.e(TAG, "onAttach: " + e.getMessage());
            throw new ClassCastException(context.toString() + " must implement mainFragmentCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means the detached dialog no longer holds on to the activity.
        addToBasketListener = null;
    }

}
