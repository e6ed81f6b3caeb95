/*
 * Gson target holding a single lawyer model under the "lsxx" key. The field is null when that key
 * is absent, so callers check it before use.
 */
package com.customer.xiangpu.model.response.home;

import com.customer.xiangpu.model.LawyerModel;
import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

//律师信息
public class LawyerInfoResponse extends BaseResponse {

    @SerializedName("lsxx")
    private LawyerModel lawyerModel;

    public LawyerModel getLawyerModel() {
        return lawyerModel;
    }

    public void setLawyerModel(LawyerModel lawyerModel) {
        this.lawyerModel = lawyerModel;
    }

    @Override
    public String toString() {
        return super.toString() +
                ",LawyerInfoResponse{" +
                "lawyerModel=" + lawyerModel +
                '}';
    }
}
