/*
 * Gson target for one page of lawyers, with a total under "count" and the entries under "list".
 * The two are read independently, so the total can exceed the page's size.
 */
package com.customer.xiangpu.model.response.home;

import com.customer.xiangpu.model.LawyerModel;
import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

//律师列表
public class LawyerListResponse extends BaseResponse {

    @SerializedName("count")
    private int count;
    @SerializedName("list")
    private List<LawyerModel> lawyerList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<LawyerModel> getLawyerList() {
        return lawyerList;
    }

    public void setLawyerList(List<LawyerModel> lawyerList) {
        this.lawyerList = lawyerList;
    }

    /**
     * The prefix comes from the base response's own toString, so the base fields appear first.
     */
    @Override
    public String toString() {
        return super.toString() +
                ",LawyerListResponse{" +
                "lawyerList=" + lawyerList +
                '}';
    }
}
