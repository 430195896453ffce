package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET mob/me/addresses. Gson fills the list as an ArrayList, which callers cast to.
 */
public class GetAddressResponse {

    @SerializedName("data")
    @Expose
    private List<UserAddressNew> data = null;

    public List<UserAddressNew> getData() {
        return data;
    }
}
