/*
 * Loads the society's staff list and shows it as clickable rows. After the views are found, the
 * society id from shared preferences is posted to HelpersMngt_BindStaffList while a progress
 * dialog is shown. The callback parses each record into a MemberSearchModel held in mSearchData,
 * and closeProgressDialog dismisses the dialog and shows or hides the error text. On success,
 * loadSearchResults builds one row per model, and tapping a row opens MemberProfileFragment for
 * that staff id.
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

public class ShowAllMemberDetailsFragment extends BaseFragment {

    /**
     * Created in initUIFirstTime and read again in getAllMemberDetails, so that method must not
     * run before initUIFirstTime.
     */
    DeviceResourceManager mDeviceResourceManager;
    private LinearLayout ll_searchResult;
    /**
     * Parsed rows for the current load; cleared before each parse and read later by the row click
     * handlers using their captured index.
     */
    private ArrayList<MemberSearchModel> mSearchData = new ArrayList<>();
    /**
     * Per-record fields are reused across loop iterations and reset at the start of each record.
     * A key missing from a record leaves that value null.
     */
    private String staffId;
    private String badgeNo;
    private String name;
    private String category;
    private String gender;
    private String contactNo;
    private String skills;
    private String languageSpoken;
    private TextView tv_errorText;
    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private String flat;
    /**
     * Static fields, shared by every instance of this fragment; only mSocietyId is written here,
     * once in initUIFirstTime and again by each load.
     */
    private static String mSearchTerm;
    private static String mSearchBy;
    private static String mSearchType;
    private static String mSocietyId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.list_fragment_helper, null);
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
    }

    /**
     * mContext is used for the shared-preferences reader, the progress dialog, row views and the
     * MainActivity cast, so it must be set before initUIFirstTime.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected void initUIFirstTime() {
        ll_searchResult = (LinearLayout) mView.findViewById(R.id.fragmentViewMerge);
        tv_errorText = (TextView) mView.findViewById(R.id.tv_listFragment_errorText);

        mDeviceResourceManager = new DeviceResourceManager(mContext);
        mSocietyId = mDeviceResourceManager.getDataFromSharedPref("SocietyID", true);
        // Indeterminate and shown before the request; each branch of the response callback
        // dismisses it through closeProgressDialog.
        mProgressDialog = ProgressDialog.show(mContext, "Society 360", "Loading, Please wait...", true);

        getAllMemberDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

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
     * Posts the society id and, in the callback, rebuilds mSearchData and the row views; every
     * outcome ends in exactly one closeProgressDialog call.
     */
    private void getAllMemberDetails() {

        StringEntity StaffSearchEntity = null;
        String FeedListDataUrl = "";

        try {


            FeedListDataUrl = Society360AdminDataStore.URL + "HelpersMngt_BindStaffList";

            mSocietyId = mDeviceResourceManager.getDataFromSharedPref("SocietyID", true);

            JSONStringer serviceParamStringer = new JSONStringer()
                    .object()
                    .key("SocietyId").value(mSocietyId)
                    .endObject();

            // If building the body throws, the entity stays null and the request is still sent
            // with that null entity.
            StaffSearchEntity = new StringEntity(serviceParamStringer.toString());

        } catch (
                Exception e
                )

        {
            e.printStackTrace();
        }

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        FeedParams feedParams = null;

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {

                    if (feedRepo.getResonseString() != null) {

                        // Compares the raw string before any backslash removal, so only an exact
                        // "[]" counts as empty here.
                        if (!feedRepo.getResonseString().equals("[]")) {

                            try {

                                // Removes all backslashes, then cuts two characters from each end
                                // before parsing as a JSON array. A 4-character string trims to ""
                                // and fails to parse; shorter strings make substring throw. Both
                                // cases reach the catch below.
                                String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                Log.e("raw data", "onDataProcessed: " + responseStr.toString());
                                JSONArray results = new JSONArray(responseStr);

                                // Cleared before the loop so a reload replaces the old rows. If
                                // parsing fails partway, the list keeps only the records read so
                                // far and no rows are rebuilt.
                                mSearchData.clear();
                                for (int i = 0; i < results.length(); i++) {

                                    JSONObject singleRecord = results.getJSONObject(i);
                                    staffId = badgeNo = flat = name = category = gender = contactNo = skills = languageSpoken = null;

                                    Log.e("response", "onDataProcessed: " + singleRecord.toString());

                                    if (singleRecord.has("StaffId")) {

                                        staffId = singleRecord.getString("StaffId");

                                        // A value that reads as "" or as the text "null" becomes
                                        // "", while a missing key leaves null; for example,
                                        // {"Name":"null"} gives name "".
                                        if (staffId.equals("") || staffId.equals(null) || staffId.equals("null")) {
                                            staffId = "";
                                        }
                                    }

                                    if (singleRecord.has("BadgeNo")) {

                                        badgeNo = singleRecord.getString("BadgeNo");
                                        Log.e(badgeNo, "onDataProcessed: " + badgeNo);
                                        if (badgeNo.equals("") || badgeNo.equals(null) || badgeNo.equals("null")) {
                                            badgeNo = "";
                                        }
                                    }

                                    if (singleRecord.has("Flat")) {
                                        flat = singleRecord.getString("Flat");
                                        if (flat.equals("") || flat.equals(null) || flat.equals("null")) {
                                            flat = "";
                                        }
                                    }

                                    if (singleRecord.has("Name")) {
                                        name = singleRecord.getString("Name");
                                        if (name.equals("") || name.equals(null) || name.equals("null")) {
                                            name = "";
                                        }
                                    }

                                    if (singleRecord.has("CategoryName")) {
                                        category = singleRecord.getString("CategoryName");
                                        if (category.equals("") || category.equals(null) || category.equals("null")) {
                                            category = "";
                                        }
                                    }


                                    if (singleRecord.has("Gender")) {
                                        gender = singleRecord.getString("Gender");
                                        if (gender.equals("") || gender.equals(null) || gender.equals("null")) {
                                            gender = "";
                                        }
                                    }

                                    if (singleRecord.has("ContactNo")) {
                                        contactNo = singleRecord.getString("ContactNo");
                                        if (contactNo.equals("") || contactNo.equals(null) || contactNo.equals("null")) {
                                            contactNo = "";
                                        }
                                    }

                                    if (singleRecord.has("Skills")) {
                                        skills = singleRecord.getString("Skills");
                                        if (skills.equals("") || skills.equals(null) || skills.equals("null")) {
                                            skills = "";
                                        }
                                    }

                                    if (singleRecord.has("Languages")) {
                                        languageSpoken = singleRecord.getString("Languages");

                                        if (languageSpoken.equals("") || languageSpoken.equals(null) || languageSpoken.equals("null")) {
                                            languageSpoken = "";
                                        }
                                    }

                                    // Each model receives the nine values in this fixed order,
                                    // staff id first and languages last.
                                    mSearchData.add(new MemberSearchModel(staffId, badgeNo, flat, name, category,
                                            gender, contactNo, skills, languageSpoken));

                                }

                                // Dismissed and the error text hidden before the rows are built,
                                // so an empty result array still takes this success path with no
                                // rows.
                                closeProgressDialog(mProgressDialog, false, null);
                                loadSearchResults();

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception, including a bad trim or a JSON error, shows
                                // "Something went wrong" in the error text view.
                                closeProgressDialog(mProgressDialog, true, "Something went wrong");
                            }

                        } else {
                            closeProgressDialog(mProgressDialog, true, "No data available");
                        }

                    } else {
                        closeProgressDialog(mProgressDialog, true, "No data available");
                    }
                } else {
                    closeProgressDialog(mProgressDialog, true, "Something went wrong");
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        feedParams = feedIndicatorListData.build();
        FeedManager.getInstance().executeRequest(feedParams, StaffSearchEntity);
    }

    /**
     * The parameter shadows the field of the same name. Dismissal happens only if the dialog is
     * still showing, so calling this twice does no harm.
     */
    public void closeProgressDialog(ProgressDialog mProgressDialog, boolean isError, String error) {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (isError) {
            if (tv_errorText.getVisibility() != View.VISIBLE)
                tv_errorText.setVisibility(View.VISIBLE);

            // A null or empty message makes the error view visible while leaving its previous text
            // in place.
            if (error != null && error.length() > 0) {
                tv_errorText.setText(error);
            }
        } else {
            if (tv_errorText.getVisibility() == View.VISIBLE)
                tv_errorText.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the list view from mSearchData; without removeAllViews, rows from an earlier load
     * would stay above the new ones.
     */
    private void loadSearchResults() {

        ll_searchResult.removeAllViews();
        // One SearchResultSingleView builds every row, each inflated from search_result_single_row
        // with that position's model.
        SearchResultSingleView singleView = new SearchResultSingleView(mContext);

        Log.e("List size", String.valueOf(mSearchData.size()));

        for (int i = 0; i < mSearchData.size(); i++) {
            Log.e("Number", String.valueOf(i));
            // The loop index is copied into a final local so each click handler reads its own
            // row's model.
            final int pos = i;
            View v = singleView.getNewView(R.layout.search_result_single_row, ll_searchResult, mSearchData.get(i));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    // The staff id is passed under "strSelection"; it is null when the record had
                    // no StaffId key.
                    bundle.putString("strSelection", mSearchData.get(pos).getStaffId());

                    MemberProfileFragment itemResultView = new MemberProfileFragment();
                    itemResultView.setArguments(bundle);
                    ((MainActivity) mContext).changeFragmentMain(itemResultView);

                }
            });

            ll_searchResult.addView(v);
        }
    }

}
