/*
 * Gson-mapped reply to an update check. It adds four values to the shared BaseResponse fields: the
 * latest version, a flag string, a download address and a force-upgrade string, all kept as raw
 * strings. Each has a plain getter and setter, and toString appends them after the base class
 * text.
 */
package com.customer.xiangpu.model.response.setting;

import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class CheckUpdateResponse extends BaseResponse {
    /**
     * Public string constant for the isNew flag. The flag itself is a String, so any test against
     * this constant compares strings, not numbers.
     */
    public static final String IS_NEW = "1";

    @SerializedName("zxbb")
    private String lastVersionNo;
    @SerializedName("isNew")
    private String isNew;
    @SerializedName("xzdz")
    private String url;
    @SerializedName("qzgx")
    private String forceUpgrade;

    public String getLastVersionNo() {
        return lastVersionNo;
    }

    public void setLastVersionNo(String lastVersionNo) {
        this.lastVersionNo = lastVersionNo;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(String forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    @Override
    public String toString() {
        // Starts with the BaseResponse text so that logs show the shared fields before these.
        return super.toString() + "," +
                "CheckUpdateResponse{" +
                "lastVersionNo='" + lastVersionNo + '\'' +
                ", isNew='" + isNew + '\'' +
                ", url='" + url + '\'' +
                ", forceUpgrade='" + forceUpgrade + '\'' +
                '}';
    }
}
