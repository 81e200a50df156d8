/*
 * Lets the core reach an image disk cache through an implementation it is given: remove, look up
 * or preload an entry by URL, optionally with a callback when the download ends.
 */
package com.syvitia.clock.core.listener;

import android.content.Context;

import java.io.File;

/**
 * 图片磁盘缓存的代理，由应用设置
 */
public interface IImageCacheProxy {
    void remove(Context context, String url);

    File get(Context context, String url);

    void preLoadToCache(Context context, String url);

    void preLoadToCache(Context context, String url, OnLoadListener listener);

    interface OnLoadListener {
        void onDownComplete(boolean success, File file, String msg, boolean isFirstResource);
    }
}
