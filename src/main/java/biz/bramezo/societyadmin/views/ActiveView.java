/*
 * Loads the society's active notices from the server and lists them as rows in the
 * fragmentViewMerge layout. getNewView inflates the layout, shows a non-cancellable progress
 * dialog and, depending on the member type given to the constructor, calls getMemberNotices or
 * getNonMemberNotices. Each fetch posts the society id read from shared preferences, trims and
 * parses the reply into ActiveNoticeModel objects in listUnapprov, then calls loadList. loadList
 * rebuilds the rows with ActiveSingleNoticeView and refills the static
 * UnapproveSwitchModel.ListReferenceId in row order. Every callback branch dismisses the dialog,
 * and an empty reply shows tvMsg instead of rows.
 */
package biz.bramezo.societyadmin.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.models.ActiveNoticeModel;
import biz.bramezo.societyadmin.models.UnapproveSwitchModel;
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

public class ActiveView extends BaseView {

    /**
     * Filled by the response loop in server order and read by index in loadList; entries are only
     * appended in this class.
     */
    private ArrayList<ActiveNoticeModel> listUnapprov = new ArrayList<ActiveNoticeModel>();
    private LinearLayout ll_unapprov;
    private String userName;
    private TextView tvMsg;
    private ProgressDialog pdialog;
    private String userId;
    /**
     * Compared with "Member" in getNewView; any other string selects the non-member request.
     */
    private String memtype;

    public ActiveView(Context mContext, String member) {
        super(mContext);
        memtype = member;

    }


    @Override
    public View getNewView(int layoutId, ViewGroup parent) {

        // The layout is inflated directly instead of through BaseView.getNewView, so
        // mViewReference is left unchanged. Because attachToRoot is false, the caller adds the
        // returned view.
        View view = mInflater.inflate(layoutId, parent, false);

        // Rows are added to and cleared from ll_unapprov, while tvMsg is the empty-list message
        // that stays hidden until a reply proves empty.
        ll_unapprov = (LinearLayout) view.findViewById(R.id.fragmentViewMerge);

        tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        // The dialog is shown before the request starts and is dismissed in each outcome of the
        // callback, loadList included. The cast requires the context to be MainActivity.
        pdialog = new ProgressDialog((MainActivity)mContext);
        pdialog.setMessage("Fetching Data...");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();

        tvMsg.setVisibility(View.GONE);

        // The comparison is case-sensitive, so "member" or any other value goes to
        // getNonMemberNotices.
        if(memtype.equals("Member")){
            tvMsg.setVisibility(View.GONE);
            getMemberNotices();
        }else{
            tvMsg.setVisibility(View.GONE);
            getNonMemberNotices();
        }


        return view;
    }

    /**
     * Posts {"SocietyId": id} to Active_BindMemberNotice, with the id read from the SocietyID
     * shared preference, and handles the reply in the callback. Parsed notices go to loadList and
     * an empty reply shows tvMsg. A null body toasts No Data Available, and a JSON error or a
     * failed request toasts a generic error.
     */
    private void getMemberNotices() {
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "Active_BindMemberNotice";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(societyId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("UnapproveFragment", LoginUser.toString());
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
                FeedResponse feedRepo = (FeedResponse) response;
                // The raw body is logged before any check; String.valueOf turns a null body into
                // the text "null" here rather than failing.
                Log.v("Response", String.valueOf(feedRepo.getResonseString()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {

                        try {
                            new DeviceResourceManager((MainActivity) mContext);
                            // The escaping backslashes go (see unescapeResponse), then two
                            // characters from each end. A body of two characters or fewer counts
                            // as no notices.
                            String responseStr = ServiceUtils.unescapeResponse(feedRepo.getResonseString());
                            // A 30-character reply keeps indices 2 to 27, 26 characters, which
                            // must form a JSON array; text that fails to parse lands in the
                            // JSONException branch.
                            if (responseStr.length() > 2 && responseStr != null) {
                                responseStr = responseStr.substring(2, responseStr.length() - 2);

                                JSONArray results = new JSONArray(responseStr);
                                Log.v("Unapprove Details", results.toString());
                                for (int j = 0; j < results.length(); j++) {
                                    // Each array element becomes one model. A key missing from the
                                    // object skips its setter, so only the fields the server sent
                                    // are set, and getString also turns non-string values, such as
                                    // a numeric Ref_NoticeId, into text.
                                    JSONObject jObject = results.getJSONObject(j);

                                    ActiveNoticeModel requestModel = new ActiveNoticeModel();
                                    if (jObject.has("NoticeExpirtyDate")) {
                                        String NoticeExpirtyDate = jObject.getString("NoticeExpirtyDate");
                                        requestModel.setNoticeExpirtyDate(NoticeExpirtyDate);
                                    }
                                    if (jObject.has("categoryname")) {
                                        String categoryname = jObject.getString("categoryname");
                                        requestModel.setCategoryname(categoryname);
                                    }

                                    if (jObject.has("BriefDescription")) {
                                        String BriefDescription = jObject.getString("BriefDescription");

                                        requestModel.setBriefDescription(BriefDescription);
                                    }
                                    if (jObject.has("FullName")) {
                                        String FullName = jObject.getString("FullName");
                                        requestModel.setFullName(FullName);
                                    }
                                    if (jObject.has("NoticeAmount")) {
                                        String NoticeAmount = jObject.getString("NoticeAmount");
                                        requestModel.setNoticeAmount(NoticeAmount);
                                    }
                                    if (jObject.has("Ref_NoticeId")) {
                                        String Ref_NoticeId = jObject.getString("Ref_NoticeId");
                                        requestModel.setRef_NoticeId(Ref_NoticeId);
                                    }
                                    if (jObject.has("NoticeType")) {
                                        String NoticeType = jObject.getString("NoticeType");
                                        requestModel.setNoticeType(NoticeType);
                                    }
                                    if (jObject.has("PublishedDate")) {
                                        String PublishedDate = jObject.getString("PublishedDate");
                                        requestModel.setPublishedDate(PublishedDate);
                                    }


                                    listUnapprov.add(requestModel);
                                }
                                // Called once after the loop, so rows are built only when every
                                // element parsed. A JSONException part-way leaves the earlier
                                // models in listUnapprov without showing any rows.
                                loadList();

                            } else {
                                // An empty reply clears any rows already shown and reveals tvMsg
                                // with its layout text.
                                pdialog.dismiss();
                                tvMsg.setVisibility(View.VISIBLE);
                                ll_unapprov.removeAllViews();

                            }

                        } catch (JSONException e1) {
                            Log.e("Error", e1.getMessage());
                            e1.printStackTrace();
                            pdialog.dismiss();
                            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        // A successful request with a null body is reported as no data rather than
                        // as an error.
                        pdialog.dismiss();
                        Toast.makeText(mContext, "No Data Available", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A failed request leaves tvMsg hidden and reports only through the toast.
                    pdialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_LONG).show();
                }

            }

        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Rebuilds all rows from listUnapprov. The static ListReferenceId is refilled in the same
     * loop, and the edit button in ActiveSingleNoticeView relies on this to turn a row tag back
     * into a reference id. For three notices the tags become "0", "1" and "2", and ListReferenceId
     * holds their three Ref_NoticeId values in that order.
     */
    private void loadList() {
        pdialog.dismiss();
        ll_unapprov.removeAllViews();

        // One binder serves every row. Its widget fields end up pointing at the last row, but each
        // row's listeners keep their own model.
        ActiveSingleNoticeView activeSingleNoticeView = new ActiveSingleNoticeView(mContext);
        Log.e("List size", String.valueOf(listUnapprov.size()));
        UnapproveSwitchModel.ListReferenceId.clear();
        for (int i = 0; i < listUnapprov.size(); i++) {
            Log.e("Number", String.valueOf(i));
            View v = activeSingleNoticeView.getNewView(R.layout.app_notice_view, ll_unapprov, listUnapprov.get(i));
            // The tag is set after getNewView returns. The edit listener reads it only on a click,
            // so the tag is in place by then.
            v.setTag(String.valueOf(i));
            // ListReferenceId is static and cleared before this loop, so row i's tag matches
            // entry i.
            UnapproveSwitchModel.ListReferenceId.add(listUnapprov.get(i).getRef_NoticeId().toString());
            Log.e("array add", listUnapprov.get(i).getRef_NoticeId().toString());
            // Rows are added in list order, so visual position i matches tag i.
            ll_unapprov.addView(v);
        }
    }

    //for Nonmember
    private void getNonMemberNotices() {
        // Same request and parsing as getMemberNotices, against Active_BindNonMemberNotice. Failure
        // handling differs: a null body hides tvMsg and toasts, while a failed request shows its
        // text in tvMsg instead of a toast.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "Active_BindNonMemberNotice";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(societyId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("UnapproveFragment", LoginUser.toString());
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
                FeedResponse feedRepo = (FeedResponse) response;
                Log.v("Response", String.valueOf(feedRepo.getResonseString()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {

                        try {
                            new DeviceResourceManager((MainActivity) mContext);
                            String responseStr = ServiceUtils.unescapeResponse(feedRepo.getResonseString());

                            if (responseStr.length() > 2 && responseStr != null) {
                                responseStr = responseStr.substring(2, responseStr.length() - 2);

                                JSONArray results = new JSONArray(responseStr);
                                Log.v("Unapprove Details", results.toString());
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);

                                    ActiveNoticeModel requestModel = new ActiveNoticeModel();
                                    if (jObject.has("NoticeExpirtyDate")) {
                                        String NoticeExpirtyDate = jObject.getString("NoticeExpirtyDate");
                                        requestModel.setNoticeExpirtyDate(NoticeExpirtyDate);
                                    }
                                    if (jObject.has("categoryname")) {
                                        String categoryname = jObject.getString("categoryname");
                                        requestModel.setCategoryname(categoryname);
                                    }

                                    if (jObject.has("BriefDescription")) {
                                        String BriefDescription = jObject.getString("BriefDescription");

                                        requestModel.setBriefDescription(BriefDescription);
                                    }
                                    if (jObject.has("FullName")) {
                                        String FullName = jObject.getString("FullName");
                                        requestModel.setFullName(FullName);
                                    }
                                    if (jObject.has("NoticeAmount")) {
                                        String NoticeAmount = jObject.getString("NoticeAmount");
                                        requestModel.setNoticeAmount(NoticeAmount);
                                    }
                                    if (jObject.has("Ref_NoticeId")) {
                                        String Ref_NoticeId = jObject.getString("Ref_NoticeId");
                                        requestModel.setRef_NoticeId(Ref_NoticeId);
                                    }
                                    if (jObject.has("NoticeType")) {
                                        String NoticeType = jObject.getString("NoticeType");
                                        requestModel.setNoticeType(NoticeType);
                                    }
                                    if (jObject.has("PublishedDate")) {
                                        String PublishedDate = jObject.getString("PublishedDate");
                                        requestModel.setPublishedDate(PublishedDate);
                                    }

                                    // Non-member notices fill the same listUnapprov and are drawn
                                    // by the same loadList as member notices.
                                    listUnapprov.add(requestModel);
                                }
                                loadList();

                            } else {
                                pdialog.dismiss();
                                // tvMsg keeps its layout text here; only the failed-request branch
                                // below replaces it.
                                tvMsg.setVisibility(View.VISIBLE);
                                ll_unapprov.removeAllViews();

                            }

                        } catch (JSONException e1) {
                            Log.e("Error", e1.getMessage());
                            e1.printStackTrace();
                            pdialog.dismiss();
                            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        tvMsg.setVisibility(View.GONE);
                        pdialog.dismiss();
                        Toast.makeText(mContext, "No Data Available", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText("Something Went Wrong!!");

                }

            }

        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        // Sent with this view's hash code as the task id, the same as the member request.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }


}
