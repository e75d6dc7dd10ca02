/*
 * Each test stores user params in preferences and fills MenuActivity's static fields directly,
 * without the launcher. It then builds TvActivity through a controller with one channel's extras.
 * The dispatcher answers every request and logs its path with its Authorization header. Time
 * passes only in settle, which mixes real sleeps for the network and player threads with
 * main-looper idling; press and click both end with a settle. The tests then read views, the bound
 * player and the favourites that TinyDB stores.
 */
package com.valdeDor.aCanTV_GoogleTV;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.valdeDor.aCanTV_GoogleTV.model.AppDatas;
import com.valdeDor.aCanTV_GoogleTV.utils.SharedPrefManager;
import com.valdeDor.aCanTV_GoogleTV.utils.TinyDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

// The TV screen and the screens that it opens, against this test's own API server: channel N's
// stream is /stream/N, which never answers (the player stays buffering), but for channel 4's,
// which is the stand-in's short HLS stream, and those of streamCode when it is set.
@RunWith(RobolectricTestRunner.class)
public class TvActivityTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * The server thread appends and the test thread reads, hence a copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * The ad endpoint's body; a test may change it before start.
     */
    private String ad = "{\"ad\":\"yes\",\"type\":\"text\",\"content\":\"Big match tonight\"}";
    /**
     * 0 holds unmatched connections open with no answer. Any other value answers them with that
     * status, for example 404.
     */
    private int streamCode;
    /**
     * When set, this body answers every /channel/ and /dvr/ request in place of the default
     * details.
     */
    private String details;
    private ActivityController<TvActivity> controller;
    private TvActivity tv;

    @Before
    public void setUp() throws IOException {
        // Calm the server's log of the stream connections that the player holds open.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // A missing header becomes the text null, as in "/logo/1 null".
                requests.add(path + " " + request.getHeader("Authorization"));
                try {
                    if (path.startsWith("/channel/") || path.startsWith("/dvr/")) {
                        // The stream comes from the path's third segment.
                        // "/channel/3/1001/h1".split("/") gives ["", "channel", "3", "1001",
                        // "h1"], so the answer points at /stream/3. A request for DVR entry 1
                        // likewise gets /stream/1.
                        return new MockResponse().setBody(details != null ? details : "{\"channels\":[{\"streamUrl\":\"" + server.url("/stream/" + path.split("/")[2]) + "\"}]}");
                    } else if (path.startsWith("/ad")) {
                        return new MockResponse().setBody(ad);
                    } else if (path.equals("/stream/4") || path.endsWith(".ts")) {
                        // Files are read relative to the working directory; every path ending in
                        // .ts gets the same live.ts.
                        return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/server/streams", path.equals("/stream/4") ? "live.m3u8" : "live.ts"))));
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // Every other path, including the logos, falls through to here.
                return streamCode != 0 ? new MockResponse().setResponseCode(streamCode) : new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
            }
        });
        server.start();
        // commit writes at once, before the activity reads the params.
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPrefManager.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(SharedPrefManager.KEY_USER_ID, "1001").putString(SharedPrefManager.KEY_HASH, "h1").putString(SharedPrefManager.KEY_ACCESS_TOKEN, "t1").commit();
        StringBuilder channels = new StringBuilder();
        // Split on spaces into number, title and category; "2 Two Senegalese" gives channel 2,
        // titled Two, in category Senegalese.
        for (String channel : new String[]{"1 One Sports", "2 Two Senegalese", "3 Three African", "4 Four International", "5 Five Local"}) {
            String[] c = channel.split(" ");
            // A comma goes only before entries after the first.
            channels.append(channels.length() > 0 ? "," : "").append(item(c[0], c[1], c[2], "/channel/"));
        }
        // DVR entries 1 "Replay" and 2 "Two" have empty categories; the only radio entry is 9.
        AppDatas datas = new Gson().fromJson("{\"channels\":[" + channels + "],\"dvrs\":[" + item("1", "Replay", "", "/dvr/") + ","
                + item("2", "Two", "", "/dvr/") + "],\"radios\":[" + item("9", "Radio", "", "/radio/") + "],\"annonceURL\":\"" + server.url("/ad") + "\"}", AppDatas.class);
        // These fields are static, so each test sets them again here.
        MenuActivity.appDatas = datas;
        MenuActivity.channel_list = datas.getChannels();
        MenuActivity.dvr_list = datas.getDvrs();
        MenuActivity.radio_list = datas.getRadios();
    }

    private String item(String number, String title, String category, String feed) {
        // Every URL points at this server: logo /logo/N, feed prefix plus N, stream /stream/N.
        return "{\"channelID\":\"" + number + "\",\"title\":\"" + title + "\",\"category\":\"" + category + "\",\"thumbUrl\":\"" + server.url("/logo/" + number)
                + "\",\"feedUrl\":\"" + server.url(feed + number) + "\",\"streamUrl\":\"" + server.url("/stream/" + number) + "\"}";
    }

    @After
    public void tearDown() throws IOException {
        // Some tests destroy the activity themselves; this guard avoids a second destroy.
        if (tv != null && !tv.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.shutdown();
    }

    /**
     * number is 1-based in channel_list; Numero carries it as a string.
     */
    private void start(int number, Bundle savedState) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvActivity.class)
                .putExtra("Title", MenuActivity.channel_list.get(number - 1).getTitle())
                .putExtra("Img", MenuActivity.channel_list.get(number - 1).getThumbUrl())
                .putExtra("Url", MenuActivity.channel_list.get(number - 1).getFeedUrl())
                .putExtra("Numero", String.valueOf(number));
        controller = Robolectric.buildActivity(TvActivity.class, intent);
        // setup(savedState) hands the bundle to the activity's create and restore steps.
        controller = savedState == null ? controller.setup() : controller.setup(savedState);
        tv = controller.get();
        // One second lets the details, logo, ad and stream requests run.
        settle(1000);
    }

    // Lets real time pass for the network and the code's own threads, and delivers what they hand
    // to the main looper.
    private void settle(int millis) throws InterruptedException {
        // millis / 50 rounds; 500 gives ten rounds of 50 ms.
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void press(int keyCode) throws InterruptedException {
        // Down then up, sent through the activity's dispatchKeyEvent.
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle(500);
    }

    private String title() {
        return ((TextView) tv.findViewById(R.id.exo_title)).getText().toString();
    }

    private Player player() {
        // Null while no player is bound to the view.
        return ((PlayerView) tv.findViewById(R.id.player_view)).getPlayer();
    }

    private String stream() {
        // Throws if no item is set, so callers use it only after a play.
        return player().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    private boolean favourite() {
        // The favourite icon carries its drawable ID as a tag, and comparing that tag to ic_fave
        // reads the mark.
        return (int) tv.findViewById(R.id.exo_iv_fave).getTag() == R.drawable.ic_fave;
    }

    private int visibility(int id) {
        return tv.findViewById(id).getVisibility();
    }

    private void click(int listId, int position) throws InterruptedException {
        ((RecyclerView) tv.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        settle(500);
    }

    private List<String> shownChannels() {
        RecyclerView list = tv.findViewById(R.id.channelsRV);
        // Rows are read by adapter position, so the order matches the list.
        String[] titles = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString();
        }
        return Arrays.asList(titles);
    }

    private List<List<String>> favourites() {
        TinyDB db = new TinyDB(tv.getApplicationContext());
        // Read in the key order that putListFavChannel is given: img, title, url, numero.
        return Arrays.asList(db.getListString("img"), db.getListString("title"), db.getListString("url"), db.getListString("numero"));
    }

    private Intent startedScreen() {
        // Each call removes the intent it returns, so a second call sees the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void watchChannelAsksForItsStreamWithTheUsersParamsAndPlaysIt() throws Exception {
        start(1, null);
        assertEquals("One", title());
        // The feed /channel/1 with the user ID and hash appended, and token t1 as the header.
        assertTrue(requests.contains("/channel/1/1001/h1 t1"));
        // The logo request carries no header.
        assertTrue(requests.contains("/logo/1 null"));
        assertEquals(server.url("/stream/1").toString(), stream());

        Player first = player();
        press(KeyEvent.KEYCODE_DPAD_UP);
        // UP keeps the same player instance, unlike the next button further down.
        assertSame(first, player());
        assertEquals(server.url("/stream/2").toString(), stream());
    }

    @Test
    public void anAnswerWithNoChannelPlaysNothingAndTheMenuKeyStillOpensTheMenu() throws Exception {
        // With no channel in the answer, the player stays null and the menu still opens.
        details = "{\"channels\":[]}";
        start(1, null);
        assertNull(player());
        press(KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, visibility(R.id.rl1));
    }

    @Test
    public void textAdScrollsInTheBanner() throws Exception {
        start(1, null);
        // The ad request carries the user ID as a query and no header.
        assertTrue(requests.contains("/ad?userId=1001 null"));
        TextView banner = tv.findViewById(R.id.scrolling_text);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Big match tonight", banner.getText().toString());
    }

    @Test
    public void adOfAnotherTypeNoAdAndANullBodyShowNoBanner() throws Exception {
        // Three cases: another ad type, ad "no", and a JSON null body. Each case gets its own
        // start and destroy.
        for (String answer : new String[]{"{\"ad\":\"yes\",\"type\":\"image\",\"content\":\"x\"}", "{\"ad\":\"no\"}", "null"}) {
            ad = answer;
            start(1, null);
            // The answer text is the assertion message, so a failure names its case.
            assertEquals(answer, View.GONE, visibility(R.id.scrolling_text));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void remoteUpAndDownZapWithTheFavouriteMarkFollowing() throws Exception {
        // One favourite, channel 2 titled Two, stored before start.
        new TinyDB(RuntimeEnvironment.getApplication()).putListFavChannel("img", "title", "url", "numero",
                Arrays.asList("i"), Arrays.asList("Two"), Arrays.asList("u"), Arrays.asList("2"));
        start(1, null);
        assertFalse(favourite());
        // UP moves from channel 1 to channel 2.
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Two", title());
        assertTrue(favourite());
        assertTrue(requests.contains("/channel/2/1001/h1 t1"));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("One", title());
        assertFalse(favourite());

        // With the menu open, UP no longer zaps, so tv.title stays One.
        press(KeyEvent.KEYCODE_MENU);
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("One", tv.title);
    }

    @Test
    public void zapStopsAtBothEndsOfTheChannelList() throws Exception {
        start(1, null);
        // DOWN on channel 1 and UP on channel 5, the two ends of five channels, both stay put and
        // show the toast.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("One", title());
        assertTrue(showedToast("No more channels"));
        controller.pause().stop().destroy();

        // Reset so that the second check cannot be satisfied by the first test's toast.
        ShadowToast.reset();
        start(5, null);
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Five", title());
        assertTrue(showedToast("No more channels"));
    }

    @Test
    public void nextAndBackButtonsReleaseThePlayerAndUpdateTheFavouriteIcon() throws Exception {
        new TinyDB(RuntimeEnvironment.getApplication()).putListFavChannel("img", "title", "url", "numero",
                Arrays.asList("i"), Arrays.asList("Two"), Arrays.asList("u"), Arrays.asList("2"));
        start(1, null);
        Player first = player();
        tv.findViewById(R.id.exo_iv_next).performClick();
        settle(1000);
        assertEquals("Two", title());
        // The next button, unlike UP, releases the old player, which goes idle, and builds a new
        // one.
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        assertNotSame(first, player());
        assertEquals(server.url("/stream/2").toString(), stream());
        assertTrue(favourite());

        tv.findViewById(R.id.exo_iv_back).performClick();
        settle(1000);
        assertEquals("One", title());
        assertFalse(favourite());
        tv.findViewById(R.id.exo_iv_back).performClick();
        // Back from channel 1 hits the lower end.
        assertTrue(showedToast("No more channels"));
    }

    @Test
    public void favouriteAfterTheNextButtonKeepsItsOwnNumberAndTheListsInStep() throws Exception {
        start(1, null);
        // No settle after the click; the LEFT press that follows does the waiting. The stored
        // number is 2, the channel shown after next.
        tv.findViewById(R.id.exo_iv_next).performClick();
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("2", favourites().get(3).get(0));
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        // A second LEFT removes the entry from all four lists.
        for (List<String> list : favourites()) {
            assertTrue(list.isEmpty());
        }
    }

    @Test
    public void leftTogglesTheFavouriteWhichSurvivesARestart() throws Exception {
        start(1, null);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(showedToast("Added on your favorite channels"));
        // The favourite is stored as logo URL, title, feed URL and number.
        assertEquals(Arrays.asList(Arrays.asList(server.url("/logo/1").toString()), Arrays.asList("One"),
                Arrays.asList(server.url("/channel/1").toString()), Arrays.asList("1")), favourites());

        // A new activity reads the mark from preferences.
        controller.pause().stop().destroy();
        start(1, null);
        assertTrue(favourite());
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(showedToast("Removed from your favorite channels"));
        assertFalse(favourite());
        assertTrue(favourites().get(1).isEmpty());
    }

    @Test
    public void menuKeyOpensTheMenuBackClosesItThenLeaves() throws Exception {
        start(1, null);
        assertEquals(View.GONE, visibility(R.id.rl1));
        press(KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, visibility(R.id.rl1));
        // Eight rows. The other tests use row 0 for favourites, row 1 for all channels, rows 2 to
        // 5 for categories, row 6 for DVR and row 7 for radio.
        assertEquals(8, ((RecyclerView) tv.findViewById(R.id.menuCatRV)).getAdapter().getItemCount());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, visibility(R.id.rl1));
        assertFalse(tv.isFinishing());

        Player player = player();
        // A second BACK, with the menu closed, finishes the screen and leaves the player idle.
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(tv.isFinishing());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void categoryOpensByClickOrRightOnTheFocusedRowAndLeftClosesIt() throws Exception {
        start(1, null);
        press(KeyEvent.KEYCODE_MENU);
        // Row 0 with no favourites shows the toast and keeps the channel panel hidden.
        click(R.id.menuCatRV, 0);
        assertTrue(showedToast("No channels of your favorite"));
        assertEquals(View.GONE, visibility(R.id.llchannel));

        // Row 2 is category Sports, which holds only One.
        click(R.id.menuCatRV, 2);
        assertEquals(View.VISIBLE, visibility(R.id.llchannel));
        assertEquals(Arrays.asList("One"), shownChannels());
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(View.GONE, visibility(R.id.llchannel));

        ((RecyclerView) tv.findViewById(R.id.menuCatRV)).findViewHolderForAdapterPosition(3).itemView.requestFocus();
        // RIGHT opens the focused row 3, Senegalese, which holds only Two.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList("Two"), shownChannels());
        click(R.id.menuCatRV, 0);
        // The favourites are still empty, so the list has no rows.
        assertEquals(0, ((RecyclerView) tv.findViewById(R.id.channelsRV)).getChildCount());
    }

    @Test
    public void categoriesSplitTheChannelsAndAnOtherCategoryIsOnlyUnderAll() throws Exception {
        start(1, null);
        press(KeyEvent.KEYCODE_MENU);
        // Five's category, Local, has no row of its own, so Five appears only in row 1.
        String[][] expected = {{"One", "Two", "Three", "Four", "Five"}, {"One"}, {"Two"}, {"Three"}, {"Four"}};
        for (int row = 1; row <= 5; row++) {
            click(R.id.menuCatRV, row);
            assertEquals(Arrays.asList(expected[row - 1]), shownChannels());
        }
    }

    @Test
    public void pickingAChannelInTheListPlaysIt() throws Exception {
        start(1, null);
        press(KeyEvent.KEYCODE_MENU);
        click(R.id.menuCatRV, 1);
        // Position 2 of the full list is channel 3.
        click(R.id.channelsRV, 2);
        assertEquals("Three", title());
        assertEquals(server.url("/stream/3").toString(), stream());
    }

    @Test
    public void dvrRowAndRightOpenTheDvrScreenWhichPlaysTheEntry() throws Exception {
        start(1, null);
        // Channel 1 gets the toast and starts nothing. DVR entry 2 is titled Two, like channel 2,
        // while entry 1 is Replay.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(showedToast("DVR not available for this channel"));
        assertNull(startedScreen());
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(server.url("/dvr/2").toString(), startedScreen().getStringExtra("Url"));

        press(KeyEvent.KEYCODE_MENU);
        // Row 6 opens DvrActivity with the first DVR entry, Replay.
        click(R.id.menuCatRV, 6);
        Intent dvr = startedScreen();
        assertEquals(DvrActivity.class.getName(), dvr.getComponent().getClassName());
        assertEquals("Replay", dvr.getStringExtra("Title"));

        // The DVR screen, as the row opens it; the answer that comes before its resume is kept.
        ActivityController<DvrActivity> dvrController = Robolectric.buildActivity(DvrActivity.class, dvr).create().start();
        DvrActivity screen = dvrController.get();
        settle(1000);
        // The activity is created and started but not resumed, so the answer is kept and no player
        // exists yet.
        assertNull(((PlayerView) screen.findViewById(R.id.player_view)).getPlayer());
        dvrController.resume();
        assertEquals("Replay", ((TextView) screen.findViewById(R.id.exo_title)).getText().toString());
        // The DVR feed /dvr/1 with user ID, hash and token, answered with /stream/1.
        assertTrue(requests.contains("/dvr/1/1001/h1 t1"));
        Player player = ((PlayerView) screen.findViewById(R.id.player_view)).getPlayer();
        assertEquals(server.url("/stream/1").toString(), player.getCurrentMediaItem().playbackProperties.uri.toString());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Back releases the player before finishing.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void radioRowOpensTheRadioScreenWhichPlaysTheStream() throws Exception {
        start(1, null);
        press(KeyEvent.KEYCODE_MENU);
        // Row 7 opens RadioActivity with radio entry 9.
        click(R.id.menuCatRV, 7);
        Intent radio = startedScreen();
        assertEquals(RadioActivity.class.getName(), radio.getComponent().getClassName());

        RadioActivity screen = Robolectric.buildActivity(RadioActivity.class, radio).setup().get();
        settle(500);
        assertEquals("Radio", ((TextView) screen.findViewById(R.id.exo_title)).getText().toString());
        assertTrue(requests.contains("/logo/9 null"));
        Player player = ((PlayerView) screen.findViewById(R.id.player_view)).getPlayer();
        // The player plays the entry's /stream/9, not its /radio/9 feed, since RadioActivity plays
        // the Url extra as given.
        assertEquals(server.url("/stream/9").toString(), player.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void typedNumberPlaysThatChannelTwoSecondsLater() throws Exception {
        start(1, null);
        // One digit shows the box holding that digit.
        press(KeyEvent.KEYCODE_3);
        EditText box = tv.findViewById(R.id.numselect);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("3", box.getText().toString());
        // After two seconds channel 3 plays and the box clears and hides.
        settle(2000);
        assertEquals("Three", title());
        assertEquals(View.GONE, box.getVisibility());
        assertEquals("", box.getText().toString());
    }

    @Test
    public void digitsBuildOneNumberAndAnUnknownNumberIsNotFound() throws Exception {
        start(1, null);
        press(KeyEvent.KEYCODE_1);
        // The second digit, within 500 ms of the first, appends to make 12.
        press(KeyEvent.KEYCODE_2);
        assertEquals("12", ((EditText) tv.findViewById(R.id.numselect)).getText().toString());
        // With only five channels, 12 shows the toast and channel One stays.
        settle(2500);
        assertTrue(showedToast("Channel not found"));
        assertEquals("One", title());
    }

    @Test
    public void signalLossIsToldAndTheStreamReplayedTenSecondsLater() throws Exception {
        // /stream/1 now answers 404.
        streamCode = 404;
        start(1, null);
        long started = System.currentTimeMillis();
        // Polls up to 20 seconds for the toast.
        while (!showedToast("Weak or No Signal") && System.currentTimeMillis() - started < 20000) {
            settle(100);
        }
        assertTrue(showedToast("Weak or No Signal"));
        streamCode = 0;
        // Counts the stream fetches so far, so the replay's extra fetch can be seen.
        int tries = Collections.frequency(requests, "/stream/1 null");

        // Error branches: 403 and no message are signal losses too; any other message is dropped.
        ShadowToast.reset();
        tv.onPlayerError(ExoPlaybackException.createForSource(new IOException("Connection reset")));
        tv.onPlayerError(ExoPlaybackException.createForRenderer(new Exception()));
        assertEquals(0, ShadowToast.shownToastCount());
        tv.onPlayerError(ExoPlaybackException.createForSource(new IOException("Response code: 403")));
        tv.onPlayerError(ExoPlaybackException.createForSource(new IOException()));
        // Only the 403 message and the empty message count.
        assertEquals(2, ShadowToast.shownToastCount());

        // 10.5 seconds covers the ten-second replay; with streamCode back at 0, the new fetch is
        // held open.
        settle(10500);
        assertTrue(Collections.frequency(requests, "/stream/1 null") > tries);

        // A replay that falls due while the screen is paused is left to the resume.
        tv.onPlayerError(ExoPlaybackException.createForSource(new IOException()));
        // There is no assertion here; the pause, wait and resume must only run without error.
        controller.pause();
        settle(10500);
        controller.resume();
    }

    @Test
    public void playerIsReleasedOnPauseRebuiltOnResumeAndASavedStateRestoresThePosition() throws Exception {
        start(1, null);
        Player first = player();
        controller.pause();
        // Pause releases the player, so the first one goes idle.
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        // A stream answer that comes while paused starts no player; the resume plays it.
        tv.getTv(MenuActivity.channel_list.get(1).getFeedUrl());
        settle(1000);
        // The released instance is still bound; no new player was built.
        assertSame(first, player());
        controller.resume();
        // The resume builds a new player for channel 2's stream.
        assertNotSame(first, player());
        assertEquals(server.url("/stream/2").toString(), stream());
        controller.pause().stop().destroy();

        Bundle saved = new Bundle();
        saved.putInt("window", 0);
        // Keys window and position; the new player starts at 5000 ms.
        saved.putLong("position", 5000L);
        start(1, saved);
        assertEquals(5000L, player().getCurrentPosition());
    }

    @Test
    public void topBarShowsAtStartHidesTenSecondsLaterAndShowsOnZap() throws Exception {
        start(1, null);
        assertEquals(View.VISIBLE, visibility(R.id.ll2));
        settle(10000);
        // The bar hides ten seconds after start, and a zap shows it again.
        assertEquals(View.GONE, visibility(R.id.ll2));
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, visibility(R.id.ll2));
    }

    @Test
    public void loaderHidesWhenReadyShowsWhileBufferingAndUnsupportedTrackIsTold() throws Exception {
        // Channel 4 alone is served real HLS files, so its player gets ready and the loader hides.
        // The track is reported unsupported.
        start(4, null);
        assertEquals(View.GONE, visibility(R.id.loader));
        assertTrue(showedToast("Error unsupported track"));
        // DOWN goes to channel 3, whose stream never answers, so it keeps buffering with the
        // loader shown.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, visibility(R.id.loader));
    }
}
