/*
 * Hosts a DataListAdapter's rows inside a pull-to-refresh layout. After inflation it finds its
 * children, and then a pull down reloads page 1 while a pull up asks the adapter for the next
 * page. The adapter calls showNoData back after each page it shows. setAdapter must come before
 * any pull or load, because the listeners and loadFirstPage all use the adapter field.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretix.tatoutiao.R;
import com.jfpull.pulltorefresh.PullToRefreshLayout;

/** A DataListAdapter's list in a pull layout (down refreshes, up loads more), with a no-data view. */
public class DataListLayoutExt extends FrameLayout {
    private PullToRefreshLayout mPullRefreshLayout;
    private RecyclerView recyclerView;
    private View noDataView;
    private DataListAdapter<?> adapter;

    public DataListLayoutExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated children must include these three ids; otherwise findViewById returns null
        // and the next calls throw.
        mPullRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.basePullRV);
        noDataView = findViewById(R.id.no_data_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mPullRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout layout) {
                reload();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout layout) {
                adapter.loadNextPage();
            }
        });
    }

    public void setAdapter(DataListAdapter<?> adapter) {
        this.adapter = adapter;
        // Attached before the list gets the adapter, so the adapter has its layout before any row
        // binding can start a load.
        adapter.attach(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Looks up the image and text inside this layout on each call, so the no-data view must
     * contain both ids.
     */
    public void setNoDataView(int imageRes, int textRes) {
        ((ImageView) findViewById(R.id.no_data_image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.no_data_text)).setText(textRes);
    }

    public void loadFirstPage() {
        adapter.loadPage(1);
    }

    /**
     * A reload is page 1 again, which replaces all rows and makes any pending later-page answer
     * stale.
     */
    public void reload() {
        loadFirstPage();
    }

    public PullToRefreshLayout getmPullRefreshLayout() {
        return mPullRefreshLayout;
    }

    void showNoData(boolean show) {
        // GONE rather than INVISIBLE, so a hidden view takes no space.
        noDataView.setVisibility(show ? VISIBLE : GONE);
    }
}
