/*
 * Pages rows into a list adapter. loadPage builds a request from the fixed params plus the page
 * number and size, and sends it through the hosting BaseActivity. showPage then replaces or
 * appends rows and tells the attached layout whether to show its no-data view. requestedPage and
 * loadedPage are shared by these steps: only the newest request's answer is shown, and a next page
 * is asked for only when no request is pending. attach must run before any load, because loadPage
 * reads the layout's context.
 */
package com.braretix.headline.widget;

import com.braretix.headline.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jufeng.common.util.JsonUtils;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list that loads itself in pages of pageSize from url with params plus "page" and "pagesize".
 * With auto load, binding the last row asks for the next page; without it, pulling up does.
 */
public abstract class DataListAdapter<T> extends BaseQuickAdapter<T> {
    private final String url;
    private final Map<String, String> params;
    private final int pageSize;
    private DataListLayoutExt layout;
    private boolean autoLoad = true;
    private boolean hasMore;
    private int loadedPage;
    private int requestedPage;

    public DataListAdapter(String url, Map<String, String> params, int pageSize) {
        // The row layout id starts at 0 until setItemLayout writes mLayoutResId, so it must be set
        // before rows are bound.
        super(0, null);
        this.url = url;
        this.params = params;
        this.pageSize = pageSize;
    }

    public void setItemLayout(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /** The answer's "List" array, read as items of this adapter's type. */
    @SuppressWarnings("unchecked")
    protected Collection<T> parseItems(JSONObject response, boolean isRefresh) {
        JSONArray list = response.optJSONArray("List");
        Class<?> type = getClass();
        // Walks up to the class whose direct superclass is DataListAdapter, because only that
        // class's generic superclass carries the item type argument. That class must name a
        // concrete item type, or the casts on the next line fail.
        while (type.getSuperclass() != DataListAdapter.class) {
            type = type.getSuperclass();
        }
        Class<T> itemType = (Class<T>) ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        // A missing "List" gives an empty collection, which showPage treats as the last page.
        return list == null ? new ArrayList<T>() : JsonUtils.parseArray(list.toString(), itemType);
    }

    void attach(DataListLayoutExt layout) {
        this.layout = layout;
    }

    /** Page 1 replaces the rows, a later page is appended; an answer to an older request is dropped. */
    void loadPage(final int page) {
        requestedPage = page;
        // Copies params so that the page keys never land in the shared map; params must not be
        // null.
        Map<String, String> pageParams = new HashMap<>(params);
        pageParams.put("page", String.valueOf(page));
        pageParams.put("pagesize", String.valueOf(pageSize));
        ((BaseActivity) layout.getContext()).sendRequest(url, pageParams, new BaseActivity.RequestCallback() {
            @Override
            public void onResponse(JSONObject response, int status) {
                // A status other than 200 is shown as an empty page, which ends paging and on page
                // 1 clears the rows.
                showPage(page, status == 200 ? parseItems(response, page == 1) : new ArrayList<T>());
            }

            @Override
            public void onError(JSONObject response, int status) {
                showPage(page, new ArrayList<T>());
            }
        });
    }

    private void showPage(int page, Collection<T> items) {
        // Drops stale answers. For example, loadPage(2) is sent, then a refresh calls loadPage(1);
        // when the late page-2 answer arrives, 2 != 1 and it is ignored.
        if (page != requestedPage) {
            return;
        }
        loadedPage = page;
        // Only a full page suggests more. With pageSize 10 and 12 items, page 1 brings 10 (more),
        // and page 2 brings 2 (no more).
        hasMore = items.size() >= pageSize;
        if (page == 1) {
            setNewData(new ArrayList<T>(items));
        } else {
            addData(items);
        }
        // Uses the whole row list rather than this page, so an empty later page keeps the earlier
        // rows visible.
        layout.showNoData(mData.isEmpty());
    }

    void loadNextPage() {
        // Equal page counters mean no request is outstanding, so repeated binds of the last row do
        // not send the same next page twice.
        if (hasMore && requestedPage == loadedPage) {
            loadPage(loadedPage + 1);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Binding the last row is the trigger for the next page, and loadNextPage guards against
        // duplicates.
        if (autoLoad && position == mData.size() - 1) {
            loadNextPage();
        }
    }
}
