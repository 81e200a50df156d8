package com.syvitia.android.clock.receiver;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.device.DeviceConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A push message received by the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @After
    public void releaseLogs() {
        DeviceConfig.enabled = false;
    }

    @Test
    public void aPushMessageIsWrittenToTheLogWithItsTitleAndBody() {
        FreshCore.start();
        // a build that logs (MyApplication switches the debug log off)
        DeviceConfig.enabled = true;
        Bundle message = new Bundle();
        message.putString("gcm.n.title", "Good morning");
        message.putString("gcm.n.body", "Your alarm list is back");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        boolean written = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFirebaseMessagingService")) {
            written |= item.msg.equals("Good morning , Your alarm list is back");
        }
        assertTrue(ShadowLog.getLogs().toString(), written);
    }
}
