/*
 * Deletes the file that ImageShow maps to a cache key in runBackground and returns whether a file
 * was there to delete.
 */
package com.syvitia.app.framework.util.cache;

import android.content.Context;

import com.syvitia.clock.core.thread.AsyncResultCallable;
import com.syvitia.device.FileUtils;
import com.syvitia.imageshow.ImageShow;

import java.io.File;

public final class ImageFileCacheTask extends AsyncResultCallable {

    private final ImageFileCache.CacheCallback callback;

    final String cacheKey;
    final Context context;

    public ImageFileCacheTask(ImageFileCache.CacheCallback callback, Context context, String cacheKey) {
        super(null);
        this.callback = callback;
        this.context = context;
        this.cacheKey = cacheKey;
    }

    @Override
    public final Object runBackground(Object param) {
        File imageCacheFile = ImageShow.getInstance().getFile(this.context, this.cacheKey);
        // A null file, or one that does not exist, yields FALSE without touching the disk. TRUE is
        // returned once deleteFile has been called, whether or not the deletion succeeded, because
        // its outcome is not checked.
        if (imageCacheFile != null && imageCacheFile.exists()) {
            FileUtils.deleteFile(imageCacheFile, false);
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    @Override
    public final void onResultUI(Object result) {
        // The cast relies on runBackground always returning a Boolean.
        Boolean success = (Boolean) result;
        if (this.callback != null) {
            success.booleanValue();
        }
    }
}
