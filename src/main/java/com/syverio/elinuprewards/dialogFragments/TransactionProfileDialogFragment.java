/*
 * Shows the details of one user transaction in a dialog. newInstance puts the profile into the
 * arguments bundle, and onCreate reads it back into a field. onCreateView inflates the layout and
 * looks up every view into fields. onViewCreated then fills those views from the profile, so it
 * depends on both earlier steps having run. Cart products appear in a list only when the profile's
 * cart details flag is set, and then setRecycler builds the adapter from the profile's products.
 */
package com.syverio.elinuprewards.dialogFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.transaction.TransactionProduct;
import com.syverio.elinuprewards.models.new_models.transaction.UserTransactionProfile;
import com.syverio.elinuprewards.recyclerViewAdapter.TransactionProductAdapter;
import com.syverio.elinuprewards.utils.StringCheck;

import java.util.ArrayList;

public class TransactionProfileDialogFragment extends DialogFragment {

    public static final String TAG = "TEST.TransacProfileDF";
    private UserTransactionProfile userTransactionProfile;
    private LinearLayout llCartDetails;
    private LinearLayout llDeliveryFee;
    private TextView tvStatusName;
    private TextView tvTransactionType;
    private TextView tvCreatedAt;
    private TextView tvTotalPrice;
    private TextView tvDeliveryFee;
    private TextView tvTotalPoints;
    private TextView tvStoreName;
    private TextView tvStoreAddress;
    private RecyclerView recyclerView;
    private ArrayList<TransactionProduct> transactions;
    private TransactionProductAdapter adapter;

    /**
     * Passes the profile through the fragment arguments under the "user_transaction" key, which is
     * the same key onCreate reads, so the framework can restore it if it recreates the fragment.
     */
    public static TransactionProfileDialogFragment newInstance(UserTransactionProfile userTransactionProfile) {

        TransactionProfileDialogFragment fragment = new TransactionProfileDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("user_transaction", userTransactionProfile);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before onViewCreated, which reads every displayed value from this field.
        userTransactionProfile = getArguments().getParcelable("user_transaction");

    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater localInflater = LayoutInflater.from(inflater.getContext());

        View view = localInflater.inflate(R.layout.dialog_fragment_show_transaction, container);

        llCartDetails = view.findViewById(R.id.ll_cart_details);
        llDeliveryFee = view.findViewById(R.id.ll_delivery_fee);
        tvStatusName = view.findViewById(R.id.tv_status_name);
        tvTransactionType = view.findViewById(R.id.tv_transaction_type);
        tvCreatedAt = view.findViewById(R.id.tv_created_at);
        tvTotalPrice = view.findViewById(R.id.tv_total_price);
        tvDeliveryFee = view.findViewById(R.id.tv_delivery_fee);
        tvTotalPoints = view.findViewById(R.id.tv_total_points);
        tvStoreName = view.findViewById(R.id.tv_store_name);
        tvStoreAddress = view.findViewById(R.id.tv_store_address);

        recyclerView = view.findViewById(R.id.rv_transaction_list);
        // The list gets its layout manager here, but its adapter is attached only later by
        // setRecycler, and only when cart details exist.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");

        // Math.round gives a long, so the value is scaled to cents, rounded and scaled back, for
        // example 12.345 to 1234.5 to 1235 to 12.35, shown as "12.35 €"; a whole amount such as 12
        // prints as "12.0 €".
        double total_price_rounded = (double) Math.round(userTransactionProfile.getTotal_amount() * 100d) / 100d;
        String totalPrice = total_price_rounded + " €";
        int totalPoints = userTransactionProfile.getTotal_points();
        int statusId = userTransactionProfile.getTransaction_status_id();
        boolean cartDetails = userTransactionProfile.isCart_details();
        String deliveryFeeStr = userTransactionProfile.getDelivery_fee();
        Log.d(TAG, "onActivityCreated: total points: " + totalPoints);
        double deliveryFee;
        try {
            // delivery fee comes as a string; falls back to 0 when it isn't a number
            deliveryFee = Double.parseDouble(deliveryFeeStr);

        } catch (java.lang.NumberFormatException nfe) {
            Log.e(TAG, "onActivityCreated: NFExc: " + nfe.getMessage() );
            deliveryFee = 0;
        } catch (Exception e) {
            Log.e(TAG, "onActivityCreated: EXC: " + e.getMessage() );
            deliveryFee = 0;
        }
        // getDate turns an empty or null timestamp into an empty string, so the date view is then
        // blank.
        String createdAt = getDate(userTransactionProfile.getCreated_at());

        // setRecycler is called only in this branch, so without cart details the list never gets
        // an adapter.
        if (cartDetails) {
            llCartDetails.setVisibility(View.VISIBLE);
            setRecycler();
        } else {
            llCartDetails.setVisibility(View.GONE);
        }

        // Status id 2 gets yellow text, 3 gets green, and any other id gets grey.
        if (statusId == 2) {
            tvStatusName.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_transaction));

        } else if (statusId == 3) {
            tvStatusName.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_transaction));

        } else {
            tvStatusName.setTextColor(ContextCompat.getColor(getActivity(), R.color.heavy_grey));
        }

        tvTotalPoints.setVisibility(View.VISIBLE);
        // Positive totals get an explicit "+" and green text, negative ones already carry their
        // minus sign and get red text, and zero hides the view.
        if (totalPoints > 0) {
            tvTotalPoints.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_green));

            tvTotalPoints.setText("+" + totalPoints + " " + getString(R.string.pontous));
        } else if (totalPoints < 0) {
            tvTotalPoints.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));

            tvTotalPoints.setText(totalPoints + " " + getString(R.string.pontous));
        } else {
            tvTotalPoints.setVisibility(View.GONE);
        }

        tvStatusName.setText(userTransactionProfile.getTransaction_status_name());
        tvTransactionType.setText(userTransactionProfile.getTransaction_type_name());
        tvStoreName.setText(userTransactionProfile.getStore().getName());
        tvStoreAddress.setText(userTransactionProfile.getStore().getAddress());
        tvCreatedAt.setText(createdAt);
        tvTotalPrice.setText(totalPrice);

        // The parsed value only decides whether the row is shown; the text uses the original
        // string, so "2.5" appears as "2.5 €". A zero, negative or unparsable fee hides the whole
        // row.
        if (deliveryFee > 0) {
            tvDeliveryFee.setText(deliveryFeeStr + " €");
            llDeliveryFee.setVisibility(View.VISIBLE);
        } else {
            llDeliveryFee.setVisibility(View.GONE);
        }

    }

    private ArrayList<TransactionProduct> populateList() {

        // The adapter is built over the list this returns, so the cast requires the profile's
        // products to be held in an ArrayList.
        return (ArrayList<TransactionProduct>) userTransactionProfile.getTransactionProducts();
    }

    private void setRecycler() {

        transactions = populateList();
        adapter = new TransactionProductAdapter(getActivity(), transactions);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps the text before the first "T", so an ISO style timestamp is cut down to its date; text
     * without a "T" comes back whole.
     */
    private String getDate(String fullDate) {
        if (!StringCheck.isEmptyOrNull(fullDate)) {
            return fullDate.split("T")[0];    // date part
        }
        return "";
    }
}
