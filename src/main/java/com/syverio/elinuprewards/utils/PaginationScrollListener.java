/*
 * Base RecyclerView scroll listener that asks a subclass for the next page once the list is
 * scrolled to its end. On each scroll it also reports whether the list sits at its top. Subclasses
 * supply the loading and last-page state, the page loader and the top-position callback;
 * getTotalPageCount is not used here.
 */
package com.syverio.elinuprewards.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    public static final String TAG = "TEST.PaginationScroll";
    LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }


    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // True once the last item is visible. For example, 5 visible items from position 15
            // out of 20 give 20 >= 20; a position of -1 means no item is visible, so nothing
            // loads.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                loadMoreItems();
            }
        }

        // The offset is read from the list itself, so the list counts as on top whenever it sits
        // at its top.
        currentScrollPosition = recyclerView.computeVerticalScrollOffset();
        if (currentScrollPosition == 0) scrollOnTop = true;
        else scrollOnTop = false;

        // The flag is recomputed and passed on every scroll event, not only when it changes.
        positionChanged(scrollOnTop);

    }

    protected abstract void positionChanged(boolean scrollOnTop);

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public abstract int getTotalPageCount();

    private boolean scrollOnTop;

    private int currentScrollPosition = 0;

}
