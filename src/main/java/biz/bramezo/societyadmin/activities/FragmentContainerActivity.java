/*
 * Entry activity that decides the first screen from a stored user id: with no id it shows the
 * login fragment inside its own content frame, and otherwise it starts MainActivity. It also
 * records whether it is in the foreground between onResume and onStop, and Back closes it
 * outright. A version request like the one in the base activity posts to a full URL and reads
 * Column1 from each entry of the parsed response.
 */
package biz.bramezo.societyadmin.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.fragments.LoginFragment;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;
import biz.bramezo.societyadmin.utils.UpdateApp;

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

public class FragmentContainerActivity extends MainActivity {

    UpdateApp atualizaApp;
    Uri uri = null;
    int versionCode = 0;
    private ProgressDialog mProgressDialog = null;
    boolean doubleBackToExitPressedOnce = false;
    private boolean isActivityActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must be called before any content view is set; otherwise Android
        // throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(this);

        String userId = deviceResourceManager.getDataFromSharedPref(
                "Ref_User_ID", true);

        // Three forms count as no stored user: null, the literal string "null", and an empty
        // string.
        if (userId == null || userId.equals("null") || userId.isEmpty()) {
            LoginFragment loginFragment = new LoginFragment();
            // The login fragment is added without a back stack entry, so Back cannot pop it and
            // leave an empty frame.
            getSupportFragmentManager()
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .setCustomAnimations(R.anim.slide_in_from_right,
                            R.anim.slide_out_to_left, R.anim.slide_in_from_left,
                            R.anim.slide_out_to_right)
                    .add(R.id.content_frame, loginFragment, "tag").commitAllowingStateLoss();
        } else {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity in the
            // task; this activity itself is not finished here.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    }

    /**
     * Stores the installed versionCode in the field and returns it; if the package lookup fails,
     * the value from the previous call, or 0 at first, is returned.
     */
    public int getVersion() {
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            Log.e("device Ver Contrl", String.valueOf(versionCode));
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

    private void callVersionCode() {

        // Unlike the base class, the endpoint name is prefixed with the configured base URL from
        // Society360AdminDataStore.
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetVersiondetails";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;

        try {
            final JSONStringer LoginUser =
                    new JSONStringer().object().endObject();

            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse) response;

                        if (feedRepo.hasSucceeded() && null != feedRepo.getResonseString()) {
                            try {
                                String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                                // Same trimming as in the base activity: two characters are
                                // dropped from each end before the text is parsed as a JSON array,
                                // and a string shorter than four characters throws an uncaught
                                // StringIndexOutOfBoundsException.
                                responseStr = responseStr.substring(2, (responseStr.length() - 2));

                                JSONArray results = new JSONArray(responseStr);
                                Log.e("Version", results.toString());
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);
                                    if (jObject.has("Column1")) {
                                        // The value is read into a local variable on each matching
                                        // entry.
                                        String Column1 = jObject.getString("Column1");
                                    }
                                }
                            } catch (JSONException e) {
                                Log.e("Error", e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }

                }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is true only between onResume and onStop.
        isActivityActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityActive = false;
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of popping the fragment back stack.
        finish();
    }

}
