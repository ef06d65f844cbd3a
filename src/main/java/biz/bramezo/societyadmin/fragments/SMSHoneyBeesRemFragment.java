/*
 * Builds a honey bee removal SMS for a society and posts it to a web service, either right away or
 * scheduled for a later date and time. On setup it reads the society and user ids from shared
 * preferences, loads the society's blocks into the spinner used in the message text, and fills the
 * audience spinner from a fixed list of nine recipient types. Choosing types 7 to 9 fetches blocks
 * or subgroups for a second spinner. Pressing Send checks the date and time fields, composes the
 * message and asks for confirmation, then calls callSendEmail, whose reply starts secondService
 * and a status dialog. The steps share state through fields (audience id, block or group id,
 * schedule values and one progress dialog), and each server call runs through FeedManager with a
 * callback that parses a JSON array after stripping backslashes and two characters from each end.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.models.BlockModel;
import biz.bramezo.societyadmin.models.GroupModel;
import biz.bramezo.societyadmin.models.SmsUserModels;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SMSHoneyBeesRemFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * tvError shows "Something went wrong." after failed send requests; tvSocName shows the
	 * society name read at setup.
	 */
	private TextView tvError, tvSocName;
	private Button btnSend;
	private LinearLayout llLater, llBlock, llGroup;
	private Switch switchSMS;
	/**
	 * strSendToId holds the id ("1" to "9") of the audience chosen in spnTo and is sent as
	 * UserType. strSmsMessage is the composed text, sent as both MsgSMSBody and Remark.
	 * strIncludeManager is set to "1" or "0" from the checkbox each time Send is pressed.
	 */
	private String strSendToId, strSmsMessage, strIncludeManager;
	/**
	 * spnTo picks the audience; spnBlock and spnGroup pick the block or subgroup for audience
	 * types 7 to 9; spnBlockSelected picks the block named in the message text.
	 */
	private Spinner spnTo, spnBlock, spnGroup, spnBlockSelected;
	private CheckBox chkInclMangr;
	/**
	 * datePickerDialog fills the removal date and datePickerDialog_One fills the later send date;
	 * both are built once at setup and open on today's date.
	 */
	private DatePickerDialog datePickerDialog, datePickerDialog_One;
	private Calendar newCalendar;
	/**
	 * Today's date and the current time, captured once at setup and used only as the starting
	 * values of the picker dialogs.
	 */
	private int mYear, mMonth, mDay, mHour, mMin;
	/**
	 * timePickerDialog and timePickerDialog_To fill the from and to times of the removal window;
	 * timePickerDialog_One fills the later send time.
	 */
	private TimePickerDialog timePickerDialog, timePickerDialog_To,
			timePickerDialog_One;
	private ArrayAdapter<String> adapterSendTo, adapterBlock, adapterGroup;
	/**
	 * All five fields get InputType.TYPE_NULL at setup, so no soft keyboard opens and their text
	 * comes only from the pickers.
	 */
	private EditText etDate, etfromTime, etToTime, etRemovalDate, etDateLater,
			etTimeLater;
	View item;
	/**
	 * One progress dialog reference shared by every request; each new request overwrites it, and
	 * callbacks dismiss whichever dialog it points to when they run.
	 */
	private ProgressDialog pdialog;
	private String strSId, strUserId, strSocName, strGroupName, strBlockName;
	/**
	 * memberList holds the nine fixed audience choices and SendTo holds their names in the same
	 * order for spnTo; blockList and groupList hold parsed server results, whose names are copied
	 * into BlockMem and GroupMem for the spinners.
	 */
	private ArrayList<SmsUserModels> memberList = new ArrayList<SmsUserModels>();
	private ArrayList<BlockModel> blockList = new ArrayList<BlockModel>();
	private ArrayList<GroupModel> groupList = new ArrayList<GroupModel>();
	private ArrayList<String> SendTo = new ArrayList<String>();
	private ArrayList<String> GroupMem = new ArrayList<String>();
	private ArrayList<String> BlockMem = new ArrayList<String>();
	/**
	 * strLaterHr and strLaterMin are set by the later-time picker and strLaterDate at send time;
	 * all three go out as SendTime, SendMin and SendDate whatever the SendType. strBlockId is sent
	 * as UserBlockGroup and holds a block number or, for subgroup audiences, a group id, with "0"
	 * for none. SendType is "1" for immediate and "2" for scheduled.
	 */
	private String strSendTo, strHr = "0", strMin = "0", strLaterHr = "0",
			strLaterMin = "0", strLaterDate = "", strSms = "1", strGrpId = "0", strBlockId = "0",
			SendType = "1";
	/**
	 * Mirrors the send-later switch; read only when Send is pressed, to choose between the
	 * scheduled and immediate paths.
	 */
	private Boolean sendLater = false;

	/**
	 * Inflates the layout into mView without attaching it to the container; initUIFirstTime finds
	 * every view through mView, so it depends on this assignment having run first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.sms_honey_bee, null);
		return mView;
	}

	/**
	 * Casts the context to MainActivity, so this fragment must be hosted by that activity; the
	 * title is refreshed on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getContext()).changeTitle(this);
	}

	/**
	 * Wires up the whole screen: finds the views, reads the stored ids, starts the block load for
	 * the message spinner, and builds the audience list, the switch listener and five picker
	 * dialogs. The progress dialog shown here stays up until getBlockSelected's callback dismisses
	 * it, either through loadBlockSelected or on an error path.
	 */
	@Override
	protected void initUIFirstTime() {
		spnTo = (Spinner) mView.findViewById(R.id.meeting_spnSendTo);
		spnBlock = (Spinner) mView.findViewById(R.id.mail_spnReplyBlock);
		spnGroup = (Spinner) mView.findViewById(R.id.mail_spnReplyGroup);
		spnBlockSelected = (Spinner) mView.findViewById(R.id.block);

		etRemovalDate = (EditText) mView.findViewById(R.id.meeting_date);
		etfromTime = (EditText) mView.findViewById(R.id.meeting_from_time);
		etToTime = (EditText) mView.findViewById(R.id.meeting_to_time);

		switchSMS = (Switch) mView.findViewById(R.id.meeting_switch);

		llBlock = (LinearLayout) mView.findViewById(R.id.ll_replyBlock);
		llGroup = (LinearLayout) mView.findViewById(R.id.ll_replyGroup);

		etDateLater = (EditText) mView.findViewById(R.id.atv_date);
		etTimeLater = (EditText) mView.findViewById(R.id.atv_time);

		btnSend = (Button) mView.findViewById(R.id.meeting_btnSend);

		chkInclMangr = (CheckBox) mView.findViewById(R.id.meeting_includeManager);
		llLater = (LinearLayout) mView.findViewById(R.id.ll_sendLater);
		tvError = (TextView) mView.findViewById(R.id.meeting_error);
		tvSocName = (TextView) mView.findViewById(R.id.tvSocName);

		// MONTH is zero-based here; the date listeners add one back when they format the text.
		newCalendar = Calendar.getInstance();
		mYear = newCalendar.get(Calendar.YEAR);
		mMonth = newCalendar.get(Calendar.MONTH);
		mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
		mHour = newCalendar.get(Calendar.HOUR_OF_DAY);
		mMin = newCalendar.get(Calendar.MINUTE);

		// strSId and strUserId read here are later sent in the request bodies as SocietyId,
		// CreateBy and SocietyUserID.
		DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
		strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
		strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
		strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
		tvSocName.setText(strSocName);

		pdialog = new ProgressDialog(((MainActivity) mContext));
		pdialog.setMessage("Processing.");
		pdialog.setCancelable(false);
		pdialog.setCanceledOnTouchOutside(false);
		// Shown before the request starts, so it covers the whole block load.
		pdialog.show();
		
		getBlockSelected(strSId);
		
		etDateLater.setInputType(InputType.TYPE_NULL);
		etTimeLater.setInputType(InputType.TYPE_NULL);
		etRemovalDate.setInputType(InputType.TYPE_NULL);
		etfromTime.setInputType(InputType.TYPE_NULL);
		etToTime.setInputType(InputType.TYPE_NULL);

		etRemovalDate.setOnClickListener(this);
		etfromTime.setOnClickListener(this);
		etToTime.setOnClickListener(this);
		btnSend.setOnClickListener(this);

		etDateLater.setOnClickListener(this);
		etTimeLater.setOnClickListener(this);

		// Audience ids 1 to 9 in display order; the id, not the list position, is sent as
		// UserType, and ids above 6 need an extra block or subgroup choice.
		memberList.add(new SmsUserModels("1","All Users"));
		memberList.add(new SmsUserModels("2","Only users who live here"));
		memberList.add(new SmsUserModels("3","Only Primary contacts"));
		memberList.add(new SmsUserModels("4","All Owners"));
		memberList.add(new SmsUserModels("5","All Tenants"));
		memberList.add(new SmsUserModels("6","Association Committee"));
		memberList.add(new SmsUserModels("7","All Residents of Blocks"));
		memberList.add(new SmsUserModels("8","Only Owners of Blocks"));
		memberList.add(new SmsUserModels("9","All members of Subgroup"));

		// SendTo must keep memberList's order; the spinner shows these names and its listener maps
		// a chosen name back to its id.
		for (int i = 0; i < memberList.size(); i++) {
			SendTo.add(memberList.get(i).getName());
		}

		adapterSendTo = new ArrayAdapter<String>(((MainActivity) mContext),
				android.R.layout.simple_dropdown_item_1line, SendTo);
		adapterSendTo.notifyDataSetChanged();
		spnTo.setAdapter(adapterSendTo);

		// Maps the chosen name back to its id by a linear search over memberList, so names must
		// stay unique. The Spinner also reports its first item once the adapter is set, which
		// makes "All Users", id "1", the starting audience.
		spnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				Log.v("Send To", (String) parent.getItemAtPosition(position));
				strSendTo = parent.getItemAtPosition(position).toString();
				for (int j = 0; j < memberList.size(); j++) {
					if (memberList.get(j).getName().equals(strSendTo)) {

						strSendToId = memberList.get(j).getId();
						Log.v("strSendToID", strSendToId);
						Log.v("strPackageName", strSendTo);

						// Reset on every selection so a block or group picked for an earlier
						// audience is not sent with the new one.
						strBlockId = "0";
						strGrpId = "0";

						// For example, "Only Owners of Blocks" has id "8", passes this test, shows
						// the block row and reloads blocks through getBlocks.
						if (Integer.parseInt(strSendToId) > 6) {
							switch (Integer.parseInt(strSendToId)) {
								case 7:
									strSendToId = "7";
									llBlock.setVisibility(View.VISIBLE);
									llGroup.setVisibility(View.GONE);
									// Cleared before the reload because getBlocks appends to
									// blockList; without this, each reselection would duplicate
									// the entries. The message-block spinner keeps its own name
									// list, so its entries stay as they were.
									blockList.clear();

									pdialog = new ProgressDialog(
											((MainActivity) mContext));
									pdialog.setMessage("Processing.");
									pdialog.setCancelable(false);
									pdialog.setCanceledOnTouchOutside(false);
									pdialog.show();
									getBlocks();

									break;
								case 8:
									strSendToId = "8";
									llBlock.setVisibility(View.VISIBLE);
									llGroup.setVisibility(View.GONE);
									blockList.clear();

									pdialog = new ProgressDialog(
											((MainActivity) mContext));
									pdialog.setMessage("Processing.");
									pdialog.setCancelable(false);
									pdialog.setCanceledOnTouchOutside(false);
									pdialog.show();
									getBlocks();

									break;
								case 9:
									strSendToId = "9";
									llGroup.setVisibility(View.VISIBLE);
									llBlock.setVisibility(View.GONE);
									// Cleared for the same reason as blockList: getGroups only
									// appends.
									groupList.clear();

									pdialog = new ProgressDialog(
											((MainActivity) mContext));
									pdialog.setMessage("Processing.");
									pdialog.setCancelable(false);
									pdialog.setCanceledOnTouchOutside(false);
									pdialog.show();
									getGroups();
									break;
								default:
									break;
							}
						} else {
							// Ids 1 to 6 need no second choice, so both extra rows are hidden.
							strSendToId = memberList.get(j).getId();
							llGroup.setVisibility(View.GONE);
							llBlock.setVisibility(View.GONE);
						}
					}
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// SendType starts as "1" to match the unchecked switch; each toggle sets SendType,
		// sendLater and the later row's visibility together.
		switchSMS.setChecked(false);
		SendType = "1";
		switchSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					SendType = "2";
					sendLater = true;
					llLater.setVisibility(View.VISIBLE);
				} else {
					SendType = "1";
					sendLater = false;
					llLater.setVisibility(View.GONE);
				}
			}
		});

		// Date text is month-day-year without padding: monthOfYear 2 and dayOfMonth 5 give "3-5-"
		// followed by the year.
		datePickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						etRemovalDate.setText((monthOfYear + 1) + "-"
								+ dayOfMonth + "-" + year);
					}
				}, mYear, mMonth, mDay);

		// The false flag gives a 12-hour picker, but hourOfDay is still 0 to 23 and neither part
		// is zero-padded, so hour 9 and minute 5 give "9:5".
		timePickerDialog = new TimePickerDialog(mContext,
				new TimePickerDialog.OnTimeSetListener() {

					public void onTimeSet(TimePicker timePicker,
										  int hourOfDay, int minute) {
						etfromTime.setText(hourOfDay + ":" + minute);
					}
				}, mHour, mMin, false);

		// Fills the end of the removal window in the same "H:M" form as the start time.
		timePickerDialog_To = new TimePickerDialog(mContext,
				new TimePickerDialog.OnTimeSetListener() {

					public void onTimeSet(TimePicker timePicker,
										  int hourOfDay, int minute) {
						etToTime.setText(hourOfDay + ":" + minute);
					}
				}, mHour, mMin, false);

		// Fills the scheduled send date; its text is copied into strLaterDate only when Send is
		// pressed.
		datePickerDialog_One = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						etDateLater.setText((monthOfYear + 1) + "-" + dayOfMonth
								+ "-" + year);
					}
				}, mYear, mMonth, mDay);

		// Unlike the other pickers, this one also stores the numbers in strLaterHr and
		// strLaterMin, the source of SendTime and SendMin; the text field itself is only checked
		// for emptiness.
		timePickerDialog_One = new TimePickerDialog(mContext,
				new TimePickerDialog.OnTimeSetListener() {

					public void onTimeSet(TimePicker timePicker,
										  int hourOfDay, int minute) {
						etTimeLater.setText(hourOfDay + ":" + minute);
						strLaterHr = String.valueOf(hourOfDay);
						strLaterMin = String.valueOf(minute);
					}
				}, mHour, mMin, false);

	}

	/**
	 * Posts the society id to BrodcastBindBlocks and fills blockList and the message-block spinner
	 * from the reply. It relies on the progress dialog already shown by initUIFirstTime and
	 * dismisses it on each outcome it handles.
	 */
	private void getBlockSelected(String strSId) {
		String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastBindBlocks";
		String JsonString = "";
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// These pairs are passed to the request as HTTP headers, not as body fields.
		nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
		nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
		StringEntity loginEntity = null;
		// The body is one JSON object with only SocietyId; if building it throws, loginEntity
		// stays null and is still passed to executeRequest.
		try {
			JSONStringer LoginUser = new JSONStringer()
					.object()
					.key("SocietyId").value(strSId)
					.endObject();

			loginEntity = new StringEntity(LoginUser.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			new StringEntity(JsonString);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
				FeedListDataUrl, new FeedManager.OnDataProcessed() {
			@Override
			public void onDataProcessed(Response response) {
				FeedResponse feedRepo = (FeedResponse) response;
				Log.e("Statuscode",
						String.valueOf(feedRepo.getStatusCode()));
				if (feedRepo.hasSucceeded()) {
					if (feedRepo.getResonseString() != null) {
						try {
							// All backslashes are removed, then two characters are cut from each
							// end before parsing as a JSON array; a 10-character reply keeps
							// characters 2 to 7. Replies shorter than four characters make
							// substring throw.
							String responseStr = feedRepo
									.getResonseString().replaceAll(
											"\\\\", "");
							responseStr = responseStr.substring(2,
									responseStr.length() - 2);
							JSONArray results = new JSONArray(
									responseStr);
							int i;
							for (i = 0; i < results.length(); i++) {
								BlockModel packModel = new BlockModel();
								JSONObject jObject = results.getJSONObject(i);
								// A missing key leaves that model field unset, but the model is
								// still added to the list.
								if (jObject.has("BlockNo")) {
									final String ID = jObject
											.getString("BlockNo");
									packModel.setBlockNo(ID);
								}
								if (jObject.has("BlockName")) {
									final String Description = jObject
											.getString("BlockName");
									packModel.setBlockName(Description);
								}

								blockList.add(packModel);

							}

							// loadBlockSelected dismisses the progress dialog and binds the names
							// to the spinner.
							loadBlockSelected();

						} catch (JSONException e1) {
							Log.e("Error", e1.getMessage());
							e1.printStackTrace();
							pdialog.dismiss();
						}

					} else {
						pdialog.dismiss();
						Toast.makeText(getActivity(), "No Data Available.",
								Toast.LENGTH_LONG).show();

					}
				} else {
					pdialog.dismiss();
					Toast.makeText(getActivity(), "Something went wrong.",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		// Tags the request with this fragment's hash code; the callback runs later, so nothing
		// after executeRequest can rely on the reply.
		feedIndicatorListData.setActivityTaskId(hashCode())
				.setHttpHeaderParams(nameValuePairs);
		FeedManager.getInstance().executeRequest(
				feedIndicatorListData.build(), loginEntity);
	}

	/**
	 * Rebuilds the name list from blockList and binds it to spnBlockSelected. The first block is
	 * reported as selected once bound, so strBlockName is normally set before Send; with an empty
	 * list it stays null and Send shows the fill-details error.
	 */
	private void loadBlockSelected() {

		pdialog.dismiss();
		BlockMem = new ArrayList<String>();

		for (int i = 0; i < blockList.size(); i++) {
			Log.v("Group", blockList.get(i).getBlockName().toString());
			BlockMem.add(blockList.get(i).getBlockName());
		}

		adapterBlock = new ArrayAdapter<String>(
				((MainActivity) mContext),
				android.R.layout.simple_dropdown_item_1line, BlockMem);
		adapterBlock.notifyDataSetChanged();
		spnBlockSelected.setAdapter(adapterBlock);

		spnBlockSelected.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				Log.v("package item", (String) parent.getItemAtPosition(position));
				// strBlockName is the block named in the message. The id sent as UserBlockGroup,
				// strBlockId, is the audience's block (spnBlock).
				strBlockName = parent.getItemAtPosition(position).toString();
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Empty; this screen sets up no action bar of its own.
	 */
	@Override
	protected void setActionBar() {

	}

	/**
	 * Empty; no action bar item clicks are handled here.
	 */
	@Override
	public void actionBarItemClickEvent(MenuItem item) {

	}

	/**
	 * Dispatches by view id: the five picker fields open their dialogs and the Send button runs
	 * the checks. The two manager branches differ only in strIncludeManager, so a change to the
	 * message or the checks must be made in both.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.meeting_btnSend:
				if (chkInclMangr.isChecked()) {
					strIncludeManager = "1";

					// The removal date, both times and a message block are required; the later
					// date and time are checked separately and only when sending later.
					if (!TextUtils.isEmpty(etRemovalDate.getText().toString().trim())
							&& !TextUtils.isEmpty(etfromTime.getText().toString().trim())
							&& !TextUtils.isEmpty(etToTime.getText().toString().trim())
							&& !TextUtils.isEmpty(strBlockName)) {

						// For example, block "A" with times "9:0" and "11:30" gives "Honey Bees
						// Removal in Block A on <date> from 9:0 to 11:30  Please make necessary
						// arrangements." then a newline, "Send By - " and the society name.
						strSmsMessage = "Honey Bees Removal in Block " + strBlockName
								+ " on "
								+ etRemovalDate.getText().toString().trim()
								+ " from "
								+ etfromTime.getText().toString().trim()
								+ " to "
								+ etToTime.getText().toString().trim()
								+ "  Please make necessary arrangements.\nSend By - " + strSocName;

						// SendType is set again here from sendLater, so the body agrees with the
						// switch state at the moment Send is pressed.
						if (sendLater) {
							SendType = "2";
							// Both later fields must hold text before the confirmation dialog is
							// shown. The date text is copied here; the picker stored the time.
							if (!android.text.TextUtils.isEmpty(etDateLater.getText().toString().trim())
									&& !android.text.TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
								strLaterDate = etDateLater.getText().toString()
										.trim();

								// Nothing is sent until the user presses OK; the progress dialog
								// is created inside that handler and callSendEmail's callback
								// dismisses it.
								AlertDialog alertDialog = new AlertDialog.Builder(
										(MainActivity) mContext).create();
								alertDialog.setTitle("Proceed");
								alertDialog
										.setMessage("Do you want to send a SMS for Honey Bees Removal?");
								alertDialog.setButton(
										DialogInterface.BUTTON_NEUTRAL, "OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												pdialog = new ProgressDialog(
														((MainActivity) mContext));
												pdialog.setMessage("Processing.");
												pdialog.setCancelable(false);
												pdialog.setCanceledOnTouchOutside(false);
												pdialog.show();

												callSendEmail();

											}
										});

								alertDialog.show();
							} else {
								// When a later field is empty, the schedule values go back to
								// their defaults before the error dialog, except a time still
								// shown. A previous attempt's date is then not carried into the
								// next one.
								if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
									strLaterMin = "0";
									strLaterHr = "0";
								}
								strLaterDate = "";

								AlertDialog alertDialog = new AlertDialog.Builder(
										(MainActivity) mContext).create();
								alertDialog.setTitle("Error: Fill Details");
								alertDialog.setMessage("Please fill date and time.");
								alertDialog.setButton(
										DialogInterface.BUTTON_NEUTRAL, "OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										});

								alertDialog.show();
							}
						} else {
							// Immediate send: the later fields are not checked, but the stored
							// strLaterDate, strLaterHr and strLaterMin values still go into the
							// body.
							SendType = "1";
							AlertDialog alertDialog = new AlertDialog.Builder(
									(MainActivity) mContext).create();
							alertDialog.setTitle("Proceed");
							alertDialog.setMessage("Do you want to send a SMS for Honey Bees Removal?");
							alertDialog.setButton(
									DialogInterface.BUTTON_NEUTRAL, "OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											pdialog = new ProgressDialog(
													((MainActivity) mContext));
											pdialog.setMessage("Processing.");
											pdialog.setCancelable(false);
											pdialog.setCanceledOnTouchOutside(false);
											pdialog.show();

											callSendEmail();

										}
									});

							alertDialog.show();
						}

					} else {
						// Shown when any required field or the message block is missing; no
						// request is made and no field changes.
						AlertDialog alertDialog = new AlertDialog.Builder(
								(MainActivity) mContext).create();

						alertDialog.setTitle("Error: Fill Details");
						alertDialog.setMessage("Please fill all the details.");

						alertDialog.setButton(
								DialogInterface.BUTTON_NEUTRAL, "OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								});
						alertDialog.show();
					}
				} else {
					// Manager not included; the rest of this branch repeats the checks and dialogs
					// above, sending IncludeManager "0".
					strIncludeManager = "0";
					if (!TextUtils.isEmpty(etRemovalDate.getText().toString()
							.trim())
							&& !TextUtils.isEmpty(etfromTime.getText()
							.toString().trim())
							&& !TextUtils.isEmpty(etToTime.getText()
							.toString().trim())
							&& !TextUtils.isEmpty(strBlockName)) {

						strSmsMessage = "Honey Bees Removal in Block "
								+ strBlockName + " on "
								+ etRemovalDate.getText().toString().trim()
								+ " from "
								+ etfromTime.getText().toString().trim()
								+ " to " + etToTime.getText().toString().trim()
								+ "  Please make necessary arrangements.\nSend By - " + strSocName ;

						if (sendLater) {
							SendType = "2";
							if (!android.text.TextUtils.isEmpty(etDateLater
									.getText().toString().trim())
									&& !android.text.TextUtils
									.isEmpty(etTimeLater.getText()
											.toString().trim())) {
								strLaterDate = etDateLater.getText().toString()
										.trim();

								AlertDialog alertDialog = new AlertDialog.Builder(
										(MainActivity) mContext).create();
								alertDialog.setTitle("Proceed");
								alertDialog
										.setMessage("Do you want to send a SMS for Honey Bees Removal?");
								alertDialog.setButton(
										DialogInterface.BUTTON_NEUTRAL, "OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												pdialog = new ProgressDialog(
														((MainActivity) mContext));
												pdialog.setMessage("Processing.");
												pdialog.setCancelable(false);
												pdialog.setCanceledOnTouchOutside(false);
												pdialog.show();

												callSendEmail();

											}
										});

								alertDialog.show();
							} else {
								if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
									strLaterMin = "0";
									strLaterHr = "0";
								}
								strLaterDate = "";

								AlertDialog alertDialog = new AlertDialog.Builder(
										(MainActivity) mContext).create();
								alertDialog.setTitle("Error: Fill Details");
								alertDialog
										.setMessage("Please fill date and time.");
								alertDialog.setButton(
										DialogInterface.BUTTON_NEUTRAL, "OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										});

								alertDialog.show();
							}
						} else {
							SendType = "1";
							AlertDialog alertDialog = new AlertDialog.Builder(
									(MainActivity) mContext).create();
							alertDialog.setTitle("Proceed");
							alertDialog
									.setMessage("Do you want to send a SMS for Honey Bees Removal?");
							alertDialog.setButton(
									DialogInterface.BUTTON_NEUTRAL, "OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											pdialog = new ProgressDialog(
													((MainActivity) mContext));
											pdialog.setMessage("Processing.");
											pdialog.setCancelable(false);
											pdialog.setCanceledOnTouchOutside(false);
											pdialog.show();

											callSendEmail();

										}
									});

							alertDialog.show();
						}

					} else {
						AlertDialog alertDialog = new AlertDialog.Builder(
								(MainActivity) mContext).create();

						alertDialog.setTitle("Error: Fill Details");
						alertDialog.setMessage("Please fill all the details.");

						alertDialog.setButton(
								DialogInterface.BUTTON_NEUTRAL, "OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								});

						alertDialog.show();
					}
				}
				break;
			// The minimum is set ten seconds in the past, so today stays selectable while earlier
			// days are blocked; it is reapplied on each open.
			case R.id.meeting_date:
				datePickerDialog.getDatePicker().setMinDate(
						System.currentTimeMillis() - 10000);
				datePickerDialog.show();
				break;
			case R.id.meeting_from_time:
				timePickerDialog.show();
				break;
			case R.id.meeting_to_time:
				timePickerDialog_To.show();
				break;
			// Opens the picker for the scheduled send date, whose text is read only at send time.
			case R.id.atv_date:
				datePickerDialog_One.show();
				break;
			case R.id.atv_time:
				timePickerDialog_One.show();
				break;
		}
	}

	/**
	 * First of two posts: sends the full broadcast body to BrodcastSendEmail and passes on to
	 * secondService from the reply. It must be called with pdialog showing, because every path in
	 * the callback dismisses it.
	 */
	private void callSendEmail() {
		String FeedListDataUrl = Society360AdminDataStore.URL
				+ "BrodcastSendEmail";
		String JsonString = "";
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
		nameValuePairs.add(new BasicNameValuePair("Content-type",
				"application/json"));

		StringEntity loginEntity = null;
		try {
			// UserType comes from spnTo, UserBlockGroup from spnBlock or spnGroup, SendType and
			// the schedule fields from the switch and later pickers, and CreateBy and SocietyId
			// from shared preferences. EmailSMSType, FromType and SendSMS are fixed values, and
			// ReplyTo, CC, Subject and SMSTemplateId are sent empty.
			JSONStringer LoginUser = new JSONStringer()
					.object()
					.key("UserType").value(strSendToId)
					.key("IncludeManager").value(strIncludeManager)
					.key("UserBlockGroup").value(strBlockId)
					.key("EmailSMSType").value("3")
					.key("ReplyTo").value("")
					.key("CC").value("")
					.key("Subject").value("")
					.key("SMSTemplateId").value("")
					.key("MsgSMSBody").value(strSmsMessage)
					.key("SendType").value(SendType)
					.key("SendDate").value(strLaterDate)
					.key("SendTime").value(strLaterHr)
					.key("SendMin").value(strLaterMin)
					.key("SendSMS").value(strSms)
					.key("Remark").value(strSmsMessage)
					.key("CreateBy").value(strUserId)
					.key("SocietyId").value(strSId)
					.key("FromType").value("1")
					.endObject();

			loginEntity = new StringEntity(LoginUser.toString());
			Log.e("Send EMail", LoginUser.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			new StringEntity(JsonString);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
				FeedListDataUrl, new FeedManager.OnDataProcessed() {
			@Override
			public void onDataProcessed(Response response) {
				FeedResponse feedRepo = (FeedResponse) response;
				Log.e("Statuscode",
						String.valueOf(feedRepo.getStatusCode()));
				Log.v("response", String.valueOf(feedRepo.getResonseString()));
				if (feedRepo.hasSucceeded()) {
					if (feedRepo.getResonseString() != null) {
						try {
							String responseStr = feedRepo
									.getResonseString().replaceAll(
											"\\\\", "");
							// A reply of two characters or fewer skips parsing and still goes on
							// to secondService with an empty string.
							if (responseStr.length() > 2
									&& responseStr != null) {
								Log.v("response", responseStr);
								responseStr = responseStr
										.substring(
												2,
												responseStr
														.length() - 2);
								JSONArray results = new JSONArray(
										responseStr);
								int i;
								boolean sent = false;
								// Each object with a Column1 key calls secondService once with
								// that value, so two such objects start two second requests; if
								// none has the key, secondService runs once with an empty string.
								for (i = 0; i < results.length(); i++) {
									JSONObject jObject = results
											.getJSONObject(i);
									if (jObject.has("Column1")) {
										final String ID = jObject
												.getString("Column1");

										pdialog.dismiss();

										secondService(ID);
										sent = true;
									}
								}
								if (!sent) {
									pdialog.dismiss();
									secondService("");
								}
							} else {
								pdialog.dismiss();

								secondService("");
							}

						} catch (JSONException e1) {
							// A parse failure stops the chain here: secondService is not called
							// and the error text is shown instead.
							Log.e("Error", e1.getMessage());
							e1.printStackTrace();
							pdialog.dismiss();
							tvError.setText("Something went wrong.");
						}

					} else {
						pdialog.dismiss();
						tvError.setText("Something went wrong.");
					}
				} else {
					pdialog.dismiss();
					tvError.setText("Something went wrong.");
				}

			}
		});
		feedIndicatorListData.setActivityTaskId(hashCode())
				.setHttpHeaderParams(nameValuePairs);
		FeedManager.getInstance().executeRequest(
				feedIndicatorListData.build(), loginEntity);
	}

	/**
	 * Second post of the send: builds the same body as callSendEmail, posts it to
	 * BrodcastSendEmail1 and shows each Message from the reply in a status dialog. The progress
	 * dialog was already dismissed before this call, so the success path does not touch it.
	 */
	private void secondService(String id) {
		String FeedListDataUrl = Society360AdminDataStore.URL
				+ "BrodcastSendEmail1";
		String JsonString = "";
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
		nameValuePairs.add(new BasicNameValuePair("Content-type",
				"application/json"));

		StringEntity loginEntity = null;
		try {
			// Keys and values match callSendEmail's body; both read the shared fields at the
			// moment they run.
			JSONStringer LoginUser = new JSONStringer()
					.object()
					.key("UserType").value(strSendToId)
					.key("IncludeManager").value(strIncludeManager)
					.key("UserBlockGroup").value(strBlockId)
					.key("EmailSMSType").value("3")
					.key("ReplyTo").value("")
					.key("CC").value("")
					.key("Subject").value("")
					.key("SMSTemplateId").value("")
					.key("MsgSMSBody").value(strSmsMessage)
					.key("SendType").value(SendType)
					.key("SendDate").value(strLaterDate)
					.key("SendTime").value(strLaterHr)
					.key("SendMin").value(strLaterMin)
					.key("SendSMS").value(strSms)
					.key("Remark").value(strSmsMessage)
					.key("CreateBy").value(strUserId)
					.key("SocietyId").value(strSId)
					.key("FromType").value("1")
					.endObject();

			loginEntity = new StringEntity(LoginUser.toString());
			Log.e("Send EMail", LoginUser.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			new StringEntity(JsonString);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
				FeedListDataUrl, new FeedManager.OnDataProcessed() {
			@Override
			public void onDataProcessed(Response response) {
				FeedResponse feedRepo = (FeedResponse) response;
				Log.e("Statuscode",
						String.valueOf(feedRepo.getStatusCode()));
				Log.v("response", String.valueOf(feedRepo.getResonseString()));
				if (feedRepo.hasSucceeded()) {
					if (feedRepo.getResonseString() != null) {
						try {
							String responseStr = feedRepo
									.getResonseString().replaceAll(
											"\\\\", "");
							Log.v("response", responseStr);
							// No length check comes first here; a reply shorter than four
							// characters raises StringIndexOutOfBoundsException, which the second
							// catch handles.
							responseStr = responseStr.substring(2,
									responseStr.length() - 2);
							JSONArray results = new JSONArray(
									responseStr);
							int i;
							for (i = 0; i < results.length(); i++) {
								JSONObject jObject = results
										.getJSONObject(i);
								if (jObject.has("Message")) {
									final String message = jObject
											.getString("Message");

									// One status dialog per Message entry; its OK clears the
									// removal date, both times and strSmsMessage, leaving the
									// block, audience and schedule values for the next send.
									AlertDialog alertDialog = new AlertDialog.Builder(
											(MainActivity) mContext).create();

									alertDialog.setTitle("Status");
									alertDialog.setMessage(message);

									alertDialog
											.setButton(
													DialogInterface.BUTTON_NEUTRAL,
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															etRemovalDate
																	.setText("");
															etfromTime
																	.setText("");
															etToTime
																	.setText("");
															strSmsMessage = "";
														}
													});
									alertDialog.show();

								}
							}

						} catch (JSONException e1) {
							// A parse failure only shows the error text; no dialog is dismissed on
							// this path.
							Log.e("Error", e1.getMessage());
							e1.printStackTrace();
							tvError.setText("Something went wrong.");
						} catch (StringIndexOutOfBoundsException e1) {
							e1.printStackTrace();
							tvError.setText("Something went wrong.");
						}

					} else {
						pdialog.dismiss();
						tvError.setText("Something went wrong.");
					}
				} else {
					pdialog.dismiss();
					tvError.setText("Something went wrong.");
				}

			}
		});
		feedIndicatorListData.setActivityTaskId(hashCode())
				.setHttpHeaderParams(nameValuePairs);
		FeedManager.getInstance().executeRequest(
				feedIndicatorListData.build(), loginEntity);

	}

	/**
	 * Loads blocks for audience types 7 and 8 from the same BrodcastBindBlocks call as
	 * getBlockSelected, appending to blockList and then binding spnBlock through loadBlock. The
	 * caller clears blockList and shows the progress dialog first.
	 */
	private void getBlocks() {
		String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastBindBlocks";
		String JsonString = "";
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
		nameValuePairs.add(new BasicNameValuePair("Content-type",
				"application/json"));
		StringEntity loginEntity = null;
		try {
			JSONStringer LoginUser = new JSONStringer().object()
					.key("SocietyId").value(strSId).endObject();

			loginEntity = new StringEntity(LoginUser.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			new StringEntity(JsonString);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
				FeedListDataUrl, new FeedManager.OnDataProcessed() {
			@Override
			public void onDataProcessed(Response response) {
				FeedResponse feedRepo = (FeedResponse) response;
				Log.e("Statuscode",
						String.valueOf(feedRepo.getStatusCode()));
				if (feedRepo.hasSucceeded()) {
					if (feedRepo.getResonseString() != null) {
						try {
							String responseStr = feedRepo
									.getResonseString().replaceAll(
											"\\\\", "");
							// Same trimming as getBlockSelected, with the same need for at least
							// four characters.
							responseStr = responseStr.substring(2,
									responseStr.length() - 2);
							JSONArray results = new JSONArray(
									responseStr);
							int i;
							for (i = 0; i < results.length(); i++) {
								BlockModel packModel = new BlockModel();
								JSONObject jObject = results
										.getJSONObject(i);

								if (jObject.has("BlockNo")) {
									final String ID = jObject
											.getString("BlockNo");
									packModel.setBlockNo(ID);
								}
								if (jObject.has("BlockName")) {
									final String Description = jObject
											.getString("BlockName");
									packModel.setBlockName(Description);
								}

								blockList.add(packModel);

							}

							loadBlock();

						} catch (JSONException e1) {
							Log.e("Error", e1.getMessage());
							e1.printStackTrace();
							pdialog.dismiss();
							Toast.makeText(getActivity(), "Something went wrong.",
									Toast.LENGTH_LONG).show();
						}

					} else {
						pdialog.dismiss();
						Toast.makeText(getActivity(), "No Data Available.",
								Toast.LENGTH_LONG).show();

					}
				} else {
					pdialog.dismiss();
					Toast.makeText(getActivity(), "Something went wrong.",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		feedIndicatorListData.setActivityTaskId(hashCode())
				.setHttpHeaderParams(nameValuePairs);
		FeedManager.getInstance().executeRequest(
				feedIndicatorListData.build(), loginEntity);
	}

	/**
	 * Binds the block names to spnBlock; the listener turns the chosen name back into a block
	 * number by searching blockList, so with duplicate names the last match wins.
	 */
	private void loadBlock() {

		pdialog.dismiss();
		BlockMem = new ArrayList<String>();

		for (int i = 0; i < blockList.size(); i++) {
			Log.v("Group", blockList.get(i).getBlockName().toString());
			BlockMem.add(blockList.get(i).getBlockName());
		}

		adapterBlock = new ArrayAdapter<String>(
				((MainActivity) mContext),
				android.R.layout.simple_dropdown_item_1line, BlockMem);
		adapterBlock.notifyDataSetChanged();
		spnBlock.setAdapter(adapterBlock);

		spnBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				Log.v("package item", (String) parent.getItemAtPosition(position));
				// A local name: this spinner sets only UserBlockGroup, not the block in the message.
				String strBlockName = parent.getItemAtPosition(position).toString();

				for (int j = 0; j < blockList.size(); j++) {
					if (blockList.get(j).getBlockName().equals(strBlockName)) {

						// For example, a block named "A" with BlockNo "4" makes the body carry
						// UserBlockGroup "4".
						strBlockId = blockList.get(j).getBlockNo();
						Log.v("strBlockId", strBlockId);
						Log.v("strBlockName", strBlockName);
					}
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Loads the subgroups for audience type 9 by posting the user and society ids to
	 * BrodcastAllMemSubGroup, fills groupList and binds spnGroup through loadGroup; the caller
	 * clears groupList and shows the progress dialog first.
	 */
	private void getGroups() {
		String FeedListDataUrl = Society360AdminDataStore.URL
				+ "BrodcastAllMemSubGroup";
		String JsonString = "";
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
		nameValuePairs.add(new BasicNameValuePair("Content-type",
				"application/json"));

		StringEntity loginEntity = null;
		try {
			JSONStringer LoginUser = new JSONStringer().object()
					.key("SocietyUserID").value(strUserId)
					.key("SocietyId").value(strSId)
					.endObject();

			loginEntity = new StringEntity(LoginUser.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			new StringEntity(JsonString);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
				FeedListDataUrl, new FeedManager.OnDataProcessed() {
			@Override
			public void onDataProcessed(Response response) {
				FeedResponse feedRepo = (FeedResponse) response;
				Log.e("Statuscode",
						String.valueOf(feedRepo.getStatusCode()));
				if (feedRepo.hasSucceeded()) {
					if (feedRepo.getResonseString() != null) {
						try {
							String responseStr = feedRepo
									.getResonseString().replaceAll(
											"\\\\", "");
							// A reply of two characters or fewer hides both extra rows and leaves
							// the group spinner as it was.
							if (responseStr.length() > 2
									&& responseStr != null) {
								Log.v("response", responseStr);
								responseStr = responseStr
										.substring(
												2,
												responseStr
														.length() - 2);
								JSONArray results = new JSONArray(
										responseStr);
								int i;
								for (i = 0; i < results.length(); i++) {
									GroupModel packModel = new GroupModel();
									JSONObject jObject = results
											.getJSONObject(i);

									if (jObject.has("Ref_Group_ID")) {
										final String ID = jObject
												.getString("Ref_Group_ID");
										packModel.setGroupId(ID);
									}
									if (jObject.has("GroupName")) {
										final String Description = jObject
												.getString("GroupName");
										packModel.setGroupName(Description);
									}

									groupList.add(packModel);

								}

								loadGroup();
							} else {
								pdialog.dismiss();
								llBlock.setVisibility(View.GONE);
								llGroup.setVisibility(View.GONE);

							}
						} catch (JSONException e1) {
							Log.e("Error", e1.getMessage());
							e1.printStackTrace();
							pdialog.dismiss();
							Toast.makeText(getActivity(), "Something went wrong.",
									Toast.LENGTH_LONG).show();
						}

					} else {
						pdialog.dismiss();
						Toast.makeText(getActivity(), "No Data Available.",
								Toast.LENGTH_LONG).show();

					}
				} else {
					pdialog.dismiss();
					Toast.makeText(getActivity(), "Something went wrong.",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		feedIndicatorListData.setActivityTaskId(hashCode())
				.setHttpHeaderParams(nameValuePairs);
		FeedManager.getInstance().executeRequest(
				feedIndicatorListData.build(), loginEntity);
	}

	/**
	 * Binds the group names to spnGroup; the chosen name is matched back to its Ref_Group_ID, with
	 * the last match winning on duplicates.
	 */
	private void loadGroup() {
		pdialog.dismiss();
		GroupMem = new ArrayList<String>();

		for (int i = 0; i < groupList.size(); i++) {
			Log.v("Group", groupList.get(i).getGroupName().toString());
			GroupMem.add(groupList.get(i).getGroupName());
		}

		adapterGroup = new ArrayAdapter<String>(
				((MainActivity) mContext),
				android.R.layout.simple_dropdown_item_1line, GroupMem);
		adapterGroup.notifyDataSetChanged();
		spnGroup.setAdapter(adapterGroup);

		spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				Log.v("package item", (String) parent.getItemAtPosition(position));
				strGroupName = parent.getItemAtPosition(position).toString();

				for (int j = 0; j < groupList.size(); j++) {
					if (groupList.get(j).getGroupName().equals(strGroupName)) {

						// The group id goes into strBlockId, the field sent as UserBlockGroup, so
						// block and subgroup audiences share that one body field; strGrpId keeps
						// the "0" set by the audience listener.
						strBlockId = groupList.get(j).getGroupId();
						Log.v("strGrpId", strGrpId);
						Log.v("strGroupName", strGroupName);
					}
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Empty; this screen adds no options menu items.
	 */
	@Override
	public void optionMenuCreated(Menu menu) {

	}

}
