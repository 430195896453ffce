/*
 * Lists the gifts a user holds, showing title, description, a status label outlined in a status
 * color, and the gift image with the store logo as fallback. The constructor gets its click
 * listener by casting the context, so that context must implement UserGiftsAdaInterface or
 * construction throws ClassCastException. A tap on ll_main checks expiry first and usage second,
 * then either shows the expired message or reports the position.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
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
import com.syverio.elinuprewards.models.new_models.user_gift.UserGift;
import com.syverio.elinuprewards.utils.DeviceDimens;
import com.syverio.elinuprewards.utils.StringCheck;
import com.syverio.elinuprewards.utils.StyleUtil;

import java.util.ArrayList;

public class UserGiftsAdapter extends RecyclerView.Adapter<UserGiftsAdapter.MyViewHolder> {

    public static final String TAG = "TEST.UserGiftsAda";
    private Context context;
    private ArrayList<UserGift> userGifts;
    /**
     * Comes from the cast of the constructor's context, not from a separate argument.
     */
    private UserGiftsAdaInterface userGiftsAdaInterface;

    public UserGiftsAdapter(Context context, ArrayList<UserGift> userGifts) {
        this.context = context;
        this.userGifts = userGifts;
        this.userGiftsAdaInterface = (UserGiftsAdaInterface) context;
    }

    @NonNull
    @Override
    public UserGiftsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mygift_adapter,parent,false);
        return new UserGiftsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserGiftsAdapter.MyViewHolder holder, int position) {

        // getGiftObject() and getStoreObject() must be non-null; only their string fields get the
        // null-to-empty treatment.
        String title = userGifts.get(position).getGiftObject().getTitle() != null ? userGifts.get(position).getGiftObject().getTitle() : "";
        String description = userGifts.get(position).getGiftObject().getDescription() != null ? userGifts.get(position).getGiftObject().getDescription() : "";
        String image = userGifts.get(position).getGiftObject().getImage() != null ? userGifts.get(position).getGiftObject().getImage() : "";
        String storeIcon = userGifts.get(position).getStoreObject().getLogo() != null ? userGifts.get(position).getStoreObject().getLogo() : "";
        String status = userGifts.get(position).getStatus() != null ? userGifts.get(position).getStatus() : "";
        int statusId = userGifts.get(position).getStatus_color_id();
        // Logs the status color id on every bind.
        Log.d(TAG, "onBindViewHolder: status ID: "+statusId);

        holder.tvGiftName.setText(title);
        holder.tvGiftDesc.setText(description);
        holder.tvStatus.setText(status);
        // The gift image takes priority, then the store logo; if both are empty, nothing is loaded
        // and the view keeps its previous image.
        if(!StringCheck.isEmptyOrNull(image)) {
            Glide.with(context).load(image).into(holder.ivGiftIcon);
        }else if(!StringCheck.isEmptyOrNull(storeIcon)) {
            Glide.with(context).load(storeIcon).into(holder.ivGiftIcon);
        }

        // StyleUtil maps the status color id to the outline color.
        int statusViewColor = StyleUtil.getStatusViewColor(context,statusId);
        // mutate() gives this row its own drawable state, so setStroke does not change the shared
        // redeembutton drawable used by other rows. The cast assumes that drawable is a
        // GradientDrawable.
        GradientDrawable shape = (GradientDrawable) context.getDrawable(R.drawable.redeembutton).mutate();
        // The stroke width is the value 2 passed through DeviceDimens.dpToPx.
        shape.setStroke(DeviceDimens.dpToPx(2), statusViewColor);

        holder.tvStatus.setBackground(shape);


    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters, there is no null check here, so the list must be non-null.
        return userGifts.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        LinearLayout llMain;
        TextView tvGiftName,tvGiftDesc,tvStatus;
        ImageView ivGiftIcon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            llMain = itemView.findViewById(R.id.ll_main);
            tvGiftName = itemView.findViewById(R.id.tv_gift_title);
            tvGiftDesc = itemView.findViewById(R.id.tv_gift_desc);
            ivGiftIcon = itemView.findViewById(R.id.iv_gift_icon);
            tvStatus = itemView.findViewById(R.id.tv_status);
            llMain.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // Drops clicks with no valid position (-1) or a position past the list end.
            if(position < 0 || position >= userGifts.size()){
                return;
            }
            switch (v.getId()){
                case R.id.ll_main:

                    // expires_in_days below 1, so 0 or negative, shows the expired message. An
                    // unexpired, unused gift calls checkActiveGift. An unexpired gift already used
                    // does nothing.
                    if(userGifts.get(position).getExpires_in_days() < 1){
                        userGiftsAdaInterface.showExpiredMessage();
                    }
                    else if(!userGifts.get(position).isIs_used()) {
                        userGiftsAdaInterface.checkActiveGift(position);
                    }

                    break;
            }
        }
    }

    /**
     * Must be implemented by the Context given to the constructor.
     */
    public interface UserGiftsAdaInterface{
        void checkActiveGift(int position);
        void showExpiredMessage();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are reused only for the same row.
        return position;
    }
}
