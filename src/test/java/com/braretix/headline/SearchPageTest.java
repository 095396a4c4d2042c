/*
 * Checks SearchDetailsActivity in both modes. Type 2 shows a tag with a follow button and its
 * articles. Type 1 shows a channel with tag chips, a cover behind the collapsing bar and an
 * add-to-home button. The tests also cover paging on pull up, the no-data view, pull-down enabled
 * only while the app bar is fully expanded, and the back icon. centre samples a background's
 * middle pixel to tell the cover from the default image.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braretix.headline.view.editchannel.helper.DensityUtils;
import com.braretix.tatoutiao.R;
import com.jfpull.pulltorefresh.PullToRefreshLayout;

import org.json.JSONArray;
import org.junit.Test;

public class SearchPageTest extends AppTestBase {

    @Test
    public void tagModeShowsTagHeaderAndArticles() throws Exception {
        // Only tag 3 (耳机) is a favourite, so 相机 opens unfollowed.
        server.state().put("Favorites", new JSONArray().put(3));
        SearchDetailsActivity page = openSearch("相机", 2);
        assertEquals("# 相机 #", text(page, R.id.header_title_tv));
        // 相机 has FavoriteCount 0 and its subtitle is hidden; 耳机 has 4 and shows "4人订阅" below.
        assertEquals(View.GONE, page.findViewById(R.id.header_subtitle_tv).getVisibility());
        TextView button = page.findViewById(R.id.dingyue);
        assertEquals("+ 订阅", button.getText().toString());
        assertEquals(page.getResources().getColor(R.color.common_white), button.getCurrentTextColor());
        // Tag mode gives the collapsing bar 49dp, while a channel without tags gets 100dp further
        // down.
        assertEquals(DensityUtils.dpToPx(page, 49), page.findViewById(R.id.ctb).getLayoutParams().height);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_ctb_title).getVisibility());
        ImageView back = page.findViewById(R.id.back_img);
        assertEquals(R.mipmap.fanhui_hui, shadowOf(back.getDrawable()).getCreatedFromResId());
        RecyclerView list = page.findViewById(R.id.basePullRV);
        // The first rows are the seeded articles in order.
        assertEquals("相机评测1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("相机评测2", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        SearchDetailsActivity followed = openSearch("耳机", 2);
        assertEquals("已订阅", text(followed, R.id.dingyue));
        assertEquals(followed.getResources().getColor(R.color.gray), ((TextView) followed.findViewById(R.id.dingyue)).getCurrentTextColor());
        assertEquals("4人订阅", text(followed, R.id.header_subtitle_tv));
    }

    @Test
    public void channelModeShowsChipsAndBlurredCover() {
        final SearchDetailsActivity page = openSearch("数码", 1);
        assertEquals("数码频道", text(page, R.id.header_title_tv));
        assertEquals("添加至首页", text(page, R.id.dingyue));
        ViewGroup chips = page.findViewById(R.id.ll_tag_container);
        assertEquals(2, chips.getChildCount());
        TextView first = chips.getChildAt(0).findViewById(R.id.tv_tag);
        assertEquals("相机", first.getText().toString());
        // The first chip has no left margin and later chips have one.
        assertEquals(0, ((RelativeLayout.LayoutParams) first.getLayoutParams()).leftMargin);
        assertNotEquals(0, ((RelativeLayout.LayoutParams) chips.getChildAt(1).findViewById(R.id.tv_tag).getLayoutParams()).leftMargin);

        // The cover (solid red) replaces the blurred default (blue) once Fresco has it.
        AppLauncher.runUntil(() -> Color.red(centre(page.findViewById(R.id.ctb).getBackground())) > 150);
        int cover = centre(page.findViewById(R.id.ctb).getBackground());
        assertTrue(Color.red(cover) > 150 && Color.blue(cover) < 100);

        chips.getChildAt(1).performClick();
        // A chip opens a tag-mode search for its own text.
        Intent intent = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals("耳机", intent.getStringExtra("content"));
        assertEquals(2, intent.getIntExtra("searchType", 0));
    }

    @Test
    public void channelWithoutTagsHidesRowAndKeepsDefaultOnFailedCover() {
        // Tag 4's channel has an empty TagList and a cover the test expects to fail, so the
        // default background stays.
        SearchDetailsActivity.startByTagId(org.robolectric.RuntimeEnvironment.getApplication(), "4", 1);
        SearchDetailsActivity page = waitForHeader((SearchDetailsActivity) AppLauncher.openStarted(null));
        assertEquals("旅行频道", text(page, R.id.header_title_tv));
        assertEquals(View.GONE, page.findViewById(R.id.hs_tag).getVisibility());
        assertEquals(DensityUtils.dpToPx(page, 100), page.findViewById(R.id.ctb).getLayoutParams().height);
        // Settles so that any cover load is over before the pixel is sampled.
        AppLauncher.settle();
        int background = centre(page.findViewById(R.id.ctb).getBackground());
        assertTrue(Color.blue(background) > 150 && Color.red(background) < 100);
    }

    @Test
    public void articlesPageOnPullUpAndEmptyResultShowsNoData() throws Exception {
        final SearchDetailsActivity page = openSearch("相机", 2);
        final RecyclerView list = page.findViewById(R.id.basePullRV);
        // The first page holds 10 of the 12 seeded articles.
        assertEquals(10, list.getAdapter().getItemCount());
        // Renaming tag 2 on the server before paging lets the test check that loading the next
        // page leaves the header as it was.
        server.state().getJSONArray("Tags").getJSONObject(1).put("TagName", "改名");
        list.scrollToPosition(9);
        AppLauncher.runUntil(() -> !list.canScrollVertically(1));
        // Scrolled to the end first; a negative distance pulls up and loads the next page.
        AppLauncher.pull(page.findViewById(R.id.pull_refresh_layout), -300);
        AppLauncher.runUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("# 相机 #", text(page, R.id.header_title_tv));

        // 耳机 (tag 3) has no articles, since all are tagged 2 and 1, so the no-data view shows with
        // empty1 and nodata_6.
        SearchDetailsActivity empty = openSearch("耳机", 2);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data_view).getVisibility());
        assertEquals(empty.getString(R.string.empty1), text(empty, R.id.no_data_text));
        assertEquals(R.mipmap.nodata_6, shadowOf(((ImageView) empty.findViewById(R.id.no_data_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pullDownOnlyWhileExpandedAndRefreshes() throws Exception {
        final SearchDetailsActivity page = openSearch("数码", 1);
        PullToRefreshLayout pull = page.findViewById(R.id.pull_refresh_layout);
        AppBarLayout bar = page.findViewById(R.id.app_bar);
        // Collapsing without animation is expected to turn pull-down off and fade the header.
        bar.setExpanded(false, false);
        AppLauncher.runUntil(() -> false == ((PullToRefreshLayout) page.findViewById(R.id.pull_refresh_layout)).isPullDownEnable());
        assertFalse(pull.isPullDownEnable());
        assertTrue(page.findViewById(R.id.rl_header_container).getAlpha() < 1);
        bar.setExpanded(true, false);
        AppLauncher.runUntil(() -> ((PullToRefreshLayout) page.findViewById(R.id.pull_refresh_layout)).isPullDownEnable());
        assertTrue(pull.isPullDownEnable());
        assertEquals(1f, page.findViewById(R.id.rl_header_container).getAlpha(), 0.01);

        server.state().getJSONArray("Articles").getJSONObject(0).put("Title", "刷新后的标题");
        // A pull down of 300 reloads page 1, so the edited first title replaces the old one.
        AppLauncher.pull(pull, 300);
        final RecyclerView list = page.findViewById(R.id.basePullRV);
        AppLauncher.runUntil(() -> ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString().equals("刷新后的标题"));
        assertEquals("刷新后的标题", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void backIconClosesPage() {
        SearchDetailsActivity page = openSearch("相机", 2);
        page.findViewById(R.id.back_img).performClick();
        assertTrue(page.isFinishing());
    }

    /** The colour at the middle of a bitmap background. */
    static int centre(Drawable background) {
        // A non-bitmap background gives 0, whose red and blue are both 0, so the colour checks
        // keep failing and runUntil keeps waiting.
        if (!(background instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
