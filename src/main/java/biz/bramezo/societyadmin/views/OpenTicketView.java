/*
 * Builds a search form for open helpdesk tickets and sends its choices on to OpenTicketFragment.
 * getNewView inflates the layout and fills a fixed type list. It then fires three POST requests
 * whose replies fill the category, flat and serviced/supervised spinners. Spinner and date-picker
 * callbacks store the chosen names, IDs and dates in fields. onClick reads those fields once the
 * user confirms and packs them into a Bundle. A pendingLoads counter, shared by the three loaders,
 * decides when the progress dialog opened in getNewView closes. getNewView must have run before
 * any callback or click, since every listener uses views and lists it sets up.
 */
package biz.bramezo.societyadmin.views;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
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
import biz.bramezo.societyadmin.fragments.OpenTicketFragment;
import biz.bramezo.societyadmin.models.FlatModel;
import biz.bramezo.societyadmin.models.HelpdeskCategory;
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
 * Keeps the current filter choices in plain fields that callbacks overwrite and onClick reads.
 * Every adapter, dialog, toast and fragment change casts mContext to MainActivity, so this view
 * only works when created with that activity.
 */
public class OpenTicketView extends BaseView {
    private Spinner spnCat, spnType, spnServicedBy, spnSupervisedBy, spnFlat;
    private EditText etfromDate, ettoDate, ettickNo;
    /**
     * Each name/ID pair is written together by one spinner callback. The name is the text shown,
     * and the ID is looked up in the matching model list. Until a callback runs they stay null,
     * and a null is what the Bundle then carries.
     */
    private String strCatId, strTypeId, strCatName, strTypeName, strServiceId, strServiceName,
            strSuperviseName, strSupervisedId, strFlatname;
    private ArrayAdapter<String> adapterCat, adapterType, adapterServicedBy, adapterSupervisedBy, adapterFlat;
    private Button btnSearch;
    private Calendar newCalendar;
    private DatePickerDialog dateFromPickerDialog, dateToPickerDialog;
    private int mYear, mMonth, mDay;
    private TextView tvError;
    private View item;
    private String strSId, strUserId, strLoginType;

    /**
     * Each model list starts with a hand-made "All" row added in getNewView, and server rows are
     * appended after it. Position 0 of each spinner is therefore the "All" choice.
     */
    private ArrayList<HelpdeskCategory> catList = new ArrayList<>();
    private ArrayList<FlatModel> flatList = new ArrayList<>();

    private ArrayList<TypeModel> typeList = new ArrayList<>();
    private ArrayList<ServiceModel> serviceList = new ArrayList<>();
    /**
     * Display-name lists are built from the model lists in the same order, so spinner position i
     * shows the name of model i. CatMem, FlatMem and SupervisedMem are replaced with new lists
     * each time their loader runs.
     */
    private ArrayList<String> CatMem = new ArrayList<>();
    private ArrayList<String> TypeMem = new ArrayList<>();
    private ArrayList<String> ServiceMem = new ArrayList<>();
    private ArrayList<String> SupervisedMem = new ArrayList<>();
    private ArrayList<String> FlatMem = new ArrayList<>();

    private ProgressDialog pdialog;

    /**
     * The dates stay empty strings until a picker sets them, so a search without a picked date
     * sends "" for that bound.
     */
    private String strFromDate = "", strToDate = "", strSocName;
    /**
     * Starts as "0" rather than null, so the Bundle carries "0" for the flat when no flat
     * selection callback has run.
     */
    private String strFlatId = "0";
    /**
     * Counts list loads still outstanding. Each call of loadCategory, loadFlat or loadSupervise
     * takes one off, and the call that brings it to zero closes the progress dialog.
     */
    private int pendingLoads = 3;

    public OpenTicketView(Context mContext) {
        super(mContext);
    }

    /**
     * Wires up the whole form and starts the three network loads. The "All" rows must be added
     * before the requests are sent, because server rows are appended after them and each loader
     * rebuilds its spinner from the full list.
     */
    @Override
    public View getNewView(int layoutId, ViewGroup parent) {
        View view = mInflater.inflate(layoutId, parent, false);

        spnCat = (Spinner) view.findViewById(R.id.ticket_spnCat);
        spnType = (Spinner) view.findViewById(R.id.ticket_spnType);
        spnServicedBy = (Spinner) view.findViewById(R.id.ticket_spnService);
        spnSupervisedBy = (Spinner) view.findViewById(R.id.ticket_spnSupBy);
        spnFlat = (Spinner) view.findViewById(R.id.ticket_spnFlat);

        etfromDate = (EditText) view.findViewById(R.id.ticket_fromDate);
        ettoDate = (EditText) view.findViewById(R.id.ticket_toDate);
        ettickNo = (EditText) view.findViewById(R.id.ticket_ticNo);

        btnSearch = (Button) view.findViewById(R.id.ticket_btnSearch);
        tvError = (TextView) view.findViewById(R.id.ticket_error);


        // Today's date seeds both pickers, so they open on the current day.
        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        // Reads values saved in shared preferences. strSId goes into every request body, while
        // strUserId and strLoginType are sent only with the flat request.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
        strLoginType = deviceResourceManager.getDataFromSharedPref("LoginType", true);

        FlatModel f = new FlatModel("All", "0", "0", "");
        flatList.add(f);

        ServiceModel s = new ServiceModel("All", "All");
        serviceList.add(s);
        HelpdeskCategory c = new HelpdeskCategory("All", "All", "All");
        catList.add(c);
        // The type list is fixed here rather than loaded: "All", then ID "1" for Personal and ID
        // "2" for Community. This spinner is therefore filled at once, without waiting on a
        // request.
        typeList.add(new TypeModel("All", "All"));
        typeList.add(new TypeModel("1", "Personal"));
        typeList.add(new TypeModel("2", "Community"));

        for (int i = 0; i < typeList.size(); i++) {
            TypeMem.add(typeList.get(i).getName());
        }
        adapterType = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, TypeMem);
        adapterType.notifyDataSetChanged();
        spnType.setAdapter(adapterType);

        // Maps the picked text back to an ID by scanning typeList for an equal name; picking
        // "Community" sets strTypeId to "2". The loop does not stop at the first hit, so if two
        // rows shared a name the later row's ID would be kept.
        spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Log.v("Send To", (String) parentView.getItemAtPosition(position));
                strTypeName = parentView.getItemAtPosition(position).toString();
                for (int j = 0; j < typeList.size(); j++) {

                    if (typeList.get(j).getName().equals(strTypeName)) {
                        strTypeId = typeList.get(j).getId();
                        Log.v("strType", strTypeName);
                        Log.v("strTypeId", strTypeId);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
        // This dialog cannot be cancelled by the user. loadCategory, loadFlat and loadSupervise
        // each count one finished load, and it closes once all three have run. Every failure
        // branch dismisses it directly.
        pdialog = new ProgressDialog((MainActivity) mContext);
        pdialog.setMessage("Processing.");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();

        // The three requests go out back to back without waiting on each other. Their replies can
        // come back in any order, which is why completion is counted through pendingLoads rather
        // than by which loader runs last.
        getCategory();
        getFlat();
        getSupervice();

        // These listeners read dateFromPickerDialog and dateToPickerDialog when clicked, not when
        // set. Creating the dialogs further down is fine as long as no click comes before
        // getNewView returns.
        etfromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateFromPickerDialog.show();
            }
        });
        ettoDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateToPickerDialog.show();
            }
        });
        // The search button is routed to this class's onClick, which tells it apart by view ID.
        btnSearch.setOnClickListener(this);

        dateFromPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker reports months counting from 0, hence the +1. Each part is then
                // left-padded to two digits: day 5 with month index 2 becomes "05" and "03". The
                // field shows 05/03/ followed by the year, while strFromDate stores the year
                // first, then /03/05.
                monthOfYear = monthOfYear + 1;
                String day = dayOfMonth + "";
                String month = monthOfYear + "";
                if (day.length() == 1) {

                    day = "0" + dayOfMonth;
                } else day = dayOfMonth + "";
                if (month.length() == 1) {

                    month = "0" + monthOfYear;
                } else month = monthOfYear + "";
                etfromDate.setText(day + "/"
                        + month + "/" + year);
                // The text field shows day/month/year, but the value sent with the search is
                // year/month/day.
                strFromDate = year + "/"
                        + month + "/" + day;
            }
        }, mYear, mMonth, mDay);

        dateToPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Same formatting as the from-date picker, writing to ettoDate and strToDate
                // instead.
                monthOfYear = monthOfYear + 1;
                String day = dayOfMonth + "";
                String month = monthOfYear + "";
                if (day.length() == 1) {
                    day = "0" + dayOfMonth;
                } else day = dayOfMonth + "";
                if (month.length() == 1) {
                    month = "0" + monthOfYear;
                } else month = monthOfYear + "";
                ettoDate.setText(day + "/"
                        + month + "/" + year);
                strToDate = year + "/"
                        + month + "/" + day;
            }
        }, mYear, mMonth, mDay);
        // Caps both pickers at the current moment, so no future day can be chosen; neither picker
        // gets a lower bound.
        dateFromPickerDialog.getDatePicker()
                .setMaxDate(System.currentTimeMillis());
        dateToPickerDialog.getDatePicker()
                .setMaxDate(System.currentTimeMillis());
        return view;
    }

    /**
     * Only the search button is handled. It asks for confirmation first, and the Bundle is built
     * only when OK is pressed, so it carries the choices as they stand at that moment rather than
     * at the click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ticket_btnSearch:
                Log.v("ticket no", ettickNo.getText().toString().trim());
                // The dialog has a single neutral OK button. Closing it any other way builds
                // nothing and leaves the form as it is.
                AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                // Setting Dialog Title
                alertDialog.setTitle("Proceed :");
                // Setting Dialog Message
                alertDialog.setMessage("Do you want to proceed.");
                // Setting OK Button
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The sub-category is always sent as "", and the ticket number is read
                        // from its field and trimmed at OK time. A spinner left on "All" sends
                        // whatever ID that hand-made row holds.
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
                        OpenTicketFragment openTicketFragment = new OpenTicketFragment();
                        openTicketFragment.setArguments(bundle);
                        ((MainActivity) mContext).changeFragmentMain(openTicketFragment);
                    }
                });
                // Showing Alert Message
                alertDialog.show();
                break;
        }


    }


    /**
     * Posts {"SocietyId": strSId} as JSON with JSON Accept and Content-type headers. Rows returned
     * are appended to catList after the "All" entry, and then loadCategory fills the category
     * spinner.
     */
    private void getCategory() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindCategory";
        String JsonString = "";


        // These pairs are applied as HTTP headers through setHttpHeaderParams; the JSON body is
        // sent separately as loginEntity.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("Accept",
                "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        // If building the body throws, loginEntity stays null and executeRequest is still called
        // with that null entity.
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId")
                    .value(strSId)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The callback below handles the reply. Only a succeeded response with a non-null body
        // string reaches the JSON parser; the other two branches show a toast.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded()) {
                    Log.e("Category", feedRepo.toString());
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString();
                            // Removes every backslash, then cuts two characters off each end
                            // before parsing the rest as a JSON array. For a 30-character string
                            // that keeps indices 2 to 27, 26 characters in all. A body shorter
                            // than four characters makes substring throw, and that exception is
                            // not the JSONException caught below.
                            responseStr = responseStr.replaceAll("\\\\", "");
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray results = new JSONArray(responseStr);
                            Log.e("Category", responseStr);
                            // Each field is copied only when its key is present. A row missing a
                            // key keeps whatever the no-argument HelpdeskCategory constructor
                            // leaves in that field, and the row is still appended.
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
                            // A parse error still calls loadCategory, so the count drops and the
                            // spinner shows whatever rows were appended before the error,
                            // including at least the "All" row.
                            Log.e("Error", e2.getMessage());
                            e2.printStackTrace();
                            loadCategory();
                            Toast.makeText((MainActivity) mContext, "Something went wrong.",
                                    Toast.LENGTH_LONG).show();
                        }


                    } else {
                        // This branch and the one below close the dialog directly without lowering
                        // pendingLoads. They close it even if other loads are still running, and
                        // the category spinner is never given an adapter.
                        pdialog.dismiss();
                        Toast.makeText((MainActivity) mContext, "No Data Available.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText((MainActivity) mContext, "Something went wrong.",
                            Toast.LENGTH_LONG).show();
                }

            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        // Sends the POST to the GetBindCategory endpoint with the JSON body; everything after this
        // happens in the callback above.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Counts one finished load for the progress dialog and rebuilds CatMem from catList, so the
     * adapter shows names in list order with "All" first.
     */
    private void loadCategory() {
        // The count is lowered before the rebuild, so the dialog may close just before this
        // spinner is filled; both happen within this one call.
        if (--pendingLoads == 0) pdialog.dismiss();
        CatMem = new ArrayList<String>();
        for (int i = 0; i < catList.size(); i++) {
            Log.v("Group", catList.get(i).getCategory().toString());
            CatMem.add(catList.get(i).getCategory());
        }

        adapterCat = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, CatMem);
        adapterCat.notifyDataSetChanged();
        spnCat.setAdapter(adapterCat);

        // Same name-to-ID lookup as the type spinner. Picking the "All" row sets strCatId to that
        // row's HelpDeskCatId, and repeated category names resolve to the last match in catList.
        spnCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Log.v("package item", (String) parentView.getItemAtPosition(position));
                strCatName = parentView.getItemAtPosition(position).toString();
                for (int j = 0; j < catList.size(); j++) {

                    if (catList.get(j).getCategory().equals(strCatName)) {
                        strCatId = catList.get(j).getHelpDeskCatId();
                        Log.v("strBlockId", strCatId);
                        Log.v("strCat", strCatId);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    /**
     * Same request shape as getCategory, but the body carries SocietyId, UserId and Logintype.
     * Each returned row's AssignFlats, FlatDetailsId, Ref_AddBlock_ID and CreatedDate are copied
     * into a FlatModel appended to flatList, and loadFlat then fills the flat spinner.
     */
    private void getFlat() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindFlatNo";
        String JsonString = "";


        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("Accept",
                "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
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


        try {
            new StringEntity(JsonString);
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
                            String responseStr = feedRepo.getResonseString();
                            responseStr = responseStr.replaceAll("\\\\", "");
                            // Same cleanup as in getCategory: strip all backslashes, then drop two
                            // characters from each end, which needs a body of at least four
                            // characters.
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray results = new JSONArray(responseStr);
                            Log.e("Category", responseStr);
                            for (int j = 0; j < results.length(); j++) {
                                FlatModel packModel = new FlatModel();
                                JSONObject jObject = results.getJSONObject(j);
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
                            Log.e("Error", e2.getMessage());
                            e2.printStackTrace();
                            // A parse error still counts this load as done and shows the flats
                            // appended so far, at least the "All" row.
                            loadFlat();
                            Toast.makeText((MainActivity) mContext, "Something went wrong.",
                                    Toast.LENGTH_LONG).show();
                        }


                    } else {
                        // Failure branches close the dialog without lowering pendingLoads, and
                        // loadFlat is not called, so the flat spinner gets no adapter.
                        pdialog.dismiss();
                        Toast.makeText((MainActivity) mContext, "No Data Available.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText((MainActivity) mContext, "Something went wrong.",
                            Toast.LENGTH_LONG).show();
                }

            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Counts one finished load, then rebuilds FlatMem from each row's AssignFlats text and
     * installs a fresh adapter. Picking a row copies its FlatDetailsId into strFlatId, which
     * otherwise keeps its starting "0".
     */
    private void loadFlat() {
        if (--pendingLoads == 0) pdialog.dismiss();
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
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Log.v("package item", (String) parentView.getItemAtPosition(position));
                strFlatname = parentView.getItemAtPosition(position).toString();
                for (int j = 0; j < flatList.size(); j++) {

                    // Rows are matched by their AssignFlats text, so two flats with the same text
                    // both resolve to the later row's FlatDetailsId.
                    if (flatList.get(j).getAssignFlats().equals(strFlatname)) {
                        strFlatId = flatList.get(j).getFlatDetailsId();
                        Log.v("strFlat", strFlatId);
                        Log.v("strFlatName", strFlatname);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    /**
     * Posts only SocietyId to the GetBindServiced endpoint and turns each row's Ref_User_ID and
     * AptNo into a ServiceModel appended to serviceList. That one list later feeds both the
     * serviced-by and the supervised-by spinners.
     */
    private void getSupervice() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindServiced";
        String JsonString = "";


        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("Accept",
                "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type",
                "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId")
                    .value(strSId)
                    .endObject();

            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            new StringEntity(JsonString);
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
                            String responseStr = feedRepo.getResonseString();
                            responseStr = responseStr.replaceAll("\\\\", "");
                            // Same cleanup as in getCategory, logged before parsing; a body under
                            // four characters makes substring throw.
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
                            // A parse error still counts the load as done and fills both spinners
                            // with the rows appended so far.
                            loadSupervise();
                            Toast.makeText((MainActivity) mContext, "Something went wrong.",
                                    Toast.LENGTH_LONG).show();
                        }


                    } else {
                        // Failure branches close the dialog without lowering pendingLoads and skip
                        // loadSupervise, so neither of the two spinners gets an adapter.
                        pdialog.dismiss();
                        Toast.makeText((MainActivity) mContext, "No Data Available.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText((MainActivity) mContext, "Something went wrong.",
                            Toast.LENGTH_LONG).show();
                }

            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Counts one finished load and builds one adapter from the AptNo text of serviceList. That
     * adapter is set on both spinners, so they always offer the same choices, and their listeners
     * differ only in which fields they write.
     */
    private void loadSupervise() {
        if (--pendingLoads == 0) pdialog.dismiss();
        SupervisedMem = new ArrayList<String>();
        for (int i = 0; i < serviceList.size(); i++) {
            Log.v("Service", serviceList.get(i).getAptNo().toString());
            SupervisedMem.add(serviceList.get(i).getAptNo());
        }

        adapterServicedBy = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, SupervisedMem);
        adapterServicedBy.notifyDataSetChanged();
        spnServicedBy.setAdapter(adapterServicedBy);
        // Sharing a single adapter means both spinners list the same rows in the same order; a
        // selection in one does not change the other.
        spnSupervisedBy.setAdapter(adapterServicedBy);

        spnServicedBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Log.v("package item", (String) parentView.getItemAtPosition(position));
                strServiceName = parentView.getItemAtPosition(position).toString();
                for (int j = 0; j < serviceList.size(); j++) {

                    // The text shown and matched is AptNo, but the ID stored for the search is the
                    // row's Ref_UserId. The loop runs to the end, so with repeated AptNo text the
                    // last row wins.
                    if (serviceList.get(j).getAptNo().equals(strServiceName)) {
                        strServiceId = serviceList.get(j).getRef_UserId();
                        Log.v("strBlockId", strServiceId);
                        Log.v("strServiceName", strServiceName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Mirrors the serviced-by listener, writing strSuperviseName and strSupervisedId instead,
        // and the result is sent under the "strSupervise" key.
        spnSupervisedBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Log.v("package item", (String) parentView.getItemAtPosition(position));
                strSuperviseName = parentView.getItemAtPosition(position).toString();
                for (int j = 0; j < serviceList.size(); j++) {

                    if (serviceList.get(j).getAptNo().equals(strSuperviseName)) {
                        strSupervisedId = serviceList.get(j).getRef_UserId();
                        Log.v("strSuperviseId", strSupervisedId);
                        Log.v("strSupervise", strSuperviseName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }


}
