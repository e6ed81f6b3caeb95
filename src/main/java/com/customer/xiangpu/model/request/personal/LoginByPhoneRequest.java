/*
 * Pairs a phone number with a code for phone login; the inherited key comes from the phone plus a
 * fixed suffix and is refreshed by setPhone, while setCode stores the code without touching the
 * key.
 */
package com.customer.xiangpu.model.request.personal;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;

public class LoginByPhoneRequest extends BaseRequest {
    private String phone;
    private String code;

    public LoginByPhoneRequest(String phone, String code) {
        this.phone = phone;
        this.code = code;
        // The key depends on the phone only; the code plays no part in it.
        setKey(MD5KeyUtil.getMD5Key(this.phone + "YOUR_APP_KEY"));
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        setKey(MD5KeyUtil.getMD5Key(this.phone + "YOUR_APP_KEY"));
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // This text does not include super.toString(), so no BaseRequest fields appear in it.
        return "LoginByPhoneRequest{" +
                "phone='" + phone + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
