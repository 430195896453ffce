/*
 * Holds one notification as fixed values and lets it cross Android component boundaries as a
 * Parcel. The fields are set only by the public constructor or the Parcel constructor, and there
 * are no setters. writeToParcel and the Parcel constructor must handle the seven fields in the
 * same order, or values land in the wrong fields on the other side.
 */
package com.syverio.elinuprewards.models.new_models;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationItem implements Parcelable {


    private int user_notification_id;
    private String title;
    private String body;
    private String image;
    private String link;
    private boolean is_read;
    private String created_at;

    public NotificationItem(int user_notification_id, String title, String body, String image, String link, boolean is_read, String created_at) {
        this.user_notification_id = user_notification_id;
        this.title = title;
        this.body = body;
        this.image = image;
        this.link = link;
        this.is_read = is_read;
        this.created_at = created_at;
    }

    protected NotificationItem(Parcel in) {
        user_notification_id = in.readInt();
        title = in.readString();
        body = in.readString();
        image = in.readString();
        link = in.readString();
        // Parcel gets the flag as a single byte. Any non-zero byte reads back as true, which
        // matches the 1 or 0 that writeToParcel writes.
        is_read = in.readByte() != 0;
        created_at = in.readString();
    }

    /**
     * The Parcelable framework finds CREATOR by this exact name to rebuild instances and arrays.
     * Renaming it breaks unparceling.
     */
    public static final Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user_notification_id);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(image);
        dest.writeString(link);
        dest.writeByte((byte) (is_read ? 1 : 0));
        dest.writeString(created_at);
    }


    public int getUser_notification_id() {
        return user_notification_id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public String getCreated_at() {
        return created_at;
    }
}
