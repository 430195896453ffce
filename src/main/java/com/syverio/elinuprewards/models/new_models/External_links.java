package com.syverio.elinuprewards.models.new_models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a store's external_links: an image and the url it opens. Carried inside Store's
 * parcel, so read and write order must stay the same.
 */
public class External_links implements Parcelable {

    private String image;
    private String url;

    protected External_links(Parcel in) {
        image = in.readString();
        url = in.readString();
    }

    public static final Creator<External_links> CREATOR = new Creator<External_links>() {
        @Override
        public External_links createFromParcel(Parcel in) {
            return new External_links(in);
        }

        @Override
        public External_links[] newArray(int size) {
            return new External_links[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(url);
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
