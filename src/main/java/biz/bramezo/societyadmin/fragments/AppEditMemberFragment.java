/*
 * Loads one society member into an editable form and lets an administrator save the edits or
 * delete the member, using FeedManager POSTs with JSON bodies. The details request is keyed by the
 * Ref_Id argument. It fills the text fields and checkboxes and stores the designation, access,
 * country, state and city ids, which start the matching list requests. Each list reply becomes a
 * model list plus a parallel name list, bound to a spinner that preselects the stored id. Spinner
 * listeners map picks back to ids; a country pick reloads states and a state pick reloads cities.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.models.AccessModel;
import biz.bramezo.societyadmin.models.CityModel;
import biz.bramezo.societyadmin.models.CountryModel;
import biz.bramezo.societyadmin.models.DesignationModel;
import biz.bramezo.societyadmin.models.StateModel;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Handles both buttons itself through onClick. Every request callback is an anonymous class that
 * reads and writes this fragment's fields, so one set of ids is shared by the detail load, the
 * spinner listeners and the save.
 */
public class AppEditMemberFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each spinner is filled by its own load method from the matching model list. spnCountry,
     * spnState and spnCity form a chain: a reported entry in one starts a reload of the next.
     */
    private Spinner spnAccessLevel, spnCountry, spnState, spnCity, spnDesignation;
    /**
     * log is a plain text field whose trimmed text goes to the "log" key of an update. dob opens
     * no soft keyboard; it is filled by the date picker or by the details response.
     */
    private EditText firstName, lastName, address, pin, log, phoneNo, email,reponsibilities,dob;
    /**
     * Pin code sent by callUpdate. It is read from the pin field again on each save and replaced
     * by "0" when that field is empty, so a save always sends some Pincode text.
     */
    private String strPinNo = "0";
    /**
     * chkUserDeactivate is the reverse of the service's IsActive flag. IsActive "true" leaves it
     * unchecked, and a checked box is saved as IsActive "false".
     */
    private CheckBox chkUserDeactivate, chkUserCommittee;
    private Button btnAddUser,btnDeleteUser;
    /**
     * One progress dialog shared by every request. The details response may show it several times,
     * and whichever load method or failure branch runs first dismisses it. onClick swaps in a new
     * instance before a save or delete, and the callbacks dismiss whatever instance the field
     * holds when they run.
     */
    private ProgressDialog pdialog;
    /**
     * Ids are held as the strings the service returns and sent back as JSON string values. An id
     * is set either from the details response or by a spinner listener's name lookup. The load
     * methods treat an empty or null id as none chosen. strCommitee and strDeActive hold the text
     * "true" or "false" for the update body.
     */
    private String strSId, strUserId, strLoginType, strDesignationName, strDesignationId, strCountryName, strAccessName, strCountryId, strAccessId,
            strStateId, strStateName, strCityId, strCityName, strCommitee, strComm, strDeActive, strActivate, strDob,profileImage,ref_id;
    /**
     * Name lists shown by the spinners. Each load method rebuilds its name list in the order of
     * its model list, so spinner position j is entry j of the model list; every setSelection(j)
     * relies on that.
     */
    private ArrayList < String > Access = new ArrayList < > ();
    private ArrayList < String > Country = new ArrayList < > ();
    private ArrayList < String > State = new ArrayList < > ();
    private ArrayList < String > City = new ArrayList < > ();
    private ArrayList < String > Designation = new ArrayList < > ();
    /**
     * Parsed list replies, one per spinner. Each is cleared when a new reply is parsed, so it
     * holds only the latest reply for its type.
     */
    private ArrayList < AccessModel > accessList = new ArrayList < > ();
    private ArrayList < CountryModel > countryList = new ArrayList < > ();
    private ArrayList < CityModel > cityList = new ArrayList < > ();
    private ArrayList < StateModel > stateList = new ArrayList < > ();
    private ArrayList < DesignationModel > designationList = new ArrayList < > ();
    private String strBlockId, strBlockName, strFirstName,
            userName,strEmail;
    /**
     * Today's date, read once in initUIFirstTime. It only sets the date the picker opens on, not
     * the member's birth date.
     */
    private int mYear, mMonth, mDay;
    private Calendar newCalendar;
    private DatePickerDialog datePickerDialog;
    private TextView tvError;
    private ArrayAdapter<String> adapterCountry,adapterAccess,adapterState,adapterCity,adapterDesignation;
    /**
     * Result of the last validateEmail call, which also returns it.
     */
    private Boolean isEmailValid;
    private Boolean commMember = false;
    /**
     * Inflates the form and starts loading the member at once. The arguments must be set and hold
     * "Ref_Id". The same id is kept in ref_id and reused by callUpdate and deleteUser. The details
     * reply writes to views, spinners and pdialog that initUIFirstTime assigns, so those must be
     * bound before that reply is handled.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.app_edit_mem, null);
        ref_id = getArguments().getString("Ref_Id");
        // The request is asynchronous: the view is returned before any details arrive, and the
        // form is filled later by the callback.
        getEditMember(ref_id);
        return mView;
    }

    /**
     * Binds every view, prepares the date picker and starts the designation and access-level list
     * requests. Both requests put strSId into their bodies at call time, so they send whatever
     * strSId holds at that point. The shared-preference reads further down set it, along with the
     * other session values used by callUpdate and deleteUser.
     */
    protected void initUIFirstTime() {
        spnAccessLevel = (Spinner) mView.findViewById(R.id.add_memSpnAccess);
        spnCountry = (Spinner) mView.findViewById(R.id.add_memSpnCountry);
        spnState = (Spinner) mView.findViewById(R.id.add_memSpnState);
        spnCity = (Spinner) mView.findViewById(R.id.add_memSpnCity);
        spnDesignation = (Spinner) mView.findViewById(R.id.add_memDesignation);
        firstName = (EditText) mView.findViewById(R.id.add_memFirst);
        lastName = (EditText) mView.findViewById(R.id.add_memLast);
        pin = (EditText) mView.findViewById(R.id.add_memPin);
        phoneNo = (EditText) mView.findViewById(R.id.add_memMobNo);
        address = (EditText) mView.findViewById(R.id.add_memAlternateAddress);
        dob = (EditText) mView.findViewById(R.id.atv_dob);
        email = (EditText) mView.findViewById(R.id.add_memEmailAdd);
        reponsibilities = (EditText) mView.findViewById(R.id.add_memResp);
        log = (EditText) mView.findViewById(R.id.add_memAddLog);
        chkUserCommittee = (CheckBox) mView.findViewById(R.id.chkUserMember);
        chkUserDeactivate = (CheckBox) mView.findViewById(R.id.chkUserDeActivate);
        btnAddUser = (Button) mView.findViewById(R.id.btn_addMem);
        btnDeleteUser = (Button) mView.findViewById(R.id.btn_delMem);
        tvError = (TextView) mView.findViewById(R.id.mem_Error);
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects for its initial
        // month, so no adjustment is made here.
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // The first shared progress dialog. onClick replaces it before each save or delete.
        pdialog = new ProgressDialog((MainActivity) mContext);
        getDesignation();
        getAccess("");

        // TYPE_NULL keeps the soft keyboard from opening. The touch listener returns true, so the
        // touch is consumed and only opens the picker. The listener reads datePickerDialog only
        // when a touch arrives, so the dialog may be created further down in this method.
        dob.setInputType(InputType.TYPE_NULL);
        dob.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                datePickerDialog.show();
                return true;
            }
        });
        btnAddUser.setOnClickListener(this);
        btnDeleteUser.setOnClickListener(this);
        // Session values stored by other screens. strUserId goes into CreatedBy of updates and
        // deletes, strLoginType into LoginType of updates, and strSId into every body that names a
        // society.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        userName = deviceResourceManager.getDataFromSharedPref("UserName", true);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strLoginType = deviceResourceManager.getDataFromSharedPref("LoginType", true);

        // Writes the picked date as year/month/day, with month and day padded to two digits.
        // DatePicker months are zero-based, so monthOfYear 2 becomes month 3 and then "03";
        // dayOfMonth 15 stays "15". This text is what callUpdate later sends as DOBDatetime.
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                int month = (monthOfYear + 1);
                String formattedMonth = "" + month;
                String formattedDayOfMonth = "" + dayOfMonth;

                // Padding is chosen by digit count: the values 1 to 9 get a leading zero, and 10
                // and up are used as they are.
                if (String.valueOf(dayOfMonth).length() == 1) {
                    formattedDayOfMonth = "0" + dayOfMonth;
                }
                if (String.valueOf(month).length() == 1) {
                    formattedMonth = "0" + month;
                }
                // This writes into the same field the details response fills, so picking a date
                // replaces the text the service sent with this format.
                dob.setText(year + "/" + formattedMonth + "/" + formattedDayOfMonth);
            }
        }, mYear, mMonth, mDay);

    }

    public boolean validateEmail(String _emailId) {
        isEmailValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = _emailId;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isEmailValid = true;
        } else {
            isEmailValid = false;
        }
        return isEmailValid;
    }

    /**
     * Posts the society id and member id to the details endpoint and, on success, copies each
     * known key of every returned object into the form. Id keys also start list requests.
     * Designation and access level are fetched again so their spinners can preselect the member's
     * entry. The country list loads whenever the ID key is present. States and cities load only
     * when their ids are non-empty. Keys absent from the reply leave their fields as they were.
     */
    private void getEditMember(String ref_id) {
        // The society id for this body is read from shared preferences here, not taken from the
        // field.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserEditGetDetails";
        String JsonString = "";
        List < NameValuePair > nameValuePairs = new ArrayList < > ();
        // These pairs are handed to the feed builder as HTTP headers. Every request in this class
        // sends the same two.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        // If building the body throws, the exception is only printed, loginEntity stays null, and
        // the request below is still executed with it.
        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .key("SocietyUserID").value(ref_id)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            StringEntity pengingEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The callback parses the reply and updates the views. The request is tagged with this
        // fragment's hashCode as its activity task id, as every request here is.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        // A failed request and an empty body each dismiss the dialog and put a
                        // message in tvError. A JSONException is only logged and does not dismiss
                        // the dialog.
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    // The service returns an escaped JSON array wrapped in two extra characters on each side
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    // All backslashes are removed first, including any that belong
                                    // to a value, and then two characters are cut from each end.
                                    // substring needs at least four characters. A shorter string
                                    // throws StringIndexOutOfBoundsException, which is not a
                                    // JSONException and so is not handled by the catch below.
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    JSONArray results = new JSONArray(responseStr);
                                    Log.v("Edit Profile", results.toString());
                                    // Each element is applied in turn. If the array held several
                                    // objects, the last one's values would remain in the form and
                                    // the ids.
                                    for (int j = 0; j < results.length(); j++) {
                                        JSONObject jObject = results.getJSONObject(j);
                                        // A non-empty id makes the list be fetched again. Because
                                        // the id is now set, the load method preselects the
                                        // matching entry instead of waiting for a user choice. A
                                        // JSON null is read as "" and counts as no id.
                                        if (jObject.has("Ref_Des_Id")) {
                                            strDesignationId = jObject.isNull("Ref_Des_Id") ? "" : jObject.getString("Ref_Des_Id");
                                            if (!strDesignationId.equals("") && !strDesignationId.equals(null) && !strDesignationId.equals("null")) {
                                                pdialog.setMessage("Processing.");
                                                pdialog.setCancelable(false);
                                                pdialog.setCanceledOnTouchOutside(false);
                                                pdialog.show();
                                                // The list loaded before these details must not report its
                                                // first entry over the member's value.
                                                spnDesignation.setOnItemSelectedListener(null);
                                                getDesignation();
                                            }
                                        }
                                        if (jObject.has("Ref_AuthorityID")) {
                                            strAccessId = jObject.isNull("Ref_AuthorityID") ? "" : jObject.getString("Ref_AuthorityID");
                                            if (!strAccessId.equals("") && !strAccessId.equals(null) && !strAccessId.equals("null")) {
                                                pdialog.setMessage("Processing.");
                                                pdialog.setCancelable(false);
                                                pdialog.setCanceledOnTouchOutside(false);
                                                pdialog.show();
                                                // The list loaded before these details must not report its
                                                // first entry over the member's value.
                                                spnAccessLevel.setOnItemSelectedListener(null);
                                                getAccess("");
                                            }
                                        }
                                        // getString returns a JSON null as the text "null", so
                                        // that text is what gets tested. A null value clears the
                                        // field, so text from an earlier element does not remain.
                                        // The same rule applies to each text field below.
                                        if (jObject.has("Pincode")) {
                                            String pincode = jObject.getString("Pincode");
                                            if (!pincode.equals("null") && !pincode.equals(null)) {
                                                pin.setText(jObject.getString("Pincode"));
                                            }
                                            else
                                            {
                                                pin.setText("");
                                            }
                                        }
                                        if (jObject.has("LastName")) {
                                            String LastName = jObject.getString("LastName");
                                            if (!LastName.equals("null") && !LastName.equals(null)) {
                                                lastName.setText(jObject.getString("LastName"));
                                            }
                                            else
                                            {
                                                lastName.setText("");
                                            }
                                        }
                                        if (jObject.has("FirstName")) {
                                            String FirstName = jObject.getString("FirstName");
                                            if (!FirstName.equals("null") && !FirstName.equals(null)) {
                                                firstName.setText(jObject.getString("FirstName"));
                                            }
                                            else
                                            {
                                                firstName.setText("");
                                            }
                                        }
                                        if (jObject.has("Responsibilities")) {
                                            String Responsibilities = jObject.getString("Responsibilities");
                                            if (!Responsibilities.equals("null") && !Responsibilities.equals(null)) {
                                                reponsibilities.setText(jObject.getString("Responsibilities"));
                                            }
                                            else
                                            {
                                                reponsibilities.setText("");
                                            }
                                        }
                                        if (jObject.has("MobileNumber")) {
                                            String MobileNumber = jObject.getString("MobileNumber");
                                            if (!MobileNumber.equals("null") && !MobileNumber.equals(null)) {
                                                phoneNo.setText(jObject.getString("MobileNumber"));
                                            }
                                            else
                                            {
                                                phoneNo.setText("");
                                            }
                                        }
                                        // The email shown here is the one validateEmail checks on
                                        // save. A stored address the pattern rejects must be
                                        // corrected before any update can be sent.
                                        if (jObject.has("EmailID")) {
                                            String EmailID = jObject.getString("EmailID");
                                            if (!EmailID.equals("null") && !EmailID.equals(null)) {
                                                email.setText(jObject.getString("EmailID"));
                                            }
                                            else
                                            {
                                                email.setText("");
                                            }
                                        }
                                        // Kept exactly as returned, including the text "null" for
                                        // a JSON null, since no null test is made here.
                                        if (jObject.has("ProfileImage")) {
                                            profileImage = jObject.getString("ProfileImage");
                                        }
                                        if (jObject.has("Address1")) {
                                            String Address1 = jObject.getString("Address1");
                                            if (!Address1.equals("null") && !Address1.equals(null)) {
                                                address.setText(jObject.getString("Address1"));
                                            }
                                            else
                                            {
                                                address.setText("");
                                            }
                                        }
                                        // Unlike the two ids above, this id and the state and city
                                        // ids are read with getString, so a JSON null becomes the
                                        // text "null". That text fails the test here and shows no
                                        // dialog. It is still non-empty for TextUtils, so
                                        // loadCountry looks for an entry with id "null", finds
                                        // none, and leaves the spinner on its first entry.
                                        if (jObject.has("ID")) {
                                            strCountryId = jObject.getString("ID");
                                            if (!strCountryId.equals("") && !strCountryId.equals("null") && !strCountryId.equals(null)) {
                                                pdialog.setMessage("Processing.");
                                                pdialog.setCancelable(false);
                                                pdialog.setCanceledOnTouchOutside(false);
                                                pdialog.show();
                                            }
                                            // The countries load even without a country id, so one can be picked.
                                            getCountry();
                                        }
                                        // getState sends strCountryId as set just above. Once the
                                        // country spinner reports its selection, its listener
                                        // fetches states again for that country. Both replies go
                                        // through loadState, which preselects by strStateId.
                                        if (jObject.has("ID1")) {
                                            strStateId = jObject.getString("ID1");
                                            if (!strStateId.equals("") && !strStateId.equals("null") && !strStateId.equals(null)) {
                                                pdialog.setMessage("Processing.");
                                                pdialog.setCancelable(false);
                                                pdialog.setCanceledOnTouchOutside(false);
                                                pdialog.show();
                                                getState();
                                            }
                                        }
                                        // loadCity preselects this id. A later state pick keeps
                                        // it, and when the new city list lacks it the spinner
                                        // shows and reports its first entry, whose id then
                                        // replaces it.
                                        if (jObject.has("CityID")) {
                                            strCityId = jObject.getString("CityID");
                                            if (!strCityId.equals("") && !strCityId.equals("null") && !strCityId.equals(null)) {
                                                pdialog.setMessage("Processing.");
                                                pdialog.setCancelable(false);
                                                pdialog.setCanceledOnTouchOutside(false);
                                                pdialog.show();
                                                getCity();
                                            }
                                        }
                                        // The flag and the checkbox are opposites. "true" unchecks
                                        // the deactivate box; any other text, including "false" or
                                        // "null", checks it. onClick reverses this again when
                                        // saving.
                                        if (jObject.has("IsActive")) {
                                            String IsActive=jObject.getString("IsActive");
                                            Log.v("Is Active",IsActive);
                                             if (IsActive.equals("true"))
                                            {
                                                chkUserDeactivate.setChecked(false);
                                            }
                                             else
                                            {
                                                chkUserDeactivate.setChecked(true);
                                            }
                                        }
                                        // The date is shown in whatever format the service sends.
                                        // It is reformatted only when the user picks a new date in
                                        // the picker.
                                        if (jObject.has("DateOfBirth")) {
                                            String DateOfBirth = jObject.getString("DateOfBirth");
                                            if (!DateOfBirth.equals("null") && !DateOfBirth.equals(null)) {
                                                dob.setText(jObject.getString("DateOfBirth"));
                                            }
                                            else
                                            {
                                                dob.setText("");
                                            }
                                        }
                                        // Only the exact text "true" checks the box. Anything
                                        // else, including a JSON null read as "null", unchecks it.
                                        if (jObject.has("IsCommitteMember")) {
                                            String IsCommitteMember=jObject.getString("IsCommitteMember");
                                            Log.v("Is IsCommitteMember",IsCommitteMember);
                                            if (IsCommitteMember.equals("true"))
                                            {
                                                chkUserCommittee.setChecked(true);
                                            }
                                            else
                                            {
                                                chkUserCommittee.setChecked(false);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                }
                            } else {
                                // A successful request with no body closes the dialog and reports
                                // in tvError; the form keeps whatever it already showed.
                                pdialog.dismiss();
                                tvError.setText("No Data Available.");
                            }
                        } else {
                            pdialog.dismiss();
                            tvError.setText("Something went wrong. Please try again later.");
                        }
                    }
                }
        ).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Posts the current strStateId, rebuilds cityList from each object's ID and NAME keys, then
     * hands over to loadCity. It is called from the details response and by the state listener
     * after each reported state, so the city list follows the state held at call time. An object
     * lacking a key leaves that property unset in its model.
     */
    private void getCity() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserBindCity";
        String JsonString = "";
        List < NameValuePair > nameValuePairs = new ArrayList < > ();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            // The state id is read when the body is built, not when the reply arrives. A state
            // reported while a request is in flight starts a second request, and whichever reply
            // is processed last decides the list.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("StateID").value(strStateId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringEntity pengingEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,

                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    Log.v("STate", responseStr);
                                    JSONArray results = new JSONArray(responseStr);
                                    // The list is cleared only after the reply parsed as an array,
                                    // so a reply that fails to parse leaves the previous cities in
                                    // place.
                                    cityList.clear();
                                    for (int j = 0; j < results.length(); j++) {
                                        CityModel packModel = new CityModel();
                                        JSONObject jObject = results.getJSONObject(j);

                                        if (jObject.has("ID")) {
                                            String ID = jObject.getString("ID");
                                            packModel.setId(ID);
                                        }
                                        if (jObject.has("NAME")) {
                                            String NAME = jObject.getString("NAME");
                                            packModel.setName(NAME);
                                        }
                                        cityList.add(packModel);
                                    }
                                    loadCity();
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                }
                            } else {
                                // An empty body closes the shared dialog and shows a toast. The
                                // details, save and delete requests report in tvError instead.
                                pdialog.dismiss();
                                Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            pdialog.dismiss();
                            Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                        }
                    }

                }
        ).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Closes the shared dialog, shows the names from cityList and sets the listener before any
     * preselection, so it is in place when the spinner reports the entry. Every entry needs a
     * name, because the log line and the listener call methods on it.
     */
    private void loadCity() {
        pdialog.dismiss();
        // A new list and adapter are made on every load. A reload therefore replaces the spinner's
        // contents and starts it on the first entry unless the id match below moves it.
        City = new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            Log.v("Group", cityList.get(i).getName().toString());

            City.add(cityList.get(i).getName());
        }
        adapterCity = new ArrayAdapter < > (((MainActivity) mContext), android.R.layout.simple_dropdown_item_1line, City);
        adapterCity.notifyDataSetChanged();
        spnCity.setAdapter(adapterCity);
        // The user's choice is recorded through a name lookup, whether or not a city id is held. A
        // Spinner also reports its initial selection once an adapter is set, so the entry shown is
        // adopted without user action.
        {
            spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView < ? > parent, View view, int position, long id) {
                    Log.v("package item", (String) parent.getItemAtPosition(position));
                    strCityName = parent.getItemAtPosition(position).toString();
                    // Maps the shown name back to an id by scanning the whole list without
                    // stopping. If two cities share a name, the last one's id wins.
                    for (int j = 0; j < cityList.size(); j++) {
                        if (cityList.get(j).getName().equals(strCityName)) {
                            strCityId = cityList.get(j).getId();
                            Log.v("strCityId", strCityId);
                            Log.v("strCityName", strCityName);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView < ? > parent) {

                }
            });
        }
        // TextUtils.isEmpty treats null and "" alike, so both skip the preselection.
        if (!TextUtils.isEmpty(strCityId)) {
        // With an id already set, the spinner is also positioned on the matching entry. An id that
        // is not in the list leaves the spinner on its first entry.
        for (int j = 0; j < cityList.size(); j++) {
            if (cityList.get(j).getId().equals(strCityId)) {
                strCityName = cityList.get(j).getName();
                Log.v("strCityId", strCityId);
                Log.v("strCityName", strCityName);
                spnCity.setSelection(j);
            }
        }
    }
    }

    /**
     * Works like getCity one level up: it posts strCountryId, builds stateList and calls
     * loadState. State names are read from "Name", while cities and countries use "NAME", and the
     * key match is case-sensitive. It runs from the details response when a state id is present,
     * and from the country listener for every reported country.
     */
    private void getState() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserBindState";
        String JsonString = "";
        List < NameValuePair > nameValuePairs = new ArrayList < > ();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("CountryId").value(strCountryId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringEntity pengingEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,

                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    Log.v("STate", responseStr);
                                    JSONArray results = new JSONArray(responseStr);
                                    stateList.clear();
                                    for (int j = 0; j < results.length(); j++) {
                                        StateModel packModel = new StateModel();
                                        JSONObject jObject = results.getJSONObject(j);

                                        if (jObject.has("ID")) {
                                            String ID = jObject.getString("ID");
                                            packModel.setId(ID);
                                        }
                                        if (jObject.has("Name")) {
                                            String NAME = jObject.getString("Name");
                                            packModel.setName(NAME);
                                        }
                                        stateList.add(packModel);
                                    }
                                    loadState();
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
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

                }
        ).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Binds states the same way loadCity binds cities, but the listener chains on: each reported
     * state sets strStateId and calls getCity. Trace: the user picks a new country, and loadState
     * runs while still holding the old strStateId. No entry matches, so the spinner reports entry
     * 0, and its id becomes strStateId before the cities are fetched.
     */
    private void loadState() {
        pdialog.dismiss();
        State = new ArrayList<>();
        for (int i = 0; i < stateList.size(); i++) {
            Log.v("Group", stateList.get(i).getName().toString());

            State.add(stateList.get(i).getName());
        }
        adapterState = new ArrayAdapter < > (((MainActivity) mContext), android.R.layout.simple_dropdown_item_1line, State);
        adapterState.notifyDataSetChanged();
        spnState.setAdapter(adapterState);

        // The listener is attached whether or not an id is held, so a later pick is recorded.
        {
            spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView < ? > parent, View view, int position, long id) {
                    Log.v("package item", (String) parent.getItemAtPosition(position));
                    strStateName = parent.getItemAtPosition(position).toString();
                    // Each match sets strStateId and calls getCity at once. Two states with one
                    // name therefore send two city requests, one per id.
                    for (int j = 0; j < stateList.size(); j++) {
                        if (stateList.get(j).getName().equals(strStateName)) {
                            strStateId = stateList.get(j).getId();
                            Log.v("strStateId", strStateId);
                            Log.v("strStateName", strStateName);
                            getCity();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView < ? > parent) {

                }
            });
        }
        if (!TextUtils.isEmpty(strStateId)) {
        // Positions the spinner on the state whose id matches; the listener then reports it and
        // fetches its cities.
        for (int j = 0; j < stateList.size(); j++) {
            if (stateList.get(j).getId().equals(strStateId)) {
                strStateName = stateList.get(j).getName();
                Log.v("strStateId", strStateId);
                Log.v("strStateName", strStateName);
                spnState.setSelection(j);
            }
        }
        }
    }

    /**
     * Fetches every country with an empty JSON object as the body, since no key is added between
     * object() and endObject(), so the list depends on no other selection. Only the details
     * response calls it, and only when that reply carries the ID key. Without that key the country
     * spinner stays empty.
     */
    private void getCountry() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserBindCountry";
        String JsonString = "";
        List < NameValuePair > nameValuePairs = new ArrayList < > ();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object()

                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringEntity pengingEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,

                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    Log.v("Country", responseStr);
                                    JSONArray results = new JSONArray(responseStr);
                                    countryList.clear();
                                    for (int j = 0; j < results.length(); j++) {
                                        CountryModel packModel = new CountryModel();
                                        JSONObject jObject = results.getJSONObject(j);

                                        if (jObject.has("ID")) {
                                            String ID = jObject.getString("ID");
                                            packModel.setId(ID);
                                        }
                                        if (jObject.has("NAME")) {
                                            String NAME = jObject.getString("NAME");
                                            packModel.setName(NAME);
                                        }
                                        countryList.add(packModel);
                                    }
                                    loadCountry();
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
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

                }
        ).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Top of the chain. Each country the spinner reports, whether preselected here or picked by
     * the user, sets strCountryId and calls getState, which leads to getCity through loadState.
     * Preselection works as in loadCity.
     */
    private void loadCountry() {
        pdialog.dismiss();
        Country = new ArrayList<>();
        for (int i = 0; i < countryList.size(); i++) {
            Log.v("Group", countryList.get(i).getName().toString());

            Country.add(countryList.get(i).getName());
        }
        adapterCountry = new ArrayAdapter < > (((MainActivity) mContext), android.R.layout.simple_dropdown_item_1line, Country);
        adapterCountry.notifyDataSetChanged();
        spnCountry.setAdapter(adapterCountry);
        // The listener is attached whether or not an id is held, so a later pick is recorded.
        {
            spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView < ? > parent, View view, int position, long id) {
                    Log.v("package item", (String) parent.getItemAtPosition(position));
                    strCountryName = parent.getItemAtPosition(position).toString();
                    for (int j = 0; j < countryList.size(); j++) {
                        if (countryList.get(j).getName().equals(strCountryName)) {
                            strCountryId = countryList.get(j).getId();
                            Log.v("strCountryId", strCountryId);
                            Log.v("strCountryName", strCountryName);
                            getState();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView < ? > parent) {

                }
            });
        }
        // A null or empty id skips this. The first country is then shown and reported, its id
        // becomes strCountryId, and its states are fetched.
        if (!TextUtils.isEmpty(strCountryId)) {
        for (int j = 0; j < countryList.size(); j++) {
            if (countryList.get(j).getId().equals(strCountryId)) {
                strCountryName = countryList.get(j).getName();
                Log.v("strCountryId", strCountryId);
                Log.v("strAccessName", strCountryName);
                spnCountry.setSelection(j);
            }
        }
        }
    }

    /**
     * Posts the society id and builds accessList from Ref_Authority_ID and Authority_Name. The
     * member details carry the chosen id under Ref_AuthorityID instead. Preselection in loadAccess
     * reads the strAccessId field.
     */
    private void getAccess(String strAccessId) {
        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserBindAccessLevel";
        String JsonString = "";
        List < NameValuePair > nameValuePairs = new ArrayList < > ();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringEntity pengingEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,

                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    Log.v("Access Level", responseStr);
                                    // Here the list is cleared before the reply is parsed. A reply
                                    // that is not a JSON array leaves accessList empty, while the
                                    // spinner keeps the adapter it already had.
                                    accessList.clear();
                                    JSONArray results = new JSONArray(responseStr);
                                    for (int j = 0; j < results.length(); j++) {
                                        AccessModel
                                                packModel = new AccessModel();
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

                                    loadAccess();

                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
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

                }
        ).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Binds access levels the same way loadCity binds cities. Names come from getAuthName, so an
     * entry without Authority_Name fails at the log line. The listener stores both the shown name
     * and its id.
     */
    private void loadAccess() {
        pdialog.dismiss();
        Access = new ArrayList<>();
        for (int i = 0; i < accessList.size(); i++) {
            Log.v("Group", accessList.get(i).getAuthName().toString());

            Access.add(accessList.get(i).getAuthName());
        }
        adapterAccess = new ArrayAdapter < > (((MainActivity) mContext), android.R.layout.simple_dropdown_item_1line, Access);
        adapterAccess.notifyDataSetChanged();
        spnAccessLevel.setAdapter(adapterAccess);
        // strAccessId is set either from the member details or by this listener, which is attached
        // in either case. onClick refuses to update while it is empty.
        {
            spnAccessLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView < ? > parent, View view, int position, long id) {
                    Log.v("package item", (String) parent.getItemAtPosition(position));
                    strAccessName = parent.getItemAtPosition(position).toString();
                    for (int j = 0; j < accessList .size(); j++) {
                        if (accessList.get(j).getAuthName().equals(strAccessName)) {
                            strAccessId = accessList.get(j).getAuthId();
                            Log.v("strAccessId", strAccessId);
                            Log.v("strAccessName", strAccessName);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView < ? > parent) {

                }
            });
        }
        // With no access id held, the first entry is shown and, once reported, becomes
        // strAccessId, so the access check in onClick then passes.
        if (!TextUtils.isEmpty(strAccessId)) {
            Log.v("Access Id",strAccessId);
        for (int j = 0; j < accessList .size(); j++) {
            if (accessList .get(j).getAuthId().equals(strAccessId)) {
                strAccessName = accessList .get(j).getAuthName();
                Log.v("strAccessId", strAccessId);
                Log.v("strAccessName", strAccessName);
                spnAccessLevel.setSelection(j);
            }
        }
    }
    }

    /**
     * Posts the society id and builds designationList from Ref_Des_Id and Designation. It can run
     * twice for one form: once from initUIFirstTime, and again from the details response when the
     * member has a designation id. Both replies go through loadDesignation.
     */
    private void getDesignation() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserBindDesignation";
        String JsonString = "";
        List < NameValuePair > nameValuePairs = new ArrayList < > ();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringEntity pengingEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,

                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    Log.v("Designation", responseStr.toString());
                                    JSONArray results = new JSONArray(responseStr);
                                    designationList.clear();
                                    for (int j = 0; j < results.length(); j++) {
                                        DesignationModel packModel = new DesignationModel();
                                        JSONObject jObject = results.getJSONObject(j);

                                        if (jObject.has("Ref_Des_Id")) {
                                            String ID = jObject.getString("Ref_Des_Id");
                                            packModel.setId(ID);
                                        }
                                        if (jObject.has("Designation")) {
                                            String Description = jObject.getString("Designation");
                                            packModel.setDesignation(Description);
                                        }
                                        designationList.add(packModel);
                                    }
                                    loadDesignation();
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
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

                }
        ).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * The designation is optional, since onClick sends "0" when strDesignationId is empty. The
     * spinner reports its first entry after each bind, so once the list is non-empty the id
     * usually holds that entry's id even when the member had none.
     */
    private void loadDesignation() {
        pdialog.dismiss();
        Designation = new ArrayList<>();
        for (int i = 0; i < designationList.size(); i++) {
            Log.v("Group", designationList.get(i).getDesignation().toString());

            Designation.add(designationList.get(i).getDesignation());
        }
        adapterDesignation = new ArrayAdapter< > (((MainActivity) mContext), android.R.layout.simple_dropdown_item_1line, Designation);
        adapterDesignation.notifyDataSetChanged();
        spnDesignation.setAdapter(adapterDesignation);
        // The listener is attached whether or not an id is held, so a later pick is recorded.
        {
            Log.v("Designation","in if condition");
            spnDesignation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView < ? > parent, View view, int position, long id) {
                    Log.v("package item", (String) parent.getItemAtPosition(position));
                    strDesignationName = parent.getItemAtPosition(position).toString();
                    for (int j = 0; j < designationList.size(); j++) {
                        if (designationList.get(j).getDesignation().equals(strDesignationName)) {
                            strDesignationId = designationList.get(j).getId();
                            Log.v("strDesignationId", strDesignationId);
                            Log.v("strDesignationName", strDesignationName);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView < ? > parent) {

                }
            });
        }
        if (!TextUtils.isEmpty(strDesignationId)) {
            Log.v("Designation Id",strDesignationId);
            Log.v("Designation","in else");
            for (int j = 0; j < designationList.size(); j++) {
                if (designationList.get(j).getId().equals(strDesignationId)) {
                    strDesignationName = designationList.get(j).getDesignation();
                    Log.v("strDesignationId", strDesignationId);
                    Log.v("strDesignationName", strDesignationName);
                    spnDesignation.setSelection(j);
                }
            }
        }
    }

    /**
     * Left empty, so nothing is added to the action bar here. The title is set from onResume
     * instead.
     */
    @Override
    protected void setActionBar() {

    }

    /**
     * Makes the logout item visible each time the fragment's menu is created.
     */
    @Override
    public void optionMenuCreated(final Menu menu) {
        menu.findItem(R.id.action_logout).setVisible(true);
    }

    @Override
    public void actionBarItemClickEvent(final MenuItem item) {

    }

    /**
     * Asks MainActivity to update its title for this fragment on each resume. The context must be
     * a MainActivity, or the cast fails.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getContext()).changeTitle(this);
    }

    /**
     * Save path: check the email, derive strDeActive from the deactivate box, and require first
     * name, phone, email and an access id. Then derive strCommitee from the committee box and ask
     * for confirmation. The four confirmation handlers differ only in those two flags. Each shows
     * a new progress dialog, puts "0" in place of an empty pin or designation id, and calls
     * callUpdate. Delete path: confirm, then deleteUser.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_addMem:
                // An invalid email is refused before anything else, as on the add-member form.
                if (!validateEmail(email.getText().toString().trim())) {
                    AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                    alertDialog.setTitle("Error: Invalid Email Id.");
                    alertDialog.setMessage("Email Id is not valid.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDialog.show();
                    break;
                }
                // A checked box is saved as IsActive "false", and the else branch saves "true".
                // Example: a member loaded with IsActive "true" shows the box unchecked, so saving
                // without touching it sends "true" again.
                if (chkUserDeactivate.isChecked()) {
                    strDeActive = "false";
                    // strAccessId is not a text field. It stays empty until the details response
                    // or the access spinner sets it, and a save made before then opens the
                    // mandatory-details dialog.
                    if (!TextUtils.isEmpty(firstName.getText().toString().trim())
                            && !TextUtils.isEmpty(phoneNo.getText().toString().trim())
                            && !TextUtils.isEmpty(email.getText().toString().trim())
                            && !TextUtils.isEmpty(strAccessId)) {
                        // The pin is captured before confirmation. The handler then replaces an
                        // empty pin with "0", so callUpdate never sends an empty Pincode.
                        strPinNo = pin.getText().toString().trim();
                        if (chkUserCommittee.isChecked()) {
                            strCommitee = "true";
                            // Only a neutral OK button is set, so closing the dialog any other way
                            // sends nothing.
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Update ");
                            alertDialog.setMessage("Do you want to Update the User?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // A fresh dialog replaces the shared one. callUpdate's
                                            // callback dismisses whichever instance the field
                                            // holds when the reply arrives.
                                            pdialog = new ProgressDialog((MainActivity) mContext);
                                            pdialog.setMessage("Processing.");
                                            pdialog.setCancelable(false);
                                            pdialog.setCanceledOnTouchOutside(false);
                                            pdialog.show();

                                            if (!TextUtils.isEmpty(strPinNo)) {
                                                if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null) {
                                                    callUpdate(ref_id);
                                                }
                                                else
                                                {
                                                    // The "0" is written into strDesignationId itself,
                                                    // so it stays there until the designation spinner
                                                    // reports an entry.
                                                    strDesignationId = "0";
                                                    callUpdate(ref_id);
                                                }
                                            }
                                            else
                                            {
                                                strPinNo = "0";
                                                if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null) {
                                                    callUpdate(ref_id);
                                                }
                                                else
                                                {
                                                    strDesignationId = "0";
                                                    callUpdate(ref_id);
                                                }
                                            }
                                        }
                                    });
                            alertDialog.show();
                        } else {
                            strPinNo = pin.getText().toString().trim();
                            strCommitee = "false";
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Update ");
                            alertDialog.setMessage("Do you want to Update the User?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            pdialog = new ProgressDialog((MainActivity) mContext);
                                            pdialog.setMessage("Processing.");
                                            pdialog.setCancelable(false);
                                            pdialog.setCanceledOnTouchOutside(false);
                                            pdialog.show();
                                            if (!TextUtils.isEmpty(strPinNo)) {
                                                if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null) {
                                                    callUpdate(ref_id);
                                                }
                                                else
                                                {
                                                    strDesignationId = "0";
                                                    callUpdate(ref_id);
                                                }
                                            }
                                            else
                                            {
                                                strPinNo = "0";
                                                if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null) {
                                                    callUpdate(ref_id);
                                                }
                                                else
                                                {
                                                    strDesignationId = "0";
                                                    callUpdate(ref_id);
                                                }
                                            }
                                        }
                                    });
                            alertDialog.show();
                        }
                    } else {
                        // Any missing mandatory value opens this dialog and sends nothing. The
                        // email has already passed validation at this point.
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle("Error: Fill Mandatory Details");
                        alertDialog.setMessage("Please fill all the mandatory details.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        alertDialog.show();
                    }
                } else {
                    // Here the pin is read before the mandatory check rather than after it. The
                    // result is the same, since it is read afresh on every save.
                    strDeActive = "true";
                    strPinNo = pin.getText().toString().trim();
                    if (!TextUtils.isEmpty(firstName.getText().toString().trim())
                            && !TextUtils.isEmpty(phoneNo.getText().toString().trim())
                            && !TextUtils.isEmpty(email.getText().toString().trim())
                            && !TextUtils.isEmpty(strAccessId)) {
                        if (chkUserCommittee.isChecked()) {
                            strCommitee = "true";
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Update ");
                            alertDialog.setMessage("Do you want to Update the User?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            pdialog = new ProgressDialog((MainActivity) mContext);
                                            pdialog.setMessage("Processing.");
                                            pdialog.setCancelable(false);
                                            pdialog.setCanceledOnTouchOutside(false);
                                            pdialog.show();
                                            if (!TextUtils.isEmpty(strPinNo)) {
                                                if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null) {
                                                    callUpdate(ref_id);
                                                }
                                                else
                                                {
                                                    strDesignationId = "0";
                                                    callUpdate(ref_id);
                                                }
                                            }
                                            else {
                                                strPinNo = "0";
                                                if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null) {
                                                    callUpdate(ref_id);
                                                }
                                                else
                                                {
                                                    strDesignationId = "0";
                                                    callUpdate(ref_id);
                                                }
                                            }
                                        }
                                    });
                            alertDialog.show();
                        } else {
                            strCommitee = "false";
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Update ");
                            alertDialog.setMessage("Do you want to Update the User?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            pdialog = new ProgressDialog((MainActivity) mContext);
                                            pdialog.setMessage("Processing.");
                                            pdialog.setCancelable(false);
                                            pdialog.setCanceledOnTouchOutside(false);
                                            pdialog.show();
                                            if (!TextUtils.isEmpty(strPinNo)) {
                                                if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null) {
                                                    callUpdate(ref_id);
                                                }
                                                else
                                                {
                                                    strDesignationId = "0";
                                                    callUpdate(ref_id);
                                                }
                                            }
                                            else {
                                                strPinNo = "0";
                                                if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null) {
                                                    callUpdate(ref_id);
                                                }
                                                else
                                                {
                                                    strDesignationId = "0";
                                                    callUpdate(ref_id);
                                                }
                                            }
                                        }
                                    });
                            alertDialog.show();
                        }
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle("Error: Fill Mandatory Details");
                        alertDialog.setMessage("Please fill all the mandatory details.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    }
                }
                break;
            case R.id.btn_delMem:
                // The member removed is the one the form was opened with, taken from ref_id, not
                // anything edited on the form.
                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                alertDialog.setTitle("Delete:");
                alertDialog.setMessage("Do you want to delete the member?");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                        "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                pdialog = new ProgressDialog((MainActivity) mContext);
                                pdialog.setMessage("Processing.");
                                pdialog.setCancelable(false);
                                pdialog.setCanceledOnTouchOutside(false);
                                pdialog.show();
                                deleteUser(ref_id);
                            }
                        });
                alertDialog.show();
                break;
        }
    }

    /**
     * Sends the whole form as one JSON object. Text fields are trimmed at send time, and ids and
     * flags come from the fields set by the spinners and onClick. Cityid may still be null when no
     * city was loaded or picked, and JSONStringer then writes a JSON null. ProfileImage is always
     * sent empty. The form stays open with its values after the reply.
     */
    private void callUpdate(String ref_id) {
        String FeedListDataUrl = Society360AdminDataStore.URL + "ApprovedSaveEdit";
        String JsonString = "";
        List < NameValuePair > nameValuePairs = new ArrayList < > ();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            // Ref_User_ID is the member's id from the arguments. CreatedBy carries the logged-in
            // user's id from shared preferences, not the member's.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("Ref_User_ID").value(ref_id)
                    .key("FirstName").value(firstName.getText().toString().trim())
                    .key("LastName").value(lastName.getText().toString().trim())
                    .key("Address1").value(address.getText().toString().trim())
                    .key("Cityid").value(strCityId)
                    .key("Pincode").value(strPinNo)
                    .key("ProfileImage").value("")
                    .key("Ref_AuthorityID").value(strAccessId)
                    .key("MobileNumber").value(phoneNo.getText().toString().trim())
                    .key("EmailID").value(email.getText().toString().trim())
                    .key("IsCommitteMember").value(strCommitee)
                    .key("Designation").value(strDesignationId)
                    .key("Responsibilities").value(reponsibilities.getText().toString().trim())
                    .key("SocietyId").value(strSId)
                    .key("CreatedBy").value(strUserId)
                    .key("IsActive").value(strDeActive)
                    .key("DOBDatetime").value(dob.getText().toString().trim())
                    .key("log").value(log.getText().toString().trim())
                    .key("LoginType").value(strLoginType)
                    .endObject();
            Log.e("Unapprove Update", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            StringEntity pengingEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse)
                                response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());

                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    JSONArray results = new JSONArray(responseStr);
                                    Log.v("Unapprove Update", results.toString());
                                    pdialog.dismiss();
                                    // Only the first object of the reply is read, and it must have
                                    // a Response key. Without that key a JSONException is logged;
                                    // the dialog is already dismissed and tvError keeps its old
                                    // text.
                                    JSONObject jObject = results.getJSONObject(0);
                                    String Response = jObject.getString("Response");
                                    tvError.setText(Response);
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                }
                            } else {
                                pdialog.dismiss();
                                tvError.setText("Something went wrong. Please try again later.");
                            }
                        } else {
                            pdialog.dismiss();
                            tvError.setText("Something went wrong. Please try again later.");
                        }
                    }

                }
        ).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
    /**
     * Posts the society, member and acting user ids to the delete endpoint. The reply's text is
     * shown both as a toast and in tvError. Nothing here leaves the screen or clears the fields,
     * so the deleted member's data stays visible.
     */
    private void deleteUser(String ref_id) {
        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserUnapprovedDelete";
        String JsonString = "";
        List < NameValuePair > nameValuePairs = new ArrayList < > ();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .key("SocietyUserID").value(ref_id)
                    .key("CreatedBy").value(strUserId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringEntity pengingEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse)
                                response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());

                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    Log.v("Delete Response",responseStr);
                                    JSONArray results = new JSONArray(responseStr);
                                    // The dialog closes once the array parses. The first object
                                    // must carry the key Massage, spelled as here, or only a log
                                    // entry results.
                                    pdialog.dismiss();
                                    JSONObject jObject = results.getJSONObject(0);

                                        String Response = jObject.getString("Massage");
                                    Toast.makeText(getContext(),Response,Toast.LENGTH_LONG).show();
                                        tvError.setText(Response);
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                }
                            } else {
                                pdialog.dismiss();
                                tvError.setText("Something went wrong. Please try again later.");
                            }
                        } else {
                            pdialog.dismiss();
                            tvError.setText("Something went wrong. Please try again later.");
                        }
                    }

                }
        ).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
}
