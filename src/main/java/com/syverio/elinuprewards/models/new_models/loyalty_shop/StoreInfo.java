/*
 * Pairs a store with a user goal status and passes both between Android components as a
 * Parcelable, writing the store first and the goal status second.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreInfo implements Parcelable {
    private UserGoalStatus user_goal_status;
    private Store store;

    protected StoreInfo(Parcel in) {
        store = in.readParcelable(Store.class.getClassLoader());
        // readValue reads back a type tag and then the value that writeValue recorded. The cast
        // expects a UserGoalStatus or null, and the class loader lets that type be found.
        user_goal_status = (UserGoalStatus) in.readValue(UserGoalStatus.class.getClassLoader());
    }

    public static final Creator<StoreInfo> CREATOR = new Creator<StoreInfo>() {
        @Override
        public StoreInfo createFromParcel(Parcel in) {
            return new StoreInfo(in);
        }

        @Override
        public StoreInfo[] newArray(int size) {
            return new StoreInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(store, flags);
        dest.writeValue(user_goal_status);
    }

    public UserGoalStatus getUserGoalStatus() {
        return user_goal_status;
    }

    public Store getStore() {
        return store;
    }
}
