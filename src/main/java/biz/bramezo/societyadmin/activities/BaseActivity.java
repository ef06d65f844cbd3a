/*
 * Base activity that checks connectivity when created, hosts screens as fragments in a content
 * frame inside a drawer layout, and keeps one shared progress dialog. setContentViewAsFragment
 * inflates the main layout, looks up the drawer and footer views, registers the drawer toggle and
 * then adds the first fragment; that order matters because the drawer helpers use mDrawerLayout,
 * which is null until initUI runs. Each fragment change records the fragment in mFragment and
 * invalidates the options menu, so the menu callbacks ask that fragment to fill the menu. A
 * version request posts to the feed service and stores the installed and server version numbers
 * from its response.
 */
package biz.bramezo.societyadmin.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.fragments.BaseFragment;
import biz.bramezo.societyadmin.utils.AlertDialogManager;
import biz.bramezo.societyadmin.utils.ConnectionDetector;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.UpdateApp;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class BaseActivity extends AppCompatActivity {
    protected DrawerLayout mDrawerLayout;

    ConnectionDetector cd;

    public ActionBarDrawerToggle getmDrawerToggle() {
        return mDrawerToggle;
    }

    /**
     * The fragment that builds the options menu; changeFragment and handleBack set it. Because
     * they cast to BaseFragment, any fragment passed in must be a BaseFragment subclass or a
     * ClassCastException is thrown.
     */
    protected BaseFragment mFragment;

    protected ActionBarDrawerToggle mDrawerToggle;

    private boolean isReceiverRegistered;

    protected LinearLayout footerAdView;

    /**
     * When true, onPrepareOptionsMenu hides every menu item instead of handing the menu to
     * mFragment.
     */
    private boolean isDrawerOpened;

    private boolean sideMenuIndicator;

    FragmentManager fragManager;

    AlertDialogManager alert;
    private String userId;
    private String userName;
    Calendar c = Calendar.getInstance();
    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
    /**
     * Computed once, when the activity object is constructed, in day, short month name, four-digit
     * year form; it does not change afterwards.
     */
    String formattedDate = df.format(c.getTime());

    UpdateApp atualizaApp;
    Context context;

    /**
     * The single dialog reference shared by showProgressDialog and dismissProgressDialog, so only
     * the most recently shown dialog can be dismissed through it.
     */
    private ProgressDialog mProgressDialog = null;

    private String preGaPrefix = "";
    DeviceResourceManager deviceResourceManager;
    int deviceVersion;
    Double serverVersion;

    String PackageName = "biz.bramezo.societyadmin";

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isInternetPresent = false;
        alert = new AlertDialogManager();
        cd = new ConnectionDetector(getApplicationContext());
        // ConnectionDetector gives the current connectivity; the field initializer has already set
        // false, so this assignment decides the branch below.
        isInternetPresent = cd.isConnectingToInternet();

        Log.v("Is internet present", isInternetPresent.toString());
        // check for Internet status
        if (!isInternetPresent) {
            // Only the online branch allocates myFragStack; because the field is static, an
            // offline start keeps whatever stack an earlier instance created, or null if none did.
            alert.showAlertDialog(BaseActivity.this, "Internet Connection Error",
                    "Please connect to working Internet connection", false);

        } else {
            myFragStack = new Stack<Fragment>();

        }

    }

    Boolean isInternetPresent = false;

    /**
     * Posts an empty JSON object to the GetVersiondetails feed with JSON Accept and Content-type
     * headers; the result arrives asynchronously in the callback below.
     */
    private void callVersionCode() {
        String FeedListDataUrl = "GetVersiondetails";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;

        try {
            final JSONStringer LoginUser =
                    new JSONStringer().object().endObject();

            // The request body is the serialized empty object "{}".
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
        // setActivityTaskId ties the request to this activity instance through its hash code.
        final FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse) response;

                        if (feedRepo.hasSucceeded() && null != feedRepo.getResonseString()) {
                            try {
                                // Removes every backslash so escaped quotes inside the returned
                                // string become plain quotes before parsing.
                                String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");

                                // Drops the first two and last two characters, e.g.
                                // ab[{"Column1":"3"}]cd becomes [{"Column1":"3"}]. A string
                                // shorter than four characters throws
                                // StringIndexOutOfBoundsException, which the JSONException handler
                                // does not catch.
                                responseStr = responseStr.substring(2, (responseStr.length() - 2));

                                JSONArray results = new JSONArray(responseStr);
                                Log.v("Version", results.toString());
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);
                                    if (jObject.has("Column1")) {
                                        String Column1 = jObject.getString("Column1");

                                        try {
                                            // Each entry with Column1 overwrites both fields, so
                                            // after the loop they hold the values from the last
                                            // such entry. A Column1 that is not numeric throws
                                            // NumberFormatException, which is not caught here.
                                            deviceVersion = getPackageManager().getPackageInfo(PackageName, 0).versionCode;
                                            Log.e("Version code", String.valueOf(deviceVersion));
                                            serverVersion = Double.parseDouble(Column1);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }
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

    public void UnInstallApplication(String PackageName) {
        // The argument is parsed as given, so it must already be a package URI such as
        // "package:biz.bramezo.societyadmin" for ACTION_DELETE to find the app.
        Uri packageURI = Uri.parse(PackageName.toString());
        Intent uninstallIntent =
                new Intent(Intent.ACTION_DELETE, packageURI);
        startActivity(uninstallIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reflection sets the private sHasPermanentMenuKey flag to false on this ViewConfiguration.
     * getDeclaredField throws NoSuchFieldException when the field is absent, so that case ends in
     * the catch rather than in the null check.
     */
    private void makeActionOverflowMenuShown() {
        //devices with hardware menu button (e.g. Samsung Note) don't show action overflow menu
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            Log.d("TAG", e.getLocalizedMessage());
        }
    }

    @SuppressWarnings("unchecked")
    public void setContentViewAsFragment(Fragment fragment) {
        setContentViewAsFragment(fragment, null);
    }

    @SuppressWarnings("unchecked")
    public void setContentViewAsFragment(Fragment fragment, String tag) {
        // Order matters: initUI must run before setDrawerTogggleProperties, which uses
        // mDrawerLayout, and changeFragment comes last so that R.id.content_frame exists when the
        // fragment is added.
        super.setContentView(R.layout.activity_main);
        initUI();
        setBehindViews();
        setDrawerTogggleProperties();
        changeFragment(fragment, tag);
    }
    @SuppressWarnings("unchecked")
    public void setContentViewAsFragmentP(Fragment fragment,String tag) {
        super.setContentView(R.layout.activity_main);
        initUI();
        setDrawerTogggleProperties();
        changeFragment(fragment,tag);

    }

    public void changeFragment(Fragment fragment) {
        changeFragment(fragment, null);
    }

    /**
     * Static, so one stack is shared by every instance of this class and its subclasses.
     */
    private static Stack<Fragment> myFragStack;

    @SuppressWarnings("unchecked")
    public void changeFragment(Fragment fragment, String tag) {
        mFragment = (BaseFragment) fragment;
        fragManager = getSupportFragmentManager();
        // add, not replace, keeps earlier fragments underneath, and the back stack entry lets Back
        // remove the new one. commitAllowingStateLoss lets the commit happen after state is saved,
        // but the change is then lost if the activity is restored.
        fragManager
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .setCustomAnimations(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left, R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right)
                .add(R.id.content_frame, fragment, tag).addToBackStack(tag)
                .commitAllowingStateLoss();
        // Triggers the menu callbacks so the newly added fragment can fill the options menu.
        supportInvalidateOptionsMenu();

    }

    /**
     * With isAddTOBackStack false the fragment is added without a back stack entry, so Back does
     * not remove it.
     */
    public void changeFragment(Fragment fragment, String tag, boolean isAddTOBackStack) {
        if (isAddTOBackStack) {
            changeFragment(fragment, tag);
        } else {
            mFragment = (BaseFragment) fragment;
            getSupportFragmentManager()
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .setCustomAnimations(R.anim.slide_in_from_right,
                            R.anim.slide_out_to_left, R.anim.slide_in_from_left,
                            R.anim.slide_out_to_right)
                    .add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Closes navigation drawer
     */
    public void closeDrawer() {
        // The drawers close after a 200 ms delay; mDrawerLayout must already be set by initUI when
        // the runnable runs.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mDrawerLayout.closeDrawers();
            }
        }, 200);
    }

    @Override
    public void setTitle(CharSequence title) {
        // getSupportActionBar() returns null when the theme provides no action bar, so this must
        // only be called when an action bar exists.
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        if (mFragment != null) {
            mFragment.optionMenuCreated(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // While the drawer is open, every item is hidden, and the fragment does not get to change
        // the menu.
        if (isDrawerOpened) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        } else if (mFragment != null) {
            mFragment.optionMenuCreated(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void handleBack() {
        // After a back-stack pop, resyncs mFragment with whichever fragment now occupies the
        // content frame, then rebuilds the menu for it.
        mFragment = (BaseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        supportInvalidateOptionsMenu();
    }

    public void setBonzaiFooter(String referer, String sectionID) {
    }

    public void setBonzaiHeader(LinearLayout topAdView, String adReferrerName, String sectionID) {
    }

    public void showInterstitialAdView(final String keyword, String adUnitId) {

    }



    /**
     * Hides every fragment in one transaction; entries of getFragments() can be null, so they are
     * skipped. attach() is the mirror that shows them again.
     */
    public void detach() {
        FragmentTransaction trans = getSupportFragmentManager()
                .beginTransaction();
        if ((getSupportFragmentManager().getFragments() != null
                && getSupportFragmentManager().getFragments().size() > 0)) {

            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                if (getSupportFragmentManager().getFragments().get(i) != null) {
                    trans.hide(getSupportFragmentManager().getFragments().get(i));
                }
            }
        }
        // A plain commit throws IllegalStateException if it runs after the activity has saved its
        // state.
        trans.commit();

    }

    public void attach() {
        FragmentTransaction trans = getSupportFragmentManager()
                .beginTransaction();
        if ((getSupportFragmentManager().getFragments() != null
                && getSupportFragmentManager().getFragments().size() > 0)) {

            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                if (getSupportFragmentManager().getFragments().get(i) != null) {
                    trans.show(getSupportFragmentManager().getFragments().get(i));
                }
            }
        }
        trans.commit();
    }

    public void modifyGAString() {

    }

    public void updateGaAnalytics(String gaPrefix) {

    }

    public void updateGAEvents(String eventName, String action, String label, long value) {

    }

    private void setDrawerTogggleProperties() {
        // Registers the toggle as the drawer listener so it follows the drawer's open and close
        // events; mDrawerLayout must be set first.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    private void setBehindViews() {

    }

    private void initUI() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        footerAdView = (LinearLayout) findViewById(R.id.footerAd);
    }

    protected void lockDrawer() {
        // Keeps the drawer closed and prevents it from being opened by a swipe.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void showFeedErrorMsg(FeedResponse feedRepo) {

        // Shows the raw response text as a short toast.
        Toast.makeText(getApplicationContext(), feedRepo.getResonseString(),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Every branch creates a new indeterminate dialog, and one that is still showing is dismissed
     * first, so at most one dialog held by this field is visible. A tab is appended to the
     * message, and any exception from showing the dialog is swallowed.
     */
    public void showProgressDialog(Boolean cancelable, String message) {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(this, "", message
                        + "\t", true, cancelable);
            } else if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = ProgressDialog.show(this, "", message
                        + "\t", true, cancelable);
            } else {
                mProgressDialog = ProgressDialog.show(this, "", message
                        + "\t", true, cancelable);
            }
        } catch (Exception e) {

        }

    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public BaseFragment getCurrentFragment() {
        return mFragment;
    }

    public void getLocation() {
        locationCall();
    }

    private void locationCall() {

    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode,
                arg2);
    }

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Reads the versionCode of the calling context's own package; if the package is not found, it
     * returns 0.
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // no version code found, is zero.
        }

        return versionCode;
    }
}
