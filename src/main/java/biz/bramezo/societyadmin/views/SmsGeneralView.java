/*
 * Builds an SMS broadcast form for the society admin screen and posts the composed message to a
 * server endpoint as one JSON body. getNewView inflates the layout, reads the society id, user id
 * and society name from shared preferences, fills the recipient spinner from nine fixed choices,
 * and routes date, time and send clicks to onClick. Picking a block or subgroup recipient shows a
 * progress dialog and calls getBlocks or getGroups, whose callbacks fill a second spinner through
 * loadBlock or loadGroup; the id chosen there lands in strBlockId. onClick checks the message and,
 * when scheduling is on, the date and time, then asks for confirmation before calling
 * callSendEmail. That method serialises the string fields shared by all these steps, so the
 * listeners must have set them before the send runs.
 */
package biz.bramezo.societyadmin.views;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

public class SmsGeneralView extends BaseView {


    private EditText etMsg, etDate, etTime;
    private Spinner spnTo, spnBlock, spnGroup;
    private TextView tvError;
    private Button btnSend;
    private LinearLayout ll_Comm, llBlock, llGroup, llLater;
    /**
     * Both picker dialogs are created once in getNewView and reused for every click, so they keep
     * their last chosen values between openings.
     */
    private android.app.DatePickerDialog datePickerDialog;
    private android.app.TimePickerDialog timePickerDialog;
    /**
     * One shared progress dialog reference: each request site builds and shows a new instance just
     * before its request, and the callbacks dismiss whatever instance the field holds when they
     * run.
     */
    private ProgressDialog pdialog;
    private ArrayAdapter<String> adapterBlock, adapterGroup, adapterSendTo;
    /**
     * strDate, strHr and strMin start as "", "0" and "0" and are sent as SendDate, SendTime and
     * SendMin. strSendToId is set only by the recipient spinner's listener. strSId, strUserId and
     * strSocName are read once in getNewView.
     */
    private String strSId, strUserId, strMsg, strDate = "", strHr = "0", strMin = "0", strSendTo, strIncludeManager, strSendToId, strSocName;
    /**
     * strBlockId starts at "0" and is reset to "0" on every recipient change; afterwards it holds
     * either a block number or a group id and is sent as UserBlockGroup. strSms is sent unchanged
     * as SendSMS. SendType holds "1" or "2".
     */
    private String strGrpId = "0", SendType = "1", strBlockId = "0", strBlockName, strGroupName, strTo, strSms = "1";
    private Calendar newCalendar;
    /**
     * Snapshot of the current date and time, taken once, used only as the pickers' starting
     * values.
     */
    private int mYear, mMonth, mDay, mHour, mMin;
    private CheckBox chkInclMangr;
    private Switch switchSMS;
    /**
     * Set by the switch; onClick reads it to decide whether a date and time are required.
     */
    private Boolean sendLater = false;

    /**
     * GroupMem and BlockMem hold only the names shown in the group and block spinners, in the same
     * order as groupList and blockList.
     */
    private ArrayList<String> GroupMem = new ArrayList<String>();
    private ArrayList<String> BlockMem = new ArrayList<String>();
    /**
     * memberList is the fixed recipient table; blockList and groupList are filled from server
     * responses; SendTo holds the recipient labels for the first spinner.
     */
    private ArrayList<SmsUserModels> memberList = new ArrayList<SmsUserModels>();
    private ArrayList<GroupModel> groupList = new ArrayList<GroupModel>();
    private ArrayList<BlockModel> blockList = new ArrayList<BlockModel>();
    private ArrayList<String> SendTo = new ArrayList<String>();

    /**
     * Only hands the context to BaseView. The widget fields stay null until getNewView runs, so
     * onClick and every request callback depend on getNewView having been called first.
     */
    public SmsGeneralView(Context context) {
        super(context);
    }


    /**
     * Inflates the form and connects every widget to the shared fields. The recipient spinner, the
     * switch and the two pickers each write into those fields, and onClick and callSendEmail later
     * read them.
     */
    @Override
    public View getNewView(int layoutId, ViewGroup viewGroup) {

        View view = mInflater.inflate(layoutId, viewGroup, false);
        spnTo = (Spinner) view.findViewById(R.id.sms_spnSendTo);
        spnBlock = (Spinner) view.findViewById(R.id.mail_spnReplyBlock);
        spnGroup = (Spinner) view.findViewById(R.id.mail_spnReplyGroup);
        etMsg = (EditText) view.findViewById(R.id.sms_etMessage);
        // Hides the soft keyboard when the message box loses focus, so it does not stay open over
        // the pickers and spinners below.
        etMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View focusedView, boolean hasFocus) {
                if(hasFocus==false){
                    InputMethodManager inputManager = (InputMethodManager)
                            mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
        });
        switchSMS = (Switch) view.findViewById(R.id.sms_switch);
        etDate = (EditText) view.findViewById(R.id.atv_date);
        etTime = (EditText) view.findViewById(R.id.atv_time);
        btnSend = (Button) view.findViewById(R.id.sms_btnSend);
        chkInclMangr = (CheckBox) view.findViewById(R.id.sms_includeManager);
        llLater = (LinearLayout) view.findViewById(R.id.ll_sendLater);
        tvError = (TextView) view.findViewById(R.id.sms_error);
        llBlock = (LinearLayout) view.findViewById(R.id.ll_replyBlock);
        llGroup = (LinearLayout) view.findViewById(R.id.ll_replyGroup);
        llLater = (LinearLayout) view.findViewById(R.id.ll_sendLater);
        ll_Comm = (LinearLayout) view.findViewById(R.id.ll_communication);
        // The pickers open at this moment's date and time, not at the time they are first shown.
        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = newCalendar.get(Calendar.HOUR_OF_DAY);
        mMin = newCalendar.get(Calendar.MINUTE);

        // The three preference values read here are the ones used by every request this view makes
        // later.
        DeviceResourceManager manager = new DeviceResourceManager(mContext);
        strSId = manager.getDataFromSharedPref("SocietyID", true);
        strUserId = manager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = manager.getDataFromSharedPref("SocietyName", true);

        etDate.setOnClickListener(this);
        etTime.setOnClickListener(this);
        btnSend.setOnClickListener(this);


        // Each id string is sent unchanged as UserType. The listener finds an id by matching the
        // label text exactly, so labels must stay distinct. Ids above 6 trigger a second,
        // server-loaded selection.
        memberList.add(new SmsUserModels("1", "All Users"));
        memberList.add(new SmsUserModels("2", "Only users who live here"));
        memberList.add(new SmsUserModels("3", "Only Primary contacts"));
        memberList.add(new SmsUserModels("4", "Wll Owners"));
        memberList.add(new SmsUserModels("5", "All Tenants"));
        memberList.add(new SmsUserModels("6", "Association Committee"));
        memberList.add(new SmsUserModels("7", "All Residents of Blocks"));
        memberList.add(new SmsUserModels("8", "Only Owners of Blocks"));
        memberList.add(new SmsUserModels("9", "All members of Subgroup"));


        // SendTo is built in the same order as memberList, so spinner position i shows memberList
        // entry i.
        for (int i = 0; i < memberList.size(); i++) {
            SendTo.add(memberList.get(i).getName());
        }
        // The cast requires the context to be MainActivity; any other context throws
        // ClassCastException here and at the later dialog and toast sites.
        adapterSendTo = new ArrayAdapter<String>((MainActivity) mContext,
                android.R.layout.simple_dropdown_item_1line, SendTo);
        adapterSendTo.notifyDataSetChanged();
        spnTo.setAdapter(adapterSendTo);

        // Maps the chosen label back to its id. For block and subgroup targets it also starts the
        // fetch that fills the second spinner.
        spnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView,
                                       int position, long id) {

                Log.v("Send To", (String) parent.getItemAtPosition(position));

                // Looks the label up in memberList instead of using the position. Block and group
                // ids are reset to "0" on each change, so an earlier block or group choice is
                // never sent with a different recipient type.
                strSendTo = parent.getItemAtPosition(position).toString();
                for (int i = 0; i < memberList.size(); i++) {
                    if (memberList.get(i).getName().equals(strSendTo)) {
                        strSendToId = memberList.get(i).getId();
                        Log.v("strSendToID", strSendToId);
                        Log.v("strPackageName", strSendTo);
                        strBlockId = "0";
                        strGrpId = "0";

                        // Block and subgroup targets need a further selection loaded from the server
                        if (Integer.parseInt(strSendToId) > 6) {
                            // Example: "7" parses to 7, which is greater than 6, so the block row
                            // is shown and blocks are fetched. "3" goes to the else branch, which
                            // hides both extra rows.
                            switch (Integer.parseInt(strSendToId)) {
                                // Cases 7 and 8 do the same thing. They clear blockList because
                                // getBlocks only appends. The progress dialog is shown before the
                                // request, and the callback path dismisses it.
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
                                // Subgroup target: clears groupList because getGroups only
                                // appends, then fetches the groups behind a progress dialog.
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


        // With no input type, tapping these fields never opens a keyboard; their text comes only
        // from the picker callbacks.
        etDate.setInputType(InputType.TYPE_NULL);
        etTime.setInputType(InputType.TYPE_NULL);
        etDate.setOnClickListener(this);
        etTime.setOnClickListener(this);
        // The form starts in send-now mode with the date and time row hidden.
        switchSMS.setChecked(false);
        SendType = "1";

        // Shows or hides the date and time row and records the choice in sendLater. onClick sets
        // SendType again from sendLater before every send, so the value chosen here is always
        // replaced.
        switchSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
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


        // DatePicker months are zero-based, hence month + 1. Example: month index 11, day 9 gives
        // text starting "12-9-". Parts are not zero-padded, and this text is sent as SendDate.
        datePickerDialog = new android.app.DatePickerDialog(mContext, new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                etDate.setText((month + 1) + "-" + day + "-"
                        + year);
            }
        }, mYear, mMonth, mDay);

        // With the 12-hour dialog, hourOfDay is still 0 to 23. Example: 2:05 PM gives hourOfDay 14
        // and minute 5, so the field shows "14:5" and strHr and strMin become "14" and "5".
        timePickerDialog = new android.app.TimePickerDialog(mContext, new android.app.TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                etTime.setText(hourOfDay + ":" + minute);
                strHr = String.valueOf(hourOfDay);
                strMin = String.valueOf(minute);
            }
        }, mHour, mMin, false);
        return view;
    }

    /**
     * Dispatches by view id: the two date and time fields open their pickers, and the send button
     * runs validation and confirmation.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.atv_date:

                // Sets the minimum to one second before now on every opening, so today stays
                // selectable and earlier days are blocked even if the view stays open across days.
                datePickerDialog.getDatePicker().setMinDate((System.currentTimeMillis() - 1000));
                datePickerDialog.show();
                break;
            case R.id.atv_time:
                timePickerDialog.show();
                break;
            // The two outer branches match except for the IncludeManager flag and the spacing
            // before the sign-off line. In each, the message must be non-blank, and when sendLater
            // is on, the date and time fields must also be filled.
            case R.id.sms_btnSend:

                // Sent as IncludeManager: "1" when the box is ticked, "0" otherwise.
                if (chkInclMangr.isChecked()) {
                    strIncludeManager = "1";
                    if (!TextUtils.isEmpty(etMsg.getText().toString().trim())) {

                        // The blank check runs on the trimmed text before the sign-off is added. A
                        // message of only spaces is rejected, even though the suffix would make
                        // strMsg non-empty.
                        strMsg = etMsg.getText().toString().trim()+" \n Send By - "+strSocName;
                        // Scheduled send: SendType becomes "2". Both fields must be filled; a
                        // filled date alone, or a filled time alone, leads to the error dialog.
                        if (sendLater == true) {
                            SendType = "2";
                            if (!TextUtils.isEmpty(etDate.getText().toString().trim()) &&
                                    !TextUtils.isEmpty(etTime.getText().toString().trim())) {

                                // strDate is copied from the field only here, at confirmation
                                // time. strHr and strMin were already set by the time picker
                                // callback.
                                strDate = etDate.getText().toString().trim();

                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                // Setting Dialog Title
                                alertDialog.setTitle("Proceed");

                                // Setting Dialog Message
                                alertDialog.setMessage("Do you want to send an SMS?");

                                // The request starts only from the dialog's OK button. The
                                // progress dialog is created right before callSendEmail, because
                                // that method's callback dismisses pdialog.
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
                            } else {

                                // Clears the date and, when no time is shown, the hour and
                                // minute, so an incomplete attempt leaves no stale schedule
                                // behind; a time still shown is kept.
                                if (TextUtils.isEmpty(etTime.getText().toString().trim())) {
                                    strHr = strMin = "0";
                                }
                                strDate = "";
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                // Setting Dialog Title
                                alertDialog.setTitle("Error: Fill Details");

                                // Setting Dialog Message
                                alertDialog.setMessage("Please fill date and time.");

                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {


                                    }

                                });
                                alertDialog.show();
                            }
                        } else {
                            // Immediate send: SendType becomes "1" whatever the switch listener
                            // last stored.
                            SendType = "1";
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            // Setting Dialog Title
                            alertDialog.setTitle("Proceed");

                            // Setting Dialog Message
                            alertDialog.setMessage("Do you want to send a SMS?");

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

                        // A blank message shows this dialog and sends nothing; the OK handler only
                        // closes it.
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        // Setting Dialog Title
                        alertDialog.setTitle("Error: Fill Details");

                        // Setting Dialog Message
                        alertDialog.setMessage("Please fill all the details.");

                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                            }

                        });
                        alertDialog.show();
                    }

                } else {
                    // Same flow as the ticked branch above, but IncludeManager goes out as "0".
                    strIncludeManager = "0";
                    if (!TextUtils.isEmpty(etMsg.getText().toString().trim())) {

                        // The sign-off here has two spaces before the newline, against one in the
                        // ticked branch; otherwise the text is built the same way.
                        strMsg = etMsg.getText().toString().trim()+"  \n Send By - "+strSocName;

                        if (sendLater == true) {
                            SendType = "2";
                            if (!TextUtils.isEmpty(etDate.getText().toString().trim()) &&
                                    !TextUtils.isEmpty(etTime.getText().toString().trim())) {

                                strDate = etDate.getText().toString().trim();

                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                // Setting Dialog Title
                                alertDialog.setTitle("Proceed");

                                // Setting Dialog Message
                                alertDialog.setMessage("Do you want to send an SMS?");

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
                            } else {

                                // Same reset rule as the matching error branch above: the hour and
                                // minute fall back to "0" only when the time field is empty.
                                if (TextUtils.isEmpty(etTime.getText().toString().trim())) {
                                    strHr = strMin = "0";
                                }
                                strDate = "";
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                // Setting Dialog Title
                                alertDialog.setTitle("Error: Fill Details");

                                // Setting Dialog Message
                                alertDialog.setMessage("Please fill date and time.");

                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {


                                    }

                                });
                                alertDialog.show();
                            }
                        } else {
                            // Immediate send without the manager flag; SendType is forced to "1"
                            // before confirming.
                            SendType = "1";
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            // Setting Dialog Title
                            alertDialog.setTitle("Proceed");

                            // Setting Dialog Message
                            alertDialog.setMessage("Do you want to send a SMS?");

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
                        // Setting Dialog Title
                        alertDialog.setTitle("Error: Fill Details");

                        // Setting Dialog Message
                        alertDialog.setMessage("Please fill all the details.");

                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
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
     * Posts the composed SMS to the "BrodcastSendEmail" endpoint. The body is built from the
     * shared fields at call time, so it carries whatever the listeners and onClick last stored.
     * MsgSMSBody and Remark both receive strMsg, and UserBlockGroup receives strBlockId, which
     * holds a block number, a group id or "0".
     */
    private void callSendEmail() {

        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Sent as HTTP headers through setHttpHeaderParams, declaring a JSON body and a JSON
        // reply.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("UserType").value(strSendToId)
                    .key("IncludeManager").value(strIncludeManager)
                    .key("UserBlockGroup").value(strBlockId)
                    .key("EmailSMSType").value("2")
                    .key("ReplyTo").value("")
                    .key("CC").value("")
                    .key("Subject").value("")
                    .key("SMSTemplateId").value("")
                    .key("MsgSMSBody").value(strMsg)
                    .key("SendType").value(SendType)
                    .key("SendDate").value(strDate)
                    .key("SendTime").value(strHr)
                    .key("SendMin").value(strMin)
                    .key("SendSMS").value(strSms)
                    .key("Remark").value(strMsg)
                    .key("CreateBy").value(strUserId)
                    .key("SocietyId").value(strSId)
                    .key("FromType").value("1")
                    .endObject();


            // If building the JSON or the entity throws, loginEntity stays null and is still
            // passed to executeRequest below.
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Send General SMS", LoginUser.toString());
        } catch (Exception e) {

            e.printStackTrace();
        }


        try {

            StringEntity stringEntity = new StringEntity(JsonString);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // The callback runs when FeedManager has processed the reply. It must dismiss pdialog on
        // every outcome, because the dialog was made non-cancelable.
        FeedParams.FeedParamBuilder feedBuilder = new FeedParams
                .PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = (FeedResponse) response;

                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            // Strips every backslash from the reply, including any inside message
                            // text, before the wrapper characters are cut off.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                            // Example: a reply of length 10 keeps characters 2 through 7. A reply
                            // of exactly 4 characters leaves an empty string, which JSONArray
                            // rejects, so the catch below dismisses the dialog.
                            if(responseStr.length()>2 && responseStr!=null){
                                // The response is a JSON array wrapped in two extra characters on each side
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray rootArray = new JSONArray(responseStr);
                                Log.wtf("rootArra", rootArray.toString());

                                // The dialog is dismissed before the first element is read.
                                // optString then gives "" when that element has no Message key.
                                pdialog.dismiss();

                                JSONObject jObject = rootArray.optJSONObject(0);

                                Toast.makeText(mContext,jObject.optString("Message"),Toast.LENGTH_SHORT).show();
                            }
                            else {
                                pdialog.dismiss();
                            }

                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            pdialog.dismiss();
                        }

                    } else {
                        // A successful call with no body and a failed call both end the same way:
                        // the dialog closes and the inline error text is set.
                        pdialog.dismiss();
                        tvError.setText("Something went wrong.");
                    }

                } else {
                    pdialog.dismiss();
                    tvError.setText("Something went wrong.");

                }

            }

        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedBuilder.build(), loginEntity);

    }

    /**
     * Posts the same body as callSendEmail to "BrodcastSendEmail1". Each reply element with a
     * Message key is shown in a status dialog, and that dialog's OK clears both the message box
     * and strMsg. On this success path pdialog is not dismissed; only the no-body and failure
     * branches close it.
     */
    private void secondService(String strMessge) {

        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail1";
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
                    .key("EmailSMSType").value("2")
                    .key("ReplyTo").value("")
                    .key("CC").value("")
                    .key("Subject").value("")
                    .key("SMSTemplateId").value("")
                    .key("MsgSMSBody").value(strMsg)
                    .key("SendType").value(SendType)
                    .key("SendDate").value(strDate)
                    .key("SendTime").value(strHr)
                    .key("SendMin").value(strMin)
                    .key("SendSMS").value(strSms)
                    .key("Remark").value(strMsg)
                    .key("CreateBy").value(strUserId)
                    .key("SocietyId").value(strSId)
                    .key("FromType").value("1")
                    .endObject();


            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Send General SMS", LoginUser.toString());
        } catch (Exception e) {

            e.printStackTrace();
        }


        try {

            StringEntity stringEntity = new StringEntity(JsonString);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        FeedParams.FeedParamBuilder feedBuilder = new FeedParams
                .PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = (FeedResponse) response;

                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                            // Unlike callSendEmail, there is no length check before cutting two
                            // characters from each end.
                            responseStr = responseStr.substring(2, responseStr.length() - 2);

                            JSONArray rootArray = new JSONArray(responseStr);


                            // Shows one dialog per element that has a Message; elements without
                            // one are skipped silently.
                            for (int i = 0; i < rootArray.length(); i++) {
                                JSONObject jObject = rootArray.getJSONObject(i);

                                if (jObject.has("Message")) {
                                    String message = jObject.getString("Message");

                                    AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                    // Setting Dialog Title
                                    alertDialog.setTitle("Status");

                                    // Setting Dialog Message
                                    alertDialog.setMessage(message);

                                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            etMsg.setText("");
                                            strMsg = "";
                                        }

                                    });
                                    alertDialog.show();

                                }
                            }



                        } catch (JSONException e) {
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

        FeedManager.getInstance().executeRequest(feedBuilder.build(), loginEntity);

    }

    /**
     * Fetches the society's blocks with only SocietyId in the body. It appends each reply element
     * to blockList as a BlockModel, then calls loadBlock to fill the spinner. The caller must
     * clear blockList and show pdialog first, because this method only appends and every outcome
     * dismisses the dialog.
     */
    private void getBlocks() {


        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastBindBlocks";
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


        try {

            StringEntity stringEntity = new StringEntity(JsonString);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        FeedParams.FeedParamBuilder feedBuilder = new FeedParams
                .PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = (FeedResponse) response;

                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {

                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                            responseStr = responseStr.substring(2, responseStr.length() - 2);

                            JSONArray rootArray = new JSONArray(responseStr);


                            for (int i = 0; i < rootArray.length(); i++) {

                                BlockModel packModel = new BlockModel();
                                JSONObject jObject = rootArray.getJSONObject(i);

                                // Missing keys leave the matching model field unset, but the model
                                // is still added to the list.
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


                            // loadBlock runs only after every element has been parsed, so the
                            // spinner is built from the complete list.
                            loadBlock();
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            pdialog.dismiss();

                        }

                    } else {
                        // A successful call with no body gives a toast instead of the inline error
                        // text that callSendEmail sets.
                        pdialog.dismiss();
                        Toast.makeText((MainActivity) mContext, "No Data Available.", Toast.LENGTH_LONG).show();


                    }

                } else {
                    pdialog.dismiss();
                    Toast.makeText((MainActivity) mContext, "Something went wrong.", Toast.LENGTH_LONG).show();

                }

            }

        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedBuilder.build(), loginEntity);


    }

    /**
     * Runs on the success path of getBlocks. It dismisses the progress dialog and rebuilds the
     * block spinner from blockList with a new adapter. Its listener maps the chosen name back to a
     * block number by exact match and does not stop at the first hit, so for duplicate names the
     * last match wins. Example: blocks A/1, B/2, A/3 with "A" chosen give strBlockId "3".
     */
    private void loadBlock() {
        pdialog.dismiss();
        BlockMem = new ArrayList<String>();
        for (int i = 0; i < blockList.size(); i++) {
            Log.v("Group", blockList.get(i).getBlockName().toString());
            BlockMem.add(blockList.get(i).getBlockName());
        }
        adapterBlock = new ArrayAdapter<String>((MainActivity) mContext,
                android.R.layout.simple_dropdown_item_1line, BlockMem);
        adapterBlock.notifyDataSetChanged();
        spnBlock.setAdapter(adapterBlock);

        spnBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView,
                                       int position, long id) {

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

    /**
     * Fetches the subgroups for this user and society, appends each reply element to groupList as
     * a GroupModel, then calls loadGroup. As with getBlocks, the caller clears the list and shows
     * pdialog first.
     */
    private void getGroups() {


        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastAllMemSubGroup";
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

            StringEntity stringEntity = new StringEntity(JsonString);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        FeedParams.FeedParamBuilder feedBuilder = new FeedParams
                .PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = (FeedResponse) response;

                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {

                    if (feedRepo.getResonseString() != null) {

                        try {

                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                            // Only replies longer than 2 characters are parsed. Anything shorter,
                            // empty replies included, goes to the else branch.
                            if(responseStr.length()>2 && responseStr!=null) {

                                responseStr = responseStr.substring(2, responseStr.length() - 2);

                                JSONArray rootArray = new JSONArray(responseStr);


                                for (int i = 0; i < rootArray.length(); i++) {

                                    GroupModel packModel = new GroupModel();
                                    JSONObject jObject = rootArray.getJSONObject(i);

                                    if (jObject.has("Ref_Group_ID")) {

                                        String ID = jObject.getString("Ref_Group_ID");
                                        packModel.setGroupId(ID);


                                    }
                                    if (jObject.has("GroupName")) {

                                        String Description = jObject.getString("GroupName");
                                        packModel.setGroupName(Description);


                                    }
                                    // Every element is added, even one missing Ref_Group_ID or
                                    // GroupName.
                                    groupList.add(packModel);

                                }


                                loadGroup();
                            }

                            else {
                                // A reply too short to hold any groups hides both extra rows, so
                                // no group spinner is shown and strBlockId stays "0".
                                pdialog.dismiss();
                                llBlock.setVisibility(View.GONE);
                                llGroup.setVisibility(View.GONE);

                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            pdialog.dismiss();

                        }

                    } else {

                        // A null body on a successful call gives the same toast as the block
                        // fetch.
                        pdialog.dismiss();
                        Toast.makeText((MainActivity) mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                    }

                } else {
                    pdialog.dismiss();
                    Toast.makeText((MainActivity) mContext, "Something went wrong.", Toast.LENGTH_LONG).show();

                }

            }

        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedBuilder.build(), loginEntity);


    }

    /**
     * Mirrors loadBlock for subgroups. It dismisses the dialog, rebuilds the group spinner from
     * groupList in order, and maps the chosen name back to an id. The last matching name wins,
     * because the loop does not break.
     */
    private void loadGroup() {
        pdialog.dismiss();
        GroupMem = new ArrayList<String>();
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
            public void onItemSelected(AdapterView<?> parent, View selectedView,
                                       int position, long id) {

                Log.v("package item", (String) parent.getItemAtPosition(position));

                // The lookup is by name, so two groups with the same name resolve to the later one
                // in groupList.
                strGroupName = parent.getItemAtPosition(position).toString();
                for (int i = 0; i < groupList.size(); i++) {
                    if (groupList.get(i).getGroupName().equals(strGroupName)) {
                        // The selected group is sent in the shared block/group field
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
