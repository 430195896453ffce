/*
 * Reserves and paints a horizontal divider under each list row except the last. getItemOffsets
 * makes room by growing the row's bottom offset by the divider height, and onDraw paints a
 * rectangle of that same height into that room, spanning the list's width inside its left and
 * right padding. Both methods skip a row on the same position test, so space is reserved exactly
 * where a line is painted.
 */
package com.syverio.elinuprewards.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syverio.elinuprewards.R;

/**
 * Draws a thin line between the rows of a vertical list; the last row gets none.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public SimpleDividerItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.dim_gray));
        // The height is kept at least 1 px: below density 0.5, dpToPx(1) rounds to 0 and the
        // divider would vanish.
        height = Math.max(1, DeviceDimens.dpToPx(1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A row being removed reports NO_POSITION and gets no space. With 5 items, positions 0 to
        // 3 get a divider and position 4 gets none; an empty list gives -1 here, so no row passes.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, height);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // The line starts below the row's bottom margin, so it lands inside the space that
            // getItemOffsets added rather than over the row's content.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
