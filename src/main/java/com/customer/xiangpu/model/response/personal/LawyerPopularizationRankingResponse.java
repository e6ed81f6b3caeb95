/*
 * Gson target for one page of the lawyer promotion ranking, with a total under "count" and entries
 * under "list". Parsing sets both from the payload, and the setters let code fill or adjust the
 * object afterwards.
 */
package com.customer.xiangpu.model.response.personal;

import com.customer.xiangpu.model.LawyerPopularizationRankingModel;
import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

//律师推广排名
public class LawyerPopularizationRankingResponse extends BaseResponse {

    /**
     * Holds 0 when the key is absent. The value is independent of rankingList's size.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("list")
    private List<LawyerPopularizationRankingModel> rankingList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<LawyerPopularizationRankingModel> getRankingList() {
        return rankingList;
    }

    public void setRankingList(List<LawyerPopularizationRankingModel> rankingList) {
        this.rankingList = rankingList;
    }

    @Override
    public String toString() {
        return super.toString() +
                ",LawyerPopularizationRankingResponse{" +
                "count=" + count +
                ", rankingList=" + rankingList +
                '}';
    }
}
