/*
 * Holds game data parsed from JSON by Gson: a list of question models under "flcs" and one string
 * under "hxc". Either field is null if the payload lacks its key. The base response fields come
 * from the superclass.
 */
package com.customer.xiangpu.model.response.game;

import com.customer.xiangpu.model.GameQuestionModel;
import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetGameAboutInfoResponse extends BaseResponse {

    /**
     * Gson matches this field by the annotated key, not the Java name. Renaming the field keeps
     * parsing working, but changing the key string breaks it.
     */
    @SerializedName("flcs")
    private List<GameQuestionModel> gameQuestionModelList;
    //混淆词
    @SerializedName("hxc")
    private String confusionWords;

    public List<GameQuestionModel> getGameQuestionModelList() {
        return gameQuestionModelList;
    }

    public void setGameQuestionModelList(List<GameQuestionModel> gameQuestionModelList) {
        this.gameQuestionModelList = gameQuestionModelList;
    }

    public String getConfusionWords() {
        return confusionWords;
    }

    public void setConfusionWords(String confusionWords) {
        this.confusionWords = confusionWords;
    }

    @Override
    public String toString() {
        return super.toString() +
                ",GetGameAboutInfoResponse{" +
                ", gameQuestionModelList=" + gameQuestionModelList +
                ", confusionWords='" + confusionWords + '\'' +
                '}';
    }
}
