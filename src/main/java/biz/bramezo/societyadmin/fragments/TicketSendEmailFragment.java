/*
 * Composes and sends a mail for an open ticket: the form is prefilled from the fragment arguments,
 * checked when the send button is tapped, and posted to the OpenTicket_SendMail service together
 * with the society id from shared preferences. The send button is disabled while a request is
 * pending and enabled again as soon as any response arrives. A reply that parses as a non-empty
 * JSON array shows its Response text, clears the form and leaves the button disabled and
 * recoloured. The fragment needs an arguments bundle, since initUIFirstTime and sendEmail both
 * read from it.
 */
package biz.bramezo.societyadmin.fragments;

import android.graphics.Color;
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
import org.json.JSONStringer;

/**
 * This fragment is used to send an email for an open ticket.
 */
public class TicketSendEmailFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "SendEmailFragment";
    /**
     * Form fields; et_to and et_replyTo are prefilled from the arguments.
     */
    private EditText et_to, et_replyTo, et_subject, et_message;
    /**
     * Trimmed copies taken in validateAndSendEmail; sendEmail reads the widgets again instead of
     * these.
     */
    private String strTo, strReplyTo, strSubject, strMessage;
    /**
     * Shows the validation message and, after a send, the server's Response text.
     */
    private TextView tv_errorText;
    private Button btn_sendMail;
    /**
     * The fragment arguments, kept for sendEmail.
     */
    private Bundle mData;
    private String mCreatedBy, mReplyTo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_ticket_send_email, null);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);

    }

    @Override
    protected void initUIFirstTime() {

        et_to = (EditText) mView.findViewById(R.id.et_noticeCatSendMail_to);
        // getString with a default leaves the field empty when the key is absent, but getArguments
        // itself must not return null here.
        et_to.setText(getArguments().getString("userName", ""));
        et_replyTo = (EditText) mView.findViewById(R.id.et_noticeCatSendMail_replyTo);
        et_replyTo.setText(getArguments().getString("emailId", ""));
        et_subject = (EditText) mView.findViewById(R.id.et_noticeCatSendMail_subject);
        et_message = (EditText) mView.findViewById(R.id.et_noticeCatSendMail_message);
        tv_errorText = (TextView) mView.findViewById(R.id.et_noticeCatSendMail_errorText);
        btn_sendMail = (Button) mView.findViewById(R.id.btn_noticeCatSendMail_sendEmail);
        // The fragment is its own click listener; onClick routes by view id.
        btn_sendMail.setOnClickListener(this);
        mData = getArguments();
    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    /**
     * Sets the support action bar title; the cast needs the host to be MainActivity.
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
        int id = v.getId();
        switch (id) {
            case R.id.btn_noticeCatSendMail_sendEmail:
                validateAndSendEmail();
                break;
            default:
                break;
        }

    }

    /**
     * Whitespace-only input counts as empty because of the trim; a subject of three spaces, for
     * example, fails the check.
     */
    public void validateAndSendEmail() {
        strTo = et_to.getText().toString().trim();
        strReplyTo = et_replyTo.getText().toString().trim();
        strSubject = et_subject.getText().toString().trim();
        strMessage = et_message.getText().toString().trim();
        // The To field is checked here but is not part of the request body built in sendEmail.
        if (strTo.length() > 0 && strReplyTo.length() > 0 && strSubject.length() > 0
            && strMessage.length() > 0) {

            // Disabled before sending, so taps start no second request until the callback enables
            // the button again.
            btn_sendMail.setEnabled(false);
            sendEmail();
            Log.e(TAG, "validateAndSendEmail: all ok");
        } else {
            // This text stays until a later check or a reply replaces it.
            tv_errorText.setText("Please fill all available field.");
            Log.e(TAG, "validateAndSendEmail: please fill all available fields");
        }
    }

    private void sendEmail() {
        // The society id read here is sent with the reply-to address, subject and message.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        String notice_id = mData.getString("noticeId");

        String FeedListDataUrl = Society360AdminDataStore.URL + "OpenTicket_SendMail";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;

        try {
            // Values are read straight from the widgets and trimmed, so they match what validation
            // checked; if building fails, loginEntity stays null.
            JSONStringer LoginUser = new JSONStringer()
                .object().key("ReplyTo").value(et_replyTo.getText().toString().trim())
                .key("Subject").value(et_subject.getText().toString().trim())
                .key("MsgSMSBody").value(et_message.getText().toString().trim())
                .key("SocietyId").value(strSId)
                .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Loginentity", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StringEntity searchEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
            FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                // Enabled first, so the button is usable again after a failed status, a missing
                // body, a short reply or an empty array; only entries in the reply disable it
                // again below.
                btn_sendMail.setEnabled(true);
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        String message;
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // A reply of two characters or fewer ends here silently, with the
                            // button enabled and the form kept.
                            if (responseStr.length() <= 2 || responseStr == null) {
                                return;
                            }
                            Log.v("response", responseStr);
                            // Backslashes are already removed; cutting two characters from each
                            // end leaves the JSON array.
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray results = new JSONArray(responseStr);
                            // For each entry the Response text replaces the error line, so with
                            // several entries the last one shows; the button is then disabled and
                            // set to a white background with black text, and every field is
                            // cleared, so the same form cannot be sent again.
                            for (int j = 0; j < results.length(); j++) {
                                message = ServiceUtils
                                    .getDataFromJsonObj(results.getJSONObject(j), "Response");
                                tv_errorText.setText(message);
                                btn_sendMail.setEnabled(false);
                                btn_sendMail.setBackgroundColor(Color.WHITE);
                                btn_sendMail.setTextColor(Color.BLACK);
                                et_to.setText("");
                                et_replyTo.setText("");
                                et_message.setText("");
                                et_subject.setText("");

                            }
                        } catch (JSONException e) {
                            // Parse errors show a generic message in the error line instead of a
                            // toast, and the form is kept.
                            Log.e("Error", e.getMessage());
                            tv_errorText.setText("Something went wrong.");
                            e.printStackTrace();
                        }
                    } else {
                        // A successful status with no body only shows a toast and keeps the form.
                        Toast.makeText(getActivity(), "No Data Available.",
                            Toast.LENGTH_LONG).show();
                    }
                } else {

                    // A failed status keeps the form, and the button is already enabled again, so
                    // the user can retry.
                    Toast.makeText(getActivity(), "Something went wrong.",
                        Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(hashCode())
            .setHttpHeaderParams(nameValuePairs);

        // Posts the entity; onDataProcessed above handles the reply.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }


}
