/*
 * Read-only page counters for a paged result. No constructor or setter here assigns the seven int
 * fields, so a plain new instance returns 0 from every getter, and callers cannot tell that apart
 * from a real zero.
 */
package com.syverio.elinuprewards.models.new_models;

public class PaginationObject {

    private int total;
    private int total_pages;
    private int previous_page;
    private int current_page;
    private int next_page;
    private int items_per_page;
    private int displayed;

    public int getTotal() {
        return total;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public int getPrevious_page() {
        return previous_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getNext_page() {
        return next_page;
    }

    public int getItems_per_page() {
        return items_per_page;
    }

    public int getDisplayed() {
        return displayed;
    }
}
