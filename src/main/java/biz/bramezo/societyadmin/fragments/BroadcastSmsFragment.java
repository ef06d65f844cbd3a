/*
 * Shows two SMS broadcast tabs, essential and general, and swaps the content of one container when
 * a tab header is tapped. onCreateView inflates the tab layout into mView. initUIFirstTime then
 * finds the headers, underlines and container in it, wires the click listener and opens the
 * essential tab by default. Each switch builds a new view, toggles which underline is visible and
 * replaces whatever the container held, so only one tab's content is attached at a time.
 */
package biz.bramezo.societyadmin.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.views.SmsEssentialView;
import biz.bramezo.societyadmin.views.SmsGeneralView;

public class BroadcastSmsFragment extends BaseFragment implements View.OnClickListener {
    private TextView tb_essential, tb_general;
    /**
     * Underline views under each header; the add methods keep exactly one of them visible to mark
     * the active tab.
     */
    private View tb_line_essential, tb_line_general;
    LinearLayout ll_home_view;
    View view_home;
    FragmentActivity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent and kept in mView, because initUIFirstTime finds
        // every child view through it.
        mView = inflater.inflate(R.layout.tabsms_pager_fragment, null);
        return mView;

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        switch (item.getItemId()) {

        }
    }

    /**
     * On each resume the host is asked to update its title; the context is cast to MainActivity,
     * so any other host activity throws ClassCastException.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getContext()).changeTitle(this);
    }

    @Override
    protected void initUIFirstTime() {
        ll_home_view = (LinearLayout)mView.findViewById(R.id.ll_smsList);
        tb_essential = (TextView) mView.findViewById(R.id.tb_essential);
        tb_general = (TextView) mView.findViewById(R.id.tb_general);
        tb_line_essential = (View) mView.findViewById(R.id.tb_line_essential);
        tb_line_general = (View) mView.findViewById(R.id.tb_line_general);
        tb_essential.setOnClickListener(this);
        tb_general.setOnClickListener(this);
        initTabView();
    }

    private void initTabView() {
        addEssentialView();
    }
    private void addGeneralView() {
        tb_line_essential.setVisibility(View.INVISIBLE);
        tb_line_general.setVisibility(View.VISIBLE);
        SmsGeneralView itemResultView = new SmsGeneralView(mContext);
        view_home = itemResultView.getNewView(R.layout.broadcast_sms_general, ll_home_view);
        // Clearing after the new view is built and before adding keeps a single child in the
        // container; without it each tap would stack another tab view below the last.
        ll_home_view.removeAllViews();
        ll_home_view.addView(view_home);
    }

    /**
     * Holds the latest essential-tab view; the general tab's view is kept only as a local.
     */
    SmsEssentialView itemResultView;

    private void addEssentialView() {
        tb_line_general.setVisibility(View.INVISIBLE);
        tb_line_essential.setVisibility(View.VISIBLE);
        itemResultView = new SmsEssentialView(mContext);
        view_home = itemResultView.getNewView(R.layout.list_fragment, ll_home_view);
        ll_home_view.removeAllViews();
        ll_home_view.addView(view_home);
    }

    @Override
    public void onClick(View v) {


        // Tapping the tab that is already active still rebuilds its view from scratch.
        switch (v.getId()) {
            case R.id.tb_essential:
               addEssentialView();
                break;
            case R.id.tb_general:
            addGeneralView();
                break;
        }
    }
}
