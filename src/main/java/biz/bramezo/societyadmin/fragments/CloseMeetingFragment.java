/*
 * Fetches meetings for the current society from the CloseSearch endpoint and lists them, one
 * inflated row per meeting. onCreateView reads the search type from the arguments. initUIFirstTime
 * loads the society ID from shared preferences, shows a blocking progress dialog and starts
 * callGenDataList. The callback unwraps the reply and maps each JSON object into a MeetingModel in
 * listUnapprov, then either loadMeeting draws the rows or blankView shows the no-data layout;
 * every callback path dismisses the dialog. loadMeeting also appends each meeting ID to the static
 * UnapproveSwitchModel.ListReferenceId.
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
import android.widget.Toast;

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

public class CloseMeetingFragment extends BaseFragment {


    private LinearLayout ll_unapprov;

    private String strLoginType;

    private String strSocName, strUserId, strSId,strLevel;
    /**
     * Accumulates parsed meetings; callGenDataList only appends, so a repeated call adds to the
     * earlier entries rather than replacing them.
     */
    private ArrayList<MeetingModel> listUnapprov = new ArrayList<>();

    /**
     * Created and shown in initUIFirstTime before the request starts; the response callback and
     * both view builders dismiss it.
     */
    private ProgressDialog pdialog;
    /**
     * Search type taken from the fragment arguments and sent as SearchType.
     */
    private String strSelection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.list_fragment, null);
        // The fragment must be created with an arguments Bundle, otherwise getArguments() returns
        // null and this line throws NullPointerException.
        strSelection = getArguments().getString("strSelection");
        return mView;
    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    protected void initUIFirstTime() {
        ll_unapprov = (LinearLayout) mView.findViewById(R.id.fragmentViewMerge);

        // Of the values read here, only SocietyID goes into the request body.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
        strLoginType = deviceResourceManager.getDataFromSharedPref("LoginType", true);

        // The context is cast to MainActivity, so this fragment works only inside that activity.
        // The user cannot dismiss the dialog; the response callback closes it.
        pdialog = new ProgressDialog((MainActivity) mContext);
        pdialog.setMessage("Fetching Data...");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();

        // The dialog must already be showing when the request starts, since each callback path
        // dismisses it.
        callGenDataList();

    }

    protected void callGenDataList() {

        // this is the url where you want to send the request
        String FeedListDataUrl = Society360AdminDataStore.URL + "CloseSearch";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            // Body example: {"SocietyId":"7","Meeting":"","SearchType":"open"}, with Meeting
            // always sent as an empty string.
            JSONStringer LoginUser = new JSONStringer().object().key("SocietyId").value(strSId).key("Meeting").value("").key("SearchType").value(strSelection).endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Filter", LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            StringEntity reqfinaljsonstring = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        // A failed request ends with a generic toast and a null body with a
                        // no-data toast; both close the dialog first.
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {

                                Log.e("Open Meeting", feedRepo.getResonseString().toString());

                                try {
                                    String responseStr = feedRepo.getResonseString();
                                    Log.e("Open Meeting", responseStr);
                                    // The length is checked on the raw reply. A
                                    // reply like "[]" (length 2) goes to the no-data view instead
                                    // of being parsed.
                                    if (responseStr.length() > 2) {
                                        if (responseStr != null) {
                                            // Same result as the unwrapping in ChangePassword.
                                            // ["[{\"MeetingNO\":\"5\"}]"] becomes
                                            // [{"MeetingNO":"5"}] once the single string
                                            // element of the outer array is read.
                                            responseStr = new JSONArray(responseStr).getString(0);
                                            Log.v("Filter", responseStr);
                                            // A wrapped empty list such as ["[]"] is six
                                            // characters long, so it passes the length check and
                                            // parses to zero rows. loadMeeting then leaves the
                                            // container empty instead of showing the no-data view.
                                            JSONArray results = new JSONArray(responseStr);

                                            // Each object becomes one MeetingModel. Only keys
                                            // present in the object are copied, all read as
                                            // strings, so absent fields are left unset.
                                            for (int j = 0; j < results.length(); j++) {
                                                // An element that is not an object makes
                                                // getJSONObject throw JSONException, which is
                                                // handled by the catch below.
                                                JSONObject jObject = results.getJSONObject(j);
                                                MeetingModel requestModel = new MeetingModel();

                                                if (jObject.has("Ref_Meeting_Id")) {
                                                    String Ref_Meeting_Id = jObject.getString("Ref_Meeting_Id");
                                                    requestModel.setRef_Meeting_Id(Ref_Meeting_Id);
                                                }
                                                if (jObject.has("Ref_User_ID")) {
                                                    String Ref_User_ID = jObject.getString("Ref_User_ID");
                                                    requestModel.setRef_User_ID(Ref_User_ID);
                                                }
                                                if (jObject.has("MeetingNO")) {
                                                    String MeetingNO = jObject.getString("MeetingNO");
                                                    requestModel.setMeetingNO(MeetingNO);
                                                }
                                                if (jObject.has("Date")) {
                                                    String Date = jObject.getString("Date");
                                                    requestModel.setDate(Date);
                                                }
                                                if (jObject.has("IsFinalize")) {
                                                    String IsFinalize = jObject.getString("IsFinalize");
                                                    requestModel.setIsFinalize(IsFinalize);
                                                }
                                                if (jObject.has("Time")) {
                                                    String Time = jObject.getString("Time");
                                                    requestModel.setTime(Time);
                                                }
                                                if (jObject.has("Duration")) {
                                                    String Duration = jObject.getString("Duration");
                                                    requestModel.setDuration(Duration);
                                                }
                                                if (jObject.has("Reopen")) {
                                                    String Reopen = jObject.getString("Reopen");
                                                    requestModel.setReopen(Reopen);
                                                }
                                                if (jObject.has("IsFinalize1")) {
                                                    String IsFinalize1 = jObject.getString("IsFinalize1");
                                                    requestModel.setIsFinalize1(IsFinalize1);
                                                }
                                                if (jObject.has("MeetingTopic")) {
                                                    String MeetingTopic = jObject.getString("MeetingTopic");
                                                    requestModel.setMeetingTopic(MeetingTopic);
                                                }
                                                if (jObject.has("Invitedby")) {
                                                    String Invitedby = jObject.getString("Invitedby");
                                                    requestModel.setInvitedby(Invitedby);
                                                }
                                                if (jObject.has("AttendeesType")) {
                                                    String AttendeesType = jObject.getString("AttendeesType");
                                                    requestModel.setAttendeesType(AttendeesType);
                                                }
                                                if (jObject.has("SendMail")) {
                                                    String SendMail = jObject.getString("SendMail");
                                                    requestModel.setSendMail(SendMail);
                                                }
                                                if (jObject.has("SendMailAndSMS")) {
                                                    String SendMailAndSMS = jObject.getString("SendMailAndSMS");
                                                    requestModel.setSendMailAndSMS(SendMailAndSMS);
                                                }

                                                listUnapprov.add(requestModel);
                                            }
                                            // loadMeeting runs once after the loop, not once per
                                            // row.
                                            loadMeeting();


                                        }
                                    } else {
                                        // Reached when the raw reply is at most two characters;
                                        // blankView calls dismiss again, which has no further
                                        // effect on a closed dialog.
                                        pdialog.dismiss();
                                        blankView();
                                    }

                                } catch (JSONException e) {
                                    // A parse error keeps any meetings already added to
                                    // listUnapprov but draws nothing, so the container is left as
                                    // it was.
                                    pdialog.dismiss();
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();

                                }

                            } else {
                                pdialog.dismiss();
                                Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            pdialog.dismiss();
                            Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Dismisses the dialog itself, clears the container and shows the nodata layout in place of
     * any rows.
     */
    private void blankView() {
        pdialog.dismiss();
        ll_unapprov.removeAllViews();
        NoDataAvailableView unaproveView = new NoDataAvailableView(mContext);
        ll_unapprov.addView(unaproveView.getNewView(R.layout.nodata, ll_unapprov));
    }

    /**
     * Updates the host's title on every resume; this also relies on the host being MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getContext()).changeTitle(this);
    }

    /**
     * Dismisses the dialog and clears the container, then reuses one OpenMeetingSingleView to
     * inflate an open_meetng_lst row for each meeting in list order.
     */
    private void loadMeeting() {
        pdialog.dismiss();
        ll_unapprov.removeAllViews();
        OpenMeetingSingleView unaproveView = new OpenMeetingSingleView(mContext);
        Log.e("List size", String.valueOf(listUnapprov.size()));
        for (int i = 0; i < listUnapprov.size(); i++) {
            Log.e("Number", String.valueOf(i));
            View v = unaproveView.getNewView(R.layout.open_meetng_lst, ll_unapprov, listUnapprov.get(i));
            // The row's tag is its index in listUnapprov as a string, for example "0" for the
            // first meeting.
            v.setTag(String.valueOf(i));
            // Each meeting's Ref_Meeting_Id is appended to a static list that is not cleared here,
            // so it grows with every load and outlives this fragment.
            UnapproveSwitchModel.ListReferenceId.add(listUnapprov.get(i).getRef_Meeting_Id().toString());

            Log.e("array add", listUnapprov.get(i).getRef_Meeting_Id().toString());
            ll_unapprov.addView(v);
        }
    }


}
