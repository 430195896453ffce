/*
 * Shows shop categories as chips. The one at selectedItem is drawn with a heavy grey background
 * and white text, and the rest have the colours swapped. A tap only reports the position to
 * OnShopCategoryClicked. The highlight moves when the caller calls markCategory, which stores the
 * position and rebinds every row. Until then row 0 is highlighted.
 */
package com.syverio.elinuprewards.recyclerViewAdapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.models.ShopCategory;

import java.util.ArrayList;

public class ProductsCategoriesAdapter extends RecyclerView.Adapter<ProductsCategoriesAdapter.CategoryHolder> {
    public static final String TAG = "TEST.ProductsCategorAda";

    private Context context;
    private ArrayList<ShopCategory> list;
    private OnShopCategoryClicked onShopCategoryClicked;

    /**
     * Index of the highlighted category. It is not range-checked, so a value outside the list
     * highlights nothing.
     */
    private int selectedItem = 0;

    public interface OnShopCategoryClicked {
        public void onShopCatClicked(int position);
    }

    public ProductsCategoriesAdapter(ArrayList<ShopCategory> list, Context context, OnShopCategoryClicked onShopCategoryClicked) {
        this.list = list;
        this.context = context;
        this.onShopCategoryClicked = onShopCategoryClicked;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_product_categories, null);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        if (selectedItem == position) {
            // The rl_category background must be a GradientDrawable for this cast. mutate() gives
            // this row its own drawable state, so changing its colour does not tint other rows
            // that share the same resource.
            GradientDrawable drawable = (GradientDrawable) holder.rlCategory.getBackground().mutate();
            int selectedColor = context.getResources().getColor(R.color.heavy_grey);
            drawable.setColor(selectedColor);

            holder.tvCat.setTextColor(context.getResources().getColor(R.color.all_white));
        } else {
            GradientDrawable drawable = (GradientDrawable) holder.rlCategory.getBackground().mutate();
            int unselectedColor = context.getResources().getColor(R.color.all_white);
            drawable.setColor(unselectedColor);

            holder.tvCat.setTextColor(context.getResources().getColor(R.color.heavy_grey));
        }

        // A null name and the value "-1" both display as "Products".
        String categoryName = "Products";
        if (list.get(position).getCatName() != null) {
            categoryName = list.get(position).getCatName();
        }
        if (categoryName.equals("-1")) {
            holder.tvCat.setText("Products");
        } else {
            holder.tvCat.setText(categoryName);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so holders are only recycled for the same row.
        return position;
    }

    /**
     * Moves the highlight. For example, markCategory(3) makes the full rebind paint row 3 as
     * selected and the old row as unselected.
     */
    public void markCategory(int position) {
        selectedItem = position;
        notifyDataSetChanged();
    }


    class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rlRoot;
        RelativeLayout rlCategory;
        TextView tvCat;

        public CategoryHolder(@NonNull View itemView) {
            super(itemView);

            rlRoot = itemView.findViewById(R.id.rl_root);
            rlCategory = itemView.findViewById(R.id.rl_category);
            tvCat = itemView.findViewById(R.id.tv_category);

            rlRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Ignores NO_POSITION (-1) and stale positions past the list end.
            if (position >= 0 && position < list.size()) {
                onShopCategoryClicked.onShopCatClicked(position);
            }
        }
    }
}
