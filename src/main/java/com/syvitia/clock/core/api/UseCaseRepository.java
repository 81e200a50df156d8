/*
 * Wraps every RestService endpoint so that callers pass only their parameters. Each public request
 * method builds a fresh header map with getRequestHead, gives it and the caller's parameters to
 * the service obtained from the RestClient, and returns the resulting Observable unchanged. The
 * header carries device and app details serialized as JSON, a timestamp, a random nonce, an MD5
 * signature over those three plus the sign key, and the session token. The RestClient is created
 * and initialised in the constructor and set up again by reSet, while getRandomNickname and
 * streamCopy are standalone static helpers.
 */
package com.syvitia.clock.core.api;

import android.content.Context;

import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.httprequest.model.BaseModel;
import com.syvitia.clock.core.httprequest.net.RestClient;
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
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.module.system.model.UpdateInfo;
import com.syvitia.clock.core.utils.JsonUtil;
import com.syvitia.clock.core.utils.LanguageUtil;
import com.syvitia.device.AppHelper;
import com.syvitia.device.DeviceUtil;
import com.syvitia.device.HashUtils;
import com.syvitia.device.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * 用例的实现者
 *
 */

@Singleton
public class UseCaseRepository {


    /**
     * Created and initialised in the constructor and re-initialised by reSet; every request method
     * obtains the service from it.
     */
    private RestClient myClient;

    /**
     * Appended last to the signature input as key=<value>; it is never put into the header map
     * itself.
     */
    public static final String CODE_KEY = "YOUR_SIGN_KEY";
    private Context mContext;

    /**
     * The injected Context is kept for getRequestHead, which reads the device id and version code
     * from it.
     */
    @Inject
    public UseCaseRepository(Context context) {
        myClient = new RestClient();
        myClient.init();
        this.mContext = context;
    }

    /**
     * 重置/清除请求客户端
     */
    public void reSet(){
        // reSet is followed by init, the same call the constructor makes, so the next getService
        // call sees a client that has gone through init again.
        myClient.reSet();
        myClient.init();
    }

    /**
     * 生成请求头
     */
    private Map<String, Object> getRequestHead(Map<String, Object> map){
        try{
            // A TreeMap keeps the header keys sorted; on success it holds base, nonce, sign,
            // timestamp and token.
            Map<String, Object> reqdata = new TreeMap<>();
            String deviceUuid = "";
            try{
                deviceUuid = DeviceUtil.getDeviceUuid(mContext);
            }catch (Exception e){
                // The lookup is tried once more after a failure; if the retry also throws, the
                // outer catch runs and the whole header becomes null.
                deviceUuid = DeviceUtil.getDeviceUuid(mContext);
            }
            Map<String, Object> mapBase = new TreeMap<>();
            mapBase.put("device_id", deviceUuid);
            mapBase.put("os", 1);
            mapBase.put("device_model", android.os.Build.MODEL);//设备型号
            mapBase.put("app_lang", ConfigMng.getAppLanguage());//应用语言
            mapBase.put("sys_lang", LanguageUtil.getCurrSystemLanguageToServerDef());//系统语言
            // The version code is sent as a string, not a number.
            mapBase.put("app_version",  String.valueOf(AppHelper.getVersionCode(mContext)));//应用版本号
            mapBase.put("sys_version", android.os.Build.VERSION.RELEASE);//系统版本号
            mapBase.put("channel", ConfigMng.getInstance().loadStringKey("app_channel",""));//渠道名称

            // This one timestamp value goes into both the header and the signature input, so the
            // two always match.
            long timestamp = System.currentTimeMillis();
            reqdata.put("base", JsonUtil.MapToJson(mapBase));
            reqdata.put("timestamp", timestamp);

            // The same nonce string goes into both the header and the signature, and a new one is
            // drawn on every call.
            String nonceStr = getRandomNickname(10);//生成随机串
            reqdata.put("nonce", nonceStr);

            //生成 Auth sign 签名
            Map<String, Object> signMap = new TreeMap<>();
            // The sign input must match reqdata exactly. The TreeMap puts the keys in the order
            // base, nonce, timestamp. Example:
            // "base={...}&nonce=aB3k9Qz1Xy&timestamp=1700000000000&key=<CODE_KEY>".
            signMap.put("base", JsonUtil.MapToJson(mapBase));
            signMap.put("nonce", nonceStr);
            signMap.put("timestamp", timestamp);
            StringBuffer paramBuffer= new StringBuffer();
            Iterator iter = signMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                Object val = entry.getValue();
                // Values are appended through their string form, so the timestamp is written as
                // its decimal digits.
                paramBuffer.append(key).append("=").append(val).append("&");
            }
            paramBuffer.append("key="+ CODE_KEY);
            // The sign covers only base, nonce and timestamp; the token is added afterwards and is
            // not part of it.
            reqdata.put("sign", HashUtils.md5(paramBuffer.toString()).toUpperCase());//MD5加密

            AccountInfo accountInfo = ClockCore.getInstance().getUserModule().getCurrAccountInfo();
            String token = "";
            Logger.debug("客户端 accountInfo 检测");
            // A logged-in account supplies its session key. Without one, the token saved under
            // app_usertokens is used, or an empty string if none was saved.
            if(accountInfo != null){
                Logger.debug("客户端 accountInfo 不为空");
                token = accountInfo.getAccountHelpInfo().getSessionKey();
            }else{
                token = ConfigMng.getInstance().loadStringKey("app_usertokens","");
            }
            // 不在日志中输出 token 明文
            Logger.debug("客户端 token:" + ((token == null || token.isEmpty()) ? token : "***"));
            reqdata.put("token", token);

            return reqdata;
        }catch (Exception e){
            // Any failure while building the header makes this method return null, and that null
            // is then handed to the service call as the header map.
            Logger.error("UseCaseRepository","getRequestHead  Exception e = " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 随机生成指定长度的字符串
     */
    public static String getRandomNickname(int length){
        // Each of the length characters is a coin flip between a letter and a digit. A letter
        // takes a second flip between uppercase (65 plus 0 to 25) and lowercase (97 plus 0 to 25).
        // For example, length 10 may give aB3k9Qz1Xy, and a length of 0 or less gives an empty
        // string.
        String val = "";
        Random random = new Random();
        for ( int i = 0; i < length; i++) {
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";// 输出字母还是数字
            if ( "char".equalsIgnoreCase(charOrNum) ) { // 字符串
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97; //取得大写字母还是小写字母
                val += (char)(choice + random.nextInt(26));
            } else if ( "num".equalsIgnoreCase(charOrNum) ) { // 数字
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }

    /**
     * 合并字节数组，出错时返回 null
     */
    public static byte[] streamCopy(List<byte[]> list) {
        // Concatenates the arrays in list order. An empty list yields an empty array. A null list
        // or null element throws, because only IOException is caught.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = null;
        try {
            for(int i = 0;i < list.size(); i++){
                bos.write(list.get(i));
            }
            bos.flush();
            buff = bos.toByteArray();
        } catch (IOException e) {
            // The catch exists because OutputStream.write(byte[]) declares IOException; on that
            // path the method returns null.
            e.printStackTrace();
            buff = null;
        }finally{
            try {
                bos.close();
            } catch (IOException e) {
            }
        }
        return buff;
    }


    /**
     * 初始化
     */
    public Observable<BaseModel<InitInfo>> init(Map<String, Object> map, TreeMap<String, Object> params) {
        // The header map is built when this method runs, not when the Observable is subscribed, so
        // its timestamp, nonce and sign are fixed at that moment.
        return getObservable(myClient.getService().init(getRequestHead(map), params));
    }

    public Observable<BaseModel<UpdateInfo>> updateVersion(Map<String, Object> map, TreeMap<String, Object> params) {
        return getObservable(myClient.getService().updateVersion(getRequestHead(map), params));
    }

    public Observable<BaseModel<LoginInfo>> regist(Map<String, Object> map, TreeMap<String, Object> params) {
        return getObservable(myClient.getService().regist(getRequestHead(map), params));
    }

    public Observable<BaseModel<LoginInfo>> login(Map<String, Object> map, TreeMap<String, Object> params) {
        return getObservable(myClient.getService().login(getRequestHead(map), params));
    }


    public Observable<BaseModel<LoginInfo>> loginThird(Map<String, Object> map, TreeMap<String, Object> params) {
        return getObservable(myClient.getService().loginThird(getRequestHead(map), params));
    }

    public Observable<BaseModel<LoginOut>> logout(Map<String, Object> map, TreeMap<String, Object> params) {
        // Calls the service method named loginout.
        return getObservable(myClient.getService().loginout(getRequestHead(map), params));
    }

    public Observable<BaseModel<VerifyCodeInfo>> sendVerificationCode(Map<String, Object> map, TreeMap<String, Object> params) {
        return getObservable(myClient.getService().sendVerificationCode(getRequestHead(map), params));
    }

    public Observable<BaseModel<BaseInfoRs>> resetpwd(Map<String, Object> map, TreeMap<String, Object> params) {
        return getObservable(myClient.getService().resetpwd(getRequestHead(map), params));
    }

    public Observable<BaseModel<BaseInfoRs>> sendFcmToken(Map<String, Object> map, TreeMap<String, Object> params) {
        return getObservable(myClient.getService().sendFcmToken(getRequestHead(map), params));
    }


    public Observable<BaseModel<String>> test(Map<String, Object> map, TreeMap<String, Object> params) {
        // The only wrapper that goes through getEncryptObservable; it calls the register path with
        // a String-typed result.
        return getEncryptObservable(myClient.getService().test(getRequestHead(map), params));
    }

    public Observable<BaseModel<BannerInfoRs>> getBanner(Map<String, Object> map, TreeMap<String, Object> params) {
        return getObservable(myClient.getService().getBanner(getRequestHead(map), params));
    }

    public Observable<BaseModel<ClockInfoRs>> editClockInfo(Map<String, Object> map, TreeMap<String, Object> params) {
        return getObservable(myClient.getService().editClockInfo(getRequestHead(map), params));
    }

    public Observable<BaseModel<BaseInfoRs>> delClockInfo(Map<String, Object> map, TreeMap<String, Object> params) {
        return getObservable(myClient.getService().delClockInfo(getRequestHead(map), params));
    }


    public Observable<BaseModel<ClockInfoRs>> getClockInfoList(Map<String, Object> map, TreeMap<String, Object> params) {
        return getObservable(myClient.getService().getClockInfoList(getRequestHead(map), params));
    }

    public Observable<BaseModel<ClockInfoShareRs>> shareClockInfo(Map<String, Object> map, TreeMap<String, Object> params) {
        return getObservable(myClient.getService().shareClockInfo(getRequestHead(map), params));
    }

    public Observable<BaseModel<ClockInfoShareRs>> getShareClockInfo(Map<String, Object> map, TreeMap<String, Object> params) {
        // The one GET request, so params become query parameters instead of a body.
        return getObservable(myClient.getService().getShareClockInfo(getRequestHead(map), params));
    }

    public Observable<BaseModel<DiscoveryClockInfoRs>> getDiscoveryClockList(Map<String, Object> map, TreeMap<String, Object> params) {
        return getObservable(myClient.getService().getDiscoveryClockList(getRequestHead(map), params));
    }

    public Observable<BaseModel<DiscoveryClockInfo>> getDiscoveryClockListByCId(Map<String, Object> map, TreeMap<String, Object> params) {
        // Returns DiscoveryClockInfo rather than the DiscoveryClockInfoRs type that
        // getDiscoveryClockList uses.
        return getObservable(myClient.getService().getDiscoveryClockListByCId(getRequestHead(map), params));
    }

    public Observable<BaseModel<UninstallSubmitRs>> setUninstallClockRemindSubmit(Map<String, Object> map, TreeMap<String, Object> params) {
        return getObservable(myClient.getService().setUninstallClockRemindSubmit(getRequestHead(map), params));
    }

    public Observable<BaseModel<UninstallSubmitRs>> delUninstallClockRemindSubmit(Map<String, Object> map, TreeMap<String, Object> params) {
        return getObservable(myClient.getService().delUninstallClockRemindSubmit(getRequestHead(map), params));
    }



    /**
     * 原样返回传入的请求
     */
    private static <T> Observable<BaseModel<String>> getEncryptObservable(Observable<BaseModel<String>> observable){
        return observable;
    }

    /**
     * 原样返回传入的请求
     */
    private static <T> Observable<BaseModel<T>> getObservable(Observable<BaseModel<T>> observable){
        return observable;
    }

    /**
     * Returns its argument unchanged, like getObservable, but without the BaseModel wrapper in its
     * type.
     */
    private static <T> Observable<T> getObservableTest(Observable<T> observable){
        return observable;
    }

}
