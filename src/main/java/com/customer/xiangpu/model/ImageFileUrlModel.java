/*
 * Wraps the address of one attached image as a Gson-mapped object, so a JSON array of {"url": ...}
 * entries parses into a list of these.
 */
package com.customer.xiangpu.model;

import com.google.gson.annotations.SerializedName;

//附件图片
public class ImageFileUrlModel {

    //图片地址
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
        return "ImageFileUrlModel{" +
                "url='" + url + '\'' +
                '}';
    }
}
