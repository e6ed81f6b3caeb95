/*
 * Holds one row of the lawyer promotion ranking: a user's avatar, name and talent grade as
 * Gson-mapped strings.
 */
package com.customer.xiangpu.model;

import com.google.gson.annotations.SerializedName;

//律师推广排名条目
public class LawyerPopularizationRankingModel {

    //用户头像
    @SerializedName("imgUrl")
    private String headerUrl;
    //用户名称
    @SerializedName("user_name")
    private String username;
    //人才等级
    @SerializedName("drdj")
    private String talentGrade;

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

    public String getTalentGrade() {
        return talentGrade;
    }

    public void setTalentGrade(String talentGrade) {
        this.talentGrade = talentGrade;
    }

    @Override
    public String toString() {
        return "LawyerPopularizationRankingModel{" +
                "headerUrl='" + headerUrl + '\'' +
                ", username='" + username + '\'' +
                ", talentGrade='" + talentGrade + '\'' +
                '}';
    }
}
