/*
 * Builds and runs a form for creating a notice inside a fragment, with a title, expiry date, reply
 * e-mail, details, a notice type, a poll checkbox and an optional attached file. getNewView
 * inflates the layout, wires every listener and reads the society, user and login type from shared
 * preferences, so it must run before onClick or clearFormData touch the widgets. On send, the
 * fields and e-mail are checked and a confirmation dialog is shown, then one of two paths runs. If
 * the parent fragment holds a file, the payload goes through shared preferences to the UploadFile
 * service and the reply returns by local broadcast to mMessageReceiver. Otherwise callSendEmail
 * posts the JSON through FeedManager and shows the reply in the error text view.
 */
package biz.bramezo.societyadmin.views;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.BroadcastNoticeFragment;
import biz.bramezo.societyadmin.service.UploadFile;
import biz.bramezo.societyadmin.utils.ConstantFunction;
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
 * Form view owned by a BroadcastNoticeFragment, which it reads for the chosen file and writes for
 * the file preview views.
 */
public class CreateNoticeView extends BaseView {
    /**
     * Set by the constructor and never null afterwards in the shown code; getNewView, onClick and
     * the receiver all dereference it.
     */
    public BroadcastNoticeFragment parentFrag;
    private RadioGroup rgNotice;
    private RadioButton rbtnAdmin, rbtnGeneral, rbtnBuy_sell;
    private EditText etTitle, etDate, etEmail, etDetails;
    private CheckBox chEnable;
    private Button btnSend, btnUpload;
    private TextView tvError;
    /**
     * strNoticeSel holds the notice type id sent as Ref_NoticeTypeID: "1" admin, "2" general, "3"
     * buy/rent/sell; strSId and strUserId come from shared preferences in getNewView.
     */
    private String strNoticeSel, strSId, strUserId, strEnableId;
    private DatePickerDialog datePickerDialog;
    private int mYear, mMonth, mDay, mHour, mMin;
    private Calendar newCalendar;
    private String strTitle, strEnable, strDate, strEmail, strLoginType;
    private ProgressDialog pdialog;
    /**
     * Filled only when a file is attached; the no-file path passes this field to callSendEmail as
     * it stands, without rebuilding it.
     */
    JSONArray jsonArray = null;
    JSONObject jsonObject = null;

    protected int REQUEST_CODE_FILE = 10;
    /**
     * The same name is both the broadcast name handed to UploadFile and the IntentFilter action
     * the receiver registers for, so the two must stay equal.
     */
    private String localBroadCasterName = "uploadCrateNoticeFile";

    /**
     * Receives the UploadFile service's reply for a send with an attached file; it is registered
     * just before the service starts.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself first, so each registration handles exactly one reply and a later
            // send must register again.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            // drop backslashes and the two wrapping characters on each side
            String responseStr = intent.getStringExtra("stringData");
            responseStr = responseStr.replaceAll("\\\\", "");
            // Keeps characters from index 2 up to length minus 2, so a 20-character reply keeps
            // indexes 2 to 17; a reply shorter than 4 characters makes substring throw, which this
            // JSONException handler does not catch.
            String responseStr2 = responseStr.substring(2, responseStr.length() - 2);

            Log.v("responseStr ", responseStr);
            Log.v("responseStr2 ", responseStr2);

            try {
                // The trimmed text must parse as a JSON array; otherwise the JSONException below
                // is printed and nothing is shown to the user.
                JSONArray results = new JSONArray(responseStr2);
                Log.v("save ", results.toString());

                // Reads only the first element; an empty array makes getJSONObject throw, which
                // lands in the same handler.
                JSONObject object = results.getJSONObject(0);

                // The toast and the back-stack pop happen only while the fragment is resumed; a
                // reply that arrives after the user has left is dropped silently.
                if (object.has("Message") && parentFrag.isResumed())
                {
                    Toast.makeText(getContext(), object.getString("Message"), Toast.LENGTH_LONG).show();
                    // Popping the back stack closes the form after a successful upload, unlike the
                    // direct path, which stays on the form and disables its buttons.
                    parentFrag.getFragmentManager().popBackStack();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Only stores the fragment; the widgets stay null until getNewView runs.
     */
    public CreateNoticeView(Context context, BroadcastNoticeFragment parentFragment) {
        super(context);
        parentFrag = parentFragment;

    }


    /**
     * Inflates the layout without attaching it, finds every widget, sets defaults and listeners,
     * and builds the date picker; it returns the inflated view for the caller to attach.
     */
    @Override
    public View getNewView(int layoutId, ViewGroup viewGroup) {
        View view = null;
        view = mInflater.inflate(layoutId, viewGroup, false);

        // These two views are stored on the fragment rather than on this view, so the fragment can
        // show the chosen file without going through this class.
        parentFrag.iVuploaded = (ImageView) view.findViewById(R.id.iVuploaded);
        parentFrag.tvFileName = (TextView)view.findViewById(R.id.tvFileName);

        rgNotice = (RadioGroup) view.findViewById(R.id.rg_notice);
        rbtnAdmin = (RadioButton) view.findViewById(R.id.rbtn_admin);
        rbtnGeneral = (RadioButton) view.findViewById(R.id.rbtn_generalNotice);
        rbtnBuy_sell = (RadioButton) view.findViewById(R.id.rbtn_buy_rent_sell);
        etTitle = (EditText) view.findViewById(R.id.notice_Title);
        // Each text field hides the soft keyboard when it loses focus, using that field's window
        // token.
        etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        etDate = (EditText) view.findViewById(R.id.notice_endDate);
        etDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        etEmail = (EditText) view.findViewById(R.id.notice_Email);
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        chEnable = (CheckBox) view.findViewById(R.id.notice_Enable);
        etDetails = (EditText) view.findViewById(R.id.notice_Details);
        etDetails.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        btnSend = (Button) view.findViewById(R.id.noticeBtnSend);
        btnUpload = (Button) view.findViewById(R.id.btnUpload);
        // The upload button only asks the fragment for permission; choosing the file and setting
        // filename and base64String are left to the fragment.
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentFrag.getPermission();
            }
        });

        tvError = (TextView)view.findViewById(R.id.notice_error);

        // Cast to MainActivity because the dialog needs an activity context; a view created with
        // any other context would throw ClassCastException here.
        pdialog = new ProgressDialog((MainActivity)mContext);

        // The date picker opens on the day captured here at inflation time, not on the day it is
        // shown.
        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        // Defaults to the general type, so a send is possible without touching the radio group.
        strNoticeSel = "2";

        // These preference values feed SocietyID, CreatedBy and LoginType in both request bodies;
        // they are read once per inflation.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strLoginType = deviceResourceManager.getDataFromSharedPref("LoginType", true);

        // Maps the checked button to the type id and sets the three buttons explicitly so that
        // exactly one stays checked.
        rgNotice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_admin:
                        strNoticeSel = "1";
                        rbtnBuy_sell.setChecked(false);
                        rbtnGeneral.setChecked(false);
                        rbtnAdmin.setChecked(true);
                        break;
                    case R.id.rbtn_generalNotice:
                        strNoticeSel = "2";
                        rbtnAdmin.setChecked(false);
                        rbtnGeneral.setChecked(true);
                        rbtnBuy_sell.setChecked(false);
                        break;
                    case R.id.rbtn_buy_rent_sell:
                        strNoticeSel = "3";
                        rbtnBuy_sell.setChecked(true);
                        rbtnGeneral.setChecked(false);
                        rbtnAdmin.setChecked(false);
                        break;
                }
            }
        });


        // TYPE_NULL keeps the soft keyboard from opening for the date field, so the date can only
        // be set through the picker.
        etDate.setInputType(InputType.TYPE_NULL);
        // Returning true consumes every touch event, so the field never takes text input directly;
        // each touch event calls show again. datePickerDialog is assigned further down, but this
        // listener runs only on a later touch, after getNewView has finished.
        etDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The minimum date is ten seconds before now, so today remains selectable while
                // past days are not.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
                datePickerDialog.show();

                return true;
            }
        });

        btnSend.setOnClickListener(this);

        // Writes the chosen date into the field as year/MM/DD, which is the string later sent as
        // NoticeExpirtyDate.
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String strMonth, strDay;
                // DatePicker months are zero-based; for example, month index 2 and day 5 become
                // "03" and "05" after padding, giving year/03/05.
                monthOfYear +=1;

                // Pads a single digit with a leading zero so month and day are always two
                // characters.
                if (String.valueOf(monthOfYear).length() == 1)
                    strMonth = "0"+monthOfYear;
                else
                    strMonth = ""+monthOfYear;

                if (String.valueOf(dayOfMonth).length() == 1)
                    strDay = "0"+dayOfMonth;
                else
                    strDay = ""+dayOfMonth;

                etDate.setText(year + "/" + strMonth + "/" + strDay);
            }
        }, mYear, mMonth, mDay);

        return view;
    }

    /**
     * Closes the soft keyboard for the window that holds the given view; getNewView's focus
     * listeners call it.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Handles only the send button; both branches run the same validation and send, and differ
     * only in the strEnable and strEnableId values set first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.noticeBtnSend:
                // This branch runs when the poll checkbox is ticked; the request itself reads
                // chEnable again at send time to set EnableParticipationPoll.
                if (chEnable.isChecked()) {
                    strEnable = "true";
                    strEnableId = "1";
                    // All four text fields must be non-empty after trimming; whitespace-only input
                    // counts as empty and opens the "Fill Details" dialog.
                    if (!TextUtils.isEmpty(etDate.getText().toString().trim()) &&
                            !TextUtils.isEmpty(etTitle.getText().toString().trim()) &&
                            !TextUtils.isEmpty(etDetails.getText().toString().trim()) &&
                            !TextUtils.isEmpty(etEmail.getText().toString().trim()) &&
                            !TextUtils.isEmpty(strNoticeSel)) {
                        // The e-mail is checked only after the emptiness test passes, so an empty
                        // form reports missing details rather than a bad address.
                        if (ConstantFunction.isEmailValid(etEmail.getText().toString().trim())) {
                            AlertDialog alertDialog = new AlertDialog.Builder(((MainActivity)mContext)).create();
                            alertDialog
                                    .setTitle("Proceed");
                            alertDialog
                                    .setMessage("Do you want to send Notice?");
                            // Nothing is sent until the user presses OK on this confirmation
                            // dialog; closing it any other way sends nothing.
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Both fragment fields must be non-null here; an
                                                // empty string on either one means no file, and a
                                                // null makes equals throw.
                                                if (!parentFrag.filename.equals("") && !parentFrag.base64String.equals("")) {
                                                    // jsonArray and jsonObject are fields. They are
                                                    // created afresh on each send with a file.
                                                    jsonArray = new JSONArray();
                                                    jsonObject = new JSONObject();

                                                    jsonObject.put("FileName", parentFrag.filename);
                                                    jsonObject.put("FileData", parentFrag.base64String);

                                                    jsonArray.put(jsonObject);
                                                }
                                            }catch (JSONException e){
                                                e.printStackTrace();
                                            }

                                            // Same test as above, choosing the path: with a file,
                                            // the service-based upload runs; without one, the
                                            // direct post runs.
                                            if (!parentFrag.filename.equals("") && !parentFrag.base64String.equals("")) {
                                                DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
                                                JSONObject object = null;
                                                try {
                                                    object = new JSONObject();
                                                    // The body is built as a JSONObject for the service,
                                                    // while callSendEmail builds an equivalent one with
                                                    // JSONStringer; a key changed in one path must be
                                                    // changed in the other.
                                                    object.put("Ref_NoticeTypeID", strNoticeSel);
                                                    object.put("BriefDescription", etTitle.getText().toString().trim());
                                                    object.put("NoticeExpirtyDate", etDate.getText().toString().trim());
                                                    object.put("ReplyToMail", etEmail.getText().toString().trim());
                                                    object.put("DetailedDescription", etDetails.getText().toString().trim());
                                                    // UploadFile holds a one-element array with FileName
                                                    // and FileData, the data being the fragment's base64
                                                    // string.
                                                    object.put("UploadFile", jsonArray);
                                                    object.put("CreatedBy", strUserId);
                                                    object.put("IsActive", 1);
                                                    object.put("IsDeleted", 0);
                                                    object.put("SocietyID", strSId);
                                                    object.put("IsApproved", 0);
                                                    // put replaces the value of an existing key, so the
                                                    // repeated CreatedBy and LoginType puts leave one
                                                    // entry each with the same value.
                                                    object.put("CreatedBy", strUserId);
                                                    object.put("LastUpdatedBy",strLoginType);
                                                    // The flag comes from the checkbox at the moment OK
                                                    // is pressed, as 1 or 0.
                                                    object.put("EnableParticipationPoll", chEnable.isChecked() ? 1 : 0);
                                                    object.put("LoginType", strLoginType);
                                                    object.put("IsPublished", 0);
                                                    object.put("ToSendMail", 0);
                                                    object.put("LoginType", strLoginType);

                                                    Log.e("Login user", object.toString());
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                                // UploadFile is given only the URL suffix and
                                                // broadcast name as extras, while the body travels
                                                // through this preference key, so it must be written
                                                // before the service starts.
                                                deviceResourceManager.addToSharedPref("ServiceJsonObject",
                                                        object.toString(), false);

                                                // "CreateNotice" is the endpoint suffix, the same
                                                // one callSendEmail appends to
                                                // Society360AdminDataStore.URL.
                                                Intent uploadFileIntent = new Intent(getContext(), UploadFile.class);
                                                uploadFileIntent.putExtra("URL", "CreateNotice");
                                                uploadFileIntent.putExtra("localBroadCasterName", localBroadCasterName);
                                                // Only the sending view listens for the result, until it arrives.
                                                LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                                                        new IntentFilter(localBroadCasterName));
                                                // The receiver is registered before the service
                                                // starts, so a reply cannot arrive before anyone is
                                                // listening.
                                                getContext().startService(uploadFileIntent);
                                            }else {
                                                // A new non-cancelable progress dialog replaces the
                                                // field each time; callSendEmail's response handler
                                                // dismisses whatever dialog the field holds at that
                                                // point.
                                                pdialog = new ProgressDialog((MainActivity) mContext);
                                                pdialog.setMessage("Processing.");
                                                pdialog.setCancelable(false);
                                                pdialog.setCanceledOnTouchOutside(false);
                                                pdialog.show();
                                                callSendEmail(jsonArray);
                                            }

                                        }
                                    });
                            alertDialog.show();
                        } else {
                            // Shown when the fields are filled but isEmailValid rejects the
                            // trimmed address; its OK button only closes the dialog.
                            AlertDialog alertDialog = new AlertDialog.Builder(((MainActivity)mContext)).create();
                            alertDialog
                                    .setTitle("Error: E-mail");
                            alertDialog
                                    .setMessage("Give valid E-mail.");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            alertDialog.show();
                        }
                    } else {
                        // Shown when any text field is blank after trimming; the form is left as
                        // it is.
                        AlertDialog alertDialog = new AlertDialog.Builder(((MainActivity)mContext)).create();
                        alertDialog
                                .setTitle("Error: Fill Details");
                        alertDialog
                                .setMessage("Please fill all the details.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alertDialog.show();
                    }
                } else {
                    // Unticked-checkbox branch; from here on it repeats the ticked branch, with
                    // EnableParticipationPoll sent as 0.
                    strEnable = "false";
                    strEnableId = "0";
                    // Same validation order as the ticked branch: emptiness first, then e-mail
                    // format, then confirmation.
                    if (!TextUtils.isEmpty(etDate.getText().toString().trim()) &&
                            !TextUtils.isEmpty(etTitle.getText().toString().trim()) &&
                            !TextUtils.isEmpty(etDetails.getText().toString().trim()) &&
                            !TextUtils.isEmpty(etEmail.getText().toString().trim()) &&
                            !TextUtils.isEmpty(strNoticeSel)) {
                        if (ConstantFunction.isEmailValid(etEmail.getText().toString().trim())) {
                            AlertDialog alertDialog = new AlertDialog.Builder(((MainActivity)mContext)).create();
                            alertDialog
                                    .setTitle("Proceed");
                            alertDialog
                                    .setMessage("Do you want to send Notice?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Builds the one-element file array only when both
                                                // fragment fields are non-empty, as in the ticked
                                                // branch.
                                                if (!parentFrag.filename.equals("") && !parentFrag.base64String.equals("")) {
                                                    jsonArray = new JSONArray();
                                                    jsonObject = new JSONObject();

                                                    jsonObject.put("FileName", parentFrag.filename);
                                                    jsonObject.put("FileData", parentFrag.base64String);

                                                    jsonArray.put(jsonObject);
                                                }

                                            }catch (JSONException e){
                                                e.printStackTrace();
                                            }

                                            // Chooses between the service upload and the direct
                                            // post, exactly as in the ticked branch.
                                            if (!parentFrag.filename.equals("") && !parentFrag.base64String.equals("")) {
                                                DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
                                                JSONObject object = null;
                                                try {
                                                    object = new JSONObject();
                                                    object.put("Ref_NoticeTypeID", strNoticeSel);
                                                    object.put("BriefDescription", etTitle.getText().toString().trim());
                                                    object.put("NoticeExpirtyDate", etDate.getText().toString().trim());
                                                    object.put("ReplyToMail", etEmail.getText().toString().trim());
                                                    object.put("DetailedDescription", etDetails.getText().toString().trim());
                                                    object.put("UploadFile", jsonArray);
                                                    object.put("CreatedBy", strUserId);
                                                    object.put("IsActive", 1);
                                                    object.put("IsDeleted", 0);
                                                    object.put("SocietyID", strSId);
                                                    object.put("IsApproved", 0);
                                                    object.put("CreatedBy", strUserId);
                                                    object.put("LastUpdatedBy",strLoginType);
                                                    object.put("EnableParticipationPoll", chEnable.isChecked() ? 1 : 0);
                                                    object.put("LoginType", strLoginType);
                                                    object.put("IsPublished", 0);
                                                    object.put("ToSendMail", 0);
                                                    object.put("LoginType", strLoginType);

                                                    Log.e("Login user", object.toString());
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                                deviceResourceManager.addToSharedPref("ServiceJsonObject",
                                                        object.toString(), false);

                                                // Starts the same UploadFile service with the same
                                                // extras, and the receiver is registered before it
                                                // starts, as in the ticked branch.
                                                Intent uploadFileIntent = new Intent(getContext(), UploadFile.class);
                                                uploadFileIntent.putExtra("URL", "CreateNotice");
                                                uploadFileIntent.putExtra("localBroadCasterName", localBroadCasterName);
                                                // Only the sending view listens for the result, until it arrives.
                                                LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                                                        new IntentFilter(localBroadCasterName));
                                                getContext().startService(uploadFileIntent);
                                            }else {
                                                pdialog = new ProgressDialog((MainActivity) mContext);
                                                pdialog.setMessage("Processing.");
                                                pdialog.setCancelable(false);
                                                pdialog.setCanceledOnTouchOutside(false);
                                                pdialog.show();
                                                callSendEmail(jsonArray);
                                            }
                                        }
                                    });
                            alertDialog.show();
                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder(((MainActivity)mContext)).create();
                            alertDialog
                                    .setTitle("Error: E-mail");
                            alertDialog
                                    .setMessage("Give valid E-mail.");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            alertDialog.show();
                        }
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(((MainActivity)mContext)).create();
                        alertDialog
                                .setTitle("Error: Fill Details");
                        alertDialog
                                .setMessage("Please fill all the details.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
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
     * Posts the notice directly, without a file service, and reports the server's reply in
     * tvError; the caller has already shown pdialog, and every response outcome dismisses it.
     */
    private void callSendEmail(JSONArray jsonArray) {
        // The full URL is the shared base URL plus the "CreateNotice" suffix.
        String FeedListDataUrl = Society360AdminDataStore.URL + "CreateNotice";
        String JsonString = "";

        // These pairs are handed to the feed builder as HTTP headers, declaring a JSON body and
        // asking for a JSON reply.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            // Field order and values match the JSONObject built for the upload path, except that
            // LastUpdatedBy is not sent here.
            JSONStringer LoginUser = new JSONStringer()
                    .object().key("Ref_NoticeTypeID").value(strNoticeSel)
                    .key("BriefDescription").value(etTitle.getText().toString().trim())
                    .key("NoticeExpirtyDate").value(etDate.getText().toString().trim())
                    .key("ReplyToMail").value(etEmail.getText().toString().trim())
                    .key("DetailedDescription").value(etDetails.getText().toString().trim())
                    .key("UploadFile").value(jsonArray)
                    .key("CreatedBy").value(strUserId)
                    .key("IsActive").value(1)
                    .key("IsDeleted").value(0)
                    .key("SocietyID").value(strSId)
                    .key("IsApproved").value(0)
                    .key("EnableParticipationPoll").value(chEnable.isChecked() ? 1 : 0)
                    .key("IsPublished").value(0)
                    .key("ToSendMail").value(0)
                    .key("LoginType").value(strLoginType)
                    .endObject();
            // If building the JSON or the entity throws, loginEntity stays null and that null is
            // still passed to executeRequest below.
            loginEntity = new StringEntity(LoginUser.toString());

            Log.e("Send EMail", LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StringEntity stringEntity = null;
            stringEntity = new StringEntity(JsonString);


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder  feedIndicatorListData = null;

        // The callback runs when FeedManager finishes the request; setActivityTaskId tags the
        // request with this view's hash code.
        feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                Log.v("response", String.valueOf(feedRepo.getResonseString()));

                // Failure, an unsuccessful response or a null body each show the same generic
                // message and dismiss the dialog.
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {

                        try {
                            String responseStr = feedRepo.getResonseString();

                            // Same unwrapping as the upload receiver: backslashes removed, then
                            // two characters dropped from each end before parsing.
                            responseStr = responseStr.replaceAll("\\\\", "");
                            Log.v("response", responseStr);
                            responseStr = responseStr.substring(2, responseStr.length() - 2);

                            JSONArray results = new JSONArray(responseStr);

                            // Unlike the receiver, every element is checked, and each one carrying
                            // Message updates the error text view.
                            for (int j = 0; j < results.length(); j++) {

                                JSONObject jObject = results.getJSONObject(j);
                                if (jObject.has("Message")) {
                                    String message = jObject.getString("Message");
                                    tvError.setText(message);
                                    // Disabling both buttons after a message arrives stops a
                                    // second send from this view; clearFormData does not enable
                                    // them again.
                                    btnSend.setEnabled(false);
                                    btnUpload.setEnabled(false);
                                    clearFormData();
                                }
                            }
                            // Runs after the loop whether or not any Message was found, so the
                            // dialog closes on every parsed reply.
                            pdialog.dismiss();

                        } catch (JSONException e) {
                            pdialog.dismiss();
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        // A successful status with a null body is shown as an error.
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
     * Unchecks all three type buttons and empties the four text fields; it leaves the poll
     * checkbox, strNoticeSel and the fragment's file fields unchanged.
     */
    public void clearFormData() {
        rbtnAdmin.setChecked(false);
        rbtnBuy_sell.setChecked(false);
        rbtnGeneral.setChecked(false);
        etTitle.setText("");
        etDate.setText("");
        etDetails.setText("");
        etEmail.setText("");
    }
}
