/*
 * Composes a meeting-notice SMS from a title, venue, meeting date and time and the society name,
 * and sends it through two server calls made one after the other. The admin picks a recipient
 * category in a spinner. Categories 7 to 9 also need a block or subgroup, which getBlocks or
 * getGroups fetch and which loadBlock or loadGroup put into a second spinner. On send, onClick
 * checks the fields, builds strSmsMessage and asks for confirmation. callSendEmail then posts the
 * payload, and when its reply holds a Column1 row, secondService posts the same payload and shows
 * the server's Message. Listeners fill the str* fields, the requests read them, and the request
 * paths share one ProgressDialog.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SMSMeetingFragment extends BaseFragment  implements View.OnClickListener {

	/**
	 * Fixed recipient categories with ids "1" to "9". The id of the chosen entry is sent as
	 * UserType.
	 */
	private ArrayList<SmsUserModels> memberList = new ArrayList<SmsUserModels>();
	private ArrayList<BlockModel> blockList=new ArrayList<BlockModel>();
	private ArrayList<GroupModel> groupList=new ArrayList<GroupModel>();
	/**
	 * Spinner labels, added in memberList order so a spinner position matches the memberList
	 * index.
	 */
	private ArrayList<String> SendTo = new ArrayList<String>();
	private ArrayList<String> GroupMem = new ArrayList<String>();
	private ArrayList<String> BlockMem = new ArrayList<String>();
	private ArrayAdapter<String> adapterGroup;
	private ArrayAdapter<String> adapterBlock;
	private ArrayAdapter<String> adapterSendTo;
	View item;
	private EditText etTitle;
	private EditText etVenue;
	private EditText etDate;
	private EditText etTime;
	private Spinner spnTo,spnBlock,spnGroup;
	private Button btnSend;
	private ProgressDialog pdialog;
	private CheckBox chkInclMangr;
	private LinearLayout llBlock,llGroup,llLater;
	private LinearLayout ll_Comm;
	private Switch switchSMS;
	private EditText etDateLater;
	private EditText etTimeLater;
	private TextView tvError;
	/**
	 * Mirrors the scheduling switch. onClick reads it to pick the scheduled or the immediate path,
	 * and sets SendType from it.
	 */
	private Boolean sendLater=false;
	/**
	 * Set only by the meeting time picker and read only in onClick's validation, never sent.
	 */
	private String strHr="0";
	private String strMin="0";
	/**
	 * Hour and minute of the scheduled send, sent as SendTime and SendMin. They stay "0" until the
	 * later time picker sets them.
	 */
	private String strLaterHr="0";
	private String strLaterMin="0";
	/**
	 * Sent as SendDate. It takes the M-D-YYYY text of the later date field only when a scheduled
	 * send passes its field check, and is cleared when that check fails.
	 */
	private String strLaterDate="";
	private String strIncludeManager;
	private String strSmsMessage;
	private String strSendTo;
	private String strSendToId;
	private String strBlockName;
	private String strGroupName;
	private TextView tvSocName;
	private String strSocName;
	/**
	 * Sent as SendSMS; the shown code never changes it.
	 */
	private String strSms="1";
	private String strUserId;
	private String strSId;
	private String strGrpId="0";
	/**
	 * Sent as UserBlockGroup. It holds a block number, or a group id after a subgroup pick, and
	 * every recipient change resets it to "0".
	 */
	private String strBlockId="0";
	/**
	 * Today's date and the current time, read once in initUIFirstTime, used as the starting values
	 * of all four pickers.
	 */
	private int mYear,mMonth,mDay,mHour,mMin;
	private Calendar newCalendar;
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	private DatePickerDialog datePickerDialog_One;
	private TimePickerDialog timePickerDialog_One;
	/**
	 * The value actually sent is fixed in onClick: "2" when sendLater is true, "1" otherwise. This
	 * overrides anything the switch listener stored.
	 */
	private String SendType="1";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mView is the root that initUIFirstTime searches with findViewById.
		mView = inflater.inflate(R.layout.sms_meeting, null);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getContext()).changeTitle(this);
	}

	@Override
	public void optionMenuCreated(Menu menu) {
		menu.findItem(R.id.action_logout).setVisible(true);
	}

	@Override
	public void actionBarItemClickEvent(MenuItem item) {

	}

	@Override
	protected void initUIFirstTime() {
		spnTo=(Spinner) mView.findViewById(R.id.meeting_spnSendTo);
		spnBlock=(Spinner) mView.findViewById(R.id.mail_spnReplyBlock);
		spnGroup=(Spinner) mView.findViewById(R.id.mail_spnReplyGroup);
		etTitle=(EditText) mView.findViewById(R.id.meeting_title);
		// The text fields hide the soft keyboard when they lose focus.
		etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard(v);
				}
			}

		});
		etVenue=(EditText) mView.findViewById(R.id.meeting_venue);
		etVenue.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard(v);
				}
			}

		});
		switchSMS = (Switch) mView.findViewById(R.id.meeting_switch);
		etDate=(EditText) mView.findViewById(R.id.meeting_date);
		etDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard(v);
				}
			}

		});
		etTime=(EditText) mView.findViewById(R.id.meeting_time);
		etTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard(v);
				}
			}

		});
		etDateLater=(EditText) mView.findViewById(R.id.atv_date);
		etTimeLater=(EditText) mView.findViewById(R.id.atv_time);
		etTimeLater.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard(v);
				}
			}

		});
		btnSend=(Button) mView.findViewById(R.id.meeting_btnSend);
		chkInclMangr=(CheckBox) mView.findViewById(R.id.meeting_includeManager);
		llBlock=(LinearLayout) mView.findViewById(R.id.ll_replyBlock);
		llGroup=(LinearLayout) mView.findViewById(R.id.ll_replyGroup);
		llLater=(LinearLayout) mView.findViewById(R.id.ll_sendLater);
		ll_Comm=(LinearLayout) mView.findViewById(R.id.ll_communication);
		tvError=(TextView) mView.findViewById(R.id.meeting_error);
	tvSocName=(TextView) mView.findViewById(R.id.tvSocName);
	
		newCalendar = Calendar.getInstance();
		mYear = newCalendar.get(Calendar.YEAR);
		mMonth = newCalendar.get(Calendar.MONTH);
		mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
		mHour=newCalendar.get(Calendar.HOUR_OF_DAY);
		mMin=newCalendar.get(Calendar.MINUTE);
		
		// Society id, user id and society name come from shared preferences. The first two go into
		// every request payload, and the name ends the SMS text.
		DeviceResourceManager drMngr = new DeviceResourceManager(mContext);
		strSId = drMngr.getDataFromSharedPref("SocietyID",true);
		 strUserId=drMngr.getDataFromSharedPref("Ref_User_ID",true);
		strSocName=drMngr.getDataFromSharedPref("SocietyName",true);
		tvSocName.setText(strSocName);
		// TYPE_NULL keeps the soft keyboard from opening, so these four date and time fields are
		// filled only by the pickers that onClick opens.
		etDateLater.setInputType(InputType.TYPE_NULL);
		etTimeLater.setInputType(InputType.TYPE_NULL);
		etDate.setInputType(InputType.TYPE_NULL);
		etTime.setInputType(InputType.TYPE_NULL);
		etDate.setOnClickListener(this);
		etTime.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		etDateLater.setOnClickListener(this);
		etTimeLater.setOnClickListener(this);
		
		// Ids above 6 need a block or subgroup to be chosen as well; the spinner listener below
		// handles that.
		memberList.add(new SmsUserModels("1", "All Users"));
		memberList.add(new SmsUserModels("2", "Only users who live here"));
		memberList.add(new SmsUserModels("3", "Only Primary contacts"));
		memberList.add(new SmsUserModels("4", "All Owners"));
		memberList.add(new SmsUserModels("5", "All Tenants"));
		memberList.add(new SmsUserModels("6", "Association Committee"));
		memberList.add(new SmsUserModels("7", "All Residents of Blocks"));
		memberList.add(new SmsUserModels("8", "Only Owners of Blocks"));
		memberList.add(new SmsUserModels("9", "All members of Subgroup"));
		for (int i = 0; i < memberList.size(); i++) {

			SendTo.add(memberList.get(i).getName());
		}
		adapterSendTo = new ArrayAdapter<String>((MainActivity) mContext,
				android.R.layout.simple_dropdown_item_1line, SendTo);
		adapterSendTo.notifyDataSetChanged();
		spnTo.setAdapter(adapterSendTo);

		// Finds the chosen entry by comparing display names, because only the label is read from
		// the spinner. Android normally reports the initial position 0 as a selection too, so
		// strSendToId starts as "1" before the user picks.
		spnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.v("Send To", (String) parent.getItemAtPosition(position));
				strSendTo = parent.getItemAtPosition(position).toString();
				for (int i = 0; i < memberList.size(); i++) {
					if (memberList.get(i).getName().equals(strSendTo)) {
						strSendToId = memberList.get(i).getId();

						Log.v("strSendToID", strSendToId);
						Log.v("strPackageName", strSendTo);
						// Resetting both ids here means a block or group picked for an earlier
						// category is not sent with a later one.
						strBlockId="0";
						strGrpId="0";
						// options above 6 need a block or subgroup to be picked
						if(Integer.parseInt(strSendToId)>6){
							 switch (Integer.parseInt(strSendToId)) {
							 case 7:
								 	strSendToId="7";
									llBlock.setVisibility(View.VISIBLE);
									llGroup.setVisibility(View.GONE);
									// getBlocks appends to blockList, so the list is emptied first
									// to avoid duplicates when category 7 or 8 is picked again.
									blockList.clear();
									// A new progress dialog is stored in the shared pdialog.
									// getBlocks' callback or loadBlock dismisses it.
									pdialog =new ProgressDialog((MainActivity) mContext);
			    					pdialog.setMessage("Processing.");
			    					pdialog.setCancelable(false);
			    					pdialog.setCanceledOnTouchOutside(false);
			    					pdialog.show();
									getBlocks();
									break;
							case 8:
								 	strSendToId="8";
									llBlock.setVisibility(View.VISIBLE);
									llGroup.setVisibility(View.GONE);
									blockList.clear();
									pdialog =new ProgressDialog((MainActivity) mContext);
			    					pdialog.setMessage("Processing.");
			    					pdialog.setCancelable(false);
			    					pdialog.setCanceledOnTouchOutside(false);
			    					pdialog.show();
									getBlocks();
								 break;
							 case 9:
									strSendToId="9";
									llGroup.setVisibility(View.VISIBLE);
									llBlock.setVisibility(View.GONE);
									// Emptied for the same reason as blockList, since getGroups
									// appends.
									groupList.clear();
									pdialog =new ProgressDialog((MainActivity) mContext);
			    					pdialog.setMessage("Processing.");
			    					pdialog.setCancelable(false);
			    					pdialog.setCanceledOnTouchOutside(false);
			    					pdialog.show();
									getGroups();
								 break;
							 }
						}else{
							// Categories 1 to 6 need no extra choice, so both secondary panels are
							// hidden.
							strSendToId=memberList.get(i).getId();
							llGroup.setVisibility(View.GONE);
							llBlock.setVisibility(View.GONE);
						}
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				

			}
		});
		// The switch is set before its listener is attached, so this call triggers no callback and
		// sendLater stays false.
		switchSMS.setChecked(false);
		this.SendType="1";
		// Checking shows the scheduling panel and sets sendLater. Unchecking hides the panel and
		// clears sendLater.
		switchSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked){
					SendType="1";
					sendLater=true;
					llLater.setVisibility(View.VISIBLE);
				}
				else{
					SendType="2";
					sendLater=false;
					llLater.setVisibility(View.GONE);
				}
			
			}
		});
		
		// monthOfYear is zero-based, hence +1. Picking day 5 of month index 2 writes "3-5-"
		// followed by the year into etDate.
		datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				etDate.setText((monthOfYear+1)+"-"+dayOfMonth+"-"+year); 
			}
		}, mYear, mMonth, mDay);
		// 24-hour picker. Numbers are not zero-padded, so 9 hours 5 minutes shows as "9:5".
		timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				etTime.setText(hourOfDay+":"+minute); 
		        strHr=String.valueOf(hourOfDay);
				strMin=String.valueOf(minute);
			}
		}, mHour, mMin, true);
		// The later date picker gets no minimum date, unlike the meeting date picker.
		datePickerDialog_One = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				etDateLater.setText((monthOfYear+1)+"-"+dayOfMonth+"-"+year); 
			}
		}, mYear, mMonth, mDay);
		// Shown in 12-hour mode, but onTimeSet still delivers hourOfDay from 0 to 23, so
		// etTimeLater and strLaterHr hold 24-hour values.
		timePickerDialog_One = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				etTimeLater.setText(hourOfDay+":"+minute); 
		        strLaterHr=String.valueOf(hourOfDay);
				strLaterMin=String.valueOf(minute);
			}
		}, mHour, mMin, false);
	}

	@Override
	protected void setActionBar() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meeting_date:
			  // The lower bound, ten seconds before now, is applied each time the picker opens.
			  // Earlier days cannot be picked, while today stays available.
			  datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-10000);
			 
			datePickerDialog.show();
			break;
		case R.id.meeting_time:
			timePickerDialog.show();
			break;
		case R.id.atv_date:
			  datePickerDialog_One.show();

			break;
		case R.id.atv_time:
			timePickerDialog_One.show();
			break;
		// The two branches below differ only in strIncludeManager, "1" or "0". Validation, message
		// building and the send path are the same.
		case R.id.meeting_btnSend:
			if(chkInclMangr.isChecked()){
				strIncludeManager="1";
			// strHr and strMin start as "0" and change only through the picker, so these two
			// checks pass even when no time was picked. The time text is checked as well, so the
			// title, venue, date and time text are required.
			if(!TextUtils.isEmpty(etTitle.getText().toString().trim())&&!TextUtils.isEmpty(etVenue.getText().toString().trim())&&!TextUtils.isEmpty(etDate.getText().toString().trim())
					&&!TextUtils.isEmpty(strHr)&&!TextUtils.isEmpty(strMin)&&!TextUtils.isEmpty(etTime.getText().toString().trim())){
				// Example: title "AGM", venue "Hall", time "18:30" gives "AGM Venue Hall Meeting
				// on <date text> at 18:30", then a line asking members to attend, then " - " and
				// the society name.
				strSmsMessage=etTitle.getText().toString().trim()+ " Venue "+etVenue.getText().toString().trim()+" Meeting on "+etDate.getText().toString().trim()+" at "+etTime.getText().toString().trim()
							+"\nPlease attend the meeting without fail.\n"+" - "+tvSocName.getText().toString().trim();
				
			// Scheduled path: both later fields must be filled before the confirmation dialog
			// appears.
			if(sendLater){
				this.SendType="2";
				if(!TextUtils.isEmpty(etDateLater.getText().toString().trim())&&!TextUtils.isEmpty(etTimeLater.getText().toString().trim())){
				strLaterDate=etDateLater.getText().toString().trim();
				// The dialog's only button is neutral "OK", and only that button starts the
				// request. Closing the dialog any other way sends nothing.
				AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
				alertDialog.setTitle("Proceed");
				alertDialog.setMessage("Do you want to send a SMS for Meeting?");
				alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() { 
					@Override public void onClick(DialogInterface dialog, int which) {
						// The progress dialog is shown before callSendEmail, which dismisses it on
						// every outcome of the first request.
						pdialog =new ProgressDialog((MainActivity) mContext);
    					pdialog.setMessage("Processing.");
    					pdialog.setCancelable(false);
    					pdialog.setCanceledOnTouchOutside(false);
    					pdialog.show();
					callSendEmail();
					}
				});
				alertDialog.show();
				}else{
					// When either schedule field is empty, the stored schedule is cleared,
					// except a time still shown, and nothing is sent.
					if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
						strLaterMin="0";
						strLaterHr="0";
					}
					strLaterDate="";
					AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
					alertDialog.setTitle("Error: Fill Details");
					alertDialog.setMessage("Please fill date and time.");
					alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() { 
						@Override public void onClick(DialogInterface dialog, int which) {
									}
					});
					alertDialog.show();
				}
			}else{
				// Immediate path. strLaterDate, strLaterHr and strLaterMin are not touched here,
				// so they go out with whatever values they hold.
				SendType="1";
				AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
				alertDialog.setTitle("Proceed");
				alertDialog.setMessage("Do you want to send a SMS for Meeting?");
				alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() { 
					@Override public void onClick(DialogInterface dialog, int which) {
						pdialog =new ProgressDialog((MainActivity) mContext);
    					pdialog.setMessage("Processing.");
    					pdialog.setCancelable(false);
    					pdialog.setCanceledOnTouchOutside(false);
    					pdialog.show();
					callSendEmail();
					}
				});
				alertDialog.show();
				
			}
			}else{
				// A required meeting field is empty: an error dialog is shown, and no state
				// changes apart from strIncludeManager.
				AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
				alertDialog.setTitle("Error: Fill Details");
				alertDialog.setMessage("Please fill all the details.");
				alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() { 
					@Override public void onClick(DialogInterface dialog, int which) {
								}
				});
				alertDialog.show();
			}
			}else{
				// Same flow as the branch above, with manager inclusion off.
				strIncludeManager="0";


				if(!TextUtils.isEmpty(etTitle.getText().toString().trim())&&!TextUtils.isEmpty(etVenue.getText().toString().trim())&&!TextUtils.isEmpty(etDate.getText().toString().trim())
						&&!TextUtils.isEmpty(strHr)&&!TextUtils.isEmpty(strMin)&&!TextUtils.isEmpty(etTime.getText().toString().trim())){
					strSmsMessage=etTitle.getText().toString().trim()+ " Venue "+etVenue.getText().toString().trim()+" Meeting on "+etDate.getText().toString().trim()+" at "+etTime.getText().toString().trim()
								+"\nPlease attend the meeting without fail.\n"+" - "+tvSocName.getText().toString().trim();
				if(sendLater){
					this.SendType="2";
					if(!TextUtils.isEmpty(etDateLater.getText().toString().trim())&&!TextUtils.isEmpty(etTimeLater.getText().toString().trim())){
					strLaterDate=etDateLater.getText().toString().trim();
					AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
					alertDialog.setTitle("Proceed");
					alertDialog.setMessage("Do you want to send a SMS for Meeting?");
					alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() { 
						@Override public void onClick(DialogInterface dialog, int which) {
							pdialog =new ProgressDialog((MainActivity) mContext);
	    					pdialog.setMessage("Processing.");
	    					pdialog.setCancelable(false);
	    					pdialog.setCanceledOnTouchOutside(false);
	    					pdialog.show();
						callSendEmail();
						}
					});
					alertDialog.show();
					}else{
						// Mirrors the schedule reset of the include-manager branch.
						if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
							strLaterMin="0";
							strLaterHr="0";
						}
						strLaterDate="";
						AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
						alertDialog.setTitle("Error: Fill Details");
						alertDialog.setMessage("Please fill date and time.");
						alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() { 
							@Override public void onClick(DialogInterface dialog, int which) {
										}
						});
						alertDialog.show();
					}
				}else{
					this.SendType="1";
					AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
					alertDialog.setTitle("Proceed");
					alertDialog.setMessage("Do you want to send a SMS for Meeting?");
					alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() { 
						@Override public void onClick(DialogInterface dialog, int which) {
							pdialog =new ProgressDialog((MainActivity) mContext);
	    					pdialog.setMessage("Processing.");
	    					pdialog.setCancelable(false);
	    					pdialog.setCanceledOnTouchOutside(false);
	    					pdialog.show();
						callSendEmail();
						}
					});
					alertDialog.show();
					
				}
				}else{
					AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
					alertDialog.setTitle("Error: Fill Details");
					alertDialog.setMessage("Please fill all the details.");
					alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() { 
						@Override public void onClick(DialogInterface dialog, int which) {
									}
					});
					alertDialog.show();
				}
			}
			break;
		}

	}

	 private void callSendEmail() {
			
	    	// First step of the send: posts the meeting payload to the BrodcastSendEmail path
	    	// under the configured base URL.
	    	String FeedListDataUrl = Society360AdminDataStore.URL+"BrodcastSendEmail";				 
				String JsonString ="";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// These pairs are passed as HTTP headers through setHttpHeaderParams, not as form
				// fields.
				nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));  
				nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
				StringEntity loginEntity = null;
				try {
					// EmailSMSType is fixed at "3", and the e-mail-only fields (ReplyTo, CC,
					// Subject, SMSTemplateId) are sent empty. The composed message is sent both as
					// MsgSMSBody and as Remark.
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
					.key("SendType").value(this.SendType)
					.key("SendDate").value(strLaterDate)
					.key("SendTime").value(strLaterHr)
					.key("SendMin").value(strLaterMin)
					.key("SendSMS").value(strSms)
					.key("Remark").value(strSmsMessage)
					.key("CreateBy").value(strUserId)
					.key("SocietyId").value(strSId)
		    		.key("FromType").value("1")
					.endObject();
					// If building the JSON or the entity throws, loginEntity stays null, and
					// executeRequest below is still called with it.
					loginEntity = new StringEntity(LoginUser.toString());
					Log.e("Send EMail", LoginUser.toString());
				}catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					new StringEntity(JsonString);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			
				FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed(){
					@Override
					public void onDataProcessed(Response response) {


						FeedResponse feedRepo = (FeedResponse) response;
						Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
						Log.v("response", String.valueOf(feedRepo.getResonseString()));
						// Every failure branch of this callback dismisses pdialog and writes
						// "Something went wrong." into tvError.
						if (feedRepo.hasSucceeded()) 
						{

							if(feedRepo.getResonseString()!=null){
								
							         try
					                    {String ID="";
					                    	// All backslashes are removed first, so escaped quotes
					                    	// inside the body become plain quotes.
					                    	String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
					                    	// A body of two characters or fewer is not parsed. It
					                    	// goes to the else branch, which still calls
					                    	// secondService, with an empty id.
					                    	if(responseStr.length()>2&&responseStr!=null){
					                    	Log.v("response", responseStr);
					                    	// Cuts two characters from each end. A cleaned body of
					                    	// the form ["[{"Column1":"5"}]"] becomes
					                    	// [{"Column1":"5"}], which parses as an array.
					                    	responseStr = responseStr.substring(2, responseStr.length() - 2);
					                          JSONArray results = new JSONArray(responseStr);
					                          // secondService is called once for each row that has
					                          // a Column1 key, so a reply with two such rows
					                          // starts two second requests.
					                          for (int j = 0; j < results.length(); j++) {
					                        	  JSONObject jObject = results.getJSONObject(j);
					                        	  if(jObject.has("Column1")){
					                        		  ID = jObject .getString("Column1");
		                                      	      
					                        		  // The progress dialog is dismissed before the second
					                        		  // request, so it runs with no progress shown.
					                        		  pdialog.dismiss();
					                        		  secondService(ID);
					                        	  }
			                                      	}
			                                      	// Still showing only if no row had Column1. In that
			                                      	// case the second step is skipped and an error text
			                                      	// is shown.
			                                      	if (pdialog.isShowing()) {
			                                      		pdialog.dismiss();
			                                      		tvError.setText("Something went wrong.");
			                                      	}
					                         }
					                    	else{
					                    		pdialog.dismiss();
					                    	secondService("");
					                    	}
					                      }catch (JSONException e) {
					                       // Invalid JSON after trimming ends the flow with the
					                       // error text.
					                       Log.e("Error", e.getMessage());
					                       e.printStackTrace();
					                       pdialog.dismiss();
					                       tvError.setText("Something went wrong.");
					                      }
								  
								
							}else{
								pdialog.dismiss();
								tvError.setText("Something went wrong.");
							}
                          }else{
                        	  pdialog.dismiss();
                    	      tvError.setText("Something went wrong.");
                    	}
					}
				}).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
				FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);
			}
	 private void secondService(final String id) {

		 // Second step: posts the same payload fields to the BrodcastSendEmail1 path. The fields
		 // are rebuilt from the current str* values, not from the first request.
		 String FeedListDataUrl = Society360AdminDataStore.URL+"BrodcastSendEmail1";				 
			String JsonString ="";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));  
			nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
			StringEntity loginEntity = null;
			try {
				// Identical keys and values to callSendEmail's payload. A change to one payload
				// needs the same change in the other.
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
				.key("SendType").value(this.SendType)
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
			}catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				new StringEntity(JsonString);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		
			FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed(){
				@Override
				public void onDataProcessed(Response response) {


					FeedResponse feedRepo = (FeedResponse) response;
					Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
					Log.v("response", String.valueOf(feedRepo.getResonseString()));
					if (feedRepo.hasSucceeded()) 
					{

						if(feedRepo.getResonseString()!=null){
							
						         try
				                    {String message="";
				                    	// Unlike callSendEmail, there is no length check here. A
				                    	// cleaned body under 4 characters makes substring throw
				                    	// IndexOutOfBoundsException, caught below; exactly 4
				                    	// yields "", which fails as a JSONException.
				                    	String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
				                    	
				                    	Log.v("response", responseStr);
				                    	// Same two-character trim as the first response, applied
				                    	// to the backslash-free text.
				                    	responseStr = responseStr.substring(2, responseStr.length() - 2);
				                          JSONArray results = new JSONArray(responseStr);
				                          for (int j = 0; j < results.length(); j++) {
				                        	  JSONObject jObject = results.getJSONObject(j);
				                        	  // Each row that has a Message opens its own Status
				                        	  // dialog showing the server text.
				                        	  if(jObject.has("Message")){
				                        		  message = jObject .getString("Message");
	                                      	      
				                        		 	AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
														alertDialog.setTitle("Status");
														alertDialog.setMessage(message);
														alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() { 
															@Override public void onClick(DialogInterface dialog, int which) {
																	// OK clears the meeting fields and the stored
																	// message. The schedule fields, switch, checkbox and
																	// recipient spinners keep their values.
																	etTitle.setText("");
																	etVenue.setText("");
																	etDate.setText("");
																	etTime.setText("");
																	strSmsMessage="";
																	
															
														}
														});
														alertDialog.show();
				                        	  }
		                                      	}
				                         }
				                    	
				                   
				                      catch (JSONException e) {
				                       // A parse failure here is only logged; the user sees no
				                       // error text.
				                       Log.e("Error", e.getMessage());
				                       e.printStackTrace();
				                      }
				                      catch (IndexOutOfBoundsException e) {
				                       // Reached when the body is too short for the two-character
				                       // trim; shows the error text.
				                       e.printStackTrace();
				                       tvError.setText("Something went wrong.");
				                      }
							  
							
						}else{
							// pdialog was already dismissed in callSendEmail before this request,
							// so these dismiss calls act on a hidden dialog.
							pdialog.dismiss();
							tvError.setText("Something went wrong.");
						}
                      }else{
                    	  pdialog.dismiss();
                	      tvError.setText("Something went wrong.");
                	}
				}
			}).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
			FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);
		}

	private void getBlocks() {

		// Fetches the society's blocks for categories 7 and 8, using only SocietyId in the
		// payload.
		String FeedListDataUrl = Society360AdminDataStore.URL+"BrodcastBindBlocks";				 
		String JsonString ="";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));  
		nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
		StringEntity loginEntity = null;
		try {
			JSONStringer LoginUser = new JSONStringer()
			.object()
			.key("SocietyId").value(strSId)
			.endObject();
			loginEntity = new StringEntity(LoginUser.toString());
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			new StringEntity(JsonString);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed(){
			@Override
			public void onDataProcessed(Response response) {

				FeedResponse feedRepo = (FeedResponse) response;
				Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

				if (feedRepo.hasSucceeded()) 
				{
					if(feedRepo.getResonseString()!=null){
						try
						{String ID="";
						String Description;
						// Same backslash removal and two-character trim as the send responses.
						// There is no length guard, so a body under 4 characters lands in the
						// IndexOutOfBoundsException handler.
						String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

						responseStr = responseStr.substring(2, responseStr.length() - 2);
						JSONArray results = new JSONArray(responseStr);
						for (int j = 0; j < results.length(); j++) {
							// Each row becomes one BlockModel. A row without BlockNo or BlockName
							// leaves that field as BlockModel sets it.
							BlockModel packModel = new BlockModel();
							JSONObject jObject = results.getJSONObject(j);
							if(jObject.has("BlockNo")){
								ID = jObject .getString("BlockNo"); 
								packModel.setBlockNo(ID); 
							}
							if(jObject.has("BlockName")){
								Description = jObject .getString("BlockName");
								packModel.setBlockName(Description);
							}
							// Rows are appended to blockList, which the spinner listener emptied
							// before this request.
							blockList.add(packModel);

						}
						// loadBlock dismisses the progress dialog and fills the block spinner.
						loadBlock();
						}
						catch (JSONException e) {
							// Malformed JSON: progress dismissed and a toast shown. The block
							// panel stays visible with its previous adapter, if any.
							Log.e("Error", e.getMessage());
							e.printStackTrace();
							pdialog.dismiss();
							Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
						}
						catch (IndexOutOfBoundsException e) {
							// A body too short to trim is reported as "No Data Available."
							e.printStackTrace();
							pdialog.dismiss();
							Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
						}
					}else{
						// A null body is reported as no data, while an unsuccessful request is
						// reported as an error.
						pdialog.dismiss();
						Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
					}
				}else{
					pdialog.dismiss();
					Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
				}

			}
		}).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
		FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);

	}

	private void loadBlock() {
		// Ends the progress dialog started by the recipient spinner listener.
		pdialog.dismiss();
		// A new label list is built on every load, in blockList order, so spinner positions match
		// blockList indexes.
		BlockMem = new ArrayList<String>();

		for (int i = 0; i < blockList.size(); i++) {
			Log.v("Group", blockList.get(i).getBlockName().toString());
			BlockMem.add(blockList.get(i).getBlockName());



		}
		// A new adapter replaces the old one each time blocks are loaded.
		adapterBlock = new ArrayAdapter<String>((MainActivity) mContext,
				android.R.layout.simple_dropdown_item_1line, BlockMem);
		adapterBlock.notifyDataSetChanged();
		spnBlock.setAdapter(adapterBlock);

		// Setting the adapter normally makes the spinner report position 0, so the first block's
		// number becomes strBlockId without a user pick.
		spnBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.v("package item", (String) parent.getItemAtPosition(position));
				strBlockName = parent.getItemAtPosition(position).toString();
				// Maps the label back to its BlockNo. The loop does not stop at a match, so among
				// blocks with the same name the last one wins.
				for (int i = 0; i < blockList.size(); i++) {
					if (blockList.get(i).getBlockName().equals(strBlockName)) {
						strBlockId = blockList.get(i).getBlockNo();
						Log.v("strBlockId", strBlockId);
						Log.v("strBlockName", strBlockName);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}
	private void getGroups() {

		// Fetches subgroups for category 9, posting the user id as SocietyUserID along with
		// SocietyId.
		String FeedListDataUrl = Society360AdminDataStore.URL+"BrodcastAllMemSubGroup";				 
		String JsonString ="";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));  
		nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
		StringEntity loginEntity = null;
		try {
			JSONStringer LoginUser = new JSONStringer()
			.object()
			.key("SocietyUserID").value(strUserId)
			.key("SocietyId").value(strSId)
			.endObject();
			loginEntity = new StringEntity(LoginUser.toString());
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			new StringEntity(JsonString);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed(){
			@Override
			public void onDataProcessed(Response response) {

				FeedResponse feedRepo = (FeedResponse) response;
				Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

				if (feedRepo.hasSucceeded()) 
				{
					if(feedRepo.getResonseString()!=null){
						try
						{String ID="";
						String Description;
						String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
						// A body of two characters or fewer counts as no groups. Both panels are
						// hidden, with no toast, while strSendToId stays "9" and strBlockId stays
						// "0".
						if(responseStr.length()>2&&responseStr!=null){
							Log.v("response", responseStr);

							// Same two-character trim as the other responses. The length guard
							// above makes it safe from an out-of-range substring only for bodies
							// of three characters or more, and a 3-character body still throws.
							responseStr = responseStr.substring(2, responseStr.length() - 2);
							JSONArray results = new JSONArray(responseStr);
							for (int j = 0; j < results.length(); j++) {
								GroupModel packModel = new GroupModel();
								JSONObject jObject = results.getJSONObject(j);
								if(jObject.has("Ref_Group_ID")){
									ID = jObject .getString("Ref_Group_ID"); 
									packModel.setGroupId(ID); 
								}
								if(jObject.has("GroupName")){
									Description = jObject .getString("GroupName");
									packModel.setGroupName(Description);
								}
								groupList.add(packModel);

							}
							// loadGroup dismisses the progress dialog and fills the group spinner.
							loadGroup();
						}else{
								pdialog.dismiss();
								llBlock.setVisibility(View.GONE);
								llGroup.setVisibility(View.GONE);
							}
						}
						catch (JSONException e) {
							// Malformed JSON: progress dismissed and a toast shown.
							// IndexOutOfBoundsException is not caught in this method.
							Log.e("Error", e.getMessage());
							e.printStackTrace();
							pdialog.dismiss();
							Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
						}
					}else{
						pdialog.dismiss();
						Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
					}
				}else{
					pdialog.dismiss();
					Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
				}

			}
		}).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
		FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);

	}

	private void loadGroup() {
		// Ends the progress dialog started for category 9.
		pdialog.dismiss();
		GroupMem = new ArrayList<String>();

		// Group labels are added in groupList order, so spinner positions line up with groupList.
		for (int i = 0; i < groupList.size(); i++) {
			Log.v("Group", groupList.get(i).getGroupName().toString());
			GroupMem.add(groupList.get(i).getGroupName());



		}
		adapterGroup = new ArrayAdapter<String>((MainActivity) mContext,
				android.R.layout.simple_dropdown_item_1line, GroupMem);
		adapterGroup.notifyDataSetChanged();
		spnGroup.setAdapter(adapterGroup);

		// As with blocks, setting the adapter normally reports position 0, so the first group's id
		// is stored before any user pick.
		spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.v("package item", (String) parent.getItemAtPosition(position));
				strGroupName = parent.getItemAtPosition(position).toString();
				// Matches by group name, and the last group with a duplicate name wins because the
				// loop does not break.
				for (int i = 0; i < groupList.size(); i++) {
					if (groupList.get(i).getGroupName().equals(strGroupName)) {
						// the group id is sent as UserBlockGroup
						strBlockId = groupList.get(i).getGroupId();

						Log.v("strGrpId", strGrpId);
						Log.v("strGroupName", strGroupName);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
}
