/*
 * Shows one notice passed in as fragment arguments, lets the user pick a notice category for it,
 * and posts that choice to the server. initUIFirstTime fills the text views from the arguments and
 * calls bindNoticeCategory, whose response callback fills map_noticeCategory and then the spinner
 * from its values. The save button runs validateAndSaveNotice, which maps the selected name back
 * to its key, splits that key into category id and flag, and passes them to saveNotice with the
 * society and user ids from shared preferences. Saving does nothing until the category list has
 * arrived. The email menu item opens SendEmailFragment with the same arguments.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.ServiceUtils;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class NoticeCategoryDetailsFragment extends BaseFragment implements View.OnClickListener
{
    private static final String TAG = "NoticeCatDetailFrag";
    private TextView tv_postedBy, tv_postedOn, tv_desc, tv_type, tvError;
    /**
     * Set in onAttach(Context); used as the context for the spinner adapter and the save result
     * dialog.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * The arguments bundle; it supplies the shown text and the noticeId sent by saveNotice, and is
     * forwarded unchanged to SendEmailFragment.
     */
    private Bundle mData;
    private Spinner spn_noticeType;
    private Button btn_saveNotice;

    /**
     * Filled only by bindNoticeCategory's callback: each key is the row's NoticeType, which
     * validateAndSaveNotice expects in the form id|flag, and each value is the display name shown
     * in the spinner. It is empty until that response arrives.
     */
    private Map<String, String> map_noticeCategory = new HashMap<>();
    private ProgressDialog mProgressDialog;
    /**
     * Name of the category last chosen when saving; it is matched against the map values without
     * regard to case.
     */
    private String strNoticeCategory;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mActivity= activity;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Asks for option-menu callbacks each time the fragment starts, so onCreateOptionsMenu
        // runs and shows the email item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Expects the host's menu to already contain action_send_email; findItem returns null
        // otherwise, and setVisible would then throw.
        MenuItem emailItem = menu.findItem(R.id.action_send_email);
        emailItem.setVisible(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.notice_category_details_layout, container, false);
        return mView;
    }

    @Override
    protected void initUIFirstTime()
    {
        tv_postedBy = (TextView)mView.findViewById(R.id.tv_noticeCatDetails_postedBy);
        tv_postedOn = (TextView)mView.findViewById(R.id.tv_noticeCatDetails_postedOn);
        tv_desc = (TextView)mView.findViewById(R.id.tv_noticeCatDetails_desc);
        tv_type = (TextView)mView.findViewById(R.id.tv_noticeCatDetails_type);
        tvError = (TextView) mView.findViewById(R.id.tv_noticeCatDetails_errorText);

        spn_noticeType = (Spinner) mView.findViewById(R.id.spn_noticeCatDetails_noticeType);
        btn_saveNotice = (Button) mView.findViewById(R.id.btn_noticeCatDetails_saveNotice);
        btn_saveNotice.setOnClickListener(this);

        // The argument keys read here are noticeBy, desc, postedOn and type; without arguments the
        // views keep their layout text. Saving also needs arguments, since validateAndSaveNotice
        // reads noticeId from mData.
        mData = getArguments();
        if (mData != null)
        {
            tv_postedBy.setText(mData.getString("noticeBy"));
            tv_desc.setText(mData.getString("desc"));
            tv_postedOn.setText(mData.getString("postedOn"));
            tv_type.setText(mData.getString("type"));
        }

        // Started after the views are bound because the response callback writes to the spinner
        // and tvError.
        bindNoticeCategory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        boolean retVal = true;

        // Returns true only for the email item, so any other item is reported as not handled.
        switch (id)
        {
            case R.id.action_send_email :
                SendEmailFragment email = new SendEmailFragment();
                email.setArguments(mData);
                changeFragmentMain(email);
                Log.e("data", "onOptionsItemSelected: Clicked" );
                break;
            default:
                retVal = false;
                break;
        }

        return retVal;
    }

    /**
     * Replaces whatever is in content_frame with f and adds the change to the back stack, so Back
     * returns to this screen. The four animations are enter, exit, pop-enter and pop-exit.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state, at the cost of the transaction not being restored.
     */
    public void changeFragmentMain(Fragment f)
    {
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .setCustomAnimations(
                        R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right)
                .replace(R.id.content_frame, f, "tag")
                .commitAllowingStateLoss();
    }

    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    public void optionMenuCreated(Menu menu) {
        // The host hides every item before asking the current screen which ones to show.
        menu.findItem(R.id.action_send_email).setVisible(true);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        switch (id)
        {
            case R.id.btn_noticeCatDetails_saveNotice :
                validateAndSaveNotice();
                break;
        }

    }

    /**
     * Maps the selected spinner name back to its key by a linear scan of the map; when several
     * keys share a name (ignoring case), the one HashMap iteration reaches first wins.
     */
    public void validateAndSaveNotice()
    {
        // Before the category list is loaded the spinner has no selected item, and nothing is
        // saved.
        if (spn_noticeType.getSelectedItem() == null) {
            return;
        }
        strNoticeCategory = spn_noticeType.getSelectedItem().toString();
        boolean isIDFound = false;
        String ID = "";
        // Example: with the map {"5|0" = "Events"} and "events" selected, the scan stops at key
        // "5|0".
        for(Map.Entry<String, String> m: map_noticeCategory.entrySet())
        {
            if (m.getValue().equalsIgnoreCase(strNoticeCategory))
            {
                isIDFound = true;
                ID = m.getKey();
                break;
            }
        }

        Log.e(TAG, "validateAndSaveNotice: ID: " +  ID);

        // With no matching key nothing is sent and no message is shown.
        if (isIDFound)
        {
            DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
            String strSocietyID = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
            String strUserID = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
            String strNoticeID = mData.getString("noticeId");
            // The key holds the category id and the is-set flag, separated by '|'
            String [] arr = ID.split("\\|");
            // Every key must contain '|': for "5|0" arr is ["5","0"], so category id 5 and flag 0
            // are sent; a key without '|' gives a one-element array, and arr[1] throws.
            String strCatID  = arr[0];
            String isCatSet = arr[1];
            saveNotice(strNoticeID, strCatID, strUserID, strSocietyID, isCatSet);
        }
    }

    /**
     * Posts the category assignment to NoticeManagement_SaveCategoryNotice and reports the
     * server's Response text both in tvError and in a dialog.
     */
    private void saveNotice(String strNoticeID, String strCategoryID, String strUserID, String strSocietyID, String isSet)
    {
        final String FeedListDataUrl = Society360AdminDataStore.URL + "NoticeManagement_SaveCategoryNotice";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {

            // All five values are sent as JSON strings, e.g.
            // {"Ref_NoticeId":"12","Category":"5","CreatedBy":"3","SocietyId":"7","IsCategorySet":"0"}.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("Ref_NoticeId")
                    .value(strNoticeID)
                    .key("Category")
                    .value(strCategoryID)
                    .key("CreatedBy")
                    .value(strUserID)
                    .key("SocietyId")
                    .value(strSocietyID)
                    .key("IsCategorySet")
                    .value(isSet)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Send EMail", LoginUser.toString());

        } catch (Exception e) {
            // If building the body fails, the error is only printed, and loginEntity stays null
            // when it is passed to executeRequest.
            e.printStackTrace();
        }

        try {
            StringEntity stringEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                Log.v("response", String.valueOf(feedRepo.getResonseString()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            // After backslashes are removed, two characters are cut from each end,
                            // e.g. ["[{"Response":"Saved"}]"] becomes [{"Response":"Saved"}].
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            Log.v("response", responseStr);
                            if(responseStr.length() > 2 && responseStr != null) {
                                // Bodies of two characters or fewer are skipped with no message.
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                Log.e(TAG, "onDataProcessed: " + responseStr.toString());
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);

                                    // Each row's Response text goes to tvError and to a dialog of
                                    // its own; with several rows, tvError keeps the last one.
                                    tvError.setText(ServiceUtils.getDataFromJsonObj(jObject, "Response"));
                                    final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                                    dialog.setTitle(ServiceUtils.getDataFromJsonObj(jObject, "Response"));
                                    dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                    // Save is disabled once any row is shown, so the same notice
                                    // cannot be resubmitted from this screen; an empty array
                                    // leaves the button enabled.
                                    btn_saveNotice.setEnabled(false);
                                }

                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged; tvError keeps its previous text.
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        tvError.setText("Something went wrong.");
                    }
                } else {
                    tvError.setText("Something went wrong.");
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Fetches the society's categories from NoticeManagement_BindCategory using the SocietyId from
     * shared preferences, with the same response unwrapping as saveNotice.
     */
    private void bindNoticeCategory()
    {
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String strSocietyID = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        final String FeedListDataUrl = Society360AdminDataStore.URL + "NoticeManagement_BindCategory";
        String JsonString = "";


        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {

            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId")
                    .value(strSocietyID)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Send EMail", LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StringEntity stringEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                Log.v("response", String.valueOf(feedRepo.getResonseString()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            Log.v("response", responseStr);
                            if(responseStr.length() > 2 && responseStr != null) {
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                // Cleared before refilling, so a repeated load does not keep
                                // categories the server no longer returns.
                                map_noticeCategory.clear();
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);

                                    String noticeCategoryKey = ServiceUtils.getDataFromJsonObj(jObject, "NoticeType");
                                    String noticeCategoryValue = ServiceUtils.getDataFromJsonObj(jObject, "CategoriesNameon");
                                    // A repeated NoticeType overwrites the earlier entry, while
                                    // two keys with the same name both appear in the spinner.
                                    map_noticeCategory.put(noticeCategoryKey, noticeCategoryValue);
                                }

                                // Runs only after the whole array has parsed; an empty array
                                // yields an empty spinner, which validateAndSaveNotice treats as
                                // nothing selected.
                                populateNoticeCatSpinner(map_noticeCategory);
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        tvError.setText("Something went wrong.");
                    }
                } else {
                    tvError.setText("Something went wrong.");
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Spinner order follows HashMap iteration, not the server's order. The selected item's text is
     * what validateAndSaveNotice later matches back to a key.
     */
    private void populateNoticeCatSpinner(Map<String, String> map_data)
    {
        List<String> categories = new ArrayList<>();

        for(Map.Entry m: map_data.entrySet())
        {
            categories.add((String) m.getValue());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_noticeType.setAdapter(dataAdapter);
    }
}
