/*
 * Builds a form for sending an "Important Communication" SMS to a chosen audience, either now or
 * at a scheduled date and time, and posts it to a two-step broadcast service. initUIFirstTime
 * wires the views, reads the society and user ids from shared preferences, fills the audience
 * spinner and prepares the date and time pickers. Picking audience 7, 8 or 9 fetches blocks or
 * subgroups through getBlocks or getGroups, whose replies fill a second spinner via loadBlock or
 * loadGroup. onClick validates the title and schedule and asks for confirmation; callSendEmail
 * then posts the message, and its reply leads to secondService, whose messages appear in a status
 * dialog. The steps share state through the fragment's string fields, which each request reads
 * when it is built, and through one pdialog field that the selection and send flows show and the
 * reply handlers dismiss.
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

public class SMSImportantCommFragment extends BaseFragment implements View.OnClickListener {
    View item;
    private TextView tvSocName, tvError;
    private EditText etTitle, etDateLater, etTimeLater;
    private Switch switchSMS;
    private Spinner spnTo, spnGroup, spnBlock;
    private LinearLayout llLater, llGroup, llBlock;
    private Button btnSend;
    private ProgressDialog pdialog;
    /**
     * Fixed audience choices built in initUIFirstTime. Each one pairs the id sent as UserType with
     * the label shown in spnTo, and the label is used to look the id up again.
     */
    private ArrayList<SmsUserModels> memberList = new ArrayList<SmsUserModels>();
    /**
     * Blocks parsed from the BrodcastBindBlocks reply. The list is cleared before each fetch, so
     * picking audience 7 or 8 more than once does not pile up entries.
     */
    private ArrayList<BlockModel> blockList = new ArrayList<BlockModel>();
    /**
     * Subgroups parsed from the BrodcastAllMemSubGroup reply. The list is cleared the same way
     * before audience 9 triggers a fetch.
     */
    private ArrayList<GroupModel> groupList = new ArrayList<GroupModel>();
    /**
     * strSendToId holds the chosen audience id and stays null until spnTo reports a selection. The
     * name fields hold the last label picked in each spinner and are used for the id lookups.
     */
    private String strSId, strSocName, strSendTo, strSendToId, strBlockName, strGroupName;
    private ArrayAdapter<String> adapterSendTo, adapterBlock, adapterGroup;
    /**
     * Labels backing the spinner adapters. SendTo is filled once, while GroupMem and BlockMem are
     * replaced with new lists on each load.
     */
    private ArrayList<String> SendTo = new ArrayList<>();
    private ArrayList<String> GroupMem = new ArrayList<>();
    private ArrayList<String> BlockMem = new ArrayList<>();
    /**
     * Scheduled hour, minute and date, sent as SendTime, SendMin and SendDate. The defaults "0",
     * "0" and "" are what a request carries when no schedule was picked.
     */
    private String strLaterHr = "0", strLaterMin = "0", strLaterDate = "";
    /**
     * strBlockId is sent as UserBlockGroup. It is reset to "0" whenever the audience changes, then
     * set from the chosen block, or from the chosen subgroup in loadGroup. strSms is sent
     * unchanged as SendSMS.
     */
    private String strSmsMessage, strUserId, strSms="1", strGrpId="0", strBlockId="0";
    private CheckBox chkInclMangr;
    /**
     * SendType is the value sent as SendType. onClick sets it to "2" for a scheduled send and "1"
     * otherwise, so whatever the switch listener writes is replaced before any request is built.
     * strIncludeManager is set from the checkbox on each send.
     */
    private String SendType = "1", strIncludeManager;
    private Calendar newCalendar;
    private TimePickerDialog timePickerDialog, timePickerDialog_One, timePickerDialog_To;
    private DatePickerDialog datePickerDialog, datePickerDialog_One;
    private int mYear, mMonth, mDay, mHour, mMin;
    /**
     * Mirrors the switch and decides in onClick whether the date and time fields must be filled.
     */
    private Boolean sendLater = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.sms_imp_commu, null);
        return mView;


    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    protected void initUIFirstTime() {
        spnTo = (Spinner) mView.findViewById(R.id.meeting_spnSendTo);
        spnBlock = (Spinner) mView.findViewById(R.id.mail_spnReplyBlock);
        spnGroup = (Spinner) mView.findViewById(R.id.mail_spnReplyGroup);
        etTitle = (EditText) mView.findViewById(R.id.et_commu);


        // Hides the soft keyboard as soon as the title field loses focus, for example when the
        // user taps a spinner.
        etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });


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

        // The current date and time seed the pickers, so they open at the present moment.
        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = newCalendar.get(Calendar.HOUR_OF_DAY);
        mMin = newCalendar.get(Calendar.MINUTE);

        // The society id, user id and society name come from shared preferences. The ids go into
        // every request body, and the name is shown in the header and appended to each message.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
        tvSocName.setText(strSocName);
        // With TYPE_NULL the date and time fields raise no keyboard, so their text comes from the
        // picker dialogs that onClick opens.
        etDateLater.setInputType(InputType.TYPE_NULL);
        etTimeLater.setInputType(InputType.TYPE_NULL);
        btnSend.setOnClickListener(this);

        etDateLater.setOnClickListener(this);
        etTimeLater.setOnClickListener(this);

        // The ids are the strings "1" through "9". The listener below parses them as integers to
        // decide whether a block or subgroup list is needed.
        memberList.add(new SmsUserModels("1", "All Users"));
        memberList.add(new SmsUserModels("2", "Only users who live here"));
        memberList.add(new SmsUserModels("3", "Only Primary contacts"));
        memberList.add(new SmsUserModels("4", "All Owners"));
        memberList.add(new SmsUserModels("5", "All Tenants"));
        memberList.add(new SmsUserModels("6", "Association Committee"));
        memberList.add(new SmsUserModels("7", "All Residents of Blocks"));
        memberList.add(new SmsUserModels("8", "Only Owners of Blocks"));
        memberList.add(new SmsUserModels("9", "All members of Subgroup"));

        // Labels are copied in list order, so spinner position n shows memberList entry n.
        for (int i = 0; i < memberList.size(); i++) {
            SendTo.add(memberList.get(i).getName());
        }
        adapterSendTo = new ArrayAdapter<String>((MainActivity) mContext,
                android.R.layout.simple_dropdown_item_1line, SendTo);
        adapterSendTo.notifyDataSetChanged();
        spnTo.setAdapter(adapterSendTo);

        // Maps the picked label back to its id by name and shows the matching extra spinner. The
        // loop finds exactly one entry because the nine labels all differ.
        spnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("Send To", parent.getItemAtPosition(position).toString());
                strSendTo = parent.getItemAtPosition(position).toString();

                for (int j = 0; j < memberList.size(); j++) {
                    if (memberList.get(j).getName().equals(strSendTo)) {
                        strSendToId = memberList.get(j).getId();
                        Log.v("strSendToID", strSendToId);
                        Log.v("strPackageName", strSendTo);

                        // Clearing both ids on every change stops a block or subgroup chosen for
                        // an earlier audience from being sent with the new one.
                        strBlockId = "0";
                        strGrpId = "0";

                        // Types above 6 need a block or subgroup to be chosen
                        if (Integer.parseInt(strSendToId) > 6) {

                            // Cases 7 and 8 both load blocks and differ only in the id sent later;
                            // case 9 loads subgroups. The progress dialog is shown before the
                            // request starts and is dismissed by the reply handling or by
                            // loadBlock or loadGroup.
                            switch (Integer.parseInt(strSendToId)) {
                                case 7:
                                    strSendToId = "7";
                                    llBlock.setVisibility(View.VISIBLE);
                                    llGroup.setVisibility(View.GONE);
                                    blockList.clear();
                                    pdialog = new ProgressDialog((MainActivity) mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    // The block spinner is filled in the request's reply callback,
                                    // not when this call returns.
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

                        } else {
                            // Audiences 1 to 6 need no extra choice, so both extra panels are
                            // hidden and strBlockId stays "0".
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

        // The switch starts off, matching sendLater's initial false.
        switchSMS.setChecked(false);
        // "1" is also the value onClick chooses when no schedule is set.
        SendType = "1";

        // Checking the switch shows the date and time panel and makes onClick require both fields;
        // unchecking it hides the panel again.
        switchSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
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


        // The date picker writes its choice straight into etDateLater, which onClick later copies
        // into strLaterDate.
        datePickerDialog_One = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so it is shifted by one, and the text is in
                // month-day-year order with no zero padding: day 5 of month index 2 becomes "3-5-"
                // followed by the year.
                etDateLater.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + year);
            }
        }, mYear, mMonth, mDay);

        // The time picker opens in 12-hour style, but onTimeSet still receives an hour from 0 to
        // 23, which is stored as is.
        timePickerDialog_One = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // No padding is added: 9 hours 5 minutes shows as "9:5" and stores strLaterHr "9"
                // and strLaterMin "5".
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
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        item.getItemId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meeting_btnSend:
                // The two branches below are identical except for strIncludeManager, which is "1"
                // when the checkbox is ticked and "0" otherwise.
                if (chkInclMangr.isChecked()) {
                    strIncludeManager = "1";
                    // The title is trimmed before the empty check, so a title of only spaces
                    // counts as missing and shows the fill-details error.
                    if (!TextUtils.isEmpty(etTitle.getText().toString().trim())) {
                        // The SMS text wraps the trimmed title and the society name read at setup.
                        // The same string is later sent as both MsgSMSBody and Remark.
                        strSmsMessage = "Important Communication about " + etTitle.getText().toString().trim() +
                                " sent to your Registered Email Address. Please check your Email for further details.\n Sent By " + strSocName;
                        if (sendLater) {
                            SendType = "2";
                            // Typing is disabled in these fields, so they are normally filled only
                            // by the pickers; this check mainly catches a picker that was never
                            // used.
                            if (!android.text.TextUtils.isEmpty(etDateLater.getText().toString().trim())
                                    && !android.text.TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                // Only the date text is copied here; the hour and minute were
                                // already stored when the time was picked.
                                strLaterDate = etDateLater.getText().toString().trim();
                                // The request starts only after OK is pressed in this
                                // confirmation; closing the dialog any other way sends nothing.
                                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Important Communication?");
                                alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                pdialog = new ProgressDialog((MainActivity) mContext);
                                                pdialog.setMessage("Processing.");
                                                pdialog.setCancelable(false);
                                                pdialog.setCanceledOnTouchOutside(false);
                                                pdialog.show();
                                                // callSendEmail reads the shared fields at the
                                                // moment it runs, so the values set above must be in
                                                // place before OK is pressed.
                                                callSendEmail();
                                            }
                                        });
                                alertDialog.show();
                            } else {
                                // If either field is blank, the scheduled date held so far is
                                // cleared, and the hour and minute unless a time is still shown.
                                if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterMin = "0";
                                    strLaterHr = "0";
                                }
                                strLaterDate = "";
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Error: Fill Details");
                                alertDialog.setMessage("Please fill date and time.");
                                alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                alertDialog.show();
                            }

                        } else {
                            // Without a schedule, no date or time check is made; strLaterDate,
                            // strLaterHr and strLaterMin are sent with whatever they hold.
                            SendType = "1";
                            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Important Communication?");
                            alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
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
                        // Reached when the trimmed title is empty. Nothing is sent and no stored
                        // field changes.
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");
                        alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alertDialog.show();
                    }
                } else {
                    // Same flow as the ticked branch above, with IncludeManager sent as "0".
                    strIncludeManager = "0";
                    if (!TextUtils.isEmpty(etTitle.getText().toString().trim())) {
                        strSmsMessage = "Important Communication about " + etTitle.getText().toString().trim() +
                                " sent to your Registered Email Address. Please check your Email for further details.\n Sent By " + strSocName;
                        if (sendLater) {
                            SendType = "2";
                            if (!android.text.TextUtils.isEmpty(etDateLater.getText().toString().trim())
                                    && !android.text.TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                strLaterDate = etDateLater.getText().toString().trim();
                                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Important Communication?");
                                alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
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
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Error: Fill Details");
                                alertDialog.setMessage("Please fill date and time.");
                                alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                alertDialog.show();
                            }

                        } else {
                            SendType = "1";
                            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Important Communication?");
                            alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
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
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");
                        alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alertDialog.show();
                    }
                }
                break;
            // Tapping the date field opens the date picker with past days blocked.
            case R.id.atv_date:
                // The minimum is one second before now, so today stays selectable while earlier
                // days do not.
                datePickerDialog_One.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog_One.show();
                break;
            case R.id.atv_time:
                timePickerDialog_One.show();
                break;
        }
    }

    /**
     * Posts the society id to BrodcastBindBlocks and fills blockList from the reply. The caller
     * has already cleared blockList and shown pdialog, and each branch of the reply handling
     * dismisses that dialog.
     */
    private void getBlocks() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastBindBlocks";
        String JsonString = "";
        // Accept and Content-type are passed as HTTP header pairs through setHttpHeaderParams, not
        // as part of the body.
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));

        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));


        // If building the body throws, loginEntity stays null and is still handed to
        // executeRequest.
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .endObject();
            // The body is a one-key JSON object holding the society id as a string, for example
            // {"SocietyId":"12"} when the stored id is 12.
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity entity = null;

        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The callback runs when FeedManager delivers the reply; setActivityTaskId tags the
        // request with this fragment's hashCode.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        // Parsing needs both hasSucceeded and a non-null reply string. A null
                        // string is reported as no data, and a failed request as a generic error.
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {

                                try {
                                    // Strip escape backslashes and the two wrapping characters on each side
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);

                                    // After the trim, a 10-character reply keeps characters 2 to
                                    // 7. A reply of 3 characters or fewer makes substring throw,
                                    // which the first catch reports as no data. A 4-character
                                    // reply leaves an empty string, which JSONArray rejects.
                                    JSONArray results = new JSONArray(responseStr);
                                    for (int j = 0; j < results.length(); j++) {
                                        BlockModel packModel = new BlockModel();
                                        JSONObject jObject = results.getJSONObject(j);

                                        String ID, Description;

                                        // Keys are read only when present, so an entry missing one
                                        // keeps that model field unset but is still added.
                                        if (jObject.has("BlockNo")) {
                                            ID = jObject.getString("BlockNo");
                                            packModel.setBlockNo(ID);
                                        }
                                        if (jObject.has("BlockName")) {
                                            Description = jObject.getString("BlockName");
                                            packModel.setBlockName(Description);
                                        }
                                        blockList.add(packModel);
                                    }
                                    // loadBlock runs only after every element has parsed. A
                                    // JSONException part way through leaves the earlier blocks in
                                    // blockList without filling the spinner.
                                    loadBlock();
                                } catch (StringIndexOutOfBoundsException e) {
                                    pdialog.dismiss();
                                    Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                                } catch (JSONException e) {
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
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }


    /**
     * Dismisses the progress dialog, rebuilds the block labels from blockList in order, and
     * installs a fresh adapter and listener each time blocks are fetched.
     */
    private void loadBlock() {
        pdialog.dismiss();
        // A new list is created rather than the old one cleared, so the adapter built below gets
        // its own backing list each time.
        BlockMem = new ArrayList<>();
        for (int i = 0; i < blockList.size(); i++) {
            Log.v("Group", blockList.get(i).getBlockName().toString());
            BlockMem.add(blockList.get(i).getBlockName());
        }
        adapterBlock = new ArrayAdapter<String>((MainActivity) mContext,
                android.R.layout.simple_dropdown_item_1line, BlockMem);
        adapterBlock.notifyDataSetChanged();
        // Setting a new adapter replaces any block list shown earlier in the spinner.
        spnBlock.setAdapter(adapterBlock);

        // Matches the chosen label by name to set strBlockId from the block number. The loop does
        // not stop at the first match, so if two blocks share a name, the later one's number wins.
        spnBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("package item", parent.getItemAtPosition(position).toString());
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

    /**
     * Follows the same request pattern as getBlocks, posting the user id and society id to
     * BrodcastAllMemSubGroup. The reply fills groupList before loadGroup builds the subgroup
     * spinner.
     */
    private void getGroups() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastAllMemSubGroup";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));

        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));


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

        StringEntity entity = null;

        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        // Applies the same success and null checks as getBlocks, with the same
                        // toasts on failure.
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {

                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    // A reply of 2 characters or fewer is treated as no subgroups:
                                    // the dialog is dismissed and both extra panels are hidden,
                                    // with no message shown.
                                    if (responseStr.length() > 2 && responseStr != null) {
                                        Log.v("response", responseStr);
                                        // Applies the same two-character trim on each side as
                                        // getBlocks, so a 10-character reply keeps characters 2 to
                                        // 7.
                                        responseStr = responseStr.substring(2, responseStr.length() - 2);

                                        JSONArray results = new JSONArray(responseStr);
                                        for (int j = 0; j < results.length(); j++) {
                                            GroupModel packModel = new GroupModel();
                                            JSONObject jObject = results.getJSONObject(j);

                                            String ID, Description;

                                            if (jObject.has("Ref_Group_ID")) {
                                                ID = jObject.getString("Ref_Group_ID");
                                                packModel.setGroupId(ID);
                                            }
                                            if (jObject.has("GroupName")) {
                                                Description = jObject.getString("GroupName");
                                                packModel.setGroupName(Description);
                                            }
                                            // Every element becomes a GroupModel, with id and name
                                            // set only when their keys exist.
                                            groupList.add(packModel);
                                        }
                                        loadGroup();
                                    } else {
                                        pdialog.dismiss();
                                        llBlock.setVisibility(View.GONE);
                                        llGroup.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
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
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Mirrors loadBlock for subgroups: it dismisses the dialog, lists the names in groupList
     * order, and sets a new adapter and listener on spnGroup.
     */
    private void loadGroup() {
        pdialog.dismiss();
        GroupMem = new ArrayList<>();
        for (int i = 0; i < groupList.size(); i++) {
            Log.v("Group", groupList.get(i).getGroupName().toString());
            GroupMem.add(groupList.get(i).getGroupName());
        }
        adapterGroup = new ArrayAdapter<String>((MainActivity) mContext,
                android.R.layout.simple_dropdown_item_1line, GroupMem);
        adapterGroup.notifyDataSetChanged();
        spnGroup.setAdapter(adapterGroup);

        spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("package item", parent.getItemAtPosition(position).toString());
                strGroupName = parent.getItemAtPosition(position).toString();

                // The matched subgroup's id is written to strBlockId, the field callSendEmail
                // sends as UserBlockGroup, so a subgroup travels in the same request field as a
                // block. As with blocks, the last name match wins.
                for (int j = 0; j < groupList.size(); j++) {
                    if (groupList.get(j).getGroupName().equals(strGroupName)) {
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
     * Posts the full broadcast body to BrodcastSendEmail and uses the reply to decide whether to
     * call secondService. pdialog was shown by the confirmation handler, and each branch handled
     * here dismisses it.
     */
    private void callSendEmail() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));

        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));


        StringEntity loginEntity = null;
        try {
            // Builds the body from the shared fields as they are now: audience id, manager flag,
            // block or subgroup id, message, send type and schedule, and the society and user ids.
            // The empty strings and fixed constants are sent unchanged.
            JSONStringer LoginUser = new JSONStringer().object()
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
            // As in getBlocks, a failure while building leaves loginEntity null.
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Send EMail", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity entity = null;

        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Unlike getBlocks, failures here are shown in tvError on the form rather than as a toast.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        Log.v("response", String.valueOf(feedRepo.getResonseString()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {

                                try {
                                    // Backslashes are removed first, then two characters are
                                    // trimmed from each end before the rest is parsed as a JSON
                                    // array.
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    // A reply of 2 characters or fewer skips parsing and goes
                                    // straight to secondService with an empty id.
                                    if (responseStr.length() > 2 && responseStr != null) {
                                        Log.v("response", responseStr);
                                        responseStr = responseStr.substring(2, responseStr.length() - 2);

                                        JSONArray results = new JSONArray(responseStr);
                                        // Each object carrying Column1 dismisses the dialog and
                                        // starts its own secondService call, so a reply with two
                                        // such objects sends two follow-up requests.
                                        for (int j = 0; j < results.length(); j++) {
                                            JSONObject jObject = results.getJSONObject(j);

                                            String ID;

                                            if (jObject.has("Column1")) {
                                                ID = jObject.getString("Column1");
                                                // Dismissing before secondService means the dialog
                                                // is no longer showing when the check after the loop
                                                // runs.
                                                pdialog.dismiss();
                                                secondService(ID);
                                            }
                                        }
                                        // pdialog is still showing only if no object had Column1.
                                        // That case is reported through tvError, and secondService
                                        // is not called.
                                        if (pdialog.isShowing()) {
                                            pdialog.dismiss();
                                            tvError.setText("Something went wrong.");
                                        }
                                    } else {
                                        pdialog.dismiss();
                                        secondService("");
                                    }
                                } catch (JSONException e) {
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
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Posts to BrodcastSendEmail1 a body built from the same shared fields as callSendEmail, and
     * shows each Message in the reply in its own status dialog.
     */
    private void secondService(String id) {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail1";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));

        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));


        StringEntity loginEntity = null;
        try {
            // The field values are read again here, so a change made between the two requests is
            // sent in this one.
            JSONStringer LoginUser = new JSONStringer().object()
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

        StringEntity entity = null;

        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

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
                                    // Applies the same two-character trim on each side as the
                                    // earlier replies before parsing the array.
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);

                                    JSONArray results = new JSONArray(responseStr);
                                    for (int j = 0; j < results.length(); j++) {
                                        JSONObject jObject = results.getJSONObject(j);

                                        String message;

                                        // An object without Message is skipped; a reply with
                                        // several messages shows several dialogs, one per object.
                                        if (jObject.has("Message")) {
                                            message = jObject.getString("Message");
                                            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder((MainActivity) mContext).create();
                                            alertDialog.setTitle("Status");
                                            alertDialog.setMessage(message);
                                            alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                                    new DialogInterface.OnClickListener() {
                                                        // Pressing OK clears the title field and the stored
                                                        // message, so the next send needs a new title. The
                                                        // audience, schedule and block choices are kept.
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            etTitle.setText("");
                                                            strSmsMessage = "";
                                                        }
                                                    });
                                            alertDialog.show();
                                        }

                                    }
                                } catch (JSONException e) {
                                    // A JSONException here is only logged, so a malformed reply
                                    // ends with no dialog and no error text.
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
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }


}
