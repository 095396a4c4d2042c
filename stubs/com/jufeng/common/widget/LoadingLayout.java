// Stand-in for the maker's common widget (com.jufeng.common), which no registry serves: shows its
// content, a loading view or an error view with a message.
package com.jufeng.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {
    private View contentView;
    private ProgressBar loadingView;
    private TextView failedView;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        loadingView = new ProgressBar(getContext());
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        failedView = new TextView(getContext());
        failedView.setGravity(Gravity.CENTER);
        addView(failedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showContent();
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(contentView);
    }

    /** Shows the error view with the message; a tap on it is the caller's retry. */
    public void showError(String message, int code) {
        failedView.setText(message);
        show(failedView);
    }

    public View getFailedView() {
        return failedView;
    }

    private void show(View shown) {
        for (View view : new View[]{contentView, loadingView, failedView}) {
            view.setVisibility(view == shown ? VISIBLE : GONE);
        }
    }
}
