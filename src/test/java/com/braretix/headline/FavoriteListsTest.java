/*
 * Checks the favourite tag and channel lists against the ApiServer's Favorites. The tests cover
 * the rows shown, a divider on every row but the last, and clicks that open the search page with
 * the right extras. They also cover the no-data text of each empty list and how the lists follow
 * follow or favourite-channel changes made elsewhere. openList hosts a fragment and waits until
 * rows appear or the no-data view shows.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braretix.headline.event.FavoriteChannelEvent;
import com.braretix.headline.fragment.FavoriteChannelFragment;
import com.braretix.headline.fragment.FavoriteTagFragment;
import com.braretix.headline.utils.LoginUtils;
import com.braretix.tatoutiao.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

public class FavoriteListsTest extends AppTestBase {

    static RecyclerView openList(Class<?> fragment) {
        final Activity host = AppLauncher.openFragment(fragment);
        final RecyclerView list = host.findViewById(R.id.basePullRV);
        // Waiting for either rows or the no-data view lets an empty list return instead of running
        // on.
        AppLauncher.runUntil(() -> list.getChildCount() > 0 || host.findViewById(R.id.no_data_view).isShown());
        return list;
    }

    static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void tagListShowsFavouriteTagsAndOpensTagSearch() throws Exception {
        // Of favourites 2, 3 and 4, the tag list is expected to show only 2 and 3, the SEED tags
        // without a Channel.
        server.state().put("Favorites", new JSONArray("[2,3,4]"));
        RecyclerView list = openList(FavoriteTagFragment.class);
        assertEquals(2, list.getChildCount());
        assertEquals("相机", name(list, 0));
        assertEquals("耳机", name(list, 1));
        // The divider shows under the first row and is hidden under the last.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.bottom_line).getVisibility());
        assertFalse(list.getChildAt(1).findViewById(R.id.bottom_line).isShown());
        list.getChildAt(0).performClick();
        // A tag row opens the search page in tag mode (type 2) with the tag name as content.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("相机", intent.getStringExtra("content"));
        assertEquals(2, intent.getIntExtra("searchType", 0));

        server.state().put("Favorites", new JSONArray());
        RecyclerView empty = openList(FavoriteTagFragment.class);
        // The no-data view is looked up two levels above the list.
        View root = (View) empty.getParent().getParent();
        assertTrue(root.findViewById(R.id.no_data_view).isShown());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.favorite_nodata_tag),
                ((TextView) root.findViewById(R.id.no_data_text)).getText().toString());
    }

    @Test
    public void tagListFollowsSearchPage() throws Exception {
        // Signed in, so the follow button's taps go through the server.
        LoginUtils.setLogin(true);
        server.state().put("Favorites", new JSONArray("[2,3]"));
        final RecyclerView list = openList(FavoriteTagFragment.class);
        final SearchDetailsActivity page = openSearch("耳机", 2);
        // 耳机 is already a favourite, so this tap unfollows it. Once the button reads "+ 订阅", the
        // list is already down to one row.
        page.findViewById(R.id.dingyue).performClick();
        AppLauncher.runUntil(() -> text(page, R.id.dingyue).equals("+ 订阅"));
        assertEquals(1, list.getAdapter().getItemCount());

        page.findViewById(R.id.dingyue).performClick();
        // Following again is waited for, because the list regains its row only after a new load.
        AppLauncher.runUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void channelListOpensChannelAndFollowsEvents() throws Exception {
        server.state().put("Favorites", new JSONArray("[1,4]"));
        final RecyclerView list = openList(FavoriteChannelFragment.class);
        assertEquals("数码", name(list, 0));
        assertEquals("旅行", name(list, 1));
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A channel row passes its tag id as the string "1" with search type 1.
        assertEquals("1", intent.getStringExtra("searchTagId"));
        assertEquals(1, intent.getIntExtra("searchType", 0));

        EventBus.getDefault().post(new FavoriteChannelEvent("4", false));
        // A removal event drops the row at once, with no wait, while an added event needs a load
        // and is waited for.
        assertEquals(1, list.getAdapter().getItemCount());
        EventBus.getDefault().post(new FavoriteChannelEvent("4", true));
        AppLauncher.runUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        server.state().put("Favorites", new JSONArray("[1]"));
        // Both removals act at once, leaving 0 rows. The test then expects the count to return to
        // 1, the one favourite the server still has, through a later load.
        EventBus.getDefault().post(new FavoriteChannelEvent("4", false));
        EventBus.getDefault().post(new FavoriteChannelEvent("1", false));
        assertEquals(0, list.getAdapter().getItemCount());
        AppLauncher.runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());

        server.state().put("Favorites", new JSONArray());
        // The channel list has its own no-data text, distinct from the tag list's.
        View root = (View) openList(FavoriteChannelFragment.class).getParent().getParent();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.favorite_nodata_tatahao),
                ((TextView) root.findViewById(R.id.no_data_text)).getText().toString());
    }

    @Test
    public void listsLeaveEventBusWhenDestroyed() {
        for (Class<?> type : new Class<?>[]{FavoriteTagFragment.class, FavoriteChannelFragment.class}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentHostActivity.class)
                    .putExtra("fragment", type.getName());
            // setup() runs the host through create, start and resume, after which each fragment
            // must be registered on the bus, and destroy must unregister it.
            ActivityController<FragmentHostActivity> host = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup();
            Fragment fragment = host.get().getSupportFragmentManager().getFragments().get(0);
            assertTrue(EventBus.getDefault().isRegistered(fragment));
            host.destroy();
            assertFalse(EventBus.getDefault().isRegistered(fragment));
        }
    }
}
