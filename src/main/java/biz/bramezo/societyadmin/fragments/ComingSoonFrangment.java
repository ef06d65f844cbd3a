/*
 * Shows the static fragment_coming layout as a placeholder screen. Apart from inflating it, the
 * only work it does is update the host's title on each resume; the action bar, menu and first-time
 * setup hooks do nothing.
 */
package biz.bramezo.societyadmin.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;

public class ComingSoonFrangment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_coming, null);
        return mView;
    }

    @Override
    protected void setActionBar() {

    }

    @Override
    protected void initUIFirstTime() {

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void onResume() {
        // The cast requires the host activity to be MainActivity.
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }
}
