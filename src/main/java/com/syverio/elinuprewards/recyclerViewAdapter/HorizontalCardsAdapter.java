/*
 * Builds one card item per LoyaltyCardForShowForeign, showing its logo through Glide and its card
 * number as text. Taps on the card's constraint layout are checked against the list bounds and
 * then forwarded to the OnCardClick callback as the adapter position. The list passed to the
 * constructor is read directly, so the caller must notify the adapter after changing it.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.LoyaltyCardForShowForeign;

import java.util.ArrayList;

/**
 * Shows the user's loyalty cards in a horizontal recycler view.
 */
public class HorizontalCardsAdapter extends RecyclerView.Adapter<HorizontalCardsAdapter.CardViewHolder> {

    public static final String TAG = "TEST.HorizontCardsAda";

    private Context context;
    private OnCardClick onCardClick;
    private ArrayList<LoyaltyCardForShowForeign> loyaltyCards;
    private boolean offlineMode;

    public HorizontalCardsAdapter(Context context, OnCardClick onCardClick, ArrayList<LoyaltyCardForShowForeign> loyaltyCards, boolean offlineMode) {
        this.context = context;
        this.onCardClick = onCardClick;
        this.loyaltyCards = loyaltyCards;
        this.offlineMode = offlineMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every item its own recycle pool, so a holder
        // is reused only for the same position.
        return position;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Both size branches inflate the same layout, so the card count does not change what is
        // shown.
        View itemView = null;
        if (loyaltyCards.size() > 1) {
            // No parent is passed, so the layout_ attributes on the XML root are not applied to
            // the item.
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rv_horizontal_card_one, null);
        } else if (loyaltyCards.size() == 1) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rv_horizontal_card_one, null);
        }
        CardViewHolder cardViewHolder = new CardViewHolder(itemView);
        return cardViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder cardViewHolder, @SuppressLint("RecyclerView") int pos) {
        // Starts empty so that a null logo falls through to the length check below and loads
        // nothing.
        String imageUrl = "";
        if (loyaltyCards.get(pos).getLoyaltyLogo() != null) {
            imageUrl = loyaltyCards.get(pos).getLoyaltyLogo();
        }
        Log.d(TAG, "onBindViewHolder: image url: " + imageUrl);
        // Only strings longer than five characters are loaded; e.g. "" (length 0) or "abc" is
        // skipped, and the image view keeps whatever it already showed.
        if (imageUrl.length() > 5) {
            Glide.with(context).load(imageUrl).into(cardViewHolder.ivCard);
        }
        cardViewHolder.tvCardName.setText(loyaltyCards.get(pos).getCardNumber());
    }


    @Override
    public int getItemCount() {
        return (loyaltyCards == null) ? 0 : loyaltyCards.size();
    }

    /**
     * Custom viewHolder class for the recyclerView items
     */
    class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ConstraintLayout clCard;
        private ImageView ivCard;
        private TextView tvCardName;

        public CardViewHolder(View itemView) {
            super(itemView);
            clCard = itemView.findViewById(R.id.cl_card);
            ivCard = itemView.findViewById(R.id.iv_card);
            tvCardName = itemView.findViewById(R.id.tv_card_name);
            clCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Drops taps with position -1 (detached holder) or past the end of a list that has
            // shrunk.
            if (pos < 0 || pos >= loyaltyCards.size()) return;
            onCardClick.onCardClicked(pos);
        }

    }

    public interface OnCardClick {
        void onCardClicked(int pos);
    }
}
