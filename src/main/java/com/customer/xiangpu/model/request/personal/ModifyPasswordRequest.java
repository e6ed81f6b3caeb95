/*
 * Serves two flows with one type: changing a known password, and resetting a forgotten one by
 * phone and code. The key follows whichever identifying field was set last: the three-argument
 * constructor and setPhone derive it from phone, setUsername from the converted username.
 */
package com.customer.xiangpu.model.request.personal;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;
import com.customer.xiangpu.util.Util;

/**
 * 修改密码用 username、oldPassword、newPassword；忘记密码用 phone、newPassword、code。
 */
public class ModifyPasswordRequest extends BaseRequest {

    private String username;
    private String phone;
    private String oldPassword;
    private String newPassword;
    private String code;

    /**
     * The empty constructor leaves the key null until setUsername or setPhone is called.
     */
    public ModifyPasswordRequest() {
    }

    public ModifyPasswordRequest(String phone, String newPassword, String code) {
        this.phone = phone;
        this.newPassword = newPassword;
        this.code = code;
        setKey(MD5KeyUtil.getMD5Key(this.phone + "YOUR_APP_KEY"));
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = Util.getUtf8EncodeString(username);
        // The key is computed after the username passes through Util.getUtf8EncodeString, so it
        // covers the converted value, not the raw input.
        setKey(MD5KeyUtil.getMD5Key(this.username + "YOUR_APP_KEY"));
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        setKey(MD5KeyUtil.getMD5Key(this.phone + "YOUR_APP_KEY"));
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // Neither password field appears in this output.
        return super.toString() + "," + "ModifyPasswordRequest{" +
                "username='" + username + '\'' +
                ", phone='" + phone + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
