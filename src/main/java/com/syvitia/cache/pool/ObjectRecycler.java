/*
 * Keeps a lazily created map of registered RecyclableRef objects so they can be voided together.
 * add registers a reference, remove unregisters it, and releaseAll calls recycle on every
 * registered reference and then empties the map.
 */
package com.syvitia.cache.pool;

import androidx.collection.ArrayMap;

/**
 * 对象回收
 */
public final class ObjectRecycler implements Recycler {
    /** 已登记的回收引用 */
    private volatile ArrayMap<RecyclableRef, RecyclableRef> activeRefs;

    @Override
    public final void add(RecyclableRef rf) {
        // Double-checked locking on the recycler itself creates the map once, even when several
        // threads call add first; the volatile field makes the new map visible to them.
        if (ObjectRecycler.this.activeRefs == null) {
            synchronized (ObjectRecycler.this) {
                if (ObjectRecycler.this.activeRefs == null) {
                    ObjectRecycler.this.activeRefs = new ArrayMap<>();
                }
            }
        }

        synchronized (ObjectRecycler.this.activeRefs) {
            ObjectRecycler.this.activeRefs.put(rf, rf);
        }
    }

    @Override
    public final void remove(RecyclableRef rf) {
        if (ObjectRecycler.this.activeRefs != null) {
            synchronized (ObjectRecycler.this.activeRefs) {
                ObjectRecycler.this.activeRefs.remove(rf);
            }
        }
    }

    /**
     * 回收所有的回调接口
     */
    public final void releaseAll() {
        if (ObjectRecycler.this.activeRefs != null) {
            synchronized (ObjectRecycler.this.activeRefs) {
                for (final RecyclableRef<?> ref : ObjectRecycler.this.activeRefs.values()) {
                    // After recycle, a later release on that reference returns null, so its
                    // callback is no longer handed out.
                    ref.recycle();
                }

                ObjectRecycler.this.activeRefs.clear();
            }
        }
    }

}
