/*
 * Holds the logged-in user's profile and status in one process-wide instance. The instance is
 * created lazily on the first getInstance call and shared by every caller after that. Callers fill
 * the fields through the setters and read them back through the getters. clear resets every field
 * to its default, so isLogin reads false again. The string constants give fixed codes for callers
 * to compare against; this class never reads them itself.
 */
package com.customer.xiangpu.model;

public class CustomerState {

    public static final String TALENT_SELECT_FLAG = "1";
    public static final String EXAMINED = "1";

    public static final String TYPE_NORMAL = "2";
    public static final String TYPE_LAWYER = "3";

    /**
     * Stays null until the first getInstance call; after that, the same object is returned on
     * every call.
     */
    private static CustomerState mInstance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private CustomerState() {
    }

    public static CustomerState getInstance() {
        if(mInstance == null) {
            mInstance = new CustomerState();
        }
        return mInstance;
    }

    private boolean login = false;
    private String headerUrl;
    private String userName;
    private String userId;
    private String type;
    private int gold; //金币
    private int integral; //积分
    private String integralRanking; //积分排名
    private String talentGrade; //人才等级
    private boolean talentSelectFlag; //是否参加了人才选拔
    private boolean examined;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getIntegralRanking() {
        return integralRanking;
    }

    public void setIntegralRanking(String integralRanking) {
        this.integralRanking = integralRanking;
    }

    public String getTalentGrade() {
        return talentGrade;
    }

    public void setTalentGrade(String talentGrade) {
        this.talentGrade = talentGrade;
    }

    public boolean isTalentSelectFlag() {
        return talentSelectFlag;
    }

    public void setTalentSelectFlag(boolean talentSelectFlag) {
        this.talentSelectFlag = talentSelectFlag;
    }

    public boolean isExamined() {
        return examined;
    }

    public void setExamined(boolean examined) {
        this.examined = examined;
    }

    /**
     * Returns every field to the value a fresh instance has: false for the flags, zero for the
     * counters and null for the strings. A later isLogin call therefore reports false until
     * setLogin is called again.
     */
    public void clear(){
        this.login = false;
        this.headerUrl = null;
        this.userName = null;
        this.userId = null;
        this.type = null;
        this.gold = 0;
        this.integral = 0;
        this.integralRanking = null;
        this.talentGrade = null;
        this.talentSelectFlag = false;
        this.examined = false;
    }
}
