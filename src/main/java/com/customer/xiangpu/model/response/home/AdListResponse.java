/*
 * Gson fills this from JSON: the array under key "list" becomes adModelList, next to the fields
 * BaseResponse maps, and toString puts the list after the base text.
 */
package com.customer.xiangpu.model.response.home;

import com.customer.xiangpu.model.AdModel;
import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

//法律资讯广告列表
public class AdListResponse extends BaseResponse {

    @SerializedName("list")
    private List<AdModel> adModelList;

    public List<AdModel> getAdModelList() {
        // Null when the JSON has no "list" key; an empty array gives an empty list.
        return adModelList;
    }

    public void setAdModelList(List<AdModel> adModelList) {
        this.adModelList = adModelList;
    }

    @Override
    public String toString() {
        return super.toString() +
                ",AdListResponse{" +
                "adModelList=" + adModelList +
                '}';
    }
}
