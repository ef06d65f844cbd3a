/*
 * Shows one user's profile. When the view is first initialised, it reads the "userId" argument,
 * opens a progress dialog and posts the society ID and user ID as JSON to the
 * OpenTicket_GetUserdetails endpoint. The callback unwraps the response into a JSON array and
 * copies each field into both a string field and its TextView. The send-email menu item then
 * passes the stored name and email to TicketSendEmailFragment, so those values exist only after a
 * successful response.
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
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.ServiceUtils;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ProfileFragment extends BaseFragment {

    /**
     * Each TextView is bound once in initUIFirstTime. tvError is passed to
     * ServiceUtils.closeProgressDialog on the paths where no profile is shown.
     */
    private TextView tvName, tvFlat, tvPhone, tvIntercom, tvEmail, tvOccupation, tvSpokenLangugae
            , tvHobbies, tvHomePage, tvSocialNetwork, tvError;

    /**
     * These stay null until the response fills them. The exceptions are strUserId, set in
     * initUIFirstTime, and strSocietyId, set just before the request. If the send-email action is
     * tapped early, it forwards these null values.
     */
    private String strUserId,strEmail,strHomepage,strHobbies,strSocialNetwork,strLanguageSpoken,strOccupation,strPhone,strFlatNo,strName,strIntercom,strProfileImage,strSocietyId;

    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so no layout params from the container are applied. The view is
        // stored in the inherited mView, which initUIFirstTime searches with findViewById.
        mView = inflater.inflate(R.layout.fragment_profile, null);
        return mView;
    }

    /**
     * Each time the fragment resumes, it asks MainActivity to update the title for this fragment.
     * The cast requires the host to be MainActivity; any other host throws ClassCastException.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    protected void setActionBar() {

    }

    @Override
    protected void initUIFirstTime() {
        // getArguments() must be non-null, so the fragment has to be created with a Bundle. A
        // missing "userId" key falls back to the empty string, which is still sent as Ref_User_ID.
        strUserId = getArguments().getString("userId", "");
        tvName = (TextView) mView.findViewById(R.id.tv_profileFragment_name);
        tvFlat = (TextView) mView.findViewById(R.id.tv_profileFragment_flat);
        tvPhone = (TextView) mView.findViewById(R.id.tv_profileFragment_phone);
        tvIntercom = (TextView) mView.findViewById(R.id.tv_profileFragment_intercom);
        tvEmail = (TextView) mView.findViewById(R.id.tv_profileFragment_email);
        tvOccupation = (TextView) mView.findViewById(R.id.tv_profileFragment_occupation);
        tvSpokenLangugae = (TextView) mView.findViewById(R.id.tv_profileFragment_languageSpoken);
        tvHobbies = (TextView) mView.findViewById(R.id.tv_profileFragment_hobbies);
        tvHomePage = (TextView) mView.findViewById(R.id.tv_profileFragment_home);
        tvSocialNetwork = (TextView) mView.findViewById(R.id.tv_profileFragment_socialNet);
        tvError = (TextView) mView.findViewById(R.id.tv_profileFragment_erroText);
        // The helper receives the current dialog and returns the one to use, which is reassigned
        // before show(). The callback later closes this same instance.
        mProgressDialog = ServiceUtils.showProgressDailog(mContext, "", "Fetching data...", true, mProgressDialog);
        mProgressDialog.show();
        // Runs last so that every TextView the callback writes to is already bound.
        getUserDetails();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Turns on the options-menu callbacks, so onPrepareOptionsMenu below runs for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Assumes the host menu already contains action_send_email; otherwise findItem returns
        // null and setVisible throws.
        menu.findItem(R.id.action_send_email).setVisible(true);
    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    /**
     * Returns true for every item, not only send-email, so any selection that reaches this
     * fragment is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_send_email:
                TicketSendEmailFragment sendEmail = new TicketSendEmailFragment();
                Bundle args = new Bundle();
                // strName and strEmail hold the values from the last profile response; before it
                // arrives, both go into the bundle as null.
                args.putString("userName",strName);
                args.putString("emailId",strEmail);
                sendEmail.setArguments(args);
                ((MainActivity) mContext).changeFragmentMain(sendEmail);
                break;
        }
        return true;
    }


    protected void getUserDetails() {


        DeviceResourceManager resourceManager=new DeviceResourceManager(mContext);

       // The society ID comes from shared preferences rather than from the arguments, so only the
       // user ID changes from one profile to the next.
       strSocietyId=   resourceManager.getDataFromSharedPref("SocietyID",true);

        final String FeedListDataUrl = Society360AdminDataStore.URL + "OpenTicket_GetUserdetails";

        StringEntity postingString = null;
        String JsonString= "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These pairs are attached as HTTP headers below and declare the JSON body carried in
        // loginEntity.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            // Builds {"SocietyId": ..., "Ref_User_ID": ...}. If building the entity throws,
            // loginEntity stays null and the request is still executed with it.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(strSocietyId)
                    .key("Ref_User_ID").value(strUserId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());

            Log.e("params: ", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            postingString = new StringEntity(JsonString);
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final FeedParams.PostParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {


                    @Override
                    public void onDataProcessed(Response response) {

                        // Three outcomes are handled: success with a body, success with a null
                        // body, and failure. The last two show a toast and the error text.
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("StatusCode: ", String.valueOf(feedRepo.getStatusCode()));

                        if (feedRepo.hasSucceeded()) {

                            if (feedRepo.getResonseString() != null) {
                                Log.e("response String", feedRepo.getResonseString().toString());
                                try {

                                    // Every backslash is removed first, so escaped quotes inside
                                    // the body become plain quotes before the string is parsed.
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                    if (responseStr.length() > 2 && responseStr != null) {
                                        // Drops two characters from each end to reach the inner
                                        // array. For a 10-character string, only indices 2 through
                                        // 7 remain.
                                        responseStr = responseStr.substring(2, responseStr.length() - 2);
                                        Log.v("Filter", responseStr);

                                        JSONArray results = new JSONArray(responseStr);

                                        // Every object overwrites the same fields, so with several
                                        // results the last one is displayed. An empty array leaves
                                        // the views as they were but still closes the dialog.
                                        for (int j = 0; j < results.length(); j++) {

                                            JSONObject jObject = results.getJSONObject(j);
                                            strName = ServiceUtils.getDataFromJsonObj(jObject, "Fullname");
                                            tvName.setText(strName);
                                            strFlatNo = ServiceUtils.getDataFromJsonObj(jObject, "FlatNumber");
                                            tvFlat.setText(strFlatNo);
                                            strPhone = ServiceUtils.getDataFromJsonObj(jObject, "MobileNumber");
                                            tvPhone.setText(strPhone);
                                            strIntercom = ServiceUtils.getDataFromJsonObj(jObject, "IntercomNo");
                                            tvIntercom.setText(strIntercom);
                                            strEmail=ServiceUtils.getDataFromJsonObj(jObject, "EmailID");
                                            tvEmail.setText(strEmail);
                                            strProfileImage=ServiceUtils.getDataFromJsonObj(jObject, "ProfileImage");

                                            strOccupation=ServiceUtils.getDataFromJsonObj(jObject, "Occupation");
                                            tvOccupation.setText(strOccupation);
                                            strLanguageSpoken=ServiceUtils.getDataFromJsonObj(jObject, "LanguagesSpoken");
                                            tvSpokenLangugae.setText(strLanguageSpoken);
                                            strHobbies=ServiceUtils.getDataFromJsonObj(jObject, "Hobbies");
                                            tvHobbies.setText(strHobbies);
                                            strHomepage=ServiceUtils.getDataFromJsonObj(jObject, "HomePageBlog");
                                            tvHomePage.setText(strHomepage);
                                            strSocialNetwork=ServiceUtils.getDataFromJsonObj(jObject, "SocialNetwork");
                                            tvSocialNetwork.setText(strSocialNetwork);
                                        }

                                        ServiceUtils.closeProgressDialog(mProgressDialog);
                                    } else
                                        ServiceUtils.closeProgressDialog(mProgressDialog, "No Data Avilable", tvError);


                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                                ServiceUtils.closeProgressDialog(mProgressDialog, "No Data Avilable", tvError);
                            }
                        } else {

                            Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                            ServiceUtils.closeProgressDialog(mProgressDialog, "No Data Avilable", tvError);
                        }
                    }
                }
        );

        // Tags the request with this fragment's hash code and the JSON headers, then executes it
        // with loginEntity as its body. Results arrive through the callback above.
        feedIndicatorListData.setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }


}
