/*
 * Extends the shared result and error fields with the address of the uploaded file, read from the
 * imgUrl key. toString appends it after the base fields on one line.
 */
package com.customer.xiangpu.model.response.common;

import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

//上传文件
public class FileUploadResponse extends BaseResponse {

    //上传后的文件地址
    @SerializedName("imgUrl")
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String toString() {
        return super.toString() +
                ",FileUploadResponse{" +
                "imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
