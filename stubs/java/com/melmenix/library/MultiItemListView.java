/*
 * Stand-in for the com.melmenix.library list component, which cannot be had here: just the
 * members LeftFragment calls. It wraps a PullToRefreshListView whose rows come from a
 * MultiItemRowAdapter.
 */
package com.melmenix.library;

import android.content.Context;
import android.view.View;

import com.melmenix.library.adapters.MultiItemRowAdapter;

public class MultiItemListView {

    private final PullToRefreshListView listView;

    public MultiItemListView(Context context) {
        listView = new PullToRefreshListView(context);
    }

    public void setAdapter(MultiItemRowAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return listView;
    }

    public View getPopulatedView() {
        return listView;
    }
}
