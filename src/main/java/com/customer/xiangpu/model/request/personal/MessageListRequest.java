/*
 * Builds the paged message-list request for one user. The key is derived from userId plus a fixed
 * suffix, so both the constructor and setUserId recompute it. Changing page size or page number
 * leaves the key as it is.
 */
package com.customer.xiangpu.model.request.personal;

import com.customer.xiangpu.model.request.BaseRequest;
import com.customer.xiangpu.util.MD5KeyUtil;

public class MessageListRequest extends BaseRequest {

    private String userId;
    private int pageSize;
    private int pageNo;

    public MessageListRequest(String userId, int pageSize, int pageNo) {
        this.userId = userId;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        // For example, userId "42" is joined with the fixed suffix before going to getMD5Key. A
        // null userId is joined as the text "null" rather than throwing.
        setKey(MD5KeyUtil.getMD5Key(this.userId + "YOUR_APP_KEY"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        setKey(MD5KeyUtil.getMD5Key(this.userId + "YOUR_APP_KEY"));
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
        return super.toString() + "," + "MessageListRequest{" +
                "userId='" + userId + '\'' +
                ", pageSize=" + pageSize +
                ", pageNo=" + pageNo +
                '}';
    }
}
