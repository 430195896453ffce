/*
 * Carries one map point's business data, read from JSON by Gson and passed between Android
 * components as a Parcelable. Gson fills the fields by reflection, using the @SerializedName keys
 * where they are given and the field name itself elsewhere. writeToParcel and the Parcel
 * constructor copy the fields one by one in a single fixed sequence. Only getters are exposed, so
 * after parsing or unparcelling, an instance is read-only to outside code.
 */
package com.syverio.elinuprewards.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MarkerData implements Parcelable {
    /**
     * Primitive fields such as id, x, y, points and type stay 0 when their JSON key is absent, so
     * a missing value can't be told apart from a real zero.
     */
    private int id;
    private String image;
    private double x;
    private double y;
    private double offline_percentage;
    private String pay;
    private String keimeno;
    private String prosfora;
    private String child;
    private String child_image;
    private int points;
    private String type_name;
    private String etairia;
    private String dieuthinsi;
    private String perigrafi;
    private String phone;
    private String country;
    private String country_iso;
    private int type;
    private int bro;
    private int open;
    private String currency;
    private String loyprogr;
    private int directpay;
    private String imageurl;
    private String cash;
    private String map_image;
    private String ofmap_image;
    private String logo;
    private String afm;
    private String blackowhite;

    /**
     * The annotated fields from here on use camelCase names in Java but snake_case keys in the
     * JSON.
     */
    @SerializedName("card_number")
    private String cardNumber;

    @SerializedName("total_user_points")
    private String totalUserPoints;

    @SerializedName("fast_payment")
    private int fastPayment;

    @SerializedName("order_range")
    private int orderRange;

    private String pos;

    /**
     * A missing has_products key leaves this false.
     */
    @SerializedName("has_products")
    private boolean hasProducts;

    private String orario;

    /**
     * Typed Object, so Gson stores whatever JSON shape arrives: a string, a Double for any number,
     * a map for an object or a list for an array. Callers must check the type before casting.
     */
    private Object compLoy;

    public String getPos() {
        return pos;
    }

    public Object getCompLoy() {
        return compLoy;
    }

    public String getOrario() {
        return orario;
    }

    public boolean isHasProducts() {
        return hasProducts;
    }

    /**
     * Android calls this factory when unparcelling. createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an empty typed array of the requested size.
     */
    public static final Creator<MarkerData> CREATOR = new Creator<MarkerData>() {
        @Override
        public MarkerData createFromParcel(Parcel in) {
            return new MarkerData(in);
        }

        @Override
        public MarkerData[] newArray(int size) {
            return new MarkerData[size];
        }
    };

    /**
     * Reads the values in exactly the sequence writeToParcel writes them, because a Parcel carries
     * no field names. Inserting, dropping or reordering one read here without the same change
     * there shifts every later value into the wrong field or type.
     */
    protected MarkerData(Parcel in) {
        id = in.readInt();
        image = in.readString();
        x = in.readDouble();
        y = in.readDouble();
        offline_percentage = in.readDouble();
        pay = in.readString();
        keimeno = in.readString();
        prosfora = in.readString();
        child = in.readString();
        child_image = in.readString();
        points = in.readInt();
        type_name = in.readString();
        etairia = in.readString();
        dieuthinsi = in.readString();
        perigrafi = in.readString();
        phone = in.readString();
        country = in.readString();
        country_iso = in.readString();
        type = in.readInt();
        bro = in.readInt();
        open = in.readInt();
        currency = in.readString();
        loyprogr = in.readString();
        directpay = in.readInt();
        imageurl = in.readString();
        cash = in.readString();
        map_image = in.readString();
        ofmap_image = in.readString();
        logo = in.readString();
        afm = in.readString();
        blackowhite = in.readString();
        cardNumber = in.readString();
        totalUserPoints = in.readString();
        fastPayment = in.readInt();
        orderRange = in.readInt();
        pos = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        hasProducts = in.readByte() != 0;
        orario = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.image);
        dest.writeDouble(this.x);
        dest.writeDouble(this.y);
        dest.writeDouble(this.offline_percentage);
        dest.writeString(this.pay);
        dest.writeString(this.keimeno);
        dest.writeString(this.prosfora);
        dest.writeString(this.child);
        dest.writeString(this.child_image);
        dest.writeInt(this.points);
        dest.writeString(this.type_name);
        dest.writeString(this.etairia);
        dest.writeString(this.dieuthinsi);
        dest.writeString(this.perigrafi);
        dest.writeString(this.phone);
        dest.writeString(this.country);
        dest.writeString(this.country_iso);
        dest.writeInt(this.type);
        dest.writeInt(this.bro);
        dest.writeInt(this.open);
        dest.writeString(this.currency);
        dest.writeString(this.loyprogr);
        dest.writeInt(this.directpay);
        dest.writeString(this.imageurl);
        dest.writeString(this.cash);
        dest.writeString(this.map_image);
        dest.writeString(this.ofmap_image);
        dest.writeString(this.logo);
        dest.writeString(this.afm);
        dest.writeString(this.blackowhite);
        dest.writeString(this.cardNumber);
        dest.writeString(this.totalUserPoints);
        dest.writeInt(this.fastPayment);
        dest.writeInt(this.orderRange);
        dest.writeString(this.pos);
        dest.writeByte((byte) (hasProducts ? 1 : 0));
        dest.writeString(this.orario);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    /**
     * The card number and the user's point total come back as the raw strings from the JSON, with
     * no parsing here.
     */
    public String getCardNumber() { return cardNumber; }

    public String getTotalUserPoints() { return totalUserPoints; }

    public String getImage() {
        return image;
    }

    /**
     * Returned exactly as parsed; nothing here checks the range.
     */
    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getOffline_percentage() {
        return offline_percentage;
    }

    public String getPay() {
        return pay;
    }

    public String getKeimeno() {
        return keimeno;
    }

    public String getProsfora() {
        return prosfora;
    }

    public String getChild() {
        return child;
    }

    public String getChild_image() {
        return child_image;
    }

    public int getPoints() {
        return points;
    }

    public String getType_name() {
        return type_name;
    }

    public String getEtairia() {
        return etairia;
    }

    public String getDieuthinsi() {
        return dieuthinsi;
    }

    public String getPerigrafi() {
        return perigrafi;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_iso() {
        return country_iso;
    }

    public int getType() {
        return type;
    }

    public int getBro() {
        return bro;
    }

    public int getOpen() {
        return open;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLoyprogr() {
        return loyprogr;
    }

    public int getDirectpay() {
        return directpay;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getCash() {
        return cash;
    }

    public String getMap_image() {
        return map_image;
    }

    public String getOfmap_image() {
        return ofmap_image;
    }

    public String getLogo() {
        return logo;
    }

    public String getAfm() {
        return afm;
    }

    public String getBlackowhite() {
        return blackowhite;
    }

    public int getFastPayment() { return fastPayment; }

    public int getOrderRange() { return orderRange; }

}
