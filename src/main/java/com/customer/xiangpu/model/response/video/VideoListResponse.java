/*
 * Gson-mapped reply for a video list: the shared BaseResponse fields plus a count and the list of
 * VideoModel entries, each read from its own JSON key.
 */
package com.customer.xiangpu.model.response.video;

import com.customer.xiangpu.model.VideoModel;
import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoListResponse extends BaseResponse {
    /**
     * Read from its own key rather than computed from the list, so it need not equal the list's
     * size; it stays 0 when the key is absent.
     */
    @SerializedName("count")
    private int count;
    /**
     * Null, not empty, when the reply has no list key.
     */
    @SerializedName("list")
    private List<VideoModel> videoModelList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<VideoModel> getVideoModelList() {
        return videoModelList;
    }

    public void setVideoModelList(List<VideoModel> videoModelList) {
        this.videoModelList = videoModelList;
    }

    @Override
    public String toString() {
        return super.toString() + "," +
                "VideoListResponse{" +
                "count=" + count +
                ", videoModelList=" + videoModelList +
                '}';
    }
}
