/*
 * Keeps one lazily created single-thread executor that can be shut down and rebuilt. Also holds a
 * reflection helper that the listener task classes use to learn which listener type they accept.
 */
package com.syvitia.clock.core.task;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CoreTask {
    /**
     * Executors.newSingleThreadExecutor()
     * 单线程执行器，任务按提交顺序依次执行。
     */
    private static volatile ExecutorService sResendMessageExecutor;
    /**
     * Double-checked locking: the volatile read skips the lock while an executor is live, and the
     * recheck under the lock stops two threads from both creating one. A shut-down executor is
     * replaced with a new one.
     */
    public static Executor getResendMessageExecutor() {
        ExecutorService executor = sResendMessageExecutor;
        if (executor == null || executor.isShutdown()) {
            //需要先实例化对象
            synchronized (CoreTask.class) {
                if (sResendMessageExecutor == null || sResendMessageExecutor.isShutdown()) {
                    sResendMessageExecutor = Executors.newSingleThreadExecutor();
                }
                executor = sResendMessageExecutor;
            }
        }

        return executor;
    }

    /**
     * Tasks already submitted still run after shutdown; clearing the field makes the next getter
     * call build a fresh executor.
     */
    public static void shutdownResendMessageExecutor() {
        if (sResendMessageExecutor != null && !sResendMessageExecutor.isShutdown()) {
            synchronized (CoreTask.class) {
                if (sResendMessageExecutor != null) {
                    sResendMessageExecutor.shutdown();
                    sResendMessageExecutor = null;
                }
            }
        }
    }

    /**
     * This only resolves when the object's class directly extends a parameterized type with a
     * concrete class argument, as an anonymous subclass does. A type variable, a parameterized
     * argument, a non-generic superclass or an out-of-range index gives null.
     */
    public static Class getInterfaceType(Object object, int interfaceIndex) {
        try {
            // 获取类的Type
            Type superClass = object.getClass().getGenericSuperclass();
            if (superClass instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) superClass;
                // 获取该Type中的泛型实例
                Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                Type type = actualTypeArguments[interfaceIndex];
                // 获取Class
                if (type instanceof Class) {
                    Class collectionType = (Class) type;
                    return collectionType;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
