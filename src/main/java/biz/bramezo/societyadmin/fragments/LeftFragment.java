/*
 * Prepares a list panel. initUIFirstTime finds the container and creates a MultiItemRowAdapter and
 * an empty list of AdapterParams. loadItems gives that list to the adapter while RechargeOpen is
 * true, wraps the adapter in a MultiItemListView with pull-to-refresh turned off, and appends the
 * result to the container. Any click hides the soft keyboard.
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
import biz.bramezo.societyadmin.utils.ConstantFunction;

import com.melmenix.library.MultiItemListView;
import com.melmenix.library.adapters.MultiItemRowAdapter;
import com.melmenix.library.helpers.AdapterParams;

import java.util.ArrayList;

public class LeftFragment extends BaseFragment implements View.OnClickListener {

	private MultiItemRowAdapter mMultiItemRowAdapter;
	private AdapterParams mAdapterParam;
	/**
	 * Created empty in initUIFirstTime; loadItems hands it to the adapter as its rows.
	 */
	private ArrayList<AdapterParams> mArrListAdapterParam;

	private LinearLayout mListViewContainer;
	private MultiItemListView mListView;
	/**
	 * Starts true; while false, loadItems skips attaching the params and the adapter keeps what it
	 * already had.
	 */
	Boolean RechargeOpen = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_left, null);
		return mView;
	}

	@Override
	protected void setActionBar() {
		
	}

	@Override
	protected void initUIFirstTime() {
		mListViewContainer = (LinearLayout) mView.findViewById(R.id.left_container);
		mMultiItemRowAdapter = new MultiItemRowAdapter(mContext);
		mArrListAdapterParam = new ArrayList<AdapterParams>();

	}

	/**
	 * Needs initUIFirstTime to have run first, because it uses the adapter, the params list and
	 * the container created there.
	 */
	private void loadItems() {
		
		if(RechargeOpen)
			mMultiItemRowAdapter.setAdapterParams(mArrListAdapterParam);
		
		// A new list view is created and appended on each call, so two calls leave two lists in
		// the container.
		mListView = new MultiItemListView(mContext);
		mListView.setAdapter(mMultiItemRowAdapter);
		mListView.getPullToRefreshListView().setPullToRefreshEnabled(false);
		mListViewContainer.addView(mListView.getPopulatedView());
	}

	
	@Override
	public void onClick(View view) {
		// Hides the keyboard for whichever view was clicked.
		ConstantFunction.hideSoftKeyboard(mContext, view);
	}

	@Override
	public void actionBarItemClickEvent(MenuItem item) {
			}

	@Override
	public void optionMenuCreated(Menu menu) {
		
	}
}
