/*
 * A BussJNIListener callback that receives the name of the updated red-dot counter.
 */
package com.syvitia.clock.core.listener;

/**
 * 红点打开时的回调
 */
public interface RedCntJNIListener extends BussJNIListener {
    void OnRedotUpdateOK(String cntName);
}
