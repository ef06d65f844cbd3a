/*
 * Shows an unapproved society member's details for editing and approval. onCreateView posts the
 * Ref_Id argument to fetch the details; the response handler fills the form fields, sets the
 * designation, access, country, state and city ids, and re-fetches those lookup lists so each
 * loader can select the entry with the held id in its spinner. The id fields are shared state: the
 * detail handler and the spinner listeners write them, the loaders read them to preselect, and
 * callUpdate sends them. Picking a country fetches its states and picking a state fetches its
 * cities. The save button validates, confirms and posts the edited form; the approve button
 * confirms and posts an approval, with failures shown in tvError or a toast.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.models.AccessModel;
import biz.bramezo.societyadmin.models.BlockModel;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/*Unapproved Edit Information*/
public class Unn_Edit_Member_Fragment extends BaseFragment implements View.OnClickListener {
    private Spinner spnBlock, spnAccessLevel, spnCountry, spnState, spnCity, spnDesignation;
    private EditText firstName, lastName, address, pin, phoneNo, email, reponsibilities, log;
    private TextView  tvError;
    private Button btnAddUser, btnApprove;
    private ProgressDialog pdialog;
    private DatePickerDialog datePickerDialog;
    private EditText dob;
    private CheckBox chkUserCommittee, chkUserDeactivate;
    /**
     * Holds the result of the last validateEmail call; onClick uses the method's return value
     * rather than this field.
     */
    private Boolean isEmailValid;
    private ArrayList<String> BlockMem = new ArrayList<String>();
    private ArrayList<String> Access = new ArrayList<String>();
    private ArrayList<String> Country = new ArrayList<String>();
    private ArrayList<String> State = new ArrayList<String>();
    private ArrayList<String> City = new ArrayList<String>();
    private ArrayList<String> Designation = new ArrayList<String>();
    /**
     * The id fields are the values sent on update: the detail response fills them first, and a
     * spinner listener overwrites one each time the user picks an entry, looking the id up by the
     * picked name. The name fields only mirror the current pick and are not sent.
     */
    private String strDesignationName, strDesignationId, strBlockName, strAccessName, strAccessId, strCountryName, strCountryId, strStateName, strStateId, strCityName, strCityId;
    /**
     * Both come from shared preferences; strSId goes out as SocietyId in the lookup, detail,
     * update and approve bodies, and strUserId is sent as CreatedBy on update and approve.
     */
    private String strSId, strUserId;
    /**
     * The DateOfBirth text exactly as the server sent it; callUpdate compares the dob field with
     * it to tell whether the user picked a new date.
     */
    private String strDob;
    /**
     * Rows for the log and comment inputs; the deactivate checkbox listener shows them while it is
     * checked and hides them otherwise.
     */
    private TableRow trlog, trcom;
    /**
     * The parsed lookup lists. Each loader builds its adapter from its list in the same order, so
     * spinner position j is list index j, which the preselect loops and name lookups depend on.
     */
    private ArrayList<BlockModel> blockList = new ArrayList<>();
    private ArrayList<AccessModel> accessList = new ArrayList<>();
    private ArrayList<CountryModel> countryList = new ArrayList<>();
    private ArrayList<CityModel> cityList = new ArrayList<>();
    private ArrayList<StateModel> stateList = new ArrayList<>();
    private ArrayList<DesignationModel> designationList = new ArrayList<>();
    private ArrayAdapter<String> adapterBlock, adapterAccess,adapterCountry, adapterState, adapterCity, adapterDesignation;
    /**
     * strPinNo is overwritten with the pin text on each save click and reset to "0" in the confirm
     * handler when the pin field is empty, so the body never carries an empty Pincode.
     */
    private String strPinNo = "0", strBlockId = "0";
    private Boolean commMember = false;
    private String userName, strLoginType;
    private Calendar newCalendar;
    /**
     * The member's reference id from the fragment arguments; it is the SocietyUserID or
     * Ref_User_ID in the detail, update and approve requests.
     */
    private String ref_id;
    /**
     * Set to the text "true" or "false" from the committee checkbox in onClick, then sent as
     * IsCommitteMember.
     */
    private String strCommitee;
    /**
     * Today's date, read once in initUIFirstTime, so the date picker opens on the current day
     * rather than on the member's stored birth date.
     */
    private int mYear, mMonth, mDay;
    /**
     * Inverted relative to the checkbox: a checked deactivate box sets this to "false" and an
     * unchecked one to "true", and it is sent as IsActive.
     */
    private String strDeActive;

    public Unn_Edit_Member_Fragment(){}
    /**
     * Inflates the layout with no parent and starts the detail request at once. The arguments must
     * carry a Ref_Id string, since getArguments() is dereferenced directly; the detail response
     * handler then needs the views that initUIFirstTime binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Inflating with a null root means the layout's own root layout parameters are not applied
        // from the container here.
        mView = inflater.inflate(R.layout.unn_app_edit_mem, null);
        ref_id = getArguments().getString("Ref_Id");


        getEditMember(ref_id);


        return mView;
    }

    /**
     * Binds every view, loads the designation and access lists straight away, reads the session
     * values from preferences, builds the date picker and ties the log and comment rows to the
     * deactivate checkbox.
     */
    @Override
    protected void initUIFirstTime() {


        spnBlock = (Spinner) mView.findViewById(R.id.add_memSpnBlock);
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

        btnAddUser = (Button)mView.findViewById(R.id.btn_addMem);
        btnApprove = (Button)mView.findViewById(R.id.btn_AppMem);
        tvError = (TextView) mView.findViewById(R.id.Mem_Error);

        trlog = (TableRow)mView.findViewById(R.id.add_memTRAddLog);
        trcom = (TableRow)mView.findViewById(R.id.add_memTRAddComment);


        //datepicker

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // The progress dialog shown while lookups load; the confirm handlers in onClick replace
        // this field with a new dialog, and response handlers dismiss whichever one the field then
        // holds.
        pdialog = new ProgressDialog((MainActivity)mContext);

        // These first loads run before the member's ids are known, so they only fill the spinners;
        // the detail handler fetches both lists again once it has the member's designation and
        // access ids.
        getDesignation();
        getAccess("");

        // With no input type the soft keyboard does not open, so the date can only be set through
        // the picker that onClick opens for this field.
        dob.setInputType(InputType.TYPE_NULL);

        dob.setOnClickListener(this);

        btnAddUser.setOnClickListener(this);
        btnApprove.setOnClickListener(this);



        getActivity().setTitle("Edit Member");
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        // The same keys are read again in getEditMember, so the request body there has the society
        // id whichever of the two methods runs first.
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        userName = deviceResourceManager.getDataFromSharedPref("UserName", true);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strLoginType = deviceResourceManager.getDataFromSharedPref("LoginType", true);

        // The picker starts at mYear, mMonth and mDay; the listener below writes the chosen date
        // into the dob field, which callUpdate later sends as typed.
        datePickerDialog =  new DatePickerDialog(mContext,  new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // The picker reports months from 0, hence the plus one: January arrives as
                // monthOfYear 0 and is written as 1. Parts are joined with slashes and not zero
                // padded, so day 7 is written as 7, not 07.
                dob.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
            }
        }, mYear, mMonth, mDay);

        chkUserDeactivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Setting the checkbox from the detail response also runs this listener when the
                // state changes, so a member loaded as inactive shows the log and comment rows.
                if (chkUserDeactivate.isChecked())
                {
                    trcom.setVisibility(View.VISIBLE);
                    trlog.setVisibility(View.VISIBLE);

                }
                else
                {
                    trcom.setVisibility(View.GONE);
                    trlog.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Posts the society id and ref_id to ManageUserEditGetDetails and fills the form from the
     * reply. For each object in the reply array, every key present updates its field; an object
     * lacking a key leaves that field as it was, and later objects overwrite earlier ones.
     */
    private void getEditMember(final String ref_id) {

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());

        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        userName = deviceResourceManager.getDataFromSharedPref("UserName", true);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);



        // Every endpoint in this class is the base URL from Society360AdminDataStore with an
        // operation name appended.
        String FeedListDataUrl = Society360AdminDataStore.URL+"ManageUserEditGetDetails";
        HttpEntity httpEntity = null;
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Passed to the request builder as HTTP header parameters; every request in this class
        // sends the same two.
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));

        StringEntity loginEntity = null;
        try {

            // If building the body throws, loginEntity stays null and is still passed to
            // executeRequest below.
            final JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .key("SocietyUserID").value(ref_id)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            httpEntity = new StringEntity(JsonString);
        }
        catch( UnsupportedEncodingException e1 )
        {
            e1.printStackTrace();
        }

        // The callback receives the library's Response, cast to FeedResponse to read the status,
        // the success flag and the body text.
        FeedParams.FeedParamBuilder  feedIndicatorListData = new FeedParams.PostParamBuilder( FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse)response;

                Log.e("Status",String.valueOf(feedRepo.getStatusCode()));

                // Three outcomes: a failed request and a null body each dismiss the dialog and set
                // an error text in tvError; only a successful request with a body is parsed.
                if ( feedRepo.hasSucceeded() ) {
                    if(feedRepo.getResonseString()!=null){
                        try {
                            JSONArray results;
                            DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
                            // The regex matches a single backslash, so every backslash in the body
                            // is removed before parsing, turning escaped quotes into plain ones.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            Log.v("1flash response", responseStr);

                            // A body of two characters or fewer dismisses the dialog and stops.
                            // Otherwise two characters are cut from each end: a 20-character body
                            // keeps characters 2 through 17, and what is left must parse as a JSON
                            // array.
                            if (responseStr.length() > 2 && responseStr != null) {

                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                results = new JSONArray(responseStr);
                            }
                            else {
                                pdialog.dismiss();
                                return;
                            }
                            Log.v("Edit Profile", results.toString());
                            for (int j = 0; j < results.length(); j++) {
                                JSONObject jObject = results.getJSONObject(j);

                                if (jObject.has("Ref_Des_Id")) {

                                    strDesignationId = jObject.getString("Ref_Des_Id");

                                    // A JSON null read with getString comes back as the text
                                    // "null", so that text is treated like an empty id and no
                                    // reload starts.
                                    if (!strDesignationId.equals("") && !strDesignationId.equals(null) && !strDesignationId.equals("null") )
                                    {
                                        pdialog.setMessage("Processing.");
                                        pdialog.setCancelable(false);
                                        pdialog.setCanceledOnTouchOutside(false);
                                        pdialog.show();
                                        // The list is fetched again after strDesignationId is set,
                                        // so the loader preselects by id; the list loaded before
                                        // these details must not report its first entry over it.
                                        spnDesignation.setOnItemSelectedListener(null);
                                        getDesignation();

                                    }

                                }
                                if (jObject.has("Ref_AuthorityID")) {
                                    strAccessId = jObject.getString("Ref_AuthorityID");

                                    if (!strAccessId.equals("") && !strAccessId.equals(null) && !strAccessId.equals("null") )
                                    {
                                        pdialog.setMessage("Processing.");
                                        pdialog.setCancelable(false);
                                        pdialog.setCanceledOnTouchOutside(false);
                                        pdialog.show();

                                        // Re-fetching with strAccessId set makes loadAccess select
                                        // the entry whose Ref_Authority_ID matches.
                                        // The list loaded before these details must not report its
                                        // first entry over the member's value.
                                        spnAccessLevel.setOnItemSelectedListener(null);
                                        getAccess("");

                                    }
                                }
                                if (jObject.has("Pincode")) {

                                    String pincode = jObject.getString("Pincode");
                                    // The same "null" text check is repeated for each text field
                                    // so a missing value shows as an empty box instead of the word
                                    // null.
                                    if (pincode.equals("null") || pincode.equals(null))
                                    {
                                        pin.setText("");
                                    }
                                    else
                                    {
                                        pin.setText(jObject.getString("Pincode"));
                                    }

                                }
                                if (jObject.has("LastName")) {

                                    String LastName = jObject.getString("LastName");
                                    if (LastName.equals("null") || LastName.equals(null))
                                    {
                                        lastName.setText("");
                                    }
                                    else
                                    {
                                        lastName.setText(jObject.getString("LastName"));
                                    }

                                }
                                if (jObject.has("FirstName")) {

                                    String FirstName = jObject.getString("FirstName");
                                    if (FirstName.equals("null") || FirstName.equals(null))
                                    {
                                        firstName.setText("");
                                    }
                                    else
                                    {
                                        firstName.setText(jObject.getString("FirstName"));
                                    }

                                }
                                if (jObject.has("Responsibilities")) {

                                    String Responsibilities = jObject.getString("Responsibilities");
                                    if (Responsibilities.equals("null") || Responsibilities.equals(null))
                                    {
                                        reponsibilities.setText("");
                                    }
                                    else
                                    {
                                        reponsibilities.setText(jObject.getString("Responsibilities"));
                                    }

                                }
                                if (jObject.has("MobileNumber")) {

                                    String MobileNumber = jObject.getString("MobileNumber");
                                    if (MobileNumber.equals("null") || MobileNumber.equals(null))
                                    {
                                        phoneNo.setText("");
                                    }
                                    else
                                    {
                                        phoneNo.setText(jObject.getString("MobileNumber"));
                                    }
                                }
                                if (jObject.has("EmailID")) {

                                    String EmailID = jObject.getString("EmailID");
                                    if (EmailID.equals("null") || EmailID.equals(null))
                                    {
                                        email.setText("");
                                    }
                                    else
                                    {
                                        email.setText(jObject.getString("EmailID"));
                                    }
                                }
                                if (jObject.has("Address1")) {

                                    String Address1 = jObject.getString("Address1");
                                    if (Address1.equals("null") || Address1.equals(null))
                                    {
                                        address.setText("");
                                    }
                                    else
                                    {
                                        address.setText(jObject.getString("Address1"));
                                    }
                                }
                                if (jObject.has("ID")) {

                                    // The ID value is kept as strCountryId; the progress dialog is
                                    // shown only when it is non-empty, but getCountry runs in
                                    // either case.
                                    strCountryId = jObject.getString("ID");

                                    if (!strCountryId.equals("") && !strCountryId.equals("null") && !strCountryId.equals(null) )
                                    {
                                        pdialog.setMessage("Processing.");
                                        pdialog.setCancelable(false);
                                        pdialog.setCanceledOnTouchOutside(false);
                                        pdialog.show();

                                    }
                                    // The countries load even without a country id, so one can be picked.
                                    getCountry();
                                }
                                if (jObject.has("ID1")) {

                                    // Within one object ID is handled before ID1 and ID1 before
                                    // CityID, so getState sends the country id and getCity the
                                    // state id just taken from this same object.
                                    strStateId = jObject.getString("ID1");

                                    if (!strStateId.equals("") && !strStateId.equals("null") && !strStateId.equals(null) )
                                    {
                                        pdialog.setMessage("Processing.");
                                        pdialog.setCancelable(false);
                                        pdialog.setCanceledOnTouchOutside(false);
                                        pdialog.show();
                                        getState();

                                    }

                                }
                                if (jObject.has("CityID")) {

                                    // getCity posts strStateId, so a city id arriving in an object
                                    // without ID1 loads the cities for whatever state id was held
                                    // before.
                                    strCityId = jObject.getString("CityID");

                                    if (!strCityId.equals("") && !strCityId.equals("null") && !strCityId.equals(null) )
                                    {
                                        pdialog.setMessage("Processing.");
                                        pdialog.setCancelable(false);
                                        pdialog.setCanceledOnTouchOutside(false);
                                        pdialog.show();
                                        getCity();

                                    }

                                }

                                if (jObject.has("IsActive")) {
                                    // Only the exact text "true" counts as active; any other
                                    // value, including "null" or "True", checks the deactivate box
                                    // and so marks the member inactive.
                                    String IsActive = jObject.getString("IsActive");
                                    Log.v("Is Active",IsActive);
                                    if (IsActive.equals( "true" )) {
                                        chkUserDeactivate.setChecked(false);
                                    }
                                    else
                                    {
                                        chkUserDeactivate.setChecked(true);
                                    }



                                }
                                if (jObject.has("DateOfBirth")) {

                                    // Shown as received, without reformatting; callUpdate
                                    // reformats it only if the field still holds this exact text
                                    // at save time.
                                    strDob = jObject.getString("DateOfBirth");
                                    if (strDob.equals("null") || strDob.equals(null))
                                    {
                                        dob.setText("");
                                    }
                                    else
                                    {
                                        dob.setText(strDob);
                                    }
                                }

                                if (jObject.has("IsCommitteMember")) {
                                    // Like IsActive, only the exact text "true" checks the
                                    // committee box.
                                    String IsCommitteMember = jObject.getString("IsCommitteMember");
                                    Log.v("Is IsCommitteMember",IsCommitteMember);
                                    if (IsCommitteMember.equals( "true" )) {
                                        chkUserCommittee.setChecked(true);
                                    }
                                    else
                                    {
                                        chkUserCommittee.setChecked(false);
                                    }

                                }
                            }



                        } catch (JSONException e1) {
                            // A parse failure is only logged; fields already set from earlier
                            // objects stay filled.
                            Log.e("Error",e1.getMessage());
                            e1.printStackTrace();
                        }

                    } else {
                        pdialog.dismiss();
                        tvError.setText("No Data Available.");
                    }
                } else {
                    pdialog.dismiss();
                    tvError.setText("Something went wrong. Please try again later.");
                }
            }

        }).setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }


    /**
     * Posts strStateId to ManageUserBindCity and, on success, replaces cityList with the parsed ID
     * and NAME pairs before calling loadCity. It runs both from the detail handler and from the
     * state spinner listener.
     */
    private void getCity() {
        String FeedListDataUrl = Society360AdminDataStore.URL+"ManageUserBindCity";
        HttpEntity httpEntity = null;
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));

        StringEntity loginEntity = null;
        try {

            final JSONStringer LoginUser = new JSONStringer().object()
                    .key("StateID").value(strStateId)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            httpEntity = new StringEntity(JsonString);
        }
        catch( UnsupportedEncodingException e1 )
        {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder  feedIndicatorListData = new FeedParams.PostParamBuilder( FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse)response;

                Log.e("Statuscode",String.valueOf(feedRepo.getStatusCode()));

                if ( feedRepo.hasSucceeded() ) {
                    if(feedRepo.getResonseString()!=null){
                        try {

                            String responseStr = feedRepo.getResonseString().replaceAll( "\\\\", "" );
                            // Same trimming as in getEditMember but without a length check: two
                            // characters are dropped from each end before parsing the rest as an
                            // array.
                            responseStr = responseStr.substring( 2, responseStr.length() - 2 );
                            Log.v("STate",responseStr);
                            final JSONArray results = new JSONArray(responseStr);
                            // Cleared before filling, so each reply replaces the previous state's
                            // cities instead of adding to them.
                            cityList.clear();
                            for (int j = 0; j < results.length(); j++) {

                                // A reply object without ID or NAME still adds a model, with that
                                // property left unset.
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




                        } catch (JSONException e1) {
                            Log.e("Error",e1.getMessage());
                            e1.printStackTrace();
                        }

                    } else {
                        pdialog.dismiss();
                        Toast.makeText(mContext,"No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }

        }).setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }


    /**
     * Rebuilds the city spinner from cityList, attaches the pick listener and then selects the
     * held city id if one is set.
     */
    private void loadCity() {

        // Dismissed at the start of every load, so with several lookups in flight the first one to
        // finish closes the shared dialog.
        pdialog.dismiss();


        // A new list is built for each load, and the adapter is created fresh over it below.
        City = new ArrayList<String>();
        for(int i=0;i<cityList.size();i++){
            Log.v("Group",cityList.get(i).getName().toString());
            City.add(cityList.get(i).getName());
        }

        adapterCity = new ArrayAdapter<String>((MainActivity)mContext,android.R.layout.simple_dropdown_item_1line,City);

        adapterCity.notifyDataSetChanged();
        spnCity.setAdapter(adapterCity);

        // The listener is attached whether or not a city id is held, so a later user pick updates
        // strCityId. With an id already loaded, the matching entry is selected as well.
        {
            spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    Log.v("package item",parent.getItemAtPosition(position).toString());
                    strCityName = parent.getItemAtPosition(position).toString();

                    // The loop does not stop at the first match, so with duplicate names the id of
                    // the last matching entry wins; a name with no match leaves strCityId
                    // unchanged.
                    for( int j = 0; j < cityList.size(); j++ ) {
                        if( cityList.get(j).getName().equals( strCityName )) {
                            strCityId = cityList.get(j).getId();
                            Log.v("strCityId",strCityId);
                            Log.v("strCityName",strCityName);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        if (!TextUtils.isEmpty(strCityId))
        {
            // The loop scans the whole list, so if the same id occurs twice the last index is
            // selected; with no match the spinner keeps its current position.
            for( int j = 0; j < cityList.size(); j++ ) {
                if( cityList.get(j).getId().equals( strCityId )) {
                    strCityName = cityList.get(j).getName();
                    Log.v("strCityId",strCityId);
                    Log.v("strCityName",strCityName);
                    spnCity.setSelection(j);
                }
            }
        }
    }





    /**
     * Posts strCountryId to ManageUserBindState and, on success, replaces stateList with the
     * parsed ID and Name pairs before calling loadState. Unlike the city reply, the name is read
     * from the key Name.
     */
    private void getState() {
        String FeedListDataUrl = Society360AdminDataStore.URL+"ManageUserBindState";
        HttpEntity httpEntity = null;
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));

        StringEntity loginEntity = null;
        try {

            final JSONStringer LoginUser = new JSONStringer().object()
                    .key("CountryId").value(strCountryId)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            httpEntity = new StringEntity(JsonString);
        }
        catch( UnsupportedEncodingException e1 )
        {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder  feedIndicatorListData = new FeedParams.PostParamBuilder( FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse)response;

                Log.e("Statuscode",String.valueOf(feedRepo.getStatusCode()));

                if ( feedRepo.hasSucceeded() ) {
                    if(feedRepo.getResonseString()!=null){
                        try {

                            String responseStr = feedRepo.getResonseString().replaceAll( "\\\\", "" );
                            responseStr = responseStr.substring( 2, responseStr.length() - 2 );
                            Log.v("STate",responseStr);
                            final JSONArray results = new JSONArray(responseStr);
                            // Cleared first, so states of a previously picked country do not
                            // linger.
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




                        } catch (JSONException e1) {
                            Log.e("Error",e1.getMessage());
                            e1.printStackTrace();
                        }

                    } else {
                        pdialog.dismiss();
                        Toast.makeText(mContext,"No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }

        }).setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }


    /**
     * Rebuilds the state spinner from stateList, attaches the pick listener and selects the held
     * state id if there is one.
     */
    private void loadState() {

        pdialog.dismiss();


        State = new ArrayList<String>();
        for(int i=0;i<stateList.size();i++){
            Log.v("Group",stateList.get(i).getName().toString());
            State.add(stateList.get(i).getName());
        }

        adapterState = new ArrayAdapter<String>((MainActivity)mContext,android.R.layout.simple_dropdown_item_1line,State);
        adapterState.notifyDataSetChanged();
        spnState.setAdapter(adapterState);
        // As for cities: the listener always, and a preselect by id when one is held.
        {
            spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    Log.v("package item",parent.getItemAtPosition(position).toString());
                    strStateName = parent.getItemAtPosition(position).toString();

                    // As with cities, duplicate names give the last match's id.
                    for( int j = 0; j < stateList.size(); j++ ) {
                        if( stateList.get(j).getName().equals( strStateName )) {
                            strStateId = stateList.get(j).getId();
                            Log.v("strStateId",strStateId);
                            Log.v("strStateName",strStateName);
                            // Each match starts a city fetch for the picked state, so picking a
                            // state chains into reloading the city spinner; duplicate names would
                            // start one fetch per match.
                            getCity();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        if (!TextUtils.isEmpty(strStateId))
        {
            // Selecting the held state index can fire the listener above, which then requests that
            // state's cities again.
            for( int j = 0; j < stateList.size(); j++ ) {
                if( stateList.get(j).getId().equals( strStateId )) {
                    strStateName = stateList.get(j).getName();
                    Log.v("strStateId",strStateId);
                    Log.v("strStateName",strStateName);
                    spnState.setSelection(j);
                }
            }
        }
    }



    /**
     * Posts an empty JSON object to ManageUserBindCountry and appends the parsed ID and NAME pairs
     * to countryList before calling loadCountry.
     */
    private void getCountry() {
        String FeedListDataUrl = Society360AdminDataStore.URL+"ManageUserBindCountry";
        HttpEntity httpEntity = null;
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));

        StringEntity loginEntity = null;
        try {

            // JSONStringer with no keys produces the body {}.
            final JSONStringer LoginUser = new JSONStringer().object()
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            httpEntity = new StringEntity(JsonString);
        }
        catch( UnsupportedEncodingException e1 )
        {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder  feedIndicatorListData = new FeedParams.PostParamBuilder( FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse)response;

                Log.e("Statuscode",String.valueOf(feedRepo.getStatusCode()));

                if ( feedRepo.hasSucceeded() ) {
                    if(feedRepo.getResonseString()!=null){
                        try {

                            String responseStr = feedRepo.getResonseString().replaceAll( "\\\\", "" );
                            responseStr = responseStr.substring( 2, responseStr.length() - 2 );
                            Log.v("Country",responseStr);
                            final JSONArray results = new JSONArray(responseStr);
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




                        } catch (JSONException e1) {
                            Log.e("Error",e1.getMessage());
                            e1.printStackTrace();
                        }

                    } else {
                        pdialog.dismiss();
                        Toast.makeText(mContext,"No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }

        }).setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }


    /**
     * Rebuilds the country spinner from countryList, attaches the pick listener and selects the
     * held country id if there is one.
     */
    private void loadCountry() {

        pdialog.dismiss();


        Country = new ArrayList<String>();
        for(int i=0;i<countryList.size();i++){
            Log.v("Group",countryList.get(i).getName().toString());
            Country.add(countryList.get(i).getName());
        }

        adapterCountry = new ArrayAdapter<String>((MainActivity)mContext,android.R.layout.simple_dropdown_item_1line,Country);
        adapterCountry.notifyDataSetChanged();
        spnCountry.setAdapter(adapterCountry);
        // As for cities: the listener always, and a preselect by id when one is held.
        {
            spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    Log.v("package item",parent.getItemAtPosition(position).toString());
                    strCountryName = parent.getItemAtPosition(position).toString();

                    // A picked country name is mapped back to its id by scanning countryList, and
                    // each match starts a state fetch for that country.
                    for( int j = 0; j < countryList.size(); j++ ) {
                        if( countryList.get(j).getName().equals( strCountryName )) {
                            strCountryId = countryList.get(j).getId();
                            Log.v("strCountryId",strCountryId);
                            Log.v("strCountryName",strCountryName);
                            // This is the top of the cascade: a country pick reloads states, and a
                            // state pick in turn reloads cities.
                            getState();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        if (!TextUtils.isEmpty(strCountryId))
        {
            for( int j = 0; j < countryList.size(); j++ ) {
                if( countryList.get(j).getId().equals( strCountryId )) {
                    strCountryName = countryList.get(j).getName();
                    Log.v("strCountryId",strCountryId);
                    Log.v("strAccessName",strCountryName);
                    spnCountry.setSelection(j);
                }
            }
        }
    }


    /**
     * Posts the society id to ManageUserBindAccessLevel and, on success, replaces accessList with
     * Ref_Authority_ID and Authority_Name pairs before calling loadAccess.
     */
    private void getAccess(String AccessID) {
        String FeedListDataUrl = Society360AdminDataStore.URL+"ManageUserBindAccessLevel";
        HttpEntity httpEntity = null;
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));

        StringEntity loginEntity = null;
        try {

            final JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            httpEntity = new StringEntity(JsonString);
        }
        catch( UnsupportedEncodingException e1 )
        {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder  feedIndicatorListData = new FeedParams.PostParamBuilder( FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse)response;

                Log.e("Statuscode",String.valueOf(feedRepo.getStatusCode()));

                if ( feedRepo.hasSucceeded() ) {
                    if(feedRepo.getResonseString()!=null){
                        try {

                            String responseStr = feedRepo.getResonseString().replaceAll( "\\\\", "" );
                            // Same two-character trim at each end as the other lookups before the
                            // rest is parsed.
                            responseStr = responseStr.substring( 2, responseStr.length() - 2 );
                            Log.v("Access Level",responseStr);
                            // Cleared before parsing; if the parse then throws, accessList stays
                            // empty and loadAccess is not called.
                            accessList.clear();
                            final JSONArray results = new JSONArray(responseStr);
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
                            loadAccess();

                        } catch (JSONException e1) {
                            Log.e("Error",e1.getMessage());
                            e1.printStackTrace();
                        }

                    } else {
                        pdialog.dismiss();
                        Toast.makeText(mContext,"No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }

        }).setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }


    /**
     * Rebuilds the access level spinner from accessList, attaches the pick listener and selects
     * the entry with the held access id if there is one.
     */
    private void loadAccess() {

        pdialog.dismiss();


        Access = new ArrayList<String>();
        for(int i=0;i<accessList.size();i++){
            Log.v("Group",accessList.get(i).getAuthName().toString());
            Access.add(accessList.get(i).getAuthName());
        }

        adapterAccess = new ArrayAdapter<String>((MainActivity)mContext,android.R.layout.simple_dropdown_item_1line,Access);
        adapterAccess.notifyDataSetChanged();
        spnAccessLevel.setAdapter(adapterAccess);
        // The listener fills strAccessId from the picked name; with an access id held, the entry
        // with the matching Ref_Authority_ID is selected as well.
        {
            spnAccessLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    Log.v("package item",parent.getItemAtPosition(position).toString());
                    strAccessName = parent.getItemAtPosition(position).toString();

                    // strAccessId is one of the mandatory values checked in onClick, so it must be
                    // set either here or by the detail response before a save can go through.
                    for( int j = 0; j < accessList.size(); j++ ) {
                        if( accessList.get(j).getAuthName().equals( strAccessName )) {
                            strAccessId = accessList.get(j).getAuthId();
                            Log.v("strAccessId",strAccessId);
                            Log.v("strAccessName",strAccessName);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        if (!TextUtils.isEmpty(strAccessId))
        {

            Log.v("Access Id",strAccessId);
            // Matching is on Ref_Authority_ID, not on the name, and the last matching index is the
            // one selected.
            for( int j = 0; j < accessList.size(); j++ ) {
                if( accessList.get(j).getAuthId().equals( strAccessId )) {
                    strAccessName = accessList.get(j).getAuthName();
                    Log.v("strAccessId",strAccessId);
                    Log.v("strAccessName",strAccessName);
                    spnAccessLevel.setSelection(j);
                }
            }
        }
    }


    /**
     * Posts the society id to ManageUserBindDesignation and, on success, replaces designationList
     * with Ref_Des_Id and Designation pairs before calling loadDesignation.
     */
    private void getDesignation() {
        String FeedListDataUrl = Society360AdminDataStore.URL+"ManageUserBindDesignation";
        HttpEntity httpEntity = null;
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));

        StringEntity loginEntity = null;
        try {

            final JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .endObject();
            Log.e("LOGIN", "getDesignation: "+LoginUser.toString() );
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            httpEntity = new StringEntity(JsonString);
        }
        catch( UnsupportedEncodingException e1 )
        {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder  feedIndicatorListData = new FeedParams.PostParamBuilder( FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse)response;

                Log.e("Statuscode",String.valueOf(feedRepo.getStatusCode()));

                if ( feedRepo.hasSucceeded() ) {
                    if(feedRepo.getResonseString()!=null){

                        Log.v("Designation", feedRepo.getResonseString().toString());

                        // The check is on the raw body before backslashes are removed or ends
                        // trimmed, so only a body that is exactly [] takes this branch and shows
                        // "Something went wrong.".
                        if (!(feedRepo.getResonseString().toString().equals("[]"))) {

                        try {

                            String responseStr = feedRepo.getResonseString().replaceAll( "\\\\", "" );
                            responseStr = responseStr.substring( 2, responseStr.length() - 2 );
                            final JSONArray results = new JSONArray(responseStr);

                            // Cleared before filling, so the second fetch started by the detail
                            // handler replaces the first list instead of doubling it.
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




                            } catch (JSONException e1) {
                                Log.e("Error",e1.getMessage());
                                e1.printStackTrace();
                            }
                        } else {
                            pdialog.dismiss();
                            Toast.makeText(mContext,"Something went wrong.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(mContext,"No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }

        }).setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }


    /**
     * Rebuilds the designation spinner from designationList, attaches the pick listener and
     * selects the held designation id if there is one.
     */
    private void loadDesignation() {

        pdialog.dismiss();


        Designation = new ArrayList<String>();
        for(int i=0;i<designationList.size();i++){
            Log.v("Group",designationList.get(i).getDesignation().toString());
            Designation.add(designationList.get(i).getDesignation());
        }

        adapterDesignation = new ArrayAdapter<String>((MainActivity)mContext,android.R.layout.simple_dropdown_item_1line,Designation);
        adapterDesignation.notifyDataSetChanged();
        spnDesignation.setAdapter(adapterDesignation);
        // The listener is attached whether or not an id is held, so a later pick is recorded.
        {
            Log.v("Designation","in if condition");
            spnDesignation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    Log.v("package item",parent.getItemAtPosition(position).toString());
                    strDesignationName = parent.getItemAtPosition(position).toString();

                    // The picked name is mapped back to its Ref_Des_Id; with duplicate names the
                    // last match wins.
                    for( int j = 0; j < designationList.size(); j++ ) {
                        if( designationList.get(j).getDesignation().equals( strDesignationName )) {
                            strDesignationId = designationList.get(j).getId();
                            Log.v("strDesignationId",strDesignationId);
                            Log.v("strDesignationName",strDesignationName);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        if (!TextUtils.isEmpty(strDesignationId))
        {
            Log.v("Designation Id",strDesignationId);
            Log.v("Designation","in else");
            // Matches on id, so the member's designation is shown even when two designations share
            // a name.
            for( int j = 0; j < designationList.size(); j++ ) {
                if( designationList.get(j).getId().equals( strDesignationId )) {
                    strDesignationName = designationList.get(j).getDesignation();
                    Log.v("strDesignationId",strDesignationId);
                    Log.v("strDesignationName",strDesignationName);
                    spnDesignation.setSelection(j);
                }
            }
        }
    }



    /**
     * Posts the society id and the given ref_id to ManageUserEditGetDetails1 and shows the
     * Message_Description of the first reply object as a toast; on failure it sets tvError. It
     * does not fill any form field.
     */
    private void getEditMember_one( String ref_id) {

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());

        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        userName = deviceResourceManager.getDataFromSharedPref("UserName", true);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);



        String FeedListDataUrl = Society360AdminDataStore.URL+"ManageUserEditGetDetails1";
        HttpEntity httpEntity = null;
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));

        StringEntity loginEntity = null;
        try {

            final JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .key("SocietyUserID").value(ref_id)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            httpEntity = new StringEntity(JsonString);
        }
        catch( UnsupportedEncodingException e1 )
        {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder  feedIndicatorListData = new FeedParams.PostParamBuilder( FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse)response;

                Log.e("Status",String.valueOf(feedRepo.getStatusCode()));

                if ( feedRepo.hasSucceeded() ) {
                    if(feedRepo.getResonseString()!=null){
                        try {

                            DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
                            String responseStr = feedRepo.getResonseString().replaceAll( "\\\\", "" );
                            // Same backslash removal and two-character trim as the other handlers;
                            // an empty array makes getJSONObject(0) throw, which is caught and
                            // logged.
                            responseStr = responseStr.substring( 2, responseStr.length() - 2 );
                            JSONArray results = new JSONArray(responseStr);

                            Log.v("Login Fragment",results.toString());
                            JSONObject jObject = results.getJSONObject(0);


                            Toast.makeText(getContext(), jObject.getString("Message_Description"), Toast.LENGTH_LONG).show();


                        } catch (JSONException e1) {
                            Log.e("Error",e1.getMessage());
                            e1.printStackTrace();
                        }

                    } else {
                        pdialog.dismiss();
                        tvError.setText("No Data Available.");
                    }
                } else {
                    pdialog.dismiss();
                    tvError.setText("Something went wrong. Please try again later.");
                }
            }

        }).setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * No menu items, action bar setup or action bar clicks are handled by this screen.
     */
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
     * On each resume this fragment is passed to MainActivity.changeTitle; the context must be a
     * MainActivity or the cast throws.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getContext()).changeTitle(this);

    }

    //email validation
    public boolean validateEmail(String _emailId) {

        isEmailValid = false;
        // The local part is letters, digits, underscores, dots or hyphens; after the at sign come
        // one or more labels each ending in a dot, then 2 to 4 letters. A final part of 5 letters,
        // or one containing a digit, fails the match.
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        // Compiles the given regular expression into a pattern.
        CharSequence  inputStr = _emailId;

        // With CASE_INSENSITIVE the [A-Z] class also accepts lowercase endings.
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        // Match the given input against this pattern
        Matcher matcher = pattern.matcher(inputStr);

        // If the input matches the pattern
        if (matcher.matches())
        {
            isEmailValid = true;
        }
        else
        {
            isEmailValid = false;
        }

        return isEmailValid;
    }

    /**
     * Three buttons share this handler: the date field opens the picker, the save button validates
     * and confirms before callUpdate, and the approve button confirms before approveUser.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.atv_dob:
                // The picker keeps its last chosen date between openings, since it is created once
                // in initUIFirstTime.
                datePickerDialog.show();
                break;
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
                // The save path splits four ways on the deactivate and committee boxes; each way
                // sets strDeActive and strCommitee, then shows the same confirm dialog whose OK
                // button calls callUpdate.
                if(chkUserDeactivate.isChecked()){//checked--> deactive user
                    strDeActive = "false";


                    // When deactivating, the log text is mandatory along with first name, phone,
                    // email and an access id; a missing value shows an error dialog and nothing is
                    // sent.
                    if(TextUtils.isEmpty(firstName.getText().toString().trim())||TextUtils.isEmpty(phoneNo.getText().toString().trim()) || TextUtils.isEmpty(email.getText().toString().trim()) || TextUtils.isEmpty(strAccessId)||TextUtils.isEmpty(log.getText().toString().trim())){


                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
                        alertDialog.setTitle("Error: Fill Mandatory Details");
                        alertDialog.setMessage("Please fill all the mandatory details.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alertDialog.show();

                    }else{

                        // Read at click time; the confirm handler below replaces it with "0" if
                        // the pin field is empty when OK is pressed.
                        strPinNo = pin.getText().toString().trim();

                        Log.v("strpinNo deactive-false",strPinNo);

                        if(chkUserCommittee.isChecked()){//checked-->committee member
                            strCommitee = "true"; //yes
                            Log.v("strpinNo Comm-true",strPinNo);

                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
                            alertDialog.setTitle("Update ");
                            alertDialog.setMessage("Do you want to Update the User?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            // A new dialog is assigned to the field so the update
                                            // response dismisses this one, not the dialog created
                                            // in initUIFirstTime.
                                            pdialog = new ProgressDialog((MainActivity)mContext);
                                            pdialog.setMessage("Processing.");
                                            pdialog.setCancelable(false);
                                            pdialog.setCanceledOnTouchOutside(false);
                                            pdialog.show();

                                            // The nested branches only default empty values before
                                            // the same callUpdate call. For example, with an empty
                                            // pin and no designation picked, strPinNo becomes "0"
                                            // and strDesignationId becomes "0", so both are sent
                                            // as "0".
                                            if (!TextUtils.isEmpty(pin.getText().toString().trim()))
                                            {
                                                if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null)
                                                {
                                                    callUpdate(ref_id);
                                                }
                                                else
                                                {
                                                    // The default is written into the field itself, so a
                                                    // later save also sends "0" unless a designation is
                                                    // picked in between.
                                                    strDesignationId = "0";
                                                    callUpdate(ref_id);
                                                }
                                            }
                                            else
                                            {
                                                strPinNo = "0";
                                                if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null)
                                                {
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

                        }else {//nochecked-->not committee member
                            // Same confirm and defaulting as the committee branch above; only
                            // IsCommitteMember differs, sent as "false".
                            strCommitee = "false";
                            strPinNo = pin.getText().toString().trim();
                    Log.v("strpinNo Comm-false",strPinNo);

                    AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
                    alertDialog.setTitle("Update ");
                    alertDialog.setMessage("Do you want to Update the User?");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    pdialog = new ProgressDialog((MainActivity)mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();

                                    // strDeActive was set to "false" earlier in this deactivate
                                    // path, so this log always shows that value here.
                                    Log.v("Deactive Button",strDeActive.toString());
                                    if (!TextUtils.isEmpty(pin.getText().toString().trim()))
                                    {
                                        if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null)
                                        {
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
                                        if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null)
                                        {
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
                    }
                }
                
                else//nochecked --> active user
                {




                    // The active path requires the same fields as the deactivate path except the
                    // log text.
                    strDeActive = "true";
                    Log.v("Deactive Button",strDeActive.toString());
                    strPinNo = pin.getText().toString().trim();


                    // strAccessId counts as missing when it is null or empty, which happens if the
                    // detail reply had no Ref_AuthorityID and nothing has been picked yet.
                    if(TextUtils.isEmpty(firstName.getText().toString().trim())||TextUtils.isEmpty(phoneNo.getText().toString().trim()) || TextUtils.isEmpty(email.getText().toString().trim()) || TextUtils.isEmpty(strAccessId)){


                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
                        alertDialog.setTitle("Error: Fill Mandatory Details");
                        alertDialog.setMessage("Please fill all the mandatory details.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alertDialog.show();

                    }else{


                        // Same confirm dialog and pin and designation defaulting as the deactivate
                        // path, with IsCommitteMember sent as "true".
                        if(chkUserCommittee.isChecked()){  //committee member-->checked yes
                            strCommitee = "true";
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
                            alertDialog.setTitle("Update ");
                            alertDialog.setMessage("Do you want to Update the User?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            pdialog = new ProgressDialog((MainActivity)mContext);
                                            pdialog.setMessage("Processing.");
                                            pdialog.setCancelable(false);
                                            pdialog.setCanceledOnTouchOutside(false);
                                            pdialog.show();

                                            Log.v("Deactive Button",strDeActive.toString());
                                            if (!TextUtils.isEmpty(pin.getText().toString().trim()))
                                            {
                                                if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null)
                                                {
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
                                                if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null)
                                                {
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
                        else{
                            //committee member-->checked no
                            strCommitee = "false";

                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
                            alertDialog.setTitle("Update ");
                            alertDialog.setMessage("Do you want to Update the User?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            pdialog = new ProgressDialog((MainActivity)mContext);
                                            pdialog.setMessage("Processing.");
                                            pdialog.setCancelable(false);
                                            pdialog.setCanceledOnTouchOutside(false);
                                            pdialog.show();


                                            if (!TextUtils.isEmpty(pin.getText().toString().trim()))
                                            {
                                                if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null)
                                                {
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
                                                if (!TextUtils.isEmpty(strDesignationId) && strDesignationId != null)
                                                {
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

                    }
                }

                break;

            case R.id.btn_AppMem:

                // Approval asks for confirmation only; it does not validate the form or send any
                // edited values, just the society, member and creator ids.
                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity)mContext).create();
                alertDialog.setTitle("Approve:");
                alertDialog.setMessage("Do you want to Approve the member?");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                pdialog = new ProgressDialog((MainActivity)mContext);
                                pdialog.setMessage("Processing.");
                                pdialog.setCancelable(false);
                                pdialog.setCanceledOnTouchOutside(false);
                                pdialog.show();

                                approveUser(ref_id);

                            }
                        });
                alertDialog.show();

                break;
        }
    }

    /**
     * Posts the whole form to ApprovedSaveEdit for ref_id. Callers must have set strCommitee,
     * strDeActive, strPinNo and strDesignationId, as every confirm path in onClick does. Lookup
     * ids are taken from the id fields rather than the spinners, so they hold the last listener
     * pick or the detail reply's value.
     */
    private void callUpdate(String ref_id) {

        // A date still shown as the server sent it is reformatted before sending; if parsing
        // throws, strDob is sent unchanged. Otherwise (a picked date, or none) the field text is
        // sent, a picked one in the picker's year/month/day form. strDob keeps the server text.
        String dobToSend = strDob;
        if (dob.getText().toString().equals(strDob))
        {
            String date = strDob;
            SimpleDateFormat input = new SimpleDateFormat("dd/mm/yyyy");
            SimpleDateFormat output = new SimpleDateFormat("mm/dd/yyyy");
            try {
                Date inputDate = input.parse(date);
                dobToSend = output.format(inputDate);

            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        else
        {
            dobToSend = dob.getText().toString() ;
        }

        // The update goes to a different endpoint from approval; saving edits does not approve the
        // member.
        String FeedListDataUrl = Society360AdminDataStore.URL+"ApprovedSaveEdit";
        HttpEntity httpEntity = null;
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));


        StringEntity loginEntity = null;
        try {
            // JSONStringer writes null for an id field that was never set, for example strCityId
            // when the reply had no CityID and no city was picked. ProfileImage is always sent as
            // an empty string, and the log text is sent even for an active member.
            final JSONStringer LoginUser = new JSONStringer().object()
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
                    .key("DOBDatetime").value(dobToSend)
                    .key("log").value(log.getText().toString().trim())
                    .key("LoginType").value(strLoginType)
                    .endObject();
            Log.e("PARAMETERS", LoginUser.toString());

            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            httpEntity = new StringEntity(JsonString);
        }
        catch( UnsupportedEncodingException e1 )
        {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder  feedIndicatorListData = new FeedParams.PostParamBuilder( FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse)response;

                Log.e("Status",String.valueOf(feedRepo.getStatusCode()));

                if ( feedRepo.hasSucceeded() ) {
                    if(feedRepo.getResonseString()!=null){
                        try {

                            DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
                            String responseStr = feedRepo.getResonseString().replaceAll( "\\\\", "" );
                            // Same backslash removal and two-character trim as the lookup handlers
                            // before the rest is parsed as an array.
                            responseStr = responseStr.substring( 2, responseStr.length() - 2 );
                            JSONArray results = new JSONArray(responseStr);

                            Log.v("Unapprove Update",results.toString());
                            // The dialog is dismissed only after the reply parses as an array; a
                            // JSONException is logged and leaves it on screen.
                            pdialog.dismiss();

                            // Only the first reply object is read; its Response text is shown both
                            // as a toast and in tvError so it stays visible after the toast fades.
                            JSONObject jObject = results.getJSONObject(0);

                            Toast.makeText(getContext(), jObject.getString("Response"), Toast.LENGTH_LONG).show();
                            tvError.setText(jObject.getString("Response"));




                        } catch (JSONException e1) {
                            Log.e("Error",e1.getMessage());
                            e1.printStackTrace();
                        }

                    } else {
                        pdialog.dismiss();
                        tvError.setText("Failed to Update member info. Please try again later.");
                    }
                } else {
                    pdialog.dismiss();
                    tvError.setText("Failed to Update member info. Please try again later.");
                }
            }

        }).setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Posts the society id, the member's ref_id and the current user as CreatedBy to
     * ManageUserApprove, then shows the first reply object's Response as a toast and in tvError.
     */
    private void approveUser(final String ref_id) {
        String FeedListDataUrl = Society360AdminDataStore.URL+"ManageUserApprove";
        HttpEntity httpEntity = null;
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));

        StringEntity loginEntity = null;
        try {

            // Unlike callUpdate, the body has no form values, so unsaved edits are not included in
            // an approval.
            final JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .key("SocietyUserID").value(ref_id)
                    .key("CreatedBy").value(strUserId)
                    .endObject();
            Log.e("Unapprove Delete", LoginUser.toString());

            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            httpEntity = new StringEntity(JsonString);
        }
        catch( UnsupportedEncodingException e1 )
        {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder  feedIndicatorListData = new FeedParams.PostParamBuilder( FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse)response;

                Log.e("Status",String.valueOf(feedRepo.getStatusCode()));

                if ( feedRepo.hasSucceeded() ) {
                    if(feedRepo.getResonseString()!=null){
                        try {

                            DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
                            String responseStr = feedRepo.getResonseString().replaceAll( "\\\\", "" );
                            // Same two-character trim at each end; the remaining text must be a
                            // JSON array with at least one object carrying Response.
                            responseStr = responseStr.substring( 2, responseStr.length() - 2 );
                            JSONArray results = new JSONArray(responseStr);

                            Log.v("UnEdit Approve",results.toString());
                            pdialog.dismiss();

                            JSONObject jObject = results.getJSONObject(0);


                            Toast.makeText(getContext(), jObject.getString("Response"), Toast.LENGTH_LONG).show();
                            tvError.setText(jObject.getString("Response"));


                        } catch (JSONException e1) {
                            Log.e("Error",e1.getMessage());
                            e1.printStackTrace();
                        }

                    } else {
                        pdialog.dismiss();
                        tvError.setText("Something went wrong. Please try again later.");
                    }
                } else {
                    // A failed request and a null body share this message, and both dismiss the
                    // dialog created by the approve confirm handler.
                    pdialog.dismiss();
                    tvError.setText("Something went wrong. Please try again later.");
                }
            }

        }).setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
}
