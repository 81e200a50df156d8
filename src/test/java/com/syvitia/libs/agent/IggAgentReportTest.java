/*
 * Runs IggAgent against a local HTTP server whose /report handler records every body and answers
 * with a reply the test can change. The handler can also hold back its answer to a report
 * containing a chosen word until the test releases it. The tests check that five events go out in
 * one signed report, that a report refused with code 1 is kept in preferences under
 * BEHAVIOR_CONTENT_NEW, and that events queued while a report is held are sent later, with the
 * kept backlog sent only once more.
 */
package com.syvitia.libs.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.syvitia.libs.prefs.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Usage events queued by IggAgent reach the report address in one signed report. */
@RunWith(RobolectricTestRunner.class)
public class IggAgentReportTest {
    /**
     * Server threads add bodies while the test thread iterates over them, so a copy-on-write list
     * avoids concurrent modification.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private HttpServer server;
    /**
     * volatile because the test thread changes it between reports while handler threads read it.
     */
    private volatile String reply = "{\"code\":0}";
    /**
     * Counted down once by the test to release the held report's answer.
     */
    private final CountDownLatch answer = new CountDownLatch(1);
    /**
     * Empty means no report is held; otherwise it is the word that marks the report to hold.
     */
    private volatile String slow = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                received.add(body.toString(StandardCharsets.UTF_8));
                if (!slow.isEmpty() && body.toString(StandardCharsets.UTF_8).contains(slow)) {
                    // A held report waits at most 10 s even if the test never releases it.
                    answer.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // The handler may throw only IOException, so the interruption is wrapped.
                throw new IOException(e);
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        // A cached pool lets a held report block only its own thread. With the default executor,
        // every later request would queue behind it.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopServer() throws InterruptedException {
        // The answer to a report still in flight is awaited, or the next test's events would wait.
        for (int i = 0; i < 100 && BehaviorCache.getInstance().reporting; i++) {
            Thread.sleep(50);
        }
        server.stop(0);
    }

    private Context startAgent() {
        Context app = RuntimeEnvironment.getApplication();
        // The app id 7 passed here is what the report must carry as "app_id":"7".
        IggAgent.getInstance().init(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/report",
                "en", "test", 7, "secret");
        IggAgent.getInstance().bindUserIdentifier("42");
        return app;
    }

    /**
     * Polls the recorded bodies for up to 5 s.
     */
    private String awaitReportWith(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String body : received) {
                if (body.contains(text)) {
                    return body;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no report with " + text + " in " + received);
    }

    @Test
    public void fiveEventsAreSentInOneSignedReport() throws Exception {
        startAgent();
        for (int i = 0; i < 5; i++) {
            IggAgent.getInstance().onEvent("tool_stopwatch");
        }
        String report = awaitReportWith("tool_stopwatch");
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // occurrences: "a x b x" split on "x" gives 3 pieces, which is 2 occurrences.
        assertEquals(5, report.split("tool_stopwatch", -1).length - 1);
        assertTrue(report, report.contains("\"sign\":\"") && report.contains("\"app_id\":\"7\""));
    }

    @Test
    public void aRefusedReportIsKeptForTheNextFlush() throws Exception {
        reply = "{\"code\":1}";
        Context app = startAgent();
        for (int i = 0; i < 5; i++) {
            IggAgent.getInstance().onEvent("tool_desktop");
        }
        awaitReportWith("tool_desktop");
        String kept = "";
        // The refused events reach preferences after the reply arrives, so the test polls for up
        // to 5 s.
        for (int i = 0; i < 100 && !kept.contains("tool_desktop"); i++) {
            Thread.sleep(50);
            kept = PreferenceStore.getString(app, "BEHAVIOR_CONTENT_NEW", "");
        }
        assertTrue(kept, kept.contains("tool_desktop"));
    }

    @Test
    public void eventsQueuedWhileAReportIsInFlightWaitAndTheKeptBacklogIsSentOnce() throws Exception {
        // The five tool_theme events are refused and left in preferences as the backlog.
        reply = "{\"code\":1}";
        Context app = startAgent();
        for (int i = 0; i < 5; i++) {
            IggAgent.getInstance().onEvent("tool_theme");
        }
        for (int i = 0; i < 100 && !PreferenceStore.getString(app, "BEHAVIOR_CONTENT_NEW", "").contains("tool_theme"); i++) {
            Thread.sleep(50);
        }
        reply = "{\"code\":0}";
        // Later reports are accepted, but the one carrying tool_timer is held until the latch is
        // released.
        slow = "tool_timer";
        for (int i = 0; i < 5; i++) {
            IggAgent.getInstance().onEvent("tool_timer");
        }
        awaitReportWith("tool_timer");
        // These events are queued while the tool_timer report is still awaiting its answer.
        for (int i = 0; i < 5; i++) {
            IggAgent.getInstance().onEvent("tool_alarm");
        }
        Thread.sleep(500);
        answer.countDown();
        // Waits for the backlog in preferences to empty once the held report is answered.
        for (int i = 0; i < 100 && !PreferenceStore.getString(app, "BEHAVIOR_CONTENT_NEW", "").isEmpty(); i++) {
            Thread.sleep(50);
        }
        IggAgent.getInstance().onEvent("tool_alarm");
        String later = awaitReportWith("tool_alarm");
        // The later report holds the five tool_alarm events queued during the held report plus
        // this sixth one.
        assertEquals(6, later.split("tool_alarm", -1).length - 1);
        // Ten in total: five in the refused report and five more when the backlog went out once.
        assertEquals(10, String.join("", received).split("tool_theme", -1).length - 1);
    }
}
