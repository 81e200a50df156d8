/*
 * Lifecycle observer that has release called when its owner reaches ON_DESTROY.
 */
package com.syvitia.libs.auth.fb;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class FacebookAuth implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
    }
}
