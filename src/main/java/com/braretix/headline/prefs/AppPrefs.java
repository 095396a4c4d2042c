/*
 * Gives typed access to stored app settings and counters: screen size and density, font size,
 * night mode, keyboard height, per-channel recommend state, cached server JSON, per-activity
 * counters and the id lists kept by ArticleStateCache. The constructor names a prefs file to
 * BasePrefs, but every accessor reads and writes through PrefsUtil.getInstance(). Each getter
 * passes the default to return when a key is absent. Some keys are built by concatenation: the
 * channel id for the recommend values, the app version for the first-open flag, and an activity id
 * after "activityIDCount".
 */
package com.braretix.headline.prefs;

import android.content.Context;

import com.jufeng.common.core.BasePrefs;
import com.jufeng.common.util.AppUtil;
import com.jufeng.common.util.JsonUtils;
import com.jufeng.common.util.PrefsUtil;
import com.braretix.headline.data.InitData;
import com.braretix.headline.utils.CommonEnums;

public class AppPrefs extends BasePrefs {
    public AppPrefs(Context context) {
        super(context, "BaseAppPrefsFile");
        // Only the application context is kept, so holding this object does not keep an Activity
        // alive.
        this.context=context.getApplicationContext();
    }

    private Context context;
    private static final String DEVICE_WIDTH_KEY = "device_width";
    private static final String DEVICE_HEIGHT_KEY = "device_height";
    private static final String DEVICE_DPI_KEY = "device_density";
    /**
     * Used as a prefix: channel 3 stores its time under "recommend_init_time_key_3", and
     * RECOMMEND_OFFSET works the same way.
     */
    private static final String RECOMMEND_INIT_TIME = "recommend_init_time_key_";
    private static final String RECOMMEND_OFFSET = "recommend_offset_key_";
    private static final String KEYBORD_HEIGHT = "keybord_height_key";
    private static final String FONT_SIZE = "font_size_key";
    private static final String INDEX_NO_LOGIN = "index_no_login";
    private static final String NIGHT_MODE = "night_mode";
    /**
     * Followed by the app version from AppUtil.getVersion when used.
     */
    private static final String FIRST_OPEN =  "first_open_key_v";
    private static final String UPDATE_INFO =  "update_info";
    private static final String APP_SCREEN =  "AppScreen";
    private static final String ALERT_TIPS =  "alert_tips";
    private static final String STOP_SERVER_INFO =  "stopserver_info";
    private static final String ACT_INFO =  "act_info";
    private static final String READ_COIN_FIRST = "read_coin_first";
    private static final String INDEX_GUIDE_FIRST = "index_guide_first";

    /**
     * These four keys hold comma-delimited id strings such as ",42,7,", which are always written
     * as whole strings.
     */
    private static final String ARTICLE_POSITIONS = "article_positions";
    private static final String ARTICLE_LIKE_IDS = "article_like_ids";
    private static final String ARTICLE_READ_IDS = "article_read_ids";
    private static final String COMMENT_LIKE_IDS = "comment_like_ids";

    /**
     * 0L is returned for a channel that never had a time saved.
     */
    public long getRecommendInitTime(int channelId) {
        return PrefsUtil.getInstance().get(RECOMMEND_INIT_TIME + channelId, 0L);
    }


    public int getAlertTips(){
        return PrefsUtil.getInstance().get(ALERT_TIPS, Integer.valueOf(0));
    }

    /**
     * Density defaults to 3 when nothing was stored, and width and height default to 480 and 800.
     */
    public synchronized float getDeviceDensity() {
        return PrefsUtil.getInstance().get(DEVICE_DPI_KEY, 3f);
    }

    public void setStopServerInfo(String stopserver){
        PrefsUtil.getInstance().put(STOP_SERVER_INFO, stopserver);
    }

    public void setAppScreen(String appScreen) {
        PrefsUtil.getInstance().put(APP_SCREEN, appScreen);
    }
    public String getAppScreen() {
        return PrefsUtil.getInstance().get(APP_SCREEN, "");
    }
    public void setUpdateInfo(String update) {
        PrefsUtil.getInstance().put(UPDATE_INFO, update);
    }

    public String getUpdateInfo() {
        return PrefsUtil.getInstance().get(UPDATE_INFO, "");

    }

    public synchronized int getDeviceWidth() {
        return PrefsUtil.getInstance().get(DEVICE_WIDTH_KEY, Integer.valueOf(480));
    }

    public void setArticleLikeIds(String ids) {
        PrefsUtil.getInstance().put(ARTICLE_LIKE_IDS,ids);
    }

    public String getArticleReadIds() {
        return PrefsUtil.getInstance().get(ARTICLE_READ_IDS, "");
    }

    public void setArticleReadIds(String ids) {
        PrefsUtil.getInstance().put(ARTICLE_READ_IDS,ids);
    }

    public void setCommentLikeIds(String ids) {
        PrefsUtil.getInstance().put(COMMENT_LIKE_IDS,ids);
    }

    public String getArticleLikeIds() {
        return PrefsUtil.getInstance().get(ARTICLE_LIKE_IDS, "");
    }

    public String getCommentLikeIds() {
        return PrefsUtil.getInstance().get(COMMENT_LIKE_IDS, "");
    }

    public void setArticlePositions(String ids) {
        PrefsUtil.getInstance().put(ARTICLE_POSITIONS,ids);
    }

    public String getArticlePositions() {
        return PrefsUtil.getInstance().get(ARTICLE_POSITIONS, "");
    }

    public int getFontSize() {
        // Defaults to the MIDDLE font size value.
        return PrefsUtil.getInstance().get(FONT_SIZE, Integer.valueOf(CommonEnums.FontSize.MIDDLE.value));
    }

    /**
     * Parses whatever is stored under act_info. If nothing was stored, the empty string is passed
     * to parseObject.
     */
    public InitData.Act getActInfo(){

        String jsonStr = PrefsUtil.getInstance().get(ACT_INFO,"");
        return JsonUtils.parseObject(jsonStr,InitData.Act.class);
    }

    public void setActInfo(String jsonStr){
        PrefsUtil.getInstance().put(ACT_INFO, jsonStr);
    }

    public synchronized int getDeviceHeight() {
        return PrefsUtil.getInstance().get(DEVICE_HEIGHT_KEY, Integer.valueOf(800));
    }

    public boolean isNightMode() {
        // Night mode and the no-login flag both default to false.
        return PrefsUtil.getInstance().get(NIGHT_MODE, false);
    }

    public boolean isIndexNoLogin() {
        return PrefsUtil.getInstance().get(INDEX_NO_LOGIN, false);
    }

    public boolean isReadCoinFirst() {
        // Defaults to true, so the flag reads as first until setReadCoinFirst stores false.
        return PrefsUtil.getInstance().get(READ_COIN_FIRST, true);
    }

    /**
     * A missing key reads as 0, so an activity that was never initialized has no count left.
     */
    public boolean hasActivityCount(String activityIDCount) {
        return (PrefsUtil.getInstance().get("activityIDCount"+activityIDCount, Integer.valueOf(0)) > 0);
    }

    public void decrementActivityIdCount(String activityIDCount) {
        // Decrements only an existing key, with no floor at zero: a count of 1 becomes 0, then -1
        // on the next call.
        if (PrefsUtil.getInstance().contains("activityIDCount"+activityIDCount)) {
            PrefsUtil.getInstance().put("activityIDCount"+activityIDCount, Integer.valueOf(PrefsUtil.getInstance().get("activityIDCount"+activityIDCount, Integer.valueOf(0))-1));
        }

    }

    public void initActivityIdCount(String activityIDCount,int initCount) {
        // Writes only when the key is absent, so calling again after decrements does not restore
        // the count: init 3, decrement to 2, and init 3 again leaves 2.
        if (!PrefsUtil.getInstance().contains("activityIDCount"+activityIDCount)) {
            PrefsUtil.getInstance().put("activityIDCount"+activityIDCount, Integer.valueOf(initCount));
        }
    }
    public void resetActivityIdCount(String activityIDCount) {
        // Stores 0 rather than removing the key, so a later initActivityIdCount finds the key and
        // leaves the count at 0.
        PrefsUtil.getInstance().put("activityIDCount"+activityIDCount, Integer.valueOf(0));
    }

    public int getKeyboardHeight() {
        return PrefsUtil.getInstance().get(KEYBORD_HEIGHT, Integer.valueOf(0));
    }

    /**
     * Returns 0 for a channel with no saved offset.
     */
    public int getRecommendOffset(int channelId) {
        return PrefsUtil.getInstance().get(RECOMMEND_OFFSET + channelId, Integer.valueOf(0));
    }

    public void setDeviceWidth(int width) {
        PrefsUtil.getInstance().put(DEVICE_WIDTH_KEY, Integer.valueOf(width));
    }

    public synchronized void setDeviceHeight(int height) {
        PrefsUtil.getInstance().put(DEVICE_HEIGHT_KEY, Integer.valueOf(height));
    }

    public synchronized void setDeviceDensity(float density) {
        PrefsUtil.getInstance().put(DEVICE_DPI_KEY, density);
    }

    public void setKeyboardHeight(int distance) {
        PrefsUtil.getInstance().put(KEYBORD_HEIGHT, Integer.valueOf(distance));
    }

    public void setAlertTips(int tips) {
        PrefsUtil.getInstance().put(ALERT_TIPS, Integer.valueOf(tips));
    }

    public void setRecommendInitTime(int channelId, long initTime) {
        PrefsUtil.getInstance().put(RECOMMEND_INIT_TIME + channelId, initTime);
    }
    public void setRecommendOffset(int channelId, int offset) {
        PrefsUtil.getInstance().put(RECOMMEND_OFFSET + channelId, Integer.valueOf(offset));
    }

    public void setFirstOpen(Boolean firstOpend) {
        // Keyed by app version, so after a version change isFirstOpen reads true again until this
        // stores false for the new version.
        PrefsUtil.getInstance().put(FIRST_OPEN+AppUtil.getVersion(context), firstOpend);
    }
    public Boolean isFirstOpen() {
        return PrefsUtil.getInstance().get(FIRST_OPEN + AppUtil.getVersion(context), true);
    }

    public void setFontSize(int fontSize) {
        PrefsUtil.getInstance().put(FONT_SIZE, Integer.valueOf(fontSize));
    }

    public void setNightMode(boolean nightMode) {
        PrefsUtil.getInstance().put(NIGHT_MODE, nightMode);
    }

    public void setIndexNoLogin(boolean noLogin) {
        PrefsUtil.getInstance().put(INDEX_NO_LOGIN, noLogin);
    }


    public void setReadCoinFirst(boolean isFirst) {
        PrefsUtil.getInstance().put(READ_COIN_FIRST, isFirst);
    }


    public void setIndexGuideFirst(boolean isFirst) {
        PrefsUtil.getInstance().put(INDEX_GUIDE_FIRST, isFirst);
    }
}
