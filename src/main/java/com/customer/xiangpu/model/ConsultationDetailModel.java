/*
 * Holds the detailed view of one consultation: the asker's avatar, title, body and publish time,
 * deserialized by Gson. Beyond plain field access, only toString adds behaviour, printing every
 * field for logging.
 */
package com.customer.xiangpu.model;

import com.google.gson.annotations.SerializedName;

//咨询详情
public class ConsultationDetailModel {

    //提问人头像
    @SerializedName("imgUrl")
    private String headerUrl;
    //咨询标题
    @SerializedName("title")
    private String title;
    //咨询内容
    @SerializedName("content")
    private String content;
    //发布时间
    @SerializedName("cjsj")
    private String createTime;

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "ConsultationDetailModel{" +
                "headerUrl='" + headerUrl + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
