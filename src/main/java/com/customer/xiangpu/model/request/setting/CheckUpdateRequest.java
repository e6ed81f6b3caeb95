/*
 * Carries the user id and the current version string for an update check, with a key derived from
 * userId and a fixed suffix.
 */
package com.customer.xiangpu.model.request.setting;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;

public class CheckUpdateRequest extends BaseRequest {

    private String userId;
    //当前版本号
    private String currentVersion;

    public CheckUpdateRequest(String userId, String currentVersion) {
        this.userId = userId;
        this.currentVersion = currentVersion;
        // The version does not enter the key, so setCurrentVersion changes only the payload, while
        // setUserId recomputes the key.
        setKey(MD5KeyUtil.getMD5Key(this.userId + "YOUR_APP_KEY"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        setKey(MD5KeyUtil.getMD5Key(this.userId + "YOUR_APP_KEY"));
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    @Override
    public String toString() {
        return super.toString() + "," + "CheckUpdateRequest{" +
                "userId='" + userId + '\'' +
                ", currentVersion='" + currentVersion + '\'' +
                '}';
    }
}
