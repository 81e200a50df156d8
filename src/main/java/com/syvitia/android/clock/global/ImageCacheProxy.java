/*
 * Implements the core image-cache interface on top of the ImageShow loader. Lookups and preloads
 * go straight to ImageShow, while removal runs an ImageFileCacheTask on a Bolts background thread.
 * An empty or null URL makes remove do nothing and get return null; both preload methods pass the
 * URL through unchecked.
 */
package com.syvitia.android.clock.global;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import bolts.Task;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syvitia.app.framework.util.cache.ImageFileCacheTask;
import com.syvitia.clock.core.listener.IImageCacheProxy;
import com.syvitia.imageshow.ImageShow;

import java.io.File;

public class ImageCacheProxy implements IImageCacheProxy {
    @Override
    public void remove(Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The returned Task is not awaited, so the cached file may still exist when remove
        // returns.
        Task.callInBackground(new ImageFileCacheTask(null, context, url));
    }

    @Override
    public File get(Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return ImageShow.getInstance().getFile(context, url);
    }

    @Override
    public void preLoadToCache(Context context, String url) {
        ImageShow.getInstance().downloadImage(context, url);
    }

    @Override
    public void preLoadToCache(Context context, String url, final OnLoadListener listener) {
        // Folds both Glide outcomes into one onDownComplete callback: success passes the file with
        // a null message, and failure passes a null file with the exception message, or null when
        // Glide supplies no exception.
        ImageShow.getInstance().downloadImageByFile(context, url, new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                String msg = null;
                if (e != null) {
                    msg = e.getMessage();
                }
                listener.onDownComplete(false, null, msg, isFirstResource);
                // Returning false leaves Glide's default handling of the target in place, for
                // failure and success alike.
                return false;
            }
            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                listener.onDownComplete(true, resource, null, isFirstResource);
                return false;
            }
        });
    }
}
