/*
 * Gson target for a page of consultations. The getters and setters only copy references, so the
 * list returned by the getter is the stored instance and changes to it show through.
 */
package com.customer.xiangpu.model.response.home;

import com.customer.xiangpu.model.ConsultationModel;
import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 咨询列表："count" 为咨询总数，"list" 为咨询条目
 */
public class ConsultationListResponse extends BaseResponse {

    /**
     * Read separately from "list", so it can hold a total beyond the current page. Defaults to 0
     * when absent.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("list")
    private List<ConsultationModel> consultationModelList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ConsultationModel> getConsultationModelList() {
        return consultationModelList;
    }

    public void setConsultationModelList(List<ConsultationModel> consultationModelList) {
        this.consultationModelList = consultationModelList;
    }

    @Override
    public String toString() {
        return super.toString() +
                ",ConsultationListResponse{" +
                "count=" + count +
                ", consultationModelList=" + consultationModelList +
                '}';
    }
}
