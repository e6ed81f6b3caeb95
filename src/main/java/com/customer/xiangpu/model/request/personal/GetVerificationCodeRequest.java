/*
 * Carries the phone number for a verification-code request and keeps the inherited key in step
 * with it, recomputing the key from the phone plus a fixed suffix whenever the phone is set.
 */
package com.customer.xiangpu.model.request.personal;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;

public class GetVerificationCodeRequest extends BaseRequest {
    private String phone;

    public GetVerificationCodeRequest(String phone) {
        this.phone = phone;
        // A null phone still yields a key, since string concatenation turns it into the text
        // "null" before the suffix.
        setKey(MD5KeyUtil.getMD5Key(this.phone + "YOUR_APP_KEY"));
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        setKey(MD5KeyUtil.getMD5Key(this.phone + "YOUR_APP_KEY"));
    }

    @Override
    public String toString() {
        return "GetVerificationCodeRequest{" +
                "phone='" + phone + '\'' +
                '}';
    }
}
