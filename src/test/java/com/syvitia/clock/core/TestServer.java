package com.syvitia.clock.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvitia.android.clock.AppInitializer;
import com.syvitia.app.common.ApiConfig;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.ClockServer;

/**
 * The app server stand-in (stubs/server) started on a free port for one test, with the app's
 * server client and usage reports pointed at it, and a wait for the app's answers, which arrive on
 * the main looper.
 */
public final class TestServer {

    public static ClockServer start() throws Exception {
        ClockServer server = new ClockServer("stubs/server/server.properties");
        ApiConfig.baseUrl = "http://127.0.0.1:" + server.start(0);
        // as after the server choice of the launch screen: the server client and the usage agent
        AppInitializer.reinitAgent(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Runs the main looper, its clock going with the real one, until the condition holds (at most 10 s). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
