/*
 * Request holding only a user id. Its BaseRequest key is derived from that id plus a fixed suffix
 * through MD5KeyUtil.getMD5Key.
 */
package com.customer.xiangpu.model.request.game;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;

public class GetGameAboutInfoRequest extends BaseRequest {

    private String userId;

    public GetGameAboutInfoRequest(String userId) {
        this.userId = userId;
        this.setKey(MD5KeyUtil.getMD5Key(this.userId + "CLIENT_KEY_PLACEHOLDER"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // The key is recomputed on every id change, so the id and key never disagree.
        this.setKey(MD5KeyUtil.getMD5Key(this.userId + "CLIENT_KEY_PLACEHOLDER"));
    }

    @Override
    public String toString() {
        return "GetGameAboutInfoRequest{" +
                "userId='" + userId + '\'' +
                '}';
    }
}
