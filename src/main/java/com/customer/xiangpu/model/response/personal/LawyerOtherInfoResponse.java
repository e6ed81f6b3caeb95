/*
 * Holds a lawyer's profile as Gson maps it from JSON: each field is filled from the key in its
 * @SerializedName, so the wire names differ from the Java names (yx fills email, lxDh fills phone,
 * ssLs fills lawFirm). Alongside what BaseResponse carries, it has contact details, practice
 * certificate data, specialty codes and attachment images. Any field whose key is missing in the
 * JSON stays null.
 */
package com.customer.xiangpu.model.response.personal;

import com.customer.xiangpu.model.ImageFileUrlModel;
import com.customer.xiangpu.model.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

//律师详细信息
public class LawyerOtherInfoResponse extends BaseResponse {

    //头像
    @SerializedName("imgUrl")
    private String headerUrl;
    //律师名称
    @SerializedName("user_name")
    private String username;
    //邮箱
    @SerializedName("yx")
    private String email;
    //联系电话
    @SerializedName("lxDh")
    private String phone;
    //联系地址
    @SerializedName("lxDz")
    private String address;
    //所属律所
    @SerializedName("ssLs")
    private String lawFirm;
    //执业证号
    @SerializedName("zyZh")
    private String certificate;
    //执业证取得时间
    @SerializedName("zyzh_time")
    private String certificateTime;
    //专业特长编码，逗号分隔
    @SerializedName("zyTc")
    private String specialty;
    //附件图片
    @SerializedName("fileUrl")
    private List<ImageFileUrlModel> fileUrlList;

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getCertificateTime() {
        return certificateTime;
    }

    public void setCertificateTime(String certificateTime) {
        this.certificateTime = certificateTime;
    }

    /**
     * Returns the raw code string, e.g. "1,3"; Util.getSpecialtyByCode only maps one code at a
     * time, so passing "1,3" whole gives "", and the string must be split on commas first.
     */
    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    /**
     * Null when the JSON has no "fileUrl" key; an empty array gives an empty list.
     */
    public List<ImageFileUrlModel> getFileUrlList() {
        return fileUrlList;
    }

    public void setFileUrlList(List<ImageFileUrlModel> fileUrlList) {
        this.fileUrlList = fileUrlList;
    }

    @Override
    public String toString() {
        // Output is the base text, then ",LawyerOtherInfoResponse{headerUrl='…', …,
        // fileUrlList=[…]}", with null fields printed as 'null'.
        return super.toString() +
                ",LawyerOtherInfoResponse{" +
                "headerUrl='" + headerUrl + '\'' +
                ", username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", address='" + address + '\'' +
                ", lawFirm='" + lawFirm + '\'' +
                ", certificate='" + certificate + '\'' +
                ", certificateTime='" + certificateTime + '\'' +
                ", specialty='" + specialty + '\'' +
                ", fileUrlList=" + fileUrlList +
                '}';
    }
}
