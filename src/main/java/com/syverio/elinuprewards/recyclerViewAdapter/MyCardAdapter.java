/*
 * Lists saved payment cards, each row showing a logo loaded through Glide, the cardholder name and
 * the card number. Each row has either a radio button for picking a card or a remove button,
 * chosen by the first element of showDeleteBtn. Clicks go from the row's holder back to the two
 * callbacks given at construction. A remove tap reports the position to DeletePayCardListener. A
 * radio tap reports it to SaveSelectedCard and stores it in selectedPosition, so the full rebind
 * that follows leaves only that row checked.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.CreditCard;

import java.util.ArrayList;

public class MyCardAdapter extends RecyclerView.Adapter<MyCardAdapter.MyViewHolder>   {
    public static final String TAG = "TEST.MyCardAdapter";

    private Context context;
    private ArrayList<CreditCard> creditCardsList;
    private DeletePayCardListener deletePayCardListener;
    private SaveSelectedCard saveSelectedCard;
    /**
     * Only element 0 is read, as one flag for the whole list: true puts every row in delete mode,
     * false in select mode. The list reference is kept, so the caller can change that element and
     * rebind to switch modes.
     */
    private ArrayList<Boolean> showDeleteBtn;

    /**
     * Compared case-insensitively with "profile_main_frag" on every bind, so it must not be null.
     * That value keeps the radio button from being made visible in select mode.
     */
    private String openedFrom = "";

    /**
     * Starts at NO_POSITION (-1), so no row is checked until the user taps a radio button. After
     * that it is the only position whose rbSelect is set checked.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public interface DeletePayCardListener {
        public void deletePaymentCard(int position);
    }

    public interface SaveSelectedCard {
        public void saveSelectedCard(int position);
    }

    public MyCardAdapter(Context context, ArrayList<CreditCard> creditCardsList,
                         SaveSelectedCard saveSelectedCard, DeletePayCardListener deletePayCardListener,
                         ArrayList<Boolean> showDeleteBtn, String openedFrom) {

        this.context = context;
        this.creditCardsList = creditCardsList;
        this.saveSelectedCard = saveSelectedCard;
        this.deletePayCardListener = deletePayCardListener;
        this.showDeleteBtn = showDeleteBtn;
        this.openedFrom = openedFrom;


    }

    @NonNull
    @Override
    public MyCardAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.card_layout, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyCardAdapter.MyViewHolder holder, int position) {

        Log.d(TAG, "onBindViewHolder: opened from: "+openedFrom);
        // In select mode the remove button is hidden and the radio is shown, except when opened
        // from "profile_main_frag", where the radio keeps its current visibility. Delete mode does
        // the reverse.
        if(!showDeleteBtn.get(0)){
            holder.ibRemove.setVisibility(View.GONE);
            if (!openedFrom.equalsIgnoreCase("profile_main_frag")) {
                holder.rbSelect.setVisibility(View.VISIBLE);
            }
        }else{
            holder.rbSelect.setVisibility(View.GONE);
            holder.ibRemove.setVisibility(View.VISIBLE);
        }
        // This is set on every bind because the notifyDataSetChanged after a selection rebinds all
        // rows, and this line is what unchecks the previously selected one.
        holder.rbSelect.setChecked(position == selectedPosition);

        // A null logo, number or name falls back to an empty string before it reaches Glide or the
        // text views.
        String cardImgUrl ="";
        String cardNumber ="";
        String cardHolderName="";

        if(creditCardsList.get(position).getCard_logo() != null){
            cardImgUrl = creditCardsList.get(position).getCard_logo();
        }
        if(creditCardsList.get(position).getCard_number() != null){
            cardNumber = creditCardsList.get(position).getCard_number();
        }
        if(creditCardsList.get(position).getCardholder_name() != null){
            cardHolderName = creditCardsList.get(position).getCardholder_name();
        }
        
        Glide.with(context).load(cardImgUrl).into(holder.ivIcon);
        holder.tvCardholder.setText(cardHolderName);
        holder.tvCardNum.setText(cardNumber);

    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than throwing.
        return creditCardsList != null ? creditCardsList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only recycled
        // for the position it was created for.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener  {

        RelativeLayout rlMain;
        RadioButton rbSelect;
        ImageView ivIcon;
        ImageButton ibRemove;
        TextView tvCardholder;
        TextView tvCardNum;



        public MyViewHolder(@NonNull View v) {
            super(v);

            rlMain = v.findViewById(R.id.rl_main);
            rbSelect = v.findViewById(R.id.rb_select);
            ivIcon = v.findViewById(R.id.iv_icon);
            ibRemove = v.findViewById(R.id.ib_remove);
            tvCardholder = v.findViewById(R.id.tv_cardholder);
            tvCardNum = v.findViewById(R.id.tv_card_num);

            // rlMain gets no listener, so only these two views reach onClick.
            ibRemove.setOnClickListener(this);
            rbSelect.setOnClickListener(this);



        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the holder is being removed or is
            // awaiting layout. The upper bound also drops clicks on rows the list no longer holds.
            int position = getAdapterPosition();
            if (position < 0 || position >= creditCardsList.size()) {
                return;
            }

            switch (view.getId()) {
                case R.id.rl_main:
                    break;
                case R.id.ib_remove:

                    deletePayCardListener.deletePaymentCard(position);

                    break;
                case R.id.rb_select:
                    // For example, tapping the radio on row 2 reports 2, stores it, and the full
                    // rebind checks row 2 and unchecks the old selection.
                    saveSelectedCard.saveSelectedCard(position);
                    selectedPosition = position;
                    notifyDataSetChanged();
                    break;
                default:
                    Log.d(TAG, "onClick: something else clicked");
                    break;
            }
        }
    }
}
