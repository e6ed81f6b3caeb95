/*
 * Holds one home-page advertisement as parsed by Gson, with the JSON key "url" filling the image
 * address; a missing key leaves it null.
 */
package com.customer.xiangpu.model;

import com.google.gson.annotations.SerializedName;

//首页广告
public class AdModel {

    //广告图片地址
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "AdModel{" +
                "url='" + url + '\'' +
                '}';
    }
}
