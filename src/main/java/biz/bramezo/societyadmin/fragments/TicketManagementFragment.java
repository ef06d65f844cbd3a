package biz.bramezo.societyadmin.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;

/**
 * Tab host for ticket management, opened from the home grid. The pages are the create, open,
 * closed and software help ticket screens.
 */
public class TicketManagementFragment extends BaseFragment {
    private TabLayout tL;
    private ViewPager vP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_ticket_management, container, false);
        return mView;
    }

    @Override
    protected void initUIFirstTime() {
        tL = (TabLayout) mView.findViewById(R.id.tL);
        vP = (ViewPager) mView.findViewById(R.id.vP);

        // The child fragment manager makes the tab pages belong to this fragment, so they are
        // removed with it.
        TicketManagementVpAdapter ticketVpAdapter = new TicketManagementVpAdapter(getChildFragmentManager());
        // All pages are kept alive. The pages fill their lists and spinners in initUIFirstTime, so
        // a page whose view was destroyed and built again would repeat its "All" entries and
        // requests.
        vP.setOffscreenPageLimit(ticketVpAdapter.getCount() - 1);
        vP.setAdapter(ticketVpAdapter);
        tL.setupWithViewPager(vP);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    protected void setActionBar() {
        ((MainActivity) mContext).getSupportActionBar().setTitle("Ticket Management");
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    /**
     * Four-tab pager; positions 0 to 3 must match getCount and the titles in getPageTitle.
     */
    private static class TicketManagementVpAdapter extends FragmentPagerAdapter {

        TicketManagementVpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new CreateTicketFragment01();
                    break;
                case 1:
                    fragment = new OpenTicketFragment01();
                    break;
                case 2:
                    fragment = new CloseTicketFragment01();
                    break;
                case 3:
                    fragment = new SoftwareHelpFragment();
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = "";
            if (position == 0)
                title = "Create";
            else if (position == 1)
                title = "Open";
            else if (position == 2)
                title = "Closed";
            else if (position == 3)
                title = "Software Help";
            return title;
        }
    }
}
