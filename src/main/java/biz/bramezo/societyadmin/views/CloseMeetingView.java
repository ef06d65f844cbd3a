/*
 * Builds the closed-meeting screen: a list of closed meetings requested as soon as the view is
 * created, a type selector of five radio buttons, a search box and two search buttons. getNewView
 * inflates the layout, wires the listeners and starts getCloseMeetingList. The radio listener
 * records the chosen type in strTypeSelected, which both buttons read. bnSearch posts the search
 * text and type through searchResult, while meeting_btnSearch asks for confirmation and hands the
 * type to a new CloseMeetingFragment. Both requests share one progress dialog, the error text view
 * and dataList, and both end in loadCloseMeetList, which binds a fresh adapter to the recycler.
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
import biz.bramezo.societyadmin.fragments.CloseMeetingFragment;
import biz.bramezo.societyadmin.fragments.MeetingFragment;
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

public class CloseMeetingView extends BaseView {
    private RadioGroup rgMeetingType;
    private EditText etSearch;
    private Button btnSearch, bnSearch;
    private RadioButton rbtnResolution, rbtnTopic, rbtnAgenda, rbtnMinutes, rbtnAll;
    /**
     * Empty until a radio button is chosen, and both search buttons treat empty as no selection
     * and show a prompt instead. Afterwards it holds one of Topic, Agenda, Minutes, Resolution or
     * All, which searchResult sends as SearchType and meeting_btnSearch passes on as strSelection.
     */
    private String strTypeSelected = "";
    private LinearLayout ll_unapprov;
    View view_home;
    private RecyclerView rVCloseMeeting;
    /**
     * Replaced with a new list at the start of each request and filled by that request's callback;
     * loadCloseMeetList hands whichever list is current to a new adapter.
     */
    private List<OpenMeetingModel> dataList;
    /**
     * Not used by this view itself; it is passed on to every OpenMeetingAdapter that
     * loadCloseMeetList creates.
     */
    private MeetingFragment meetingFragment;
    /**
     * One dialog is shared by the initial load and every search. Each branch of the response
     * callbacks dismisses it.
     */
    private ProgressDialog pdialog;
    private TextView tvError;

    /**
     * Only stores the fragment; the layout, dialog and listeners are built later in getNewView.
     */
    public CloseMeetingView(Context context, MeetingFragment meetingFragment) {
        super(context);
        this.meetingFragment = meetingFragment;
    }

    @Override
    public View getNewView(int layoutItemId, ViewGroup parentViewGroup) {
        View view = mInflater.inflate(layoutItemId, parentViewGroup, false);

        // Created before getCloseMeetingList is called below, because that method shows the dialog
        // straight away.
        pdialog = new ProgressDialog(mContext);
        pdialog.setTitle("Society 360!!");
        pdialog.setMessage("Loading!!");

        dataList = new ArrayList<>();
        tvError = (TextView) view.findViewById(R.id.tvError);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        ll_unapprov = (LinearLayout) view.findViewById(R.id.fragmentViewMerge_sel);
        rgMeetingType = (RadioGroup) view.findViewById(R.id.rg_meetType);
        rbtnResolution = (RadioButton) view.findViewById(R.id.rbtn_resolution);
        rbtnTopic = (RadioButton) view.findViewById(R.id.rbtn_topic);
        rbtnAgenda = (RadioButton) view.findViewById(R.id.rbtn_agenda);
        rbtnMinutes = (RadioButton) view.findViewById(R.id.rbtn_min);
        rbtnAll = (RadioButton) view.findViewById(R.id.rbtn_all);
        btnSearch = (Button) view.findViewById(R.id.meeting_btnSearch);

        bnSearch = (Button) view.findViewById(R.id.bnSearch);

        // Searches in place on this screen. With no type chosen it only shows an alert whose ok
        // button closes it; otherwise searchResult replaces the list with the server's matches.
        bnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (strTypeSelected.equals("")) {
                    final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(mContext).create();
                    dialog.setMessage("Please Select the option to search for meetings.");
                    dialog.setButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE, "ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                } else {
                    searchResult();
                }
            }
        });

        // Looked up under the rVOpenMeeting id and assigned before the first request starts, so
        // the callback that fills it finds the field set.
        rVCloseMeeting = (RecyclerView) view.findViewById(R.id.rVOpenMeeting);

        // The other search button is routed through this view's onClick, which opens a new
        // fragment instead of searching here.
        btnSearch.setOnClickListener(this);

        // The initial closed-meeting list is requested as soon as the view is inflated, before any
        // type is chosen.
        getCloseMeetingList();

        rgMeetingType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case unchecks the other four buttons, so only the chosen one stays checked,
                // and then records its label. An id outside these five leaves strTypeSelected
                // unchanged.
                switch (checkedId) {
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
                    case R.id.rbtn_resolution:
                        rbtnTopic.setChecked(false);
                        rbtnMinutes.setChecked(false);
                        rbtnAgenda.setChecked(false);
                        rbtnAll.setChecked(false);
                        strTypeSelected = "Resolution";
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
        return view;

    }

    /**
     * Reacts only to meeting_btnSearch; clicks from any other id fall through the switch with no
     * effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.meeting_btnSearch:
                // Only logs the group's selected state. The decision below uses strTypeSelected,
                // not the group.
                Log.v("meeting type", String.valueOf(rgMeetingType.isSelected()));
                // With a type chosen, the OK button of a confirmation dialog puts the type in a
                // bundle under strSelection and swaps in a new CloseMeetingFragment through
                // MainActivity. mContext must therefore be a MainActivity, or the cast throws.
                if (!TextUtils.isEmpty(strTypeSelected)) {
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            (MainActivity) mContext).create();
                    alertDialog.setTitle("Proceed :");
                    alertDialog.setMessage("Do you want to proceed.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("strSelection", strTypeSelected);
                                    CloseMeetingFragment closeMeetingFragment = new CloseMeetingFragment();
                                    closeMeetingFragment.setArguments(bundle);
                                    ((MainActivity) mContext).changeFragmentMain(closeMeetingFragment);
                                }
                            });

                    alertDialog.show();
                } else {
                    // Without a type, the OK listener is empty, so pressing OK only closes the
                    // alert and nothing is requested.
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            (MainActivity) mContext).create();
                    alertDialog.setTitle("Selection :");
                    alertDialog.setMessage("Please Select the option to search for meetings.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            });

                    alertDialog.show();
                }
                break;
        }
    }

    /**
     * Posts only the society id to the ListClosedMeeting endpoint and fills dataList from the
     * reply. Unlike searchResult, it neither removes the current adapter nor hides tvError first.
     */
    private void getCloseMeetingList() {
        pdialog.show();
        dataList = new ArrayList<>();

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        // The society id saved under the SocietyID key is the only field of the body. For example,
        // an id of 12 is sent as {"SocietyId":"12"}.
        String strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        String FeedListDataUrl = Society360AdminDataStore.URL + "ListClosedMeeting";
        String JsonString = "";


        // Accept and Content-type travel as name-value pairs and are attached to the request
        // through setHttpHeaderParams below.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept",
                "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        StringEntity loginEntity = null;
        // If the body cannot be built, the exception is only printed and loginEntity stays null;
        // that null is still passed to executeRequest.
        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            StringEntity params = new StringEntity(
                    JsonString);

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder
                feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(
                            Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        // Only a failed request sets the error text, to Something went wrong!!.
                        // The other error branches only make tvError visible, so it shows whatever
                        // text it last held, including that message from an earlier failure.
                        if (feedRepo.hasSucceeded()) {

                            // A null reply or the exact string [] counts as no meetings: the
                            // dialog closes and the error view appears.
                            if (feedRepo.getResonseString() != null && !feedRepo.getResonseString().equals("[]")) {


                                try {
                                    // Backslashes are removed and two characters are cut from each
                                    // end before parsing. A 20-character reply without backslashes
                                    // becomes substring(2, 18), leaving 16 characters that must
                                    // form a JSON array. A 4-character reply leaves an empty
                                    // string, whose parse throws into the catch below.
                                    String responseStr = feedRepo
                                            .getResonseString().replaceAll(
                                                    "\\\\", "");
                                    if (responseStr.length() > 2 && responseStr != null) {
                                        responseStr = responseStr.substring(2,
                                                (responseStr.length() - 2));

                                        JSONArray results = new JSONArray(
                                                responseStr);

                                        Log.v("openMeeting", results.toString());

                                        // Each array element becomes one OpenMeetingModel.
                                        // optString gives an empty meeting id when Ref_Meeting_Id
                                        // is missing, while topic, date and attendees are set only
                                        // when their keys exist.
                                        for (int j = 0; j < results.length(); j++) {
                                            JSONObject jObject = results
                                                    .getJSONObject(j);
                                            OpenMeetingModel model = new OpenMeetingModel();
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
                                        // The list is bound before the dialog is dismissed;
                                        // loadCloseMeetList reads the dataList just filled above.
                                        loadCloseMeetList();
                                        pdialog.dismiss();

                                    } else {
                                        pdialog.dismiss();
                                        tvError.setVisibility(View.VISIBLE);
                                        Log.e("response", "onDataProcessed: " + responseStr);
                                    }

                                } catch (JSONException e1) {
                                    // A parse error anywhere in the array discards the whole
                                    // reply. Models added before the error are never bound, and
                                    // the error view shows instead.
                                    pdialog.dismiss();
                                    tvError.setVisibility(View.VISIBLE);
                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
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
                }).setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);
        // Results arrive only through the callback above, which fills dataList and binds the list;
        // nothing after this call uses them.
        FeedManager.getInstance().executeRequest(
                feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Runs the filtered search by posting the society id, the typed text and the chosen type to
     * CloseSearch, for example {"SocietyId":"12","Meeting":"budget","SearchType":"Topic"}. It
     * parses the reply the same way as getCloseMeetingList. Callers must set strTypeSelected
     * first, which bnSearch checks.
     */
    private void searchResult() {
        pdialog.show();
        dataList = new ArrayList<>();
        // The old adapter is removed and the error view hidden first, so rows from an earlier load
        // or a stale error do not stay on screen while the search runs.
        rVCloseMeeting.setAdapter(null);
        tvError.setVisibility(View.GONE);
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        String FeedListDataUrl = Society360AdminDataStore.URL + "CloseSearch";
        String JsonString = "";


        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept",
                "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(strSId)
                    .key("Meeting").value(etSearch.getText().toString())
                    .key("SearchType").value(strTypeSelected)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            StringEntity params = new StringEntity(
                    JsonString);

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder
                feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(
                            Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                        // The outcomes match the initial load: only a failed request changes the
                        // error text, while a null or [] reply and parse errors just show tvError.
                        if (feedRepo.hasSucceeded()) {

                            if (feedRepo.getResonseString() != null && !feedRepo.getResonseString().equals("[]")) {


                                try {
                                    String responseStr = feedRepo
                                            .getResonseString().replaceAll(
                                                    "\\\\", "");
                                    // The same cut of two characters from each end as in
                                    // getCloseMeetingList. A 10-character reply keeps the 6
                                    // characters at indexes 2 to 7.
                                    if (responseStr.length() > 2 && responseStr != null) {
                                        responseStr = responseStr.substring(2,
                                                (responseStr.length() - 2));
                                        JSONArray results = new JSONArray(
                                                responseStr);

                                        Log.v("openMeeting", results.toString());

                                        for (int j = 0; j < results.length(); j++) {
                                            JSONObject jObject = results
                                                    .getJSONObject(j);
                                            // Search results get topic, date and attendees only
                                            // when those keys are present, and the meeting id for
                                            // their Edit button.
                                            OpenMeetingModel model = new OpenMeetingModel();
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
                                        // The search results replace whatever the initial load had
                                        // shown, through a new adapter.
                                        loadCloseMeetList();
                                        pdialog.dismiss();


                                    } else {
                                        pdialog.dismiss();
                                        tvError.setVisibility(View.VISIBLE);

                                        Log.e("response", "onDataProcessed: " + responseStr);
                                    }

                                } catch (JSONException e1) {
                                    pdialog.dismiss();
                                    tvError.setVisibility(View.VISIBLE);
                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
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
                }).setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(
                feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Creates a new OpenMeetingAdapter over the current dataList and the stored fragment, and sets
     * a new LinearLayoutManager, on every call. Each load or search therefore replaces the
     * previous adapter instead of updating it.
     */
    private void loadCloseMeetList() {
        OpenMeetingAdapter adapter = new OpenMeetingAdapter(mContext, dataList, meetingFragment);

        rVCloseMeeting.setLayoutManager(new LinearLayoutManager(mContext));
        rVCloseMeeting.setAdapter(adapter);
    }
}
