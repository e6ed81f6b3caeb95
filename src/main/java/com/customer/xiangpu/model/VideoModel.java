/*
 * Describes one video entry: id, title, summary, cover image, media address and publish time, each
 * a Gson-mapped string with plain accessors.
 */
package com.customer.xiangpu.model;

import com.google.gson.annotations.SerializedName;

//视频
public class VideoModel {

    //视频id
    @SerializedName("unid")
    private String id;
    //视频标题
    @SerializedName("title")
    private String title;
    //视频简介
    @SerializedName("content")
    private String content;
    //视频封面
    @SerializedName("imgUrl")
    private String imgUrl;
    //视频地址
    @SerializedName("url")
    private String url;
    //发布时间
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "VideoModel{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", url='" + url + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
