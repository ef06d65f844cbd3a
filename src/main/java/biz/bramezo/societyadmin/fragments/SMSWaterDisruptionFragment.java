/*
 * Lets an administrator send a water-outage SMS to a chosen audience of society members, either at
 * once or at a scheduled date and time. The picker dialogs write display text into read-only
 * fields and keep hour and minute strings in fields. The audience spinner maps each choice to a
 * fixed id; block and subgroup targets fetch their choices from the server into a second spinner,
 * and that spinner's selection sets strBlockId. On Send the inputs are checked and the SMS text is
 * built; once the user confirms, callSendEmail posts the message, and a Column1 value in its
 * response leads secondService to post the same body to a second endpoint and show the server's
 * Message. Every network call goes through FeedManager with a callback, and one pdialog field is
 * shown before callSendEmail, getBlocks and getGroups and dismissed when their responses are
 * handled.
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
 * Uses mView, mContext and initUIFirstTime from BaseFragment. mContext and getContext are cast to
 * MainActivity throughout, so this fragment must be hosted by that activity or the casts throw.
 */
public class SMSWaterDisruptionFragment extends BaseFragment implements View.OnClickListener {

    private EditText etTitle, etfromTime, etDate, etToTime, etDateLater, etTimeLater;
    private TextView tvError,tvSocName;
    private Spinner spnTo,spnGroup,spnBlock;
    private Button btnSend;
    private CheckBox chkInclMangr;
    private Switch switchSMS;
    private DatePickerDialog datePickerDialog, datePickerDialog_One;
    private TimePickerDialog timePickerDialog,timePickerDialog_To, timePickerDialog_One;
    private ArrayAdapter<String> adapterBlock,adapterGroup, adapterSendTo;
    private ProgressDialog pdialog;
    /**
     * Fixed audience choices. Ids 1 to 6 need no further choice, 7 and 8 load blocks, and 9 loads
     * subgroups. The spinner listener finds the id by display name, so these names must stay
     * unique.
     */
    private ArrayList<SmsUserModels> memberList = new ArrayList<>();
    /**
     * Filled from BrodcastBindBlocks responses. It is cleared each time option 7 or 8 is chosen,
     * before the fetch, so it only holds the latest response.
     */
    private ArrayList<BlockModel> blockList = new ArrayList<>();
    /**
     * Filled from BrodcastAllMemSubGroup responses and cleared each time option 9 is chosen,
     * before the fetch.
     */
    private ArrayList<GroupModel> groupList = new ArrayList<>();
    /**
     * Display names in the same order as memberList. This list backs the audience spinner, so
     * spinner positions match memberList indexes.
     */
    private ArrayList<String> SendTo = new ArrayList<>();
    /**
     * Group names rebuilt from groupList each time loadGroup runs. The spinner adapter is replaced
     * along with it.
     */
    private ArrayList<String> GroupMem = new ArrayList<>();
    /**
     * Block names rebuilt from blockList each time loadBlock runs, with a new adapter each time.
     */
    private ArrayList<String> BlockMem = new ArrayList<>();
    private String strSId, strUserId, strTo, strCC, strSubject, strMessage, email, strSocName, strBlockName;
    /**
     * The hour and minute strings start at "0" and are overwritten only by the time pickers or by
     * the schedule reset on a failed Send. strBlockId carries either a block number or a group id,
     * whichever list was picked from last, and is sent as UserBlockGroup.
     */
    private String strDate="", strHr="0", strMin="0", strToHr="0", strToMin="0", strLaterDate="",strLaterHr="0", strLaterMin="0", strSendToId,
            strSmsMessage, strIncludeManager,strSendTo, strSms="1", strGrpId="0", strBlockId="0", strGroupName;
    private Calendar newCalendar;
    private int mYear, mMonth, mDay, mHour, mMin;
    private LinearLayout llBlock, llGroup, llLater;
    View item;
    /**
     * "1" means send now and "2" means scheduled. Pressing Send sets it from sendLater, replacing
     * whatever the switch listener stored.
     */
    private String SendType="1";
    /**
     * Follows the switch state. When true, Send requires the later date and time fields and sets
     * SendType to "2".
     */
    private Boolean sendLater=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the XML root's layout_ attributes are not resolved against a
        // container. The view is kept in mView, where initUIFirstTime looks up every widget.
        mView = inflater.inflate(R.layout.sms_water_disrupt, null);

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

        tvError = (TextView) mView.findViewById(R.id.meeting_error);
        tvSocName = (TextView) mView.findViewById(R.id.tvSocName);
        llBlock = (LinearLayout) mView.findViewById(R.id.ll_replyBlock);
        llGroup = (LinearLayout) mView.findViewById(R.id.ll_replyGroup);

        // The current date and time are read once here and become the starting values of every
        // picker dialog created below.
        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = newCalendar.get(Calendar.HOUR_OF_DAY);
        mMin = newCalendar.get(Calendar.MINUTE);

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        // The society id and user id come from shared preferences and go into every request body.
        // The society name is shown in tvSocName, and every SMS text ends with that name.
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
        tvSocName.setText(strSocName);

        // TYPE_NULL keeps the soft keyboard from opening, so these fields are filled only through
        // the picker dialogs opened in onClick.
        etDateLater.setInputType(InputType.TYPE_NULL);
        etTimeLater.setInputType(InputType.TYPE_NULL);
        etDate.setInputType(InputType.TYPE_NULL);
        etfromTime.setInputType(InputType.TYPE_NULL);
        etToTime.setInputType(InputType.TYPE_NULL);

        // Each of these views routes to onClick, which switches on the view id.
        etDate.setOnClickListener(this);
        etfromTime.setOnClickListener(this);
        etToTime.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        etDateLater.setOnClickListener(this);
        etTimeLater.setOnClickListener(this);

        memberList.add(new SmsUserModels("1", "All Users"));
        memberList.add(new SmsUserModels("2", "Only users who live here"));
        memberList.add(new SmsUserModels("3", "Only Primary contacts"));
        memberList.add(new SmsUserModels("4", "All Owners"));
        memberList.add(new SmsUserModels("5", "All Tenants"));
        memberList.add(new SmsUserModels("6", "Association Committee"));
        memberList.add(new SmsUserModels("7", "All Residents of Blocks"));
        memberList.add(new SmsUserModels("8", "Only Owners of Blocks"));
        memberList.add(new SmsUserModels("9", "All members of Subgroup"));

        // Copies the names in memberList order so that list indexes and spinner positions line up.
        for(int i=0; i< memberList.size(); i++){
            SendTo.add(memberList.get(i).getName());
        }

        adapterSendTo = new ArrayAdapter<String>((MainActivity)mContext, android.R.layout.simple_dropdown_item_1line, SendTo);
        adapterSendTo.notifyDataSetChanged();
        spnTo.setAdapter(adapterSendTo);
        // Maps the chosen name back to its id, shows the block or group row only for ids 7 to 9,
        // and starts the matching fetch.
        spnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Log.v("Send To", (String) parent.getItemAtPosition(position));
                strSendTo = parent.getItemAtPosition(position).toString();

                // A linear search by display name. The matching entry's id becomes strSendToId.
                for (int i = 0; i < memberList.size(); i++) {

                    if (memberList.get(i).getName().equals(strSendTo)) {
                        strSendToId = memberList.get(i).getId();
                        Log.v("strSendToID", strSendToId);
                        Log.v("strPackageName", strSendTo);
                        // Resets the block and group choice on every audience change, so a block
                        // or group picked for an earlier target is not sent with the new one. For
                        // ids 7 to 9 a pick from the loaded list sets strBlockId again.
                        strBlockId = "0";
                        strGrpId = "0";

                        // Ids above 6 need a second choice. For example, "Only Owners of Blocks"
                        // gives "8": the block row is shown, blockList is cleared and blocks are
                        // fetched. "All Owners" gives "4" and falls to the else branch, which
                        // hides both rows.
                        if(Integer.parseInt(strSendToId) > 6) {
                            switch (Integer.parseInt(strSendToId)) {
                                case 7:
                                    strSendToId = "7";
                                    llBlock.setVisibility(View.VISIBLE);
                                    llGroup.setVisibility(View.GONE);
                                    blockList.clear();

                                    // This dialog cannot be cancelled by the user, so getBlocks'
                                    // callback or loadBlock has to dismiss it on every path.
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
                                    llGroup.setVisibility(View.VISIBLE);
                                    llBlock.setVisibility(View.GONE);
                                    groupList.clear();

                                    // Same pattern as the block cases. getGroups' callback or
                                    // loadGroup dismisses this dialog.
                                    pdialog = new ProgressDialog((MainActivity) mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();

                                    getGroups();
                                    break;
                            }
                        }
                        else {
                            // Ids 1 to 6 address a whole audience, so neither extra row is shown
                            // and strBlockId stays "0".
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

        // Starts unchecked, so sendLater starts false. The visibility of the later row is left as
        // the layout sets it until the switch is toggled.
        switchSMS.setChecked(false);
        SendType="1";
        switchSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked means scheduled: sendLater turns on and the later date and time row
                // appears. Unchecking hides the row, but the later fields keep their text.
                if (b) {
                    SendType="1";
                    sendLater = true;
                    llLater.setVisibility(View.VISIBLE);
                } else {
                    SendType="2";
                    sendLater = false;
                    llLater.setVisibility(View.GONE);
                }
            }
        });

        // Shows the outage date as month-day-year with no zero padding. The picker's month is
        // zero-based, so month index 0 shows as 1, and day 7 shows as 7, not 07. This text goes
        // into the SMS unchanged.
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                etDate.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + year);
            }

        }, mYear, mMonth, mDay);

        // A 24-hour picker for the start of the outage. Hour 9 and minute 5 show as "9:5", and
        // minute 0 shows as "0", so 9 o'clock reads "9:0".
        timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                etfromTime.setText(hourOfDay + ":" + minute);
                strHr = String.valueOf(hourOfDay);
                strMin = String.valueOf(minute);
            }
        }, mHour, mMin, true);

        // A 24-hour picker for the end of the outage, with the same unpadded "hour:minute" text as
        // the start time.
        timePickerDialog_To = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                etToTime.setText(hourOfDay + ":" + minute);
                strToHr = String.valueOf(hourOfDay);
                strToMin = String.valueOf(minute);
            }
        }, mHour, mMin, true);

        // The scheduled send date, in the same month-day-year text as the outage date. It is sent
        // as SendDate. Unlike the outage date, no minimum date is set on this picker.
        datePickerDialog_One = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                etDateLater.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + year);
            }

        }, mYear, mMonth, mDay);

        // Created with is24HourView false, so the dialog shows a 12-hour clock, but onTimeSet
        // still receives hourOfDay from 0 to 23. For example, 2:30 PM is stored as SendTime "14"
        // and SendMin "30", and the field shows "14:30".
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
     * This screen makes no action bar or menu changes. These three overrides are empty.
     */
    @Override
    protected void setActionBar() {

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    public void onClick(View v) {

        // Handles clicks from the five read-only fields and the Send button. Other views have no
        // click listener here.
        switch (v.getId()) {
            case R.id.atv_date:
                datePickerDialog_One.show();
                break;

            case R.id.meeting_from_time:
                timePickerDialog.show();
                break;

            case R.id.meeting_date:
                // Sets the earliest selectable date to ten seconds before now each time the picker
                // opens. Today stays selectable and past days are blocked.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
                datePickerDialog.show();
                break;

            case R.id.meeting_to_time:
                timePickerDialog_To.show();
                break;

            case R.id.atv_time:
                timePickerDialog_One.show();
                break;

            case R.id.meeting_btnSend:

                // The two top branches differ only in IncludeManager ("1" or "0") and in storing
                // strDate. Validation, the message text and the scheduling path are the same in
                // both.
                if(chkInclMangr.isChecked()){
                    strIncludeManager = "1";
                    // strHr, strMin, strToHr and strToMin start as "0" and are only set from the
                    // pickers, so they are never empty. This check therefore reads the date, from
                    // and to time fields, which the message text is built from.
                    if(!TextUtils.isEmpty(etDate.getText().toString().trim())
                            && !TextUtils.isEmpty(etfromTime.getText().toString().trim())
                            && !TextUtils.isEmpty(etToTime.getText().toString().trim())) {
                        // For example, a from time "9:0" and a to time "17:30" give "Water Outage
                        // on <date> from 9:0 to 17:30", then a newline, " - " and the society name
                        // from tvSocName.
                        strSmsMessage = "Water Outage on " + etDate.getText().toString().trim() + " from " + etfromTime.getText().toString().trim() + " to " +
                                etToTime.getText().toString().trim() + "\n - " + tvSocName.getText().toString().trim();
                        strDate = etDate.getText().toString().trim();

                        // sendLater decides SendType here, so the value the switch listener stored
                        // never reaches the request.
                        if(sendLater) {
                            SendType = "2";
                            // Both later fields must be filled. Only the date text is copied,
                            // since the hour and minute were already stored by the picker
                            // callback.
                            if (!TextUtils.isEmpty(etDateLater.getText().toString().trim())
                                    && !TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                strLaterDate = etDateLater.getText().toString().trim();

                                // The request starts only from this dialog's OK button. Closing
                                // the dialog any other way sends nothing and leaves the form as it
                                // is.
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Water Disruption?");

                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Shown before callSendEmail. That method's callback
                                                // dismisses it on every outcome.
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
                                // Nothing is sent, and the schedule values go back to their
                                // defaults, except a time still shown.
                                if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterMin = "0";
                                    strLaterHr = "0";
                                }
                                strLaterDate = "";

                                // The outage fields were valid, but scheduling was asked for
                                // without both later values, so the user is told and nothing is
                                // sent.
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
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
                            // An immediate send. The schedule fields still go into the body with
                            // whatever values they last held.
                            SendType = "1";
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Water Disruption?");

                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            pdialog = new ProgressDialog((MainActivity)mContext);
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
                        // Any empty outage field blocks sending, whatever the schedule state.
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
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
                    // Same flow as the branch above with IncludeManager "0". strDate is not
                    // updated on this path.
                    strIncludeManager = "0";
                    if(!TextUtils.isEmpty(etDate.getText().toString().trim())
                            && !TextUtils.isEmpty(etfromTime.getText().toString().trim())
                            && !TextUtils.isEmpty(etToTime.getText().toString().trim())) {
                        strSmsMessage = "Water Outage on " + etDate.getText().toString().trim() + " from " + etfromTime.getText().toString().trim() + " to " +
                                etToTime.getText().toString().trim() + "\n - " + tvSocName.getText().toString().trim();

                        // Same scheduling rule as the manager branch: sendLater forces SendType
                        // "2" and requires both later fields.
                        if(sendLater) {
                            SendType = "2";
                            if (!TextUtils.isEmpty(etDateLater.getText().toString().trim())
                                    && !TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                strLaterDate = etDateLater.getText().toString().trim();

                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Water Disruption?");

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
                                // Same reset as the manager branch. The hour and minute are kept
                                // while the time field still shows a value, and the date is
                                // cleared.
                                if (TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterMin = "0";
                                    strLaterHr = "0";
                                }
                                strLaterDate = "";

                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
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
                            // An immediate send without the manager, confirmed through the same OK
                            // dialog.
                            SendType = "1";
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Water Disruption?");

                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            pdialog = new ProgressDialog((MainActivity)mContext);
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
                        // Any empty outage date or time field stops the send here as well.
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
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

    private void callSendEmail() {
        // The endpoint name is appended to the base URL held in the data store.
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // These pairs are passed to the request as HTTP headers through setHttpHeaderParams, not
        // as body fields.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        // Stays null if building the JSON or the entity throws. The request below is still
        // executed in that case.
        StringEntity loginEntity = null;

        try {
            // The body fields come from the form state at the moment of the call: audience id,
            // manager flag, block or group id, message text, SendType and the schedule date, hour
            // and minute. EmailSMSType "3" and FromType "1" are fixed, and ReplyTo, CC, Subject
            // and SMSTemplateId are sent empty. On an immediate send, SendDate is whatever
            // strLaterDate last held, "" by default.
            JSONStringer LoginUser = new JSONStringer().object().
                    key("UserType").value(strSendToId)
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
        try {
            StringEntity params = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Runs when FeedManager delivers the response. It leads to secondService on success and
        // otherwise dismisses the dialog and writes an error into tvError.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                Log.v("response", String.valueOf(feedRepo.getResonseString()));

                JSONObject jObject;

                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        String ID;
                        String responseStr;
                        try {
                            // Every backslash is removed before parsing, then two characters are
                            // cut from each end. For example, a 12-character string keeps its
                            // characters 2 through 9, and those 8 characters must form a JSON
                            // array, or the catch below reports an error.
                            responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                            // A response of two characters or fewer is not parsed. It goes
                            // straight to secondService with an empty id.
                            if(responseStr.length() > 2 && responseStr != null){
                                Log.v("response", responseStr);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);

                                // Each element that has Column1 dismisses the dialog and starts
                                // secondService, so several such elements start several second
                                // requests.
                                for (int j = 0; j < results.length(); j++) {
                                    jObject = results.getJSONObject(j);
                                    if (jObject.has("Column1")) {
                                        ID = jObject.getString("Column1");

                                        pdialog.dismiss();
                                        secondService(ID);
                                    }
                                }
                                // The dialog is still showing only when no element had Column1,
                                // which is treated as a failure.
                                if (pdialog.isShowing()) {
                                    pdialog.dismiss();
                                    tvError.setText("Something went wrong.");
                                }
                            }
                            else{
                                pdialog.dismiss();
                                secondService("");
                            }
                        } catch (
                                JSONException e1
                                ) {
                            // A response that does not parse closes the dialog and shows the error
                            // text. secondService is not called.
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
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * The second step of sending. It posts the same body as callSendEmail, built from the same
     * fields, to a second endpoint and shows each Message the server returns in a status dialog.
     */
    private void secondService(String id){

        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail1";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            // The fields and fixed values match callSendEmail's body exactly, so a change to one
            // body needs the same change here.
            JSONStringer LoginUser = new JSONStringer().object().
                    key("UserType").value(strSendToId)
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
        try {
            StringEntity params = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {
                // Errors here go to tvError, as in callSendEmail. A success is reported only
                // through the status dialogs below.
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                Log.v("response", String.valueOf(feedRepo.getResonseString()));

                JSONObject jObject;

                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        String message;
                        String responseStr;
                        try {
                            responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                            Log.v("response", responseStr);
                            // Unlike callSendEmail, a response shorter than four characters is
                            // parsed as it is instead of skipped. For example, "[]" parses to an
                            // empty array and no dialog appears.
                            if (responseStr.length() >= 4) {
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                            }
                            JSONArray results = new JSONArray(responseStr);

                            for (int j = 0; j < results.length(); j++) {
                                jObject = results.getJSONObject(j);
                                // One status dialog is shown for each element that carries
                                // Message.
                                if(jObject.has("Message")) {
                                    message = jObject.getString("Message");

                                    AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                    alertDialog.setTitle("Status");
                                    alertDialog.setMessage(message);

                                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                            new DialogInterface.OnClickListener() {
                                                // OK clears the outage date and both times and
                                                // empties the message text, so the next send needs
                                                // them entered again. The audience, the schedule
                                                // fields and the manager checkbox keep their values.
                                                public void onClick(DialogInterface dialog, int which) {
                                                    etDate.setText("");
                                                    etfromTime.setText("");
                                                    etToTime.setText("");
                                                    strSmsMessage = "";
                                                }
                                            });
                                    alertDialog.show();
                                }
                            }
                        }
                        catch (
                                JSONException e1
                                ) {
                            // A parse failure here is only logged. The progress dialog was already
                            // dismissed in callSendEmail before this request started.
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
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Fetches the society's blocks for audience options 7 and 8, fills blockList and hands off to
     * loadBlock, which dismisses the progress dialog.
     */
    private void getBlocks() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastBindBlocks";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            // Only the society id is sent. The same block list serves both block audiences.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId")
                    .value(strSId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringEntity params = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                JSONObject jObject;

                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        String ID, Description;
                        String responseStr;
                        try {
                            responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                            // Two characters are stripped from each end only when at least four
                            // remain, so "[]" is parsed unchanged and gives an empty list.
                            if (responseStr.length() >= 4) {
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                            }
                            JSONArray results = new JSONArray(responseStr);

                            for (int j = 0; j < results.length(); j++) {
                                // An object missing BlockNo or BlockName is still added, with that
                                // field left at the model's default value.
                                BlockModel packModel = new BlockModel();
                                jObject = results.getJSONObject(j);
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

                            // Called even when no blocks came back, in which case the block
                            // spinner gets an empty adapter.
                            loadBlock();
                        } catch (
                                JSONException e1
                                ) {
                            // On failure the block row stays visible with its previous adapter.
                            // Errors are shown as toasts here, not in tvError.
                            Log.e("Error", e1.getMessage());
                            e1.printStackTrace();
                            pdialog.dismiss();
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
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
     * Rebuilds the block names from blockList and attaches a new adapter and selection listener.
     * It first dismisses pdialog, which must still be the dialog shown by the audience listener.
     */
    private void loadBlock() {

        pdialog.dismiss();
        BlockMem = new ArrayList<> ();
        // The names keep blockList's order, so spinner positions match list indexes.
        for(int i=0; i< blockList.size(); i++){
            Log.v("Group", blockList.get(i).getBlockName().toString());
            BlockMem.add(blockList.get(i).getBlockName());
        }

        adapterBlock = new ArrayAdapter<String>((MainActivity)mContext, android.R.layout.simple_dropdown_item_1line, BlockMem);
        adapterBlock.notifyDataSetChanged();
        spnBlock.setAdapter(adapterBlock);
        spnBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strBlockName = parent.getItemAtPosition(position).toString();

                // Finds the id by name without stopping at the first match, so if two blocks share
                // a name, the BlockNo of the later one is kept.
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
     * Fetches subgroups for audience option 9, sending both the user id and the society id. The
     * results fill groupList and go to loadGroup.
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
            StringEntity params = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                JSONObject jObject;

                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        String ID, Description;
                        String responseStr;
                        try {
                            responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                            // A response of two characters or fewer means there are no groups: the
                            // dialog closes and both rows are hidden, leaving strBlockId at the
                            // "0" set by the audience listener.
                            if(responseStr.length() > 2 && responseStr != null){
                                Log.v("response", responseStr);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);

                                for (int j = 0; j < results.length(); j++) {
                                    GroupModel packModel = new GroupModel();
                                    jObject = results.getJSONObject(j);
                                    // As with blocks, an object missing either key is still added
                                    // with that field unset.
                                    if (jObject.has("Ref_Group_ID")) {
                                        ID = jObject.getString("Ref_Group_ID");
                                        packModel.setGroupId(ID);
                                    }
                                    if (jObject.has("GroupName")) {
                                        Description = jObject.getString("GroupName");
                                        packModel.setGroupName(Description);
                                    }
                                    groupList.add(packModel);
                                }

                                loadGroup();
                            }
                            else{
                                pdialog.dismiss();
                                llBlock.setVisibility(View.GONE);
                                llGroup.setVisibility(View.GONE);
                            }
                        } catch (
                                JSONException e1
                                ) {
                            // A parse failure closes the dialog and shows a toast. The group row
                            // stays visible.
                            Log.e("Error", e1.getMessage());
                            e1.printStackTrace();
                            pdialog.dismiss();
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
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
     * Same pattern as loadBlock, using GroupMem and groupList. It dismisses the dialog first and
     * resolves the selection by name.
     */
    private void loadGroup() {

        pdialog.dismiss();
        GroupMem = new ArrayList<> ();
        for(int i=0; i< groupList.size(); i++){
            Log.v("Group", groupList.get(i).getGroupName().toString());
            GroupMem.add(groupList.get(i).getGroupName());
        }

        adapterGroup = new ArrayAdapter<String>((MainActivity)mContext, android.R.layout.simple_dropdown_item_1line, GroupMem);
        adapterGroup.notifyDataSetChanged();
        spnGroup.setAdapter(adapterGroup);
        spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strGroupName = parent.getItemAtPosition(position).toString();

                // Like the block lookup, this does not stop at the first match, so duplicate group
                // names resolve to the last one in groupList.
                for (int i = 0; i < groupList.size(); i++) {

                    if (groupList.get(i).getGroupName().equals(strGroupName)) {
                        // the selected group id is sent to the server through the UserBlockGroup field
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
