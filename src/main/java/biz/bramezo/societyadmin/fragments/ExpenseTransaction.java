/*
 * Hosts expense transaction pages as swipeable tabs and offers a floating button that opens the
 * purchase request form. initUIFirstTime reads the society id from shared preferences and finds
 * the tab strip, pager and button in the view that onCreateView inflated. It then connects the
 * pager to an ExpenseTransactionVpAdapter.
 */
package biz.bramezo.societyadmin.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.adapters.ExpenseTransactionVpAdapter;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;

public class ExpenseTransaction extends BaseFragment {
    private TabLayout tL;
    private ViewPager vP;
    public FloatingActionButton fab_goToCreatePurchase;
    private TextView tvCreatePurchase;
    String societyId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching it, because the framework adds the
        // returned view itself.
        mView = inflater.inflate(R.layout.fragment_expense_transaction, container, false);
        return mView;
    }

    @Override
    protected void initUIFirstTime() {
        societyId = (new DeviceResourceManager(getContext())).getDataFromSharedPref("SocietyID", true);

        tL = (TabLayout) mView.findViewById(R.id.tL);
        vP = (ViewPager) mView.findViewById(R.id.vP);

        fab_goToCreatePurchase = (FloatingActionButton) mView.findViewById(R.id.fab_goToCreatePurchase);
        // Tapping the button hands a new CreatePurchaseRequestFragment to MainActivity for
        // display.
        fab_goToCreatePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreatePurchaseRequestFragment createPurchaseRequestFragment = new CreatePurchaseRequestFragment();
                ((MainActivity) getContext()).changeFragmentMain(createPurchaseRequestFragment);
            }
        });

        // Uses the child fragment manager so the page fragments are nested in this fragment's
        // lifecycle; setupWithViewPager then builds one tab for each adapter page, using its
        // title.
        ExpenseTransactionVpAdapter pRvPAdapter = new ExpenseTransactionVpAdapter(getChildFragmentManager());
        vP.setAdapter(pRvPAdapter);
        tL.setupWithViewPager(vP);


    }

    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }


}
