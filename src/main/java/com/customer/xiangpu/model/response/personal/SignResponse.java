/*
 * Gson target for the sign-in result, holding gold, points and grade read from "jbs", "jfs" and
 * "dj". Because these are String fields, numeric JSON values are kept as text and callers must
 * parse them. Absent keys leave null.
 */
package com.customer.xiangpu.model.response.personal;

import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class SignResponse extends BaseResponse {

    //金币
    @SerializedName("jbs")
    private String goldNum;
    //积分
    @SerializedName("jfs")
    private String integralNum;
    //等级
    @SerializedName("dj")
    private String talentGrade;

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

    public String getTalentGrade() {
        return talentGrade;
    }

    public void setTalentGrade(String talentGrade) {
        this.talentGrade = talentGrade;
    }

    /**
     * Fields appear after the base prefix in the order they are declared.
     */
    @Override
    public String toString() {
        return super.toString() +
                ",SignResponse{" +
                "goldNum='" + goldNum + '\'' +
                ", integralNum='" + integralNum + '\'' +
                ", talentGrade='" + talentGrade + '\'' +
                '}';
    }
}
