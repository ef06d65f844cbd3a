/*
 * Builds a list of notice rows. getNewView inflates the container, shows a blocking progress
 * dialog and posts the society ID to the NoticeManagement_CategoryBindDtls endpoint. The
 * asynchronous reply is unescaped, trimmed, parsed into NoticeCategoryModel objects and handed to
 * loadNotices. loadNotices rebuilds the container with one NoticeCategorySingleView row per model
 * and records each notice ID in the static NoticeCategorySwitchModel.ListReferenceId list. Tapping
 * a row passes its fields in a Bundle to the NoticeCategoryClickListener, and onDeleteNotice,
 * whose listener is handed to the row builder, repeats the whole fetch.
 */
package biz.bramezo.societyadmin.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.listener.DeleteNoticeListener;
import biz.bramezo.societyadmin.listener.NoticeCategoryClickListener;
import biz.bramezo.societyadmin.models.NoticeCategoryModel;
import biz.bramezo.societyadmin.models.NoticeCategorySwitchModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.ServiceUtils;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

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
 * This class creates and populates a view from 1 to N number of notices
 */
public class NoticeCategoryView extends BaseView implements DeleteNoticeListener {
    private String userName, userId;

    /**
     * Filled by the request callback in reply order and read by loadNotices, so row tags are
     * indexes into this list.
     */
    private java.util.ArrayList<NoticeCategoryModel> noticeCategoryModels = new java.util.ArrayList<NoticeCategoryModel>();
    /**
     * Shown by getNewView or onDeleteNotice and dismissed by whichever callback branch runs, so
     * the field must point at the dialog that is currently showing.
     */
    private ProgressDialog pdialog;
    private LinearLayout ll_notices;
    private Context baseFragmentContext;
    private TextView tvMsg;
    /**
     * Receives the details of a tapped row.
     */
    private NoticeCategoryClickListener mNoticeClickListener;

    public NoticeCategoryView(Context context, NoticeCategoryClickListener noticeClickListener) {
        super(context);
        mNoticeClickListener = noticeClickListener;
    }

    @Override
    public View getNewView(int layoutId, ViewGroup parent) {
        // Inflated with attachToRoot false, so the caller decides where the returned view goes,
        // while rows are added to ll_notices inside it.
        View view = mInflater.inflate(layoutId, parent, false);
        ll_notices = (LinearLayout) view.findViewById(R.id.fragmentViewMerge);
        tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        // The cast needs mContext to be a MainActivity and throws ClassCastException otherwise.
        pdialog = new ProgressDialog((MainActivity) mContext);
        pdialog.setMessage("Fetching Data...");
        // With both cancel options off, the dialog stays up until one of the callback branches
        // dismisses it.
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();
        // The request starts before the view is returned, and ll_notices is filled later when the
        // reply arrives.
        addNotice();
        return view;
    }

    /**
     * Resets both lists, then posts the society ID asynchronously, and the callback either builds
     * rows through loadNotices or shows a message.
     */
    private void addNotice() {

        //reset the previous values
        if (!noticeCategoryModels.isEmpty()) {
            noticeCategoryModels.clear();
        }
        // ListReferenceId is static and shared, and it is cleared here at request time, so it
        // stays empty until loadNotices refills it.
        if (!NoticeCategorySwitchModel.ListReferenceId.isEmpty()) {
            NoticeCategorySwitchModel.ListReferenceId.clear();
        }

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String societyId = deviceResourceManager.getDataFromSharedPref(
                "SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "NoticeManagement_CategoryBindDtls";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            // The body is a single object of the form {"SocietyId": value}.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId")
                    .value(societyId)
                    .endObject();
            // If building the JSON or the entity throws, loginEntity stays null and is still
            // passed to executeRequest.
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Unapprove Notice", LoginUser.toString());
        } catch (Exception e1) {

            e1.printStackTrace();
        }

        // The POST builder takes the URL and the callback, is tagged with this view's hashCode and
        // carries the Accept and Content-type header pairs.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.v("Response", String.valueOf(feedRepo.getStatusCode()));

                        if (feedRepo.hasSucceeded()) {
                            // A null body or a literal "[]" skips parsing and goes to the
                            // empty-list branch below.
                            if (feedRepo.getResonseString() != null && !feedRepo.getResonseString().equals("[]")) {
                                try {
                                    JSONObject jObject;
                                    // Removes the escaping backslashes; an escaped quote or
                                    // backslash inside a string value keeps one.
                                    String responseStr = ServiceUtils.unescapeResponse(feedRepo.getResonseString());

                                    // A string of two characters or fewer is not parsed, and the
                                    // else branch just clears the rows.
                                    if (responseStr.length() > 2 && responseStr != null) {
                                        // Cuts two characters from each end before parsing. For
                                        // example, a 10-character string keeps indices 2 through
                                        // 7.
                                        responseStr = responseStr.substring(2, responseStr.length() - 2);
                                        JSONArray results = new JSONArray(responseStr);
                                        Log.v("NoticeCatResp: ", results.toString());
                                        for (int j = 0; j < results.length(); j++) {
                                            jObject = results.getJSONObject(j);

                                            NoticeCategoryModel model = new NoticeCategoryModel();
                                            // Each reply key maps to one model field:
                                            // Ref_NoticeId, PublishedDate, FullName,
                                            // BriefDescription and NoticeType.
                                            model.setRefNoticeId(ServiceUtils.getDataFromJsonObj(jObject, "Ref_NoticeId"));
                                            model.setPostedOn(ServiceUtils.getDataFromJsonObj(jObject, "PublishedDate"));
                                            model.setNoticeBy(ServiceUtils.getDataFromJsonObj(jObject, "FullName"));
                                            model.setBriefDescription(ServiceUtils.getDataFromJsonObj(jObject, "BriefDescription"));
                                            model.setType(ServiceUtils.getDataFromJsonObj(jObject, "NoticeType"));

                                            noticeCategoryModels.add(model);

                                        }
                                        // Called once after the whole array is parsed, so a
                                        // JSONException partway through leaves the earlier models
                                        // in the list but builds no rows.
                                        loadNotices();
                                    } else {
                                        pdialog.dismiss();
                                        ll_notices.removeAllViews();
                                    }
                                } catch (JSONException e) {
                                    // On a parse error the old rows stay in place and the message
                                    // view shows the error text.
                                    pdialog.dismiss();
                                    tvMsg.setText("Something went wrong!!");
                                    tvMsg.setVisibility(View.VISIBLE);
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                }
                            } else {
                                pdialog.dismiss();
                                // The message view is made visible with whatever text it already
                                // holds.
                                tvMsg.setVisibility(View.VISIBLE);
                                ll_notices.removeAllViews();
                            }
                        } else {
                            // On a failed request only the dialog and the message text change, and
                            // the rows are left as they were.
                            pdialog.dismiss();
                            tvMsg.setText("Something went wrong!!");
                        }

                    }

                }).setActivityTaskId(hashCode()).setHttpHeaderParams(
                nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
                loginEntity);
    }


    /**
     * Loads all the notices from the notices ArrayList and populates the view.
     */
    protected void loadNotices() {
        Log.e("", "loadNotices: load notice method");

        // Dismisses the dialog that getNewView or onDeleteNotice opened.
        pdialog.dismiss();
        // Old rows are removed first so that a refresh replaces the list instead of appending to
        // it.
        ll_notices.removeAllViews();
        // A single row builder serves every row and gets this view as its DeleteNoticeListener.
        NoticeCategorySingleView singleView = new NoticeCategorySingleView(mContext, this);
        Log.e("List size", String.valueOf(noticeCategoryModels.size()));
        for (int i = 0; i < noticeCategoryModels.size(); i++) {
            {
                Log.e("Notice SrNo.", String.valueOf(i));
                View v = singleView.getNewView(R.layout.notice_category_list_item,
                        ll_notices, noticeCategoryModels.get(i));
                // The tag is the row's index in noticeCategoryModels, as a string.
                v.setTag(String.valueOf(i));
                // IDs are appended in row order, so index i in ListReferenceId matches row i. A
                // null ref ID throws NullPointerException here.
                NoticeCategorySwitchModel.ListReferenceId.add(noticeCategoryModels.get(i).getRefNoticeId().toString());
                Log.e("Added: ", noticeCategoryModels.get(i).getRefNoticeId().toString());
                // The final copy is needed for the anonymous listener to capture the model of this
                // iteration.
                final NoticeCategoryModel tempModel = noticeCategoryModels.get(i);
                v.setOnClickListener(new View.OnClickListener() {
                    NoticeCategoryModel model = tempModel;

                    @Override
                    public void onClick(View v) {

                        // The Bundle keys noticeId, noticeBy, desc, postedOn and type are what the
                        // click listener receives.
                        Bundle data = new Bundle();
                        data.putString("noticeId", model.getRefNoticeId());
                        data.putString("noticeBy", model.getNoticeBy());
                        data.putString("desc", model.getBriefDescription());
                        data.putString("postedOn", model.getPostedOn());
                        data.putString("type", model.getType());

                        mNoticeClickListener.onNoticeClicked(data);

                    }
                });
                ll_notices.addView(v);
            }
        }
    }

    /**
     * Called when a request is made to delete a notice.
     */
    @Override
    public void onDeleteNotice() {
        // Replaces pdialog with a new indeterminate dialog so that the callbacks of the new fetch
        // dismiss this one.
        pdialog = ProgressDialog.show(mContext, "", "Refreshing...", true);
        addNotice();
    }
}
