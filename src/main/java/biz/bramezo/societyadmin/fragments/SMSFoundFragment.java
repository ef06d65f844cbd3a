/*
 * Builds and sends a "Found" SMS broadcast for a lost-and-found item. The user enters what was
 * found, who keeps it and a contact, picks a recipient type, and may schedule the send for a date
 * and time. Recipient types 7 and 8 load the society's blocks and type 9 loads its subgroups into
 * a second spinner. Pressing Send checks the fields and asks for confirmation. It then posts the
 * request to BrodcastSendEmail, and when that reply carries a Column1 value it posts the same
 * payload to BrodcastSendEmail1, whose Message values are shown in status dialogs. The spinner
 * listeners, the switch and the Send handler all write to shared string fields, and both request
 * builders read those fields when they run.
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
 * The form's state lives in plain fields that the UI listeners fill in and the request builders
 * read later. mView and mContext are not declared here, so they come from BaseFragment; pdialog is
 * the one progress dialog reference shared by the block, group and send requests.
 */
public class SMSFoundFragment extends BaseFragment implements View.OnClickListener {

    private DatePickerDialog datePickerDialog, datePickerDialog_One;
    /**
     * Calendar read once in initUIFirstTime; the date and time pickers start at that moment and
     * are not refreshed afterwards.
     */
    private Calendar newCalendar;
    private Spinner spnTo, spnGroup, spnBlock;
    private ArrayAdapter<String> adapterSendTo, adapterGroup, adapterBlock;
    private TextView tvError, tvSocName;
    private Button btnSend;
    private EditText etDateLater, etTimeLater, etcontact, etKeptWith, etFoundItem;
    private CheckBox chkInclMangr;
    /**
     * Fixed recipient types; the id string of the chosen entry becomes strSendToId and is posted
     * as UserType.
     */
    private ArrayList<SmsUserModels> memberList = new ArrayList<SmsUserModels>();
    /**
     * Filled by the getBlocks callback and cleared before each fetch, because the callback only
     * appends.
     */
    private ArrayList<BlockModel> blockList = new ArrayList<BlockModel>();
    /**
     * Filled by the getGroups callback and cleared before each fetch, for the same reason as
     * blockList.
     */
    private ArrayList<GroupModel> groupList = new ArrayList<GroupModel>();
    /**
     * Display names for the spinners. A selection is mapped back to its model by comparing names,
     * not by position.
     */
    private ArrayList<String> SendTo = new ArrayList<String>();
    private ArrayList<String> GroupMem = new ArrayList<String>();
    private ArrayList<String> BlockMem = new ArrayList<String>();
    /**
     * strSendToId, strIncludeManager and strSmsMessage are only set by the spinner and Send
     * handlers; the request bodies read whatever they hold when callSendEmail or secondService
     * runs.
     */
    private String strSid, strUserId, strSendTo, strSendToId, strSmsMessage, strIncludeManager, strSocName;
    /**
     * Defaults for an immediate send: empty date, hour and minute "0", and strBlockId "0" when no
     * block or group applies. SendType is "1" for an immediate send and "2" for a scheduled one,
     * as the Send handler sets it. strSms stays "1" and is posted as SendSMS.
     */
    private String strLaterDate = "", strLaterHr = "0", strLaterMin = "0", strSms = "1", strGrpId = "0",
            strBlockId = "0", strGroupName, strBlockName, SendType = "1";
    /**
     * Replaced by a new instance each time a request starts; the request callbacks dismiss
     * whichever instance the field holds when they run.
     */
    private ProgressDialog pdialog;
    private LinearLayout llBlock, llGroup, llLater;
    private TimePickerDialog timePickerDialog, timePickerDialog_To, timePickerDialog_One;
    private Switch switchSMS;
    /**
     * Picker start values taken from newCalendar; month is zero-based, as Calendar gives it.
     */
    private int mYear, mMonth, mDay, mHour, mMin;
    /**
     * Mirrors the switch; the Send handler reads it to choose SendType "2" and to require a date
     * and time.
     */
    private Boolean sendLater = false;
    View item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent and kept in mView, where initUIFirstTime looks up every view.
        mView = inflater.inflate(R.layout.sms_found, null);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    protected void initUIFirstTime() {
        // All lookups go through mView, so onCreateView must have run before this method.
        spnTo = (Spinner) mView.findViewById(R.id.meeting_spnSendTo);
        spnBlock = (Spinner) mView.findViewById(R.id.mail_spnReplyBlock);
        spnGroup = (Spinner) mView.findViewById(R.id.mail_spnReplyGroup);
        etcontact = (EditText) mView.findViewById(R.id.contact);

        // Each of the three text fields hides the soft keyboard once it loses focus (b is false).
        etcontact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });
        switchSMS = (Switch) mView.findViewById(R.id.meeting_switch);
        etKeptWith = (EditText) mView.findViewById(R.id.found_prsn);
        etKeptWith.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });
        etFoundItem = (EditText) mView.findViewById(R.id.found_at);
        etFoundItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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


        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = newCalendar.get(Calendar.HOUR_OF_DAY);
        mMin = newCalendar.get(Calendar.MINUTE);

        // Society id, user id and society name come from shared preferences. The id and user id
        // are sent in every request body, and the name is shown in tvSocName and appended to the
        // message.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSid = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);

        tvSocName.setText(strSocName);

        // Date and time are chosen through pickers, not typed
        etDateLater.setInputType(InputType.TYPE_NULL);
        etTimeLater.setInputType(InputType.TYPE_NULL);

        // The Send button and both schedule fields share this fragment's onClick, which dispatches
        // on the view id.
        btnSend.setOnClickListener(this);
        etDateLater.setOnClickListener(this);
        etTimeLater.setOnClickListener(this);


        // Ids are strings "1" to "9". Ids above 6 also need a block (7, 8) or a subgroup (9)
        // before sending.
        memberList.add(new SmsUserModels("1", "All Users"));
        memberList.add(new SmsUserModels("2", "Only users who live here"));
        memberList.add(new SmsUserModels("3", "Only Primary contacts"));
        memberList.add(new SmsUserModels("4", "All Owners"));
        memberList.add(new SmsUserModels("5", "All Tenants"));
        memberList.add(new SmsUserModels("6", "Association Committee"));
        memberList.add(new SmsUserModels("7", "All Residents of Blocks"));
        memberList.add(new SmsUserModels("8", "Only Owners of Blocks"));
        memberList.add(new SmsUserModels("9", "All members of Subgroup"));

        // Names are copied in list order, so the spinner shows the entries in the same order as
        // memberList.
        for (int i = 0; i < memberList.size(); i++) {
            SendTo.add(memberList.get(i).getName());
        }

        adapterSendTo = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, SendTo);
        adapterSendTo.notifyDataSetChanged();
        spnTo.setAdapter(adapterSendTo);

        // Maps the chosen name back to its id and shows the matching second spinner, if any. For
        // example, choosing "All Members of Subgroup" finds id "9", so the group row is shown and
        // getGroups runs.
        spnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("Send To", (String) parent.getItemAtPosition(position));
                strSendTo = parent.getItemAtPosition(position).toString();

                // Names in memberList are distinct, so at most one entry matches.
                for (int j = 0; j < memberList.size(); j++) {
                    if (memberList.get(j).getName().equals(strSendTo)) {
                        strSendToId = memberList.get(j).getId();
                        Log.v("strSendToID", strSendToId);
                        Log.v("strPackageName", strSendTo);
                        // Both ids go back to "0" on every change, so a block or group chosen for
                        // an earlier type is not posted with the new one.
                        strBlockId = "0";
                        strGrpId = "0";

                        // Ids above 6 need a block or subgroup to be chosen
                        if (Integer.parseInt(strSendToId) > 6) {
                            // Each case shows its row, hides the other, empties the old list and
                            // shows a non-cancelable progress dialog before the fetch. The dialog
                            // must be showing first, because every path of the fetch callback
                            // dismisses pdialog.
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
                                    // Types 7 and 8 use the same block list; only strSendToId
                                    // tells them apart on the server side.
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
                                    // Type 9 uses the group row; the chosen group's id is later
                                    // stored in strBlockId by loadGroup.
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
                            // Types 1 to 6 need no second choice, so both extra rows are hidden.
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

        // Set before the listener is attached, so this initial state runs no callback and the
        // schedule row keeps its layout visibility.
        switchSMS.setChecked(false);
        SendType = "1";
        // Turning the switch on shows the date and time row and sets sendLater. The Send handler
        // sets SendType again from sendLater, so the value posted depends only on the switch state
        // when Send is pressed.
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

        // Writes the date as month/day/year without zero padding. monthOfYear is zero-based, so
        // month index 0 and day 9 give "1/9/" followed by the year. strLaterDate is only read from
        // this field when Send is pressed.
        datePickerDialog_One = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date = (monthOfYear + 1) + "/" + (dayOfMonth) + "/" + year;
                etDateLater.setText(date);
            }
        }, mYear, mMonth, mDay);

        // 24-hour picker; hour 9 and minute 5 show as "9:5" and store strLaterHr "9" and
        // strLaterMin "5" for SendTime and SendMin.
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
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    /**
     * The date and time fields open their pickers. Send validates the form, builds the message and
     * asks for confirmation before any request is made.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.atv_date:
                datePickerDialog_One.show();
                break;

            case R.id.atv_time:
                timePickerDialog_One.show();
                break;

            case R.id.meeting_btnSend:
                // The two outer branches differ only in strIncludeManager, "1" when the manager
                // checkbox is ticked and "0" otherwise.
                if (chkInclMangr.isChecked()) {
                    strIncludeManager = "1";
                    // All three fields must hold text after trimming; otherwise an error dialog is
                    // shown and nothing is sent.
                    if (!TextUtils.isEmpty(etFoundItem.getText().toString().trim())
                            && !TextUtils.isEmpty(etKeptWith.getText().toString().trim())
                            && !TextUtils.isEmpty(etcontact.getText().toString().trim())) {
                        // For example, found item "keys", keeper "guard" and contact "101" give
                        // "Found keys , is kept with guard to claim please contact 101", then a
                        // new line with "Send By - " and the society name.
                        strSmsMessage = "Found " + etFoundItem.getText().toString().trim() +
                                " , is kept with " + etKeptWith.getText().toString().trim() +
                                " to claim please contact " + etcontact.getText().toString().trim()+
                                "\nSend By - "+strSocName;

                        // A scheduled send needs both the date and the time fields filled; only
                        // then is the date copied into strLaterDate.
                        if (sendLater) {
                            SendType = "2";
                            if (!TextUtils.isEmpty(etDateLater.getText().toString().trim()) && !TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                strLaterDate = etDateLater.getText().toString().trim();

                                // Only the neutral "OK" button starts the send. Closing the dialog
                                // any other way sends nothing.
                                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(((MainActivity) mContext)).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Found?");

                                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The progress dialog is shown before callSendEmail
                                                // because its callback dismisses pdialog on every
                                                // path, and it also checks isShowing to tell whether
                                                // a Column1 value was found.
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
                                // If either the date or the time is blank, the date goes back to
                                // empty, and hour and minute go back to "0" unless a time is still
                                // shown. Nothing is sent.
                                if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterHr = strLaterMin = "0";
                                }
                                strLaterDate = "";
                                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(((MainActivity) mContext)).create();
                                alertDialog.setTitle("Error: Fill Details");
                                alertDialog.setMessage("Please fill date and time.");

                                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });

                                alertDialog.show();
                            }

                        } else {
                            // Immediate send. SendDate, SendTime and SendMin carry whatever
                            // strLaterDate, strLaterHr and strLaterMin hold at that moment.
                            SendType = "1";
                            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(((MainActivity) mContext)).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Found?");

                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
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
                        // Reached when any of the three text fields is blank after trimming; the
                        // OK button only closes the dialog.
                        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(((MainActivity) mContext)).create();
                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");

                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                        alertDialog.show();
                    }
                } else {

                    // From here the flow repeats the manager branch step for step, with
                    // IncludeManager posted as "0".
                    strIncludeManager = "0";
                    if (!TextUtils.isEmpty(etFoundItem.getText().toString().trim())
                            && !TextUtils.isEmpty(etKeptWith.getText().toString().trim())
                            && !TextUtils.isEmpty(etcontact.getText().toString().trim())) {
                        // This is the same text as the manager branch.
                        strSmsMessage = "Found " + etFoundItem.getText().toString().trim() +
                                " , is kept with " + etKeptWith.getText().toString().trim() +
                                " to claim please contact " + etcontact.getText().toString().trim()+
                                "\nSend By - "+strSocName;

                        // Same scheduling rule as the manager branch: SendType "2", and both the
                        // date and time fields must be filled before confirmation.
                        if (sendLater) {
                            SendType = "2";

                            if (!TextUtils.isEmpty(etDateLater.getText().toString().trim()) && !TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                strLaterDate = etDateLater.getText().toString().trim();

                                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(((MainActivity) mContext)).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Found?");

                                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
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
                                // Same reset as the manager branch: the date is cleared, and hour
                                // and minute reset only when the time field is empty.
                                if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterHr = strLaterMin = "0";
                                }
                                strLaterDate = "";
                                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(((MainActivity) mContext)).create();
                                alertDialog.setTitle("Error: Fill Details");
                                alertDialog.setMessage("Please fill date and time.");

                                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });

                                alertDialog.show();
                            }

                        } else {
                            // Immediate send without the manager; SendType "1".
                            SendType = "1";
                            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(((MainActivity) mContext)).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Found?");

                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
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
                        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(((MainActivity) mContext)).create();
                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");

                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                        alertDialog.show();
                    }
                }
                break;
            case R.id.meeting_from_time:
                timePickerDialog.show();
                break;
            case R.id.meeting_date:
                datePickerDialog_One.show();
                break;
            case R.id.meeting_to_time:
                timePickerDialog_To.show();
                break;
            case R.id.meeting_time:
                timePickerDialog_One.show();
                break;
            default:
                break;
        }

    }

    /**
     * Fetches the society's blocks for recipient types 7 and 8. The progress dialog must already
     * be showing, because every path in the callback dismisses pdialog.
     */
    private void getBlocks() {
        // Posts {"SocietyId": strSid} to BrodcastBindBlocks and fills blockList from the reply.
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastBindBlocks";
        String JsonString = "";
        // JSON Accept and Content-type headers, sent with every request built in this class.
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        // If building the body throws, the exception is only printed and loginEntity is passed to
        // executeRequest as null.
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSid)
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

        // Each path through this callback dismisses pdialog, directly or through loadBlock, so the
        // dialog shown by the spinner handler is closed.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {

                            // Strip escapes and the wrapping quote/bracket characters around the JSON array
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // Exactly two characters are dropped from each end after every
                            // backslash is removed. What is left must parse as a JSON array, or
                            // the catch below is reached and no blocks are loaded. A body of four
                            // characters or fewer is read as an empty array.
                            responseStr = responseStr.length() > 4 ? responseStr.substring(2, responseStr.length() - 2) : "[]";
                            // For example, a 10-character body keeps characters 2 to 7 and parses
                            // those six characters as the array.
                            JSONArray results = new JSONArray(responseStr);
                            for (int j = 0; j < results.length(); j++) {

                                BlockModel packModel = new BlockModel();
                                JSONObject jObject = results.getJSONObject(j);

                                // Both keys are optional; a missing key leaves that model field
                                // unset, but the model is still added.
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
                            // Called once, after every entry has been added, so the spinner is
                            // built from the complete list.
                            loadBlock();
                        } catch (JSONException e) {
                            // A body that does not parse as an array of objects ends here;
                            // blockList keeps any entries added before the failure.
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
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Closes the progress dialog and rebuilds the block spinner from blockList. A new adapter and
     * name list are made each time, so no names from an earlier fetch remain.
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

        // Maps the chosen name back to its BlockNo in strBlockId. If two blocks share a name, the
        // loop leaves the last match's number.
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

    /**
     * Posts the user id and society id to BrodcastAllMemSubGroup and fills groupList from the
     * reply.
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
                    .key("SocietyId").value(strSid)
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

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {

                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // For a body longer than two characters, two characters are cut from
                            // each end and the rest is parsed as an array, as in getBlocks.
                            if ((responseStr.length() > 2) && (responseStr != null)) {
                                Log.v("response", responseStr);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                for (int j = 0; j < results.length(); j++) {

                                    GroupModel packModel = new GroupModel();
                                    JSONObject jObject = results.getJSONObject(j);

                                    // As with blocks, both keys are optional; a missing key leaves
                                    // that field unset on the added model.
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
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Closes the progress dialog and rebuilds the group spinner from groupList in the same way
     * loadBlock does for blocks.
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

        // Maps the chosen group name back to its Ref_Group_ID. If names repeat, the last match
        // wins.
        spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strGroupName = parent.getItemAtPosition(position).toString();

                for (int j = 0; j < groupList.size(); j++) {
                    if (groupList.get(j).getGroupName().equals(strGroupName)) {
                        // The selected group id is sent as UserBlockGroup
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
     * Posts the broadcast to BrodcastSendEmail. The reply decides whether secondService runs with
     * the returned Column1 value, runs with an empty id, or an error is shown in tvError.
     */
    private void callSendEmail() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            // EmailSMSType "3" and FromType "1" are fixed. ReplyTo, CC, Subject and SMSTemplateId
            // are sent empty, and the message text is sent both as MsgSMSBody and as Remark.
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
                    .key("SocietyId").value(strSid)
                    .key("FromType").value("1")
                    .endObject();
            // StringEntity built without a charset encodes the body as ISO-8859-1.
            loginEntity = new StringEntity(LoginUser.toString());

            Log.e("Send EMail", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StringEntity stringEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // pdialog is dismissed on every path of this callback. Only the paths that reach
        // secondService go on to the status dialog.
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
                            // A body of two characters or fewer skips parsing and goes straight to
                            // secondService with an empty id.
                            if ((responseStr.length() > 2) && (responseStr != null)) {
                                Log.v("response", responseStr);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);

                                    // pdialog is dismissed before secondService runs. If the array
                                    // holds several Column1 entries, secondService is called once
                                    // for each.
                                    if (jObject.has("Column1")) {

                                        String ID = jObject.getString("Column1");
                                        pdialog.dismiss();
                                        secondService(ID);
                                    }


                                }
                                // Still showing only when no entry had Column1, which is treated
                                // as a failure and reported in tvError.
                                if (pdialog.isShowing()) {
                                    pdialog.dismiss();
                                    tvError.setText("Something went wrong.");
                                }
                            } else {
                                // Closes the dialog before calling secondService, so that request
                                // has no progress dialog open.
                                pdialog.dismiss();
                                secondService("");
                            }
                        } catch (JSONException e) {
                            // An unparseable body reports the error in tvError and does not call
                            // secondService.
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
     * Posts the same payload as callSendEmail to BrodcastSendEmail1 and shows each returned
     * Message in a status dialog. It runs only from callSendEmail, after pdialog has been
     * dismissed.
     */
    private void secondService(String id) {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail1";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            // Built from the same fields as in callSendEmail, so a change to the request fields
            // must be made in both places.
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
                    .key("SocietyId").value(strSid)
                    .key("FromType").value("1")
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());

            Log.e("Send EMail", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StringEntity stringEntity = new StringEntity(JsonString);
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
                            Log.v("response", responseStr);
                            // Same trimming as getBlocks: after backslashes are removed, two
                            // characters come off each end, and a body of four characters or fewer
                            // becomes an empty array, so no dialog is shown.
                            responseStr = responseStr.length() > 4 ? responseStr.substring(2, responseStr.length() - 2) : "[]";
                            JSONArray results = new JSONArray(responseStr);
                            for (int j = 0; j < results.length(); j++) {
                                JSONObject jObject = results.getJSONObject(j);

                                // One "Status" dialog per entry with a Message key. Entries
                                // without it show nothing.
                                if (jObject.has("Message")) {
                                    String message = jObject.getString("Message");

                                    android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(((MainActivity) mContext)).create();
                                    alertDialog.setTitle("Status");
                                    alertDialog.setMessage(message);

                                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Pressing OK clears the three text fields and the
                                                    // built message. The schedule fields, switch,
                                                    // checkbox and spinner selections keep their values.
                                                    etFoundItem.setText("");
                                                    etKeptWith.setText("");
                                                    etcontact.setText("");
                                                    strSmsMessage = "";
                                                }
                                            });

                                    alertDialog.show();
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged. No dialog or error text is shown,
                            // and pdialog was already dismissed before this request.
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        // These paths write the failure to tvError; the dismiss calls act on the
                        // dialog that callSendEmail already closed.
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
