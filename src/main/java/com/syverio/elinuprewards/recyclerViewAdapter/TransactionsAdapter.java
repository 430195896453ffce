/*
 * Lists a user's transactions. Each row shows the store logo, a status name colored by status id,
 * the transaction type, the date part of the creation timestamp, a two-decimal total with currency
 * and a signed points figure. Taps on a row's ll_root layout reach the caller through
 * TransactionAdapterInterFace as a bare position. The listener must therefore index the same list
 * that was handed to this adapter.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.transaction.UserTransactionForList;
import com.syverio.elinuprewards.utils.StringCheck;

import java.util.ArrayList;

public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.TransHolder> {


    public static final String TAG = "TEST.TransactionsAda";
    private Context context;
    private ArrayList<UserTransactionForList> list;
    /**
     * Receives row taps. It must be non-null, because onClick calls it without a check.
     */
    private TransactionAdapterInterFace transactionAdapterInterFace;



    public TransactionsAdapter(Context context,ArrayList<UserTransactionForList> list, TransactionAdapterInterFace transactionAdapterInterFace) {
        this.context = context;
        this.list = list;
        this.transactionAdapterInterFace = transactionAdapterInterFace;
    }

    @NonNull
    @Override
    public TransHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context, not the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_transactions,parent,false);
        return new TransHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransHolder holder, int position) {
        UserTransactionForList userTransactionForList = list.get(position);
        int statusId = userTransactionForList.getTransaction_status_id();
        String status = userTransactionForList.getTransaction_status_name() != null ? list.get(position).getTransaction_status_name() : "";
        String description = userTransactionForList.getTransaction_type_name() != null ? list.get(position).getTransaction_type_name() : "";
        int points = userTransactionForList.getTotal_points();
        double totalAmount = userTransactionForList.getTotal_amount();
        // Rounds to two decimals: 9.999 becomes 10.0 and prints as "10.0".
        totalAmount =  Math.round(totalAmount * 100.0) / 100.0;
        String currency = userTransactionForList.getCurrency();
        String pontous = context.getResources().getString(R.string.pontous);
        String date = userTransactionForList.getCreated_at() != null ? userTransactionForList.getCreated_at() : "";
        // getStore() must return non-null here; only the logo inside it is null-checked.
        String logo = userTransactionForList.getStore().getLogo() != null ? userTransactionForList.getStore().getLogo() : "";
        // Reduces the timestamp to the text before its first "T".
        date = getDate(date);


        // Glide loads only a non-empty logo; with no logo the image view keeps whatever it already
        // showed.
        if(!StringCheck.isEmptyOrNull(logo)) {
            Glide.with(context)
                    .load(logo)
                    .into(holder.ivLogo);
        }
        // The points icon is hidden on every bind.
        holder.ivPointsLogo.setVisibility(View.GONE);

        // Status id 2 gives yellow text, 3 gives green, and any other id gives heavy grey.
        if(statusId == 2){
            holder.tvName.setTextColor(ContextCompat.getColor(context,R.color.yellow_transaction));
        }
        else if(statusId == 3) {
            holder.tvName.setTextColor(ContextCompat.getColor(context,R.color.green_transaction));
        }else{
            holder.tvName.setTextColor(ContextCompat.getColor(context,R.color.heavy_grey));
        }


        holder.tvName.setText(status);


        // A type name equal to "default" in any letter case is shown as empty text.
        if(!StringCheck.equalsIgnoreCase(description, "default")) {
            holder.tvDescription.setText(description);
        }else{
            holder.tvDescription.setText("");
        }
        // An empty date leaves tvDateTime with its previous text.
        if(!StringCheck.isEmptyOrNull(date)) {

            holder.tvDateTime.setText(date);
        }
        holder.tvPrice.setText(totalAmount+" "+currency);
        holder.tvPrice.setVisibility(View.VISIBLE);

        // Same sign rule as the product rows: positive gets "+" and green, negative keeps its
        // minus and turns red, zero hides the view.
        if (points > 0) {
            holder.tvPoints.setText("+" + points + " " + pontous);
            holder.tvPoints.setTextColor(ContextCompat.getColor(context, R.color.light_green));
            holder.tvPoints.setVisibility(View.VISIBLE);
        } else if (points < 0) {
            holder.tvPoints.setText(points + " " + pontous);
            holder.tvPoints.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.tvPoints.setVisibility(View.VISIBLE);
        } else {
            holder.tvPoints.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    /**
     * Holds one row's views and listens for clicks on its ll_root layout.
     */
    class TransHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivLogo,ivPointsLogo;
        private RelativeLayout rlRoot;
        private TextView tvName,tvPoints, tvDescription, tvDateTime,tvPrice;

        public TransHolder(@NonNull View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.ll_root);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            ivPointsLogo = itemView.findViewById(R.id.iv_points_logo);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDescription = itemView.findViewById(R.id.tv_package);
            tvPoints = itemView.findViewById(R.id.tv_points);
            tvDateTime = itemView.findViewById(R.id.tv_date_time);
            tvPrice = itemView.findViewById(R.id.tv_price);
            rlRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder has no
            // valid position. The range check drops such clicks as well as out-of-range ones.
            int position = getAdapterPosition();
            if (position < 0 || position >= list.size()) {
                return;
            }
            // Only ll_root has this holder as its listener, so this is the one id handled.
            switch (v.getId()) {
                case R.id.ll_root:
                    transactionAdapterInterFace.onTransactionClick(position);
                    break;
            }

        }
    }

    /**
     * split("T")[0] returns the whole string when it has no "T". A value shaped "<date>T<time>"
     * yields "<date>", and empty or null input yields "".
     */
    private String getDate(String date){
        if(!StringCheck.isEmptyOrNull(date)) {
            return date.split("T")[0];
        }
        return "";
    }

    /**
     * Implemented by the screen that owns the list; it receives the adapter position of the tapped
     * row.
     */
    public interface TransactionAdapterInterFace {
        void onTransactionClick(int position);

    }



    @Override
    public int getItemViewType(int position) {
        // Gives every position its own view type, as in the other adapters.
        return position;
    }
}
