/*
 * Gson fills the avatar URL from key "imgUrl" and the user name from key "user_name" on top of the
 * BaseResponse fields; either stays null when its key is absent.
 */
package com.customer.xiangpu.model.response.personal;

import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

//保存普通用户详细信息
public class SaveNormalOtherInfoResponse extends BaseResponse {

    //头像
    @SerializedName("imgUrl")
    private String headerUrl;
    //用户名称
    @SerializedName("user_name")
    private String username;

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Appends both fields in quotes after the base text; a missing value prints as 'null'.
        return super.toString() +
                ",SaveNormalOtherInfoResponse{" +
                "headerUrl='" + headerUrl + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
