/*
 * Requests one page of lawyers for a user, with a title that is always converted through
 * Util.getUtf8EncodeString before being stored. Unlike ConsultationListRequest, it has no
 * constructor without a title. The key is derived from the user id alone.
 */
package com.customer.xiangpu.model.request.home;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;
import com.customer.xiangpu.util.Util;

public class LawyerListRequest extends BaseRequest {
    private String userId;
    private int pageSize;
    private int pageNo;
    private String title;

    public LawyerListRequest(String userId, int pageSize, int pageNo, String title) {
        super();
        this.userId = userId;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        // Because the title is converted here, getTitle and toString return the converted text
        // rather than the argument as passed.
        this.title = Util.getUtf8EncodeString(title);
        this.setKey(MD5KeyUtil.getMD5Key(this.userId + "CLIENT_KEY_PLACEHOLDER"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        this.setKey(MD5KeyUtil.getMD5Key(this.userId + "CLIENT_KEY_PLACEHOLDER"));
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Converts again on every update, so pass plain text here, not a value read back from
        // getTitle.
        this.title = Util.getUtf8EncodeString(title);
    }

    @Override
    public String toString() {
        return super.toString() +
                ",LawyerListRequest{" +
                "userId='" + userId + '\'' +
                ", pageSize=" + pageSize +
                ", pageNo=" + pageNo +
                ", title='" + title + '\'' +
                '}';
    }
}
