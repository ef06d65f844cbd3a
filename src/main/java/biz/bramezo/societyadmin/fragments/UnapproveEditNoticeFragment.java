/*
 * Shows one notice that is awaiting approval and lets an administrator approve or deactivate it.
 * onCreateView reads the notice key from the arguments and at once posts it, with the society id,
 * to a view endpoint, and the reply fills five text fields. Each button opens a confirmation
 * dialog whose OK shows a blocking progress dialog and posts the same two ids to an approve or a
 * deactivate endpoint. All three replies are unescaped, trimmed by two characters at each end and
 * parsed as a JSON array, and a successful action disables both buttons. The reply handlers write
 * to views bound in initUIFirstTime, so those views must be bound before any reply arrives.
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

/**
 * Uses mView and mContext, which are not declared here and so come from BaseFragment. mContext is
 * cast to MainActivity for every dialog, so the host must be that activity.
 */
public class UnapproveEditNoticeFragment extends BaseFragment implements View.OnClickListener {
    private Button btnDeactivate, btnApprove;

    /**
     * Filled from shared preferences. Of the three, only strSId is sent, as the SocietyId of every
     * request.
     */
    private   String strUserId, userName, strSId;
    private EditText noticeType, briefDesp, expDate, email, detailDesp;
    /**
     * ref_id holds the notice key taken from the arguments in onCreateView and is passed to the
     * load, approve and deactivate calls alike.
     */
    private   String strAccessId, strAccessName, ref_id, strCountryName, strCountryId, strDob, strStateName, strStateId,
            strCityName, strCityId, strBlockName, strBlockId, strDesignationName, strDesignationId;
    /**
     * Created in initUIFirstTime and replaced by a new dialog each time an action is confirmed.
     * Reply handlers dismiss whichever instance the field holds when the reply arrives.
     */
    private ProgressDialog pdialog;
    /**
     * Shows the failure text after a failed load. After a successful action it shows the server's
     * message in place of an error.
     */
    private TextView tvError;

    /**
     * Inflates the layout without a parent and starts loading at once. The fragment must be given
     * an arguments Bundle, since a null from getArguments() makes the Ref_Id read throw
     * NullPointerException. A missing key leaves ref_id null.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.unapp_edit_notice, null);
        ref_id=getArguments().getString("Ref_Id");
        getNoticeDetails(ref_id);

        return mView;
    }

    /**
     * Binds the five fields, the two buttons and the error label, and registers this fragment as
     * the click handler for both buttons. It also reads the user id, user name and society id from
     * shared preferences.
     */
    @Override
    protected void initUIFirstTime() {

        noticeType = (EditText) mView.findViewById(R.id.notice_type);
        briefDesp = (EditText) mView.findViewById(R.id.brief_description);
        expDate = (EditText) mView.findViewById(R.id.exp_date);
        email = (EditText) mView.findViewById(R.id.email);
        detailDesp = (EditText) mView.findViewById(R.id.detail_desp);
        btnDeactivate = (Button) mView.findViewById(R.id.btn_DeNoti);
        btnApprove = (Button) mView.findViewById(R.id.btn_AppNot);
        pdialog = new ProgressDialog((MainActivity) mContext);
        tvError = (TextView) mView.findViewById(R.id.notice_error);
        btnDeactivate.setOnClickListener(this);
        btnApprove.setOnClickListener(this);

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        userName = deviceResourceManager.getDataFromSharedPref("UserName", true);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

    }

    private void getNoticeDetails(String ref_id) {
        // The same three preferences are read here too, so strSId is set before the body below is
        // built without depending on initUIFirstTime having run.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        userName = deviceResourceManager.getDataFromSharedPref("UserName", true);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "UnApprovalViewcommand";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These pairs are handed to the request as HTTP headers, asking for and declaring a JSON
        // body.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            // Builds a two-key JSON object; for strSId "12" and ref_id "7" the body is
            // {"SocietyId":"12","Ref_NoticeId":"7"}.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(strSId)
                    .key("Ref_NoticeId").value(ref_id)
                    .endObject();

            Log.e("Login user", LoginUser.toString());

            // If building the body throws, the exception is only printed and loginEntity stays
            // null, and that null is still passed to executeRequest below.
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The callback handles the reply. A failed request, a null body, a reply of two characters
        // or fewer, or a parse error sets the failure text; otherwise the fields are filled.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = (FeedResponse) response;
                // The status code is logged before any branch runs, including on failure.
                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded()) {

                    if (feedRepo.getResonseString() != null) {
                        try {

                            final DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());

                            // The service returns an escaped, wrapped JSON array; unescape and strip the wrapper
                            String responseStr = ServiceUtils.unescapeResponse(feedRepo.getResonseString());
                            if (responseStr.length() > 2 && responseStr != null) {
                                // Drops two characters from each end: for a 20-character reply,
                                // indices 2 through 17 (16 characters) are kept and must parse as
                                // a JSON array, or the catch below runs.
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                Log.v("Edit Notice", results.toString());
                                // Every object writes to the same five fields, so with several
                                // objects the last one's values remain. An empty array leaves the
                                // fields untouched.
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);

                                    // A missing key leaves that field as it was. A JSON null comes
                                    // back from getString as the text "null" and clears the field
                                    // instead of showing that word.
                                    if (jObject.has("DetailedDescription")) {
                                        String DetailedDescription = jObject.getString("DetailedDescription");
                                        // Both literal fragments are removed wherever they occur
                                        // before the text is shown; the rest of the text is
                                        // displayed unchanged.
                                        DetailedDescription = DetailedDescription.replace("u003cpu003ernt", "");
                                        DetailedDescription = DetailedDescription.replace("u003c/pu003ern", "");
                                        if (!DetailedDescription.equals("null") && !DetailedDescription.equals(null)) {
                                            detailDesp.setText(DetailedDescription);
                                        } else {
                                            detailDesp.setText("");
                                        }
                                    }
                                    if (jObject.has("ReplyToMail")) {
                                        String ReplyToMail = jObject.getString("ReplyToMail");
                                        if (!ReplyToMail.equals("null") && !ReplyToMail.equals(null)) {
                                            email.setText(ReplyToMail);
                                        } else {
                                            email.setText("");
                                        }
                                    }
                                    if (jObject.has("NoticeType")) {
                                        String NoticeType = jObject.getString("NoticeType");
                                        if (!NoticeType.equals("null") && !NoticeType.equals(null)) {
                                            noticeType.setText(NoticeType);
                                        } else {
                                            noticeType.setText("");
                                        }
                                    }
                                    if (jObject.has("BriefDescription")) {
                                        String BriefDescription = jObject.getString("BriefDescription");
                                        if (!BriefDescription.equals("null") && !BriefDescription.equals(null)) {
                                            briefDesp.setText(BriefDescription);
                                        } else {
                                            briefDesp.setText("");
                                        }
                                    }
                                    // The key is matched exactly as spelled here, and the date is
                                    // shown as the raw string without parsing or formatting.
                                    if (jObject.has("NoticeExpirtyDate")) {
                                        String NoticeExpirtyDate = jObject.getString("NoticeExpirtyDate");
                                        if (!NoticeExpirtyDate.equals("null") && !NoticeExpirtyDate.equals(null)) {
                                            expDate.setText(NoticeExpirtyDate);
                                        } else {
                                            expDate.setText("");
                                        }
                                    }
                                }
                            } else {
                                // Reached when the reply is too short to trim; the progress dialog
                                // is dismissed and the failure text shown.
                                pdialog.dismiss();
                                tvError.setText("Something went wrong.");
                                Log.e("response", "onDataProcessed: "+responseStr.toString() );
                            }


                        } catch (JSONException e) {
                            // A reply that does not parse as an array, or an element that is not
                            // an object, lands here; it is logged and sets the failure text.
                            Log.e("Error",e.getMessage());
                            e.printStackTrace();
                            tvError.setText("Something went wrong.");
                        }

                    }else{
                        // A successful status with no body is treated the same as a failed
                        // request.
                        pdialog.dismiss();
                        tvError.setText("Something went wrong.");
                    }
                } else {
                    pdialog.dismiss();
                    tvError.setText("Something went wrong.");
                }
            }
        });
        // Tags the request with this fragment instance's hash code and attaches the JSON headers
        // built above.
        feedIndicatorListData.setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        // The body may be null here if building it failed. The reply arrives through the callback
        // above.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * No menu items are added.
     */
    @Override
    public void optionMenuCreated(final Menu menu) {
    }

    /**
     * Nothing is changed on the action bar here.
     */
    @Override
    protected void setActionBar() {

    }

    /**
     * No menu item ids are handled, so every click falls through the empty switch.
     */
    @Override
    public void actionBarItemClickEvent(final MenuItem item) {

        switch (item.getItemId()) {


        }

    }

    /**
     * Asks the host to update its title for this fragment; the cast requires the host to be
     * MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    /**
     * Each button only opens a confirmation. Nothing is sent until OK is pressed, and closing the
     * dialog any other way sends nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_DeNoti:
                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();

                alertDialog.setTitle("Proceed");
                alertDialog.setMessage("Do you want to De-activate Notice?");
                // Only the neutral button is set, so OK is the sole button on the dialog.
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A fresh dialog that cannot be closed by back or by an outside
                                // touch stays up while the request runs. The reply handler for the
                                // request is what dismisses it.
                                pdialog = new ProgressDialog((MainActivity) mContext);
                                pdialog.setMessage("Processing.");
                                pdialog.setCancelable(false);
                                pdialog.setCanceledOnTouchOutside(false);
                                pdialog.show();
                                deactivateNotice(ref_id);
                            }

                        });
                alertDialog.show();
                break;
            case R.id.btn_AppNot:
                AlertDialog alertDialog1 = new AlertDialog.Builder((MainActivity) mContext).create();

                alertDialog1.setTitle("Proceed");
                alertDialog1.setMessage("Do you want to Approve Notice?");
                // Same flow as the deactivate button, but OK calls approveNotice.
                alertDialog1.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pdialog = new ProgressDialog((MainActivity) mContext);
                        pdialog.setMessage("Processing.");
                        pdialog.setCancelable(false);
                        pdialog.setCanceledOnTouchOutside(false);
                        pdialog.show();
                        approveNotice(ref_id);
                    }

                });
                alertDialog1.show();
                break;

        }

    }


    /**
     * Posts the society id and notice key to the deactivate endpoint. On a parsed reply, the first
     * object's Column1 text goes to the label and a toast, and both buttons are disabled. Each of
     * the three failure branches dismisses the progress dialog and shows a retry toast.
     */
    private void deactivateNotice(String ref_id) {
        String FeedListDataUrl = Society360AdminDataStore.URL + "UnApprovalNoticeDeactive";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(strSId)
                    .key("Ref_NoticeId").value(ref_id)
                    .endObject();

            Log.e("Deactivate Notice", LoginUser.toString());

            // As in the load call, a failure here leaves loginEntity null and the request is still
            // sent with it.
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded()) {

                    if (feedRepo.getResonseString() != null) {
                        try {

                            final DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());


                            // The regex "\\\\" matches one backslash, so every backslash is
                            // removed: the text [\"a\"] becomes ["a"].
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // Same unescape and two-character trim as the load call; a reply too
                            // short to trim is treated as unparsable.
                            if (responseStr.length() < 4) {
                                throw new JSONException("Unexpected reply");
                            }
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray results = new JSONArray(responseStr);
                            Log.v("Deactivate Notice", results.toString());
                            // The dialog is dismissed here once the reply parses into an array; a
                            // JSONException thrown before this line dismisses it in the catch below.
                            pdialog.dismiss();
                            // An empty array makes getJSONObject(0) throw JSONException, which the
                            // catch turns into the retry toast. Any objects after the first are
                            // ignored.
                            JSONObject jObject = results.getJSONObject(0);
                            tvError.setText(jObject.getString("Column1"));
                            Toast.makeText(getContext(), jObject.getString("Column1"), Toast.LENGTH_LONG).show();
                            // Disabled only after the reply is read; a missing Column1 key throws
                            // before this point and leaves both buttons enabled for another
                            // attempt.
                            btnApprove.setEnabled(false);
                            btnDeactivate.setEnabled(false);

                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            pdialog.dismiss();
                            Toast.makeText(getContext(), "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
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
        // Same tagging and headers as the load request.
        feedIndicatorListData.setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * Mirrors deactivateNotice step for step. It posts to the approve endpoint instead and reads
     * the server text from the Message key instead of Column1.
     */
    private void approveNotice(String ref_id) {
        String FeedListDataUrl = Society360AdminDataStore.URL + "UnApprovalNoticeApprove";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(strSId)
                    .key("Ref_NoticeId").value(ref_id)
                    .endObject();

            Log.e("Unapprove Notice", LoginUser.toString());

            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded()) {

                    if (feedRepo.getResonseString() != null) {
                        try {

                            final DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());


                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // Replies under four characters go to the catch. With three
                            // characters, substring(2, length - 2) would ask for (2, 1) and throw
                            // StringIndexOutOfBoundsException, which the catch does not handle.
                            // Exactly four characters trim to an empty string, which JSONArray
                            // rejects.
                            if (responseStr.length() < 4) {
                                throw new JSONException("Unexpected reply");
                            }
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray results = new JSONArray(responseStr);
                            Log.v("Unapprove Notice", results.toString());
                            // Dismissed as soon as the array parses. If reading the first object
                            // or its Message key then throws, the catch calls dismiss again on the
                            // same dialog.
                            pdialog.dismiss();
                            JSONObject jObject = results.getJSONObject(0);
                            tvError.setText(jObject.getString("Message"));
                            Toast.makeText(getContext(), jObject.getString("Message"), Toast.LENGTH_LONG).show();
                            // After a reply that carries a Message, both buttons stay disabled for
                            // the life of this view, so the notice cannot be approved or
                            // deactivated twice from here.
                            btnApprove.setEnabled(false);
                            btnDeactivate.setEnabled(false);
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            pdialog.dismiss();
                            Toast.makeText(getContext(), "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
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
        feedIndicatorListData.setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

}
