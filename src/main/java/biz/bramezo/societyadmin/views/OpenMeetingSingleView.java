/*
 * Builds one meeting row by inflating a layout through BaseView and filling its topic, date, time
 * and attendee text from a MeetingModel, which it keeps as the current meeting. It also holds four
 * private request routines. Each reads the user and society IDs from shared preferences and posts
 * a small JSON body to a different user-management endpoint through the FeedManager singleton. On
 * a successful reply each shows the first result's Message_Description in a toast. The requests
 * run asynchronously, and their callbacks only toast or log without touching the row's views.
 */
package biz.bramezo.societyadmin.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.models.MeetingModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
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
 * Builds a single meeting list item view.
 */
public class OpenMeetingSingleView extends BaseView {
    /**
     * userId is reassigned from the Ref_User_ID preference at the start of getNewView and of each
     * request routine, so it holds the value read last.
     */
    private String userName, userId;
    private Button btnDeactivate, btnApprove;
    private TextView topic, date, time, attendees;
    private TextView flat, block, joined_on, ownr_ten;
    private ImageButton btnEdit, btnDelete;
    /**
     * Set by getNewView to the model of the row built last, and null before the first call.
     */
    private MeetingModel curMeeting = null;

    public OpenMeetingSingleView(Context mContext) {
        super(mContext);

    }

    /**
     * super.getNewView inflates layoutId. curMeeting must not be null, because its getters fill
     * the four text fields.
     */
    public View getNewView(int layoutId, ViewGroup parent,
                           MeetingModel curMeeting) {
        // The inflated layout must contain et_topic, et_date, et_time and et_attendees, or the
        // setText calls below throw NullPointerException.
        View convertView = super.getNewView(layoutId, parent);


        DeviceResourceManager drm = new DeviceResourceManager(getContext());
        // Refreshes the userId field each time a row is built.
        userId = drm.getDataFromSharedPref(
                "Ref_User_ID", true);
        drm.getDataFromSharedPref(
                "UserName", true);
        String society_id = drm.getDataFromSharedPref(
                "SocietyID", true);


        topic = (TextView) convertView.findViewById(R.id.et_topic);
        date = (TextView) convertView.findViewById(R.id.et_date);
        time = (TextView) convertView.findViewById(R.id.et_time);
        attendees = (TextView) convertView.findViewById(R.id.et_attendees);

        // Overwrites the field, so when one instance builds several rows only the last model is
        // kept.
        this.curMeeting = curMeeting;


        topic.setText(curMeeting.getMeetingTopic());
        date.setText(curMeeting.getDate());
        time.setText(curMeeting.getTime());
        attendees.setText(curMeeting.getAttendeesType());

        return convertView;

    }


    /**
     * Posts the current user and society IDs to ManageUserUnapprovedDelete and toasts the server's
     * message. It returns before the reply arrives.
     */
    private void DeleteUser() {

        DeviceResourceManager drm = new DeviceResourceManager(getContext());
        userId = drm.getDataFromSharedPref(
                "Ref_User_ID", true);
        drm.getDataFromSharedPref(
                "UserName", true);
        String society_id = drm.getDataFromSharedPref(
                "SocietyID", true);

        String FeedListDataUrl = Society360AdminDataStore.URL
                + "ManageUserUnapprovedDelete";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        StringEntity loginEntity = null;
        try {
            // The body has three keys, and SocietyUserID and CreatedBy both carry the same userId
            // value.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId")
                    .value(society_id)
                    .key("SocietyUserID")
                    .value(userId)
                    .key("CreatedBy")
                    .value(userId)
                    .endObject();

            Log.e("Login user", LoginUser.toString());
            // If building the JSON or the entity throws, the trace is printed and loginEntity
            // stays null, which is still handed to executeRequest.
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The POST builder takes the endpoint URL and a reply callback, is tagged with this view's
        // hashCode and carries the JSON header pairs.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse) response;

                        Log.e("Status",
                                String.valueOf(feedRepo.getStatusCode()));

                        // A failed request or a null body produces nothing beyond the status log:
                        // no toast and no error text.
                        if (feedRepo.hasSucceeded()
                                && feedRepo.getResonseString() != null) {

                            try {
                                JSONObject jObject;

                                DeviceResourceManager dm = new DeviceResourceManager(
                                        getContext());
                                // The regex "\\\\" matches one literal backslash and removes every
                                // one. For example, a\"b becomes a"b, so a value holding an
                                // escaped quote loses its escape before parsing.
                                String responseStr = feedRepo
                                        .getResonseString().replaceAll("\\\\",
                                                "");
                                // Cuts two characters from each end, so a 10-character string
                                // keeps indices 2 through 7. A string shorter than four characters
                                // makes substring throw StringIndexOutOfBoundsException, which the
                                // JSONException catch does not handle.
                                responseStr = responseStr.substring(2,
                                        responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                Log.v("Login Fragment", results.toString());
                                // Only the first element is read. An empty array or a missing
                                // Message_Description key throws JSONException, which is caught
                                // and logged, so no toast appears.
                                jObject = results.getJSONObject(0);

                                // The toast uses the view's context and shows for the long
                                // duration.
                                Toast.makeText(
                                        getContext(),
                                        jObject.getString("Message_Description"),
                                        Toast.LENGTH_LONG).show();

                            } catch (JSONException e) {
                                Log.e("Error", e.getMessage());

                                e.printStackTrace();
                            }
                        }

                    }
                }).setActivityTaskId(hashCode()).setHttpHeaderParams(
                nameValuePairs);

        // Starts the POST with loginEntity as the body, and the callback above handles the reply
        // later.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
                loginEntity);
    }

    /**
     * Sends SocietyId and SocietyUserID, without CreatedBy, to ManageUserEditGetDetails. The reply
     * is only toasted from Message_Description, so nothing from it is written into the row's
     * fields.
     */
    private void EditDetail() {

        DeviceResourceManager drm = new DeviceResourceManager(getContext());
        userId = drm.getDataFromSharedPref(
                "Ref_User_ID", true);
        drm.getDataFromSharedPref(
                "UserName", true);
        String society_id = drm.getDataFromSharedPref(
                "SocietyID", true);

        String FeedListDataUrl = Society360AdminDataStore.URL
                + "ManageUserEditGetDetails";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        StringEntity loginEntity = null;
        try {
            // Two keys only, unlike the three-key body of the other routines.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(society_id).key("SocietyUserID")
                    .value(userId).endObject();

            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse) response;

                        Log.e("Status",
                                String.valueOf(feedRepo.getStatusCode()));

                        // The reply handling matches DeleteUser: backslash removal, a
                        // two-character trim at each end, a parse, then a toast of the first
                        // element's message, so the same input limits apply.
                        if (feedRepo.hasSucceeded()
                                && feedRepo.getResonseString() != null) {

                            try {
                                JSONObject jObject;
                                DeviceResourceManager dm = new DeviceResourceManager(
                                        getContext());
                                String responseStr = feedRepo
                                        .getResonseString().replaceAll("\\\\",
                                                "");
                                responseStr = responseStr.substring(2,
                                        responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                Log.v("Login Fragment", results.toString());
                                // An empty result array ends in the catch below with no toast.
                                jObject = results.getJSONObject(0);

                                Toast.makeText(
                                        getContext(),
                                        jObject.getString("Message_Description"),
                                        Toast.LENGTH_LONG).show();

                            } catch (JSONException e) {
                                Log.e("Error", e.getMessage());

                                e.printStackTrace();
                            }
                        }

                    }
                }).setActivityTaskId(hashCode()).setHttpHeaderParams(
                nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
                loginEntity);
    }

    /**
     * Posts the same three-key body as DeleteUser, built from the freshly read userId and society
     * ID, to ManageUserDeActivate.
     */
    private void Deactivate() {

        DeviceResourceManager drm = new DeviceResourceManager(getContext());
        userId = drm.getDataFromSharedPref(
                "Ref_User_ID", true);
        drm.getDataFromSharedPref(
                "UserName", true);
        String society_id = drm.getDataFromSharedPref(
                "SocietyID", true);

        String FeedListDataUrl = Society360AdminDataStore.URL
                + "ManageUserDeActivate";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId")
                    .value(society_id)
                    .key("SocietyUserID")
                    .value(userId)
                    .key("CreatedBy")
                    .value(userId)
                    .endObject();

            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {

            e1.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse) response;

                        Log.e("Status",
                                String.valueOf(feedRepo.getStatusCode()));

                        // Only a successful request with a non-null body reaches parsing, and
                        // other outcomes only log the status.
                        if (feedRepo.hasSucceeded()
                                && feedRepo.getResonseString() != null) {

                            try {
                                JSONObject jObject;
                                DeviceResourceManager dm = new DeviceResourceManager(
                                        getContext());
                                String responseStr = feedRepo
                                        .getResonseString().replaceAll("\\\\",
                                                "");
                                // The same two-characters-per-side trim as the other routines, so
                                // a reply shorter than four characters throws
                                // StringIndexOutOfBoundsException.
                                responseStr = responseStr.substring(2,
                                        responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                Log.v("deactivatet", results.toString());
                                jObject = results.getJSONObject(0);

                                // The toast text comes straight from the server's
                                // Message_Description of the first result.
                                Toast.makeText(
                                        getContext(),
                                        jObject.getString("Message_Description"),
                                        Toast.LENGTH_LONG).show();

                            } catch (JSONException e) {
                                Log.e("Error", e.getMessage());

                                e.printStackTrace();
                            }
                        }

                    }
                }).setActivityTaskId(hashCode()).setHttpHeaderParams(
                nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
                loginEntity);
    }

    /**
     * Sends the same three-key body to ManageUserApprove, and differs from Deactivate only in the
     * endpoint and the log tag.
     */
    private void Approve() {

        DeviceResourceManager drm = new DeviceResourceManager(getContext());
        userId = drm.getDataFromSharedPref(
                "Ref_User_ID", true);
        drm.getDataFromSharedPref(
                "UserName", true);
        String society_id = drm.getDataFromSharedPref(
                "SocietyID", true);

        String FeedListDataUrl = Society360AdminDataStore.URL
                + "ManageUserApprove";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId")
                    .value(society_id)
                    .key("SocietyUserID")
                    .value(userId)
                    .key("CreatedBy")
                    .value(userId)
                    .endObject();

            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {

            e1.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse) response;

                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));

                        if (feedRepo.hasSucceeded()
                                && feedRepo.getResonseString() != null) {

                            try {
                                JSONObject jObject;
                                DeviceResourceManager dm = new DeviceResourceManager(getContext());
                                // Removes every backslash, with the same effect on escaped quotes
                                // as in DeleteUser.
                                String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                Log.v("unapprove approve", results.toString());
                                // Only the first result is used, and an empty array or a missing
                                // key is caught and logged.
                                jObject = results.getJSONObject(0);

                                Toast.makeText(getContext(), jObject.getString("Message_Description"), Toast.LENGTH_LONG).show();

                            } catch (JSONException e) {
                                Log.e("Error", e.getMessage());
                                e.printStackTrace();
                            }
                        }

                    }
                }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        // Starts the request, and the method returns at once while the reply is handled by the
        // callback.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
}
