/*
 * Holds one receipt reply as Gson binds it, with each field taken from the JSON key in its
 * @SerializedName.
 */
package com.syverio.elinuprewards.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Receipt2Points {
    /**
     * Numbers are boxed, so a key missing from the reply leaves the field null rather than 0.
     * Unboxing getError() or getPoints() into an int then throws NullPointerException.
     */
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("points")
    @Expose
    private Integer points;
    @SerializedName("pointname")
    @Expose
    private String pointname;
    @SerializedName("pointimage")
    @Expose
    private String pointimage;
    @SerializedName("voucherino")
    @Expose
    private Integer voucherino;
    @SerializedName("voucherino_name")
    @Expose
    private String voucherinoName;
    @SerializedName("voucherino_description")
    @Expose
    private String voucherinoDescription;
    @SerializedName("voucherino_image")
    @Expose
    private String voucherinoImage;

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public String getPointname() {
        return pointname;
    }

    public void setPointname(String pointname) {
        this.pointname = pointname;
    }

    public String getPointimage() {
        return pointimage;
    }

    public void setPointimage(String pointimage) {
        this.pointimage = pointimage;
    }

    public Integer getVoucherino() {
        return voucherino;
    }

    public void setVoucherino(Integer voucherino) {
        this.voucherino = voucherino;
    }

    public String getVoucherinoName() {
        return voucherinoName;
    }

    public void setVoucherinoName(String voucherinoName) {
        this.voucherinoName = voucherinoName;
    }

    public String getVoucherinoDescription() {
        return voucherinoDescription;
    }

    public void setVoucherinoDescription(String voucherinoDescription) {
        this.voucherinoDescription = voucherinoDescription;
    }

    public String getVoucherinoImage() {
        return voucherinoImage;
    }

    public void setVoucherinoImage(String voucherinoImage) {
        this.voucherinoImage = voucherinoImage;
    }
}
