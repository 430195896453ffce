/*
 * Shows a payment result with a title, text and an optional coupon section, and on OK notifies the
 * host activity through ClosePaymentFragment before dismissing. Values arrive through newInstance
 * arguments and are read in onCreate. The callback is taken from the host activity in onAttach and
 * cleared in onDetach, so the host must implement the interface.
 */
package com.syverio.elinuprewards.dialogFragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.utils.StringCheck;

public class PaymentDialogFragment extends DialogFragment implements View.OnClickListener {

    private String couponImageUrl, paymentTitle, paymentText, couponName;
    private Button btnOK;
    private ImageView ivCoupon;
    private TextView tvPaymentTitle, tvPaymentText, tvCouponTitle;
    private LinearLayout llCoupon;
    private ClosePaymentFragment closePaymentFragment;

    public static final String TAG = "TEST.PaymentDF";

    public PaymentDialogFragment() {
    }

    public static PaymentDialogFragment newInstance(String title, String text, String couponName, String couponImage) {
        PaymentDialogFragment paymentDialogFragment = new PaymentDialogFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", text);
        args.putString("coupon_name", couponName);
        args.putString("coupon_image", couponImage);

        paymentDialogFragment.setArguments(args);
        return paymentDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getString with a default returns "" both when the key is absent and when it was stored
        // as null, so newInstance(null, ...) shows an empty title rather than failing.
        paymentTitle = getArguments().getString("title", "");
        paymentText = getArguments().getString("text", "");
        couponName = getArguments().getString("coupon_name", "");
        couponImageUrl = getArguments().getString("coupon_image", "");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_payment, null);

        llCoupon = view.findViewById(R.id.ll_coupon);
        tvPaymentTitle = view.findViewById(R.id.tv_payment_title);
        tvPaymentText = view.findViewById(R.id.tv_payment_text);
        btnOK = view.findViewById(R.id.btn_ok);

        ivCoupon = view.findViewById(R.id.iv_coupon);
        tvCouponTitle = view.findViewById(R.id.tv_coupon_title);

        btnOK.setOnClickListener(this);

        tvPaymentTitle.setText(paymentTitle);
        tvPaymentText.setText(paymentText);

        // The coupon section shows only when a coupon name is present. Its image loads only when
        // the URL is also non-empty, so name "X" with an empty URL shows the title beside the
        // layout's default image.
        if (!StringCheck.isEmptyOrNull(couponName)) {
            if (getActivity() != null && !StringCheck.isEmptyOrNull(couponImageUrl)) {
                Glide.with(getActivity()).load(couponImageUrl).into(ivCoupon);
            }

            tvCouponTitle.setText(couponName);
            llCoupon.setVisibility(View.VISIBLE);
        } else {
            llCoupon.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            // Notifies the host first, then dismisses; this relies on the callback set in
            // onAttach, which is null again after onDetach.
            closePaymentFragment.closePaymentFragment();
            dismiss();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Attaching to an activity that does not implement ClosePaymentFragment throws a
            // ClassCastException.
            closePaymentFragment = (ClosePaymentFragment) context;
        } catch (ClassCastException exc) {
            Log.e(TAG, "onAttach: " + exc.getMessage());
            throw new ClassCastException(context.toString() + " must implement mainFragmentCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        closePaymentFragment = null;
    }


    /**
     * Callback invoked when the user confirms the payment dialog.
     */
    public interface ClosePaymentFragment {
        void closePaymentFragment();
    }
}
