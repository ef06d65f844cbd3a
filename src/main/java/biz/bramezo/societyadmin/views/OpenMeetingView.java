/*
 * Loads a society's open meetings from the server into a RecyclerView and lets the user search
 * them by type. getNewView inflates the layout, wires the widgets and starts a POST to the
 * OpenMeeting endpoint right away. The callback parses the reply into OpenMeetingModel items, and
 * loadOpenMeetList binds them through a new OpenMeetingAdapter. The radio group records a type
 * label in strTypeSelected, and both search buttons refuse to act while it is empty: bnSearch
 * re-queries the OpenSearch endpoint in place, while btnSearch asks for confirmation and then
 * opens OpenMeetingFragment. Both requests share dataList, the progress dialog and tvError.
 */
package biz.bramezo.societyadmin.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.adapters.OpenMeetingAdapter;
import biz.bramezo.societyadmin.fragments.MeetingFragment;
import biz.bramezo.societyadmin.fragments.OpenMeetingFragment;
import biz.bramezo.societyadmin.models.OpenMeetingModel;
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

/**
 * The Context passed in must be a MainActivity for the btnSearch path, because onClick casts
 * mContext to MainActivity when building and confirming its dialog.
 */
public class OpenMeetingView extends BaseView {
    private TextView tvError;
    private RecyclerView rVOpenMeeting;
    /**
     * Replaced with a fresh list at the start of each request and filled by that request's
     * callback; each adapter made in loadOpenMeetList holds the list it was given.
     */
    private List<OpenMeetingModel> dataList;
    /**
     * Read again from shared preferences before every request, so a change to the stored society
     * id takes effect on the next load or search.
     */
    private String strSId;
    private RadioGroup rgMeetingType;
    /**
     * Empty until a radio button is checked, and an empty value blocks both search buttons;
     * otherwise it is one of Resolution, Topic, Agenda, Minutes or All, sent as SearchType or
     * passed on as strSelection.
     */
    private String strTypeSelected = "";
    private RadioButton rbtnResolution, rbtnTopic, rbtnAgenda, rbtnMinutes, rbtnAll;
    private EditText etSearch;
    /**
     * btnSearch goes through onClick and opens a new fragment, while bnSearch has its own listener
     * and runs searchResult inside this view.
     */
    private Button btnSearch, bnSearch;
    private LinearLayout ll_unapprov;
    /**
     * One dialog per inflated view, shown when either request starts and dismissed by that
     * request's callback.
     */
    private ProgressDialog pdialog;
    View view_home;
    /**
     * Handed to every OpenMeetingAdapter this view creates.
     */
    private MeetingFragment meetingFragment;

    public OpenMeetingView(Context mContext, MeetingFragment meetingFragment) {
        super(mContext);
        this.meetingFragment = meetingFragment;
    }

    @Override
    public View getNewView(int resId, ViewGroup root) {
        // attachToRoot is false, so the caller is responsible for adding the returned view to
        // root.
        View view = mInflater.inflate(resId, root, false);
        // The dialog has to exist before getOpenMeetingList runs further down, because that method
        // calls show on it straight away.
        pdialog = new ProgressDialog(mContext);
        pdialog.setTitle("Society 360!!");
        pdialog.setMessage("Loading!!");

        ll_unapprov = (LinearLayout) view.findViewById(R.id.fragmentViewMerge_sel);

        rgMeetingType = (RadioGroup) view.findViewById(R.id.rg_meetType);
        rbtnResolution = (RadioButton) view.findViewById(R.id.rbtn_resolution);
        rbtnTopic = (RadioButton) view.findViewById(R.id.rbtn_topic);
        rbtnAgenda = (RadioButton) view.findViewById(R.id.rbtn_agenda);
        rbtnMinutes = (RadioButton) view.findViewById(R.id.rbtn_min);
        rbtnAll = (RadioButton) view.findViewById(R.id.rbtn_all);

        btnSearch = (Button) view.findViewById(R.id.meeting_btnSearch);
        bnSearch = (Button) view.findViewById(R.id.bnSearch);
        bnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // strTypeSelected starts as an empty string, so a search before any radio button
                // is checked only shows this message and sends nothing.
                if (strTypeSelected.equals("")) {
                    AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                    dialog.setMessage("Please Select the option to search for meetings.");
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Uses whatever is in etSearch and strTypeSelected at the moment of the click.
                    searchResult();
                }


            }
        });

        rVOpenMeeting = (RecyclerView) view.findViewById(R.id.rVOpenMeeting);
        tvError = (TextView) view.findViewById(R.id.tvError);
        etSearch = (EditText) view.findViewById(R.id.etSearch);

        // Placed after rVOpenMeeting and tvError are looked up, since the request's callback
        // writes to both; the first load does not depend on strTypeSelected, so the radio listener
        // can be registered afterwards.
        getOpenMeetingList();

        rgMeetingType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case unchecks the other four buttons and stores the label; an id that
                // matches no case, such as -1 when the group is cleared, leaves the previous label
                // in place.
                switch (checkedId) {
                    case R.id.rbtn_resolution:
                        rbtnTopic.setChecked(false);
                        rbtnMinutes.setChecked(false);
                        rbtnAgenda.setChecked(false);
                        rbtnAll.setChecked(false);
                        strTypeSelected = "Resolution";
                        break;
                    case R.id.rbtn_topic:
                        rbtnResolution.setChecked(false);
                        rbtnMinutes.setChecked(false);
                        rbtnAgenda.setChecked(false);
                        rbtnAll.setChecked(false);
                        strTypeSelected = "Topic";
                        break;
                    case R.id.rbtn_agenda:
                        rbtnResolution.setChecked(false);
                        rbtnAll.setChecked(false);
                        rbtnTopic.setChecked(false);
                        rbtnMinutes.setChecked(false);
                        strTypeSelected = "Agenda";
                        break;
                    case R.id.rbtn_min:
                        rbtnResolution.setChecked(false);
                        rbtnAgenda.setChecked(false);
                        rbtnAll.setChecked(false);
                        rbtnTopic.setChecked(false);
                        strTypeSelected = "Minutes";
                        break;
                    case R.id.rbtn_all:
                        rbtnAgenda.setChecked(false);
                        rbtnTopic.setChecked(false);
                        rbtnMinutes.setChecked(false);
                        rbtnResolution.setChecked(false);
                        strTypeSelected = "All";
                        break;
                }
            }
        });

        btnSearch.setOnClickListener(this);

        return view;
    }

    private void getOpenMeetingList() {
        // Show Progress Dialog
        pdialog.show();

        dataList = new ArrayList<>();
        // The society id is the only field in this request's body.
        strSId = new DeviceResourceManager(getContext()).getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "OpenMeeting";
        String JsonString = "";
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Sent as HTTP headers through setHttpHeaderParams, declaring a JSON body and a JSON
        // reply.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        JSONStringer LoginUser;
        StringEntity loginEntity = null;
        try {
            // Builds an object with the single key SocietyId; JSONStringer handles quoting and
            // escaping of the stored value.
            LoginUser = new JSONStringer().object().key("SocietyId").value(strSId).endObject();
            Log.e("Login user", LoginUser.toString());
            // If building the body throws, loginEntity stays null and is still passed to
            // executeRequest.
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The callback runs when the POST completes. Every branch dismisses pdialog.
        final FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {

                // The cast assumes FeedManager hands this callback a FeedResponse.
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    // The "[]" test runs on the raw reply before backslashes are removed, so only
                    // a reply that is exactly [] counts as empty here.
                    if (feedRepo.getResonseString()!=null && !feedRepo.getResonseString().equals("[]")) {
                        try {
                            // The regex matches a single backslash and removes every one, so an
                            // escaped quote such as \" becomes a plain quote before parsing.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            if (responseStr.length() > 2 && responseStr!=null) {
                                // Drops two characters from each end; a 12-character string keeps
                                // indices 2 to 9, which is 8 characters, and that remaining text
                                // must parse as a JSON array or the catch below runs.
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                Log.v("openMeeting", results.toString());
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);

                                    OpenMeetingModel model = new OpenMeetingModel();
                                    // A missing key skips the setter, so that field keeps whatever
                                    // default OpenMeetingModel gives it.
                                    if (jObject.has("Ref_Meeting_Id")) {
                                        model.setRefMeetingId(jObject.getString("Ref_Meeting_Id"));
                                    }
                                    if (jObject.has("MeetingTopic")) {
                                        model.setTopic(jObject.getString("MeetingTopic"));
                                    }
                                    if (jObject.has("Date")) {
                                        model.setDate(jObject.getString("Date"));
                                    }
                                    if (jObject.has("AttendeesType")) {
                                        model.setAttendees(jObject.getString("AttendeesType"));
                                    }

                                    dataList.add(model);
                                }
                                // The list is bound before the dialog is dismissed, so the rows
                                // are in place when the spinner goes away.
                                loadOpenMeetList();
                                pdialog.dismiss();
                            } else {
                                pdialog.dismiss();
                                tvError.setVisibility(View.VISIBLE);
                                Log.e("response", "onDataProcessed: "+responseStr );
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            pdialog.dismiss();
                            tvError.setVisibility(View.VISIBLE);
                        }

                    } else {
                        pdialog.dismiss();
                        tvError.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Only this branch sets the error text; the other branches just make tvError
                    // visible, so after one failed request they show this same message.
                    pdialog.dismiss();
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("Something went wrong!!");
                }

            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        // loginEntity is sent as the POST body.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    private void loadOpenMeetList() {
        // A new adapter is built on each load around the current dataList, replacing any previous
        // one.
        OpenMeetingAdapter adapter = new OpenMeetingAdapter(mContext,dataList,meetingFragment);


        // A fresh LinearLayoutManager is set on every load, laying the rows out as a vertical
        // list.
        rVOpenMeeting.setLayoutManager(new LinearLayoutManager(mContext));
        rVOpenMeeting.setAdapter(adapter);


    }

    /**
     * Only the meeting_btnSearch id is handled; any other view registered with this listener falls
     * to default and nothing happens.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.meeting_btnSearch:
                Log.v("meeting type", String.valueOf(rgMeetingType.isSelected()));
                // This TextUtils is the Apache one, which treats both null and an empty string as
                // empty.
                if (!TextUtils.isEmpty(strTypeSelected)) {
                    final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                    alertDialog.setTitle("Proceed :");
                    alertDialog.setMessage("Do you want to proceed.");
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                // Only the selected type travels in the bundle under the key
                                // strSelection; the text in etSearch is not passed to the new
                                // fragment.
                                public void onClick(DialogInterface dialog, int which) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("strSelection", strTypeSelected);
                                    OpenMeetingFragment openMeetingFragment = new OpenMeetingFragment();
                                    // MainActivity.changeFragmentMain receives the new fragment
                                    // with its arguments already set.
                                    openMeetingFragment.setArguments(bundle);
                                    ((MainActivity) mContext).changeFragmentMain(openMeetingFragment);
                                }
                            });
                    alertDialog.show();
                } else {
                    final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                    alertDialog.setTitle("Selection :");
                    alertDialog.setMessage("Please Select the option to search for meetings.");
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                // The OK button does nothing of its own, and the dialog closes
                                // because AlertDialog buttons dismiss it by default.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDialog.show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Works like getOpenMeetingList but posts to OpenSearch with the search text and type, and
     * first clears the old results and error so stale data is not shown while loading.
     */
    private void searchResult() {
        pdialog.show();

        dataList = new ArrayList<>();
        // Detaching the adapter empties the list on screen until the new results are bound.
        rVOpenMeeting.setAdapter(null);
        // getOpenMeetingList never hides tvError, so this reset lets a successful search clear an
        // earlier error.
        tvError.setVisibility(View.GONE);
        strSId = new DeviceResourceManager(getContext()).getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "OpenSearch";
        String JsonString = "";
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        JSONStringer LoginUser;
        StringEntity loginEntity = null;
        try {
            // Sends three keys: SocietyId, Meeting with the raw search text (which may be empty)
            // and SearchType with the selected label.
            LoginUser = new JSONStringer().object().key("SocietyId").value(strSId).key("Meeting").value(etSearch.getText().toString()).key("SearchType").value(strTypeSelected).endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The callback parses the reply in the same steps as the one in getOpenMeetingList, with
        // the same dialog and error handling.
        final FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString()!=null && !feedRepo.getResonseString().equals("[]")) {
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            if (responseStr.length() > 2 && responseStr!=null) {
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                Log.v("openMeeting", results.toString());
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);

                                    // The id below is read with optString, which yields an empty
                                    // string when the key is missing, so every search result gets
                                    // a non-null id, unlike the has check in the open-meeting
                                    // parser.
                                    OpenMeetingModel model = new OpenMeetingModel();
                                    // Search results carry the meeting id too, for their Edit button.
                                    model.setRefMeetingId(jObject.optString("Ref_Meeting_Id"));
                                    if (jObject.has("MeetingTopic")) {
                                        model.setTopic(jObject.getString("MeetingTopic"));
                                    }
                                    if (jObject.has("Date")) {
                                        model.setDate(jObject.getString("Date"));
                                    }
                                    if (jObject.has("AttendeesType")) {
                                        model.setAttendees(jObject.getString("AttendeesType"));
                                    }

                                    dataList.add(model);
                                }
                                loadOpenMeetList();
                                pdialog.dismiss();
                            } else {
                                pdialog.dismiss();
                                tvError.setVisibility(View.VISIBLE);
                                Log.e("response", "onDataProcessed: "+responseStr );
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            pdialog.dismiss();
                            tvError.setVisibility(View.VISIBLE);
                        }

                    } else {
                        pdialog.dismiss();
                        tvError.setVisibility(View.VISIBLE);
                    }

                } else {
                    pdialog.dismiss();
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("Something went wrong!!");
                }

            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        // loginEntity, holding the search body, is sent as the POST body; the reply arrives in the
        // callback above.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
}
