/*
 * Shows a helpdesk screen with three tabs (create, open and close tickets) whose content area
 * holds one view at a time. initUIFirstTime finds the tab labels, underline views and content
 * container in mView, registers this fragment as the click listener for all three labels, and
 * opens the Create tab. Each tab click builds a new ticket view, replaces the container's content
 * with it, and leaves only that tab's underline visible. mView and mContext come from
 * BaseFragment.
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
import biz.bramezo.societyadmin.views.CloseTicketView;
import biz.bramezo.societyadmin.views.CreateTicketView;
import biz.bramezo.societyadmin.views.OpenTicketView;

public class HelpDeskFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Holds the view built for the tab shown most recently; each tab switch replaces it.
	 */
	View view_home;
	/**
	 * Content area whose only child is the current tab's view.
	 */
	LinearLayout ll_mtgList;

	private TextView tb_mtgOpen, tb_mtgClose,
			tb_mtgCreate;
	/**
	 * Underlines under the three tabs; each add method makes exactly one of them visible to mark
	 * the selected tab.
	 */
	private View tb_line_mtgOpen, tb_line_mtgClose, tb_line_mtgCreate;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent, so the layout root's layout_ attributes are ignored;
		// initUIFirstTime reads its views through mView.
		mView = inflater.inflate(R.layout.tabmtg_pager_fragment, null);
		return mView;
	}

	@Override
	protected void initUIFirstTime() {

		// All lookups go through mView, so they need onCreateView to have run first.
		ll_mtgList = (LinearLayout)mView. findViewById(R.id.ll_mtgList);
		getActivity().setTitle("Helpdesk");
		tb_mtgOpen = (TextView) mView.findViewById(R.id.tb_mtgOpen);
		tb_mtgCreate = (TextView) mView.findViewById(R.id.tb_mtgCreate);
		tb_mtgClose = (TextView) mView.findViewById(R.id.tb_mtgClose);

		tb_line_mtgOpen = mView.findViewById(R.id.tb_line_mtgOpen);
		tb_line_mtgClose = mView.findViewById(R.id.tb_line_mtgClose);
		tb_line_mtgCreate = mView.findViewById(R.id.tb_line_mtgCreate);


		tb_mtgOpen.setOnClickListener(this);
		tb_mtgCreate.setOnClickListener(this);
		tb_mtgClose.setOnClickListener(this);

		// The Create tab is the one shown first.
		initTabView();

	}

	private void initTabView() {
		addMtgCreateView();
	}

	/**
	 * A new OpenTicketView is built on every call, so nothing from an earlier tab's view carries
	 * over.
	 */
	private void addMtgOpenView() {
		tb_line_mtgClose.setVisibility(View.INVISIBLE);
		tb_line_mtgOpen.setVisibility(View.VISIBLE);
		tb_line_mtgCreate.setVisibility(View.INVISIBLE);

		OpenTicketView itemResultView = new OpenTicketView(mContext);
		view_home = itemResultView.getNewView(R.layout.search_ticket, ll_mtgList);
		// Clearing before adding keeps the container at a single child, whichever tab was shown
		// before.
		ll_mtgList.removeAllViews();
		ll_mtgList.addView(view_home);
	}

	private void addMtgCloseView() {
		tb_line_mtgClose.setVisibility(View.VISIBLE);
		tb_line_mtgOpen.setVisibility(View.INVISIBLE);
		tb_line_mtgCreate.setVisibility(View.INVISIBLE);
		// Uses the same search_ticket layout as the Open tab; what differs is the helper class
		// that fills it.
		CloseTicketView itemResultView = new CloseTicketView(mContext);
		view_home = itemResultView.getNewView(R.layout.search_ticket, ll_mtgList);
		ll_mtgList.removeAllViews();
		ll_mtgList.addView(view_home);
	}

	private void addMtgCreateView() {
		tb_line_mtgClose.setVisibility(View.INVISIBLE);
		tb_line_mtgOpen.setVisibility(View.INVISIBLE);
		tb_line_mtgCreate.setVisibility(View.VISIBLE);

		// Unlike the other two helpers, CreateTicketView also gets the hosting activity.
		CreateTicketView createTicketView = new CreateTicketView(mContext,getActivity());
		view_home = createTicketView.getNewView(R.layout.create_ticket, ll_mtgList);
		ll_mtgList.removeAllViews();
		ll_mtgList.addView(view_home);
	}

	@Override
	public void actionBarItemClickEvent(MenuItem item) {

	}

	@Override
	public void optionMenuCreated(Menu menu) {
		// findItem returns null when the menu has no action_logout item, so the menu shown with
		// this fragment must contain it.
		menu.findItem(R.id.action_logout).setVisible(true);
	}

	@Override
	protected void setActionBar() {
		((MainActivity) mContext).getSupportActionBar().show();
		((MainActivity) mContext).getSupportActionBar().setIcon(R.mipmap.logo);
		((MainActivity) mContext).getSupportActionBar().setTitle("Meeting");

	}

	@Override
	public void onResume() {
		// The cast requires the fragment to be hosted by MainActivity.
		super.onResume();
		((MainActivity) getContext()).changeTitle(this);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the three tab labels fall to default and change nothing.
		switch (v.getId()) {
			case R.id.tb_mtgCreate:
				addMtgCreateView();
				break;
			case R.id.tb_mtgOpen:
				addMtgOpenView();
				break;
			case R.id.tb_mtgClose:
				addMtgCloseView();
				break;


			default:
				break;
		}
	}
}
