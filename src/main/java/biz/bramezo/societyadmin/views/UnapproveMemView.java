/*
 * Builds the unapproved-members screen. Inflating it shows a blocking progress dialog and posts
 * the society id to the "ManageUserUnapproved" endpoint. The reply callback turns each JSON object
 * into a UnApprovUserModel in listUnapprov. loadCustomer then adds one UnApproveView row per
 * model, tags each row with its index, and refills the static UnapproveSwitchModel.ListReferenceId
 * in the same order so that the rows' edit buttons can resolve ids. An empty or unparseable reply
 * shows NoDataAvailableView, and a failed request shows a toast.
 */
package biz.bramezo.societyadmin.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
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

public class UnapproveMemView extends BaseView {
    /**
     * The container that the callback clears and refills. It is set in getNewView before the
     * request starts.
     */
    private LinearLayout ll_unapprov;
    private String userName;
    private String userId;
    /**
     * Filled by getUnapprovedMembers and read by loadCustomer. Nothing in this class clears it.
     */
    private ArrayList<UnApprovUserModel> listUnapprov = new ArrayList<>();
    private ProgressDialog pdialog;

    public UnapproveMemView(Context mContext) {

        super(mContext);
    }

    /**
     * Inflates directly instead of calling BaseView.getNewView. ll_unapprov and pdialog must be
     * assigned before getUnapprovedMembers runs, because its callback uses both.
     */
    @Override
    public View getNewView(int layoutId, ViewGroup parent) {
        View view = mInflater.inflate(layoutId, parent, false);
        ll_unapprov = (LinearLayout) view.findViewById(R.id.fragmentViewMerge);
        pdialog = new ProgressDialog((MainActivity) mContext);
        pdialog.setMessage("Fetching Data...");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();
        getUnapprovedMembers();
        return view;
    }

    /**
     * Reads the stored ids and sends {"SocietyId":<societyId>} as the POST body. All parsing and
     * rendering happens later, in the callback.
     */
    private void getUnapprovedMembers() {
        DeviceResourceManager deviceResourceManager;
        deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        userName = deviceResourceManager.getDataFromSharedPref("UserName", true);
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "ManageUserUnapproved";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            // If building the body throws, loginEntity stays null and the request is still sent.
            JSONStringer LoginUser = new JSONStringer().object().key("SocietyId").value(societyId).endObject();
            loginEntity = new StringEntity(LoginUser.toString());

            Log.e("UnapproveFragment", LoginUser.toString());

        } catch (Exception e1) {
            e1.printStackTrace();

        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.v("Response", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        Log.v("unapprove", feedRepo.getResonseString());

                        try {
                            DeviceResourceManager deviceResourceManager;
                            deviceResourceManager = new DeviceResourceManager((MainActivity) mContext);
                            // Strips escaping backslashes in the same way as
                            // UnApproveView.DeleteUser before the two wrapper characters are cut
                            // off each end.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            Log.v("unapprove", responseStr);
                            // A reply of two characters or fewer, for example "[]", skips parsing
                            // and shows the no-data view.
                            if (responseStr.length() > 2 && responseStr != null) {
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                Log.v("Unapprove Details", results.toString());

                                // Each key is copied only when present, so a missing field leaves
                                // that model property unset. A JSON null arrives as "null", which
                                // UnApproveView filters out for intercom only.
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);
                                    UnApprovUserModel requestModel = new UnApprovUserModel();
                                    if (jObject.has("Fullname")) {
                                        String name = jObject.getString("Fullname");
                                        requestModel.setName(name);
                                    }
                                    if (jObject.has("mobilenumber")) {
                                        String phone = jObject.getString("mobilenumber");
                                        requestModel.setPhone(phone);
                                    }
                                    if (jObject.has("intercomno")) {
                                        String intercm = jObject.getString("intercomno");
                                        requestModel.setIntercom(intercm);
                                    }
                                    if (jObject.has("emailid")) {
                                        String email = jObject.getString("emailid");
                                        requestModel.setEmail(email);
                                    }
                                    if (jObject.has("blockname")) {
                                        String block = jObject.getString("blockname");
                                        requestModel.setBlock(block);
                                    }
                                    if (jObject.has("flatno")) {
                                        String flat = jObject.getString("flatno");
                                        requestModel.setFlat(flat);
                                    }
                                    if (jObject.has("TenantOwner")) {
                                        String own_ten = jObject.getString("TenantOwner");
                                        requestModel.setOwnr_ten(own_ten);
                                    }
                                    if (jObject.has("CreatedDate")) {
                                        String joined = jObject.getString("CreatedDate");
                                        requestModel.setJoinedOn(joined);
                                    }
                                    // This id feeds both the delete request and ListReferenceId,
                                    // so a row whose object lacks ref_user_id fails in
                                    // loadCustomer at toString.
                                    if (jObject.has("ref_user_id")) {
                                        String ref_user_id = jObject.getString("ref_user_id");
                                        requestModel.setReference_user_id(ref_user_id);
                                    }
                                    listUnapprov.add(requestModel);
                                }
                                // Rendering starts only after the whole array has been parsed.
                                loadCustomer();
                            } else {
                                pdialog.dismiss();
                                ll_unapprov.removeAllViews();
                                blankView();
                            }
                        } catch (JSONException e) {
                            blankView();
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(mContext, "No Data Available", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_LONG).show();
                }

            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Dismisses the progress dialog and replaces all content with the nodata layout.
     */
    private void blankView() {
        pdialog.dismiss();
        ll_unapprov.removeAllViews();
        NoDataAvailableView noDataAvailableView = new NoDataAvailableView(mContext);
        ll_unapprov.addView(noDataAvailableView.getNewView(R.layout.nodata, ll_unapprov));
    }

    /**
     * One UnApproveView builds every row. Each row's delete listener captures that row's own
     * model, while edit relies on the tag and the static list.
     */
    protected void loadCustomer() {
        pdialog.dismiss();
        ll_unapprov.removeAllViews();
        UnApproveView unaproveView = new UnApproveView(mContext);
        Log.e("List size", String.valueOf(listUnapprov.size()));
        // Cleared before refilling so that list position i always matches row tag i. For example,
        // the row tagged "2" resolves to listUnapprov.get(2)'s reference id.
        UnapproveSwitchModel.ListReferenceId.clear();
        for (int i = 0; i < listUnapprov.size(); i++) {
            Log.e("Number", String.valueOf(i));
            View v = unaproveView.getNewView(R.layout.unapprove_listview, ll_unapprov, listUnapprov.get(i));
            // UnApproveView's edit listener reads this tag five parents up from its button.
            v.setTag(String.valueOf(i));
            UnapproveSwitchModel.ListReferenceId.add(listUnapprov.get(i).getReference_user_id().toString());
            Log.e("array add", listUnapprov.get(i).getReference_user_id().toString());
            ll_unapprov.addView(v);
        }
    }
}
