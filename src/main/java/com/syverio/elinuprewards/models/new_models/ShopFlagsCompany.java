/*
 * Groups three flag objects under the JSON keys reward, general and app_settings, which the Gson
 * SerializedName annotations map onto differently named fields. This class is not Parcelable, and
 * any group missing from the input stays null.
 */
package com.syverio.elinuprewards.models.new_models;

import com.google.gson.annotations.SerializedName;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.FlagsGeneral;
import com.syverio.elinuprewards.models.new_models.loyalty_shop.FlagsReward;

public class ShopFlagsCompany {

    @SerializedName("reward")
    private FlagsReward flagsReward;
    @SerializedName("general")
    private FlagsGeneral flagsGeneral;
    @SerializedName("app_settings")
    private FlagsAppSettingsCompany flagsAppSettings;

    public FlagsReward getFlagsReward() {
        return flagsReward;
    }

    public FlagsGeneral getFlagsGeneral() {
        return flagsGeneral;
    }

    public FlagsAppSettingsCompany getFlagsAppSettings() {
        return flagsAppSettings;
    }
}
