/*
 * Tracks the permissions still awaiting a result for one request and decides, as each result
 * arrives, whether the request is finished. Each result removes its permission from the pending
 * set. A denial finishes the request at once, while a grant or not-found finishes it only once the
 * set is empty. Finishing posts a task to a handler on callbackLooper, which is the main looper
 * unless changed, and returns true so the caller can drop this callback.
 */
package com.syvitia.app.framework.util.permission;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public abstract class PermissionCallback {
    private final Set<String> pendingPermissions = new HashSet(1);
    private Looper callbackLooper = Looper.getMainLooper();
    Object requester = null;

    private static final String TAG;

    static {
        TAG = "b";
    }

    private synchronized boolean logPermissionNotFound(String permission) {
        Log.d(TAG, "Permission not found: " + permission);
        return true;
    }

    @CallSuper
    protected final synchronized boolean onPermissionResult(@NonNull final String permission, final int result) {
        // 0 is PackageManager.PERMISSION_GRANTED, and any other code, such as -1, counts as a
        // denial, so NOT_FOUND never arrives through this path.
        return result == 0 ? this.dispatchResult(permission, Permissions.GRANTED) : this.dispatchResult(permission, Permissions.DENIED);
    }

    @CallSuper
    private synchronized boolean dispatchResult(@NonNull final String permission, final Permissions result) {
        this.pendingPermissions.remove(permission);
        if (result == Permissions.GRANTED) {
            if (this.pendingPermissions.isEmpty()) {
                Handler handler = new Handler(this.callbackLooper);
                handler.post(new Runnable() {
                    public final void run() {
                    }
                });
                return true;
            }
        } else if (result == Permissions.DENIED) {
            Handler handler = new Handler(this.callbackLooper);
            handler.post(new Runnable() {
                public final void run() {
                }
            });
            return true;
        } else if (result == Permissions.NOT_FOUND) {
            this.logPermissionNotFound(permission);
            if (this.pendingPermissions.isEmpty()) {
                Handler handler = new Handler(this.callbackLooper);
                handler.post(new Runnable() {
                    public final void run() {
                    }
                });
                return true;
            }
        }

        // False means other permissions are still pending after a grant or not-found, so the
        // callback must stay registered.
        return false;
    }
}
