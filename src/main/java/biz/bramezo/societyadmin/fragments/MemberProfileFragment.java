/*
 * Shows one staff member's profile in an editable form and posts edits back to the server. When
 * the UI is first set up, it reads the society ID from shared preferences, opens one progress
 * dialog, and posts two JSON requests: one for the society's staff categories and one for the
 * staff record whose ID came from the fragment arguments. Each reply is cleaned of backslashes,
 * trimmed by two characters at each end and parsed as a JSON array. Categories fill categoryMap
 * and the spinner, and the record fills a StaffModel and then the form. The update button checks
 * that every input is filled, turns the staff-type label into a code and the category name into
 * its ID, and posts the full record, showing the server's message in an alert. The nested
 * DatePickerFragment writes the chosen birth date through a static EditText reference that it
 * shares with this fragment.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.models.StaffModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Serves as its own click listener for the update button and as the check listener for the
 * staff-type radio group; initUIFirstTime registers both.
 */
public class MemberProfileFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    //DATA CONTEXT
    private Context mContext;
    /**
     * Set by the Activity overload of onAttach; used for every findViewById lookup and for toasts.
     */
    private Activity mActivity;
    /**
     * Stays null until the details reply is parsed. updateDetails reads StaffId, RFIDNo, CreatedBy
     * and SocietyId from it, so an update needs the details load to have succeeded; otherwise the
     * read throws inside updateDetails' try, which closes the dialog and shows an error toast.
     */
    private StaffModel staffModel;
    //UI OBJECTS
    private EditText et_firstName, et_lastName, et_badgeNo, et_ContactNo, et_qualification, et_skills, et_languages, et_address, et_notes;
    /**
     * One dialog field shared by both load requests and the update; each callback dismisses
     * whatever dialog this field holds when it runs.
     */
    private ProgressDialog mProgressDialog;
    private RadioGroup staffTypeGroup, genderGroup;
    private RadioButton rbtn_active, rbtn_temporary, rbtn_retired;
    private RadioButton rbtn_male, rbtn_female;
    private Button btn_update;
    private Spinner spinner_category;
    //OTHERS
    private static String mStaffId = "", dob;
    /**
     * Read from the "SocietyID" shared-preference entry and sent as the body of the category
     * request.
     */
    private static String mSocietyId;
    private static String staffType;
    /**
     * Static so the static nested DatePickerFragment, which has no reference to this fragment, can
     * write the picked date into the form.
     */
    private static EditText et_dateOfBirth;
    //DATA CONTAINER
    private HashMap<String, String> categoryMap = new HashMap<>();

    @Override
    public void onDestroyView() {
        // Clears the shared static only if it still points at this fragment's own view. If another
        // instance has already stored its own EditText there, that reference is left in place.
        if (et_dateOfBirth != null && getView() != null && et_dateOfBirth == getView().findViewById(R.id.et_memberProfile_dateOfBirth)) {
            et_dateOfBirth = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is used to build dialogs, the progress dialog and the spinner adapter.
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null and carry "strSelection", which is the ID sent in the
        // details request.
        mStaffId = (getArguments().getString("strSelection"));
        return inflater.inflate(R.layout.fragment_member_profile, container, false);
    }

    @Override
    protected void initUIFirstTime() {
        // Every view below is looked up through the activity, not the fragment's root view, so it
        // is found only once this fragment's layout is in the activity's view hierarchy.
        mSocietyId = new DeviceResourceManager(getContext()).getDataFromSharedPref("SocietyID", true);
        //GET REFERENCE OF ALL THE OBJECTS
        et_firstName = (EditText) mActivity.findViewById(R.id.et_memberProfile_firstName);
        et_lastName = (EditText) mActivity.findViewById(R.id.et_memberProfile_lastName);
        et_badgeNo = (EditText) mActivity.findViewById(R.id.et_memberProfile_badgeNo);
        genderGroup = (RadioGroup) mActivity.findViewById(R.id.group_memberProfile_genderGroup);
        rbtn_male = (RadioButton) mActivity.findViewById(R.id.rbtn_memberProfile_male);
        rbtn_female = (RadioButton) mActivity.findViewById(R.id.rbtn_memberProfile_female);
        staffTypeGroup = (RadioGroup) mActivity.findViewById(R.id.group_memberProfile_staffType);
        rbtn_active = (RadioButton) mActivity.findViewById(R.id.rbtn_memberProfile_active);
        rbtn_retired = (RadioButton) mActivity.findViewById(R.id.rbtn_memberProfile_retired);
        rbtn_temporary = (RadioButton) mActivity.findViewById(R.id.rbtn_memberProfile_temporary);
        // The listener is registered before any data arrives, so the setChecked calls in
        // loadDataInUI also run onCheckedChanged.
        staffTypeGroup.setOnCheckedChangeListener(this);
        et_dateOfBirth = (EditText) mActivity.findViewById(R.id.et_memberProfile_dateOfBirth);
        et_dateOfBirth.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each ACTION_DOWN on the field opens a new picker. Returning false lets the
                // EditText keep handling the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showDatePickerDialog();
                }
                return false;
            }
        });
        et_ContactNo = (EditText) mActivity.findViewById(R.id.et_memberProfile_contactNo);
        et_qualification = (EditText) mActivity.findViewById(R.id.et_memberProfile_qualification);
        et_skills = (EditText) mActivity.findViewById(R.id.et_memberProfile_skills);
        et_languages = (EditText) mActivity.findViewById(R.id.et_memberProfile_languages);
        et_address = (EditText) mActivity.findViewById(R.id.et_memberProfile_address);
        et_notes = (EditText) mActivity.findViewById(R.id.et_memberProfile_notes);
        spinner_category = (Spinner) mActivity.findViewById(R.id.spinner_memberProfile_staffCategory);
        btn_update = (Button) mActivity.findViewById(R.id.btn_memberProfile_updateProfile);
        //SET LISTENER ON BUTTON
        btn_update.setOnClickListener(this);
        //CALL WEB CONTROLLER METHOD
        mProgressDialog = ProgressDialog.show(mContext, "Society360", "Loading, Please wait...", true);
        // Both requests share the one dialog opened just above. Their replies can come back in
        // either order, so loadCategory is called from both callbacks and the spinner ends up on
        // the staff's category whichever reply arrives last.
        getCategory(mSocietyId);
        getSearchResult(mStaffId);

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem menuItem) {

    }

    //Get Member Profile call
    private void getSearchResult(String memberId) {
        // Posts {"ID": memberId} to the staff-details endpoint and turns the first record of the
        // reply into staffModel before filling the form. If building the body throws, that is only
        // logged, and the request below is still sent with whatever URL and entity were set.
        String FeedListDataUrl = "";
        StringEntity serviceParamEntity = null;
        try {

            FeedListDataUrl = Society360AdminDataStore.URL + "HelpersMngt_EditStaffBindDetails";
            JSONStringer serviceParamStringer = new JSONStringer()
                    .object()
                    .key("ID").value(memberId)
                    .endObject();
            serviceParamEntity = new StringEntity(serviceParamStringer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These headers mark the body and the expected reply as JSON.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        // A failed status, a null body and a literal "[]" body each close the
                        // dialog and show their own toast instead of parsing.
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                if (!feedRepo.getResonseString().equals("[]")) {
                                    try {
                                        String responseStr = feedRepo.getResonseString();
                                        // The regex "\\\\(.)" matches a backslash and the character
                                        // after it, and keeps only that character, so one level of
                                        // escaping is removed. For example, a\"b becomes a"b, which
                                        // lets escaped quotes parse as plain JSON quotes.
                                        responseStr = responseStr.replaceAll("\\\\(.)", "$1");
                                        // After backslash removal the response is taken to be the
                                        // JSON array wrapped in two extra characters at each end,
                                        // so two are cut from each side. A string shorter than
                                        // four characters throws here, and the catch below closes
                                        // the progress dialog and shows an error message.
                                        responseStr = responseStr.substring(2, responseStr.length() - 2); // strip two wrapping characters from start and end
                                        // Only the first element is used. An empty array after
                                        // trimming makes getJSONObject(0) throw, which lands in
                                        // the catch below.
                                        JSONObject singleRecord = new JSONArray(responseStr).getJSONObject(0);
                                        Log.e("staff details", "onDataProcessed: " + singleRecord.toString());
                                        //Add values in listing POJO
                                        staffModel = new StaffModel();
                                        // Every field goes through getDataFromJsonObj, so a
                                        // missing key or a JSON null becomes "" and never null.
                                        // loadDataInUI depends on that when it calls isEmpty and
                                        // equalsIgnoreCase.
                                        staffModel.setStaffId(getDataFromJsonObj(singleRecord, "StaffId"));
                                        staffModel.setFirstName(getDataFromJsonObj(singleRecord, "FirstName"));
                                        staffModel.setLastName(getDataFromJsonObj(singleRecord, "LastName"));
                                        staffModel.setBadgeNo(getDataFromJsonObj(singleRecord, "BadgeNo"));
                                        staffModel.setGender(getDataFromJsonObj(singleRecord, "Gender"));
                                        staffModel.setDateOfBirth(getDataFromJsonObj(singleRecord, "DateOfBirth"));
                                        staffModel.setContactNo(getDataFromJsonObj(singleRecord, "ContactNo"));
                                        staffModel.setQualification(getDataFromJsonObj(singleRecord, "Qualification"));
                                        staffModel.setSkills(getDataFromJsonObj(singleRecord, "Skills"));
                                        staffModel.setLanguages(getDataFromJsonObj(singleRecord, "Languages"));
                                        staffModel.setAddress(getDataFromJsonObj(singleRecord, "Address"));
                                        staffModel.setRefIdNo(getDataFromJsonObj(singleRecord, "RFIDNo"));
                                        staffModel.setGender(getDataFromJsonObj(singleRecord, "Gender"));
                                        staffModel.setNotes(getDataFromJsonObj(singleRecord, "Notes"));
                                        staffModel.setCreatedBy(getDataFromJsonObj(singleRecord, "CreatedBy"));
                                        staffModel.setCreatedDate(getDataFromJsonObj(singleRecord, "CreatedDate"));
                                        staffModel.setUpdateBy(getDataFromJsonObj(singleRecord, "UpdateBy"));
                                        staffModel.setUpdateDate(getDataFromJsonObj(singleRecord, "UpdateDate"));
                                        staffModel.setSocietyId(getDataFromJsonObj(singleRecord, "SocietyId"));
                                        staffModel.setStaffCategoryId(getDataFromJsonObj(singleRecord, "StaffCategoryID"));
                                        staffModel.setStaffType(getDataFromJsonObj(singleRecord, "StaffType"));
                                        // The dialog is closed here even if the category request
                                        // has not answered yet; closeProgressDialog does nothing
                                        // more on a dialog that is no longer showing.
                                        closeProgressDialog(mProgressDialog, false, null);
                                        loadDataInUI(staffModel);
                                    } catch (Exception e) {
                                        closeProgressDialog(mProgressDialog, true, "Something went wrong");
                                        Log.e("Error", e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else {
                                    closeProgressDialog(mProgressDialog, true, "No data available");
                                }
                            } else {
                                closeProgressDialog(mProgressDialog, true, "No data available");
                            }
                        } else {
                            closeProgressDialog(mProgressDialog, true, "Something went wrong");
                        }
                    }
                }
        )
                .setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);


        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), serviceParamEntity);
    }

    //Get corresponding data for available key in json object
    public String getDataFromJsonObj(JSONObject record, String key) {
        // Returns "" when the key is absent, when its value is empty, or when it reads as the text
        // "null", which is what JSONObject.getString gives for a JSON null. Numbers come back as
        // text, so {"StaffType":2} yields "2". Exceptions are only logged and still return "".
        String data = "";
        try {
            if (record.has(key)) {
                data = record.getString(key);
                if (data.equals("null") || data.equals(null) || data.isEmpty()) {
                    data = "";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    //Close Progress Dialog
    public void closeProgressDialog(ProgressDialog dialog, boolean hasError, String message) {
        // Dismisses only a dialog that is showing, so several callbacks can call this on the same
        // dialog in turn. The message is toasted only when hasError is true, which is why success
        // calls pass null.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (hasError) {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    //Load data in UI Objects
    public void loadDataInUI(StaffModel model) {
        // Needs the views from initUIFirstTime. It runs inside getSearchResult's try block, so a
        // throw here, such as parseInt on a non-numeric StaffType, shows "Something went wrong"
        // after the dialog has already closed.
        et_firstName.setText(model.getFirstName());
        et_lastName.setText(model.getLastName());
        et_badgeNo.setText(model.getBadgeNo());
        et_dateOfBirth.setText(model.getDateOfBirth());
        et_ContactNo.setText(model.getContactNo());
        et_qualification.setText(model.getQualification());
        et_skills.setText(model.getSkills());
        et_languages.setText(model.getLanguages());
        et_address.setText(model.getAddress());
        et_notes.setText(model.getNotes());
        // StaffType must be an integer string or empty. An empty or missing value checks no
        // staff-type button.
        // Codes other than 1 to 3 leave every staff-type button unchecked.
        switch (model.getStaffType().isEmpty() ? 0 : Integer.parseInt(model.getStaffType())) {
            case 1:
                rbtn_active.setChecked(true);
                break;
            case 2:
                rbtn_temporary.setChecked(true);
                break;
            case 3:
                rbtn_retired.setChecked(true);
                break;

        }
        // Any gender other than "Male", in any letter case and including "", checks the female
        // button.
        if (model.getGender().equalsIgnoreCase("Male")) {
            rbtn_male.setChecked(true);
        } else {
            rbtn_female.setChecked(true);
        }
        // Selects the staff's category if the categories have already arrived. If they have not,
        // the map is empty and the spinner stays empty until getCategory's callback calls
        // loadCategory again.
        loadCategory(categoryMap);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Stores a value in the static staffType for the newly checked button. Any other ID, such
        // as -1, which RadioGroup passes when its check is cleared, resets it to "".
        switch (checkedId) {
            case R.id.rbtn_memberProfile_active:
                staffType = rbtn_active.getText().toString().trim();
                if (staffType.equalsIgnoreCase("Active")) {
                    staffType = "1";
                }
                break;
            case R.id.rbtn_memberProfile_temporary:
                staffType = rbtn_temporary.getText().toString().trim();
                if (staffType.equalsIgnoreCase("Temporary")) {
                    staffType = "1";
                }
                break;
            case R.id.rbtn_memberProfile_retired:
                staffType = rbtn_retired.getText().toString().trim();
                if (staffType.equalsIgnoreCase("Retired")) {
                    staffType = "1";
                }
                break;
            default:
                staffType = "";
                break;
        }
    }

    public void showDatePickerDialog() {
        // A new dialog fragment is built on each call and shown through the activity's support
        // fragment manager under the tag "datePicker".
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the update button is handled; clicks from any other view do nothing.
        switch (id) {
            case R.id.btn_memberProfile_updateProfile:
                validateAndUpdateProfile();
                break;
        }
    }

    public void validateAndUpdateProfile() {
        // Every value is trimmed, so input made only of spaces counts as empty in the check below.
        String firstName = et_firstName.getText().toString().trim();
        String lastName = et_lastName.getText().toString().trim();
        String badgeNo = et_badgeNo.getText().toString().trim();
        String dob = et_dateOfBirth.getText().toString().trim();
        String contactNo = et_ContactNo.getText().toString().trim();
        String qualification = et_qualification.getText().toString().trim();
        String skills = et_skills.getText().toString().trim();
        String languages = et_languages.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String notes = et_notes.getText().toString().trim();
        // Before the categories load, getSelectedItem returns null, which counts as an empty
        // category.
        String category = spinner_category.getSelectedItem() == null ? "" : spinner_category.getSelectedItem().toString();
        String gender = "";
        // This local staffType is filled from the checked button's label, not from the static
        // field that onCheckedChanged sets.
        String staffType = "";
        if (rbtn_male.isChecked()) {
            gender = rbtn_male.getText().toString().trim();
        }
        // Gender is sent as the checked button's own label text; staff type, by contrast, is
        // turned into a numeric code below.
        if (rbtn_female.isChecked()) {
            gender = rbtn_female.getText().toString().trim();
        }
        if (rbtn_active.isChecked()) {
            staffType = rbtn_active.getText().toString().trim();
        } else if (rbtn_temporary.isChecked()) {
            staffType = rbtn_temporary.getText().toString().trim();
        } else if (rbtn_retired.isChecked()) {
            staffType = rbtn_retired.getText().toString().trim();
        }
        // All thirteen values must be non-empty: the ten text fields, staff type, category and
        // gender. If any one is empty, nothing is sent and a toast asks for all fields.
        if (!firstName.isEmpty() && !lastName.isEmpty() && !badgeNo.isEmpty() && !dob.isEmpty() && !contactNo.isEmpty() && !qualification.isEmpty() &&
                !skills.isEmpty() && !languages.isEmpty() && !address.isEmpty() && !notes.isEmpty() && !staffType.isEmpty() && !category.isEmpty() &&
                !gender.isEmpty()) {
            // Labels are compared ignoring case: "Active" becomes "1", "Temporary" "2" and
            // "Retired" "3". For example, a label that trims to "temporary" becomes "2", and the
            // later checks no longer match a digit. A label matching none of the three is sent as
            // it is.
            if (staffType.equalsIgnoreCase("Active")) {
                staffType = "1";
            }
            if (staffType.equalsIgnoreCase("Temporary")) {
                staffType = "2";
            }
            if (staffType.equalsIgnoreCase("Retired")) {
                staffType = "3";
            }
            // Swaps the displayed name for the ID of the first entry whose name matches exactly.
            // With duplicate names, HashMap iteration order decides which ID is used. If no entry
            // matches, category keeps the name.
            for (Map.Entry<String, String> entry : categoryMap.entrySet()) {
                if (entry.getValue().equals(category)) {
                    //Get Id
                    category = entry.getKey();
                    break;
                }
            }
            //Call web service
            mProgressDialog = ProgressDialog.show(mContext, "Society360", "Loading, Please wait...", true);
            // Values go in the exact order of updateDetails' parameter list, which is all strings,
            // so a swapped argument would not be caught at compile time.
            updateDetails(firstName, lastName, badgeNo, dob, contactNo, qualification, skills, languages, address, notes, staffType, category, gender);


        } else {
            Toast.makeText(mActivity, "Please fill all available field(s).", Toast.LENGTH_LONG).show();
        }

    }

    public void updateDetails(String firstName, String lastName, String badgeNo, String dob, String contactNo, String qualification, String skills,
                              String languages, String address, String notes, String staffType, String category, String gender) {

        // Sends the whole record, not just the changed fields. StaffId, RFIDNo, CreatedBy and
        // SocietyID come from the loaded staffModel, and StaffImage is always sent as "". Some key
        // names differ from the details reply: "SocietyID" rather than "SocietyId", and "Category"
        // rather than "StaffCategoryID".
        String FeedListDataUrl = "";
        StringEntity serviceParamEntity = null;
        try {

            FeedListDataUrl = Society360AdminDataStore.URL + "HelpersMngt_UpdateStaffDetails";
            JSONStringer serviceParamStringer = new JSONStringer()
                    .object()
                    .key("StaffId").value(staffModel.getStaffId())
                    .key("FirstName").value(firstName)
                    .key("LastName").value(lastName)
                    .key("BadgeNo").value(badgeNo)
                    .key("Gender").value(gender)
                    .key("DateOfBirth").value(dob)
                    .key("ContactNo").value(contactNo)
                    .key("Qualification").value(qualification)
                    .key("Skills").value(skills)
                    .key("Languages").value(languages)
                    .key("Address").value(address)
                    .key("RFIDNo").value(String.valueOf(staffModel.getRefIdNo()))
                    .key("Notes").value(notes)
                    .key("CreatedBy").value(staffModel.getCreatedBy())
                    .key("SocietyID").value(staffModel.getSocietyId())
                    .key("Category").value(category)
                    .key("StaffType").value(staffType)
                    .key("StaffImage").value("")
                    .endObject();
            serviceParamEntity = new StringEntity(serviceParamStringer.toString());
            Log.e("Service parameter: ", "updateDetails: " + serviceParamStringer.toString());
        } catch (Exception e) {
            // Unlike the two load methods, a failure while building the body closes the dialog and
            // returns without sending anything.
            e.printStackTrace();
            closeProgressDialog(mProgressDialog, true, "Something went wrong");
            return;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                if (!feedRepo.getResonseString().equals("[]")) {
                                    try {
                                        String responseStr = feedRepo.getResonseString();
                                        // Removes every backslash outright, unlike the details
                                        // parser, which keeps the escaped character. A reply text
                                        // a\\b becomes ab here, but a\b there.
                                        responseStr = responseStr.replaceAll("\\\\", "");
                                        responseStr = responseStr.substring(2, responseStr.length() - 2); // strip two wrapping characters from start and end
                                        Log.e("UPDATE profile ", "onDataProcessed: " + responseStr.toString());
                                        JSONObject singleRecord = new JSONArray(responseStr).getJSONObject(0);
                                        // The server's reply text is read from "Column1" of the
                                        // first record; it is "" when that key is absent, and the
                                        // alert then shows an empty message.
                                        String message = getDataFromJsonObj(singleRecord, "Column1");
                                        closeProgressDialog(mProgressDialog, false, null);
                                        shoewAlertDialog(message);
                                        // Stops further submits from this button once the server
                                        // has replied.
                                        btn_update.setClickable(false);
                                    } catch (Exception e) {
                                        closeProgressDialog(mProgressDialog, true, "Something went wrong");
                                        Log.e("Error", e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else {
                                    closeProgressDialog(mProgressDialog, true, "No data available");
                                }

                            } else {
                                closeProgressDialog(mProgressDialog, true, "No data available");
                            }
                        } else {
                            closeProgressDialog(mProgressDialog, true, "Something went wrong");
                        }
                    }


                }
        )
                .setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), serviceParamEntity);
    }


    //Show AlertDialog (COMMON)
    public void shoewAlertDialog(String message) {
        // Builds a dialog titled "Society360" whose only button, Ok, just dismisses it; it uses
        // mContext, so it needs the fragment to be attached.
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setTitle("Society360");
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    //Get Category by society id
    public void getCategory(String societyId) {

        // Posts {"SocietyID": societyId} and replaces categoryMap with the reply's Id-to-Name
        // pairs before refreshing the spinner.
        String FeedListDataUrl = "";
        StringEntity serviceParamEntity = null;
        // Clearing first means a repeated call does not keep entries from an earlier society or an
        // earlier reply.
        if (!categoryMap.isEmpty()) {
            categoryMap.clear();
        }
        try {
            FeedListDataUrl = Society360AdminDataStore.URL + "HelpersMngt_EditStaffBindDdl";
            JSONStringer serviceParamStringer = new JSONStringer()
                    .object()
                    .key("SocietyID").value(societyId)
                    .endObject();
            serviceParamEntity = new StringEntity(serviceParamStringer.toString());
            Log.e("Service parameter: ", "updateDetails: " + serviceParamStringer.toString());
            boolean printParamsOnly = false;

            if (printParamsOnly) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                if (!feedRepo.getResonseString().equals("[]")) {
                                    try {
                                        String responseStr = feedRepo.getResonseString();
                                        responseStr = responseStr.replaceAll("\\\\", "");
                                        responseStr = responseStr.substring(2, responseStr.length() - 2); // strip two wrapping characters from start and end
                                        Log.e("CATEGORY DATA", "onDataProcessed: " + responseStr.toString());
                                        JSONArray results = new JSONArray(responseStr);
                                        for (int i = 0; i < results.length(); i++) {
                                            JSONObject singleRecord = results.getJSONObject(i);
                                            // A record without "Id" is stored under the key "",
                                            // and a repeated Id overwrites the earlier name, so
                                            // the map holds one name per distinct ID.
                                            String categoryId = getDataFromJsonObj(singleRecord, "Id");
                                            String catgoryName = getDataFromJsonObj(singleRecord, "Name");

                                            categoryMap.put(categoryId, catgoryName);
                                        }
                                        closeProgressDialog(mProgressDialog, false, null);
                                        // Refills the spinner and, if the staff record is already
                                        // loaded, selects its category.
                                        loadCategory(categoryMap);
                                    } catch (Exception e) {
                                        closeProgressDialog(mProgressDialog, true, "Something went wrong");
                                        Log.e("Error", e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else {
                                    closeProgressDialog(mProgressDialog, true, "No data available");
                                }
                            } else {
                                closeProgressDialog(mProgressDialog, true, "No data available");
                            }
                        } else {
                            closeProgressDialog(mProgressDialog, true, "Something went wrong");
                        }
                    }


                }
        )
                .setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);


        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), serviceParamEntity);
    }

    public void loadCategory(HashMap<String, String> category) {
        // Rows follow the HashMap's iteration order, not the server's order.
        ArrayList<String> categoryName = new ArrayList<>();
        for (Map.Entry<String, String> entry : category.entrySet()) {
            String value = entry.getValue();
            categoryName.add(value);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, categoryName);
        spinner_category.setAdapter(adapter);
        // Once the details are in too, the staff's own category is shown (and sent unless re-picked).
        if (staffModel != null) {
            // The index from keySet lines up with the rows built above because both walk the same
            // HashMap with no change in between. An ID that is not in the map gives -1, which
            // Math.max turns into row 0.
            spinner_category.setSelection(Math.max(0, new ArrayList<>(category.keySet()).indexOf(staffModel.getStaffCategoryId())));
        }

    }

    //For date picker dialog
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Caps the picker at the current moment, so future birth dates cannot be chosen.
            dialog.getDatePicker().setMaxDate(new Date().getTime());

            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int newYear, int newMonth, int newDay) {

            // Do something with the date chosen by the user
            String newMonth1, newDay1;
            // DatePicker months start at 0, so one is added to get 1 to 12. For example, month
            // value 2 with day 5 becomes "03" and "05" after the padding below.
            newMonth += 1;
            // Turn month and day into a two digit number
            if (String.valueOf(newMonth).length() == 1) {
                newMonth1 = "0" + newMonth;
            } else {
                newMonth1 = newMonth + "";
            }

            if (String.valueOf(newDay).length() == 1) {
                newDay1 = "0" + newDay;
            } else {
                newDay1 = newDay + "";
            }
            // The static dob keeps year/month/day order, while the text field gets day/month/year,
            // and the text field is what validateAndUpdateProfile sends.
            dob = newYear + "/" + newMonth1 + "/" + newDay1;
            // The null check covers the case where onDestroyView has cleared the static while the
            // picker was still open; the chosen date is then kept only in dob.
            if (et_dateOfBirth != null) et_dateOfBirth.setText(newDay1+"/" + newMonth1+"/" + newYear);
            Log.e("tag", "onDateSet:" + dob);
        }
    }
}
