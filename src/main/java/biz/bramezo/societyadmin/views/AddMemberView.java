/*
 * Builds a form that adds a member to a society and posts it to a web service. getNewView inflates
 * the layout and reads the society and user ids from shared preferences. It then shows one
 * progress dialog and sends two requests, one for blocks and one for access levels, whose
 * callbacks fill the two spinners and dismiss that dialog. Spinner and radio-button listeners
 * write string codes and ids into fields. When the Add button is tapped, onClick validates the
 * inputs and calls addMember, which reads those fields, sends them as JSON and reports the reply.
 * getNewView must run before any click, because it assigns every widget and listener that onClick
 * and addMember use.
 */
package biz.bramezo.societyadmin.views;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.models.AccessModel;
import biz.bramezo.societyadmin.models.BlockModel;
import biz.bramezo.societyadmin.utils.ConstantFunction;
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
 * Form view for adding one member. It uses mInflater and mContext, which it inherits from
 * BaseView, and it casts mContext to MainActivity wherever a dialog or adapter needs an activity.
 */
public class AddMemberView extends BaseView {

    /**
     * Block names shown in the block spinner, in the same order as blockList. loadBlock replaces
     * this list on each call.
     */
    private ArrayList<String> BlockMem = new ArrayList<>();
    /**
     * Access-level names shown in the access spinner, in the same order as accessList. loadAccess
     * replaces this list on each call.
     */
    private ArrayList<String> Access = new ArrayList<>();

    /**
     * Parsed blocks from the block reply. Entries are only appended, so if callBlockService ran
     * twice, every block would appear twice in the spinner.
     */
    private ArrayList<BlockModel> blockList = new ArrayList<>();
    /**
     * Parsed access levels from the access reply. Like blockList, it is appended to and never
     * cleared.
     */
    private ArrayList<AccessModel> accessList = new ArrayList<>();

    private ArrayAdapter<String> adapterBlock, adapterAccess;

    private Spinner spnBlock, spnAccessLevel;
    private EditText dob, firstName, lastName, flatNo, phoneNo, intercomm, email;
    private Button btnAddUser;
    private TextView tvError;
    private CheckBox chkUserStatus;
    private RadioGroup rgUser, rgResident, rgInvites;
    private RadioButton rbtnUser, rbtnAdmin, rbtnTenant, rbtnOwner, rbtnInvite, rbtnNoinvite;

    /**
     * Built at the end of getNewView and shown from the touch listener on the date-of-birth field.
     */
    private DatePickerDialog datePickerDialog;
    private Calendar newCalendar;
    /**
     * Today's year, zero-based month and day, used as the picker's starting selection.
     */
    private int mYear, mMonth, mDay;

    /**
     * Display names of the current spinner selections. They are used only to look up the matching
     * ids.
     */
    private String strBlockName, strAccessName;
    /**
     * Values sent by addMember. They are written by listeners and by onClick, and read when the
     * request is built.
     */
    private String strBlockId, strAccessId, strUserType, strIntercomm, strResidentType, strInvites, strIncludeManager, strDOB;
    /**
     * Society id and creating user id from shared preferences. strSId must be set before either
     * lookup request is built.
     */
    private String strSId, strUserId;

    /**
     * Progress dialog shared by the lookup requests and the add request. onClick replaces it, so
     * addMember's callback dismisses the newest one.
     */
    private ProgressDialog pdialog;
    private String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private String phonePattern = "[789]{1}\\\\d{9}";

    public AddMemberView(Context context) {
        super(context);
    }

    /**
     * Inflates the form, binds the widgets, starts both lookup requests and wires every listener.
     * It returns the view without attaching it to parent.
     */
    @Override
    public View getNewView(int pLayoutID, ViewGroup parent) {
        View view = mInflater.inflate(pLayoutID, parent, false);

        spnBlock = (Spinner) view.findViewById(R.id.add_memSpnBlock);
        spnAccessLevel = (Spinner) view.findViewById(R.id.add_memSpnAccess);
        firstName = (EditText) view.findViewById(R.id.add_memFirst);
        lastName = (EditText) view.findViewById(R.id.add_memLast);
        flatNo = (EditText) view.findViewById(R.id.add_memFlat);
        phoneNo = (EditText) view.findViewById(R.id.add_memMobNo);
        intercomm = (EditText) view.findViewById(R.id.add_memIntercom);
        dob = (EditText) view.findViewById(R.id.atv_dob);
        email = (EditText) view.findViewById(R.id.add_memEmailAdd);
        btnAddUser = (Button) view.findViewById(R.id.btn_addMem);
        chkUserStatus = (CheckBox) view.findViewById(R.id.chkUser);
        tvError = (TextView) view.findViewById(R.id.mem_Error);

        rgUser = (RadioGroup) view.findViewById(R.id.rg_addUserType);
        rbtnAdmin = (RadioButton) view.findViewById(R.id.rbtn_typeAdmin);
        rbtnUser = (RadioButton) view.findViewById(R.id.rbtn_typeUser);

        rgResident = (RadioGroup) view.findViewById(R.id.rg_addResidentType);
        rbtnTenant = (RadioButton) view.findViewById(R.id.rbtn_typeTenant);
        rbtnOwner = (RadioButton) view.findViewById(R.id.rbtn_typeOwner);

        rgInvites = (RadioGroup) view.findViewById(R.id.rg_inviteType);
        rbtnInvite = (RadioButton) view.findViewById(R.id.rbtn_typeAlso_sendinvites);
        rbtnNoinvite = (RadioButton) view.findViewById(R.id.rbtn_typeDo_notdsend);

        // The calendar is read once, so the picker opens on the date this view was built.
        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        // These ids come from shared preferences and must be read before callBlockService and
        // callaccessService, because both send strSId.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID",true);

        // Shown while the lookups run. Either lookup callback dismisses it, so the first reply to
        // arrive closes it.
        pdialog = new ProgressDialog((MainActivity) mContext);
        pdialog.setMessage("Processing.");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();

        // Both requests are started back to back. Their callbacks fill blockList and accessList
        // independently, in whichever order the replies come back.
        callBlockService();
        callaccessService();

        // TYPE_NULL stops the keyboard from opening for this field. Its text is set only by the
        // date picker callback.
        dob.setInputType(InputType.TYPE_NULL);
        // The listener reads datePickerDialog when a touch arrives, not when it is registered, so
        // the dialog built further down in this method is used.
        dob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch, so the field neither takes focus nor moves
                // its cursor.
                datePickerDialog.show();
                return true;
            }
        });

        // The Add button sends its clicks to this view's onClick.
        btnAddUser.setOnClickListener(this);

        // The default "3" matches the User option. The listener switches between "2" for Admin and
        // "3" for User.
        strUserType ="3";
        rgUser.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button. Each case also unchecks the other
                // button of the pair.
                switch (i) {
                    case R.id.rbtn_typeAdmin:
                        strUserType = "2";
                        rbtnUser.setChecked(false);
                        break;
                    case R.id.rbtn_typeUser:
                        strUserType = "3";
                        rbtnAdmin.setChecked(false);
                        break;
                }
            }
        });

        // The default "1" matches Owner. Tenant sets "2".
        strResidentType ="1";
        rgResident.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbtn_typeTenant:
                        strResidentType = "2";
                        rbtnOwner.setChecked(false);
                        break;
                    case R.id.rbtn_typeOwner:
                        strResidentType = "1";
                        rbtnTenant.setChecked(false);
                        break;
                }
            }
        });

        // SendInvites starts as "0". Only after a button in this group is checked does it become
        // "true" or "false", so an untouched group sends "0".
        strInvites ="0";
        rgInvites.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbtn_typeAlso_sendinvites:
                        strInvites = "true";
                        rbtnNoinvite.setChecked(false);
                        break;
                    case R.id.rbtn_typeDo_notdsend:
                        strInvites = "false";
                        rbtnInvite.setChecked(false);
                        break;
                }
            }
        });

        // Formats the chosen date as MM-dd-yyyy in the date-of-birth field. onClick later copies
        // that text into strDOB.
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based. For example, monthOfYear 0 becomes month 1.
                int monthNumber = monthOfYear + 1;
                String strday, strmonth;

                // Pads a single digit with a zero. Day 7 becomes "07" and month 1 becomes "01",
                // which gives "01-07-" followed by the year.
                if (String.valueOf(dayOfMonth).length()==1)
                    strday = "0" + dayOfMonth;
                else
                    strday = ""+ dayOfMonth;

                if (String.valueOf(monthNumber).length()==1)
                    strmonth = "0" + monthNumber;
                else
                    strmonth = "" + monthNumber;

                dob.setText(strmonth + "-" + strday + "-" + year);
            }
        }, mYear, mMonth, mDay);

        // Caps the picker at the current time, so a future date cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        return view;
    }

    /**
     * Handles the Add button. Both checkbox branches apply the same three checks (email format,
     * mandatory fields, letters-only names), and they differ only in order and in the IsActive
     * value.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_addMem:
                // The checkbox decides the IsActive value sent by addMember, "true" when checked
                // and "false" otherwise.
                if (chkUserStatus.isChecked()) {
                    strIncludeManager = "true";

                    // When the box is checked, the email format is tested first, so a blank form
                    // shows the invalid-email alert rather than the mandatory-fields one.
                    if (!ConstantFunction.isEmailValid(email.getText().toString().trim())) {
                        String title = "Error: Invalid Email Id.";
                        String message = "Email Id is not valid.";
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle(title);
                        alertDialog.setMessage(message);
                        alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        email.requestFocus();
                    } else {
                        // Emptiness is tested on untrimmed text, while the payload uses trimmed
                        // text, so a name made only of spaces passes this check. strBlockId and
                        // strAccessId stay null until their spinner reports a selection.
                        if (TextUtils.isEmpty(firstName.getText().toString()) || TextUtils.isEmpty(lastName.getText().toString()) ||
                                TextUtils.isEmpty(strBlockId) || TextUtils.isEmpty(strAccessId) ||
                                TextUtils.isEmpty(flatNo.getText().toString()) ||
                                TextUtils.isEmpty(phoneNo.getText().toString())|| TextUtils.isEmpty(email.getText().toString())) {
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Error: Mandatory Fields.");
                            alertDialog.setMessage("Please fill all mandatory fields.");
                            alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            alertDialog.show();
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText("Please fill all mandatory fields.");
                        } else {
                            // When either trimmed name fails Validator.hasCharacterOnly, the
                            // invalid-name alert is shown and no request is sent.
                            if (Validator.hasCharacterOnly(firstName.getText().toString().trim())&&
                                    Validator.hasCharacterOnly(lastName.getText().toString().trim())) {
                                // A new progress dialog is assigned to pdialog, which addMember's
                                // callback dismisses once the reply is handled.
                                pdialog = new ProgressDialog((MainActivity) mContext);
                                pdialog.setMessage("Processing.");
                                pdialog.setCancelable(false);
                                pdialog.setCanceledOnTouchOutside(false);
                                pdialog.show();

                                // Intercom and date of birth are optional. They are read here, at
                                // click time, because addMember takes them from fields rather than
                                // from the widgets.
                                strIntercomm = intercomm.getText().toString().trim();
                                strDOB = dob.getText().toString().trim();

                                // Only reached after all three checks pass.
                                addMember();
                            }
                            else {
                                String title = "Error: invalid name";
                                String message = "No number or special symbol allowed in first name or last name.";
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle(title);
                                alertDialog.setMessage(message);
                                alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            }
                        }
                    }
                } else {
                    // When the box is unchecked, the mandatory fields are checked before the email
                    // format.
                    strIncludeManager = "false";
                    // Same field set as the checked branch: both names, block, access level, flat,
                    // phone and email.
                    if (TextUtils.isEmpty(firstName.getText().toString()) || TextUtils.isEmpty(lastName.getText().toString()) ||
                            TextUtils.isEmpty(strBlockId) || TextUtils.isEmpty(strAccessId) ||
                                    TextUtils.isEmpty(flatNo.getText().toString()) ||
                                    TextUtils.isEmpty(phoneNo.getText().toString()) || TextUtils.isEmpty(email.getText().toString())) {
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle("Error: Mandatory Fields.");
                        alertDialog.setMessage("Please fill all mandatory fields.");
                        alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText("Please fill all mandatory fields.");
                    } else {
                        // The email is checked only after every mandatory field is non-empty.
                        if (!ConstantFunction.isEmailValid(email.getText().toString().trim())) {
                            String title = "Error: Invalid Email Id.";
                            String message = "Email Id is not valid.";
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle(title);
                            alertDialog.setMessage(message);
                            alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            alertDialog.show();
                            email.requestFocus();
                        } else {
                            // Same letters-only rule for both names as in the checked branch.
                            if (Validator.hasCharacterOnly(firstName.getText().toString().trim()) &&
                                    Validator.hasCharacterOnly(lastName.getText().toString().trim())) {
                                pdialog = new ProgressDialog((MainActivity) mContext);
                                pdialog.setMessage("Processing.");
                                pdialog.setCancelable(false);
                                pdialog.setCanceledOnTouchOutside(false);
                                pdialog.show();

                                strIntercomm = intercomm.getText().toString().trim();
                                strDOB = dob.getText().toString().trim();
                                addMember();
                            } else {
                                String title = "Error: invalid name";
                                String message = "No number or special symbol allowed in first name or last name.";
                                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                                alertDialog.setTitle(title);
                                alertDialog.setMessage(message);
                                alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows a dismissible alert telling the user that the mobile number must be ten digits long.
     */
    public void showMobileError() {
        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
        alertDialog.setTitle("Error: Invalid mobile no.");
        alertDialog.setMessage("Mobile no should be 10 digit long.");
        alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }


    /**
     * Posts the member as JSON to AddUserSave. The callback parses the reply and shows either a
     * success alert or an error text, and it dismisses pdialog on every path it handles.
     */
    private void addMember(){

        // The endpoint name is appended to the base URL held in Society360AdminDataStore.
        String FeedListDataUrl = Society360AdminDataStore.URL + "AddUserSave";
        String JsonString = "";
        StringEntity loginEntity = null;

        // Accept and Content-type headers are passed to the request builder as name-value pairs.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        try {
            // Widget values are trimmed here. strIntercomm, strDOB and the radio-button codes were
            // captured earlier by onClick and the listeners.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("FirstName").value(firstName.getText().toString().trim())
                    .key("LastName").value(lastName.getText().toString().trim())
                    .key("Ref_Block_ID").value(strBlockId)
                    .key("FlatNo").value(flatNo.getText().toString().trim())
                    .key("MobileNumber").value(phoneNo.getText().toString().trim())
                    .key("Intercom").value(strIntercomm)
                    .key("LoginType").value(strUserType)
                    .key("Ref_AuthorityID").value(strAccessId)
                    .key("ResidentType").value(strResidentType)
                    .key("EmailID").value(email.getText().toString().trim())
                    .key("SendInvites").value(strInvites)
                    .key("IsActive").value(strIncludeManager)
                    .key("SocietyId").value(strSId)
                    .key("CreatedBy").value(strUserId)
                    .key("DOBDatetime").value(strDOB)
                    .endObject();
            // If building the JSON or the entity throws, the exception is only printed, and
            // loginEntity stays null when executeRequest is called.
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Add Member", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The request is tagged with this view's hashCode and carries the JSON headers.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response r) {

                        // The callback casts the generic Response to FeedResponse to read the
                        // status, the success flag and the body.
                        FeedResponse feedRepo = (FeedResponse) r;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    // The reply is an escaped JSON string: drop backslashes and the outer two characters on each side
                                    String str = feedRepo.getResonseString();
                                    String newStr = str.replaceAll("\\\\", "");
                                    // A reply shorter than four characters after backslash removal
                                    // makes substring throw StringIndexOutOfBoundsException, which
                                    // the handler below catches along with JSONException. Backslashes
                                    // inside field values are removed along with the escapes.
                                    String finalresponseStr = newStr.substring(2, newStr.length() - 2);
                                    Log.v("Add Member", finalresponseStr);

                                    // The trimmed text must parse as a JSON array of objects. Any
                                    // object without a Response key is skipped.
                                    JSONArray results = new JSONArray(finalresponseStr);

                                    // The dialog is dismissed for each object that has a Response
                                    // key, and one alert is shown per such object that is not the
                                    // duplicate message.
                                    for (int j = 0; j < results.length(); j++) {
                                        JSONObject jObject = results.getJSONObject(j);

                                        if (jObject.has("Response")) {
                                            // The progress dialog is dismissed only when an object
                                            // with a Response key is found.
                                            pdialog.dismiss();
                                            String responseMessage = jObject.getString("Response");
                                            tvError.setText(responseMessage);

                                            // The comparison ignores case. Any other message,
                                            // including an unfamiliar one, is shown under the
                                            // title "Success". The duplicate message appears only
                                            // in tvError.
                                            if (!responseMessage.equalsIgnoreCase("Email Or Mobile No. Already Exists")) {
                                                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder((MainActivity) mContext).create();
                                                alertDialog.setTitle("Success");
                                                alertDialog.setMessage(responseMessage);
                                                alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {

                                                                // Pressing OK clears the text fields and the
                                                                // captured intercom and date values. The spinners,
                                                                // radio buttons and checkbox keep their state for
                                                                // the next entry.
                                                                firstName.setText("");
                                                                lastName.setText("");
                                                                flatNo.setText("");
                                                                phoneNo.setText("");
                                                                intercomm.setText("");
                                                                strIntercomm = "";
                                                                email.setText("");
                                                                strDOB = "";
                                                                dob.setText("");
                                                            }
                                                        });
                                                alertDialog.show();
                                            }
                                        }
                                    }

                                } catch (JSONException | StringIndexOutOfBoundsException e) {
                                    // A parse failure, or a reply too short to trim, ends here:
                                    // the dialog is closed and a generic error is shown.
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                    pdialog.dismiss();
                                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                                    tvError.setText("Something went wrong. Try again later.");
                                }
                                } else {
                                    // The request succeeded but the body was null.
                                    pdialog.dismiss();
                                    Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                                    tvError.setText("Something went wrong. Try again later.");
                                }
                        }
                        else {
                            // The request did not succeed, so the dialog is closed and a generic
                            // error is shown.
                            pdialog.dismiss();
                            Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                            tvError.setText("Something went wrong. Try again later.");
                        }
                    }
                }).setActivityTaskId(hashCode()).
                setHttpHeaderParams(nameValuePairs);
        // The request is sent through the FeedManager instance together with the entity built
        // above.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }


    /**
     * Posts the society id to BrodcastBindBlocks and turns the returned array into BlockModel
     * entries for the block spinner.
     */
    private void callBlockService(){

        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastBindBlocks";
        String JsonString = "";
        StringEntity loginEntity = null;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .endObject();
            // The entity holds a JSON object with SocietyId as its only key.
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response r) {

                        FeedResponse feedRepo = (FeedResponse) r;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    // The reply is an escaped JSON string: drop backslashes and the outer two characters on each side
                                    String str = feedRepo.getResonseString();
                                    String newStr = str.replaceAll("\\\\", "");
                                    // A reply of length n keeps n minus 4 characters. For example,
                                    // a length of 10 keeps indices 2 through 7.
                                    String finalresponseStr = newStr.substring(2, newStr.length() - 2);

                                    JSONArray results = new JSONArray(finalresponseStr);

                                    // Each array element becomes one BlockModel. A missing BlockNo
                                    // or BlockName simply leaves that property unset.
                                    for (int j = 0; j < results.length(); j++) {
                                        BlockModel packModel = new BlockModel();
                                        JSONObject jObject = results.getJSONObject(j);

                                        if (jObject.has("BlockNo")) {
                                            String ID = jObject.getString("BlockNo");
                                            packModel.setBlockNo(ID);
                                        }
                                        if (jObject.has("BlockName")) {
                                            String Description = jObject.getString("BlockName");
                                            packModel.setBlockName(Description);
                                        }
                                        // Entries are added even when both keys are missing.
                                        blockList.add(packModel);
                                    }

                                    // Runs only after the whole array has parsed without error.
                                    loadBlock();

                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                    // On a parse error the block spinner stays empty, and the
                                    // shared progress dialog is closed.
                                    pdialog.dismiss();
                                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                pdialog.dismiss();
                                Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            pdialog.dismiss();
                            Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setActivityTaskId(hashCode()).
                setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }


    /**
     * Closes the shared progress dialog, copies block names into BlockMem and binds them to the
     * block spinner. A listener then maps the selected name back to its block number.
     */
    private void loadBlock(){

        pdialog.dismiss();

        // A fresh list is built, so the adapter below does not share a list with any earlier
        // adapter.
        BlockMem = new ArrayList<>();

        for (int i = 0; i < blockList.size(); i++) {
            Log.v("Group", blockList.get(i).getBlockName().toString());
            BlockMem.add(blockList.get(i).getBlockName());
        }

        // The adapter shows BlockMem in list order, so spinner position i is the same block as
        // blockList entry i.
        adapterBlock = new ArrayAdapter<>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, BlockMem);
        adapterBlock.notifyDataSetChanged();
        spnBlock.setAdapter(adapterBlock);
        spnBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Log.v("package item", (String) adapterView.getItemAtPosition(i));
                strBlockName = adapterView.getItemAtPosition(i).toString();

                // The lookup is done by name, not by position, and the loop does not stop at the
                // first match. If two blocks share a name, the number of the last one wins.
                for (int j = 0; j < blockList.size(); j++) {
                    if (blockList.get(j).getBlockName().equals(strBlockName)) {
                        strBlockId = blockList.get(j).getBlockNo();
                        Log.v("strBlockId", strBlockId);
                        Log.v("strBlockName", strBlockName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * Posts the society id to ManageUserBindAccessLevel and turns the returned array into
     * AccessModel entries for the access-level spinner.
     */
    private void callaccessService(){

        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserBindAccessLevel";
        String JsonString = "";
        StringEntity loginEntity = null;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response r) {

                        FeedResponse feedRepo = (FeedResponse) r;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    // The reply is an escaped JSON string: drop backslashes and the outer two characters on each side
                                    String str = feedRepo.getResonseString();
                                    String newStr = str.replaceAll("\\\\", "");
                                    String finalresponseStr = newStr.substring(2, newStr.length() - 2);
                                    Log.v("Access Level", finalresponseStr);

                                    JSONArray results = new JSONArray(finalresponseStr);

                                    // Each element becomes one AccessModel built from
                                    // Ref_Authority_ID and Authority_Name. Either key may be
                                    // absent.
                                    for (int j = 0; j < results.length(); j++) {
                                        AccessModel packModel = new AccessModel();
                                        JSONObject jObject = results.getJSONObject(j);

                                        if (jObject.has("Ref_Authority_ID")) {
                                            String ID = jObject.getString("Ref_Authority_ID");
                                            packModel.setAuthId(ID);
                                        }
                                        if (jObject.has("Authority_Name")) {
                                            String Description = jObject.getString("Authority_Name");
                                            packModel.setAuthName(Description);
                                        }
                                        accessList.add(packModel);
                                    }

                                    // Binds the access spinner once the whole array has parsed.
                                    loadAccess();

                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                    pdialog.dismiss();
                                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                pdialog.dismiss();
                                Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            pdialog.dismiss();
                            Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setActivityTaskId(hashCode()).
                setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * Works like loadBlock, but for access levels. It dismisses the shared dialog and binds the
     * names so that a selection sets strAccessId.
     */
    private void loadAccess(){

        // Whichever of loadBlock and loadAccess runs first has already closed the dialog by the
        // time the other one runs.
        pdialog.dismiss();

        Access = new ArrayList<>();

        for (int i = 0; i < accessList.size(); i++) {
            Log.v("Group", accessList.get(i).getAuthName().toString());
            Access.add(accessList.get(i).getAuthName());
        }

        adapterAccess = new ArrayAdapter<>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, Access);
        adapterAccess.notifyDataSetChanged();
        spnAccessLevel.setAdapter(adapterAccess);
        spnAccessLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Log.v("package item", (String) adapterView.getItemAtPosition(i));
                strAccessName = adapterView.getItemAtPosition(i).toString();

                // As with blocks, the id is matched by name, and when names repeat the last
                // matching entry's id is kept.
                for (int j = 0; j < accessList.size(); j++) {
                    if (accessList.get(j).getAuthName().equals(strAccessName)) {
                        strAccessId = accessList.get(j).getAuthId();
                        Log.v("strAccessId", strAccessId);
                        Log.v("strAccessName", strAccessName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

}
