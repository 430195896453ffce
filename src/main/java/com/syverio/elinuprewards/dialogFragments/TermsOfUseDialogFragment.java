/*
 * Shows the terms of use from an HTML file bundled in the app's assets, inside a WebView with a
 * back icon that closes the dialog. The layout comes from onCreateView rather than onCreateDialog,
 * so DialogFragment wraps it in its default dialog; init runs from onViewCreated, wires the close
 * icon and starts the page load.
 */
package com.syverio.elinuprewards.dialogFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.syverio.elinuprewards.R;

import java.util.Objects;

public class TermsOfUseDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "TEST.TermsOfUseDialogFrag";

    private WebView wvTermsBody;
    private String umbrellaName;

    public TermsOfUseDialogFragment() {
    }

    /**
     * Stores the given name under "name"; init reads it back from the arguments.
     */
    public static TermsOfUseDialogFragment newInstance(String umbrellaName) {
        TermsOfUseDialogFragment termsOfUseDialogFragment = new TermsOfUseDialogFragment();

        Bundle args = new Bundle();
        args.putString("name", umbrellaName);
        termsOfUseDialogFragment.setArguments(args);

        return termsOfUseDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_terms_of_use, container);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        init(view);
    }


    private void init(View view) {
        ImageView ivClose = view.findViewById(R.id.iv_back);
        ivClose.setOnClickListener(this);

        wvTermsBody = view.findViewById(R.id.wv_terms_body);
        wvTermsBody.loadUrl("file:///android_asset/html/elin_terms_of_user.html");

        // Assumes arguments are present, which holds only for instances made by newInstance.
        umbrellaName = getArguments().getString("name");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            // requireNonNull throws if this fragment has no dialog, for example when it is shown
            // embedded instead of as a dialog.
            Objects.requireNonNull(getDialog()).dismiss();
        } else {
            Log.i(TAG, "onClick: unknown view clicked");
        }
    }
}
