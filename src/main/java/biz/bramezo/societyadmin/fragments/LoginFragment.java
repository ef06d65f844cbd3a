/*
 * Shows the login screen, checks that both fields are filled, posts the user name and password as
 * a JSON object to the server's Login endpoint through FeedManager, and copies the fields of the
 * returned JSON array into shared preferences via DeviceResourceManager. A click on the login
 * button shows a progress dialog first, and every exit path of the request callback or of login()
 * dismisses it. After parsing, login() routes on the IsLogin and LoginType values held in fields.
 * LoginType 3 wipes the stored profile, a forgot-password flow opens ChangePasswordFragment, and
 * any other success starts MainActivity. Society360AdminDataStore.fromForgotPass is shared state,
 * read both when the form is set up and after a successful login.
 */
package biz.bramezo.societyadmin.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.BaseActivity;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LoginFragment extends BaseFragment {
    /**
     * Created anew on each login click before the request starts; login() dismisses it without a
     * null check, relying on that order.
     */
    private ProgressDialog pdialog;
    private TextView tv_signup;
    private EditText et_name, et_password;
    private TextView tv_forgot_pass;
    private TextView tv_password;
    private TextView tv_txtError;
    private Button btnLogin;
    private CheckBox chkShowPswrd;
    /**
     * Result of the last checkIsEmpty() call; true only when both fields had text.
     */
    private boolean isNotEmpty = false;
    /**
     * Filled from the login response and kept between attempts, since nothing resets them before a
     * new request. Valid decides success in login(). Lastlogin ends up holding whichever of City,
     * SocietyID, SocietyName, LoginType, ProfileImage or Message was read last, and that text is
     * shown on a failed login.
     */
    String MOBILENUMBER, Valid, Lastlogin, id, FIRSTNAME, MIDDLENAME, LASTNAME, name;
    /**
     * Starts empty rather than null so login() can call equals on it even when the response has no
     * LoginType; it also keeps the previous attempt's value.
     */
    private String loginType = "";

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, hence the InflateParams suppression, so layout params
        // declared on the root of the layout XML are not applied.
        mView = inflater.inflate(R.layout.society360login, null);
        return mView;
    }

    @Override
    protected void initUIFirstTime() {
        chkShowPswrd = (CheckBox) mView.findViewById(R.id.chkbox_loginShowPswrd);
        tv_forgot_pass = (TextView) mView.findViewById(R.id.tv_forgot_pass);
        et_name = (EditText) mView.findViewById(R.id.etLoginUserName);
        et_password = (EditText) mView.findViewById(R.id.etLoginPassword);
        // In the forgot-password flow the password field takes an OTP instead, and a successful
        // login then leads to ChangePasswordFragment.
        if(Society360AdminDataStore.fromForgotPass){
            et_password.setHint("Enter OTP");
        }
        btnLogin = (Button) mView.findViewById(R.id.btnLogin);
        // login Button click
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is shown before validation so one is on screen while the request
                // runs; on empty fields it is dismissed at once.
                pdialog = new ProgressDialog(getActivity());
                pdialog.setMessage("Loging In");
                pdialog.setTitle("Society 360");
                pdialog.show();
                if (checkIsEmpty()) {

                    callLoginAsync();

                } else {
                    pdialog.dismiss();
                    Toast.makeText(getContext(), "Please Enter All The Feilds", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Show Password event
        chkShowPswrd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked masks the password; checked swaps in HideReturnsTransformationMethod,
                // which shows the characters as typed.
                if (!isChecked) {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        // Forgot password Event
        tv_forgot_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
                changeFragmentMain(forgotPasswordFragment);
            }
        });
    }

    /**
     * Replaces whatever fills content_frame with f and adds the transaction to the back stack, so
     * Back returns to this screen. The four animations are enter, exit, pop-enter and pop-exit.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state, at the cost of the change possibly being lost on restore.
     */
    public void changeFragmentMain(Fragment f) {
        getActivity().getSupportFragmentManager()
                .beginTransaction().addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .setCustomAnimations(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left, R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right).replace(R.id.content_frame, f, "tag")
                .commitAllowingStateLoss();

    }

    /**
     * Check Empty Fields
     */
    private boolean checkIsEmpty() {

        // Whitespace counts toward the length, so a name of only spaces passes here but reaches
        // the server as an empty string, because callLoginAsync trims both fields.
        if (et_name.getText().toString().length() > 0 && et_password.getText().length() > 0) {

            isNotEmpty = true;

        } else {
            isNotEmpty = false;
        }

        return isNotEmpty;
    }


    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    protected void setActionBar() {
        ((BaseActivity) mContext).getSupportActionBar().hide();
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        item.getItemId();
    }


    private void callLoginAsync() {
        // The base URL comes from Society360AdminDataStore with the endpoint name appended.
        final String FeedListDataUrl = Society360AdminDataStore.URL + "Login";
        String JsonString = "";
        StringEntity se = null;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Accept and Content-type are sent as HTTP headers through setHttpHeaderParams, not as
        // body fields.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        StringEntity loginEntity = null;

        try {
            // Builds a body such as {"UserName":"x","Password":"y"} from the trimmed field text.
            // If building the object or the StringEntity throws, loginEntity stays null and is
            // still passed to executeRequest.
            JSONStringer LoginUser = new JSONStringer().object().key("UserName")
                    .value(et_name.getText().toString().trim()).key("Password")
                    .value(et_password.getText().toString().trim()).endObject();
            Log.e("Login user", et_name.getText().toString().trim());
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            se = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The callback runs once FeedManager has processed the request. Each branch ends in
        // login(), in showLoginError(), or in a direct dismiss, so the dialog does not stay on
        // screen.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {

                final FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                // A failed request and a success with no body both only close the dialog, and no
                // message is shown in either case.
                if (feedRepo.hasSucceeded()) {
                    if ((feedRepo.getResonseString() != null)) {
                        try {
                            DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
                            String responseStr = feedRepo.getResonseString();
                            // The body is cleaned before parsing: every backslash is removed, then
                            // two characters are cut from each end. For a cleaned string of length
                            // 10, substring(2, 8) keeps the 6 middle characters. A string shorter
                            // than 4 characters makes substring throw
                            // StringIndexOutOfBoundsException, and exactly 4 leaves an empty
                            // string that JSONArray rejects; both end in showLoginError().
                            responseStr = responseStr.replaceAll("\\\\", "");
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray results = new JSONArray(responseStr);
                            Log.v("Login Fragment", results.toString());

                            // Each object in the array is read for the same keys, so if several
                            // objects carry a key, the last one's value wins both in the fields
                            // and in shared preferences. Keys absent from the response leave the
                            // stored preference and the field as they were.
                            for (int j = 0; j < results.length(); j++) {

                                JSONObject jObject = results.getJSONObject(j);
                                if (jObject.has("IsLogin")) {
                                    Valid = jObject.getString("IsLogin");
                                    Log.v("Valid", Valid);
                                    deviceResourceManager.addToSharedPref("Valid", Valid, true);
                                }

                                if (jObject.has("UserName")) {
                                    String user = jObject.getString("UserName");
                                    Log.v("UserName", user);
                                    deviceResourceManager.addToSharedPref("UserName", user, true);

                                }


                                if (jObject.has("Ref_User_ID")) {
                                    id = jObject.getString("Ref_User_ID");
                                    deviceResourceManager.addToSharedPref("Ref_User_ID", id, true);
                                    Log.v("ID", id.toString());
                                }

                                if (jObject.has("FirstName")) {
                                    FIRSTNAME = jObject.getString("FirstName");
                                    Log.v("FIRSTNAME", FIRSTNAME);

                                    deviceResourceManager.addToSharedPref("FirstName", FIRSTNAME, true);
                                }

                                if (jObject.has("MiddleName")) {
                                    MIDDLENAME = jObject.getString("MiddleName");
                                    Log.v("MIDDLENAME", MIDDLENAME);
                                    deviceResourceManager.addToSharedPref("MiddleName", MIDDLENAME, true);
                                }
                                if (jObject.has("LastName")) {
                                    LASTNAME = jObject.getString("LastName");
                                    Log.v("LASTNAME", LASTNAME);
                                    // The stored key is LASTNAME, not LastName; login() clears it
                                    // under the same key.
                                    deviceResourceManager.addToSharedPref("LASTNAME", LASTNAME, true);
                                }


                                if (jObject.has("MobileNumber")) {
                                    MOBILENUMBER = jObject.getString("MobileNumber");
                                    Log.v("USERID", MOBILENUMBER);
                                    deviceResourceManager.addToSharedPref("MobileNumber", MOBILENUMBER, true);
                                }

                                if (jObject.has("City")) {
                                    Lastlogin = jObject.getString("City");
                                    Log.v("Lastlogin", Lastlogin);
                                    deviceResourceManager.addToSharedPref("City", Lastlogin, true);

                                }
                                if (jObject.has("SocietyID")) {
                                    Lastlogin = jObject.getString("SocietyID");
                                    deviceResourceManager.addToSharedPref("SocietyID", Lastlogin, true);
                                }
                                if (jObject.has("SocietyName")) {
                                    Log.e("Soc name Added", "sca");
                                    Lastlogin = jObject.getString("SocietyName");
                                    deviceResourceManager.addToSharedPref("SocietyName", Lastlogin, true);
                                }
                                // loginType is what login() compares against 3 to turn away
                                // non-admin users.
                                if (jObject.has("LoginType")) {
                                    Lastlogin = jObject.getString("LoginType");
                                    loginType = Lastlogin;
                                    deviceResourceManager.addToSharedPref("LoginType", Lastlogin, true);
                                }
                                if (jObject.has("ProfileImage")) {
                                    Lastlogin = jObject.getString("ProfileImage");
                                    deviceResourceManager.addToSharedPref("ProfileImage", Lastlogin, true);
                                }
                                // Message is read after the other keys that write Lastlogin. When
                                // it is present in the same object, it becomes the text login()
                                // shows on failure.
                                if (jObject.has("Message")) {
                                    Lastlogin = jObject.getString("Message");
                                    deviceResourceManager.addToSharedPref("Message", Lastlogin, true);
                                }
                                if (jObject.has("ProfileImage")) {
                                    deviceResourceManager.addToSharedPref("ProfileImage", jObject.getString("ProfileImage"), true);
                                }


                            }
                            // This runs only when parsing succeeded. Valid may still be null
                            // here; login() treats that as a failed login.
                            login();
                        } catch (JSONException e) {
                            // JSON errors and the substring error above both route to
                            // showLoginError(), which closes the dialog and shows a generic
                            // message.
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            showLoginError();
                        } catch (StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            showLoginError();
                        }

                    } else {
                        if (pdialog != null && pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                    }

                } else {
                    if (pdialog != null && pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                }

            }
        }).setActivityTaskId(hashCode())
                .setHttpHeaderParams(nameValuePairs);
        // Sends the request with the JSON entity as its body; the response comes back through
        // onDataProcessed above.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * Called only after a response parsed without error. "True" is compared as an exact,
     * case-sensitive string, and putting the literal first means a null Valid counts as a failed
     * login.
     */
    protected void login() {


        if ("True".equals(Valid)) {

            pdialog.dismiss();

            // LoginType 3 is refused: every profile key written by the callback, plus CityID, is
            // set to null, and the user stays on this screen.
            if (loginType.equals("3")) {
                Toast.makeText(mContext, "You are not an admin", Toast.LENGTH_SHORT).show();
                DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getActivity());
                deviceResourceManager.addToSharedPref("Valid", null, false);
                deviceResourceManager.addToSharedPref("UserName", null, false);
                deviceResourceManager.addToSharedPref("Ref_User_ID", null, false);
                deviceResourceManager.addToSharedPref("FirstName", null, false);
                deviceResourceManager.addToSharedPref("MiddleName", null, false);
                deviceResourceManager.addToSharedPref("LASTNAME", null, false);
                deviceResourceManager.addToSharedPref("MobileNumber", null, false);
                deviceResourceManager.addToSharedPref("City", null, false);
                deviceResourceManager.addToSharedPref("CityID", null, false);
                deviceResourceManager.addToSharedPref("SocietyID", null, false);
                deviceResourceManager.addToSharedPref("SocietyName", null, false);
                deviceResourceManager.addToSharedPref("LoginType", null, false);
                deviceResourceManager.addToSharedPref("ProfileImage", null, false);
                deviceResourceManager.addToSharedPref("Message", null, false);

            } else if (Society360AdminDataStore.fromForgotPass) {
                ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                changeFragmentMain(changePasswordFragment);
            } else {
                // MainActivity is started with the application context for the Intent; this
                // fragment's activity is not finished here.
                Intent i = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                startActivity(i);

            }
        } else {
            pdialog.dismiss();
            // On failure the toast shows Lastlogin. If the response carried none of its keys, this
            // is the value left from an earlier attempt, or null on the first one.
            Toast.makeText(getContext(), Lastlogin, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks for a missing or already closed dialog before dismissing, then shows a fixed message.
     */
    private void showLoginError() {
        if (pdialog != null && pdialog.isShowing()) {
            pdialog.dismiss();
        }
        Toast.makeText(getContext(), "Unable to log in", Toast.LENGTH_LONG).show();
    }


}
