/*
 * Shows one help-desk ticket for editing and posts the edited values back to the server. Setup
 * reads the ticket id from the fragment arguments and fires four POST requests through
 * FeedManager: the ticket details, plus the staff, category and asset lists, each of which fills a
 * map from server id to display text. Each list callback fills its spinners from its map and
 * preselects the entries named by fields the details callback sets. On save, validateAndSave turns
 * the spinner choices back into ids through those maps and the status array, and saveTicket sends
 * them with the society and user ids from shared preferences. Every response is unwrapped the same
 * way: backslashes are removed, two characters are cut from each end, and the rest is parsed as a
 * JSON array.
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
import android.widget.AdapterView;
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
 * The str fields serve twice: they are the preselection source for the spinners and the values
 * sent on save, so a field changed in one place shows up in the other.
 */
public class EditOpenTicketFragment extends BaseFragment implements View.OnClickListener {
    private Spinner spnAssetInvolved;
    private Spinner spnServiceBy;
    private Spinner spnSupervisedBy;
    private Spinner spnCategory;
    private Spinner spnStatus;
    private CheckBox chkWatchTicket;
    private CheckBox chkIsUrgent;
    private TextView tvTicketId;
    private TextView tvOpenFor;
    private TextView tvFlat;
    private TextView tvOpendBy;
    private TextView tvDateOpend;
    private TextView tvLastUpdate;
    private TextView tvError;
    /**
     * Set together in validateAndSave: status code "3" gives IsActive "false" and IsDeleted
     * "true", and any other code gives the reverse.
     */
    String isActive;
    String isDeleted;

    private EditText etNotes;
    private Button btnSave;
    private Button btnUpload;
    private EditText et;
    String strDate;
    /**
     * Reassigned before each request in initUIFirstTime and before saving, so every callback
     * closes whichever dialog this field holds when it runs, not necessarily the one shown for its
     * own request.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Filled from the ticket's Ref_User_ID in the details response. Until then it is empty, so the
     * opened-by link and the CreatedBy save field both carry an empty id.
     */
    private String strUserId = "";
    /**
     * Each map goes from server id to display text. They are HashMaps, so spinner order follows
     * hash iteration order rather than response order, and a repeated id keeps only its last text.
     */
    private Map<String, String> mapServiceSpnData;
    private Map<String, String> mapCategorySpnData;
    private Map<String, String> mapAssetSpnData;
    private String strIssueType;
    private String strTicketNo;
    private String strTicketId;
    private String strOpenFor;
    private String strDateOpened;
    private String strServiceBy;
    private String strSupervisedBy;
    private String strCategory;
    private String strStatus;
    private String strUrgent;
    private String strNotes;
    private String strOepnBy;
    private String strFlatNo;
    private String strOpenedBy;
    private String strLastUpdate;
    /**
     * Sent as the text "true" or "false", taken from the watch checkbox.
     */
    String watchTicket;
    /**
     * Starts empty, is set from the details response and then by the asset spinner's listener; "0"
     * means the Select placeholder is chosen.
     */
    private String strAssetId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in mView, which initUIFirstTime reads for every findViewById.
        mView = inflater.inflate(R.layout.fragment_edit_open_ticket, null);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    protected void initUIFirstTime() {

        Bundle args = getArguments();
        // Missing arguments fall back to the text "defaultNo". strTicketId is sent in the details
        // request and is later replaced by the TicketId from the response.
        strTicketId = args.getString("id", "defaultNo");
        strTicketNo = args.getString("no", "defaultNo");
        strOpenFor = args.getString("openFor", "defaultNo");

        tvTicketId = (TextView) mView.findViewById(R.id.tv_editOpenTicket_ticketId);
        tvOpenFor = (TextView) mView.findViewById(R.id.tv_editOpenTicket_openFor);
        spnCategory = (Spinner) mView.findViewById(R.id.spn_editOpenTicket_category);
        spnStatus = (Spinner) mView.findViewById(R.id.spn_editOpenTicket_status);
        tvFlat = (TextView) mView.findViewById(R.id.tv_editOpenTicket_flat);
        tvOpendBy = (TextView) mView.findViewById(R.id.tv_editOpenTicket_openedBy);
        // Shows the open-for argument with a suffix, so "3" is shown as "3 Days".
        tvOpenFor.setText(strOpenFor + " Days");
        // The notes box is not prefilled from the details response; whatever it holds at save time
        // is sent as Notes.
        etNotes = (EditText) mView.findViewById(R.id.tv_editOpenTicket_notes);
        // Opens the profile of the ticket's creator. strUserId is read at click time, so a click
        // made before the details response arrives passes an empty id.
        tvOpendBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileFragment profileFragment = new ProfileFragment();
                Bundle args = new Bundle();
                args.putString("userId", strUserId);
                profileFragment.setArguments(args);
                ((MainActivity) mContext).changeFragmentMain(profileFragment);
            }
        });

        spnServiceBy = (Spinner) mView.findViewById(R.id.spn_editOpenTicket_servicedBy);
        spnSupervisedBy = (Spinner) mView.findViewById(R.id.spn_editOpenTicket_supervisedBy);
        spnAssetInvolved = (Spinner) mView.findViewById(R.id.spn_editOpenTicket_asset);

        // The watch checkbox is never set from the details response, so it starts unchecked and
        // saves "false" unless ticked.
        chkWatchTicket = (CheckBox) mView.findViewById(R.id.chk_editOpenTicket_watchTicket);
        tvLastUpdate = (TextView) mView.findViewById(R.id.tv_editOpenTicket_lastUpdate);
        tvDateOpend = (TextView) mView.findViewById(R.id.tv_editOpenTicket_dateOpened);
        btnSave = (Button) mView.findViewById(R.id.btn_editOpenTicket_save);
        btnSave.setOnClickListener(this);
        btnUpload = (Button) mView.findViewById(R.id.btn_editOpenTicket_upload);
        // Replies from saveTicket, and its failure messages, are written into tvError.
        tvError = (TextView) mView.findViewById(R.id.btn_editOpenTicket_erroText);
        //Set Status Spinner Data
        String status[]=getResources().getStringArray(R.array.status);
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_dropdown_item_1line, status);
        // Status is the only spinner filled locally. It is never preselected from the ticket, so
        // it starts at the array's first entry.
        spnStatus.setAdapter(statusAdapter);


        // Each request gets its own show call, but all four share one field and their callbacks
        // can complete in any order.
        mProgressDialog = ServiceUtils.showProgressDailog(mContext, "", "Please Wait...", true, mProgressDialog);
        mProgressDialog.show();
        // getUserDetails fills strServiceBy, strSupervisedBy, strCategory and strAssetId, and the
        // three spinner loaders use those fields to preselect entries. The details callback runs
        // the loaders again, so the preselection does not depend on which response comes first.
        getUserDetails();

        mProgressDialog = ServiceUtils.showProgressDailog(mContext, "", "Please Wait...", true, mProgressDialog);
        mProgressDialog.show();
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

    /**
     * Sets the action bar title to fixed text rather than to anything taken from the ticket.
     */
    @Override
    protected void setActionBar() {
        ((MainActivity) mContext).getSupportActionBar().setTitle("Notice");
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        int id = item.getItemId();
    }


    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener; other ids fall through the switch
        // untouched.
        int id = v.getId();
        switch (id) {
            case R.id.btn_editOpenTicket_save:
                validateAndSave();
                break;
        }
    }

    /**
     * Save is refused until the category, service and supervision spinners have adapters, meaning
     * their lists have loaded. The fields set here feed the request body that saveTicket builds.
     */
    public void validateAndSave() {
        if (spnCategory.getSelectedItem() == null || spnServiceBy.getSelectedItem() == null
                || spnSupervisedBy.getSelectedItem() == null) {
            Toast.makeText(getActivity(), "Please wait until all lists have loaded.", Toast.LENGTH_LONG).show();
            return;
        }
        // Converts the shown category name back to its id. If the name is not found exactly,
        // getKey returns an empty string and that is what is sent as Category.
        strCategory = getKey(spnCategory.getSelectedItem().toString(), mapCategorySpnData);

        String status[]=getResources().getStringArray(R.array.status);
        // The status text becomes a code by its index in the status array. If it matches none of
        // the first four entries, the display text itself stays in strStatus.
        strStatus = spnStatus.getSelectedItem().toString();
        if(strStatus.equals(status[0])){
            strStatus="0";
        }
        else if(strStatus.equals(status[1])){
            strStatus="1";
        }
        else if(strStatus.equals(status[2])){
            strStatus="2";
        }
        else if(strStatus.equals(status[3])){
            strStatus="3";
        }

        // Example: choosing the fourth status entry gives "3", so IsActive is "false" and
        // IsDeleted is "true"; the first entry gives "0", with IsActive "true".
        if (strStatus.equals("3")) {
            isActive = "false";
            isDeleted = "true";
        } else {
            isActive = "true";
            isDeleted = "false";
        }



        // Both lookups resolve by position against the service map, because the two spinners are
        // filled from it in its iteration order.
        strServiceBy = ServiceUtils.getKeyAt(spnServiceBy.getSelectedItemPosition(), mapServiceSpnData);
        strSupervisedBy = ServiceUtils.getKeyAt(spnSupervisedBy.getSelectedItemPosition(), mapServiceSpnData);

        if (chkWatchTicket.isChecked()) {
            watchTicket = "true";
        } else {
            watchTicket = "false";
        }

        // Leading and trailing spaces are dropped, so a note of only spaces is sent as an empty
        // string.
        strNotes = etNotes.getText().toString().trim();

        mProgressDialog = ServiceUtils.showProgressDailog(mContext, "", "Please wait...", true, mProgressDialog);
        // saveTicket reads every field assigned above, so all of these assignments must happen
        // before it is called.
        saveTicket();
    }

    /**
     * Returns the key of the first entry whose value matches ignoring case, but only after an
     * exact containsValue check passes; a null or empty map, or an unmatched value, gives "".
     * Example: with {"5"="Plumbing"}, "Plumbing" yields "5", while "plumbing" yields "" because
     * the exact check fails first. If two keys share the text, the one met first in iteration
     * order wins.
     */
    public String getKey(String value, Map<String, String> data) {
        String key = "";
        if (data != null && !data.isEmpty()) {
            if (data.containsValue(value)) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    if (value.equalsIgnoreCase(entry.getValue())) {
                        key = entry.getKey();
                        break;
                    }
                }
            }
        }
        return key;
    }

    /**
     * Requests this ticket's details, copies them into fields and header views, then reloads the
     * three list spinners so the ticket's current choices become selected.
     */
    private void getUserDetails() {
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        // The society id comes from shared preferences and goes into the body of every request in
        // this class.
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        //create Url
        String FeedListDataUrl =
                Society360AdminDataStore.URL + "BindClosedTicketDetails";
        // Accept and Content-type are passed as header name-value pairs through
        // setHttpHeaderParams.
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        // set Json request body
        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {
            // If building the body fails, the exception is only printed; loginEntity stays null
            // and is still handed to executeRequest.
            LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyId)
                    .key("TicketId").value(strTicketId)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Loginentity", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData =
                new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response resposne) {
                        FeedResponse feedRepo = (FeedResponse) resposne;
                        Log.e("ticketUserDetail", String.valueOf(feedRepo.getStatusCode()));
                        Log.e("ticketUserDetail", feedRepo.getResonseString());
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    // All backslashes are removed, then two characters are cut
                                    // from each end before parsing. For a 20-character string, the
                                    // characters at indices 2 through 17 remain.
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    if (responseStr.length() > 2 && responseStr != null) {
                                        Log.v("USER DETAILS", responseStr);
                                        responseStr = responseStr.substring(2, responseStr.length() - 2);
                                        final JSONArray results = new JSONArray(responseStr);

                                        // Every element overwrites the same fields and views, so
                                        // with several elements the last one is what shows and
                                        // what is later saved.
                                        for (int j = 0; j < results.length(); j++) {
                                            JSONObject jsonObject = results.getJSONObject(j);
                                            strIssueType = ServiceUtils.getDataFromJsonObj(jsonObject, "IssueType");

                                            strUserId = ServiceUtils.getDataFromJsonObj(jsonObject, "Ref_User_ID");

                                            strServiceBy = ServiceUtils.getDataFromJsonObj(jsonObject, "ServiceBy");
                                            strSupervisedBy = ServiceUtils.getDataFromJsonObj(jsonObject, "SupervisedBy");
                                            strCategory = ServiceUtils.getDataFromJsonObj(jsonObject, "CategoryName");
                                            // strTicketId is replaced with the server's value,
                                            // which saveTicket later sends as TicketId.
                                            strTicketId = ServiceUtils.getDataFromJsonObj(jsonObject, "TicketId");

                                            strAssetId = ServiceUtils.getDataFromJsonObj(jsonObject, "AssetId");
                                            String ticketPrefix = strIssueType.equalsIgnoreCase("1") ? "I" : "C";
                                            tvTicketId.setText(ticketPrefix + " " + strTicketId);

                                            strFlatNo = ServiceUtils.getDataFromJsonObj(jsonObject, "FlatNo");
                                            tvFlat.setText(strFlatNo);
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
                                        loadAssetSpinner(mapAssetSpnData);

                                        // The dialog is closed here only inside the length check;
                                        // a reply of two characters or fewer leaves it to the
                                        // other callbacks and loaders.
                                        ServiceUtils.closeProgressDialog(mProgressDialog);

                                    }
                                } catch (JSONException e1) {
                                    // A parse error shows a toast and closes the dialog, and the
                                    // fields keep whatever values they held before.
                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
                                    Toast.makeText(getActivity(), "Something went wrong. while fetching ticket details.", Toast.LENGTH_LONG).show();
                                    ServiceUtils.closeProgressDialog(mProgressDialog);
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
                })
                        .setActivityTaskId(this.hashCode())
                        .setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }


    /**
     * Loads the staff list that feeds both the serviced-by and the supervised-by spinners.
     */
    private void getBindService() {
        // The map is replaced before the request is sent, so until the response arrives it is
        // empty and a loader called from the details callback skips it.
        mapServiceSpnData = new HashMap<>();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        //create Url
        String FeedListDataUrl =
                Society360AdminDataStore.URL + "GetBindServiced";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        // set Json request body
        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {
            LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyId)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Loginentity", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData =
                new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response resposne) {
                        FeedResponse feedRepo = (FeedResponse) resposne;
                        Log.e("StatusCode", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    if (responseStr.length() > 2 && responseStr != null) {
                                        Log.v("response", responseStr);
                                        responseStr = responseStr.substring(2, responseStr.length() - 2);
                                        final JSONArray results = new JSONArray(responseStr);

                                        for (int j = 0; j < results.length(); j++) {

                                            JSONObject jsonObject = results.getJSONObject(j);
                                            // Ref_User_ID is the key so that a chosen position can
                                            // be turned back into an id; AptNo is the text shown.
                                            String refUserId = ServiceUtils.getDataFromJsonObj(jsonObject, "Ref_User_ID");
                                            String aptNo = ServiceUtils.getDataFromJsonObj(jsonObject, "AptNo");
                                            mapServiceSpnData.put(refUserId, aptNo);

                                        }

                                        ServiceUtils.closeProgressDialog(mProgressDialog);
                                        loadServiceAndSupervisedSpinner(mapServiceSpnData);
                                    }

                                } catch (JSONException e1) {
                                    // A parse error is only logged here: no toast is shown and
                                    // this callback does not close the dialog.
                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                                ServiceUtils.closeProgressDialog(mProgressDialog);
                            }
                        } else {
                            // A failed request closes the dialog without showing any message.
                            ServiceUtils.closeProgressDialog(mProgressDialog);
                        }
                    }
                })
                        .setActivityTaskId(this.hashCode())
                        .setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }


    /**
     * Fills both staff spinners from one map and selects the entries whose ids equal strServiceBy
     * and strSupervisedBy. A null or empty map leaves the spinners as they were, although the
     * dialog is still closed first.
     */
    public void loadServiceAndSupervisedSpinner(Map<String, String> data) {
        ServiceUtils.closeProgressDialog(mProgressDialog);
        if (data != null && !data.isEmpty()) {
            // Both lists are built in the same iteration, so index i in the names and in the ids
            // refers to the same person.
            ArrayList<String> spinnerData = new ArrayList<>();
            ArrayList<String> spinnerRefIdData = new ArrayList<>();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                spinnerData.add(entry.getValue());
                spinnerRefIdData.add(entry.getKey());
                Log.wtf("ref_if", entry.getKey());
            }

            // Each spinner gets its own adapter over the same list of names.
            ArrayAdapter<String> spnServiceByData = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_dropdown_item_1line, spinnerData);
            ArrayAdapter<String> spnSupervisedData = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_dropdown_item_1line, spinnerData);
            spnServiceBy.setAdapter(spnServiceByData);
            spnSupervisedBy.setAdapter(spnSupervisedData);
            // Positions are matched on the id list. If no id matches, the spinner stays at its
            // first entry, and that person is what validateAndSave would send.
            for (int i = 0; i < spinnerRefIdData.size(); i++) {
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
     * Loads the help-desk categories as id to name, with the same request and response handling as
     * the staff list.
     */
    private void bindCategory() {
        mapCategorySpnData = new HashMap<>();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        //create Url
        String FeedListDataUrl =
                Society360AdminDataStore.URL + "GetBindCategory";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        // set Json request body
        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {
            LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyId)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Loginentity", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData =
                new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response resposne) {
                        FeedResponse feedRepo = (FeedResponse) resposne;
                        Log.e("StatusCode", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    if (responseStr.length() > 2 && responseStr != null) {
                                        Log.v("response", responseStr);
                                        responseStr = responseStr.substring(2, responseStr.length() - 2);
                                        final JSONArray results = new JSONArray(responseStr);

                                        for (int j = 0; j < results.length(); j++) {

                                            JSONObject jsonObject = results.getJSONObject(j);
                                            // The map holds HelpDeskCatId to Category name,
                                            // because the details response names the category
                                            // rather than giving its id.
                                            String helpDeskCatId = ServiceUtils.getDataFromJsonObj(jsonObject, "HelpDeskCatId");
                                            String category = ServiceUtils.getDataFromJsonObj(jsonObject, "Category");
                                            mapCategorySpnData.put(helpDeskCatId, category);

                                        }

                                        ServiceUtils.closeProgressDialog(mProgressDialog);
                                        loadCategorySpinner(mapCategorySpnData);
                                    }

                                } catch (JSONException e1) {
                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                                ServiceUtils.closeProgressDialog(mProgressDialog);
                            }
                        } else {
                            // A failed request here shows a toast, unlike the staff list.
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                            ServiceUtils.closeProgressDialog(mProgressDialog);
                        }
                    }
                })
                        .setActivityTaskId(this.hashCode())
                        .setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }


    /**
     * Lists the category names and selects the one equal to strCategory ignoring case. With
     * several equal names the last match wins, because the loop does not stop at the first.
     */
    private void loadCategorySpinner(Map<String, String> data) {
        if (data != null && !data.isEmpty()) {
            ArrayList<String> categorySpnData = new ArrayList<>();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                categorySpnData.add(entry.getValue());
            }

            ArrayAdapter<String> categorySpnAdapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_dropdown_item_1line, categorySpnData);

            spnCategory.setAdapter(categorySpnAdapter);
            for (int i = 0; i < categorySpnData.size(); i++) {
                if (categorySpnData.get(i).equalsIgnoreCase(strCategory)) {
                    spnCategory.setSelection(i);
                }
            }
        }
    }


    /**
     * Loads the assets that can be linked to a ticket, keyed by AssetId with the asset name as the
     * shown text.
     */
    private void bindAsset() {
        mapAssetSpnData = new HashMap<>();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        //create Url
        String FeedListDataUrl =
                Society360AdminDataStore.URL + "AssetInvolved";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        // set Json request body
        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {
            LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyId)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Loginentity", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData =
                new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response resposne) {
                        FeedResponse feedRepo = (FeedResponse) resposne;
                        Log.e("StatusCode", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    if (responseStr.length() > 2 && responseStr != null) {
                                        Log.v("response", responseStr);
                                        responseStr = responseStr.substring(2, responseStr.length() - 2);
                                        final JSONArray results = new JSONArray(responseStr);

                                        for (int j = 0; j < results.length(); j++) {

                                            JSONObject jsonObject = results.getJSONObject(j);
                                            String AssetId = ServiceUtils.getDataFromJsonObj(jsonObject, "AssetId");
                                            String Name = ServiceUtils.getDataFromJsonObj(jsonObject, "Name");
                                            mapAssetSpnData.put(AssetId, Name);

                                        }

                                        ServiceUtils.closeProgressDialog(mProgressDialog);
                                        loadAssetSpinner(mapAssetSpnData);
                                    }

                                } catch (JSONException e1) {
                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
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
                })
                        .setActivityTaskId(this.hashCode())
                        .setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Builds the asset spinner with a leading placeholder and installs the listener that keeps
     * strAssetId in step with the user's choice.
     */
    private void loadAssetSpinner(Map<String, String> data) {
        final ArrayList<String> assetIds;
        if (data != null && !data.isEmpty()) {
            assetIds = new ArrayList<>();
            ArrayList<String> assetSpnData = new ArrayList<>();
            // The "Select" placeholder has no entry in assetIds. That is why the lists
            // differ in length by one.
            assetSpnData.add("Select");
            for (Map.Entry<String, String> entry : data.entrySet()) {
                assetSpnData.add(entry.getValue());
                assetIds.add(entry.getKey());
            }

            ArrayAdapter<String> assetInvolvedSpnAdapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_dropdown_item_1line, assetSpnData);

            spnAssetInvolved.setAdapter(assetInvolvedSpnAdapter);

            // spinner position 0 is "Select", so asset i sits at position i + 1
            for (int i = 0; i < assetIds.size(); i++) {
                // An asset id of "0" selects the placeholder. This check does not depend on i, so
                // it repeats once for each asset.
                if (strAssetId.equals("0")) {
                    spnAssetInvolved.setSelection(0);
                }
                if (assetIds.get(i).equals(strAssetId)) {
                    spnAssetInvolved.setSelection(i + 1);
                }
            }

            // The listener is attached after the preselection. Each run of this loader replaces
            // the previous listener with one that captures the new assetIds list.
            spnAssetInvolved.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Example: with assetIds ["7", "9"], position 2 gives "9" and position 0 gives
                    // "0".
                    strAssetId = position == 0 ? "0" : assetIds.get(position - 1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Posts the edited ticket. When the reply holds at least one element, it shows the reply's
     * message, disables the save button and leaves the screen.
     */
    private void saveTicket() {
        // The asset map is replaced by an empty one here. strAssetId already holds the chosen id,
        // so the request body is unaffected.
        mapAssetSpnData = new HashMap<>();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        // Two users appear in the body: CreatedBy is the ticket's creator from the details
        // response, and LastUpdatedBy is the signed-in user from shared preferences.
        String userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);

        //create Url
        String FeedListDataUrl =
                Society360AdminDataStore.URL + "EditHelpdesk";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        // set Json request body
        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {
            // FilePath, FileName and DocumentType are sent as the four-letter text "null", not
            // JSON null, and Response as an empty string. Status, IsActive, IsDeleted and
            // WatchTicket go out as JSON strings, not as numbers or booleans.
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
        FeedParams.FeedParamBuilder feedIndicatorListData =
                new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response resposne) {
                        FeedResponse feedRepo = (FeedResponse) resposne;
                        Log.e("StatusCode", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    if (responseStr.length() > 2 && responseStr != null) {
                                        Log.v("response", responseStr);
                                        responseStr = responseStr.substring(2, responseStr.length() - 2);
                                        final JSONArray results = new JSONArray(responseStr);

                                        for (int j = 0; j < results.length(); j++) {
                                            JSONObject jsonObject = results.getJSONObject(j);
                                            // The text in Column1 is shown whatever it says. The
                                            // code does not inspect it before disabling save and
                                            // popping the back stack.
                                            String message = ServiceUtils.getDataFromJsonObj(jsonObject, "Column1");
                                            tvError.setText(message);
                                                btnSave.setBackgroundColor(Color.WHITE);
                                                btnSave.setTextColor(Color.BLACK);
                                                btnSave.setEnabled(false);

                                            // This call sits inside the loop, so it runs once for
                                            // each element of the reply.
                                            getFragmentManager().popBackStack();
                                        }

                                        // A reply that parses to an empty array only closes the
                                        // dialog, leaving the screen and the button as they were.
                                        ServiceUtils.closeProgressDialog(mProgressDialog);

                                    } else {
                                        // The failure paths here hand a message and tvError to
                                        // closeProgressDialog, instead of raising a toast as the
                                        // load callbacks do.
                                        ServiceUtils.closeProgressDialog(mProgressDialog, "No Data Available", tvError);
                                    }
                                } catch (JSONException e1) {
                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
                                    ServiceUtils.closeProgressDialog(mProgressDialog, "Failed to complete your request, please try again.", tvError);
                                }
                            } else {
                                ServiceUtils.closeProgressDialog(mProgressDialog, "Failed to complete your request, please try again.", tvError);
                            }
                        } else {
                            ServiceUtils.closeProgressDialog(mProgressDialog, "Failed to complete your request, please try again.", tvError);
                        }
                    }
                })
                        .setActivityTaskId(this.hashCode())
                        .setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
}
