/*
 * Shows discount coupons with a logo, name, description and expiry text, and reports a tap on a
 * coupon row to ChosenCouponListener by position. The Context from the constructor is used both to
 * inflate rows and for Glide image loads. getItemViewType returns the position, so each row gets
 * its own view type and holders are not shared between coupons.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.DiscountCoupon;

import java.util.ArrayList;

public class DiscountCouponAdapter extends RecyclerView.Adapter<DiscountCouponAdapter.CouponHolder> {
    public static final String TAG = "TEST.DisCouponAdapter";
    //Activity context
    private Context context;
    //ArrayList of objects
    private ArrayList<DiscountCoupon> couponsList;
    //Interface
    private ChosenCouponListener chosenCouponListener;

    /**
     * The context given here is used for inflation and Glide, so it must stay valid for as long as
     * the list is shown.
     */
    public DiscountCouponAdapter(Context context, ArrayList<DiscountCoupon> couponsList, ChosenCouponListener chosenCouponListener) {
        this.context = context;
        this.couponsList = couponsList;
        this.chosenCouponListener = chosenCouponListener;
    }

    @NonNull
    @Override
    public CouponHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's, and without attaching
        // to a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_coupon, null);
        CouponHolder holder = new CouponHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CouponHolder holder, int position) {
        // A null image URL skips the Glide call entirely and leaves the logo view as it was
        // inflated.
        String imageUrl = couponsList.get(position).getImage();
        if (imageUrl != null){
            Glide.with(context).load(imageUrl).into(holder.ivCouponLogo);
        }

        // The name, description and expiry text are bound straight from the model, with no
        // fallback for null values.
        holder.tvName.setText(couponsList.get(position).getCoupon_name());
        holder.tvDescription.setText(couponsList.get(position).getDescription());
        holder.tvExpDate.setText(couponsList.get(position).getExpires_at());

        int discountType = couponsList.get(position).getDiscount_type();
        String discountValue = couponsList.get(position).getDiscount_value();

        if (discountType != 0){
            String[] array = discountValue.split("\\.");
            if (array.length > 0){
                String wholePart = array[0];
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null coupon list counts as zero rows.
        return couponsList != null ? couponsList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same coupon
        // position.
        return position;
    }

    /*************************************************************
     * The innerclass where views are attached to the viewHolder
     * and setOnClickListener is added to the viewHolder.
     *************************************************************/
    class CouponHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        LinearLayout llMain;
        ImageView ivCouponLogo;
        TextView tvName, tvDescription, tvExpDate;

        public CouponHolder(@NonNull View itemView) {
            super(itemView);

            // The view with id rl_root must be a LinearLayout for this assignment to succeed.
            llMain = itemView.findViewById(R.id.rl_root);
            ivCouponLogo = itemView.findViewById(R.id.iv_coupon_logo);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDescription = itemView.findViewById(R.id.tv_description);
            tvExpDate = itemView.findViewById(R.id.tv_date);

            // Only the root is registered for clicks, so this holder's onClick only ever sees that
            // view.
            llMain.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();

            // Ignores taps while the position is NO_POSITION or outside the list, such as during
            // an update.
            if (position >= 0 && position < couponsList.size()){

                int viewId = v.getId();

                // This id check always matches here, since llMain is the only view given this
                // listener.
                if (viewId == R.id.rl_root){
                    chosenCouponListener.onChosenCouponClick(position);
                }
            }
        }
    }

    /************************************************************************
     * The interface that handles the single click on an item from the RecyclerView, handled by
     * the viewHolder "setOnClickListener".
     ************************************************************************/
    public interface ChosenCouponListener{
        /**
         * Gets the position of the tapped coupon in the list passed to the constructor.
         */
        void onChosenCouponClick(int position);
    }
}
