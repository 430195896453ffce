/*
 * Shows drawer menu entries as rows of their item names and reports taps by position to the
 * OnMenuItemClistener given at construction. The adapter passes that listener to each ViewHolder
 * it creates. The holder forwards clicks on its rl_main layout only after checking that the
 * position is still inside the list.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.new_models.DrawerMenuItem;

import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

    public interface OnMenuItemClistener {
        public void onMenuItemClick(int position);
    }

    private Context mContext;
    private List<DrawerMenuItem> list;
    private OnMenuItemClistener onMenuItemClistener;

    public NavigationDrawerAdapter(Context mContext, List<DrawerMenuItem> list, OnMenuItemClistener onMenuItemClistener) {
        this.mContext = mContext;
        this.list = list;
        this.onMenuItemClistener = onMenuItemClistener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_navigation_drawer, parent, false), onMenuItemClistener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemName.setText(list.get(position).getItemName());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegating to the base class gives every row view type 0, so all holders share one
        // recycle pool.
        return super.getItemViewType(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rlMain;
        TextView itemName;
        /**
         * The adapter's listener, set once per holder at creation.
         */
        OnMenuItemClistener onMenuItemClistener;

        public ViewHolder(@NonNull View itemView, OnMenuItemClistener onMenuItemClistener) {
            super(itemView);
            this.onMenuItemClistener = onMenuItemClistener;
            rlMain = itemView.findViewById(R.id.rl_main);
            itemName = itemView.findViewById(R.id.tv_item_name);

            rlMain.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Drops NO_POSITION (-1) and any position past the current list size before calling
            // back.
            int position = getAdapterPosition();
            if (position < 0 || position >= list.size()) {
                return;
            }
            onMenuItemClistener.onMenuItemClick(position);

        }
    }
}
