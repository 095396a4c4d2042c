/*
 * Base for fragments: onCreateView asks the subclass for its content view, keeps it in rootView,
 * then runs three empty hooks in order. rootView is set before the hooks run, so they can find
 * views under it; each call of onCreateView replaces it.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected View rootView;

    /** The content view becomes rootView; then the views are found, the listeners set and the data loaded. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = onCreateContentView(inflater, container, savedInstanceState);
        initViews();
        initListeners();
        initData();
        return rootView;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                                Bundle savedInstanceState);

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }
}
