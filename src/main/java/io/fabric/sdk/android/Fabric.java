/*
 * Single process-wide entry point that collects kits, builds their shared services and starts
 * their initialization in the background. init creates the instance once under a lock. It filters
 * the kits when data collection is disabled, flattens kit containers into a class-keyed map and
 * fills unset builder fields with defaults. It then tracks the current activity through lifecycle
 * callbacks and calls initializeKits, which wires dependencies between initialization tasks and
 * starts them on the executor. A latch-based callback shared by all kits reports overall success
 * once each kit has signalled success.
 */
package io.fabric.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import io.fabric.sdk.android.services.common.DataCollectionArbiter;
import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.PriorityExecutor;
import io.fabric.sdk.android.services.concurrency.UnmetDependencyException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class Fabric {
    /**
     * Despite the name this is a DefaultLogger, so it still prints messages at INFO and above.
     * getLogger returns it before init has run.
     */
    static final Logger NO_OP_LOGGER = new DefaultLogger();
    static volatile Fabric instance;
    final boolean debuggable;
    public final ExecutorService executorService;
    /**
     * Weak so that Fabric does not keep a finished activity alive. It is updated on create, start
     * and resume.
     */
    public WeakReference<Activity> activity;
    final Logger logger;
    private final Context context;
    private final Callback<Fabric> callback;
    private final Handler mainHandler;
    private final IdManager idManager;
    private final Map<Class<? extends Kit>, Kit> kits;
    private ActivityLifecycleHelper activityLifecycleHelper;
    /**
     * Set only after every kit has reported success through kitsInitCallback.
     */
    private AtomicBoolean kitsInitialized;
    private final Callback<?> kitsInitCallback;

    private Fabric(Context context, Map<Class<? extends Kit>, Kit> kits, PriorityExecutor executorService, Handler mainHandler, Logger logger, boolean debuggable, Callback<Fabric> callback, IdManager idManager, Activity activity) {
        this.context = context;
        this.kits = kits;
        this.executorService = executorService;
        this.mainHandler = mainHandler;
        this.logger = logger;
        this.debuggable = false;
        this.callback = callback;
        this.kitsInitialized = new AtomicBoolean(false);
        // Counts the flattened map, so kits added through a KitContainer must also report before
        // completion.
        final int size = kits.size();
        this.kitsInitCallback = new Callback() {
            final CountDownLatch latch = new CountDownLatch(size);

            // Each success decrements the latch, and the user callback fires once, when the count
            // reaches zero. Failures are passed straight to the user callback and do not count
            // down the latch.
            public final void onSuccess(Object result) {
                this.latch.countDown();
                if (this.latch.getCount() == 0) {
                    Fabric.this.kitsInitialized.set(true);
                    Fabric.this.callback.onSuccess(Fabric.this);
                }
            }

            public final void onFailure(Exception exception) {
                Fabric.this.callback.onFailure(exception);
            }
        };
        this.idManager = idManager;
        setActivity(activity);
    }

    public static Fabric init(Context context, Kit... kits) {
        // Double-checked locking on the volatile instance. Once the instance is set, later calls
        // return it and ignore their arguments.
        if (instance == null) {
            synchronized (Fabric.class) {
                if (instance == null) {
                    Builder builder = new Builder(context);
                    if (builder.kits != null) {
                        throw new IllegalStateException("Kits already set.");
                    }
                    Kit[] newKits;
                    if (!DataCollectionArbiter.getInstance(builder.context).isDataCollectionEnabled()) {
                        // Only the Crashlytics and Answers kits are kept; the warning is logged once
                        boolean warned = false;
                        List<Kit> keep = new ArrayList();
                        int length = kits.length;
                        for (int index = 0; index < length; index++) {
                            Kit kit = kits[index];
                            String identifier = kit.getIdentifier();
                            int i = -1;
                            // Matches the identifier by hash code first, then confirms it with
                            // equals. An accepted kit sets i to 0 or 1, and any other identifier
                            // leaves it at -1.
                            switch (identifier.hashCode()) {
                                case 607220212:
                                    if (identifier.equals("com.crashlytics.sdk.android:answers")) {
                                        i = 1;
                                        break;
                                    }
                                    break;
                                case 1830452504:
                                    if (identifier.equals("com.crashlytics.sdk.android:crashlytics")) {
                                        i = 0;
                                        break;
                                    }
                                    break;
                            }
                            switch (i) {
                                case 0:
                                case 1:
                                    keep.add(kit);
                                    break;
                                default:
                                    if (!warned) {
                                        // Logged through getLogger, which at this point returns
                                        // NO_OP_LOGGER because instance is still null.
                                        getLogger().w("Fabric", "Fabric will not initialize any kits when Firebase automatic data collection is disabled; to use Third-party kits with automatic data collection disabled, initialize these kits via non-Fabric means.");
                                        warned = true;
                                    }
                                    break;
                            }
                        }
                        newKits = (Kit[]) keep.toArray(new Kit[0]);
                    } else {
                        newKits = kits;
                    }
                    builder.kits = newKits;
                    // Defaults for anything the builder left unset: a new PriorityExecutor, a
                    // main-looper handler, a DefaultLogger, the context's package name and the
                    // no-op callback.
                    if (builder.executorService == null) {
                        builder.executorService = PriorityExecutor.create();
                    }
                    if (builder.handler == null) {
                        builder.handler = new Handler(Looper.getMainLooper());
                    }
                    if (builder.logger == null) {
                        builder.logger = new DefaultLogger();
                    }
                    if (builder.packageName == null) {
                        builder.packageName = builder.context.getPackageName();
                    }
                    if (builder.callback == null) {
                        builder.callback = Callback.NO_OP;
                    }
                    Map hashMap;
                    if (builder.kits == null) {
                        hashMap = new HashMap();
                    } else {
                        Collection asList = Arrays.asList(builder.kits);
                        hashMap = new HashMap(asList.size());
                        addKits(hashMap, asList);
                    }
                    // The application context is stored rather than the caller's. The caller's
                    // context is recorded as the first activity only when it is one.
                    Context context2 = builder.context.getApplicationContext();
                    final Fabric fabric = new Fabric(context2, hashMap, builder.executorService, builder.handler, builder.logger, false, builder.callback, new IdManager(context2, builder.packageName, null, hashMap.values()), builder.context instanceof Activity ? (Activity) builder.context : null);
                    // Published before kits initialize, so that getKit, getLogger and isDebuggable
                    // see this instance while the kits start.
                    instance = fabric;
                    fabric.activityLifecycleHelper = new ActivityLifecycleHelper(fabric.context);
                    fabric.activityLifecycleHelper.registerCallbacks(new ActivityLifecycleHelper.ActivityLifecycleListener() {
                        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            fabric.setActivity(activity);
                        }

                        public final void onActivityStarted(Activity activity) {
                            fabric.setActivity(activity);
                        }

                        public final void onActivityResumed(Activity activity) {
                            fabric.setActivity(activity);
                        }
                    });
                    fabric.initializeKits(fabric.context);
                }
            }
        }
        return instance;
    }

    public final Fabric setActivity(Activity activity) {
        this.activity = new WeakReference(activity);
        return this;
    }

    private void initializeKits(Context context) {
        // A FabricKitsFinder built from the package code path is submitted to the executor, and
        // its Future is handed to Onboarding.
        FabricKitsFinder kitsFinder = new FabricKitsFinder(context.getPackageCodePath());
        Future future = this.executorService.submit(kitsFinder);
        Collection values = this.kits.values();
        Onboarding onboarding = new Onboarding(future, values);
        List arrayList = new ArrayList(values);
        // Orders kits with Kit.compareTo, which ranks a kit after kits it depends on and after
        // kits without dependencies.
        Collections.sort(arrayList);
        StringBuilder stringBuilder = null;
        // Every kit is bound to the context, this instance, the shared kitsInitCallback and the
        // IdManager before any task starts. Onboarding gets the no-op callback, so the latch does
        // not count it.
        onboarding.init(context, this, Callback.NO_OP, this.idManager);
        for (Kit kit : (List<Kit>) arrayList) {
            kit.init(context, this, this.kitsInitCallback, this.idManager);
        }
        onboarding.initialize();
        // The kit list for the log message is built only when debug logging is enabled for the
        // tag.
        if (getLogger().isLoggable("Fabric", 3)) {
            stringBuilder = new StringBuilder("Initializing io.fabric.sdk.android:fabric [Version: 1.4.8.32], with the following kits:\n");
        }
        for (Kit kit2 : (List<Kit>) arrayList) {
            // Each kit's task waits on the Onboarding task plus the tasks of the kits named in its
            // DependsOn annotation. It starts only after these dependencies are added.
            kit2.initializationTask.addDependency(onboarding.initializationTask);
            setDependencies(this.kits, kit2);
            kit2.initialize();
            if (stringBuilder != null) {
                stringBuilder.append(kit2.getIdentifier()).append(" [Version: ").append(kit2.getVersion()).append("]\n");
            }
        }
        if (stringBuilder != null) {
            getLogger().d("Fabric", stringBuilder.toString());
        }
    }

    /**
     * For an interface dependency, every registered kit implementing it is added, which may be
     * none. For a class dependency, the map is looked up by exact class, and a missing kit throws
     * UnmetDependencyException.
     */
    private static void setDependencies(Map<Class<? extends Kit>, Kit> kits, Kit kit) {
        if (kit.dependsOn != null) {
            for (Class cls : kit.dependsOn.value()) {
                if (cls.isInterface()) {
                    for (Kit kit2 : kits.values()) {
                        if (cls.isAssignableFrom(kit2.getClass())) {
                            kit.initializationTask.addDependency(kit2.initializationTask);
                        }
                    }
                } else {
                    Kit kit2 = (Kit) kits.get(cls);
                    if (kit2 != null) {
                        kit.initializationTask.addDependency(((Kit) kits.get(cls)).initializationTask);
                    } else {
                        throw new UnmetDependencyException("Referenced Kit was null, does the kit exist?");
                    }
                }
            }
        }
    }

    /**
     * Looks up by the exact class registered in addKits. It returns null for an unregistered class
     * and throws if init has not run.
     */
    public static <T extends Kit> T getKit(Class<T> cls) {
        if (instance == null) {
            throw new IllegalStateException("Must Initialize Fabric before using singleton()");
        }
        return (T) instance.kits.get(cls);
    }

    public static Logger getLogger() {
        if (instance == null) {
            return NO_OP_LOGGER;
        }
        return instance.logger;
    }

    public static boolean isDebuggable() {
        if (instance == null) {
            return false;
        }
        return instance.debuggable;
    }

    /**
     * Recursively registers each kit under its runtime class and descends into KitContainer
     * children. A later kit of the same class replaces the earlier entry.
     */
    private static void addKits(Map<Class<? extends Kit>, Kit> map, Collection<? extends Kit> kits) {
        for (Kit kit : kits) {
            map.put(kit.getClass(), kit);
            if (kit instanceof KitContainer) {
                addKits(map, ((KitContainer) kit).getKits());
            }
        }
    }

    /**
     * Holds the settings for init. Only the context is required; the rest stay null until init
     * fills in defaults.
     */
    public static final class Builder {
        final Context context;
        Kit[] kits;
        Logger logger;
        Callback<Fabric> callback;
        String packageName;
        Handler handler;
        PriorityExecutor executorService;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }
    }
}
