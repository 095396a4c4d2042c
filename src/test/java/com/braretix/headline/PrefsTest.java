/*
 * Checks the two stores of app settings under Robolectric. ArticleStateCache keeps read, liked,
 * comment-liked and scroll-position state per id, and a new instance reads that state back.
 * AppPrefs returns its defaults and the values set, and tracks first-open and per-activity
 * counters. It does not extend AppTestBase, so no ApiServer is started.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.braretix.headline.data.ArticleStateCache;
import com.braretix.headline.data.InitData;
import com.braretix.headline.prefs.AppPrefs;
import com.braretix.headline.utils.CommonEnums;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    /** The cache as a new app start makes it. */
    static ArticleStateCache newCache() throws Exception {
        // The constructor is private, so reflection builds a fresh instance the way a new start
        // would. State seen by the second instance therefore outlives the first one.
        Constructor<ArticleStateCache> constructor = ArticleStateCache.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void articleStateIsKeptPerIdAndAcrossStarts() throws Exception {
        ArticleStateCache cache = newCache();
        cache.markArticleRead("12");
        cache.likeArticle("12");
        cache.likeComment("7");
        cache.savePosition("12", 30);
        assertTrue(cache.isArticleRead("12"));
        assertFalse(cache.isArticleRead("1"));
        assertTrue(cache.isArticleLiked("12"));
        assertFalse(cache.isArticleLiked("1"));
        assertTrue(cache.isCommentLiked("7"));
        assertFalse(cache.isCommentLiked("12"));
        assertEquals(30, cache.getPosition("12"));
        // An id with no saved position gives 0.
        assertEquals(0, cache.getPosition("34"));

        ArticleStateCache restarted = newCache();
        assertTrue(restarted.isArticleRead("12"));
        assertTrue(restarted.isArticleLiked("12"));
        assertTrue(restarted.isCommentLiked("7"));
        assertEquals(30, restarted.getPosition("12"));
        // clearPositions resets positions; the read and like marks are not checked after it.
        restarted.clearPositions();
        assertEquals(0, restarted.getPosition("12"));
    }

    @Test
    public void appPrefsReadDefaultsValuesAndCounters() {
        // HeadLineApp.prefs is the application's own instance, so the values below are the
        // defaults before anything is set.
        AppPrefs prefs = HeadLineApp.prefs;
        assertEquals(480, prefs.getDeviceWidth());
        assertEquals(800, prefs.getDeviceHeight());
        assertEquals(3f, prefs.getDeviceDensity(), 0);
        assertEquals(CommonEnums.FontSize.MIDDLE.value, prefs.getFontSize());
        assertTrue(prefs.isReadCoinFirst());
        assertTrue(prefs.isFirstOpen());
        prefs.setDeviceWidth(1080);
        prefs.setDeviceDensity(2.5f);
        prefs.setRecommendInitTime(7, 1234567890123L);
        prefs.setReadCoinFirst(false);
        prefs.setUpdateInfo("v2");
        prefs.setFirstOpen(false);
        assertEquals(1080, prefs.getDeviceWidth());
        assertEquals(2.5f, prefs.getDeviceDensity(), 0);
        assertEquals(1234567890123L, prefs.getRecommendInitTime(7));
        // The init time is kept per key, so key 8, never set, gives 0.
        assertEquals(0L, prefs.getRecommendInitTime(8));
        assertFalse(prefs.isReadCoinFirst());
        assertEquals("v2", prefs.getUpdateInfo());
        assertFalse(prefs.isFirstOpen());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        // After setFirstOpen(false), changing the package's versionName to "2.0" is expected to
        // make first-open true again.
        assertTrue(prefs.isFirstOpen());

        prefs.decrementActivityIdCount("5");
        // Decrementing a count that was never set leaves no count.
        assertFalse(prefs.hasActivityCount("5"));
        prefs.initActivityIdCount("5", 1);
        // The second init must not replace the first. Starting at 1, one decrement reaches 0 and
        // clears the count; had 9 replaced it, a count of 8 would remain.
        prefs.initActivityIdCount("5", 9);
        assertTrue(prefs.hasActivityCount("5"));
        prefs.decrementActivityIdCount("5");
        assertFalse(prefs.hasActivityCount("5"));
        prefs.initActivityIdCount("6", 2);
        // reset clears a count without decrementing it.
        prefs.resetActivityIdCount("6");
        assertFalse(prefs.hasActivityCount("6"));

        // With no act info stored, the getter gives null; setActInfo takes a JSON string that
        // getActInfo reads back as InitData.Act.
        assertNull(prefs.getActInfo());
        prefs.setActInfo("{\"Id\":3,\"H5Url\":\"http://127.0.0.1/act\",\"Time\":5}");
        InitData.Act act = prefs.getActInfo();
        assertEquals(3, act.getId());
        assertEquals("http://127.0.0.1/act", act.getH5Url());
    }
}
