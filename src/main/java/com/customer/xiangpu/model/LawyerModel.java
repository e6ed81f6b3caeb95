/*
 * Carries a lawyer's profile as returned by the server: identity, contact details, firm, expertise
 * name and introduction. Gson fills each field from the abbreviated key in its annotation and
 * leaves it null when that key is absent. toString prints all nine fields for logging.
 */
package com.customer.xiangpu.model;

import com.google.gson.annotations.SerializedName;

//律师信息
public class LawyerModel {

    //律师id
    @SerializedName("unid")
    private String id;
    //律师头像
    @SerializedName("imgUrl")
    private String headerUrl;
    //律师名称
    @SerializedName("user_name")
    private String name;
    //联系电话
    @SerializedName("lxDh")
    private String phone;
    //邮箱
    @SerializedName("yx")
    private String email;
    //联系地址
    @SerializedName("lxDz")
    private String address;
    //所属律所
    @SerializedName("ssLs")
    private String lawFirm;
    //专业特长名称
    @SerializedName("zyTcmc")
    private String specialty;
    //律师简介
    @SerializedName("lsjj")
    private String introduction;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLawFirm() {
        return lawFirm;
    }

    public void setLawFirm(String lawFirm) {
        this.lawFirm = lawFirm;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    @Override
    public String toString() {
        return "LawyerModel{" +
                "id='" + id + '\'' +
                ", headerUrl='" + headerUrl + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", address='" + address + '\'' +
                ", lawFirm='" + lawFirm + '\'' +
                ", specialty='" + specialty + '\'' +
                ", introduction='" + introduction + '\'' +
                '}';
    }
}
