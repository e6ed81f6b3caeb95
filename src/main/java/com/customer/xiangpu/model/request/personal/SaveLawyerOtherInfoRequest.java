/*
 * Collects a lawyer's profile details for saving, with the key derived from userId and a fixed
 * suffix. Name, law firm and address pass through Util.getUtf8EncodeString in both the constructor
 * and their setters, so the stored value is always the converted form. The other fields keep the
 * caller's text as given. Only setUserId recomputes the key; the other setters leave it untouched.
 */
package com.customer.xiangpu.model.request.personal;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;
import com.customer.xiangpu.util.Util;

public class SaveLawyerOtherInfoRequest extends BaseRequest {

    /**
     * The sole input to the key; none of the other ten fields affects it.
     */
    private String userId;
    //名称
    private String name;
    //邮箱
    private String email;
    //专业特长编码，逗号分隔
    private String specialty;
    //执业证号
    private String certificate;
    //执业证取得时间
    private String certificateTime;
    //所属律所
    private String lawFirm;
    //联系电话
    private String phone;
    //联系地址
    private String address;
    //头像地址
    private String headerUrl;
    //附件图片地址，逗号分隔
    private String files;

    /**
     * Arguments arrive in field order. Specialty and files are comma-separated lists: for example,
     * two attachment addresses are passed as "a.jpg,b.jpg". No splitting or checking happens here.
     */
    public SaveLawyerOtherInfoRequest(String userId, String name, String email, String specialty,
                                      String certificate, String certificateTime, String lawFirm,
                                      String phone, String address, String headerUrl, String files) {
        this.userId = userId;
        // Only name, law firm and address are converted; email, phone, certificate number,
        // certificate time and the image addresses are stored as given.
        this.name = Util.getUtf8EncodeString(name);
        this.email = email;
        this.specialty = specialty;
        this.certificate = certificate;
        this.certificateTime = certificateTime;
        this.lawFirm = Util.getUtf8EncodeString(lawFirm);
        this.phone = phone;
        this.address = Util.getUtf8EncodeString(address);
        this.headerUrl = headerUrl;
        this.files = files;
        // The key is set last, after userId is assigned, so it reflects the userId passed to this
        // constructor.
        setKey(MD5KeyUtil.getMD5Key(this.userId + "YOUR_APP_KEY"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // Changing the user recomputes the key at once, keeping key and userId paired.
        setKey(MD5KeyUtil.getMD5Key(this.userId + "YOUR_APP_KEY"));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // This setter applies the same conversion as the constructor, so a name given either way
        // is stored in the same form.
        this.name = Util.getUtf8EncodeString(name);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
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

    public String getLawFirm() {
        return lawFirm;
    }

    public void setLawFirm(String lawFirm) {
        this.lawFirm = Util.getUtf8EncodeString(lawFirm);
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
        this.address = Util.getUtf8EncodeString(address);
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    @Override
    public String toString() {
        // Prints the stored values, so name, firm and address appear in their converted form.
        return super.toString() + "," + "SaveLawyerOtherInfoRequest{" +
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", specialty='" + specialty + '\'' +
                ", certificate='" + certificate + '\'' +
                ", certificateTime='" + certificateTime + '\'' +
                ", lawFirm='" + lawFirm + '\'' +
                ", phone='" + phone + '\'' +
                ", address='" + address + '\'' +
                ", headerUrl='" + headerUrl + '\'' +
                ", files='" + files + '\'' +
                '}';
    }
}
