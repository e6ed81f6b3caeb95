/*
 * Wraps a user id for an other-info request; the constructor and setUserId both store the id and
 * derive the inherited key from it joined to a fixed suffix, so key and id change together.
 */
package com.customer.xiangpu.model.request.personal;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;

public class UserOtherInfoRequest extends BaseRequest  {

    /**
     * The empty default is overwritten by the only constructor before any getter can run.
     */
    private String userId = "";

    public UserOtherInfoRequest(String userId) {
        this.userId = userId;
        setKey(MD5KeyUtil.getMD5Key(this.userId + "YOUR_APP_KEY"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        setKey(MD5KeyUtil.getMD5Key(this.userId + "YOUR_APP_KEY"));
    }

    @Override
    public String toString() {
        return super.toString() + "," + "UserOtherInfoRequest{" +
                "userId='" + userId + '\'' +
                '}';
    }
}
