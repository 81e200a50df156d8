/*
 * Drives the clock core through the singleton the screens use, with the core rebuilt before each
 * test. Alarms are saved, listed, edited and deleted in the local database, QR codes and reminders
 * are looked up, and a setting is written and then read back by a separate preferences reader. An
 * alarm is also submitted over HTTP to a local server, which checks the request signature, records
 * the body and sends a fixed reply that the callback must see. FreshCore.start clears the core's
 * singletons first, so no state held in them carries over from an earlier test.
 */
package com.syvitia.clock.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.syvitia.app.common.ApiConfig;
import com.syvitia.app.common.config.ConfigUtil;
import com.syvitia.clock.core.api.UseCaseRepository;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.QrCodeInfo;
import com.syvitia.clock.core.dao.model.RemindInfo;
import com.syvitia.clock.core.httprequest.HttpApiCallBack;
import com.syvitia.clock.core.module.clock.ClockModule;
import com.syvitia.clock.core.module.clock.model.ClockInfoRs;
import com.syvitia.clock.core.module.clock.model.ClockModelContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.AESUtil;
import com.syvitia.clock.core.utils.JsonUtil;
import com.syvitia.device.HashUtils;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The core as the screens use it, through ClockCore.getInstance(). */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private Context app;
    private ClockModule clock;

    /**
     * The module is fetched only after FreshCore.start, so it belongs to the newly built core and
     * not to one left by an earlier test.
     */
    @Before
    public void startCore() {
        app = FreshCore.start();
        clock = ClockCore.getInstance().getClockModule();
    }

    /**
     * Builds an enabled (switch 1), not yet uploaded alarm for user 0, with clientId also used as
     * its add time. firstRing is the value the listing test orders by.
     */
    private static ClockInfo alarm(long clientId, long firstRing) {
        ClockInfo info = new ClockInfo(clientId);
        info.setUser_id(0L);
        info.setStatus(0);
        info.setSwitch_value(1);
        info.setType(1);
        info.setFirst_diabolo_time(firstRing);
        info.setAdd_time(clientId);
        info.setIs_upload(0);
        // 27000 agrees with the shown 7:30 counted in seconds (7*3600 + 30*60); the listing test
        // parses this JSON back and reads show_hour 7.
        info.setModel_content("{\"list\":[{\"time\":27000,\"show_hour\":7,\"show_minute\":30}]}");
        info.setRepeat_type(2);
        info.setRepeat_content("{\"time\":[1,2,3,4,5]}");
        info.setRing_content("{\"id\":\"ring_1\"}");
        info.setTask_type(1);
        // This is the exact text the submit test expects to recover after decrypting the field the
        // server received.
        info.setTask_content("{\"count\":3,\"difficulty\":2}");
        info.setDelay("{\"time\":300,\"count\":3}");
        return info;
    }

    @Test
    public void alarmIsSavedListedInRingOrderEditedAndDeleted() {
        // The rings are saved in the reverse order of the ids (id 1 at 2000, id 2 at 1000), so the
        // expected order below can only come from the ring time, not from insertion order.
        clock.updateClockInfoToDatabase(alarm(1L, 2000L));
        clock.updateClockInfoToDatabase(alarm(2L, 1000L));

        List<ClockInfo> list = clock.getClockInfosForDatabase();
        assertEquals(2, list.size());
        // Alarm 2 is expected first because its first ring (1000) is earlier than alarm 1's
        // (2000).
        assertEquals(Long.valueOf(2L), list.get(0).getClient_id());
        ClockModelContent content = JsonUtil.toObject(list.get(1).getModel_content(), ClockModelContent.class);
        assertEquals(7, content.getList().get(0).getShow_hour());

        // updateClockInfoToDatabase serves for edits as well as inserts; saving the same client id
        // again must replace the row, as the count of 1 after the delete shows.
        ClockInfo edited = clock.getClockInfoForDatabase(1L, 0);
        edited.setNote("gym");
        edited.setSwitch_value(0);
        clock.updateClockInfoToDatabase(edited);
        assertEquals("gym", clock.getClockInfoForDatabase(1L, 0).getNote());
        // Switching alarm 1 off leaves only alarm 2 among the switched-on alarms.
        assertEquals(1, clock.getClockInfoSwitchOnForDatabase().size());

        // Deleting by client id removes only that alarm: the lookup then gives null and alarm 2 is
        // still listed.
        clock.delClockInfo(1L);
        assertNull(clock.getClockInfoForDatabase(1L, 0));
        assertEquals(1, clock.getClockInfosForDatabase().size());
    }

    @Test
    public void qrCodesAndDueRingRecordsAreFound() {
        // The third argument is 1 for the first code and 2 for the second. The test expects filter
        // 2 to match one code, and filter 0 to give a list led by the code with the later times
        // (20 against 10).
        clock.updateQrCodeInfo(new QrCodeInfo("door", "front door", 1, 10L, 10L));
        clock.updateQrCodeInfo(new QrCodeInfo("6901234567892", "milk", 2, 20L, 20L));
        assertEquals("front door", clock.getQrCodeInfo("door").getCodeMemo());
        assertEquals(1, clock.getQrCodeInfos(2).size());
        assertEquals("6901234567892", clock.getQrCodeInfos(0).get(0).getCodeName());

        // Reminders due at 1000 and 5000. Asking with 2000 is expected to return one record, and
        // only the 1000 one lies at or before it.
        clock.addRemindInfo(new RemindInfo(5L, 1000L, 0, 0));
        clock.addRemindInfo(new RemindInfo(6L, 5000L, 0, 0));
        assertNotNull(clock.getRemindInfo(5L, 1000L));
        assertEquals(1, clock.getNoRemindInfo(2000L).size());
    }

    @Test
    public void settingsAreReadBackByANewInstance() {
        ConfigMng.getInstance().saveStringKey(ConfigMng.KEY_LANGUAGE, "de");
        ConfigMng.getInstance().commitSync();
        assertEquals("de", new ConfigUtil(app, "NoteConfig").loadStringKey(ConfigMng.KEY_LANGUAGE, ""));
        assertEquals("de", ConfigMng.getAppLanguage());
    }

    @Test
    public void alarmSubmitIsSignedAndEncodedAndTheReplyIsRead() throws Exception {
        // The handler runs on the server's thread, so it hands its findings to the test thread
        // through atomic references.
        AtomicReference<JsonObject> body = new AtomicReference<>();
        AtomicReference<String> signOk = new AtomicReference<>();
        // Port 0 lets the system pick a free port; backlog 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clock/submit", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(in);
            body.set(JsonParser.parseString(in.toString(StandardCharsets.UTF_8)).getAsJsonObject());
            String base = exchange.getRequestHeaders().getFirst("base");
            // The server rebuilds the signature from the base, nonce and timestamp headers plus
            // the shared key, then upper-cases the lower-case md5 result before comparing it.
            String expected = HashUtils.md5("base=" + base + "&nonce=" + exchange.getRequestHeaders().getFirst("nonce")
                    + "&timestamp=" + exchange.getRequestHeaders().getFirst("timestamp") + "&key=" + UseCaseRepository.CODE_KEY).toUpperCase();
            // Stored as text: "false" means the sign header was wrong or missing, and null means
            // the request never arrived.
            signOk.set(String.valueOf(expected.equals(exchange.getRequestHeaders().getFirst("sign"))));
            byte[] out = "{\"code\":0,\"msg\":\"\",\"data\":{\"id\":77}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        try {
            ApiConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            // The repository is reset after baseUrl changes so that the submit uses the local
            // server's address.
            ClockCore.getInstance().getHttpRequestModule().getUseCaseRepository().reSet();
            List<Object> replies = new ArrayList<>();
            clock.clockEditSubmit(alarm(3L, 3000L), new HttpApiCallBack<ClockInfoRs>(null) {
                @Override
                public void onResult(int error, String message, ClockInfoRs info) {
                    replies.add(error);
                    replies.add(info.getId());
                }
            });
            // Polls for up to 200 × 20 ms = 4 s. The main looper is idled each round because the
            // callback is delivered on it.
            for (int i = 0; i < 200 && replies.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("true", signOk.get());
            assertEquals("{\"count\":3,\"difficulty\":2}",
                    AESUtil.getInstance().decrypt(body.get().get("task_content").getAsString()));
            assertEquals(3, body.get().get("client_id").getAsInt());
            assertEquals(0, replies.get(0));
            // The id 77 from the reply's data comes back boxed as a Long, so it is compared with
            // 77L.
            assertEquals(77L, replies.get(1));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
