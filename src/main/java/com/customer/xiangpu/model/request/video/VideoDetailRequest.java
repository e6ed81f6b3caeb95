/*
 * Builds the request for a single video's detail, carrying the user id, the video id and a key
 * derived from the user id alone. The key is recomputed whenever the user id changes. Changing the
 * video id leaves the key untouched.
 */
package com.customer.xiangpu.model.request.video;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;

public class VideoDetailRequest extends BaseRequest {

    private String userId;
    private String videoId;

    public VideoDetailRequest(String userId, String videoId) {
        this.userId = userId;
        this.videoId = videoId;
        // This runs after both fields are assigned. A null userId is concatenated as the text
        // "null", so a key is still produced.
        setKey(MD5KeyUtil.getMD5Key(userId + "YOUR_KEY_SALT"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        setKey(MD5KeyUtil.getMD5Key(userId + "YOUR_KEY_SALT"));
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String toString() {
        return super.toString() +
                ",VideoDetailRequest{" +
                "userId='" + userId + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }
}
