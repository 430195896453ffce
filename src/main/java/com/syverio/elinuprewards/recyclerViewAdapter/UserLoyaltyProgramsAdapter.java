/*
 * Shows loyalty programs as rows holding a logo, a name and a description, each taken straight
 * from a ShopLoyaltyProgram. One LayoutInflater, built from the constructor's context, inflates
 * loyprogramms_lay for every row. Glide loads each logo into the holder's image view.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.ShopLoyaltyProgram;

import java.util.ArrayList;

public class UserLoyaltyProgramsAdapter extends RecyclerView.Adapter<UserLoyaltyProgramsAdapter.MyViewHolder> {

    public static final String TAG = "TEST.UserLoyProgAda";
    private Context context;
    /**
     * Created once in the constructor and reused by every onCreateViewHolder call.
     */
    private LayoutInflater inflater;
    private ArrayList<ShopLoyaltyProgram> loyaltyPrograms;
    private int previousPosition =0 ;

    public UserLoyaltyProgramsAdapter(Context context, ArrayList<ShopLoyaltyProgram> loyaltyPrograms) {
        this.context = context;
        this.loyaltyPrograms = loyaltyPrograms;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public UserLoyaltyProgramsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.loyprogramms_lay,parent,false);

        return new UserLoyaltyProgramsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserLoyaltyProgramsAdapter.MyViewHolder holder, int position) {

        // The values go to the views without any null-to-empty replacement.
        String logo = loyaltyPrograms.get(position).getLogo();
        String name = loyaltyPrograms.get(position).getLoyaltyName();
        String description = loyaltyPrograms.get(position).getLoyaltyDesc();


        holder.onoma.setText(name);
        holder.perigrafh.setText(description);
        // The Glide request is tied to the adapter's context.
        Glide.with(context).load(logo).into(holder.logo);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return loyaltyPrograms != null ? loyaltyPrograms.size() : 0;
    }


    /**
     * Looks up the views with ids logoularakis, onoma and perigrafh once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        TextView onoma,perigrafh;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            logo=itemView.findViewById(R.id.logoularakis);
            onoma=itemView.findViewById(R.id.onoma);
            perigrafh=itemView.findViewById(R.id.perigrafh);
        }

    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type.
        return position;
    }
}
