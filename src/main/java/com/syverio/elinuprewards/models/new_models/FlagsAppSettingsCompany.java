/*
 * Read-only set of five app-setting switches, each bound by its exact field name and false unless
 * the data sets it true. This adds vehicle, points, map and group-catalog switches to
 * fast_payment.
 */
package com.syverio.elinuprewards.models.new_models;

public class FlagsAppSettingsCompany {

    private boolean fast_payment;
    private boolean show_vehicle;
    private boolean show_points_in_the_app;
    private boolean show_on_map;
    private boolean group_gift_catalog;

    public boolean isShow_on_map() {
        return show_on_map;
    }

    public boolean isShow_points_in_the_app() {
        return show_points_in_the_app;
    }

    public boolean isFast_payment() {
        return fast_payment;
    }

    public boolean isShow_vehicle() {
        return show_vehicle;
    }

    public boolean isGroup_gift_catalog() {
        return group_gift_catalog;
    }
}
