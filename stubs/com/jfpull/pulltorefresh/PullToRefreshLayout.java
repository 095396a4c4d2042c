// Stand-in for the pull-to-refresh library (com.jfpull), which no registry serves: pulling its list
// down at the top refreshes, pulling it up at the end loads more.
package com.jfpull.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout layout);

        void onLoadMore(PullToRefreshLayout layout);
    }

    private OnRefreshListener listener;
    private boolean pullDownEnable = true;
    private float downY;
    private final float triggerDistance;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    public boolean isPullDownEnable() {
        return pullDownEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View list = getChildAt(0);
        float distance = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                list.setTranslationY(canPull(distance) ? distance / 2 : 0);
                return true;
            case MotionEvent.ACTION_UP:
                list.setTranslationY(0);
                if (listener != null && canPull(distance) && Math.abs(distance) >= triggerDistance) {
                    if (distance > 0) {
                        listener.onRefresh(this);
                    } else {
                        listener.onLoadMore(this);
                    }
                }
                return true;
            default:
                list.setTranslationY(0);
                return true;
        }
    }

    /** Down only at the list's top and while enabled; up only at its end. */
    private boolean canPull(float distance) {
        View list = getChildAt(0);
        if (distance > 0) {
            return pullDownEnable && !list.canScrollVertically(-1);
        }
        return distance < 0 && !list.canScrollVertically(1);
    }
}
