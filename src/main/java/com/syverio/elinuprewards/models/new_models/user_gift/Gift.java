/*
 * Parcelable model for a gift: a category id, a title, a description, an image and a points value.
 * The points value is kept as a String, not a number. Android recreates instances through CREATOR,
 * whose createFromParcel calls the protected constructor. That constructor reads the int and the
 * four strings in the same order writeToParcel writes them.
 */
package com.syverio.elinuprewards.models.new_models.user_gift;

import android.os.Parcel;
import android.os.Parcelable;

public class Gift implements Parcelable {

  private int gift_category_id;
  private String title;
  private String description;
  private String image;
  private String points;

  /**
   * The order must match writeToParcel exactly: the int first, then title, description, image and
   * points.
   */
  protected Gift(Parcel in) {
    gift_category_id = in.readInt();
    title = in.readString();
    description = in.readString();
    image = in.readString();
    points = in.readString();
  }

  /**
   * Used by the framework, and by UserGift's readParcelable call, to rebuild a Gift from a Parcel.
   */
  public static final Creator<Gift> CREATOR = new Creator<Gift>() {
    @Override
    public Gift createFromParcel(Parcel in) {
      return new Gift(in);
    }

    @Override
    public Gift[] newArray(int size) {
      return new Gift[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(gift_category_id);
    dest.writeString(title);
    dest.writeString(description);
    dest.writeString(image);
    dest.writeString(points);
  }

  public int getGift_category_id() {
    return gift_category_id;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getImage() {
    return image;
  }

  public String getPoints() {
    return points;
  }
}
