/*
 * Sends a new password for the user and society whose IDs are stored in shared preferences. The
 * button handler rejects an empty field, then getPassword posts the IDs and the new password as
 * JSON to the ChangePassword endpoint. The reply is unwrapped and parsed in the request callback.
 * A Message of "True" shows a success toast and replaces this screen with LoginFragment through
 * changeFragmentMain, and the error paths go through closeProgressDialog, which turns the error
 * text into a toast. Views and toasts use mActivity, so onAttach must have stored the activity
 * before initUIFirstTime runs.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener{
    private Button btn_getPassword;
    private EditText et_otp,et_new_ppss;
    /**
     * Holds the last Message value read from a parsed reply.
     */
    private String message;
    private ProgressDialog mProgressDialog;

    /**
     * Set in the Activity overload of onAttach; used for view lookup and toasts.
     */
    private Activity mActivity;
    private Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_pass, container, false);
    }

    @Override
    protected void initUIFirstTime() {

        // The views are looked up in the whole activity hierarchy, not in the view returned by
        // onCreateView.
        et_new_ppss = (EditText) mActivity.findViewById(R.id.et_new_pass);
        btn_getPassword = (Button) mActivity.findViewById(R.id.btn_forgotPassword_getPass);
        btn_getPassword.setOnClickListener(this);


    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_forgotPassword_getPass:

                // Only an exactly empty field is rejected; a value made of spaces passes and is
                // sent as the password.
                if(!et_new_ppss.getText().toString().equals("")){
                    getPassword();
                }
                else{
                    Toast.makeText(mActivity,"New Password Field Cant Be Empty",Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
    public void validateFormAndGetPass(){

    }

    private void getPassword() {
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        // Ref_User_ID and SocietyID become the UserID and SocietyID fields of the request body.
        String userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        deviceResourceManager.getDataFromSharedPref("UserName", true);
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        // this is the url where you want to send the request
        String FeedListDataUrl = Society360AdminDataStore.URL + "ChangePassword";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            // Body example: {"UserID":"12","Password":"abc","SocietyID":"3"}. If building it
            // throws, the error is only printed and loginEntity stays null when handed to
            // executeRequest.
            JSONStringer LoginUser = new JSONStringer().object().key("UserID").value(userId).key("Password").value(et_new_ppss.getText().toString()).key("SocietyID").value(societyId).endObject();
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            StringEntity reqfinaljsonstring = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // All handling of the result happens in this callback, which FeedManager calls with the
        // response; the request is tagged with this fragment's hash code.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Forgot password status", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if (feedRepo.getResonseString() != null) {
                                // A reply of exactly [] is reported as "empty response"; any other
                                // text goes to the parser.
                                if (!feedRepo.getResonseString().equals("[]")) {
                                    try {
                                        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
                                        // Every backslash is stripped and then two characters are
                                        // cut from each end. For example
                                        // ["[{\"Message\":\"True\"}]"] becomes
                                        // ["[{"Message":"True"}]"] and then [{"Message":"True"}].
                                        // Only the first object of that array is read.
                                        String responseStr =  feedRepo.getResonseString().replaceAll("\\\\", "");
                                        responseStr = responseStr.substring(2, responseStr.length() - 2);
                                        JSONArray results = new JSONArray(responseStr);
                                        Log.v("response string",results.toString());
                                        JSONObject singleResult = results.getJSONObject(0);
                                        Log.e("JJSON OBJECT","onDataProcessed: "+singleResult.toString());
                                        // The dialog is closed before Message is inspected, so it
                                        // is closed on every reply that parses, whatever Message
                                        // says.
                                        closeProgressDialog(mProgressDialog, false, null);
                                        // A Message other than True is only stored in the message
                                        // field, with no toast or navigation; only a reply lacking
                                        // Message shows the error toast.
                                        if(singleResult.has("Message")){
                                            message = singleResult.getString("Message");
                                            if(singleResult.getString("Message").equals("True")){
                                                Toast.makeText(getContext(),"Password Has Been Changed Successfully Please Login With New Password",Toast.LENGTH_LONG).show();
                                                // The fromForgotPass flag is cleared before
                                                // switching to the login screen.
                                                Society360AdminDataStore.fromForgotPass = false;
                                                LoginFragment loginFragment = new LoginFragment();
                                                changeFragmentMain(loginFragment);
                                            }
                                        }else {
                                            Toast.makeText(mActivity, "Something wen wrong!", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        Log.e("Error", e.getMessage());
                                        e.printStackTrace();
                                        closeProgressDialog(mProgressDialog, true, "Something went wrong. Please try again later.");
                                    }
                                } else {

                                    closeProgressDialog(mProgressDialog, true, "empty response");
                                }
                            } else {
                                closeProgressDialog(mProgressDialog, true, "Something went wrong. Please try again later.");
                            }
                        } else {
                            closeProgressDialog(mProgressDialog, true, "Something went wrong. Please try again later.");
                        }
                    }
                }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        // The JSON body travels as the entity argument, while the header list sets Accept and
        // Content-type to application/json.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Dismisses only a dialog that exists and is showing, so null is ignored. A toast appears only
     * when isError is true and the text is non-empty; otherwise the call just closes the dialog.
     */
    public void closeProgressDialog(ProgressDialog dialog, boolean isError, String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (isError && message != null && !message.isEmpty()) {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds a non-cancelable alert titled Society360. With loginPage true, OK also navigates to
     * LoginFragment; otherwise OK only dismisses.
     */
    public void showAlertDialog(String message, final boolean loginPage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("Society360");
        builder.setMessage(message);
        if (loginPage) {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LoginFragment loginFragment = new LoginFragment();
                    changeFragmentMain(loginFragment);
                }
            });
        } else {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }
    /**
     * Replaces the content of content_frame with f under the tag "tag" and adds the transaction to
     * the back stack, so Back returns here. The four animations are enter, exit, pop-enter and
     * pop-exit. commitAllowingStateLoss keeps a commit made after the activity has saved its state
     * from throwing.
     */
    public void changeFragmentMain(Fragment f){
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.content_frame,f,"tag").commitAllowingStateLoss();
    }
}
