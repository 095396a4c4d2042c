/*
 * Lists the user's favorite channels, fetched page by page from "Common/Tags/getMyFavoriteTag"
 * with type "2", and keeps the list in step with FavoriteChannelEvent posts on EventBus. initData
 * builds the request parameters, creates the adapter with a page size of 20, loads the first page
 * and then registers for events. A cancel event reloads the whole list from the server. Any other
 * event removes, locally, the row whose tag id matches the event's channel id, and the list is
 * fetched again only once it is empty.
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
import com.braretix.headline.event.FavoriteChannelEvent;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.widget.DataListAdapter;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.headline.widget.FavoriteChannelItemLayout;
import com.braretix.tatoutiao.R;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class FavoriteChannelFragment extends BaseFragment {
    private FavoriteChannelAdapter adapter;
    private DataListLayoutExt listView;
    private Map<String, String> params;
    private String listUrl;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_layout_ext, container, false);

    }

    @Override
    protected void initData() {
        super.initData();
        // buildParams returns the request url under the "url" key, which is read below, and the
        // same map is handed to the adapter as the request parameters.
        params = HeadLineApp.getInstance().buildParams("get", "Common/Tags/getMyFavoriteTag");
        // This request differs from the one in FavoriteTagFragment only by type "2" instead of
        // "1".
        params.put("type", "2");
        listUrl = params.get("url");

        adapter = new FavoriteChannelAdapter(listUrl, params, 20);

        listView = (DataListLayoutExt) rootView.findViewById(R.id.data_list_layout_ext);
        listView.setAdapter(adapter);
        listView.setNoDataView(R.mipmap.nodata_4, R.string.favorite_nodata_tatahao);
        listView.loadFirstPage();
        // Paired with EventBus.getDefault().unregister(this) in onDestroy(). Both calls must stay,
        // or the fragment stays registered after onDestroy().
        EventBus.getDefault().register(this);

    }

    /**
     * Because the method is named onEventMainThread, EventBus delivers FavoriteChannelEvent posts
     * to it on the main thread.
     */
    public void onEventMainThread(FavoriteChannelEvent event) {

        boolean isCancel = event.isCancel();
        String channelId = event.getChannelId();
        if (isCancel) {
            listView.reload();
        } else {
            // Assumes adapter.getData() returns an ArrayList. The list is edited in place and then
            // handed back through adapter.setNewData.
            ArrayList<FavoriteTagData> datas = (ArrayList<FavoriteTagData>) adapter.getData();
            FavoriteTagData favoriteTagData=null;
            // Tag ids are compared as strings, so tag id 15 matches a channel id of "15"; if
            // several rows match, the last one wins.
            for(int i=0;i<datas.size();i++){
                Logger.info("hhh---,"+datas.get(i).toString());
                if (TextUtils.equals(datas.get(i).getTagId()+"",channelId)) {
                    favoriteTagData=datas.get(i);
                    Logger.info("hhh---,"+favoriteTagData.getTagName());
                }

            }
            if(favoriteTagData!=null) {



                datas.remove(favoriteTagData);
                adapter.setNewData(datas);

                // Removing the last row leaves nothing on screen, so the first page is fetched
                // again.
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


    private class FavoriteChannelAdapter extends DataListAdapter<FavoriteTagData> {

        public FavoriteChannelAdapter(String url, Map<String, String> params, int pageSize) {
            super(url, params, pageSize);
            setItemLayout(R.layout.item_my_favorite_channel);
        }

        @Override
        protected Collection<FavoriteTagData> parseItems(JSONObject response, boolean isRefresh) {
            Logger.info("hhh---,json..."+response.toString());
            return super.parseItems(response, isRefresh);
        }

        @Override
        protected void convert(BaseViewHolder helper, final FavoriteTagData data) {
            // The item layout's root view must be a FavoriteChannelItemLayout, or this cast
            // throws.
            FavoriteChannelItemLayout itemLayout = (FavoriteChannelItemLayout) helper.itemView;
            itemLayout.setData(data);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the channel page with the tag id of the row that was bound.
                    SearchDetailsActivity.startByTagId(FavoriteChannelFragment.this.getActivity(), data.getTagId() + "", 1);
                }
            });

            // Hides the divider on the final row only: with 3 rows, position 2 hides it and
            // positions 0 and 1 show it.
            if (helper.getLayoutPosition() == mData.size() - 1) {
                helper.setVisible(R.id.bottom_line, false);
            } else {
                helper.setVisible(R.id.bottom_line, true);
            }
        }
    }
}
