/*
 * Builds the raise-a-ticket form: it reads society, user and login type from shared preferences,
 * then posts two requests whose replies fill the category and flat spinners, and picking a
 * category posts a third request for that category's subcategories. Submitting validates the form,
 * asks for confirmation, posts the ticket, pulls the ticket id from the reply and then posts a
 * second request carrying the typed issue text as a note. Every request follows one pattern: a
 * JSON body built with JSONStringer, a FeedManager POST, and a callback that removes backslashes
 * and strips two characters from each end of the reply before parsing it as a JSON array. The
 * single pdialog field is shared by these calls, and each callback branch and load method
 * dismisses whatever dialog it currently holds. A separate path opens a file chooser, and after an
 * HttpFileUpload finishes with HTTP 200 it calls a status service through ServiceUtils.
 */
package biz.bramezo.societyadmin.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.listener.FileSelectedListener;
import biz.bramezo.societyadmin.listener.FileUploadFinishedListener;
import biz.bramezo.societyadmin.listener.OnServiceFinishedListener;
import biz.bramezo.societyadmin.models.FlatModel;
import biz.bramezo.societyadmin.models.HelpdeskCategory;
import biz.bramezo.societyadmin.models.SubCategoryModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.FileChooserDialog;
import biz.bramezo.societyadmin.utils.HttpFileUpload;
import biz.bramezo.societyadmin.utils.ServiceUtils;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * One instance serves as click listener for both buttons and as listener for file selection,
 * upload completion and ServiceUtils completion, so every callback reads and writes the same
 * fields below.
 */
public class CreateTicketView extends BaseView implements FileSelectedListener, OnServiceFinishedListener,
        FileUploadFinishedListener {
    private static final int REQUEST_CAMERA = 0;
    private static final int SELECT_FILE = 1;
    /**
     * Request code handed to invokeService in getFileStatus and matched in
     * onServiceExecutionFinished to route the reply.
     */
    private static final int REQUEST_FILE_STATUS = 10;

    private static String TAG = "CreateTicketTag";

    private Spinner spnTicketCat, spnTicketSubCat, spnFlat;
    private CheckBox chkUrgent;
    private EditText etIssueDetails;
    private Button btnSend;
    private TextView tvError;
    private RadioButton rbtnCommon, rbtnIndividual;
    private RadioGroup rgIssueType;

    private TableRow trSub, trSubSpn;

    /**
     * Appended to by the getCategory callback and never cleared in this class; the category
     * spinner listener scans it to map a chosen name back to its HelpDeskCatId.
     */
    private ArrayList<HelpdeskCategory> catList = new ArrayList<HelpdeskCategory>();
    /**
     * Cleared and refilled on each subcategory reply, so it only holds the subcategories of the
     * last category whose request returned rows.
     */
    private ArrayList<SubCategoryModel> subCatList = new ArrayList<SubCategoryModel>();
    /**
     * Appended to by the getFlat callback and never cleared here; the flat spinner listener scans
     * it to turn a shown AssignFlats name into a FlatDetailsId.
     */
    private ArrayList<FlatModel> flatList = new ArrayList<FlatModel>();

    private ArrayAdapter<String> adapterFlat, adapterTicketCat, adapterTicketSubCat;

    /**
     * strCat and strSubCatName hold the names shown in the spinners, while strCatId, strSubCat and
     * strFlat hold the matching ids that callTicket sends; strSId, strUserId and strLoginType come
     * from shared preferences in getNewView.
     */
    private String strDate, strCat, strSubCat, strSubCatName, strUrgent, strFlat, strCatId, strSId;
    private String strLoginType;
    /**
     * "1" means individual and "2" means common, matching the radio handler; "2" is the value
     * before any radio change and for any unknown checked id.
     */
    private String strIssueType = "2";
    private String strIssueText, strUserId;
    /**
     * Display names built in parallel with subCatList, flatList and catList; each load method
     * replaces the list and builds a new adapter over it.
     */
    private ArrayList<String> SubCatMem = new ArrayList<String>();
    private ArrayList<String> FlatMem = new ArrayList<String>();
    private ArrayList<String> CatMem = new ArrayList<String>();

    /**
     * Shared progress dialog; getNewView and the OK handlers of the confirmation dialogs assign a
     * new one, and the network callbacks dismiss whichever one the field holds at that moment.
     */
    private ProgressDialog pdialog;

    FileInputStream panStream;
    private String IMAGE_NAME_PAN = "";
    private String IMAGE_SAVE_DIRECTORY = "imageDir";

    private boolean isPanSelected = false;

    private Button btnUpload;
    /**
     * Kept apart from mContext because the fragment manager for the file chooser and the upload
     * and status dialogs need a FragmentActivity.
     */
    private FragmentActivity mActivity;

    /**
     * The context must be a MainActivity, because dialogs, toasts and adapters below cast mContext
     * to it.
     */
    public CreateTicketView(Context context, FragmentActivity activity) {
        super(context);
        mActivity = activity;
    }

    /**
     * Wires the inflated layout and then starts the two loading requests; it shows the progress
     * dialog before they are sent, so their callbacks always have a dialog to dismiss.
     */
    @Override
    public View getNewView(int layoutId, ViewGroup parent) {
        // Inflated with attachToRoot false; the caller is responsible for adding the returned view
        // to the parent.
        View view = mInflater.inflate(layoutId, parent, false);

        spnTicketCat = (Spinner) view.findViewById(R.id.ticket_spnCat);
        spnTicketSubCat = (Spinner) view.findViewById(R.id.ticket_spnSubCat);

        spnFlat = (Spinner) view.findViewById(R.id.ticket_spnFlat);

        rgIssueType = (RadioGroup) view.findViewById(R.id.rg_ticketIssueType);
        rbtnIndividual = (RadioButton) view.findViewById(R.id.rbtn_Individual);
        rbtnCommon = (RadioButton) view.findViewById(R.id.rbtn_common);

        etIssueDetails = (EditText) view.findViewById(R.id.ticket_issueDetails);

        chkUrgent = (CheckBox) view.findViewById(R.id.ticket_urgent);
        btnSend = (Button) view.findViewById(R.id.ticket_btnSubmit);
        btnUpload = (Button) view.findViewById(R.id.ticket_btnUpload);
        tvError = (TextView) view.findViewById(R.id.ticket_error);
        trSub = (TableRow) view.findViewById(R.id.trSub);
        trSubSpn = (TableRow) view.findViewById(R.id.trSubSpn);

        // The preference values must be read before getCategory and getFlat run, because both put
        // strSId (and getFlat also strUserId and strLoginType) into their request bodies.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strLoginType = deviceResourceManager.getDataFromSharedPref("LoginType", true);

        btnSend.setOnClickListener(this);
        btnUpload.setOnClickListener(this);

        // Both the category and the flat callback dismiss this same dialog, so it disappears when
        // the first of the two replies arrives.
        pdialog = new ProgressDialog((MainActivity) mContext);
        pdialog.setMessage("Processing.");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();

        // Both requests are sent one after the other without waiting; their replies fill catList
        // and flatList independently and in either order.
        getCategory();
        getFlat();

        // Starting with an empty string rather than null lets callTicket call length on it and
        // send "0" when no subcategory was ever chosen.
        strSubCat = "";

        rgIssueType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio id to the issue code used in callTicket, for example
                // checking rbtn_Individual sets "1".
                switch (checkedId) {
                    case R.id.rbtn_Individual:
                        strIssueType = "1";
                        rbtnCommon.setChecked(false);
                        rbtnIndividual.setChecked(true);
                        Log.e(TAG, "onCheckedChanged: issue type changed");
                        break;

                    case R.id.rbtn_common:
                        strIssueType = "2";
                        rbtnIndividual.setChecked(false);
                        rbtnCommon.setChecked(true);
                        Log.e(TAG, "onCheckedChanged: issue type changed");
                        break;

                    // Any other id, including -1 when the group has no checked button, falls back
                    // to the common code "2".
                    default:
                        strIssueType = "2";
                        Log.e(TAG, "onCheckedChanged: default option selected");
                        break;
                }
            }
        });

        return view;
    }

    /**
     * Posts the society, user and login type to GetBindFlatNo and, on a usable reply, turns each
     * JSON row into a FlatModel and fills the flat spinner through loadFlat.
     */
    private void getFlat() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindFlatNo";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These two pairs go out as HTTP header params through setHttpHeaderParams, not as part of
        // the body.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        {
            StringEntity loginEntity = null;
            try {
                // Produces a body like {"SocietyId":..,"UserId":..,"Logintype":..}; if building it
                // throws, loginEntity stays null and the request is still executed with that null
                // entity.
                JSONStringer LoginUser = new JSONStringer().object().key("SocietyId").value(strSId).key("UserId").value(strUserId).key("Logintype").value(strLoginType).endObject();
                loginEntity = new StringEntity(LoginUser.toString());
                Log.e("Loginentity", LoginUser.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                new StringEntity(JsonString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            FeedParams.PostParamBuilder feedIndicatorListData = (FeedParams.PostParamBuilder) new FeedParams.PostParamBuilder(
                    FeedListDataUrl, new FeedManager.OnDataProcessed() {
                @Override
                public void onDataProcessed(Response response) {
                    FeedResponse feedRepo = (FeedResponse) response;
                    Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                    if (feedRepo.hasSucceeded()) {
                        Log.e("Flat", feedRepo.toString());
                        if (feedRepo.getResonseString() != null) {
                            try {
                                // The regex "\\\\" matches one literal backslash, so every
                                // backslash in the reply is removed before any further parsing.
                                String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                Log.e("Flat", responseStr);
                                // Replies of length 2 or less go to the else branch; a longer
                                // reply loses two characters at each end, so a 10-character string
                                // keeps the 6 characters at indices 2 to 7, and that remainder
                                // must parse as a JSON array.
                                if (responseStr.length() > 2 && responseStr != null) {
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    JSONArray results = new JSONArray(responseStr);
                                    Log.e("Category", responseStr);
                                    for (int j = 0; j < results.length(); j++) {
                                        FlatModel packModel = new FlatModel();
                                        JSONObject jObject = results.getJSONObject(j);

                                        // Each key is copied only when present; loadFlat and the
                                        // spinner listener read AssignFlats from every row, so
                                        // each row is expected to carry it.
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

                                        // Rows are added to whatever flatList already holds.
                                        flatList.add(packModel);
                                    }
                                    loadFlat();
                                } else {
                                    // A short reply closes the dialog and also hides the
                                    // subcategory rows, not only the flat data.
                                    pdialog.dismiss();
                                    trSub.setVisibility(View.GONE);
                                    trSubSpn.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                // A parse failure is only logged; this branch does not dismiss the
                                // progress dialog, so it stays until another callback dismisses
                                // it.
                                Log.e("Error", e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            // A successful call with a null body closes the dialog and shows a
                            // toast instead of filling the spinner.
                            pdialog.dismiss();
                            Toast.makeText((MainActivity) mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText((MainActivity) mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                    }
                }
            }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
            // The entity built above becomes the POST body; the reply arrives later in
            // onDataProcessed.
            FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
        }
    }

    /**
     * Shows flatList names in the flat spinner and installs the listener that records the chosen
     * FlatDetailsId in strFlat, which onClick requires to be non-empty.
     */
    private void loadFlat() {
        pdialog.dismiss();
        // A new list each time, so the adapter below only shows names from the current flatList.
        FlatMem = new ArrayList<String>();
        for (int i = 0; i < flatList.size(); i++) {
            Log.v("Flat", flatList.get(i).getAssignFlats().toString());
            FlatMem.add(flatList.get(i).getAssignFlats());
        }
        adapterFlat = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, FlatMem);
        adapterFlat.notifyDataSetChanged();
        // A Spinner reports its initial selection once laid out, so strFlat is normally set to the
        // first flat's id without the user touching the spinner.
        spnFlat.setAdapter(adapterFlat);
        spnFlat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));

                String strFlatName = parent.getItemAtPosition(position).toString();

                // The lookup compares names and does not stop at the first hit, so when two flats
                // share a name the id of the last one wins.
                for (int j = 0; j < flatList.size(); j++) {
                    if (flatList.get(j).getAssignFlats().equals(strFlatName)) {
                        strFlat = flatList.get(j).getFlatDetailsId();
                        Log.v("strFlat", strFlat);
                        Log.v("strFlatName", strFlatName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Posts the society id to GetBindCategory and, on a usable reply, builds one HelpdeskCategory
     * per JSON row before calling loadCategory.
     */
    private void getCategory() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindCategory";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        {
            StringEntity loginEntity = null;
            try {
                // The body carries only SocietyId, for example {"SocietyId":"12"} when strSId is
                // "12".
                JSONStringer LoginUser = new JSONStringer().object().key("SocietyId").value(strSId).endObject();
                loginEntity = new StringEntity(LoginUser.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                new StringEntity(JsonString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            FeedParams.PostParamBuilder feedIndicatorListData = (FeedParams.PostParamBuilder) new FeedParams.PostParamBuilder(
                    FeedListDataUrl, new FeedManager.OnDataProcessed() {
                @Override
                public void onDataProcessed(Response response) {
                    FeedResponse feedRepo = (FeedResponse) response;
                    Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                    if (feedRepo.hasSucceeded()) {
                        Log.e("Category", feedRepo.toString());
                        if (feedRepo.getResonseString() != null) {
                            try {
                                String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                // Same stripping rule as in getFlat: two characters are cut from
                                // each end of the backslash-free reply before it is parsed as a
                                // JSON array.
                                if (responseStr.length() > 2 && responseStr != null) {
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    JSONArray results = new JSONArray(responseStr);
                                    Log.e("Category", responseStr);
                                    for (int j = 0; j < results.length(); j++) {
                                        HelpdeskCategory packModel = new HelpdeskCategory();
                                        JSONObject jObject = results.getJSONObject(j);
                                        // A row without Category leaves getCategory unset, and
                                        // loadCategory calls toString on it.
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

                                        // Categories are appended, never replacing earlier
                                        // entries.
                                        catList.add(packModel);
                                    }
                                    loadCategory();
                                } else {
                                    // With no category rows the dialog is closed and the
                                    // subcategory rows are hidden.
                                    pdialog.dismiss();
                                    trSub.setVisibility(View.GONE);
                                    trSubSpn.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                Log.e("Error", e.getMessage());
                                e.printStackTrace();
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
            }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
            FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
        }
    }

    /**
     * Fills the category spinner from catList.
     */
    private void loadCategory() {
        // Closes the loading dialog, rebuilds CatMem from catList and installs the listener that
        // turns a chosen category into strCat and strCatId and requests its subcategories.
        pdialog.dismiss();
        CatMem = new ArrayList<String>();
        for (int i = 0; i < catList.size(); i++) {
            Log.v("Group", catList.get(i).getCategory().toString());
            CatMem.add(catList.get(i).getCategory());
        }
        // The adapter is backed by CatMem. Any change to that list needs notifyDataSetChanged to
        // show.
        adapterTicketCat = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, CatMem);
        adapterTicketCat.notifyDataSetChanged();
        spnTicketCat.setAdapter(adapterTicketCat);
        // Each selection, including the spinner's initial one, stores the chosen name in strCat
        // and looks up its id.
        spnTicketCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strCat = parent.getItemAtPosition(position).toString();
                // Every category whose name equals the chosen one sets strCatId and sends a
                // subcategory request; with unique names that is a single request.
                for (int j = 0; j < catList.size(); j++) {
                    if (catList.get(j).getCategory().equals(strCat)) {
                        strCatId = catList.get(j).getHelpDeskCatId();
                        Log.v("strBlockId", strCatId);
                        Log.v("strCat", strCat);
                        // A new subcategory request goes out on every category change, so the
                        // subcategory spinner follows the current category.
                        getSubcategory(strCatId);
                        // This dismisses whatever dialog the field holds right after the request
                        // is sent, not after its reply arrives.
                        pdialog.dismiss();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Posts the society and category id to HelpGetSubCategory; rows refill subCatList and show the
     * subcategory spinner, while an empty reply hides it and clears strSubCat.
     */
    private void getSubcategory(String CatId) {
        String FeedListDataUrl = Society360AdminDataStore.URL + "HelpGetSubCategory";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        {
            StringEntity loginEntity = null;
            try {
                // Example body: {"SocietyId":"12","CategoryId":"3"} for strSId "12" and CatId "3".
                JSONStringer LoginUser = new JSONStringer().object().key("SocietyId").value(strSId).key("CategoryId").value(CatId).endObject();
                loginEntity = new StringEntity(LoginUser.toString());
                Log.e("Loginentity", LoginUser.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                new StringEntity(JsonString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            FeedParams.PostParamBuilder feedIndicatorListData = (FeedParams.PostParamBuilder) new FeedParams.PostParamBuilder(
                    FeedListDataUrl, new FeedManager.OnDataProcessed() {
                @Override
                public void onDataProcessed(Response response) {
                    FeedResponse feedRepo = (FeedResponse) response;
                    Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                    if (feedRepo.hasSucceeded()) {
                        Log.wtf("result", feedRepo.getResonseString());
                        if (feedRepo.getResonseString() != null) {
                            try {
                                String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                // The same length guard and two-character trimming as the other
                                // list requests are applied before parsing.
                                if (responseStr.length() > 2 && responseStr != null) {
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);
                                    JSONArray results = new JSONArray(responseStr);
                                    Log.e("Category", responseStr);
                                    // drop the sub categories of a previously selected category
                                    subCatList.clear();
                                    for (int j = 0; j < results.length(); j++) {
                                        SubCategoryModel packModel = new SubCategoryModel();
                                        JSONObject jObject = results.getJSONObject(j);
                                        if (jObject.has("CategoryId")) {
                                            String ID = jObject.getString("CategoryId");
                                            packModel.setCategoryId(ID);
                                        }

                                        if (jObject.has("SubCatID")) {
                                            String subCatId = jObject.getString("SubCatID");
                                            packModel.setSubCatID(subCatId);
                                        }

                                        if (jObject.has("HelpSubCatName")) {
                                            String Description = jObject.getString("HelpSubCatName");
                                            packModel.setHelpSubCatName(Description);
                                        }

                                        subCatList.add(packModel);
                                    }
                                    // Runs only after subCatList holds the new rows, so the
                                    // spinner never mixes two categories.
                                    loadSubCat();
                                } else {
                                    // Resetting strSubCat makes callTicket send "0" for a category
                                    // without subcategories; strSubCatName keeps its last value.
                                    pdialog.dismiss();
                                    strSubCat = "";
                                    trSub.setVisibility(View.GONE);
                                    trSubSpn.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                Log.e("Error", e.getMessage());
                                e.printStackTrace();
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
            }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
            FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
        }
    }

    /**
     * Makes the subcategory rows visible, shows subCatList names in the spinner and records the
     * chosen SubCatID in strSubCat.
     */
    private void loadSubCat() {
        pdialog.dismiss();
        trSub.setVisibility(View.VISIBLE);
        trSubSpn.setVisibility(View.VISIBLE);
        // Rebuilt from the cleared and refilled subCatList, so only the current category's names
        // appear.
        SubCatMem = new ArrayList<String>();
        for (int i = 0; i < subCatList.size(); i++) {
            Log.v("Group", subCatList.get(i).getHelpSubCatName().toString());
            SubCatMem.add(subCatList.get(i).getHelpSubCatName());
        }
        adapterTicketSubCat = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, SubCatMem);
        adapterTicketSubCat.notifyDataSetChanged();
        spnTicketSubCat.setAdapter(adapterTicketSubCat);
        spnTicketSubCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));

                strSubCatName = parent.getItemAtPosition(position).toString();

                // Name-to-id lookup like the flat one; on duplicate names the last matching
                // SubCatID is kept.
                for (int j = 0; j < subCatList.size(); j++) {
                    if (subCatList.get(j).getHelpSubCatName().equals(strSubCatName)) {
                        strSubCat = subCatList.get(j).getSubCatID();
                        Log.v("strSubCat", strSubCat);
                        Log.v("strSubCatName", strSubCatName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Submit validates the form and asks for confirmation before callTicket runs; Upload opens the
     * file chooser.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ticket_btnSubmit:
                // The checkbox only decides whether strUrgent becomes "true" or "false"; the rest
                // of the flow is the same in both branches.
                if (chkUrgent.isChecked()) {
                    strUrgent = "true";
                    // TextUtils.isEmpty is true for null or a zero-length string, so strCat and
                    // strFlat fail this check until their spinners have reported a selection and
                    // the issue text must contain a non-space character.
                    if (!TextUtils.isEmpty(etIssueDetails.getText().toString().trim()) && !TextUtils.isEmpty(strCat)
                            && !TextUtils.isEmpty(strFlat) && !TextUtils.isEmpty(strIssueType)) {
                        strIssueText = etIssueDetails.getText().toString().trim();

                        // Both branches show the same confirmation, so a missing subcategory name
                        // does not block submission.
                        if (!TextUtils.isEmpty(strSubCatName)) {
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to raise Ticket?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // A fresh progress dialog replaces the field just before
                                    // callTicket, whose callback dismisses it.
                                    pdialog = new ProgressDialog((MainActivity) mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    callTicket();
                                }
                            });
                            alertDialog.show();
                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to raise Ticket?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    pdialog = new ProgressDialog((MainActivity) mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    callTicket();
                                }
                            });
                            alertDialog.show();
                        }
                    } else {

                        // Any missing field only shows this error dialog; nothing is sent.
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }
                } else {
                    // Non-urgent submissions go through the same validation and confirmation as
                    // urgent ones.
                    strUrgent = "false";
                    if (!TextUtils.isEmpty(etIssueDetails.getText().toString().trim()) && !TextUtils.isEmpty(strCat)
                            && !TextUtils.isEmpty(strFlat) && !TextUtils.isEmpty(strIssueType)) {
                        if (!TextUtils.isEmpty(strSubCatName)) {
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to raise Ticket?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    pdialog = new ProgressDialog((MainActivity) mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    callTicket();
                                }
                            });
                            alertDialog.show();
                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                            alertDialog.setTitle("Proceed");
                            alertDialog.setMessage("Do you want to raise Ticket?");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    pdialog = new ProgressDialog((MainActivity) mContext);
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    callTicket();
                                }
                            });
                            alertDialog.show();

                        }
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) mContext).create();
                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }
                }
                break;
            // The chosen file comes back later through onFileSelected.
            case R.id.ticket_btnUpload:
                showFileChooser();
                break;

            default:
                break;
        }
    }

    /**
     * Shows the file chooser dialog fragment, registering this view as the receiver of the
     * selected file.
     */
    public void showFileChooser() {
        FileChooserDialog fileChooserDialog = FileChooserDialog.newInstance(null);
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();

        // A chooser still attached under the same tag is looked up so it can be removed in the
        // same transaction as the new one is shown.
        FileChooserDialog previousDialog = (FileChooserDialog) mActivity.getSupportFragmentManager()
                .findFragmentByTag(mContext.getString(R.string.FileChooserDialogTag));
        fileChooserDialog.setFileSelectedListener(this);

        if (previousDialog != null) {
            transaction.remove(previousDialog);
        }
        // DialogFragment.show with a transaction adds the fragment under the tag and commits the
        // transaction.
        fileChooserDialog.show(transaction, mContext.getString(R.string.FileChooserDialogTag));
    }

    /**
     * Posts the ticket fields to RaiseaTicket; a reply row with Column1 yields the ticket id,
     * which callRaiseTick uses to attach the issue text.
     */
    private void callTicket() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "RaiseaTicket";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        {
            StringEntity loginEntity = null;
            try {
                Log.e("TICKET", "callTicket: " + strIssueType);
                // SubCategory becomes "0" when strSubCat is empty; OpenedOn is today's date as a
                // four-digit year, month and day joined by slashes, and IsUrgent and IssueType are
                // the strings chosen in onClick.
                JSONStringer LoginUser = new JSONStringer().object().key("Category").value(strCatId).key("SubCategory").value(strSubCat.length() == 0 ? "0" : strSubCat).key("IsUrgent").value(strUrgent)
                        .key("OpenedOn").value(new SimpleDateFormat("yyyy/MM/dd").format(new Date())).key("Flat").value(strFlat).key("Status").value("1")
                        .key("IssueType").value(strIssueType).key("SocietyId").value(strSId)
                        .key("CreatedBy").value(strUserId).key("LastUpdatedBy").value(strUserId).endObject();
                loginEntity = new StringEntity(LoginUser.toString());
                Log.e("Raise a Ticket", LoginUser.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                new StringEntity(JsonString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            FeedParams.PostParamBuilder feedIndicatorListData = (FeedParams.PostParamBuilder) new FeedParams.PostParamBuilder(
                    FeedListDataUrl, new FeedManager.OnDataProcessed() {
                @Override
                public void onDataProcessed(Response response) {
                    FeedResponse feedRepo = (FeedResponse) response;
                    Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                    if (feedRepo.hasSucceeded()) {
                        if (feedRepo.getResonseString() != null) {
                            try {
                                String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                // The response must be at least four characters long. A shorter
                                // one makes substring throw, which is handled as a malformed reply.
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                Log.v("Create Ticket", responseStr);
                                JSONArray results = new JSONArray(responseStr);
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObject = results.getJSONObject(j);
                                    // Only rows that carry Column1 are acted on; each such row
                                    // closes the dialog, sends one CreateIssue request and shows
                                    // the success text.
                                    if (jObject.has("Column1")) {
                                        pdialog.dismiss();
                                        // Column1 starts with the ticket id: its leading digits
                                        // are the id. For example, "57 HD0057" gives "57".
                                        String TickId = jObject.getString("Column1").split("\\D")[0];
                                        // The note request is chained here because it needs the
                                        // ticket id from this reply.
                                        callRaiseTick(TickId);
                                        tvError.setText("You have successfully created the Ticket.");
                                    }
                                }
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                Log.e("Error", e.getMessage());
                                e.printStackTrace();
                                pdialog.dismiss();
                                tvError.setText("Something went wrong. Try again later.");
                            }
                        } else {
                            pdialog.dismiss();
                            Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                            tvError.setText("Something went wrong. Try again later.");
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                        tvError.setText("Something went wrong. Try again later.");
                    }
                }
            }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
            FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
        }
    }

    /**
     * Posts the issue text as a note for the given ticket id to CreateIssue; a successful reply is
     * only parsed, since callTicket has already shown the success text.
     */
    private void callRaiseTick(String TickId) {
        String FeedListDataUrl = Society360AdminDataStore.URL + "CreateIssue";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        {
            StringEntity loginEntity = null;
            try {
                // The note is read from the edit text when this request is built and is not
                // trimmed, unlike the validation check; the file fields are sent as empty strings.
                JSONStringer LoginUser = new JSONStringer().object().key("Note").value(etIssueDetails.getText().toString()).key("TicketId").value(TickId).key("LastUpdatedBy").value(strUserId)
                        .key("FilePath").value("").key("FileName").value("").key("DocumentType").value("").key("SocietyId").value(strSId).key("CreatedBy").value(strUserId).endObject();
                loginEntity = new StringEntity(LoginUser.toString());
                Log.e("Raise Text Ticket", LoginUser.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                new StringEntity(JsonString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            FeedParams.PostParamBuilder feedIndicatorListData = (FeedParams.PostParamBuilder) new FeedParams.PostParamBuilder(
                    FeedListDataUrl, new FeedManager.OnDataProcessed() {
                @Override
                public void onDataProcessed(Response response) {
                    FeedResponse feedRepo = (FeedResponse) response;
                    Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                    if (feedRepo.hasSucceeded()) {
                        if (feedRepo.getResonseString() != null) {
                            try {
                                String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                                // The reply is trimmed by two characters at each end like the
                                // others, with no length check before substring.
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                Log.v("Create Ticket", responseStr);
                                JSONArray results = new JSONArray(responseStr);
                                // The loop only walks the parsed rows, so a reply that parses
                                // changes nothing on screen.
                                for (int j = 0; j < results.length(); j++) {
                                    results.getJSONObject(j);
                                }
                            } catch (JSONException e) {
                                Log.e("Error", e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            // Failure branches close the dialog and replace the success text with
                            // the retry message.
                            pdialog.dismiss();
                            Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                            tvError.setText("Something went wrong. Try again later.");
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                        tvError.setText("Something went wrong. Try again later.");
                    }
                }
            }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
            FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
        }
    }

    /**
     * Only a non-null stream leads to the confirmation dialog; the file name is used only in its
     * message.
     */
    @Override
    public void onFileSelected(FileInputStream fileInputStream, String fileName) {
        if (fileInputStream != null) {
            showConfirmDialog(fileName);
        }
    }

    /**
     * Built as non-cancelable, so the user must answer through one of its two buttons.
     */
    public void showConfirmDialog(String selectedFile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Upload File");
        builder.setMessage("Do you really wants to upload " + selectedFile);
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Uploads the stream in panStream under IMAGE_NAME_PAN with this view as listener, so the
     * result comes back through fileUploadFinished.
     */
    public void uploadDocument() {
        HttpFileUpload fileUpload = new HttpFileUpload(mActivity, "", 1, strUserId, IMAGE_NAME_PAN, panStream);
        fileUpload.setFileUploadFinishedListener(this);
        fileUpload.execute();
    }

    /**
     * method to fire service to get document status
     */
    public void getFileStatus() {
        // Any exception while building the params or starting the service is only printed.
        try {
            JSONStringer params = new JSONStringer().object().key("MEMBERID")
                    .value("").key("").value("").endObject();
            ServiceUtils serviceUtils = new ServiceUtils();
            serviceUtils.setOnServiceCompletedListener(this);
            // The current pdialog is handed to showProgressDialog and the field takes the dialog
            // it returns, which onServiceExecutionFinished later closes.
            pdialog = ServiceUtils.showProgressDialog(mActivity, "",
                    "Loggin in....", false, pdialog);
            // REQUEST_FILE_STATUS travels with the call so its completion can be told apart in
            // onServiceExecutionFinished.
            serviceUtils.invokeService(Society360AdminDataStore.URL + "Login", params,
                    REQUEST_FILE_STATUS, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the request code given to invokeService; only the status request is handled
     * and other codes are logged.
     */
    @Override
    public void onServiceExecutionFinished(JSONArray response, int serviceRequestCode, int serviceStatusCode, String serviceError) throws Exception {
        switch (serviceRequestCode) {
            case REQUEST_FILE_STATUS:
                // The dialog is closed before the response is looked at, so it goes away on
                // success and on failure alike.
                ServiceUtils.closeProgressDialog(pdialog);
                if (response == null) {
                    Log.e(TAG, "onServiceExecutionFinished: service execution failed " + serviceStatusCode);
                }
                break;

            default:
                Log.e(TAG, "onServiceExecutionFinished: No suitable request found");
                break;
        }
    }

    /**
     * Continues the upload chain: only a 200 status leads to getFileStatus, other codes end it
     * without a message.
     */
    @Override
    public void fileUploadFinished(int statusCode, String userId, String imageName) {
        if (statusCode == HttpURLConnection.HTTP_OK) {
            getFileStatus();
        }
    }

}
