/*
 * Lets a user request a password reset by user name or mobile number. A button click runs
 * validateFormAndGetPass, which rejects a blank entry, shows a progress dialog and calls
 * getPassword to POST the name as JSON. The callback parses the reply and closes the dialog
 * through closeProgressDialog. When the first result has a Password key, it sets a static flag in
 * Society360AdminDataStore and switches to LoginFragment through changeFragmentMain. Server
 * messages in the reply are shown as toasts.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Shown by validateFormAndGetPass and closed by closeProgressDialog from the request callback.
     */
    private ProgressDialog mProgressDialog;
    private String message;

    private EditText et_userName;
    private Button btn_getPassword;
    private Context mContext;
    private Activity mActivity;

    /**
     * The support Fragment's onAttach(Context) calls this overload when the host is an Activity,
     * so mActivity is set alongside mContext.
     */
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
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    protected void initUIFirstTime() {
        // Views are looked up through the activity's view tree rather than a fragment root, so
        // this fragment's layout must already be attached when this runs.
        et_userName = (EditText) mActivity.findViewById(R.id.et_forgotPassword_userName);
        btn_getPassword = (Button) mActivity.findViewById(R.id.btn_forgotPassword_getPass);
        btn_getPassword.setOnClickListener(this);
    }

    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }


    @Override
    public void onClick(View v) {
        // Only the get-password button is handled; any other id falls through the switch.
        int id = v.getId();
        switch (id) {
            case R.id.btn_forgotPassword_getPass:
                validateFormAndGetPass();
                break;
        }
    }


    public void validateFormAndGetPass() {
        // The input is trimmed, so an entry of only spaces counts as empty and gets the prompt
        // toast.
        String userName = et_userName.getText().toString().trim();
        if (!userName.isEmpty()) {
            // The four-argument show creates an indeterminate dialog that cannot be cancelled, so
            // the request callback is what closes it.
            mProgressDialog = ProgressDialog.show(mActivity, "Socity360", "Loading, Please wait...", true);
            getPassword(userName);
        } else {
            Toast.makeText(mActivity, "Please enter your user name or mobile no.", Toast.LENGTH_SHORT).show();
        }
    }

    private void getPassword(final String userName) {
        String FeedListDataUrl = Society360AdminDataStore.URL + "ForgotPassword";
        final String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity LoginUser = null;
        StringEntity strEntity = null;
        try {
            // The body is {"UserName": trimmed input}; if building it throws, LoginUser stays null
            // and is still sent.
            JSONStringer loginUser = new JSONStringer()
                    .object()
                    .key("UserName").value(userName)
                    .endObject();
            Log.e("Login user", loginUser.toString());
            LoginUser = new StringEntity(loginUser.toString());

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            strEntity = new StringEntity(JsonString);


        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                int status = feedRepo.getStatusCode();
                Log.e("Forgot password status", String.valueOf(status));
                if (feedRepo.hasSucceeded()) {

                    if (feedRepo.getResonseString() != null) {


                        // A body that is exactly [] is reported as an empty response; any other
                        // body is parsed.
                        if (!feedRepo.getResonseString().equals("[]")) {
                            try {
                                new DeviceResourceManager(getContext());


                                // Removes every backslash, then drops two characters from each
                                // end, e.g. a 12-character string keeps indices 2 through 9; what
                                // remains must be a JSON array.
                                String value = feedRepo.getResonseString().replaceAll("\\\\", "");
                                value = value.substring(2, value.length() -2);
                                JSONArray results = new JSONArray(value);

                                    // Only the first element is read; an empty array makes
                                    // getJSONObject(0) throw, which lands in the catch below.
                                    JSONObject singleResult = results.getJSONObject(0);
                                    // The dialog is closed before any keys are checked, so a
                                    // readable first element ends the wait without an error toast.
                                    closeProgressDialog(mProgressDialog, false, null);
                                    if (singleResult.has("Password")) {

                                        // The static flag is set before the switch to
                                        // LoginFragment; the success toast uses mActivity rather
                                        // than mContext.
                                        Society360AdminDataStore.fromForgotPass=true;
                                        Toast.makeText(mActivity, "Login With OTP Sent Through Text/Mail", Toast.LENGTH_SHORT).show();LoginFragment loginFragment = new LoginFragment();
                                        changeFragmentMain(loginFragment);

                                    }
                                // Message and message are checked independently of each other and
                                // of Password, so a single reply can show several toasts.
                                if (singleResult.has("Message")) {
                                    Toast.makeText(mContext, singleResult.getString("Message"), Toast.LENGTH_LONG).show();
                                }
                                if (singleResult.has("message")) {
                                    Toast.makeText(mContext, singleResult.getString("message"), Toast.LENGTH_LONG).show();
                                }


                            } catch (JSONException e) {
                                closeProgressDialog(mProgressDialog, true, "Something went wrong. Please try again later.");
                                Log.e("Error", e.getMessage());
                                e.printStackTrace();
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
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), LoginUser);
    }


    /**
     * Dismisses the dialog only if it is showing. The toast appears only when isError is true and
     * message is non-empty, which is why success calls pass null.
     */
    public void closeProgressDialog(ProgressDialog dialog, boolean isError, String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (isError) {
            if (message != null && !message.isEmpty()) {
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds an alert titled Society360 that cannot be cancelled; in both branches the OK button
     * only dismisses it.
     */
    public void showAlertDialog(String message, boolean loginPage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("Society360");
        builder.setMessage(message);
        if (loginPage) {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        } else {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Replaces the content of content_frame with f under the tag "tag" and adds the change to the
     * back stack so Back returns here; the four animations cover enter, exit, pop-enter and
     * pop-exit.
     */
    public void changeFragmentMain(Fragment f) {
        android.support.v4.app.FragmentManager manager = getActivity().getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
        transaction.addToBackStack(null);
        transaction.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.replace(R.id.content_frame, f, "tag");
        // commitAllowingStateLoss avoids the exception a plain commit throws after the activity
        // has saved its state, at the cost that this change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }


}
