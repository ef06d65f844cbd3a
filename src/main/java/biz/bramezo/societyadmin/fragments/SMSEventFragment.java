/*
 * Lets an admin write an event SMS (name, date, start time and venue), pick who receives it, and
 * send it now or at a chosen later date and time. initUIFirstTime wires the views, reads the
 * society id, user id and society name from shared preferences, and fills the recipient spinner
 * from nine fixed categories. Categories 7 and 8 fetch blocks through getBlocks and loadBlock;
 * category 9 fetches subgroups through getGroups and loadGroup. The send button checks the fields,
 * builds strSmsMessage and asks for confirmation, then callSendEmail posts the request and, from
 * its reply, starts secondService, which shows the server's status message. The steps share their
 * values through fields: the recipient id, the block or group id, the manager flag, the send type,
 * the schedule, the message text and one progress dialog.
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

public class SMSEventFragment extends BaseFragment implements View.OnClickListener {
    View item;
    /**
     * One progress dialog field serves every request: it is replaced before each call, and the
     * response handlers dismiss whichever dialog was assigned last.
     */
    private ProgressDialog pdialog;
    private EditText etEventName, etEventVenue,etfromTime,etDate, etTitle,etDateLater,etTimeLater;
    private Spinner spnTo,spnBlock, spnGroup;
    private TextView tvSocName,tvError;
    private Calendar newCalendar;
    private DatePickerDialog datePickerDialog,datePickerDialog_One;
    private TimePickerDialog timePickerDialog,timePickerDialog_To,timePickerDialog_One;
    /**
     * Read once in initUIFirstTime, these give the starting values for all four pickers, so a
     * picker opens at the time the screen was set up, not at the time it is tapped.
     */
    private int mYear, mMonth, mDay,mHour,mMin;
    private CheckBox chkInclMangr;
    private Button btnSend;
    private String strSId, strSocName, strUserId,strBlockName,strGroupName;
    private Switch switchSMS;
    /**
     * Follows the switch; onClick reads it to decide whether the later date and time are required
     * and whether SendType becomes "2".
     */
    private Boolean sendLater = false;
    private LinearLayout llGroup, llBlock,llLater;
    private ArrayAdapter<String> adapterGroup,adapterBlock, adapterSendTo;
    /**
     * Pairs of an id and a label for the recipient categories; the spinner shows only the labels,
     * and the id is found again by matching the label text.
     */
    private ArrayList<SmsUserModels> memberList = new ArrayList<>();
    private ArrayList<BlockModel> blockList = new ArrayList<BlockModel>();
    private ArrayList<GroupModel> groupList = new ArrayList<>();
    private ArrayList<String> SendTo = new ArrayList<>();
    private ArrayList<String> GroupMem = new ArrayList<>();
    private ArrayList<String> BlockMem = new ArrayList<>();
    private String strHr = "0",strMin = "0";
    /**
     * Sent as SendTime, SendMin and SendDate in both send requests; they keep "0", "0" and ""
     * until a later time is picked or a scheduled send is confirmed.
     */
    private String strLaterHr = "0",strLaterMin = "0",strLaterDate = "";
    /**
     * strBlockId goes into the UserBlockGroup field and holds either a block number or a group id,
     * depending on the category. strSms is fixed at "1" and sent as SendSMS. strIncludeManager is
     * set from the checkbox on every send press.
     */
    private String strIncludeManager, strSendToId,strSendTo, strSms = "1", strSmsMessage,strGrpId = "0", strBlockId = "0";
    /**
     * "1" means send now and "2" means send at the scheduled time; onClick sets it again on every
     * send press from sendLater.
     */
    private String SendType = "1";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent, and the view is kept in mView, which
        // initUIFirstTime uses for every findViewById.
        mView = inflater.inflate(R.layout.sms_event, null);
        return mView;
    }

    @Override
    public void onResume() {
        // Every resume tells the host activity to update its title for this fragment; the cast
        // requires the host to be a MainActivity.
        super.onResume();
        ((MainActivity)getContext()).changeTitle(this);
    }

    /**
     * Finds the views, reads the stored ids, fills the recipient spinner, and builds the date and
     * time pickers that onClick later shows.
     */
    @Override
    protected void initUIFirstTime() {

        spnTo =(Spinner)mView.findViewById(R.id.meeting_spnSendTo);
        spnBlock = (Spinner) mView.findViewById(R.id.mail_spnReplyBlock);
        spnGroup = (Spinner)mView.findViewById(R.id.mail_spnReplyGroup);
        etEventName = (EditText)mView.findViewById(R.id.evnt_name);
        // Closes the soft keyboard when focus leaves the field, so the keyboard does not stay open
        // over the spinners and pickers below.
        etEventName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });
        etEventVenue = (EditText)mView.findViewById(R.id.venue);
        etEventVenue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });
        etfromTime = (EditText)mView.findViewById(R.id.meeting_from_time);
        switchSMS = (Switch)mView.findViewById(R.id.meeting_switch);
        llBlock = (LinearLayout) mView.findViewById(R.id.ll_replyBlock);
        llGroup = (LinearLayout) mView.findViewById(R.id.ll_replyGroup);
        etDate = (EditText)mView.findViewById(R.id.meeting_date);
        etDateLater = (EditText)mView.findViewById(R.id.atv_date);
        etTimeLater = (EditText)mView.findViewById(R.id.atv_time);
        btnSend = (Button)mView.findViewById(R.id.meeting_btnSend);
        chkInclMangr = (CheckBox)mView.findViewById(R.id.meeting_includeManager);
        llLater = (LinearLayout) mView.findViewById(R.id.ll_sendLater);
        tvError = (TextView)mView.findViewById(R.id.meeting_error);
        tvSocName = (TextView)mView.findViewById(R.id.tvSocName);

        // The current date and time, taken once, become the defaults for the four pickers built at
        // the end of this method.
        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = newCalendar.get(Calendar.HOUR_OF_DAY);
        mMin = newCalendar.get(Calendar.MINUTE);

        // The society id and the user id go into every request body; the society name appears on
        // screen and at the end of each message.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);

        tvSocName.setText(strSocName);

        // With the input type set to null, the soft keyboard does not open for these four fields,
        // so their text comes only from the pickers that onClick opens.
        etDate.setInputType(InputType.TYPE_NULL);
        etfromTime.setInputType(InputType.TYPE_NULL);
        etDateLater.setInputType(InputType.TYPE_NULL);
        etTimeLater.setInputType(InputType.TYPE_NULL);
        btnSend.setOnClickListener(this);
        etDate.setOnClickListener(this);
        etfromTime.setOnClickListener(this);
        etDateLater.setOnClickListener(this);
        etTimeLater.setOnClickListener(this);


        // The ids run from 1 to 9. Ids above 6 need a second choice: 7 and 8 need a block and 9
        // needs a subgroup. The labels must stay unique, because the selection listener finds the
        // id by comparing label text.
        memberList.add(new SmsUserModels("1", "All Users"));
        memberList.add(new SmsUserModels("2", "Only users who live here"));
        memberList.add(new SmsUserModels("3", "Only Primary contacts"));
        memberList.add(new SmsUserModels("4", "All Owners"));
        memberList.add(new SmsUserModels("5", "All Tenants"));
        memberList.add(new SmsUserModels("6", "Association Committee"));
        memberList.add(new SmsUserModels("7", "All Residents of Blocks"));
        memberList.add(new SmsUserModels("8", "Only Owners of Blocks"));
        memberList.add(new SmsUserModels("9", "All members of Subgroup"));


        // SendTo keeps the same order as memberList, so the spinner lists the categories in id
        // order.
        for (int i = 0; i < memberList.size(); i++) {
            SendTo.add(memberList.get(i).getName());
        }

        adapterSendTo = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, SendTo);
        adapterSendTo.notifyDataSetChanged();
        spnTo.setAdapter(adapterSendTo);
        // Resolves the chosen label back to its id and shows the matching extra row. Example:
        // choosing "Only Owners of Blocks" sets strSendToId to "8", shows the block row, hides the
        // group row, clears blockList and starts getBlocks behind a progress dialog.
        spnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("Send To", (String) parent.getItemAtPosition(position));
                strSendTo = parent.getItemAtPosition(position).toString();
                for (int j = 0; j < memberList.size(); j++) {
                    if (memberList.get(j).getName().equals(strSendTo)) {
                        strSendToId = memberList.get(j).getId();
                        Log.v("strSendToID", strSendToId);
                        Log.v("strPackageName", strSendTo);
                        // Both ids go back to "0" on every new category, so a block or group
                        // picked for an earlier category is not sent with this one.
                        strBlockId = "0";
                        strGrpId = "0";
                        // The ids are fixed numeric strings from memberList, so parsing them
                        // cannot fail here.
                        if(Integer.parseInt(strSendToId) > 6) {
                            switch (Integer.parseInt(strSendToId)) {
                                case 7:
                                    strSendToId = "7";
                                    llBlock.setVisibility(View.VISIBLE);
                                    llGroup.setVisibility(View.GONE);
                                    // The list is cleared before the request, so picking the same
                                    // category again replaces the blocks instead of adding them a
                                    // second time.
                                    blockList.clear();
                                    pdialog = new ProgressDialog((MainActivity) mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    // The dialog cannot be cancelled; it closes only when the
                                    // block response handler or loadBlock dismisses it.
                                    pdialog.show();
                                    getBlocks();
                                    break;

                                case 8:
                                    strSendToId = "8";
                                    llBlock.setVisibility(View.VISIBLE);
                                    llGroup.setVisibility(View.GONE);
                                    blockList.clear();
                                    pdialog = new ProgressDialog((MainActivity) mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    getBlocks();
                                    break;

                                // The subgroup category uses the same steps as the block
                                // categories, but with the group row and getGroups.
                                case 9:
                                    strSendToId = "9";
                                    llGroup.setVisibility(View.VISIBLE);
                                    llBlock.setVisibility(View.GONE);
                                    // Cleared for the same reason as blockList: each new fetch
                                    // starts from an empty list.
                                    groupList.clear();
                                    pdialog = new ProgressDialog((MainActivity) mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    getGroups();
                                    break;
                            }
                        }else{
                            // Categories 1 to 6 need no extra choice, so both extra rows are
                            // hidden and UserBlockGroup stays "0".
                            strSendToId = memberList.get(j).getId();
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

        // The switch starts off, so the later fields stay hidden until it is turned on.
        switchSMS.setChecked(false);
        SendType = "1";
        // Shows or hides the later date and time row and sets sendLater. The SendType written here
        // does not decide what is sent, because onClick sets it again from sendLater before every
        // request.
        switchSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SendType = "1";
                    sendLater = true;
                    llLater.setVisibility(View.VISIBLE);
                } else {
                    SendType = "2";
                    sendLater = false;
                    llLater.setVisibility(View.GONE);
                }
            }
        });


        // Writes the event date as month-day-year. Calendar months start at zero, so 1 is added:
        // month index 2 and day 5 give "3-5-" followed by the year.
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                etDate.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + year);

            }
        }, mYear, mMonth, mDay);


        // A 24-hour picker; the numbers are joined without zero padding, so hour 14 and minute 7
        // become "14:7". Only the text is kept, and it becomes part of the message.
        timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                Log.v("Time Format", hourOfDay + ":" + minute);
                etfromTime.setText(hourOfDay + ":" + minute);
            }
        }, mHour, mMin, true);

        // Picks the scheduled send date in the same month-day-year form; unlike the event date, no
        // minimum date is set.
        datePickerDialog_One = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                etDateLater.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + year);
            }
        }, mYear, mMonth, mDay);

        // Shows a 12-hour clock, but the callback still gets the hour as 0 to 23. That hour and
        // the minute are stored separately as strings, because the request sends them as SendTime
        // and SendMin.
        timePickerDialog_One = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                etTimeLater.setText(hourOfDay + ":" + minute);
                strLaterHr = String.valueOf(hourOfDay);
                strLaterMin = String.valueOf(minute);
            }
        }, mHour, mMin, false);
    }


    @Override
    protected void setActionBar() {

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    /**
     * Opens the picker for the tapped field, or for the send button checks the form and asks for
     * confirmation before any request goes out.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.meeting_from_time:
                timePickerDialog.show();
                break;
            case R.id.atv_date:
                datePickerDialog_One.show();
                break;
            case R.id.atv_time:
                timePickerDialog_One.show();
                break;
            case R.id.meeting_date:
                // Setting the minimum to now minus ten seconds blocks earlier days but keeps today
                // selectable. It is set again on each tap, so the limit follows the current time.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
                datePickerDialog.show();
                break;

            case R.id.meeting_btnSend:
                // The two branches do the same steps and differ only in the IncludeManager value,
                // "1" when the box is checked and "0" when it is not.
                if (chkInclMangr.isChecked()) {
                    strIncludeManager = "1";
                    // All four event fields must be non-blank after trimming; otherwise the "fill
                    // all the details" dialog appears and nothing is sent.
                    if (!TextUtils.isEmpty(etEventVenue.getText().toString().trim())
                            && !TextUtils.isEmpty(etEventName.getText().toString().trim())
                            && !TextUtils.isEmpty(etDate.getText().toString().trim())
                            && !TextUtils.isEmpty(etfromTime.getText().toString().trim())) {
                        // The message is name + " Event on " + date + " from " + time + " at " +
                        // venue, followed by a line "Send By - " and the society name. For
                        // example, "Meet", "1-9-…", "9:5" and "Hall" give "Meet Event on 1-9-… from
                        // 9:5 at Hall".
                        strSmsMessage  =  etEventName.getText().toString().trim() + " Event on " +
                                etDate.getText().toString().trim() +" from "+
                                etfromTime.getText().toString().trim() + " at " + etEventVenue.getText().toString().trim()+ "\nSend By - " + strSocName;
                        // A scheduled send needs its own date and time, in addition to the event
                        // fields.
                        if (sendLater) {
                            SendType = "2";
                            // Both the later date and the later time must be filled. The date
                            // text is copied into strLaterDate; the picker stored the time.
                            if(!android.text.TextUtils.isEmpty(etDateLater.getText().toString().trim())
                                    && !android.text.TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                strLaterDate = etDateLater.getText().toString().trim();
                                // Nothing is sent until OK is pressed; closing the dialog any
                                // other way leaves the form as it is, with no request.
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Event?");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        pdialog = new ProgressDialog((MainActivity) mContext);
                                        pdialog.setMessage("Processing.");
                                        pdialog.setCancelable(false);
                                        pdialog.setCanceledOnTouchOutside(false);
                                        pdialog.show();
                                        callSendEmail();
                                    }
                                });
                                alertDialog.show();
                            }else{
                                // When validation fails, the scheduled values are reset, so an
                                // earlier date is not reused on a later attempt. A time still
                                // shown is kept.
                                if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterMin = "0";
                                    strLaterHr = "0";
                                }
                                strLaterDate = "";
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Error: Fill Details");
                                alertDialog.setMessage("Please fill date and time.");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                            }
                        }else{
                            // An immediate send skips the scheduled-field check and goes straight
                            // to confirmation.
                            SendType = "1";
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Event?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    pdialog = new ProgressDialog((MainActivity) mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    callSendEmail();
                                }
                            });
                            alertDialog.show();
                        }

                    }else {
                        // Shown when any of the event name, venue, date or start time is blank.
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }
                } else {
                    // Same steps as the checked branch, with IncludeManager sent as "0".
                    strIncludeManager = "0";
                    if (!TextUtils.isEmpty(etEventVenue.getText().toString().trim())
                            && !TextUtils.isEmpty(etEventName.getText().toString().trim())
                            && !TextUtils.isEmpty(etDate.getText().toString().trim())
                            && !TextUtils.isEmpty(etfromTime.getText().toString().trim())) {
                        // Builds the same message text as the checked branch.
                        strSmsMessage = etEventName.getText().toString().trim()+ " Event on "+ etDate.getText().toString().trim() +
                                " from " + etfromTime.getText().toString().trim() + " at " + etEventVenue.getText().toString().trim() + "\nSend By - " + strSocName;
                        // Same scheduled-send check as the checked branch.
                        if (sendLater) {
                            SendType = "2";
                            if(!android.text.TextUtils.isEmpty(etDateLater.getText().toString().trim())
                                    && !android.text.TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                strLaterDate = etDateLater.getText().toString().trim();
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Event?");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        pdialog = new ProgressDialog((MainActivity) mContext);
                                        pdialog.setMessage("Processing.");
                                        pdialog.setCancelable(false);
                                        pdialog.setCanceledOnTouchOutside(false);
                                        pdialog.show();
                                        callSendEmail();
                                    }
                                });
                                alertDialog.show();
                            }else{
                                // As in the checked branch, the stored hour and minute are reset
                                // only when the time field is empty, and the stored date is always
                                // cleared.
                                if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterMin = "0";
                                    strLaterHr = "0";
                                }
                                strLaterDate = "";
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Error: Fill Details");
                                alertDialog.setMessage("Please fill date and time.");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                            }
                        }else{
                            // Immediate send without the manager, confirmed the same way.
                            SendType = "1";
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Event?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    pdialog = new ProgressDialog((MainActivity) mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    callSendEmail();
                                }
                            });
                            alertDialog.show();
                        }
                    }else {
                        // Same error as the checked branch when an event field is blank.
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Posts the society id to the block endpoint with JSON headers. The reply arrives later in the
     * callback, which fills blockList from BlockNo and BlockName and then calls loadBlock. On
     * every failure path the callback dismisses the progress dialog that the spinner listener
     * opened.
     */
    private void getBlocks() {
        String FeedListDataUrl = Society360AdminDataStore.URL+"BrodcastBindBlocks";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            // If building the JSON body throws, loginEntity stays null and is still passed to
            // executeRequest below.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(strSId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StringEntity other = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedParamBuilder;
        feedParamBuilder = new FeedParams.PostParamBuilder(
                FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            // The array comes wrapped in two extra characters on each side
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // The substring call needs a string of at least 4 characters; anything
                            // shorter throws StringIndexOutOfBoundsException, which the
                            // handler below catches. For a 10-character
                            // string it keeps indexes 2 through 7.
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            // Each array element must be a JSON object, or getJSONObject throws a
                            // JSONException, which the handler below catches.
                            JSONArray results = new JSONArray(responseStr);
                            for (int j = 0; j < results.length(); j++) {
                                BlockModel packModel = new BlockModel();
                                JSONObject jObject = results.getJSONObject(j);

                                // A missing key leaves that field of the model unset; the model is
                                // still added to the list.
                                if (jObject.has("BlockNo")) {
                                    String ID = jObject.getString("BlockNo");
                                    packModel.setBlockNo(ID);
                                }

                                if (jObject.has("BlockName")) {
                                    String Description = jObject.getString("BlockName");
                                    packModel.setBlockName(Description);
                                }
                                blockList.add(packModel);
                            }
                            // loadBlock is called only after the whole array has been read, and it
                            // dismisses the progress dialog itself.
                            loadBlock();

                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            // On a parse error the dialog is dismissed, but blockList keeps any
                            // entries read before the error, and the spinner is not filled.
                            pdialog.dismiss();
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    // A failed request shows a toast, and the block row stays visible with its
                    // previous adapter, if it had one.
                    pdialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });
        feedParamBuilder.setActivityTaskId(hashCode());
        feedParamBuilder.setHttpHeaderParams(nameValuePairs);
        // The request runs asynchronously; this method returns at once, and the UI continues in
        // the callback above.
        FeedManager.getInstance().executeRequest(feedParamBuilder.build(), loginEntity);
    }

    // Fills the block spinner from blockList
    private void loadBlock() {
        // Closes the dialog opened by the spinner listener before the new adapter is set.
        pdialog.dismiss();
        // A new list and a new adapter are built each time, so earlier block names are not kept.
        BlockMem = new ArrayList<>();
        for (int i = 0; i < blockList.size(); i++) {
            Log.v("Group", blockList.get(i).getBlockName().toString());
            BlockMem.add(blockList.get(i).getBlockName());
        }
        adapterBlock = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, BlockMem);
        adapterBlock.notifyDataSetChanged();
        spnBlock.setAdapter(adapterBlock);
        // Turns the chosen block name back into its block number. The loop does not stop at the
        // first match, so if two blocks share a name, the last one's number is used.
        spnBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strBlockName = parent.getItemAtPosition(position).toString();
                for (int j = 0; j < blockList.size(); j++) {
                    if (blockList.get(j).getBlockName().equals(strBlockName)) {
                        strBlockId = blockList.get(j).getBlockNo();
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


    // Fetches the society's subgroups
    private void getGroups() {
        // The request is built the same way as in getBlocks, but the body carries both the user id
        // and the society id.
        String FeedListDataUrl = Society360AdminDataStore.URL+"BrodcastAllMemSubGroup";
        String JsonString = "";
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
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StringEntity other = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedParamBuilder;
        feedParamBuilder = new FeedParams.PostParamBuilder(
                FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // After backslashes are removed, a reply of two characters or fewer,
                            // such as "[]", is read as having no groups: both extra rows are
                            // hidden, and strSendToId stays "9" with strBlockId "0".
                            if(responseStr.length()>2 && responseStr != null) {
                                Log.v("response", responseStr);
                                // Removes two characters from each end before parsing, as in
                                // getBlocks.
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                for (int j = 0; j < results.length(); j++) {
                                    GroupModel packModel = new GroupModel();
                                    JSONObject jObject = results.getJSONObject(j);
                                    // Each group keeps its id and its name; a missing key leaves
                                    // that field unset.
                                    if (jObject.has("Ref_Group_ID")) {
                                        String ID = jObject.getString("Ref_Group_ID");
                                        packModel.setGroupId(ID);
                                    }

                                    if (jObject.has("GroupName")) {
                                        String Description = jObject.getString("GroupName");
                                        packModel.setGroupName(Description);
                                    }
                                    groupList.add(packModel);
                                }
                                // Called once, after all groups have been added; it dismisses the
                                // dialog and fills the group spinner.
                                loadGroup();
                            }else{
                                pdialog.dismiss();
                                llBlock.setVisibility(View.GONE);
                                llGroup.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // On a parse error only the dialog is dismissed, so the group row
                            // stays shown with its previous contents.
                            pdialog.dismiss();
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });
        feedParamBuilder.setActivityTaskId(hashCode());
        feedParamBuilder.setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedParamBuilder.build(), loginEntity);
    }

    // Fills the group spinner from groupList
    private void loadGroup() {
        // Builds the group spinner the same way loadBlock builds the block spinner: new name list,
        // new adapter, and lookup by name.
        pdialog.dismiss();
        GroupMem = new ArrayList<>();
        for (int i = 0; i < groupList.size(); i++) {
            Log.v("Group", groupList.get(i).getGroupName().toString());
            GroupMem.add(groupList.get(i).getGroupName());
        }
        adapterGroup = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, GroupMem);
        adapterGroup.notifyDataSetChanged();
        spnGroup.setAdapter(adapterGroup);
        // Turns the chosen group name back into its id; with duplicate names, the last matching
        // group's id is used.
        spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strGroupName = parent.getItemAtPosition(position).toString();
                for (int j = 0; j < groupList.size(); j++) {
                    if (groupList.get(j).getGroupName().equals(strGroupName)) {
                        // The group id is sent in the UserBlockGroup field
                        strBlockId = groupList.get(j).getGroupId();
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

    /**
     * Posts the full send request to the first endpoint. The recipient category goes in UserType,
     * the block or group id in UserBlockGroup, the message in both MsgSMSBody and Remark, and
     * SendType with the schedule fields says when to send. ReplyTo, CC, Subject and SMSTemplateId
     * are sent empty, with EmailSMSType "3" and FromType "1". Its reply decides whether
     * secondService runs.
     */
    private void callSendEmail(){
        String FeedListDataUrl = Society360AdminDataStore.URL+"BrodcastSendEmail";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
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
            // The full request body, including the message text, is written to the log.
            Log.e("Send EMail", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringEntity other = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedParamBuilder;
        feedParamBuilder = new FeedParams.PostParamBuilder(
                FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                Log.v("response", String.valueOf(feedRepo.getResonseString()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // The length check comes before the null check, so the null check has
                            // no effect here; the outer check has already made sure the string
                            // exists.
                            if(responseStr.length()>2 && responseStr != null) {
                                Log.v("response", responseStr);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                // Each object with Column1 dismisses the dialog and starts
                                // secondService with that value. If the array holds several such
                                // objects, secondService runs once for each.
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);
                                    if (jObject.has("Column1")) {
                                        String ID = jObject.getString("Column1");
                                        pdialog.dismiss();
                                        secondService(ID);
                                    }
                                }
                                // The dialog is still showing only when no element had Column1, so
                                // this is the case where the reply had no usable id: it shows the
                                // error text and starts nothing further.
                                if (pdialog.isShowing()) {
                                    pdialog.dismiss();
                                    tvError.setText("Something went wrong.");
                                }
                            }else{
                                // A reply of two characters or fewer is still treated as success
                                // and goes on to secondService with an empty id.
                                pdialog.dismiss();
                                secondService("");
                            }

                        } catch (JSONException e) {
                            // A parse error closes the dialog and only logs; no error text is
                            // shown on screen.
                            pdialog.dismiss();
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        // Errors from this request appear in tvError on the form, not as a toast.
                        tvError.setText("Something went wrong.");
                    }
                } else {
                    pdialog.dismiss();
                    tvError.setText("Something went wrong.");
                }
            }
        });
        feedParamBuilder.setActivityTaskId(hashCode());
        feedParamBuilder.setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedParamBuilder.build(), loginEntity);
    }


    /**
     * Posts a request to the second endpoint. The body is built from the same fields as in
     * callSendEmail, and the id argument is not put into it. Each object in the reply with a
     * Message key is shown in a "Mail Status" dialog.
     */
    private void secondService(String id) {
        String FeedListDataUrl = Society360AdminDataStore.URL+"BrodcastSendEmail1";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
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
            StringEntity other = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedParamBuilder;
        feedParamBuilder = new FeedParams.PostParamBuilder(
                FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                Log.v("response", String.valueOf(feedRepo.getResonseString()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            Log.v("response", responseStr);
                            // There is no length check here: a reply shorter than four characters
                            // makes substring throw StringIndexOutOfBoundsException, which the
                            // handler below catches.
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray results = new JSONArray(responseStr);
                            for (int j = 0; j < results.length(); j++) {
                                JSONObject jObject = results.getJSONObject(j);
                                if (jObject.has("Message")) {
                                    String message = jObject.getString("Message");
                                    // Each element with a Message opens its own dialog, so a reply
                                    // with two messages shows two dialogs.
                                    AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                    alertDialog.setTitle("Mail Status");
                                    alertDialog.setMessage(message);
                                    // Pressing OK clears the event name, date, time and venue. The
                                    // recipient choice, the manager checkbox, the switch and the
                                    // scheduled values stay as they are for the next send.
                                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            etEventName.setText("");
                                            etDate.setText("");
                                            etfromTime.setText("");
                                            etEventVenue.setText("");
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        // Dismisses the shared dialog again and shows the error text on the form.
                        pdialog.dismiss();
                        tvError.setText("Something went wrong.");
                    }
                } else {
                    pdialog.dismiss();
                    tvError.setText("Something went wrong.");
                }
            }
        });
        feedParamBuilder.setActivityTaskId(hashCode());
        feedParamBuilder.setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedParamBuilder.build(), loginEntity);
    }
}
