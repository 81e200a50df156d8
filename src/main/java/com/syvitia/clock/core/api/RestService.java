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

import rx.c_2;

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
    c_2<BaseModel<InitInfo>> init(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);

    /**
     * 版本升级
     */
    @POST("/sys/version")
    c_2<BaseModel<UpdateInfo>> updateVersion(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);

    /**
     * 注册
     */
    @POST("/user/register")
    c_2<BaseModel<LoginInfo>> regist(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);

    /**
     * 登录
     */
    @POST("/user/login")
    c_2<BaseModel<LoginInfo>> login(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);


    /**
     * 第三方登录
     */
    @POST("user/thirdLogin")
    c_2<BaseModel<LoginInfo>> loginThird(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);

    /**
     * 登录退出
     */
    @POST("/user/logout")
    c_2<BaseModel<LoginOut>> loginout(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);


    /**
     * 发送验证码
     */
    @POST("/user/sendCode")
    c_2<BaseModel<VerifyCodeInfo>> sendVerificationCode(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);

    /**
     * 重置密码
     */
    @POST("/user/resetPassword")
    c_2<BaseModel<BaseInfoRs>> resetpwd(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);


    /**
     * 上传推送token
     */
    @POST("/user/fcmToken")
    c_2<BaseModel<BaseInfoRs>> sendFcmToken(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);


    //----------------------------------------------  闹钟相关

    @POST("/sys/banner")
    c_2<BaseModel<BannerInfoRs>> getBanner(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);

    /**
     * 上报闹钟信息接口
     */
    @POST("/clock/submit")
    c_2<BaseModel<ClockInfoRs>> editClockInfo(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);
    /**
     * 删除闹钟接口
     */
    @POST("/clock/delete")
    c_2<BaseModel<BaseInfoRs>> delClockInfo(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);


    /**
     * 获取闹钟列表接口
     */
    @POST("/clock/list")
    c_2<BaseModel<ClockInfoRs>> getClockInfoList(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);

    /**
     * 获取闹钟分享链接接口
     */
    @POST("/clock/share/url")
    c_2<BaseModel<ClockInfoShareRs>> shareClockInfo(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);


    /**
     * 获取分享的闹钟
     */
    @GET("/clock/share")
    c_2<BaseModel<ClockInfoShareRs>> getShareClockInfo(@HeaderMap Map<String, Object> map,@QueryMap TreeMap<String, Object> params);

    /**
     * 获取发现闹钟接口
     */
    @POST("/clock/scene/list")
    c_2<BaseModel<DiscoveryClockInfoRs>> getDiscoveryClockList(@HeaderMap Map<String, Object> map,@Body TreeMap<String, Object> params);

    /**
     * 按分类获取发现闹钟接口
     */
    @POST("/clock/scene/categoryList")
    c_2<BaseModel<DiscoveryClockInfo>> getDiscoveryClockListByCId(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);

    /**
     * 卸载提醒-上报
     */
    @POST("/clock/uninstall/submit")
    c_2<BaseModel<UninstallSubmitRs>> setUninstallClockRemindSubmit(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);

    /**
     * 卸载提醒清空接口
     */
    @POST("/clock/uninstall/delete")
    c_2<BaseModel<UninstallSubmitRs>> delUninstallClockRemindSubmit(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);


    /**
     * This maps to the same path as regist but reads the response payload as a plain String.
     */
    @POST("/user/register")
    c_2<BaseModel<String>> test(@HeaderMap Map<String, Object> map, @Body TreeMap<String, Object> params);


}
