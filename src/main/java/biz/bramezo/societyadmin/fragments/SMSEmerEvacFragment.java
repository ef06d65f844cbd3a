/*
 * Composes and sends an emergency evacuation SMS to a chosen audience of the society. The
 * recipient spinner maps each label to an audience code from 1 to 9. Codes 7 and 8 load blocks and
 * code 9 loads subgroups into a second spinner, whose chosen id lands in strBlockId. The send
 * button checks the gathering-point text and, when scheduling is on, the date and time, then asks
 * for confirmation. callSendEmail posts the broadcast; for each returned Column1 value, or for a
 * body of two characters or fewer, secondService posts the same payload to a second endpoint and
 * shows its Message. Fields carry ids, schedule values and one shared progress dialog between
 * these callbacks.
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

/**
 * The fragment is its own click listener for the date field, the time field and the send button,
 * so onClick dispatches on the clicked view's id.
 */
public class SMSEmerEvacFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Fixed audience options. Each id is the UserType code posted to the server and each name is a
     * label in the recipient spinner. The spinner listener maps a label back to its id by name, so
     * with duplicate names the last matching entry's id would win.
     */
    private ArrayList<SmsUserModels> memberList = new ArrayList<>();
    /**
     * Blocks parsed from the block request. It is cleared before each fetch, so choosing option 7
     * or 8 again does not append a second copy of the same blocks.
     */
    private ArrayList<BlockModel> blockList = new ArrayList<>();
    /**
     * Subgroups parsed from the group request. It is cleared before each fetch for option 9, for
     * the same reason as blockList.
     */
    private ArrayList<GroupModel> groupList = new ArrayList<>();
    /**
     * Labels in the same order as memberList; this is the list shown by adapterSendTo.
     */
    private ArrayList<String> SendTo = new ArrayList<>();
    /**
     * Group names rebuilt by loadGroup; position i here matches index i of groupList.
     */
    private ArrayList<String> GroupMem = new ArrayList<>();
    /**
     * Block names rebuilt by loadBlock; position i here matches index i of blockList.
     */
    private ArrayList<String> BlockMem = new ArrayList<>();
    private Spinner spnTo, spnBlock, spnGroup;
    private LinearLayout llGroup, llBlock, llLater;
    private EditText etTitle;
    private CheckBox chkInclMangr;
    private TextView tvError, tvSocName;
    private EditText etDateLater, etTimeLater;
    private Switch switchSMS;
    private Calendar newCalendar;
    /**
     * One progress dialog reference is shared by every request. Each send or fetch assigns a new
     * dialog here, and the response callbacks dismiss whatever this field points to at that
     * moment.
     */
    private ProgressDialog pdialog;
    /**
     * Sent as SendTime, SendMin and SendDate in both send requests, including immediate sends.
     * They stay "0", "0" and "" until the pickers or onClick change them, and otherwise keep their
     * last value.
     */
    private String strLaterHr = "0";
    private String strLaterMin = "0";
    private String strLaterDate = "";
    private DatePickerDialog datePickerDialog, datePickerDialog_One;
    private TimePickerDialog timePickerDialog, timePickerDialog_To, timePickerDialog_One;
    private ArrayAdapter<String> adapterSendTo, adapterBlock, adapterGroup;
    /**
     * strSendToId is the chosen audience code posted as UserType. strIncludeManager is "1" or "0"
     * from the checkbox, read at send time. strSmsMessage is the body built in onClick.
     */
    private String strSendTo, strSId, strUserId, strSendToId, strSmsMessage, strIncludeManager, strSocName;
    /**
     * strBlockId carries the block number for codes 7 and 8 or the group id for code 9, and is
     * posted as UserBlockGroup, with "0" for the other codes. strSms is posted unchanged as
     * SendSMS. SendType is "1" for immediate and "2" for scheduled.
     */
    private String strSms = "1", strGrpId = "0", strBlockId = "0", SendType = "1", strBlockName, strGroupName;
    private Button btnSend;
    /**
     * Captured once in initUIFirstTime and used only as the starting values of the date and time
     * pickers.
     */
    private int mYear, mMonth, mDay, mHour, mMin;
    /**
     * Mirrors the schedule switch. onClick reads it to choose between the immediate and the
     * scheduled path.
     */
    private Boolean sendLater = false;
    View item;

    /**
     * Inflates the evacuation layout into mView, which initUIFirstTime later searches for every
     * widget. No parent is passed, so the view is not attached here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.sms_emergency, null);
        return mView;
    }

    /**
     * Asks the hosting MainActivity to update its title for this fragment each time it resumes.
     * The cast throws ClassCastException if the context is any other activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(SMSEmerEvacFragment.this);
    }

    /**
     * Binds the widgets and reads the society id, user id and society name from shared
     * preferences. It then fills the recipient spinner, wires the schedule switch and builds the
     * date and time dialogs once, so onClick only has to show them.
     */
    @Override
    protected void initUIFirstTime() {
        spnTo = (Spinner) mView.findViewById(R.id.meeting_spnSendTo);
        spnBlock = (Spinner) mView.findViewById(R.id.mail_spnReplyBlock);
        spnGroup = (Spinner) mView.findViewById(R.id.mail_spnReplyGroup);
        etTitle = (EditText) mView.findViewById(R.id.et_emergy);
        // Hides the soft keyboard as soon as the gathering-point field loses focus.
        etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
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
        // Snapshot of the current moment. It only seeds the pickers' initial values and does not
        // limit the chosen time.
        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = newCalendar.get(Calendar.HOUR_OF_DAY);
        mMin = newCalendar.get(Calendar.MINUTE);

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        // These values go into every request. SocietyID is sent as SocietyId, Ref_User_ID as
        // CreateBy and SocietyUserID, and SocietyName is appended to the message body and shown on
        // screen.
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);

        tvSocName.setText(strSocName);

        // TYPE_NULL keeps the soft keyboard from opening on the date and time fields, so their
        // text comes only from the picker dialogs opened in onClick.
        etDateLater.setInputType(InputType.TYPE_NULL);
        etTimeLater.setInputType(InputType.TYPE_NULL);

        btnSend.setOnClickListener(this);
        etDateLater.setOnClickListener(this);
        etTimeLater.setOnClickListener(this);

        // Ids 1 to 6 need no further choice. The spinner listener treats ids above 6 specially: 7
        // and 8 require a block and 9 requires a subgroup.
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

        // The adapter wraps SendTo directly, so the spinner's positions follow memberList's order.
        adapterSendTo = new ArrayAdapter<>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, SendTo);
        adapterSendTo.notifyDataSetChanged();
        spnTo.setAdapter(adapterSendTo);
        // Resolves the chosen label to its audience code by comparing names over the whole
        // memberList, then shows or hides the block and group rows and starts a fetch when one is
        // needed.
        spnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Log.v("Send To", parent.getItemAtPosition(position) + "");
                strSendTo = parent.getItemAtPosition(position).toString();
                for (int j = 0; j < memberList.size(); j++) {
                    if (memberList.get(j).getName().equals(strSendTo)) {
                        strSendToId = memberList.get(j).getId();
                        Log.v("strSendToID", strSendToId);
                        Log.v("strPackageName", strSendTo);
                        // Reset on every selection so that a block or group id from an earlier
                        // choice is not posted with a code from 1 to 6. For example, choosing
                        // option 7, picking a block, then choosing option 4 puts strBlockId back
                        // to "0".
                        strBlockId = "0";
                        strGrpId = "0";
                        // Codes above 6 need a second selection. Each case assigns strSendToId the
                        // same code it already holds, then starts the matching fetch.
                        if (Integer.parseInt(strSendToId) > 6) {
                            switch (Integer.parseInt(strSendToId)) {
                                case 7:
                                    strSendToId = "7";
                                    llBlock.setVisibility(View.VISIBLE);
                                    llGroup.setVisibility(View.GONE);
                                    // The list is emptied before the request, and a non-cancelable
                                    // progress dialog blocks the screen. loadBlock or an error
                                    // path in getBlocks' callback dismisses the dialog.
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
                                case 9:
                                    strSendToId = "9";
                                    // Subgroup choice replaces the block row. The chosen group's
                                    // id is later stored in strBlockId by loadGroup's listener.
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
                            // Plain audiences hide both secondary rows, so a block or group
                            // spinner from an earlier choice disappears.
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

        // Called before the listener is attached, so the listener does not fire here and llLater
        // keeps the visibility the layout gives it.
        switchSMS.setChecked(false);
        SendType = "1";
        switchSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The SendType written here is replaced in onClick before any request: it is set
                // to "2" when sendLater is true and "1" otherwise. For the send itself, only
                // sendLater and llLater's visibility matter.
                if (b == true) {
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

        // Built once with today's date. onDateSet writes unpadded month-day-year text, adding 1
        // because DatePicker months start at 0. Month index 2 with day 5 becomes "3-5-" followed
        // by the year. onClick later copies this text into strLaterDate.
        datePickerDialog_One = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                etDateLater.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + year);

            }

        }, mYear, mMonth, mDay);

        // The picker shows a 12-hour clock (false), but hourOfDay still arrives as 0 to 23.
        // Choosing 2:05 PM gives the text "14:5" with strLaterHr "14" and strLaterMin "5", without
        // zero padding.
        timePickerDialog_One = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                etTimeLater.setText(hourOfDay + ":" + minute);
                strLaterHr = String.valueOf(hourOfDay);
                strLaterMin = String.valueOf(minute);
            }
        }, mHour, mMin, false);

    }

    /**
     * This screen adds no options menu, action bar setup or action bar item handling; all three
     * hooks are empty.
     */
    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        int i = item.getItemId();
    }

    /**
     * The date and time cases only open the prepared dialogs. The send case validates input and
     * asks for confirmation before any network call.
     */
    @Override
    public void onClick(View view) {
        AlertDialog alertDialog;
        switch (view.getId()) {
            case R.id.atv_date:
                // The minimum is set each time the dialog opens, one second before the current
                // moment, which disables every day earlier than today.
                datePickerDialog_One.getDatePicker().setMinDate((System.currentTimeMillis() - 1000));
                datePickerDialog_One.show();
                break;
            case R.id.atv_time:
                timePickerDialog_One.show();
                break;
            case R.id.meeting_btnSend:

                // Both outer branches are identical apart from strIncludeManager ("1" when the box
                // is checked, "0" otherwise), so any change to the send flow must be made in both.
                if (chkInclMangr.isChecked()) {
                    strIncludeManager = "1";
                    if (!TextUtils.isEmpty(etTitle.getText().toString().trim())) {
                        // Fixed wording, then the trimmed gathering point, a newline, and a sender
                        // line with the society name. Entering "Gate 2" gives "...gather at Gate
                        // 2" followed by "Send By - " and the society name.
                        strSmsMessage = "Emergency Evacuation started. Please leave the building immediately and gather at " + etTitle.getText().toString().trim() + "\n" + "Send By - " + strSocName + "";
                        // The scheduled path needs both a date and a time in the fields; the
                        // immediate path ignores them.
                        if (sendLater == true) {
                            SendType = "2";
                            if (android.text.TextUtils.isEmpty(etDateLater.getText().toString().trim()) || android.text.TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                // Hour and minute are reset only when the time field is empty. If
                                // only the date is missing, the picked hour and minute stay stored
                                // for the next attempt.
                                if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterMin = "0";
                                    strLaterHr = "0";
                                }
                                strLaterDate = "";
                                alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Error: Fill Details");
                                alertDialog.setMessage("Please fill date and time.");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                alertDialog.show();
                            } else {
                                // The date is taken exactly as the picker wrote it, in
                                // month-day-year form, and is posted as SendDate.
                                strLaterDate = etDateLater.getText().toString().trim();
                                alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Emergency Evacuation?");
                                // The request starts only from the OK button. Closing the dialog
                                // any other way sends nothing.
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The progress dialog is shown before the request,
                                                // and the callback in callSendEmail decides when it
                                                // is dismissed.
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
                            // Immediate sending posts SendType "1" together with whatever schedule
                            // values the fields still hold.
                            SendType = "1";
                            alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Emergency Evacuation?");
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
                        // An empty gathering point stops the send entirely, whatever the schedule
                        // state.
                        alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alertDialog.show();
                    }
                } else {
                    // Same flow as the branch above, but with the manager excluded from the
                    // recipients.
                    strIncludeManager = "0";
                    if (!TextUtils.isEmpty(etTitle.getText().toString().trim())) {
                        strSmsMessage = "Emergency Evacuation started. Please leave the building immediately and gather at " + etTitle.getText().toString().trim() + "\n" + "Send By - " + strSocName + "";
                        if (sendLater == true) {
                            SendType = "2";
                            if (android.text.TextUtils.isEmpty(etDateLater.getText().toString().trim()) || android.text.TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterMin = "0";
                                    strLaterHr = "0";
                                }
                                strLaterDate = "";
                                alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Error: Fill Details");
                                alertDialog.setMessage("Please fill date and time.");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                alertDialog.show();
                            } else {
                                strLaterDate = etDateLater.getText().toString().trim();
                                alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Emergency Evacuation?");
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
                            SendType = "1";
                            alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Emergency Evacuation?");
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
                        alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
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

        }

    }

    /**
     * Posts the society id to the block endpoint. The callback parses the array into blockList and
     * hands over to loadBlock, which dismisses the progress dialog opened by the spinner listener.
     * Every failure path dismisses that dialog itself and leaves the block spinner as it was.
     */
    private void getBlocks() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastBindBlocks";
        String FeedListDataRequest = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // Sent as HTTP headers through setHttpHeaderParams, marking both the request and the
        // expected reply as JSON.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId")
                    .value(strSId)
                    .endObject();
            // If building the JSON or the entity throws, loginEntity stays null, and that null is
            // what executeRequest receives.
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new StringEntity(FeedListDataRequest);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {

                        try {
                            // Removes every backslash, then drops two characters from each end
                            // before parsing as an array. For example, ab[{"BlockNo":"1"}]cd
                            // becomes [{"BlockNo":"1"}]. A body shorter than four characters makes
                            // substring throw, which the catch below handles.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray results = null;
                            results = new JSONArray(responseStr);
                            for (int j = 0; j < results.length(); j++) {
                                BlockModel packModel = new BlockModel();
                                JSONObject jObject = results.getJSONObject(j);

                                // A missing key leaves that model field unset, but the model is
                                // still added to blockList.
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

                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            pdialog.dismiss();
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(getActivity(),
                                "No Data Available.", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(getActivity(),
                            "Something went wrong.", Toast.LENGTH_LONG)
                            .show();

                }

            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Must run after blockList is filled, because it dismisses the progress dialog and rebuilds
     * the spinner labels from blockList in order. It installs a fresh adapter instead of updating
     * the old one.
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
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Log.v("package item", parent.getItemAtPosition(position) + "");
                // Maps the chosen label back to its BlockNo by name over the whole list; with
                // duplicate block names the last match's number wins.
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
     * Posts both the user id and the society id to the subgroup endpoint. The callback fills
     * groupList and calls loadGroup, which dismisses the progress dialog shown by the spinner
     * listener.
     */
    private void getGroups() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastAllMemSubGroup";
        String FeedListDataRequest = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyUserID")
                    .value(strUserId)
                    .key("SocietyId")
                    .value(strSId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new StringEntity(FeedListDataRequest);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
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
                            // A body of two characters or fewer means no groups. The dialog is
                            // dismissed and both secondary rows are hidden, while strSendToId
                            // stays "9" and strBlockId stays "0".
                            if (responseStr.length() > 2 && responseStr != null) {
                                Log.v("response", responseStr);
                                // Trims two wrapper characters from each end, as in getBlocks,
                                // before parsing the array.
                                responseStr = responseStr.substring(2, responseStr.length() - 2);

                                JSONArray results = null;
                                results = new JSONArray(responseStr);

                                for (int j = 0; j < results.length(); j++) {
                                    GroupModel packModel = new GroupModel();
                                    JSONObject jObject = results.getJSONObject(j);

                                    // Entries without Ref_Group_ID or GroupName are still added,
                                    // with those fields left unset.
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
                            pdialog.dismiss();
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(getActivity(),
                                "No Data Available.", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(getActivity(),
                            "Something went wrong.", Toast.LENGTH_LONG)
                            .show();

                }

            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Dismisses the progress dialog and rebuilds the group labels from groupList in order, with a
     * fresh adapter for the group spinner.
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
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Log.v("package item", parent.getItemAtPosition(position) + "");
                // Matches by display name over the whole list; with duplicate group names the last
                // matching group's id is kept.
                strGroupName = parent.getItemAtPosition(position).toString();
                for (int j = 0; j < groupList.size(); j++) {
                    if (groupList.get(j).getGroupName().equals(strGroupName)) {
                        // The selected group id is sent as "UserBlockGroup"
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
     * Builds the full broadcast payload from the fields set by the spinners and onClick, then
     * posts it to the send endpoint. The callback dismisses the progress dialog and, on a usable
     * reply, hands over to secondService. Any other outcome writes an error into tvError.
     */
    private void callSendEmail() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail";
        String FeedListDataRequest = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;

        try {
            // EmailSMSType is always "3" and FromType always "1". ReplyTo, CC, Subject and
            // SMSTemplateId are empty, and Remark repeats the message body. SendTime holds the
            // hour and SendMin the minute.
            JSONStringer LoginUser = new JSONStringer()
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
                    .key("SendSMS")
                    .value(strSms)
                    .key("Remark")
                    .value(strSmsMessage)
                    .key("CreateBy")
                    .value(strUserId)
                    .key("SocietyId")
                    .value(strSId)
                    .key("FromType")
                    .value("1")
                    .endObject();
            // As in getBlocks, a failure while building the JSON leaves loginEntity null for
            // executeRequest.
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Send EMail", LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new StringEntity(FeedListDataRequest);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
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
                            // A body longer than two characters is parsed as an array. A shorter
                            // body is still treated as success and goes straight to secondService
                            // with an empty id.
                            if (responseStr.length() > 2 && responseStr != null) {
                                Log.v("response", responseStr);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);

                                JSONArray results = null;
                                results = new JSONArray(responseStr);
                                // Every object carrying Column1 dismisses the dialog and calls
                                // secondService. A reply with two such objects therefore starts
                                // two follow-up requests and may show two status dialogs.
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);
                                    if (jObject.has("Column1")) {
                                        String ID = jObject.getString("Column1");
                                        pdialog.dismiss();
                                        secondService(ID);
                                    }
                                }
                                // If no object had Column1, the dialog opened in onClick is still
                                // showing, so it is dismissed here and the error text is shown
                                // instead.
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
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Posts the same payload that callSendEmail built, rebuilt from the current fields, to a
     * second endpoint. The caller has already dismissed the progress dialog, so this request runs
     * without one. Each Message in the reply is shown in its own status dialog.
     */
    private void secondService(String id) {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail1";
        String FeedListDataRequest = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer()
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
                    .key("SendSMS")
                    .value(strSms)
                    .key("Remark")
                    .value(strSmsMessage)
                    .key("CreateBy")
                    .value(strUserId)
                    .key("SocietyId")
                    .value(strSId)
                    .key("FromType")
                    .value("1")
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Send EMail", LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new StringEntity(FeedListDataRequest);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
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
                            // The same backslash removal and two-character trim as the other
                            // parsers; a reply under four characters throws and is caught below.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            Log.v("response", responseStr);
                            responseStr = responseStr.substring(2, responseStr.length() - 2);

                            JSONArray results = null;
                            results = new JSONArray(responseStr);
                            for (int j = 0; j < results.length(); j++) {
                                JSONObject jObject = results.getJSONObject(j);
                                // One status dialog is shown for each object that carries a
                                // Message; objects without one are skipped silently.
                                if (jObject.has("Message")) {
                                    final String message = jObject.getString("Message");
                                    AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                    alertDialog.setTitle("Status");
                                    alertDialog.setMessage(message);
                                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                            new DialogInterface.OnClickListener() {
                                                // The gathering-point field and stored body are
                                                // cleared only when the user presses OK. A new send
                                                // rebuilds strSmsMessage from the field anyway.
                                                public void onClick(DialogInterface dialog, int which) {
                                                    etTitle.setText("");
                                                    strSmsMessage = "";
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
                        // Dismissed again for the error paths, and the failure is reported through
                        // tvError, as in callSendEmail.
                        pdialog.dismiss();
                        tvError.setText("Something went wrong.");
                    }
                } else {
                    pdialog.dismiss();
                    tvError.setText("Something went wrong.");
                }
            }

        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
}
