/*
 * Supplies a five-page ViewPager: getItem builds a new fragment for each index from 0 to 4, and
 * getPageTitle returns the matching tab label. FragmentPagerAdapter calls getItem only when it
 * holds no fragment for that page, so newInstance is not run on every swipe.
 */
package biz.bramezo.societyadmin.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import biz.bramezo.societyadmin.fragments.ApprovedByMeFragment;
import biz.bramezo.societyadmin.fragments.ApprovedFragment;
import biz.bramezo.societyadmin.fragments.PurchaseRequestFragment;
import biz.bramezo.societyadmin.fragments.UnapprovedByMeFragment;
import biz.bramezo.societyadmin.fragments.UnapprovedFragment;

public class ExpenseTransactionVpAdapter extends FragmentPagerAdapter {

    public ExpenseTransactionVpAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = PurchaseRequestFragment.newInstance();
                break;
            case 1:
                fragment = ApprovedFragment.newInstance();
                break;
            case 2:
                fragment = UnapprovedFragment.newInstance();
                break;
            case 3:
                fragment = ApprovedByMeFragment.newInstance();
                break;
            case 4:
                fragment = UnapprovedByMeFragment.newInstance();
                break;
            // Any index outside 0 to 4 returns null; getCount keeps the pager inside that range.
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases in getItem and getPageTitle.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = "";
        // Position 0 is set by this separate if; the else-if chain below then matches nothing for
        // 0, so "Purchase Request" is returned. Any index not handled returns the empty string.
        if (position == 0)
            title = "Purchase Request";
        if (position == 1)
            title = "Approved";
        else if (position == 2)
            title = "Unapproved";
        else if (position == 3)
            title = "Approved By Me";
        else if (position == 4)
            title = "Unapproved By Me";
        return title;
    }
}
