// Stand-in for the pull-to-refresh library (com.jfpull), which no registry serves: the list that
// PullToRefreshLayout pulls.
package com.jfpull.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PullableRecyclerView extends RecyclerView {
    public PullableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
