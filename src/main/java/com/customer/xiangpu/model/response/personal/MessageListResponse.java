/*
 * Gson target for one page of messages. The total and the list are read independently, so the
 * total can be larger than the page.
 */
package com.customer.xiangpu.model.response.personal;

import com.customer.xiangpu.model.MessageModel;
import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 消息列表："count" 为消息总数，"list" 为消息条目
 */
public class MessageListResponse extends BaseResponse {

    /**
     * Defaults to 0 when the key is missing, which cannot be told apart from a real total of zero.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("list")
    private List<MessageModel> messageModelList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MessageModel> getMessageModelList() {
        return messageModelList;
    }

    public void setMessageModelList(List<MessageModel> messageModelList) {
        this.messageModelList = messageModelList;
    }

    @Override
    public String toString() {
        return super.toString() +
                ",MessageListResponse{" +
                "count=" + count +
                ", messageModelList=" + messageModelList +
                '}';
    }
}
