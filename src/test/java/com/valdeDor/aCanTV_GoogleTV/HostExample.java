package com.valdeDor.aCanTV_GoogleTV;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.valdeDor.aCanTV_GoogleTV.utils.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app started in its host, Robolectric, against the API server's stand-in; not part of the
 * test run (the README says how to run it). It does the host's part: it stores the signed-in
 * user's params as the sign-in would, starts MenuActivity, follows the activities that start and
 * finish, hands the remote's keys of -Dkeys (UP, DOWN, LEFT, RIGHT, MENU, BACK, CENTER, digits)
 * one by one to the screen in front, and prints what that screen shows after each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class HostExample {

    /**
     * The screen in front is at the head; settle pushes screens that start and pops those that
     * finish.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit, not apply, so the params are written before any screen starts. -Duser, -Dhash
        // and -Dtoken override the defaults.
        app.getSharedPreferences(SharedPrefManager.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(SharedPrefManager.KEY_USER_ID, System.getProperty("user", "1001"))
                .putString(SharedPrefManager.KEY_HASH, System.getProperty("hash", "5f2a9c"))
                .putString(SharedPrefManager.KEY_ACCESS_TOKEN, System.getProperty("token", "token-1001"))
                .commit();
        // setup runs create, start and resume; window focus is given so that keys reach the
        // focused view.
        screens.push(Robolectric.buildActivity(MenuActivity.class).setup().windowFocusChanged(true));
        // Three seconds for the app data to load and the TV screen to start.
        settle(3000);
        show("start");
        // -Dkeys is a comma list, e.g. -Dkeys=MENU,DOWN,CENTER,1,2; blank entries such as one
        // after a trailing comma are skipped.
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.isBlank()) {
                continue;
            }
            String name = key.trim().toUpperCase();
            // Arrows and CENTER map to KEYCODE_DPAD_*, the rest to KEYCODE_*: UP gives
            // KEYCODE_DPAD_UP and 5 gives KEYCODE_5. A name with no such field throws
            // NoSuchFieldException.
            int code = KeyEvent.class.getField(name.matches("UP|DOWN|LEFT|RIGHT|CENTER") ? "KEYCODE_DPAD_" + name : "KEYCODE_" + name).getInt(null);
            // Through the window's own input queue, as the remote's keys come, so that focus moves too.
            View decor = screens.peek().get().getWindow().getDecorView();
            // Down then up, as one press of a remote key sends both.
            decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, code, 0));
            decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
            // A digit waits less than the number entry's two seconds, so that numbers of several digits can be typed.
            settle(name.matches("[0-9]") ? 500 : 3000);
            show(name);
        }
        // A longer last wait lets pending answers and timers land before the final line.
        settle(6000);
        show("end");
    }

    // Lets time pass on the main looper and for the player's and Retrofit's own threads, then
    // follows an activity that started or finished.
    private void settle(int millis) throws Exception {
        // Steps of 100 ms: 3000 gives 30 steps, and a value under 100 gives none.
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real sleep as well, since the network and player threads run on real time, not on
            // the looper's clock.
            Thread.sleep(100);
            // At most one started screen is taken per step; the one in front is paused and stopped
            // as a screen going to the back would be.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                screens.peek().windowFocusChanged(false).pause().stop();
                screens.push(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().windowFocusChanged(true));
            } else if (screens.size() > 1 && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
                // The screen below comes back through restart and resume, then gets focus again.
                screens.peek().restart().resume().windowFocusChanged(true);
            }
        }
    }

    private void show(String key) {
        Activity screen = screens.peek().get();
        StringBuilder out = new StringBuilder("[" + key + "] " + screen.getClass().getSimpleName());
        out.append(" | title: ").append(text(screen, R.id.exo_title));
        View fave = screen.findViewById(R.id.exo_iv_fave);
        if (fave != null) {
            // The favourite icon's tag holds the drawable it shows; ic_fave means marked.
            out.append(" | favourite: ").append(fave.getTag() != null && (int) fave.getTag() == R.drawable.ic_fave ? "yes" : "no");
        }
        out.append(" | number box: ").append(text(screen, R.id.numselect));
        // The latest toast of the whole run, not only one shown after this key.
        out.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
        out.append(" | categories: ").append(rows(screen, R.id.menuCatRV, R.id.name));
        out.append(" | channels: ").append(rows(screen, R.id.channelsRV, R.id.title));
        out.append(" | ad: ").append(text(screen, R.id.scrolling_text));
        PlayerView playerView = screen.findViewById(R.id.player_view);
        Player player = playerView == null ? null : playerView.getPlayer();
        // The state is one of Player's STATE_ numbers, e.g. 2 buffering and 3 ready.
        out.append(" | stream: ").append(player == null || player.getCurrentMediaItem() == null ? "-"
                : player.getCurrentMediaItem().playbackProperties.uri + " (state " + player.getPlaybackState() + ")");
        System.out.println(out);
    }

    private static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        // A view that is absent or not shown prints as "-".
        return view != null && view.isShown() ? String.valueOf(((TextView) view).getText()) : "-";
    }

    private static String rows(Activity screen, int listId, int textId) {
        View list = screen.findViewById(listId);
        if (list == null || !list.isShown()) {
            return "-";
        }
        StringBuilder rows = new StringBuilder();
        // Only rows the RecyclerView has laid out are children, so rows off screen are not listed.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            // The focused row is in brackets, e.g. "One [Two] Three".
            rows.append(row.isFocused() ? "[" : "").append(((TextView) row.findViewById(textId)).getText()).append(row.isFocused() ? "] " : " ");
        }
        return rows.toString().trim();
    }
}
