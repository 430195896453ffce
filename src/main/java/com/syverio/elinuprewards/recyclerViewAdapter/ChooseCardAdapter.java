/*
 * Lists the user's saved payment cards with each card's logo, loaded through Glide, and its
 * number, and reports a tap on a row to ChooseCardAdapterInterface by position. The Context used
 * for Glide is not passed in. It is taken in onAttachedToRecyclerView, which RecyclerView calls
 * when the adapter is attached, before any row is bound.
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
import com.syverio.elinuprewards.models.new_models.CreditCard;

import java.util.ArrayList;

public class ChooseCardAdapter extends RecyclerView.Adapter<ChooseCardAdapter.CardHolder> {
    public static final String TAG = "TEST.ChooseCardADA";
    private ArrayList<CreditCard> cardsList;
    private ChooseCardAdapterInterface chooseCardAdapterInterface;
    /**
     * Stays null until onAttachedToRecyclerView runs; onBindViewHolder passes it to Glide.with, so
     * binding depends on the adapter first being attached to a RecyclerView.
     */
    private Context context;

    public ChooseCardAdapter(ArrayList<CreditCard> cardsList, ChooseCardAdapterInterface chooseCardAdapterInterface) {
        this.cardsList = cardsList;
        this.chooseCardAdapterInterface = chooseCardAdapterInterface;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so each row is created from rv_payment_card on its own and
        // all rows share the single default view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_payment_card, null);
        CardHolder holder = new CardHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {

        // A missing logo or number is bound as an empty string, so a recycled holder's number text
        // is always overwritten.
        String cardImage = "";
        String cardNumber = "";

        if (cardsList.get(position).getCard_logo() != null){
            cardImage = cardsList.get(position).getCard_logo();
        }
        if (cardsList.get(position).getCard_number() != null){
            cardNumber = cardsList.get(position).getCard_number();
        }

        // Glide loads the logo asynchronously into the holder's image view, using the context
        // captured at attach time.
        Glide.with(context).load(cardImage).into(holder.ivLogo);
        holder.tvCardNum.setText(cardNumber);

    }

    @Override
    public int getItemCount() {
        // A null card list counts as zero rows.
        return cardsList != null ? cardsList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Takes the RecyclerView's context for the Glide calls in onBindViewHolder.
        context = recyclerView.getContext();
    }

    /*************************************************************
     * The innerclass where views are attached to the viewHolder
     * and setOnClickListener is added to the viewHolder.
     *************************************************************/
    class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        LinearLayout llRoot;
        ImageView ivLogo;
        TextView tvCardNum;

        public CardHolder(@NonNull View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            ivLogo = itemView.findViewById(R.id.iv_card_logo);
            tvCardNum = itemView.findViewById(R.id.tv_card_number);

            // Only the root layout listens for clicks, so a tap anywhere on the row is handled as
            // choosing that card.
            llRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // Drops taps that arrive while the position is NO_POSITION or beyond the list, for
            // example during an update that removed the row.
            if (position >= 0 && position < cardsList.size()){
                chooseCardAdapterInterface.onCardClick(getAdapterPosition());
            }
        }
    }

    /*******************************************************************************************************************
     * The interface that handles the single click on an item from the RecyclerView, handled by
     * the viewHolder "setOnClickListener".
     ********************************************************************************************************************/
    public interface ChooseCardAdapterInterface{
        /**
         * Receives the position of the tapped card within the list given to the constructor.
         */
        void onCardClick(int position);
    }
}
