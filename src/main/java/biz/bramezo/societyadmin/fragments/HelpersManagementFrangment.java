/*
 * Shows a helper search form and passes its choices on to a results screen. The radio group sets
 * searchBy to the checked button's label, the spinner supplies the category, and the text box
 * supplies the term. Search checks the category and searchBy, asks for confirmation in a dialog,
 * and then opens SearchDetailsFragment with the three values. Show All opens
 * ShowAllMemberDetailsFragment without any checks. Views are looked up through the activity, not
 * through mView.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;

public class HelpersManagementFrangment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private RadioGroup radioGroup01;
	/**
	 * Set in onAttach and used for view lookups and the validation Toast.
	 */
	private Activity mActivity;
	private Spinner spinner_category;
	private RadioButton rbtn_flat, rbtn_badge, rbtn_name, rbtn_phone,
			rbtn_category, rbtn_any;
	private EditText et_searchBox;
	/**
	 * The three search values live in fields so the dialog's button listener can read them after
	 * validateAndSearch has returned.
	 */
	private String searchCategory = "";
	/**
	 * Starts empty and changes only in onCheckedChanged, so Search is refused until a radio button
	 * has been checked.
	 */
	private String searchBy = "";
	private String searchTerm = "";
	private Button btn_search, btn_showAll;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because initUIFirstTime finds its views through the activity.
		mActivity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.layout_helpers_management, null);
		return mView;
	}

	@Override
	protected void initUIFirstTime() {

		// Activity.findViewById searches the whole window, so these lookups succeed only once this
		// fragment's layout is part of the activity's view hierarchy.
		et_searchBox = (EditText) mActivity.findViewById(R.id.et_searchMember_searchField);
		spinner_category = (Spinner) mActivity.findViewById(R.id.spinner_helpersManagement_searchSection);
		radioGroup01 = (RadioGroup) mActivity
				.findViewById(R.id.rbtn_helpersManagement_radioGroup1);
		// The listener fires only on later changes, so a button already checked in the layout does
		// not set searchBy.
		radioGroup01.setOnCheckedChangeListener(this);

		rbtn_badge = (RadioButton) mActivity
				.findViewById(R.id.rbtn_helpersManagement_badge);
		rbtn_flat = (RadioButton) mActivity
				.findViewById(R.id.rbtn_helpersManagement_flat);
		rbtn_name = (RadioButton) mActivity
				.findViewById(R.id.rbtn_helpersManagement_name);
		rbtn_category = (RadioButton) mActivity
				.findViewById(R.id.rbtn_helpersManagement_category);
		rbtn_phone = (RadioButton) mActivity
				.findViewById(R.id.rbtn_helpersManagement_phone);
		rbtn_any = (RadioButton) mActivity
				.findViewById(R.id.rbtn_helpersManagement_any);
		btn_search = (Button) mActivity.findViewById(R.id.btn_helpersManagement_search);
		btn_search.setOnClickListener(this);
		btn_showAll = (Button) mActivity.findViewById(R.id.btn_helpersManagement_ShowAll);
		btn_showAll.setOnClickListener(this);
	}

	@Override
	public void actionBarItemClickEvent(MenuItem item) {

	}

	@Override
	public void optionMenuCreated(Menu menu) {

	}

	@Override
	protected void setActionBar() {

	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getContext()).changeTitle(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedID) {
		// searchBy takes the button's trimmed label, so the results screen gets the displayed
		// wording, not an id.
		switch (checkedID) {
			case R.id.rbtn_helpersManagement_badge:
				searchBy = rbtn_badge.getText().toString().trim();
				break;
			case R.id.rbtn_helpersManagement_flat:
				searchBy = rbtn_flat.getText().toString().trim();
				break;
			case R.id.rbtn_helpersManagement_name:
				searchBy = rbtn_name.getText().toString().trim();
				break;
			case R.id.rbtn_helpersManagement_category:
				searchBy = rbtn_category.getText().toString().trim();
				break;
			case R.id.rbtn_helpersManagement_phone:
				searchBy = rbtn_phone.getText().toString().trim();
				break;
			case R.id.rbtn_helpersManagement_any:
				searchBy = rbtn_any.getText().toString().trim();
				break;
			default:
				// Reached for unknown ids and for -1, which RadioGroup passes when the check is
				// cleared; the empty value then blocks Search.
				searchBy = "";
				break;
		}


	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.btn_helpersManagement_search:
				validateAndSearch();

				break;
			case R.id.btn_helpersManagement_ShowAll:
				((MainActivity) getContext())
						.changeFragmentMain(new ShowAllMemberDetailsFragment());
				break;
			default:
				break;
		}

	}

	public void validateAndSearch() {
		// getSelectedItem returns null when the spinner has no selection, so the spinner needs a
		// selected item before Search is pressed.
		searchCategory = spinner_category.getSelectedItem().toString().trim();
		// The term is not checked, so an empty search term still gets past the check below.
		searchTerm = et_searchBox.getText().toString().trim();

		// Both must be non-empty; for example, a chosen category with no radio button checked only
		// shows the Toast.
		if (searchCategory.isEmpty() || searchBy.isEmpty()) {
			Toast.makeText(mActivity, "Fill all available field", Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setPositiveButton("search", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//go next fragment with details
					SearchDetailsFragment searchDetailsFragment=new SearchDetailsFragment();
					// The values are handed over before the fragment is shown, so they are set
					// when it starts.
					searchDetailsFragment.setSearchData(searchCategory, searchBy, searchTerm);
					((MainActivity) getContext())
							.changeFragmentMain(searchDetailsFragment);
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling only closes the dialog; the field values stay for the next
					// attempt.
					dialog.cancel();
				}
			});
			builder.setTitle("Are you sure? ");
			// With searchBy "Name" the message reads "Complete search Using Name?".
			builder.setMessage("Complete search Using " + searchBy + "?");
			builder.create().show();
		}
	}

}
