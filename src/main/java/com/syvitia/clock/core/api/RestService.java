/*
 * Declares the Retrofit endpoints of the clock backend, each returning an RxJava Observable of a
 * BaseModel wrapper around that endpoint's result type. Every method takes the same two arguments:
 * a map sent as request headers, and a TreeMap of parameters. The parameters are sent as the
 * request body for POST calls and as query parameters for getShareClockInfo, the only GET call.
 * The endpoints cover account operations (init, version check, registration, logins, logout,
 * verification code, password reset, push token) and clock operations (banner, submit, delete,
 * list, share, discovery lists, uninstall reminders). UseCaseRepository supplies the header map
 * and returns the resulting Observables.
 */
package com.syvitia.clock.core.api;

import com.syvitia.clock.core.httprequest.model.BaseModel;
import com.syvitia.clock.core.module.account.model.BaseInfoRs;
import com.syvitia.clock.core.module.account.model.InitInfo;
import com.syvitia.clock.core.module.account.model.LoginInfo;
import com.syvitia.clock.core.module.account.model.LoginOut;
import com.syvitia.clock.core.module.account.model.VerifyCodeInfo;
import com.syvitia.clock.core.module.clock.model.BannerInfoRs;
import com.syvitia.clock.core.module.clock.model.ClockInfoRs;
import com.syvitia.clock.core.module.clock.model.ClockInfoShareRs;
import com.syvitia.clock.core.module.clock.model.DiscoveryClockInfo;
import com.syvitia.clock.core.module.clock.model.DiscoveryClockInfoRs;
import com.syvitia.clock.core.module.clock.model.UninstallSubmitRs;
import com.syvitia.clock.core.module.system.model.UpdateInfo;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 请求
 *
 */
public interface RestService {

    //----------------------------------------------  用户操作相关
    /**
     *APP初始化接口
     */
    @POST("/enter/init")
    Observable<BaseModel<InitInfo>> init(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);

    /**
     * 版本升级
     */
    @POST("/sys/version")
    Observable<BaseModel<UpdateInfo>> updateVersion(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);

    /**
     * 注册
     */
    @POST("/user/register")
    Observable<BaseModel<LoginInfo>> regist(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);

    /**
     * 登录
     */
    @POST("/user/login")
    Observable<BaseModel<LoginInfo>> login(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);


    /**
     * 第三方登录
     */
    @POST("user/thirdLogin")
    Observable<BaseModel<LoginInfo>> loginThird(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);

    /**
     * 登录退出
     */
    @POST("/user/logout")
    Observable<BaseModel<LoginOut>> loginout(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);


    /**
     * 发送验证码
     */
    @POST("/user/sendCode")
    Observable<BaseModel<VerifyCodeInfo>> sendVerificationCode(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);

    /**
     * 重置密码
     */
    @POST("/user/resetPassword")
    Observable<BaseModel<BaseInfoRs>> resetpwd(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);


    /**
     * 上传推送token
     */
    @POST("/user/fcmToken")
    Observable<BaseModel<BaseInfoRs>> sendFcmToken(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);


    //----------------------------------------------  闹钟相关

    @POST("/sys/banner")
    Observable<BaseModel<BannerInfoRs>> getBanner(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);

    /**
     * 上报闹钟信息接口
     */
    @POST("/clock/submit")
    Observable<BaseModel<ClockInfoRs>> editClockInfo(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);
    /**
     * 删除闹钟接口
     */
    @POST("/clock/delete")
    Observable<BaseModel<BaseInfoRs>> delClockInfo(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);


    /**
     * 获取闹钟列表接口
     */
    @POST("/clock/list")
    Observable<BaseModel<ClockInfoRs>> getClockInfoList(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);

    /**
     * 获取闹钟分享链接接口
     */
    @POST("/clock/share/url")
    Observable<BaseModel<ClockInfoShareRs>> shareClockInfo(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);


    /**
     * 获取分享的闹钟
     */
    @GET("/clock/share")
    Observable<BaseModel<ClockInfoShareRs>> getShareClockInfo(@HeaderMap Map<String, Object> map,@QueryMap TreeMap<String, Object> params);

    /**
     * 获取发现闹钟接口
     */
    @POST("/clock/scene/list")
    Observable<BaseModel<DiscoveryClockInfoRs>> getDiscoveryClockList(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);

    /**
     * 按分类获取发现闹钟接口
     */
    @POST("/clock/scene/categoryList")
    Observable<BaseModel<DiscoveryClockInfo>> getDiscoveryClockListByCId(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);

    /**
     * 卸载提醒-上报
     */
    @POST("/clock/uninstall/submit")
    Observable<BaseModel<UninstallSubmitRs>> setUninstallClockRemindSubmit(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);

    /**
     * 卸载提醒清空接口
     */
    @POST("/clock/uninstall/delete")
    Observable<BaseModel<UninstallSubmitRs>> delUninstallClockRemindSubmit(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);


    /**
     * Posts to the same path as regist, but its response is typed as BaseModel<String>;
     * UseCaseRepository.test reaches it through getEncryptObservable rather than getObservable.
     */
    @POST("/user/register")
    Observable<BaseModel<String>> test(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);


}
