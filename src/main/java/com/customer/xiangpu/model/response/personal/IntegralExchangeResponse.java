/*
 * Gson target for the points-exchange result. Its three values are kept as Strings, so a JSON
 * number arrives as its text and must be parsed before any arithmetic. Absent keys give null.
 */
package com.customer.xiangpu.model.response.personal;

import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

//积分兑换
public class IntegralExchangeResponse extends BaseResponse {

    //积分
    @SerializedName("jfs")
    private String integral;
    //金币
    @SerializedName("jbs")
    private String gold;
    //积分排名
    @SerializedName("jfpm")
    private String integralRanking;

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getIntegralRanking() {
        return integralRanking;
    }

    public void setIntegralRanking(String integralRanking) {
        this.integralRanking = integralRanking;
    }

    /**
     * The output lists gold, integral and ranking after the base prefix, which is not the order
     * they are declared in.
     */
    @Override
    public String toString() {
        return super.toString() +
                ",IntegralExchangeResponse{" +
                "gold='" + gold + '\'' +
                ", integral='" + integral + '\'' +
                ", integralRanking='" + integralRanking + '\'' +
                '}';
    }
}
