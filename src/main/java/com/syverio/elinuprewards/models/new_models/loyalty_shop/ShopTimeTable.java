/*
 * Holds one timetable entry: a day number, a type string, and a list of shifts in which each shift
 * is a list of strings. Gson fills the shifts from the "shifts" key, and the entry is passed
 * between Android components as a Parcelable.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShopTimeTable implements Parcelable {
    private int day;
    private String type;
    @SerializedName("shifts")
    private ArrayList<ArrayList<String>> shifts;

    protected ShopTimeTable(Parcel in) {
        day = in.readInt();
        type = in.readString();
        // The list is created empty first because readList appends into an existing list rather
        // than returning a new one.
        shifts = new ArrayList<>();
        // The class loader lets each nested list be rebuilt. For example, a shifts value of
        // [["09:00","12:00"]] written by writeList comes back as one inner list holding two
        // strings.
        in.readList(shifts, List.class.getClassLoader());
    }

    public static final Creator<ShopTimeTable> CREATOR = new Creator<ShopTimeTable>() {
        @Override
        public ShopTimeTable createFromParcel(Parcel in) {
            return new ShopTimeTable(in);
        }

        @Override
        public ShopTimeTable[] newArray(int size) {
            return new ShopTimeTable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(day);
        dest.writeString(type);
        dest.writeList(shifts);
    }

    public int getDay() {
        return day;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the live list itself, so changes made through it show up in this object.
     */
    public ArrayList<ArrayList<String>> getShifts() {
        return shifts;
    }
}
