/*
 * Regular user's profile as Gson maps it: avatar URL, name, email and phone, each filled from its
 * @SerializedName key on top of the BaseResponse fields, and null when that key is absent.
 */
package com.customer.xiangpu.model.response.personal;

import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

//普通用户详细信息
public class NormalOtherInfoResponse extends BaseResponse {

    //头像
    @SerializedName("imgUrl")
    private String headerUrl;
    //用户名称
    @SerializedName("user_name")
    private String username;
    //邮箱
    @SerializedName("yx")
    private String email;
    //电话
    @SerializedName("dh")
    private String phone;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Filled from key "dh", whereas the lawyer profile reads its phone from "lxDh".
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        // Appends the four fields in quotes after the base text; a missing value prints as 'null'.
        return super.toString() +
                ",NormalOtherInfoResponse{" +
                "headerUrl='" + headerUrl + '\'' +
                ", username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
