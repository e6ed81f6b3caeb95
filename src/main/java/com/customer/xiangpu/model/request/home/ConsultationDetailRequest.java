/*
 * Identifies one consultation for a user. Besides the full constructor there is an empty one that
 * computes no key, so with that form the key stays at whatever BaseRequest starts with until
 * setUserId is called.
 */
package com.customer.xiangpu.model.request.home;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;

public class ConsultationDetailRequest extends BaseRequest {

    private String userId;
    private String consultationId;

    /**
     * Leaves userId, consultationId and the key unset; setUserId is the step that derives the key.
     */
    public ConsultationDetailRequest() {
        super();
    }

    public ConsultationDetailRequest(String userId, String consultationId) {
        super();
        this.userId = userId;
        this.consultationId = consultationId;
        // Uses the parameter rather than the field, which holds the same value at this point.
        this.setKey(MD5KeyUtil.getMD5Key(userId + "CLIENT_KEY_PLACEHOLDER"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        this.setKey(MD5KeyUtil.getMD5Key(this.userId + "CLIENT_KEY_PLACEHOLDER"));
    }

    public String getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    @Override
    public String toString() {
        return super.toString() +
                ",ConsultationDetailRequest{" +
                "userId='" + userId + '\'' +
                ", consultationId='" + consultationId + '\'' +
                '}';
    }
}
