/*
 * Bundles one upload: the user id, an int type chosen from the TYPE_ constants, and the OkHttp
 * multipart part that carries the file. Unlike the other request classes here, it does not extend
 * BaseRequest and computes no key.
 */
package com.customer.xiangpu.model.request.common;

import okhttp3.MultipartBody;

public class FileUploadRequest {

    /**
     * The constructor and setType accept any int, so nothing here limits type to these three
     * values.
     */
    public static final int TYPE_USER_HEADER = 0;
    public static final int TYPE_ATTACHMENT = 1;
    public static final int TYPE_CONSULTATION = 2;

    private String userId;
    private int type;

    /**
     * toString concatenates this part, so its text form depends on MultipartBody.Part's own
     * toString.
     */
    private MultipartBody.Part upload;

    public FileUploadRequest(String userId, int type, MultipartBody.Part upload) {
        this.userId = userId;
        this.type = type;
        this.upload = upload;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MultipartBody.Part getUpload() {
        return upload;
    }

    public void setUpload(MultipartBody.Part upload) {
        this.upload = upload;
    }

    @Override
    public String toString() {
        return "FileUploadRequest{" +
                "userId='" + userId + '\'' +
                ", type=" + type +
                ", upload=" + upload +
                '}';
    }
}
