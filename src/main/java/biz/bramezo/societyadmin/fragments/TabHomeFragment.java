/*
 * Shows the home tab: it inflates the tabhome_fragment layout into mView and, on each resume, asks
 * MainActivity to update its title for this fragment, while its setup, menu and action-bar hooks
 * do nothing.
 */
package biz.bramezo.societyadmin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;

public class TabHomeFragment extends BaseFragment {

    /**
     * View initialization *
     */

    private LinearLayout btnGiveHelp, btnGetHelp;
    private LinearLayout ll_home_dash, ll_home_view;
    private String userId, userName;
    View view_home, view_recom, view_cat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.tabhome_fragment, null);
        return mView;
    }

    @Override
    protected void initUIFirstTime() {

    }

    @Override
    public void optionMenuCreated(Menu menu) {
    }

    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        // Reads the item id but takes no action for any item.
        int id = item.getItemId();
    }

    /**
     * The cast in this method requires the host activity to be MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

}
