/*
 * Represents one consultation type a lawyer may pick as a field of expertise, pairing the server's
 * type code with its display name.
 */
package com.customer.xiangpu.model;

import com.google.gson.annotations.SerializedName;

//律师擅长领域（咨询类型）
public class LawyerGoodFiledModel {

    //咨询类型编码
    @SerializedName("zxlx")
    private String code;
    //咨询类型名称
    @SerializedName("zxlxmc")
    private String name;
    //是否选中，仅本地使用
    private transient boolean check;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public String toString() {
        return "LawyerGoodFiledModel{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", check=" + check +
                '}';
    }
}
