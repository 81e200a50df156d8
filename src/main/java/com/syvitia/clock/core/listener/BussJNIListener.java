package com.syvitia.clock.core.listener;

/**
 * 业务回调的基础类型，BaseBuss 向其分发
 */
public interface BussJNIListener {
}
