/*
 * Represents one lawyer's reply to a consultation, combining the replying lawyer's identity and
 * firm with the reply text and time, all parsed by Gson.
 */
package com.customer.xiangpu.model;

import com.google.gson.annotations.SerializedName;

//咨询回复
public class ReplayModel {

    //回复律师id
    @SerializedName("ls_unid")
    private String lawyerId;
    //回复律师头像
    @SerializedName("imgUrl")
    private String headerUrl;
    //回复律师名称
    @SerializedName("user_name")
    private String username;
    //回复律师所属律所
    @SerializedName("ssLs")
    private String lawFirm;
    //回复内容
    @SerializedName("hfnr")
    private String content;
    //回复时间
    @SerializedName("cjsj")
    private String time;

    /**
     * Returns the ls_unid value, which differs from the unid key the other models use for their
     * own ids.
     */
    public String getLawyerId() {
        return lawyerId;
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

    public String getLawFirm() {
        return lawFirm;
    }

    public void setLawFirm(String lawFirm) {
        this.lawFirm = lawFirm;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ReplayModel{" +
                "headerUrl='" + headerUrl + '\'' +
                ", username='" + username + '\'' +
                ", lawFirm='" + lawFirm + '\'' +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
