/*
 * Opens the feedback screen on a freshly started core, with user, game, version and language in
 * its intent, then reads the address its WebView last loaded. It checks the portal path and the
 * plain query values. It then decrypts the auth_token value with AES-CBC and checks the user and
 * game it names, and that its time lies within a minute of now.
 */
package com.syvitia.libs.feedback.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvitia.clock.core.FreshCore;
import com.syvitia.clock.core.R;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feedback screen: the ticket portal opened for the user, who is named in a coded token. */
@RunWith(RobolectricTestRunner.class)
public class TicketFeedbackActivityTest {

    @Test
    public void theTicketPortalIsOpenedWithTheUserInItsCodedToken() throws Exception {
        FreshCore.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketFeedbackActivity.class)
                .putExtra("extras_str_user_id", "1000")
                .putExtra("extras_str_game_id", "smartclock")
                .putExtra("extras_str_game_ver", "1")
                .putExtra("extras_str_language", "en");
        // setup runs the screen through create, start and resume, so the page load has already
        // been requested.
        TicketFeedbackActivity screen = Robolectric.buildActivity(TicketFeedbackActivity.class, intent).setup().get();
        Uri page = Uri.parse(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        // The query is cleared so that only the scheme, host and path are compared.
        assertEquals("http://goto.feedback.example/game/service/smartclock", page.buildUpon().clearQuery().build().toString());
        assertEquals("1", page.getQueryParameter("mobile"));
        assertEquals("1", page.getQueryParameter("game_ver"));
        assertEquals("en", page.getQueryParameter("l"));
        // the portal opens the token with the key both sides hold
        byte[] key = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The same bytes serve as both the key and the IV.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        JsonObject token = JsonParser.parseString(new String(cipher.doFinal(
                Base64.decode(page.getQueryParameter("auth_token"), Base64.DEFAULT)), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("1000", token.get("user_id").getAsString());
        assertEquals("smartclock", token.get("game_id").getAsString());
        // The time is in milliseconds and must lie within 60000 ms of the test's clock, in either
        // direction.
        assertTrue(Math.abs(System.currentTimeMillis() - token.get("time").getAsLong()) < 60000);
    }
}
