/*
 * Runs the app under Robolectric as a scripted session: it starts ApiServer, can sign in, and
 * opens one screen. For each action it taps or drags, lets the main looper and the request threads
 * run through settle, and moves to any activity the step started, using openStarted. Last, it
 * prints the shown texts and the latest toast, and draws the decor view into a PNG. The server is
 * stopped in finally, even when a step throws. settle must follow every step that may send a
 * request, so that the answers can come back and their callbacks can run.
 */
package com.braretix.headline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretix.headline.fragment.FavoriteChannelFragment;
import com.braretix.headline.fragment.FavoriteTagFragment;
import com.braretix.headline.fragment.InviteFriendFragment;
import com.braretix.tatoutiao.R;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: Robolectric plays Android's part. It starts the API stand-in on the port of
 * the app's api_base setting, opens the screen named by -Dscreen in the app's own activities, runs
 * the -Dactions one by one (a view id or shown text to tap, pull-down, pull-up), then prints the
 * texts on screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port comes from the app's own api_base setting, so the app's requests reach this
        // server without any other setting.
        ApiServer server = ApiServer.start(apiPort());
        try {
            // Boolean.getBoolean is true only when the property is the text true (any case), as in
            // -Dlogin=true.
            if (Boolean.getBoolean("login")) {
                // startLogin never reads its activity argument, so null is passed.
                LoginHelper.startLogin(null);
            }
            // With no properties the run opens a search with type 2 and the default text.
            String screen = System.getProperty("screen", "search");
            int type = Integer.getInteger("type", 2);
            Activity activity;
            // Both starters are called with the application; openStarted(null) then builds the
            // activity they asked Android to start.
            if (screen.equals("search")) {
                SearchDetailsActivity.startSearch(app, System.getProperty("text", "手机"), type);
                activity = openStarted(null);
            } else if (screen.equals("tagid")) {
                SearchDetailsActivity.startByTagId(app, System.getProperty("text", "1"), type);
                activity = openStarted(null);
            } else {
                // Any screen value other than search, tagid, tags or channels opens
                // InviteFriendFragment, including a misspelt one.
                Class<?> fragment = screen.equals("tags") ? FavoriteTagFragment.class
                        : screen.equals("channels") ? FavoriteChannelFragment.class : InviteFriendFragment.class;
                activity = openFragment(fragment);
            }
            // The first settle lets the screen's first load come back before any action runs.
            settle();
            // For example, -Dactions=btn_share,pull-up gives two steps; an empty property splits
            // to one empty entry, which is skipped, as are empty entries between commas.
            for (String action : System.getProperty("actions", "").split(",")) {
                if (!action.isEmpty()) {
                    System.out.println("> " + action);
                    act(activity, action);
                    settle();
                    // After each step, a new activity started by that step replaces the current
                    // one and gets its own settle for its load.
                    Activity next = openStarted(activity);
                    if (next != activity) {
                        activity = next;
                        settle();
                    }
                }
            }
            // (closed) marks an activity that a step finished.
            System.out.println("Screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : "") + ":");
            for (String text : texts(activity.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            // This is the latest toast of the whole run, which may come from an earlier step.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target directory must already
            // exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/screen.png");
        } finally {
            server.stop();
        }
    }

    static int apiPort() {
        // Uri.getPort gives -1 when api_base names no explicit port.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base)).getPort();
    }

    static Activity openFragment(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentHostActivity.class);
        // The class name goes in the fragment extra that FragmentHostActivity reads; setup runs
        // create, start and resume.
        return Robolectric.buildActivity(FragmentHostActivity.class, intent.putExtra("fragment", fragment.getName())).setup().get();
    }

    /** Opens the activity that the app last asked Android to start, if it is the app's own; else prints the intent. */
    static Activity openStarted(Activity current) {
        // Starts asked through the application are checked first, then those of the current
        // activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null && current != null) {
            intent = shadowOf(current).getNextStartedActivity();
        }
        if (intent == null) {
            return current;
        }
        // Intents without a component, such as a share chooser, are only printed, and the screen
        // stays as it is.
        if (intent.getComponent() == null) {
            System.out.println("Started: " + intent + " " + intent.getExtras());
            return current;
        }
        // Every intent that has a component is opened as a SearchDetailsActivity.
        return Robolectric.buildActivity(SearchDetailsActivity.class, intent).setup().get();
    }

    static void act(Activity activity, String action) {
        View root = activity.getWindow().getDecorView();
        if (action.startsWith("pull-")) {
            // pull-down drags 300 px down; any other pull- action, such as pull-up, drags 300 px
            // up.
            pull(root.findViewById(R.id.pull_refresh_layout), action.equals("pull-down") ? 300 : -300);
            return;
        }
        // The action is tried first as an id name in the app's package; getIdentifier gives 0 when
        // there is none, and then the exact shown text is looked for instead.
        int id = activity.getResources().getIdentifier(action, "id", activity.getPackageName());
        View view = id != 0 ? root.findViewById(id) : findText(root, action);
        // This climbs to the nearest ancestor with a click listener, so naming a label inside a
        // clickable row clicks the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A finger drag of distance pixels down (positive) or up across the middle of view. */
    static void pull(View view, float distance) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // All four events share the down time and come 50 ms apart. With distance 300 and a centre
        // y of 400, the moves go to 550 and then to 700, and the lift is at 700.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y + distance / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x, y + distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, x, y + distance, 0));
    }

    /** Lets the main looper run, its clock and frames go on, and the API stand-in answer, until done holds or 5 s have passed. */
    static void runUntil(BooleanSupplier done) {
        // 250 rounds of 20 ms advance the looper clock by 5 s; the real 20 ms sleep in each round
        // gives the sendRequest threads wall time to finish.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle runs whatever was posted during the final sleep, such as a request callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Five seconds of main looper and answers. */
    static void settle() {
        // The condition is never met, so all 250 rounds always run.
        runUntil(() -> false);
    }

    static View findText(View view, String text) {
        // A view that is not shown makes isShown false for its whole subtree, so hidden parts
        // never match. The search is depth-first and returns the first exact match in layout
        // order, or null.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The non-empty texts of the shown text views under view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
