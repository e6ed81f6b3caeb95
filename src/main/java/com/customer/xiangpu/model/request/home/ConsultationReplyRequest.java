/*
 * Carries a reply to a consultation: user id, consultation id and optional content text. Content
 * is converted with Util.getUtf8EncodeString whenever it is set, whether in the constructor or in
 * setContent. The key depends only on the user id and is refreshed only by setUserId.
 */
package com.customer.xiangpu.model.request.home;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;
import com.customer.xiangpu.util.Util;

public class ConsultationReplyRequest extends BaseRequest {

    private String userId;
    private String consultationId;
    private String content;

    /**
     * Leaves content null; setContent can supply it later and converts it the same way.
     */
    public ConsultationReplyRequest(String userId, String consultationId) {
        super();
        this.userId = userId;
        this.consultationId = consultationId;
        this.setKey(MD5KeyUtil.getMD5Key(this.userId + "CLIENT_KEY_PLACEHOLDER"));
    }

    public ConsultationReplyRequest(String userId, String consultationId, String content) {
        super();
        this.userId = userId;
        this.consultationId = consultationId;
        // Stored in converted form, so getContent and toString both return the converted value,
        // not the caller's original text.
        this.content = Util.getUtf8EncodeString(content);
        this.setKey(MD5KeyUtil.getMD5Key(this.userId + "CLIENT_KEY_PLACEHOLDER"));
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // Callers pass the raw text; converting it first would apply Util.getUtf8EncodeString
        // twice.
        this.content = Util.getUtf8EncodeString(content);
    }

    @Override
    public String toString() {
        return super.toString() +
                ",ConsultationReplyRequest{" +
                "userId='" + userId + '\'' +
                ", consultationId='" + consultationId + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
