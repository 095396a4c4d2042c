/*
 * Adapter for article lists: the constructor passes the request url, params and page size to
 * DataListAdapter and selects item_article. convert then fills each row's tv_title and tv_source
 * from an ArticleItemData.
 */
package com.braretix.headline.adapter;

import android.widget.TextView;

import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.widget.DataListAdapter;
import com.braretix.tatoutiao.R;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

/** Article rows: title and source. */
public class ArticleListAdapter extends DataListAdapter<ArticleItemData> {
    public ArticleListAdapter(String url, Map<String, String> params, int pageSize) {
        super(url, params, pageSize);
        setItemLayout(R.layout.item_article);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleItemData item) {
        ((TextView) helper.itemView.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) helper.itemView.findViewById(R.id.tv_source)).setText(item.getSource());
    }
}
