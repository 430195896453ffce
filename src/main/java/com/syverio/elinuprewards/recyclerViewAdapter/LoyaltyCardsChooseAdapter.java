/*
 * Shows one flat list of LoyaltyProgramDiscover items that mixes letter section headers and
 * program rows, and each item's own type value picks which. Type 0 becomes a header showing the
 * item's letter, and type 1 becomes a row with the program name and a logo, or a default card
 * drawable when there is no logo URL. getItemViewType, onCreateViewHolder and onBindViewHolder
 * must agree on these two codes. Header taps call OnSectionClickListener without a position, while
 * row taps pass the view and a bounds-checked position to OnChooseLoyaltyCardListener.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.LoyaltyProgramDiscover;

import java.util.ArrayList;

public class LoyaltyCardsChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Written only by getItemViewType and holds the type of the last item queried; nothing else
     * reads it.
     */
    private int type = -1;
    private Context mContext;
    private ArrayList<LoyaltyProgramDiscover> loyaltiesList;
    private OnChooseLoyaltyCardListener onCardListener;
    private OnSectionClickListener onSectionClickListener;

    public interface OnChooseLoyaltyCardListener{
        void onChooseLoyaltyCardClick(View view, int pos);
    }
    public interface OnSectionClickListener{
        void onSectionClick();
    }

    public LoyaltyCardsChooseAdapter(Context mContext, ArrayList<LoyaltyProgramDiscover> companiesList, OnChooseLoyaltyCardListener onCardListener, OnSectionClickListener onSectionClickListener){
        this.mContext = mContext;
        this.loyaltiesList = companiesList;
        this.onCardListener = onCardListener;
        this.onSectionClickListener = onSectionClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // 0 builds a section header, 1 builds a program row, and any other type gets no holder.
        switch (viewType){
            case 0:
                View holderSection = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rv_loyalty_cards_choose_section, viewGroup, false);
                return new SectionHolder(holderSection);
            case 1:
                View holderCards = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rv_loyalty_cards_choose, viewGroup, false);
                return new CardsHolder(holderCards);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Switches on the view type the holder was created for.
        switch (viewHolder.getItemViewType()){
            case 0 :
                    // A null letter shows as an empty header instead of throwing.
                    String sectionTitle = "";
                    if(loyaltiesList.get(position).getLetter() != null)
                        sectionTitle = loyaltiesList.get(position).getLetter();
                    ((SectionHolder) viewHolder).tvSection.setText(sectionTitle);
                    break;
            case 1 :
                    String cardName = "";
                    String imageUrl = "";
                    if(loyaltiesList.get(position).getLoyaltyName() != null)
                        cardName = loyaltiesList.get(position).getLoyaltyName();
                    if(loyaltiesList.get(position).getLogoUrl() != null)
                        imageUrl = loyaltiesList.get(position).getLogoUrl();
                    ((CardsHolder) viewHolder).tvCardName.setText(cardName);
                    // Null or empty logo URLs fall back to the bundled card_eksw drawable, so a
                    // recycled row never keeps a stale logo.
                    if(!TextUtils.isEmpty(imageUrl))
                        Glide.with(mContext).load(imageUrl).fitCenter().into(((CardsHolder) viewHolder).ivLogo);
                    else
                        Glide.with(mContext).load(R.drawable.card_eksw).fitCenter().into(((CardsHolder) viewHolder).ivLogo);
                    break;
        }
    }

    @Override
    public int getItemCount() {
        return (loyaltiesList != null) ? loyaltiesList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's type through unchanged for 0 and 1; any other value, e.g. 2, becomes -1.
        type = loyaltiesList.get(position).getType();
        switch (type){
            case 0 : return 0;
            case 1 : return 1;
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    class SectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView tvSection;

        public SectionHolder(View itemView) {
            super(itemView);
            tvSection = itemView.findViewById(R.id.tv_section);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Header taps report no position and are not bounds-checked, unlike row taps.
            onSectionClickListener.onSectionClick();
        }
    }

    class CardsHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView tvCardName;
        private ImageView ivLogo;
        public CardsHolder(View itemView) {
            super(itemView);
            tvCardName = itemView.findViewById(R.id.tv_card_name);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Skips taps from a detached holder (position -1) or on positions beyond a list that
            // has shrunk.
            if(pos >= 0 && pos < loyaltiesList.size()){
                onCardListener.onChooseLoyaltyCardClick(v, pos);
            }
        }
    }
}
