/*
 * Builds the admin screen for closed help-desk tickets. On first setup it reads the society, user
 * and login-type values from shared preferences and fills the ticket-type spinner from a fixed
 * list. It then posts four JSON requests through FeedManager: three fill the category, flat and
 * serviced/supervised spinners, and one lists closed tickets in the RecyclerView. A free-text
 * search replaces that list through a second endpoint. The filter button asks for confirmation,
 * then opens CloseTicketFragment with the selected ids and dates in a Bundle. Spinner listeners
 * write the selection fields, and all requests share one progress dialog.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.adapters.TicketManagmentAdapter;
import biz.bramezo.societyadmin.models.FlatModel;
import biz.bramezo.societyadmin.models.HelpdeskCategory;
import biz.bramezo.societyadmin.models.OpenTicketModel;
import biz.bramezo.societyadmin.models.ServiceModel;
import biz.bramezo.societyadmin.models.TypeModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * mView and mContext are read but not declared in this class, so they come from BaseFragment.
 * Every cast of mContext or getContext() to MainActivity assumes the host activity is a
 * MainActivity, and a ClassCastException follows otherwise.
 */
public class CloseTicketFragment01 extends BaseFragment implements View.OnClickListener {
    private Spinner spnCat, spnType, spnServicedBy, spnSupervisedBy, spnFlat;
    private ArrayAdapter<String> adapterCat, adapterType, adapterServicedBy, adapterSupervisedBy, adapterFlat;
    private EditText etfromDate, ettoDate, ettickNo, etSearch;
    private Button btnSearch, bnSearch;
    private View item;
    private TextView tvError, tvError2;
    /**
     * Model lists behind the spinners. Each is seeded with an "All" entry in initUIFirstTime
     * before any request, and server rows are appended after it, so the seeded entry stays first
     * in its spinner.
     */
    private ArrayList<HelpdeskCategory> catList = new ArrayList<HelpdeskCategory>();
    private ArrayList<FlatModel> flatList = new ArrayList<FlatModel>();
    private ArrayList<TypeModel> typeList = new ArrayList<TypeModel>();
    private ArrayList<ServiceModel> serviceList = new ArrayList<ServiceModel>();
    /**
     * Label lists handed to the ArrayAdapters. loadCategory, loadFlat and loadSupervise replace
     * CatMem, FlatMem and SupervisedMem with fresh lists built from the models, while TypeMem is
     * filled once during setup.
     */
    private ArrayList<String> CatMem = new ArrayList<String>();
    private ArrayList<String> TypeMem = new ArrayList<String>();
    private ArrayList<String> ServiceMem = new ArrayList<String>();
    private ArrayList<String> SupervisedMem = new ArrayList<String>();
    private ArrayList<String> FlatMem = new ArrayList<String>();
    private DatePickerDialog dateFromPickerDialog;
    private DatePickerDialog dateToPickerDialog;
    /**
     * Selected names and ids are written by the spinner listeners and read when the filter is
     * confirmed. Only strFlatId has a starting value ("0"), so the others stay null until their
     * spinner reports a selection.
     */
    private String strCatName, strCatId, strTypeName, strTypeId, strServiceName, strServiceId, strSuperviseName, strSupervisedId, strFlatname, strFlatId = "0";
    private Calendar newCalendar;
    /**
     * Today's year, month and day at setup, used as the starting date of both picker dialogs.
     */
    private int mYear, mMonth, mDay;
    private String strSId, strSocName, strUserId, strLoginType;
    /**
     * Filter dates in year/month/day form, set by the picker callbacks. They stay empty strings if
     * no date is picked, and that empty string is what goes into the Bundle.
     */
    private String strFromDate = "", strToDate = "";
    /**
     * A single dialog is shared by every request here, so any callback that dismisses it hides it
     * for all requests still running.
     */
    private ProgressDialog pdialog;
    /**
     * Ticket rows for the RecyclerView. Each fetch assigns a new list before its request, so the
     * adapter built in loadTicketList sees only the rows of that fetch.
     */
    private List<OpenTicketModel> data;
    private RecyclerView rVTicket;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated with a null parent, so layout parameters from the container are not
        // applied to the root view.
        mView = inflater.inflate(R.layout.layout_close_ticket, null);
        return mView;
    }

    /**
     * Order matters in this setup. The shared-preference values are read before any request
     * because every body embeds strSId. The progress dialog is created before getCloseTicketList,
     * which calls pdialog.show().
     */
    @Override
    protected void initUIFirstTime() {

        spnCat = (Spinner) mView.findViewById(R.id.ticket_spnCat);
        spnType = (Spinner) mView.findViewById(R.id.ticket_spnType);
        spnServicedBy = (Spinner) mView.findViewById(R.id.ticket_spnService);
        spnSupervisedBy = (Spinner) mView.findViewById(R.id.ticket_spnSupBy);
        spnFlat = (Spinner) mView.findViewById(R.id.ticket_spnFlat);
        etfromDate = (EditText) mView.findViewById(R.id.ticket_fromDate);
        ettoDate = (EditText) mView.findViewById(R.id.ticket_toDate);
        ettickNo = (EditText) mView.findViewById(R.id.ticket_ticNo);
        btnSearch = (Button) mView.findViewById(R.id.ticket_btnSearch);
        tvError = (TextView) mView.findViewById(R.id.ticket_error);
        tvError2 = (TextView) mView.findViewById(R.id.tvError);
        etSearch = (EditText) mView.findViewById(R.id.etSearch);
        rVTicket = (RecyclerView) mView.findViewById(R.id.rVTicket);
        bnSearch = (Button) mView.findViewById(R.id.bnSearch);
        // This button runs the free-text search endpoint. The separate btnSearch below is the
        // filter button, which is handled in onClick.
        bnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSearchList();
            }
        });
        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        // Each request body carries strSId. getFlat also sends strUserId and strLoginType, while
        // strSocName is read but not sent by any request here.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
        strLoginType = deviceResourceManager.getDataFromSharedPref("LoginType", true);

        // The seeded entries go in before any request is sent, so rows appended by the callbacks
        // always land after them.
        FlatModel f1 = new FlatModel("All", "0", "0", "");
        flatList.add(f1);
        ServiceModel s1 = new ServiceModel("All", "All");
        serviceList.add(s1);
        HelpdeskCategory c1 = new HelpdeskCategory("All", "All", "All");
        catList.add(c1);
        // Ticket types come from this fixed local list, and no request adds to it.
        typeList.add(new TypeModel("All", "All"));
        typeList.add(new TypeModel("1", "Personal"));
        typeList.add(new TypeModel("2", "Community"));

        //load drop down - Mem
        for (int i = 0; i < typeList.size(); i++) {
            TypeMem.add(typeList.get(i).getName());
        }
        // The type spinner is wired synchronously here. The other spinners get their adapters and
        // listeners only when their request's callback reaches the matching load method.
        adapterType = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, TypeMem);
        adapterType.notifyDataSetChanged();
        spnType.setAdapter(adapterType);
        spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("Send To", (String) parent.getItemAtPosition(position));
                strTypeName = parent.getItemAtPosition(position).toString();

                // The selected label is matched back to its model by name. The loop does not stop
                // at the first hit, so if two entries shared a name, the later entry's id would be
                // kept.
                for (int i = 0; i < typeList.size(); i++) {
                    if (typeList.get(i).getName().equals(strTypeName)) {
                        strTypeId = typeList.get(i).getId();
                        Log.v("strType", strTypeName);
                        Log.v("strTypeId", strTypeId);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The dialog is shown before the three dropdown requests. loadCategory, loadFlat and
        // loadSupervise each dismiss it, so it closes when the first of them runs, even if other
        // requests are still pending.
        pdialog = new ProgressDialog((MainActivity) mContext);
        pdialog.setMessage("Processing.");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();
        getCategory();
        getFlat();
        getSupervice();

        // TYPE_NULL keeps the soft keyboard away, so the date fields change only through the
        // picker dialogs opened in onClick.
        etfromDate.setInputType(InputType.TYPE_NULL);
        ettoDate.setInputType(InputType.TYPE_NULL);
        etfromDate.setOnClickListener(this);
        ettoDate.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        //DatePicker - Dialog
        dateFromPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1. The parts are not zero-padded, so year
                // Y, month index 2 and day 5 give "Y/3/5". The same string is stored in
                // strFromDate and shown in the field.
                etfromDate.setText(strFromDate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
            }

        }, mYear, mMonth, mDay);

        //DatePicker - Dialog
        dateToPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The to-date uses the same unpadded format and is stored in strToDate for the
                // Bundle.
                ettoDate.setText(strToDate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
            }

        }, mYear, mMonth, mDay);
        // Called last in setup. pdialog already exists and is showing, so the show() inside this
        // call has no new effect.
        getCloseTicketList();
    }

    /**
     * Posts the society id under the key "SocietyID" to ClosedTickets_BindTicketDetails. It fills
     * data with the ticket number, opened date and category of each row, then calls
     * loadTicketList. Failed requests, null bodies and empty arrays dismiss the dialog and show a
     * message in tvError2 instead of a Toast.
     */
    private void getCloseTicketList() {
        pdialog.show();
        data = new ArrayList<OpenTicketModel>();
        tvError2.setVisibility(View.GONE);
        String FeedListDataUrl = Society360AdminDataStore.URL + "ClosedTickets_BindTicketDetails";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These pairs are passed to setHttpHeaderParams below, so they travel as HTTP headers
        // rather than as body fields.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyID").value(strSId)
                    .endObject();

            // If building the JSON or the entity throws, the exception is only printed and
            // loginEntity stays null. The request is still executed with that null entity.
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringEntity entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The callback casts the Response it receives to FeedResponse. The request is tagged with
        // this fragment's hash code through setActivityTaskId.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    Log.e("Category", feedRepo.toString());
                    if (feedRepo.getResonseString() != null) {
                        // The raw reply is compared with "[]" before backslashes are removed, so
                        // only that exact text counts as an empty result.
                        if (!feedRepo.getResonseString().equals("[]")) {
                            try {
                                // All backslashes are removed, then two characters are cut from
                                // each end, and the rest must parse as a JSON array. For example,
                                // ["[{\"TicketNo\":\"7\"}]"] becomes ["[{"TicketNo":"7"}]"] and
                                // then [{"TicketNo":"7"}].
                                String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                Log.e("Category", responseStr);
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);
                                    OpenTicketModel model = new OpenTicketModel();
                                    // A key absent from a row leaves that model field unset
                                    // instead of failing. JSONException comes only from malformed
                                    // text or an element that is not an object.
                                    if (jObject.has("TicketNo")) {
                                        model.setTicketNo(jObject.getString("TicketNo"));
                                    }
                                    if (jObject.has("OpenedOn")) {
                                        model.setDateRaised(jObject.getString("OpenedOn"));
                                    }
                                    if (jObject.has("Category")) {
                                        model.setCategory(jObject.getString("Category"));
                                    }
                                    data.add(model);
                                }
                                loadTicketList();
                            } catch (JSONException e2) {
                                Log.e("Error", e2.getMessage());
                                e2.printStackTrace();
                                pdialog.dismiss();
                                tvError2.setVisibility(View.VISIBLE);
                                tvError2.setText("Something went wrong.");
                            }
                        } else {
                            // A null body and an empty array are both reported as "No Data
                            // Available."
                            pdialog.dismiss();
                            tvError2.setVisibility(View.VISIBLE);
                            tvError2.setText("No Data Available.");
                        }
                    } else {
                        pdialog.dismiss();
                        tvError2.setVisibility(View.VISIBLE);
                        tvError2.setText("No Data Available.");
                    }
                } else {
                    pdialog.dismiss();
                    tvError2.setVisibility(View.VISIBLE);
                    tvError2.setText("Something went wrong.");
                }
            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Follows the same request and parsing flow as getCloseTicketList, but posts "SocietyId" and
     * the trimmed search text to ClosedTickets_GetSearchData. The adapter is cleared first, so
     * earlier results disappear while the request runs. On success, this path dismisses the dialog
     * itself after loading the list.
     */
    private void getSearchList() {
        rVTicket.setAdapter(null);
        pdialog.show();
        data = new ArrayList<OpenTicketModel>();
        tvError2.setVisibility(View.GONE);
        String FeedListDataUrl = Society360AdminDataStore.URL + "ClosedTickets_GetSearchData";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(strSId)
                    .key("SearchData").value(etSearch.getText().toString().trim())
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringEntity entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    Log.e("Category", feedRepo.toString());
                    if (feedRepo.getResonseString() != null) {
                        if (!feedRepo.getResonseString().equals("[]")) {
                            try {
                                String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                // The same trimming as the closed-ticket list applies here:
                                // backslashes are removed and two characters are cut from each end
                                // before parsing.
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                Log.e("Category", responseStr);
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);
                                    OpenTicketModel model = new OpenTicketModel();
                                    if (jObject.has("TicketNo")) {
                                        model.setTicketNo(jObject.getString("TicketNo"));
                                    }
                                    if (jObject.has("OpenedOn")) {
                                        model.setDateRaised(jObject.getString("OpenedOn"));
                                    }
                                    if (jObject.has("Category")) {
                                        model.setCategory(jObject.getString("Category"));
                                    }
                                    data.add(model);
                                }
                                loadTicketList();
                                // The dialog is dismissed only after the new adapter is set, so it
                                // covers the list rebuild.
                                pdialog.dismiss();
                            } catch (JSONException e2) {
                                Log.e("Error", e2.getMessage());
                                e2.printStackTrace();
                                pdialog.dismiss();
                                tvError2.setVisibility(View.VISIBLE);
                                tvError2.setText("Something went wrong.");
                            }
                        } else {
                            pdialog.dismiss();
                            tvError2.setVisibility(View.VISIBLE);
                            tvError2.setText("No Data Available.");
                        }
                    } else {
                        pdialog.dismiss();
                        tvError2.setVisibility(View.VISIBLE);
                        tvError2.setText("No Data Available.");
                    }
                } else {
                    pdialog.dismiss();
                    tvError2.setVisibility(View.VISIBLE);
                    tvError2.setText("Something went wrong.");
                }
            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Each call builds a new TicketManagmentAdapter over the current data list instead of updating
     * an existing adapter. Both fetch paths call it only after all their rows are added.
     */
    private void loadTicketList() {
        TicketManagmentAdapter ticAdpt = new TicketManagmentAdapter(getContext(), data);
        rVTicket.setAdapter(ticAdpt);
    }

    @Override
    protected void setActionBar() {

    }

    @Override
    public void onResume() {
        // Each resume refreshes the host activity's title through changeTitle, passing this
        // fragment.
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    /**
     * Handles the two date fields and the filter button. The free-text search button has its own
     * listener set in initUIFirstTime.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ticket_fromDate:
                dateFromPickerDialog.show();
                break;

            case R.id.ticket_toDate:
                dateToPickerDialog.show();
                break;

            case R.id.ticket_btnSearch:
                // The confirmation dialog has only a neutral OK button, so closing it any other
                // way leaves the screen unchanged.
                AlertDialog.Builder dialog = new AlertDialog.Builder((MainActivity) mContext);
                AlertDialog alertDialog = dialog.create();
                // Setting Dialog Title
                alertDialog.setTitle("Proceed :");
                // Setting Dialog Message
                alertDialog.setMessage("Do you want to proceed.");
                //select ok btn event
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The filters go to CloseTicketFragment as Bundle strings. Ids whose
                        // spinner never reported a selection are null, except strFlatId, which
                        // defaults to "0". The sub-category is always an empty string, and the
                        // ticket number is the trimmed field text.
                        Bundle bundle = new Bundle();
                        bundle.putString("strtTicCat", strCatId);
                        bundle.putString("strtTicSubCat", "");
                        bundle.putString("strtType", strTypeId);
                        bundle.putString("strService", strServiceId);
                        bundle.putString("strSupervise", strSupervisedId);
                        bundle.putString("strFromDate", strFromDate);
                        bundle.putString("strToDate", strToDate);
                        bundle.putString("strTickNo", ettickNo.getText().toString().trim());
                        bundle.putString("strFlat", strFlatId);

                        // Results are shown by a separate class, CloseTicketFragment, which
                        // MainActivity.changeFragmentMain swaps in.
                        CloseTicketFragment closeTicketFragment = new CloseTicketFragment();
                        closeTicketFragment.setArguments(bundle);
                        ((MainActivity) mContext).changeFragmentMain(closeTicketFragment);
                    }
                });
                alertDialog.show();
                break;
        }
    }

    /**
     * Fetches help-desk categories for the society and appends them after the "All" placeholder in
     * catList. loadCategory then rebuilds the category spinner.
     */
    private void getCategory() {
        // The body key here is "SocietyId", spelled differently from the "SocietyID" key sent for
        // the closed-ticket list.
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindCategory";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(strSId)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringEntity entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    Log.e("Category", feedRepo.toString());
                    if (feedRepo.getResonseString() != null) {
                        // Null bodies, empty arrays and failed requests dismiss the dialog and
                        // show a Toast. A JSON error is only logged, and rows parsed before it
                        // stay in catList without reaching the spinner.
                        if (!"[]".equals(feedRepo.getResonseString())) {
                            try {
                                String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                // The same trimming as the ticket list applies: backslashes are
                                // removed, two characters are cut from each end, and the remainder
                                // is parsed as an array.
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results = new JSONArray(responseStr);
                                Log.e("Category", responseStr);
                                for (int j = 0; j < results.length(); j++) {
                                    HelpdeskCategory packModel = new HelpdeskCategory();
                                    JSONObject jObject = results.getJSONObject(j);
                                    if (jObject.has("HelpDeskCatId")) {
                                        String ID = jObject.getString("HelpDeskCatId");
                                        packModel.setHelpDeskCatId(ID);
                                    }

                                    if (jObject.has("Category")) {
                                        String Description = jObject.getString("Category");
                                        packModel.setCategory(Description);
                                    }

                                    if (jObject.has("SocietyId")) {
                                        String societyId = jObject.getString("SocietyId");
                                        packModel.setSocietyId(societyId);
                                    }

                                    catList.add(packModel);
                                }
                                loadCategory();
                            } catch (JSONException e2) {
                                Log.e("Error", e2.getMessage());
                                e2.printStackTrace();
                            }
                        } else {
                            pdialog.dismiss();
                            Toast.makeText((MainActivity) mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText((MainActivity) mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText((MainActivity) mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Rebuilds the labels from every entry in catList, including the seeded one, and attaches a
     * new adapter and a new listener to the category spinner.
     */
    private void loadCategory() {
        pdialog.dismiss();
        CatMem = new ArrayList<String>();
        for (int i = 0; i < catList.size(); i++) {
            // getCategory() is dereferenced for each entry, so every category model needs a
            // non-null category label at this point.
            Log.v("Group", catList.get(i).getCategory().toString());
            CatMem.add(catList.get(i).getCategory());
        }
        adapterCat = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, CatMem);
        adapterCat.notifyDataSetChanged();
        spnCat.setAdapter(adapterCat);
        spnCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strCatName = parent.getItemAtPosition(position).toString();

                // Uses the same name-based lookup as the type spinner, storing the matching
                // entry's getHelpDeskCatId as strCatId, which is sent as strtTicCat.
                for (int i = 0; i < catList.size(); i++) {
                    if (catList.get(i).getCategory().equals(strCatName)) {
                        strCatId = catList.get(i).getHelpDeskCatId();
                        Log.v("strBlockId", strCatId);
                        Log.v("strCat", strCatId);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts the society id, user id and login type to GetBindFlatNo and appends one FlatModel per
     * row to flatList. Unlike getCategory, it tests for an empty reply after removing backslashes
     * and still builds the spinner in that case.
     */
    private void getFlat() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindFlatNo";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(strSId)
                    .key("UserId").value(strUserId)
                    .key("Logintype").value(strLoginType)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringEntity entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    Log.e("Flat", feedRepo.toString());
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // A bare "[]" reply has no rows, so the spinner shows only "All".
                            if ("[]".equals(responseStr)) {
                                loadFlat();
                                return;
                            }
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray results = new JSONArray(responseStr);
                            Log.e("Category", responseStr);
                            for (int j = 0; j < results.length(); j++) {
                                FlatModel packModel = new FlatModel();
                                JSONObject jObject = results.getJSONObject(j);
                                // Only these four keys are read. AssignFlats becomes the spinner
                                // label, and FlatDetailsId becomes the id sent as strFlat.
                                if (jObject.has("AssignFlats")) {
                                    String assignFlats = jObject.getString("AssignFlats");
                                    packModel.setAssignFlats(assignFlats);
                                }

                                if (jObject.has("FlatDetailsId")) {
                                    String flatDetailsId = jObject.getString("FlatDetailsId");
                                    packModel.setFlatDetailsId(flatDetailsId);
                                }

                                if (jObject.has("Ref_AddBlock_ID")) {
                                    String Ref_AddBlock_ID = jObject.getString("Ref_AddBlock_ID");
                                    packModel.setRef_AddBlock_ID(Ref_AddBlock_ID);
                                }

                                if (jObject.has("CreatedDate")) {
                                    String CreatedDate = jObject.getString("CreatedDate");
                                    packModel.setCreatedDate(CreatedDate);
                                }

                                flatList.add(packModel);
                            }
                            loadFlat();
                        } catch (JSONException e2) {
                            // A JSON error is only logged, and loadFlat is not reached, so the
                            // flat spinner gets no adapter.
                            Log.e("Error", e2.getMessage());
                            e2.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText((MainActivity) mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText((MainActivity) mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Labels come from getAssignFlats for every entry, including the seeded one, so each entry
     * needs a non-null AssignFlats value. Selecting a label replaces the default "0" in strFlatId
     * with that entry's FlatDetailsId.
     */
    private void loadFlat() {
        pdialog.dismiss();
        FlatMem = new ArrayList<String>();
        for (int i = 0; i < flatList.size(); i++) {
            Log.v("Flat", flatList.get(i).getAssignFlats().toString());
            FlatMem.add(flatList.get(i).getAssignFlats());
        }
        adapterFlat = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, FlatMem);
        adapterFlat.notifyDataSetChanged();
        spnFlat.setAdapter(adapterFlat);
        spnFlat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strFlatname = parent.getItemAtPosition(position).toString();

                for (int i = 0; i < flatList.size(); i++) {
                    if (flatList.get(i).getAssignFlats().equals(strFlatname)) {
                        strFlatId = flatList.get(i).getFlatDetailsId();
                        Log.v("strFlat", strFlatId);
                        Log.v("strFlatName", strFlatname);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches the user list that feeds both the serviced-by and supervised-by spinners from
     * GetBindServiced. Each row supplies Ref_User_ID, used as the id, and AptNo, used as the
     * label.
     */
    private void getSupervice() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindServiced";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(strSId)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringEntity entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // As in getFlat, the empty reply is checked after backslash removal
                            // and still builds both spinners, with only the seeded entry.
                            if ("[]".equals(responseStr)) {
                                loadSupervise();
                                return;
                            }
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            Log.e("Response Str", responseStr);
                            JSONArray results = new JSONArray(responseStr);
                            for (int j = 0; j < results.length(); j++) {
                                ServiceModel packModel = new ServiceModel();
                                JSONObject jObject = results.getJSONObject(j);
                                if (jObject.has("Ref_User_ID")) {
                                    String ID = jObject.getString("Ref_User_ID");
                                    packModel.setRef_UserId(ID);
                                }

                                if (jObject.has("AptNo")) {
                                    String Description = jObject.getString("AptNo");
                                    packModel.setAptNo(Description);
                                }

                                serviceList.add(packModel);
                            }
                            loadSupervise();
                        } catch (JSONException e1) {
                            Log.e("Error", e1.getMessage());
                            e1.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText((MainActivity) mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText((MainActivity) mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * One label list and one adapter serve both spinners, so they always offer the same choices.
     * Each spinner has its own listener that writes a separate id.
     */
    private void loadSupervise() {
        pdialog.dismiss();
        SupervisedMem = new ArrayList<String>();
        for (int i = 0; i < serviceList.size(); i++) {
            Log.v("Service", serviceList.get(i).getAptNo().toString());
            SupervisedMem.add(serviceList.get(i).getAptNo());
        }
        adapterServicedBy = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, SupervisedMem);
        adapterServicedBy.notifyDataSetChanged();
        spnServicedBy.setAdapter(adapterServicedBy);
        spnSupervisedBy.setAdapter(adapterServicedBy);
        // Writes strServiceId from the matching entry's getRef_UserId, and the Bundle sends it as
        // strService.
        spnServicedBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strServiceName = parent.getItemAtPosition(position).toString();

                for (int i = 0; i < serviceList.size(); i++) {
                    if (serviceList.get(i).getAptNo().equals(strServiceName)) {
                        strServiceId = serviceList.get(i).getRef_UserId();
                        Log.v("strBlockId", strServiceId);
                        Log.v("strServiceName", strServiceName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Uses the same lookup as the serviced-by spinner, but writes strSupervisedId, which the
        // Bundle sends as strSupervise.
        spnSupervisedBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strSuperviseName = parent.getItemAtPosition(position).toString();

                for (int i = 0; i < serviceList.size(); i++) {
                    if (serviceList.get(i).getAptNo().equals(strSuperviseName)) {
                        strSupervisedId = serviceList.get(i).getRef_UserId();
                        Log.v("strSuperviseId", strSupervisedId);
                        Log.v("strSupervise", strSuperviseName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
