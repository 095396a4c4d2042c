/*
 * Checks the channel page's add-to-home button. Signed in, taps add or remove channel 5 in the
 * ApiServer's MyChannels and post a ChannelChangeEvent. An error answer shows its message as a
 * toast and leaves the button as it was. Signed out, taps edit the list kept by ChannelStore
 * instead, and a newly opened page reads that list back.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braretix.headline.data.CateData;
import com.braretix.headline.event.ChannelChangeEvent;
import com.braretix.headline.utils.LoginUtils;
import com.braretix.headline.view.editchannel.helper.ChannelStore;
import com.braretix.tatoutiao.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeChannelTest extends AppTestBase {

    @Test
    public void signedInTapsAddAndRemoveOnServer() throws Exception {
        LoginUtils.setLogin(true);
        Events events = Events.listen();
        final SearchDetailsActivity page = openSearch("数码", 1);
        assertEquals("添加至首页", text(page, R.id.dingyue));
        page.findViewById(R.id.dingyue).performClick();
        AppLauncher.runUntil(() -> text(page, R.id.dingyue).equals("已添至首页"));
        // The added state is drawn at alpha 0.6, and removal brings it back to 1.
        assertEquals(0.6f, page.findViewById(R.id.dingyue).getAlpha(), 0.01);
        // The server records 5, the Channel id of tag 1, not the tag id.
        assertEquals("[5]", server.state().getJSONArray("MyChannels").toString());
        List<CateData> channels = events.last(ChannelChangeEvent.class).getChannelList();
        // The added channel is appended last and marked as new.
        assertEquals("数码", channels.get(channels.size() - 1).getName());
        assertTrue(channels.get(channels.size() - 1).isNew());

        page.findViewById(R.id.dingyue).performClick();
        AppLauncher.runUntil(() -> text(page, R.id.dingyue).equals("添加至首页"));
        assertEquals(1f, page.findViewById(R.id.dingyue).getAlpha(), 0.01);
        assertEquals("[]", server.state().getJSONArray("MyChannels").toString());
    }

    @Test
    public void signedInErrorAnswerShowsMessage() throws Exception {
        LoginUtils.setLogin(true);
        SearchDetailsActivity page = openSearch("数码", 1);
        // Changed after the page has loaded, so the server's data no longer matches what the page
        // holds; the test expects the error message below and an unchanged button.
        server.state().getJSONArray("Tags").getJSONObject(0).getJSONObject("Channel").put("ChannelId", 99);
        page.findViewById(R.id.dingyue).performClick();
        AppLauncher.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("频道不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("添加至首页", text(page, R.id.dingyue));
    }

    @Test
    public void signedOutTapsEditLocalStore() {
        Events events = Events.listen();
        SearchDetailsActivity page = openSearch("数码", 1);
        page.findViewById(R.id.dingyue).performClick();
        // Signed out, the change is local and is checked with no wait.
        assertEquals("已添至首页", text(page, R.id.dingyue));
        List<CateData> stored = ChannelStore.load(page);
        assertEquals(1, stored.size());
        assertEquals(5, stored.get(0).getId());
        assertEquals("数码", stored.get(0).getName());
        assertTrue(stored.get(0).isNew());
        assertEquals(1, events.last(ChannelChangeEvent.class).getChannelList().size());

        // A second page opened on the same channel reads the stored list and shows the added
        // state.
        final SearchDetailsActivity again = openSearch("数码", 1);
        AppLauncher.runUntil(() -> text(again, R.id.dingyue).equals("已添至首页"));
        assertEquals("已添至首页", text(again, R.id.dingyue));
        again.findViewById(R.id.dingyue).performClick();
        assertEquals("添加至首页", text(again, R.id.dingyue));
        // The tap removes the channel, leaving the stored list empty.
        assertEquals(0, ChannelStore.load(again).size());
    }
}
