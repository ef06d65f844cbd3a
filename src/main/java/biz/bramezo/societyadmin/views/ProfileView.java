/*
 * Shows a society's welcome text and contact details and lets the user share its address.
 * getNewView inflates the layout, binds the text views and share button, then starts two POST
 * requests through FeedManager, each sending the society id read from shared preferences as a JSON
 * body. Each response callback removes backslashes and the two characters at each end, parses the
 * first object of the resulting JSON array and fills the matching text views. The location
 * callback also stores the name and address parts in fields, which onClick joins into plain text
 * for a share chooser, so sharing before that response arrives sends blank parts.
 */
package biz.bramezo.societyadmin.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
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
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * View for displaying the Society Home Profile as obtained from the AboutUsGetHomeProfile and
 * AboutUsGetSocietyLocation web services
 */

public class ProfileView extends BaseView {

    /**
     * Kept so onClick can cast it to MainActivity to start the chooser; if the constructor gets
     * any other kind of Context, the share click throws a ClassCastException.
     */
    private Context mContext;
    /**
     * Bound in getNewView and written by the two response callbacks, so they must be bound before
     * either request starts, which getNewView does by calling the requests last.
     */
    private TextView etWelcomeText,etSocityName, etLandLineNo, etEmail, etAddress1,etAddress2,etAddress3,etCity,etState,etPinCode;

    private static final String TAG = "ProfileView";
    /**
     * Every callback path that finishes a response dismisses this dialog, but only when it is
     * non-null and showing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * name and the address fields are written only by the location callback and read by onClick.
     * They stay empty until a response containing the matching key arrives.
     */
    private String societyId, name = "", address1 = "", address2 = "", address3 = "", city = "", state = "", pinCode = "";
    /**
     * Its clicks reach onClick because getNewView registers this view as the listener.
     */
    private Button btnShare;

    public ProfileView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Order matters here: all views are looked up first and the two requests are started last, so
     * a callback can never write into an unbound field.
     */
    public View getNewView(int layoutId, ViewGroup parent) {

        // attachToRoot is false, so the view is not added to parent here; the caller must add it.
        View view =mInflater.inflate(layoutId, parent,false);

        etWelcomeText = (TextView) view.findViewById(R.id.tv_aboutUsDetail_WelcomeText);
        etSocityName = (TextView) view.findViewById(R.id.tv_aboutUsDetail_societyName);
        etLandLineNo = (TextView) view.findViewById(R.id.tv_aboutUsDetail_landLineNo);
        etEmail = (TextView) view.findViewById(R.id.tv_aboutUsDetail_email);
        etAddress1 = (TextView) view.findViewById(R.id.tv_aboutUsDetail_address1);
        etAddress2 = (TextView) view.findViewById(R.id.tv_aboutUsDetail_address2);
        etAddress3 = (TextView) view.findViewById(R.id.tv_aboutUsDetail_address3);
        etCity = (TextView) view.findViewById(R.id.tv_aboutUsDetail_city);
        etState= (TextView) view.findViewById(R.id.tv_aboutUsDetail_state);
        etPinCode = (TextView) view.findViewById(R.id.tv_aboutUsDetail_pinCode);
        btnShare = (Button)view.findViewById(R.id.abt_us_Share);

        btnShare.setOnClickListener(this);

        // The two requests are independent, each with its own callback, and nothing here fixes
        // which response is handled first.
        getWelcomeText();
        getSocietyContactDetails();
        return view;
    }




    /**
     * Posts {"SocietyId": id} to the AboutUsGetHomeProfile endpoint with JSON Accept and
     * Content-type headers; on success the callback puts the Description text into the welcome
     * view.
     */
    private void getWelcomeText(){
        String FeedListDataUrl = Society360AdminDataStore.URL + "AboutUsGetHomeProfile";
        String JsonString="";
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These pairs are sent as HTTP headers through setHttpHeaderParams, not as body fields.
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = null;
            // The id is read again from shared preferences on every call and kept in societyId; a
            // stored value is needed for a meaningful body.
            societyId = new DeviceResourceManager(getContext()).getDataFromSharedPref("SocietyID", true);
            // For a stored id of "12" this builds the body {"SocietyId":"12"}; a null id is
            // written as JSON null, giving {"SocietyId":null}.
            LoginUser = new JSONStringer().object().key("SocietyId").value(societyId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e(TAG, "getWelcomeText: AboutUsGetHomeProfile service params:  "+loginEntity.toString() );
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try{
            new StringEntity(JsonString);
        }catch(final UnsupportedEncodingException e1){
            e1.printStackTrace();
        }

        // The callback passed here runs once the POST completes; setActivityTaskId tags the
        // request with this view's hash code.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {

                        // The cast assumes FeedManager delivers a FeedResponse to this callback.
                        FeedResponse feedRepo = (FeedResponse)response;
                        Log.e(TAG, "onDataProcessed: AboutUsGetHomeProfile Service Status: " + String.valueOf(feedRepo.getStatusCode()));


                        // A failed request, a null body or a body of two characters or fewer only
                        // dismisses the dialog and leaves the welcome text as it was.
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString()!=null){
                                try{
                                    // The regex "\\\\" matches one literal backslash, so every
                                    // backslash in the body is removed before parsing.
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\","");
                                    Log.e(TAG, "onDataProcessed: AboutUsGetHomeProfile service response: \n"+  responseStr);
                                    // The dialog is dismissed before trimming; bodies of 3 or 4
                                    // characters then fail in the substring or parse step and end
                                    // in the catch below.
                                    if(responseStr.length() > 2 && responseStr != null) {
                                        if(mProgressDialog != null && mProgressDialog.isShowing())
                                            mProgressDialog.dismiss();
                                        // strip the wrapping quote/bracket characters around the JSON array
                                        responseStr=responseStr.substring(2,responseStr.length()-2);
                                        // Only the first object of the array is used; an empty
                                        // array makes getJSONObject(0) throw, which the catch
                                        // below handles.
                                        JSONArray jsonArray = new JSONArray(responseStr);
                                        JSONObject result =jsonArray.getJSONObject(0);
                                        String desc;
                                        // Without a Description key the welcome view keeps its
                                        // layout text.
                                        if(result.has("Description")){
                                            // replaceAll treats its pattern as a regex and replace
                                            // as literal text; every match of either becomes a
                                            // line break.
                                            desc = result.getString("Description").replaceAll("rnt","\n").replace("u0026lt;/pu0026gt;","\n");
                                            // org.json's getString returns the text "null" for a
                                            // JSON null, so a null Description shows "Welcome !"
                                            // instead.
                                            if(desc.equals("null")){
                                                    etWelcomeText.setText("Welcome !");
                                            }else {
                                                etWelcomeText.setText(desc);
                                            }
                                        }

                                    }else {
                                        if(mProgressDialog != null && mProgressDialog.isShowing())
                                            mProgressDialog.dismiss();
                                    }
                                }catch(Exception e){
                                    // Any parse or trim failure is only logged, so the views keep
                                    // whatever they showed before.
                                    Log.e("Error",e.getMessage());
                                    e.printStackTrace();
                                }
                            }else {
                                if(mProgressDialog != null && mProgressDialog.isShowing())
                                    mProgressDialog.dismiss();
                            }
                        }else {
                            if(mProgressDialog != null && mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                        }
                    }
                })
                .setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        // The body is the JSON entity built above, or null if building it failed.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);

    }

    /**
     * Same request shape as getWelcomeText but sent to AboutUsGetSocietyLocation; the callback
     * fills name, landline, email, three address lines, state, city and pin code, and keeps the
     * name and address parts for onClick.
     */
    private void  getSocietyContactDetails(){
        String FeedListDataUrl = Society360AdminDataStore.URL + "AboutUsGetSocietyLocation";
        String JsonString="";
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = null;
            // Overwrites societyId with the same shared-preference value read by getWelcomeText.
            societyId = new DeviceResourceManager(getContext()).getDataFromSharedPref("SocietyID", true);
            LoginUser = new JSONStringer().object().key("SocietyId").value(societyId)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e(TAG, "getWelcomeText: AboutUsGetSocietyLocation service params:  "+loginEntity.toString() );
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try{
            new StringEntity(JsonString);
        }catch(final UnsupportedEncodingException e1){
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse)response;
                        Log.e(TAG, "onDataProcessed: AboutUsGetSocietyLocation Service Status: " + String.valueOf(feedRepo.getStatusCode()));


                        // Any failure, null body or body of two characters or fewer only dismisses
                        // the dialog; the fields keep their earlier values.
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString()!=null){
                                try{
                                    // As in the welcome callback, every backslash is removed
                                    // before the ends are trimmed and the array is parsed.
                                    String responseStr = feedRepo.getResonseString().replaceAll("\\\\","");
                                    Log.e(TAG, "onDataProcessed: AboutUsGetHomeProfile service response: \n"+  responseStr);
                                    if(responseStr.length() > 2 && responseStr != null) {
                                        if(mProgressDialog != null && mProgressDialog.isShowing())
                                            mProgressDialog.dismiss();
                                            // strip the wrapping quote/bracket characters around the JSON array
                                            responseStr=responseStr.substring(2,responseStr.length()-2);
                                            // Parse errors, an empty array or bodies of 3 or 4
                                            // characters throw and are handled by the catch below,
                                            // leaving all views unchanged.
                                            JSONArray jsonArray = new JSONArray(responseStr);
                                            JSONObject result =jsonArray.getJSONObject(0);
                                            Log.e(TAG, "onDataProcessed: "+result.toString());
                                            Log.e(TAG, "onDataProcessed: response after trimming"+result.toString());
                                            // Each key is handled on its own: a missing key leaves
                                            // that view and field untouched, while the others are
                                            // still filled.
                                            if(result.has("SocietyName")) {
                                                name=result.getString("SocietyName");
                                                // An empty value or a JSON null, which getString
                                                // returns as the text "null", is shown and stored as
                                                // an empty string.
                                                if ((name.equals(""))||(name.equals(null))||(name.equals("null"))){
                                                    name = "";
                                                }
                                                etSocityName.setText(name);

                                            }
                                            // The landline and email go only into their views;
                                            // they are not kept in fields, so onClick does not
                                            // share them.
                                            if(result.has("SocietyLandlineNumber")){
                                                String landLine = result.getString("SocietyLandlineNumber");
                                                if (landLine.equals("")||landLine.equals(null)||landLine.equals("null")){
                                                    landLine = "";
                                                }
                                                etLandLineNo.setText(landLine);
                                            }
                                            if(result.has("SocietyEMAILID")){
                                                String emailId = result.getString("SocietyEMAILID");
                                                if (emailId.equals("")||emailId.equals(null)||emailId.equals("null")){
                                                    emailId = "";
                                                }
                                                etEmail.setText(emailId);
                                            }
                                            // address1 to address3 are both shown and stored,
                                            // since onClick joins them with ", " into one line.
                                            if(result.has("Address1")) {
                                                address1 = result.getString("Address1");
                                                if ((address1.equals("")) || (address1.equals(null)) || (address1.equals("null"))) {
                                                    address1 = "";
                                                }
                                                etAddress1.setText(address1);
                                            }
                                            if(result.has("Address2")){
                                                address2 = result.getString("Address2");
                                                if ((address2.equals(""))||(address2.equals(null))||(address2.equals("null"))){
                                                    address2 = "";
                                                }
                                                etAddress2.setText(address2);
                                            }
                                            if(result.has("Address3")) {
                                                address3 = result.getString("Address3");
                                                if ((address3.equals("")) || (address3.equals(null)) || (address3.equals("null"))) {
                                                    address3 = "";
                                                }
                                                etAddress3.setText(address3);
                                            }
                                            if(result.has("State")) {
                                                state = result.getString("State");
                                                if ((state.equals("")) || (state.equals(null)) || (state.equals("null"))) {
                                                    state = "";
                                                }
                                                etState.setText(state);
                                            }
                                            if(result.has("City")){
                                                city =result.getString("City");
                                                if ((city.equals(""))||(city.equals(null))||(city.equals("null"))){
                                                    city = "";
                                                }
                                                etCity.setText(city);
                                            }
                                            // getString turns a numeric pin such as 400001 into
                                            // the text "400001", so both a number and a string
                                            // work.
                                            if(result.has("Pincode")){
                                                pinCode =result.getString("Pincode");
                                                if ((pinCode.equals(""))||(pinCode.equals(null))||(pinCode.equals("null"))){
                                                    pinCode = "";
                                                }
                                                etPinCode.setText(pinCode);
                                            }

                                    }else {
                                        if(mProgressDialog != null && mProgressDialog.isShowing())
                                            mProgressDialog.dismiss();
                                    }
                                }catch(Exception e){
                                    // A failure part way through leaves the keys handled before it
                                    // filled and the rest unchanged.
                                    Log.e("Error",e.getMessage());
                                    e.printStackTrace();
                                }
                            }else {
                                if(mProgressDialog != null && mProgressDialog.isShowing())
                                    mProgressDialog.dismiss();
                            }
                        }else {
                            if(mProgressDialog != null && mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                        }
                    }
                })
                .setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);

    }

    /**
     * Only the share button is handled; any other id reaches the empty default branch.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abt_us_Share:
                // Fields not yet received are shared as empty text, and blank address lines leave
                // empty gaps between the commas. The layout is "My Address: \n" + name, then
                // "line1, line2, line3", then city, state and pin code, each on its own line.
                String address = "My Address: \n"+
                        name+"\n"+
                        address1+", "+address2+", "+address3+"\n"+
                        city+"\n"+
                        state+"\n"+
                        pinCode;
                // ACTION_SEND with type text/plain lets the user pick any app that accepts plain
                // text.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing My Address via Society360 Admin");
                // The same address text also becomes the chooser title in the next call, which
                // needs mContext to be a MainActivity.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, address);
                ((MainActivity) mContext).startActivity(Intent.createChooser(sharingIntent, address));

                break;

            // Ids other than the share button are ignored.
            default:
                break;
        }
    }
}
