/*
 * Runs a search over a society's helpers and shows the matches as a list of tappable rows. A
 * caller first stores the search type, the field to search by and the term with setSearchData.
 * When the UI is set up, the society id is read from shared preferences, a progress dialog
 * appears, and getSearchResult posts a JSON body to an endpoint chosen by the type. The
 * asynchronous callback strips and parses the reply into MemberSearchModel records. It then either
 * closes the dialog and builds rows through loadSearchResults, or shows an error message. Tapping
 * a row opens MemberProfileFragment for that record's staff id.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import biz.bramezo.societyadmin.models.MemberSearchModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;
import biz.bramezo.societyadmin.views.SearchResultSingleView;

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
import org.json.JSONObject;
import org.json.JSONStringer;

public class SearchDetailsFragment extends BaseFragment {

    private Activity mActivity;
    private LinearLayout ll_searchResult;
    private TextView tv_errorText;
    /**
     * These are static, so the search inputs are shared by every instance of this fragment and
     * outlive any one of them; the last setSearchData call wins.
     */
    private static String mSearchType;
    private static String mSearchBy;
    private static String mSearchTerm;
    /**
     * Written in initUIFirstTime and read in getSearchResult when the SocietyID key of the request
     * body is filled.
     */
    private static String mSocietyId;
    DeviceResourceManager mDeviceResourceManager;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the parsed records of the latest reply and is read by position when a row is tapped,
     * so changing it while its rows are shown would make a tap open a different record or fail on
     * the index.
     */
    private ArrayList<MemberSearchModel> mSearchData = new ArrayList<>();
    /**
     * These fields are reused across records and reset at the start of each record. A record that
     * lacks a key leaves that value null.
     */
    private String staffId, badgeNo, flat, category, skills, languageSpoken, gender, contactNo, name;

    /**
     * Must run before initUIFirstTime, because getSearchResult reads these values; searchType and
     * searchBy are then matched case-sensitively against fixed strings.
     */
    public void setSearchData(String searchType, String searchBy, String searchTerm ){
        mSearchType = searchType;
        mSearchBy = searchBy;
        mSearchTerm = searchTerm;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in mView, where initUIFirstTime later looks up the list
        // container and the error text.
        mView = inflater.inflate(R.layout.list_fragment_helper,null);
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity= activity;
    }

    @Override
    public void onAttach(Context context) {
        // mContext is the context used later for the dialog, the resource manager, the row views
        // and the MainActivity casts.
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Looks up the views, then reads the society id and shows the dialog before starting the
     * request, so that the id is in place when the body is built and the dialog exists when the
     * callback closes it.
     */
    @Override
    protected void initUIFirstTime() {
        ll_searchResult = (LinearLayout) mView.findViewById(R.id.fragmentViewMerge);
        tv_errorText = (TextView)mView.findViewById(R.id.tv_listFragment_errorText);
        mDeviceResourceManager = new DeviceResourceManager(mContext);

        mSocietyId = mDeviceResourceManager.getDataFromSharedPref("SocietyID", true);

        // This indeterminate spinner stays up until one branch of the response callback passes it
        // to closeProgressDialog.
        mProgressDialog = ProgressDialog.show(mContext,"Society 360","Loading, Please wait...", true);
        getSearchResult(mSearchType, mSearchBy);
    }

    @Override
    public void onResume() {
        // After the base resume, the host is cast to MainActivity, so this fragment only works
        // inside that activity.
        super.onResume();
        ((MainActivity)getContext()).changeTitle(this);
    }

    /**
     * These three hooks are empty, so this fragment adds no action-bar or menu behaviour of its
     * own.
     */
    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    protected void setActionBar() {

    }

    /**
     * Builds the URL and request body, then queues a POST whose callback does all parsing and UI
     * work. Any exception while building is printed, and the request is still sent with whatever
     * URL and entity exist at that point.
     */
    private void getSearchResult(String searchType, String searchBy) {
        String FeedListDataUrl = "";
        JSONStringer serviceParamStringer = null;
        StringEntity serviceParamEntity = null;

        try {
            // The type selects the endpoint suffix for Active, Temp or Retired, and any other
            // value leaves the URL empty. Example: Temp gives Society360AdminDataStore.URL
            // followed by HelpersManagement_SearchDataTemp.
            if (searchType.equals("Active")) FeedListDataUrl = Society360AdminDataStore.URL + "HelpersManagement_SearchData";
            else if (searchType.equals("Temp")) FeedListDataUrl = Society360AdminDataStore.URL + "HelpersManagement_SearchDataTemp";
            else if (searchType.equals("Retired")) FeedListDataUrl = Society360AdminDataStore.URL + "HelpersManagement_SearchDataRetired";

            // Each branch sends the same seven keys in the same order. Only the key matching
            // searchBy carries the term, SocietyID carries mSocietyId, and the rest are empty.
            // Example: searchBy Flat with term A-101 sends FlatNo A-101 and empty BadgeNo, Name,
            // ContactNo, Category and Any.
            if (searchBy.equals("Badge")) {
                serviceParamStringer = new JSONStringer()
                        .object()
                        .key("BadgeNo").value(mSearchTerm)
                        .key("Name").value("")
                        .key("ContactNo").value("")
                        .key("Category").value("")
                        .key("FlatNo").value("")
                        .key("Any").value("")
                        .key("SocietyID").value(mSocietyId)
                        .endObject();
            }
            else if (searchBy.equals("Flat")) {
                serviceParamStringer = new JSONStringer()
                        .object()
                        .key("BadgeNo").value("")
                        .key("Name").value("")
                        .key("ContactNo").value("")
                        .key("Category").value("")
                        .key("FlatNo").value(mSearchTerm)
                        .key("Any").value("")
                        .key("SocietyID").value(mSocietyId)
                        .endObject();
            }
            else if (searchBy.equals("Name")) {
                serviceParamStringer = new JSONStringer()
                        .object()
                        .key("BadgeNo").value("")
                        .key("Name").value(mSearchTerm)
                        .key("ContactNo").value("")
                        .key("Category").value("")
                        .key("FlatNo").value("")
                        .key("Any").value("")
                        .key("SocietyID").value(mSocietyId)
                        .endObject();
            }
            else if (searchBy.equals("Category")) {
                serviceParamStringer = new JSONStringer()
                        .object()
                        .key("BadgeNo").value("")
                        .key("Name").value("")
                        .key("ContactNo").value("")
                        .key("Category").value(mSearchTerm)
                        .key("FlatNo").value("")
                        .key("Any").value("")
                        .key("SocietyID").value(mSocietyId)
                        .endObject();
            }
            else if (searchBy.equals("Phone")) {
                serviceParamStringer = new JSONStringer()
                        .object()
                        .key("BadgeNo").value("")
                        .key("Name").value("")
                        .key("ContactNo").value(mSearchTerm)
                        .key("Category").value("")
                        .key("FlatNo").value("")
                        .key("Any").value("")
                        .key("SocietyID").value(mSocietyId)
                        .endObject();
            }
            else if (searchBy.equals("Any")) {
                serviceParamStringer = new JSONStringer()
                        .object()
                        .key("BadgeNo").value("")
                        .key("Name").value("")
                        .key("ContactNo").value("")
                        .key("Category").value("")
                        .key("FlatNo").value("")
                        .key("Any").value(mSearchTerm)
                        .key("SocietyID").value(mSocietyId)
                        .endObject();
            }

            // If no searchBy branch matched, the stringer is still null, so this throws into the
            // catch and the entity stays null.
            serviceParamEntity = new StringEntity(serviceParamStringer.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // These are passed as HTTP header parameters, declaring JSON for both the reply and the
        // body.
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        // FeedManager calls this listener when the request finishes. Every branch closes the
        // progress dialog, then either shows a message or loads rows.
        final FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        // The cast assumes FeedManager delivers a FeedResponse for this request.
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode",String.valueOf(feedRepo.getStatusCode()));
                        // There are three failure outcomes: a failed request shows Something went
                        // wrong, a null body or the exact text [] shows No data available, and any
                        // parsing exception shows Something went wrong.
                        if (feedRepo.hasSucceeded()){
                            if (feedRepo.getResonseString() != null) {
                                // The check runs on the raw string before stripping, so only the
                                // exact text [] counts as no data; every other body goes on to
                                // parsing.
                                if (!feedRepo.getResonseString().equals("[]")) {
                                    try{

                                        // Strip escape backslashes and the two wrapping characters at each end
                                        String responseStr= feedRepo.getResonseString().replaceAll("\\\\","");
                                        // What remains must parse as a JSON array. A string
                                        // shorter than four characters throws here and lands in
                                        // the catch below, which prints the trace and shows an error.
                                        responseStr = responseStr.substring(2, responseStr.length()-2);

                                        Log.e("raw data", "onDataProcessed: "+responseStr.toString());
                                        // Parsing happens before the clear, so a body that fails
                                        // to parse leaves the previous records in mSearchData.
                                        JSONArray results = new JSONArray(responseStr);
                                        mSearchData.clear();

                                        for (int i = 0; i < results.length(); i++) {
                                            JSONObject singleRecord = results.getJSONObject(i);
                                            staffId = badgeNo = flat = category = skills = languageSpoken = gender = contactNo = name = null;
                                            Log.e("response", "onDataProcessed: "+ singleRecord.toString());

                                            // Each present key is read as text, and an empty value
                                            // or the word null becomes an empty string. Example: a
                                            // record with StaffId 12, BadgeNo null and Name X
                                            // gives staffId 12, an empty badgeNo, name X, and a
                                            // flat that stays null because its key is absent.
                                            if (singleRecord.has("StaffId")) {
                                                staffId = singleRecord.getString("StaffId");
                                                if (staffId.equals("") || staffId.equals(null) || staffId.equals("null")) staffId = "";
                                            }

                                            if (singleRecord.has("BadgeNo")) {
                                                badgeNo = singleRecord.getString("BadgeNo");
                                                // The log uses the badge value itself as its tag.
                                                Log.e(badgeNo, "onDataProcessed: "+ badgeNo );
                                                if (badgeNo.equals("")|| badgeNo.equals(null)|| badgeNo.equals("null")) badgeNo = "";
                                            }

                                            if (singleRecord.has("Flat")){
                                                flat = singleRecord.getString("Flat");
                                                if (flat.equals("")|| flat.equals(null)|| flat.equals("null")) flat = "";
                                            }

                                            if (singleRecord.has("Name")) {
                                                name = singleRecord.getString("Name");
                                                if (name.equals("")|| name.equals(null)|| name.equals("null")) name = "";
                                            }

                                            // The category is read from the CategoryName key,
                                            // while the request body names it Category.
                                            if (singleRecord.has("CategoryName")){
                                                category = singleRecord.getString("CategoryName");
                                                if (category.equals("")|| category.equals(null)|| category.equals("null")) category = "";
                                            }



                                            if (singleRecord.has("Gender")){
                                                gender = singleRecord.getString("Gender");
                                                if (gender.equals("")|| gender.equals(null)|| gender.equals("null")) gender = "";
                                            }



                                            if (singleRecord.has("ContactNo")){
                                                contactNo = singleRecord.getString("ContactNo");
                                                if (contactNo.equals("")|| contactNo.equals(null)|| contactNo.equals("null")) contactNo = "";
                                            }

                                            if (singleRecord.has("Skills")) {
                                                skills = singleRecord.getString("Skills");
                                                if (skills.equals("")|| skills.equals(null)||  skills.equals("null")) skills = "";
                                            }



                                            // Spoken languages come from the Languages key.
                                            if (singleRecord.has("Languages")){
                                                languageSpoken = singleRecord.getString("Languages");
                                                if (languageSpoken.equals("")|| languageSpoken.equals(null)|| languageSpoken.equals("null")) languageSpoken = "";
                                            }



                                            // The argument order differs from the field
                                            // declaration: name comes between flat and category,
                                            // and gender comes before contactNo. Changing the
                                            // order here would put values in the wrong model
                                            // slots.
                                            mSearchData.add(new MemberSearchModel(staffId, badgeNo, flat, name, category, gender, contactNo, skills, languageSpoken));
                                        }

                                        // This runs only after the whole array has parsed, so a
                                        // failure partway through shows the error without
                                        // rebuilding the list. Clearing the error text before the
                                        // rows are built keeps a stale message from showing above
                                        // fresh results.
                                        closeProgressDialog(mProgressDialog, false, null);
                                        loadSearchResults();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        closeProgressDialog(mProgressDialog, true, "Something went wrong");
                                    }
                                }
                                else {
                                    closeProgressDialog(mProgressDialog, true, "No data available");
                                }
                            }
                            else
                                closeProgressDialog(mProgressDialog, true, "No data available");
                        }
                        else
                            closeProgressDialog(mProgressDialog, true, "Something went wrong");
                    }
                })
                .setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), serviceParamEntity);
    }

    /**
     * Dismisses the dialog if it is showing, then toggles the error text. On error the text is
     * made visible, and its content is replaced only by a non-empty message, so a null message
     * keeps the earlier text. On success it is set to GONE, which frees its layout space.
     */
    public void closeProgressDialog(ProgressDialog progressDialog, boolean isError, String message  )
    {
        if(progressDialog!= null && progressDialog.isShowing())
            progressDialog.dismiss();

        if(isError)
        {
            if(tv_errorText.getVisibility() != View.VISIBLE)
                tv_errorText.setVisibility(View.VISIBLE);

            if(message!=null && message.length()>0)
                tv_errorText.setText(message);
        }
        else
        {

            if(tv_errorText.getVisibility() == View.VISIBLE)
                tv_errorText.setVisibility(View.GONE);
        }
    }

    private void loadSearchResults() {
        // Builds one clickable row per search result; a click opens the member's profile.
        ll_searchResult.removeAllViews();

        // One helper instance builds every row, and the removeAllViews above keeps repeated loads
        // from stacking duplicate rows.
        SearchResultSingleView singleView = new SearchResultSingleView(mContext);
        Log.e("List size", String.valueOf(mSearchData.size()));
        for (int i = 0; i < mSearchData.size(); i++) {
            Log.e("Number", String.valueOf(i));

            // The index is copied into a final local so each listener keeps its own position; the
            // loop variable itself cannot be captured by the anonymous class.
            final int pos = i;
            View v = singleView.getNewView(R.layout.search_result_single_row, ll_searchResult, mSearchData.get(i));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The staff id may be empty, or null for a record that lacked the key; the
                    // profile fragment receives it under strSelection.
                    bundle.putString("strSelection", mSearchData.get(pos).getStaffId());
                    MemberProfileFragment itemResultView = new MemberProfileFragment();
                    // The switch goes through MainActivity, so mContext has to be that activity
                    // when a row is tapped.
                    itemResultView.setArguments(bundle);
                    ((MainActivity)mContext).changeFragmentMain(itemResultView);
                }
            });

            // Rows are added in list order, so the order on screen follows the order of the reply
            // array.
            ll_searchResult.addView(v);
        }
    }
}
