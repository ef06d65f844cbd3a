/*
 * Lets an administrator compose and broadcast a fire drill SMS to a chosen class of society
 * members, either at once or at a scheduled date and time. initUIFirstTime wires a recipient
 * spinner, whose last three choices fetch block or subgroup lists from the server into a second
 * spinner, and date and time pickers that fill read-only fields. Pressing send checks those
 * fields, builds the message text and, after a confirmation dialog, calls callSendEmail, which
 * posts the request and, on a reply holding Column1, hands off to secondService for a second post
 * of the same payload. Values move between these steps only through the fragment's fields, so
 * spinner and picker choices reach the payload only if they are made before send is pressed.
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
import biz.bramezo.societyadmin.utils.CustomTimePickerDialog;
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

/**
 * Registers itself as the click listener for the five picker fields and the send button, and
 * onClick tells them apart by view id.
 */
public class SMSFireDrillFragment extends BaseFragment implements View.OnClickListener {
    View item;

    private String strSocName;
    /**
     * Keyboard input is disabled on all five fields in initUIFirstTime, so their text comes only
     * from the picker callbacks; drillDate, etDateLater and etTimeLater are read back as text at
     * send time, while the from and to times are read from their hour and minute strings instead.
     */
    private EditText drillDate, etfromTime, etToTime, etDateLater, etTimeLater;
    private CheckBox chkInclMangr;
    private Switch switchSMS;
    /**
     * Captured once when the views are set up; its year, month, day, hour and minute seed the
     * initial value of every picker dialog and are not refreshed afterwards.
     */
    private Calendar newCalendar;
    private DatePickerDialog datePickerDialog, datePickerDialog_One;
    private TimePickerDialog timePickerDialog, timePickerDialog_One, timePickerDialog_To;
    private int mYear, mMonth, mDay;
    private int mHour, mMin;
    /**
     * The time strings start empty and are only ever set from picker values, so the emptiness
     * checks at send time refuse a drill whose from or to time was never picked.
     */
    private String strDate = "", strHr = "", strMin = "", strToHr = "", strToMin = "";
    /**
     * Scheduled-send values. The hour and minute start as "0" and are sent as SendTime and SendMin
     * even when the message goes out immediately; strLaterDate gets the date text only when a
     * complete schedule is accepted on send.
     */
    private String strLaterDate = "", strLaterHr = "0", strLaterMin = "0";
    /**
     * One progress dialog reference shared by the block fetch, group fetch and send paths; each
     * path stores a new non-cancelable dialog here, and the matching network callback dismisses
     * whatever this field points to at that moment.
     */
    private ProgressDialog pdialog;
    /**
     * strSendTo holds the display name last chosen in the recipient spinner; strSmsMessage is
     * built on send and goes out both as MsgSMSBody and as Remark.
     */
    private String strUserId, strSendTo, strSmsMessage;
    private TextView tvError, tvSocName;
    private Button btnSend;
    /**
     * strSms is sent unchanged as SendSMS. strBlockId is the value sent as UserBlockGroup: "0"
     * while no block or subgroup is chosen, otherwise a block number or a subgroup id. SendType is
     * rewritten from sendLater each time send is pressed, "2" for a scheduled send and "1"
     * otherwise.
     */
    private String strSms = "1", strGrpId = "0", strBlockId = "0", SendType = "1";
    /**
     * Mirrors the schedule switch; at send time it decides whether the later date and time are
     * required and which SendType goes out.
     */
    private Boolean sendLater = false;

    /**
     * Each adapter wraps the matching list of display names; the block and group adapters are
     * recreated whenever a new list arrives from the server.
     */
    private ArrayAdapter<String> adapterSendTo, adapterGroup, adapterBlock;
    private ArrayList<String> SendTo = new ArrayList<String>();
    private ArrayList<String> GroupMem = new ArrayList<String>();
    private ArrayList<String> BlockMem = new ArrayList<String>();
    /**
     * Fixed recipient categories as id and name pairs. SendTo holds their names in the same order,
     * and a selected name is mapped back to its id by searching this list.
     */
    private ArrayList<SmsUserModels> memberList = new ArrayList<SmsUserModels>();
    /**
     * groupList and blockList are filled by the callbacks of getGroups and getBlocks, which
     * append, so the recipient listener clears the list before each fetch.
     */
    private ArrayList<GroupModel> groupList = new ArrayList<GroupModel>();
    private ArrayList<BlockModel> blockList = new ArrayList<BlockModel>();
    private Spinner spnTo, spnGroup, spnBlock;
    private LinearLayout llLater, llGroup, llBlock;
    /**
     * strSendToId is the recipient category id sent as UserType; strIncludeManager is "1" or "0"
     * from the checkbox and is set when send is pressed.
     */
    private String strSendToId, strIncludeManager, strBlockName, strGroupName, strSId;

    /**
     * Inflates the layout into mView without attaching it to container; initUIFirstTime looks up
     * every widget in mView, so it depends on this inflation having happened first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.sms_fire_drill, null);
        return mView;
    }

    /**
     * Asks the hosting MainActivity to update its title for this fragment each time the fragment
     * resumes; the cast throws ClassCastException if the host is any other activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    public void optionMenuCreated(Menu menu) {
    }

    @Override
    protected void setActionBar() {
    }

    /**
     * Looks up the widgets, reads the society and user ids from shared preferences, fills the
     * recipient spinner and creates the five picker dialogs once; the dialogs are shown later from
     * onClick.
     */
    @Override
    protected void initUIFirstTime() {
        spnTo = (Spinner) mView.findViewById(R.id.meeting_spnSendTo);
        spnBlock = (Spinner) mView.findViewById(R.id.mail_spnReplyBlock);
        spnGroup = (Spinner) mView.findViewById(R.id.mail_spnReplyGroup);

        drillDate = (EditText) mView.findViewById(R.id.meeting_date);
        etfromTime = (EditText) mView.findViewById(R.id.meeting_from_time);
        etToTime = (EditText) mView.findViewById(R.id.meeting_to_time);
        switchSMS = (Switch) mView.findViewById(R.id.meeting_switch);
        etDateLater = (EditText) mView.findViewById(R.id.atv_date);
        etTimeLater = (EditText) mView.findViewById(R.id.atv_time);

        btnSend = (Button) mView.findViewById(R.id.meeting_btnSend);
        chkInclMangr = (CheckBox) mView.findViewById(R.id.meeting_includeManager);
        llLater = (LinearLayout) mView.findViewById(R.id.ll_sendLater);
        llBlock = (LinearLayout) mView.findViewById(R.id.ll_replyBlock);
        llGroup = (LinearLayout) mView.findViewById(R.id.ll_replyGroup);
        tvError = (TextView) mView.findViewById(R.id.meeting_error);
        tvSocName = (TextView) mView.findViewById(R.id.tvSocName);

        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = newCalendar.get(Calendar.HOUR_OF_DAY);
        mMin = newCalendar.get(Calendar.MINUTE);

        // The society id and user id read here go into every request body, and the society name is
        // shown in tvSocName and appended to the SMS text as its sender.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
        tvSocName.setText(strSocName);

        // TYPE_NULL keeps the soft keyboard from editing these fields, so their text can come only
        // from the picker callbacks opened by the click listeners below.
        etDateLater.setInputType(InputType.TYPE_NULL);
        etTimeLater.setInputType(InputType.TYPE_NULL);
        drillDate.setInputType(InputType.TYPE_NULL);
        etfromTime.setInputType(InputType.TYPE_NULL);
        etToTime.setInputType(InputType.TYPE_NULL);

        // Every picker field and the send button route to this fragment's onClick.
        drillDate.setOnClickListener(this);
        etfromTime.setOnClickListener(this);
        etToTime.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        etDateLater.setOnClickListener(this);
        etTimeLater.setOnClickListener(this);

        // Ids "1" to "6" need no further choice; "7" and "8" need a block and "9" needs a
        // subgroup, which the selection listener fetches from the server.
        memberList.add(new SmsUserModels("1", "All Users"));
        memberList.add(new SmsUserModels("2", "Only users who live here"));
        memberList.add(new SmsUserModels("3", "Only Primary contacts"));
        memberList.add(new SmsUserModels("4", "All Owners"));
        memberList.add(new SmsUserModels("5", "All Tenants"));
        memberList.add(new SmsUserModels("6", "Association Committee"));
        memberList.add(new SmsUserModels("7", "All Residents of Blocks"));
        memberList.add(new SmsUserModels("8", "Only Owners of Blocks"));
        memberList.add(new SmsUserModels("9", "All members of Subgroup"));

        // SendTo receives the names in memberList order, so a spinner position and a memberList
        // index refer to the same category, though the listener matches by name rather than by
        // position.
        for (int i = 0; i < memberList.size(); i++) {
            SendTo.add(memberList.get(i).getName());
        }

        adapterSendTo = new ArrayAdapter<String>(((MainActivity) mContext), android.R.layout.simple_dropdown_item_1line, SendTo);
        adapterSendTo.notifyDataSetChanged();
        spnTo.setAdapter(adapterSendTo);
        // Runs on every selection change; Android's Spinner also reports its starting selection
        // after layout, which normally leaves strSendToId at "1" before the user touches the
        // spinner.
        spnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("Send To", (String) parent.getItemAtPosition(position));
                strSendTo = parent.getItemAtPosition(position).toString();
                // Maps the chosen name back to its category id by comparing it against every
                // entry; the names here are distinct, so exactly one entry matches.
                for (int j = 0; j < memberList.size(); j++) {
                    if (memberList.get(j).getName().equals(strSendTo)) {
                        strSendToId = memberList.get(j).getId();
                        Log.v("strSendToID", strSendToId);
                        Log.v("strPackageName", strSendTo);
                        // Clears any block or subgroup chosen under an earlier category before the
                        // new one applies, so moving from "All Residents of Blocks" to "All
                        // Owners" sends UserBlockGroup "0" rather than the old block number.
                        strBlockId = "0";
                        strGrpId = "0";
                        // Ids above 6 need a second list. Choosing "Only Owners of Blocks" gives
                        // id "8", parseInt returns 8, and case 8 shows the block row, hides the
                        // group row and starts getBlocks behind a progress dialog.
                        if (Integer.parseInt(strSendToId) > 6) {
                            switch (Integer.parseInt(strSendToId)) {
                                case 7:
                                    strSendToId = "7";
                                    llBlock.setVisibility(View.VISIBLE);
                                    llGroup.setVisibility(View.GONE);
                                    // getBlocks appends to blockList, so clearing it first keeps a
                                    // repeated choice from listing every block twice.
                                    blockList.clear();
                                    // The dialog cannot be cancelled by back or by an outside
                                    // touch; the getBlocks callback dismisses it, on success
                                    // through loadBlock and on each handled failure directly.
                                    pdialog = new ProgressDialog(((MainActivity) mContext));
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
                                    pdialog = new ProgressDialog(((MainActivity) mContext));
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
                                    groupList.clear();
                                    pdialog = new ProgressDialog(((MainActivity) mContext));
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    getGroups();
                                    break;
                            }
                        } else {
                            // Categories "1" to "6" need neither list, so both extra rows are
                            // hidden; strBlockId was already reset to "0" above.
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

        // The switch starts off, which hides the schedule row. The SendType values its listener
        // writes are overwritten when send is pressed, since the send handler derives SendType
        // from sendLater.
        switchSMS.setChecked(false);
        SendType = "1";
        switchSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch on reveals the later date and time fields and makes send
                // require both of them.
                if (b) {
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

        // Created once with today's date as its initial value; onClick sets its minimum date again
        // before each show.
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // DatePicker months start at 0, hence the +1: monthOfYear 0 and dayOfMonth 9 give
                // text beginning "1/9/", followed by the year.
                drillDate.setText((monthOfYear + 1) + "/"
                        + dayOfMonth + "/" + year);
            }

        }, mYear, mMonth, mDay);

        // From-time picker in 24-hour mode (last argument true). Hour and minute are written
        // unpadded: hourOfDay 9 and minute 5 display "9:5" and later appear in the SMS as "9 : 5".
        // The send check reads strHr and strMin, not this field's text.
        timePickerDialog = new CustomTimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {

             @Override
             public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                 etfromTime.setText(hourOfDay + ":" + minute);
                strHr = String.valueOf(hourOfDay);
                strMin = String.valueOf(minute);

             }
         }, mHour, mMin, true);

         // Works like the from-time picker but fills etToTime, strToHr and strToMin.
         timePickerDialog_To = new CustomTimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {

             @Override
             public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
             etToTime.setText(hourOfDay + ":" + minute);
            strToHr = String.valueOf(hourOfDay);
             strToMin = String.valueOf(minute);

             }
         }, mHour, mMin, true);
        // Scheduled send date picker; it writes month-day-year with dashes, and that text is sent
        // unchanged as SendDate.
        datePickerDialog_One = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                etDateLater.setText((monthOfYear + 1) + "-"
                        + dayOfMonth + "-" + year);
            }

        }, mYear, mMonth, mDay);

        // Scheduled send time picker, a plain TimePickerDialog in 24-hour mode; strLaterHr and
        // strLaterMin are sent separately as SendTime and SendMin, while the send check looks only
        // at the field text.
        timePickerDialog_One = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                etTimeLater.setText(hourOfDay + ":" + minute);
                strLaterHr = String.valueOf(hourOfDay);
                strLaterMin = String.valueOf(minute);

            }
        }, mHour, mMin, true);


    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
    }

    /**
     * Dispatches clicks from the five picker fields, which open their dialogs, and from the send
     * button, which validates the form and asks for confirmation before anything is posted.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.meeting_date:
                // The minimum date is set ten seconds before the moment of the click, so today
                // stays selectable while earlier days are blocked; it is set again on every click,
                // so the limit follows the current time.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
                datePickerDialog.show();
                break;
            case R.id.meeting_from_time:
                timePickerDialog.show();
                break;
            case R.id.meeting_to_time:
                timePickerDialog_To.show();
                break;

            case R.id.atv_date:
                datePickerDialog_One.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
                datePickerDialog_One.show();
                break;
            case R.id.atv_time:
                timePickerDialog_One.show();
                break;

            // The include-manager branch and its else branch below run the same checks and
            // dialogs; apart from the IncludeManager value, only this branch also stores the drill
            // date in strDate.
            case R.id.meeting_btnSend:
                String AlertTitle, AlertMsg;
                if (chkInclMangr.isChecked()) {
                    strIncludeManager = "1";

                    // The date is checked from the field text and the times through strHr, strMin,
                    // strToHr and strToMin; if any one is empty, control goes to the "Please fill
                    // all the details." dialog further down and nothing is posted.
                    if (!TextUtils.isEmpty(drillDate.getText().toString().trim()) && !TextUtils.isEmpty(strHr) && !TextUtils.isEmpty(strMin) && !TextUtils.isEmpty(strToHr) && !TextUtils.isEmpty(strToMin)) {
                        strDate = drillDate.getText().toString().trim();
                        // With date text "1/9/" plus the year, from 9 and 5 and to 10 and 30, the
                        // message is "Fire Drill on  " with the date, then " from 9 : 5 to 10 :
                        // 30", a newline, and "Send By - " with the society name; two spaces
                        // follow "on".
                        strSmsMessage = "Fire Drill on  " + drillDate.getText().toString().trim() + " from " + strHr + " : " + strMin + " to " + strToHr + " : " + strToMin + "\n" + "Send By - " + strSocName;

                        // sendLater follows the switch, so SendType is set here rather than taken
                        // from whatever value the switch listener left.
                        if (sendLater) {
                            SendType = "2";

                            // Both schedule fields must show text; the date text becomes
                            // strLaterDate, while the hour and minute come from the strings the
                            // time picker set.
                            if (!TextUtils.isEmpty(etDateLater.getText().toString().trim()) && !TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                strLaterDate = etDateLater.getText().toString().trim();
                                AlertTitle = "Proceed";
                                AlertMsg = "Do you want to send a SMS for Fire Drill?";

                                // Only the neutral OK button starts the send; closing the dialog
                                // any other way posts nothing. callSendEmail reads the fields when
                                // OK is pressed, so its payload reflects the state at that moment,
                                // not at the moment send was pressed.
                                AlertDialog alertDialog = new AlertDialog.Builder(
                                        ((MainActivity) mContext)).create();
                                alertDialog.setTitle(AlertTitle);
                                alertDialog.setMessage(AlertMsg);
                                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {
                                        pdialog = new ProgressDialog(((MainActivity) mContext));
                                        pdialog.setMessage("Processing.");
                                        pdialog.setCancelable(false);
                                        pdialog.setCanceledOnTouchOutside(false);
                                        pdialog.show();

                                        callSendEmail();

                                    }
                                });
                                alertDialog.show();
                            } else {
                                // When the schedule is incomplete, the scheduled values are
                                // cleared so a half-filled date is not carried into a later send;
                                // a time still shown is kept. SendType stays "2" and the switch
                                // stays on.
                                if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterMin = "0";
                                    strLaterHr = "0";
                                }
                                strLaterDate
                                        = "";


                                // Reached when the switch is on but the later date or time field
                                // is empty; the rest of the form is left as it is so the user can
                                // pick the missing value and press send again.
                                AlertTitle = "Error: Fill Details";
                                AlertMsg = "Please fill date and time.";

                                AlertDialog alertDialog = new AlertDialog.Builder(
                                        ((MainActivity) mContext)).create();
                                alertDialog.setTitle(AlertTitle);
                                alertDialog.setMessage(AlertMsg);
                                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                            }

                        } else {
                            // Immediate send: SendType is "1" and neither schedule field is
                            // required.
                            SendType = "1";

                            AlertTitle = "Proceed";
                            AlertMsg = "Do you want to send a SMS for Fire Drill?";

                            AlertDialog alertDialog = new AlertDialog.Builder(
                                    ((MainActivity) mContext)).create();
                            alertDialog.setTitle(AlertTitle);
                            alertDialog.setMessage(AlertMsg);
                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new android.content.DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {

                                    pdialog = new ProgressDialog(((MainActivity) mContext));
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

                        // Reached when the drill date or any of the four time parts is missing.
                        AlertTitle = "Error: Fill Details";
                        AlertMsg = "Please fill all the details.";

                        AlertDialog alertDialog = new AlertDialog.Builder(
                                ((MainActivity) mContext)).create();
                        alertDialog.setTitle(AlertTitle);
                        alertDialog.setMessage(AlertMsg);
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }

                } else {
                    // Manager excluded: "0" is sent as IncludeManager, and the checks and dialogs
                    // below match the branch above.
                    strIncludeManager = "0";
                    if (!TextUtils.isEmpty(drillDate.getText().toString().trim()) && !TextUtils.isEmpty(strHr) && !TextUtils.isEmpty(strMin) && !TextUtils.isEmpty(strToHr) && !TextUtils.isEmpty(strToMin)) {

                        strSmsMessage = "Fire Drill on  " + drillDate.getText().toString().trim() + " from " + strHr + " : " + strMin + " to " + strToHr + " : " + strToMin + "\n" + "Send By - " + strSocName;

                        if (sendLater) {
                            SendType = "2";

                            if (!TextUtils.isEmpty(etDateLater.getText().toString().trim()) && !TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                strLaterDate = etDateLater.getText().toString().trim();
                                AlertTitle = "Proceed";
                                AlertMsg = "Do you want to send a SMS for Fire Drill?";

                                AlertDialog alertDialog = new AlertDialog.Builder(
                                        ((MainActivity) mContext)).create();
                                alertDialog.setTitle(AlertTitle);
                                alertDialog.setMessage(AlertMsg);
                                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {

                                        pdialog = new ProgressDialog(((MainActivity) mContext));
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
                                strLaterDate
                                        = "";


                                AlertTitle = "Error: Fill Details";
                                AlertMsg = "Please fill date and time.";

                                AlertDialog alertDialog = new AlertDialog.Builder(
                                        ((MainActivity) mContext)).create();
                                alertDialog.setTitle(AlertTitle);
                                alertDialog.setMessage(AlertMsg);
                                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                            }

                        } else {
                            SendType = "1";

                            AlertTitle = "Proceed";
                            AlertMsg = "Do you want to send a SMS for Fire Drill?";

                            AlertDialog alertDialog = new AlertDialog.Builder(
                                    ((MainActivity) mContext)).create();
                            alertDialog.setTitle(AlertTitle);
                            alertDialog.setMessage(AlertMsg);
                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new android.content.DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {

                                    pdialog = new ProgressDialog(((MainActivity) mContext));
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

                        AlertTitle = "Error: Fill Details";
                        AlertMsg = "Please fill all the details.";

                        AlertDialog alertDialog = new AlertDialog.Builder(
                                ((MainActivity) mContext)).create();
                        alertDialog.setTitle(AlertTitle);
                        alertDialog.setMessage(AlertMsg);
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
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
     * Posts the broadcast payload to the BrodcastSendEmail endpoint. When the reply is a
     * successful JSON array holding a Column1 value, it dismisses the progress dialog and calls
     * secondService; a reply of two characters or fewer also leads to secondService, with an empty
     * id. Each other handled outcome dismisses the dialog and shows "Something went wrong." in
     * tvError.
     */
    private void callSendEmail() {
        String FeedListDataUrl = Society360AdminDataStore.URL
                + "BrodcastSendEmail";
        StringEntity loginEntity = null;
        String JsonString = "";
        StringEntity JsonEntity = null;
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The Accept and Content-type values travel to FeedManager through setHttpHeaderParams
        // below, not in the body.
        nameValuePairs.add(new BasicNameValuePair("Accept",
                "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));

        JSONStringer Msg = null;
        try {
            // UserType comes from strSendToId, UserBlockGroup from strBlockId, the message goes
            // out as both MsgSMSBody and Remark, and SendType travels with the scheduled date,
            // hour and minute. ReplyTo, CC, Subject and SMSTemplateId are sent empty, and
            // EmailSMSType, FromType and SendSMS are fixed.
            Msg = new JSONStringer()
                    .object()
                    .key("UserType")
                    .value(strSendToId)
                    .key("IncludeManager")
                    .value(strIncludeManager)
                    .key("UserBlockGroup")
                    .value(strBlockId)
                    .key("EmailSMSType")
                    .value("3")
                    .key("ReplyTo")
                    .value("")
                    .key("CC")
                    .value("")
                    .key("Subject")
                    .value("")
                    .key("SMSTemplateId")
                    .value("")
                    .key("MsgSMSBody")
                    .value(strSmsMessage)
                    .key("SendType")
                    .value(SendType)
                    .key("SendDate")
                    .value(strLaterDate)
                    .key("SendTime")
                    .value(strLaterHr)
                    .key("SendMin")
                    .value(strLaterMin)
                    .key("SendSMS").value(strSms)
                    .key("Remark")
                    .value(strSmsMessage)
                    .key("CreateBy")
                    .value(strUserId)
                    .key("SocietyId")
                    .value(strSId)
                    .key("FromType")
                    .value("1").endObject();
            // The JSON text becomes the request body; if building it throws, the catch below only
            // prints the stack trace and loginEntity stays null for the request.
            loginEntity = new StringEntity(Msg.toString());
            Log.e("Send EMail", Msg.toString());
        } catch (Exception e1) {

            e1.printStackTrace();
        }

        try {
            JsonEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();
        }

        // FeedManager calls this back with the reply; it is cast to FeedResponse to read the
        // status code and the body string.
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
                            // The regex "\\\\" matches a single backslash, so every backslash is
                            // dropped, turning escaped quotes in the reply into plain quotes
                            // before parsing.
                            String responseStr = feedRepo
                                    .getResonseString()
                                    .replaceAll("\\\\", "");
                            // A reply of two characters or fewer carries no array and takes the
                            // else branch below.
                            if (responseStr.length() > 2) {
                                if (responseStr != null) {
                                    Log.v("response", responseStr);
                                    // Drops the first two and last two characters, so a
                                    // 10-character reply keeps the six characters at indexes 2 to
                                    // 7; what is left must parse as a JSON array, or the
                                    // JSONException handler shows the error text.
                                    responseStr = responseStr.substring(2,
                                            responseStr.length() - 2);
                                    JSONArray results = new JSONArray(
                                            responseStr);
                                    JSONObject jObject;
                                    boolean hasId = false;
                                   // Each object holding Column1 triggers its own secondService
                                   // call, so a reply with two such objects posts the second
                                   // request twice.
                                   for (int j = 0; j < results.length(); j++) {

                                        jObject = results.getJSONObject(j);
                                        if (jObject.has("Column1")) {
                                            String ID = jObject
                                                    .getString("Column1");
                                            // The progress dialog closes before the second
                                            // request, so nothing shows progress while
                                            // secondService waits for its reply.
                                            pdialog.dismiss();
                                            secondService(ID);
                                            hasId = true;
                                        }
                                    }
                                    // An array with no Column1 object, including an empty array,
                                    // ends the flow with the error text instead of a second
                                    // request.
                                    if (!hasId) {
                                        pdialog.dismiss();
                                        tvError.setText("Something went wrong.");
                                    }

                                }
                            } else {
                                // A short reply is treated as success without an id, and the
                                // second request still goes out.
                                pdialog.dismiss();
                                secondService("");
                            }

                        } catch (JSONException e1) {
                            // A parse failure ends here with the dialog dismissed, so the user is
                            // not left stuck behind a non-cancelable progress dialog.
                            Log.e("Error",
                                    e1.getMessage());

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

        // Tags the request with this fragment's hash code and attaches the JSON headers before the
        // request is built.
        feedIndicatorListData.setActivityTaskId(hashCode())
                .setHttpHeaderParams(nameValuePairs);

        // Sends the POST with loginEntity as its body; the callback above handles the reply.
        FeedManager.getInstance().executeRequest(
                feedIndicatorListData.build(), loginEntity);

    }

    /**
     * Posts a payload with the same keys and values as callSendEmail to the BrodcastSendEmail1
     * endpoint and shows each Message in the reply in a Status dialog whose OK button replaces
     * this screen with HomeFragment.
     */
    private void secondService(String id) {
        String FeedListDataUrl = Society360AdminDataStore.URL
                + "BrodcastSendEmail1";
        StringEntity loginEntity = null;
        String JsonString = "";
        StringEntity JsonEntity = null;
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept",
                "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));

        JSONStringer Msg = null;
        try {
            // Built from the same fields and keys as the first request's payload, so the server
            // receives the same values in both posts.
            Msg = new JSONStringer()
                    .object()
                    .key("UserType")
                    .value(strSendToId)
                    .key("IncludeManager")
                    .value(strIncludeManager)
                    .key("UserBlockGroup")
                    .value(strBlockId)
                    .key("EmailSMSType")
                    .value("3")
                    .key("ReplyTo")
                    .value("")
                    .key("CC")
                    .value("")
                    .key("Subject")
                    .value("")
                    .key("SMSTemplateId")
                    .value("")
                    .key("MsgSMSBody")
                    .value(strSmsMessage)
                    .key("SendType")
                    .value(SendType)
                    .key("SendDate")
                    .value(strLaterDate)
                    .key("SendTime")
                    .value(strLaterHr)
                    .key("SendMin")
                    .value(strLaterMin)
                    .key("SendSMS").value(strSms)
                    .key("Remark")
                    .value(strSmsMessage)
                    .key("CreateBy")
                    .value(strUserId)
                    .key("SocietyId")
                    .value(strSId)
                    .key("FromType")
                    .value("1").endObject();
            loginEntity = new StringEntity(Msg.toString());
            Log.e("Send EMail", Msg.toString());
        } catch (Exception e1) {

            e1.printStackTrace();
        }

        try {
            JsonEntity = new StringEntity(JsonString);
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
                                    .getResonseString()
                                    .replaceAll("\\\\", "");
                            Log.v("response", responseStr);
                            // Same backslash removal and two-character trim at each end as in
                            // callSendEmail before the array is parsed.
                            responseStr = responseStr.substring(2,
                                    responseStr.length() - 2);
                            JSONArray results = new JSONArray(
                                    responseStr);
                            JSONObject jObject;
                            // One Status dialog is shown for each object carrying Message; objects
                            // without it are skipped.
                            for (int j = 0; j < results.length(); j++) {

                                jObject = results.getJSONObject(j);
                                if (jObject.has("Message")) {
                                    String message = jObject
                                            .getString("Message");

                                    String AlertTitle = "Status", AlertMsg;
                                    AlertMsg = message;

                                    AlertDialog alertDialog = new AlertDialog.Builder(
                                            ((MainActivity) mContext)).create();
                                    alertDialog.setTitle(AlertTitle);
                                    alertDialog.setMessage(AlertMsg);
                                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, int which) {
                                            // OK on the status dialog leaves this screen by
                                            // handing a new HomeFragment to MainActivity.
                                            HomeFragment homeFragment = new HomeFragment();
                                            ((MainActivity) getContext()).changeFragmentMain(homeFragment);

                                        }
                                    });
                                    alertDialog.show();
                                }
                            }

                        } catch (JSONException e2) {
                            // A parse failure here is only logged; the progress dialog was already
                            // dismissed before this request began, so the screen stays usable but
                            // shows no result.
                            Log.e("Error",
                                    e2.getMessage());

                            e2.printStackTrace();
                        }
                    } else {
                        // Dismissing the already dismissed progress dialog has no effect; what the
                        // user sees is the error text in tvError.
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
     * Fetches the society's blocks for recipient categories "7" and "8", appends them to blockList
     * and hands off to loadBlock; each handled failure dismisses the progress dialog and either
     * shows a toast or only logs.
     */
    private void getBlocks() {
        String FeedListDataUrl = Society360AdminDataStore.URL
                + "BrodcastBindBlocks";
        StringEntity loginEntity = null;
        String JsonString = "";
        StringEntity JsonEntity = null;
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept",
                "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));

        JSONStringer LoginUser = null;
        try {
            // Only the society id is needed to list its blocks.
            LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId")
                    .value(strSId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            JsonEntity = new StringEntity(JsonString);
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
                                    .getResonseString()
                                    .replaceAll("\\\\", "");
                            // With a reply shorter than four characters, substring throws
                            // StringIndexOutOfBoundsException, which the second catch below
                            // handles by dismissing the progress dialog; the block spinner then
                            // keeps whatever adapter it had before.
                            responseStr = responseStr.substring(2,
                                    responseStr.length() - 2);

                            JSONArray results = new JSONArray(
                                    responseStr);

                            JSONObject jObject;
                            for (int j = 0; j < results.length(); j++) {

                                // Each array element becomes a BlockModel; a missing BlockNo or
                                // BlockName key leaves that setter uncalled, and the model is
                                // still added.
                                BlockModel packModel = new BlockModel();
                                jObject = results.getJSONObject(j);
                                if (jObject.has("BlockNo")) {
                                    String ID = jObject
                                            .getString("BlockNo");
                                    packModel.setBlockNo(ID);
                                }
                                if (jObject.has("BlockName")) {
                                    String Description = jObject
                                            .getString("BlockName");
                                    packModel.setBlockName(Description);
                                }
                                blockList.add(packModel);
                            }

                            // loadBlock dismisses the progress dialog and rebuilds the block
                            // spinner from the whole list.
                            loadBlock();

                        } catch (JSONException e1) {
                            Log.e("Error",
                                    e1.getMessage());

                            e1.printStackTrace();
                            pdialog.dismiss();
                        } catch (StringIndexOutOfBoundsException e1) {
                            e1.printStackTrace();
                            pdialog.dismiss();
                        }
                    } else {
                        // A null body is reported as "No Data Available.", unlike the
                        // failed-request toast below.
                        pdialog.dismiss();
                        Toast.makeText(getActivity(),
                                "No Data Available.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(getActivity(),
                            "Something went wrong.",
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
     * Shows the fetched block names in the block spinner and maps a chosen name back to its block
     * number, which becomes strBlockId.
     */
    private void loadBlock() {
        pdialog.dismiss();
        // A new name list and adapter are made on each load, so names from an earlier fetch do not
        // linger in the spinner.
        BlockMem = new ArrayList<String>();
        for (int i = 0; i < blockList.size(); i++) {
            Log.v("Group", blockList.get(i).getBlockName().toString());
            BlockMem.add(blockList.get(i).getBlockName());
        }

        adapterBlock = new ArrayAdapter<String>(((MainActivity) mContext), android.R.layout.simple_dropdown_item_1line, BlockMem);
        adapterBlock.notifyDataSetChanged();
        spnBlock.setAdapter(adapterBlock);
        spnBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strBlockName = parent.getItemAtPosition(position).toString();
                // Matches by name across the whole list without stopping, so if two blocks share a
                // name the later one's number wins. Setting the adapter normally reports the first
                // block as selected, which fills strBlockId before the user picks one.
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

    /**
     * Fetches the subgroups for category "9" using the user and society ids, appends them to
     * groupList and hands off to loadGroup; a reply of two characters or fewer hides both the
     * block and group rows instead.
     */
    private void getGroups() {
        String FeedListDataUrl = Society360AdminDataStore.URL
                + "BrodcastAllMemSubGroup";
        StringEntity loginEntity = null;
        String JsonString = "";
        StringEntity JsonEntity = null;
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept",
                "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));

        JSONStringer LoginUser = null;
        try {
            // Unlike the block request, this one also sends the user id as SocietyUserID.
            LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyUserID")
                    .value(strUserId)
                    .key("SocietyId")
                    .value(strSId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            JsonEntity = new StringEntity(JsonString);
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
                                    .getResonseString()
                                    .replaceAll("\\\\", "");
                            // A reply of two characters or fewer is treated as no subgroups: the
                            // progress dialog closes and both rows are hidden, while strSendToId
                            // stays "9" and strBlockId stays "0".
                            if (responseStr.length() > 2) {
                                if (responseStr != null) {
                                    Log.v("response", responseStr);
                                    responseStr = responseStr.substring(2,
                                            responseStr.length() - 2);

                                    JSONArray results = new JSONArray(
                                            responseStr);

                                    JSONObject jObject;
                                    for (int j = 0; j < results.length(); j++) {

                                        GroupModel packModel = new GroupModel();
                                        jObject = results.getJSONObject(j);
                                        if (jObject.has("Ref_Group_ID")) {
                                            String ID = jObject
                                                    .getString("Ref_Group_ID");
                                            packModel.setGroupId(ID);
                                        }
                                        if (jObject.has("GroupName")) {
                                            String Description = jObject
                                                    .getString("GroupName");
                                            packModel
                                                    .setGroupName(Description);
                                        }
                                        // A missing Ref_Group_ID or GroupName key leaves that
                                        // setter uncalled, and the model is still added.
                                        groupList.add(packModel);
                                    }

                                    loadGroup();
                                }
                            } else {
                                pdialog.dismiss();
                                llBlock.setVisibility(View.GONE);
                                llGroup.setVisibility(View.GONE);


                            }
                        } catch (JSONException e1) {
                            Log.e("Error",
                                    e1.getMessage());

                            e1.printStackTrace();
                            pdialog.dismiss();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(getActivity(),
                                "No Data Available.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(getActivity(),
                            "Something went wrong.",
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
     * Shows the fetched subgroup names and maps a chosen name back to its group id; the selection
     * writes the same strBlockId field used for blocks, and the recipient listener shows only one
     * of the two rows at a time.
     */
    private void loadGroup() {
        pdialog.dismiss();
        GroupMem = new ArrayList<String>();
        for (int i = 0; i < groupList.size(); i++) {
            Log.v("Group", groupList.get(i).getGroupName().toString());
            GroupMem.add(groupList.get(i).getGroupName());
        }

        adapterGroup = new ArrayAdapter<String>(((MainActivity) mContext), android.R.layout.simple_dropdown_item_1line, GroupMem);
        adapterGroup.notifyDataSetChanged();
        spnGroup.setAdapter(adapterGroup);
        spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strGroupName = parent.getItemAtPosition(position).toString();
                // As with blocks, the name list and adapter are rebuilt on each load, and the
                // lookup scans every entry, so the last group with a matching name supplies the
                // id.
                for (int j = 0; j < groupList.size(); j++) {
                    if (groupList.get(j).getGroupName().equals(strGroupName)) {
                        // The group id is sent to the server in the UserBlockGroup field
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

}
