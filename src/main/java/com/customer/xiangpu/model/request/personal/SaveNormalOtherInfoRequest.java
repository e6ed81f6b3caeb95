/*
 * Carries an ordinary user's profile details for saving: name, email, phone and avatar address,
 * with a key computed from userId and a fixed suffix. Only the name passes through
 * Util.getUtf8EncodeString, in both the constructor and setName; the rest are stored as given.
 */
package com.customer.xiangpu.model.request.personal;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;
import com.customer.xiangpu.util.Util;

public class SaveNormalOtherInfoRequest extends BaseRequest {

    private String userId;
    private String name;
    private String email;
    private String phone;
    private String headerUrl;

    public SaveNormalOtherInfoRequest(String userId, String name, String email, String phone, String headerUrl) {
        this.userId = userId;
        this.name = Util.getUtf8EncodeString(name);
        this.email = email;
        this.phone = phone;
        this.headerUrl = headerUrl;
        // The key depends on userId alone, so later edits to name, email, phone or avatar leave it
        // unchanged.
        setKey(MD5KeyUtil.getMD5Key(this.userId + "YOUR_APP_KEY"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        // Setting a new user recomputes the key immediately, keeping the key and userId paired.
        this.userId = userId;
        setKey(MD5KeyUtil.getMD5Key(this.userId + "YOUR_APP_KEY"));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Matches the constructor's conversion, so the stored name has the same form whichever
        // path set it.
        this.name = Util.getUtf8EncodeString(name);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    @Override
    public String toString() {
        return super.toString() + "," + "SaveNormalOtherInfoRequest{" +
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", headerUrl='" + headerUrl + '\'' +
                '}';
    }
}
