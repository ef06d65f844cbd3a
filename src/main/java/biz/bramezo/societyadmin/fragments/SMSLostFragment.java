/*
 * Lets an admin compose and send a "lost item" SMS to residents of a society. Three text fields
 * and the society name are joined into one message, a recipient category is picked from a spinner,
 * and the message goes out now or at a date and time picked in dialogs. Categories that target
 * blocks or a subgroup first post to the server to fill a second spinner, and the chosen entry's
 * id is stored in strBlockId. Sending is two chained POSTs: callSendEmail submits the payload, and
 * each Column1 element in its reply starts secondService, whose Message values appear in status
 * dialogs. All state sits in fields shared by these callbacks, including one ProgressDialog field
 * that the request callbacks dismiss.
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

/**
 * Implements OnClickListener itself, so the send button and both schedule fields go through one
 * onClick switch keyed on the view id.
 */
public class SMSLostFragment extends BaseFragment implements View.OnClickListener {
    View item;
    /**
     * spnTo picks the recipient category. spnBlock is shown only for categories 7 and 8, and
     * spnGroup only for category 9; they pick the block or subgroup.
     */
    private Spinner spnTo, spnBlock, spnGroup;
    private Button btnSend;
    /**
     * Holds the three message inputs (lost item, last-seen place, contact) and the two schedule
     * fields, which only the pickers fill.
     */
    private EditText etlst_seen, etlost_at, etcontact, etDateLater, etTimeLater;
    private TextView tvError, tvSocName;
    private CheckBox chkInclMangr;
    private Switch switchSMS;
    /**
     * Both pickers are built once in initUIFirstTime, start at the time the screen was set up, and
     * the same instances are shown on every click.
     */
    private TimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;
    /**
     * Holds the fixed recipient categories with ids "1" to "9". The spinner shows their labels in
     * the same order, and a selection is mapped back to its id by label.
     */
    private ArrayList<SmsUserModels> memberList = new ArrayList<SmsUserModels>();
    /**
     * Filled from server replies. Each list is cleared before its fetch, so choosing a category
     * again does not add duplicate entries.
     */
    private ArrayList<BlockModel> blockList = new ArrayList<BlockModel>();
    private ArrayList<GroupModel> groupList = new ArrayList<GroupModel>();
    private ArrayAdapter<String> adapterSendTo, adapterBlock, adapterGroup;
    /**
     * Label lists behind the three spinner adapters. BlockMem and GroupMem are replaced with new
     * lists on each load rather than refilled.
     */
    private ArrayList<String> SendTo = new ArrayList<String>();
    private ArrayList<String> GroupMem = new ArrayList<String>();
    private ArrayList<String> BlockMem = new ArrayList<String>();
    /**
     * One dialog field is shared by all requests. Each caller puts a new instance here before
     * starting a request, and that request's callback dismisses whatever the field holds, so it
     * must be assigned before the request goes out.
     */
    private ProgressDialog pdialog;
    /**
     * Request values that callSendEmail and secondService read when they build the body. The
     * defaults send block id "0", an empty date and hour and minute "0"; strSms stays "1" because
     * nothing here changes it. For both block and subgroup choices, the id sent as UserBlockGroup
     * is strBlockId.
     */
    private String strSendTo, strSendToId, strSId, strUserId, strSmsMessage, strIncludeManager, strBlockName, strGroupName, strSocName,
            strLaterDate = "", strLaterHr = "0", strLaterMin = "0", strSms = "1", strGrpId = "0", strBlockId = "0", SendType = "1";
    /**
     * Changed only by the switch. onClick reads it to choose between an immediate send and a
     * scheduled one.
     */
    private Boolean sendLater = false;
    /**
     * The current date and time, read once in initUIFirstTime and used only as the pickers'
     * starting values.
     */
    private int mYear, mMonth, mDay, mHour, mMin;
    private Calendar newCalendar;
    /**
     * llLater holds the schedule fields and is toggled by the switch. llBlock and llGroup hold the
     * block and subgroup spinners.
     */
    private LinearLayout llLater, llBlock, llGroup;

    /**
     * Inflates with a null parent and keeps the root in the inherited mView, which initUIFirstTime
     * uses for every findViewById.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.sms_lost, null);
        return mView;
    }

    @Override
    public void onResume() {
        // After the base call, the hosting context is cast to MainActivity to update the title.
        // The fragment must be attached to that activity, or the cast throws ClassCastException.
        super.onResume();
        ((MainActivity) getContext()).changeTitle(SMSLostFragment.this);
    }

    /**
     * Finds the views, reads the society and user ids from shared preferences, builds the fixed
     * category list and its spinner listener, and creates both pickers with their result handlers.
     */
    @Override
    protected void initUIFirstTime() {
        spnTo = (Spinner) mView.findViewById(R.id.meeting_spnSendTo);
        spnBlock = (Spinner) mView.findViewById(R.id.mail_spnReplyBlock);
        spnGroup = (Spinner) mView.findViewById(R.id.mail_spnReplyGroup);
        etcontact = (EditText) mView.findViewById(R.id.contact);
        // Each message field hides the soft keyboard when it loses focus (b is false). The same
        // listener is repeated for the other two message fields.
        etcontact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });
        switchSMS = (Switch) mView.findViewById(R.id.meeting_switch);
        etlst_seen = (EditText) mView.findViewById(R.id.lst_seen);
        etlst_seen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });
        etlost_at = (EditText) mView.findViewById(R.id.lost_at);
        etlost_at.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });
        etDateLater = (EditText) mView.findViewById(R.id.atv_date);
        etTimeLater = (EditText) mView.findViewById(R.id.atv_time);
        btnSend = (Button) mView.findViewById(R.id.meeting_btnSend);
        chkInclMangr = (CheckBox) mView.findViewById(R.id.meeting_includeManager);
        llLater = (LinearLayout) mView.findViewById(R.id.ll_sendLater);
        llBlock = (LinearLayout) mView.findViewById(R.id.ll_replyBlock);
        llGroup = (LinearLayout) mView.findViewById(R.id.ll_replyGroup);
        tvError = (TextView) mView.findViewById(R.id.meeting_error);
        tvSocName = (TextView) mView.findViewById(R.id.tvSocName);
        // The date and time are read once here, so the pickers open at the moment the screen was
        // set up, not at the moment they are first shown.
        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = newCalendar.get(Calendar.HOUR_OF_DAY);
        mMin = newCalendar.get(Calendar.MINUTE);
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        // strSId and strUserId go into every request body. strSocName is shown on screen and is
        // read back from tvSocName to end each message.
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
        tvSocName.setText(strSocName);
        // TYPE_NULL stops the soft keyboard from opening on the schedule fields. The click
        // listeners set next open the pickers instead.
        etDateLater.setInputType(InputType.TYPE_NULL);
        etTimeLater.setInputType(InputType.TYPE_NULL);
        btnSend.setOnClickListener(this);
        etDateLater.setOnClickListener(this);
        etTimeLater.setOnClickListener(this);
        // The ids are compared as numbers below: 1 to 6 need no further choice, 7 and 8 load
        // blocks, and 9 loads subgroups. Labels must stay distinct because a selection is found by
        // its label.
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
            SendTo.add(memberList.get(i).getName());
        }
        adapterSendTo = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, SendTo);
        adapterSendTo.notifyDataSetChanged();
        spnTo.setAdapter(adapterSendTo);
        // On each selection the label is matched back to its id, and the block and group ids are
        // reset to "0" before deciding whether a second spinner is needed. For example, "Only
        // Owners of Blocks" gives id "8": llBlock is shown, llGroup is hidden, blockList is
        // cleared and getBlocks starts behind a progress dialog that cannot be cancelled.
        spnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                Log.v("Send To", (String) parent.getItemAtPosition(position));
                strSendTo = parent.getItemAtPosition(position).toString();
                for (int i = 0; i < memberList.size(); i++) {
                    if (memberList.get(i).getName().equals(strSendTo)) {
                        strSendToId = memberList.get(i).getId();
                        Log.v("strSendToID", strSendToId);
                        Log.v("strPackageName", strSendTo);
                        // The reset stops a block or subgroup chosen earlier from being sent with
                        // a category that has none. A later block or group selection sets the id
                        // again.
                        strBlockId = "0";
                        strGrpId = "0";
                        // parseInt only ever receives the nine numeric literals from memberList,
                        // so it does not throw here.
                        if (Integer.parseInt(strSendToId) > 6) {
                            switch (Integer.parseInt(strSendToId)) {
                                case 7:
                                    strSendToId = "7";
                                    llBlock.setVisibility(View.VISIBLE);
                                    llGroup.setVisibility(View.GONE);
                                    blockList.clear();
                                    // The dialog is stored in pdialog before getBlocks runs so the
                                    // response callback can dismiss it. Because it cannot be
                                    // cancelled, it stays up until that callback runs.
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

                                case 9:
                                    strSendToId = "9";
                                    // The subgroup case follows the block cases, but it shows
                                    // llGroup, clears groupList and fetches with getGroups.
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
                            } // for subgroup and select group member
                        } else {
                            // Categories 1 to 6 hide both extra spinners, so the request carries
                            // block id "0".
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
        // The switch starts off. The SendType set here is overwritten in onClick before any send,
        // and onClick decides only from sendLater.
        switchSMS.setChecked(false);
        SendType = "1";
        switchSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked means "send later": sendLater becomes true and the date and time row
                // appears. The SendType values set here are replaced in onClick, with "2" when
                // sendLater is true and "1" otherwise.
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
        // The picker's month starts at 0, hence the +1. The text is month-day-year without
        // padding, so month 0 and day 9 show "1-9-" followed by the year. This text is sent
        // unchanged as SendDate.
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                etDateLater.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + year);
            }
        }, mYear, mMonth, mDay);
        // hourOfDay is 0 to 23 even though the dialog shows a 12-hour clock (last argument false).
        // The field shows the values without padding, so hour 14 and minute 5 appear as "14:5".
        // The separate hour and minute strings are what get sent.
        timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                etTimeLater.setText(hourOfDay + ":" + minute);
                strLaterHr = String.valueOf(hourOfDay);
                strLaterMin = String.valueOf(minute);
            }
        }, mHour, mMin, false);
    }

    /**
     * The menu and action bar hooks from BaseFragment are empty, so this screen adds no menu items
     * or action handling.
     */
    @Override
    public void optionMenuCreated(Menu menu) {
    }

    @Override
    protected void setActionBar() {
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
    }

    /**
     * Dispatches on the view id. The send button validates the form and asks for confirmation, the
     * time fields open the time picker, and the date field opens the date picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.meeting_btnSend:
                // The two branches differ only in IncludeManager, "1" or "0". In both, a newline
                // comes before " - " and the society name.
                if (chkInclMangr.isChecked()) { // include manager
                    strIncludeManager = "1";
                    // Each field is trimmed before the check, so input made only of spaces counts
                    // as empty and brings up the "fill all the details" dialog.
                    if (!TextUtils.isEmpty(etlost_at.getText().toString().trim())
                            && !TextUtils.isEmpty(etlst_seen.getText().toString().trim())
                            && !TextUtils.isEmpty(etcontact.getText().toString().trim())) {
                        // With lost item "keys", last seen "lobby" and contact "desk", this builds
                        // "Lost keys , last seen at lobby. If you have info, please contact desk"
                        // followed by the society-name line. The same string is sent as both
                        // MsgSMSBody and Remark.
                        strSmsMessage = "Lost " + etlost_at.getText().toString().trim()
                                + " , last seen at " + etlst_seen.getText().toString().trim() + ". " +
                                "If you have info, please contact " + etcontact.getText().toString().trim() + "\n" +
                                " - " + tvSocName.getText().toString().trim();
                        // A later send needs both picker fields filled. If either is empty, the
                        // schedule is reset to an empty date, and to hour "0" and minute "0" unless
                        // a time is still shown, and nothing is sent.
                        if (sendLater) {
                            // A scheduled send carries SendType "2" and the date text. The hour
                            // and minute come from the last time-picker choice, not from the text
                            // in the time field.
                            SendType = "2"; // send later
                            if (!TextUtils.isEmpty(etDateLater.getText().toString().trim())
                                    && !TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                // strLaterDate is set only after both schedule fields are filled.
                                // A failed attempt resets it to an empty string below.
                                strLaterDate = etDateLater.getText().toString().trim();
                                // Nothing is sent until OK is pressed on this confirm dialog.
                                // Closing it any other way makes no request and leaves every field
                                // as it is.
                                final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Lost?");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // pdialog is assigned before callSendEmail, whose
                                                // response callback dismisses it.
                                                pdialog = new ProgressDialog((MainActivity) mContext);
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
                                final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Error: Fill Details");
                                alertDialog.setMessage("Please fill date and time.");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                alertDialog.show();
                            }
                        } else {
                            // An immediate send carries SendType "1". The date, hour and minute
                            // values are sent as they stand, and they may hold values from earlier
                            // picker use or an earlier scheduled attempt.
                            SendType = "1"; // send latest
                            final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Lost?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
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
                        // If any of the three message fields is empty after trimming, nothing is
                        // sent, whatever the schedule switch shows.
                        final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alertDialog.show();
                    }
                } else { // exclude manager
                    strIncludeManager = "0";
                    if (!TextUtils.isEmpty(etlost_at.getText().toString().trim())
                            && !TextUtils.isEmpty(etlst_seen.getText().toString().trim())
                            && !TextUtils.isEmpty(etcontact.getText().toString().trim())) {
                        strSmsMessage = "Lost " + etlost_at.getText().toString().trim()
                                + " , last seen at " + etlst_seen.getText().toString().trim() + ". " +
                                "If you have info, please contact " + etcontact.getText().toString().trim() + "\n" +
                                " - " + tvSocName.getText().toString().trim();
                        if (sendLater) {
                            SendType = "2"; // send later
                            if (!TextUtils.isEmpty(etDateLater.getText().toString().trim())
                                    && !TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                strLaterDate = etDateLater.getText().toString().trim();
                                final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Lost?");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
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
                            } else {
                                if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterMin = "0";
                                    strLaterHr = "0";
                                }
                                strLaterDate = "";
                                final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Error: Fill Details");
                                alertDialog.setMessage("Please fill date and time.");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                alertDialog.show();
                            }
                        } else {
                            SendType = "1"; // send latest
                            final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Lost?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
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
                        final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alertDialog.show();
                    }
                }
                break;

            // Both ids open the same time picker. The schedule fields never take typed input.
            case R.id.meeting_from_time:
            case R.id.atv_time:
                timePickerDialog.show();
                break;

            case R.id.atv_date:
                datePickerDialog.show();
                break;

            default:
                break;
        }
    }

    //for fetching the blocks
    private void getBlocks() {
        // Posts {"SocietyId": strSId} to BrodcastBindBlocks with JSON Accept and Content-type
        // headers. On success it fills blockList and hands off to loadBlock. Each of the three
        // failure branches dismisses pdialog and shows a toast.
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastBindBlocks";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // The headers travel as name/value pairs through setHttpHeaderParams. The request body is
        // the JSONStringer output wrapped in a StringEntity.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser;
            // JSONStringer writes strSId as a quoted, escaped JSON string inside a one-key object.
            LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringEntity jsonParams = null;
        try {
            jsonParams = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                // The callback casts the generic Response to FeedResponse. hasSucceeded controls
                // whether the body is parsed, and a null body is reported as "No Data Available."
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            // The regex "\\\\" matches one literal backslash, so every backslash
                            // is removed. Escaped quotes inside the body become plain quotes
                            // before parsing.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // Drops two characters from each end of the body once every backslash
                            // is gone, and what remains must parse as a JSON array. A 12-character
                            // string keeps indices 2 through 9. A body shorter than four
                            // characters makes substring throw StringIndexOutOfBoundsException,
                            // which the catch below handles.
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray results = new JSONArray(responseStr);
                            // Each element becomes a BlockModel. If BlockNo or BlockName is
                            // missing, that setter is not called, but the model is still added.
                            // For example, [{"BlockNo":"3","BlockName":"A"}] gives one model with
                            // number "3" and name "A".
                            for (int i = 0; i < results.length(); i++) {
                                BlockModel packModel = new BlockModel();
                                JSONObject jObject = results.getJSONObject(i);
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
                            // loadBlock runs only after the whole array has parsed. A bad element
                            // jumps to the catch, and the block spinner keeps its earlier adapter.
                            loadBlock();
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            pdialog.dismiss();
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData
                .build(), loginEntity);
    }

    //for loading the blocks
    private void loadBlock() {
        // Dismisses the dialog first, then rebuilds the labels from blockList in order, so spinner
        // position i maps to blockList entry i.
        pdialog.dismiss();
        BlockMem = new ArrayList<String>();
        for (int i = 0; i < blockList.size(); i++) {
            Log.v("Group", blockList.get(i).getBlockName().toString());
            BlockMem.add(blockList.get(i).getBlockName());
        }
        // Each load creates a new adapter in place of any earlier one, and the selection listener
        // is attached again.
        adapterBlock = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, BlockMem);
        adapterBlock.notifyDataSetChanged();
        spnBlock.setAdapter(adapterBlock);
        // The chosen label is mapped back to its BlockNo by name. The loop does not stop at the
        // first match, so if two blocks share a name, the last one wins.
        spnBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strBlockName = parent.getItemAtPosition(position).toString();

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

    //for fetching the group for subgroup
    private void getGroups() {
        // Follows the getBlocks pattern, but it also posts SocietyUserID with SocietyId, calls
        // BrodcastAllMemSubGroup, and fills groupList for loadGroup.
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastAllMemSubGroup";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser;
            LoginUser = new JSONStringer().object()
                    .key("SocietyUserID").value(strUserId)
                    .key("SocietyId").value(strSId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringEntity jsonParams = null;
        try {
            jsonParams = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // After backslash removal, a body of two characters or fewer counts as
                            // an empty reply. The dialog is dismissed and both extra spinners are
                            // hidden, so the subgroup category is sent with UserBlockGroup "0".
                            if (responseStr.length() > 2 && responseStr != null) {  // check blank message
                                Log.v("response", responseStr);
                                // The body is trimmed by two characters at each end, the same way
                                // as in getBlocks, before it is parsed as an array.
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                for (int i = 0; i < results.length(); i++) {
                                    GroupModel packModel = new GroupModel();
                                    JSONObject jObject = results.getJSONObject(i);
                                    // Ref_Group_ID and GroupName fill each GroupModel. A missing
                                    // key leaves its setter uncalled, and the model is still
                                    // added.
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
                        } catch (JSONException e) {
                            // A parse error dismisses the dialog and shows a toast. llGroup stays
                            // visible with whatever adapter it had before.
                            pdialog.dismiss();
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData
                .build(), loginEntity);
    }

    //for loading group for the subgroup
    private void loadGroup() {
        // Rebuilds the subgroup labels from groupList the same way loadBlock does: list order is
        // kept, and each load gets a new adapter and listener.
        pdialog.dismiss();
        GroupMem = new ArrayList<String>();
        for (int i = 0; i < groupList.size(); i++) {
            Log.v("Group", groupList.get(i).getGroupName().toString());
            GroupMem.add(groupList.get(i).getGroupName());
        }
        adapterGroup = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, GroupMem);
        adapterGroup.notifyDataSetChanged();
        spnGroup.setAdapter(adapterGroup);
        // The chosen subgroup's id is looked up by name and stored in strBlockId, which
        // callSendEmail and secondService send as UserBlockGroup.
        spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strGroupName = parent.getItemAtPosition(position).toString();

                for (int i = 0; i < groupList.size(); i++) {
                    if (groupList.get(i).getGroupName().equals(strGroupName)) {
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

    /**
     * Posts the full broadcast payload to BrodcastSendEmail. Its reply decides whether, and how
     * many times, secondService posts the same payload to BrodcastSendEmail1.
     */
    private void callSendEmail() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser;
            // EmailSMSType "3" and FromType "1" are fixed, and ReplyTo, CC, Subject and
            // SMSTemplateId are sent empty. SendDate, SendTime and SendMin carry the current
            // schedule values even when SendType is "1".
            LoginUser = new JSONStringer().object()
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
            // Logs the whole JSON body, including the message text and ids, under the "Send EMail"
            // tag.
            Log.e("Send EMail", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringEntity jsonParams = null;
        try {
            jsonParams = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                Log.v("response", String.valueOf(feedRepo.getResonseString()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // A body of two characters or fewer still triggers secondService,
                            // called with an empty id, after the dialog is dismissed.
                            if (responseStr.length() > 2 && responseStr != null) {  // check blank message
                                Log.v("response", responseStr);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                // Each array element holding Column1 dismisses the dialog and
                                // starts its own secondService call, so two such elements send the
                                // second request twice. If no element has Column1, no second
                                // request is made and an error is shown.
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject jObject = results.getJSONObject(i);
                                    if (jObject.has("Column1")) {
                                        String ID = jObject.getString("Column1");
                                        pdialog.dismiss();
                                        secondService(ID);
                                    }
                                }
                                // pdialog is still showing here only when no element carried
                                // Column1, so this branch reports the failure in tvError.
                                if (pdialog.isShowing()) {
                                    pdialog.dismiss();
                                    tvError.setText("Something went wrong.");
                                }
                            } else {
                                pdialog.dismiss();
                                secondService("");
                            }
                        } catch (JSONException e) {
                            // On a parse error, a failed request or an empty response, the dialog
                            // closes and the message appears in tvError rather than in a dialog or
                            // toast.
                            pdialog.dismiss();
                            tvError.setText("Something went wrong.");
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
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
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData
                .build(), loginEntity);
    }

    /**
     * Rebuilds the same payload as callSendEmail from the fields as they are now, posts it to
     * BrodcastSendEmail1, and shows each Message from the reply in a status dialog.
     */
    private void secondService(final String id) {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail1";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser;
            LoginUser = new JSONStringer().object()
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
        StringEntity jsonParams = null;
        try {
            jsonParams = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                Log.v("response", String.valueOf(feedRepo.getResonseString()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            // Backslashes are removed and two characters are trimmed from each
                            // end, as in the other parsers, before the body is read as a JSON
                            // array.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            Log.v("response", responseStr);
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray results = new JSONArray(responseStr);
                            // Each element with a Message opens its own status dialog, so several
                            // messages stack several dialogs. Elements without one are skipped
                            // with no notice.
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject jObject = results.getJSONObject(i);
                                if (jObject.has("Message")) {
                                    String message = jObject.getString("Message");

                                    final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                    alertDialog.setTitle("Status");
                                    alertDialog.setMessage(message);
                                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                            new DialogInterface.OnClickListener() {
                                                // OK clears the three message fields and
                                                // strSmsMessage. The category, the schedule fields,
                                                // the switch and the checkbox keep their values for
                                                // another send.
                                                public void onClick(DialogInterface dialog, int which) {
                                                    etlost_at.setText("");
                                                    etlst_seen.setText("");
                                                    etcontact.setText("");
                                                    strSmsMessage = "";
                                                }
                                            });
                                    alertDialog.show();
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is only logged. pdialog was already dismissed before
                            // this request started, so nothing on screen changes.
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        // These branches call dismiss on the dialog that was already closed, which
                        // has no visible effect, and report the failure in tvError.
                        pdialog.dismiss();
                        tvError.setText("Something went wrong.");
                    }
                } else {
                    pdialog.dismiss();
                    tvError.setText("Something went wrong.");
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData
                .build(), loginEntity);
    }
}
