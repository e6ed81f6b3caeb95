/*
 * Wraps a username for a security-question lookup: the name is converted by
 * Util.getUtf8EncodeString, stored, and used with a fixed suffix to derive the inherited key, both
 * in the constructor and in setUsername.
 */
package com.customer.xiangpu.model.request.personal;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;
import com.customer.xiangpu.util.Util;

public class SecurityQuestionRequest extends BaseRequest {
    /**
     * The empty-string default is always replaced, since the only constructor assigns the
     * converted argument.
     */
    private String username = "";

    public SecurityQuestionRequest(String username) {
        this.username = Util.getUtf8EncodeString(username);
        setKey(MD5KeyUtil.getMD5Key(this.username + "YOUR_APP_KEY"));
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = Util.getUtf8EncodeString(username);
        setKey(MD5KeyUtil.getMD5Key(this.username + "YOUR_APP_KEY"));
    }

    @Override
    public String toString() {
        return super.toString() + "," + "SecurityQuestionRequest{" +
                "username='" + username + '\'' +
                '}';
    }
}
