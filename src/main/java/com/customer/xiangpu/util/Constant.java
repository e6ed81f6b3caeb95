/*
 * Shared string constants: keys for passing IDs, a lawyer name and a status, plus three status
 * values.
 */
package com.customer.xiangpu.util;

public class Constant {
    public static final String CONSULTATION_ID = "consultationId";
    public static final String LAWYER_ID = "lawyerId";
    public static final String LAWYER_NAME = "lawyerName";
    public static final String STATUS = "status";
    public static final String VIDEO_ID = "videoId";
    /**
     * The status values are literal text rather than codes.
     */
    public static final String STATUS_WAIT_GRAB = "待抢答";//待抢答
    public static final String STATUS_WAIT_REPLY = "待回答";//待回答
    public static final String STATUS_FINISH = "已结束";//已结束
}
