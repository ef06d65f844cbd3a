/*
 * Lets the user filter a society's open helpdesk tickets and lists that society's tickets on the
 * same screen. On setup it reads the society and user ids from shared preferences and fills the
 * type spinner locally. It fills the category, flat and shared serviced/supervised spinners from
 * three POST lookups, then loads the society's ticket list into a RecyclerView. Each lookup posts
 * a JSON body through FeedManager, removes backslashes and two wrapper characters from each end of
 * the reply, parses the rest as a JSON array of models, and a load method rebuilds that spinner.
 * Spinner listeners turn the chosen name back into an id kept in a field, and the filter button
 * packs those fields, the picked dates and the ticket number into a Bundle for OpenTicketFragment.
 * The free-text search box instead posts to a search endpoint and replaces the ticket list in
 * place.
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
 * Implements View.OnClickListener so one onClick serves both date fields and the filter button;
 * the free-text search button gets its own listener in initUIFirstTime.
 */
public class OpenTicketFragment01 extends BaseFragment implements View.OnClickListener{

    private Spinner spnCat, spnType, spnServicedBy, spnSupervisedBy, spnFlat;
    /**
     * Display names last chosen in each spinner; the listeners compare them against the model
     * lists to find the matching id.
     */
    private String strCatName, strTypeName, strServiceName,strSuperviseName,strFlatname;
    /**
     * Model lists behind the spinners; each gets an "All" entry in initUIFirstTime and then has
     * lookup replies appended to it, and nothing in this class clears them.
     */
    private ArrayList<HelpdeskCategory> catList = new ArrayList<HelpdeskCategory>();
    private ArrayList<FlatModel> flatList=new ArrayList<FlatModel>();
    private ArrayList<TypeModel> typeList = new ArrayList<TypeModel>();
    private ArrayList<ServiceModel> serviceList = new ArrayList<ServiceModel>();
    private ArrayAdapter<String> adapterCat, adapterType, adapterServicedBy, adapterSupervisedBy,adapterFlat;
    /**
     * Spinner strings built from the model lists in the same order, so spinner position i shows
     * the name of model i.
     */
    private ArrayList<String> CatMem = new ArrayList<String>();
    private ArrayList<String> TypeMem = new ArrayList<String>();
    private ArrayList<String> ServiceMem = new ArrayList<String>();
    /**
     * Holds the AptNo of every serviceList entry; a single adapter over it feeds both the
     * serviced-by and supervised-by spinners.
     */
    private ArrayList<String> SupervisedMem = new ArrayList<String>();
    private ArrayList<String> FlatMem=new ArrayList<String>();
    /**
     * One non-cancelable progress dialog shared by the setup lookups, the initial ticket list and
     * every search.
     */
    private ProgressDialog pdialog;
    private EditText etfromDate, ettoDate,ettickNo,etSearch;
    private Button btnSearch,bnSearch;
    private DatePickerDialog dateFromPickerDialog, dateToPickerDialog;
    private Calendar newCalendar;
    /**
     * Today's year, zero-based month and day, used as the starting selection of both date pickers.
     */
    private int mYear, mMonth, mDay;
    /**
     * Session values read from shared preferences; strSId goes into every request body, while
     * strUserId and strLoginType go only into the flat lookup.
     */
    private String strSId,strSocName,strUserId,strLoginType;
    /**
     * Filter values handed to OpenTicketFragment; the dates stay empty until a picker sets them,
     * strFlatId starts at "0", and the type, service and supervise ids stay null until their
     * spinner listener runs.
     */
    private String strFromDate = "", strToDate = "",strFlatId="0",strTypeId,strServiceId,strSupervisedId;
    /**
     * tvError2 shows the ticket list's "No Data Available." or "Something went wrong." state.
     */
    private TextView tvError,tvError2;
    private String  strCatId;
    private View item;
    private RecyclerView rVTicket;
    /**
     * Ticket rows for the RecyclerView; each list request replaces it with a new list before
     * posting, and loadTicketList wraps the current list in a new adapter.
     */
    private List<OpenTicketModel> data;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept in mView, which initUIFirstTime searches for every widget,
        // so it has to be set before that method runs.
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.layout_open_ticket, null);
        return mView;
    }

    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
    }

    @Override
    protected void initUIFirstTime() {
        // Binds every widget once; all later methods reach the views only through these fields.
        spnCat=(Spinner)mView.findViewById(R.id.ticket_spnCat);
        spnType=(Spinner)mView.findViewById(R.id.ticket_spnType);
        spnServicedBy=(Spinner)mView.findViewById(R.id.ticket_spnService);
        spnSupervisedBy=(Spinner)mView.findViewById(R.id.ticket_spnSupBy);
        spnFlat=(Spinner)mView.findViewById(R.id.ticket_spnFlat);
        etfromDate=(EditText)mView.findViewById(R.id.ticket_fromDate);
        ettoDate=(EditText)mView.findViewById(R.id.ticket_toDate);
        ettickNo=(EditText)mView.findViewById(R.id.ticket_ticNo);
        etSearch=(EditText)mView.findViewById(R.id.etSearch);
        bnSearch=(Button)mView.findViewById(R.id.bnSearch);
        // This button runs the free-text search against etSearch, not the confirm-and-navigate
        // filter flow that onClick handles for the other button.
        bnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSearchList();
            }
        });
        btnSearch=(Button)mView.findViewById(R.id.ticket_btnSearch);
        tvError=(TextView)mView.findViewById(R.id.ticket_error);
        tvError2=(TextView)mView.findViewById(R.id.tvError);
        rVTicket=(RecyclerView)mView.findViewById(R.id.rVTicket);

        // Calendar.MONTH is zero-based, the same convention DatePickerDialog uses for its initial
        // month, so no adjustment is needed.
        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        // The society id read here goes into every request below, so these reads have to come
        // before getCategory, getFlat, getSupervice and getOpenTicketList.
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
        strLoginType = deviceResourceManager.getDataFromSharedPref("LoginType", true);
        // "All" entries head each spinner list
        FlatModel f1=new FlatModel("All","0","0","");
        flatList.add(f1);
        ServiceModel s1 = new ServiceModel("All", "All");

        serviceList.add(s1);

        HelpdeskCategory c1 = new HelpdeskCategory("All", "All", "All");
        catList.add(c1);

        // Type choices are fixed here rather than fetched; the listener below maps the chosen name
        // back to the id given with it.
        typeList.add(new TypeModel("All","All"));
        typeList.add(new TypeModel("1","Personal"));
        typeList.add(new TypeModel("2","Community"));


        // Type
        for (int i = 0; i < typeList.size(); i++) {
            // TypeMem follows typeList order, so the spinner lists All, Personal and Community in
            // that order.
            TypeMem.add(typeList.get(i).getName());
        }
        // Type
        adapterType = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, TypeMem);
        adapterType.notifyDataSetChanged();
        spnType.setAdapter(adapterType);

        spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.v("Send To", (String) adapterView.getItemAtPosition(i));
                strTypeName = adapterView.getItemAtPosition(i).toString();
                // Linear scan by display name with no break, so if two entries shared a name the
                // later entry's id would be kept.
                for (int j = 0; j < typeList.size(); j++) {
                    if (typeList.get(j).getName().equals(strTypeName)) {
                        strTypeId = typeList.get(j).getId();
                        Log.v("strType", strTypeName);
                        Log.v("strTypeId", strTypeId);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // One progress dialog covers the three lookups started below and the ticket list.
        // Whichever of loadCategory, loadFlat or loadSupervise runs first dismisses it, so it can
        // disappear while other requests are still in progress.
        pdialog = new ProgressDialog((MainActivity) mContext);
        pdialog.setMessage("Processing.");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();

        // Each call here only posts its request; its spinner is filled from the reply callback, so
        // the spinners can be filled in any order.
        getCategory();
        getFlat();
        getSupervice();
        // TYPE_NULL keeps the soft keyboard from opening on the date fields, so a tap reaches the
        // click listener and opens the picker instead.
        etfromDate.setInputType(InputType.TYPE_NULL);
        ettoDate.setInputType(InputType.TYPE_NULL);
        etfromDate.setOnClickListener(this);
        ettoDate.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        // implementation of DatePickerDialog for fromDate
        dateFromPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1, and no part is zero-padded:
                // monthOfYear 0 with dayOfMonth 7 gives month "1" and day "7", joined with slashes
                // after the year. The same text is kept in strFromDate for the filter bundle.
                etfromDate.setText(strFromDate = year+ "/" + (monthOfYear + 1) + "/" + dayOfMonth);
            }

        }, mYear, mMonth, mDay);
        // implementation of DatePickerDialog for toDate
        dateToPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Same year/month/day text as the from-date, kept in strToDate.
                ettoDate.setText(strToDate = year+ "/" + (monthOfYear + 1) + "/" + dayOfMonth);
            }

        }, mYear, mMonth, mDay);
        // The unfiltered ticket list is requested last, after the dialog is already showing.
        getOpenTicketList();
    }
    /**
     * Posts {"SocietyId": strSId} to GetBindDetails and fills the RecyclerView with the returned
     * tickets; a reply that is exactly "[]" or a failed request dismisses the dialog and puts a
     * message in tvError2 instead.
     */
    private void getOpenTicketList() {
        pdialog.show();
        data = new ArrayList<OpenTicketModel>();
        // Hides any earlier error text before the new request.
        tvError2.setVisibility(View.GONE);
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindDetails";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // These pairs go out as HTTP headers through setHttpHeaderParams, not in the body.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        JSONStringer LoginUser = null;
        StringEntity loginEntity = null;
        try {
            // If building the body or the entity throws, the exception is only printed and
            // loginEntity stays null when it is passed to executeRequest.
            LoginUser = new JSONStringer().object().key("SocietyId")
                    .value(strSId)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity paramEntity = null;
        try {
            paramEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The callback gets the reply; the cast expects FeedManager to hand back a FeedResponse
        // for this request.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                // hasSucceeded chooses between the parse path and the "Something went wrong."
                // message; the status code is only logged.
                if (feedRepo.hasSucceeded()) {
                    Log.e("Category", feedRepo.toString());
                    // The "[]" test runs on the raw reply before cleanup, so it only matches an
                    // empty array sent as exactly those two characters.
                    if (feedRepo.getResonseString() != null && !feedRepo.getResonseString().equals("[]")) {


                        try {
                            // Removes every backslash, including any that escape quotes inside
                            // values, then drops two characters from each end. A 20-character
                            // cleaned reply keeps indices 2 to 17, 16 characters, which must parse
                            // as a JSON array; a cleaned reply under 4 characters makes substring
                            // throw StringIndexOutOfBoundsException, which the JSONException
                            // handler does not catch.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            responseStr = responseStr.substring(2, responseStr.length() - 2);

                            JSONArray results = new JSONArray(responseStr);

                            Log.e("Category", responseStr);
                            JSONObject object;

                            for (int i = 0; i < results.length(); i++) {
                                object = results.getJSONObject(i);


                                OpenTicketModel model = new OpenTicketModel();


                                // A missing key is skipped, so the model keeps whatever default it
                                // has for that field.
                                if (object.has("TicketNo")) {
                                    String issue = object.getString("TicketNo");
                                    model.setTicketNo(issue);
                                }


                                if (object.has("OpenedOn")) {
                                    String desc = object.getString("OpenedOn");
                                    model.setDateRaised(desc);
                                }
                                if (object.has("Category")) {
                                    String cat = object.getString("Category");
                                    model.setCategory(cat);
                                }
                                // Only TicketNo, OpenedOn and Category are read from each object;
                                // other keys are ignored.
                                data.add(model);
                            }
                            // On this success path the callback does not dismiss the dialog
                            // itself; loadCategory, loadFlat or loadSupervise does that, while
                            // getSearchList dismisses it right after loading.
                            loadTicketList();
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    }else {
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
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
    /**
     * Posts the society id and the trimmed etSearch text to TicketManamgementOpenTicketSearch and
     * replaces the ticket list with the matches, parsed the same way as the initial list; an empty
     * box still sends an empty SearchString.
     */
    private void getSearchList() {
        // Clearing the adapter first removes the old rows at once, so an empty or failed search
        // leaves the list blank with only the tvError2 message.
        rVTicket.setAdapter(null);
        pdialog.show();
        data = new ArrayList<OpenTicketModel>();
        tvError2.setVisibility(View.GONE);
        String FeedListDataUrl = Society360AdminDataStore.URL + "TicketManamgementOpenTicketSearch";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        JSONStringer LoginUser = null;
        StringEntity loginEntity = null;

        try {
            LoginUser = new JSONStringer().object()
                    .key("SocietyId")
                    .value(strSId)
                    .key("SearchString")
                    .value(etSearch.getText().toString().trim())
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.wtf("LoginUser", LoginUser.toString());
        StringEntity paramEntity = null;
        try {
            paramEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded()) {
                    Log.e("Category", feedRepo.getResonseString().toString());
                    if (feedRepo.getResonseString() != null && !feedRepo.getResonseString().equals("[]")) {


                        try {
                            // Same cleanup as the initial list: all backslashes removed and two
                            // characters cut from each end before parsing.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            responseStr = responseStr.substring(2, responseStr.length() - 2);

                            JSONArray results = new JSONArray(responseStr);

                            Log.e("Category", responseStr);
                            JSONObject object;

                            for (int i = 0; i < results.length(); i++) {
                                object = results.getJSONObject(i);


                                OpenTicketModel model = new OpenTicketModel();


                                if (object.has("TicketNo")) {
                                    String issue = object.getString("TicketNo");
                                    model.setTicketNo(issue);
                                }


                                if (object.has("OpenedOn")) {
                                    String desc = object.getString("OpenedOn");
                                    model.setDateRaised(desc);
                                }
                                if (object.has("Category")) {
                                    String cat = object.getString("Category");
                                    model.setCategory(cat);
                                }
                                data.add(model);
                            }
                            // The dialog is dismissed only after the new adapter is in place.
                            loadTicketList();
                            pdialog.dismiss();
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    }else {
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
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
    /**
     * Builds a new TicketManagmentAdapter over the current data each time; the initial load and
     * every search both go through here.
     */
    private void loadTicketList() {
        TicketManagmentAdapter ticAdpt = new TicketManagmentAdapter(getContext(), data);
        rVTicket.setAdapter(ticAdpt);
    }
    /**
     * Casts the host to MainActivity, so the fragment has to be attached to MainActivity, and
     * passes the fragment itself to changeTitle.
     */
    @Override
    public void onResume() {
        super.onResume();


        ((MainActivity) getContext()).changeTitle(this);

    }
    @Override
    public void optionMenuCreated(Menu menu) {

    }

    /**
     * Dispatches by view id: the two date fields open their pickers, the filter button asks for
     * confirmation before moving to the results screen, and other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ticket_fromDate:
                dateFromPickerDialog.show();
                break;
            case R.id.ticket_toDate:
                dateToPickerDialog.show();
                break;
            case R.id.ticket_btnSearch:
                Log.v("ticket no", ettickNo.getText().toString().trim());

                // Only the neutral OK button has an action; closing the dialog any other way
                // leaves the user on this screen.
                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                alertDialog.setTitle("Proceed :");
                alertDialog.setMessage("Do you want to proceed.");

                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The bundle is built when OK is pressed, so it carries the spinner, date
                        // and ticket-number values current at that moment, not when the dialog
                        // opened.
                        Bundle bundle=new Bundle();
                        bundle.putString("strtTicCat",strCatId);
                        // The sub-category key is always sent as an empty string.
                        bundle.putString("strtTicSubCat","");
                        bundle.putString("strtType",strTypeId);
                        bundle.putString("strService",strServiceId);
                        bundle.putString("strSupervise",strSupervisedId);
                        bundle.putString("strFromDate",strFromDate);
                        bundle.putString("strToDate",strToDate);
                        bundle.putString("strTickNo",ettickNo.getText().toString().trim());
                        // strFlatId is still "0" unless the flat listener has set it.
                        bundle.putString("strFlat",strFlatId);

                        // The results screen receives the filter only through these argument keys;
                        // changeFragmentMain on the host then swaps it in for this screen.
                        OpenTicketFragment openTicketFragment = new OpenTicketFragment();
                        openTicketFragment.setArguments(bundle);
                        ((MainActivity) mContext).changeFragmentMain(openTicketFragment);
                    }
                });

                alertDialog.show();

                break;
            default:
                break;
        }

    }

    /**
     * Posts the society id to GetBindCategory, appends one HelpdeskCategory per returned object to
     * catList after the "All" entry, then calls loadCategory. A null reply, a literal "[]" reply
     * or a failed request dismisses the shared dialog and shows a toast instead.
     */
    private void getCategory() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindCategory";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        JSONStringer LoginUser = null;
        StringEntity loginEntity = null;
        try {
            LoginUser = new JSONStringer().object()
                    .key("SocietyId")
                    .value(strSId)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity paramEntity = null;
        try {
            paramEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded()) {
                    Log.e("Category", feedRepo.getResonseString());
                    if (feedRepo.getResonseString() != null) {
                        // Null and "[]" are tested separately but both lead to the same "No Data
                        // Available." toast.
                        if (!"[]".equals(feedRepo.getResonseString())) {


                            try {
                                String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                responseStr = responseStr.substring(2, responseStr.length() - 2);

                                JSONArray results = new JSONArray(responseStr);

                                Log.e("Category", responseStr);


                                for (int i = 0; i < results.length(); i++) {
                                    HelpdeskCategory packModel = new HelpdeskCategory();
                                    JSONObject jObject = results.getJSONObject(i);


                                    // Reads HelpDeskCatId, Category and SocietyId when present;
                                    // the spinner shows Category and the listener stores
                                    // HelpDeskCatId.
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
                                    // catList is appended to, not replaced, so the "All" entry
                                    // added during setup stays first.
                                    catList.add(packModel);
                                }

                                loadCategory();


                            } catch (JSONException e) {
                                Log.e("Error", e.getMessage());
                                e.printStackTrace();
                            }
                        }else {
                            pdialog.dismiss();
                            Toast.makeText(((MainActivity) mContext), "No Data Available.", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        pdialog.dismiss();
                        Toast.makeText(((MainActivity) mContext), "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(((MainActivity) mContext), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
    // Load categories into the spinner
    private void loadCategory() {
        // Dismisses the shared dialog as soon as categories arrive, then rebuilds CatMem from all
        // of catList, "All" first, and attaches a new adapter.
        pdialog.dismiss();
        CatMem = new ArrayList<String>();
        for (int i = 0; i < catList.size(); i++) {
            Log.v("Group", catList.get(i).getCategory().toString());
            CatMem.add(catList.get(i).getCategory());
        }
        adapterCat = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, CatMem);
        adapterCat.notifyDataSetChanged();
        spnCat.setAdapter(adapterCat);

        // Maps the chosen category name to its HelpDeskCatId in strCatId; the scan has no break,
        // so the last entry with that name wins.
        spnCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.v("package item", (String) adapterView.getItemAtPosition(i));
                strCatName = adapterView.getItemAtPosition(i).toString();
                for (int j = 0; j < catList.size(); j++) {
                    if (catList.get(j).getCategory().equals(strCatName)) {
                        strCatId = catList.get(j).getHelpDeskCatId();
                        Log.v("strBlockId", strCatId);
                        Log.v("strCat", strCatId);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
    /**
     * Posts the society id, user id and login type to GetBindFlatNo and appends one FlatModel per
     * returned object to flatList; only a null reply or a failed request takes the toast path
     * here, since there is no separate "[]" test.
     */
    private void getFlat() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindFlatNo";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        JSONStringer LoginUser = null;
        StringEntity loginEntity = null;
        try {
            LoginUser = new JSONStringer().object()
                    .key("SocietyId")
                    .value(strSId)
                    .key("UserId")
                    .value(strUserId)
                    .key("Logintype")
                    .value(strLoginType)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity paramEntity = null;
        try {
            paramEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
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
                            responseStr = responseStr.substring(2, responseStr.length() - 2);

                            JSONArray results = new JSONArray(responseStr);

                            Log.e("Category", responseStr);


                            for (int i = 0; i < results.length(); i++) {
                                FlatModel packModel = new FlatModel();
                                JSONObject jObject = results.getJSONObject(i);


                                // AssignFlats becomes the spinner text and FlatDetailsId the id
                                // the listener stores in strFlatId; Ref_AddBlock_ID and
                                // CreatedDate are stored on the model as well.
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

                            // Called once per successful reply, after every returned flat has been
                            // appended.
                            loadFlat();


                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    }else {
                        pdialog.dismiss();
                        Toast.makeText(((MainActivity) mContext), "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(((MainActivity) mContext), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
    // Load flats into the spinner
    private void loadFlat() {
        // Works like loadCategory: dismisses the dialog, rebuilds FlatMem from all of flatList in
        // order and attaches a new adapter.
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
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.v("package item", (String) adapterView.getItemAtPosition(i));
                strFlatname = adapterView.getItemAtPosition(i).toString();
                // Maps the chosen flat name to its FlatDetailsId; the scan has no break, so with
                // duplicate names the later entry's id is kept.
                for (int j = 0; j < flatList.size(); j++) {
                    if (flatList.get(j).getAssignFlats().equals(strFlatname)) {
                        strFlatId = flatList.get(j).getFlatDetailsId();
                        Log.v("strFlat", strFlatId);
                        Log.v("strFlatName", strFlatname);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
    /**
     * Posts the society id to GetBindServiced and appends one ServiceModel per returned object to
     * serviceList; that one list later backs both the serviced-by and supervised-by spinners.
     */
    private void getSupervice() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindServiced";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        JSONStringer LoginUser = null;
        StringEntity loginEntity = null;
        try {
            LoginUser = new JSONStringer().object()
                    .key("SocietyId")
                    .value(strSId)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity paramEntity = null;
        try {
            paramEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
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
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            Log.e("Response Str", responseStr);

                            JSONArray results = new JSONArray(responseStr);

                            for (int i = 0; i < results.length(); i++) {
                                ServiceModel packModel = new ServiceModel();
                                JSONObject jObject = results.getJSONObject(i);


                                // Ref_User_ID becomes the id sent as strService or strSupervise,
                                // and AptNo becomes the text shown in both spinners.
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


                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    }else {
                        pdialog.dismiss();
                        Toast.makeText(((MainActivity) mContext), "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(((MainActivity) mContext), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
    /**
     * Dismisses the dialog, builds SupervisedMem from every AptNo in serviceList in order, "All"
     * first, and sets one adapter on both spinners so they list the same entries.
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

        // Each spinner has its own listener writing its own field, so the two choices stay
        // independent even though they share one adapter.
        spnServicedBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.v("package item", (String) adapterView.getItemAtPosition(i));
                strServiceName = adapterView.getItemAtPosition(i).toString();
                for (int j = 0; j < serviceList.size(); j++) {
                    // Name match with no break: if two entries share an AptNo, the later entry's
                    // Ref_User_ID is stored.
                    if (serviceList.get(j).getAptNo().equals(strServiceName)) {
                        strServiceId = serviceList.get(j).getRef_UserId();
                        Log.v("strBlockId", strServiceId);
                        Log.v("strServiceName", strServiceName);


                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnSupervisedBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.v("package item", (String) adapterView.getItemAtPosition(i));
                strSuperviseName = adapterView.getItemAtPosition(i).toString();
                // Same lookup as the serviced-by listener, but the result goes to strSupervisedId.
                for (int j = 0; j < serviceList.size(); j++) {
                    if (serviceList.get(j).getAptNo().equals(strSuperviseName)) {
                        strSupervisedId = serviceList.get(j).getRef_UserId();
                        Log.v("strSuperviseId", strSupervisedId);
                        Log.v("strSupervise", strSuperviseName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
}
