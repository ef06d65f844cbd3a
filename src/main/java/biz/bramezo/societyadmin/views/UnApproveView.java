/*
 * Builds one row of the unapproved-member list. It binds a UnApprovUserModel's fields into text
 * views and wires an edit button and a delete button. Building the row also reads the user id and
 * society id from shared preferences, and those two values later go into the delete request body.
 * Edit resolves a reference id by reading the numeric tag on an ancestor view and indexing the
 * static UnapproveSwitchModel.ListReferenceId with it. Delete asks for confirmation, blocks with a
 * progress dialog, posts JSON through FeedManager, shows the server's message, and then hands
 * Approved_Resident_Fragment to MainActivity.changeFragmentMain.
 */
package biz.bramezo.societyadmin.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import biz.bramezo.societyadmin.fragments.Approved_Resident_Fragment;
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
import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class UnApproveView extends BaseView {
    private TextView name, phone, email, flat, block, intercom, ownr_ten, joined_on;
    private ImageButton btnEdit, btnDelete;
    private Button btnDeactivate, btnApprove;
    /**
     * Overwritten on every getNewView call. The listeners below do not read this field; they
     * capture the method parameter of the same name, which shadows it.
     */
    private UnApprovUserModel curUnApprove = null;
    /**
     * Created in the delete confirmation handler. Every branch of the DeleteUser callback
     * dismisses it.
     */
    private ProgressDialog pdialog;
    private String userName;
    /**
     * Sent as CreatedBy in the delete body. It is filled in getNewView, which always runs before
     * any delete tap can reach DeleteUser.
     */
    private String userId;
    /**
     * Sent as SocietyId in the delete body. Like userId, it is read from preferences each time a
     * row is built.
     */
    private String societyId;

    public UnApproveView(Context mContext) {

        super(mContext);
    }

    /**
     * Inflates the layout through BaseView, then caches the preference values and fills the text
     * fields from the model. UnapproveMemView.loadCustomer tags the returned view with its list
     * index, and the edit listener depends on that tag.
     */
    public View getNewView(int layoutId, ViewGroup parent, UnApprovUserModel curUnApprove) {
        View convertView = super.getNewView(layoutId, parent);

        DeviceResourceManager deviceResourceManager;
        deviceResourceManager = new DeviceResourceManager(getContext());
        // These keys are read again for every row, so a preference change between rows is picked
        // up by later rows only.
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        userName = deviceResourceManager.getDataFromSharedPref("UserName", true);
        societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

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
        this.curUnApprove = curUnApprove;
        name.setText(curUnApprove.getName());
        phone.setText(curUnApprove.getPhone());
        // An intercom equal to the text "null" or to "" shows as blank. org.json's getString gives
        // "null" for a JSON null, so that is how a null intercom from the list reply arrives. Any
        // other value is shown trimmed, so " 204 " displays as "204".
        if (!curUnApprove.getIntercom().equals("null") && !curUnApprove.getIntercom().equals("") && !curUnApprove.getIntercom().equals(null) && !TextUtils.isEmpty(curUnApprove.getIntercom().toString())) {
            intercom.setText(curUnApprove.getIntercom().toString().trim());
        } else {
            intercom.setText("");
        }
        email.setText(curUnApprove.getEmail());
        block.setText(curUnApprove.getBlock());
        flat.setText(curUnApprove.getFlat());
        ownr_ten.setText(curUnApprove.getOwnr_ten());
        joined_on.setText(curUnApprove.getJoinedOn());

        // Edit does not use curUnApprove. It finds the row's position from a view tag and resolves
        // the id through the shared static list.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Climbs five parents from the button to reach the row view that
                // UnapproveMemView.loadCustomer tagged. If the nesting depth of the row layout
                // changes, this lands on a different view; that view's tag may be null and throw
                // here.
                View parent = (View) v.getParent().getParent().getParent().getParent().getParent();
                Log.v("parent.getTag()", parent.getTag().toString());
                // The tag is the row index as text. A tag of "3" reads ListReferenceId.get(3),
                // which loadCustomer filled with the fourth model's reference id.
                String userID = UnapproveSwitchModel.ListReferenceId.get(Integer.parseInt(parent.getTag().toString()));
                Bundle bundle = new Bundle();
                // The edit fragment receives the reference id under the key "Ref_Id".
                bundle.putString("Ref_Id", UnapproveSwitchModel.ListReferenceId.get(Integer.parseInt(parent.getTag().toString())));
                Unn_Edit_Member_Fragment unnEditMemberFragment = new Unn_Edit_Member_Fragment();
                unnEditMemberFragment.setArguments(bundle);
                ((MainActivity) getContext()).changeFragmentMain(unnEditMemberFragment);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog has a single OK button. Closing it any other way leaves the member
                // untouched and sends no request.
                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                alertDialog.setTitle("Delete: Confirm");
                alertDialog.setMessage("Do you want to Delete the member?");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog cannot be cancelled, so the screen stays blocked
                                // until the DeleteUser callback dismisses it.
                                pdialog = new ProgressDialog((MainActivity) mContext);
                                pdialog.setMessage("Processing.");
                                pdialog.setCancelable(false);
                                pdialog.setCanceledOnTouchOutside(false);
                                pdialog.show();
                                // Uses the captured parameter, so each row deletes its own member
                                // even when one UnApproveView instance builds every row.
                                DeleteUser(curUnApprove.getReference_user_id());
                            }
                        });
                alertDialog.show();
            }
        });

        return convertView;
    }

    /**
     * Builds a JSON body with the society, the target member and the acting user. It posts this
     * body to the "ManageUserUnapprovedDelete" endpoint and handles the reply in the
     * OnDataProcessed callback below.
     */
    private void DeleteUser(String delId) {
        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserUnapprovedDelete";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These two pairs are passed as HTTP headers through setHttpHeaderParams, not as body
        // fields.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            // For delId "17" this produces
            // {"SocietyId":<societyId>,"SocietyUserID":"17","CreatedBy":<userId>}. If building the
            // body throws, loginEntity stays null and the request below is still sent with it.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId")
                    .value(societyId)
                    .key("SocietyUserID")
                    .value(delId)
                    .key("CreatedBy")
                    .value(userId)
                    .endObject();
            Log.e("Unapprove Delete", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e1) {
            e1.printStackTrace();

        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The callback is the only place the progress dialog is dismissed. Success, missing body
        // and failed status each end with a dismiss.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            DeviceResourceManager deviceResourceManager;
                            deviceResourceManager = new DeviceResourceManager(getContext());
                            // Removes every backslash, so an escaped reply such as
                            // [{\"Massage\":\"Deleted\"}] becomes plain JSON quotes before the
                            // trim below.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // Drops two wrapper characters from each end. For a 20-character body,
                            // indexes 2 to 17 are parsed as the array. A body shorter than 4
                            // characters makes substring throw, which the catch below takes too.
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray results = new JSONArray(responseStr);
                            Log.v("Unapprove Delete", results.toString());

                            pdialog.dismiss();

                            // Only the first array element is read. An empty array or a missing
                            // "Massage" key throws JSONException, which the catch turns into the
                            // generic error toast.
                            JSONObject jObject = results.getJSONObject(0);
                            Toast.makeText(getContext(), jObject.getString("Massage"), Toast.LENGTH_LONG).show();

                            // The same message is shown a second time in a dialog. Pressing OK is
                            // what moves the user to the approved-residents screen.
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Message:");
                            alertDialog.setMessage(jObject.getString("Massage"));
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Approved_Resident_Fragment approvedResidentFragment = new Approved_Resident_Fragment();
                                            ((MainActivity) getContext()).changeFragmentMain(approvedResidentFragment);
                                        }
                                    });
                            alertDialog.show();
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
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
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        // loginEntity, the JSON built above, is the body actually sent with the request.
        FeedManager
                .getInstance()
                .executeRequest(feedIndicatorListData.build(),
                        loginEntity);
    }

}
