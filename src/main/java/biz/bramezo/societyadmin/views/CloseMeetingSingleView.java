/*
 * Builds one row for an unapproved society member, fills eight text fields from an
 * UnApprovUserModel, and wires up edit and delete buttons. Both button handlers climb five view
 * levels from the button to the row. They read the row's tag as a position and look up the member
 * reference in UnapproveSwitchModel.ListReferenceId. Edit opens Unn_Edit_Member_Fragment with that
 * reference in a Bundle, while delete stores it in memberRefId and then calls DeleteUser. Each
 * request method reads SocietyID and Ref_User_ID from shared preferences, posts a JSON body
 * through FeedManager, and shows the reply's Message_Description as a toast.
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

public class CloseMeetingSingleView extends BaseView

{
    /**
     * userId is reloaded from the Ref_User_ID preference by getNewView and again by each request
     * method before it is put into a body.
     */
    private String userId, userName;

    /**
     * Written by the delete click handler and read by DeleteUser as SocietyUserID; it has to be
     * assigned before DeleteUser runs.
     */
    private String memberRefId;

    private UnApprovUserModel curUnApprove = null;
    private TextView name, phone, intercom, email, block, flat, ownr_ten, joined_on;

    private Button btnApprove, btnDeactivate;

    private ImageButton btnEdit, btnDelete;

    public CloseMeetingSingleView(Context mContext) {
        super(mContext);
    }

    public View getNewView(int layoutId, ViewGroup parent, UnApprovUserModel curUnApprove) {
        // BaseView inflates the row layout. That layout must contain every id looked up below, or
        // findViewById returns null and the setText or setOnClickListener calls throw.
        View convertView = super.getNewView(layoutId, parent);

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        deviceResourceManager.getDataFromSharedPref("UserName", true);
        String SocietyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);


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

        // Set item views based on your views and data model
        this.curUnApprove = curUnApprove;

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

                // The five getParent calls assume the button sits exactly five levels below the
                // view that carries the row tag. Changing how the row layout is nested breaks this
                // lookup. If that view has no tag, toString on the next line throws.
                View parent = (View) v.getParent().getParent().getParent().getParent().getParent();
                Log.v("parent.getTag()",parent.getTag().toString());

                // A tag of "4" is parsed to index 4 of ListReferenceId. A non-numeric tag throws
                // NumberFormatException. The bundle line below repeats the same lookup instead of
                // reusing ref_id.
                String ref_id = UnapproveSwitchModel.ListReferenceId.get( Integer.parseInt( parent.getTag().toString() ) );


                Bundle bundle = new Bundle();
                // The member reference goes under the key Ref_Id, and setArguments is called
                // before the fragment is handed to changeFragmentMain.
                bundle.putString("Ref_Id", UnapproveSwitchModel.ListReferenceId.get( Integer.parseInt( parent.getTag().toString() ) ) );

                Unn_Edit_Member_Fragment unnEditMemberFragment = new Unn_Edit_Member_Fragment();
		        unnEditMemberFragment.setArguments(bundle);
                ((MainActivity) getContext()).changeFragmentMain(unnEditMemberFragment);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                View parent = (View) v.getParent().getParent().getParent().getParent().getParent();
                // A tap on another row overwrites memberRefId. DeleteUser reads the field while it
                // builds its body in this same call, so the body carries this row's reference.
                memberRefId = UnapproveSwitchModel.ListReferenceId.get( Integer.parseInt( parent.getTag().toString() ) );
                DeleteUser();

            }
        });
        return convertView;
    }


    /**
     * Posts SocietyId, SocietyUserID and CreatedBy to ManageUserUnapprovedDelete. SocietyUserID
     * carries the row's member reference and CreatedBy the stored Ref_User_ID. The server's
     * Message_Description is shown as a toast.
     */
    private void DeleteUser()
    {
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        deviceResourceManager.getDataFromSharedPref("UserName", true);
        String SocietyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        // The endpoint name is appended to the shared base URL from Society360AdminDataStore.
        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserUnapprovedDelete";

        String JsonString = "";

        // These two pairs are sent as HTTP headers through setHttpHeaderParams, not as form
        // fields. The JSON payload travels separately in loginEntity.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            // JSONStringer writes the keys in the order they are called. The body sent is one
            // object with SocietyId, SocietyUserID and CreatedBy.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId")
                    .value(SocietyId)
                    .key("SocietyUserID")
                    .value(memberRefId)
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

        // The request is tagged with this view's hashCode.
        FeedParams.FeedParamBuilder feedIndicatorListData =  new FeedParams.PostParamBuilder(FeedListDataUrl,new FeedManager.OnDataProcessed() {
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;

                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));

                // The reply is parsed only when it succeeded and has a body. Otherwise only the
                // status code is logged, and no toast appears.
                if (feedRepo.hasSucceeded() && feedRepo.getResonseString() != null) {

                    try {


                        JSONArray results;

                        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());

                        String responseStr =  feedRepo.getResonseString();
                        JSONObject jObject;
                        // The regex "\\\\" matches a single backslash, so every backslash in the
                        // reply is removed. Escaped quotes such as \" become plain quotes before
                        // parsing.
                        responseStr =  responseStr.replaceAll("\\\\", "");
                        // Cuts two characters from each end. For a 12-character string, only
                        // indices 2 to 9 remain, and that text must form a JSON array. A string
                        // shorter than four characters makes substring throw
                        // StringIndexOutOfBoundsException, which the JSONException handler below
                        // does not catch.
                        responseStr   =  responseStr.substring(2,responseStr.length()-2);
                        results = new JSONArray(responseStr);

                        Log.v("Login Fragment", results.toString());
                        // Only the first object is read. An empty array, or a first entry with no
                        // Message_Description key, throws JSONException. The handler below logs
                        // it, and no toast appears.
                        jObject = results.getJSONObject(0);

                        Toast.makeText(getContext(), jObject.getString("Message_Description"), Toast.LENGTH_LONG).show();

                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();

                    }

                }

            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        // The built params and the JSON entity go to the shared FeedManager instance. The reply
        // comes back through onDataProcessed above.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);

    }


    /**
     * Posts SocietyId, plus the stored Ref_User_ID as SocietyUserID, to ManageUserEditGetDetails.
     * From the reply it shows only Message_Description from the first result object and reads no
     * member details.
     */
    private void EditDetail()
    {
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        deviceResourceManager.getDataFromSharedPref("UserName", true);
        String SocietyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserEditGetDetails";

        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId")
                    .value(SocietyId)
                    .key("SocietyUserID")
                    .value(userId)
                    .endObject();

            Log.e("Login user", LoginUser.toString());
            // As in DeleteUser, a failure here leaves loginEntity null, and the request is still
            // executed.
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData =  new FeedParams.PostParamBuilder(FeedListDataUrl,new FeedManager.OnDataProcessed() {
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;

                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded() && feedRepo.getResonseString() != null) {

                    try {


                        JSONArray results;

                        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());

                        String responseStr =  feedRepo.getResonseString();
                        JSONObject jObject;
                        responseStr =  responseStr.replaceAll("\\\\", "");
                        // The reply is unwrapped the same way as in DeleteUser: backslashes are
                        // removed, then two characters are cut from each end.
                        responseStr   =  responseStr.substring(2,responseStr.length()-2);
                        results = new JSONArray(responseStr);

                        Log.v("Login Fragment", results.toString());
                        jObject = results.getJSONObject(0);

                        Toast.makeText(getContext(), jObject.getString("Message_Description"), Toast.LENGTH_LONG).show();

                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();

                    }

                }

            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);

    }

    /**
     * Posts to ManageUserDeActivate with the stored Ref_User_ID as both SocietyUserID and
     * CreatedBy, so the body names the signed-in user's id rather than memberRefId. The reply is
     * handled as in DeleteUser.
     */
    private void  Deactivate() {
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        deviceResourceManager.getDataFromSharedPref("UserName", true);
        String SocietyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserDeActivate";

        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId")
                    .value(SocietyId)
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

        FeedParams.FeedParamBuilder feedIndicatorListData =  new FeedParams.PostParamBuilder(FeedListDataUrl,new FeedManager.OnDataProcessed() {
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;

                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded() && feedRepo.getResonseString() != null) {

                    try {


                        JSONArray results;

                        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());

                        String responseStr =  feedRepo.getResonseString();
                        JSONObject jObject;
                        responseStr =  responseStr.replaceAll("\\\\", "");
                        // The same two-character trim applies. Replies shorter than four
                        // characters throw before JSON parsing starts.
                        responseStr   =  responseStr.substring(2,responseStr.length()-2);
                        results = new JSONArray(responseStr);

                        Log.v("deactivatet", results.toString());
                        jObject = results.getJSONObject(0);

                        Toast.makeText(getContext(), jObject.getString("Message_Description"), Toast.LENGTH_LONG).show();

                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();

                    }

                }

            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);

    }

    /**
     * Sends the same body as Deactivate, with Ref_User_ID as both SocietyUserID and CreatedBy, to
     * ManageUserApprove. It shows the first result's Message_Description as a toast.
     */
    private void  Approve() {
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        deviceResourceManager.getDataFromSharedPref("UserName", true);
        String SocietyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserApprove";

        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId")
                    .value(SocietyId)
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

        FeedParams.FeedParamBuilder feedIndicatorListData =  new FeedParams.PostParamBuilder(FeedListDataUrl,new FeedManager.OnDataProcessed() {
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;

                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));

                // Failed or empty replies skip parsing; only the status code logged above records
                // them.
                if (feedRepo.hasSucceeded() && feedRepo.getResonseString() != null) {

                    try {


                        JSONArray results;

                        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());

                        String responseStr =  feedRepo.getResonseString();
                        JSONObject jObject;
                        responseStr =  responseStr.replaceAll("\\\\", "");
                        // The backslashes are already gone, so the trim removes the outer wrapper
                        // characters before JSONArray parses the rest.
                        responseStr   =  responseStr.substring(2,responseStr.length()-2);
                        results = new JSONArray(responseStr);

                        Log.v("unapprove approve", results.toString());
                        jObject = results.getJSONObject(0);

                        Toast.makeText(getContext(), jObject.getString("Message_Description"), Toast.LENGTH_LONG).show();

                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();

                    }

                }

            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        // Runs even if loginEntity is null. FeedManager then receives the built params with no
        // JSON body.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);

    }

}
