/*
 * Implements the core as a registry of lazily created feature modules keyed by class. Each getter
 * goes through getModuleInstance, which builds the module with its no-arg constructor, calls
 * onCreate with this core, caches it and then tells listeners registered for that class; the reset
 * methods destroy and evict cached modules so the next getter builds fresh ones. The database
 * module lives in its own field instead of the cache, so reset leaves it alone. init must supply a
 * Context before getAppContext returns anything but null, and that context sits in a static field
 * shared by every instance.
 */
package com.syvitia.clock.core;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.listener.IImageCacheProxy;
import com.syvitia.clock.core.listener.IModuleLife;
import com.syvitia.clock.core.module.BaseModule;
import com.syvitia.clock.core.module.HttpRequestModule;
import com.syvitia.clock.core.module.account.FeedbackModule;
import com.syvitia.clock.core.module.account.LoginModule;
import com.syvitia.clock.core.module.account.RegisterModule;
import com.syvitia.clock.core.module.account.UserModule;
import com.syvitia.clock.core.module.clock.ClockModule;
import com.syvitia.clock.core.module.system.CountryModule;
import com.syvitia.clock.core.module.system.DbModule;
import com.syvitia.clock.core.module.system.RedCntModule;
import com.syvitia.clock.core.module.system.ReportEventModule;
import com.syvitia.clock.core.module.system.UpdateModule;
import com.syvitia.device.AppHelper;
import com.syvitia.device.DeviceConfig;
import com.syvitia.device.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.acra.ACRA;

class CoreModule implements IInterCore {

    /**
     * Cached modules by class; filled only by getModuleInstance and emptied by the reset methods.
     */
    private ConcurrentHashMap<Class<? extends BaseModule>,  BaseModule> mdlMap = new ConcurrentHashMap<>();
    private static Context mContext;
    /**
     * Creation listeners grouped by the module class read from their generic interface; guarded by
     * locking on the map itself.
     */
    private ArrayMap<Class<? extends BaseModule>, ArrayList<IModuleLife>> mModuleListener = new ArrayMap<>();


    /**
     * Kept out of mdlMap so reset leaves the database module in place; volatile for the
     * double-checked creation in getDbModule.
     */
    private volatile DbModule mDbModule;

    private IImageCacheProxy mImageCacheProxy;

    CoreModule() {
        Logger.error("CoreModule create");
    }

    @Override
    public void start(Context context){
        init(context);
        start();
    }

    @Override
    public void init(Context context){
        if (context != null) {
            // A null argument keeps the previously stored context.
            mContext = AppHelper.getAppContext(context);
        }
    }

    @Override
    public void start(){
    }

    /**
     * 获取AppContext类，用于获取Android环境上下文信息。
     *
     * @return Return the globe context.
     */
    @Override
    public Context getAppContext() {
        return mContext;
    }

    /**
     * Reset the module as default state.
     */
    @Override
    public void reset() {
        // Holding the map lock keeps getModuleInstance from inserting a module while every cached
        // one is destroyed and the map cleared.
        synchronized (mdlMap) {
            for (BaseModule mdl : mdlMap.values()) {
                mdl.onDestroy();
            }
            mdlMap.clear();
        }
        System.gc();
    }

    /**
     * 重置指定模块
     *
     * @param classz 需要重置的模块名
     */
    @Override
    public void reset(Class<? extends BaseModule> classz) {
        synchronized (mdlMap) {
            // Removing before onDestroy means the next getter creates a new instance; a class that
            // was never cached is a no-op.
            BaseModule instance = mdlMap.remove(classz);
            if (instance != null) {
                instance.onDestroy();
            }
        }
    }

    @Override
    public void registerModuleListener(IModuleLife l) {
        // The module class comes from the first type argument of the listener class's first
        // generic interface, e.g. a listener whose first interface is parameterized with
        // UserModule registers under UserModule.class. Listeners with no interface, a raw one or a
        // non-class argument are dropped silently, because any reflection failure leaves mdl null.
        Class<? extends BaseModule> mdl = null;
        try {
            Type[] types = l.getClass().getGenericInterfaces();
            Type type = types[0];
            if (type instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) type;
                // 提取泛型类型
                Type cls = pt.getActualTypeArguments()[0];
                if (cls instanceof Class<?>) {
                    mdl = (Class<? extends BaseModule>) cls;
                }
            }
        } catch (Exception e) {
        }

        if (mdl != null) {
            synchronized (mModuleListener) {
                ArrayList<IModuleLife> list = mModuleListener.get(mdl);
                if (list != null) {
                    // The same listener object is stored at most once per module class.
                    if (!list.contains(l)) {
                        list.add(l);
                    }
                } else {
                    list = new ArrayList<>();
                    list.add(l);
                    mModuleListener.put(mdl, list);
                }
            }
        }
    }

    /**
     * Runs while the creating method still holds its lock (mdlMap or DbModule.class), so listener
     * callbacks execute under that lock.
     */
    private <T extends BaseModule> void notifyModuleCreate(T mdl) {
        if (mdl != null) {
            ArrayList<IModuleLife> list;
            synchronized (mModuleListener) {
                // Looks up by the runtime class, so listeners registered for a superclass are not
                // notified. A copy of the list is iterated outside the lock.
                list = mModuleListener.get(mdl.getClass());
                list = list != null ? new ArrayList<>(list) : null;
            }

            if (list != null) {
                for (IModuleLife l : list) {
                    l.onModuleCreate(mdl);
                }
            }
        }
    }


    /**
     * The unlocked get serves cached modules and the locked re-check keeps one instance per class.
     * The module is cached only after onCreate returns, so a throwing constructor or onCreate
     * leaves nothing cached, reports through ACRA and returns null, and the next call tries again.
     * onCreate runs under the mdlMap lock, which the same thread may re-enter if it fetches other
     * modules.
     */
    private <T extends BaseModule> T getModuleInstance(Class<T> classz) {
        T mdl = (T) mdlMap.get(classz);
        if (mdl == null) {
            synchronized (mdlMap) {
                mdl = (T) mdlMap.get(classz);
                if (mdl == null) {
                    try {
                        mdl = classz.newInstance();
                        mdl.onCreate(this);
                        mdlMap.put(classz, mdl);
                        notifyModuleCreate(mdl);
                    } catch (Throwable e) {
                        ACRA.getErrorReporter().handleException(new InitModuleException(e), DeviceConfig.enabled);
                        return null;
                    }
                }
            }
        }
        return mdl;
    }
    /**
     * Wraps the creation failure so the crash report marks it as a module initialization error.
     */
    class InitModuleException extends Exception{

        public InitModuleException(Throwable throwable) {
            super(throwable);
        }
    }

    /**
     * Builds a new module on every call without caching it; getDbModule stores the result itself.
     * Failures are reported and yield null, and a failure of the reporter is caught as well.
     */
    private <T extends BaseModule> T getModuleInstanceNoClear(Class<T> classz) {
        T mdl = null;
        try {
            mdl = classz.newInstance();
            mdl.onCreate(this);
            notifyModuleCreate(mdl);
        } catch (Throwable e) {
            try {
                ACRA.getErrorReporter().handleException(new InitModuleException(e), DeviceConfig.enabled);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
            return null;
        }
        return mdl;
    }



    @Override
    public DbModule getDbModule() {
        // Double-checked on DbModule.class; a failed creation leaves the field null, so each later
        // call retries.
        if (mDbModule == null) {
            synchronized (DbModule.class) {
                if (mDbModule == null) {
                    mDbModule = getModuleInstanceNoClear(DbModule.class);
                }
            }
        }
        return mDbModule;
    }

    @Override
    public HttpRequestModule getHttpRequestModule() {
        // Like the other module getters, returns null when the module could not be created, so
        // callers must check.
        HttpRequestModule mdl = getModuleInstance(HttpRequestModule.class);

        return mdl;
    }



    @Override
    public UserModule getUserModule() {
        UserModule mdl = getModuleInstance(UserModule.class);

        return mdl;
    }

    @Override
    public AccountInfo getCurrAccountInfo() {
        AccountInfo account = null;

        UserModule userModule = getUserModule();

        // Null when UserModule could not be created; otherwise whatever that module reports.
        if (userModule != null) {
            account = userModule.getCurrAccountInfo();
        }

        return account;
    }

    @Override
    public CountryModule getCountryModule() {
        CountryModule mdl = getModuleInstance(CountryModule.class);

        return mdl;
    }

    @Override
    public LoginModule getLoginModule() {
        LoginModule mdl = getModuleInstance(LoginModule.class);

        return mdl;
    }

    @Override
    public RegisterModule getRegisterModule() {
        RegisterModule mdl = getModuleInstance(RegisterModule.class);

        return mdl;
    }

    @Override
    public FeedbackModule getFeedbackModule() {
        FeedbackModule mdl = getModuleInstance(FeedbackModule.class);

        return mdl;
    }

    @Override
    public ReportEventModule getReportEventModule() {
        ReportEventModule mdl = getModuleInstance(ReportEventModule.class);

        return mdl;
    }

    @Override
    public RedCntModule getRedCntModule() {
        RedCntModule mdl = getModuleInstance(RedCntModule.class);

        return mdl;
    }

    @Override
    public UpdateModule getUpdateModule() {
        UpdateModule mdl = getModuleInstance(UpdateModule.class);

        return mdl;
    }

    @Override
    public IImageCacheProxy getImageCacheProxy() {
        // Null until setImageCacheProxy is called; the core creates no default.
        return mImageCacheProxy;
    }

    @Override
    public void setImageCacheProxy(IImageCacheProxy proxy) {
        mImageCacheProxy = proxy;
    }

    @Override
    public ClockModule getClockModule() {
        ClockModule mdl = getModuleInstance(ClockModule.class);

        return mdl;
    }
}
