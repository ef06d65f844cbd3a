/*
 * Stand-in for the com.melmenix.library pull-to-refresh list, which cannot be had here: a ListView
 * that only records whether pulling to refresh is enabled.
 */
package com.melmenix.library;

import android.content.Context;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {

    private boolean pullToRefreshEnabled = true;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }
}
