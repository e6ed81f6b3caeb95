/*
 * Carries username, password and phone for an ordinary registration, with each field starting as
 * an empty string. The argument constructor and setUsername convert the username through
 * Util.getUtf8EncodeString and then derive the inherited key from it plus a fixed suffix; the
 * no-argument constructor does neither, so this class sets the key only once setUsername is
 * called.
 */
package com.customer.xiangpu.model.request.personal;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;
import com.customer.xiangpu.util.Util;

public class RegisterNormalRequest extends BaseRequest {
    private String username = "";
    private String password = "";
    private String phone = "";

    /**
     * Fields keep their empty-string defaults and setKey is not called.
     */
    public RegisterNormalRequest() {
    }

    public RegisterNormalRequest(String username, String password, String phone) {
        this.username = Util.getUtf8EncodeString(username);
        this.password = password;
        this.phone = phone;
        // Computed after the conversion, so the key follows the stored username rather than the
        // raw argument.
        setKey(MD5KeyUtil.getMD5Key(this.username + "YOUR_APP_KEY"));
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = Util.getUtf8EncodeString(username);
        setKey(MD5KeyUtil.getMD5Key(this.username + "YOUR_APP_KEY"));
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        // The phone does not feed the key.
        this.phone = phone;
    }

    @Override
    public String toString() {
        return super.toString() + "," + "RegisterNormalRequest{" +
                "username='" + username + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
