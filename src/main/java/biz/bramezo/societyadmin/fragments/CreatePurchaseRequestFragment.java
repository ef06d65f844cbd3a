/*
 * Drives a purchase-request form: initUIFirstTime binds the views, adds the first item row and
 * starts five POST requests through FeedManager, whose callbacks fill parallel name and id lists
 * and attach adapters to the spinners and lists. The add and remove buttons grow and shrink a
 * stack of inflated item rows whose number labels follow count. The upload button passes a
 * permission check and then calls selectFile; onActivityResult stores the picked file's name and
 * base64 data. Save checks the title and description, buildDataAndSendReq joins row and approver
 * values into delimited strings, and saveReqPurchase maps spinner positions to ids and posts the
 * form. Spinner positions only give the right ids while each id list stays aligned with its name
 * list.
 */
package biz.bramezo.societyadmin.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.adapters.ApprovelNeededAdapter;
import biz.bramezo.societyadmin.adapters.PurchaseListAdapter;
import biz.bramezo.societyadmin.models.PurchaseListModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.FileUtility;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.google.android.gms.internal.zzir;
import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Form for creating a purchase request. On first setup it loads vendors, accounts, terms and
 * approvers from the server into spinners and a list. It holds a variable number of item rows and
 * an optional single attached file, and posts everything as one JSON body. The list of purchase
 * requests below the form loads on setup and reloads after a successful create.
 */
public class CreatePurchaseRequestFragment extends BaseFragment {

    /**
     * Holds one inflated item row per child; buildDataAndSendReq walks the children in order, so
     * row order is the order of values in the joined strings.
     */
    private LinearLayout lLRowParent;
    private TextInputEditText etTitle, etDesc;
    private Button btnAddRow, btnRemove, btn_upload, btnSave;
    private RecyclerView rV,rVPurchaseList;
    private Spinner spnVendor;
    private Spinner spnAccount;
    private Spinner spnTerms;
    private Spinner spnAppNeeded;
    /**
     * Label number of the newest row. It starts at 1 for the row added at the end of
     * initUIFirstTime, goes up on add and down on remove, so with three rows it is 3 and the
     * labels read 1, 2, 3.
     */
    private int count = 1;
    /**
     * Vendor ids, filled in the same loop as vendorList. The vendor spinner shows vendorList and
     * its selected position is used as an index here, so both lists must keep the same length and
     * order.
     */
    private List<String> vendorIdList = new ArrayList<>();
    private List<String> vendorList = new ArrayList<>();
    private List<String> accountList = new ArrayList<>();
    /**
     * Term ids, indexed by the terms spinner position just as vendorIdList is by the vendor
     * spinner.
     */
    private List<String> termsId = new ArrayList<>();
    private List<String> termsList = new ArrayList<>();
    /**
     * Approver names shown by ApprovelNeededAdapter; this list grows together with
     * approveCheckList.
     */
    private List<String> approvelNeededList = new ArrayList<>();
    /**
     * User ids; index i here is read together with index i of approveCheckList when the approvers
     * string is built.
     */
    private List<String> approveNeedUserIdList = new ArrayList<>();
    /**
     * One flag per approver name, each false when loaded. The list is public and is handed to
     * ApprovelNeededAdapter along with this fragment; buildDataAndSendReq reads it at save time to
     * pick which user ids to send.
     */
    public List<Boolean> approveCheckList = new ArrayList<>();
    private String file_1;
    /**
     * Replaced with a new list at the start of each requestCreatedgetList call, so a reload after
     * a create shows the server's list once instead of adding to the old rows.
     */
    private List<PurchaseListModel> purchaseList;
    /**
     * File content set by onActivityResult, paired with fileName below; when both are empty no
     * file is attached and FileList is sent as JSON null.
     */
    private String base64String = "";
    private String fileName = "";
    private ImageView iVuploaded;
    private TextView tvFileName;
    private boolean isKitKat = false;
    private String realPath_1 = "";

    /**
     * Only inflates the layout into mView; view lookups and network calls happen in
     * initUIFirstTime.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_create_purchase_request, container, false);
        return mView;
    }

    /**
     * Binds every view before any request starts, because the request callbacks write into the
     * spinners and lists found here.
     */
    @Override
    protected void initUIFirstTime() {
        lLRowParent = (LinearLayout) mView.findViewById(R.id.lLRowParent);
        etTitle = (TextInputEditText) mView.findViewById(R.id.etTitle);
        etDesc = (TextInputEditText) mView.findViewById(R.id.etDesc);
        btnAddRow = (Button) mView.findViewById(R.id.btnAddRow);
        btnRemove = (Button) mView.findViewById(R.id.btnRemove);
        btn_upload = (Button) mView.findViewById(R.id.btn_upload);
        btnSave = (Button) mView.findViewById(R.id.btn_save);
        rV = (RecyclerView) mView.findViewById(R.id.rV);
        rVPurchaseList = (RecyclerView) mView.findViewById(R.id.rVPurchaseList);
        spnVendor = (Spinner) mView.findViewById(R.id.spnVendor);
        spnAccount = (Spinner) mView.findViewById(R.id.spnAccount);
        spnTerms = (Spinner) mView.findViewById(R.id.spnTerms);
        spnAppNeeded = (Spinner) mView.findViewById(R.id.spnAppNeeded);
        iVuploaded = (ImageView) mView.findViewById(R.id.iVuploaded);
        tvFileName = (TextView) mView.findViewById(R.id.tvFileName);

        // Five independent POSTs start here, and their callbacks may finish in any order, each
        // filling only its own lists and view. Two of them show baseProgDialog. It is a single
        // shared dialog, so whichever callback dismisses it first hides it for both.
        getVendors();
        getAccount();
        getTerms();
        getApprovelNeededMember();
        requestCreatedgetList();

        btnAddRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increments before adding so the new row's label is one past the last; with one
                // row, count becomes 2 and the new row reads 2.
                count++;
                addItem(count);
            }
        });

        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always removes the last child, the newest row, and counts down so that the next
                // added row reuses its number.
                count--;
                lLRowParent.removeViewAt(lLRowParent.getChildCount() - 1);
                // Once fewer than two rows remain the button is hidden; addItem shows it again
                // when a second row appears.
                if (lLRowParent.getChildCount()<2) {
                    btnRemove.setVisibility(View.GONE);
                }
            }
        });

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the check returns false nothing opens here; onRequestPermissionsResult
                // opens the picker if request code 100 comes back granted.
                if (checkPermisssion()) {
                    selectFile();
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the title and description are checked; empty item rows and spinner choices
                // go through unchanged.
                if (!validateData()) {
                    Toast.makeText(mContext, "Please fill all the details", Toast.LENGTH_LONG).show();
                } else {
                    buildDataAndSendReq();
                }
            }
        });

        // Adds the first row, labelled 1, so the form starts with one item row.
        addItem(count);
    }

    /**
     * Collects the rows and the selected approvers into delimited strings, wraps any picked file
     * into a one-element array, then hands everything to saveReqPurchase.
     */
    private void buildDataAndSendReq() {
        String comments = "";
        String strQty = "";
        String strRate = "";
        String strAppList = "";
        // For each row the three fields go into separate strings joined by "|", so two rows with
        // quantities 2 and 5 give strQty "2|5", and the server must split all three strings by
        // position. The pipe is skipped whenever the string so far is still empty, so an empty
        // value in an early row adds neither text nor pipe: comments "" then "ok" give "ok", not
        // "|ok".
        for (int i = 0; i < lLRowParent.getChildCount(); i++) {
            View row = lLRowParent.getChildAt(i);
            EditText editText = (EditText) row.findViewById(R.id.etComment);
            if (comments.equals("")) {
                comments = comments + editText.getText().toString().trim();
            } else {
                comments = comments + "|" + editText.getText().toString().trim();
            }

            editText = (EditText) row.findViewById(R.id.etQnty);
            if (strQty.equals("")) {
                strQty = strQty + editText.getText().toString().trim();
            } else {
                strQty = strQty + "|" + editText.getText().toString().trim();
            }

            editText = (EditText) row.findViewById(R.id.etRate);
            if (strRate.equals("")) {
                strRate = strRate + editText.getText().toString().trim();
            } else {
                strRate = strRate + "|" + editText.getText().toString().trim();
            }
        }

        // Walks the flags by index and takes the user id at the same index; selecting the first
        // and third of three approvers with ids 7, 8 and 9 gives "7,9". With nothing selected the
        // string stays empty.
        for (int i = 0; i < approveCheckList.size(); i++) {
            if (approveCheckList.get(i)) {
                if (strAppList.equals("")) {
                    strAppList = strAppList + approveNeedUserIdList.get(i);
                } else {
                    strAppList = strAppList + "," + approveNeedUserIdList.get(i);
                }
            }
        }
        Log.v("comment", comments);
        Log.v("strQnty", strQty);
        Log.v("strRate", strRate);
        Log.v("strAppList", strAppList);
        JSONArray jsonArray=null;
        try {
            // A file counts as absent only when both name and data are empty, and then jsonArray
            // stays null. Otherwise the array holds exactly one object with FileName and FileData,
            // since only one file is held at a time.
            if(fileName.equals("") && base64String.equals("")){
                Log.v("jSonArray","jsonarra is null");
            }else{
                jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("FileName", fileName);
                jsonObject.put("FileData", base64String);
                jsonArray.put(jsonObject);
                Log.v("jSonArray",jsonArray.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These copies exist because comments and the other strings are reassigned in the loop,
        // and the anonymous Runnable below can only capture effectively final locals.
        String finalComments = comments;
        String finalStrQty = strQty;
        String finalStrRate = strRate;
        String finalStrAppList = strAppList;
        JSONArray finalJsonArray = jsonArray;
        // The new thread does no work itself; it only passes a Runnable calling saveReqPurchase to
        // zzir.runOnUiThread. saveReqPurchase reads views and shows a dialog, which Android
        // permits only on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                zzir.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveReqPurchase(finalComments, finalStrQty, finalStrRate, finalStrAppList, finalJsonArray);
                    }
                });
            }
        }).start();
    }

    /**
     * Handles only request code 100. On a grant it opens the picker at once, so the user does not
     * have to tap upload again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("inReqPer", "Requespermethod");
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectFile();
                } else {
                    // On Android M and later, shouldShowRequestPermissionRationale returning false
                    // after a denial means the system will not prompt again, so the toast points
                    // the user to Settings; an ordinary denial shows nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!shouldShowRequestPermissionRationale(permissions[0])) {
                            Toast.makeText(getContext(), "Go to Settings and Grant the permission to use download.", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Uses trim, so text made only of spaces counts as empty.
     */
    private boolean validateData() {
        boolean isOK = true;
        if (etTitle.getText().toString().trim().equals("") || etDesc.getText().toString().trim().equals("")) {
            isOK = false;
        }
        return isOK;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // Only a successful pick with a non-null Uri replaces the held file; a cancelled pick
        // keeps any earlier fileName and base64String. FileUtility is also given tvFileName and
        // iVuploaded, and its getters are read on the same instance right after
        // getFileAndBuildString.
        if (requestCode == REQUEST_CODE_FILE) {
            if (data != null && data.getData() != null) {
                if (resultCode == getActivity().RESULT_OK) {
                    FileUtility fileUtility = new FileUtility(mContext, tvFileName, iVuploaded);
                    fileUtility.getFileAndBuildString(data.getData());
                    fileName = fileUtility.getFileName();
                    base64String = fileUtility.getBase64String();
                }
            }
        }
    }

    /**
     * Posts the whole form as one JSON object to CreatePurchaseRequestServices, and when the reply
     * is the success message it reloads the list below the form.
     */
    private void saveReqPurchase(String comments, String strQnty, String strRate, String strAppList, JSONArray jsonArray) {
        baseProgDialog.show();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        // Every request in this class reads the society id from shared preferences under these
        // same keys.
        String userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "CreatePurchaseRequestServices";
        String JsonString = "";
        FeedParams.FeedParamBuilder feedIndicatorListData;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {

            // Vendor and Terms send ids looked up by spinner position in vendorIdList and termsId,
            // while Account and Approvalsneeded send the selected item itself. FileList is either
            // the one-file array or JSON null. If a spinner has no selection its position is -1,
            // so get throws; the broad catch logs it and loginEntity stays null, and that null is
            // what executeRequest receives.
            LoginUser = new JSONStringer()
                    .object()
                    .key("UserID").value(userId)
                    .key("SocietyId").value(societyId)
                    .key("Title").value(etTitle.getText().toString())
                    .key("Description").value(etDesc.getText().toString())
                    .key("Vendor").value(vendorIdList.get(spnVendor.getSelectedItemPosition()))
                    .key("Account").value(spnAccount.getSelectedItem())
                    .key("Approvalsneeded").value(spnAppNeeded.getSelectedItem())
                    .key("Terms").value(termsId.get(spnTerms.getSelectedItemPosition()))
                    .key("ApproversList").value(strAppList)
                    .key("Comments").value(comments)
                    .key("strQty").value(strQnty)
                    .key("strRate").value(strRate)
                    .key("FileList").value(jsonArray)
                    .endObject();
            Log.v("LoginUSer", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    // Parsing pattern shared with the bind calls: every backslash
                                    // is removed, two characters are cut from each end, and what
                                    // is left must parse as a JSON array. For a 30-character
                                    // string after stripping, substring(2, 28) keeps 26
                                    // characters. A string shorter than four characters makes
                                    // substring throw.
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                                    Log.v("created purcReq", feedRepo.getResonseString());
                                    Log.v("created purcReq", responseStr);
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    JSONArray results = new JSONArray(responseStr);
                                    Log.v("vendor result", results.toString());
                                    JSONObject jsonObject = results.getJSONObject(0);
                                    // Only the first array element is read. Its MESSAGE is shown
                                    // whenever present, but the list reloads only when the text
                                    // equals this exact success sentence, so any change in the
                                    // server's wording stops the reload.
                                    if (jsonObject.has("MESSAGE")) {
                                        Toast.makeText(mContext, jsonObject.getString("MESSAGE"), Toast.LENGTH_LONG).show();
                                        if(jsonObject.getString("MESSAGE").equals("Purchase Request Successfully generated")){
                                            Log.v("message",jsonObject.getString("MESSAGE"));
                                            requestCreatedgetList();
                                        }
                                    }
                                    // requestCreatedgetList, called just above, shows the same
                                    // shared dialog, so this dismissal also hides it while that
                                    // reload is still running.
                                    baseProgDialog.dismiss();

                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                }
                            } else {
                                baseProgDialog.dismiss();
                            }
                        } else {
                            baseProgDialog.dismiss();
                            Toast.makeText(mContext, "Something Went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        )
                .setActivityTaskId(hashCode())
                .setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
                loginEntity);
    }

    /**
     * Fills vendorList and vendorIdList, then sets the vendor spinner adapter; only societyId goes
     * into the request body.
     */
    private void getVendors() {
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "BindVendorDetails";
        String JsonString = "";
        FeedParams.FeedParamBuilder feedIndicatorListData;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {

            LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(societyId)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    Log.v("Image path with slash", feedRepo.getResonseString());
                                    Log.v("Image without slash", responseStr);
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    JSONArray results = new JSONArray(responseStr);
                                    Log.v("vendor result", results.toString());
                                    // The spinner position lines up with vendorIdList only while
                                    // every record carries both Vname and Vendormasterid, since
                                    // each key is added on its own check.
                                    for (int j = 0; j < results.length(); j++) {
                                        JSONObject jObject = results.getJSONObject(j);
                                        if (jObject.has("Vname")) {
                                            vendorList.add(jObject.getString("Vname"));
                                        }
                                        if (jObject.has("Vendormasterid")) {
                                            vendorIdList.add(jObject.getString("Vendormasterid"));
                                        }
                                    }
                                    // The adapter is set only after parsing, so the spinner stays
                                    // empty while the request is in flight or if parsing fails.
                                    showVendorSpinner();
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
        )
                .setActivityTaskId(hashCode())
                .setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
                loginEntity);
    }

    /**
     * The adapter wraps vendorList directly, so spinner position n is vendorList index n and
     * vendorIdList index n.
     */
    public void showVendorSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, vendorList);
        spnVendor.setAdapter(adapter);
    }

    /**
     * Collects account names only and keeps no ids, which is why saveReqPurchase sends the
     * selected name itself.
     */
    private void getAccount() {
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "BindAccountDetailsServices";
        String JsonString = "";
        FeedParams.FeedParamBuilder feedIndicatorListData;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {

            LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(societyId)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    Log.v("Image path with slash", feedRepo.getResonseString());
                                    Log.v("Image without slash", responseStr);
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    JSONArray results = new JSONArray(responseStr);
                                    Log.v("vendor result", results.toString());
                                    for (int j = 0; j < results.length(); j++) {
                                        JSONObject jObject = results.getJSONObject(j);
                                        if (jObject.has("Chartofaccountname")) {
                                            // Records without Chartofaccountname are skipped, so
                                            // the spinner shows only named accounts.
                                            accountList.add(jObject.getString("Chartofaccountname"));
                                        }
                                    }
                                    showAccountSpinner();
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
        )
                .setActivityTaskId(hashCode())
                .setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
                loginEntity);
    }

    /**
     * Position n in the account spinner is accountList index n.
     */
    public void showAccountSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, accountList);
        spnAccount.setAdapter(adapter);
    }

    /**
     * Works like getVendors, filling parallel name and id lists for the terms spinner.
     */
    private void getTerms() {
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "BindTermsServices";
        String JsonString = "";
        FeedParams.FeedParamBuilder feedIndicatorListData;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {

            LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(societyId)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    Log.v("Image path with slash", feedRepo.getResonseString());
                                    Log.v("Image without slash", responseStr);
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    JSONArray results = new JSONArray(responseStr);
                                    Log.v("vendor result", results.toString());
                                    for (int j = 0; j < results.length(); j++) {
                                        JSONObject jObject = results.getJSONObject(j);
                                        if (jObject.has("Termsname")) {
                                            termsList.add(jObject.getString("Termsname").replace("u0026",""));
                                        }
                                        if (jObject.has("Termsid")) {
                                            termsId.add(jObject.getString("Termsid"));
                                        }
                                    }
                                    showTermsSpinner();
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
        )
                .setActivityTaskId(hashCode())
                .setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
                loginEntity);
    }

    /**
     * Position n in the terms spinner is termsList index n and termsId index n.
     */
    public void showTermsSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, termsList);
        spnTerms.setAdapter(adapter);
    }

    /**
     * Shows the shared progress dialog before the request; showApprovelMemberspn dismisses it once
     * the approver list is built.
     */
    private void getApprovelNeededMember() {
        baseProgDialog.show();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "BindMemberDetailsForApprovals";
        String JsonString = "";
        FeedParams.FeedParamBuilder feedIndicatorListData;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));


        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {

            LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(societyId)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    Log.v("Image path with slash", feedRepo.getResonseString());
                                    Log.v("Image without slash", responseStr);
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    JSONArray results = new JSONArray(responseStr);
                                    Log.v("vendor result", results.toString());
                                    // A record adds to the id list when it has Userid, and to the
                                    // name and flag lists when it has Nameofuser, so flag i
                                    // matches id i only while every record carries both keys.
                                    for (int j = 0; j < results.length(); j++) {
                                        JSONObject jObject = results.getJSONObject(j);
                                        if (jObject.has("Userid")) {
                                            approveNeedUserIdList.add(jObject.getString("Userid"));
                                        }
                                        if (jObject.has("Nameofuser")) {
                                            approvelNeededList.add(jObject.getString("Nameofuser"));
                                            // Each approver starts unselected, so an untouched
                                            // form sends an empty ApproversList.
                                            approveCheckList.add(false);
                                        }
                                    }
                                    showApprovelMemberspn();
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
        )
                .setActivityTaskId(hashCode())
                .setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
                loginEntity);
    }

    /**
     * Dismisses the dialog shown by getApprovelNeededMember and builds a new adapter and layout
     * manager over the same three lists each time it runs.
     */
    private void showApprovelMemberspn() {
        baseProgDialog.dismiss();
        ApprovelNeededAdapter adapter = new ApprovelNeededAdapter(mContext, approvelNeededList, approveCheckList, this);
        rV.setLayoutManager(new LinearLayoutManager(mContext));
        rV.setAdapter(adapter);
    }

    /**
     * Inflating with a null parent means the row root's layout_ attributes are not turned into
     * layout params; addView then gives the row the LinearLayout's defaults.
     */
    private void addItem(int count) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_fragment_create_purchase_request, null);
        TextView tvSNo = (TextView) v.findViewById(R.id.tvSNo);
        tvSNo.setText(String.valueOf(count));
        lLRowParent.addView(v);
        // The remove button becomes visible once there are two or more rows.
        if(lLRowParent.getChildCount()>1){
            btnRemove.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overrides left empty; this fragment does no action bar or menu work of its own.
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

    /**
     * Reloads the purchase request list for the society and shows the shared progress dialog while
     * the request runs.
     */
    public void requestCreatedgetList() {
        purchaseList = new ArrayList<>();
        baseProgDialog.show();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "BindPurchaseRequestDetails";
        String JsonString = "";
        FeedParams.FeedParamBuilder feedIndicatorListData;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        JSONStringer LoginUser = null;
        try {

            LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(societyId)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    // Unlike the bind calls, this reply is parsed directly as a
                                    // JSON object with no stripping, and its
                                    // PurchaseRequestDetails array supplies the rows.
                                    String responseStr = feedRepo.getResonseString();
                                    JSONObject results = new JSONObject(responseStr);
                                    Log.v("PurchasList result", results.toString());
                                    JSONArray array = results.getJSONArray("PurchaseRequestDetails");
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject jObject = array.getJSONObject(j);
                                        // Fields missing from a record are simply left unset on
                                        // the model; every model starts with its checkbox flag
                                        // false.
                                        PurchaseListModel model = new PurchaseListModel();
                                        if (jObject.has("Approvalsneeded")) {
                                            model.setAppNeeded(jObject.getString("Approvalsneeded"));
                                        }
                                        if (jObject.has("Approvers")) {
                                            model.setApprovers(jObject.getString("Approvers"));
                                        }
                                        if (jObject.has("Description")) {
                                            model.setDesc(jObject.getString("Description"));
                                        }
                                        if (jObject.has("Purchaserequestid")) {
                                            model.setiD(jObject.getString("Purchaserequestid"));
                                        }
                                        if (jObject.has("Terms")) {
                                            model.setTerms(jObject.getString("Terms"));
                                        }
                                        if (jObject.has("Title")) {
                                            model.setTitle(jObject.getString("Title"));
                                        }
                                        if (jObject.has("Vendor")) {
                                            model.setVendor(jObject.getString("Vendor"));
                                        }
                                        model.setCheckbox(false);
                                        purchaseList.add(model);
                                    }
                                    // The list view is rebuilt before the dialog is dismissed; on
                                    // a JSON error neither happens.
                                    showPurchaseList();
                                    baseProgDialog.dismiss();
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                }
                            } else {
                                baseProgDialog.dismiss();
                            }
                        } else {
                            baseProgDialog.dismiss();
                            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        )
                .setActivityTaskId(hashCode())
                .setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
                loginEntity);
    }

    /**
     * Builds a new adapter and layout manager over purchaseList on every load; the adapter also
     * receives this fragment.
     */
    private void showPurchaseList() {
        PurchaseListAdapter adapter = new PurchaseListAdapter(mContext, purchaseList, this);
        rVPurchaseList.setLayoutManager(new LinearLayoutManager(mContext));
        rVPurchaseList.setAdapter(adapter);
    }
}
