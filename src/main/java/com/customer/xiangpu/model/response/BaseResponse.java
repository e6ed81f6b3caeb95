/*
 * Holds the outcome fields shared by server replies: a result string and an error message, both
 * filled by Gson. Subclasses add their own payload fields on top.
 */
package com.customer.xiangpu.model.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    //结果，"1" 为成功
    @SerializedName("result")
    private String result;
    //错误信息
    @SerializedName("errorMessage")
    private String errorMessage;

    /**
     * Returns the raw text; comparing with "1".equals(getResult()) treats a null result as failure
     * instead of throwing.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "result='" + result + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
