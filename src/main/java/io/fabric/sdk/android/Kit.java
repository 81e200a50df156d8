/*
 * Base for a pluggable unit whose background work runs as an InitializationTask on Fabric's
 * executor. Fabric calls init to bind the kit and then initialize to start the task, so init must
 * come first. Dependencies come from the DependsOn annotation, read once in the constructor, and
 * they drive both sort order and task dependencies.
 */
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.DependsOn;

import java.io.File;

public abstract class Kit<Result> implements Comparable {
    final DependsOn dependsOn;
    public Fabric fabric;
    public Context context;
    protected IdManager idManager;
    Callback<Result> callback;
    protected InitializationTask<Result> initializationTask = new InitializationTask(this);

    protected abstract Result doInBackground();

    /**
     * Returns 1 when this kit depends on the other and -1 in the reverse case. Otherwise a kit
     * with a DependsOn annotation ranks after one without, and two kits alike in that respect
     * compare equal.
     */
    @Override
    public int compareTo(Object o) {
        Kit another = (Kit) o;
        if (isDependency(another)) {
            return 1;
        }
        if (another.isDependency(this)) {
            return -1;
        }
        if (!hasDependencies() || another.hasDependencies()) {
            return (hasDependencies() || !another.hasDependencies()) ? 0 : -1;
        } else {
            return 1;
        }
    }

    public Kit() {
        dependsOn = (DependsOn) getClass().getAnnotation(DependsOn.class);
    }

    public abstract String getIdentifier();

    public abstract String getVersion();

    final void init(Context context, Fabric fabric, Callback<Result> callback, IdManager idManager) {
        this.fabric = fabric;
        // Wraps the context so that this kit's files, databases and preferences live under its own
        // path and prefix.
        this.context = new PrefixedContext(context, getIdentifier(), getPath());
        this.callback = callback;
        this.idManager = idManager;
    }

    final void initialize() {
        this.initializationTask.executeOnExecutor(this.fabric.executorService, new Void[]{null});
    }

    protected boolean isEnabled() {
        return true;
    }

    /**
     * For identifier abc this gives .Fabric/abc on a platform whose separator is a slash.
     */
    public final String getPath() {
        return ".Fabric" + File.separator + getIdentifier();
    }

    private boolean isDependency(Kit kit) {
        boolean found = false;
        if (hasDependencies()) {
            for (Class dependency : this.dependsOn.value()) {
                if (dependency.isAssignableFrom(kit.getClass())) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    private boolean hasDependencies() {
        return this.dependsOn != null;
    }
}
