/*
 * Gives each Robolectric test a fresh ApiServer seeded with four tags and twelve articles. After
 * each test it clears the default EventBus so that subscribers do not carry over. Tests reshape
 * what the screens receive by editing server.state(), capture posted events with Events, and open
 * the search page through openSearch, which returns only once the header title has text.
 */
package com.braretix.headline;

import android.app.Activity;
import android.widget.TextView;

import com.braretix.headline.event.ChannelChangeEvent;
import com.braretix.headline.event.FavoriteResultEvent;
import com.braretix.headline.event.TagFollowEvent;
import com.braretix.tatoutiao.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiServer;

/** Starts the API stand-in with the tests' own data around each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Tags 1 and 4 carry a Channel (ids 5 and 6; channel 5 lists two tag names, channel 6 none),
     * while tags 2 and 3 are plain. Favorites and MyChannels start empty.
     */
    static final String SEED = "{'Tags':["
            + "{'TagId':1,'TagName':'数码','TagIcon':'img/icon.png','FavoriteCount':2,"
            + "'Channel':{'ChannelId':5,'TagCover':'img/cover.png','TagList':['相机','耳机']}},"
            + "{'TagId':2,'TagName':'相机','FavoriteCount':0},"
            + "{'TagId':3,'TagName':'耳机','FavoriteCount':4},"
            + "{'TagId':4,'TagName':'旅行','FavoriteCount':1,'Channel':{'ChannelId':6,'TagCover':'img/none.png','TagList':[]}}],"
            + "'Favorites':[],'MyChannels':[]}";

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Started on AppLauncher.apiPort() so that the app's requests reach this server.
        server = ApiServer.start(AppLauncher.apiPort(), SEED);
        JSONArray articles = new JSONArray();
        // Twelve articles numbered 1 to 12, each tagged with ids 2 and 1; the paging tests expect
        // ten first and all twelve after a pull up.
        for (int i = 1; i <= 12; i++) {
            articles.put(new JSONObject().put("Id", i).put("Title", "相机评测" + i).put("Source", "影像")
                    .put("TagIds", new JSONArray().put(2).put(1)));
        }
        server.state().put("Articles", articles);
    }

    /** Stops the stand-in and forgets the subscribers (the activities) of this test. */
    @After
    public void stopServer() throws Exception {
        server.stop();
        // Setting EventBus's static defaultInstance to null makes the next getDefault build a new
        // bus, so registrations from this test are gone.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Records the events that the screens post. */
    public static class Events {
        final List<Object> got = new ArrayList<>();

        /**
         * Registers on the current default bus, so it must be called inside the test, after the
         * previous test's bus was cleared.
         */
        static Events listen() {
            Events events = new Events();
            EventBus.getDefault().register(events);
            return events;
        }

        public void onEvent(TagFollowEvent event) {
            got.add(event);
        }

        public void onEvent(FavoriteResultEvent event) {
            got.add(event);
        }

        public void onEvent(ChannelChangeEvent event) {
            got.add(event);
        }

        /**
         * Also records subscriber failures, so a subscriber that throws leaves a trace in got.
         */
        public void onEvent(SubscriberExceptionEvent event) {
            got.add(event);
        }

        <T> T last(Class<T> type) {
            // Scans from the newest event backwards and returns null when none matches the type.
            for (int i = got.size() - 1; i >= 0; i--) {
                if (type.isInstance(got.get(i))) {
                    return type.cast(got.get(i));
                }
            }
            return null;
        }
    }

    /** The search page as its starter opens it, once its first page is shown. */
    static SearchDetailsActivity openSearch(String text, int type) {
        SearchDetailsActivity.startSearch(RuntimeEnvironment.getApplication(), text, type);
        // Casts the started activity, then waits for its header before returning.
        return waitForHeader((SearchDetailsActivity) AppLauncher.openStarted(null));
    }

    static SearchDetailsActivity waitForHeader(final SearchDetailsActivity activity) {
        // A non-empty header title is the sign that the page's first answer was shown.
        AppLauncher.runUntil(() -> text(activity, R.id.header_title_tv).length() > 0);
        return activity;
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
