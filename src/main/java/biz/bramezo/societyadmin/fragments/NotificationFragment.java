/*
 * Fetches the notifications for the user stored under Ref_User_ID from GetUserNotification and
 * shows them in a RecyclerView. initUIFirstTime shows a progress dialog the user cannot dismiss
 * and calls getNotifications, which posts the society and user ids from shared preferences. The
 * response callback turns each JSON row into a NotificationModel in list, and once all rows have
 * parsed, loadList attaches the adapter. Every callback branch dismisses the dialog, and the empty
 * and failure branches show tvError.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.adapters.NotificationAdapter;
import biz.bramezo.societyadmin.models.NotificationModel;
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

public class NotificationFragment extends BaseFragment {

    private RecyclerView rVNotification;
    /**
     * Replaced on each getNotifications call, filled by its callback and read by loadList.
     */
    private List<NotificationModel> list;
    private ProgressDialog progressDialog;
    private TextView tvError;
    /**
     * Kept from the request so loadList can hand the same id to NotificationAdapter.
     */
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_notification, container, false);
        return mView;
    }

    @Override
    protected void setActionBar() {

    }

    @Override
    protected void initUIFirstTime() {
        rVNotification = (RecyclerView) mView.findViewById(R.id.rVNotification);
        tvError = (TextView) mView.findViewById(R.id.tvError);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Loading");
        progressDialog.setTitle("Soceity 360");
        // The user cannot cancel the dialog, so it stays until one of the callback branches
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        getNotifications();

    }

    private void getNotifications() {
        // A fresh list per request keeps rows from an earlier call out of this one.
        list = new ArrayList<>();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        final String FeedListDataUrl = Society360AdminDataStore.URL + "GetUserNotification";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {

            // Body example: {"SocietyId":"7","RefUserId":"3"}.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId")
                    .value(societyId)
                    .key("RefUserId")
                    .value(userId)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            // If building the body fails, the error is printed, and loginEntity stays null when it
            // is passed to executeRequest.
            e.printStackTrace();
        }

        try {
            StringEntity stringEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The callback is the only place the dialog is closed, so every branch below dismisses it.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", String.valueOf(feedRepo.getStatusCode()) + feedRepo.getResonseString());
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        // An exact "[]" body is treated as no notifications; this check runs on
                        // the raw string, before backslashes are stripped.
                        if (!feedRepo.getResonseString().equals("[]")) {
                            try {

                                DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
                                // Backslashes are removed before unwrapping so the inner array
                                // parses as plain JSON.
                                String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                // Assumes the same escaped wrapper as the other feeds, e.g.
                                // ["[{"ID":"1"}]"] becomes [{"ID":"1"}]. A body shorter than four
                                // characters is reported as a JSONException.
                                if (responseStr.length() < 4) {
                                    throw new JSONException("Unexpected response: " + responseStr);
                                }
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                Log.v("Login Fragment", results.toString());
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);

                                    NotificationModel not = new NotificationModel();

                                    // Each field is copied only when its key is present, so a
                                    // missing key leaves that model field unset; CreateDate is
                                    // stored through setCreateBy.
                                    if (jObject.has("Description")) {
                                        String desc = jObject.getString("Description");
                                        not.setDesc(desc);
                                    }
                                    if (jObject.has("EmailID")) {
                                        String eml = jObject.getString("EmailID");
                                        not.setEmail(eml);
                                    }

                                    if (jObject.has("ID")) {
                                        String iD = jObject.getString("ID");
                                        not.setiD(iD);
                                    }

                                    if (jObject.has("CreateDate")) {
                                        String createBy = jObject.getString("CreateDate");
                                        not.setCreateBy(createBy);
                                    }

                                    list.add(not);

                                }
                                // The list is shown only after every row has parsed; a
                                // JSONException from any row skips loadList, so rows added before
                                // it are not displayed.
                                loadList();
                            } catch (JSONException e) {
                                // JSON errors, including the short-body case above, dismiss the
                                // dialog and show the failure message.
                                progressDialog.dismiss();
                                tvError.setText("Something went wrong !!");
                                tvError.setVisibility(View.VISIBLE);
                                Log.e("Error", String.valueOf(e.getMessage()));
                                e.printStackTrace();
                            }
                        } else {
                            progressDialog.dismiss();
                            // Shows tvError with its layout text. Only the failure branches
                            // replace that text.
                            tvError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        progressDialog.dismiss();
                        progressDialog.dismiss();
                        tvError.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed request shows the failure message instead of the layout text.
                    progressDialog.dismiss();
                    progressDialog.dismiss();
                    tvError.setText("Something went wrong !!");
                    tvError.setVisibility(View.VISIBLE);
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        // The request is sent with this fragment's hashCode as its task id and the JSON headers
        // set above.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Dismisses the dialog, then attaches the adapter even for an empty list; for example, a body
     * ["[]"] reaches here with zero rows, so tvError is shown and the list stays empty.
     */
    private void loadList() {
        progressDialog.dismiss();
        if (list.isEmpty()) {
            tvError.setVisibility(View.VISIBLE);
        }
        NotificationAdapter adapter = new NotificationAdapter(mContext, list, userId );
        rVNotification.setLayoutManager(new LinearLayoutManager(mContext));
        rVNotification.setAdapter(adapter);
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }
}
