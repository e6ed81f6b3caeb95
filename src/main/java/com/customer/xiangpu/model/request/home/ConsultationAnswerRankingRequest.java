/*
 * Asks for one page of results for a user, given a page size and a page number. The key inherited
 * from BaseRequest is derived from the user id only, so paging through results keeps the same key.
 */
package com.customer.xiangpu.model.request.home;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;

public class ConsultationAnswerRankingRequest extends BaseRequest {

    private String userId;
    /**
     * pageSize and pageNo are stored as given with no range check, so zero or negative values pass
     * through unchanged.
     */
    private int pageSize;
    private int pageNo;

    public ConsultationAnswerRankingRequest(String userId, int pageSize, int pageNo) {
        super();
        this.userId = userId;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        // Computed last, once this.userId holds the constructor argument.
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

    @Override
    public String toString() {
        return super.toString() +
                ",ConsultationListRequest{" +
                "userId='" + userId + '\'' +
                ", pageSize=" + pageSize +
                ", pageNo=" + pageNo +
                '}';
    }
}
