package com.braretix.headline.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braretix.headline.BaseFragment;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.SearchDetailsChannelActivity;
import com.braretix.headline.data.FavoriteTagData;
import com.braretix.headline.event.FavoriteTagEvent;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.widget.DataListAdapter;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.headline.widget.FavoriteTagItemLayout;
import com.braretix.tatoutiao.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists favourites of type "1" from getMyFavoriteTag. Unlike FavoriteChannelFragment, rows are
 * matched by tag name.
 */
public class FavoriteTagFragment extends BaseFragment {
    private FavoriteTagAdapter adapter;
    private DataListLayoutExt listView;
    private Map<String, String> params;
    private String listUrl;
    private String selectedTagName;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_layout_ext, container, false);

    }

    @Override
    protected void initData() {
        super.initData();
        // buildParams also places the request URL in the map under "url", which is read back
        // below.
        params = HeadLineApp.getApi().buildParams("get", "Common/Tags/getMyFavoriteTag");
        params.put("type", "1");
        listUrl = params.get("url");

        adapter = new FavoriteTagAdapter(listUrl, params, 20);

        listView = (DataListLayoutExt) rootView.findViewById(R.id.data_list_layout_ext);
        listView.setAdapter(adapter);
        listView.setNoDataView(R.mipmap.nodata_4, R.string.favorite_nodata_tag);
        listView.loadFirstPage();
        // Paired with c.a.a.c_2.a().c(this) in w(). Both calls must stay, or the fragment stays
        // registered after w().
        c.a.a.c_2.a().a(this);

    }

    /**
     * When isCancel is true the list is reloaded from the server. Otherwise the matching row is
     * removed locally.
     */
    public void onEventMainThread(FavoriteTagEvent event) {
        boolean isCancel = event.isCancel();
        // Read through event.getItem().getTag(), so an event without an item or tag throws here,
        // even on the cancel path.
        String tagName = event.getItem().getTag().getTagName();
        if (isCancel) {
            listView.reload();
        } else {
            // Assumes adapter.f() returns an ArrayList. It is edited in place and passed back
            // through adapter.a.
            ArrayList<FavoriteTagData> datas =  (ArrayList<FavoriteTagData>) adapter.f();

            FavoriteTagData favoriteTagData=null;
            for(int i=0;i<datas.size();i++){
                Logger.log("hhh---,"+datas.get(i).toString());
                // Matching is by tag name. If names repeat, only the last match is removed.
                if (TextUtils.equals(datas.get(i).getTagName(),tagName)) {
                     favoriteTagData=datas.get(i);
                    Logger.log("hhh---,"+favoriteTagData.getTagName());
                }

            }
            if(favoriteTagData!=null) {


                datas.remove(favoriteTagData);
                adapter.a(datas);

                // Once the local list is empty, the first page is requested again from the server.
                if (datas.size() == 0) {
                    listView.loadFirstPage();
                }
            }

        }
    }

    @Override
    public void w() {
        super.w();
        c.a.a.c_2.a().c(this);

    }


    private class FavoriteTagAdapter extends DataListAdapter<FavoriteTagData> {

        public FavoriteTagAdapter(String url, Map<String, String> params, int pageSize) {
            super(url, params, pageSize);
            setItemLayout(R.layout.item_my_favorite_tag);
        }

        @Override
        protected Collection<FavoriteTagData> parseItems(JSONObject response, boolean isRefresh) {
            Logger.log("hhh---,json..."+response.toString());
            return super.parseItems(response, isRefresh);
        }

        @Override
        protected void a(com.a.a.a.a.b_2 helper, final FavoriteTagData data) {
            FavoriteTagItemLayout itemLayout = (FavoriteTagItemLayout) helper.l;
            itemLayout.setData(data);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens search with the row's tag name and the fixed argument 2.
                    SearchDetailsChannelActivity.start(FavoriteTagFragment.this.k(), data.getTagName(), 2);
                }
            });
            selectedTagName = data.getTagName();
            if (helper.e() == e_3.size() - 1) {
                helper.b(R.id.bottom_line, false);
            } else {
                helper.b(R.id.bottom_line, true);
            }
        }
    }
}
