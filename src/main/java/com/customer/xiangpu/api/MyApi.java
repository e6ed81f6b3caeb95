/*
 * Declares the backend calls as a Retrofit interface, with one method per endpoint, each returning
 * an RxJava 2 Observable of the parsed response. Most calls send a caller identifier (userId, a
 * login name, a mobile number or pUnid) plus type and key, followed by their own arguments. Paged
 * lists add int pageSize and pageNo. Retrofit generates the implementation from these annotations
 * at runtime, so the interface holds no state. With the usual RxJava 2 call adapter, each
 * Observable is cold: the request starts only on subscribe, and subscribing twice sends it twice.
 */
package com.customer.xiangpu.api;

import com.customer.xiangpu.model.response.BaseResponse;
import com.customer.xiangpu.model.response.common.FileUploadResponse;
import com.customer.xiangpu.model.response.game.GetGameAboutInfoResponse;
import com.customer.xiangpu.model.response.home.AdListResponse;
import com.customer.xiangpu.model.response.home.ConsultationAnswerRankingResponse;
import com.customer.xiangpu.model.response.home.ConsultationDetailResponse;
import com.customer.xiangpu.model.response.home.ConsultationListResponse;
import com.customer.xiangpu.model.response.home.LawyerGoodFiledResponse;
import com.customer.xiangpu.model.response.home.LawyerInfoResponse;
import com.customer.xiangpu.model.response.home.LawyerListResponse;
import com.customer.xiangpu.model.response.personal.IntegralExchangeResponse;
import com.customer.xiangpu.model.response.personal.LawyerOtherInfoResponse;
import com.customer.xiangpu.model.response.personal.LawyerPopularizationRankingResponse;
import com.customer.xiangpu.model.response.personal.LawyerPopularizationRuleResponse;
import com.customer.xiangpu.model.response.personal.LoginResponse;
import com.customer.xiangpu.model.response.personal.MessageListResponse;
import com.customer.xiangpu.model.response.personal.NormalOtherInfoResponse;
import com.customer.xiangpu.model.response.personal.SaveNormalOtherInfoResponse;
import com.customer.xiangpu.model.response.personal.SignResponse;
import com.customer.xiangpu.model.response.setting.CheckUpdateResponse;
import com.customer.xiangpu.model.response.video.VideoDetailResponse;
import com.customer.xiangpu.model.response.video.VideoListResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit service for the backend. Every endpoint is a POST, and its arguments travel as URL
 * query parameters, except passwords and SMS codes, which travel in a form body (@Field) so that
 * they stay out of the URL. Retrofit URL-encodes each value and leaves out any
 * parameter passed as null, so a null String drops that key from the request. Paths have no
 * leading slash, so they resolve against the path of the base URL.
 */
public interface MyApi {

    @FormUrlEncoded
    @POST(ApiUrl.LOGIN)
    Observable<LoginResponse> login(@Query("user_loginname") String userLoginName, @Query("type") String type,
                                    @Query("key") String key, @Field("user_password") String userPassword);

    /**
     * Phone variant of login: mobile takes the place of user_loginname in the query, and the code
     * is the only form field.
     */
    @FormUrlEncoded
    @POST(ApiUrl.LOGIN_BY_PHONE)
    Observable<LoginResponse> loginByPhone(@Query("mobile") String mobile, @Query("type") String type,
                                           @Query("key") String key, @Field("code") String code);

    /**
     * Takes exactly the arguments of registerLawyer, in the same order; the two differ only in the
     * ApiUrl path they post to. Mobile stays in the query while the password goes in the body.
     */
    @FormUrlEncoded
    @POST(ApiUrl.REGISTER_NORMAL)
    Observable<BaseResponse> registerNormal(@Query("user_loginname") String userLoginName, @Query("type") String type,
                                            @Query("key") String key, @Field("user_password") String userPassword,
                                            @Query("mobile") String mobile);

    /**
     * Mirror of registerNormal, posted to REGISTER_LAWYER, and likewise emits only a BaseResponse.
     */
    @FormUrlEncoded
    @POST(ApiUrl.REGISTER_LAWYER)
    Observable<BaseResponse> registerLawyer(@Query("user_loginname") String userLoginName, @Query("type") String type,
                                            @Query("key") String key, @Field("user_password") String userPassword,
                                            @Query("mobile") String mobile);

    @POST(ApiUrl.GET_VERIFICATION_CODE)
    Observable<BaseResponse> getVerificationCode(@Query("mobile") String mobile, @Query("type") String type,
                                                 @Query("key") String key);

    /**
     * newPassword goes out as form field xmm and the code as form field code. Retrofit writes the
     * fields in parameter order, as xmm=...&code=..., while mobile, type and key stay in the
     * query.
     */
    @FormUrlEncoded
    @POST(ApiUrl.FORGET_PASSWORD)
    Observable<BaseResponse> forgetPassword(@Query("mobile") String mobile, @Query("type") String type,
                                            @Query("key") String key, @Field("xmm") String newPassword,
                                            @Field("code") String code);

    /**
     * oldPassword is sent as form field omm and newPassword as xmm, the same key forgetPassword
     * uses for its new password. The account is named by user_loginname rather than userId.
     */
    @FormUrlEncoded
    @POST(ApiUrl.MODIFY_PASSWORD)
    Observable<BaseResponse> modifyPassword(@Query("user_loginname") String userLoginName, @Query("type") String type,
                                            @Query("key") String key, @Field("omm") String oldPassword,
                                            @Field("xmm") String newPassword);

    /**
     * Posts to GET_LAWYER_INFO, not GET_LAWYER_DETAIL_INFO, which belongs to getLawyerOtherInfo.
     * The unid is passed through as given.
     */
    @POST(ApiUrl.GET_LAWYER_INFO)
    Observable<LawyerInfoResponse> getLawyerDetailInfo(@Query("userId") String userId, @Query("type") String type,
                                                       @Query("key") String key, @Query("unid") String unid);

    @POST(ApiUrl.LAWYER_GOOD_FIELD)
    Observable<LawyerGoodFiledResponse> getLawyerGoodField(@Query("userId") String userId, @Query("type") String type,
                                                           @Query("key") String key);

    /**
     * pageSize and pageNo are primitive ints, so unlike a null String they are never dropped. Both
     * always appear, written with String.valueOf, for example pageSize=10&pageNo=1.
     */
    @POST(ApiUrl.GET_LAWYER_LIST)
    Observable<LawyerListResponse> getLawyerList(@Query("userId") String userId, @Query("type") String type,
                                                 @Query("key") String key, @Query("pageSize") int pageSize,
                                                 @Query("pageNo") int pageNo, @Query("title") String title);

    /**
     * Every argument is a String sent in the URL, including content and img, so the whole
     * consultation rides in the URL-encoded query string. The Java names differ from the keys:
     * contactWay is sent as lxfs, consultationType as zxlx, isPublic as sfgk and lawyerUnid as
     * zdls_unid.
     */
    @POST(ApiUrl.SAVE_CONSULTATION)
    Observable<BaseResponse> saveConsultation(@Query("userId") String userId, @Query("type") String type,
                                              @Query("key") String key, @Query("title") String title,
                                              @Query("lxfs") String contactWay, @Query("zxlx") String consultationType,
                                              @Query("content") String content, @Query("sfgk") String isPublic,
                                              @Query("zdls_unid") String lawyerUnid, @Query("img") String img);

    /**
     * Fetches one consultation by unid, the same key that saveConsultationReply, grabConsultation
     * and closeConsultation send.
     */
    @POST(ApiUrl.GET_CONSULTATION_DETAIL)
    Observable<ConsultationDetailResponse> getConsultationDetail(@Query("userId") String userId, @Query("type") String type,
                                                                 @Query("key") String key, @Query("unid") String unid);

    /**
     * Has the same six arguments and the same ConsultationListResponse as the public,
     * lawyer-answer, wait-answer and wait-grab lists; only the path differs, so one parser serves
     * all of them.
     */
    @POST(ApiUrl.NORMAL_PRIVACY_CONSULTATION)
    Observable<ConsultationListResponse> getNormalPrivacyConsultationList(@Query("userId") String userId,
                                                                          @Query("type") String type,
                                                                          @Query("key") String key,
                                                                          @Query("pageSize") int pageSize,
                                                                          @Query("pageNo") int pageNo,
                                                                          @Query("title") String title);

    /**
     * Differs from getNormalPrivacyConsultationList only in posting to NORMAL_PUBLIC_CONSULTATION.
     */
    @POST(ApiUrl.NORMAL_PUBLIC_CONSULTATION)
    Observable<ConsultationListResponse> getNormalPublicConsultationList(@Query("userId") String userId,
                                                                         @Query("type") String type,
                                                                         @Query("key") String key,
                                                                         @Query("pageSize") int pageSize,
                                                                         @Query("pageNo") int pageNo,
                                                                         @Query("title") String title);

    /**
     * Unlike the other consultation lists it takes no title, so this list cannot be filtered
     * through the call.
     */
    @POST(ApiUrl.All_PUBLIC_CONSULTATION)
    Observable<ConsultationListResponse> getAllPublicConsultationList(@Query("userId") String userId,
                                                                      @Query("type") String type,
                                                                      @Query("key") String key,
                                                                      @Query("pageSize") int pageSize,
                                                                      @Query("pageNo") int pageNo);

    /**
     * Same shape as the other titled consultation lists, posted to LAWYER_ANSWER_CONSULTATION.
     */
    @POST(ApiUrl.LAWYER_ANSWER_CONSULTATION)
    Observable<ConsultationListResponse> getLawyerAnswerConsultationList(@Query("userId") String userId,
                                                                         @Query("type") String type,
                                                                         @Query("key") String key,
                                                                         @Query("pageSize") int pageSize,
                                                                         @Query("pageNo") int pageNo,
                                                                         @Query("title") String title);

    /**
     * Paged like the lists, but with no title and a ConsultationAnswerRankingResponse in place of
     * a ConsultationListResponse.
     */
    @POST(ApiUrl.LAWYER_ANSWER_RANKING_STATISTICS)
    Observable<ConsultationAnswerRankingResponse> getLawyerAnswerRankingStatistics(@Query("userId") String userId,
                                                                                   @Query("type") String type,
                                                                                   @Query("key") String key,
                                                                                   @Query("pageSize") int pageSize,
                                                                                   @Query("pageNo") int pageNo);

    /**
     * replyContent is sent as hfnr in the URL rather than in a form body, so the reply text
     * lengthens the query string.
     */
    @POST(ApiUrl.SAVE_CONSULTATION_REPLY)
    Observable<BaseResponse> saveConsultationReply(@Query("userId") String userId, @Query("type") String type,
                                                   @Query("key") String key, @Query("unid") String unid,
                                                   @Query("hfnr") String replyContent);

    @POST(ApiUrl.WAIT_ANSWER_CONSULTATION)
    Observable<ConsultationListResponse> getWaitAnswerConsultationList(@Query("userId") String userId,
                                                                       @Query("type") String type,
                                                                       @Query("key") String key,
                                                                       @Query("pageSize") int pageSize,
                                                                       @Query("pageNo") int pageNo,
                                                                       @Query("title") String title);

    /**
     * Same arguments as getWaitAnswerConsultationList; only the path differs
     * (WAIT_GRAB_CONSULTATION).
     */
    @POST(ApiUrl.WAIT_GRAB_CONSULTATION)
    Observable<ConsultationListResponse> getWaitGrabConsultationList(@Query("userId") String userId,
                                                                     @Query("type") String type,
                                                                     @Query("key") String key,
                                                                     @Query("pageSize") int pageSize,
                                                                     @Query("pageNo") int pageNo,
                                                                     @Query("title") String title);

    /**
     * Posts to GRAB_CONSULTATION_REPLY but sends only the common trio plus unid, with no reply
     * text.
     */
    @POST(ApiUrl.GRAB_CONSULTATION_REPLY)
    Observable<BaseResponse> grabConsultation(@Query("userId") String userId, @Query("type") String type,
                                              @Query("key") String key, @Query("unid") String unid);

    /**
     * Paged with pageSize and pageNo but has no title filter.
     */
    @POST(ApiUrl.GET_VIDEO_LIST)
    Observable<VideoListResponse> getVideoList(@Query("userId") String userId, @Query("type") String type,
                                               @Query("key") String key, @Query("pageSize") int pageSize,
                                               @Query("pageNo") int pageNo);

    @POST(ApiUrl.GET_VIDEO_DETAIL)
    Observable<VideoDetailResponse> getVideoDetail(@Query("userId") String userId, @Query("type") String type,
                                                   @Query("key") String key, @Query("unid") String unid);

    /**
     * Posts to GET_NORMAL_DETAIL_INFO with only the common trio. Its NormalOtherInfoResponse
     * differs from the type that saveNormalOtherInfo emits.
     */
    @POST(ApiUrl.GET_NORMAL_DETAIL_INFO)
    Observable<NormalOtherInfoResponse> getNormalOtherInfo(@Query("userId") String userId, @Query("type") String type,
                                                           @Query("key") String key);

    /**
     * Sends name, yx, dh and img as query Strings and emits a SaveNormalOtherInfoResponse, not the
     * plain BaseResponse that saveLawyerOtherInfo returns.
     */
    @POST(ApiUrl.SAVE_NORMAL_DETAIL_INFO)
    Observable<SaveNormalOtherInfoResponse> saveNormalOtherInfo(@Query("userId") String userId, @Query("type") String type,
                                                                @Query("key") String key, @Query("name") String name,
                                                                @Query("yx") String yx, @Query("dh") String dh,
                                                                @Query("img") String img);

    /**
     * Ten Strings follow the trio, all in the query. The keys mix case (zyTc, zyZh, ssLs, lxDh,
     * lxDz) and one uses an underscore (zyzh_time); Retrofit sends them exactly as written. files
     * is a single String, so several values must be joined into one before the call.
     */
    @POST(ApiUrl.SAVE_LAWYER_DETAIL_INFO)
    Observable<BaseResponse> saveLawyerOtherInfo(@Query("userId") String userId, @Query("type") String type,
                                                 @Query("key") String key, @Query("name") String name,
                                                 @Query("yx") String yx, @Query("zyTc") String zyTc,
                                                 @Query("zyzh_time") String zyzhTime, @Query("zyZh") String zyZh,
                                                 @Query("ssLs") String ssLs, @Query("lxDh") String lxDh,
                                                 @Query("lxDz") String lxDz, @Query("img") String img,
                                                 @Query("files") String files);

    /**
     * Posts to GET_LAWYER_DETAIL_INFO and, unlike getLawyerDetailInfo, takes no unid, so userId is
     * the only identifier sent.
     */
    @POST(ApiUrl.GET_LAWYER_DETAIL_INFO)
    Observable<LawyerOtherInfoResponse> getLawyerOtherInfo(@Query("userId") String userId,
                                                           @Query("type") String type, @Query("key") String key);

    /**
     * Paged, with no title.
     */
    @POST(ApiUrl.GET_MESSAGE_LIST)
    Observable<MessageListResponse> getMessageList(@Query("userId") String userId, @Query("type") String type,
                                                   @Query("key") String key, @Query("pageSize") int pageSize,
                                                   @Query("pageNo") int pageNo);

    @POST(ApiUrl.AD)
    Observable<AdListResponse> getAdList(@Query("userId") String userId, @Query("type") String type,
                                         @Query("key") String key);

    @POST(ApiUrl.LAWYER_POPULARIZATION_RULE)
    Observable<LawyerPopularizationRuleResponse> getLawyerPopularizationRule(@Query("userId") String userId,
                                                                             @Query("type") String type,
                                                                             @Query("key") String key);

    /**
     * Paged ranking with no title.
     */
    @POST(ApiUrl.LAWYER_POPULARIZATION_RANKING)
    Observable<LawyerPopularizationRankingResponse> getLawyerPopularizationRanking(@Query("userId") String userId,
                                                                                   @Query("type") String type,
                                                                                   @Query("key") String key,
                                                                                   @Query("pageSize") int pageSize,
                                                                                   @Query("pageNo") int pageNo);

    /**
     * Identifies the caller by pUnid instead of userId, the same key uploadFile uses. drPx is
     * passed through unchanged.
     */
    @POST(ApiUrl.SET_POPULARIZATION_SELECTION)
    Observable<BaseResponse> setPopularizationSelection(@Query("pUnid") String pUnid, @Query("type") String type,
                                                        @Query("key") String key, @Query("drPx") String drPx);

    /**
     * integralAmount is a long, so jfs is always present; for example, 1500 is sent as jfs=1500.
     * confirmGameIntegral, by contrast, sends an int under jf.
     */
    @POST(ApiUrl.EXCHANGE_INTEGRAL)
    Observable<IntegralExchangeResponse> integralExchange(@Query("userId") String userId, @Query("type") String type,
                                                          @Query("key") String key, @Query("jfs") long integralAmount);

    /**
     * Same four arguments as grabConsultation and getConsultationDetail; only the path separates
     * it.
     */
    @POST(ApiUrl.CLOSE_CONSULTATION)
    Observable<BaseResponse> closeConsultation(@Query("userId") String userId, @Query("type") String type,
                                               @Query("key") String key, @Query("unid") String unid);

    /**
     * Carries nothing beyond the trio and emits a SignResponse.
     */
    @POST(ApiUrl.SIGN)
    Observable<SignResponse> sign(@Query("userId") String userId, @Query("type") String type, @Query("key") String key);

    @POST(ApiUrl.GET_GAME_ABOUT_INFO)
    Observable<GetGameAboutInfoResponse> getGameAboutInfo(@Query("userId") String userId, @Query("type") String type,
                                                          @Query("key") String key);

    /**
     * gameIntegral is a primitive int, so jf is always sent, even when it is 0.
     */
    @POST(ApiUrl.CONFIRM_GAME_INTEGRAL)
    Observable<BaseResponse> confirmGameIntegral(@Query("userId") String userId, @Query("type") String type,
                                                 @Query("key") String key, @Query("jf") int gameIntegral);

    /**
     * versionCode is a String, so the caller decides its format; it goes in the URL as bbh.
     */
    @POST(ApiUrl.CHECK_UPDATE)
    Observable<CheckUpdateResponse> checkUpdate(@Query("userId") String userId, @Query("type") String type,
                                                @Query("key") String key, @Query("bbh") String versionCode);

    @Multipart
    @POST(ApiUrl.UPLOAD_FILE)
    Observable<FileUploadResponse> uploadFile(@Query("pUnid") String pUnid, @Query("type") int type,
                                              @Part MultipartBody.Part file);
}
