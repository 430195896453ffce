/*
 * Holds six integer limits and passes them between Android components as a Parcelable.
 * writeToParcel writes the six ints in declaration order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Only getters are offered, so the values
 * stay as first set.
 */
package com.syverio.elinuprewards.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserLimits implements Parcelable {

    /**
     * All six values are primitive ints and never null, so the parcel needs no presence markers,
     * unlike the Integer IDs of the vehicle models.
     */
    private int limita;
    private int car;
    private int moto;
    private int truck;
    private int bus;
    private int minivan;

    public UserLimits(int limita, int car, int moto, int truck, int bus, int minivan) {
        this.limita = limita;
        this.car = car;
        this.moto = moto;
        this.truck = truck;
        this.bus = bus;
        this.minivan = minivan;
    }

    /**
     * The six reads must stay in the order of writeToParcel; since every value is an int, a swap
     * raises no error and only puts numbers into the wrong fields.
     */
    protected UserLimits(Parcel in) {
        this.limita = in.readInt();
        this.car = in.readInt();
        this.moto = in.readInt();
        this.truck = in.readInt();
        this.bus = in.readInt();
        this.minivan = in.readInt();
    }

    public static final Creator<UserLimits> CREATOR = new Creator<UserLimits>() {
        @Override
        public UserLimits createFromParcel(Parcel in) {
            return new UserLimits(in);
        }

        @Override
        public UserLimits[] newArray(int size) {
            return new UserLimits[size];
        }
    };

    public int getLimita() {
        return limita;
    }

    public int getCar() {
        return car;
    }

    public int getMoto() {
        return moto;
    }

    public int getTruck() {
        return truck;
    }

    public int getBus() {
        return bus;
    }

    public int getMinivan() {
        return minivan;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here, limita first and minivan last, is the order the Parcel
        // constructor expects.
        dest.writeInt(this.limita);
        dest.writeInt(this.car);
        dest.writeInt(this.moto);
        dest.writeInt(this.truck);
        dest.writeInt(this.bus);
        dest.writeInt(this.minivan);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
