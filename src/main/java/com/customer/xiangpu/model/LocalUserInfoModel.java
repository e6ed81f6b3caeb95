/*
 * Keeps the signed-in user's id, login name and password for local saving. It has no Gson
 * annotations and no toString, so it is bound to no server key names.
 */
package com.customer.xiangpu.model;

//本地保存的登录信息
public class LocalUserInfoModel {

    //用户id
    private String userId;
    //登录名称
    private String userName;
    //登录密码（未加密）
    private String password;

    /**
     * The empty constructor leaves all three fields null, for code that fills them later through
     * the setters.
     */
    public LocalUserInfoModel() {
    }

    public LocalUserInfoModel(String userId, String userName, String password) {
        this.userId = userId;
        this.userName = userName;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
