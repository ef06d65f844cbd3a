/*
 * Binds one ticket's number, flat, status, creator and opening date into an inflated layout, and
 * holds four private helpers that each POST a small JSON body to a server endpoint through
 * FeedManager. Each helper reloads Ref_User_ID and SocietyID from shared preferences via
 * DeviceResourceManager, overwriting the shared userId field, and sends the body with JSON Accept
 * and Content-type headers. Each reply is unwrapped by removing backslashes and two characters
 * from each end, parsed as a JSON array, and its first Message_Description is shown in a Toast.
 * getNewView must run before curTicket and the text fields hold anything, though the request
 * helpers read neither.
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
import biz.bramezo.societyadmin.models.TicketModel;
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
 * A view helper built on BaseView; the row itself comes from BaseView's getNewView(layout,
 * parent), and this class only fills in ticket data and sends user-management requests.
 */
public class OpenTicketSingleView  extends BaseView {

    /**
     * Assigned on each getNewView call, so when one instance binds several rows these point at the
     * views of the most recent row only.
     */
    private  TextView ticket,flatNo,status,raise_by,date_raise;

    /**
     * userId is rewritten from the Ref_User_ID preference by getNewView and by every request
     * helper, so it always holds the value read last.
     */
    private String userId, userName;
    private Button btnDeactivate,btnApprove;
    private ImageButton btnDelete,btnEdit;
    /**
     * The ticket most recently bound by getNewView; null until the first call.
     */
    private TicketModel curTicket = null;
    private TextView flat, ownr_ten, joined_on;

    public OpenTicketSingleView(Context context) {
        super(context);
    }
    /**
     * curTicket must not be null, and the inflated layout must contain all five R.id.et_*
     * views, or the setText calls below throw NullPointerException.
     */
    public View getNewView(int layout, ViewGroup parent, TicketModel curTicket) {
        // Inflation is delegated to the base class; everything below only looks up and fills child
        // views of the returned row.
        View convertView = super.getNewView(layout, parent);
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID",true);
        deviceResourceManager.getDataFromSharedPref("UserName",true);
        String societyID = deviceResourceManager.getDataFromSharedPref("SocietyID",true);

        ticket=(TextView)convertView.findViewById(R.id.et_tickNo);
        flatNo=(TextView)convertView.findViewById(R.id.et_flatNo);
        status=(TextView)convertView.findViewById(R.id.et_status);
        raise_by=(TextView)convertView.findViewById(R.id.et_raise_by);
        date_raise=(TextView)convertView.findViewById(R.id.et_date_raised);

        // Stored before the setText calls, so a later failure still leaves the field pointing at
        // this ticket.
        this.curTicket = curTicket;

        // Each getter's value is shown as is; TextView shows empty text when given null.
        ticket.setText(curTicket.getTicketNo());
        flatNo.setText(curTicket.getFlatNo());
        status.setText(curTicket.getStatus());
        raise_by.setText(curTicket.getCreateBy());
        date_raise.setText(curTicket.getOpenedOn());

        return convertView;
    }

    /**
     * Posts to ManageUserUnapprovedDelete. userId is reloaded from shared preferences on every
     * call, so the body always carries the stored Ref_User_ID rather than anything from
     * curTicket.
     */
    private void DeleteUser(){
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID",true);
        deviceResourceManager.getDataFromSharedPref("UserName",true);
        String societyID = deviceResourceManager.getDataFromSharedPref("SocietyID",true);

        // The endpoint name is appended directly to Society360AdminDataStore.URL, so any path
        // separator has to come from that base value.
        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserUnapprovedDelete";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Sent as HTTP headers through setHttpHeaderParams below, not as part of the body.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;

        try {
            // With SocietyID "12" and Ref_User_ID "7" the body is
            // {"SocietyId":"12","SocietyUserID":"7","CreatedBy":"7"}; the same stored user id
            // fills both SocietyUserID and CreatedBy.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyID)
                    .key("SocietyUserID").value(userId)
                    .key("CreatedBy").value(userId)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StringEntity mparams = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The callback receives the reply; the request is tagged with this view's hashCode and
        // given the two JSON headers before being built.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                // Logged before the success check, so failed calls leave only this status line and
                // show no Toast.
                Log.e("Status",String.valueOf(feedRepo.getStatusCode()));
                // Only a successful reply with a non-null body is parsed; anything else is ignored
                // silently.
                if (feedRepo.hasSucceeded() && feedRepo.getResonseString()!= null) {
                    try {
                        DeviceResourceManager  deviceResourceManager = new DeviceResourceManager(getContext());

                        String str = feedRepo.getResonseString();
                        // The Java literal is the regex \\, which matches one backslash, so every
                        // backslash is removed: [{\"A\":1}] becomes [{"A":1}].
                        str = str.replaceAll("\\\\", "");
                        // Two characters are cut from each end; a 14-character string keeps
                        // indices 2 to 11. A string shorter than four characters makes substring
                        // throw StringIndexOutOfBoundsException, which the JSONException handler
                        // below does not catch.
                        str = str.substring(2, str.length() - 2);

                        JSONArray results = new JSONArray(str);
                        Log.v("Login Fragment", results.toString());

                        // Only the first element is read; an empty array or a missing
                        // Message_Description key throws JSONException, which is logged and shows
                        // no Toast.
                        JSONObject jObject = results.getJSONObject(0);
                        String Message_Description = jObject.getString("Message_Description");
                        Toast.makeText(getContext(), Message_Description, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        // The outcome reaches the user only through the callback's Toast; this method returns
        // nothing to its caller.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * Posts SocietyId and SocietyUserID to ManageUserEditGetDetails; the reply goes through the
     * same unwrapping as DeleteUser and is only shown as a Toast, with no fields filled from it.
     */
    private void EditDetail(){
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID",true);
        deviceResourceManager.getDataFromSharedPref("UserName",true);
        String societyID = deviceResourceManager.getDataFromSharedPref("SocietyID",true);

        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserEditGetDetails";

        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            // Unlike the other three helpers, the body has no CreatedBy key: with SocietyID "12"
            // and user "7" it is {"SocietyId":"12","SocietyUserID":"7"}.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyID)
                    .key("SocietyUserID").value(userId)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StringEntity mparams = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status",String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded() && feedRepo.getResonseString()!= null) {
                    try {
                        DeviceResourceManager  deviceResourceManager = new DeviceResourceManager(getContext());

                        String str = feedRepo.getResonseString();
                        str = str.replaceAll("\\\\", "");
                        // Same trimming as in DeleteUser: backslashes removed, then two characters
                        // dropped from each end before parsing.
                        str = str.substring(2, str.length() - 2);

                        JSONArray results = new JSONArray(str);
                        Log.v("Login Fragment", results.toString());

                        JSONObject jObject = results.getJSONObject(0);
                        String Message_Description = jObject.getString("Message_Description");
                        Toast.makeText(getContext(), Message_Description, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        // A null loginEntity from a failed JSON build is passed on here unchanged.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * Sends the same three-key body as DeleteUser to ManageUserDeActivate; only the endpoint and
     * the verbose log tag differ.
     */
    private void Deactivate(){

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID",true);
        deviceResourceManager.getDataFromSharedPref("UserName",true);
        String societyID = deviceResourceManager.getDataFromSharedPref("SocietyID",true);

        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserDeActivate";

        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            // SocietyUserID and CreatedBy both carry the Ref_User_ID just reloaded, not any id
            // taken from curTicket.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyID)
                    .key("SocietyUserID").value(userId)
                    .key("CreatedBy").value(userId)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StringEntity mparams = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status",String.valueOf(feedRepo.getStatusCode()));
                // As in the other helpers, a failed or empty reply produces no message to the
                // user.
                if (feedRepo.hasSucceeded() && feedRepo.getResonseString()!= null) {
                    try {
                        DeviceResourceManager  deviceResourceManager = new DeviceResourceManager(getContext());

                        String str = feedRepo.getResonseString();
                        str = str.replaceAll("\\\\", "");
                        // A reply under four characters throws here before JSON parsing is
                        // reached.
                        str = str.substring(2, str.length() - 2);

                        JSONArray results = new JSONArray(str);
                        Log.v("deactivatet", results.toString());
                        JSONObject jObject = results.getJSONObject(0);
                        String Message_Description = jObject.getString("Message_Description");
                        Toast.makeText(getContext(), Message_Description, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        // The request is tagged with this instance's hashCode, the same tag every helper in this
        // class uses.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * Posts the three-key body to ManageUserApprove; the body and reply handling match DeleteUser
     * apart from the endpoint and the log tag.
     */
    private void Approve(){
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID",true);
        deviceResourceManager.getDataFromSharedPref("UserName",true);
        String societyID = deviceResourceManager.getDataFromSharedPref("SocietyID",true);

        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserApprove";

        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            // Built from the stored society and user ids; no field of curTicket is sent.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyID)
                    .key("SocietyUserID").value(userId)
                    .key("CreatedBy").value(userId)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StringEntity mparams = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status",String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded() && feedRepo.getResonseString()!= null) {
                    try {
                        DeviceResourceManager  deviceResourceManager = new DeviceResourceManager(getContext());

                        String str = feedRepo.getResonseString();
                        str = str.replaceAll("\\\\", "");
                        // After the backslashes are removed, the two characters cut from each end
                        // must leave a JSON array, or JSONException is logged and no Toast
                        // appears.
                        str = str.substring(2, str.length() - 2);

                        JSONArray results = new JSONArray(str);
                        Log.v("unapprove approve", results.toString());

                        // Only the first result's Message_Description is shown; any further array
                        // elements are ignored.
                        JSONObject jObject = results.getJSONObject(0);
                        String Message_Description = jObject.getString("Message_Description");
                        Toast.makeText(getContext(), Message_Description, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        // The result is reported only by the Toast in the callback above.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

}
