/*
 * Shows the products of one transaction as list rows. onCreateViewHolder inflates
 * rv_transaction_product, and the holder looks up its four text views once. onBindViewHolder then
 * reads the TransactionProduct at the given position and fills in the name, a detail line, the row
 * total with its currency and a signed points figure. The detail line is an amount multiplied by
 * the per-unit reward points, and that amount is litres, price or quantity depending on the reward
 * type. The constructor stores the list reference it is given, so later edits to that list show
 * only after the usual adapter notify calls.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.transaction.TransactionProduct;
import com.syverio.elinuprewards.utils.payment.PaymentUtils;

import java.util.ArrayList;

public class TransactionProductAdapter extends RecyclerView.Adapter<TransactionProductAdapter.TransactionProductHolder> {
    public static final String TAG = "TEST.TransacProductAda";
    /**
     * Used during binding to read string and color resources and passed to the PaymentUtils
     * helpers.
     */
    private Context context;
    private ArrayList<TransactionProduct> productsList;

    public TransactionProductAdapter(Context context, ArrayList<TransactionProduct> productsList) {
        this.context = context;
        this.productsList = productsList;
    }

    @NonNull
    @Override
    public TransactionProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_transaction_product, parent, false);
        return new TransactionProductHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionProductHolder holder, int position) {

        // A null name, points text or currency becomes empty text, so no text ever reads "null".
        String productName = productsList.get(position).getProduct_name() != null ? productsList.get(position).getProduct_name() : "";
        String pointsStr = "";
        // Points stay in the raw string form the model returns; they are printed as-is and
        // compared as text below.
        String points = productsList.get(position).getReward_points() != null ? productsList.get(position).getReward_points() : "";
        double litres = productsList.get(position).getTotal_litres();
        int rowPoints = productsList.get(position).getTotal_row_points();
        int quantity = productsList.get(position).getQuantity();
        double totalPrice = productsList.get(position).getTotal_row_price();
        int rewardTypeId = productsList.get(position).getReward_type_id();
        String currency = productsList.get(position).getCurrency() != null ? productsList.get(position).getCurrency() : "";

        // Both values are rounded to three decimals, so 12.34567 becomes 12.346. String
        // concatenation prints a double, so a whole value of 5 shows as "5.0".
        totalPrice = Math.round(totalPrice * 1000.0) / 1000.0;
        litres = Math.round(litres * 1000.0) / 1000.0;

        // Only a quantity of exactly 1 counts as singular. This flag goes to PaymentUtils together
        // with the litres to pick the item wording.
        boolean singular = quantity == 1;
        String rewardTypeItemText = PaymentUtils.getRewardTypeItemText(context, rewardTypeId, singular, litres);
        String rewardTypeText = PaymentUtils.getRewardTypeText(context, rewardTypeId);
        // This is a text comparison, so only the exact string "1" gets the singular label; "1.0"
        // or " 1" get the plural one.
        if(points.equals("1")){
            pointsStr = context.getString(R.string.point_single);
        }else {
            pointsStr = context.getString(R.string.pontous);
        }


        String productPriceStr = "";
        // The reward type id decides the leading amount: 4 uses litres, 2 uses the rounded total
        // price, and any other id uses quantity. For example, id 1, quantity 3 and points "10"
        // give "3 <item text> x 10 <points label> <type text>".
        if(rewardTypeId == 4){
            productPriceStr = litres+" "+rewardTypeItemText+" x "+points+" "+pointsStr+" "+rewardTypeText;
        }
        else if(rewardTypeId == 2){
            productPriceStr = totalPrice+" "+rewardTypeItemText+" x "+points+" "+pointsStr+" "+rewardTypeText;
        }
        else{
            productPriceStr = quantity+" "+rewardTypeItemText+" x "+points+" "+pointsStr+" "+rewardTypeText;
        }

        holder.tvSingleProductDetails.setText(productPriceStr);
        holder.tvProductName.setText(productName);
        holder.tvTotalPrice.setText(totalPrice+" "+currency);

        // Visibility is reset before the checks, so a holder hidden on an earlier bind shows again
        // when its points become non-zero.
        holder.tvPoints.setVisibility(View.VISIBLE);
        if(rowPoints>0) {
            // Positive points get an explicit "+" and green text. Negative numbers carry their own
            // minus, so -5 shows as "-5 …" in red. Zero hides the view.
            holder.tvPoints.setText("+" + rowPoints + " " + context.getString(R.string.pontous));
            holder.tvPoints.setTextColor(ContextCompat.getColor(context, R.color.light_green));
        }else if(rowPoints<0) {
            holder.tvPoints.setText(rowPoints + " " + context.getString(R.string.pontous));
            holder.tvPoints.setTextColor(ContextCompat.getColor(context, R.color.red));
        }else{
            holder.tvPoints.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return productsList!=null ? productsList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position;
    }

    /**
     * Caches the four text views of one inflated row so binding does not search the layout again.
     */
    class TransactionProductHolder extends RecyclerView.ViewHolder {

        TextView tvProductName;
        TextView tvTotalPrice;
        TextView tvPoints;
        TextView tvSingleProductDetails;

        public TransactionProductHolder(@NonNull View itemView) {
            super(itemView);

            tvProductName = itemView.findViewById(R.id.tv_name);
            tvPoints = itemView.findViewById(R.id.tv_points);
            tvTotalPrice = itemView.findViewById(R.id.tv_total_price);
            tvSingleProductDetails = itemView.findViewById(R.id.tv_single_product_details);

        }
    }
}
