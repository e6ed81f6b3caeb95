/*
 * Holds one user message with id, title, content and time, each filled by Gson from its annotated
 * key and kept as a string.
 */
package com.customer.xiangpu.model;

import com.google.gson.annotations.SerializedName;

//消息
public class MessageModel {

    //消息id
    @SerializedName("unid")
    private String id;
    //消息标题
    @SerializedName("title")
    private String title;
    //消息内容
    @SerializedName("content")
    private String content;
    //消息时间
    @SerializedName("cjsj")
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "MessageModel{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
