/*
 * Asks for a card number and, for a foreign card, a code type, then passes both to the host
 * activity through CardNumberAndCodeValues. The confirm button is disabled in onResume and is
 * enabled only once both hasNumber and hasCode are true. The text watcher sets hasNumber. hasCode
 * is set by the radio group for foreign cards; for other cards it is set at once, with the QR
 * option preselected. Any invalid edit disables confirm again, and the negative button only
 * dismisses the dialog.
 */
package com.syverio.elinuprewards.dialogFragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.syverio.elinuprewards.R;

public class CardDataDialogFragment extends DialogFragment {
    public static final String TAG = "TEST.CardDataDialog";

    private CardNumberAndCodeValues cardNumberAndCodeValues;
    private String cardNumber;
    /**
     * Starts with the same value the QR branch sets, so if no other choice is made, that value is
     * sent.
     */
    private int code = 0x00000100;
    private RadioButton rbQrCode;
    private RadioButton rbBarCode;
    private boolean isForeign;
    private boolean hasNumber = false;
    private boolean hasCode = false;

    public static CardDataDialogFragment newInstance(boolean isForeign) {
        CardDataDialogFragment cardDataDF = new CardDataDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_foreign", isForeign);
        cardDataDF.setArguments(args);
        return cardDataDF;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When there are no arguments, getArguments() returns null; the resulting
            // NullPointerException is caught and the card is treated as not foreign.
            isForeign = getArguments().getBoolean("is_foreign");
        } catch (NullPointerException npe) {
            isForeign = false;
            Log.e(TAG, "onCreate: there was no value for is_foreign");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_input, null);
        rbQrCode = view.findViewById(R.id.rb_qr_code);
        rbBarCode = view.findViewById(R.id.rb_bar_code);
        EditText etCardNumber = view.findViewById(R.id.et_card_number);
        etCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Stores the trimmed text on every change, so confirm sends the field without
                // surrounding spaces.
                cardNumber = charSequence.toString().trim();
                // Valid input has at least 2 characters after trimming, fewer than 30 before
                // trimming, and only ASCII letters and digits. Example: " AB12 " trims to "AB12"
                // (4 characters, raw length 6) and passes; "A" fails without a toast; "AB-1" shows
                // the alphanumeric toast; 30 raw characters show the length toast.
                if (!TextUtils.isEmpty(charSequence.toString().trim()) && charSequence.toString().trim().length() >1 && charSequence.toString().length()<30 ) {

                    if (charSequence.toString().trim().matches("^[a-zA-Z0-9]+$")){
                        hasNumber = true;
                        // Confirm is enabled only if a code type has already been chosen;
                        // otherwise the radio listener enables it later.
                        if (hasCode )((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }else {
                        hasNumber = false;
                        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        Toast.makeText(getActivity(), R.string.only_alphanumerical, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hasNumber = false;
                    if (charSequence.toString().length()>=30) Toast.makeText(getActivity(), R.string.max_card_number_chars, Toast.LENGTH_SHORT).show();
                    ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        if (isForeign) {
            RadioGroup rgCodeType = view.findViewById(R.id.rg_code_type);
            rgCodeType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    hasCode = true;
                    Log.d(TAG, "onCheckedChanged: i: " + i);
                    // Any checked id other than the QR button selects the second code value.
                    if (i == R.id.rb_qr_code) {
                        code = 0x00000100;
                    } else {
                        code = 0x00000020;
                    }
                    if (hasNumber)((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            });
        } else {
            // Cards that are not foreign get only the QR option, already checked and counted as
            // chosen, so a valid number alone enables confirm.
            rbQrCode.setVisibility(View.VISIBLE);
            rbBarCode.setVisibility(View.GONE);
            rbQrCode.setChecked(true);
            hasCode = true;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setPositiveButton(getActivity().getResources().getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Sends the last trimmed text and the chosen code; the AlertDialog closes
                        // itself after the button click.
                        cardNumberAndCodeValues.cardDataValues(cardNumber, code);
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getDialog().dismiss();
                    }
                });
        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // button1 and button2 are the platform ids of the positive and negative buttons.
                // Resources.getFont needs API 26, so older devices keep the default font and
                // colour.
                Button bConfirm = dialog.getWindow().findViewById(android.R.id.button1);
                Button bNo = dialog.getWindow().findViewById(android.R.id.button2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    bConfirm.setTypeface(getActivity().getResources().getFont(R.font.roboto_regular));
                    bConfirm.setTextColor(ContextCompat.getColor(getActivity(), R.color.heavy_grey));
                    bNo.setTypeface(getActivity().getResources().getFont(R.font.roboto_regular));
                    bNo.setTextColor(ContextCompat.getColor(getActivity(), R.color.heavy_grey));
                }
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        // The dialog is already shown at this point, so getButton returns the button; confirm
        // starts disabled on each resume until the watcher or the radio listener enables it.
        super.onResume();
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host Context must implement CardNumberAndCodeValues; otherwise the cast failure
            // is logged and rethrown, and attaching fails.
            cardNumberAndCodeValues = (CardNumberAndCodeValues) context;
        } catch (ClassCastException e) {
            Log.e(TAG, "onAttach: " + e.getMessage());
            throw new ClassCastException(context.toString() + " must implement mainFragmentCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cardNumberAndCodeValues = null;
    }

    public interface CardNumberAndCodeValues {
        void cardDataValues(String cardNumber, int code);
    }

}
