/*
 * Dialog that shows a society user's profile: onCreate inflates custom_dialog at full width, looks
 * up five text views and, unless the id is "creator", calls showProfile. showProfile reads
 * SocietyID from shared preferences and builds a JSON body with SocietyId and SocietyUserID. It
 * POSTs that body through FeedManager to the "ViewAndEMail" endpoint. The callback unwraps the
 * response string, parses it as a JSON array and fills the views from its first element. onClick
 * dismisses the dialog for any view.
 */
package biz.bramezo.societyadmin.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;

import com.library.basemodels.Response;
import com.library.controls.CrossFadeImageView;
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
import org.json.JSONObject;
import org.json.JSONStringer;

//custom dialog used to show the profile of the user
public class CustomDialogClass extends Dialog implements
        View.OnClickListener {

    public Context c;
    public Dialog d;
    public Button yes, no;
    CrossFadeImageView circleImageView;
    private TextView Fullname;
    private TextView Faltinfo;
    private TextView MOBILENUMBER;
    private TextView IntercomNo;
    private TextView EMAILID;
    /**
     * Sent as SocietyUserID; the value "creator" skips the lookup and leaves the layout's default
     * texts.
     */
    private String SocUserId;

    /**
     * socuser must not be null, since onCreate calls equals on it.
     */
    public CustomDialogClass(Context context, String socuser) {
        super(context);
        this.c = context;
        this.SocUserId = socuser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);

        // Set after the content view so the dialog spans the screen width instead of wrapping its
        // content.
        this.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        Fullname = (TextView) findViewById(R.id.Fullname);
        Faltinfo = (TextView) findViewById(R.id.Faltinfo);
        MOBILENUMBER = (TextView) findViewById(R.id.MOBILENUMBER);
        IntercomNo = (TextView) findViewById(R.id.IntercomNo);
        EMAILID = (TextView) findViewById(R.id.EMAILID);

        //load the profile unless the user is the creator
        if(!SocUserId.equals("creator")) {
            showProfile();
        }
    }





    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
        // The switch has no cases, so every click only dismisses the dialog.
        dismiss();
    }

    // fetches the user's profile and fills in the dialog
    private void showProfile() {
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        deviceResourceManager.getDataFromSharedPref("UserName", true);
        String SocietyIdStr = deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        String FeedListDataUrl = Society360AdminDataStore.URL + "ViewAndEMail";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These pairs are attached as HTTP headers through setHttpHeaderParams on the builder
        // below.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            // Produces {"SocietyId":…,"SocietyUserID":…}; if this throws, loginEntity stays null
            // and the request is still executed with it.
            JSONStringer LoginUser = new JSONStringer().object().key("SocietyId").value(SocietyIdStr).key("SocietyUserID").value(SocUserId).endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try{
            new StringEntity(JsonString);
        }catch(UnsupportedEncodingException e1){
            e1.printStackTrace();
        }
        // FeedManager calls this back with the response; the dialog's hashCode is passed as the
        // activity task id.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status",String.valueOf(feedRepo.getStatusCode())+feedRepo.getResonseString());

                // On a failed request or a "[]" body the dialog keeps its layout texts.
                if(feedRepo.hasSucceeded() ){
                    if(feedRepo.getResonseString()!=null && !feedRepo.getResonseString().equals("[]") ) {
                        try {
                            new DeviceResourceManager(getContext());

                            // Removes every backslash, turning escaped quotes inside the returned
                            // string into plain JSON quotes.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\","");
                            // Fewer than 4 characters would leave nothing once two characters are
                            // cut from each end.
                            if (responseStr.length() < 4) {
                                return;
                            }
                            // Drops two characters from each end; e.g. xy[{"k":1}]zw becomes
                            // [{"k":1}].
                            responseStr = responseStr.substring(2,responseStr.length()-2);
                            JSONArray results = new JSONArray(responseStr);
                            Log.e("Results",results.toString());
                            // Only the first element is used; an empty array throws JSONException,
                            // which is caught below.
                            JSONObject jsonObject = results.getJSONObject(0);

                              circleImageView = (CrossFadeImageView) findViewById(R.id.profile_image);
                            // Cuts the first two characters of ProfileImage and strips all
                            // whitespace; e.g. xy/img/a b.png becomes /img/ab.png before the image
                            // base URL is put in front.
                            circleImageView.bindImage(Society360AdminDataStore.URLForImg +jsonObject.getString("ProfileImage").substring(2).replaceAll("\\s+",""));
                            Log.e("uri",Society360AdminDataStore.URLForImg +jsonObject.getString("ProfileImage").substring(2).replaceAll("\\s+",""));

                            // getString throws if a key is absent, and views set before that key
                            // keep their new text.
                            Fullname.setText(jsonObject.getString("Fullname"));
                            Faltinfo.setText(jsonObject.getString("Faltinfo"));
                            IntercomNo.setText(jsonObject.getString("IntercomNo"));
                            EMAILID.setText(jsonObject.getString("EMAILID"));
                            MOBILENUMBER.setText(jsonObject.getString("MOBILENUMBER"));
                        } catch (org.json.JSONException e1) {
                            Log.e("Error",e1.getMessage());
                            e1.printStackTrace();
                        }

                    }
                }
            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        // loginEntity carries the JSON body built above.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);



    }
}
