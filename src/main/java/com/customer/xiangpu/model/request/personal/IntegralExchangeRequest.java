/*
 * Holds a user id and an integral amount for an exchange request; the inherited key is derived
 * only from the user id, so the constructor and setUserId refresh it while setIntegral leaves it
 * untouched.
 */
package com.customer.xiangpu.model.request.personal;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;

public class IntegralExchangeRequest extends BaseRequest {

    private String userId;
    private long integral;

    public IntegralExchangeRequest(String userId, long integral) {
        this.userId = userId;
        this.integral = integral;
        setKey(MD5KeyUtil.getMD5Key(this.userId + "YOUR_APP_KEY"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        setKey(MD5KeyUtil.getMD5Key(this.userId + "YOUR_APP_KEY"));
    }

    public long getIntegral() {
        return integral;
    }

    /**
     * Changing the amount does not recompute the key, because the key depends on userId alone.
     */
    public void setIntegral(long integral) {
        this.integral = integral;
    }

    @Override
    public String toString() {
        // Prefixes the BaseRequest text, so the output reads as the parent's fields, a comma, then
        // this class's fields.
        return super.toString() + "," + "IntegralExchangeRequest{" +
                "userId='" + userId + '\'' +
                ", integral=" + integral +
                '}';
    }
}
