/*
 * Shows store or company gifts as cards with an image, title, description and a points label, and
 * passes card taps to a MyGiftAdapterInterface. The listener is the Context itself, cast in the
 * constructor, so the adapter must be given a Context that implements MyGiftAdapterInterface.
 * onBindViewHolder prefers the main image over the alternate one, and decides the points label's
 * text and visibility by whether the points string parses as an integer.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.StoreOrCompanyGift;
import com.syverio.elinuprewards.utils.StringCheck;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class DisplayGiftsAdapter extends RecyclerView.Adapter<DisplayGiftsAdapter.MyViewHolder> {
    private static final String TAG = "TEST.MyGiftAdapter";
    //Activity context
    private Context context;
    //ArrayList of objects
    private ArrayList<StoreOrCompanyGift> storeGifts;
    /**
     * Holds the same object as context, cast to the listener type; it receives taps from the card
     * views.
     */
    private MyGiftAdapterInterface myGiftAdapterInterface;

    //Constructor
    public DisplayGiftsAdapter(Context context, ArrayList<StoreOrCompanyGift> storeGifts) {
        this.context = context;
        this.storeGifts = storeGifts;
        // Throws ClassCastException at construction if the context does not implement
        // MyGiftAdapterInterface.
        this.myGiftAdapterInterface = (MyGiftAdapterInterface) context;
    }

    @NonNull
    @Override
    public DisplayGiftsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_adapter, parent, false);
        DisplayGiftsAdapter.MyViewHolder holder = new MyViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull DisplayGiftsAdapter.MyViewHolder holder, int position) {
        // Text fields default to "", so a null image, title or description still overwrites what a
        // holder showed before.
        String img = "";
        String alternateImg = "";
        String title = "";
        String description = "";
        String points = "";

        if (storeGifts.get(position).getImage() != null) {
            img = storeGifts.get(position).getImage();
        }
        if (storeGifts.get(position).getAlternate_image() != null) {
            alternateImg = storeGifts.get(position).getAlternate_image();
        }
        if (storeGifts.get(position).getTitle() != null) {
            title = storeGifts.get(position).getTitle();
        }
        if (storeGifts.get(position).getDescription() != null) {
            description = storeGifts.get(position).getDescription();
        }

        // Points is not defaulted and may be null; Integer.parseInt rejects null with
        // NumberFormatException, so a null value takes the non-numeric branch below.
        points = storeGifts.get(position).getPoints();

        // Loads the alternate image when StringCheck reports the main image as empty or null; the
        // alternate is loaded even if it is empty as well.
        if (!StringCheck.isEmptyOrNull(img)) {
            Glide.with(context).load(img).into(holder.ivGiftIcon);
        } else {
            Glide.with(context).load(alternateImg).into(holder.ivGiftIcon);
        }

        holder.tvTitle.setText(title);
        holder.tvDescription.setText(description);

        boolean check = false;
        int pointNumber = 0;
        // A failed parse is swallowed and leaves check false, which sends the raw string to the
        // label instead of hiding it.
        try {
            pointNumber = Integer.parseInt(points);
            check = true;
        } catch (NumberFormatException e) {
        }

        // Examples: "150" shows "150" plus a space and the points string; "0" or "-20" make the
        // label INVISIBLE, which keeps its space in the card; "N/A" is shown exactly as given.
        if (check) {
            //If given value can be converted to an integer (API returns String but can be a number)
            //check the number. If number is positive, the points view is visible. Otherwise it is invisible.
            if (pointNumber > 0) {
                holder.tvPoints.setText(points + " " + context.getResources().getString(R.string.points));
                holder.llPoints.setVisibility(View.VISIBLE);
            } else {
                holder.llPoints.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tvPoints.setText(points);
            holder.llPoints.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null gift list counts as zero rows.
        return storeGifts != null ? storeGifts.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same gift
        // position.
        return position;
    }

    /*******************************************************************************************************************
     * The interface that handles the single click on an item from the RecyclerView, handled by
     * the viewHolder "setOnClickListener".
     * ****************************************************************************************************************/
    public interface MyGiftAdapterInterface {
        void getGift(int position);
    }

    /*******************************************************************************************************************
     * The innerclass where views are attached to the viewHolder
     * and setOnClickListener is added to the viewHolder.
     *******************************************************************************************************************/
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cvMain;
        ImageView ivGiftIcon;
        TextView tvTitle, tvDescription;
        AutofitTextView tvPoints;
        LinearLayout llPoints;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            cvMain = itemView.findViewById(R.id.cv_main);
            ivGiftIcon = itemView.findViewById(R.id.iv_gift_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescription = itemView.findViewById(R.id.tv_description);
            tvPoints = itemView.findViewById(R.id.giftpoints);
            llPoints = itemView.findViewById(R.id.ll_points);
            // Only the card view is registered, so a tap anywhere on the card counts as choosing
            // that gift.
            cvMain.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // Ignores taps while the position is NO_POSITION or outside the list.
            if (position >= 0 && position < storeGifts.size()) {
                int viewId = v.getId();

                if (viewId == R.id.cv_main) {
                    myGiftAdapterInterface.getGift(position);
                }
            }
        }
    }

}
