/*
 * Gson target for one consultation's detail: the consultation model, its replies and its attached
 * image entries, each read from its own JSON key. Any key missing from the payload leaves the
 * matching field null, so callers check before reading.
 */
package com.customer.xiangpu.model.response.home;

import com.customer.xiangpu.model.ConsultationDetailModel;
import com.customer.xiangpu.model.ImageFileUrlModel;
import com.customer.xiangpu.model.ReplayModel;
import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 咨询详情："zxzx" 为咨询内容，"fileUrl" 为附件图片，"hfList" 为回复列表
 */
public class ConsultationDetailResponse extends BaseResponse {

    @SerializedName("zxzx")
    private ConsultationDetailModel consultationDetailModel;
    /**
     * Gson takes the element type from the field's generic type. An empty JSON array gives an
     * empty list rather than null.
     */
    @SerializedName("hfList")
    private List<ReplayModel> replayModelList;
    /**
     * Unlike the other fields, the Java name here is the same as the JSON key.
     */
    @SerializedName("fileUrl")
    private List<ImageFileUrlModel> fileUrl;

    public ConsultationDetailModel getConsultationDetailModel() {
        return consultationDetailModel;
    }

    public void setConsultationDetailModel(ConsultationDetailModel consultationDetailModel) {
        this.consultationDetailModel = consultationDetailModel;
    }

    public List<ReplayModel> getReplayModelList() {
        return replayModelList;
    }

    public void setReplayModelList(List<ReplayModel> replayModelList) {
        this.replayModelList = replayModelList;
    }

    public List<ImageFileUrlModel> getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(List<ImageFileUrlModel> fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public String toString() {
        return super.toString() +
                ",ConsultationDetailResponse{" +
                "consultationDetailModel=" + consultationDetailModel +
                ", replayModelList=" + replayModelList +
                '}';
    }
}
