/*
 * Keeps alarm records, reminder rows, ad rows and QR code rows in greenDAO tables and sends
 * alarm-related requests to the server. syncClockWithServer reads the alarms not yet uploaded on a
 * Bolts background task. It sorts them into delete, add and update groups and sends a request for
 * each. Each reply decrements a shared mission counter, and the reply that brings it to zero
 * reports success or the stored failure code and clears the syncing flag. Every network method
 * puts its parameters in a key-sorted TreeMap and runs the request through HttpRequestModule's
 * runner, with an HttpSubscriber wrapping the caller's callback. Each DAO is fetched fresh on
 * every call from the system DAO session of mImCore's database module.
 */
package com.syvitia.clock.core.module.clock;

import android.text.TextUtils;

import bolts.Task;

import com.syvitia.app.common.ApiConfig;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.agent.TagCrashError;
import com.syvitia.clock.core.dao.ClockInfoAdDao;
import com.syvitia.clock.core.dao.ClockInfoDao;
import com.syvitia.clock.core.dao.QrCodeInfoDao;
import com.syvitia.clock.core.dao.RemindInfoDao;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.ClockInfoAd;
import com.syvitia.clock.core.dao.model.QrCodeInfo;
import com.syvitia.clock.core.dao.model.RemindInfo;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.clock.core.httprequest.model.HttpSubscriber;
import com.syvitia.clock.core.module.BaseModule;
import com.syvitia.clock.core.module.HttpRequestModule;
import com.syvitia.clock.core.module.account.model.BaseInfoRs;
import com.syvitia.clock.core.module.clock.model.BannerInfoRs;
import com.syvitia.clock.core.module.clock.model.ClockInfoRs;
import com.syvitia.clock.core.module.clock.model.ClockInfoShareRs;
import com.syvitia.clock.core.module.clock.model.DiscoveryClockInfo;
import com.syvitia.clock.core.module.clock.model.DiscoveryClockInfoRs;
import com.syvitia.clock.core.module.clock.model.ISyncCallback;
import com.syvitia.clock.core.module.clock.model.UninstallSubmitRs;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.thread.AsyncResultCallable;
import com.syvitia.clock.core.utils.AESUtil;
import com.syvitia.device.Logger;
import com.syvitia.libs.net.LogInterceptor;
import com.syvitia.cache.pool.Recycler;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ClockModule extends BaseModule{
    private final String  TAG = ClockModule.class.getSimpleName();
    
    /**
     * The module is looked up on the ClockCore singleton on each call, so it is not held in a
     * field of this class.
     */
    private HttpRequestModule getHttpRequestModule(){
        return  ClockCore.getInstance().getHttpRequestModule();
    }
    private QrCodeInfoDao getQrCodeInfoDao(){
        return mImCore.getDbModule().getDaoSessionSys().getQrCodeInfoDao();
    }
    private ClockInfoAdDao getClockInfoAdDao(){
        return mImCore.getDbModule().getDaoSessionSys().getClockInfoAdDao();
    }
    private ClockInfoDao getClockInfoDao(){
        return mImCore.getDbModule().getDaoSessionSys().getClockInfoDao();
    }
    private RemindInfoDao getRemindInfoDao(){
        return mImCore.getDbModule().getDaoSessionSys().getRemindInfoDao();
    }



    /**
     * Set only while a sync is running. A second syncClockWithServer call made in that time is
     * logged and dropped, and its callback is never invoked.
     */
    private boolean isSyncing;
    /**
     * This code is shared by every reply of one sync. It is reset to 0 at the start and only ever
     * overwritten with a nonzero failure code. After any failure, every later reply passes that
     * failure on to the completion check.
     */
    private  int 			syncRet;
    /**
     * Counts the requests still pending in the current sync. One batched delete counts as one
     * mission, and each added or updated alarm counts as one more.
     */
    private AtomicInteger syncMissions = new AtomicInteger();
    /**
     * Called once by each request reply, or by a submit that threw before sending. The decrement
     * happens before the check, so only the call that brings the count to zero fires the callback.
     */
    private void	finishATask(int ret, final ISyncCallback callback) {
        Logger.debug("classMission:" + syncMissions.decrementAndGet() + " ret:" + ret);
        checkSyncTaskFinish(ret, callback);
    }
    /**
     * Fires only when no missions remain. ret is the code carried by the last finishing task,
     * which is the latest failure stored in syncRet, or 0 if every request succeeded.
     */
    private void checkSyncTaskFinish(int ret, final ISyncCallback callback) {
        if(syncMissions.get() == 0) {
            // 所有任务完成
            if(ret == 0) {
                callback.onSyncSuccess(null);
            } else {
                callback.onSyncFail(ret);
            }
            isSyncing = false;
        }
    }
    /**
     * The callback is invoked from a network reply thread, or from the background task when
     * nothing needs uploading. It is never invoked on the caller's thread.
     */
    public void syncClockWithServer(final ISyncCallback callback) {
        if(this.isSyncing) {
            Logger.error(TAG, "NoteClass still syncing");
            return;
        }
        // The flag is set before the background task starts, so a call arriving while rows are
        // still being read is also rejected.
        this.isSyncing = true;
        syncRet = 0;
        Task.callInBackground(new AsyncResultCallable<Void, Boolean>() {

            @Override
            protected Boolean runBackground(Void param) {
                // 获取本地未上传的闹钟
               List<ClockInfo>   clockInfos = getClockInfoByUp();
                List<ClockInfo> clockInfos_del = new ArrayList<>();
                List<ClockInfo> clockInfos_up = new ArrayList<>();
                List<ClockInfo> clockInfos_add = new ArrayList<>();
                for (ClockInfo clockInfo: clockInfos ) {
                    // Status 1 marks a locally deleted alarm. A positive id means the server
                    // already has the alarm. An id of 0 or less means the alarm was never
                    // uploaded, so it is removed locally with no request.
                    if (clockInfo.getStatus().intValue() == 1){
                        if(clockInfo.getId() >0){
                            clockInfos_del.add(clockInfo);
                        }else{
                            delClockInfo(clockInfo.getClient_id());
                        }
                    }else{
                        if(clockInfo.getId() >0){
                            clockInfos_up.add(clockInfo);
                        }else{
                            clockInfos_add.add(clockInfo);
                        }
                    }

                }
                // For example, two deleted alarms with server ids, three new ones and one edited
                // one give 1 + 3 + 1 = 5 missions, because the deletions go out as a single
                // request.
                int missions = 0;
                if(clockInfos_del.size()>0){
                    missions++;
                }
                if(clockInfos_add.size()>0){
                    missions+=clockInfos_add.size();
                }
                if(clockInfos_up.size()>0){
                    missions+=clockInfos_up.size();
                }
                // The counter is raised by the full total before any request is sent. Without
                // this, an early fast reply could bring it to zero and end the sync while requests
                // were still being queued.
                syncMissions.addAndGet(missions);
                // With nothing to upload, the callback reports success straight away. This path
                // also clears isSyncing, because the counter is already zero.
                if(syncMissions.get() == 0) {
                    checkSyncTaskFinish(0, callback);
                }else{
                    if(clockInfos_del.size()>0) {

                        List<Long> delIds = new ArrayList<>();
                        final List<Long> delClockCIds = new ArrayList<>();
                        for (ClockInfo clockInfo: clockInfos_del) {
                            delIds.add(clockInfo.getId());
                            delClockCIds.add(clockInfo.getClient_id());
                        }
                        // Server ids are sent in one batch. The local rows are removed by client
                        // id only after the server confirms the delete, so a failed request leaves
                        // them to be tried again on the next sync.
                        delClockInfo(delIds, new HttpApiCallBack<BaseInfoRs>((Recycler) null) {
                            @Override
                            public void onResult(int code, String errmsg, BaseInfoRs result) {
                                if (code == 0) {
                                    try {
                                        delClockInfo(delClockCIds);
                                    } catch (Exception e) {
                                    }
                                }else{
                                    syncRet = code;
                                    // The failure is reported with the error message and the
                                    // request log for that endpoint.
                                    TagCrashError.reportError("/clock/delete return:"+errmsg+ LogInterceptor.getLog(ApiConfig.baseUrl,"/clock/delete"));
                                }
                                // finishATask runs on both success and failure, so a failed delete
                                // still counts its mission as done.
                                finishATask(syncRet, callback);
                            }
                        });
                    }

                    if(clockInfos_add.size()>0){
                        for (final ClockInfo clockInfo: clockInfos_add) {
                            try {
                                clockEditSubmit(clockInfo, new HttpApiCallBack<ClockInfoRs>((Recycler) null) {
                                    @Override
                                    public void onResult(int code, String errmsg, ClockInfoRs result) {
                                        if(code == 0) {
                                            // The row is read again by client id, and the server
                                            // id, the update time in seconds and an upload flag of
                                            // 1 are stored on it. The flag keeps getClockInfoByUp
                                            // from returning this alarm on the next sync.
                                            ClockInfo clockInfoUpdate=getClockInfoForDatabase(clockInfo.getClient_id(),0);
                                            clockInfoUpdate.setId(result.getId());
                                            clockInfoUpdate.setUpdate_time(System.currentTimeMillis()/1000);
                                            clockInfoUpdate.setIs_upload(1);
                                            ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfoUpdate);
                                        } else {
                                            syncRet = code;
                                            TagCrashError.reportError("/clock/submit return:"+errmsg+ LogInterceptor.getLog(ApiConfig.baseUrl,"/clock/submit"));
                                        }
                                        finishATask(syncRet, callback);
                                    }
                                });
                            }catch (Exception e){
                                // An exception from clockEditSubmit, for example during text
                                // encoding or encryption, means no request was sent. The mission
                                // is closed here so the counter can still reach zero.
                                finishATask(syncRet, callback);
                            }

                        }
                    }
                    if(clockInfos_up.size()>0){
                        for (final ClockInfo clockInfo: clockInfos_up) {
                            try {
                                // Updates use the same submit call as adds. The difference is that
                                // these alarms carry a positive id, which clockEditSubmit includes
                                // in the parameters.
                                clockEditSubmit(clockInfo, new HttpApiCallBack<ClockInfoRs>((Recycler) null) {
                                    @Override
                                    public void onResult(int code, String errmsg, ClockInfoRs result) {
                                        if(code == 0) {
                                            // The server's returned id is written back even for
                                            // alarms that already had one.
                                            ClockInfo clockInfoUpdate=getClockInfoForDatabase(clockInfo.getClient_id(),0);
                                            clockInfoUpdate.setId(result.getId());
                                            clockInfoUpdate.setUpdate_time(System.currentTimeMillis()/1000);
                                            clockInfoUpdate.setIs_upload(1);
                                            ClockCore.getInstance().getClockModule().updateClockInfoToDatabase(clockInfoUpdate);
                                        } else {
                                            syncRet = code;
                                            TagCrashError.reportError("/clock/submit return:"+errmsg+ LogInterceptor.getLog(ApiConfig.baseUrl,"/clock/submit"));
                                        }
                                        finishATask(syncRet, callback);
                                    }
                                });
                            }catch (Exception e){
                                finishATask(syncRet, callback);
                            }

                        }
                    }
                }
                return null;
            }
        });
    }

    //-----------------------------------------------数据库------------------------------------------
    public List<ClockInfo> clockInfosTmp = new ArrayList<>();

    /**
     * insertOrReplaceInTx writes all rows in one transaction and overwrites any row whose key
     * already exists.
     */
    public void addClockInfoAds(List<ClockInfoAd> infoAds){
        getClockInfoAdDao().insertOrReplaceInTx(infoAds);
    }

    public void addClockInfoAds(ClockInfoAd infoAds){
        getClockInfoAdDao().insertOrReplaceInTx(infoAds);
    }
    public void delRemindInfo(Long key) {
        getRemindInfoDao().deleteByKey(key);
    }

    public void delRemindInfoAll() {
        getRemindInfoDao().deleteAll();
    }

    public void addRemindInfo(RemindInfo remindInfo2) {
        getRemindInfoDao().insertOrReplaceInTx(remindInfo2);
    }
    /**
     * Finds the reminder for one alarm at one exact reminder time. If several rows match, the
     * first one returned by the query is used, and null is returned if none match.
     */
    public RemindInfo getRemindInfo(long clientId,long oldTime) {
        QueryBuilder<RemindInfo> qb = getRemindInfoDao().queryBuilder();
        qb.where(RemindInfoDao.Properties.Client_id.eq(clientId), RemindInfoDao.Properties.RemindTime.eq(oldTime));
        List<RemindInfo> infos = qb.build().list();
        if(infos != null && infos.size() > 0) {
            return infos.get(0);
        }
        return null;
    }
    /**
     * Returns reminders due at or before remindTime that are not yet marked as reminded. If
     * remindTime is 0 or negative, no filter is applied and every reminder row is returned.
     */
    public List<RemindInfo> getNoRemindInfo(long remindTime) {
        QueryBuilder<RemindInfo> qb = getRemindInfoDao().queryBuilder();
        if(remindTime > 0) {
            qb.where(RemindInfoDao.Properties.RemindTime.le(remindTime), RemindInfoDao.Properties.IsRemind.eq(0));
        }
        return  qb.build().list();
    }

    /**
     * Works the same way as getNoRemindInfo but tests IsShowRemindView instead. A remindTime of 0
     * or less returns the whole table.
     */
    public List<RemindInfo> getNoDisplayRemindInfo(long remindTime) {
        QueryBuilder<RemindInfo> qb = getRemindInfoDao().queryBuilder();
        if(remindTime > 0) {
            qb.where(RemindInfoDao.Properties.RemindTime.le(remindTime), RemindInfoDao.Properties.IsShowRemindView.eq(0));
        }
        return  qb.build().list();
    }

    public void delClockInfoAd(Long id) {
        getClockInfoAdDao().deleteByKey(id);
    }

    /**
     * Deletes every ad whose id is in the list in one query. executeDeleteWithoutDetachingEntities
     * removes the rows but does not detach any cached entity objects from the session.
     */
    public void delClockInfoAds(List<Long> date){
        WhereCondition clockInfoAdDaoProperties = ClockInfoAdDao.Properties.Id
                .in(date.toArray());
        getClockInfoAdDao().queryBuilder().where(clockInfoAdDaoProperties).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Sends an empty parameter map.
     */
    public void getBanner(HttpApiCallBack<BannerInfoRs> httpApiCallBack){
        TreeMap<String, Object> params = new TreeMap<>();
        getHttpRequestModule().getRunner().execute(getHttpRequestModule().getUseCaseRepository().getBanner(params, params),
                new HttpSubscriber<>(httpApiCallBack));
    }

    /**
     * With isAll false, only ads whose IsClose is 0 are returned. With isAll true, all ad rows are
     * returned.
     */
    public List<ClockInfoAd> getClockInfoAd(boolean isAll){
        QueryBuilder<ClockInfoAd> qb = getClockInfoAdDao().queryBuilder();
        if(!isAll){
            qb.where(ClockInfoAdDao.Properties.IsClose.eq(0));
        }
        return qb.build().list();
    }
    public void delQrCodeInfo(String userId) {
        getQrCodeInfoDao().deleteByKey(userId);
    }

    public void updateQrCodeInfo(QrCodeInfo qrCodeInfo){
        getQrCodeInfoDao().insertOrReplace(qrCodeInfo);
    }
    public void updateQrCodeInfo(List<QrCodeInfo> qrCodeInfoList){
        getQrCodeInfoDao().insertOrReplaceInTx(qrCodeInfoList);
    }
    /**
     * An empty or null name skips the filter, so the first row of the whole table is returned.
     * Null is returned only when no row matches.
     */
    public QrCodeInfo getQrCodeInfo(String code_name){
        QueryBuilder<QrCodeInfo> qb = getQrCodeInfoDao().queryBuilder();
        if(!TextUtils.isEmpty(code_name)){
            qb.where(QrCodeInfoDao.Properties.CodeName.eq(code_name));
        }
        List<QrCodeInfo> qrCodeInfos = qb.build().list();
        if(qrCodeInfos != null && qrCodeInfos.size() > 0) {
            return qrCodeInfos.get(0);
        }
        return null;
    }
    /**
     * A codeType of 0 means all types. Results are sorted newest first by AddTime.
     */
    public List<QrCodeInfo> getQrCodeInfos(int codeType){
        QueryBuilder<QrCodeInfo> qb = getQrCodeInfoDao().queryBuilder();
        if(codeType!=0){
            qb.where(QrCodeInfoDao.Properties.CodeType.eq(codeType));
        }
        qb.orderDesc(QrCodeInfoDao.Properties.AddTime);
        List<QrCodeInfo> qrCodeInfos = qb.build().list();
      return qrCodeInfos;
    }

    /**
     * Insert or replace by primary key, so the same call both creates and overwrites an alarm row.
     */
    public void updateClockInfoToDatabase(ClockInfo clockInfo){
        getClockInfoDao().insertOrReplace(clockInfo);
    }

    public void updateClockInfoToDatabase(List<ClockInfo> clockInfos){
        getClockInfoDao().insertOrReplaceInTx(clockInfos);
    }
    /**
     * Deletes by the DAO key. The sync path passes client ids here.
     */
    public void delClockInfo(Long clientId){
        getClockInfoDao().deleteByKey(clientId);
    }

    public void delClockInfo(List<Long> clientIds){
        getClockInfoDao().deleteByKeyInTx(clientIds);
    }
    /**
     * Each filter applies only when its argument is positive, and the two are combined with AND. A
     * call like (5, 0) matches client id 5 alone, while (0, 0) returns the first row of the table.
     * Null is returned when nothing matches.
     */
    public ClockInfo getClockInfoForDatabase(long clientId,long id){
        QueryBuilder<ClockInfo> qb = getClockInfoDao().queryBuilder();
        if(clientId > 0) {
            qb.where(ClockInfoDao.Properties.Client_id.eq(clientId));
        }
        if(id>0){
            qb.where(ClockInfoDao.Properties.Id.eq(id));
        }
        List<ClockInfo> list = qb.build().list();
        if(list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Enabled alarms that are not deleted, for every user, sorted by first trigger time and then
     * by add time.
     */
    public List<ClockInfo> getClockInfoSwitchOnForDatabase( ){
        QueryBuilder<ClockInfo> qb = getClockInfoDao().queryBuilder();
            qb.where(ClockInfoDao.Properties.Switch_value.eq(1),ClockInfoDao.Properties.Status.eq(0));
            qb.orderAsc(ClockInfoDao.Properties.First_diabolo_time, ClockInfoDao.Properties.Add_time);
        return qb.build().list();
    }
    /**
     * Default alarms that are switched off. Unlike most other queries here, there is no user or
     * status filter.
     */
    public List<ClockInfo> getClockInfoSwitchOnForDefDatabase( ){
        QueryBuilder<ClockInfo> qb = getClockInfoDao().queryBuilder();
        qb.where(ClockInfoDao.Properties.Switch_value.eq(0),ClockInfoDao.Properties.Is_def_clock.eq(1));
        qb.orderAsc(ClockInfoDao.Properties.First_diabolo_time, ClockInfoDao.Properties.Add_time);
        return qb.build().list();
    }
    /**
     * The user id comes from the stored app_useruid, which defaults to "0", and is replaced by the
     * logged-in account's id when one exists. It must be numeric for Long.parseLong. Rows owned by
     * user 0 are matched as well.
     */
    public List<ClockInfo> getClockInfosForDatabase( ){
        QueryBuilder<ClockInfo> qb = getClockInfoDao().queryBuilder();
        String userId = ConfigMng.getInstance().loadStringKey("app_useruid", "0");
        if(ClockCore.getInstance().getCurrAccountInfo()!=null){
            userId = ClockCore.getInstance().getCurrAccountInfo().getUserId();
        }
        qb.where(ClockInfoDao.Properties.User_id.in(Long.parseLong(userId),0));
        qb.where(ClockInfoDao.Properties.Status.eq(0));
        qb.orderAsc(ClockInfoDao.Properties.First_diabolo_time, ClockInfoDao.Properties.Add_time);
        return qb.build().list();
    }
    public List<ClockInfo> getClockInfosForDatabaseAndToRemind( ){
        QueryBuilder<ClockInfo> qb = getClockInfoDao().queryBuilder();
        String userId = ConfigMng.getInstance().loadStringKey("app_useruid", "0");
        if(ClockCore.getInstance().getCurrAccountInfo()!=null){
            userId = ClockCore.getInstance().getCurrAccountInfo().getUserId();
        }
        qb.where(ClockInfoDao.Properties.User_id.in(Long.parseLong(userId),0));
        // Adds filters on top of the user and non-deleted filters: type 2, and a repeat type of 1,
        // 4 or 5.
        qb.where(ClockInfoDao.Properties.Status.eq(0),ClockInfoDao.Properties.Type.eq(2),ClockInfoDao.Properties.Repeat_type.in(1,4,5));
        qb.orderAsc(ClockInfoDao.Properties.First_diabolo_time, ClockInfoDao.Properties.Add_time);
        return qb.build().list();
    }

    public List<ClockInfo> getClockInfosForDatabaseAndToDelay( ){
        QueryBuilder<ClockInfo> qb = getClockInfoDao().queryBuilder();
        String userId = ConfigMng.getInstance().loadStringKey("app_useruid", "0");
        if(ClockCore.getInstance().getCurrAccountInfo()!=null){
            userId = ClockCore.getInstance().getCurrAccountInfo().getUserId();
        }
        qb.where(ClockInfoDao.Properties.User_id.in(Long.parseLong(userId),0));
        // The custom PropertyCondition adds a "delay IS NULL" clause, which keeps only alarms with
        // no delay value stored.
        qb.where(ClockInfoDao.Properties.Status.eq(0),new WhereCondition.PropertyCondition(ClockInfoDao.Properties.Delay," IS NULL"));
        qb.orderAsc(ClockInfoDao.Properties.First_diabolo_time, ClockInfoDao.Properties.Add_time);
        return qb.build().list();
    }
    public List<ClockInfo> getClockInfosForDatabaseAndToRemind2( ){
        QueryBuilder<ClockInfo> qb = getClockInfoDao().queryBuilder();
        String userId = ConfigMng.getInstance().loadStringKey("app_useruid", "0");
        if(ClockCore.getInstance().getCurrAccountInfo()!=null){
            userId = ClockCore.getInstance().getCurrAccountInfo().getUserId();
        }
        qb.where(ClockInfoDao.Properties.User_id.in(Long.parseLong(userId),0));
        // This query has no Status filter, so alarms marked deleted are included as long as they
        // have type 2 and a model type of 2 or 3.
        qb.where(ClockInfoDao.Properties.Type.eq(2),ClockInfoDao.Properties.Model_type.in(2,3));
        qb.orderAsc(ClockInfoDao.Properties.First_diabolo_time, ClockInfoDao.Properties.Add_time);
        return qb.build().list();
    }
    /**
     * Returns all alarms of the current user, and of user 0, that have an upload flag of 0. This
     * includes deleted ones, which the sync sorts by their status.
     */
    public List<ClockInfo> getClockInfoByUp( ){
        QueryBuilder<ClockInfo> qb = getClockInfoDao().queryBuilder();
        String userId = ConfigMng.getInstance().loadStringKey("app_useruid", "0");
        if(ClockCore.getInstance().getCurrAccountInfo()!=null){
            userId = ClockCore.getInstance().getCurrAccountInfo().getUserId();
        }
        qb.where(ClockInfoDao.Properties.User_id.in(Long.parseLong(userId),0));
        qb.where(ClockInfoDao.Properties.Is_upload.eq(0));
        List<ClockInfo> clockInfos = qb.build().list();
        return clockInfos;
    }


    /**
     * Sends an alarm to the server for creation or update. It can throw from the UTF-8 encoding or
     * the encryption before any request is sent.
     */
    public void clockEditSubmit(ClockInfo clockInfo,HttpApiCallBack<ClockInfoRs> httpApiCallBack) throws Exception{
        TreeMap<String, Object> params = new TreeMap<>();
        // The id is sent only when it is positive. Alarms that have never been uploaded go without
        // one.
        if(clockInfo.getId()>0){
            params.put("id",clockInfo.getId());
        }
        params.put("client_id",clockInfo.getClient_id());
        params.put("type",clockInfo.getType());
        params.put("model_type",clockInfo.getModel_type());
        // Each free-text field is encoded as UTF-8 and AES-encrypted. A null or empty value is
        // sent as an empty string rather than being left out.
        params.put("model_content",(!TextUtils.isEmpty(clockInfo.getModel_content())? AESUtil.getInstance().encrypt(clockInfo.getModel_content().getBytes("UTF8")):""));
        params.put("repeat_type",clockInfo.getRepeat_type());
        params.put("repeat_content",(!TextUtils.isEmpty(clockInfo.getRepeat_content())? AESUtil.getInstance().encrypt(clockInfo.getRepeat_content().getBytes("UTF8")):""));
        params.put("task_type",clockInfo.getTask_type());
        params.put("task_content",(!TextUtils.isEmpty(clockInfo.getTask_content())? AESUtil.getInstance().encrypt(clockInfo.getTask_content().getBytes("UTF8")):""));
        params.put("ring_type",clockInfo.getRing_type());
        params.put("ring_content",(!TextUtils.isEmpty(clockInfo.getRing_content())? AESUtil.getInstance().encrypt(clockInfo.getRing_content().getBytes("UTF8")):""));
        params.put("note",(!TextUtils.isEmpty(clockInfo.getNote())? AESUtil.getInstance().encrypt(clockInfo.getNote().getBytes("UTF8")):""));
        params.put("early_remind",clockInfo.getEarly_remind());
        params.put("switch_value",clockInfo.getSwitch_value());
        // The field is sent under the key is_from_share but read from the is_share_create value.
        params.put("is_from_share",clockInfo.getIs_share_create());
        params.put("delay",(!TextUtils.isEmpty(clockInfo.getDelay())? AESUtil.getInstance().encrypt(clockInfo.getDelay().getBytes("UTF8")):""));
        params.put("remind_way",clockInfo.getRemind_way());


        getHttpRequestModule().getRunner().execute(getHttpRequestModule().getUseCaseRepository().editClockInfo(params, params),
                new HttpSubscriber<>(httpApiCallBack));
    }
    //删除
    public void delClockInfo(Object ids, HttpApiCallBack<BaseInfoRs> httpApiCallBack){
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("ids",ids);
        getHttpRequestModule().getRunner().execute(getHttpRequestModule().getUseCaseRepository().delClockInfo(params, params),
                new HttpSubscriber<>(httpApiCallBack));
    }
    //获取所有
    public void getClockInfoList( long syncTime,int start ,int limit, HttpApiCallBack<ClockInfoRs> httpApiCallBack){
        // sync_time, start and limit are passed straight through, which lets the caller page
        // through the results.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("sync_time",syncTime);
        params.put("start",start);
        params.put("limit",limit);

        getHttpRequestModule().getRunner().execute(getHttpRequestModule().getUseCaseRepository().getClockInfoList(params, params),
                new HttpSubscriber<>(httpApiCallBack));
    }
    //分享
    public void shareClockInfo(long id,HttpApiCallBack<ClockInfoShareRs> httpApiCallBack){
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("id",id);
        getHttpRequestModule().getRunner().execute(getHttpRequestModule().getUseCaseRepository().shareClockInfo(params, params),
                new HttpSubscriber<>(httpApiCallBack));
    }
    //查看分享
    public void getShareClockInfo(String id,HttpApiCallBack<ClockInfoShareRs> httpApiCallBack){
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("id",id);
        // source is always sent as 1.
        params.put("source",1);
        getHttpRequestModule().getRunner().execute(getHttpRequestModule().getUseCaseRepository().getShareClockInfo(params, params),
                new HttpSubscriber<>(httpApiCallBack));
    }

    //发现页接口
    public void getDiscoveryClockList(int start, int limit, HttpApiCallBack<DiscoveryClockInfoRs> httpApiCallBack){
        // Only the paging bounds are sent.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("start",start);
        params.put("limit",limit);
        getHttpRequestModule().getRunner().execute(getHttpRequestModule().getUseCaseRepository().getDiscoveryClockList(params, params),
                new HttpSubscriber<>(httpApiCallBack));
    }
    //获取分类下的闹钟
    public void getDiscoveryClockListByCId(int start,int limit,int id, HttpApiCallBack<DiscoveryClockInfo> httpApiCallBack){
        // The category id is sent under the key category_id, together with the paging bounds.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("category_id",id);
        params.put("start",start);
        params.put("limit",limit);
        getHttpRequestModule().getRunner().execute(getHttpRequestModule().getUseCaseRepository().getDiscoveryClockListByCId(params, params),
                new HttpSubscriber<>(httpApiCallBack));
    }

    /**
     * 设置卸载闹钟提醒
     * @param ringTime 提醒时间
     * @param type 类型
     */
    public void setUninstallClockRemindSubmit(int ringTime, int type,HttpApiCallBack<UninstallSubmitRs> httpApiCallBack){
        // The ring time and type go to the server unchanged.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("ring_time", ringTime);
        params.put("type", type);
        getHttpRequestModule().getRunner().execute(getHttpRequestModule().getUseCaseRepository().setUninstallClockRemindSubmit(params, params),
                new HttpSubscriber<>(httpApiCallBack));
    }
    /**
     * 删除卸载闹钟提醒
     * @param type 类型
     */
    public void delUninstallClockRemindSubmit(int type,HttpApiCallBack<UninstallSubmitRs> httpApiCallBack){
        // Only the type is sent, which tells the server which reminder to remove.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("type", type);
        getHttpRequestModule().getRunner().execute(getHttpRequestModule().getUseCaseRepository().delUninstallClockRemindSubmit(params, params),
                new HttpSubscriber<>(httpApiCallBack));
    }
}
