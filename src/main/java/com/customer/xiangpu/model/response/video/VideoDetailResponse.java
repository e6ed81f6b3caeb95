/*
 * Gson maps the object under JSON key "spxx" to videoModel, alongside the BaseResponse fields; it
 * stays null when that key is absent.
 */
package com.customer.xiangpu.model.response.video;

import com.customer.xiangpu.model.VideoModel;
import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

//视频详情
public class VideoDetailResponse extends BaseResponse {

    @SerializedName("spxx")
    private VideoModel videoModel;

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    @Override
    public String toString() {
        // Prints the base text, then ",VideoDetailResponse{videoModel=…}", with "null" when there
        // is no video.
        return super.toString() +
                ",VideoDetailResponse{" +
                "videoModel=" + videoModel +
                '}';
    }
}
