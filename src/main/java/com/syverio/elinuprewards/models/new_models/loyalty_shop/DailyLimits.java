/*
 * Pairs an online and an offline LimitObject and parcels them as nested Parcelables. The only
 * constructor reads from a Parcel, and there are no setters.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

public class DailyLimits implements Parcelable {


    private LimitObject online;
    private LimitObject offline;


    protected DailyLimits(Parcel in) {
        // writeParcelable records each object's class name, so readParcelable needs a class loader
        // that can find LimitObject. A null limit written on one side reads back as null. online
        // must come before offline in both methods.
        online = in.readParcelable(LimitObject.class.getClassLoader());
        offline = in.readParcelable(LimitObject.class.getClassLoader());
    }

    public static final Creator<DailyLimits> CREATOR = new Creator<DailyLimits>() {
        @Override
        public DailyLimits createFromParcel(Parcel in) {
            return new DailyLimits(in);
        }

        @Override
        public DailyLimits[] newArray(int size) {
            return new DailyLimits[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(online, flags);
        dest.writeParcelable(offline, flags);
    }

    public LimitObject getOnline() {
        return online;
    }

    public LimitObject getOffline() {
        return offline;
    }
}
