/*
 * Builds the dashboard: a nine-tile grid, four broadcast shortcuts, a greeting and an
 * advertisement image slider. initUIFirstTime fills the grid from a fixed list whose positions
 * decide which fragment each tap opens, then starts the advertisement request. It then reads the
 * user's first name and society name from shared preferences into the header texts and wires the
 * shortcuts. Advertisement data travels from getAdvertiseDetails through the FeedManager callback
 * into sliderImageUrls, and from there to showSliderImages. All navigation goes through
 * MainActivity.changeFragmentMain with a new fragment instance.
 */
package biz.bramezo.societyadmin.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.adapters.MyGridAdapter;
import biz.bramezo.societyadmin.models.Item;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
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

public class HomeFragment extends BaseFragment {

    View view_home;
    private TextView tvWelcome, tvLastLogin;
    private LinearLayout ll_send_sms, ll_send_flash, ll_send_email, ll_create_notice;
    private LinearLayout ll_approved_resident, ll_meeting, ll_helpdesk, ll_staff_manager, ll_view_member, ll_remind_defaulter, ll_purchase_request, ll_profile, ll_notification;
    /**
     * Shared by the request callback, which fills it, and showSliderImages, which turns each entry
     * into a slide.
     */
    private ArrayList<String> sliderImageUrls = new ArrayList<String>();
    private GridView gridList;
    private ImageView imgBuildings;
    private String userId, userName, strSocName;
    private LinearLayout lLgrid;
    private SliderLayout sliderShow;
    /**
     * Holds only the last slide created by showSliderImages.
     */
    TextSliderView textSliderView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.home_layout, null);
        return mView;
    }

    @Override
    protected void setActionBar() {
    }

    @Override
    protected void initUIFirstTime() {


        tvWelcome = (TextView) mView.findViewById(R.id.tvWelcome);
        tvLastLogin = (TextView) mView.findViewById(R.id.tvLoginTime);

        ll_send_sms = (LinearLayout) mView.findViewById(R.id.send_sms);
        ll_send_flash = (LinearLayout) mView.findViewById(R.id.send_flash);
        ll_send_email = (LinearLayout) mView.findViewById(R.id.send_email);
        ll_create_notice = (LinearLayout) mView.findViewById(R.id.create_notice);
        lLgrid = (LinearLayout) mView.findViewById(R.id.lLgrid);

        sliderShow = (SliderLayout) mView.findViewById(R.id.slider);
        gridList = (GridView) mView.findViewById(R.id.simpleGridView);

        // The order here defines the grid positions tested in onItemClick: 0 is User Management
        // and 8 is Notification, so reordering items means reordering those checks.
        ArrayList<Item> itemList = new ArrayList<>();
        itemList.add(new Item("User Management", R.mipmap.approved_residents));
        itemList.add(new Item("Meetings", R.mipmap.meeting));
        itemList.add(new Item("Ticket Management", R.mipmap.helpdesk));
        itemList.add(new Item("Helpers Management", R.mipmap.staff_manager));
        itemList.add(new Item("View Member", R.mipmap.view_member));
        itemList.add(new Item("Remind Defaulters", R.mipmap.remind_defaulders));
        itemList.add(new Item("Purchase Request", R.mipmap.purchase_request));
        itemList.add(new Item("About Society", R.mipmap.profile));
        itemList.add(new Item("Notification", R.mipmap.notification));

        MyGridAdapter myAdapter = new MyGridAdapter(getActivity(), R.layout.grid_view_items_home, itemList);
        gridList.setAdapter(myAdapter);

        // Raises the grid's container above its siblings in the parent's drawing order, so it
        // draws over any view it overlaps, such as the slider.
        lLgrid.bringToFront();
        gridList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped position in itemList; for example, position 6 ("Purchase
                // Request") opens ExpenseTransaction, and position 2 ("Ticket Management") opens
                // TicketManagementFragment.
                if (i == 0) {
                    Approved_Resident_Fragment approvedResidentFragment = new Approved_Resident_Fragment();
                    ((MainActivity) getContext())
                            .changeFragmentMain(approvedResidentFragment);
                }
                if (i == 1) {
                    MeetingFragment meetingFragment = new MeetingFragment();
                    ((MainActivity) getContext())
                            .changeFragmentMain(meetingFragment);
                }
                if (i == 2) {
                    TicketManagementFragment ticketManagementFragment = new TicketManagementFragment();
                    ((MainActivity) getContext())
                            .changeFragmentMain(ticketManagementFragment);
                }
                if (i == 3) {
                    HelpersManagementFrangment helpersManagementFragment = new HelpersManagementFrangment();
                    ((MainActivity) getContext())
                            .changeFragmentMain(helpersManagementFragment);
                }
                if (i == 4) {
                    View_Member_Fragment viewMemberFragment = new View_Member_Fragment();
                    ((MainActivity) getContext())
                            .changeFragmentMain(viewMemberFragment);
                }
                if (i == 5) {
                    RemindDefaultersFragment remindDefaultersFragment = new RemindDefaultersFragment();
                    ((MainActivity) getContext())
                            .changeFragmentMain(remindDefaultersFragment);
                }
                if (i == 6) {
                    ExpenseTransaction expenseTransaction = new ExpenseTransaction();
                    ((MainActivity) getContext())
                            .changeFragmentMain(expenseTransaction);
                }
                if (i == 7) {
                    AboutUsFragment aboutUsFragment = new AboutUsFragment();
                    ((MainActivity) getContext())
                            .changeFragmentMain(aboutUsFragment);
                }
                if (i == 8) {
                    NotificationFragment notificationFragment = new NotificationFragment();
                    ((MainActivity) getContext())
                            .changeFragmentMain(notificationFragment);
                }
            }
        });

        // This only starts the request; slides are added from its response callback, not here.
        getAdvertiseDetails();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        String Username = deviceResourceManager.getDataFromSharedPref("FirstName", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);

        // If the stored first name comes back null, Java string concatenation shows "Welcome,
        // null".
        tvWelcome.setText("Welcome, " + Username);
        // The view with id tvLoginTime shows the society name.
        tvLastLogin.setText(strSocName);

        Log.wtf("welcome", Username);
        Log.wtf("lastLogin", strSocName);

        // Each shortcut builds a new broadcast fragment on every tap, so no state is kept between
        // visits.
        ll_send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastSmsFragment broadcastSmsFragment = new BroadcastSmsFragment();
                ((MainActivity) getContext())
                        .changeFragmentMain(broadcastSmsFragment);
            }
        });

        ll_send_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastFlashFragment broadcastFlashFragment = new BroadcastFlashFragment();
                ((MainActivity) getContext())
                        .changeFragmentMain(broadcastFlashFragment);
            }
        });
        ll_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastEmailFragment broadcastEmailFragment = new BroadcastEmailFragment();
                ((MainActivity) getContext())
                        .changeFragmentMain(broadcastEmailFragment);
            }
        });
        ll_create_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastNoticeFragment broadcastNoticeFragment = new BroadcastNoticeFragment();
                ((MainActivity) getContext())
                        .changeFragmentMain(broadcastNoticeFragment);
            }
        });
    }

    /**
     * Requests advertisement image URLs for the slider. sliderImageUrls is cleared first so that a
     * repeated call does not duplicate slides. The request body is an empty JSON object, "{}".
     */
    private void getAdvertiseDetails() {
        sliderImageUrls.clear();

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        // The endpoint is the shared base URL with the operation name appended.
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetAdvertiseDetails";
        String JsonString = "";

        FeedParams.FeedParamBuilder feedIndicatorListData;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These pairs go to setHttpHeaderParams below, so they are sent as request headers, not
        // body fields.
        nameValuePairs.add(new BasicNameValuePair("Accept",
                "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));

        // Stays null if building the body throws, and executeRequest then receives a null entity.
        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer().object().endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {
                        // The cast relies on FeedManager delivering a FeedResponse to this
                        // callback.
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));

                        // A failed request or a null body is ignored, so the slider keeps whatever
                        // it showed before.
                        if (feedRepo.hasSucceeded() && feedRepo.getResonseString() != null) {

                            try {
                                String responseStr = feedRepo.getResonseString();
                                // The regex "\\\\" matches one backslash, so every backslash is
                                // removed; for example, a\"b becomes a"b.
                                responseStr = responseStr.replaceAll("\\\\", "");
                                Log.v("Image path with slash", feedRepo.getResonseString());
                                Log.v("Image without slash", responseStr);
                                // strip the wrapping characters around the JSON array
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                // The trimmed text must be a JSON array; a 12-character string,
                                // for example, keeps indices 2 to 9. Text shorter than four
                                // characters makes substring throw
                                // StringIndexOutOfBoundsException, which this JSONException catch
                                // does not handle.
                                JSONArray results = new JSONArray(responseStr);
                                Log.v("Login Fragment", results.toString());
                                for (int j = 0; j < results.length(); j++) {

                                    JSONObject jObject = results.getJSONObject(j);
                                    // Objects without ImgPath are skipped and add no slide.
                                    if (jObject.has("ImgPath")) {
                                        // The first two characters of the path are dropped before
                                        // the image base URL is prefixed; for example,
                                        // "ab/img/a.png" becomes URLForImg + "/img/a.png".
                                        sliderImageUrls.add(Society360AdminDataStore.URLForImg + jObject.getString("ImgPath").substring(2));
                                    }

                                }
                                // Runs only after the whole array has parsed. A JSONException
                                // partway through leaves sliderImageUrls partly filled and the
                                // slider unchanged.
                                showSliderImages();
                            } catch (JSONException e) {
                                Log.e("Error", e.getMessage());
                                e.printStackTrace();

                            }
                        }
                    }
                }).setActivityTaskId(hashCode()).setHttpHeaderParams(
                nameValuePairs);

        // Sends the POST with loginEntity as its body; the response arrives in onDataProcessed
        // above.
        FeedManager.getInstance().executeRequest(
                feedIndicatorListData.build(), loginEntity);

    }

    public void showSliderImages() {
        // Clears the old slides first so each call shows exactly the current sliderImageUrls.
        sliderShow.removeAllSliders();

        for (int i = 0; i < sliderImageUrls.size(); i++) {
            Log.e("Urls", sliderImageUrls.get(i));
            // One new slider view per URL, with only an image set and no description text.
            textSliderView = new TextSliderView(getContext());

            textSliderView.image(sliderImageUrls.get(i));
            sliderShow.addSlider(textSliderView);
        }


    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        int id = item.getItemId();


    }

    @Override
    public void onResume() {
        // The cast requires the fragment to be hosted by MainActivity.
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    public void optionMenuCreated(Menu menu) {
        // findItem returns null if the menu lacks action_logout, so that item must exist.
        menu.findItem(R.id.action_logout).setVisible(true);
    }
}
