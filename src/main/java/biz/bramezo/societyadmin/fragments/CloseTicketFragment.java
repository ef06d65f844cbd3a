/*
 * Lists closed tickets that match a filter and opens one for editing when tapped. The filter
 * values come from the argument Bundle in onCreateView, and society details come from shared
 * preferences in initUIFirstTime. initUIFirstTime then shows a blocking progress dialog and calls
 * callGenDataList, which POSTs the filter as JSON. Its callback fills listUnapprov with
 * TicketModel rows and hands off to loadTicketList or blankView, which dismiss the dialog and
 * rebuild the container. listUnapprov, pdialog and ll_unapprov are shared across these steps, so
 * the container and dialog must exist before the request is sent.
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

public class CloseTicketFragment extends BaseFragment {
    /**
     * Created in initUIFirstTime and dismissed by whichever callback branch ends the request.
     */
    private ProgressDialog pdialog;
    /**
     * Society id, user id, society name and login type are read from shared preferences; of these,
     * only the society id goes into the request body.
     */
    private String strSId,strUserId,strSocName, strLoginType;
    /**
     * Container that receives one inflated row per ticket, or the no-data view.
     */
    private LinearLayout ll_unapprov;
    /**
     * Tickets parsed from the latest response; cleared at the start of each request so rows from
     * earlier calls do not pile up.
     */
    private ArrayList<TicketModel> listUnapprov = new ArrayList<>();
    /**
     * Filter values copied from the arguments; strTickNo is replaced with "0" when blank, before
     * it is sent.
     */
    private String strFromDate,strToDate,strTickNo,strLevel,strService,strSupervise,strFlat;

    /**
     * These defaults hold only until onCreateView overwrites them with the Bundle values, which
     * are null when a key is absent.
     */
    private String strtTicCat = "0";
    private String strtTicSubCat = "0";
    private String strtType = "All";

    /**
     * getArguments() must be non-null, so this fragment has to be created with an argument Bundle;
     * each getString call replaces its field, giving null for a missing key.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.list_fragment, null);
        strtTicCat = getArguments().getString("strtTicCat");
        strtTicSubCat = getArguments().getString("strtTicSubCat");
        strtType = getArguments().getString("strtType");

        strService = getArguments().getString("strService");
        strSupervise = getArguments().getString("strSupervise");

        strFromDate = getArguments().getString("strFromDate");
        strToDate = getArguments().getString("strToDate");
        strTickNo = getArguments().getString("strTickNo");
        strFlat = getArguments().getString("strFlat");
        return mView;
    }

    @Override
    public void onResume() {
        // Updates the host's title for this fragment on every resume; the cast requires the host
        // to be MainActivity.
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    protected void initUIFirstTime() {
        // Looked up first because the response callback adds rows to this container.
        ll_unapprov = mView.findViewById(R.id.fragmentViewMerge);
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
        strLoginType = deviceResourceManager.getDataFromSharedPref("LoginType", true);

        // A non-empty ticket number is sent unchanged; otherwise it becomes "0" and the same
        // request runs. In both paths the dialog cannot be cancelled by touch or back, so the
        // screen stays blocked until a callback dismisses it.
        if(!TextUtils.isEmpty(strTickNo) &&strTickNo != null){
            pdialog = new ProgressDialog((MainActivity) mContext);
            pdialog.setMessage("Fetching Data...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.show();
            callGenDataList();

        }else{
            strTickNo = "0";
            pdialog = new ProgressDialog((MainActivity) mContext);
            pdialog.setMessage("Fetching Data...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.show();
            callGenDataList();
        }



    }
    protected void callGenDataList() {


        listUnapprov.clear();

        // The endpoint is the shared base URL followed by the closed-ticket filter action.
        String FeedListDataUrl = Society360AdminDataStore.URL + "ClosedTickets_GetBindFilter";
        final String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These headers mark both the request body and the expected reply as JSON.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity LoginUser = null;
        StringEntity strEntity = null;
        try {

            // Builds the body from the filter fields, e.g. {"Ticket":"0","Category":"0",...}; the
            // subcategory argument is read but not part of this object.
            JSONStringer loginUser = new JSONStringer()
                    .object()
                    .key("Ticket").value(strTickNo)
                    .key("Category").value(strtTicCat)
                    .key("FromDate").value(strFromDate)
                    .key("ToDate").value(strToDate)
                    .key("IssueType").value(strtType)
                    .key("SocietyId").value(strSId)
                    .key("servicesBy").value(strService)
                    .key("SupBy").value(strSupervise)
                    .key("FlatNo").value(strFlat)
                    .endObject();

            // If building the JSON or the entity throws, LoginUser stays null and is still passed
            // to executeRequest below.
            LoginUser = new StringEntity(loginUser.toString());
            Log.e("Filter",loginUser.toString());

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            strEntity = new StringEntity(JsonString);


        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Runs when the POST completes. A failed request or a null body only dismisses the dialog
        // and shows a toast, so the rows already on screen stay in place.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                int status = feedRepo.getStatusCode();
                // The status code is logged for every response, successful or not.
                Log.e("Statuscode", String.valueOf(status));
                if (feedRepo.hasSucceeded()) {

                    if (feedRepo.getResonseString() != null) {
                        Log.e("Open Meeting", feedRepo.getResonseString().toString());

                        try {
                            // The regex \\\\ matches a single backslash, so every backslash is
                            // removed before parsing.
                            String value = feedRepo.getResonseString().replaceAll("\\\\","");
                            Log.e("Open Meeting", value);
                            // A body of two characters or fewer goes to the no-data view.
                            if (value.length() > 2 && value != null) {
                            // Drops two characters from each end, e.g. a 10-character string keeps
                            // indices 2 through 7 (six characters); what remains must parse as a
                            // JSON array.
                            value = value.substring(2, value.length() -2);
                                Log.v("Filter",value);
                            JSONArray results = new JSONArray(value);

                            // Each object becomes a TicketModel. A key the object lacks leaves
                            // that property unset, and getString turns non-string values into
                            // their text form.
                            for (int j = 0; j < results.length(); j++) {
                                JSONObject jObject = results.getJSONObject(j);
                                TicketModel requestModel = new TicketModel();


                                if (jObject.has("TicketId")) {
                                    String TicketId = jObject.getString("TicketId");
                                    requestModel.setTicketId(TicketId);
                                }
                                if (jObject.has("TicketNo")) {
                                    String TicketNo= jObject.getString("TicketNo");
                                    requestModel.setTicketNo(TicketNo);
                                }

                                if (jObject.has("Category")) {
                                    String Category= jObject.getString("Category");
                                    requestModel.setCategory(Category);
                                }
                                if (jObject.has("Days")) {
                                    String Days= jObject.getString("Days");
                                    requestModel.setDays(Days);
                                }
                                if (jObject.has("HelpSubCatName")) {
                                    String HelpSubCatName= jObject.getString("HelpSubCatName");
                                    requestModel.setHelpSubCatName(HelpSubCatName);
                                }
                                if (jObject.has("Note")) {
                                    String Note= jObject.getString("Note");
                                    requestModel.setNote(Note);
                                }
                                if (jObject.has("IsUrgent")) {
                                    String IsUrgent= jObject.getString("IsUrgent");
                                    requestModel.setIsUrgent(IsUrgent);
                                }
                                if (jObject.has("OpenedOn")) {
                                    String OpenedOn= jObject.getString("OpenedOn");
                                    requestModel.setOpenedOn(OpenedOn);
                                }
                                if (jObject.has("CreateBy")) {
                                    String CreateBy= jObject.getString("CreateBy");
                                    requestModel.setCreateBy(CreateBy);
                                }
                                if (jObject.has("FlatNo")) {
                                    String FlatNo= jObject.getString("FlatNo");
                                    requestModel.setFlatNo(FlatNo);
                                }
                                if (jObject.has("Status")) {
                                    String Status= jObject.getString("Status");
                                    requestModel.setStatus(Status);
                                }
                                if (jObject.has("Name")) {
                                    String Name= jObject.getString("Name");
                                    requestModel.setName(Name);
                                }
                                if (jObject.has("ServiceBy")) {
                                    String ServiceBy= jObject.getString("ServiceBy");
                                    requestModel.setServiceBy(ServiceBy);
                                }
                                if (jObject.has("SupervisedBy")) {
                                    String SupervisedBy= jObject.getString("SupervisedBy");
                                    requestModel.setSupervisedBy(SupervisedBy);
                                }
                                if (jObject.has("LastUpdated")) {
                                    String LastUpdated= jObject.getString("LastUpdated");
                                    requestModel.setLastUpdated(LastUpdated);
                                }
                                if (jObject.has("LastUpdated1")) {
                                    String LastUpdated1= jObject.getString("LastUpdated1");
                                    requestModel.setLastUpdated1(LastUpdated1);
                                }
                                if (jObject.has("CreatedDate")) {
                                    String CreatedDate= jObject.getString("CreatedDate");
                                    requestModel.setCreatedDate(CreatedDate);
                                }
                                if (jObject.has("WatchTicket")) {
                                    String WatchTicket= jObject.getString("WatchTicket");
                                    requestModel.setWatchTicket(WatchTicket);
                                }
                                if (jObject.has("IssueType")) {
                                    String IssueType= jObject.getString("IssueType");
                                    requestModel.setIssueType(IssueType);
                                }
                                listUnapprov.add(requestModel);
                            }



                                // An empty array still reaches loadTicketList, which then leaves
                                // the container empty instead of showing the no-data view.
                                loadTicketList();
                        } else {
                                pdialog.dismiss();
                            blankView();

                        }




                        } catch (JSONException e) {
                            // A parse failure only dismisses the dialog; the container keeps
                            // whatever views it held before.
                            pdialog.dismiss();
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    }else{
                        pdialog.dismiss();
                        Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                   pdialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        // Sends the request with LoginUser as the body; the builder is tagged with this fragment's
        // hash code.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), LoginUser);
    }
    /**
     * Rebuilds the container from listUnapprov with one row per ticket, using a single
     * OpenTicketSingleView to inflate every row.
     */
    private void loadTicketList() {
        pdialog.dismiss();
        ll_unapprov.removeAllViews();
        OpenTicketSingleView unaproveView = new OpenTicketSingleView(mContext);
        Log.e("List size",String.valueOf(listUnapprov.size()));
        for (int i = 0 ; i < listUnapprov.size(); i++){
            Log.e("Number",String.valueOf(i));
            View v = unaproveView.getNewView(R.layout.ticket_single_view, ll_unapprov, listUnapprov.get(i));
            // The tag holds the row's list index as text, e.g. "0" for the first ticket.
            v.setTag(String.valueOf(i));
            // Appends each shown ticket id to the static list held by UnapproveSwitchModel;
            // nothing in this class removes entries from it.
            UnapproveSwitchModel.ListReferenceId.add(listUnapprov.get(i).getTicketId().toString());
            // Copied to a final local so the listener keeps this row's ticket rather than
            // depending on the loop index.
            final TicketModel ticketModel = listUnapprov.get(i);

            Log.e("array add",listUnapprov.get(i).getTicketNo().toString());
            v.setOnClickListener(new View.OnClickListener() {
                TicketModel model = ticketModel;

                @Override
                public void onClick(View v) {
                    // Opens the editor with the ticket id, the ticket number, and the Days value
                    // passed under the key openFor.
                    EditCloseTicketFragment editCloseTicketFragment = new EditCloseTicketFragment();
                    Bundle args = new Bundle();
                    args.putString("id", model.getTicketId());
                    args.putString("no", model.getTicketNo());
                    args.putString("openFor", model.getDays());
                    editCloseTicketFragment.setArguments(args);
                    ((MainActivity) getContext()).changeFragmentMain(editCloseTicketFragment);

                }
            });
            ll_unapprov.addView(v);
        }

    }


    /**
     * Clears any ticket rows and shows the nodata layout instead.
     */
    private void blankView() {
        pdialog.dismiss();
        ll_unapprov.removeAllViews();
        NoDataAvailableView unaproveView = new NoDataAvailableView(mContext);
        ll_unapprov.addView(unaproveView.getNewView(R.layout.nodata, ll_unapprov));

    }

    /**
     * The action bar and option menu hooks are left empty.
     */
    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }


}
