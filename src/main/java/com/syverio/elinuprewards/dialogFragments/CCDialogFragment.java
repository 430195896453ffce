/*
 * Shows a country code picker that starts on the auto-detected country. On confirm it passes the
 * selected country's name code to the host activity through ChosenCountryCode. Cancelling,
 * touching outside and the back key are all blocked, so the confirm button is the only way to
 * close the dialog.
 */
package com.syverio.elinuprewards.dialogFragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.hbb20.CountryCodePicker;
import com.syverio.elinuprewards.R;

public class CCDialogFragment extends DialogFragment {
    public static final String TAG = "TEST.CCDialogFrag";

    private ChosenCountryCode chosenCountryCode;
    private String countryCode;

    public static CCDialogFragment newInstance() {
        return new CCDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_country_choser, null);

        final CountryCodePicker codePicker = view.findViewById(R.id.ccp);
        codePicker.setBackgroundColor(getActivity().getResources().getColor(R.color.all_white));
        // Pre-selects the country the picker detects, so the user may only need to confirm.
        codePicker.setAutoDetectedCountry(true);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setPositiveButton(getActivity().getResources().getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The host is called only when a country is selected; the dialog is
                        // dismissed either way.
                        if (codePicker.getSelectedCountryNameCode()!=null){
                            chosenCountryCode.countryCode(codePicker.getSelectedCountryNameCode());
                        }
                        dialogInterface.dismiss();
                    }
                });
        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_rectangle_white_4dp));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // AlertDialog.getButton returns the button only after the dialog has been shown, so the
        // button colour is set from the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(getActivity().getResources().getColor(R.color.deep_gray));
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog exists by the time onResume runs; the key listener is set again on every
        // resume.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consume the back key so the dialog can't be dismissed with it.
                    return true;
                }
                // Otherwise, do nothing else
                else return false;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host Context must implement ChosenCountryCode; otherwise the cast failure is
            // logged and rethrown, and attaching fails.
            chosenCountryCode = (ChosenCountryCode) context;
        } catch (ClassCastException e) {
            Log.e(TAG, "onAttach: " + e.getMessage());
            throw new ClassCastException(context.toString() + " must implement mainFragmentCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        chosenCountryCode = null;
    }

    public interface ChosenCountryCode {
        void countryCode(String countryCode);
    }

}
