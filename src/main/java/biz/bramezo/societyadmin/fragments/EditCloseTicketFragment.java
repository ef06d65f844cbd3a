/*
 * Shows one helpdesk ticket for editing and posts the edited values back to the server.
 * initUIFirstTime reads the ticket id from the fragment arguments, then starts four POST requests
 * through FeedManager: ticket details, the serviced-by people list, categories and assets. Each
 * list callback fills an id-to-label HashMap and its spinner. The details callback fills the text
 * views and loads the service and category spinners again, so the ticket's current values can be
 * preselected. On Save, validateAndSave turns spinner labels back into ids through those maps, and
 * saveTicket sends them to EditHelpdesk; a reply with rows leaves the screen.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.ServiceUtils;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

import java.util.ArrayList;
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
 * Serves as the click listener for the Save button only; the opened-by text view has its own
 * anonymous listener that opens a profile.
 */
public class EditCloseTicketFragment extends BaseFragment implements View.OnClickListener {

    private EditText et;
    /**
     * Ticket values read from the arguments or the details response. strTicketId starts as the
     * "id" argument and is replaced by the TicketId field once details arrive; that value is the
     * id sent on save.
     */
    private String strTicketId, strTicketNo, strIssueType, strFlatNo, strOpenedBy, strOepnBy, strCategoryName, strLastUpdate, strDateOpened, strOpenFor;
    /**
     * Values that saveTicket sends. strCategory, strServiceBy and strSupervisedBy first hold what
     * the details response reports and are used to preselect spinners; validateAndSave then
     * overwrites them with the ids chosen in the spinners. strUserId starts as "", so the profile
     * link and CreatedBy have a value before details arrive.
     */
    private String strUserId = "", strCategory, strStatus, strServiceBy, strSupervisedBy, strAssetId, strNotes, strUrgent;
    /**
     * String flags set to "true" or "false" in validateAndSave; JSONStringer writes them as quoted
     * text, not JSON booleans.
     */
    String isActive, isDeleted, watchTicket;
    private TextView tvTicketId, tvOpenFor, tvFlat, tvOpendBy, tvLastUpdate, tvDateOpend, tvError;
    private EditText etNotes;
    private Button btnSave, btnUpload;
    private Spinner spnCategory, spnStatus, spnServiceBy, spnSupervisedBy, spnAssetInvolved;

    private CheckBox chkWatchTicket, chkIsUrgent;
    private ProgressDialog mProgressDialog;

    /**
     * Category id (HelpDeskCatId) to label (Category). Being a HashMap, a repeated id keeps the
     * last label, and spinner order follows the map's iteration order rather than the order of the
     * server's rows.
     */
    private Map<String, String> mapCategorySpnData;
    /**
     * Ref_User_ID to AptNo; this one map backs both the serviced-by and the supervised-by
     * spinners.
     */
    private Map<String, String> mapServiceSpnData;
    /**
     * AssetId to Name; the asset spinner lists these labels after a leading "Select".
     */
    private Map<String, String> mapAssetSpnData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent and kept in mView, from which initUIFirstTime looks up every
        // widget that the callbacks later write to.
        mView = inflater.inflate(R.layout.fragment_edit_close_ticket, null);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);

    }

    @Override
    protected void initUIFirstTime() {
        // Arguments must be set. A missing key reads as "defaultNo"; of the three, only "id" feeds
        // a request.
        Bundle b = getArguments();
        strTicketId = b.getString("id", "defaultNo");
        strTicketNo = b.getString("no", "defaultNo");
        strOpenFor = b.getString("openFor", "defaultNo");

        tvTicketId = (TextView) mView.findViewById(R.id.tv_editCloseTicket_ticketId);

        tvOpenFor = (TextView) mView.findViewById(R.id.tv_editCloseTicket_openFor);
        // The argument is shown with a suffix, so "12" displays as "12 Days".
        tvOpenFor.setText(strOpenFor+" Days");


        spnCategory = (Spinner) mView.findViewById(R.id.spn_editCloseTicket_category);
        spnStatus = (Spinner) mView.findViewById(R.id.spn_editCloseTicket_status);
        tvFlat = (TextView) mView.findViewById(R.id.tv_editCloseTicket_flat);
        tvOpendBy = (TextView) mView.findViewById(R.id.tv_editCloseTicket_openedBy);
        etNotes = (EditText) mView.findViewById(R.id.tv_editCloseTicket_notes);

        // strUserId is read at click time, so a click before the details response arrives passes
        // "" as the userId argument.
        tvOpendBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // navigate to profile of user.
                ProfileFragment pf = new ProfileFragment();
                Bundle b = new Bundle();
                b.putString("userId", strUserId);
                pf.setArguments(b);
                ((MainActivity) mContext).changeFragmentMain(pf);
            }
        });

        spnServiceBy = (Spinner) mView.findViewById(R.id.spn_editCloseTicket_servicedBy);
        spnSupervisedBy = (Spinner) mView.findViewById(R.id.spn_editCloseTicket_supervisedBy);
        spnAssetInvolved = (Spinner) mView.findViewById(R.id.spn_editCloseTicket_asset);
        chkWatchTicket = (CheckBox) mView.findViewById(R.id.chk_editCloseTicket_watchTicket);
        tvLastUpdate = (TextView) mView.findViewById(R.id.tv_editCloseTicket_lastUpdate);
        tvDateOpend = (TextView) mView.findViewById(R.id.tv_editCloseTicket_dateOpened);

        btnSave = (Button) mView.findViewById(R.id.btn_editCloseTicket_save);
        btnSave.setOnClickListener(this);

        btnUpload = (Button) mView.findViewById(R.id.btn_editCloseTicket_upload);

        tvError = (TextView) mView.findViewById(R.id.btn_editCloseTicket_erroText);

        // Status labels come from R.array.status, and validateAndSave maps the label at index i
        // back to the string "i" for i from 0 to 3, so the order of this array is part of the
        // saved value.
        String status[] = getResources().getStringArray(R.array.status);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, status);

        spnStatus.setAdapter(adapter);
        // Starts at index 3, which validateAndSave turns into status "3" with isActive "false" and
        // isDeleted "true"; no callback changes this selection, so it holds unless the user picks
        // another.
        spnStatus.setSelection(3);

        // Each of the four requests below is preceded by a progress dialog stored in the same
        // field; every callback closes whichever dialog mProgressDialog holds at the moment it
        // runs.
        mProgressDialog = ServiceUtils.showProgressDailog(mContext, "", "Please Wait...", true, mProgressDialog);
        mProgressDialog.show();
        // The four requests are started one after another without waiting for answers, so their
        // callbacks can arrive in any order; the details callback reloads the service and category
        // spinners to cover lists that answered first.
        getUserDetails();


        mProgressDialog = ServiceUtils.showProgressDailog(mContext, "", "Please Wait...", true, mProgressDialog);
        mProgressDialog.show();
        // getBindService and bindCategory create fresh empty maps when called. If the details
        // callback runs before a list has answered, it passes that empty map and the load method
        // returns without touching the spinner.
        getBindService();


        mProgressDialog = ServiceUtils.showProgressDailog(mContext, "", "Please Wait...", true, mProgressDialog);
        mProgressDialog.show();
        bindCategory();

        mProgressDialog = ServiceUtils.showProgressDailog(mContext, "", "Please Wait...", true, mProgressDialog);
        mProgressDialog.show();
        bindAsset();

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    protected void setActionBar() {
        ((MainActivity) mContext).getSupportActionBar().setTitle("Notice");
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        item.getItemId();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Only the Save button is registered with this listener; any other id falls through
            // the switch.
            case R.id.btn_editCloseTicket_save:
                validateAndSave();
                break;
        }
    }

    /**
     * Save is refused until the category and service spinners have a selected item, which holds
     * only after those requests have succeeded. An asset spinner without items sends "". The
     * resolved ids and flags are kept in fields because saveTicket reads them from there.
     */
    public void validateAndSave() {
        if (spnCategory.getSelectedItem() == null || spnServiceBy.getSelectedItem() == null
                || spnSupervisedBy.getSelectedItem() == null) {
            Toast.makeText(getActivity(), "Please wait until the lists are loaded.", Toast.LENGTH_LONG).show();
            return;
        }
        // Here strCategory changes meaning from label to id: with a map {"7":"Lift"}, the label
        // "Lift" becomes "7", and a label not in the map becomes "".
        strCategory = spnCategory.getSelectedItem().toString();
        strCategory = getKey(strCategory, mapCategorySpnData);

        // Compared against the same array that filled the status spinner, so the label at index i
        // becomes "i"; a label matching none of the first four entries is left in strStatus as
        // text.
        String status[] = getResources().getStringArray(R.array.status);
        strStatus = spnStatus.getSelectedItem().toString();
        if (strStatus.equals(status[0])) {
            strStatus = "0";
        } else if (strStatus.equals(status[1])) {
            strStatus = "1";
        } else if (strStatus.equals(status[2])) {
            strStatus = "2";
        } else if (strStatus.equals(status[3])) {
            strStatus = "3";
        }

        // Only status "3" marks the ticket inactive and deleted; every other value sends isActive
        // "true" and isDeleted "false".
        if (strStatus.equals("3")) {
            isActive = "false";
            isDeleted = "true";
        } else {
            isActive = "true";
            isDeleted = "false";
        }

        // Serviced-by and supervised-by both resolve by position against mapServiceSpnData, since
        // the two spinners were filled in its iteration order.
        strServiceBy = ServiceUtils.getKeyAt(spnServiceBy.getSelectedItemPosition(), mapServiceSpnData);

        strSupervisedBy = ServiceUtils.getKeyAt(spnSupervisedBy.getSelectedItemPosition(), mapServiceSpnData);

        // Choosing "Select" at position 0 gives a label that getKey cannot find in the map, so it
        // also resolves to "".
        strAssetId = spnAssetInvolved.getSelectedItem() == null ? "" : spnAssetInvolved.getSelectedItem().toString();
        strAssetId = getKey(strAssetId, mapAssetSpnData);

        if (chkWatchTicket.isChecked()) {
            watchTicket = "true";
        } else {
            watchTicket = "false";
        }
        // Notes are trimmed, so a box holding only spaces sends "".
        strNotes = etNotes.getText().toString().trim();
        mProgressDialog = ServiceUtils.showProgressDailog(mContext, "", "Please wait...", true, mProgressDialog);
        saveTicket();
    }

    /**
     * Reverse lookup from a displayed label to its id. Returns "" when the map is null or empty,
     * or when no value equals the given value exactly. containsValue is case-sensitive, so the
     * case-insensitive loop only runs once an exact match exists. When two ids share a label,
     * whichever entry the HashMap yields first is returned.
     */
    public String getKey(String value, Map<String, String> map) {

        String keyToBeReturned = "";
        if (null != map && !map.isEmpty()) {

            // With a map {"5":"Plumbing"}, the value "Plumbing" returns "5", while "plumbing"
            // fails containsValue and returns "".
            if (map.containsValue(value)) {
                for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                    if (value.equalsIgnoreCase(mapEntry.getValue())) {
                        keyToBeReturned = mapEntry.getKey();
                        break;
                    }
                }
            }
        }

        return keyToBeReturned;
    }

    /**
     * Posts SocietyId and TicketId to BindClosedTicketDetails; the callback fills the ticket text
     * views and the fields later used for preselection and for saving.
     */
    private void getUserDetails() {
        final String societyId = new DeviceResourceManager(getContext()).getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "BindClosedTicketDetails";
        List<NameValuePair> FeedIndicatorListHeader = new ArrayList<NameValuePair>();
        FeedIndicatorListHeader.add(new BasicNameValuePair("Accept", "application/json"));
        FeedIndicatorListHeader.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {
            // If building the body throws, the exception is only printed and loginEntity is still
            // null when executeRequest runs.
            LoginUser = new JSONStringer().object().key("SocietyId").value(societyId).key("TicketId").value(strTicketId).endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Loginentity", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("ticketUserDetail", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            // Strip backslashes from the response before parsing it as JSON.
                            String responseStr = feedRepo.getResonseString();
                            // The Java literal is a regex matching a single backslash, so every
                            // backslash in the text is removed.
                            responseStr = responseStr.replaceAll("\\\\", "");
                            if (responseStr.length() > 2 && responseStr != null) {
                                Log.v("USER DETAILS", responseStr);
                                // Cuts two characters from each end and parses the rest as a JSON
                                // array; for a 10-character string, indexes 2 through 7 remain.
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                // Every row writes the same fields and views, so with several rows
                                // the last row is what is shown and saved.
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jsonObject = results.getJSONObject(j);
                                    strIssueType = ServiceUtils.getDataFromJsonObj(jsonObject, "IssueType");

                                    // Used as the profile link's userId and sent as CreatedBy on
                                    // save.
                                    strUserId = ServiceUtils.getDataFromJsonObj(jsonObject, "Ref_User_ID");
                                    // These ids are compared with the Ref_User_ID keys of
                                    // mapServiceSpnData when the people spinners are loaded.
                                    strServiceBy = ServiceUtils.getDataFromJsonObj(jsonObject, "ServiceBy");
                                    strSupervisedBy = ServiceUtils.getDataFromJsonObj(jsonObject, "SupervisedBy");

                                    // A label, not an id; loadCategorySpinner compares it
                                    // case-insensitively with the spinner labels.
                                    strCategory = ServiceUtils.getDataFromJsonObj(jsonObject, "CategoryName");
                                    strTicketId = ServiceUtils.getDataFromJsonObj(jsonObject, "TicketId");
                                    // IssueType "1" gives the prefix "I", anything else "C";
                                    // IssueType "1" with TicketId "42" shows "I 42".
                                    String flag = "C";
                                    if (strIssueType.equalsIgnoreCase("1")) {
                                        flag = "I";
                                    }
                                    tvTicketId.setText(flag + " " + strTicketId);

                                    strFlatNo = ServiceUtils.getDataFromJsonObj(jsonObject, "FlatNo");
                                    tvFlat.setText(strFlatNo);
                                    strCategoryName = ServiceUtils.getDataFromJsonObj(jsonObject, "CategoryName");
                                    // Only displayed; the click on this view navigates with
                                    // strUserId, not with this text.
                                    strOpenedBy = ServiceUtils.getDataFromJsonObj(jsonObject, "CreateBy");

                                    tvOpendBy.setText(strOpenedBy);

                                    strLastUpdate = ServiceUtils.getDataFromJsonObj(jsonObject, "LastUpdated");
                                    tvLastUpdate.setText(strLastUpdate);

                                    strDateOpened = ServiceUtils.getDataFromJsonObj(jsonObject, "CreatedDate");
                                    tvDateOpend.setText(strDateOpened);
                                }
                                // Lists that arrived first are loaded again, now with this
                                // ticket's entries to preselect.
                                loadServiceAndSupervisedSpinner(mapServiceSpnData);
                                loadCategorySpinner(mapCategorySpnData);
                                ServiceUtils.closeProgressDialog(mProgressDialog);
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            ServiceUtils.closeProgressDialog(mProgressDialog);
                            Toast.makeText(getActivity(), "Something went wrong. while fetching ticket details.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                        ServiceUtils.closeProgressDialog(mProgressDialog);
                    }
                } else {
                    Toast.makeText(getActivity(), "Something went wrong. while fetching ticket details.", Toast.LENGTH_LONG).show();
                    ServiceUtils.closeProgressDialog(mProgressDialog);
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(FeedIndicatorListHeader);

        // This fragment's hashCode is passed to setActivityTaskId; all five requests in this class
        // are built and executed with these same steps.
        FeedParams params = feedIndicatorListData.build();
        FeedManager.getInstance().executeRequest(params, loginEntity);

    }

    /**
     * Posts SocietyId to GetBindServiced, stores each row's Ref_User_ID and AptNo in a new map,
     * then fills both people spinners. The map is replaced on every call, so entries from an
     * earlier call are dropped.
     */
    private void getBindService() {
        mapServiceSpnData = new HashMap<>();
        final String societyId = new DeviceResourceManager(getContext()).getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindServiced";
        List<NameValuePair> FeedIndicatorListHeader = new ArrayList<NameValuePair>();
        FeedIndicatorListHeader.add(new BasicNameValuePair("Accept", "application/json"));
        FeedIndicatorListHeader.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {
            LoginUser = new JSONStringer().object().key("SocietyId").value(societyId).endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Loginentity", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("StatusCode", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            // Strip backslashes from the response before parsing it as JSON.
                            String responseStr = feedRepo.getResonseString();
                            responseStr = responseStr.replaceAll("\\\\", "");
                            if (responseStr.length() > 2 && responseStr != null) {
                                Log.v("response", responseStr);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                String refUserId, aptNo;
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jsonObject = results.getJSONObject(j);
                                    refUserId = ServiceUtils.getDataFromJsonObj(jsonObject, "Ref_User_ID");
                                    aptNo = ServiceUtils.getDataFromJsonObj(jsonObject, "AptNo");
                                    // A repeated Ref_User_ID keeps the last AptNo. Two ids with
                                    // the same AptNo stay separate entries, and since
                                    // validateAndSave resolves these spinners by position, either
                                    // one can be chosen.
                                    mapServiceSpnData.put(refUserId, aptNo);
                                }
                                ServiceUtils.closeProgressDialog(mProgressDialog);
                                loadServiceAndSupervisedSpinner(mapServiceSpnData);
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            ServiceUtils.closeProgressDialog(mProgressDialog);
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                        ServiceUtils.closeProgressDialog(mProgressDialog);
                    }
                } else {
                    // A failed request here closes the dialog without a toast, unlike the other
                    // list requests.
                    ServiceUtils.closeProgressDialog(mProgressDialog);
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(FeedIndicatorListHeader);

        FeedParams params = feedIndicatorListData.build();
        FeedManager.getInstance().executeRequest(params, loginEntity);
    }

    /**
     * Called from the service list callback and again from the details callback. It closes the
     * progress dialog first and, on a null or empty map, leaves both spinners as they were.
     */
    public void loadServiceAndSupervisedSpinner(Map<String, String> data) {

        ServiceUtils.closeProgressDialog(mProgressDialog);
        if (data != null && !data.isEmpty()) {

            ArrayList<String> spinnerData = new ArrayList<>();
            ArrayList<String> spinnerRefIdData = new ArrayList<>();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                spinnerData.add(entry.getValue());
                spinnerRefIdData.add(entry.getKey());
                Log.wtf("ref_if", entry.getKey());
            }
            ArrayAdapter<String> spnServiceByData = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, spinnerData);
            ArrayAdapter<String> spnSupervisedData = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, spinnerData);


            // Setting an adapter moves a spinner back to its first item, so preselection has to
            // follow these two calls.
            spnServiceBy.setAdapter(spnServiceByData);
            spnSupervisedBy.setAdapter(spnSupervisedData);
            // spinnerData and spinnerRefIdData were filled in one pass, so index i is the same
            // person in both lists. Preselection compares ids with strServiceBy and
            // strSupervisedBy from the ticket details. If that request has not answered yet, these
            // are still null, and the details callback loads the spinners again.
            for (int i = 0; i < spinnerRefIdData.size(); i++) {
                // Each match calls setSelection, so if several entries match, the last index wins;
                // with no match, position 0 stays selected.
                if (spinnerRefIdData.get(i).equals(strServiceBy)) {
                    spnServiceBy.setSelection(i);
                }
                if (spinnerRefIdData.get(i).equals(strSupervisedBy)) {
                    spnSupervisedBy.setSelection(i);
                }
            }
        }


    }

    /**
     * Posts SocietyId to GetBindCategory, rebuilds mapCategorySpnData from each row's
     * HelpDeskCatId and Category, then fills the category spinner.
     */
    private void bindCategory() {
        mapCategorySpnData = new HashMap<>();

        final String societyId = new DeviceResourceManager(getContext()).getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindCategory";
        List<NameValuePair> FeedIndicatorListHeader = new ArrayList<NameValuePair>();
        FeedIndicatorListHeader.add(new BasicNameValuePair("Accept", "application/json"));
        FeedIndicatorListHeader.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {
            LoginUser = new JSONStringer().object().key("SocietyId").value(societyId).endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Loginentity", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("StatusCode", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            // Strip backslashes from the response before parsing it as JSON.
                            String responseStr = feedRepo.getResonseString();
                            responseStr = responseStr.replaceAll("\\\\", "");
                            if (responseStr.length() > 2 && responseStr != null) {
                                Log.v("response", responseStr);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                String helpDeskId, category;
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jsonObject = results.getJSONObject(j);
                                    helpDeskId = ServiceUtils.getDataFromJsonObj(jsonObject, "HelpDeskCatId");
                                    category = ServiceUtils.getDataFromJsonObj(jsonObject, "Category");
                                    // A repeated HelpDeskCatId keeps only the last Category read.
                                    mapCategorySpnData.put(helpDeskId, category);
                                }
                                ServiceUtils.closeProgressDialog(mProgressDialog);
                                loadCategorySpinner(mapCategorySpnData);
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            ServiceUtils.closeProgressDialog(mProgressDialog);
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                        ServiceUtils.closeProgressDialog(mProgressDialog);
                    }
                } else {
                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                    ServiceUtils.closeProgressDialog(mProgressDialog);
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(FeedIndicatorListHeader);

        FeedParams params = feedIndicatorListData.build();
        FeedManager.getInstance().executeRequest(params, loginEntity);

    }

    /**
     * Shows labels only; the id is recovered on save through getKey. Preselection compares each
     * label with strCategory ignoring case, so strCategory "lift" selects a label "Lift", and with
     * no match position 0 stays. A null or empty map leaves the spinner untouched.
     */
    private void loadCategorySpinner(Map<String, String> data) {

        if (data != null && !data.isEmpty()) {
            ArrayList<String> categorySpnData = new ArrayList<>();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                categorySpnData.add(entry.getValue());
            }

            ArrayAdapter<String> categorySpnAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, categorySpnData);
            spnCategory.setAdapter(categorySpnAdapter);
            for (int i = 0; i < categorySpnData.size(); i++) {
                if (categorySpnData.get(i).equalsIgnoreCase(strCategory)) {
                    spnCategory.setSelection(i);
                }
            }


        }
    }

    /**
     * Posts SocietyId to AssetInvolved, rebuilds mapAssetSpnData from each row's AssetId and Name,
     * then fills the asset spinner.
     */
    private void bindAsset() {
        mapAssetSpnData = new HashMap<>();

        final String societyId = new DeviceResourceManager(getContext()).getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "AssetInvolved";
        List<NameValuePair> FeedIndicatorListHeader = new ArrayList<NameValuePair>();
        FeedIndicatorListHeader.add(new BasicNameValuePair("Accept", "application/json"));
        FeedIndicatorListHeader.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {
            LoginUser = new JSONStringer().object().key("SocietyId").value(societyId).endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Loginentity", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("StatusCode", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            // Strip backslashes from the response before parsing it as JSON.
                            String responseStr = feedRepo.getResonseString();
                            responseStr = responseStr.replaceAll("\\\\", "");
                            if (responseStr.length() > 2 && responseStr != null) {
                                Log.v("response", responseStr);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                String AssetId, Name;
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jsonObject = results.getJSONObject(j);
                                    AssetId = ServiceUtils.getDataFromJsonObj(jsonObject, "AssetId");
                                    Name = ServiceUtils.getDataFromJsonObj(jsonObject, "Name");
                                    mapAssetSpnData.put(AssetId, Name);
                                }
                                ServiceUtils.closeProgressDialog(mProgressDialog);
                                loadAssetSpinner(mapAssetSpnData);
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            ServiceUtils.closeProgressDialog(mProgressDialog);
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                        ServiceUtils.closeProgressDialog(mProgressDialog);
                    }
                } else {
                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                    ServiceUtils.closeProgressDialog(mProgressDialog);
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(FeedIndicatorListHeader);

        FeedParams params = feedIndicatorListData.build();
        FeedManager.getInstance().executeRequest(params, loginEntity);

    }

    /**
     * No asset is preselected: the spinner starts at "Select", which has no id, so saving without
     * picking an asset sends "" and the ticket keeps its asset.
     */
    private void loadAssetSpinner(Map<String, String> data) {

        if (data != null && !data.isEmpty()) {

            ArrayList<String> assetSpnData = new ArrayList<>();
            // The extra first entry shifts every asset label one position past its place in the
            // map's iteration; this does not matter, because saving looks assets up by label, not
            // by position.
            assetSpnData.add("Select");
            for (Map.Entry<String, String> entry : data.entrySet()) {
                assetSpnData.add(entry.getValue());
            }

            ArrayAdapter<String> assetInvolvedSpnAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, assetSpnData);
            spnAssetInvolved.setAdapter(assetInvolvedSpnAdapter);

        }
    }

    private void saveTicket() {
        // The asset map is kept until a save returns a row, so a repeated Save still resolves the
        // chosen asset. strAssetId must be resolved before this method runs, as validateAndSave
        // does.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        // The logged-in user's id from shared preferences is sent as LastUpdatedBy, while
        // CreatedBy is the ticket's own user taken from the details response.
        final String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        final String userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "EditHelpdesk";
        List<NameValuePair> FeedIndicatorListHeader = new ArrayList<NameValuePair>();
        FeedIndicatorListHeader.add(new BasicNameValuePair("Accept", "application/json"));
        FeedIndicatorListHeader.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {
            // Every value is sent as a JSON string. FilePath, FileName and DocumentType carry the
            // text "null", not JSON null, and Response is an empty string.
            LoginUser = new JSONStringer().object()
                    .key("TicketId").value(strTicketId)
                    .key("WatchTicket").value(watchTicket)
                    .key("Category").value(strCategory)
                    .key("Status").value(strStatus)
                    .key("Notes").value(strNotes)
                    .key("IsActive").value(isActive)
                    .key("IsDeleted").value(isDeleted)
                    .key("CreatedBy").value(strUserId)
                    .key("LastUpdatedBy").value(userId)
                    .key("SocietyId").value(societyId)
                    .key("ServiceBy").value(strServiceBy)
                    .key("SupervisedBy").value(strSupervisedBy)
                    .key("AssetId").value(strAssetId)
                    .key("FilePath").value("null")
                    .key("FileName").value("null")
                    .key("DocumentType").value("null")
                    .key("Response").value("")
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Loginentity", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("StatusCode", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            // Strip backslashes from the response before parsing it as JSON.
                            String responseStr = feedRepo.getResonseString();
                            responseStr = responseStr.replaceAll("\\\\", "");
                            if (responseStr.length() > 2 && responseStr != null) {
                                Log.v("response", responseStr);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                // For each returned row, the Column1 message goes to tvError, the
                                // Save button is greyed out and disabled, and the back stack is
                                // popped, leaving this screen.
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jsonObject = results.getJSONObject(j);
                                    String message = ServiceUtils.getDataFromJsonObj(jsonObject, "Column1");
                                    tvError.setText(message);
                                    btnSave.setBackgroundColor(Color.WHITE);
                                    btnSave.setTextColor(Color.BLACK);
                                    btnSave.setEnabled(false);
                                    mapAssetSpnData = new HashMap<>();
                                    getFragmentManager().popBackStack();
                                }
                                // An empty array still closes the dialog, but the screen stays
                                // open with Save enabled.
                                ServiceUtils.closeProgressDialog(mProgressDialog);

                            } else {
                                // Save failures call the closeProgressDialog overload that also
                                // takes a message and tvError, whereas the loading requests show
                                // toasts.
                                ServiceUtils.closeProgressDialog(mProgressDialog, "No Data Available", tvError);
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            ServiceUtils.closeProgressDialog(mProgressDialog, "Failed to complete your request, please try again.", tvError);
                        }
                    } else {
                        ServiceUtils.closeProgressDialog(mProgressDialog, "Failed to complete your request, please try again.", tvError);
                    }
                } else {
                    ServiceUtils.closeProgressDialog(mProgressDialog, "Failed to complete your request, please try again.", tvError);
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(FeedIndicatorListHeader);

        FeedParams params = feedIndicatorListData.build();
        FeedManager.getInstance().executeRequest(params, loginEntity);

    }
}
