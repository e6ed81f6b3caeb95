/*
 * Holds one legal-knowledge question for the game, with title as the question and content as its
 * explanation, both filled by Gson from keys of the same names.
 */
package com.customer.xiangpu.model;

import com.google.gson.annotations.SerializedName;

//乡谱游戏法律常识
public class GameQuestionModel {

    //法律常识题目
    @SerializedName("title")
    private String title;
    //法律常识解释
    @SerializedName("content")
    private String content;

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

    @Override
    public String toString() {
        return "GameQuestionModel{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
