/*
 * Lets a society administrator compose a broadcast email, optionally with an SMS text and a
 * scheduled send time, and submit it to a server for one recipient category. initUIFirstTime binds
 * the views, reads the society and user values from shared preferences and fills the recipient
 * spinner from nine fixed categories. Categories 7 and 8 fetch blocks (getBlocks then loadBlock)
 * and category 9 fetches subgroups (getGroups then loadGroup); the chosen entry's id is stored in
 * strBlockId. The send button checks the form, asks for confirmation and calls callSendEmail,
 * whose response starts secondService, which shows the server's message. The listeners write the
 * string fields and the request builders read them, and the one pdialog field is shown before each
 * request and dismissed in its callbacks.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import biz.bramezo.societyadmin.utils.Validator;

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
 * Also acts as the click listener for the date field, the time field and the send button, so
 * onClick tells them apart by view id.
 */
public class BroadcastEmailFragment extends BaseFragment implements View.OnClickListener {

    private View item;
    /**
     * etreply holds the logged-in user name from preferences and is disabled, so the Reply-To
     * address can't be edited.
     */
    private EditText etCC, etreply, etSubject, etMessage, etDate, etTime, etSmsMessage;
    private Spinner spnGroup, spnBlock, spnTo;
    private ArrayAdapter<String> adapterSendTo, adapterBlock, adapterGroup;
    private DatePickerDialog datePickerDialog_One, datePickerDialog;
    private TimePickerDialog timePickerDialog_One, timePickerDialog;
    /**
     * The progress dialog for whichever request is running; each request start replaces it with a
     * new instance, and the callbacks and the load methods dismiss whatever instance it holds at
     * that moment.
     */
    private ProgressDialog pdialog;
    private LinearLayout llBlock, llGroup, llLater, ll_Comm;
    private Button btnSend;
    private TextView tvError;
    /**
     * strIncludeManager is set to "1" or "0" from the checkbox only when send is pressed; email is
     * the preference value "UserName", sent as ReplyTo in both send requests.
     */
    private String strIncludeManager, email;
    private Calendar newCalendar;
    /**
     * Date and time captured once in initUIFirstTime, used only as the starting values of the two
     * picker dialogs.
     */
    private int mYear, mMonth, mDay, mHour, mMin;
    private Switch switchSMS;
    private RadioButton rbtnYes, rbtnNo;
    private RadioGroup rgSms;
    private CheckBox chkInclMangr;
    /**
     * Form values captured when send is pressed, or when a spinner changes, and read later by
     * callSendEmail and secondService; they stay null until those points are reached.
     */
    private String strSendTo, strSendToId, strMessage, strSubject, strCC, strSmsMessage, strTo;
    /**
     * The nine fixed recipient categories with ids "1" to "9"; the spinner shows only their names,
     * so selections are mapped back to ids by name.
     */
    private ArrayList<SmsUserModels> memberList = new ArrayList<>();
    private ArrayList<BlockModel> blockList = new ArrayList<>();
    private ArrayList<GroupModel> groupList = new ArrayList<>();
    /**
     * Names in the same order as memberList, used as the backing list of the recipient spinner
     * adapter.
     */
    private ArrayList<String> SendTo = new ArrayList<>();
    private ArrayList<String> GroupMem = new ArrayList<>();
    private ArrayList<String> BlockMem = new ArrayList<>();
    /**
     * Mirrors of the schedule switch and the SMS radio group; onClick reads these flags rather
     * than the widgets themselves.
     */
    private Boolean sendLater = false, sendSMS = false;
    
    /**
     * Defaults sent when nothing else is chosen: no date, hour and minute "0", strSms "2" (the
     * value the SMS "No" button sets), and block and group ids "0".
     */
    private String strDate = "", strHr = "0", strMin = "0", strSms = "2", strGrpId = "0", strBlockId = "0";
    /**
     * "1" means send now and "2" means send later; the switch listener and onClick both set it,
     * and the last one to run before callSendEmail wins.
     */
    private String SendType = "1";
    private String strSId, strUserId, strSocName, strGroupName, strBlockName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent view group and kept in mView, the view that initUIFirstTime
        // searches for every widget.
        mView = inflater.inflate(R.layout.broadcast_email, null);
        return mView;
    }

    /**
     * Binds every widget, loads the stored society and user values, and installs all listeners and
     * both picker dialogs; every later method depends on the fields set here.
     */
    @Override
    protected void initUIFirstTime() {
        spnTo = (Spinner) mView.findViewById(R.id.mail_spnReply);
        spnBlock = (Spinner) mView.findViewById(R.id.mail_spnReplyBlock);
        spnGroup = (Spinner) mView.findViewById(R.id.mail_spnReplyGroup);
        etCC = (EditText) mView.findViewById(R.id.mail_etCC);
        // Each of the four text fields hides the soft keyboard when it loses focus, using
        // hideKeyboard with the field's own view.
        etCC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });
        etreply = (EditText) mView.findViewById(R.id.mail_etreply);
        etreply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });
        etSubject = (EditText) mView.findViewById(R.id.mail_subject);
        etSubject.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });
        etMessage = (EditText) mView.findViewById(R.id.mail_message);
        etMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });
        // Despite the id, this switch toggles scheduled sending (see its listener below), not SMS.
        switchSMS = (Switch) mView.findViewById(R.id.meeting_switch);
        etDate = (EditText) mView.findViewById(R.id.atv_date);
        etTime = (EditText) mView.findViewById(R.id.atv_time);
        etSmsMessage = (EditText) mView.findViewById(R.id.mail_smsMessage);
        btnSend = (Button) mView.findViewById(R.id.meeting_btnSend);
        chkInclMangr = (CheckBox) mView.findViewById(R.id.email_chkInclude);
        llBlock = (LinearLayout) mView.findViewById(R.id.ll_replyBlock);
        llGroup = (LinearLayout) mView.findViewById(R.id.ll_replyGroup);
        llLater = (LinearLayout) mView.findViewById(R.id.ll_sendLater);
        ll_Comm = (LinearLayout) mView.findViewById(R.id.ll_communication);
        tvError = (TextView) mView.findViewById(R.id.meeting_error);
        rgSms = (RadioGroup) mView.findViewById(R.id.rg_sendSMS);
        rbtnYes = (RadioButton) mView.findViewById(R.id.rbtn_smsYes);
        rbtnNo = (RadioButton) mView.findViewById(R.id.rbtn_smsNo);
        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = newCalendar.get(Calendar.HOUR_OF_DAY);
        mMin = newCalendar.get(Calendar.MINUTE);

        // Society id, user id, society name and user name come from shared preferences under these
        // keys, and they feed every request body built later.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSId = deviceResourceManager
                .getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager
                .getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager
                .getDataFromSharedPref("SocietyName", true);
        email = deviceResourceManager
                .getDataFromSharedPref("UserName", true);
        etreply.setText(email);
        etreply.setEnabled(false);

        // Keeps strSms, sendSMS and the SMS text area in step with the radio choice; strSms is
        // reset to "2" first, so a checked id matching neither button leaves "2" and doesn't
        // change sendSMS.
        rgSms.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                strSms = "2";
                switch (checkedId) {
                    case R.id.rbtn_smsYes:
                        strSms = "1";
                        sendSMS = true;
                        // Each button explicitly unchecks the other, in addition to what the radio
                        // group itself does.
                        rbtnNo.setChecked(false);
                        ll_Comm.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rbtn_smsNo:
                        strSms = "2";
                        sendSMS = false;
                        rbtnYes.setChecked(false);
                        ll_Comm.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Ids above 6 need a second choice: 7 and 8 need a block and 9 needs a subgroup, which the
        // recipient listener fetches from the server.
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
        // The cast means the hosting context has to be a MainActivity; any other host would throw
        // ClassCastException here.
        adapterSendTo = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, SendTo);
        adapterSendTo.notifyDataSetChanged();
        spnTo.setAdapter(adapterSendTo);
        // Maps the chosen name back to its id by scanning memberList, for example "All Owners"
        // gives "4". The spinner also reports its first item when it is laid out, so strSendToId
        // becomes "1" without any user action.
        spnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("Send To", (String) parent.getItemAtPosition(position));
                strSendTo = parent.getItemAtPosition(position).toString();
                for (int j = 0; j < memberList.size(); j++) {
                    if (memberList.get(j).getName().equals(strSendTo)) {
                        strSendToId = memberList.get(j).getId();
                        Log.v("strSendToID", strSendToId);
                        Log.v("strPackageName", strSendTo);
                        // Clearing both ids on every selection stops a block or group picked under
                        // an earlier category from being sent with a category that doesn't use
                        // one.
                        strBlockId = "0";
                        strGrpId = "0";
                        // Only ids 7, 8 and 9 reach the switch, and each case rewrites strSendToId
                        // with the value it already holds.
                        if (Integer.parseInt(strSendToId) > 6) {
                            switch (Integer.parseInt(strSendToId)) {
                                case 7:
                                    strSendToId = "7";
                                    llBlock.setVisibility(View.VISIBLE);
                                    llGroup.setVisibility(View.GONE);
                                    // blockList is cleared before the fetch because the response
                                    // handler appends to it, so selecting this category twice
                                    // would otherwise list every block twice.
                                    blockList.clear();
                                    // A non-cancelable progress dialog blocks the screen until the
                                    // block response is handled; getBlocks' failure branches or
                                    // loadBlock dismiss it.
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
                                    pdialog = new ProgressDialog((MainActivity) mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    getGroups();
                                    break;
                            }
                        } else {
                            // Ids 1 to 6 need no second choice, so both secondary rows are hidden.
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

        // TYPE_NULL keeps the soft keyboard away from the date and time fields; their text is set
        // only by the picker callbacks, which open from onClick.
        etDate.setInputType(InputType.TYPE_NULL);
        etTime.setInputType(InputType.TYPE_NULL);
        etDate.setOnClickListener(this);
        etTime.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        // The switch starts off, so a fresh form sends immediately with SendType "1" until the
        // switch is turned on.
        switchSMS.setChecked(false);
        SendType = "1";
        // Turning the switch on sets SendType "2" and shows the date and time row; turning it off
        // restores "1" and hides the row, but keeps any date or time already picked.
        switchSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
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

        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker's month is zero-based, so 1 is added; monthOfYear 2 and dayOfMonth 9
                // give text starting "3-9-", with no zero padding. This text is what onClick later
                // sends as SendDate.
                etDate.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + year);
            }
        }, mYear, mMonth, mDay);

        // The dialog shows a 12-hour clock (the final false), but the callback still receives
        // hourOfDay in 0 to 23.
        timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Neither part is zero-padded, so 9 and 5 show as "9:5"; strHr and strMin hold the
                // raw numbers and are the values actually sent as SendTime and SendMin.
                etTime.setText(hourOfDay + ":" + minute);
                strHr = String.valueOf(hourOfDay);
                strMin = String.valueOf(minute);
            }
        }, mHour, mMin, false);
    }

    /**
     * Posts the user and society ids as JSON to the subgroup endpoint and, on success, fills
     * groupList and the group spinner through loadGroup.
     */
    private void getGroups() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastAllMemSubGroup";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        // Stays null if building the JSON or the entity throws; the request is still executed with
        // that null body.
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object().key("SocietyUserID").value(strUserId)
                    .key("SocietyId").value(strSId).endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringEntity stringEntity1 = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The callback is handled in the steps below: a failed status or a null body dismisses the
        // progress dialog and shows a toast, and a usable body is parsed into GroupModel entries.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            // Every backslash in the body is removed before the trimming and
                            // parsing below, so escaped quotes become plain quotes.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // A body of two characters or fewer counts as no groups: the progress
                            // dialog is dismissed and both secondary rows are hidden.
                            if (responseStr.length() > 2 && responseStr != null) {
                                Log.v("response", responseStr);

                                // Drops two characters from each end, so a 10-character body keeps
                                // its characters at indexes 2 to 7, six in all, and that text must
                                // form a JSON array.
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                for (int j = 0; j < results.length(); j++) {
                                    GroupModel packModel = new GroupModel();
                                    JSONObject jObject = results.getJSONObject(j);

                                    // Both keys are optional; an element without one leaves that
                                    // model field unset, and an element without GroupName makes
                                    // loadGroup fail when it logs the name.
                                    if (jObject.has("Ref_Group_ID")) {
                                        String ID = jObject.getString("Ref_Group_ID");
                                        packModel.setGroupId(ID);
                                    }
                                    if (jObject.has("GroupName")) {
                                        String Description = jObject.getString("GroupName");
                                        packModel.setGroupName(Description);
                                    }

                                    // Appends to groupList, which the recipient listener cleared
                                    // before the request.
                                    groupList.add(packModel);
                                }
                                loadGroup();
                            } else {
                                pdialog.dismiss();
                                llBlock.setVisibility(View.GONE);
                                llGroup.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }

                    } else {
                        // Success with a null body is reported as no data, unlike a failed status,
                        // which is reported as an error.
                        pdialog.dismiss();
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        })
                .setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Runs after groupList is filled: dismisses the progress dialog and rebuilds the group spinner
     * with a new list and a new adapter on each fetch.
     */
    private void loadGroup() {
        pdialog.dismiss();
        GroupMem = new ArrayList<>();
        for (int i = 0; i < groupList.size(); i++) {
            Log.v("Group", groupList.get(i).getGroupName().toString());
            GroupMem.add(groupList.get(i).getGroupName());
        }
        adapterGroup = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, GroupMem);
        adapterGroup.notifyDataSetChanged();
        spnGroup.setAdapter(adapterGroup);
        // The spinner's first-item report sets the first group's id right after loading. The loop
        // doesn't stop at a match, so if two groups share a name the id of the later one wins.
        spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strGroupName = parent.getItemAtPosition(position).toString();
                for (int j = 0; j < groupList.size(); j++) {
                    if (groupList.get(j).getGroupName().equals(strGroupName)) {
                        // The group id is stored in strBlockId because that is the field both send
                        // requests put under UserBlockGroup; strGrpId is only reset and logged.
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
     * Posts only the society id to the block endpoint and, on success, fills blockList and the
     * block spinner through loadBlock; the response handling matches getGroups, except that no
     * length check comes before the trimming.
     */
    private void getBlocks() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastBindBlocks";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId).endObject();

            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringEntity stringEntity1 = new StringEntity(JsonString);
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

                            // The body needs at least four characters here. With length 3,
                            // substring(2, 1) throws StringIndexOutOfBoundsException, which the
                            // catch below takes along with JSONException. With length 4 the result is
                            // an empty string, which JSONArray rejects.
                            responseStr = responseStr.substring(2, responseStr.length() - 2);

                            // The trimmed text must be a JSON array; anything else throws
                            // JSONException, which the catch below logs.
                            JSONArray results = new JSONArray(responseStr);

                            for (int j = 0; j < results.length(); j++) {
                                BlockModel packModel = new BlockModel();
                                JSONObject jObject = results.getJSONObject(j);

                                // BlockNo is the value later sent as UserBlockGroup, and BlockName
                                // is the text shown in the block spinner.
                                if (jObject.has("BlockNo")) {
                                    String ID = jObject.getString("BlockNo");
                                    packModel.setBlockNo(ID);
                                }
                                if (jObject.has("BlockName")) {
                                    String Description = jObject.getString("BlockName");
                                    packModel.setBlockName(Description);
                                }

                                // Appends to blockList, which the recipient listener cleared
                                // before calling getBlocks.
                                blockList.add(packModel);
                            }
                            loadBlock();
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }

                    } else {
                        // A null body on a successful status dismisses the dialog and reports no
                        // data.
                        pdialog.dismiss();
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        })
                .setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Runs after blockList is filled: dismisses the progress dialog and gives the block spinner a
     * new list and a new adapter built from the block names.
     */
    private void loadBlock() {
        pdialog.dismiss();
        BlockMem = new ArrayList<>();
        for (int i = 0; i < blockList.size(); i++) {
            Log.v("Group", blockList.get(i).getBlockName().toString());
            BlockMem.add(blockList.get(i).getBlockName());
        }
        adapterBlock = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, BlockMem);
        adapterBlock.notifyDataSetChanged();
        spnBlock.setAdapter(adapterBlock);
        // Maps the chosen name back to its BlockNo in strBlockId; as with groups, the spinner's
        // first-item report picks the first block at once, and duplicate names resolve to the last
        // matching entry.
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

    @Override
    protected void setActionBar() {

    }

    /**
     * The logout item is assumed to exist in the menu; findItem returning null would make
     * setVisible throw.
     */
    @Override
    public void optionMenuCreated(Menu menu) {
        MenuItem itemLog = menu.findItem(R.id.action_logout);
        itemLog.setVisible(true);
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        int itemId = item.getItemId();
    }

    /**
     * The title is refreshed on every resume, and the cast requires the host to be a MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    /**
     * The date and time fields open their pickers; the send button validates the form and, after
     * confirmation, starts callSendEmail.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atv_date:
                // The minimum is set to ten seconds before the current time on every open, so
                // earlier days can't be picked while today stays selectable.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
                datePickerDialog.show();
                break;
            case R.id.atv_time:
                timePickerDialog.show();
                break;

            // Both checkbox branches follow the same ladder: subject and message are required; if
            // scheduled, date and time are required; if SMS is on, SMS text is required; a CC
            // entry must pass Validator.isValidEmail, and an empty CC passes. Each failed check
            // shows its own dialog and nothing is sent.
            case R.id.meeting_btnSend:
                // The checkbox state decides only strIncludeManager; everything else in this
                // branch repeats the unchecked branch below, with some checks in a different
                // order.
                if (chkInclMangr.isChecked()) {
                    strIncludeManager = "1";
                    if (!TextUtils.isEmpty(etSubject.getText().toString().trim()) &&
                            !TextUtils.isEmpty(etMessage.getText().toString().trim())) {
                        strCC = etCC.getText().toString().trim();
                        strSubject = etSubject.getText().toString().trim();
                        strMessage = etMessage.getText().toString().trim();
                        // Uses the sendLater flag set by the switch listener; SendType is set
                        // again here so it matches the flag at send time.
                        if (sendLater) {
                            SendType = "2";
                            if (!TextUtils.isEmpty(etDate.getText().toString().trim()) &&
                                    !TextUtils.isEmpty(etTime.getText().toString().trim())) {
                                // On this scheduled path the CC address is checked before the SMS
                                // text, so an invalid CC is reported first when both are wrong.
                                if(!strCC.isEmpty() && !Validator.isValidEmail(strCC)){
                                    showErrorDialog("Error!", "Invalid CC email address entered.");
                                    etCC.requestFocus();
                                } else {
                                    // strDate is assigned only on the scheduled path; sending
                                    // immediately doesn't change it, so it keeps its last value,
                                    // "" unless an earlier scheduled attempt set it.
                                    strDate = etDate.getText().toString().trim();
                                    if (sendSMS) {
                                        strSms = "1";
                                        if (!TextUtils.isEmpty(etSmsMessage.getText().toString().trim())) {
                                            strSmsMessage = etSmsMessage.getText().toString().trim();
                                            // The confirmation has only an OK button; closing it
                                            // any other way leaves the form as it is and sends
                                            // nothing.
                                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                            alertDialog.setTitle("Proceed");
                                            alertDialog.setMessage("Do you want to send an Email?");
                                            alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The progress dialog is created only once the user
                                                    // confirms, and the send callbacks dismiss this
                                                    // instance through the shared field.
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
                                            // SMS is on but its text is empty; the form values
                                            // captured above are kept, but nothing is sent.
                                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                            alertDialog.setTitle("Error: Fill Details");
                                            alertDialog.setMessage("Please fill details.");
                                            alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            alertDialog.show();
                                        }
                                    } else {
                                        // With SMS off, strSms "2" and an empty Remark are sent,
                                        // even if the SMS text field still holds text.
                                        strSms = "2";
                                        strSmsMessage = "";
                                        if(!strCC.isEmpty() && !Validator.isValidEmail(strCC)){
                                            showErrorDialog("Error!", "Invalid CC email address entered.");
                                            etCC.requestFocus();
                                        } else {
                                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                            alertDialog.setTitle("Proceed");
                                            alertDialog.setMessage("Do you want to send an Email?");
                                            alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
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
                                    }
                                }
                            } else {
                                // Missing date or time resets the schedule fields to their
                                // defaults before the error shows; a time still shown is kept.
                                if (TextUtils.isEmpty(etTime.getText().toString().trim())) {
                                    strMin = "0";
                                    strHr  = "0";
                                }
                                strDate = "";
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Error: Fill Details");
                                alertDialog.setMessage("Please fill date and time.");
                                alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alertDialog.show();
                            }
                        } else {
                            // Immediate send: SendType goes back to "1", but strDate, strHr and
                            // strMin keep whatever an earlier scheduled attempt or time pick left
                            // in them.
                            SendType = "1";
                            if (sendSMS) {
                                strSms = "1";
                                // On this path an empty SMS text is reported before an invalid CC,
                                // the reverse of the scheduled path above.
                                if (!TextUtils.isEmpty(etSmsMessage.getText().toString().trim())) {
                                    strSmsMessage = etSmsMessage.getText().toString().trim();
                                    if(!strCC.isEmpty() && !Validator.isValidEmail(strCC)){
                                        showErrorDialog("Error!", "Invalid CC email address entered.");
                                        etCC.requestFocus();
                                    } else {
                                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                        alertDialog.setTitle("Proceed");
                                        alertDialog.setMessage("Do you want to send an Email?");
                                        alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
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
                                    alertDialog.setMessage("Please fill details.");
                                    alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    alertDialog.show();
                                }
                            } else {
                                strSms = "2";
                                strSmsMessage = "";
                                if(!strCC.isEmpty() && !Validator.isValidEmail(strCC)){
                                    showErrorDialog("Error!", "Invalid CC email address entered.");
                                    etCC.requestFocus();
                                } else {
                                    AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                    alertDialog.setTitle("Proceed");
                                    alertDialog.setMessage("Do you want to send an Email?");
                                    alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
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
                            }
                        }
                    } else {
                        // Subject or message is empty after trimming; this check runs before any
                        // other, so no form field is captured.
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");
                        alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    }
                    // Ends the send case after the checked branch; the unchecked branch reaches
                    // the break at the end of the switch instead.
                    break;
                } else {
                    // Same ladder with IncludeManager "0"; here the CC check comes before the SMS
                    // text check on both the scheduled and the immediate path.
                    strIncludeManager = "0";
                    if (!TextUtils.isEmpty(etSubject.getText().toString().trim()) &&
                            !TextUtils.isEmpty(etMessage.getText().toString().trim())) {
                        strCC = etCC.getText().toString().trim();
                        strSubject = etSubject.getText().toString().trim();
                        strMessage = etMessage.getText().toString().trim();
                        if (sendLater) {
                            SendType = "2";
                            if (!TextUtils.isEmpty(etDate.getText().toString().trim()) &&
                                    !TextUtils.isEmpty(etTime.getText().toString().trim())) {
                                strDate = etDate.getText().toString().trim();
                                if (sendSMS) {
                                    strSms = "1";
                                    // strSms is already "1" when this check fails, but it is set
                                    // again on the next attempt, so the failure leaves nothing
                                    // behind that matters.
                                    if(!strCC.isEmpty() && !Validator.isValidEmail(strCC)){
                                        showErrorDialog("Error!", "Invalid CC email address entered.");
                                        etCC.requestFocus();
                                    } else {
                                        if (!TextUtils.isEmpty(etSmsMessage.getText().toString().trim())) {
                                            strSmsMessage = etSmsMessage.getText().toString().trim();
                                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                            alertDialog.setTitle("Proceed");
                                            alertDialog.setMessage("Do you want to send an Email?");
                                            alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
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
                                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                            alertDialog.setTitle("Error: Fill Details");
                                            alertDialog.setMessage("Please fill details.");
                                            alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            alertDialog.show();
                                        }
                                    }
                                } else {
                                    strSms = "2";
                                    strSmsMessage = "";
                                    if(!strCC.isEmpty() && !Validator.isValidEmail(strCC)){
                                        showErrorDialog("Error!", "Invalid CC email address entered.");
                                        etCC.requestFocus();
                                    } else {
                                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                        alertDialog.setTitle("Proceed");
                                        alertDialog.setMessage("Do you want to send an Email?");
                                        alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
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
                                }

                            } else {
                                // Missing date or time resets the schedule fields to their
                                // defaults before the error shows; a time still shown is kept.
                                if (TextUtils.isEmpty(etTime.getText().toString().trim())) {
                                    strMin = "0";
                                    strHr  = "0";
                                }
                                strDate = "";
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle("Error: Fill Details");
                                alertDialog.setMessage("Please fill date and time.");
                                alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alertDialog.show();
                            }
                        } else {
                            SendType = "1";
                            if (sendSMS) {
                                // CC is checked first, so an invalid CC hides a missing SMS text
                                // until the CC is corrected.
                                if(!strCC.isEmpty() && !Validator.isValidEmail(strCC)){
                                    showErrorDialog("Error!", "Invalid CC email address entered.");
                                    etCC.requestFocus();
                                } else {
                                    strSms = "1";
                                    if (!TextUtils.isEmpty(etSmsMessage.getText().toString().trim())) {
                                        strSmsMessage = etSmsMessage.getText().toString().trim();
                                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                        alertDialog.setTitle("Proceed");
                                        alertDialog.setMessage("Do you want to send an Email?");
                                        alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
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
                                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                        alertDialog.setTitle("Error: Fill Details");
                                        alertDialog.setMessage("Please fill details.");
                                        alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alertDialog.show();
                                    }
                                }
                            } else {
                                strSms = "2";
                                strSmsMessage = "";
                                if(!strCC.isEmpty() && !Validator.isValidEmail(strCC)){
                                    showErrorDialog("Error!", "Invalid CC email address entered.");
                                    etCC.requestFocus();
                                } else {
                                    AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                    alertDialog.setTitle("Proceed");
                                    alertDialog.setMessage("Do you want to send an Email?");
                                    alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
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
                            }
                        }
                    } else {
                        // Missing subject or message stops the send here too, before CC, date or
                        // SMS are looked at.
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");
                        alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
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
     * Shows a titled message with one OK button that dismisses it; used only for the CC error.
     */
    private void showErrorDialog(String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Posts the full form as one JSON object to the first send endpoint; its success response,
     * even a body of two characters or fewer, leads to secondService, which shows the final
     * status.
     */
    private void callSendEmail() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail";
        String JsonString = "";

        // The mobile number and city come from preferences at send time and are sent as LandlineNo
        // and Society_Address; only this first request carries them.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getActivity());
        String strLandline = deviceResourceManager.getDataFromSharedPref("MobileNumber", true);
        String strSocAddress = deviceResourceManager.getDataFromSharedPref("City", true);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            // Field mapping: UserType is the category id, UserBlockGroup is the block number,
            // group id or "0", MsgSMSBody is the email body, Remark is the SMS text, and SendTime
            // and SendMin are the raw picker numbers. EmailSMSType and FromType are always "1",
            // and SMSTemplateId is always empty.
            JSONStringer LoginUser = new JSONStringer().object().key("UserType").value(strSendToId).key("SocietyName").value(strSocName).key("Society_Address")
                    .value(strSocAddress).key("LandlineNo").value(strLandline).key("IncludeManager").value(strIncludeManager).key("UserBlockGroup").value(strBlockId)
                    .key("EmailSMSType").value("1").key("ReplyTo").value(email).key("CC").value(strCC).key("Subject").value(strSubject)
                    .key("SMSTemplateId").value("").key("MsgSMSBody").value(strMessage).key("SendType").value(SendType).key("SendDate")
                    .value(strDate).key("SendTime").value(strHr).key("SendMin").value(strMin).key("SendSMS").value(strSms).key("Remark")
                    .value(strSmsMessage).key("CreateBy").value(strUserId).key("SocietyId").value(strSId).key("FromType").value("1").endObject();

            // The JSON text is the request body; if building it throws, the body stays null and
            // the request is still sent.
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Send EMail", LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            StringEntity stringEntity1 = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // On success the body is trimmed and parsed as in getGroups; a failed status or a null
        // body dismisses the progress dialog and writes the error into tvError, not a toast.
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
                            // Bodies of two characters or fewer skip parsing but still start the
                            // second request with an empty argument.
                            if (responseStr.length() > 2 && responseStr != null) {
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                for (int j = 0; j < results.length(); j++) {

                                    JSONObject jObject = results.getJSONObject(j);
                                    if (jObject.has("Message")) {
                                        String ID = jObject.getString("Message");
                                        // Each array element carrying Message starts its own
                                        // second request, so an array with two such elements sends
                                        // two requests and later shows two status dialogs.
                                        secondService(ID);
                                    }
                                }
                            } else {
                                // A short success body still continues to the second request, so
                                // the user gets the final status dialog either way.
                                secondService("");
                            }

                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }

                    } else {
                        // A null body on a successful status is treated as a failure, unlike in
                        // getGroups and getBlocks, where it means no data.
                        pdialog.dismiss();
                        tvError.setText("Something went wrong.");
                    }
                } else {
                    pdialog.dismiss();
                    tvError.setText("Something went wrong.");
                }
            }
        })
                .setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Posts the same form fields as callSendEmail, without the society name, address and landline,
     * to the second send endpoint, then shows each Message in the response in a Mail Status
     * dialog; the id argument isn't part of the body.
     */
    private void secondService(String id) {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendEmail1";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            // Every value is read from the fields again at call time, so a form change between the
            // two requests would show up only in this second body.
            JSONStringer LoginUser = new JSONStringer().object().key("UserType").value(strSendToId)
                    .key("IncludeManager").value(strIncludeManager).key("UserBlockGroup").value(strBlockId)
                    .key("EmailSMSType").value("1").key("ReplyTo").value(email).key("CC").value(strCC).key("Subject").value(strSubject)
                    .key("SMSTemplateId").value("").key("MsgSMSBody").value(strMessage).key("SendType").value(SendType).key("SendDate")
                    .value(strDate).key("SendTime").value(strHr).key("SendMin").value(strMin).key("SendSMS").value(strSms).key("Remark")
                    .value(strSmsMessage).key("CreateBy").value(strUserId).key("SocietyId").value(strSId).key("FromType").value("1").endObject();

            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Send EMail", LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            StringEntity stringEntity1 = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                Log.v("response", String.valueOf(feedRepo.getResonseString()));
                // A failed status or a null body dismisses the progress dialog and writes the
                // error into tvError.
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            Log.v("response", responseStr);
                            // No length check here: bodies under four characters throw
                            // StringIndexOutOfBoundsException or yield text JSONArray can't parse,
                            // and the catch below handles both by logging.
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray results = new JSONArray(responseStr);
                            for (int j = 0; j < results.length(); j++) {

                                JSONObject jObject = results.getJSONObject(j);
                                // Each element with Message gets its own dialog, so two such
                                // elements show two dialogs with the newer on top; elements
                                // without the key show nothing.
                                if (jObject.has("Message")) {
                                    String message = jObject.getString("Message");
                                    AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                    alertDialog.setTitle("Mail Status");
                                    alertDialog.setMessage(message);
                                    alertDialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    // The progress dialog is dismissed just before each status
                                    // dialog appears; calling dismiss again for a second element
                                    // does nothing further.
                                    pdialog.dismiss();
                                    alertDialog.show();
                                }
                            }
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }

                    } else {
                        // A successful status with a null body is shown as an error in tvError
                        // rather than in a dialog.
                        pdialog.dismiss();
                        tvError.setText("Something went wrong.");
                    }
                } else {
                    pdialog.dismiss();
                    tvError.setText("Something went wrong.");
                }
            }
        })
                .setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
}
