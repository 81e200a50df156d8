/*
 * Declares an empty callback interface that ImageFileCacheTask accepts and stores.
 */
package com.syvitia.app.framework.util.cache;

public final class ImageFileCache {

    public interface CacheCallback {
    }
}
