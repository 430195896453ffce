/*
 * Shows the user's addresses in a RecyclerView, one row per UserAddressNew, and passes taps on
 * parts of a row to an OnAddressItemClickListener by adapter position. onBindViewHolder fills in
 * the name, address and region text and decides which controls appear. The fromPaymentFrag flag,
 * fixed at construction, chooses between a read-only row and a row whose remove and set-as-default
 * controls depend on the address's primary flag and API fields. The holder wires its clickable
 * views once. Its onClick checks the position against the current list before calling the
 * listener, so the listener must index the same list the adapter holds.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.UserAddressNew;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressHolder>{
    public static final String TAG = "TEST.AddressAda";
    //Activity context
    private Context context;
    //ArrayList of objects
    private ArrayList<UserAddressNew> list;


    /**
     * When true, every row hides its remove, select and set-default controls, and a tap on the row
     * body does not start editing.
     */
    private boolean fromPaymentFrag;

    //An interface that handles the items click
    private OnAddressItemClickListener onAddressItemClickListener;



    //Constructor
    public AddressAdapter(Context context, ArrayList<UserAddressNew> list, OnAddressItemClickListener onAddressItemClickListener, boolean fromPaymentFrag) {
        this.context = context;
        this.list = list;
        this.fromPaymentFrag = fromPaymentFrag;
        this.onAddressItemClickListener = onAddressItemClickListener;
    }

    @NonNull
    @Override
    public AddressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates rv_address for each new holder; getItemViewType keeps the default type, so all
        // rows share this one layout and any holder can be reused for any position.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_address, null);
        AddressHolder holder = new AddressHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AddressHolder holder, int position) {

        // Null text fields fall back to "", so a recycled holder is always overwritten and never
        // shows an earlier row's name or address.
        String name = "";
        String address = "";
        String address2 = "";

        boolean isPrimary = false;

        if (list.get(position).getBellName() != null){
            name = list.get(position).getBellName();
        }

        if (list.get(position).getAddress() != null){
            address = list.get(position).getAddress();
        }
        if (list.get(position).getRegion() != null){
            address2 = list.get(position).getRegion();
        }
        isPrimary = list.get(position).getIsPrimary();
        

        // The default badge depends only on the primary flag; GONE removes it from the layout
        // instead of leaving a blank gap.
        int visibility = isPrimary ? View.VISIBLE : View.GONE;
        holder.tvDefault.setVisibility(visibility);

        holder.tvName.setText(name);
        holder.tvAddress.setText(address);
        holder.tvAddressTwo.setText(address2);

        if (fromPaymentFrag){
            holder.ibRemove.setVisibility(View.GONE);
            holder.rbSelect.setVisibility(View.GONE);
            holder.tvSetDefault.setVisibility(View.GONE);
        }
        else {
            // The select radio button is hidden in both branches of this method.
            holder.rbSelect.setVisibility(View.GONE);

            // A primary address shows neither the remove button nor the set-default option,
            // whatever its ShowRemove and ShowEdit values are.
            if (list.get(position).getIsPrimary()){
                holder.ibRemove.setVisibility(View.GONE);
                holder.tvSetDefault.setVisibility(View.GONE);
            }
            else {


                //The "Remove address" and "Set as default" options
                //should ONLY be enabled for non-primary addresses

                int removeVisibility;
                // Only the exact string "1" shows the button; "0", "true" or " 1" all hide it.
                removeVisibility = list.get(position).getShowRemove().equals("1") ? View.VISIBLE : View.GONE;
                holder.ibRemove.setVisibility(removeVisibility);

                //The "ShowEdit" API field is used for the "Set as default" option

                int editVisibility;
                // Same rule as above: ShowEdit must equal "1" for the set-default text to appear.
                editVisibility = list.get(position).getShowEdit().equals("1") ? View.VISIBLE : View.GONE;
                holder.tvSetDefault.setVisibility(editVisibility);



            }




        }



    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView stays empty instead of calling
        // onBindViewHolder.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /*************************************************************
     * The innerclass where views are attached to the viewHolder
     * and setOnClickListener is added to the viewHolder.
     *************************************************************/
    class AddressHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
        TextView tvName, tvAddress, tvAddressTwo, tvDefault;
        ImageButton ibRemove;
        RelativeLayout rlAddressMain;
        TextView tvSetDefault;
        RadioButton rbSelect;
        /**
         * Looks up each child view once and registers this holder as the click listener for four
         * of them, so one onClick serves them all and tells them apart by view id.
         */
        public AddressHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvAddressTwo = itemView.findViewById(R.id.tv_address_two);
            tvDefault = itemView.findViewById(R.id.tv_default);
            ibRemove = itemView.findViewById(R.id.ib_remove);
            rlAddressMain = itemView.findViewById(R.id.rl_address_main);
            tvSetDefault = itemView.findViewById(R.id.tv_set_default);
            rbSelect = itemView.findViewById(R.id.rb_select);

            rlAddressMain.setOnClickListener(this);
            ibRemove.setOnClickListener(this);
            tvSetDefault.setOnClickListener(this);
            rbSelect.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // getAdapterPosition returns NO_POSITION (-1) while the adapter is being updated; the
            // range check below then drops the tap instead of passing a bad index to the listener.
            int position = getAdapterPosition();

            if (position >= 0 && position < list.size()){

                 if (viewId == R.id.ib_remove){
                     onAddressItemClickListener.onIbRemoveClick(position);
                 }

                 else if (viewId == R.id.tv_set_default){
                     onAddressItemClickListener.onTvSetAsDefault(position);
                    // if a rl is clicked and the user is NOT on the payment method fragment, this item
                     //should be clickable in order to edit the address
                 } else if (viewId == R.id.rl_address_main) {
                     // In payment mode a row tap is ignored, matching the hidden edit controls set
                     // in onBindViewHolder.
                     if (!fromPaymentFrag) {
                         onAddressItemClickListener.editAddress(position);
                     }
                 }

                 else if (viewId == R.id.rb_select){
                     onAddressItemClickListener.onRbSelectClick(position);
                 }

            }
        }
    }

    /*******************************************************************************************************************
     * The interface that handles the single click on an item from the RecyclerView, handled by
     * the viewHolder "setOnClickListener".
     ********************************************************************************************************************/
    public interface OnAddressItemClickListener{
        /**
         * Each callback gets a position that was inside the list when the tap happened; the
         * implementer reads the matching item from its own copy of the list.
         */
        void onIbRemoveClick(int position);
        void onRbSelectClick(int position);
        void onTvSetAsDefault(int position);
        void editAddress(int position);
    }


}
