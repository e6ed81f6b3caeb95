/*
 * Builds a paged request for a user's video list. pageSize and pageNo are stored exactly as given,
 * with no range check, while the key depends only on userId.
 */
package com.customer.xiangpu.model.request.video;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;

public class VideoListRequest extends BaseRequest {

    private String userId;
    private int pageSize;
    private int pageNo;

    public VideoListRequest(String userId, int pageSize, int pageNo) {
        this.userId = userId;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        // The key is derived the same way as in the userId setter, so both paths give the same key
        // for the same id.
        setKey(MD5KeyUtil.getMD5Key(userId + "YOUR_KEY_SALT"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // Recomputing here keeps the key matching userId. The pageSize and pageNo setters leave
        // the key unchanged.
        setKey(MD5KeyUtil.getMD5Key(userId + "YOUR_KEY_SALT"));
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
                ",VideoListRequest{" +
                "userId='" + userId + '\'' +
                ", pageSize=" + pageSize +
                ", pageNo=" + pageNo +
                '}';
    }
}
