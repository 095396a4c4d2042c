/*
 * Exercises the follow button (R.id.dingyue) on SearchDetailsActivity in five cases: a signed-in
 * follow, a signed-in unfollow, a signed-out tap, a TagRefreshEvent posted before any page is
 * shown, and a result for a tag the page does not show. Each test opens the page with openSearch
 * and taps the button. It then waits with AppLauncher.runUntil for a posted event or a changed
 * label. Last, it checks the button text and colour, the subtitle counts, the latest toast, what
 * was posted on EventBus and the Favorites array in the server state.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.braretix.headline.event.FavoriteResultEvent;
import com.braretix.headline.event.TagFollowEvent;
import com.braretix.headline.event.TagRefreshEvent;
import com.braretix.headline.utils.LoginUtils;
import com.braretix.tatoutiao.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

public class SubscribeTest extends AppTestBase {

    @Test
    public void signedInTapFollowsTag() throws Exception {
        // Signed in beforehand, so the tap follows the tag itself instead of taking the sign-in
        // path tried in signedOutTapSignsInAndShowsServerState.
        LoginUtils.setLogin(true);
        Events events = Events.listen();
        final SearchDetailsActivity page = openSearch("相机", 2);
        page.findViewById(R.id.dingyue).performClick();
        // The checks below run only once a FavoriteResultEvent has been seen, so they read the
        // page after the result has come back rather than right after the click.
        AppLauncher.runUntil(() -> events.last(FavoriteResultEvent.class) != null);
        assertEquals("已订阅", text(page, R.id.dingyue));
        // A followed tag turns the button text gray; secondTapUnfollowsTag checks the common_white
        // colour of the unfollowed state.
        assertEquals(page.getResources().getColor(R.color.gray), ((TextView) page.findViewById(R.id.dingyue)).getCurrentTextColor());
        assertEquals("1人订阅", text(page, R.id.header_subtitle_tv));
        assertEquals("1人订阅", text(page, R.id.tv_ctb_subtitle));
        assertEquals("将为你推荐更多相关内容", ShadowToast.getTextOfLatestToast());
        TagFollowEvent follow = events.last(TagFollowEvent.class);
        assertTrue(follow.isFollowed());
        assertEquals("相机", follow.getSearchResult().getTag().getTagName());
        assertTrue(events.last(FavoriteResultEvent.class).isFavorite());
        // Exactly [2] means the follow added the id of the tag shown for 相机 once, to an otherwise
        // empty list.
        assertEquals("[2]", server.state().getJSONArray("Favorites").toString());
    }

    @Test
    public void secondTapUnfollowsTag() throws Exception {
        LoginUtils.setLogin(true);
        // Seeding Favorites with 3 before the page opens makes 耳机 load as already followed, as the
        // check after openSearch proves, so the tap below is an unfollow.
        server.state().put("Favorites", new JSONArray().put(3));
        Events events = Events.listen();
        final SearchDetailsActivity page = openSearch("耳机", 2);
        assertEquals("已订阅", text(page, R.id.dingyue));
        page.findViewById(R.id.dingyue).performClick();
        AppLauncher.runUntil(() -> events.last(FavoriteResultEvent.class) != null);
        assertEquals("+ 订阅", text(page, R.id.dingyue));
        assertEquals(page.getResources().getColor(R.color.common_white), ((TextView) page.findViewById(R.id.dingyue)).getCurrentTextColor());
        assertEquals("3人订阅", text(page, R.id.header_subtitle_tv));
        assertEquals("将为你减少推荐相关内容", ShadowToast.getTextOfLatestToast());
        assertFalse(events.last(TagFollowEvent.class).isFollowed());
        assertFalse(events.last(FavoriteResultEvent.class).isFavorite());
        // The only id, 3, was removed, which leaves the list empty.
        assertEquals("[]", server.state().getJSONArray("Favorites").toString());
    }

    @Test
    public void signedOutTapSignsInAndShowsServerState() throws Exception {
        final SearchDetailsActivity page = openSearch("相机", 2);
        assertEquals("+ 订阅", text(page, R.id.dingyue));
        // The favorite is set on the server only after the page has loaded with "+ 订阅", so the
        // first load can't have produced the 已订阅 label waited for below.
        server.state().put("Favorites", new JSONArray().put(2));
        page.findViewById(R.id.dingyue).performClick();
        // Sign-in has already happened when performClick returns, before any waiting.
        assertTrue(LoginUtils.isLogin());
        AppLauncher.runUntil(() -> text(page, R.id.dingyue).equals("已订阅"));
        assertEquals("已订阅", text(page, R.id.dingyue));
    }

    @Test
    public void signInBeforeFirstPageIsShownIsIgnored() throws Exception {
        Events events = Events.listen();
        server.stop();
        SearchDetailsActivity.startSearch(RuntimeEnvironment.getApplication(), "耳机", 2);
        AppLauncher.openStarted(null);
        EventBus.getDefault().post(new TagRefreshEvent());
        // greenrobot EventBus catches an exception thrown by a subscriber and posts a
        // SubscriberExceptionEvent. A null here therefore means no subscriber threw on the
        // TagRefreshEvent, even though the stopped server let no search result arrive.
        assertNull(events.last(SubscriberExceptionEvent.class));
    }

    @Test
    public void resultForAnotherTagChangesNothing() throws Exception {
        SearchDetailsActivity page = openSearch("相机", 2);
        // A result for tag id 3, marked favorite and carrying a count text, is posted while the
        // page shows 相机. The checks prove the page ignores it: the button keeps "+ 订阅" and the
        // header subtitle stays hidden instead of showing 9人订阅.
        EventBus.getDefault().post(new FavoriteResultEvent("3", new JSONObject().put("TagFavoriteCount", "9人订阅"), true));
        assertEquals("+ 订阅", text(page, R.id.dingyue));
        assertEquals(View.GONE, page.findViewById(R.id.header_subtitle_tv).getVisibility());
    }
}
