/*
 * A process-wide singleton that records which Manifest.permission names exist, answers whether a
 * set of permissions is held, and routes runtime permission results to registered callbacks. The
 * constructor fills the known-permission map once. hasPermissions checks each name through
 * ActivityCompat. onRequestPermissionsResult offers result pairs to each callback, unregisters any
 * callback that reports it is finished, and then clears the answered names from
 * requestedPermissions.
 */
package com.syvitia.app.framework.util.permission;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionHelper {
    private static final String TAG;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile PermissionHelper instance;
    /**
     * Each entry uses the same permission string as key and value, and only the keys are read.
     */
    private final ArrayMap<String, String> knownPermissions = new ArrayMap();
    private final List<PermissionCallback> callbacks = new ArrayList(1);
    private final Set<String> requestedPermissions = new HashSet(1);

    static {
        TAG = "a";
    }

    private PermissionHelper() {
        this.loadManifestPermissions();
    }

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Collects every public String constant of Manifest.permission. isPermissionGranted treats any
     * string not in this map as granted.
     */
    private synchronized void loadManifestPermissions() {
        Field[] fields = Manifest.permission.class.getFields();
        int count = fields.length;

        for (int i = 0; i < count; ++i) {
            Field field = fields[i];
            // Skips instance fields and static fields that are not Strings.
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) continue;
            String value = "";

            try {
                // For a static field, Field.get ignores its argument and reads the class's value.
                value = (String) field.get(value);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Could not access field", e);
                value = null;
            }

            String permission = value;
            this.knownPermissions.put(permission, permission);
        }

    }

    public final synchronized void cleanupCallbacks(@Nullable Object owner) {
        if (this.callbacks.size() == 0) {
            return;
        }
        Iterator iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            PermissionCallback callback = (PermissionCallback) iterator.next();
            if (callback == null) {
                if (callback != null) {
                    callback.requester = null;
                }

                iterator.remove();
            }
        }
    }

    private boolean isPermissionGranted(@Nullable Context context, @NonNull String permission) {
        // A null context always means not granted. Example: for CAMERA, when checkSelfPermission
        // returns -1 the result is false. For a string that is not in knownPermissions, the result
        // is true regardless.
        return context != null && (ActivityCompat.checkSelfPermission(context, permission) == 0 || !this.knownPermissions.containsKey(permission));
    }

    public final boolean hasPermissions(@Nullable Context context, @NonNull String[] permissions) {
        if (context == null) {
            return false;
        } else {
            boolean hasPermissions = true;
            int num_permissions = permissions.length;

            for (int i = 0; i < num_permissions; ++i) {
                String permission = permissions[i];
                // &= keeps looping after a failure, so every name is checked, and an empty array
                // yields true.
                hasPermissions &= this.isPermissionGranted(context, permission);
            }

            return hasPermissions;
        }
    }

    public final synchronized void onRequestPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        int num_permissions = permissions.length;
        // Uses the shorter of the two arrays so neither is indexed past its end. For example, 3
        // names with 2 results processes only the first 2.
        if (grantResults.length < num_permissions) {
            num_permissions = grantResults.length;
        }

        int resultIndex;
        PermissionCallback callback;
        for (Iterator iterator = this.callbacks.iterator(); iterator.hasNext(); ) {
            callback = (PermissionCallback) iterator.next();

            for (resultIndex = 0; resultIndex < num_permissions; ++resultIndex) {
                int result = grantResults[resultIndex];
                String permission = permissions[resultIndex];
                // The first result that a callback reports as finishing ends that callback's scan,
                // and later pairs are not offered to it. Removal goes through the iterator so the
                // list can shrink mid-loop without a ConcurrentModificationException.
                if (callback == null || callback.onPermissionResult(permission, result)) {
                    if (callback != null) {
                        callback.requester = null;
                    }
                    iterator.remove();
                    break;
                }
            }
        }

        // Runs only after every callback has been offered the results.
        for (resultIndex = 0; resultIndex < num_permissions; ++resultIndex) {
            this.requestedPermissions.remove(permissions[resultIndex]);
        }

    }
}
