/*
 * Lets an administrator broadcast a service-down SMS to a chosen part of the society.
 * initUIFirstTime wires the recipient spinner, the date and time pickers, the schedule switch and
 * the send button. Recipient options 7 and 8 load blocks through getBlocks and loadBlock, and
 * option 9 loads subgroups through getGroups and loadGroup. The send button validates the form,
 * builds the message text and, after an OK on a confirmation dialog, calls callSendEmail. Its
 * reply leads to secondService, which posts the same body to a second endpoint and shows the
 * server's status message. Both requests read the same fragment fields, so the selections and
 * schedule values must be in place before OK is pressed.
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

public class SMSServiceDownFragment extends BaseFragment implements View.OnClickListener{
    private Spinner spnTo, spnBlock, spnGroup;
    /**
     * tvError receives "Something went wrong." when a send request fails, while the block and
     * group loads report through toasts instead. tvSocName shows the stored society name and is
     * read back into the message text.
     */
    private TextView tvError, tvSocName;
    private ArrayAdapter<String> adapterSendTo, adapterBlock, adapterGroup;
    /**
     * The fixed recipient options, each an id and a label, filled once in initUIFirstTime. The
     * spinner's labels are copied from here in the same order, and the selected label is matched
     * back against this list to recover its id.
     */
    private ArrayList<SmsUserModels> memberList = new ArrayList<SmsUserModels>();
    /**
     * Blocks loaded by getBlocks for recipient options 7 and 8. The list is cleared in the
     * recipient listener before each request, so picking option 7 twice does not stack two copies
     * of the blocks.
     */
    private ArrayList<BlockModel> blockList = new ArrayList<BlockModel>();
    /**
     * Subgroups loaded by getGroups for recipient option 9. Like blockList, it is cleared before
     * each request and then appended to in the order of the response.
     */
    private ArrayList<GroupModel> groupList = new ArrayList<GroupModel>();
    /**
     * Labels for the recipient spinner, in the same order as memberList.
     */
    private ArrayList<String> SendTo = new ArrayList<String>();
    /**
     * Label lists for the subgroup and block spinners. loadGroup and loadBlock replace them with
     * new lists on every load rather than appending.
     */
    private ArrayList<String> GroupMem = new ArrayList<String>();
    private ArrayList<String> BlockMem = new ArrayList<String>();
    /**
     * Society id and user id read from shared preferences during initUIFirstTime. Every request
     * sends them as SocietyId, and as CreateBy or SocietyUserID.
     */
    private String strSId,strUserId;
    private String email;
    private EditText etfromTime,etToTime, etDate,etTitle,etDateLater,etTimeLater;
    private Switch switchSMS;
    /**
     * Captured once during setup. Every picker opens at this moment's date and time, not at the
     * time the field is tapped.
     */
    private Calendar newCalendar;
    private DatePickerDialog datePickerDialog;
    private DatePickerDialog datePickerDialog_One;
    private String strDate = "";
    private TimePickerDialog timePickerDialog_To;
    private TimePickerDialog timePickerDialog;
    private TimePickerDialog timePickerDialog_One;
    /**
     * Hour and minute from the service start-time and end-time pickers. They are stored as
     * unpadded strings and stay "0" until a time is picked.
     */
    private String strHr="0", strMin="0";
    private String strToHr="0", strToMin="0";
    /**
     * The rows holding the block spinner and the subgroup spinner. At most one of them is made
     * visible, depending on the recipient option.
     */
    private LinearLayout llLater, llBlock, llGroup;;
    /**
     * Schedule values sent as SendDate, SendTime and SendMin. They hold "" and "0" until chosen.
     * Picking 14:05 in the later-time picker stores "14" and "5", with no zero padding, while the
     * field shows "14:5".
     */
    private String strLaterDate="", strLaterHr="0", strLaterMin="0";
    /**
     * Never changed in the shown code and sent as SendSMS in both send requests.
     */
    private String strSms = "1";
    /**
     * Both are reset to "0" whenever a recipient is chosen. strBlockId is sent as UserBlockGroup,
     * and loadGroup also writes the chosen subgroup's id into it.
     */
    private String strGrpId="0",strBlockId = "0";
    /**
     * strSendToId is the recipient option id, "1" to "9", sent as UserType.
     */
    private  String strSendTo,strSendToId,strSocName,strBlockName,strGroupName;
    /**
     * Year, month, day, hour and minute taken from newCalendar, used as the starting values of all
     * four pickers.
     */
    private  int mYear;
    private  int mMonth;
    private  int mDay;
    private  int mHour;
    private  int mMin;
    /**
     * Set to "1" or "0" from the checkbox on each press of the send button, before either request
     * can run.
     */
    private String strIncludeManager;
    /**
     * "1" sends immediately and "2" sends at the scheduled time. The switch keeps it in step, and
     * the send button sets it again from sendLater.
     */
    private String SendType = "1";
    private Button btnSend;
    /**
     * Only strSmsMessage is written in the shown code. It is composed on each send press and
     * cleared when the status dialog from secondService is confirmed.
     */
    private  String strTo,strCC,strSubject,strMessage,strSmsMessage ;
    /**
     * Mirrors the schedule switch and decides which send branch validates the later date and time.
     */
    private Boolean sendLater = false;
    private CheckBox chkInclMangr;
    /**
     * One progress dialog reference shared by the block load, the group load and the send flow.
     * Each new operation replaces it, and the callbacks dismiss whichever dialog is current.
     */
    private  ProgressDialog pdialog;
    View item;

    /**
     * Inflates the layout with no parent and stores it in the inherited mView, which
     * initUIFirstTime reads for every view lookup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.sms_servc_dwn, null);
        return mView;
    }

    /**
     * The hosting context is cast to MainActivity, so this fragment works only inside that
     * activity. Any other host would throw a ClassCastException here.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }
    @Override
    protected void setActionBar() {

    }

    /**
     * Runs the one-time setup. It looks up views, reads the stored society data, fills the
     * recipient options and attaches every listener. The pickers are built here but only shown
     * from onClick.
     */
    @Override
    protected void initUIFirstTime() {

        spnTo = (Spinner) mView.findViewById(R.id.meeting_spnSendTo);
        spnBlock = (Spinner) mView.findViewById(R.id.mail_spnReplyBlock);
        spnGroup = (Spinner) mView.findViewById(R.id.mail_spnReplyGroup);
        etTitle = (EditText) mView.findViewById(R.id.reason);
        // Hides the soft keyboard when the reason field loses focus. Focus gained does nothing.
        etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View view, boolean b) {
            if (b == false) {
                hideKeyboard(view);
            }
        }
    });
        etfromTime = (EditText) mView.findViewById(R.id.meeting_from_time);
        switchSMS = (Switch) mView.findViewById(R.id.meeting_switch);
        etDate = (EditText) mView.findViewById(R.id.meeting_date);
        etToTime = (EditText) mView.findViewById(R.id.meeting_to_time);

        etDateLater = (EditText) mView.findViewById(R.id.atv_date);
        etTimeLater = (EditText) mView.findViewById(R.id.atv_time);
        btnSend = (Button) mView.findViewById(R.id.meeting_btnSend);
        chkInclMangr = (CheckBox) mView.findViewById(R.id.meeting_includeManager);
        llLater = (LinearLayout) mView.findViewById(R.id.ll_sendLater);
        tvError = (TextView) mView.findViewById(R.id.meeting_error);
        tvSocName = (TextView) mView.findViewById(R.id.tvSocName);
        llBlock = (LinearLayout) mView.findViewById(R.id.ll_replyBlock);
        llGroup = (LinearLayout) mView.findViewById(R.id.ll_replyGroup);

        // Splits the current date and time into the m* fields, which seed the pickers built later
        // in this method.
        newCalendar = Calendar.getInstance();
        this.mYear = this.newCalendar.get(Calendar.YEAR);
        this.mMonth = this.newCalendar.get(Calendar.MONTH);
        this.mDay = this.newCalendar.get(Calendar.DAY_OF_MONTH);
        this.mHour = newCalendar.get(Calendar.HOUR_OF_DAY);
        mMin = newCalendar.get(Calendar.MINUTE);

        // All three values use the same accessor with true as the second argument. The society
        // name is also appended to every message as "Send By".
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);

        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
        tvSocName.setText(strSocName);

        // TYPE_NULL keeps the soft keyboard from opening for the date and time fields, so their
        // text comes only from the pickers that onClick opens.
        etDateLater.setInputType(InputType.TYPE_NULL);
        etTimeLater.setInputType(InputType.TYPE_NULL);

        etDate.setInputType(InputType.TYPE_NULL);
        etfromTime.setInputType(InputType.TYPE_NULL);
        etToTime.setInputType(InputType.TYPE_NULL);

        etDate.setOnClickListener(this);
        etfromTime.setOnClickListener(this);
        etToTime.setOnClickListener(this);
        btnSend.setOnClickListener(this);

        etDateLater.setOnClickListener(this);
        etTimeLater.setOnClickListener(this);

        // Ids are numeric strings from "1" to "9", and the recipient listener parses them as
        // integers. Adding an option with a non-numeric id would make Integer.parseInt throw
        // there.
        memberList.add(new SmsUserModels("1", "All Users"));
        memberList.add(new SmsUserModels("2", "Only users who live here"));
        memberList.add(new SmsUserModels("3", "Only Primary contacts"));
        memberList.add(new SmsUserModels("4", "All Owners"));
        memberList.add(new SmsUserModels("5", "All Tenants"));
        memberList.add(new SmsUserModels("6", "Association Committee"));
        memberList.add(new SmsUserModels("7", "All Residents of Blocks"));
        memberList.add(new SmsUserModels("8", "Only Owners of Blocks"));
        memberList.add(new SmsUserModels("9", "All members of Subgroup"));

        // Labels are copied in list order, so spinner position i shows memberList entry i.
        for (int i = 0; i < memberList.size(); i++) {
            SendTo.add((memberList.get(i)).getName());
        }
        adapterSendTo = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, SendTo);
        adapterSendTo.notifyDataSetChanged();
        spnTo.setAdapter(adapterSendTo);
        // A Spinner also reports its first selection once it is laid out. That normally sets
        // strSendToId to "1" without the user touching the spinner.
        spnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Log.v("Send To", (String) parent.getItemAtPosition(position));
                strSendTo = parent.getItemAtPosition(position).toString();

                // Finds the chosen option by comparing labels, not positions. The labels are
                // distinct, so exactly one entry matches.
                for(int j=0;j< memberList.size();j++)
                {
                    if(memberList.get(j).getName().equals(strSendTo))
                    {
                        strSendToId=(memberList.get(j)).getId();
                        Log.v("strSendToID", strSendToId);
                        Log.v("strPackageName", strSendTo);
                        // Clears earlier block or subgroup choices. For example, after choosing a
                        // block under option 7 and then switching to option 2, UserBlockGroup goes
                        // back to "0".
                        strBlockId = "0";
                        strGrpId = "0";

                        // Ids above 6 need a block or subgroup to be picked
                        if (Integer.parseInt(strSendToId) > 6) {

                            // Cases 7 and 8 differ only in the id kept. Each shows the block row,
                            // empties blockList and puts up a non-cancelable progress dialog
                            // before requesting blocks. Case 9 does the same for subgroups.
                            switch (Integer.parseInt(strSendToId)) {

                                case 7: {
                                    strSendToId = "7";
                                    llBlock.setVisibility(View.VISIBLE);
                                    llGroup.setVisibility(View.GONE);
                                    blockList.clear();
                                    // Non-cancelable, so the screen stays blocked until getBlocks
                                    // or loadBlock dismisses the dialog.
                                    pdialog = new ProgressDialog((MainActivity) mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    getBlocks();
                                    break;
                                }

                                case 8: {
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
                                }

                                case 9: {
                                    strSendToId = "9";
                                    // Shows the subgroup row and hides the block row, the reverse
                                    // of cases 7 and 8.
                                    llGroup.setVisibility(View.VISIBLE);
                                    llBlock.setVisibility(View.GONE);
                                    groupList.clear();
                                    pdialog = new ProgressDialog((MainActivity) mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    getGroups();
                                    break;
                                }
                            }
                        } else {
                            // Options 1 to 6 need no further choice, so both extra rows are
                            // hidden.
                            strSendToId = (memberList.get(j)).getId();
                            llGroup.setVisibility(View.GONE);
                            llBlock.setVisibility(View.GONE);
                        }
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Starts in immediate mode with the schedule row hidden, matching sendLater's initial
        // false.
        switchSMS.setChecked(false);
        SendType = "1";
        switchSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Turning the switch on shows the schedule fields and marks the send as scheduled.
            // Turning it off hides them, but strLaterDate, strLaterHr and strLaterMin keep their
            // values.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

        // The month arrives zero-based, hence the +1. Month 2, day 7 and year Y give the text
        // "3-7-Y", with no zero padding.
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                etDate.setText(monthOfYear+1 + "-" + dayOfMonth + "-" + year);
            }

        }, mYear, mMonth, mDay);

        // 24-hour picker for the start of the outage. Hour 9 and minute 5 give "9:5" in the field
        // and "9" and "5" in strHr and strMin.
        timePickerDialog = new TimePickerDialog(mContext,
                new TimePickerDialog.OnTimeSetListener() {

                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        etfromTime.setText(hourOfDay + ":" + minute);
                        strHr = String.valueOf(hourOfDay);
                        strMin = String.valueOf(minute);
                    }
                }, mHour, mMin, true);



        // 24-hour picker for the end of the outage, using the same format as the start time.
        timePickerDialog_To = new TimePickerDialog(mContext,
                new TimePickerDialog.OnTimeSetListener() {

                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        etToTime.setText(hourOfDay + ":" + minute);
                        strToHr = String.valueOf(hourOfDay);
                        strToMin = String.valueOf(minute);
                    }
                }, mHour, mMin, true);

        // Picker for the scheduled send date, in the same month-day-year format. Unlike the
        // service date picker, no minimum date is set on it.
        datePickerDialog_One = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                etDateLater.setText(monthOfYear+1 + "-" + dayOfMonth + "-" + year);
            }

        }, mYear, mMonth, mDay);

        // Passing false shows a 12-hour clock. onTimeSet still delivers hourOfDay from 0 to 23, so
        // 2 PM is stored as "14".
        timePickerDialog_One = new TimePickerDialog(mContext,
                new TimePickerDialog.OnTimeSetListener() {

                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        etTimeLater.setText(hourOfDay + ":" + minute);
                        strLaterHr = String.valueOf(hourOfDay);
                        strLaterMin = String.valueOf(minute);
                    }
                }, mHour, mMin, false);



    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    /**
     * Routes taps on the picker fields and the send button by view id. Any other id falls through
     * to the default case and does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.atv_date:
                datePickerDialog_One.show();
                break;

            case R.id.meeting_date:
                // The minimum is reset to now minus ten seconds on every open. Today stays
                // selectable and earlier days are blocked.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
                datePickerDialog.show();
                break;

            case R.id.meeting_from_time:
                timePickerDialog.show();
                break;

            // Both ids open the later-time picker. setup registers a click listener only for
            // atv_time.
            case R.id.meeting_time:
            case R.id.atv_time:
                timePickerDialog_One.show();
                break;

            case R.id.meeting_to_time:
                timePickerDialog_To.show();
                break;

            case R.id.meeting_btnSend:

                // The manager flag is sent as "1" or "0". Both branches require the title (the
                // reason) and the date.
                if (chkInclMangr.isChecked()) {
                    strIncludeManager = "1";
                    // The reason, date, start time and end time must all be non-empty after
                    // trimming. Any blank one leads to the "fill all the details" dialog and
                    // nothing is sent.
                    if (!TextUtils.isEmpty(etTitle.getText().toString().trim()) && !TextUtils.isEmpty(etDate.getText().toString().trim())
                            && !TextUtils.isEmpty(etfromTime.getText().toString().trim()) && !TextUtils.isEmpty(etToTime.getText().toString().trim())) {

                        // Built once per press from the trimmed fields. For example, reason "Pump
                        // repair", date "3-7-Y" and times "9:0" to "11:30" give "Due to Pump
                        // repair - <name> Service is down at 3-7-Y from 9:0 to 11:30", then a new
                        // line and "Send By - <name>".
                        strSmsMessage = "Due to "+etTitle.getText().toString().trim() +" - "+tvSocName.getText().toString().trim()+" Service is down at "+etDate.getText().toString().trim()+
                                " from "+etfromTime.getText().toString().trim()+" to "+etToTime.getText().toString().trim()+"\nSend By - "+strSocName;
                        strDate = etDate.getText().toString().trim();

                        if(sendLater)
                        {
                            SendType = "2";

                            // Scheduling needs both the later date and the later time. The
                            // confirmation dialog is shown only when both fields hold text.
                            if(!TextUtils.isEmpty(etDateLater.getText().toString().trim()) && !TextUtils.isEmpty(etTimeLater.getText().toString().trim()))
                            {
                                strLaterDate = etDateLater.getText().toString().trim();
                                // The request starts only from the OK button. Closing the dialog
                                // any other way sends nothing and leaves the form as it is.
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Service Down in Society?");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A fresh progress dialog blocks input while the two
                                        // requests run. callSendEmail dismisses it before calling
                                        // secondService.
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
                            else
                            {
                                // When scheduling is on but the later date or time is empty, the
                                // schedule fields are reset, except a time still shown, and
                                // nothing is sent. Only the error dialog is shown.
                                if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterMin = "0";
                                    strLaterHr =  "0";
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
                        }
                        else
                        {
                            // Immediate send. strLaterDate, strLaterHr and strLaterMin are not
                            // reset here, so whatever values they hold are still sent next to
                            // SendType "1".
                            SendType = "1";
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Service Down in Society?");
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

                    } else {
                        // Reached when any of the four required fields is blank. The OK handler is
                        // empty, so the form is left unchanged for correction.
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
                    // Same flow as the checkbox branch but with the flag "0". The date is not
                    // copied into strDate here.
                    strIncludeManager = "0";

                    if (!TextUtils.isEmpty(etTitle.getText().toString().trim()) && !TextUtils.isEmpty(etDate.getText().toString().trim())
                            && !TextUtils.isEmpty(etfromTime.getText().toString().trim()) && !TextUtils.isEmpty(etToTime.getText().toString().trim())) {

                        strSmsMessage = "Due to "+etTitle.getText().toString().trim() +" - "+tvSocName.getText().toString().trim()+" Service is down at "+etDate.getText().toString().trim()+
                                " from "+etfromTime.getText().toString().trim()+" to "+etToTime.getText().toString().trim()+"\nSend By - "+strSocName;

                        if(sendLater)
                        {
                            SendType = "2";

                            // Same scheduling check as the checkbox branch. Both the later date
                            // and the later time must be filled before the confirmation dialog
                            // appears.
                            if(!TextUtils.isEmpty(etDateLater.getText().toString().trim()) && !TextUtils.isEmpty(etTimeLater.getText().toString().trim()))
                            {
                                strLaterDate = etDateLater.getText().toString().trim();
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Service Down in Society?");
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
                            else
                            {
                                // Same reset as in the checkbox branch. The later hour and minute
                                // go back to "0" only if the time field is blank, and the later
                                // date is always cleared.
                                if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterMin = "0";
                                    strLaterHr =  "0";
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
                        }
                        else
                        {
                            // Immediate send for the unchecked case. Confirmation and progress
                            // handling match the checkbox branch.
                            SendType = "1";
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Service Down in Society?");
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

                    } else {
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
     * Posts the broadcast as a JSON body built from the fragment's current fields. On a successful
     * reply it hands off to secondService. On failure it writes an error to tvError and does not
     * call secondService.
     */
    private void callSendEmail() {
        String FeedListDataUrl = Society360AdminDataStore.URL+"BrodcastSendEmail";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // Accept and Content-type are passed as HTTP header pairs through setHttpHeaderParams, not
        // placed in the body.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;

        try {
            // EmailSMSType and FromType are fixed strings, and ReplyTo, CC, Subject and
            // SMSTemplateId are sent empty. The message text goes out twice, as MsgSMSBody and as
            // Remark.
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


        } catch (Exception e1) {
            e1.printStackTrace();
        }

        StringEntity entity = null;

        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The callback handles the reply. The builder tags the request with this fragment's
        // hashCode as its task id and attaches the header pairs.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {


                        FeedResponse feedRepo = (FeedResponse) response;


                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                        Log.v("response", String.valueOf(feedRepo.getResonseString()));

                        if (feedRepo.hasSucceeded() == true) {

                            if (feedRepo.getResonseString() != null) {

                                try {

                                    // Removes every backslash from the reply before any trimming,
                                    // so escaped quotes become plain quotes. A backslash that
                                    // belongs inside a value is lost as well.
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                                    // Replies of two characters or fewer skip parsing and go
                                    // straight to secondService with an empty id.
                                    if(responseStr.length()>2 && responseStr!=null)
                                    {
                                        Log.v("response", responseStr);
                                        // Strip the two wrapping characters on each side to get the bare JSON array
                                        responseStr = responseStr.substring(2, responseStr.length() - 2);

                                        JSONArray results = new JSONArray(responseStr);

                                        // Each element that has Column1 dismisses the progress
                                        // dialog and calls secondService. Two such elements would
                                        // start two second requests. The dismiss after the loop is
                                        // harmless, because dismissing a dialog that is already
                                        // closed does nothing.
                                        for (int i = 0; i < results.length(); i++) {

                                            JSONObject jObject;
                                            jObject = results.getJSONObject(i);

                                            if (jObject.has("Column1")) {
                                                String ID = jObject.getString("Column1");
                                                pdialog.dismiss();
                                                secondService(ID);
                                            }
                                        }
                                        pdialog.dismiss();
                                    }
                                    else
                                    {
                                        // A short reply still counts as success, so the second
                                        // request runs anyway.
                                        pdialog.dismiss();
                                        secondService("");
                                    }




                                } catch (JSONException e1) {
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
                }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);

        // Sends the request with the body built above. The reply arrives later in onDataProcessed,
        // so this method returns before any result is known.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);

    }

    /**
     * Posts the same broadcast body as callSendEmail to a second endpoint and shows each Message
     * from the reply in a status dialog. By the time this runs, callSendEmail has already
     * dismissed the progress dialog.
     */
    private void secondService(String id)
    {
        String FeedListDataUrl =  Society360AdminDataStore.URL+"BrodcastSendEmail1";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;

        try {
            // Keys and values match callSendEmail exactly, so both endpoints receive identical
            // JSON built from the fields as they stand when this call is made.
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


        } catch (Exception e1) {
            e1.printStackTrace();
        }

        StringEntity entity = null;

        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {


                        FeedResponse feedRepo = (FeedResponse) response;


                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                        Log.v("response", String.valueOf(feedRepo.getResonseString()));

                        if (feedRepo.hasSucceeded() == true) {

                            if (feedRepo.getResonseString() != null) {

                                try {

                                    // Same backslash removal and two-character trimming as
                                    // callSendEmail. A reply of fewer than four characters returns
                                    // without any message.
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");


                                    Log.v("response", responseStr);
                                    // A body shorter than four characters is not parsed. Otherwise
                                    // the two wrapping characters on each side are cut away.
                                    if (responseStr.length() < 4) {
                                        return;
                                    }
                                    responseStr = responseStr.substring(2, responseStr.length()-2);

                                    JSONArray results = new JSONArray(responseStr);

                                    // Each element with a Message key opens its own status dialog.
                                    // Elements without that key are skipped.
                                    for (int i = 0; i < results.length(); i++) {

                                        JSONObject jObject ;
                                        jObject = results.getJSONObject(i);

                                        if (jObject.has("Message")) {
                                            String message = jObject.getString("Message");


                                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                            alertDialog.setTitle("Status");
                                            alertDialog.setMessage(message);
                                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                                // Clears the reason, date, both times and the
                                                // message text. The recipient choice, the manager
                                                // checkbox and the schedule fields keep their values
                                                // for the next send.
                                                public void onClick(DialogInterface dialog, int which) {
                                                    etTitle.setText("");
                                                    etDate.setText("");
                                                    etfromTime.setText("");
                                                    etToTime.setText("");
                                                    strSmsMessage = "";

                                                }
                                            });

                                            alertDialog.show();
                                        }
                                    }


                                } catch (JSONException e1) {
                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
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
                }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);

    }

    /**
     * Loads the society's blocks by SocietyId and appends one BlockModel per reply element to
     * blockList. It then calls loadBlock to fill the block spinner. Every failure path closes the
     * progress dialog and shows a toast.
     */
    private void getBlocks() {
        String FeedListDataUrl = Society360AdminDataStore.URL+"BrodcastBindBlocks";
        String JsonString = "";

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


        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity entity = null;

        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {


                        FeedResponse feedRepo = (FeedResponse) response;


                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                        if (feedRepo.hasSucceeded() == true) {

                            if (feedRepo.getResonseString() != null) {

                                try {

                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");


                                    // Same trimming rule as the other requests. A body shorter
                                    // than four characters is treated as having no data.
                                    if (responseStr.length() < 4) {
                                        pdialog.dismiss();
                                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    responseStr = responseStr.substring(2, responseStr.length()-2);

                                    JSONArray results = new JSONArray(responseStr);

                                    // A missing BlockNo or BlockName key means the matching setter
                                    // is not called for that model. The model is still added to
                                    // the list.
                                    for (int i = 0; i < results.length(); i++) {

                                        BlockModel packModel = new BlockModel();
                                        JSONObject jObject;
                                        jObject = results.getJSONObject(i);

                                        if (jObject.has("BlockNo")) {
                                            String ID = jObject.getString("BlockNo");
                                            packModel.setBlockNo(ID);
                                        }
                                        if (jObject.has("BlockName")) {
                                            String Description = jObject.getString("BlockName");
                                            packModel.setBlockName(Description);
                                        }

                                        // Appends to blockList, which the recipient listener
                                        // cleared before starting this request.
                                        blockList.add(packModel);
                                    }

                                    // loadBlock dismisses the progress dialog, so the success path
                                    // needs no separate dismiss here.
                                    loadBlock();


                                } catch (JSONException e1) {
                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
                                    pdialog.dismiss();
                                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                                }

                            }
                            else {

                                // A null body is reported as "No Data Available.", while a failed
                                // request is reported as "Something went wrong."
                                pdialog.dismiss();
                                Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                            }
                        } else {

                            pdialog.dismiss();
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                        }


                    }
                }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);

    }

    /**
     * Closes the progress dialog and rebuilds the block spinner from blockList. Choosing a label
     * stores that block's BlockNo in strBlockId. Because the Spinner reports its first selection,
     * the first block's number is normally stored without a tap.
     */
    private void loadBlock() {
        pdialog.dismiss();
        BlockMem = new ArrayList<String>();
        for (int i = 0; i < blockList.size(); i++) {
            Log.v("Group", blockList.get(i).getBlockName().toString());
            BlockMem.add(blockList.get(i).getBlockName());
        }
        adapterBlock = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, BlockMem);
        adapterBlock.notifyDataSetChanged();
        spnBlock.setAdapter(adapterBlock);
        spnBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strBlockName = parent.getItemAtPosition(position).toString();

                // The loop does not stop at the first match. If two blocks share the name "A" with
                // numbers "1" and "4", strBlockId ends up as "4".
                for(int j=0;j< blockList.size();j++)
                {
                    if(blockList.get(j).getBlockName().equals(strBlockName))
                    {
                        strBlockId=(blockList.get(j)).getBlockNo();
                        Log.v("strBlockId",strBlockId);
                        Log.v("strBlockName",strBlockName);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Loads the subgroups for the current user and society and appends one GroupModel per reply
     * element to groupList. It then calls loadGroup to fill the subgroup spinner.
     */
    private void getGroups() {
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

        StringEntity entity = null;

        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {


                        FeedResponse feedRepo = (FeedResponse) response;


                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                        if (feedRepo.hasSucceeded() == true) {

                            if (feedRepo.getResonseString() != null) {

                                try {

                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                                    // A reply of two characters or fewer hides both rows without a
                                    // toast. strBlockId stays "0" while the recipient option
                                    // remains 9.
                                    if(responseStr.length()>2 && responseStr!=null)
                                    {
                                        Log.v("response", responseStr);
                                        responseStr = responseStr.substring(2, responseStr.length() - 2);

                                        JSONArray results = new JSONArray(responseStr);

                                        for (int i = 0; i < results.length(); i++) {

                                            GroupModel packModel = new GroupModel();
                                            JSONObject jObject ;
                                            jObject = results.getJSONObject(i);

                                            // A missing Ref_Group_ID or GroupName key means the
                                            // matching setter is not called for that model. The
                                            // model is still added to the list.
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

                                        // loadGroup dismisses the progress dialog, so the success
                                        // path needs no separate dismiss here.
                                        loadGroup();
                                    }
                                    else
                                    {
                                        pdialog.dismiss();
                                        llBlock.setVisibility(View.GONE);
                                        llGroup.setVisibility(View.GONE);
                                    }





                                } catch (JSONException e1) {
                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
                                    pdialog.dismiss();
                                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                                }

                            }
                            else {

                                pdialog.dismiss();
                                Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                            }
                        } else {

                            pdialog.dismiss();
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                        }


                    }
                }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);



    }

    /**
     * Closes the progress dialog and rebuilds the subgroup spinner from groupList. The selection
     * listener maps a chosen name back to its group id.
     */
    private void loadGroup() {
        pdialog.dismiss();
        GroupMem = new ArrayList<String>();
        for (int i = 0; i < groupList.size(); i++) {
            Log.v("Group", groupList.get(i).getGroupName().toString());
            GroupMem.add(groupList.get(i).getGroupName());
        }
        adapterGroup = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, GroupMem);
        adapterGroup.notifyDataSetChanged();
        spnGroup.setAdapter(adapterGroup);
        spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strGroupName = parent.getItemAtPosition(position).toString();

                // As with blocks, the last group with a matching name wins.
                for(int j=0;j< groupList.size();j++)
                {
                    if(groupList.get(j).getGroupName().equals(strGroupName))
                    {
                        // The chosen subgroup's id goes into strBlockId, which both send requests
                        // carry as UserBlockGroup. strGrpId is left at "0".
                        strBlockId=(groupList.get(j)).getGroupId();
                        Log.v("strGrpId",strGrpId);
                        Log.v("strGroupName",strGroupName);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
