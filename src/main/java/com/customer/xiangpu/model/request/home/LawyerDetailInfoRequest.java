/*
 * Requests details of one lawyer id on behalf of a user. The key is tied to the requesting user's
 * id, not to lawyerId.
 */
package com.customer.xiangpu.model.request.home;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;

public class LawyerDetailInfoRequest extends BaseRequest {

    private String userId;
    private String lawyerId;

    public LawyerDetailInfoRequest(String userId, String lawyerId) {
        this.userId = userId;
        this.lawyerId = lawyerId;
        this.setKey(MD5KeyUtil.getMD5Key(this.userId + "CLIENT_KEY_PLACEHOLDER"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        this.setKey(MD5KeyUtil.getMD5Key(this.userId + "CLIENT_KEY_PLACEHOLDER"));
    }

    public String getLawyerId() {
        return lawyerId;
    }

    public void setLawyerId(String lawyerId) {
        // Changing lawyerId does not touch the key, which depends only on userId.
        this.lawyerId = lawyerId;
    }

    @Override
    public String toString() {
        return super.toString() +
                ",LawyerDetailInfoRequest{" +
                "userId='" + userId + '\'' +
                ", lawyerId='" + lawyerId + '\'' +
                '}';
    }
}
