/*
 * Wraps one Retrofit-generated MyApi proxy behind a lazily created singleton, so screens can make
 * backend calls with request objects instead of long argument lists. init builds the stack once: a
 * lenient Gson converter, an OkHttp client with two logging interceptors and fixed timeouts, and
 * an RxJava2 call adapter, all rooted at ApiUrl.BASE_URL. Each public call method then reads the
 * fields of its request object and passes them in order to the matching MyApi method, returning
 * that Observable unchanged. The shared mApi field is only set by init, so getInstance().init()
 * has to run before any call method, or the first call throws NullPointerException.
 */
package com.customer.xiangpu.api;

import android.util.Log;

import com.customer.xiangpu.model.request.common.FileUploadRequest;
import com.customer.xiangpu.model.request.game.ConfirmGameIntegralRequest;
import com.customer.xiangpu.model.request.game.GetGameAboutInfoRequest;
import com.customer.xiangpu.model.request.home.AdListRequest;
import com.customer.xiangpu.model.request.home.CloseConsultationRequest;
import com.customer.xiangpu.model.request.home.ConsultationAnswerRankingRequest;
import com.customer.xiangpu.model.request.home.ConsultationDetailRequest;
import com.customer.xiangpu.model.request.home.ConsultationListRequest;
import com.customer.xiangpu.model.request.home.ConsultationReplyRequest;
import com.customer.xiangpu.model.request.home.GrabConsultationRequest;
import com.customer.xiangpu.model.request.home.LawyerDetailInfoRequest;
import com.customer.xiangpu.model.request.home.LawyerGoodFiledRequest;
import com.customer.xiangpu.model.request.home.LawyerListRequest;
import com.customer.xiangpu.model.request.home.SaveConsultationRequest;
import com.customer.xiangpu.model.request.personal.GetVerificationCodeRequest;
import com.customer.xiangpu.model.request.personal.IntegralExchangeRequest;
import com.customer.xiangpu.model.request.personal.LawyerPopularizationRankingRequest;
import com.customer.xiangpu.model.request.personal.LawyerPopularizationRuleRequest;
import com.customer.xiangpu.model.request.personal.LoginByPhoneRequest;
import com.customer.xiangpu.model.request.personal.LoginRequest;
import com.customer.xiangpu.model.request.personal.MessageListRequest;
import com.customer.xiangpu.model.request.personal.ModifyPasswordRequest;
import com.customer.xiangpu.model.request.personal.PopularizationSelectionRequest;
import com.customer.xiangpu.model.request.personal.RegisterLawyerRequest;
import com.customer.xiangpu.model.request.personal.RegisterNormalRequest;
import com.customer.xiangpu.model.request.personal.SaveLawyerOtherInfoRequest;
import com.customer.xiangpu.model.request.personal.SaveNormalOtherInfoRequest;
import com.customer.xiangpu.model.request.personal.SignRequest;
import com.customer.xiangpu.model.request.personal.UserOtherInfoRequest;
import com.customer.xiangpu.model.request.setting.CheckUpdateRequest;
import com.customer.xiangpu.model.request.video.VideoDetailRequest;
import com.customer.xiangpu.model.request.video.VideoListRequest;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide holder of the HTTP client stack; it keeps no per-request state, so one instance
 * serves every screen once init has run.
 */
public class ApiRetrofit {

    /**
     * Resolves to "ApiRetrofit" and tags every Logcat line written by both interceptors.
     */
    private static final String TAG = ApiRetrofit.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ApiRetrofit mInstance;
    /**
     * Stays null until init runs; every call method dereferences it without checking, so calling
     * one before init fails with NullPointerException.
     */
    private MyApi mApi;
    /**
     * Seconds; applied after the 15-second builder calls, it replaces them for connect and read,
     * so the client ends up with 30 s connect, 30 s read and 15 s write timeouts.
     */
    private static final long TIMEOUT = 30;

    /**
     * Private so the only way to obtain an instance is getInstance.
     */
    private ApiRetrofit() {}

    public static ApiRetrofit getInstance() {
        // Unlocked first check: once the instance exists, later callers return it without taking
        // the class lock.
        if (mInstance == null) {
            // Locking on the class object serialises the threads that all saw null in the first
            // check.
            synchronized (ApiRetrofit.class) {
                // Second check inside the lock: a thread that waited on the lock sees the instance
                // the first thread created and does not build another one.
                if (mInstance == null) {
                    mInstance = new ApiRetrofit();
                }
            }
        }
        // Returns the shared instance without calling init; the caller decides when the client
        // stack gets built.
        return mInstance;
    }

    /**
     * 初始化
     */
    public void init() {
        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names
        // or single-quoted strings, so loosely formed server replies still map onto the response
        // classes.
        Gson gson = new GsonBuilder().setLenient().create();
        // Sends each line that OkHttp's logging interceptor produces to Logcat at info level under
        // TAG.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i(TAG, "message: " + message);
            }
        });
        // Request bodies carry passwords and keys, so they are not logged
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Interceptors run in the order they are added: the logging interceptor sees the call
        // first, then the anonymous one, then the network. Later timeout calls on this builder
        // replace earlier ones for the same setting.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new Interceptor() {
                    // Logging-only interceptor. It reads the request, writes its headers and the
                    // body object to Logcat, and forwards the request unchanged, so it never
                    // alters what is sent.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Log.i(TAG, "--------intercept----------");
                        Log.i(TAG, "header = " + request.headers());
                        Log.i(TAG, "body = " + request.body());
                        // Forwarding the original request object keeps the headers and body
                        // exactly as Retrofit built them; the response is returned without
                        // inspection.
                        return chain.proceed(request);
                    }
                })
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();

        // Retrofit needs the base URL to end with "/", otherwise build throws
        // IllegalArgumentException; the relative paths in ApiUrl are resolved under that base.
        // Gson turns response bodies into the response classes, and the RxJava2 adapter lets MyApi
        // methods return Observable.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrl.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // Builds the dynamic proxy for MyApi; calling init again replaces it with a proxy on a
        // fresh client.
        mApi = retrofit.create(MyApi.class);
    }

    /**
     * 登录
     */
    public Observable<LoginResponse> login(LoginRequest request) {
        // A null request makes the method return null instead of an Observable, so callers must
        // check the result before subscribing.
        if (request == null) {
            return null;
        }
        // The Observable from the RxJava2 adapter is cold: nothing is sent until a caller
        // subscribes, and each subscription sends the request again.
        return mApi.login(request.getUsername(), request.getType(), request.getKey(), request.getPassword());
    }

    /**
     * 获取验证码
     */
    public Observable<BaseResponse> getVerificationCode(GetVerificationCodeRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.getVerificationCode(request.getPhone(), request.getType(), request.getKey());
    }

    /**
     * 手机号登录
     */
    public Observable<LoginResponse> loginByPhone(LoginByPhoneRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.loginByPhone(request.getPhone(), request.getType(), request.getKey(), request.getCode());
    }

    /**
     * 签到
     */
    public Observable<SignResponse> sign(SignRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.sign(request.getUserId(), request.getType(), request.getKey());
    }

    /**
     * 注册普通用户
     */
    public Observable<BaseResponse> registerNormal(RegisterNormalRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.registerNormal(request.getUsername(), request.getType(), request.getKey(), request.getPassword(), request.getPhone());
    }

    /**
     * 注册律师
     */
    public Observable<BaseResponse> registerLawyer(RegisterLawyerRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.registerLawyer(request.getUsername(), request.getType(), request.getKey(), request.getPassword(), request.getPhone());
    }

    /**
     * 忘记密码
     */
    public Observable<BaseResponse> forgetPassword(ModifyPasswordRequest request) {
        // Unlike the null-guarded methods, a null request here fails with NullPointerException at
        // the first getter. The reset path sends the phone and verification code with the new
        // password and no old password.
        return mApi.forgetPassword(request.getPhone(), request.getType(), request.getKey(), request.getNewPassword(), request.getCode());
    }

    /**
     * 修改密码
     */
    public Observable<BaseResponse> modifyPassword(ModifyPasswordRequest request) {
        // Same request type as forgetPassword, but this path sends username and old password in
        // place of phone and code; a null request throws NullPointerException.
        return mApi.modifyPassword(request.getUsername(), request.getType(), request.getKey(), request.getOldPassword(), request.getNewPassword());
    }

    /**
     * 获取普通用户详细信息
     */
    public Observable<NormalOtherInfoResponse> getNormalOtherInfo(UserOtherInfoRequest request) {
        // Both user kinds share UserOtherInfoRequest; the caller chooses between this and
        // getLawyerOtherInfo, and a null request throws NullPointerException.
        return mApi.getNormalOtherInfo(request.getUserId(), request.getType(), request.getKey());
    }

    /**
     * 保存普通用户详细信息
     */
    public Observable<SaveNormalOtherInfoResponse> saveNormalOtherInfo(SaveNormalOtherInfoRequest request) {
        // Passes seven values, the last being the header URL, which the caller would normally get
        // from uploadFile's response first.
        return mApi.saveNormalOtherInfo(request.getUserId(), request.getType(), request.getKey(), request.getName(), request.getEmail(), request.getPhone(), request.getHeaderUrl());
    }

    /**
     * 获取律师详细信息
     */
    public Observable<LawyerOtherInfoResponse> getLawyerOtherInfo(UserOtherInfoRequest request) {
        return mApi.getLawyerOtherInfo(request.getUserId(), request.getType(), request.getKey());
    }

    /**
     * 保存律师详细信息
     */
    public Observable<BaseResponse> saveLawyerOtherInfo(SaveLawyerOtherInfoRequest request) {
        // Passes thirteen values in a fixed order; adding or reordering a parameter in MyApi needs
        // the same change here, because they are matched by position, not by name.
        return mApi.saveLawyerOtherInfo(request.getUserId(), request.getType(), request.getKey(), request.getName(), request.getEmail(), request.getSpecialty(), request.getCertificateTime(), request.getCertificate(), request.getLawFirm(), request.getPhone(), request.getAddress(), request.getHeaderUrl(), request.getFiles());
    }

    /**
     * 乡谱游戏
     */
    public Observable<BaseResponse> confirmGameIntegral(ConfirmGameIntegralRequest request) {
        // The score is forwarded as the request holds it, with no range check in this method; a
        // null request throws NullPointerException.
        return mApi.confirmGameIntegral(request.getUserId(), request.getType(), request.getKey(), request.getScore());
    }

    /**
     * 乡谱游戏获取关于信息
     */
    public Observable<GetGameAboutInfoResponse> getGameAboutInfo(GetGameAboutInfoRequest request) {
        return mApi.getGameAboutInfo(request.getUserId(), request.getType(), request.getKey());
    }

    /**
     * 积分兑换
     */
    public Observable<IntegralExchangeResponse> integralExchange(IntegralExchangeRequest request) {
        if (request == null) {
            return null;
        }
        // The integral amount is passed without checking it against the user's balance; any check
        // happens on the server.
        return mApi.integralExchange(request.getUserId(), request.getType(), request.getKey(), request.getIntegral());
    }

    /**
     * 获取律师扫码推荐律师排名
     */
    public Observable<LawyerPopularizationRankingResponse> getLawyerPopularizationRanking(LawyerPopularizationRankingRequest request) {
        if (request == null) {
            return null;
        }
        // Paged call: pageSize comes before pageNo, the same order used by every paged method
        // here.
        return mApi.getLawyerPopularizationRanking(request.getUserId(), request.getType(), request.getKey(), request.getPageSize(), request.getPageNo());
    }

    /**
     * 获取律师推荐规则
     */
    public Observable<LawyerPopularizationRuleResponse> getLawyerPopularizationRule(LawyerPopularizationRuleRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.getLawyerPopularizationRule(request.getUserId(), request.getType(), request.getKey());
    }

    /**
     * 法律资讯广告列表
     */
    public Observable<AdListResponse> getAdList(AdListRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.getAdList(request.getUserId(), request.getType(), request.getKey());
    }

    /**
     * 获取所有公开的咨询信息
     */
    public Observable<ConsultationListResponse> getAllPublicConsultationList(ConsultationListRequest request) {
        if (request == null) {
            return null;
        }
        // Takes no title, while the other consultation list methods below also forward
        // request.getTitle() as a sixth value.
        return mApi.getAllPublicConsultationList(request.getUserId(), request.getType(), request.getKey(), request.getPageSize(), request.getPageNo());
    }

    /**
     * 获取普通用户发布的公开的咨询信息
     */
    public Observable<ConsultationListResponse> getNormalPublicConsultationList(ConsultationListRequest request) {
        if (request == null) {
            return null;
        }
        // Public, private, waiting, grab and lawyer-answer lists share ConsultationListRequest and
        // differ only in the MyApi method called.
        return mApi.getNormalPublicConsultationList(request.getUserId(), request.getType(), request.getKey(), request.getPageSize(), request.getPageNo(), request.getTitle());
    }

    /**
     * 获取普通用户发布的不公开的咨询信息
     */
    public Observable<ConsultationListResponse> getNormalPrivacyConsultationList(ConsultationListRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.getNormalPrivacyConsultationList(request.getUserId(), request.getType(), request.getKey(), request.getPageSize(), request.getPageNo(), request.getTitle());
    }

    /**
     * 获取普通用户正在等待回答咨询信息
     */
    public Observable<ConsultationListResponse> getWaitAnswerConsultationList(ConsultationListRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.getWaitAnswerConsultationList(request.getUserId(), request.getType(), request.getKey(), request.getPageSize(), request.getPageNo(), request.getTitle());
    }

    /**
     * 获取律师待抢信息
     */
    public Observable<ConsultationListResponse> getWaitGrabConsultationList(ConsultationListRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.getWaitGrabConsultationList(request.getUserId(), request.getType(), request.getKey(), request.getPageSize(), request.getPageNo(), request.getTitle());
    }

    /**
     * 获取律师回答信息
     */
    public Observable<ConsultationListResponse> getLawyerAnswerConsultationList(ConsultationListRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.getLawyerAnswerConsultationList(request.getUserId(), request.getType(), request.getKey(), request.getPageSize(), request.getPageNo(), request.getTitle());
    }

    /**
     * 获取律师排名统计
     */
    public Observable<ConsultationAnswerRankingResponse> getLawyerAnswerRankingStatistics(ConsultationAnswerRankingRequest request) {
        if (request == null) {
            return null;
        }
        // Ranking is paged like the lists but has no title filter.
        return mApi.getLawyerAnswerRankingStatistics(request.getUserId(), request.getType(), request.getKey(), request.getPageSize(), request.getPageNo());
    }

    /**
     * 保存咨询信息
     */
    public Observable<BaseResponse> saveConsultation(SaveConsultationRequest request) {
        if (request == null) {
            return null;
        }
        // Ten values in a fixed order, ending with isPublic, lawyerId and img; the isPublic value
        // decides which consultation list the entry will later appear in.
        return mApi.saveConsultation(request.getUserId(), request.getType(), request.getKey(), request.getTitle(), request.getPhone(), request.getField(), request.getContent(), request.getIsPublic(), request.getLawyerId(), request.getImg());
    }

    /**
     * 保存咨询回复
     */
    public Observable<BaseResponse> saveConsultationReply(ConsultationReplyRequest request) {
        if (request == null) {
            return null;
        }
        // The consultationId ties the reply to an existing consultation, such as one returned by
        // getConsultationDetail.
        return mApi.saveConsultationReply(request.getUserId(), request.getType(), request.getKey(), request.getConsultationId(), request.getContent());
    }

    /**
     * 获取视频列表
     */
    public Observable<VideoListResponse> getVideoList(VideoListRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.getVideoList(request.getUserId(), request.getType(), request.getKey(), request.getPageSize(), request.getPageNo());
    }

    /**
     * 获取视频详情
     */
    public Observable<VideoDetailResponse> getVideoDetail(VideoDetailRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.getVideoDetail(request.getUserId(), request.getType(), request.getKey(), request.getVideoId());
    }

    /**
     * 律师抢单
     */
    public Observable<BaseResponse> grabConsultation(GrabConsultationRequest request) {
        if (request == null) {
            return null;
        }
        // Grab, close and detail share the same four-value shape: user id, type, key and
        // consultation id.
        return mApi.grabConsultation(request.getUserId(), request.getType(), request.getKey(), request.getConsultationId());
    }

    /**
     * 关闭咨询
     */
    public Observable<BaseResponse> closeConsultation(CloseConsultationRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.closeConsultation(request.getUserId(), request.getType(), request.getKey(), request.getConsultationId());
    }

    /**
     * 获取咨询详情
     */
    public Observable<ConsultationDetailResponse> getConsultationDetail(ConsultationDetailRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.getConsultationDetail(request.getUserId(), request.getType(), request.getKey(), request.getConsultationId());
    }

    /**
     * 获取律师列表
     */
    public Observable<LawyerListResponse> getLawyerList(LawyerListRequest request) {
        if (request == null) {
            return null;
        }
        // Lawyer listing is paged and filtered by title in the same way as the consultation lists.
        return mApi.getLawyerList(request.getUserId(), request.getType(), request.getKey(), request.getPageSize(), request.getPageNo(), request.getTitle());
    }

    /**
     * 获取律师详情
     */
    public Observable<LawyerInfoResponse> getLawyerDetailInfo(LawyerDetailInfoRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.getLawyerDetailInfo(request.getUserId(), request.getType(), request.getKey(), request.getLawyerId());
    }

    /**
     * 获取律师擅长领域
     */
    public Observable<LawyerGoodFiledResponse> getLawyerGoodField(LawyerGoodFiledRequest request) {
        if (request == null) {
            return null;
        }
        return mApi.getLawyerGoodField(request.getUserId(), request.getType(), request.getKey());
    }

    /**
     * 设置排名
     */
    public Observable<BaseResponse> setPopularizationSelection(PopularizationSelectionRequest request) {
        if (request == null) {
            return null;
        }
        // The selection flag is forwarded unchanged; this method does not validate it.
        return mApi.setPopularizationSelection(request.getUserId(), request.getType(), request.getKey(), request.getSelectionFlag());
    }

    /**
     * 筛选消息
     */
    public Observable<MessageListResponse> getMessageList(MessageListRequest request) {
        if (request == null) {
            return null;
        }
        // Paged like the other list calls, with no title filter.
        return mApi.getMessageList(request.getUserId(), request.getType(), request.getKey(), request.getPageSize(), request.getPageNo());
    }

    /**
     * 更新版本
     */
    public Observable<CheckUpdateResponse> checkUpdate(CheckUpdateRequest request) {
        if (request == null) {
            return null;
        }
        // The current version is passed to the server, which makes the comparison; this method
        // only forwards it.
        return mApi.checkUpdate(request.getUserId(), request.getType(), request.getKey(), request.getCurrentVersion());
    }

    /**
     * 上传文件
     */
    public Observable<FileUploadResponse> uploadFile(FileUploadRequest request) {
        if (request == null) {
            return null;
        }
        // Upload sends only user id, type and the upload payload, and is the one call method that
        // passes no key.
        return mApi.uploadFile(request.getUserId(), request.getType(), request.getUpload());
    }

}
