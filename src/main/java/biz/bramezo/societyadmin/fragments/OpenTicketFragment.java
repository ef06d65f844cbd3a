/*
 * Shows the society's tickets that match a set of filters, fetched by a POST to the GetBindFilter
 * endpoint. onCreateView inflates the layout and reads nine filter strings from the fragment
 * arguments. initUIFirstTime reads society and user values from shared preferences, replaces an
 * empty or null ticket number with "0", shows a blocking progress dialog and calls
 * callGenDataList. That method clears listUnapprov and posts the filters as JSON; its callback
 * parses each array element into a TicketModel, and loadTicketList then draws one clickable row
 * per ticket. Tapping a row passes that ticket's id, number and day count to
 * EditOpenTicketFragment through MainActivity.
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
import biz.bramezo.societyadmin.models.TicketModel;
import biz.bramezo.societyadmin.models.UnapproveSwitchModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;
import biz.bramezo.societyadmin.views.NoDataAvailableView;
import biz.bramezo.societyadmin.views.OpenTicketSingleView;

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
 * The host must be MainActivity: the progress dialog, onResume and the row click handler all cast
 * the context to it.
 */
public class OpenTicketFragment extends BaseFragment {

    /**
     * Resolved from mView in initUIFirstTime. loadTicketList and blankView empty it before
     * refilling it, while the toast paths leave it as it was.
     */
    private LinearLayout ll_unapprov;
    /**
     * Cleared at the start of each callGenDataList, so when loadTicketList runs it holds only the
     * tickets from the latest response.
     */
    private ArrayList<TicketModel> listUnapprov = new ArrayList<TicketModel>();
    private ProgressDialog pdialog;
    /**
     * The initial "0" and "All" values last only until onCreateView, which overwrites each filter
     * with getString; that call returns null for a missing key.
     */
    private String strSId, strUserId, strSocName, strLevel, strLoginType,strFromDate,strTickNo,strToDate ,
    strService,strSupervise,strtTicCat = "0",strtTicSubCat = "0",strFlat,strtType = "All";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root's layout_* attributes are not resolved against
        // container; initUIFirstTime reads views from mView.
        mView = inflater.inflate(R.layout.list_fragment, null);

        // getArguments() must be non-null. Most of these values map to one request field each, for
        // example strtType becomes IssueType, strService becomes servicesBy and strFlat becomes
        // FlatNo.
        strtTicCat = getArguments().getString("strtTicCat");
        strtTicSubCat = getArguments().getString("strtTicSubCat");
        strtType = getArguments().getString("strtType");
        strService = getArguments().getString("strService");
        strSupervise = getArguments().getString("strSupervise");
        strFromDate = getArguments().getString("strFromDate");
        strToDate = getArguments().getString("strToDate");
        strTickNo = getArguments().getString("strTickNo");
        strFlat  = getArguments().getString("strFlat");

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
        // Needs mView from onCreateView, so this method must run after it.
        ll_unapprov = (LinearLayout) mView.findViewById(R.id.fragmentViewMerge);

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);

        // Only strSId reaches the request, as SocietyId; the other three values are just stored.
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
        strLoginType = deviceResourceManager.getDataFromSharedPref("LoginType", true);
        // Apache's TextUtils.isEmpty is true for null or a zero-length string, so this branch runs
        // for any non-empty ticket number. For example, "T15" is sent unchanged, while null or ""
        // becomes "0" in the else branch.
        if(!TextUtils.isEmpty(strTickNo) && strTickNo != null) {

            // The cast needs a MainActivity context. The dialog ignores back presses and outside
            // touches, so it stays up until a callback path dismisses it.
            pdialog = new ProgressDialog((MainActivity) mContext);
            pdialog.setMessage("Fetching Data...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.show();

            callGenDataList();
        }else{
            // No ticket number given: search all tickets
            strTickNo = "0";
            pdialog = new ProgressDialog((MainActivity) mContext);
            pdialog.setMessage("Fetching Data...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.show();
            // Both branches build the same dialog and start the same request; they differ only in
            // the ticket number substitution.
            callGenDataList();
        }
    }

    protected void callGenDataList() {

        // Clearing before the request means a repeated call starts from an empty list instead of
        // appending to the previous results.
        if (listUnapprov != null) {
            listUnapprov.clear();
        }

        // The endpoint is the shared base URL with "GetBindFilter" appended.
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindFilter";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These pairs go to setHttpHeaderParams as HTTP headers, not into the body.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));

        // If building the body throws, the catch only prints the trace, so this stays null and is
        // what executeRequest receives.
        StringEntity loginEntity = null;
        try {
            // The body has nine keys built from the fields. For example, with no ticket number and
            // a strtType of "All" it starts {"Ticket":"0", ... ,"IssueType":"All", ...}, and
            // SocietyId comes from preferences.
            JSONStringer LoginUser = new JSONStringer().object().key("Ticket")
                    .value(strTickNo).key("Category").value(strtTicCat).
                            key("FromDate").value(strFromDate).
                            key("ToDate").value(strToDate).key("IssueType").
                            value(strtType).key("SocietyId").
                            value(strSId).key("servicesBy").value(strService).
                            key("SupBy").value(strSupervise).
                            key("FlatNo").value(strFlat).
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
                // Failures are handled differently: an unsuccessful request and a null body each
                // show a toast and leave the list as it was, while a body of two characters or
                // fewer switches to the no-data view.
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        Log.e("Open Meeting", feedRepo.getResonseString().toString());
                        try {
                            // Removes every backslash character from the body before it is trimmed
                            // and parsed.
                            String userMessage = feedRepo.getResonseString().replaceAll("\\\\", "");
                            Log.e("Open Meeting", userMessage);

                            // A body of two characters or fewer is treated as no data. For
                            // example, a 12-character body keeps indices 2 to 9, which is eight
                            // characters.
                            if (userMessage.length() > 2 && userMessage != null) {
                                // Strip the two wrapping characters on each side of the JSON array
                                userMessage = userMessage.substring(2, userMessage.length() - 2);

                                Log.v("Filter", userMessage);
                                // If the trimmed text is not a JSON array, this throws
                                // JSONException. The catch below logs it and calls neither
                                // loadTicketList nor blankView.
                                JSONArray results = new JSONArray(userMessage);
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results
                                            .getJSONObject(j);
                                    TicketModel requestModel = new TicketModel();

                                    // Each key is copied only when present, so an absent key
                                    // leaves that TicketModel field unset. getString also turns
                                    // numeric or boolean JSON values into text.
                                    if (jObject.has("TicketId")) {
                                        String TicketId = jObject
                                                .getString("TicketId");
                                        requestModel.setTicketId(TicketId);
                                    }
                                    if (jObject.has("TicketNo")) {
                                        String TicketNo = jObject
                                                .getString("TicketNo");
                                        requestModel.setTicketNo(TicketNo);
                                    }
                                    if (jObject.has("Category")) {
                                        String Category = jObject
                                                .getString("Category");
                                        requestModel.setCategory(Category);
                                    }
                                    if (jObject.has("Days")) {
                                        String Days = jObject
                                                .getString("Days");
                                        requestModel.setDays(Days);
                                    }

                                    if (jObject.has("HelpSubCatName")) {
                                        String HelpSubCatName = jObject
                                                .getString("HelpSubCatName");
                                        requestModel.setHelpSubCatName(HelpSubCatName);
                                    }

                                    if (jObject.has("Note")) {
                                        String Note = jObject
                                                .getString("Note");
                                        requestModel.setNote(Note);
                                    }

                                    if (jObject.has("IsUrgent")) {
                                        String IsUrgent = jObject
                                                .getString("IsUrgent");
                                        requestModel.setIsUrgent(IsUrgent);
                                    }

                                    if (jObject.has("OpenedOn")) {
                                        String OpenedOn = jObject
                                                .getString("OpenedOn");
                                        requestModel.setOpenedOn(OpenedOn);
                                    }
                                    if (jObject.has("CreateBy")) {
                                        String CreateBy = jObject
                                                .getString("CreateBy");
                                        requestModel.setCreateBy(CreateBy);
                                    }
                                    if (jObject.has("FlatNo")) {
                                        String FlatNo = jObject
                                                .getString("FlatNo");
                                        requestModel.setFlatNo(FlatNo);
                                    }
                                    if (jObject.has("Status")) {
                                        String Status = jObject
                                                .getString("Status");
                                        requestModel.setStatus(Status);
                                    }
                                    if (jObject.has("Name")) {
                                        String Name = jObject
                                                .getString("Name");
                                        requestModel.setName(Name);
                                    }
                                    if (jObject.has("ServiceBy")) {
                                        String ServiceBy = jObject
                                                .getString("ServiceBy");
                                        requestModel.setServiceBy(ServiceBy);
                                    }
                                    if (jObject.has("SupervisedBy")) {
                                        String SupervisedBy = jObject
                                                .getString("SupervisedBy");
                                        requestModel.setSupervisedBy(SupervisedBy);
                                    }
                                    if (jObject.has("LastUpdated")) {
                                        String LastUpdated = jObject
                                                .getString("LastUpdated");
                                        requestModel.setLastUpdated(LastUpdated);
                                    }
                                    if (jObject.has("LastUpdated1")) {
                                        String LastUpdated1 = jObject
                                                .getString("LastUpdated1");
                                        requestModel.setLastUpdated1(LastUpdated1);
                                    }

                                    if (jObject.has("CreatedDate")) {
                                        String CreatedDate = jObject
                                                .getString("CreatedDate");
                                        requestModel.setCreatedDate(CreatedDate);
                                    }
                                    if (jObject.has("WatchTicket")) {
                                        String WatchTicket = jObject
                                                .getString("WatchTicket");
                                        requestModel.setWatchTicket(WatchTicket);
                                    }
                                    if (jObject.has("IssueType")) {
                                        String IssueType = jObject
                                                .getString("IssueType");
                                        requestModel.setIssueType(IssueType);
                                    }

                                    // Tickets are appended in array order, which becomes the order
                                    // of the rows on screen.
                                    listUnapprov.add(requestModel);
                                }

                                // Called once, after every element is parsed, so the container is
                                // rebuilt in a single pass.
                                loadTicketList();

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
                        // Only a toast is shown here; the container keeps whatever it displayed
                        // before.
                        Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();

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
     * Clears the container and adds one ticket_single_view row per ticket, reusing a single
     * OpenTicketSingleView to build each row and attaching a click handler to every row.
     */
    private void loadTicketList() {

        pdialog.dismiss();
        ll_unapprov.removeAllViews();
        OpenTicketSingleView openTicketSingleView = new OpenTicketSingleView(mContext);
        Log.e("List size", String.valueOf(listUnapprov.size()));
        for (int i = 0; i < listUnapprov.size(); i++) {
            Log.e("Number", String.valueOf(i));
            View v = openTicketSingleView.getNewView(R.layout.ticket_single_view, ll_unapprov, listUnapprov.get(i));
            // The tag holds the row's list index as a string, for example "2" for the third
            // ticket.
            v.setTag(String.valueOf(i));

            // ListReferenceId is a static list in UnapproveSwitchModel. Every load appends each
            // ticket id, so ids from earlier loads stay alongside the new ones.
            UnapproveSwitchModel.ListReferenceId.add(listUnapprov.get(i).getTicketId().toString());
            // Held in a final local so that each row's listener keeps its own ticket, not
            // whichever element the loop reaches last.
            final TicketModel ticketModel = listUnapprov.get(i);
            Log.e("array add", listUnapprov.get(i).getTicketNo().toString());


            v.setOnClickListener(new View.OnClickListener() {
                TicketModel model = ticketModel;
                @Override
                public void onClick(View v) {
                    // Opens the edit screen with three arguments: "id" from TicketId, "no" from
                    // TicketNo and "openFor" from Days. MainActivity.changeFragmentMain performs
                    // the switch.
                    EditOpenTicketFragment editOpenTicketFragment = new EditOpenTicketFragment();
                    Bundle args = new Bundle();
                    args.putString("id", model.getTicketId());
                    args.putString("no", model.getTicketNo());
                    args.putString("openFor",model.getDays());
                    editOpenTicketFragment.setArguments(args);
                    ((MainActivity) getContext()).changeFragmentMain(editOpenTicketFragment);

                }
            });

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


    /**
     * Replaces everything in the container with a single nodata view. It dismisses the dialog
     * itself, so the caller's earlier dismiss is repeated here.
     */
    private void blankView() {
        pdialog.dismiss();
        ll_unapprov.removeAllViews();
        NoDataAvailableView noDataAvailableView = new NoDataAvailableView(mContext);
        ll_unapprov.addView( noDataAvailableView.getNewView(R.layout.nodata, ll_unapprov));
    }

}
