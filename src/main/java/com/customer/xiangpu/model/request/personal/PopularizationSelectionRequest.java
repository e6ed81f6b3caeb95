/*
 * Holds a user id and a selection flag; the inherited key is computed from the user id plus a
 * fixed suffix in the constructor and in setUserId. The flag is stored unchanged, and with no
 * toString override here, printing uses the inherited toString.
 */
package com.customer.xiangpu.model.request.personal;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;

public class PopularizationSelectionRequest extends BaseRequest {

    private String userId;
    private String selectionFlag;

    public PopularizationSelectionRequest(String userId, String selectionFlag) {
        this.userId = userId;
        this.selectionFlag = selectionFlag;
        setKey(MD5KeyUtil.getMD5Key(this.userId + "YOUR_APP_KEY"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        setKey(MD5KeyUtil.getMD5Key(this.userId + "YOUR_APP_KEY"));
    }

    public String getSelectionFlag() {
        return selectionFlag;
    }

    /**
     * Setting the flag leaves the key as it was.
     */
    public void setSelectionFlag(String selectionFlag) {
        this.selectionFlag = selectionFlag;
    }

}
