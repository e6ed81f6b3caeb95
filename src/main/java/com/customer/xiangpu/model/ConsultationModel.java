/*
 * Represents one entry in the consultation list, mapped by Gson from the server's abbreviated keys
 * to readable field names. Every field, counts and status included, is a string. The class does no
 * validation or conversion, so absent keys reach callers as null and empty values as empty
 * strings.
 */
package com.customer.xiangpu.model;

import com.google.gson.annotations.SerializedName;

//咨询列表条目
public class ConsultationModel {

    //咨询id
    @SerializedName("unid")
    private String id;
    //提问人头像
    @SerializedName("imgUrl")
    private String headerUrl;
    //提问人名称
    @SerializedName("user_name")
    private String username;
    //提问人人才等级
    @SerializedName("drdj")
    private String talentGrade;
    //咨询标题
    @SerializedName("title")
    private String title;
    //咨询类型名称
    @SerializedName("zxlxmc")
    private String type;
    //咨询状态：待抢答、待回答、已结束
    @SerializedName("zt")
    private String status;
    //回复数
    @SerializedName("hfs")
    private String replyCount;
    //发布时间
    @SerializedName("cjsj")
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ConsultationModel{" +
                "id='" + id + '\'' +
                ", headerUrl='" + headerUrl + '\'' +
                ", username='" + username + '\'' +
                ", talentGrade='" + talentGrade + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", replyCount='" + replyCount + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
