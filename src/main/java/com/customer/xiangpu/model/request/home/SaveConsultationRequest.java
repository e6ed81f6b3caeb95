/*
 * Collects the fields of a new consultation: user id, title, phone, field, content, public flag,
 * lawyer id and image reference. Title and content are run through Util.getUtf8EncodeString
 * whenever they are set, while the other strings are stored as given. Both constructors derive the
 * inherited key from the user id, and setUserId recomputes it; no other setter changes the key.
 */
package com.customer.xiangpu.model.request.home;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;
import com.customer.xiangpu.util.Util;

public class SaveConsultationRequest extends BaseRequest{

    private String userId;
    private String title;
    private String phone;
    private String field;
    private String content;
    /**
     * Kept as a String and stored unchanged; no values are checked here.
     */
    private String isPublic;
    private String lawyerId;
    /**
     * Stored as given with no conversion, unlike title and content.
     */
    private String img;

    /**
     * Takes field before title and leaves phone null, while the eight-argument form takes title,
     * phone and field in that order. The overload is chosen by argument count: passing seven
     * Strings selects this form, so the second argument becomes field and the third becomes title.
     */
    public SaveConsultationRequest(String userId, String field, String title, String content, String isPublic, String lawyerId, String img) {
        super();
        this.userId = userId;
        this.field = field;
        this.title = Util.getUtf8EncodeString(title);
        this.content = Util.getUtf8EncodeString(content);
        this.isPublic = isPublic;
        this.lawyerId = lawyerId;
        this.img = img;

        // Uses the parameter, which equals this.userId at this point, so the key matches the
        // stored id.
        this.setKey(MD5KeyUtil.getMD5Key(userId + "CLIENT_KEY_PLACEHOLDER"));
    }

    public SaveConsultationRequest(String userId, String title, String phone, String field, String content, String isPublic, String lawyerId, String img) {
        super();
        this.userId = userId;
        this.title = Util.getUtf8EncodeString(title);
        this.phone = phone;
        this.field = field;
        this.content = Util.getUtf8EncodeString(content);
        this.isPublic = isPublic;
        this.lawyerId = lawyerId;
        this.img = img;

        this.setKey(MD5KeyUtil.getMD5Key(userId + "CLIENT_KEY_PLACEHOLDER"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // The parameter shadows the field here, but both hold the new id, so the key follows the
        // update.
        this.setKey(MD5KeyUtil.getMD5Key(userId + "CLIENT_KEY_PLACEHOLDER"));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Plain text is expected; the stored value is the converted form that getTitle returns.
        this.title = Util.getUtf8EncodeString(title);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // Converted like title; pass the raw content, since a value read back from getContent is
        // already converted.
        this.content = Util.getUtf8EncodeString(content);
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public String getLawyerId() {
        return lawyerId;
    }

    public void setLawyerId(String lawyerId) {
        this.lawyerId = lawyerId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public String toString() {
        return super.toString() +
                ",SaveConsultationRequest{" +
                "userId='" + userId + '\'' +
                ", title='" + title + '\'' +
                ", phone='" + phone + '\'' +
                ", field='" + field + '\'' +
                ", content='" + content + '\'' +
                ", isPublic='" + isPublic + '\'' +
                ", lawyerId='" + lawyerId + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
