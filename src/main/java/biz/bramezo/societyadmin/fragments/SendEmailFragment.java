/*
 * Lets an admin email people about one notice, using two JSON POST requests sent through
 * FeedManager. On first UI setup, bindMailDetails sends the society id and the "noticeId" argument
 * to NoticeManagement_BindMailDtls and fills the To field from the reply-to address in the
 * response. The send button calls validateAndSendEmail, which checks that all four fields are
 * non-empty, disables the button and calls sendEmail. sendEmail posts the mail fields with the
 * stored society and user ids to NoticeManagement_SendMail. Both callbacks decode the response
 * string the same way, and the send callback decides whether the button ends up enabled.
 */
package biz.bramezo.societyadmin.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public class SendEmailFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_to, et_replyTo, et_subject, et_message;
    private TextView tv_errorText;
    /**
     * Trimmed copies of the four inputs, captured on each validation; sendEmail reads the
     * EditTexts again rather than these fields.
     */
    private String strTo, strSubject, strReplyTo, strMessage;
    private Button btn_sendMail;

    private static final String TAG = "SendEmailFragment";
    /**
     * Fragment arguments; bindMailDetails reads "noticeId" from here, so this must be assigned
     * before that method runs.
     */
    private Bundle mData;
    /**
     * Filled by the bind-details callback; with several records, the last record's values are the
     * ones kept.
     */
    private String mReplyTo;
    private String mCreatedBy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent and kept in the inherited mView, which initUIFirstTime
        // searches for its widgets.
        mView = inflater.inflate(R.layout.send_email_layout, null);
        return mView;
    }


    @Override
    public void onResume() {
        // The cast assumes the hosting context is MainActivity; any other host throws
        // ClassCastException here.
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    protected void initUIFirstTime() {
        et_to = (EditText) mView.findViewById(R.id.et_noticeCatSendMail_to);
        et_replyTo = (EditText) mView.findViewById(R.id.et_noticeCatSendMail_replyTo);
        et_subject = (EditText) mView.findViewById(R.id.et_noticeCatSendMail_subject);
        et_message = (EditText) mView.findViewById(R.id.et_noticeCatSendMail_message);
        tv_errorText = (TextView) mView.findViewById(R.id.et_noticeCatSendMail_errorText);
        btn_sendMail = (Button) mView.findViewById(R.id.btn_noticeCatSendMail_sendEmail);

        btn_sendMail.setOnClickListener(this);

        // Must come before bindMailDetails, which dereferences mData; with no arguments set this
        // is null and the bind call fails.
        mData = getArguments();

        bindMailDetails();
    }

    @Override
    public void optionMenuCreated(Menu menu) {


    }

    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

        item.getItemId();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The button is the only view registered with this listener, so other ids fall through
            // with no action.
            case R.id.btn_noticeCatSendMail_sendEmail:
                validateAndSendEmail();
                break;
        }
    }

    /**
     * Trimming means input made only of spaces counts as empty, so " " in the subject blocks the
     * send.
     */
    public void validateAndSendEmail() {

        strTo = et_to.getText().toString().trim();
        strReplyTo = et_replyTo.getText().toString().trim();
        strSubject = et_subject.getText().toString().trim();
        strMessage = et_message.getText().toString().trim();

        if (strTo.length() > 0 && strReplyTo.length() > 0 && strSubject.length() > 0 && strMessage.length() > 0) {

            // Disabled before the request starts so repeated taps cannot queue several sends; the
            // sendEmail callback turns it back on when any response arrives.
            btn_sendMail.setEnabled(false);
            sendEmail();

            Log.e(TAG, "validateAndSendEmail: all ok");
        } else {
            tv_errorText.setText("Please fill all available field.");
            Log.e(TAG, "validateAndSendEmail: please fill all available fields");
        }

    }

    /**
     * Asks the server for the notice's mail details and pre-fills the To field; the result arrives
     * later in the callback, not when this method returns.
     */
    public void bindMailDetails() {

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());

        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        String noticeId = mData.getString("noticeId");

        String FeedListDataUrl = Society360AdminDataStore.URL + "NoticeManagement_BindMailDtls";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));


        //Post Data Passed Here
        StringEntity loginEntity = null;
        // If building the body throws, loginEntity stays null and the request is still executed
        // with that null entity.
        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(societyId)
                    .key("Ref_NoticeId").value(noticeId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        FeedParams feedParams = null;

        // The callback runs when FeedManager finishes the request; a failed status and a null body
        // each produce a different toast.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {

                    if (feedRepo.getResonseString() != null) {
                        try {

                            // Every backslash is removed, then two characters are cut from each
                            // end before parsing as a JSON array. For example, a 10-character
                            // string keeps indices 2 to 7.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            if (responseStr.length() > 2 && responseStr != null) {
                                Log.v("response", responseStr);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);


                                for (int j = 0; j < results.length(); j++) {

                                    JSONObject jsonObject = results.getJSONObject(j);

                                    mReplyTo = ServiceUtils.getDataFromJsonObj(jsonObject, "ReplyToMail");
                                    mCreatedBy = ServiceUtils.getDataFromJsonObj(jsonObject, "CreatedBy");

                                    // Each record overwrites the To field, so the last record's
                                    // ReplyToMail is what the user sees.
                                    et_to.setText(mReplyTo);

                                }

                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        feedParams = feedIndicatorListData.build();

        FeedManager.getInstance().executeRequest(feedParams, loginEntity);
    }


    /**
     * Builds the mail body from the current text of the four fields plus the society and user ids
     * in shared preferences, then posts it; the reply is handled in the callback.
     */
    private void sendEmail() {

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());

        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);

        mData.getString("noticeId");


        String FeedListDataUrl = Society360AdminDataStore.URL + "NoticeManagement_SendMail";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));


        //Post Data Passed Here
        StringEntity loginEntity = null;
        // Keys in the body: SocietyId, MailReply, Subject, Message, MailTo and UserId, each mail
        // value trimmed.
        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(societyId)
                    .key("MailReply").value(et_replyTo.getText().toString().trim())
                    .key("Subject").value(et_subject.getText().toString().trim())
                    .key("Message").value(et_message.getText().toString().trim())
                    .key("MailTo").value(et_to.getText().toString().trim())
                    .key("UserId").value(userId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Loginentity", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams feedParams = null;

        // Same request setup as the bind call; only the endpoint, body and result handling differ.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                // Re-enabled first, so a failed status, a null body or a parse error all leave the
                // button usable again.
                btn_sendMail.setEnabled(true);
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {

                    if (feedRepo.getResonseString() != null) {
                        try {

                            // Decoded with the same backslash removal and two-character trim as
                            // the bind response; strings of two characters or fewer are skipped.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            if (responseStr.length() > 2 && responseStr != null) {
                                Log.v("response", responseStr);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);


                                for (int j = 0; j < results.length(); j++) {

                                    JSONObject jsonObject = results.getJSONObject(j);


                                    String message = ServiceUtils.getDataFromJsonObj(jsonObject, "Message");

                                    // Shows each record's Message text in the error view; with
                                    // several records, the last one's text remains.
                                    tv_errorText.setText(message);
                                    // Any returned record disables the button again, so only an
                                    // empty array or a failure path leaves it enabled.
                                    btn_sendMail.setEnabled(false);
                                }

                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            // A response that trims to invalid JSON is reported in the error view,
                            // not as a toast.
                            tv_errorText.setText("Something went wrong.");
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        feedParams = feedIndicatorListData.build();

        FeedManager.getInstance().executeRequest(feedParams, loginEntity);
    }
}
