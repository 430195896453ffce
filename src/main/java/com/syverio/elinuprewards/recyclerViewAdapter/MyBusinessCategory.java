/*
 * Binds GiftCategory entries to category tiles: each tile's background and label colours are
 * parsed from colour strings on the category, its image is loaded with Glide, and its name is set
 * as text. A tap on the tile is bounds-checked and then reported as a position to the
 * OnCategoryClicked callback passed to the constructor.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.GiftCategory;
import com.syverio.elinuprewards.utils.StringCheck;

import java.util.ArrayList;

public class MyBusinessCategory extends RecyclerView.Adapter<MyBusinessCategory.MyViewHolder> {

    public static final String TAG = "TEST." + MyBusinessCategory.class.getSimpleName();
    private Context context;
    private ArrayList<GiftCategory> giftCategories;
    private LayoutInflater inflater;
    private OnCategoryClicked onCategoryClicked;

    public interface OnCategoryClicked{
        void onCategoryClicked(int pos);
    }

    public MyBusinessCategory(Context context, ArrayList<GiftCategory> giftCategories, OnCategoryClicked onCategoryClicked){
        this.context = context;
        this.giftCategories = giftCategories;
        this.inflater = LayoutInflater.from(context);
        this.onCategoryClicked = onCategoryClicked;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bcatalogcat, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        String title = giftCategories.get(position).getCategoryName();
        String textColor = giftCategories.get(position).getCategoryTextColor();
        String backColor = giftCategories.get(position).getCategoryBackgroundColor();
        String image = giftCategories.get(position).getCategoryImage();

        // Background is set before text colour, so if only the text colour fails to parse, the
        // background has already changed before the fallback below resets both.
        try{
            holder.llMain.setBackgroundColor(Color.parseColor(backColor));
            holder.tvCatName.setTextColor(Color.parseColor(textColor));
        }catch(NumberFormatException nfe){
            Log.e(TAG, "onBindViewHolder: NFE: ", nfe);
            // From API 23 the theme-aware getColor(id, theme) is used with no theme; older
            // versions use the single-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.llMain.setBackgroundColor(context.getResources().getColor(R.color.all_white, null));
                holder.tvCatName.setTextColor(context.getResources().getColor(R.color.deep_gray, null));
            }else{
                holder.llMain.setBackgroundColor(context.getResources().getColor(R.color.all_white));
                holder.tvCatName.setTextColor(context.getResources().getColor(R.color.deep_gray));
            }
        }catch(Exception e){
            Log.e(TAG, "onBindViewHolder: Exc: " + e.getMessage());
        }

        // Null or empty image strings skip the load, leaving whatever picture the image view
        // already held.
        if(!StringCheck.isEmptyOrNull(image)) {
            Glide.with(context).load(image)
                    .placeholder(R.drawable.signalo2)
                    .into(holder.ivImage);
        }
        holder.tvCatName.setText(title);

    }

    @Override
    public int getItemCount() {
        return (giftCategories != null) ? giftCategories.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tvCatName;
        ImageView ivImage;
        LinearLayout llMain;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvCatName = itemView.findViewById(R.id.tv_cat_name);
            ivImage = itemView.findViewById(R.id.iv_icon);
            llMain = itemView.findViewById(R.id.ll_main);
            llMain.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Ignores taps while the holder is detached (position -1) or past the end of a list
            // that has shrunk.
            if(pos >= 0 && pos < giftCategories.size()){
                onCategoryClicked.onCategoryClicked(pos);
            }
        }
    }
}
