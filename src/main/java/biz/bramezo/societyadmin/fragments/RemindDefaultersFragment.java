/*
 * Lets an administrator find members with overdue dues and send them a reminder by email or SMS.
 * initUIFirstTime wires the views and first requests the society's blocks to fill the spinner. The
 * search button posts the days, amount range and block to get the defaulter list, which a
 * RemindDefaultersAdapter shows. The send button then posts an email or SMS payload naming the ids
 * held in listSmsEmailtoSend. Each request is a JSON POST through FeedManager, and one shared,
 * non-cancelable ProgressDialog is shown before each request and dismissed in each branch of its
 * callback.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.adapters.RemindDefaultersAdapter;
import biz.bramezo.societyadmin.models.SearchedListModel;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * mView and mContext are inherited from BaseFragment, and every view lookup and dialog in this
 * class goes through them.
 */
public class RemindDefaultersFragment extends BaseFragment {
    private RadioButton rBEmail, rBSms;
    private LinearLayout lLE, lLSms, lLsenderContainer;
    private Spinner spnBlocks;
    private Button btn_search, btn_send;
    private EditText et_days, et_fromRupees, et_toRupees, etSubject, etReply, etBody, etMessage, etCC;
    /**
     * Shared by all four requests. Because neither the back button nor an outside touch can cancel
     * it, every callback branch has to dismiss it, or the screen stays covered by the loading
     * dialog.
     */
    private ProgressDialog pdialog;
    /**
     * societyId is read from shared preferences in getBlockDetails and read again in sendSms and
     * sendEmail. refId is loaded only in getBlockDetails, which initUIFirstTime calls before any
     * button listener is set, and is sent as CreateBy.
     */
    private String societyId, refId;
    /**
     * listBlockName backs the block spinner and starts with the "No Block" entry; listBlockNo
     * collects each BlockNo from the same response. Each list is appended to only when its key is
     * present in an element, so the two lists can differ in length.
     */
    private List<String> listBlockName, listBlockNo;
    private RecyclerView rVSearchResult;
    /**
     * Rows of the latest search. The list is cleared at the start of each search and handed by
     * reference to the adapter in loadSearchList.
     */
    private List<SearchedListModel> searchedListModelList;
    /**
     * Ids of the members picked to receive the reminder, joined with commas into RefUserId by
     * sendSms and sendEmail. Nothing in this class adds to it; it is public, and the fragment
     * passes itself to RemindDefaultersAdapter. Each new search clears it.
     */
    public List<String> listSmsEmailtoSend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the inherited mView because initUIFirstTime finds every child view through it.
        mView = inflater.inflate(R.layout.fragment_remind_defaulters, container, false);
        return mView;
    }

    @Override
    protected void initUIFirstTime() {
        rVSearchResult = (RecyclerView) mView.findViewById(R.id.rVSearchResult);
        rBEmail = (RadioButton) mView.findViewById(R.id.rBEmail);
        rBSms = (RadioButton) mView.findViewById(R.id.rBSms);
        lLsenderContainer = (LinearLayout) mView.findViewById(R.id.lLsenderContainer);
        lLE = (LinearLayout) mView.findViewById(R.id.lLE);
        lLSms = (LinearLayout) mView.findViewById(R.id.lLSms);
        pdialog = new ProgressDialog(mContext);
        pdialog.setTitle("Soceity 360!!");
        pdialog.setMessage("Loading");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        spnBlocks = (Spinner) mView.findViewById(R.id.spnBlocks);
        btn_search = (Button) mView.findViewById(R.id.btn_search);
        btn_send = (Button) mView.findViewById(R.id.btn_send);
        et_days = (EditText) mView.findViewById(R.id.et_days);
        et_fromRupees = (EditText) mView.findViewById(R.id.et_fromRupees);
        et_toRupees = (EditText) mView.findViewById(R.id.et_toRupees);
        etSubject = (EditText) mView.findViewById(R.id.etSubject);
        etReply = (EditText) mView.findViewById(R.id.etReply);
        etBody = (EditText) mView.findViewById(R.id.etBody);
        etMessage = (EditText) mView.findViewById(R.id.etMessage);
        etCC = (EditText) mView.findViewById(R.id.etCC);
        etCC.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        // All lists are created before getBlockDetails runs, so its callback always has lists to
        // append to.
        listSmsEmailtoSend = new ArrayList<>();
        searchedListModelList = new ArrayList<>();
        listBlockName = new ArrayList<>();
        // Placeholder first entry. getSearchedList treats a selection of this entry as no block
        // filter and sends an empty NoBlock.
        listBlockName.add("No Block");
        listBlockNo = new ArrayList<>();
        // This must run after pdialog is built, because it shows the dialog. It also loads
        // societyId and refId, which the search and send requests read later without reloading.
        getBlockDetails();
        // The two radio buttons only switch which input panel is visible. The send button later
        // checks lLE's visibility, not the radio state, to choose between email and SMS.
        rBEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lLE.setVisibility(View.VISIBLE);
                lLSms.setVisibility(View.GONE);
            }
        });
        rBSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lLSms.setVisibility(View.VISIBLE);
                lLE.setVisibility(View.GONE);
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the days box is required. The rupee fields and the block may be left empty
                // and are sent as they are.
                if (et_days.getText().toString().equals("") || et_days.getText().toString().equals(null)) {
                    Toast.makeText(mContext, "Fill details in days box.", Toast.LENGTH_SHORT).show();
                } else {
                    getSearchedList();
                }
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email mode applies only while the email panel is visible; any other state falls
                // through to the SMS branch.
                if (lLE.getVisibility() == View.VISIBLE) {
                    if (etSubject.getText().toString().equals("") || etSubject.getText().toString().equals(null)) {
                        Toast.makeText(mContext, "Enter Subject", Toast.LENGTH_LONG).show();
                    } else if (etBody.getText().toString().equals("") || etBody.getText().toString().equals(null)) {
                        Toast.makeText(mContext, "Enter Body Details", Toast.LENGTH_LONG).show();
                    } else {
                        // With subject and body filled, an empty recipient list shows a prompt
                        // instead of sending.
                        if (listSmsEmailtoSend.size() == 0) {
                            showDialog();
                        } else {
                            if (etCC.getText().toString().trim().isEmpty() || isValidEmail(etCC.getText())) {
                                sendEmail();
                            } else {
                                Toast.makeText(getContext(), "Cc not valid add email add", Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                } else {
                    // In SMS mode only the message text is checked before sendSms runs.
                    if (etMessage.getText().toString().equals("") || etMessage.getText().toString().equals(null)) {
                        Toast.makeText(mContext, "Enter Message", Toast.LENGTH_LONG).show();
                    } else {
                        sendSms();
                    }
                }
                // Logs every selected id after either branch, whether or not a request was sent.
                for (int i = 0; i < listSmsEmailtoSend.size(); i++) {
                    Log.v("Sms list " + i + " ", listSmsEmailtoSend.get(i));
                }
            }
        });
    }

    /**
     * Posts one SMS reminder for all selected members to SendSMSToDefaulterUser, stamped with the
     * device's current date and time. It builds the payload, shows the dialog, sends the request,
     * and shows each server Response string from the reply as a toast.
     */
    private void sendSms() {
        Calendar calander = Calendar.getInstance();
        String cYear = String.valueOf(calander.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so the +1 gives the calendar month: index 2 becomes "3".
        // No part is zero-padded, so SendDate takes a form like "yyyy/3/7".
        String cMonth = String.valueOf(calander.get(Calendar.MONTH) + 1);
        String cDay = String.valueOf(calander.get(Calendar.DAY_OF_MONTH));
        // Calendar.HOUR_OF_DAY is the 24-hour field, 0 to 23. At 15:40 this gives "15" and
        // SendMin gives "40".
        String cHour = String.valueOf(calander.get(Calendar.HOUR_OF_DAY));
        String cMinute = String.valueOf(calander.get(Calendar.MINUTE));
        String refUserIf = "";
        // Joins the ids with commas and no spaces: ["12", "15", "20"] becomes "12,15,20". An empty
        // list gives "".
        for (int i = 0; i < listSmsEmailtoSend.size(); i++) {
            if (i == 0) {
                refUserIf = refUserIf + listSmsEmailtoSend.get(i);
            } else {
                refUserIf = refUserIf + "," + listSmsEmailtoSend.get(i);
            }
        }
        pdialog.show();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        // Read again from preferences here, overwriting the field that getBlockDetails set.
        societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "SendSMSToDefaulterUser";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Passed as HTTP header pairs through setHttpHeaderParams, so the body is sent and
        // accepted as JSON.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            // Same keys as the email payload in sendEmail. The SMS payload differs in EmailSMSType
            // and FromType being "2" and in leaving ReplyTo, CC and Subject empty.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("EmailSMSType").value("2")
                    .key("ReplyTo").value("")
                    .key("CC").value("")
                    .key("Subject").value("")
                    .key("SMSTemplateId").value("")
                    .key("MsgSMSBody").value(etMessage.getText().toString().trim())
                    .key("SendType").value("2")
                    .key("SendDate").value(cYear + "/" + cMonth + "/" + cDay)
                    .key("SendTime").value(cHour)
                    .key("SendMin").value(cMinute)
                    .key("SendSMS").value("2")
                    .key("Remark").value("")
                    .key("CreateBy").value(refId)
                    .key("SocietyId").value(societyId)
                    .key("FromType").value("2")
                    .key("RefUserId").value(refUserIf)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            // If building the JSON throws, the exception is only printed, loginEntity stays null,
            // and that null is still passed to executeRequest.
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringEntity StringEntity = null;
        try {
            StringEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The callback runs when the response arrives. setActivityTaskId(hashCode()) tags the
        // request with this fragment instance.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            // Dismissed before parsing on success, so the dialog closes even if
                            // parsing then fails.
                            pdialog.dismiss();
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    // Every backslash is removed first, then the first two and
                                    // last two characters are dropped so the rest parses as a JSON
                                    // array. For a 20-character body this keeps indices 2 to 17. A
                                    // body shorter than 4 characters throws
                                    // StringIndexOutOfBoundsException, which the catch handles
                                    // along with JSONException.
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    JSONArray results = new JSONArray(responseStr);
                                    Log.v("User Blocks ", results.toString());
                                    for (int j = 0; j < results.length(); j++) {
                                        JSONObject jObject = results.getJSONObject(j);
                                        // Shows one toast per array element with its Response
                                        // text. optString yields "" when the key is absent.
                                        Toast.makeText(mContext, jObject.optString("Response"), Toast.LENGTH_LONG).show();

                                    }
                                } catch (JSONException | StringIndexOutOfBoundsException e) {
                                    // Parse errors are only logged; the user sees no toast on this
                                    // path.
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                    pdialog.dismiss();
                                }
                            } else {
                                pdialog.dismiss();
                                Toast.makeText(mContext, "Empty Response", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            pdialog.dismiss();
                            // A failed request gets a generic toast; the status code is only
                            // logged above.
                            Toast.makeText(mContext, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Shown when email is chosen but no member is selected. The neutral ok button just closes it.
     */
    private void showDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setMessage("Please Selcect Member");
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the society's blocks into the spinner. Before the request goes out, it sets societyId
     * and refId from shared preferences synchronously, and later searches rely on those values.
     */
    private void getBlockDetails() {
        pdialog.show();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        refId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "BindUsersBlocks";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyId)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringEntity StringEntity = null;
        try {
            StringEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    // Same unwrapping as in sendSms. A body such as "[]" is
                                    // shorter than four characters and lands in the
                                    // StringIndexOutOfBoundsException catch below.
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    JSONArray results = new JSONArray(responseStr);
                                    Log.v("User Blocks ", results.toString());
                                    for (int j = 0; j < results.length(); j++) {
                                        JSONObject jObject = results.getJSONObject(j);
                                        // Elements without a BlockName key add nothing to the
                                        // spinner list.
                                        if (jObject.has("BlockName")) {
                                            String blockName = jObject.getString("BlockName");
                                            listBlockName.add(blockName);
                                        }
                                        if (jObject.has("BlockNo")) {
                                            String blockNo = jObject.getString("BlockNo");
                                            listBlockNo.add(blockNo);
                                        }
                                    }
                                    // Every parse outcome, including both catches, ends in
                                    // loadBlockSpinner. The spinner therefore always gets an
                                    // adapter with at least "No Block", and the dialog is
                                    // dismissed there.
                                    loadBlockSpinner();
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                    loadBlockSpinner();
                                } catch (StringIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    loadBlockSpinner();
                                }
                            } else {
                                // With no body or a failed request, the dialog closes but the
                                // spinner gets no adapter, so its selected item stays null.
                                // getSearchedList treats that null like "No Block".
                                pdialog.dismiss();
                            }
                        } else {
                            pdialog.dismiss();
                        }
                    }
                }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Also the point where getBlockDetails' dialog is dismissed. The adapter wraps listBlockName
     * itself, so position 0 is "No Block".
     */
    private void loadBlockSpinner() {
        pdialog.dismiss();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, listBlockName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBlocks.setAdapter(adapter);
    }

    /**
     * Uses the societyId loaded in getBlockDetails; it is not re-read from preferences here.
     */
    private void getSearchedList() {
        // Both lists are cleared before the request, so previous results and any earlier selection
        // are dropped even if this search fails.
        searchedListModelList.clear();
        listSmsEmailtoSend.clear();
        pdialog.show();
        String FeedListDataUrl = Society360AdminDataStore.URL + "Getdefaulterslist";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser;
            // Null happens when the spinner never got an adapter. Both null and the placeholder
            // send an empty NoBlock; otherwise the chosen block name is sent.
            if (spnBlocks.getSelectedItem() == null || spnBlocks.getSelectedItem().equals("No Block")) {
                // The EditText contents are passed to JSONStringer.value as Editable objects and
                // written out as their text.
                LoginUser = new JSONStringer().object()
                        .key("SocietyId").value(societyId)
                        .key("Days").value(et_days.getText())
                        .key("FromRupees").value(et_fromRupees.getText())
                        .key("ToRupees").value(et_toRupees.getText())
                        .key("NoBlock").value("")
                        .endObject();
            } else {
                LoginUser = new JSONStringer().object()
                        .key("SocietyId").value(societyId)
                        .key("Days").value(et_days.getText())
                        .key("FromRupees").value(et_fromRupees.getText())
                        .key("ToRupees").value(et_toRupees.getText())
                        .key("NoBlock").value(spnBlocks.getSelectedItem())
                        .endObject();
            }
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringEntity StringEntity = null;
        try {
            StringEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                // The raw body is compared with "[]" before any unwrapping, so an
                                // empty result takes the "No record found" branch instead of
                                // failing in substring.
                                if (!feedRepo.getResonseString().equals("[]")) {
                                    try {
                                        String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                        responseStr = responseStr.substring(2, responseStr.length() - 2);
                                        JSONArray results = new JSONArray(responseStr);
                                        Log.v("defaulter list ", results.toString());
                                        for (int j = 0; j < results.length(); j++) {
                                            JSONObject jObject = results.getJSONObject(j);
                                            // Each array element becomes one model, and fields
                                            // whose key is missing stay unset.
                                            SearchedListModel searchedListModel = new SearchedListModel();
                                            if (jObject.has("Memberid")) {
                                                searchedListModel.setMemberId(jObject.getString("Memberid"));
                                            }
                                            if (jObject.has("MemberName")) {
                                                searchedListModel.setName(jObject.getString("MemberName"));
                                            }
                                            if (jObject.has("Flatno")) {
                                                searchedListModel.setFlat(jObject.getString("Flatno"));
                                            }
                                            if (jObject.has("BlockName")) {
                                                searchedListModel.setBlock(jObject.getString("BlockName"));
                                            }
                                            // The Principle value is written to three model fields
                                            // (bill number, bill date and invoice type), Interest
                                            // to the due date and Due to the amount.
                                            if (jObject.has("Principle")) {
                                                searchedListModel.setBillNo(jObject.getString("Principle"));
                                            }
                                            if (jObject.has("Principle")) {
                                                searchedListModel.setBillDate(jObject.getString("Principle"));
                                            }
                                            if (jObject.has("Interest")) {
                                                searchedListModel.setDueDate(jObject.getString("Interest"));
                                            }
                                            if (jObject.has("Due")) {
                                                searchedListModel.setAmount(jObject.getString("Due"));
                                            }
                                            if (jObject.has("Noofdays")) {
                                                searchedListModel.setDays(jObject.getString("Noofdays"));
                                            }
                                            if (jObject.has("MobileNumber")) {
                                                searchedListModel.setPhone(jObject.getString("MobileNumber"));
                                            }
                                            if (jObject.has("EmailID")) {
                                                searchedListModel.setEmail(jObject.getString("EmailID"));
                                            }
                                            if (jObject.has("Principle")) {
                                                searchedListModel.setInvoiceType(jObject.getString("Principle"));
                                            }
                                            if (jObject.has("postedby")) {
                                                searchedListModel.setPostedBy(jObject.getString("postedby"));
                                            }
                                            // Both check flags start false, so a new search shows
                                            // every row unselected.
                                            searchedListModel.setisEmailCheck(false);
                                            searchedListModel.setSmsEmailCheck(false);

                                            searchedListModelList.add(searchedListModel);
                                        }
                                        // The sender panel appears only after a successful parse.
                                        // It is hidden again when a search returns "[]".
                                        loadSearchList();
                                        lLsenderContainer.setVisibility(View.VISIBLE);
                                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                                        Log.e("Error", e.getMessage());
                                        e.printStackTrace();
                                        // On a parse error only the dialog is dismissed; the
                                        // sender panel keeps whatever visibility it had.
                                        pdialog.dismiss();
                                    }
                                } else {
                                    // The list was cleared at the start of the search, so this
                                    // shows an empty RecyclerView in place of earlier results.
                                    loadSearchList();
                                    Toast.makeText(mContext, "No record found!!", Toast.LENGTH_LONG).show();
                                    lLsenderContainer.setVisibility(View.GONE);
                                    pdialog.dismiss();
                                }

                            } else {
                                pdialog.dismiss();
                            }
                        } else {
                            pdialog.dismiss();
                        }
                    }
                }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Builds a new adapter and layout manager on every call. The adapter gets the fragment itself
     * along with the shared result list.
     */
    private void loadSearchList() {
        pdialog.dismiss();
        RemindDefaultersAdapter defaultersAdapter = new RemindDefaultersAdapter(mContext, searchedListModelList, this);
        rVSearchResult.setLayoutManager(new LinearLayoutManager(mContext));
        rVSearchResult.setAdapter(defaultersAdapter);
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
     * Posts one email reminder to SendEmailToDefaulterUser with the subject, body, reply-to and CC
     * from the email panel. The send button calls it only after checking subject, body, a
     * non-empty recipient list and CC.
     */
    public void sendEmail() {

        Calendar calander = Calendar.getInstance();
        String cYear = String.valueOf(calander.get(Calendar.YEAR));
        String cMonth = String.valueOf(calander.get(Calendar.MONTH) + 1);
        String cDay = String.valueOf(calander.get(Calendar.DAY_OF_MONTH));
        String cHour = String.valueOf(calander.get(Calendar.HOUR_OF_DAY));
        String cMinute = String.valueOf(calander.get(Calendar.MINUTE));
        String refUserIf = "";
        for (int i = 0; i < listSmsEmailtoSend.size(); i++) {
            if (i == 0) {
                refUserIf = refUserIf + listSmsEmailtoSend.get(i);
            } else {
                refUserIf = refUserIf + "," + listSmsEmailtoSend.get(i);
            }
        }
        pdialog.show();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "SendEmailToDefaulterUser";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            // Subject is sent untrimmed, while ReplyTo, CC and the body are trimmed.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("EmailSMSType").value("1")
                    .key("ReplyTo").value(etReply.getText().toString().trim())
                    .key("CC").value(etCC.getText().toString().trim())
                    .key("Subject").value(etSubject.getText().toString())
                    .key("SMSTemplateId").value("")
                    .key("MsgSMSBody").value(etBody.getText().toString().trim())
                    .key("SendType").value("2")
                    .key("SendDate").value(cYear + "/" + cMonth + "/" + cDay)
                    .key("SendTime").value(cHour)
                    .key("SendMin").value(cMinute)
                    .key("SendSMS").value("2")
                    .key("Remark").value("")
                    .key("CreateBy").value(refId)
                    .key("SocietyId").value(societyId)
                    .key("FromType").value("1")
                    .key("RefUserId").value(refUserIf)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringEntity StringEntity = null;
        try {
            StringEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            pdialog.dismiss();
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    JSONArray results = new JSONArray(responseStr);
                                    Log.v("User Blocks ", results.toString());
                                    // Only the element count matters: any element at all gives the
                                    // "Email Send" toast, and an empty array shows nothing.
                                    boolean isSend = false;
                                    for (int j = 0; j < results.length(); j++) {
                                        JSONObject jObject = results.getJSONObject(j);
                                        isSend = true;
                                    }
                                    if (isSend) {
                                        Toast.makeText(mContext, "Email Send", Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException | StringIndexOutOfBoundsException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                    pdialog.dismiss();
                                }
                            } else {
                                pdialog.dismiss();
                                // A successful response with no body shows "Empty Response"
                                // instead.
                                Toast.makeText(mContext, "Empty Response", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            pdialog.dismiss();
                            Toast.makeText(mContext, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Returns false for null or empty text. Otherwise the whole sequence must match
     * Patterns.EMAIL_ADDRESS, since matches() rejects partial matches such as an address followed
     * by a comma.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
