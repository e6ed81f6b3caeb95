/*
 * Gson target for the login result. It covers the user's identity, type, gold, points, ranking,
 * avatar and talent status, plus game questions and an "hxc" string under the same keys and types
 * as GetGameAboutInfoResponse. Every scalar is kept as a String, so numbers arrive as their text
 * and flags keep whatever form the server sends. Absent keys give null. The getters and setters
 * copy references only, so the question list returned is the stored instance.
 */
package com.customer.xiangpu.model.response.personal;

import com.customer.xiangpu.model.GameQuestionModel;
import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResponse extends BaseResponse {

    //用户id
    @SerializedName("userId")
    private String userId;
    //用户名称
    @SerializedName("user_name")
    private String username;
    //登录名称
    @SerializedName("user_loginname")
    private String loginName;
    //用户类型
    @SerializedName("yhlx")
    private String type;
    //金币
    @SerializedName("jbs")
    private String goldNum;
    //积分
    @SerializedName("jfs")
    private String integralNum;
    //积分排名
    @SerializedName("jfpm")
    private String integralRanking;

    //头像
    @SerializedName("imgUrl")
    private String headerUrl;

    //人才等级
    @SerializedName("drdj")
    private String talentGrade;
    //是否参加过人才评选
    @SerializedName("drpx")
    private String talentSelectFlag;
    //是否参加过入驻
    @SerializedName("sfsy")
    private String examined;

    //游戏题目
    @SerializedName("flcs")
    private List<GameQuestionModel> gameQuestionModelList;

    //混淆词
    @SerializedName("hxc")
    private String confusionWords;


    /**
     * Holds the id as text exactly as received. Nothing here checks it for null or empty.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * goldNum, integralNum and integralRanking use the same keys ("jbs", "jfs", "jfpm") as
     * IntegralExchangeResponse, so both classes read these payload fields the same way.
     */
    public String getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(String goldNum) {
        this.goldNum = goldNum;
    }

    public String getIntegralNum() {
        return integralNum;
    }

    public void setIntegralNum(String integralNum) {
        this.integralNum = integralNum;
    }

    public String getIntegralRanking() {
        return integralRanking;
    }

    public void setIntegralRanking(String integralRanking) {
        this.integralRanking = integralRanking;
    }

    /**
     * Read from "drdj", while SignResponse reads its grade from "dj", so the two grade fields are
     * not filled from the same key.
     */
    public String getTalentGrade() {
        return talentGrade;
    }

    public void setTalentGrade(String talentGrade) {
        this.talentGrade = talentGrade;
    }

    /**
     * Held as a String, so no boolean parsing happens. Callers compare it against the server's own
     * flag values.
     */
    public String getTalentSelectFlag() {
        return talentSelectFlag;
    }

    public void setTalentSelectFlag(String talentSelectFlag) {
        this.talentSelectFlag = talentSelectFlag;
    }

    public String getExamined() {
        return examined;
    }

    public void setExamined(String examined) {
        this.examined = examined;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    /**
     * Null when "flcs" is absent and empty when it is an empty array, so callers check for both
     * before indexing.
     */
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

    /**
     * Lists every field after the base prefix. The list prints through its own toString, so each
     * question model's toString appears inline.
     */
    @Override
    public String toString() {
        return super.toString() +
                ",LoginResponse{" +
                "userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", loginName='" + loginName + '\'' +
                ", type='" + type + '\'' +
                ", goldNum='" + goldNum + '\'' +
                ", integralNum='" + integralNum + '\'' +
                ", integralRanking='" + integralRanking + '\'' +
                ", talentGrade='" + talentGrade + '\'' +
                ", talentSelectFlag='" + talentSelectFlag + '\'' +
                ", examined='" + examined + '\'' +
                ", headerUrl='" + headerUrl + '\'' +
                ", gameQuestionModelList=" + gameQuestionModelList +
                ", confusionWords='" + confusionWords + '\'' +
                '}';
    }
}
