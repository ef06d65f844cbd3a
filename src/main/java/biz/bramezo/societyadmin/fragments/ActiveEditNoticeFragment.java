/*
 * Shows one active notice with its details and lets an admin deactivate or approve it.
 * onCreateView reads the notice id, type and description from the arguments and starts the details
 * request; initUIFirstTime binds the fields and buttons and pre-fills type and brief description
 * from those arguments. The details reply then overwrites the fields with server values. Each
 * button asks for confirmation, shows a blocking progress dialog and posts the same SocietyId and
 * Ref_NoticeId body to its own endpoint; that reply dismisses the dialog, shows a toast and
 * disables both buttons. The three requests share strSId, ref_id and pdialog.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public class ActiveEditNoticeFragment  extends BaseFragment implements View.OnClickListener{

    private EditText noticeType;
    private EditText briefDesp;
    private EditText expDate;
    private Button btnDeactivate;
    private Button btnApprove;
    /**
     * Society id from shared preferences, filled in getNoticeDetails and sent in the body of all
     * three requests.
     */
    private String strSId;
    /**
     * Replaced by a new, shown dialog each time a confirmation is accepted; every reply dismisses
     * whichever dialog the field holds at that moment.
     */
    private ProgressDialog pdialog;
    private String strUserId;
    private String userName;
    private String strCountryId;
    private String strCountryName;
    private String strStateId;
    private String strStateName;
    private String strCityId;
    private String strCityName;
    private String strBlockId;
    private String strBlockName;
    private String strDesignationId;
    private String strDesignationName;
    private String strAccessId;
    private String strAccessName;
    /**
     * Notice id taken from the "Ref_Id" argument; it identifies the notice in every request.
     */
    private String ref_id;
    private EditText email;
    private EditText detailDesp;
    /**
     * Type and description passed in by the caller, shown until the server reply replaces them.
     */
    private String nType;
    private String nDecp;
    private String addCategory;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.app_edit_notice, null);
        // getArguments must be non-null here; a key that is absent gives null, which later shows
        // as an empty field.
        ref_id = getArguments().getString("Ref_Id");
        nType = getArguments().getString("NType");
        nDecp = getArguments().getString("NDesp");
        addCategory = getArguments().getString("AddCategory");
        ref_id = getArguments().getString("Ref_Id");
        // The reply callback writes into views that initUIFirstTime binds, so those fields must be
        // set by the time the reply is handled.
        getNoticeDetails(ref_id);
        return mView;
    }

    @Override
    protected void setActionBar() {
    }

    @Override
    protected void initUIFirstTime() {
        noticeType  = (EditText)mView.findViewById(R.id.notice_type);
        briefDesp = (EditText)mView.findViewById(R.id.brief_description);
        expDate  = (EditText)mView.findViewById(R.id.exp_date);
        email  = (EditText)mView.findViewById(R.id.email);
        detailDesp  = (EditText)mView.findViewById(R.id.detail_desp);
        btnDeactivate = (Button)mView.findViewById(R.id.btn_DeNoti);
        btnApprove = (Button)mView.findViewById(R.id.btn_AppNot);
        // This first dialog is never shown here; only the details reply's failure branches dismiss
        // it, and both confirmations replace it.
        pdialog                = new ProgressDialog((MainActivity)mContext);

        btnDeactivate.setOnClickListener(this);
        btnApprove.setOnClickListener(this);

        // Pre-filling from the arguments gives the fields content before the details reply
        // arrives.
        noticeType.setText(nType);
        briefDesp.setText(nDecp);


    }


    /**
     * Reads the stored user id, user name and society id. Only strSId goes into the request.
     * deactivateNotice and approveNotice also send strSId, so this method must run first to fill
     * it.
     */
    private void getNoticeDetails(String ref_id) {
        final DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        userName = deviceResourceManager.getDataFromSharedPref("UserName", true);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        // Each endpoint is the shared base URL with the service name appended.
        String FeedListDataUrl = Society360AdminDataStore.URL + "Active_ViewMemberNotice";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // These pairs are passed as HTTP headers through setHttpHeaderParams below, not as body
        // fields.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {

            // Body is a single JSON object such as {"SocietyId":"12","Ref_NoticeId":"7"};
            // deactivateNotice and approveNotice build the same shape.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId")
                    .value(strSId)
                    .key("Ref_NoticeId")
                    .value(ref_id)
                    .endObject();

            Log.e("Login user", LoginUser.toString());
            // If building the body throws, the exception is only printed and loginEntity stays
            // null, which is what executeRequest then receives.
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        // Unlike the two action requests, a failed details request shows no toast;
                        // it only dismisses pdialog.
                        if (feedRepo.hasSucceeded()) {

                            if (feedRepo.getResonseString() != null) {

                                try {
                                    DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
                                    // Escaping backslashes are removed first, then the first two and
                                    // last two characters are dropped. For example, a 20-character
                                    // string keeps indices 2 to 17, which is 16 characters. That
                                    // remainder must parse as a JSON array.
                                    String responseStr = ServiceUtils.unescapeResponse(feedRepo.getResonseString());
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);

                                    // A JSONException from parsing or from any lookup below is
                                    // caught at the end of the loop's try, so later keys in that
                                    // reply are not applied.
                                    JSONArray results = new JSONArray(responseStr);
                                    Log.v("Edit Notice", results.toString());

                                    // Objects are applied in array order, so when several carry
                                    // the same key the last one's value ends up in the field.
                                    for (int j = 0; j < results.length(); j++) {

                                        JSONObject jObject = results.getJSONObject(j);

                                        if (jObject.has("DetailedDescription")) {

                                            String DetailedDescription = jObject.getString("DetailedDescription");
                                            // Both literal fragments are removed wherever they
                                            // occur, before the "null" check below.
                                            DetailedDescription =DetailedDescription.replaceAll("u003cpu003ernt","");
                                            DetailedDescription =DetailedDescription.replaceAll("u003c\\/pu003ern","");
                                            // Only the literal text "null" clears the field; any
                                            // other string, including an empty one, is shown as
                                            // is.
                                            if (!DetailedDescription.equals("null") && !DetailedDescription.equals(null)) {

                                                detailDesp.setText(DetailedDescription);
                                            } else {

                                                detailDesp.setText("");
                                            }

                                        }

                                        if (jObject.has("FullName")) {

                                            String FullName = jObject.getString("FullName");

                                            if (!FullName.equals("null") && !FullName.equals(null)) {

                                                // The FullName value is written into the email view.
                                                email.setText(FullName);
                                            } else {

                                                email.setText("");
                                            }

                                        }

                                        if(jObject.has("NoticeType")){

                                            String NoticeType = jObject.getString("NoticeType");

                                            if(!NoticeType.equals("null") && !NoticeType.equals(null)){

                                                noticeType.setText(NoticeType);
                                            }else {

                                                noticeType.setText("");
                                            }

                                        }

                                        if(jObject.has("BriefDescription")){

                                            String BriefDescription = jObject.getString("BriefDescription");
                                            BriefDescription =BriefDescription.replaceAll("u003cpu003ernt","");
                                            BriefDescription =BriefDescription.replaceAll("u003c\\/pu003ern","");

                                            if(!BriefDescription.equals("null") && !BriefDescription.equals(null)){

                                                briefDesp.setText(BriefDescription);
                                            }else {

                                                briefDesp.setText("");
                                            }

                                        }

                                        if(jObject.has("CreatedDatetime")){

                                            String CreatedDatetime = jObject.getString("CreatedDatetime");

                                            if(!CreatedDatetime.equals("null") && !CreatedDatetime.equals(null)){

                                                // CreatedDatetime is copied into expDate unchanged,
                                                // with no date parsing or formatting.
                                                expDate.setText(CreatedDatetime);
                                            }else {

                                                expDate.setText("");
                                            }

                                        }


                                    }

                                } catch (JSONException e1) {

                                    // Parse errors are only logged; fields keep whatever the
                                    // arguments or earlier objects put there.
                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
                                }

                            } else {

                                pdialog.dismiss();
                            }

                        } else {

                            pdialog.dismiss();
                        }
                    }
                });

        feedIndicatorListData.setActivityTaskId(hashCode())
                .setHttpHeaderParams(nameValuePairs);

        // The built JSON body goes as the POST entity together with the headers above.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);


    }
    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        int id = item.getItemId();
    }

    @Override
    public void onResume()
    {
        // The activity title is refreshed on every resume; the cast requires MainActivity as host.
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_DeNoti:
                // Pressing OK puts a new progress dialog into pdialog and sends the request. It is
                // not cancelable, so neither the back key nor an outside touch closes it; only the
                // reply's dismiss() on pdialog does.
                AlertDialog alertDialog = new AlertDialog.Builder(
                        (MainActivity) mContext).create();

                // Setting Dialog Title
                alertDialog.setTitle("Proceed");

                // Setting Dialog Message
                alertDialog.setMessage("Do you want to De-activate Notice?");

                // Setting OK Button
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {

                            // Runs only when OK is pressed; cancelling the alert with back closes
                            // it without sending anything.
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // A new dialog replaces the field, so the reply's dismiss acts on
                                // this one rather than on an earlier instance.
                                pdialog   = new ProgressDialog((MainActivity)mContext);
                                pdialog.setMessage("Processing.");
                                pdialog.setCancelable(false);
                                pdialog.setCanceledOnTouchOutside(false);
                                pdialog.show();
                                // The dialog is shown before the request is sent, so the reply
                                // always has a shown dialog to dismiss.
                                deactivateNotice(ref_id);

                            }
                        });
                // Showing Alert Message
                alertDialog.show();
                // Without this break the approve case would also run and show a second alert.
                break;

            case R.id.btn_AppNot:
                // Same flow as deactivation, but OK calls approveNotice.
                AlertDialog alertDialog2 = new AlertDialog.Builder(
                        (MainActivity) mContext).create();

                // Setting Dialog Title
                alertDialog2.setTitle("Proceed");

                // Setting Dialog Message
                alertDialog2.setMessage("Do you want to Account the Notice?");

                // Setting OK Button
                alertDialog2.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {


                                pdialog   = new ProgressDialog((MainActivity)mContext);
                                pdialog.setMessage("Processing.");
                                pdialog.setCancelable(false);
                                pdialog.setCanceledOnTouchOutside(false);
                                pdialog.show();
                                approveNotice(ref_id);

                            }
                        });
                // Showing Alert Message
                alertDialog2.show();

                break;


        }

    }


    /**
     * Posts the same SocietyId and Ref_NoticeId body to UnApprovalNoticeDeactive. It shows the
     * first result object's Column1 as a toast. It depends on strSId already being set by
     * getNoticeDetails.
     */
    private void deactivateNotice(String ref_id) {

        // Uses the same headers and body shape as getNoticeDetails; only the endpoint and the
        // reply handling differ.
        String FeedListDataUrl = Society360AdminDataStore.URL + "UnApprovalNoticeDeactive";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {

            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId")
                    .value(strSId)
                    .key("Ref_NoticeId")
                    .value(ref_id)
                    .endObject();

            Log.e("Deactivate Notice", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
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
                                    DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
                                    // Every backslash is removed, including one that is part of a
                                    // value's text, before the outer two characters on each side
                                    // are cut.
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);

                                    JSONArray results = new JSONArray(responseStr);
                                    Log.v("Deactivate Notice", results.toString());

                                    // Dismissal waits until the array has parsed; if parsing
                                    // throws, the handler below only logs and the non-cancelable
                                    // dialog stays up.
                                    pdialog.dismiss();

                                    // Only the first object is read; an empty array makes
                                    // getJSONObject(0) throw a JSONException, caught below after
                                    // the dialog is gone.
                                    JSONObject jObject = results.getJSONObject(0);

                                    // A missing Column1 key also throws a JSONException, which
                                    // skips the toast and leaves both buttons enabled.
                                    Toast.makeText(getContext(), jObject.getString("Column1"), Toast.LENGTH_LONG).show();

                                    // Both buttons are disabled only after a readable reply, so
                                    // the same notice cannot be acted on twice from this screen.
                                    btnApprove.setEnabled(false);
                                    btnDeactivate.setEnabled(false);


                                } catch (JSONException e1) {

                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
                                }

                            } else {

                                pdialog.dismiss();
                                // A null body and a failed request show the same generic toast
                                // after closing the dialog.
                                Toast.makeText(getContext(), "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                            }

                        } else {

                            pdialog.dismiss();
                            Toast.makeText(getContext(), "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        feedIndicatorListData.setActivityTaskId(hashCode())
                .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * Posts the notice to UnApprovalNoticeApprove, as the review screen's approve does. It shows
     * the first result object's Message as a toast and then disables both buttons.
     */
    private void approveNotice(String ref_id) {

        // Same headers and body as deactivateNotice; only the endpoint and the reply key differ.
        String FeedListDataUrl = Society360AdminDataStore.URL + "UnApprovalNoticeApprove";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {

            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId")
                    .value(strSId)
                    .key("Ref_NoticeId")
                    .value(ref_id)
                    .endObject();

            Log.e("Active Notice", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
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
                                    DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
                                    // Backslashes are stripped the same way as in
                                    // deactivateNotice, not through ServiceUtils.unescapeResponse
                                    // as the details reply does.
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);

                                    JSONArray results = new JSONArray(responseStr);
                                    Log.v("Unapprove Notice", results.toString());

                                    // As in deactivateNotice, the dialog is dismissed only once
                                    // the array parses.
                                    pdialog.dismiss();

                                    JSONObject jObject = results.getJSONObject(0);

                                    // The approve reply is read from the Message key, where
                                    // deactivation reads Column1; a missing key throws and skips
                                    // the toast and the button changes.
                                    Toast.makeText(getContext(), jObject.getString("Message"), Toast.LENGTH_LONG).show();

                                    // Disabling both buttons ends all actions on this notice once
                                    // approval is confirmed.
                                    btnApprove.setEnabled(false);
                                    btnDeactivate.setEnabled(false);


                                } catch (JSONException e1) {

                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
                                }

                            } else {

                                pdialog.dismiss();
                                Toast.makeText(getContext(), "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                            }

                        } else {

                            pdialog.dismiss();
                            Toast.makeText(getContext(), "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        feedIndicatorListData.setActivityTaskId(hashCode())
                .setHttpHeaderParams(nameValuePairs);

        // The request goes out with the JSON body; the handler above runs when FeedManager
        // delivers the reply.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

}
