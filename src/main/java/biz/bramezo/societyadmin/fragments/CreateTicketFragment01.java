/*
 * Lets a user raise a helpdesk ticket for a flat, with an optional attached file. initUIFirstTime
 * reads the society id, user id and login type from shared preferences, shows a progress dialog
 * and posts two requests whose replies fill the category and flat spinners. Picking a category
 * posts a third request that fills the sub-category spinner, and each spinner listener turns the
 * chosen label back into a server id stored in a field. Submitting validates the form, asks for
 * confirmation and posts HelpSaveRaiseTicket. The returned ticket id then goes either straight to
 * CreateIssue or, when a file was picked in onActivityResult, to the UploadFile service, whose
 * reply comes back to mMessageReceiver as a local broadcast.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.models.FlatModel;
import biz.bramezo.societyadmin.models.HelpdeskCategory;
import biz.bramezo.societyadmin.models.SubCategoryModel;
import biz.bramezo.societyadmin.service.UploadFile;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.FileChooserDialog;
import biz.bramezo.societyadmin.utils.FileUtility;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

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
import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Both buttons use this fragment as their click listener, so onClick tells them apart by view id.
 * The receiver field declared at the bottom is registered at the end of initUIFirstTime and
 * unregistered in onDestroy, so broadcasts are only handled between those two calls.
 */
public class CreateTicketFragment01 extends BaseFragment implements View.OnClickListener {

    /**
     * One status line shared by every flow: the ticket callbacks and the broadcast receiver write
     * success or failure text here, and FileUtility is also handed this view in onActivityResult.
     */
    private TextView tvError;
    /**
     * Each spinner stays empty until its request's reply arrives and a load method gives it a new
     * adapter.
     */
    private Spinner spnTicketCat, spnTicketSubCat, spnFlat;
    private ArrayAdapter<String> adapterTicketCat, adapterTicketSubCat,
            adapterFlat;
    private FragmentActivity mActivity;
    /**
     * Parsed server rows. The spinners only show labels, so each selection listener searches these
     * lists by label to recover the matching id. catList and flatList are appended to and never
     * cleared here.
     */
    private ArrayList<HelpdeskCategory> catList = new ArrayList<HelpdeskCategory>();
    private ArrayList<SubCategoryModel> subCatList = new ArrayList<SubCategoryModel>();
    private ArrayList<FlatModel> flatList = new ArrayList<FlatModel>();
    /**
     * These hold the labels shown in the sub-category, flat and category spinners. Each is
     * replaced with a new list whenever its spinner is reloaded.
     */
    private ArrayList<String> SubCatMem = new ArrayList<String>(), FlatMem = new ArrayList<String>(), CatMem = new ArrayList<String>();
    /**
     * strCatId, strSubCat and strFlat hold server ids and are what callTicket sends. strCat and
     * strSubCatName hold the visible labels and are only used for validation and lookup. strUrgent
     * is set to "true" or "false" just before validation on each submit.
     */
    private String strSubCat, strIssueText, strCat, strCatId, strSId, strUserId,
            strSubCatName, strUrgent, strDate, strFlat, strLoginType;
    private CheckBox chkUrgent;
    private RadioGroup rgIssueType;
    /**
     * "1" when the individual radio button is checked, "2" otherwise; it starts as "2" to match
     * the common button checked in initUIFirstTime.
     */
    private String strIssueType;
    private RadioButton rbtnCommon, rbtnIndividual;
    private TableRow trSub, trSubSpn;
    private EditText etIssueDetails;
    private Button btnSend, btnUpload;
    /**
     * Shared by all requests. Several paths replace it with a new instance before calling
     * callTicket or callRaiseTick, so a dismiss in a callback acts on whichever dialog was
     * assigned most recently.
     */
    private ProgressDialog pdialog;

    private ImageView imgPreview;
    /**
     * Both stay empty until a file is picked. Both being empty is the test in callTicket for
     * choosing the direct CreateIssue post over the upload service. mMessageReceiver resets them
     * after a successful upload.
     */
    private String filename = "", base64String = "";
    /**
     * Used as the broadcast action both when registering mMessageReceiver and as an extra passed
     * to UploadFile, so the service's reply can be matched to this fragment's receiver.
     */
    private String localBroadCasterName = "uploadCreateTicketFile";


    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * exist and stay empty.
     */
    public CreateTicketFragment01() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is stored in mView, which initUIFirstTime then reads every widget
        // from. With a null parent, the root's layout_ attributes are not applied against the
        // container.
        mView = inflater.inflate(R.layout.layout_create_ticket, null);

        return mView;
    }

    @Override
    protected void initUIFirstTime() {
        spnTicketCat = (Spinner) mView.findViewById(R.id.ticket_spnCat);
        spnTicketSubCat = (Spinner) mView.findViewById(R.id.ticket_spnSubCat);
        spnFlat = (Spinner) mView.findViewById(R.id.ticket_spnFlat);
        rgIssueType = (RadioGroup) mView
                .findViewById(R.id.rg_ticketIssueType);
        rbtnIndividual = (RadioButton) mView.findViewById(R.id.rbtn_Individual);
        rbtnCommon = (RadioButton) mView.findViewById(R.id.rbtn_common);
        etIssueDetails = (EditText) mView.findViewById(R.id.ticket_issueDetails);
        chkUrgent = (CheckBox) mView.findViewById(R.id.ticket_urgent);
        btnSend = (Button) mView.findViewById(R.id.ticket_btnSubmit);
        btnUpload = (Button) mView.findViewById(R.id.ticket_btnUpload);
        tvError = (TextView) mView.findViewById(R.id.ticket_error);
        trSub = (TableRow) mView.findViewById(R.id.trSub);
        trSubSpn = (TableRow) mView.findViewById(R.id.trSubSpn);

        imgPreview = (ImageView) mView.findViewById(R.id.imgPreview);

        // Checking common here agrees with the "2" that strIssueType gets below, so the form and
        // the field start out in the same state.
        rbtnCommon.setChecked(true);

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        // These three preference values go into every request body. They are read before
        // getCategory and getFlat are called because both build their JSON from these fields
        // straight away.
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strLoginType = deviceResourceManager.getDataFromSharedPref("LoginType", true);

        // Submitting first creates the ticket. With no file chosen the issue note is sent
        // through CreateIssue directly; otherwise the UploadFile service sends it with the file
        // and answers on the uploadCreateTicketFile local broadcast.
        btnSend.setOnClickListener(this);

        btnUpload.setOnClickListener(this);
        // mContext is cast to MainActivity here and in the other dialogs and toasts, so the
        // fragment only works when hosted by that activity; any other host throws
        // ClassCastException.
        pdialog = new ProgressDialog((MainActivity) mContext);
        pdialog.setMessage("Processing.");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        // One dialog covers both starting requests. Each success or empty-reply path calls
        // dismiss, so whichever reply arrives first closes it.
        pdialog.show();
        getCategory();
        getFlat();
        // Stays "" when the chosen category has no sub-categories, and callTicket then sends an
        // empty SubCategory.
        strSubCat = "";

        strIssueType = "2";

        // The type is reset to "2" before the switch, so an unexpected checked id, or -1 when the
        // group is cleared, counts as common.
        rgIssueType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                strIssueType = "2";
                switch (checkedId) {
                    case R.id.rbtn_Individual:
                        strIssueType = "1";
                        rbtnCommon.setChecked(false);
                        rbtnIndividual.setChecked(true);
                        break;
                    case R.id.rbtn_common:
                        strIssueType = "2";

                        rbtnIndividual.setChecked(false);
                        rbtnCommon.setChecked(true);
                        break;

                    default:
                        strIssueType = "2";
                        break;
                }

            }
        });

        // The registration needs the matching unregister in onDestroy; registering again without
        // it would deliver each broadcast twice.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(localBroadCasterName));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, while getActivity() is still available for the
        // LocalBroadcastManager lookup.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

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
     * Posts SocietyId, UserId and Logintype to GetBindFlatNo, appends each returned row to
     * flatList as a FlatModel, and then calls loadFlat to fill the flat spinner.
     */
    private void getFlat() {
        String FeedListDataUrl = Society360AdminDataStore.URL
                + "GetBindFlatNo";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These pairs go in as HTTP headers through setHttpHeaderParams, not into the body.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object().key("SocietyId")
                    .value(strSId).key("UserId").value(strUserId).key("Logintype")
                    .value(strLoginType).endObject();
            // If building the JSON or the entity throws, loginEntity stays null and executeRequest
            // below is handed that null.
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Loginentity", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {
                // The callback gets the base Response type and assumes it is a FeedResponse; the
                // cast would fail for any other subtype.
                FeedResponse feedRepo = ((FeedResponse) response);
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    Log.e("Flat", feedRepo.toString());
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString();
                            // The reply is stripped of every backslash and then trimmed by two
                            // characters at each end before parsing. For a 10-character reply,
                            // substring(2, 8) keeps the six middle characters, so the array must
                            // be wrapped in exactly two extra characters on each side.
                            responseStr = responseStr.replaceAll("\\\\", "");
                            Log.e("Flat", responseStr);
                            // Replies of two characters or fewer go to the else branch, which
                            // dismisses the dialog and hides the sub-category rows instead of
                            // parsing.
                            if (responseStr.length() > 2 && responseStr != null) {
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                Log.e("Category", responseStr);
                                for (int j = 0; j < results.length(); j++) {
                                    FlatModel packModel = new FlatModel();
                                    JSONObject jObject = results.getJSONObject(j);
                                    // Each key is copied only if present, so a row missing a key
                                    // leaves that FlatModel field unset instead of throwing.
                                    if (jObject.has("AssignFlats")) {
                                        String assignFlats = jObject
                                                .getString("AssignFlats");
                                        packModel.setAssignFlats(assignFlats);
                                    }
                                    if (jObject.has("FlatDetailsId")) {
                                        String flatDetailsId = jObject
                                                .getString("FlatDetailsId");
                                        packModel.setFlatDetailsId(flatDetailsId);
                                    }
                                    if (jObject.has("Ref_AddBlock_ID")) {
                                        String Ref_AddBlock_ID = jObject
                                                .getString("Ref_AddBlock_ID");
                                        packModel.setRef_AddBlock_ID(Ref_AddBlock_ID);
                                    }
                                    if (jObject.has("CreatedDate")) {
                                        String CreatedDate = jObject
                                                .getString("CreatedDate");
                                        packModel.setCreatedDate(CreatedDate);
                                    }
                                    flatList.add(packModel);
                                }
                                // Called only after every row has been added, so the spinner is
                                // built from the whole list in one pass.
                                loadFlat();
                            } else {
                                pdialog.dismiss();
                                trSub.setVisibility(View.GONE);
                                trSubSpn.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        // A successful status with no body counts as "No Data Available", while a
                        // failed status below shows a different toast; both close the dialog.
                        pdialog.dismiss();
                        Toast.makeText(
                                (MainActivity) mContext,
                                "No Data Available.", Toast.LENGTH_LONG)
                                .show();
                    }

                } else {
                    pdialog.dismiss();
                    Toast.makeText((MainActivity) mContext,
                            "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Every request in this class is tagged with the fragment's hashCode as its task id and
        // carries the JSON headers built above.
        feedIndicatorListData.setActivityTaskId(hashCode()).setHttpHeaderParams(
                nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
                loginEntity);
    }

    /*
     * Method for get Flat in Array list.
     */

    private void loadFlat() {
        // Closes the dialog shown in initUIFirstTime, whichever of the two starting requests
        // reaches its load method first.
        pdialog.dismiss();
        // A new label list is built every time, so the adapter below never shares a list with an
        // earlier adapter.
        FlatMem = new ArrayList<String>();
        for (int i = 0; i < flatList.size(); i++) {
            Log.v("Flat", flatList.get(i).getAssignFlats().toString());
            FlatMem.add(flatList.get(i).getAssignFlats());
        }
        adapterFlat = new ArrayAdapter<String>((MainActivity) mContext,
                android.R.layout.simple_dropdown_item_1line, FlatMem);
        adapterFlat.notifyDataSetChanged();
        spnFlat.setAdapter(adapterFlat);
        // A Spinner also reports its initial position once the adapter is set, so strFlat is
        // filled with the first flat's id without any user action.
        spnFlat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                Log.v("package item",
                        parent.getItemAtPosition(position).toString());
                String strFlatName = parent.getItemAtPosition(position).toString();
                // The loop does not break, so if two flats share a label, the last one's
                // FlatDetailsId wins.
                for (int j = 0; j < flatList.size(); j++) {
                    if (flatList.get(j).getAssignFlats().equals(strFlatName)) {
                        strFlat = flatList.get(j).getFlatDetailsId();
                        Log.v("strFlat", strFlat);
                        Log.v("strFlatName", strFlatName);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Posts only SocietyId to GetBindCategory and appends the parsed HelpdeskCategory rows to
     * catList. On success, loadCategory builds the category spinner.
     */
    private void getCategory() {
        String FeedListDataUrl = Society360AdminDataStore.URL
                + "GetBindCategory";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object().key("SocietyId")
                    .value(strSId).endObject();
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = ((FeedResponse) response);
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    Log.e("Category", feedRepo.toString());
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString();
                            responseStr = responseStr.replaceAll("\\\\", "");

                            if (responseStr.length() > 2 && responseStr != null) {
                                responseStr = responseStr.substring(2, responseStr.length() - 2);

                                JSONArray results = new JSONArray(responseStr);
                                Log.e("Category", responseStr);
                                for (int j = 0; j < results.length(); j++) {
                                    HelpdeskCategory packModel = new HelpdeskCategory();
                                    JSONObject jObject = results.getJSONObject(j);
                                    if (jObject.has("HelpDeskCatId")) {
                                        String ID = jObject
                                                .getString("HelpDeskCatId");
                                        packModel.setHelpDeskCatId(ID);
                                    }
                                    if (jObject.has("Category")) {
                                        String Description = jObject
                                                .getString("Category");
                                        packModel.setCategory(Description);
                                    }
                                    if (jObject.has("SocietyId")) {
                                        String societyId = jObject
                                                .getString("SocietyId");
                                        packModel.setSocietyId(societyId);
                                    }
                                    // Rows are appended to catList, so the category spinner lists
                                    // every row received since the fragment was created.
                                    catList.add(packModel);
                                }
                                loadCategory();
                            } else {
                                pdialog.dismiss();
                                trSub.setVisibility(View.GONE);
                                trSubSpn.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(
                                (MainActivity) mContext,
                                "No Data Available.", Toast.LENGTH_LONG)
                                .show();
                    }

                } else {
                    pdialog.dismiss();
                    Toast.makeText((MainActivity) mContext,
                            "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });
        feedIndicatorListData.setActivityTaskId(hashCode()).setHttpHeaderParams(
                nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
                loginEntity);
    }

    /*
     * Method for get Category in Array list.
     */

    private void loadCategory() {
        // Also closes the starting dialog; with both starting requests successful, the second
        // dismiss falls on an already closed dialog.
        pdialog.dismiss();
        CatMem = new ArrayList<String>();
        for (int i = 0; i < catList.size(); i++) {
            Log.v("Group", catList.get(i).getCategory().toString());
            CatMem.add(catList.get(i).getCategory());
        }
        adapterTicketCat = new ArrayAdapter<String>((MainActivity) mContext,
                android.R.layout.simple_dropdown_item_1line, CatMem);
        adapterTicketCat.notifyDataSetChanged();
        spnTicketCat.setAdapter(adapterTicketCat);
        // Because a Spinner reports its initial position, the first category is selected
        // automatically, and getSubcategory runs for it as soon as this listener is attached.
        spnTicketCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                Log.v("package item",
                        parent.getItemAtPosition(position).toString());
                strCat = parent.getItemAtPosition(position).toString();
                // Every row whose label matches starts its own getSubcategory request, so
                // duplicate category labels send more than one request for the same selection.
                for (int j = 0; j < catList.size(); j++) {
                    if (catList.get(j).getCategory().equals(strCat)) {
                        strCatId = catList.get(j).getHelpDeskCatId();
                        Log.v("strBlockId", strCatId);
                        Log.v("strCat", strCat);
                        getSubcategory(strCatId);
                        // Dismisses the current dialog right after the sub-category request is
                        // sent; that request's reply is not waited on.
                        pdialog.dismiss();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Posts SocietyId and the chosen category id to HelpGetSubCategory. On a reply of three or
     * more characters, subCatList is replaced and loadSubCat shows the rows; on a shorter reply,
     * the rows are hidden and strSubCat is cleared.
     */
    private void getSubcategory(String strId) {
        String FeedListDataUrl = Society360AdminDataStore.URL
                + "HelpGetSubCategory";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        StringEntity loginEntity = null;
        try {
            // strId is the HelpDeskCatId taken from catList by the category listener, not the
            // label shown in the spinner.
            JSONStringer LoginUser = new JSONStringer().object().key("SocietyId")
                    .value(strSId).key("CategoryId").value(strId).endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = ((FeedResponse) response);
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString();
                            responseStr = responseStr.replaceAll("\\\\", "");

                            if (responseStr.length() > 2 && responseStr != null) {
                                responseStr = responseStr.substring(2, responseStr.length() - 2);

                                JSONArray results = new JSONArray(responseStr);
                                Log.e("Category", responseStr);
                                // Drop the sub-categories of the previously selected category
                                subCatList.clear();
                                for (int j = 0; j < results.length(); j++) {
                                    SubCategoryModel packModel = new SubCategoryModel();
                                    JSONObject jObject = results.getJSONObject(j);
                                    if (jObject.has("CategoryId")) {
                                        String ID = jObject
                                                .getString("CategoryId");
                                        packModel.setCategoryId(ID);
                                    }
                                    if (jObject.has("SubCatID")) {
                                        String subCatId = jObject
                                                .getString("SubCatID");
                                        packModel.setSubCatID(subCatId);
                                    }
                                    if (jObject.has("HelpSubCatName")) {
                                        String Description = jObject
                                                .getString("HelpSubCatName");
                                        packModel.setHelpSubCatName(Description);
                                    }

                                    subCatList.add(packModel);
                                }
                                loadSubCat();
                            } else {
                                pdialog.dismiss();
                                // Clearing the id keeps a sub-category chosen under the previous
                                // category from being sent with the new one.
                                strSubCat = "";
                                trSub.setVisibility(View.GONE);
                                trSubSpn.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(
                                (MainActivity) mContext,
                                "No Data Available.", Toast.LENGTH_LONG)
                                .show();
                    }

                } else {
                    pdialog.dismiss();
                    Toast.makeText((MainActivity) mContext,
                            "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });
        feedIndicatorListData.setActivityTaskId(hashCode()).setHttpHeaderParams(
                nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
                loginEntity);

    }

    /*
     * Method for get Sub-Category in Array list.
     */

    private void loadSubCat() {
        // Shows the two sub-category rows that getFlat, getCategory or an empty sub-category reply
        // may have hidden.
        pdialog.dismiss();
        trSub.setVisibility(View.VISIBLE);
        trSubSpn.setVisibility(View.VISIBLE);
        SubCatMem = new ArrayList<String>();
        for (int i = 0; i < subCatList.size(); i++) {
            Log.v("Group", subCatList.get(i).getHelpSubCatName().toString());
            SubCatMem.add(subCatList.get(i).getHelpSubCatName());
        }
        adapterTicketSubCat = new ArrayAdapter<String>((MainActivity) mContext,
                android.R.layout.simple_dropdown_item_1line, SubCatMem);
        adapterTicketSubCat.notifyDataSetChanged();
        spnTicketSubCat.setAdapter(adapterTicketSubCat);
        // As with the other spinners, the initial position is reported once, so strSubCat takes
        // the first sub-category's id as soon as the list loads.
        spnTicketSubCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                Log.v("package item",
                        parent.getItemAtPosition(position).toString());
                strSubCatName = parent.getItemAtPosition(position).toString();
                // No break here either, so with duplicate sub-category names the last row's
                // SubCatID is kept.
                for (int j = 0; j < subCatList.size(); j++) {
                    if (subCatList.get(j).getHelpSubCatName().equals(strSubCatName)) {
                        strSubCat = subCatList.get(j).getSubCatID();
                        Log.v("strSubCat", strSubCat);
                        Log.v("strSubCatName", strSubCatName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Submit follows two branches, urgent and not urgent, that differ only in the strUrgent
        // value they set. Upload delegates to selectFile, and the picked file comes back through
        // onActivityResult.
        switch (view.getId()) {
            case R.id.ticket_btnSubmit:
                Log.v("Issue TYpe", strIssueType);

                if (chkUrgent.isChecked()) {
                    strUrgent = "true";
                    // The note must be non-blank after trimming, and a category label, a flat id
                    // and an issue type must all be set; the sub-category is optional. Apache
                    // TextUtils.isEmpty treats null as empty, so a spinner that has not reported a
                    // selection yet fails this check.
                    if (!TextUtils.isEmpty(etIssueDetails.getText().toString()
                            .trim())
                            && !TextUtils.isEmpty(strCat)
                            && !TextUtils.isEmpty(strFlat)
                            && !TextUtils.isEmpty(strIssueType)) {
                        strIssueText = etIssueDetails.getText().toString()
                                .trim();
                        // Both sides of this test show the same confirmation and run the same OK
                        // handler, so a chosen sub-category does not change what is sent.
                        if (!TextUtils.isEmpty(strSubCatName)) {
                            AlertDialog alertDialog = new AlertDialog.Builder(
                                    (MainActivity) mContext).create();

                            // Setting Dialog Title
                            alertDialog.setTitle("Proceed");

                            // Setting Dialog Message
                            alertDialog
                                    .setMessage("Do you want to raise Ticket?");

                            // Setting Neutral "OK" Button
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            // A fresh dialog is created on every OK because
                                            // earlier callbacks may have dismissed the previous
                                            // one; callTicket's reply handler closes this
                                            // instance.
                                            pdialog = new ProgressDialog(
                                                    (MainActivity) mContext);
                                            pdialog.setMessage("Processing.");
                                            pdialog.setCancelable(false);
                                            pdialog.setCanceledOnTouchOutside(false);
                                            pdialog.show();
                                            callTicket();

                                        }
                                    });
                            // Showing Alert Message
                            alertDialog.show();
                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder(
                                    (MainActivity) mContext).create();

                            // Setting Dialog Title
                            alertDialog.setTitle("Proceed");

                            // Setting Dialog Message
                            alertDialog
                                    .setMessage("Do you want to raise Ticket?");

                            // Setting Neutral "OK" Button
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            pdialog = new ProgressDialog(
                                                    (MainActivity) mContext);
                                            pdialog.setMessage("Processing.");
                                            pdialog.setCancelable(false);
                                            pdialog.setCanceledOnTouchOutside(false);
                                            pdialog.show();
                                            callTicket();

                                        }
                                    });
                            // Showing Alert Message
                            alertDialog.show();
                        }

                    } else {
                        // The neutral button's empty handler just lets the AlertDialog close, so
                        // the user returns to the form with their input kept.
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                (MainActivity) mContext).create();

                        // Setting Dialog Title
                        alertDialog.setTitle("Error: Fill Details");

                        // Setting Dialog Message
                        alertDialog.setMessage("Please fill all the details.");

                        // Setting Neutral "OK" Button
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                });
                        // Showing Alert Message
                        alertDialog.show();
                    }

                } else {
                    Log.v("Issue TYpe", strIssueType);
                    // The non-urgent branch repeats the same checks and confirmation as the urgent
                    // branch, differing only in sending "false" for IsUrgent.
                    strUrgent = "false";

                    if (!TextUtils.isEmpty(etIssueDetails.getText().toString()
                            .trim())
                            && !TextUtils.isEmpty(strCat)
                            && !TextUtils.isEmpty(strFlat)
                            && !TextUtils.isEmpty(strIssueType)) {
                        if (!TextUtils.isEmpty(strSubCatName)) {
                            AlertDialog alertDialog = new AlertDialog.Builder(
                                    (MainActivity) mContext).create();

                            // Setting Dialog Title
                            alertDialog.setTitle("Proceed");

                            // Setting Dialog Message
                            alertDialog
                                    .setMessage("Do you want to raise Ticket?");

                            // Setting Neutral "OK" Button
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            pdialog = new ProgressDialog(
                                                    (MainActivity) mContext);
                                            pdialog.setMessage("Processing.");
                                            pdialog.setCancelable(false);
                                            pdialog.setCanceledOnTouchOutside(false);
                                            pdialog.show();
                                            callTicket();

                                        }
                                    });
                            // Showing Alert Message
                            alertDialog.show();
                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder(
                                    (MainActivity) mContext).create();

                            // Setting Dialog Title
                            alertDialog.setTitle("Proceed");

                            // Setting Dialog Message
                            alertDialog
                                    .setMessage("Do you want to raise Ticket?");

                            // Setting Neutral "OK" Button
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            pdialog = new ProgressDialog(
                                                    (MainActivity) mContext);
                                            pdialog.setMessage("Processing.");
                                            pdialog.setCancelable(false);
                                            pdialog.setCanceledOnTouchOutside(false);
                                            pdialog.show();
                                            callTicket();

                                        }
                                    });
                            // Showing Alert Message
                            alertDialog.show();
                        }

                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                (MainActivity) mContext).create();

                        // Setting Dialog Title
                        alertDialog.setTitle("Error: Fill Details");

                        // Setting Dialog Message
                        alertDialog.setMessage("Please fill all the details.");

                        // Setting Neutral "OK" Button
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                });
                        // Showing Alert Message
                        alertDialog.show();
                    }
                }

                break;

            // Only sets up the file pick; nothing is sent until the ticket is submitted.
            case R.id.ticket_btnUpload:
                selectFile();
                break;

            default:
                break;
        }

    }

    /**
     * Any chooser already attached under the same tag is removed in the same transaction that
     * shows the new one, so only one chooser is ever on screen.
     */
    public void showFileChooser(){
        FileChooserDialog fileChooserDialog = FileChooserDialog.newInstance(imgPreview);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        FileChooserDialog previousDialog = (FileChooserDialog) getActivity().getSupportFragmentManager()
                .findFragmentByTag(getString(R.string.FileChooserDialogTag));
        if(previousDialog != null){
            transaction.remove(previousDialog);
        }

        // DialogFragment.show with a transaction adds the dialog under the tag and commits that
        // transaction, which also applies the removal queued above.
        fileChooserDialog.show(transaction, getString(R.string.FileChooserDialogTag));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, a cancel, or no URI are ignored, and any file picked
        // earlier stays attached.
        if (requestCode == REQUEST_CODE_FILE &&
                data != null && data.getData() != null &&
                resultCode == Activity.RESULT_OK) {

            // FileUtility reads the picked URI and builds the file name and content string that
            // callTicket later checks and sends.
            FileUtility util = new FileUtility(mContext, tvError, imgPreview);
            util.getFileAndBuildString(data.getData());
            filename = util.getFileName();
            base64String = util.getBase64String();
        }
    }

    //Calling Raise Ticket API.
    private void callTicket() {
        // Posts the ticket fields to HelpSaveRaiseTicket. The reply must parse to an array whose
        // objects carry Column1, and the leading digits of Column1 become the ticket id used by
        // the note or upload step that follows.
        String FeedListDataUrl = Society360AdminDataStore.URL
                + "HelpSaveRaiseTicket";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        StringEntity loginEntity = null;
        try {
            Log.e("TICKET", "callTicket: "+strIssueType );
            // strCatId, strSubCat and strFlat are the ids set by the spinner listeners. OpenedOn
            // always goes out empty and Status always as "1", and the issue note itself is not
            // part of this body.
            JSONStringer RaiseTicket = new JSONStringer().object().key("Category")
                    .value(strCatId).key("SubCategory").value(strSubCat).key("IsUrgent")
                    .value(strUrgent).key("OpenedOn").value("").key("Flat").value(strFlat)
                    .key("Status").value("1").key("IssueType").value(strIssueType)
                    .key("SocietyId").value(strSId).key("CreatedBy").value(strUserId)
                    .key("LastUpdatedBy").value(strUserId)
                    .endObject();
            loginEntity = new StringEntity(RaiseTicket.toString());
            Log.e("Raise a Ticket", RaiseTicket.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = ((FeedResponse) response);
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString();
                            responseStr = responseStr.replaceAll("\\\\", "");

                            // A reply too short to lose two characters from each end is
                            // treated as a parse failure.
                            if (responseStr.length() < 4) {
                                throw new JSONException("Reply too short");
                            }
                            responseStr = responseStr.substring(2, responseStr.length()-2);

                            Log.v("Create Ticket", responseStr);
                            JSONArray results = new JSONArray(responseStr);
                            // The dialog is closed as soon as the array parses, before any Column1
                            // is read; callRaiseTick opens its own dialog when it runs.
                            pdialog.dismiss();
                            for (int j = 0; j < results.length(); j++) {
                                JSONObject jObject = results.getJSONObject(j);
                                if (jObject.has("Column1")) {

                                    // A reply without Column1 sends nothing further.
                                    pdialog.dismiss();

                                    // Column1 starts with the ticket id: its leading digits are
                                    // the id. For example, "57 HD0057" yields "57".
                                    String tickId = jObject.getString("Column1").split("\\D")[0];

                                    // With no picked file, the note goes to CreateIssue directly
                                    // through callRaiseTick. Otherwise the same fields plus the
                                    // file go to the UploadFile service.
                                    if(base64String.equals("") && filename.equals("")){
                                        callRaiseTick(tickId);
                                    } else {
                                        // The upload body travels to the service through the
                                        // shared preference key ServiceJsonObject; the Intent
                                        // itself only carries the URL suffix and the broadcast
                                        // name.
                                        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());

                                        JSONObject object = null;
                                        try {
                                            object = new JSONObject();
                                            object.put("Note", etIssueDetails.getText().toString());
                                            object.put("TicketId", tickId);
                                            object.put("LastUpdatedBy", strUserId);
                                            object.put("FilePath", base64String);
                                            object.put("FileName", filename);
                                            object.put("DocumentType", "");
                                            object.put("SocietyId", strSId);
                                            object.put("CreatedBy", strUserId);

                                            Log.e("Login user", object.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        deviceResourceManager
                                                .addToSharedPref("ServiceJsonObject", object.toString(),
                                                        false);

                                        Intent intent = new Intent(getContext(), UploadFile.class);
                                        intent.putExtra("URL", "CreateIssue");
                                        intent.putExtra("localBroadCasterName", localBroadCasterName);
                                        // The service runs the upload after this callback returns,
                                        // and no progress dialog is shown meanwhile; its result
                                        // comes back to mMessageReceiver as a local broadcast.
                                        getActivity().startService(intent);


                                    }


                                }
                            }

                        } catch (JSONException e) {
                            // The short-reply check above throws into this handler too, so a
                            // too-short reply and malformed JSON both produce the same status
                            // text.
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            pdialog.dismiss();
                            tvError.setText("Something went wrong. Try again later.");
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(mContext,
                                "No Data Available.", Toast.LENGTH_LONG).show();
                        tvError.setText("Something went wrong. Try again later.");

                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(mContext,
                            "Something went wrong.", Toast.LENGTH_LONG).show();
                    tvError.setText("Something went wrong. Try again later.");

                }
            }
        });
        feedIndicatorListData.setActivityTaskId(hashCode()).setHttpHeaderParams(
                nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
                loginEntity);
    }

    /**
     * Sends the issue note for a ticket that has just been created when no file was picked. It
     * opens its own dialog because callTicket already closed the previous one.
     */
    private void callRaiseTick(final String tickId) {
        pdialog = new ProgressDialog(
                (MainActivity) mContext);
        pdialog.setMessage("Processing.");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();
        String FeedListDataUrl = Society360AdminDataStore.URL
                + "CreateIssue";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        StringEntity tickentity = null;
        try {
            // Same fields as the upload payload in callTicket; this path only runs when filename
            // and base64String are both empty, so FilePath and FileName go out as empty strings.
            JSONStringer RaiseTicket = new JSONStringer().object().key("Note")
                    .value(etIssueDetails.getText().toString()).key("TicketId").value(tickId)
                    .key("LastUpdatedBy").value(strUserId)
                    .key("FilePath").value(base64String).key("FileName").value(filename)
                    .key("DocumentType").value("").key("SocietyId").value(strSId)
                    .key("CreatedBy").value(strUserId)
                    .endObject();
            tickentity = new StringEntity(RaiseTicket.toString());
            Log.e("Raise Text Ticket", RaiseTicket.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = ((FeedResponse) response);
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString();
                            responseStr = responseStr.replaceAll("\\\\", "");

                            // Same reply rule as callTicket: fewer than four characters after
                            // backslash removal is handled as a parse failure.
                            if (responseStr.length() < 4) {
                                throw new JSONException("Reply too short");
                            }
                            responseStr = responseStr.substring(2, responseStr.length()-2);

                            Log.v("Create Ticket", responseStr);
                            JSONArray results = new JSONArray(responseStr);
                            // The element itself is only fetched; each element repeats the same
                            // three UI updates, so only a non-empty array reports success.
                            for (int j = 0; j < results.length(); j++) {
                                JSONObject jObject = results.getJSONObject(j);

                                pdialog.dismiss();
                                tvError.setText("You have successfully created the Ticket.");
                                // Hides the preview of the picked file, although filename and
                                // base64String are left as they are on this path.
                                imgPreview.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            pdialog.dismiss();
                            tvError.setText("Something went wrong. Try again later.");
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(mContext,
                                "No Data Available.", Toast.LENGTH_LONG).show();
                        tvError.setText("Something went wrong. Try again later.");

                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(mContext,
                            "Something went wrong.", Toast.LENGTH_LONG).show();
                    tvError.setText("Something went wrong. Try again later.");

                }
            }
        });
        feedIndicatorListData.setActivityTaskId(hashCode()).setHttpHeaderParams(
                nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
                tickentity);
    }

    /**
     * Handles the UploadFile reply. The stringData extra goes through the same backslash removal
     * and two-character trimming as the direct replies; a successful parse shows success, clears
     * the picked file and, if the first object has Response, shows that text and leaves the
     * screen.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String responseStr = intent.getStringExtra("stringData").replaceAll("\\\\", "");

            // Shorter replies cannot lose two characters from each end, so they are reported as a
            // failure before substring could throw.
            if (responseStr.length() < 4) {
                tvError.setText("Something went wrong. Try again later.");
                return;
            }
            String responseStr2 = responseStr.substring(2, responseStr.length() - 2);

            Log.v("responseStr ", responseStr);
            Log.v("responseStr2 ", responseStr2);
            try {
                JSONArray results = new JSONArray(responseStr2);
                Log.v("save ", results.toString());
                // Success text and the cleared preview are set as soon as the array parses, before
                // the first object is read.
                tvError.setText("You have successfully created the Ticket.");
                imgPreview.setVisibility(View.GONE);
                // Clearing both fields makes the next submission take the no-attachment path
                // unless another file is picked.
                filename = "";
                base64String = "";
                JSONObject object = results.getJSONObject(0);
                if (object.has("Response")) {
                    // Toasting and popping the back stack only while resumed keeps the fragment
                    // manager from being asked to change after the fragment has left the
                    // foreground; otherwise the reply only updates tvError.
                    if (isResumed()) {

                        Toast.makeText(getContext(), object.getString("Response"), Toast.LENGTH_LONG).show();

                        // Returns to the previous back-stack entry once the server has confirmed
                        // the upload.
                        getFragmentManager().popBackStack();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

}
