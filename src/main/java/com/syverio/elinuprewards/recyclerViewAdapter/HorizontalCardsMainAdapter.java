/*
 * Renders each loyalty card as a page whose width comes from DeviceDimens, with the card number, a
 * generated QR code or CODE_128 barcode, and add, delete and close controls. The card's isForeign
 * flag splits binding: own cards always get a QR code, the user's points text and no delete
 * button, while foreign cards pick QR or barcode from their card type and may be deleted.
 * offlineMode hides the add button for both kinds and the delete button for foreign ones. Taps in
 * the holder are bounds-checked and forwarded to the listener with the position, and for delete
 * also the card number.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.fragments.ShowLoyaltyCardFragment;
import com.syverio.elinuprewards.models.new_models.LoyaltyCardForShowForeign;
import com.syverio.elinuprewards.utils.DeviceDimens;
import com.syverio.elinuprewards.utils.StringCheck;

import java.util.ArrayList;

import net.glxn.qrgen.android.QRCode;

public class HorizontalCardsMainAdapter extends RecyclerView.Adapter<HorizontalCardsMainAdapter.CardHolder> {

    public static final String TAG = "TEST.HorizCardsMainAda";
    private Context context;
    private ArrayList<LoyaltyCardForShowForeign> loyaltyCards;
    private HorizontalCardsMainAdapterListener horizontalCardsMainAdapterListener;
    private String userPoints;
    private boolean offlineMode;
    /**
     * Scratch values set from dpToPx on every barcode bind; they are not read anywhere else.
     */
    private int barCodeWidth = 0, barCodeHeight = 0;

    public interface HorizontalCardsMainAdapterListener{
        void onAddCardListener(int pos);
        void onDeleteCardListener(String card, int position);
        void onCloseListener();
    }

    /**
     * The parameter is typed as ShowLoyaltyCardFragment, so only that fragment can be passed,
     * though it is stored and used only through the listener interface.
     */
    public HorizontalCardsMainAdapter(Context context, ShowLoyaltyCardFragment horizontalCardsMainAdapterListener, ArrayList<LoyaltyCardForShowForeign> loyaltyCards, boolean offlineMode, String userPoints){
        this.context = context;
        this.horizontalCardsMainAdapterListener = horizontalCardsMainAdapterListener;
        this.loyaltyCards = loyaltyCards;
        this.userPoints = userPoints;
        this.offlineMode = offlineMode;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.rv_horizontal_cards_main, null);
        // The item width is the first value from getDeviceDimensions, and the height matches the
        // parent, so each card fills one page of the horizontal list.
        int[] deviceDimens = DeviceDimens.getDeviceDimensions(context);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(deviceDimens[0], RecyclerView.LayoutParams.MATCH_PARENT);
        item.setLayoutParams(layoutParams);
        return new CardHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        LoyaltyCardForShowForeign currentCard = loyaltyCards.get(position);
        boolean isForeign = currentCard.isForeign();
        String cardNumber = currentCard.getCardNumber();
        String cardType = loyaltyCards.get(position).getCardType();
        // Fills the "{y}" placeholder in the card_number_y string with the card number.
        holder.tvCardNumber.setText(context.getString(R.string.card_number_y).replace("{y}", cardNumber));
        if(!isForeign){
            // Empty or null points leave tvPoints untouched instead of showing a bare unit.
            if(!StringCheck.isEmptyOrNull(userPoints))
                holder.tvPoints.setText(userPoints + " " + context.getString(R.string.pontous));
            // QRGen builds the QR bitmap at its default size; the view is revealed only when a
            // bitmap comes back.
            Bitmap bitmap = QRCode.from(cardNumber).bitmap();
            if(bitmap != null){
                holder.ivQRcode.setImageBitmap(bitmap);
                holder.ivQRcode.setVisibility(View.VISIBLE);
            }
            if(!offlineMode){
                holder.ivAdd.setVisibility(View.VISIBLE);
            }else{
                holder.ivAdd.setVisibility(View.GONE);
            }
            holder.rlClose.setVisibility(View.VISIBLE);
            // Own cards never show a barcode or a delete button, so only foreign cards can be
            // deleted here.
            holder.ivBarcode.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.GONE);
        }else{
            // Any type other than "qr", compared ignoring case, goes to the CODE_128 barcode
            // branch.
            if(cardType.equalsIgnoreCase("qr")){
                Bitmap bitmap = QRCode.from(cardNumber).bitmap();
                if(bitmap != null){
                    holder.ivQRcode.setImageBitmap(bitmap);
                    holder.ivQRcode.setVisibility(View.VISIBLE);
                    holder.ivBarcode.setVisibility(View.GONE);
                }
            }else{
                MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                barCodeWidth = DeviceDimens.dpToPx(200);
                barCodeHeight = DeviceDimens.dpToPx(130);
                try {
                    // Integer division runs before the multiplication: if dpToPx returns 400 and
                    // 260, the width is 400/5*4 = 320 px and the height is 260/100*65 = 2*65 = 130
                    // px, not 169.
                    BitMatrix bitMatrix = multiFormatWriter.encode(cardNumber, BarcodeFormat.CODE_128, barCodeWidth/5*4, barCodeHeight/100*65);
                    BarcodeEncoder encoder = new BarcodeEncoder();
                    Bitmap barCodeBmp = encoder.createBitmap(bitMatrix);
                    // Only a successful bitmap swaps the QR view out for the barcode view.
                    if(barCodeBmp != null){
                        holder.ivBarcode.setImageBitmap(barCodeBmp);
                        holder.ivQRcode.setVisibility(View.GONE);
                        holder.ivBarcode.setVisibility(View.VISIBLE);
                    }
                } catch (WriterException e) {
                    Log.e(TAG, "setCardDataView: Writer exc: " + e.getMessage());
                }catch (Exception e){
                    Log.e(TAG, "setCardDataView: EXC: " + e.getMessage());
                }
            }
            if(!offlineMode){
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.ivAdd.setVisibility(View.VISIBLE);
            }else{
                holder.ivDelete.setVisibility(View.GONE);
                holder.ivAdd.setVisibility(View.GONE);
            }
            // The close control shows for every card, foreign or not.
            holder.rlClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return (loyaltyCards != null) ? loyaltyCards.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView ivAdd, ivDelete, ivQRcode, ivBarcode;
        RelativeLayout rlClose;
        TextView tvCardNumber, tvPoints;
        public CardHolder(View itemView) {
            super(itemView);
            ivAdd = itemView.findViewById(R.id.iv_add);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            ivQRcode = itemView.findViewById(R.id.iv_qrcode);
            ivBarcode = itemView.findViewById(R.id.iv_barcode);
            rlClose = itemView.findViewById(R.id.rl_close);
            tvCardNumber = itemView.findViewById(R.id.tv_card_number);
            tvPoints = itemView.findViewById(R.id.tv_points);
            ivAdd.setOnClickListener(this);
            ivDelete.setOnClickListener(this);
            rlClose.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Ignores taps on a detached holder (position -1) or on a position past a list that
            // has shrunk.
            if(pos < 0 || pos >= loyaltyCards.size()) return;
            switch (v.getId()){
                case R.id.iv_add:
                    horizontalCardsMainAdapterListener.onAddCardListener(pos);
                    break;
                case R.id.iv_delete:
                    LoyaltyCardForShowForeign currentCard = loyaltyCards.get(pos);
                    String cardNumber = currentCard.getCardNumber();
                    // String.valueOf turns a null card number into the text "null" rather than
                    // passing null.
                    horizontalCardsMainAdapterListener.onDeleteCardListener(String.valueOf(cardNumber), pos);
                    break;
                case R.id.rl_close:
                    horizontalCardsMainAdapterListener.onCloseListener();
                    break;
            }
        }
    }
}
