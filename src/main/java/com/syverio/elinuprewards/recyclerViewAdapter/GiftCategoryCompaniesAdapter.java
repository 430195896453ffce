/*
 * Binds a list of GiftCategoryStore entries to rows that show the store name, its total gift
 * count, its distance with unit, and a logo loaded through Glide with a placeholder while it
 * loads. A tap on a row's clickable layout is bounds-checked in the view holder and then passed as
 * an adapter position to the click interface, which is the Context given to the constructor.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.GiftCategoryStore;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class GiftCategoryCompaniesAdapter extends RecyclerView.Adapter<GiftCategoryCompaniesAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<GiftCategoryStore> data;
    private LayoutInflater inflater;
    private GiftCategoryCompaniesAdapterInterface categoryCompaniesAdapterInterface;

    public interface GiftCategoryCompaniesAdapterInterface{
        void onGiftCompanyClicked(int pos);
    }

    public GiftCategoryCompaniesAdapter(Context context, ArrayList<GiftCategoryStore> data){
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        // The Context itself is cast to the click interface, so the hosting context must implement
        // GiftCategoryCompaniesAdapterInterface or construction throws ClassCastException.
        this.categoryCompaniesAdapterInterface  = (GiftCategoryCompaniesAdapterInterface) context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.categoriesbusiadapter, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        String image = data.get(position).getLogo();
        String shopId = String.valueOf(data.get(position).getStore_id());
        String shopTitle = data.get(position).getApp_name();
        String totalGifts = String.valueOf(data.get(position).getTotal_gifts());
        // Joins the amount and the unit with one space, e.g. amount 2.5 and type "km" give "2.5
        // km"; getDistance() must not return null or binding throws.
        String distanceText = String.valueOf(data.get(position).getDistance().getAmount()) + " " + data.get(position).getDistance().getType();

        holder.titlos.setText(shopTitle);
        holder.giftsValue.setText(totalGifts);
        holder.distanceValue.setText(distanceText);

        // The placeholder shows until the logo loads, and it stays if the load fails.
        Glide.with(context).load(image)
                .placeholder(R.drawable.signalo2)
                .into(holder.icon);

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return (data != null) ? data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position and never recycles it across rows.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AutofitTextView titlos;
        ImageView icon, go;
        AutofitTextView giftsValue;
        AutofitTextView distanceValue;
        LinearLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            titlos = itemView.findViewById(R.id.titlos);
            icon = itemView.findViewById(R.id.iconara);
            linearLayout = itemView.findViewById(R.id.click_listEventsat);
            go = itemView.findViewById(R.id.go);
            giftsValue = itemView.findViewById(R.id.giftsValue);
            distanceValue =  itemView.findViewById(R.id.distanceValue);
            linearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition() returns -1 while the holder is detached or a layout is pending,
            // and the list may have shrunk, so both ends are checked before calling back.
            if (position >= 0 && position < data.size()) {
                switch (v.getId()) {
                    // Only the row layout registers this listener, so this is the only case that
                    // can fire.
                    case R.id.click_listEventsat:
                        categoryCompaniesAdapterInterface.onGiftCompanyClicked(position);
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
