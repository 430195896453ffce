/*
 * Groups three nested flag sets that Gson fills from the JSON keys "general", "reward" and
 * "app_settings", and carries them between Android components as a Parcelable.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShopFlags implements Parcelable {
    @SerializedName("general")
    private FlagsGeneral flagsGeneral;
    @SerializedName("reward")
    private FlagsReward flagsReward;
    @SerializedName("app_settings")
    private FlagsAppSettings flagsAppSettings;

    /**
     * Reads reward, general, then app settings, which matches the order writeToParcel writes them
     * but not the declaration order. Changing one side alone would give each value to the wrong
     * field or fail with a class cast error.
     */
    protected ShopFlags(Parcel in) {
        flagsReward = in.readParcelable(FlagsReward.class.getClassLoader());
        flagsGeneral = in.readParcelable(FlagsGeneral.class.getClassLoader());
        flagsAppSettings = in.readParcelable(FlagsAppSettings.class.getClassLoader());
    }

    public static final Creator<ShopFlags> CREATOR = new Creator<ShopFlags>() {
        @Override
        public ShopFlags createFromParcel(Parcel in) {
            return new ShopFlags(in);
        }

        @Override
        public ShopFlags[] newArray(int size) {
            return new ShopFlags[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of the three may be null; writeParcelable records that, and the matching
        // readParcelable returns null for it.
        dest.writeParcelable(flagsReward, flags);
        dest.writeParcelable(flagsGeneral, flags);
        dest.writeParcelable(flagsAppSettings, flags);
    }

    public FlagsReward getFlagsReward() {
        return flagsReward;
    }

    public FlagsGeneral getFlagsGeneral() {
        return flagsGeneral;
    }

    public FlagsAppSettings getFlagsAppSettings() {
        return flagsAppSettings;
    }
}
