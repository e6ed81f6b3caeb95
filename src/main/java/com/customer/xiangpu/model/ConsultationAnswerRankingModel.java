/*
 * Carries one row of a ranking of lawyers by answered consultations, filled by Gson from the short
 * JSON keys in the annotations. Each value, rank and count included, stays the string the server
 * sent.
 */
package com.customer.xiangpu.model;

import com.google.gson.annotations.SerializedName;

//咨询回复排名条目
public class ConsultationAnswerRankingModel {

    //排名
    @SerializedName("pm")
    private String sort;
    //律师头像
    @SerializedName("imgUrl")
    private String headerUrl;
    //律师名称
    @SerializedName("user_name")
    private String name;
    //回答咨询数
    @SerializedName("hds")
    private String count;

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "ConsultationAnswerRankingModel{" +
                "sort='" + sort + '\'' +
                ", headerUrl='" + headerUrl + '\'' +
                ", name='" + name + '\'' +
                ", count='" + count + '\'' +
                '}';
    }
}
