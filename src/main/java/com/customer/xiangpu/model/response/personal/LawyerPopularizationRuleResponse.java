/*
 * Gson target for the promotion ranking rules, a single list read from the "list" key. An absent
 * key leaves the list null, and an empty array leaves it empty.
 */
package com.customer.xiangpu.model.response.personal;

import com.customer.xiangpu.model.LawyerPopularizationRuleModel;
import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

//律师推广排名规则
public class LawyerPopularizationRuleResponse extends BaseResponse {

    @SerializedName("list")
    private List<LawyerPopularizationRuleModel> ruleList;

    /**
     * Gson does not use this constructor during parsing, since it takes an argument. Building the
     * object by hand through it stores the given list by reference.
     */
    public LawyerPopularizationRuleResponse(List<LawyerPopularizationRuleModel> ruleList) {
        this.ruleList = ruleList;
    }

    public List<LawyerPopularizationRuleModel> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<LawyerPopularizationRuleModel> ruleList) {
        this.ruleList = ruleList;
    }

    @Override
    public String toString() {
        return super.toString() +
                ",LawyerPopularizationRuleResponse{" +
                "ruleList=" + ruleList +
                '}';
    }
}
