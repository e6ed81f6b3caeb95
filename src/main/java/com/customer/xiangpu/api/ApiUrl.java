/*
 * Holds the backend base URL and the relative endpoint paths used to reach the server. BASE_URL is
 * read from a system property once, when the class is initialised, so the property has to be set
 * before ApiUrl is first touched or the literal default stays in effect for the process. The path
 * constants are literal compile-time constants, so they can be used inside annotations; they carry
 * no leading slash and are resolved under BASE_URL's trailing path.
 */
package com.customer.xiangpu.api;

/**
 * Constant holder only: all members are static and nothing here builds or changes a URL at run
 * time.
 */
public class ApiUrl {

    /**
     * Private, so it is visible only inside this class; BASE_URL takes its value from the property
     * or its literal default without it.
     */
    private static final String COLON = ":";

    private static final String IP = "203.0.113.20";

    private static final String PORT = "80";

    /**
     * The system property xiangpu.base_url, where it is set, points the app at another backend.
     */
    public static final String BASE_URL = System.getProperty("xiangpu.base_url", "http://203.0.113.10:9105/flzx/p/face/");


    /**
     * 获取验证码
     */
    public static final String GET_VERIFICATION_CODE = "lo/fsyzm";


    /**
     * 登录
     */
    public static final String LOGIN = "lo/Dr";


    /**
     * 手机号登录
     */
    public static final String LOGIN_BY_PHONE = "lo/sjdl";


    /**
     * 注册普通用户
     */
    public static final String REGISTER_NORMAL = "lo/getPtyhZc";


    /**
     * 注册律师
     */
    public static final String REGISTER_LAWYER = "lo/getLsyhZc";


    /**
     * 修改密码
     */
    public static final String MODIFY_PASSWORD = "lo/xgmm";


    /**
     * 忘记密码
     */
    public static final String FORGET_PASSWORD = "lo/lrmm";


    /**
     * 获取普通用户详情
     */
    public static final String GET_NORMAL_DETAIL_INFO = "lo/getUserInfo";


    /**
     * 保存普通用户详情
     */
    public static final String SAVE_NORMAL_DETAIL_INFO = "lo/saveUser";


    /**
     * 获取律师详情
     */
    public static final String GET_LAWYER_DETAIL_INFO = "lo/getLsInfo";


    /**
     * 保存律师详情
     */
    public static final String SAVE_LAWYER_DETAIL_INFO = "lo/getLsyhXx";


    /**
     * 签到取积分
     */
    public static final String SIGN = "lo/mrQd";


    /**
     * 乡谱游戏
     */
    public static final String CONFIRM_GAME_INTEGRAL = "lo/tjjf ";


    /**
     * 乡谱游戏-获取法律常识
     */
    public static final String GET_GAME_ABOUT_INFO = "lo/getFlcs ";


    /**
     * 积分兑换正品
     */
    public static final String EXCHANGE_INTEGRAL = "flzx/Jfdhcz";


    /**
     * 获取律师排名扫码积分
     */
    public static final String LAWYER_POPULARIZATION_RANKING = "flzx/pfdrPm";


    /**
     * 获取律师推荐规则
     */
    public static final String LAWYER_POPULARIZATION_RULE = "flzx/getDrgzList";


    /**
     * 推荐取积分是否用户分享排名
     */
    public static final String SET_POPULARIZATION_SELECTION = "lo/drPx";


    /**
     * 法律资讯广告列表
     */
    public static final String AD = "flzx/sytp";


    /**
     * 获取所有公开的咨询
     */
    public static final String All_PUBLIC_CONSULTATION = "flzx/getGkzxList";


    /**
     * 保存普通咨询信息
     */
    public static final String SAVE_CONSULTATION = "flzx/saveZxzx";


    /**
     * 咨询回复
     */
    public static final String SAVE_CONSULTATION_REPLY = "flzx/saveZxhf";


    /**
     * 获取普通会员发布的公开的咨询列表
     */
    public static final String NORMAL_PUBLIC_CONSULTATION = "flzx/yhGkList";


    /**
     * 获取普通会员发布的私密的咨询列表
     */
    public static final String NORMAL_PRIVACY_CONSULTATION = "flzx/yhNGkList";


    /**
     * 获取等待回答的咨询列表（普通会员）
     */
    public static final String WAIT_ANSWER_CONSULTATION = "flzx/dhdList";


    /**
     * 获取待抢单的咨询列表（律师）
     */
    public static final String WAIT_GRAB_CONSULTATION = "flzx/dqdList";


    /**
     * 获取律师回复的咨询列表（律师）
     */
    public static final String LAWYER_ANSWER_CONSULTATION = "flzx/getLszxList";


    /**
     * 获取咨询回复律师统计排名
     */
    public static final String LAWYER_ANSWER_RANKING_STATISTICS = "lo/getLspm";


    /**
     * 获取律师接单
     */
    public static final String GRAB_CONSULTATION_REPLY = "flzx/qd";


    /**
     * 获取官视频列表
     */
    public static final String GET_VIDEO_LIST = "flzx/getVideoList";


    /**
     * 获取视频详情
     */
    public static final String GET_VIDEO_DETAIL = "flzx/getVideoForm";


    /**
     * 获取咨询详情
     */
    public static final String GET_CONSULTATION_DETAIL = "flzx/getZxzxForm";



    /**
     * 获取律师列表
     */
    public static final String GET_LAWYER_LIST = "flzx/getLsxxList";


    /**
     * 获取律师详情
     */
    public static final String GET_LAWYER_INFO = "flzx/getLsxxForm";


    /**
     * 获取律师擅长领域
     */
    public static final String LAWYER_GOOD_FIELD = "flzx/getZxlx";


    /**
     * 关闭咨询
     */
    public static final String CLOSE_CONSULTATION = "flzx/gbzx ";


    /**
     * 筛选消息
     */
    public static final String GET_MESSAGE_LIST = "lo/getMessageList";


    /**
     * 更新版本列表
     */
    public static final String CHECK_UPDATE = "lo/getVersion";


    /**
     * 上传文件
     */
    public static final String UPLOAD_FILE = "p/AppUploadService.AppUpload";


}
