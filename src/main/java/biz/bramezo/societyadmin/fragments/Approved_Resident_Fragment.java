/*
 * Shows a two-tab member screen. Tapping tb_addMem or tb_unnMem moves the underline to that tab
 * and replaces the contents of ll_MemList with a newly built AddMemberView or UnapproveMemView
 * layout. The add-member tab is shown first, and onResume resets the activity title each time the
 * fragment returns.
 */
package biz.bramezo.societyadmin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.views.AddMemberView;
import biz.bramezo.societyadmin.views.UnapproveMemView;

public class Approved_Resident_Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds only the most recently built tab view, and is replaced on each switch.
     */
    View view_home;
    LinearLayout ll_home_view;
    private TextView tb_addMem;
    private TextView tb_unnMem;
    private View tb_line_addMem;
    private View tb_line_unnMem;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the returned view is not attached here.
        mView = inflater.inflate(R.layout.tabmem_pager_fragment, null);
        return mView;
    }

    @Override
    protected void setActionBar() {
        ((MainActivity) mContext).getSupportActionBar().setTitle("User Management");
    }


    @Override
    protected void initUIFirstTime() {
        ll_home_view = (LinearLayout) mView.findViewById(R.id.ll_MemList);
        tb_addMem = (TextView) mView.findViewById(R.id.tb_addMem);
        tb_unnMem = (TextView) mView.findViewById(R.id.tb_unnMem);

        tb_line_addMem = mView.findViewById(R.id.tb_line_addMem);
        tb_line_unnMem = mView.findViewById(R.id.tb_line_unnMem);

        // Both tabs are routed to onClick on this fragment.
        tb_addMem.setOnClickListener(this);
        tb_unnMem.setOnClickListener(this);

        initTabView();

    }


    private void initTabView() {

        // The add-member tab is the default when the screen opens.
        addAddMemView();
    }

    private void addAddMemView() {
        // Exactly one underline is visible at a time, so it marks the current tab.
        tb_line_unnMem.setVisibility(View.INVISIBLE);
        tb_line_addMem.setVisibility(View.VISIBLE);
        AddMemberView itemResultView = new AddMemberView(mContext);
        // A new AddMemberView is built on each tap, so state from an earlier visit to the tab is
        // not kept; old children are cleared just before the new view is added.
        view_home = itemResultView.getNewView(R.layout.add_member_fragment, ll_home_view);
        ll_home_view.removeAllViews();
        ll_home_view.addView(view_home);
    }

    private void addUnnAppView() {
        tb_line_addMem.setVisibility(View.INVISIBLE);
        tb_line_unnMem.setVisibility(View.VISIBLE);
        UnapproveMemView unapproveMemView = new UnapproveMemView(mContext);
        // The unapproved-members tab reuses the generic list layout.
        view_home = unapproveMemView.getNewView(R.layout.list_fragment, ll_home_view);
        ll_home_view.removeAllViews();
        ll_home_view.addView(view_home);
    }

    @Override
    public void optionMenuCreated(Menu menu) {


    }

    /**
     * Runs on every resume, so the title is restored after returning from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

        // No item ids are handled, so every click falls through.
        switch (item.getItemId()) {
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Unknown ids are ignored.
        switch (v.getId()) {

            case R.id.tb_addMem:
                addAddMemView();
                break;

            case R.id.tb_unnMem:
                addUnnAppView();
                break;


            default:
                break;
        }
    }
}
