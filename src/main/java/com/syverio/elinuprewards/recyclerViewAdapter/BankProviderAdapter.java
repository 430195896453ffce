/*
 * Shows bank providers as image tiles, each about half the screen wide, with Glide loading a fixed
 * image for each provider id it knows. The Context is captured in onCreateViewHolder and used in
 * onBindViewHolder. This works because RecyclerView creates a holder before it binds one.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.BankProvider;
import com.syverio.elinuprewards.utils.DeviceDimens;

import java.util.ArrayList;

public class BankProviderAdapter extends RecyclerView.Adapter<BankProviderAdapter.ProviderHolder> {
    public static final String TAG = "TEST.BankProAda";

    private ArrayList<BankProvider> bankProvidersList;
    /**
     * Set from the parent view in onCreateViewHolder rather than passed to the constructor;
     * DeviceDimens and Glide need it during binding.
     */
    private Context context;

    public BankProviderAdapter(ArrayList<BankProvider> bankProvidersList) {
        this.bankProvidersList = bankProvidersList;
    }

    @NonNull
    @Override
    public ProviderHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_bank_provider, viewGroup, false);
        return new ProviderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ProviderHolder providerHolder, int i) {
        BankProvider providersItem = bankProvidersList.get(i);

        int halfScreenWidth = DeviceDimens.getHalfScreenWidthPx(context);
        int cardMargin = DeviceDimens.dpToPx(32);

        // Tile width is half the screen minus a 32dp margin. For example, on a 1080px-wide screen
        // where dpToPx(32) gives 96, the width is 540 - 96 = 444px, and the height is a fixed
        // 110dp.
        int newWidth = halfScreenWidth - cardMargin;
        int newHeight = DeviceDimens.dpToPx(110);

        // The new RelativeLayout params replace whatever the layout file set, so they assume the
        // image sits inside a RelativeLayout.
        RelativeLayout.LayoutParams updatedRlp = new RelativeLayout.LayoutParams(newWidth, newHeight);
        providerHolder.ivBank.setLayoutParams(updatedRlp);

        // Only provider ids 1 and 4 get an image; any other id loads nothing here.
        if (providersItem.getBank_provider_id() == 1){
            Glide.with(context).load("https://files.example/images/info/return.png").into(providerHolder.ivBank);
        }
        else if (providersItem.getBank_provider_id() == 4){
            Glide.with(context).load("https://files.example/images/info/go4more.jpeg").into(providerHolder.ivBank);
        }
    }

    @Override
    public int getItemCount() {
        return bankProvidersList != null ? bankProvidersList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position and never shows one provider's image in another's tile.
        return position;
    }

    class ProviderHolder extends RecyclerView.ViewHolder {
        ImageView ivBank;
        public ProviderHolder(@NonNull View itemView) {
            super(itemView);
            ivBank = itemView.findViewById(R.id.iv_bank);
        }
    }
}
