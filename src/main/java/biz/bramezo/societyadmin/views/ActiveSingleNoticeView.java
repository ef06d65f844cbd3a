/*
 * Binds one active notice to an inflated row and wires the row's edit and delete buttons.
 * getNewView reads the society id from shared preferences, fills the text views from the model and
 * installs both listeners. Edit looks up the notice reference in the static
 * UnapproveSwitchModel.ListReferenceId by the row's index tag and opens ActiveEditNoticeFragment.
 * Delete shows a blocking dialog and calls DeleteNotice, which posts the notice id to the server
 * and, on reply, toasts the server's message and swaps in BroadcastNoticeFragment. Both paths cast
 * the context to MainActivity, so the view must be built with that activity.
 */
package biz.bramezo.societyadmin.views;

import android.app.ProgressDialog;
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
import biz.bramezo.societyadmin.fragments.ActiveEditNoticeFragment;
import biz.bramezo.societyadmin.fragments.BroadcastNoticeFragment;
import biz.bramezo.societyadmin.models.ActiveNoticeModel;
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

public class ActiveSingleNoticeView extends BaseView {

    private TextView et_expDate, et_desp, et_notice_type, et_email;
    private Button btnDeactivate, btnApprove;
    private ImageButton btnEdit, btnDelete;
    private String userId, userName;
    /**
     * SocietyId is read in getNewView and later sent by DeleteNotice, so a delete request carries
     * whatever value the latest getNewView call stored.
     */
    private String Username, SocietyId;
    private ProgressDialog pdialog;
    private ActiveNoticeModel curNotice = null;

    public ActiveSingleNoticeView(Context mContext) {
        super(mContext);
    }

    /**
     * One instance may bind many rows, as ActiveView.loadList does. Each call overwrites the
     * widget fields, but the listeners capture the activeNoticeModel argument, so each row's
     * buttons act on their own notice.
     */
    public View getNewView(int layoutId, ViewGroup parent, ActiveNoticeModel activeNoticeModel) {
        View conView = super.getNewView(layoutId, parent);
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        Username = deviceResourceManager.getDataFromSharedPref("UserName", true);
        SocietyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        et_expDate = (TextView) conView.findViewById(R.id.et_expDate);
        et_desp = (TextView) conView.findViewById(R.id.et_desp);
        et_notice_type = (TextView) conView.findViewById(R.id.et_notice_type);
        et_email = (TextView) conView.findViewById(R.id.et_email);
        btnEdit = (ImageButton) conView.findViewById(R.id.btnNotEdit);
        btnDelete = (ImageButton) conView.findViewById(R.id.btnDelete);

        curNotice = activeNoticeModel;
        et_expDate.setText(activeNoticeModel.getNoticeExpirtyDate());
        et_desp.setText(activeNoticeModel.getBriefDescription());
        et_notice_type.setText(activeNoticeModel.getNoticeType());
        // et_email receives the notice amount here.
        et_email.setText(activeNoticeModel.getNoticeAmount());



        btnEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // the row view carrying the list index tag sits five levels above the button
                View parent = (View) v.getParent().getParent().getParent().getParent().getParent();
                Log.v("parent.getTag()", parent.getTag().toString());
                UnapproveSwitchModel.ListReferenceId.get(Integer.parseInt(parent.getTag().toString()));
                Bundle bundle = new Bundle();
                // The tag is the row's position as set by ActiveView.loadList, and ListReferenceId
                // is filled in the same order, so a tag of "2" makes the third stored Ref_NoticeId
                // the Ref_Id extra. The remaining extras come straight from the captured model.
                bundle.putString("Ref_Id", UnapproveSwitchModel.ListReferenceId.get(Integer.parseInt(parent.getTag().toString())));
                bundle.putString("NType", activeNoticeModel.getNoticeType());
                bundle.putString("NDesp", activeNoticeModel.getBriefDescription());
                bundle.putString("AddCategory", activeNoticeModel.getCategoryname());
                ActiveEditNoticeFragment activeEditNoticeFragment = new ActiveEditNoticeFragment();
                activeEditNoticeFragment.setArguments(bundle);
                ((MainActivity) getContext()).changeFragmentMain(activeEditNoticeFragment);
            }
        });

        // The dialog blocks the screen until a DeleteNotice callback branch dismisses it.
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in the pdialog field because the DeleteNotice callback has no
                // other reference to it and must dismiss it.
                pdialog = new ProgressDialog((MainActivity)mContext);
                pdialog.setMessage("Processing.");
                pdialog.setCancelable(false);
                pdialog.setCanceledOnTouchOutside(false);
                pdialog.show();
                DeleteNotice(activeNoticeModel.getRef_NoticeId());

            }
        });

        return conView;
    }

    /**
     * Posts {"SocietyId": ..., "Ref_NoticeId": delId} as JSON to Active_DeleteMemberNotice under
     * the Society360AdminDataStore.URL base, with JSON Accept and Content-type headers; the
     * outcome is reported only through the callback below.
     */
    private void DeleteNotice(String delId) {
        String FeedListDataUrl = Society360AdminDataStore.URL + "Active_DeleteMemberNotice";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(SocietyId)
                    .key("Ref_NoticeId").value(delId)
                    .endObject();
            Log.e("Delete Notice", LoginUser.toString());
            // If building the body throws, the exception is printed and loginEntity stays null
            // when the request is sent.
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams
                .PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                // There are three outcomes: a successful request with a body is parsed, while a
                // null body and a failed request both dismiss the dialog and show the same generic
                // toast.
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            new DeviceResourceManager(getContext());

                            // Every backslash is removed, then two characters are cut from each
                            // end. A 20-character body keeps indices 2 to 17, 16 characters, which
                            // must parse as a JSON array or the catch branch below runs.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            responseStr = responseStr.substring(2, responseStr.length() - 2);

                            JSONArray results = new JSONArray(responseStr);
                            Log.v("Delete Notice", results.toString());
                            pdialog.dismiss();
                            // Only the first array element is read, and its Message string becomes
                            // the toast. An empty array throws JSONException here after the dialog
                            // has already been dismissed.
                            JSONObject jObject = results.getJSONObject(0);
                            Toast.makeText(getContext(), jObject.getString("Message") , Toast.LENGTH_LONG).show();
                            // A fresh BroadcastNoticeFragment replaces the current screen through
                            // MainActivity once the message is shown.
                            BroadcastNoticeFragment broadcastNoticeFragment = new BroadcastNoticeFragment();
                            ((MainActivity) getContext()).changeFragmentMain(broadcastNoticeFragment);
                        } catch (JSONException e1) {
                            Log.e("Error", e1.getMessage());
                            e1.printStackTrace();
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
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        // The request is tagged with this view's hash code and sent with the JSON body built
        // above.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }


}
