/*
 * Holds one marker for the Maps clustering library: a fixed position, title and bitmap, plus the
 * LoyaltyShop it belongs to, which callers can read back. Every value is set once in the
 * constructor and never changed.
 */
package com.syverio.elinuprewards.utils;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.LoyaltyShop;

/**
 * This class is used for the google map clustering part
 */
public class ClusterMarkerLocation implements ClusterItem {

    //Required fields
    private LatLng mPosition;
    private Bitmap profilePhoto;

    //Extra info
    private String title;
    private LoyaltyShop loyaltyShop;

    public ClusterMarkerLocation(LatLng latLng, Bitmap profilePhoto, String title, LoyaltyShop loyaltyShop) {
        this.profilePhoto = profilePhoto;
        this.mPosition = latLng;
        this.title = title;
        this.loyaltyShop = loyaltyShop;
    }


    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    /**
     * Not one of the ClusterItem overrides; it returns the bitmap passed in as profilePhoto.
     */
    public Bitmap getIcon() {
        return profilePhoto;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Always null, so these markers carry no snippet text.
     */
    @Override
    public String getSnippet() {
        return null;
    }

    public LoyaltyShop getLoyaltyShop() {
        return loyaltyShop;
    }
}
