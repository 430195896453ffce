/*
 * Shows a title, a message and a single confirm button in an AlertDialog. newInstance packs the
 * cancelable flag, title, message and backstack parent into arguments, onCreate unpacks them with
 * fallbacks when arguments are missing, and onCreateDialog fills the views and applies the cancel
 * behaviour.
 */
package com.syverio.elinuprewards.dialogFragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.syverio.elinuprewards.R;

public class InfoDialogFragment extends DialogFragment {

    public static final String TAG = "TEST.InfoDialogFrag";

    private String title, text, backstackParent;
    private boolean isOutsideCancelable = true;

    public InfoDialogFragment() {
    }


    /**
     * isOutsideCancelable controls both back-press and outside-touch dismissal, as applied in
     * onCreateDialog.
     */
    public static InfoDialogFragment newInstance(boolean isOutsideCancelable, String title, String message, String backstackParent) {
        InfoDialogFragment infoDialogFrag = new InfoDialogFragment();

        Bundle args = new Bundle();
        args.putBoolean("cancelable", isOutsideCancelable);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("backstack_parent", backstackParent);

        infoDialogFrag.setArguments(args);
        return infoDialogFrag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            isOutsideCancelable = getArguments().getBoolean("cancelable");
            title = getArguments().getString("title");
            text = getArguments().getString("message");
            backstackParent = getArguments().getString("backstack_parent");
        } catch (NullPointerException npe) {
            Log.e(TAG, "onCreate: NPE: " + npe.getMessage());
            // setting default values
            isOutsideCancelable = true;
            title = "";
            text = "";
            backstackParent = "";
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_info_message, null);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvText = view.findViewById(R.id.tv_text);
        // Empty text, or the literal text "null" in any letter case, is skipped, leaving the
        // layout's default text in place; the same rule applies to the message below.
        if (!TextUtils.isEmpty(title) && !title.equalsIgnoreCase("null")) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(text) && !text.equalsIgnoreCase("null")) {
            tvText.setText(text);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The confirm button only dismisses the dialog and reports nothing to the caller.
        builder.setView(view).setPositiveButton(getActivity().getResources().getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();

        // changes the default background
        dialog.getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_rectangle_white_4dp));

        // The fragment applies its cancelable flag to the dialog, so with isOutsideCancelable
        // true both back and outside touch dismiss it, and with false neither does.
        dialog.setCancelable(false);
        setCancelable(isOutsideCancelable);
        dialog.setCanceledOnTouchOutside(isOutsideCancelable);

        // The positive button is recoloured in onShow because the AlertDialog exposes its buttons
        // only once the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.deep_gray));
            }
        });
        return dialog;
    }
}
