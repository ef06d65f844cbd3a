/*
 * Composes a power outage SMS notice and sends it to the server in two requests. The admin picks a
 * recipient category, and for categories 7 to 9 also a block or subgroup whose names are fetched
 * from the server into a second spinner. Date and time pickers fill read-only fields, and onClick
 * checks them, builds strSmsMessage, sets SendType and the optional scheduled date and time, then
 * asks for confirmation. callSendEmail posts the JSON body, and each reply object holding Column1
 * triggers secondService, which posts the same body again and shows the server's Message.
 * Listeners write shared fields that the request bodies read later, so initUIFirstTime must run
 * before any click.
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

public class SMSPowerOutageFragment extends BaseFragment implements View.OnClickListener{

    View item;
    /**
     * One progress dialog reference shared by every request. Each request start assigns a new
     * non-cancelable dialog to it, and the response handlers, loadBlock and loadGroup dismiss
     * whichever dialog it points to at that moment.
     */
    private ProgressDialog pdialog;

    private Spinner spnTo,spnBlock,spnGroup;
    private EditText etTitle,etfromTime,etToTime,etDate,etDateLater,etTimeLater;
    private TextView tvError,tvSocName;
    private Button btnSend;
    /**
     * The nine fixed recipient categories, with ids "1" to "9". The spinner shows only their
     * names, and the selection listener finds the id again by comparing names, so the names must
     * stay distinct.
     */
    private ArrayList<SmsUserModels> memberList = new ArrayList<SmsUserModels>();
    /**
     * Filled by getBlocks for categories 7 and 8. It is cleared before each fetch, because the
     * response handler only appends.
     */
    private ArrayList<BlockModel> blockList = new ArrayList<BlockModel>();
    /**
     * Filled by getGroups for category 9. It is cleared before each fetch, because the response
     * handler only appends.
     */
    private ArrayList<GroupModel> groupList = new ArrayList<GroupModel>();
    private ArrayAdapter<String> adapterSendTo,adapterGroup,adapterBlock;
    /**
     * The name lists that back the recipient, subgroup and block spinner adapters. loadGroup and
     * loadBlock replace GroupMem and BlockMem with new lists on every load.
     */
    private ArrayList<String> SendTo = new ArrayList<String>();
    private ArrayList<String> GroupMem = new ArrayList<String>();
    private ArrayList<String> BlockMem = new ArrayList<String>();
    /**
     * strSendToId is sent as UserType. It holds the id of the category last chosen in spnTo.
     */
    private String strSendToId,strSendTo,strMessage,strSubject,strSocName,strBlockName,strGroupName;
    /**
     * Captured once in initUIFirstTime from the current date and time, and used as the starting
     * values of all five picker dialogs.
     */
    private int mYear, mMonth, mDay, mHour, mMin;
    private Calendar newCalendar;
    private DatePickerDialog datePickerDialog,datePickerDialog_One;
    private TimePickerDialog timePickerDialog,timePickerDialog_One,timePickerDialog_To;
    /**
     * The hour and minute strings start at "0" and change only in the time picker callbacks.
     * strLaterDate stays empty until a scheduled send with both later fields filled. strLaterHr
     * and strLaterMin are sent as SendTime and SendMin.
     */
    private String strDate="",strHr="0",strMin="0",strToHr="0",strToMin="0",strLaterDate="",strLaterHr="0",strLaterMin="0";
    private Switch switchSMS;

    private LinearLayout llLater,llGroup,llBlock;
    /**
     * Mirrors the schedule switch. onClick reads it to choose between an immediate send and a
     * scheduled send.
     */
    private Boolean sendLater=false;
    /**
     * SendType is "1" for an immediate send and "2" for a scheduled send. strSms is sent as
     * SendSMS with the constant "1". strGrpId is reset to "0" on every category change.
     */
    private String SendType,strSId,strSms="1",strGrpId="0";
    private CheckBox chkInclMangr;
    /**
     * strIncludeManager is set to "1" or "0" from the checkbox on each send press. strBlockId is
     * sent as UserBlockGroup and stays "0" until a block or subgroup is picked.
     */
    private String strIncludeManager,strBlockId="0";
    /**
     * strSmsMessage is built in onClick and sent as both MsgSMSBody and Remark. secondService
     * clears it after the status dialog is acknowledged.
     */
    private String strTo,strCC,strUserId,email,strSmsMessage;

    /**
     * Inflates the layout without attaching it to the container and stores it in mView, the base
     * fragment field from which initUIFirstTime and the other methods look up views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.sms_power_outage, null);
        return mView;
    }

    /**
     * Asks the host activity to update its title for this fragment on every resume. The cast
     * requires the context to be a MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(SMSPowerOutageFragment.this);
    }

    /**
     * Binds the views and reads the society id, user id and society name from shared preferences.
     * It fills the recipient spinner, installs the selection and switch listeners, and creates the
     * five picker dialogs used by onClick.
     */
    @Override
    protected void initUIFirstTime() {

        spnTo = (Spinner) mView.findViewById(R.id.meeting_spnSendTo);
        spnBlock = (Spinner) mView.findViewById(R.id.mail_spnReplyBlock);
        spnGroup = (Spinner) mView.findViewById(R.id.mail_spnReplyGroup);
        etTitle = (EditText) mView.findViewById(R.id.meeting_title);
        etfromTime = (EditText) mView.findViewById(R.id.meeting_from_time);
        switchSMS = (Switch) mView.findViewById(R.id.meeting_switch);
        etDate = (EditText) mView.findViewById(R.id.meeting_date);
        etToTime = (EditText) mView.findViewById(R.id.meeting_to_time);
        etDateLater = (EditText) mView.findViewById(R.id.atv_date);
        etTimeLater = (EditText) mView.findViewById(R.id.atv_time);
        btnSend = (Button) mView.findViewById(R.id.meeting_btnSend);
        chkInclMangr = (CheckBox) mView.findViewById(R.id.meeting_includeManager);

        llLater = (LinearLayout) mView.findViewById(R.id.ll_sendLater);
        llBlock = (LinearLayout) mView.findViewById(R.id.ll_replyBlock);
        llGroup = (LinearLayout) mView.findViewById(R.id.ll_replyGroup);
        tvError = (TextView) mView.findViewById(R.id.meeting_error);
        tvSocName = (TextView) mView.findViewById(R.id.tvSocName);
        // The picker defaults come from this single snapshot, so a picker opens at the time this
        // method ran, not the time it is shown.
        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = newCalendar.get(Calendar.HOUR_OF_DAY);
        mMin = newCalendar.get(Calendar.MINUTE);

        // strSId and strUserId are sent as SocietyId and CreateBy in every request. strSocName is
        // shown in tvSocName, whose text is appended to the outgoing message.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID",true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID",true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName",true);

        tvSocName.setText(strSocName);
        // TYPE_NULL keeps the soft keyboard away, so these fields are filled only by the pickers
        // that their click handlers open.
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

        // Categories 1 to 6 need no further choice. Categories 7 and 8 also need a block, and
        // category 9 needs a subgroup, as handled in the selection listener below.
        memberList.add(new SmsUserModels("1", "All Users"));
        memberList.add(new SmsUserModels("2", "Only users who live here"));
        memberList.add(new SmsUserModels("3", "Only Primary contacts"));
        memberList.add(new SmsUserModels("4", "All Owners"));
        memberList.add(new SmsUserModels("5", "All Tenants"));
        memberList.add(new SmsUserModels("6", "Association Committee"));
        memberList.add(new SmsUserModels("7", "All Residents of Blocks"));
        memberList.add(new SmsUserModels("8", "Only Owners of Blocks"));
        memberList.add(new SmsUserModels("9", "All members of Subgroup"));

        // SendTo is built in the same order as memberList, so spinner positions line up with
        // category ids minus one.
        for (int i = 0; i < memberList.size(); i++) {
            SendTo.add(memberList.get(i).getName());
        }
        adapterSendTo = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, SendTo);
        adapterSendTo.notifyDataSetChanged();
        spnTo.setAdapter(adapterSendTo);

        // The spinner also reports its initial selection once laid out, which sets strSendToId to
        // "1" before the user touches it.
        spnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.v("Send To", (String) parent.getItemAtPosition(position));
                strSendTo = parent.getItemAtPosition(position).toString();

                // Resetting strBlockId and strGrpId on each match means a block or group picked
                // under an earlier category is not sent with the new one.
                for (int i = 0; i < memberList.size(); i++) {
                    if (memberList.get(i).getName().equals(strSendTo)) {
                        strSendToId = memberList.get(i).getId();
                        Log.v("strSendToID", strSendToId);
                        Log.v("strPackageName", strSendTo);
                        strBlockId = "0";
                        strGrpId = "0";
                        // Example: choosing "Only Owners of Blocks" matches id "8". That shows the
                        // block row, hides the group row, clears blockList, shows the progress
                        // dialog and calls getBlocks. Choosing "All Tenants" matches id "5", which
                        // goes to the else branch and hides both rows.
                        if (Integer.parseInt(strSendToId) > 6) {
                            switch (Integer.parseInt(strSendToId)) {
                                case 7:
                                    strSendToId = "7";
                                    llBlock.setVisibility(View.VISIBLE);
                                    llGroup.setVisibility(View.GONE);
                                    // getBlocks only appends, so without this clear, picking
                                    // category 7 or 8 again would list every block twice.
                                    blockList.clear();

                                    // The dialog cannot be cancelled by the user. It stays up
                                    // until getBlocks' handler or loadBlock dismisses it.
                                    pdialog = new ProgressDialog((MainActivity) mContext);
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

                                    pdialog = new ProgressDialog((MainActivity) mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    getBlocks();

                                    break;
                                // The subgroup path works like the block path but fills groupList
                                // through getGroups, and the chosen group's id still ends up in
                                // strBlockId.
                                case 9:
                                    strSendToId = "9";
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
                                default:
                                    break;
                            }
                        } else {
                            // For categories 1 to 6 the id is already set above. Hiding both rows
                            // leaves strBlockId at the "0" set just before.
                            strSendToId = memberList.get(i).getId();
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

        // The schedule switch starts off, so a send is immediate unless the user turns it on.
        switchSMS.setChecked(false);
        SendType="1";
        switchSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both branches store "1". The value actually sent is chosen again in onClick from
                // sendLater, which becomes "2" when the switch is on at send time.
                if (b==true){
                    SendType="1";
                    sendLater=true;
                    llLater.setVisibility(View.VISIBLE);
                }else {
                    SendType="1";
                    sendLater=false;
                    llLater.setVisibility(View.GONE);
                }
            }
        });

        // The date is written as month-day-year with the zero-based month shifted up by one and no
        // zero padding. For example, monthOfYear 0 and dayOfMonth 9 give "1-9-" followed by the
        // year. Only the field text is used when the message is built.
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                etDate.setText((monthOfYear + 1)+ "-" + dayOfMonth + "-" + year);

            }
        }, mYear, mMonth, mDay);

        // The 24-hour picker writes the from time unpadded and also keeps its parts as strings.
        // For example, hour 9 and minute 5 show "9:5" and set strHr "9" and strMin "5".
        timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                etfromTime.setText(hourOfDay+":"+minute);
                strHr= String.valueOf(hourOfDay);
                strMin= String.valueOf(minute);
            }
        }, mHour, mMin, true);

        // Works the same way for the end time. Nothing compares it with the start time, so an end
        // time earlier than the start time is accepted.
        timePickerDialog_To = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                etToTime.setText(hourOfDay+":"+minute);
                strToHr= String.valueOf(hourOfDay);
                strToMin= String.valueOf(minute);
            }
        }, mHour, mMin, true);

        // This is the scheduled-send date, in the same month-day-year format. Unlike etDate, no
        // minimum date is applied before it is shown. onClick copies its text into strLaterDate.
        datePickerDialog_One= new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                etDateLater.setText((monthOfYear + 1)+ "-" + dayOfMonth + "-" + year);
            }
        }, mYear, mMonth, mDay);


        // The last argument selects a 12-hour clock face, but hourOfDay still arrives in the 0 to
        // 23 range. For example, choosing 2:30 PM shows "14:30" and sets strLaterHr "14" and
        // strLaterMin "30".
        timePickerDialog_One = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                etTimeLater.setText(hourOfDay+":"+minute);
                strLaterHr= String.valueOf(hourOfDay);
                strLaterMin= String.valueOf(minute);
            }
        }, mHour, mMin, false);

    }

    /**
     * These BaseFragment hooks are left empty, so this screen adds no action bar items or menu
     * handling.
     */
    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    /**
     * Opens the matching picker for each of the five date and time fields. For the send button it
     * validates the fields, composes the message and asks for confirmation before any request is
     * made.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.meeting_from_time:
                timePickerDialog.show();
                break;
            case R.id.meeting_date:
                // The minimum date is recomputed on every show as the current time less ten
                // seconds, so days before today cannot be chosen.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-10000);
                datePickerDialog.show();
                break;
            case R.id.meeting_to_time:
                timePickerDialog_To.show();
                break;
            case R.id.atv_date:
                datePickerDialog_One.show();
                break;
            case R.id.atv_time:
                timePickerDialog_One.show();
                break;
            case R.id.meeting_btnSend:
                // strIncludeManager is set before validation runs, so it keeps this value even
                // when the form is rejected.
                if (chkInclMangr.isChecked()){
                    strIncludeManager="1";

                    // strHr, strMin, strToHr and strToMin start at "0" and are only ever set from
                    // the time pickers. The date and the shown from and to times gate this branch.
                    if (!TextUtils.isEmpty(etDate.getText().toString().trim())&&!TextUtils.isEmpty(etfromTime.getText().toString().trim())&&!TextUtils.isEmpty(etToTime.getText().toString().trim())&&!TextUtils.isEmpty(strHr)&&!TextUtils.isEmpty(strMin)&&!TextUtils.isEmpty(strToHr)&&!TextUtils.isEmpty(strToMin)) {

                        // Example: with date text D, from time "9:5", to time "11:0" and society
                        // name S, the message is "Power Outage on D from 9:5 to 11:0" followed by
                        // a newline and " - S".
                        strSmsMessage= "Power Outage on "+etDate.getText().toString().trim()+" from "+etfromTime.getText().toString().trim()+" to "+etToTime.getText().toString().trim()+"\n - "+tvSocName.getText().toString().trim();
                        // A scheduled send sets SendType to "2" before the later fields are
                        // checked, so SendType stays "2" even when the form is rejected.
                        if (sendLater==true){
                            SendType="2";
                            // Both later fields must hold text. The hour and minute were already
                            // stored by the picker callback, so only the date text is copied here.
                            if (!TextUtils.isEmpty(etDateLater.getText().toString().trim())&&!TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                strLaterDate=etDateLater.getText().toString().trim();

                                // Only the OK button starts the request. Closing the dialog any
                                // other way sends nothing.
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Power Outage?");
                                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // This progress dialog is dismissed by callSendEmail's
                                        // response handler, or by loadBlock or loadGroup if a
                                        // spinner fetch finishes first and replaces the shared
                                        // reference.
                                        pdialog = new ProgressDialog((MainActivity) mContext);
                                        pdialog.setMessage("Processing.");
                                        pdialog.setCancelable(false);
                                        pdialog.setCanceledOnTouchOutside(false);
                                        pdialog.show();

                                        callSendEmail();
                                    }
                                });
                                alertDialog.show();
                            }   else {
                                // The scheduled values are reset when the later date or time is
                                // missing, except a time still shown. Nothing is sent on this
                                // path.
                                if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterMin="0";
                                    strLaterHr="0";
                                }
                                strLaterDate="";

                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
                                alertDialog.setTitle("Error: Fill Details");
                                alertDialog.setMessage("Please fill date and time.");
                                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alertDialog.show();
                            }

                        }else {
                            // An immediate send posts whatever strLaterDate, strLaterHr and
                            // strLaterMin currently hold together with SendType "1".
                            SendType="1";

                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Power Outage?");
                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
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

                        // This runs when the date, either displayed time or any of the four hour
                        // and minute strings is empty.
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    }
                }else {
                    // This branch mirrors the checked branch step for step and differs only in
                    // sending "0". Any change to validation, the message format or the
                    // confirmation must be made in both branches.
                    strIncludeManager="0";

                    if (!TextUtils.isEmpty(etDate.getText().toString().trim())&&!TextUtils.isEmpty(etfromTime.getText().toString().trim())&&!TextUtils.isEmpty(etToTime.getText().toString().trim())&&!TextUtils.isEmpty(strHr)&&!TextUtils.isEmpty(strMin)&&!TextUtils.isEmpty(strToHr)&&!TextUtils.isEmpty(strToMin)) {

                        strSmsMessage= "Power Outage on "+etDate.getText().toString().trim()+" from "+etfromTime.getText().toString().trim()+" to "+etToTime.getText().toString().trim()+"\n - "+tvSocName.getText().toString().trim();
                        if (sendLater==true){
                            SendType="2";
                            if (!TextUtils.isEmpty(etDateLater.getText().toString().trim())&&!TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                strLaterDate=etDateLater.getText().toString().trim();

                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Power Outage?");
                                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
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
                            }   else {
                                if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterMin="0";
                                    strLaterHr="0";
                                }
                                strLaterDate="";

                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
                                alertDialog.setTitle("Error: Fill Details");
                                alertDialog.setMessage("Please fill date and time.");
                                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alertDialog.show();
                            }

                        }else {
                            SendType="1";

                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Power Outage?");
                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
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
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    }
                }
                break;
        }

    }

    /**
     * Posts the full broadcast body, built from the fields the listeners and onClick set, to the
     * BrodcastSendEmail endpoint. Its handler starts secondService, or shows the error text in
     * tvError.
     */
    private void callSendEmail() {
        // The endpoint is the shared base URL from Society360AdminDataStore with the service name
        // appended.
        final String FeedListDataUrl = Society360AdminDataStore.URL+"BrodcastSendEmail";

        final String JsonString ="";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These two pairs go out as HTTP headers through setHttpHeaderParams, not in the body.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            // EmailSMSType is fixed at "3" and FromType at "1", and ReplyTo, CC, Subject and
            // SMSTemplateId are empty. The same text goes into MsgSMSBody and Remark, and
            // SendDate, SendTime and SendMin carry the schedule.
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

            Log.e("Send EMail",LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            StringEntity entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The request is tagged with this fragment's hashCode as its activity task id, and its
        // callback receives the response.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo   =   (FeedResponse) response;
                Log.e("Statuscode",String.valueOf(feedRepo.getStatusCode()));
                Log.v("response",String.valueOf(feedRepo.getResonseString()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {

                            // Removing every backslash turns escaped quotes back into plain JSON
                            // before parsing, but it also removes any backslash that belongs to
                            // the data.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\","");
                            // A reply of two characters or fewer skips parsing and calls
                            // secondService with an empty id.
                            if (responseStr.length() > 2 && responseStr != null) {

                                Log.v("response", responseStr);
                                // the JSON array is wrapped in two extra characters on each side
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray  results = new JSONArray(responseStr);
                                // The dialog is dismissed, and secondService is called, once for
                                // each object that has Column1. For example, a reply array holding
                                // two such objects starts two second requests.
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);
                                    if (jObject.has("Column1")) {
                                        String ID = jObject.getString("Column1");
                                        pdialog.dismiss();
                                        secondService(ID);
                                    }
                                }
                                // The dialog can still be showing here only if no element had
                                // Column1, which is reported as an error.
                                if (pdialog.isShowing()) {
                                    pdialog.dismiss();
                                    tvError.setText("Something went wrong.");
                                }

                            } else {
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
                }else {
                    pdialog.dismiss();
                    tvError.setText("Something went wrong.");
                }
            }

        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);
    }

    /**
     * Posts the same body as callSendEmail to the BrodcastSendEmail1 endpoint. Each object in the
     * reply that holds a Message is shown in its own Status dialog.
     */
    private void secondService(String id) {
        final String FeedListDataUrl = Society360AdminDataStore.URL+"BrodcastSendEmail1";

        final String JsonString ="";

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

            Log.e("Send EMail",LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            StringEntity entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo   =   (FeedResponse) response;
                Log.e("Statuscode",String.valueOf(feedRepo.getStatusCode()));
                Log.v("response",String.valueOf(feedRepo.getResonseString()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {

                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\","");
                            Log.v("response", responseStr);
                            // No length check comes before this substring. A reply shorter than
                            // four characters throws StringIndexOutOfBoundsException, which is
                            // caught below.
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray  results = new JSONArray(responseStr);
                            for (int j = 0; j < results.length(); j++) {
                                JSONObject jObject = results.getJSONObject(j);
                                if (jObject.has("Message")) {
                                    String message = jObject.getString("Message");

                                    AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                    alertDialog.setTitle("Status");
                                    alertDialog.setMessage(message);
                                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                        // Acknowledging the status clears the date, the two
                                        // displayed times and the message. The recipient choice,
                                        // the checkbox and the later fields keep their values.
                                        public void onClick(DialogInterface dialog, int which) {
                                            etDate.setText("");
                                            etfromTime.setText("");
                                            etToTime.setText("");
                                            strSmsMessage="";
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }

                        } catch (JSONException e1) {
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
                }else {
                    pdialog.dismiss();
                    tvError.setText("Something went wrong.");
                }
            }

        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);
    }

    /**
     * Posts the society id to BrodcastBindBlocks and appends one BlockModel per array element to
     * blockList. loadBlock then fills the block spinner from that list.
     */
    private void getBlocks() {
        final String FeedListDataUrl = Society360AdminDataStore.URL+"BrodcastBindBlocks";

        final String JsonString ="";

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

        try {
            StringEntity entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo   =   (FeedResponse) response;
                Log.e("Statuscode",String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {

                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\","");

                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray  results = new JSONArray(responseStr);
                            for (int j = 0; j < results.length(); j++) {
                                // BlockNo becomes the id later sent as UserBlockGroup, and
                                // BlockName becomes the spinner text. A missing key leaves that
                                // model field unset.
                                BlockModel packModel = new BlockModel();
                                JSONObject jObject = results.getJSONObject(j);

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
                            loadBlock();

                        } catch (JSONException e1) {
                            Log.e("Error", e1.getMessage());
                            e1.printStackTrace();
                            pdialog.dismiss();
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                        } catch (StringIndexOutOfBoundsException e1) {
                            e1.printStackTrace();
                            pdialog.dismiss();
                            Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        pdialog.dismiss();
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                }else {
                    pdialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }

        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);
    }

    /**
     * Dismisses the progress dialog and rebuilds the block names from blockList. It then installs
     * a new adapter and a listener that maps the picked name back to its BlockNo in strBlockId.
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
        // Setting a new adapter moves the spinner to position 0, and that selection normally
        // reaches the listener, so the first block's number is stored without any user action.
        spnBlock.setAdapter(adapterBlock);

        spnBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.v("package item", (String) parent.getItemAtPosition(position));
                strBlockName=parent.getItemAtPosition(position).toString();

                // The loop does not stop at the first match, so with duplicate names the last one
                // wins. For example, two blocks named "A" with numbers "1" and "2" give strBlockId
                // "2".
                for (int i = 0; i < blockList.size(); i++) {
                    if (blockList.get(i).getBlockName().equals(strBlockName)){
                        strBlockId=blockList.get(i).getBlockNo();
                        Log.v("strBlockId",strBlockId);
                        Log.v("strBlockName",strBlockName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts the user id and society id to BrodcastAllMemSubGroup and appends one GroupModel per
     * array element to groupList. loadGroup then fills the subgroup spinner from that list.
     */
    private void getGroups() {
        final String FeedListDataUrl = Society360AdminDataStore.URL+"BrodcastAllMemSubGroup";

        final String JsonString ="";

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
            StringEntity entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo   =   (FeedResponse) response;
                Log.e("Statuscode",String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {

                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\","");

                            // A reply of two characters or fewer hides both secondary rows and
                            // leaves strSendToId at "9" with strBlockId "0".
                            if (responseStr.length() > 2 && responseStr != null) {

                                Log.v("response", responseStr);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                for (int j = 0; j < results.length(); j++) {
                                    GroupModel packModel = new GroupModel();
                                    JSONObject jObject = results.getJSONObject(j);

                                    // Ref_Group_ID becomes the group id that the selection
                                    // listener writes into strBlockId, and GroupName becomes the
                                    // spinner text.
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
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        pdialog.dismiss();
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                }else {
                    pdialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }

        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);
    }

    /**
     * Dismisses the progress dialog and rebuilds GroupMem from groupList with a new adapter. The
     * listener maps the picked group name back to its id.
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
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.v("package item", (String) parent.getItemAtPosition(position));
                strGroupName=parent.getItemAtPosition(position).toString();

                // As with blocks, the loop does not stop at a match, so the last group with a
                // duplicate name supplies the id.
                for (int i = 0; i < groupList.size(); i++) {
                    if (groupList.get(i).getGroupName().equals(strGroupName)){
                        // the selected group id is sent in the UserBlockGroup field
                        strBlockId=groupList.get(i).getGroupId();
                        Log.v("strGrpId",strGrpId);
                        Log.v("strGroupName",strGroupName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
