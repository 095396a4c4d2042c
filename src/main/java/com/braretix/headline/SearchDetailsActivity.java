/*
 * Shows search results for either a tag (searchType 2) or a channel (any other value): a
 * collapsing header that describes the tag or channel, a follow button, and a paged article list.
 * One request feeds both parts: the adapter's parseItems hands each response to handleChannelInfo,
 * which binds the header from the first page only and posts the header, button, image and
 * related-tag work to the UI thread in that order. The follow button subscribes to a tag through
 * FavoriteManager, or adds or removes the channel from the user's home channels. That change goes
 * to the server when logged in and to ChannelStore otherwise. Results arrive through
 * FavoriteManager callbacks and EventBus events, and changes are broadcast as TagFollowEvent and
 * ChannelChangeEvent. Fields such as searchResult, tagId, channelId and myChannelState are set
 * while the first page is bound and read later by the click and event handlers.
 */
package com.braretix.headline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jfpull.pulltorefresh.PullableRecyclerView;
import com.braretix.headline.event.TagFollowEvent;
import com.braretix.headline.event.ChannelChangeEvent;
import com.braretix.headline.event.FavoriteResultEvent;
import com.braretix.headline.event.TagRefreshEvent;
import com.braretix.headline.adapter.ArticleListAdapter;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.data.CateData;
import com.braretix.headline.data.FavoriteTagSuccessData;
import com.braretix.headline.data.SearchResultData;
import com.braretix.headline.data.TagsData;
import com.braretix.headline.favorite.FavoriteManager;
import com.braretix.headline.listener.FavoriteListener;
import com.braretix.headline.utils.ViewAnimUtils;
import com.braretix.headline.utils.LoginUtils;
import com.braretix.headline.utils.ToastUtils;
import com.braretix.headline.utils.UrlUtils;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.FavoriteUtils.FavoriteType;
import com.braretix.headline.view.editchannel.helper.ChannelStore;
import com.braretix.headline.view.editchannel.helper.DensityUtils;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.tatoutiao.R;
import com.jufeng.common.util.ActivityUtils;
import com.jufeng.common.util.JsonUtils;
import com.zxinsight.MWConfiguration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.qiujuer.genius.blur.StackBlur;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills in BaseActivity's readIntentExtras, bindViews, loadData and setListeners hooks, and each
 * override first calls the BaseActivity version. bindViews has to run before loadData and
 * setListeners, because both use the views it looks up.
 */
public class SearchDetailsActivity extends BaseActivity {
    private ImageView backImage;
    private HorizontalScrollView tagScrollView;
    private SimpleDraweeView headerImage;
    private TextView followButton;
    private TextView headerCenterText;
    private RelativeLayout headerContainer;
    private PullableRecyclerView pullableRecyclerView;
    /**
     * Query parameters for the article request. buildParams also puts the request address under
     * the "url" key, which loadData reads back into requestUrl.
     */
    private Map<String, String> requestParams;
    private String requestUrl;
    private DataListLayoutExt dataListLayout;
    private ArticleListAdapter articleAdapter;
    /**
     * Starts empty, but readIntentExtras replaces this and searchContent with whatever the extras
     * hold. That is null when the launcher used did not put that key.
     */
    private String searchTagId = "";
    private String searchContent = "";
    private LinearLayout tagContainer;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private SimpleDraweeView titleHeaderImage;

    private FavoriteManager favoriteManager;
    private int searchType;//2：表示标签
    /**
     * 1 when the channel is among the user's home channels, 0 otherwise. It is first read from
     * IsMyChannel in the response and then flipped by the follow button handlers.
     */
    private int myChannelState;//我的频道状态
    /**
     * -1 until bindTagInfo copies the tag id from the first response; toggleFavorite sends this
     * value as a string.
     */
    private int tagId = -1;
    private TextView ctbTitle;
    private TextView ctbSubtitle;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBar;
    private Toolbar tagToolbar;
    private SearchResultData searchResult;
    /**
     * Taken from ChannelId in the response's Channel object and left at 0 when that object is
     * absent. The server add and remove requests and the local ChannelStore entry use it.
     */
    private int channelId;
    /**
     * Guards handleChannelInfo so the header is parsed and bound from the first parsed page only.
     * Later pages and refreshes go straight to article parsing.
     */
    private boolean dataLoaded = false;

    /**
     * Opens the screen for a text query. The text goes out as the str parameter; in channel mode
     * when logged out, it is also the name used to find or create the local ChannelStore entry.
     */
    public static void startSearch(final Context context, final String content, final int searchType) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("searchType", searchType);
        ActivityUtils.startActivity(context, SearchDetailsActivity.class, false, bundle);
    }

    /**
     * Opens the screen for a tag id instead of text. The id goes out as the tagid parameter, and
     * content is not put, so searchContent ends up null.
     */
    public static void startByTagId(Context context, String tagId, int searchType) {
        Bundle bundle = new Bundle();
        bundle.putString("searchTagId", tagId);
        bundle.putInt("searchType", searchType);
        ActivityUtils.startActivity(context, SearchDetailsActivity.class, false, bundle);
    }

    /**
     * Flips the tag subscription based on the button's selected state. The selected flag is
     * flipped at once, before the server answers, so a second tap sends the opposite request. The
     * label and colours are changed later, by the FavoriteManager callbacks or a
     * FavoriteResultEvent.
     */
    private void toggleFavorite() {
        boolean followed = followButton.isSelected();
        if (followed) {
            favoriteManager.removeFavorite(String.valueOf(tagId), FavoriteType.TAG, true);
        } else {
            favoriteManager.addFavorite(String.valueOf(tagId), FavoriteType.TAG, true);
        }
        followButton.setSelected(!followed);
    }

    /**
     * Built in setListeners and attached to the app bar in bindTagInfo; tag mode detaches it again
     * so the header does not fade.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // getInt returns 0 when searchType is absent, and every searchType == 2 test treats that
        // as channel mode.
        Bundle bundle = getIntent().getExtras();
        searchContent = bundle.getString("content");
        searchTagId = bundle.getString("searchTagId");
        searchType = bundle.getInt("searchType");
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        tagScrollView = (HorizontalScrollView) findViewById(R.id.hs_tag);
        headerImage = (SimpleDraweeView) findViewById(R.id.iv_header);
        titleHeaderImage = (SimpleDraweeView) findViewById(R.id.iv_title_header);
        tagContainer = (LinearLayout) findViewById(R.id.ll_tag_container);
        backImage = (ImageView) findViewById(R.id.back_img);
        headerContainer = (RelativeLayout) findViewById(R.id.rl_header_container);
        pullableRecyclerView = (PullableRecyclerView) findViewById(R.id.basePullRV);
        ctbTitle = (TextView) findViewById(R.id.tv_ctb_title);
        ctbSubtitle = (TextView) findViewById(R.id.tv_ctb_subtitle);
        // Keeps the collapsed toolbar's subtitle at half opacity next to its title.
        ctbSubtitle.setAlpha(0.5f);
        headerTitle = (TextView) findViewById(R.id.header_title_tv);
        headerSubtitle = (TextView) findViewById(R.id.header_subtitle_tv);
        followButton = (TextView) findViewById(R.id.dingyue);
        headerCenterText = (TextView) findViewById(R.id.header_center_tv);
        tagToolbar = (Toolbar) findViewById(R.id.layout_tag_header);
        dataListLayout = (DataListLayoutExt) findViewById(R.id.data_list_layout_ext);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctb);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_details);
        // Registered here and unregistered in onDestroy, so the onEvent handlers receive events
        // only while the activity is alive.
        EventBus.getDefault().register(this);
        setImmersive(true);
        setStatusBarAlpha(this, 0.2f);
        initPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * This relies on searchResult, which is set only after the first page is parsed. An event that
     * arrives earlier is ignored, as the first page brings the favorite state itself.
     */
    public void onEvent(TagRefreshEvent event) {
        if (searchResult == null) return;
        favoriteManager.refreshFavoriteState(searchResult.getTag().getTagId() + "", "2");
    }

    /**
     * EventBus delivers this on the main thread, so the views can be changed directly. It acts
     * only when the event's tag id, parsed with Integer.parseInt, equals the bound tag's id;
     * events for other tags are ignored. Both branches then show or hide headerSubtitle depending
     * on whether the count string is empty.
     */
    public void onEventMainThread(FavoriteResultEvent event) {
        String id = event.getTagId();
        String favoriteCount = JsonUtils.parseObject(event.getData().toString(), FavoriteTagSuccessData.class).getTagFavoriteCount();
        Logger.info("hhh---,id = " + id + "\nfavoriteCount = " + favoriteCount);
        if (searchResult.getTag().getTagId() == Integer.parseInt(id)) {
            if (event.isFavorite()) {
                followButton.setSelected(true);
                if (searchType == 2) {
                    followButton.setText("已订阅");
                    followButton.setTextColor(getResources().getColor(R.color.gray));
                    followButton.setBackgroundResource(R.drawable.f5f5f5_corners_circle_bg);
                } else { //我的频道
                    // In channel mode the button fades and shrinks first, and the followed label
                    // and 0.6 alpha are applied in onAnimationEnd. Because the set does not fill
                    // after, the view returns to its normal look at the same moment the new label
                    // is set.
                    AnimationSet animationSet = createFadeAnimation();
                    followButton.startAnimation(animationSet);

                    animationSet.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            followButton.setText("已添至首页");
                            followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_white));
                            followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
                            followButton.setAlpha(0.6f);
                        }
                    });
                }
                // An empty count hides the header subtitle rather than leaving a blank line.
                if (favoriteCount.length() == 0) {
                    headerSubtitle.setVisibility(View.GONE);
                } else {
                    headerSubtitle.setVisibility(View.VISIBLE);
                    headerSubtitle.setText(favoriteCount);
                }
            } else {
                followButton.setSelected(false);
                if (searchType == 2) {
                    followButton.setText("+ 订阅");
                    followButton.setTextColor(getResources().getColor(R.color.common_white));
                    followButton.setBackgroundResource(R.drawable.red_corners_circle_bg);
                } else {
                    AnimationSet animationSet = createFadeAnimation();
                    followButton.startAnimation(animationSet);

                    animationSet.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            followButton.setText("添加至首页");
                            followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_white));
                            followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
                            followButton.setAlpha(1f);
                        }
                    });
                }
                if (favoriteCount.length() == 0) {
                    headerSubtitle.setVisibility(View.GONE);
                } else {
                    headerSubtitle.setVisibility(View.VISIBLE);
                    headerSubtitle.setText(favoriteCount);
                }
            }
        }
    }


    @Override
    protected void loadData() {
        super.loadData();
        // The text and tag id are added as str and tagid below, and either may be null depending
        // on which launcher opened the screen.
        requestParams = HeadLineApp.getInstance().buildParams("get", "Center/Article/searchArticle");
        requestParams.put("str", searchContent);
        requestParams.put("tagid", searchTagId);
        requestUrl = requestParams.get("url");

        articleAdapter = new ArticleListAdapter(requestUrl, requestParams, 10) {
            @Override
            protected Collection<ArticleItemData> parseItems(JSONObject json, boolean fromCache) {
                // parseItems is overridden only to extract the header data from the same response
                // before the articles are parsed.
                Logger.info("hhh---,json..." + json.toString() + "\nreReload = " + fromCache);
                // Runs on every parse, cached or not, but does its work only until dataLoaded is
                // set. It posts its view changes to the UI thread, so it works from whichever
                // thread parses.
                handleChannelInfo(json);
                return super.parseItems(json, fromCache);
            }
        };

        dataListLayout.setAdapter(articleAdapter);

        // Auto loading is turned off before loadFirstPage triggers the first request.
        articleAdapter.setAutoLoad(false);
        dataListLayout.setNoDataView(R.mipmap.nodata_6, R.string.empty1);
        // Sends the first request. Once that response is parsed, bindTagInfo makes the app bar,
        // collapsing toolbar and tag toolbar visible.
        dataListLayout.loadFirstPage();


        // These callbacks update the tag-mode views after subscribe, unsubscribe and state-refresh
        // requests; onStart and onStateChanged do nothing.
        favoriteManager = new FavoriteManager(SearchDetailsActivity.this, new FavoriteListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStateChanged(int channelId, int favoriteState) {

            }

            @Override
            public void onRefreshFavoriteStateSuccess(int id, int result, int favoriteType) {
                Logger.info("hhh---,refreshFavoriteStateSuccess\n" + id + "\n" + result + "\n" + favoriteType);
                // Only a tag-mode refresh that reports result 1 changes anything, and it applies
                // the followed look. Any other result leaves the button as bindTagInfo or an
                // earlier callback left it.
                if (searchType == 2 && result == 1) {
                    followButton.setSelected(true);
                    followButton.setText("已订阅");
                    followButton.setTextColor(getResources().getColor(R.color.gray));
                    followButton.setBackgroundResource(R.drawable.f5f5f5_corners_circle_bg);
                }
            }

            // Runs after a tag subscription succeeds. The new subscriber count goes to both the
            // expanded and the collapsed subtitle. The button gets the followed style;
            // toggleFavorite has already set its selected flag. A TagFollowEvent then carries the
            // bound searchResult and the parsed data to other subscribers.
            @Override
            public void onFavoriteSuccess(FavoriteType favoriteType, JSONObject json) {
                FavoriteTagSuccessData data = JsonUtils.parseObject(json.toString(), FavoriteTagSuccessData.class);

                headerSubtitle.setVisibility(View.VISIBLE);
                headerSubtitle.setText(data.getTagFavoriteCount());

                ctbSubtitle.setText(data.getTagFavoriteCount());

                followButton.setText("已订阅");
                followButton.setTextColor(getResources().getColor(R.color.gray));
                followButton.setBackgroundResource(R.drawable.f5f5f5_corners_circle_bg);
                ToastUtils.show("将为你推荐更多相关内容");

                TagFollowEvent tagFollowEvent = new TagFollowEvent();
                tagFollowEvent.setFollowed(true);
                tagFollowEvent.setSearchResult(searchResult);
                tagFollowEvent.setFavoriteData(data);
                EventBus.getDefault().post(tagFollowEvent);
            }

            @Override
            public void onUnfavoriteSuccess(FavoriteType favoriteType, JSONObject json) {
                // Mirrors onFavoriteSuccess for unsubscribing. The header subtitle is shown
                // unconditionally here, while the collapsed subtitle is hidden when the new count
                // is empty and otherwise only has its text changed.
                FavoriteTagSuccessData data = JsonUtils.parseObject(json.toString(), FavoriteTagSuccessData.class);

                headerSubtitle.setVisibility(View.VISIBLE);
                headerSubtitle.setText(data.getTagFavoriteCount());

                if (TextUtils.isEmpty(data.getTagFavoriteCount())) {
                    ctbSubtitle.setVisibility(View.GONE);
                } else {
                    ctbSubtitle.setText(data.getTagFavoriteCount());
                }

                followButton.setText("+ 订阅");
                followButton.setTextColor(getResources().getColor(R.color.common_white));
                followButton.setBackgroundResource(R.drawable.red_corners_circle_bg);
                ToastUtils.show("将为你减少推荐相关内容");

                TagFollowEvent tagFollowEvent = new TagFollowEvent();
                tagFollowEvent.setFollowed(false);
                tagFollowEvent.setSearchResult(searchResult);
                tagFollowEvent.setFavoriteData(data);
                EventBus.getDefault().post(tagFollowEvent);
            }
        });
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDetailsActivity.this.finish();
            }
        });

        // Ties the header fades to how far the app bar has scrolled. Pull-to-refresh is enabled
        // only at verticalOffset 0, the fully expanded position.
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            private float offsetRatio;
            private float alphaValue;
            // Sets how steep the fades are: the header container fades out over the first 1/ratio,
            // that is half, of the scroll range.
            float ratio = 2.0f;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and minus getTotalScrollRange() when
                // fully collapsed. The three branches map it onto scrollState.
                if (verticalOffset == 0) {
                    // Expanded
                    dataListLayout.getmPullRefreshLayout().setPullDownEnable(true);
                    if (scrollState != ScrollState.EXPANDED) {
                        scrollState = ScrollState.EXPANDED;
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    // Collapsed
                    dataListLayout.getmPullRefreshLayout().setPullDownEnable(false);
                    if (scrollState != ScrollState.COLLAPSED) {
                        scrollState = ScrollState.COLLAPSED;
                    }
                } else {
                    // Somewhere in between
                    dataListLayout.getmPullRefreshLayout().setPullDownEnable(false);
                    if (scrollState != ScrollState.INTERNEDIATE) {
                        scrollState = ScrollState.INTERNEDIATE;
                    }
                }
                // offsetRatio r runs from 0 (expanded) to 1 (collapsed). With ratio 2 the header
                // container's alpha is 1 - 2r: 0.5 at r = 0.25 and 0 at r = 0.5.
                offsetRatio = ((float) Math.abs(verticalOffset)) / appBar.getTotalScrollRange();
                alphaValue = (1 - offsetRatio * ratio);

                headerContainer.setAlpha(alphaValue);
                // The title and title image alpha is (1.2r - 0.5) * 2 = 2.4r - 1. It rises above 0
                // once r passes about 0.42 and reaches 1.4 at r = 1. The subtitle uses half of
                // that, 0.7 at r = 1.
                headerTitle.setAlpha((offsetRatio * 1.2f - 1 / ratio) * ratio);
                titleHeaderImage.setAlpha((offsetRatio * 1.2f - 1 / ratio) * ratio);
                headerSubtitle.setAlpha((offsetRatio * 1.2f - 1 / ratio) * ratio * 0.5f);
            }
        };


        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click animation plays on every tap, before the login check.
                ViewAnimUtils.playClickAnim(SearchDetailsActivity.this, v, false, 300L);

                // Tag mode needs a login to subscribe and otherwise opens the login screen.
                // Channel mode works either way: logged in, the change goes to the server; logged
                // out, it is kept in ChannelStore.
                if (searchType == 2) {
                    if (LoginUtils.isLogin()) {

                        toggleFavorite();

                    } else {
                        LoginHelper.startLogin(SearchDetailsActivity.this);
                    }
                } else {
                    if (LoginUtils.isLogin()) {

                        // myChannelState chooses the request: 1 removes the channel from the home
                        // list, and any other value adds it.
                        if (myChannelState == 1) {
                            HashMap<String, String> remove = HeadLineApp.getInstance().buildParams("post", "Center/User/delChannelIndex");
                            String url = remove.get("url");
                            remove.put("channelid", "" + channelId);
                            Logger.info("hhh---,channelId = " + channelId);
                            sendRequest(url, remove, new RequestCallback() {
                                @Override
                                public void onResponse(JSONObject response, int status) {
                                    // On status 200, the response's List array is the user's
                                    // channel list after the change. It is broadcast only when
                                    // non-empty, but the state and button are updated either way.
                                    // Any other status shows the server's ErrorMsg and changes
                                    // nothing, and onError does nothing.
                                    if (status == 200) {
                                        Logger.info("hhh---,result = " + response.toString());
                                        ArrayList<CateData> channelList = (ArrayList<CateData>) JsonUtils.parseArray(response.optJSONArray("List").toString(), CateData.class);
                                        if (channelList != null && channelList.size() > 0) {
                                            Logger.info("hhh---,channelList = " + channelList.toString());
                                            // The remaining channels are broadcast as they are;
                                            // only an add flags its new last channel as new.
                                            ChannelChangeEvent channelChangeEvent = new ChannelChangeEvent();
                                            channelChangeEvent.setChannelList(channelList);
                                            // All four ChannelChangeEvent paths in this click
                                            // handler send position -1 and needRefresh true.
                                            channelChangeEvent.setPosition(-1);
                                            channelChangeEvent.setNeedRefresh(true);
                                            EventBus.getDefault().post(channelChangeEvent);
                                        }
                                        myChannelState = 0;
                                        setUnfollowedState();
                                    } else {
                                        ToastUtils.show(response.optString("ErrorMsg"));
                                    }
                                }

                                @Override
                                public void onError(JSONObject response, int status) {

                                }
                            });
                        } else {
                            HashMap<String, String> params = HeadLineApp.getInstance().buildParams("post", "Center/User/addChannelIndex");
                            String url = params.get("url");
                            params.put("channelid", "" + channelId);
                            Logger.info("hhh---,channelId = " + channelId);
                            sendRequest(url, params, new RequestCallback() {
                                @Override
                                public void onResponse(JSONObject response, int status) {
                                    if (status == 200) {
                                        Logger.info("hhh---,result = " + response.toString());
                                        ArrayList<CateData> channelList = (ArrayList<CateData>) JsonUtils.parseArray(response.optJSONArray("List").toString(), CateData.class);
                                        if (channelList != null && channelList.size() > 0) {
                                            Logger.info("hhh---,channelList = " + channelList.toString());
                                            channelList.get(channelList.size() - 1).setNew(true);
                                            ChannelChangeEvent channelChangeEvent = new ChannelChangeEvent();
                                            channelChangeEvent.setChannelList(channelList);
                                            channelChangeEvent.setPosition(-1);
                                            channelChangeEvent.setNeedRefresh(true);
                                            EventBus.getDefault().post(channelChangeEvent);
                                        }
                                        myChannelState = 1;
                                        setFollowedState();

                                    } else {
                                        ToastUtils.show(response.optString("ErrorMsg"));
                                    }
                                }

                                @Override
                                public void onError(JSONObject response, int status) {

                                }
                            });
                        }


                    } else {
                        // When logged out, the home channels come from ChannelStore and are
                        // matched by name against searchContent, not by channelId. After a removal
                        // or an addition, the list is broadcast before it is saved, and the button
                        // and myChannelState are updated without any request.
                        if (myChannelState == 1) {
                            ArrayList<CateData> list = ChannelStore.load(MWConfiguration.getContext());
                            CateData cateData = null;
                            for (int i = 0; i < list.size(); i++) {
                                String value = list.get(i).getName();
                                if (TextUtils.equals(searchContent, value)) {
                                    cateData = list.get(i);
                                    break;
                                }
                            }
                            // If no entry has that name, cateData stays null and remove finds
                            // nothing, so the unchanged list is still broadcast and saved.
                            list.remove(cateData);
                            ChannelChangeEvent changeEvent = new ChannelChangeEvent();
                            changeEvent.setChannelList(list);
                            changeEvent.setPosition(-1);
                            changeEvent.setNeedRefresh(true);
                            EventBus.getDefault().post(changeEvent);
                            ChannelStore.save(MWConfiguration.getContext(), list);

                            setUnfollowedState();
                            myChannelState = 0;
                        } else {
                            // The new entry is appended at the end with the channelId from the
                            // response, searchContent as its name, and the new flag set.
                            ArrayList<CateData> list = ChannelStore.load(MWConfiguration.getContext());
                            CateData cateData = new CateData();
                            cateData.setId(channelId);
                            cateData.setName(searchContent);
                            cateData.setNew(true);
                            list.add(cateData);
                            ChannelChangeEvent changeEvent = new ChannelChangeEvent();
                            changeEvent.setChannelList(list);
                            changeEvent.setPosition(-1);
                            changeEvent.setNeedRefresh(true);
                            EventBus.getDefault().post(changeEvent);
                            ChannelStore.save(MWConfiguration.getContext(), list);

                            setFollowedState();
                            myChannelState = 1;
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills the header from the parsed first page. runOnUiThread runs the work at once when
     * already on the UI thread and queues it otherwise. Either way it runs before the runnables
     * that updateFollowButton and setTagImages post afterwards from handleChannelInfo.
     */
    public void bindTagInfo(final SearchResultData result) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SearchResultData.TagBean tag = result.getTag();
                // The offset listener is attached in every mode here and removed again further
                // down in tag mode.
                appBar.addOnOffsetChangedListener(offsetChangedListener);
                appBar.setVisibility(View.VISIBLE);
                collapsingToolbar.setVisibility(View.VISIBLE);
                tagId = tag.getTagId();
                tagToolbar.setVisibility(View.VISIBLE);
                String tagName = tag.getTagName();
                Logger.info("hhh---,tag = " + tag);
                final String favoriteCount = tag.getTagFavoriteCount();
                // An empty count hides the expanded subtitle, while the collapsed subtitle gets
                // the text either way. The channel-mode branches below hide the expanded subtitle
                // regardless.
                if (favoriteCount.length() == 0) {
                    headerSubtitle.setVisibility(View.GONE);
                } else {
                    headerSubtitle.setVisibility(View.VISIBLE);
                    headerSubtitle.setText(favoriteCount);
                }

                ctbTitle.setText(tagName);
                ctbSubtitle.setText(favoriteCount);

                // 设置标题
                if (searchType == 2) {
                    headerTitle.setText("# " + tagName + " #");
                } else {
                    headerTitle.setText(tagName + "频道");
                }

                headerTitle.setTextColor(Color.WHITE);
                headerSubtitle.setTextColor(Color.WHITE);

                // 设置关注状态
                if (tag.getIsSetTagFavorite() == 0) {
                    // IsSetTagFavorite 0 means not followed, and any other value counts as
                    // followed. In channel mode, when the response has a Channel object,
                    // updateFollowButton runs next on the UI thread and restyles the button again.
                    followButton.setSelected(false);
                    if (searchType == 2) {
                        titleHeaderImage.setVisibility(View.GONE);
                        followButton.setText("+ 订阅");
                        followButton.setTextColor(getResources().getColor(R.color.common_white));
                        followButton.setBackgroundResource(R.drawable.red_corners_circle_bg);
                    } else {
                        headerSubtitle.setVisibility(View.GONE);
                        followButton.setText("添加至首页");
                        followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_white));
                        followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
                        followButton.setAlpha(1f);
                    }
                } else {
                    followButton.setSelected(true);
                    if (searchType == 2) {
                        titleHeaderImage.setVisibility(View.GONE);
                        followButton.setText("已订阅");
                        followButton.setTextColor(getResources().getColor(R.color.gray));
                        followButton.setBackgroundResource(R.drawable.f5f5f5_corners_circle_bg);
                    } else {
                        headerSubtitle.setVisibility(View.GONE);
                        followButton.setText("已添至首页");
                        followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_white));
                        followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
                        followButton.setAlpha(0.6f);
                    }
                }

                backImage.setImageResource(R.mipmap.fanhui);

                // Tag mode turns the header into a fixed bar. The fade listener is removed, the
                // collapsed titles are hidden, the text switches to dark colours on a 49dp-high
                // toolbar, and the back icon becomes the gray variant.
                if (searchType == 2) {
                    titleHeaderImage.setVisibility(View.GONE);
                    // 关闭折叠
                    appBar.removeOnOffsetChangedListener(offsetChangedListener);
                    ctbTitle.setVisibility(View.INVISIBLE);
                    ctbSubtitle.setVisibility(View.INVISIBLE);
                    headerTitle.setTextColor(Color.BLACK);
                    headerSubtitle.setTextColor(getResources().getColor(R.color.hint));
                    ViewGroup.LayoutParams layoutParams = collapsingToolbar.getLayoutParams();
                    layoutParams.height = DensityUtils.dpToPx(SearchDetailsActivity.this, 49);
                    collapsingToolbar.setLayoutParams(layoutParams);

                    backImage.setImageResource(R.mipmap.fanhui_hui);
                } else {
                    headerSubtitle.setVisibility(View.GONE);
                    // Channel mode starts with a blurred default background, which loadBackground
                    // may replace once the remote cover image arrives.
                    Bitmap original = BitmapFactory.decodeResource(getResources(), R.mipmap.channel_default_bg);
                    Bitmap bitmap = StackBlur.blur(original, 150, false);
                    collapsingToolbar.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    System.gc();

                }

                resetLayout();
            }

        });
    }

    /**
     * Builds the fade-out used on the follow button in channel mode. The alpha and scale
     * animations from resources play together with a shared interpolator. With fillAfter false,
     * the view snaps back to its normal look when the set ends, which is when the callers swap in
     * the new label.
     */
    private AnimationSet createFadeAnimation() {
        Animation scale_anim = AnimationUtils.loadAnimation(SearchDetailsActivity.this, R.anim.scale_anim_gone);
        Animation alpha_anim = AnimationUtils.loadAnimation(SearchDetailsActivity.this, R.anim.alpha_anim_gone);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alpha_anim);
        animationSet.addAnimation(scale_anim);
        animationSet.setFillAfter(false);
        return animationSet;
    }

    /**
     * Position of the app bar as last seen by the offset listener.
     */
    private enum ScrollState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    private ScrollState scrollState;

    private void resetLayout() {

    }

    /**
     * Used only in channel mode. When logged out, the button starts unfollowed and switches to
     * followed, setting myChannelState to 1, if ChannelStore holds a channel named like the
     * response's ChannelName. When logged in, myChannel 0 shows unfollowed and any other value
     * shows followed.
     */
    private void updateFollowButton(final String channel, final int myChannel) {
        if (searchType != 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!LoginUtils.isLogin()) {
                        followButton.setText("添加至首页");
                        followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_white));
                        followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
                        followButton.setAlpha(1f);

                        // The first name match wins and ends the loop. With no match,
                        // myChannelState keeps the value handleChannelInfo read from the response.
                        List<CateData> list = ChannelStore.load(SearchDetailsActivity.this);

                        for (int i = 0; i < list.size(); i++) {
                            if (TextUtils.equals(list.get(i).getName(), channel)) {
                                followButton.setText("已添至首页");
                                followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_white));
                                followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
                                followButton.setAlpha(0.6f);

                                setMyChannelState(1);
                                break;
                            }
                        }
                        return;
                    }

                    if (myChannel == 0) {
                        followButton.setText("添加至首页");
                        followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_white));
                        followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
                        followButton.setAlpha(1f);
                        return;
                    }
                    followButton.setText("已添至首页");
                    followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_white));
                    followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
                    followButton.setAlpha(0.6f);
                }
            });
        }
    }


    /**
     * The icon goes to both the expanded and the collapsed header image. The cover goes through
     * loadBackground, which ignores it in tag mode.
     */
    private void setTagImages(final String tagIcon, final String tagBg) {
        Logger.info("hhh---,tagIcon = " + tagIcon + "\ntagCover = " + tagBg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headerImage.setImageURI(tagIcon);
                titleHeaderImage.setImageURI(tagIcon);
                loadBackground(tagBg);
            }
        });
    }

    /**
     * Fetches the cover through the Fresco image pipeline, blurs it with radius 150 and sets it as
     * the collapsing toolbar background. UiThreadImmediateExecutorService delivers the callbacks
     * on the UI thread, so they can change the view. A failed load falls back to the same blurred
     * default image that bindTagInfo shows.
     */
    private void loadBackground(String bg) {

        // When UrlUtils.getUrl gives an empty string, no request is made and the default
        // background from bindTagInfo stays.
        if (UrlUtils.getUrl(bg).length() == 0 || searchType == 2) return;

        Logger.debug("loadbg = " + Uri.parse(UrlUtils.getUrl(bg)));

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlUtils.getUrl(bg))).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                Bitmap bitmap1 = StackBlur.blur(bitmap, 150, false);
                collapsingToolbar.setBackgroundDrawable(new BitmapDrawable(bitmap1));
                System.gc();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                Bitmap original = BitmapFactory.decodeResource(getResources(), R.mipmap.channel_default_bg);
                Bitmap bitmap = StackBlur.blur(original, 150, false);
                collapsingToolbar.setBackgroundDrawable(new BitmapDrawable(bitmap));
                System.gc();

            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private void setMyChannelState(int myChannelState) {
        this.myChannelState = myChannelState;
    }

    /**
     * The followed and unfollowed channel looks differ only in label and alpha (0.6 versus 1);
     * text colour and background are the same.
     */
    private void setFollowedState() {
        followButton.setText("已添至首页");
        followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_white));
        followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
        followButton.setAlpha(0.6f);
    }

    private void setUnfollowedState() {
        followButton.setText("添加至首页");
        followButton.setTextColor(getResources().getColorStateList(R.color.selector_text_white));
        followButton.setBackgroundResource(R.drawable.white_circle_empty_bg_blod2);
        followButton.setAlpha(1f);
    }

    /**
     * Reads the header data from the first parsed page. The whole JSON is parsed as
     * SearchResultData for the tag part, while the channel part is read by hand from the optional
     * Channel object. Without that object, channelId, the channel-mode button update, the images
     * and the related tags are all left untouched.
     */
    private void handleChannelInfo(JSONObject json) {
        if (!dataLoaded) {
            searchResult = JsonUtils.parseObject(json.toString(), SearchResultData.class);
            bindTagInfo(searchResult);

            JSONObject channelJson = json.optJSONObject("Channel");
            if (channelJson != null) {
                String tagIcon = channelJson.optString("TagIcon");
                String tagBg = channelJson.optString("TagCover");
                String channel = channelJson.optString("ChannelName");
                // Read before updateFollowButton, so that when logged in the field matches what
                // the button shows; the logged-out path may raise it to 1 from ChannelStore.
                myChannelState = channelJson.optInt("IsMyChannel");
                updateFollowButton(channel, myChannelState);
                setTagImages(tagIcon, tagBg);

                // A missing TagList skips showTagList entirely. A present array goes to
                // showTagList, which hides the row when the parsed list is null or empty.
                JSONArray jsonArray = channelJson.optJSONArray("TagList");
                if (jsonArray != null) {
                    showTagList(JsonUtils.parseArray(jsonArray.toString(), TagsData.class));
                }
                // Assigned after the button and image work is posted; it is read only later, when
                // the follow button is tapped.
                channelId = channelJson.optInt("ChannelId");
            }

            // Set even when the Channel object is missing, so no later page ever re-binds the
            // header.
            dataLoaded = true;
        }
    }

    /**
     * Fills the horizontal row of related tags in channel mode and leaves it as laid out in tag
     * mode.
     */
    private void showTagList(final List<TagsData> tagList) {
        if (searchType != 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tagList != null && tagList.size() > 0) {
                        for (int i = 0; i < tagList.size(); i++) {
                            final String tagName = tagList.get(i).getTagName();
                            // Each tag gets its own inflated item. The cast below requires
                            // tv_tag's parent in that item to be a RelativeLayout, and the first
                            // item's margins are set to zero.
                            View view = SearchDetailsActivity.this.getLayoutInflater().inflate(R.layout.tag_item_layout3, null);
                            TextView textView = (TextView) view.findViewById(R.id.tv_tag);

                            if (i == 0) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, 0);
                                textView.setLayoutParams(layoutParams);
                            }


                            textView.setText(tagName);
                            tagContainer.addView(view);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping a tag opens a new screen in tag mode, using the
                                    // tag's name as the search text rather than an id.
                                    startSearch(MWConfiguration.getContext(), tagName, 2);
                                }
                            });
                        }
                    } else {
                        // With no tags, the row and its container are hidden and the collapsing
                        // toolbar shrinks to 100dp.
                        tagScrollView.setVisibility(View.GONE);
                        tagContainer.setVisibility(View.GONE);
                        ViewGroup.LayoutParams layoutParams = collapsingToolbar.getLayoutParams();
                        layoutParams.height = DensityUtils.dpToPx(MWConfiguration.getContext(), 100);
                        collapsingToolbar.setLayoutParams(layoutParams);
                    }

                }
            });
        }

    }


}
