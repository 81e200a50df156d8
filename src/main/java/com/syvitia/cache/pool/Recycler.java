package com.syvitia.cache.pool;

/**
 * Tracks live RecyclableRefs so that an owner can drop every pending callback at once.
 */
public interface Recycler {

    /**
     * 添加回收引用.
     * @param ref     回收引用
     */
    public void add(RecyclableRef ref);

    /**
     * 删除引用
     * @param ref     回收引用
     */
    public void remove(RecyclableRef ref);
}
