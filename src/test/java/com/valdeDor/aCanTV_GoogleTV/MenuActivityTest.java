/*
 * Each test queues one answer and starts the server on port 8080. It then builds MenuActivity
 * through setup, waits, checks that /app was asked, and takes the next started activity's intent.
 * Afterwards the tests read MenuActivity's static fields directly.
 */
package com.valdeDor.aCanTV_GoogleTV;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

// The launcher against this test's own API server, at the address that the api_url setting gives.
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * A fresh server per test instance, because JUnit creates one instance per test.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Shutting down after each test frees port 8080 for the next test's start.
        server.shutdown();
    }

    private Intent launch(String body) throws Exception {
        // Queued before start, so the first request, /app, gets this body.
        server.enqueue(new MockResponse().setBody(body));
        server.start(8080);
        Robolectric.buildActivity(MenuActivity.class).setup();
        // Twenty rounds of a 50 ms real sleep plus main-looper idling. The sleep lets Retrofit's
        // background call finish, and the idling delivers the callback it posted to the main
        // looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // takeRequest returns the recorded request; after the wait above it is already there.
        assertEquals("/app", server.takeRequest().getPath());
        // Returns null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loadsTheAppsDataAndOpensTheTvScreenOnTheFirstChannel() throws Exception {
        // The second channel has only a title, yet it still counts toward the two channels; only
        // the first channel's extras are checked.
        Intent tv = launch("{\"channels\":[{\"channelID\":\"7\",\"title\":\"Seven\",\"thumbUrl\":\"logo7\",\"feedUrl\":\"feed7\"},{\"title\":\"Eight\"}],"
                + "\"dvrs\":[{\"title\":\"Replay\"}],\"radios\":[{\"title\":\"Radio\"}],\"annonceURL\":\"http://localhost:8080/ad\"}");
        assertEquals(2, MenuActivity.channel_list.size());
        assertEquals("Replay", MenuActivity.dvr_list.get(0).getTitle());
        assertEquals("Radio", MenuActivity.radio_list.get(0).getTitle());
        assertEquals("http://localhost:8080/ad", MenuActivity.appDatas.getAnnonceURL());
        assertEquals(TvActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals("Seven", tv.getStringExtra("Title"));
        assertEquals("logo7", tv.getStringExtra("Img"));
        assertEquals("feed7", tv.getStringExtra("Url"));
        assertEquals("7", tv.getStringExtra("Numero"));
    }

    @Test
    public void noChannelIsToldAndOpensNothing() throws Exception {
        // With no channels, no activity starts and the toast says so.
        assertNull(launch("{\"channels\":[],\"dvrs\":[],\"radios\":[]}"));
        assertTrue(showedToast("No channels available"));
    }
}
