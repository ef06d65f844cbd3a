/*
 * Builds one list row that shows a member record's details and wires its edit and delete buttons,
 * and holds the POST requests that act on a member. Each request method reads the society id and
 * the stored user id from shared preferences, builds a JSON body with JSONStringer and posts it
 * through FeedManager with JSON headers. When a reply succeeds, its callback trims the reply,
 * parses it as a JSON array and shows the first element's Message_Description as a toast. The edit
 * and delete buttons find the row's member id by using the enclosing list item's tag as an index
 * into UnapproveSwitchModel.ListReferenceId. The delete listener stores that id in deleteRefId
 * before calling DeleteUser, which reads it.
 */
package biz.bramezo.societyadmin.views;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.Unn_Edit_Member_Fragment;
import biz.bramezo.societyadmin.models.UnApprovUserModel;
import biz.bramezo.societyadmin.models.UnapproveSwitchModel;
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

public class ActiveNoticeView extends BaseView{

    private TextView name;
    private TextView phone;
    private TextView block;
    private TextView email;
    private Button btnApprove,btnDeactivate;
    private ImageButton btnEdit,btnDelete;
    private TextView flat,intercom,ownr_ten,joined_on;
    /**
     * Overwritten from shared preferences by getNewView and again at the start of each request
     * method, so a request always uses the value stored at the time it was built.
     */
    private String userId;
    private String userName;
    /**
     * Points at the model of the row built most recently, because one instance can build several
     * rows.
     */
    private UnApprovUserModel curUnApprove = null;
    /**
     * Written by the delete listener just before DeleteUser runs; it holds the id from the most
     * recent delete click only.
     */
    private String deleteRefId;

    public ActiveNoticeView(Context mContext) {
        super(mContext);

    }

    /**
     * Inflates the row through the base class, then binds the views and buttons to this instance's
     * fields, so the fields describe the last row built. userModel must not be null because its
     * getters are called right away. The click listeners don't use these fields; they look up the
     * member id from the row's tag when clicked, so each row acts on its own member.
     */
    public View getNewView(int typeFragmentId, ViewGroup parent, UnApprovUserModel userModel) {

        View convertView = super.getNewView(typeFragmentId, parent);

        final DeviceResourceManager dm = new DeviceResourceManager(getContext());
        // This stored Ref_User_ID is the value sent as CreatedBy where that key is present,
        // and as SocietyUserID by every request except the delete request.
        userId = dm.getDataFromSharedPref("Ref_User_ID", true);
        dm.getDataFromSharedPref("UserName", true);
        dm.getDataFromSharedPref("SocietyID", true);

        name = (TextView) convertView.findViewById(R.id.et_name);
        phone = (TextView) convertView.findViewById(R.id.et_phone);
        intercom = (TextView) convertView.findViewById(R.id.et_intercom);
        email = (TextView) convertView.findViewById(R.id.et_email);
        block = (TextView) convertView.findViewById(R.id.et_block);
        btnEdit = (ImageButton) convertView.findViewById(R.id.btnEdit);
        btnDelete = (ImageButton) convertView.findViewById(R.id.btnDelete);

        flat = (TextView) convertView.findViewById(R.id.et_flat);
        ownr_ten = (TextView) convertView.findViewById(R.id.et_ownr_ten);
        joined_on = (TextView) convertView.findViewById(R.id.et_joinedon);

        // Stored before the text views are filled, which all read from this model.
        curUnApprove = userModel;

        name.setText(curUnApprove.getName());
        phone.setText(curUnApprove.getPhone());
        intercom.setText(curUnApprove.getIntercom());
        email.setText(curUnApprove.getEmail());
        block.setText(curUnApprove.getBlock());
        flat.setText(curUnApprove.getFlat());
        ownr_ten.setText(curUnApprove.getOwnr_ten());
        joined_on.setText(curUnApprove.getJoinedOn());

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // the enclosing list item carries its position as tag
                View parent = (View)v.getParent().getParent().getParent().getParent().getParent();
                Log.v("parent.getTag()",parent.getTag().toString());

                // The tag text is parsed as a list index; for example, tag "3" selects the fourth
                // id in ListReferenceId. A non-numeric tag throws NumberFormatException, and an
                // index past the list's end throws IndexOutOfBoundsException.
                String selectedId = UnapproveSwitchModel.ListReferenceId.get(Integer.parseInt(parent.getTag().toString()));

                Bundle bundle = new Bundle();
                // The new fragment receives the member id as an argument under the key "Ref_Id".
                bundle.putString("Ref_Id",selectedId);

                Unn_Edit_Member_Fragment unnEditMemberFragment = new Unn_Edit_Member_Fragment();
                unnEditMemberFragment.setArguments(bundle);
                ((MainActivity)getContext()).changeFragmentMain(unnEditMemberFragment);

            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DeleteUser takes the member id of this row, read from the enclosing list item's
                // position tag in the same way as the edit button.
                View parent = (View)v.getParent().getParent().getParent().getParent().getParent();
                // deleteRefId must be set before DeleteUser is called, since that method puts the
                // field into its request body.
                deleteRefId = UnapproveSwitchModel.ListReferenceId.get(Integer.parseInt(parent.getTag().toString()));
                DeleteUser();
            }
        });

        return convertView;
    }
    /**
     * Posts SocietyId, SocietyUserID and CreatedBy to ManageUserUnapprovedDelete. SocietyUserID
     * carries the row's member id and CreatedBy the stored Ref_User_ID. The result arrives later in the callback and is shown
     * only as a toast.
     */
    private void DeleteUser() {
        final DeviceResourceManager dm = new DeviceResourceManager(getContext());
        userId = dm.getDataFromSharedPref("Ref_User_ID", true);
        dm.getDataFromSharedPref("UserName", true);
        // Preferences are read again here rather than reused from getNewView, so a change to the
        // stored ids after the row was built is picked up.
        String  societyId = dm.getDataFromSharedPref("SocietyID", true);

        // The endpoint is the shared base URL followed by the action name.
        String  FeedListDataUrl=Society360AdminDataStore.URL+"ManageUserUnapprovedDelete";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These pairs go out as HTTP headers, not in the body; Content-type is what marks the body
        // as JSON.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        // Stays null if building the body throws, and that null is then passed to executeRequest.
        StringEntity loginEntity = null;
        JSONStringer LoginUser;
        try {
            // With stored SocietyID "12", a member id of "45" and Ref_User_ID "7", the body is
            // {"SocietyId":"12","SocietyUserID":"45","CreatedBy":"7"}, with the keys in this
            // order.
            LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyId)
                    .key("SocietyUserID").value(deleteRefId)
                    .key("CreatedBy").value(userId)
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
        // The callback receives the reply of this request only; the outcome reaches the user only
        // as a toast.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", "" + feedRepo.getStatusCode());
                // A reply that failed, or that has no body, is dropped and nothing is shown.
                if (feedRepo.hasSucceeded() && feedRepo.getResonseString() != null) {
                    try {
                        DeviceResourceManager dm = new DeviceResourceManager(getContext());
                        // strip escaping and the wrapping characters around the JSON array
                        String responseString = feedRepo.getResonseString();
                        responseString=responseString.replaceAll("\\\\","");
                        // Exactly two characters are cut from each end after the backslashes are
                        // removed; for example, a 20-character string keeps indices 2 through 17.
                        // A string shorter than four characters throws
                        // StringIndexOutOfBoundsException, which the JSONException handler below
                        // does not catch.
                        responseString=responseString.substring(2,responseString.length()-2);

                        // The trimmed text must be a JSON array; anything else throws
                        // JSONException, which is logged and shows no toast.
                        JSONArray responceJsonArray= new JSONArray(responseString);

                        Log.v("Login Fragment",responceJsonArray.toString());

                        // Only the first element is read; an empty array or a missing
                        // Message_Description key throws JSONException.
                        JSONObject c = responceJsonArray.getJSONObject(0);

                        Toast.makeText(getContext(), c.getString("Message_Description"), Toast.LENGTH_LONG).show();


                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                }

            }
        });
        // Tags the request with this view instance's hash code and attaches the JSON headers.
        feedIndicatorListData.setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }



    /**
     * Posts SocietyId and SocietyUserID (the stored Ref_User_ID, not a row's member id) to
     * ManageUserEditGetDetails. The reply goes through the same trimming and parsing as the other
     * requests, and only its Message_Description is shown; no detail is bound to the row's views.
     */
    private void EditDetail() {
        final DeviceResourceManager dm = new DeviceResourceManager(getContext());
        userId = dm.getDataFromSharedPref("Ref_User_ID", true);
        dm.getDataFromSharedPref("UserName", true);
        String  societyId = dm.getDataFromSharedPref("SocietyID", true);

        String  FeedListDataUrl=Society360AdminDataStore.URL+"ManageUserEditGetDetails";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        JSONStringer LoginUser;
        try {
            LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyId)
                    .key("SocietyUserID").value(userId)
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
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", "" + feedRepo.getStatusCode());
                // The same success check and trimming apply here as in the other callbacks, so a
                // reply in another shape produces no toast.
                if (feedRepo.hasSucceeded() && feedRepo.getResonseString() != null) {
                    try {
                        DeviceResourceManager dm = new DeviceResourceManager(getContext());
                        // strip escaping and the wrapping characters around the JSON array
                        String responseString = feedRepo.getResonseString();
                        responseString=responseString.replaceAll("\\\\","");
                        responseString=responseString.substring(2,responseString.length()-2);

                        JSONArray responceJsonArray= new JSONArray(responseString);

                        Log.v("Login Fragment",responceJsonArray.toString());

                        JSONObject c = responceJsonArray.getJSONObject(0);

                        Toast.makeText(getContext(), c.getString("Message_Description"), Toast.LENGTH_LONG).show();


                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                }

            }
        });
        feedIndicatorListData.setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Posts to ManageUserDeActivate with the stored Ref_User_ID as both SocietyUserID and
     * CreatedBy, so it targets the signed-in user's id rather than the row's member.
     */
    private void Deactivate() {
        final DeviceResourceManager dm = new DeviceResourceManager(getContext());
        userId = dm.getDataFromSharedPref("Ref_User_ID", true);
        dm.getDataFromSharedPref("UserName", true);
        String  societyId = dm.getDataFromSharedPref("SocietyID", true);

        String  FeedListDataUrl=Society360AdminDataStore.URL+"ManageUserDeActivate";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        JSONStringer LoginUser;
        try {
            // The body has the same shape as the delete request, but every id comes from
            // preferences; no row id is involved.
            LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyId)
                    .key("SocietyUserID").value(userId)
                    .key("CreatedBy").value(userId)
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
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", "" + feedRepo.getStatusCode());
                if (feedRepo.hasSucceeded() && feedRepo.getResonseString() != null) {
                    try {
                        DeviceResourceManager dm = new DeviceResourceManager(getContext());
                        // strip escaping and the wrapping characters around the JSON array
                        String responseString = feedRepo.getResonseString();
                        responseString=responseString.replaceAll("\\\\","");
                        responseString=responseString.substring(2,responseString.length()-2);

                        JSONArray responceJsonArray= new JSONArray(responseString);

                        Log.v("deactivatet",responceJsonArray.toString());

                        JSONObject c = responceJsonArray.getJSONObject(0);

                        Toast.makeText(getContext(), c.getString("Message_Description"), Toast.LENGTH_LONG).show();


                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        });
        feedIndicatorListData.setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
    /**
     * Posts to ManageUserApprove with the same body shape as Deactivate, the stored Ref_User_ID as
     * both SocietyUserID and CreatedBy, and handles the reply the same way.
     */
    private void Approve() {
        final DeviceResourceManager dm = new DeviceResourceManager(getContext());
        userId = dm.getDataFromSharedPref("Ref_User_ID", true);
        dm.getDataFromSharedPref("UserName", true);
        String  societyId = dm.getDataFromSharedPref("SocietyID", true);

        String  FeedListDataUrl=Society360AdminDataStore.URL+"ManageUserApprove";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        JSONStringer LoginUser;
        try {
            // The three keys and their order match the deactivate request; only the endpoint
            // differs.
            LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyId)
                    .key("SocietyUserID").value(userId)
                    .key("CreatedBy").value(userId)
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
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", "" + feedRepo.getStatusCode());
                if (feedRepo.hasSucceeded() && feedRepo.getResonseString() != null) {
                    try {
                        DeviceResourceManager dm = new DeviceResourceManager(getContext());
                        // strip escaping and the wrapping characters around the JSON array
                        String responseString = feedRepo.getResonseString();
                        responseString=responseString.replaceAll("\\\\","");
                        responseString=responseString.substring(2,responseString.length()-2);

                        JSONArray responceJsonArray= new JSONArray(responseString);

                        Log.v("unapprove approve",responceJsonArray.toString());

                        JSONObject c = responceJsonArray.getJSONObject(0);

                        Toast.makeText(getContext(), c.getString("Message_Description"), Toast.LENGTH_LONG).show();


                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        });
        feedIndicatorListData.setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
}
