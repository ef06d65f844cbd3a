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
 * Serves as the click listener for its own views: one switch in onClick handles the send button
 * and the five date and time fields, which cannot be typed into and open picker dialogs instead.
 */
public class SMSLiftOutageFragment extends BaseFragment implements View.OnClickListener {
    View item;
    /**
     * spnBlockSelected picks the lift's block named in the message text, and spnTo picks the
     * audience. spnBlock and spnGroup give the audience's block or subgroup; they sit inside
     * llBlock and llGroup, which are shown only for audience choices 7, 8 or 9.
     */
    private Spinner spnBlockSelected, spnGroup,spnBlock,spnTo;
    private Switch switchSMS;
    private Button btnSend;
    /**
     * etliftDate, etfromTime and etToTime feed the message text, while etDateLater and etTimeLater
     * matter only when the send-later switch is on; all five get their text only through the
     * picker dialogs.
     */
    private EditText etDateLater, etTimeLater,etliftDate, etfromTime,etToTime;
    private LinearLayout llGroup, llBlock, llLater;
    private TextView tvError,tvSocName;
    private CheckBox chkInclMangr;
    /**
     * Current date and time, read once in initUIFirstTime; every picker dialog opens on these
     * values, not on the time at which it is shown.
     */
    private int mYear, mMonth, mDay,mHour,mMin;
    private Calendar newCalendar;
    /**
     * Built once in initUIFirstTime and reused on every click; each set listener writes the chosen
     * value as text into one field.
     */
    private DatePickerDialog datePickerDialog,datePickerDialog_One;
    private TimePickerDialog timePickerDialog,timePickerDialog_One,timePickerDialog_To;
    /**
     * Fixed list of nine audience choices with ids "1" to "9"; the id of the selected entry is
     * what gets sent as UserType.
     */
    private ArrayList<SmsUserModels> memberList = new ArrayList<>();
    /**
     * Filled by both the getBlockSelected and the getBlocks callbacks, which append to it; the
     * audience listener clears it before getBlocks, so the audience block spinner is built only
     * from that fetch's entries.
     */
    private ArrayList<BlockModel> blockList = new ArrayList<>();
    /**
     * Subgroups from getGroups; the audience listener clears it before each fetch, so choosing
     * "All members of Subgroup" twice does not list the groups twice.
     */
    private ArrayList<GroupModel> groupList = new ArrayList<>();
    /**
     * Display names kept in the same order as memberList, so spinner position i shows memberList
     * entry i.
     */
    private ArrayList<String> SendTo = new ArrayList<String>();
    private ArrayList<String> GroupMem = new ArrayList<String>();
    /**
     * Replaced with a new list on each load rather than cleared, so the adapter of a spinner built
     * earlier keeps its own list.
     */
    private ArrayList<String> BlockMem = new ArrayList<String>();
    private ArrayAdapter<String> adapterSendTo;
    private ArrayAdapter<String> adapterGroup;
    private ArrayAdapter<String> adapterBlock;
    private String strHr = "0";
    private String strMin = "0";
    private String strBlockName;
    private String strGroupName;
    private String strLaterHr = "0";
    private String strLaterMin = "0";
    /**
     * Defaults: an empty date and hour/minute "0". SendDate, SendTime and SendMin carry the
     * current values on every send, also an immediate one.
     */
    private String strLaterDate = "";
    /**
     * Sent as SendSMS in both broadcast requests; no shown code reassigns it.
     */
    private String strSms="1";
    private String strGrpId = "0";
    /**
     * Sent as UserBlockGroup: reset to "0" on each audience change, then set to a block number by
     * spnBlock or to a group id by spnGroup.
     */
    private String strBlockId = "0";
    /**
     * Sent as SendType: "1" while the send-later switch is off and "2" while it is on; onClick
     * sets it again from sendLater before each send.
     */
    private String SendType = "1";
    /**
     * One progress dialog field shared by all requests; each request start stores a fresh
     * non-cancelable dialog here, and the callbacks dismiss whichever dialog is current.
     */
    private ProgressDialog pdialog;
    /**
     * strSendToId stays null until the audience spinner reports a selection; onClick fills
     * strIncludeManager and strSmsMessage just before the confirmation dialog.
     */
    private String strSendTo,strSendToId,strIncludeManager,strSId,strUserId,strSocName,strSmsMessage;
    /**
     * Mirrors the send-later switch; onClick reads it to choose between an immediate and a
     * scheduled send.
     */
    private Boolean sendLater = false;

    /**
     * Inflates the layout without a parent and keeps it in mView, where initUIFirstTime looks up
     * every view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.sms_lift_outage, null);
        return mView;
    }

    /**
     * The cast requires the fragment to be hosted by MainActivity; any other host makes this line
     * throw ClassCastException.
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
     * Wires the screen in this order: views, the time snapshot for the pickers, ids from shared
     * preferences, the lift block fetch, field listeners, the audience spinner, the send-later
     * switch and the five picker dialogs.
     */
    @Override
    protected void initUIFirstTime() {
        spnTo = (Spinner)mView.findViewById(R.id.meeting_spnSendTo);
        spnBlock = (Spinner)mView.findViewById(R.id.mail_spnReplyBlock);
        spnGroup = (Spinner)mView.findViewById(R.id.mail_spnReplyGroup);
        spnBlockSelected = (Spinner)mView.findViewById(R.id.block);
        etliftDate = (EditText)mView.findViewById(R.id.meeting_date);
        etfromTime = (EditText)mView.findViewById(R.id.meeting_from_time);
        etToTime = (EditText)mView.findViewById(R.id.meeting_to_time);
        switchSMS=(Switch)mView.findViewById(R.id.meeting_switch);
        llBlock=(LinearLayout)mView.findViewById(R.id.ll_replyBlock);
        llGroup=(LinearLayout)mView.findViewById(R.id.ll_replyGroup);
        etDateLater =(EditText)mView.findViewById(R.id.atv_date);
        etTimeLater = (EditText) mView.findViewById(R.id.atv_time);
        btnSend=(Button) mView.findViewById(R.id.meeting_btnSend);
        chkInclMangr=(CheckBox) mView.findViewById(R.id.meeting_includeManager);
        llLater = (LinearLayout) mView.findViewById(R.id.ll_sendLater);
        tvError=(TextView) mView.findViewById(R.id.meeting_error);
        tvSocName=(TextView) mView.findViewById(R.id.tvSocName);

        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(newCalendar.YEAR);
        mMonth = newCalendar.get(newCalendar.MONTH);
        mDay = newCalendar.get(newCalendar.DAY_OF_MONTH);
        mHour = newCalendar.get(newCalendar.HOUR_OF_DAY);
        mMin = newCalendar.get(newCalendar.MINUTE);

        // SocietyID goes into every request body as SocietyId, Ref_User_ID becomes CreateBy in the
        // send requests and SocietyUserID in getGroups, and SocietyName signs the message through
        // tvSocName.
        DeviceResourceManager deviceResourceManager=new DeviceResourceManager(mContext);
        strSId=deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId=deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName=deviceResourceManager.getDataFromSharedPref("SocietyName", true);

        tvSocName.setText(strSocName);
        // Shown before getBlockSelected and cannot be cancelled by back or by touching outside, so
        // the screen waits until loadBlockSelected or an error branch of the callback dismisses
        // it.
        pdialog = new ProgressDialog((MainActivity) mContext);
        pdialog.setMessage("Processing.");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();
        getBlockSelected(strSId);

        // TYPE_NULL keeps the soft keyboard away, so these fields get text only from the picker
        // dialogs opened by the click listeners set next.
        etDateLater.setInputType(InputType.TYPE_NULL);
        etTimeLater.setInputType(InputType.TYPE_NULL);
        etliftDate.setInputType(InputType.TYPE_NULL);
        etfromTime.setInputType(InputType.TYPE_NULL);
        etToTime.setInputType(InputType.TYPE_NULL);

        etliftDate.setOnClickListener(this);
        etfromTime.setOnClickListener(this);
        etToTime.setOnClickListener(this);

        btnSend.setOnClickListener(this);
        etDateLater.setOnClickListener(this);
        etTimeLater.setOnClickListener(this);

        // Ids above "6" need a second choice: 7 and 8 need a block, 9 a subgroup. The names must
        // stay distinct because the listener maps the chosen name back to its id.
        memberList.add(new SmsUserModels("1", "All Users"));
        memberList.add(new SmsUserModels("2", "Only users who live here"));
        memberList.add(new SmsUserModels("3", "Only Primary contacts"));
        memberList.add(new SmsUserModels("4", "All Owners"));
        memberList.add(new SmsUserModels("5", "All Tenants"));
        memberList.add(new SmsUserModels("6", "Association Committee"));
        memberList.add(new SmsUserModels("7", "All Residents of Blocks"));
        memberList.add(new SmsUserModels("8", "Only Owners of Blocks"));
        memberList.add(new SmsUserModels("9", "All members of Subgroup"));

        for(int i = 0 ;i<memberList.size();i++)
        {
            SendTo.add(memberList.get(i).getName());
        }

        adapterSendTo = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, SendTo);
        adapterSendTo.notifyDataSetChanged();
        spnTo.setAdapter(adapterSendTo);
        // Android usually reports the spinner's initial selection as well, which gives strSendToId
        // the first entry's id "1" without any user action.
        spnTo.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        Log.v(
                                "Send To",
                                (String) parent
                                        .getItemAtPosition(position));
                        // Maps the displayed name back to memberList; because the names are
                        // distinct, exactly one entry matches.
                        strSendTo = parent.getItemAtPosition(position)
                                .toString();
                        for(int j = 0;j<memberList.size();j++)
                        {
                            if(memberList.get(j).getName().equals(strSendTo))
                            {
                                strSendToId = memberList.get(j).getId();
                                Log.v("strSendToID",strSendToId);
                                Log.v("strPackageName",strSendTo);
                                // Both ids go back to "0" on every audience change, so a block or
                                // group picked for an earlier audience is not sent with the new
                                // one. Example: choose "All Residents of Blocks", pick a block,
                                // then choose "All Owners", and UserBlockGroup is sent as "0".
                                strBlockId="0";
                                strGrpId="0";
                                // Ids "1" to "6" need no second choice and fall to the else
                                // branch; the ids are fixed digits, so parseInt cannot fail here.
                                if(Integer.parseInt(strSendToId)>6)
                                {
                                    switch(Integer.parseInt(strSendToId))
                                    {
                                        case 7:
                                            strSendToId="7";
                                            llBlock.setVisibility(View.VISIBLE);
                                            llGroup.setVisibility(View.GONE);

                                            // Clearing first means the audience block spinner
                                            // lists only what getBlocks returns. The lift block
                                            // spinner keeps its items because loadBlockSelected
                                            // already copied the names into its own adapter list.
                                            blockList.clear();
                                            // A new dialog replaces the field's previous one
                                            // before the fetch; loadBlock or an error branch of
                                            // the getBlocks callback dismisses it.
                                            pdialog = new ProgressDialog((MainActivity) mContext);
                                            pdialog.setMessage("Processing.");
                                            pdialog.setCancelable(false);
                                            pdialog.setCanceledOnTouchOutside(false);
                                            pdialog.show();
                                            getBlocks();
                                            break;
                                        // Same block fetch as case 7; the two audiences differ in
                                        // the request only by UserType "8".
                                        case 8:
                                            strSendToId="8";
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
                                            strSendToId="9";
                                            llGroup.setVisibility(View.VISIBLE);
                                            llBlock.setVisibility(View.GONE);

                                            // Cleared before getGroups, which appends each
                                            // returned subgroup; loadGroup or the callback's other
                                            // branches dismiss the dialog shown here.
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
                                else
                                {
                                    // Plain audiences hide both second-choice panels, and
                                    // strBlockId stays at the "0" set above.
                                    strSendToId = memberList.get(j).getId();
                                    llGroup.setVisibility(View.GONE);
                                    llBlock.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });

        // Starts with immediate sending; the listener keeps SendType, sendLater and the visibility
        // of the later fields in step with the switch.
        switchSMS.setChecked(false);
        SendType = "1";
        switchSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    SendType = "2";
                    sendLater=true;
                    llLater.setVisibility(View.VISIBLE);
                }
                else
                {
                    SendType = "1";
                    sendLater=false;
                    llLater.setVisibility(View.GONE);
                }
            }
        });

        // The picker's month is zero-based, so one is added, and nothing is zero-padded. Example:
        // monthOfYear 0 and dayOfMonth 9 give "1-9-" followed by the year. The text goes unchanged
        // into the message.
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                etliftDate.setText((monthOfYear + 1) + "-"
                        + dayOfMonth + "-" + year);
            }
        }, mYear, mMonth, mDay);

        // Writes 24-hour values without padding even though the dialog shows a 12-hour clock:
        // hourOfDay 14 and minute 5 give "14:5". The text goes unchanged into the message.
        timePickerDialog = new TimePickerDialog( mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                etfromTime.setText( hourOfDay + ":" + minute);

            }
        },mHour,mMin,false);

        // Same unpadded 24-hour format as the from time, written into etToTime.
        timePickerDialog_To = new TimePickerDialog( mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                etToTime.setText( hourOfDay + ":" + minute);

            }
        },mHour,mMin,false);

        // Fills etDateLater in the same month-day-year form; onClick copies that text into
        // strLaterDate, which is sent as SendDate.
        datePickerDialog_One = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                etDateLater.setText((monthOfYear + 1) + "-"
                        + dayOfMonth + "-" + year);
            }
        }, mYear, mMonth, mDay);

        timePickerDialog_One = new TimePickerDialog( mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // The send-later hour and minute are sent as SendTime and SendMin.
                etTimeLater.setText( hourOfDay + ":" + minute);
                strLaterHr = String.valueOf(hourOfDay);
                strLaterMin = String.valueOf(minute);
            }
        },mHour,mMin,false);



    }

    /**
     * Fetches the society's blocks for the lift block spinner. It posts {"SocietyId": id} to
     * BrodcastBindBlocks and, on success, appends each returned block to blockList before
     * loadBlockSelected builds the spinner. The parameter holds the same value as the strSId
     * field.
     */
    private void getBlockSelected(String strSId)
    {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastBindBlocks";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These name/value pairs are attached to the request as HTTP headers through
        // setHttpHeaderParams, marking the body as JSON.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            // If building the body throws, the catch only prints the trace and loginEntity stays
            // null; the request below is still executed with that value.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId")
                    .value(strSId)
                    .endObject();
            loginEntity = new StringEntity(
                    LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            new StringEntity(
                    JsonString);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The callback handles three outcomes: a failed request (toast "Something went wrong."), a
        // success without a body (toast "No Data Available."), and a body that is parsed into
        // blocks.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode",String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            // The body is used only after every backslash is removed and two
                            // characters are cut from each end, so a body of the form ab[ ... ]ba
                            // leaves [ ... ] for JSONArray. Removing backslashes also removes any
                            // that appear inside the values.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            responseStr = responseStr.substring(2, responseStr.length()-2);

                            JSONArray results = new JSONArray(responseStr);
                            // Each array element becomes a BlockModel; a missing BlockNo or
                            // BlockName key leaves that model field unset, and the model is still
                            // appended.
                            for (int j = 0; j < results.length(); j++) {
                                BlockModel packModel = new BlockModel();
                                JSONObject jObject = results.getJSONObject(j);
                                if(jObject.has("BlockNo")) {
                                    String ID = jObject.getString("BlockNo");
                                    packModel.setBlockNo(ID);
                                }

                                if(jObject.has("BlockName")) {
                                    String Description = jObject.getString("BlockName");
                                    packModel.setBlockName(Description);
                                }

                                blockList.add(packModel);
                            }
                            // Runs only after the whole array is parsed, and it is what dismisses
                            // the progress dialog on success.
                            loadBlockSelected();
                        } catch (JSONException e) {
                            Log.e("Error",e.getMessage());
                            e.printStackTrace();
                            // A parse failure dismisses the dialog and shows a toast; entries
                            // appended before the failing element stay in blockList.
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

        // Executes the built request with loginEntity as its body; setActivityTaskId tagged the
        // request with this fragment's hashCode.
        FeedManager.getInstance()
                .executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Turns blockList into the lift block spinner. BlockMem and adapterBlock are replaced by new
     * objects rather than cleared, so a later loadBlock, which replaces them again, leaves this
     * spinner's adapter and items as they are.
     */
    private void loadBlockSelected()
    {

        pdialog.dismiss();
        BlockMem = new ArrayList<String>();

        // Every name in blockList is listed, in response order.
        for (int i = 0; i < blockList.size(); i++) {
            Log.v("Group", blockList.get(i).getBlockName().toString());
            BlockMem.add(blockList.get(i).getBlockName());
        }

        adapterBlock = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, BlockMem);
        adapterBlock.notifyDataSetChanged();
        spnBlockSelected.setAdapter(adapterBlock);
        // As with the audience spinner, the first block's name is usually reported when the
        // adapter is set, so strBlockName normally holds a name before the user touches this
        // spinner.
        spnBlockSelected.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        Log.v(
                                "package item",
                                (String) parent
                                        .getItemAtPosition(position));
                        // Only the name goes into the message; strBlockId is the
                        // audience's block (spnBlock).
                        strBlockName = parent.getItemAtPosition(position)
                                .toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    /**
     * Handles the send button and opens the picker for whichever date or time field was clicked.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.meeting_btnSend:

                // The two branches differ only in strIncludeManager: "1" when the manager box is
                // ticked, "0" when it is not.
                if(chkInclMangr.isChecked())
                {
                    strIncludeManager="1";
                    // A send needs the outage date, both times and a chosen block name.
                    // strBlockName is set by the lift's block spinner, so a name picked once
                    // stays valid until the fragment is rebuilt.
                    if (!TextUtils.isEmpty(etliftDate.getText().toString().trim()) && !TextUtils.isEmpty(etfromTime.getText().toString().trim()) && !TextUtils.isEmpty(etToTime.getText().toString().trim())&&!TextUtils.isEmpty(strBlockName)) {
                        // Example: block "A", date D, from "9:0", to "11:30" and society name N
                        // give "Lift Outage in Block A on D from 9:0 to 11:30", then a line break,
                        // then " - N".
                        strSmsMessage="Lift Outage in Block "+strBlockName+" on "+etliftDate.getText().toString().trim()+" from "+etfromTime.getText().toString().trim()+" to "+etToTime.getText().toString().trim()+"\n - "+tvSocName.getText().toString().trim();
                        if (sendLater) {
                            SendType = "2";
                            // Uses the fully qualified android.text.TextUtils because the simple
                            // name TextUtils is imported from org.apache.http.util; scheduling
                            // needs both later fields filled.
                            if (!android.text.TextUtils.isEmpty(etDateLater.getText().toString().trim()) && !android.text.TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                // Only the date comes from the text; the hour and minute come from
                                // strLaterHr and strLaterMin, which the later time picker set.
                                strLaterDate = etDateLater.getText().toString().trim();


                                // The send starts only from the dialog's single neutral "OK"
                                // button; closing the dialog any other way sends nothing and keeps
                                // all values.
                                final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();

                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Lift Outage?");
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A fresh progress dialog covers callSendEmail; that
                                        // method's callback dismisses it before the second request
                                        // starts.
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

                                // On a failed scheduling check the later date goes back to its
                                // default, and the time too when none is shown, so a stale date is
                                // not sent on a later immediate send.
                                if (android.text.TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterMin = "0";
                                    strLaterHr = "0";
                                }
                                strLaterDate = "";

                                final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();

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
                            // Immediate send: SendType is set to "1" before the confirmation,
                            // whatever the switch listener last wrote.
                            SendType="1";
                            final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();

                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Lift Outage?");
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
                        // A failed check shows an error dialog and changes no field, so the
                        // entered values stay in place for a retry.
                        final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();

                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        alertDialog.show();
                    }
                }
                else
                {
                    // Same flow as the manager branch, with IncludeManager sent as "0".
                    strIncludeManager="0";
                    if (!TextUtils.isEmpty(etliftDate.getText().toString().trim()) && !TextUtils.isEmpty(etfromTime.getText().toString().trim()) && !TextUtils.isEmpty(etToTime.getText().toString().trim())&&!TextUtils.isEmpty(strBlockName)) {
                        strSmsMessage="Lift Outage in Block "+strBlockName+" on "+etliftDate.getText().toString().trim()+" from "+etfromTime.getText().toString().trim()+" to "+etToTime.getText().toString().trim()+"\n - "+tvSocName.getText().toString().trim();
                        if (sendLater) {
                            SendType = "2";
                            if (!android.text.TextUtils.isEmpty(etDateLater.getText().toString().trim()) && !android.text.TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                strLaterDate = etDateLater.getText().toString().trim();


                                final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();

                                alertDialog.setTitle("Proceed");
                                alertDialog.setMessage("Do you want to send a SMS for Lift Outage?");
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

                                // Same reset of the later values as in the manager branch.
                                if (android.text.TextUtils.isEmpty(etTimeLater.getText().toString().trim())) {
                                    strLaterMin = "0";
                                    strLaterHr = "0";
                                }
                                strLaterDate = "";

                                final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();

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
                            SendType="1";
                            final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();

                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to send a SMS for Lift Outage?");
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
                        final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();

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
            // The minimum is set just before each show to ten seconds before now, so earlier days
            // are disabled while today stays selectable.
            case R.id.meeting_date:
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
                datePickerDialog_One.show();
                break;
            case R.id.atv_time:
                timePickerDialog_One.show();
                break;
        }

    }
    //BrodcastSendEmail
    private void callSendEmail()
    {
        // Posts the broadcast to BrodcastSendEmail using the fields as they are at this moment.
        // When the answer parses, it dismisses the progress dialog and starts secondService, which
        // posts the same body to BrodcastSendEmail1.
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            // UserType is the audience id, and UserBlockGroup is the block number or group id, or
            // "0" for none. MsgSMSBody and Remark both carry the message text, while ReplyTo, CC,
            // Subject and SMSTemplateId go as empty strings. A field that is still null, such as
            // strSendToId before any audience selection, is written as JSON null by JSONStringer.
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
            loginEntity = new StringEntity(
                    LoginUser.toString());
            Log.e("Send EMail",LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            new StringEntity(
                    JsonString);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode",String.valueOf(feedRepo.getStatusCode()));
                Log.v("response",String.valueOf(feedRepo.getResonseString()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // Bodies of two characters or fewer skip parsing and go straight to
                            // secondService with an empty id.
                            if(responseStr.length()>2&&responseStr!=null)
                            {
                                Log.v("response",responseStr);



                                responseStr = responseStr.substring(2, responseStr.length()-2);

                                JSONArray results = new JSONArray(responseStr);
                                // secondService runs once for each element that carries Column1;
                                // started makes it run once with an empty id when no element has
                                // that key, so a parsed array always leads to at least one second
                                // request.
                                boolean started = false;
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);
                                    if(jObject.has("Column1")) {
                                        String ID = jObject.getString("Column1");

                                        started = true;
                                        // The dialog is dismissed before secondService, so no
                                        // progress dialog is shown during the second request.
                                        pdialog.dismiss();
                                        secondService(ID);
                                    }

                                }
                                if (!started) {
                                    pdialog.dismiss();
                                    secondService("");
                                }
                            }
                            else
                            {
                                pdialog.dismiss();
                                secondService("");
                            }


                        } catch (JSONException e) {
                            Log.e("Error",e.getMessage());
                            e.printStackTrace();
                            pdialog.dismiss();
                            // Failures here are written into tvError instead of a toast; no shown
                            // code resets tvError, so the text stays on screen.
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

        FeedManager.getInstance()
                .executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    //BrodcastSendEmail1
    private void secondService(String id)
    {
        // Posts the same JSON body as callSendEmail, rebuilt from the current fields, to
        // BrodcastSendEmail1, and shows each returned Message in a status dialog.
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail1";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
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
                    loginEntity = new StringEntity(
                            LoginUser.toString());
                    Log.e("Send EMail",LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            new StringEntity(
                    JsonString);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
                    FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
                        @Override
                        public void onDataProcessed(Response response) {
                            FeedResponse feedRepo = (FeedResponse) response;
                            Log.e("Statuscode",String.valueOf(feedRepo.getStatusCode()));
                            Log.v("response",String.valueOf(feedRepo.getResonseString()));
                            if (feedRepo.hasSucceeded()) {
                                if (feedRepo.getResonseString() != null) {
                                    try {
                                        String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                                            Log.v("response",responseStr);

                                            // Unlike the other callbacks, the two-character trim
                                            // is skipped for bodies shorter than four characters,
                                            // which are parsed as they are.
                                            if (responseStr.length() >= 4) responseStr = responseStr.substring(2, responseStr.length()-2);

                                            JSONArray results = new JSONArray(responseStr);
                                            for (int j = 0; j < results.length(); j++) {
                                                JSONObject jObject = results.getJSONObject(j);
                                                // One status dialog appears for each element that
                                                // carries Message; elements without it show nothing.
                                                if(jObject.has("Message")) {
                                                    String message = jObject.getString("Message");
                                                    final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();

                                                    alertDialog.setTitle("Status");
                                                    alertDialog.setMessage(message);
                                                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            // OK clears only the outage date, both times and the
                                                            // stored message. The block, audience, manager box
                                                            // and send-later values stay, so the next broadcast
                                                            // needs a new date and new times.
                                                            etliftDate.setText("");
                                                            etfromTime.setText("");
                                                            etToTime.setText("");
                                                            strSmsMessage="";
                                                        }
                                                    });

                                                    alertDialog.show();
                                                }

                                        }
                                    } catch (JSONException e) {
                                        // A parse failure here is only logged; no dialog and no
                                        // tvError text follows it.
                                        Log.e("Error",e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else {
                                    // These branches dismiss pdialog again, which callSendEmail
                                    // already did; dismissing a dialog that is no longer showing
                                    // has no effect.
                                    pdialog.dismiss();
                                    tvError.setText("Something went wrong.");

                                }
                            } else {
                                pdialog.dismiss();
                                tvError.setText("Something went wrong.");
                            }

                        }
                    }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

                    FeedManager.getInstance()
                            .executeRequest(feedIndicatorListData.build(), loginEntity);
    }


    /**
     * Same request as getBlockSelected, but the parsed blocks go to loadBlock, which fills the
     * audience block spinner spnBlock used by audience choices 7 and 8.
     */
    private void getBlocks()
    {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastBindBlocks";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId")
                    .value(strSId)
                    .endObject();
            loginEntity = new StringEntity(
                    LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            new StringEntity(
                    JsonString);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode",String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            // Same backslash removal and two-character trim as in
                            // getBlockSelected.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            responseStr = responseStr.substring(2, responseStr.length()-2);

                            JSONArray results = new JSONArray(responseStr);
                            for (int j = 0; j < results.length(); j++) {
                                BlockModel packModel = new BlockModel();
                                JSONObject jObject = results.getJSONObject(j);
                                if(jObject.has("BlockNo")) {
                                    String ID = jObject.getString("BlockNo");
                                    packModel.setBlockNo(ID);
                                }

                                if(jObject.has("BlockName")) {
                                    String Description = jObject.getString("BlockName");
                                    packModel.setBlockName(Description);
                                }

                                blockList.add(packModel);
                            }
                            loadBlock();
                        } catch (JSONException e) {
                            Log.e("Error",e.getMessage());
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

        FeedManager.getInstance()
                .executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    private void loadBlock()
    {

        // Builds spnBlock from blockList with yet another new BlockMem and adapterBlock, so
        // spnBlockSelected keeps its earlier objects.
        pdialog.dismiss();
        BlockMem = new ArrayList<String>();

        for (int i = 0; i < blockList.size(); i++) {
            Log.v("Group", blockList.get(i).getBlockName().toString());
            BlockMem.add(blockList.get(i).getBlockName());
        }

        adapterBlock = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, BlockMem);
        adapterBlock.notifyDataSetChanged();
        spnBlock.setAdapter(adapterBlock);
        spnBlock.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        Log.v(
                                "package item",
                                (String) parent
                                        .getItemAtPosition(position));
                        String strBlockName = parent.getItemAtPosition(position)
                                .toString();
                        // If two blocks share a name, the loop keeps the last match's number; with
                        // no match, strBlockId keeps its previous value.
                        for(int j = 0;j<blockList.size();j++)
                        {
                            // The same name lookup as for spnBlockSelected, but the name is local:
                            // this spinner sets only UserBlockGroup, not the block in the message.
                            if(blockList.get(j).getBlockName().equals(strBlockName))
                            {
                                strBlockId = blockList.get(j).getBlockNo();
                                Log.v("strBlockId",strBlockId);
                                Log.v("strBlockName",strBlockName);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });

    }

    private void getGroups()
    {
        // Posts the user and society ids to BrodcastAllMemSubGroup; each returned element becomes
        // a GroupModel in groupList before loadGroup fills spnGroup.
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastAllMemSubGroup";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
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
            loginEntity = new StringEntity(
                    LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            new StringEntity(
                    JsonString);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode",String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                            // A body of two characters or fewer means no subgroups. Both
                            // second-choice panels are hidden and strBlockId stays at the "0" from
                            // the audience reset, while the audience spinner still shows "All
                            // members of Subgroup".
                            if(responseStr.length()>2&&responseStr!=null)
                            {
                                Log.v("response",responseStr);



                                responseStr = responseStr.substring(2, responseStr.length()-2);

                                JSONArray results = new JSONArray(responseStr);
                                for (int j = 0; j < results.length(); j++) {
                                    GroupModel packModel = new GroupModel();
                                    JSONObject jObject = results.getJSONObject(j);
                                    // Ref_Group_ID becomes the group id that is later sent as
                                    // UserBlockGroup; GroupName is the text shown in the spinner
                                    // and used for the lookup.
                                    if(jObject.has("Ref_Group_ID")) {
                                        String ID = jObject.getString("Ref_Group_ID");
                                        packModel.setGroupId(ID);
                                    }

                                    if(jObject.has("GroupName")) {
                                        String Description = jObject.getString("GroupName");
                                        packModel.setGroupName(Description);
                                    }

                                    groupList.add(packModel);
                                }
                                loadGroup();
                            }
                            else
                            {
                                pdialog.dismiss();

                                llBlock.setVisibility(View.GONE);
                                llGroup.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                            Log.e("Error",e.getMessage());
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

        FeedManager.getInstance()
                .executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Dismisses the progress dialog and builds spnGroup from the names in groupList, in response
     * order.
     */
    private void loadGroup()
    {

        pdialog.dismiss();
        GroupMem = new ArrayList<String>();

        for (int i = 0; i < groupList.size(); i++) {
            Log.v("Group", groupList.get(i).getGroupName().toString());
            GroupMem.add(groupList.get(i).getGroupName());
        }

        adapterGroup = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, GroupMem);
        adapterGroup.notifyDataSetChanged();
        spnGroup.setAdapter(adapterGroup);
        spnGroup.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        Log.v(
                                "package item",
                                (String) parent
                                        .getItemAtPosition(position));
                        strGroupName = parent.getItemAtPosition(position)
                                .toString();
                        // Maps the chosen name back to its group; with duplicate names, the last
                        // match wins.
                        for(int j = 0;j<groupList.size();j++)
                        {
                            if(groupList.get(j).getGroupName().equals(strGroupName))
                            {
                                // the request sends the group id in the UserBlockGroup field
                                strBlockId = groupList.get(j).getGroupId();
                                Log.v("strGrpId",strGrpId);
                                Log.v("strGroupName",strGroupName);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });

    }
}
