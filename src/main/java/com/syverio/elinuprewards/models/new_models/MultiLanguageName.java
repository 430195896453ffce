/*
 * Holds a name in Greek, English and Italian, bound from the JSON keys "el", "en" and "it", and
 * passes it between Android components as a Parcelable. The only constructor reads from a Parcel,
 * and writeToParcel writes the three strings in the same Greek, English, Italian order that
 * constructor expects.
 */
package com.syverio.elinuprewards.models.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MultiLanguageName implements Parcelable {

    @SerializedName("el")
    private String loyaltyNameGreek;
    @SerializedName("en")
    private String loyaltyNameEnglish;
    @SerializedName("it")
    private String loyaltyNameItalian;

    /**
     * A string that was null when written comes back as null.
     */
    protected MultiLanguageName(Parcel in) {
        loyaltyNameGreek = in.readString();
        loyaltyNameEnglish = in.readString();
        loyaltyNameItalian = in.readString();
    }

    public static final Creator<MultiLanguageName> CREATOR = new Creator<MultiLanguageName>() {
        @Override
        public MultiLanguageName createFromParcel(Parcel in) {
            return new MultiLanguageName(in);
        }

        @Override
        public MultiLanguageName[] newArray(int size) {
            return new MultiLanguageName[size];
        }
    };

    public String getLoyaltyNameGreek() {
        return loyaltyNameGreek;
    }

    public String getLoyaltyNameEnglish() {
        return loyaltyNameEnglish;
    }

    public String getLoyaltyNameItalian() {
        return loyaltyNameItalian;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match the Parcel constructor, because swapping two writes would silently
        // swap the languages when read.
        parcel.writeString(loyaltyNameGreek);
        parcel.writeString(loyaltyNameEnglish);
        parcel.writeString(loyaltyNameItalian);
    }
}
