/*
 * Wraps a lawyer's list of good fields, read from the "list" key. The list is the only field, and
 * the getter and setter pass it by reference.
 */
package com.customer.xiangpu.model.response.home;

import com.customer.xiangpu.model.LawyerGoodFiledModel;
import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

//律师擅长的领域
public class LawyerGoodFiledResponse extends BaseResponse {
    @SerializedName("list")
    private List<LawyerGoodFiledModel> lawyerGoodFieldList;

    /**
     * Gson does not call this constructor when parsing JSON because it takes an argument, so the
     * field is set by reflection instead. Code that builds the object by hand goes through it.
     */
    public LawyerGoodFiledResponse(List<LawyerGoodFiledModel> lawyerGoodFieldList) {
        this.lawyerGoodFieldList = lawyerGoodFieldList;
    }

    public List<LawyerGoodFiledModel> getLawyerGoodFieldList() {
        return lawyerGoodFieldList;
    }

    public void setLawyerGoodFieldList(List<LawyerGoodFiledModel> lawyerGoodFieldList) {
        this.lawyerGoodFieldList = lawyerGoodFieldList;
    }

    @Override
    public String toString() {
        return super.toString() +
                ",LawyerGoodFiledResponse{" +
                "lawyerGoodFieldList=" + lawyerGoodFieldList +
                '}';
    }
}
