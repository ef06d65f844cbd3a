/*
 * Shows the society's meetings for a chosen search type, fetched by a POST to the OpenSearch
 * endpoint. onCreateView inflates the layout and reads the "strSelection" argument.
 * initUIFirstTime uses that inflated view, reads society and user values from shared preferences,
 * shows a blocking progress dialog and starts the request. The response callback turns each JSON
 * array element into a MeetingModel in listUnapprov, then loadMeeting draws one row per model.
 * Unsuccessful, null or too-short responses go to blankView instead, and both loadMeeting and
 * blankView dismiss the progress dialog.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.models.MeetingModel;
import biz.bramezo.societyadmin.models.UnapproveSwitchModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;
import biz.bramezo.societyadmin.views.NoDataAvailableView;
import biz.bramezo.societyadmin.views.OpenMeetingSingleView;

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
 * The host must be MainActivity, because the progress dialog and onResume both cast the context to
 * it.
 */
public class OpenMeetingFragment extends BaseFragment {

    /**
     * Resolved from mView in initUIFirstTime, so it is null before that runs; loadMeeting and
     * blankView each empty it before adding new content.
     */
    private LinearLayout ll_unapprov;
    /**
     * Parsed meetings in response order. callGenDataList appends to it without clearing it first,
     * and loadMeeting renders its whole contents.
     */
    private ArrayList<MeetingModel> listUnapprov = new ArrayList<MeetingModel>();
    private ProgressDialog pdialog;
    /**
     * Of these, only strSId and strSelection are written into the request body.
     */
    private String strSId, strUserId, strSocName, strLevel, strLoginType, strSelection;
    private TextView tvMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root's layout_* attributes are not resolved against
        // container. The view is kept in mView for initUIFirstTime.
        mView = inflater.inflate(R.layout.list_fragment, null);
        // getArguments() must be non-null and hold "strSelection"; its value is sent as SearchType
        // in the request.
        strSelection = getArguments().getString("strSelection");

        Log.v("strSelection",strSelection);

        return mView;
    }


    @Override
    protected void setActionBar() {

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    protected void initUIFirstTime() {
        // Both lookups need mView from onCreateView, so this method has to run after it.
        ll_unapprov = (LinearLayout) mView.findViewById(R.id.fragmentViewMerge);
        tvMsg =  (TextView) mView.findViewById(R.id.tvMsg);

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);

        // SocietyID becomes the request's SocietyId; the other three values are only kept in
        // fields.
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
        strLoginType = deviceResourceManager.getDataFromSharedPref("LoginType", true);

        // The cast requires the context to be MainActivity. The dialog ignores back presses and
        // outside touches, so it stays up until a result path dismisses it.
        pdialog = new ProgressDialog((MainActivity) mContext);
        pdialog.setMessage("Fetching Data...");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();

        // The request is started last, so the dialog is visible and the container is already
        // resolved when the callback arrives.
        callGenDataList();
    }

    protected void callGenDataList() {

        // The endpoint is the shared base URL with "OpenSearch" appended.
        String FeedListDataUrl = Society360AdminDataStore.URL + "OpenSearch";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These pairs are passed to setHttpHeaderParams as HTTP headers; they are not body fields.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));

        // If building the body throws, the catch only prints the trace, so this stays null and
        // executeRequest receives null.
        StringEntity loginEntity = null;
        try {
            // The body has exactly three keys, for example
            // {"SocietyId":"12","Meeting":"","SearchType":"..."}. Meeting is always the empty
            // string.
            JSONStringer LoginUser = new JSONStringer().object().key("SocietyId").value(strSId).key("Meeting").
                    value("").key("SearchType").value(strSelection).
                    endObject();

            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Filter", LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            StringEntity entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                // The cast assumes FeedManager hands this callback a FeedResponse.
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode",
                        String.valueOf(feedRepo.getStatusCode()));
                // Three outcomes lead to the no-data view: the request did not succeed, the body
                // is null, or the body is two characters or shorter.
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        Log.e("Open Meeting", feedRepo.getResonseString().toString());
                        try {
                            // Removes every backslash character from the body before it is trimmed
                            // and parsed.
                            String   userMessage = feedRepo.getResonseString().replaceAll("\\\\","");
                            Log.e("Open Meeting",userMessage);

                            // A body of two characters or fewer is treated as no data. For
                            // example, a 10-character body keeps indices 2 to 7, which is six
                            // characters.
                            if (userMessage.length()>2 && userMessage !=null) {
                                // Strip the two wrapping characters on each side of the JSON array
                                userMessage = userMessage.substring(2, userMessage.length() - 2);

                                Log.v("Filter", userMessage);
                                // If the trimmed text is not a JSON array, this throws
                                // JSONException. The catch below logs it and calls neither
                                // loadMeeting nor blankView.
                                JSONArray results = new JSONArray(userMessage);
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results
                                            .getJSONObject(j);
                                    MeetingModel requestModel = new MeetingModel();

                                    // Each key is copied only when present, so an absent key
                                    // leaves that MeetingModel field unset. getString also turns
                                    // non-string JSON values into text.
                                    if (jObject.has("Ref_Meeting_Id")) {
                                        String Ref_Meeting_Id = jObject
                                                .getString("Ref_Meeting_Id");
                                        requestModel.setRef_Meeting_Id(Ref_Meeting_Id);
                                    }
                                    if (jObject.has("Ref_User_ID")) {
                                        String Ref_User_ID = jObject
                                                .getString("Ref_User_ID");
                                        requestModel.setRef_User_ID(Ref_User_ID);
                                    }
                                    if (jObject.has("MeetingNO")) {
                                        String MeetingNO = jObject
                                                .getString("MeetingNO");
                                        requestModel.setMeetingNO(MeetingNO);
                                    }
                                    if (jObject.has("Date")) {
                                        String Date = jObject
                                                .getString("Date");
                                        requestModel.setDate(Date);
                                    }
                                    if (jObject.has("IsFinalize")) {
                                        String IsFinalize = jObject
                                                .getString("IsFinalize");
                                        requestModel.setIsFinalize(IsFinalize);
                                    }

                                    if (jObject.has("Time")) {
                                        String Time = jObject
                                                .getString("Time");
                                        requestModel.setTime(Time);
                                    }
                                    if (jObject.has("Duration")) {
                                        String Duration = jObject
                                                .getString("Duration");
                                        requestModel.setDuration(Duration);
                                    }

                                    if (jObject.has("Reopen")) {
                                        String Reopen = jObject
                                                .getString("Reopen");
                                        requestModel.setReopen(Reopen);
                                    }
                                    if (jObject.has("IsFinalize1")) {
                                        String IsFinalize1 = jObject
                                                .getString("IsFinalize1");
                                        requestModel.setIsFinalize1(IsFinalize1);
                                    }

                                    if (jObject.has("MeetingTopic")) {
                                        String MeetingTopic = jObject
                                                .getString("MeetingTopic");
                                        requestModel.setMeetingTopic(MeetingTopic);
                                    }

                                    if (jObject.has("Invitedby")) {
                                        String Invitedby = jObject
                                                .getString("Invitedby");
                                        requestModel.setInvitedby(Invitedby);
                                    }
                                    if (jObject.has("AttendeesType")) {
                                        String AttendeesType = jObject
                                                .getString("AttendeesType");
                                        requestModel.setAttendeesType(AttendeesType);
                                    }
                                    if (jObject.has("SendMail")) {
                                        String SendMail = jObject
                                                .getString("SendMail");
                                        requestModel.setSendMail(SendMail);
                                    }
                                    if (jObject.has("SendMailAndSMS")) {
                                        String SendMailAndSMS = jObject
                                                .getString("SendMailAndSMS");
                                        requestModel.setSendMailAndSMS(SendMailAndSMS);
                                    }
                                    // Models are appended in array order, and loadMeeting keeps
                                    // that order when it draws rows.
                                    listUnapprov.add(requestModel); }

                                // Called once, after the whole array is parsed, so all rows are
                                // drawn in a single pass.
                                loadMeeting();

                            } else {
                                pdialog.dismiss();
                                blankView();
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        blankView();
                    }
                } else {
                    pdialog.dismiss();
                    blankView();

                }
            }
        })
        .setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager
                .getInstance()
                .executeRequest(
                        feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Replaces everything in the container with a single nodata view. It dismisses the dialog
     * itself, so the callers' earlier dismiss calls are repeated here.
     */
    private void blankView() {
        pdialog.dismiss();
        ll_unapprov.removeAllViews();
        NoDataAvailableView noDataAvailableView = new NoDataAvailableView(mContext);
        ll_unapprov.addView( noDataAvailableView.getNewView(R.layout.nodata, ll_unapprov));
    }

    /**
     * Clears the container and adds one open_meetng_lst row per model, reusing a single
     * OpenMeetingSingleView to build every row.
     */
    private void loadMeeting() {

        pdialog.dismiss();
        ll_unapprov.removeAllViews();
        OpenMeetingSingleView openMeetingSingleView = new OpenMeetingSingleView(mContext);
        Log.e("List size", String.valueOf(listUnapprov.size()));
        for (int i = 0; i < listUnapprov.size(); i++) {
            Log.e("Number", String.valueOf(i));
            View v = openMeetingSingleView.getNewView(R.layout.open_meetng_lst, ll_unapprov, listUnapprov.get(i));
            // The tag holds the row's list index as a string, for example "0" for the first
            // meeting.
            v.setTag(String.valueOf(i));

            // ListReferenceId is a static list in UnapproveSwitchModel. Each load appends every
            // meeting id, so ids from earlier loads remain next to the new ones.
            UnapproveSwitchModel.ListReferenceId.add(listUnapprov.get(i).getRef_Meeting_Id().toString());


            Log.e("array add", listUnapprov.get(i).getRef_Meeting_Id().toString());

            ll_unapprov.addView(v);
        }
    }

    @Override
    public void onResume() {
        // After the superclass work, the host MainActivity updates its title for this fragment;
        // getContext() must be that activity.
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

}
