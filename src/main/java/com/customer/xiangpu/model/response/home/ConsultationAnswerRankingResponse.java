/*
 * Receives one page of a ranking as parsed by Gson, with a total under "count" and the entries
 * under "list". The total is set separately from the list and is not computed from it, so it can
 * differ from the list's size.
 */
package com.customer.xiangpu.model.response.home;

import com.customer.xiangpu.model.ConsultationAnswerRankingModel;
import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

//咨询回复排名
public class ConsultationAnswerRankingResponse extends BaseResponse {

    /**
     * Stays 0 when the key is absent, since an int cannot be null.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("list")
    private List<ConsultationAnswerRankingModel> rankingModelList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ConsultationAnswerRankingModel> getRankingModelList() {
        return rankingModelList;
    }

    public void setRankingModelList(List<ConsultationAnswerRankingModel> rankingModelList) {
        this.rankingModelList = rankingModelList;
    }

    @Override
    public String toString() {
        return super.toString() +
                ",ConsultationAnswerRankingResponse{" +
                "count=" + count +
                "rankingModelList=" + rankingModelList +
                '}';
    }
}
