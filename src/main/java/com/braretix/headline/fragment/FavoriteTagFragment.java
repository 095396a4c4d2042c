/*
 * Lists the user's favorite tags, fetched page by page from "Common/Tags/getMyFavoriteTag" with
 * type "1", and keeps the list in step with TagFollowEvent posts on EventBus. initData builds the
 * parameters, sets up an adapter with a page size of 20, loads the first page and registers for
 * events, which onDestroy undoes. Rows are matched by tag name, not by id. Tapping a row opens
 * SearchDetailsActivity.startSearch with that row's name.
 */
package com.braretix.headline.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braretix.headline.BaseFragment;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.SearchDetailsActivity;
import com.braretix.headline.data.FavoriteTagData;
import com.braretix.headline.event.TagFollowEvent;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.widget.DataListAdapter;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.headline.widget.FavoriteTagItemLayout;
import com.braretix.tatoutiao.R;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class FavoriteTagFragment extends BaseFragment {
    private FavoriteTagAdapter adapter;
    private DataListLayoutExt listView;
    private Map<String, String> params;
    private String listUrl;
    /**
     * Written in convert on every bind, so it holds the name of whichever row was bound last.
     */
    private String selectedTagName;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_layout_ext, container, false);

    }

    @Override
    protected void initData() {
        super.initData();
        // The map carries the request url under "url", and the whole map, url included, becomes
        // the adapter's request parameters.
        params = HeadLineApp.getInstance().buildParams("get", "Common/Tags/getMyFavoriteTag");
        params.put("type", "1");
        listUrl = params.get("url");

        // Page size 20, the same as in FavoriteChannelFragment.
        adapter = new FavoriteTagAdapter(listUrl, params, 20);

        listView = (DataListLayoutExt) rootView.findViewById(R.id.data_list_layout_ext);
        listView.setAdapter(adapter);
        listView.setNoDataView(R.mipmap.nodata_4, R.string.favorite_nodata_tag);
        listView.loadFirstPage();
        // Paired with EventBus.getDefault().unregister(this) in onDestroy(). Both calls must stay,
        // or the fragment stays registered after onDestroy().
        EventBus.getDefault().register(this);

    }

    /**
     * When a tag is followed the list is reloaded from the server. When one is unfollowed the
     * matching row is removed locally.
     */
    public void onEventMainThread(TagFollowEvent event) {
        boolean isFollowed = event.isFollowed();
        // Read through event.getSearchResult().getTag(), so an event without a search result or tag
        // throws here, even on the follow path.
        String tagName = event.getSearchResult().getTag().getTagName();
        if (isFollowed) {
            listView.reload();
        } else {
            // Assumes adapter.getData() returns an ArrayList. It is edited in place and passed back
            // through adapter.setNewData.
            ArrayList<FavoriteTagData> datas =  (ArrayList<FavoriteTagData>) adapter.getData();

            FavoriteTagData favoriteTagData=null;
            // TextUtils.equals treats two nulls as equal, so a row with no name would match a null
            // tag name; with repeated names, the last match is the one removed.
            for(int i=0;i<datas.size();i++){
                Logger.info("hhh---,"+datas.get(i).toString());
                if (TextUtils.equals(datas.get(i).getTagName(),tagName)) {
                     favoriteTagData=datas.get(i);
                    Logger.info("hhh---,"+favoriteTagData.getTagName());
                }

            }
            if(favoriteTagData!=null) {


                datas.remove(favoriteTagData);
                adapter.setNewData(datas);

                // An empty list after the removal triggers a fresh first-page load.
                if (datas.size() == 0) {
                    listView.loadFirstPage();
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    private class FavoriteTagAdapter extends DataListAdapter<FavoriteTagData> {

        public FavoriteTagAdapter(String url, Map<String, String> params, int pageSize) {
            super(url, params, pageSize);
            setItemLayout(R.layout.item_my_favorite_tag);
        }

        @Override
        protected Collection<FavoriteTagData> parseItems(JSONObject response, boolean isRefresh) {
            Logger.info("hhh---,json..."+response.toString());
            return super.parseItems(response, isRefresh);
        }

        @Override
        protected void convert(BaseViewHolder helper, final FavoriteTagData data) {
            // The item layout's root view must be a FavoriteTagItemLayout for this cast to hold.
            FavoriteTagItemLayout itemLayout = (FavoriteTagItemLayout) helper.itemView;
            itemLayout.setData(data);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures data, so each row opens the search for its own tag
                    // name.
                    SearchDetailsActivity.startSearch(FavoriteTagFragment.this.getActivity(), data.getTagName(), 2);
                }
            });
            selectedTagName = data.getTagName();
            // The divider is hidden only on the final row, for example position 4 when there are 5
            // rows.
            if (helper.getLayoutPosition() == mData.size() - 1) {
                helper.setVisible(R.id.bottom_line, false);
            } else {
                helper.setVisible(R.id.bottom_line, true);
            }
        }
    }
}
