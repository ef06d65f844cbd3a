/*
 * Lets a society admin raise software-help tickets and lists the tickets already raised, all
 * through JSON POST requests sent with FeedManager. When the screen is first set up it requests
 * the "regarding" categories and the ticket list. Filling the category spinner triggers a
 * subcategory request, which refills the subcategory spinner. Each upload button stores the picked
 * file as a name plus Base64 text in one of four slots. Save sends the comment, the four slots,
 * the spinner choices and the urgent flag. Spinner positions are turned into ids through parallel
 * lists that the category and subcategory callbacks fill, so those must arrive before a save can
 * succeed.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.adapters.SoftHelpAdapter;
import biz.bramezo.societyadmin.models.SoftHelpModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.FileUtility;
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

/**
 * Fragment for raising software help tickets and listing existing ones
 */
public class SoftwareHelpFragment extends BaseFragment {
    /**
     * Holds the upload button that last started a file pick, so onActivityResult and the
     * permission callback know which of the four slots the chosen file belongs to.
     */
    private View btnView;
    private EditText etComment;
    private Spinner spnSubCategory, spnRegarding;
    private ImageView iVuploaded1, iVuploaded2, iVuploaded3, iVuploaded4;
    private RecyclerView rv;
    private CheckBox cBUrgent;
    private TextView tvFileName1, tvFileName2, tvFileName3, tvFileName4;
    private Button btn_upload1, btn_upload2, btn_upload3, btn_upload4, btn_save;
    /**
     * Each of the four attachment slots is a file name paired with its Base64 content. Both start
     * as empty strings, so any slot the user never fills is sent to the server as two empty values
     * rather than left out.
     */
    private String base64String1="", fileName1="", base64String2="", fileName2="", base64String3="", fileName3="",
            base64String4="", fileName4="", realPath_1 = "";
    /**
     * Ticket rows for the RecyclerView. getSoftHelpList replaces this list before each fetch, so
     * rows from an earlier call are not carried over.
     */
    private List<SoftHelpModel> rVList;
    /**
     * Two pairs of parallel lists. Index i of a name list is shown in a spinner, and index i of
     * the matching id list is what gets sent. The pairs stay aligned only while every server
     * object carries both the name key and the id key.
     */
    private List<String> subCatList, RegCatList, RegIdList, subCatIdList;
    /**
     * Set to 1 or 0 from the urgent checkbox just before each save, and sent as the "Argent"
     * value.
     */
    private int isCheck=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in mView because initUIFirstTime looks up every widget through this inflated root.
        mView = inflater.inflate(R.layout.fragment_software_help, container, false);
        return mView;
    }

    @Override
    protected void setActionBar() {

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    protected void initUIFirstTime() {

        // Created only once, here. getRegarding appends to these lists, so each call adds to what
        // is already there instead of replacing it.
        RegCatList=new ArrayList<>();
        RegIdList=new ArrayList<>();
        etComment = (EditText) mView.findViewById(R.id.etComment);
        // Hides the soft keyboard as soon as the comment box loses focus.
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b)
                    hideKeyboard(view);
            }
        });
        spnSubCategory = (Spinner) mView.findViewById(R.id.spnSubCategory);
        spnRegarding = (Spinner) mView.findViewById(R.id.spnRegarding);
        rv = (RecyclerView) mView.findViewById(R.id.rV);
        iVuploaded1 = (ImageView) mView.findViewById(R.id.iVuploaded1);
        iVuploaded2 = (ImageView) mView.findViewById(R.id.iVuploaded2);
        iVuploaded3 = (ImageView) mView.findViewById(R.id.iVuploaded3);
        iVuploaded4 = (ImageView) mView.findViewById(R.id.iVuploaded4);
        tvFileName1 = (TextView) mView.findViewById(R.id.tvFileName1);
        tvFileName2 = (TextView) mView.findViewById(R.id.tvFileName2);
        tvFileName3 = (TextView) mView.findViewById(R.id.tvFileName3);
        tvFileName4 = (TextView) mView.findViewById(R.id.tvFileName4);
        cBUrgent = (CheckBox) mView.findViewById(R.id.cBUrgent);

        btn_upload1 = (Button) mView.findViewById(R.id.btn_upload1);
        btn_upload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the clicked button before any permission check. If permission is granted
                // later through onRequestPermissionsResult, the pick result still goes to the
                // correct slot.
                btnView = v;
                // selectFile runs here only when checkPermisssion returns true. Otherwise the flow
                // continues in onRequestPermissionsResult with request code 100.
                if (checkPermisssion()) {
                    selectFile();
                }
            }
        });

        btn_upload2 = (Button) mView.findViewById(R.id.btn_upload2);
        btn_upload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnView = v;
                if (checkPermisssion()) {
                    selectFile();
                }
            }
        });

        btn_upload3 = (Button) mView.findViewById(R.id.btn_upload3);
        btn_upload3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnView = v;
                if (checkPermisssion()) {
                    selectFile();
                }
            }
        });

        btn_upload4 = (Button) mView.findViewById(R.id.btn_upload4);
        btn_upload4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnView = v;
                if (checkPermisssion()) {
                    selectFile();
                }
            }
        });

        btn_save = (Button) mView.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is read at save time rather than tracked on every toggle, so only
                // its state at the moment of saving is sent.
                if(cBUrgent.isChecked()){
                    isCheck=1;
                } else {
                    isCheck=0;
                }
                saveWorkReq();
            }
        });

        // Both loads start straight away and share the one baseProgDialog. Whichever response
        // comes back first dismisses the dialog for both.
        getRegarding();

        getSoftHelpList();

    }

    /**
     * Builds the ticket JSON from the current form state, posts it, and shows each "Response"
     * message the server returns. Every path through the callback dismisses the progress dialog.
     */
    private void saveWorkReq() {
        baseProgDialog.show();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        // The user and society ids come from shared preferences under these keys and are sent as
        // CreateBy and SocietyId.
        String userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID",true);
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID",true);
        String FeedListDataUrl= Society360AdminDataStore.URL+"TicketRiseServices";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            // Spinner positions are turned into ids through the parallel lists. If the spinner has
            // no selection, the position is -1, and if subcategories have not loaded, subCatIdList
            // is still null. Either case throws inside this try block and ends in the error toast
            // below.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("RegardingID").value(RegIdList.get(spnRegarding.getSelectedItemPosition()))
                    .key("CommentQuestions").value(etComment.getText().toString().trim())
                    .key("FileName1").value(fileName1)
                    .key("FileData1").value(base64String1)
                    .key("FileName2").value(fileName2)
                    .key("FileData2").value(base64String2)
                    .key("FileName3").value(fileName3)
                    .key("FileData3").value(base64String3)
                    .key("FileName4").value(fileName4)
                    .key("FileData4").value(base64String4)
                    .key("CreateBy").value(userId)
                    .key("SubCategory").value(subCatIdList.get(spnSubCategory.getSelectedItemPosition()))
                    .key("Argent").value(isCheck)
                    .key("SocietyId").value(societyId)
                    .endObject();
            Log.v("LoginUSer", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
            baseProgDialog.dismiss();
            Toast.makeText(mContext,"Something Went wrong", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The callback runs when the POST finishes. The request is tagged with this fragment's
        // hash code as its task id and sent with JSON Accept and Content-type headers.
        final FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", feedRepo.getStatusCode() + "");
                if (feedRepo.hasSucceeded()) {
                    // A successful call with a null body just clears the dialog and shows no
                    // message.
                    if (feedRepo.getResonseString() != null){
                        try {
                            // Every backslash is removed first, then two characters are cut from
                            // each end. For a 10-character body, substring(2, 8) keeps characters
                            // 2 through 7. What is left must parse as a JSON array, or the
                            // JSONException branch shows the error toast.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\","");
                            Log.v("ticket", responseStr);
                            responseStr = responseStr.substring(2, responseStr.length()-2);
                            JSONArray results = new JSONArray(responseStr);
                            Log.v("ticket result",results.toString());
                            // Each element that has a "Response" key produces its own long toast,
                            // so an array of three such objects shows three messages one after
                            // another.
                            for (int i=0; i<results.length(); i++) {
                                JSONObject jsonObject = results.getJSONObject(i);
                                if (jsonObject.has("Response")) {
                                    Toast.makeText(mContext, jsonObject.getString("Response"), Toast.LENGTH_LONG).show();
                                }
                            }
                            baseProgDialog.dismiss();

                        } catch (JSONException e1) {
                            Log.e("Error", e1.getMessage());
                            e1.printStackTrace();
                            baseProgDialog.dismiss();
                            Toast.makeText(mContext,"Something Went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        baseProgDialog.dismiss();
                    }
                } else {
                    baseProgDialog.dismiss();
                    Toast.makeText(mContext,"Something Went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);

        // The body built above goes with the request. The call returns at once, and the result
        // arrives later in onDataProcessed.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles the file-pick request code, and only when a content Uri came back. A
        // cancelled pick with no data changes nothing.
        if (requestCode == REQUEST_CODE_FILE && data != null && data.getData() != null) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                // Compares references to find which button started the pick. FileUtility gets that
                // slot's label and preview views, then provides the file name and Base64 text
                // stored in the matching fields.
                if (btnView == btn_upload1) {
                    FileUtility fileUtility = new FileUtility(mContext, tvFileName1, iVuploaded1);
                    fileUtility.getFileAndBuildString(data.getData());
                    // A new pick for the same slot overwrites that slot's earlier name and data.
                    fileName1 = fileUtility.getFileName();
                    base64String1 = fileUtility.getBase64String();
                }
                if (btnView == btn_upload2) {
                    FileUtility fileUtility =  new FileUtility(mContext, tvFileName2, iVuploaded2);
                    fileUtility.getFileAndBuildString(data.getData());
                    base64String2 = fileUtility.getBase64String();
                    fileName2 = fileUtility.getFileName();
                }
                if (btnView == btn_upload3) {
                    FileUtility fileUtility = new FileUtility(mContext, tvFileName3, iVuploaded3);
                    fileUtility.getFileAndBuildString(data.getData());
                    base64String3 = fileUtility.getBase64String();
                    fileName3 = fileUtility.getFileName();
                }
                if (btnView == btn_upload4) {
                    FileUtility fileUtility = new FileUtility(mContext, tvFileName4, iVuploaded4);
                    fileUtility.getFileAndBuildString(data.getData());
                    base64String4 = fileUtility.getBase64String();
                    fileName4 = fileUtility.getFileName();
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("inReqPer", "Requespermethod");
        switch (requestCode) {
            // Request code 100 is the only one handled. When the first permission is granted, the
            // file pick is retried straight away, and btnView still points at the button that
            // asked.
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectFile();

                } else {
                    // On Android 6.0 and later, a denial where
                    // shouldShowRequestPermissionRationale returns false means the system will no
                    // longer prompt. In that case the user is told to grant the permission from
                    // Settings. Other denials do nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0) {
                        boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                        if (!showRationale) {
                            Toast.makeText(getContext(), "Go to Settings and Grant the permission to use download.", Toast.LENGTH_SHORT).show();
                        }

                    }

                }
                return;
            }


        }
    }

    /**
     * Loads the "regarding" categories with an empty JSON body. The results are added to
     * RegCatList and RegIdList, and then the category spinner is bound.
     */
    public void getRegarding(){
        baseProgDialog.show();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        // These preference reads are not stored, so the request does not depend on them.
        deviceResourceManager.getDataFromSharedPref("Ref_User_ID",true);
        deviceResourceManager.getDataFromSharedPref("SocietyID",true);
        String FeedListDataUrl= Society360AdminDataStore.URL+"SuperAdminHelpDeskCategoryBind";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            // The server is sent an empty object, "{}", because this endpoint receives no
            // parameters from this screen.
            JSONStringer LoginUser = new JSONStringer().object()
                    .endObject();
            Log.v("LoginUSer", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Same response handling as the other requests: strip backslashes, trim two characters at
        // each end, then parse a JSON array. A failure or a parse error shows the generic error
        // toast.
        final FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", feedRepo.getStatusCode() + "");
                if (feedRepo.hasSucceeded()) {
                    // A body that is exactly "[]" is treated as no categories. The dialog is
                    // dismissed and the spinner is never bound, so no subcategory request follows.
                    if (feedRepo.getResonseString() != null && !feedRepo.getResonseString().equals("[]")){
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\","");
                            Log.v("Regarding", feedRepo.getResonseString());
                            Log.v("Regarding", responseStr);
                            responseStr = responseStr.substring(2, responseStr.length()-2);
                            JSONArray results = new JSONArray(responseStr);
                            Log.v("Regarding result",results.toString());
                            // An object missing one of the two keys still adds its other value,
                            // and from then on the names and ids no longer line up by index.
                            for (int i=0; i<results.length(); i++) {
                                JSONObject jsonObject = results.getJSONObject(i);
                                if (jsonObject.has("Category")) {
                                    RegCatList.add(jsonObject.getString("Category"));
                                }
                                if (jsonObject.has("HelpDeskCatId")) {
                                    RegIdList.add(jsonObject.getString("HelpDeskCatId"));
                                }
                            }
                            baseProgDialog.dismiss();
                            // The spinner is bound only after both lists are filled, because the
                            // selection listener set there reads RegIdList by position.
                            loadSpnRegCatList();

                        } catch (JSONException e1) {
                            Log.e("Error", e1.getMessage());
                            e1.printStackTrace();
                            baseProgDialog.dismiss();
                            Toast.makeText(mContext,"Something Went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        baseProgDialog.dismiss();
                    }
                } else {
                    baseProgDialog.dismiss();
                    Toast.makeText(mContext,"Something Went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);
    }

    /**
     * Shows the category names in the spinner and loads subcategories whenever a category is
     * chosen.
     */
    private void loadSpnRegCatList() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, RegCatList);
        spnRegarding.setAdapter(adapter);
        // A Spinner reports its first selection once it has an adapter, so the subcategories of
        // the first category are requested without any user action.
        spnRegarding.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is used directly as an index into RegIdList. For example,
                // picking the third name sends the third id.
                getSubCategory(RegIdList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Requests the subcategories of one category id and rebinds the subcategory spinner with them.
     */
    private void getSubCategory(String catId) {
        baseProgDialog.show();
        // New lists on every call, so choosing another category replaces the earlier subcategories
        // instead of adding to them. Until the response arrives, both lists are empty.
        subCatList = new ArrayList<>();
        subCatIdList = new ArrayList<>();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        deviceResourceManager.getDataFromSharedPref("Ref_User_ID",true);
        deviceResourceManager.getDataFromSharedPref("SocietyID",true);
        String FeedListDataUrl= Society360AdminDataStore.URL+"BindSubCategoryWithCategoryIdSA";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            // The only parameter is the category id taken from RegIdList at the chosen position.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("CategoryId").value(catId)
                    .endObject();
            Log.v("LoginUSer", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        final FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", feedRepo.getStatusCode() + "");
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null){
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\","");
                            Log.v("subCAt", feedRepo.getResonseString());
                            Log.v("subCAt", responseStr);
                            responseStr = responseStr.substring(2, responseStr.length()-2);
                            JSONArray results = new JSONArray(responseStr);
                            Log.v("subCAt result",results.toString());
                            for (int i=0; i<results.length(); i++) {
                                JSONObject jsonObject = results.getJSONObject(i);
                                // Names and ids go into parallel lists in response order.
                                // saveWorkReq later reads the id at the subcategory spinner's
                                // position.
                                if (jsonObject.has("HelpSubCatName")) {
                                    subCatList.add(jsonObject.getString("HelpSubCatName"));
                                }
                                if (jsonObject.has("SubCatID")) {
                                    subCatIdList.add(jsonObject.getString("SubCatID"));
                                }
                            }

                            baseProgDialog.dismiss();
                            // Called after the loop, so the adapter receives the complete list in
                            // one step.
                            loadSubCat();

                        } catch (JSONException e1) {
                            Log.e("Error", e1.getMessage());
                            e1.printStackTrace();
                            baseProgDialog.dismiss();
                            Toast.makeText(mContext,"Something Went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        baseProgDialog.dismiss();
                    }
                } else {
                    baseProgDialog.dismiss();
                    Toast.makeText(mContext,"Something Went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);
    }

    /**
     * Binds the subcategory names to their spinner. Its positions line up with subCatIdList.
     */
    private void loadSubCat() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, subCatList);
        spnSubCategory.setAdapter(adapter);
    }

    /**
     * Fetches the tickets for the society id stored in preferences and shows them as rows in the
     * RecyclerView.
     */
    private void getSoftHelpList() {
        // The list is replaced before the request, so this method can be called again without rows
        // appearing twice.
        rVList = new ArrayList<>();
        baseProgDialog.show();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID",true);
        String FeedListDataUrl= Society360AdminDataStore.URL+"BindRiseTicketSuperAdmin";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyId)
                    .endObject();
            Log.v("LoginUSer", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        final FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", feedRepo.getStatusCode() + "");
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null){
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\","");
                            Log.v("softHelpList", feedRepo.getResonseString());
                            Log.v("softHelpList", responseStr);
                            responseStr = responseStr.substring(2, responseStr.length()-2);
                            JSONArray results = new JSONArray(responseStr);
                            Log.v("softHelpList result",results.toString());
                            for (int i=0; i<results.length(); i++) {
                                JSONObject jsonObject = results.getJSONObject(i);
                                // Each array element becomes one model. Fields whose keys are
                                // missing are left at the model's defaults instead of failing the
                                // whole list.
                                SoftHelpModel softHelpModel = new SoftHelpModel();
                                if (jsonObject.has("Ref_TicketID")) {
                                    softHelpModel.setTicId(jsonObject.getString("Ref_TicketID"));
                                }
                                if (jsonObject.has("CreateDateTime")) {
                                    softHelpModel.setCreateDate(jsonObject.getString("CreateDateTime"));
                                }
                                if (jsonObject.has("SocietyName")) {
                                    softHelpModel.setSocName(jsonObject.getString("SocietyName"));
                                }
                                if (jsonObject.has("FullName")) {
                                    softHelpModel.setFullName(jsonObject.getString("FullName"));
                                }
                                if (jsonObject.has("CommentQuestions")) {
                                    softHelpModel.setComment(jsonObject.getString("CommentQuestions"));
                                }
                                if (jsonObject.has("Status")) {
                                    softHelpModel.setStatus(jsonObject.getString("Status"));
                                }
                                // Rows are added in the order the server returns them. That same
                                // order is what the list shows.
                                rVList.add(softHelpModel);
                            }
                            baseProgDialog.dismiss();
                            // The adapter and layout manager are set only once every row has been
                            // parsed.
                            loadRvList();

                        } catch (JSONException e1) {
                            Log.e("Error", e1.getMessage());
                            e1.printStackTrace();
                            baseProgDialog.dismiss();
                            Toast.makeText(mContext,"Something Went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        baseProgDialog.dismiss();
                    }
                } else {
                    baseProgDialog.dismiss();
                    Toast.makeText(mContext,"Something Went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),loginEntity);



    }

    /**
     * Binds the collected tickets with a vertical linear layout.
     */
    private void loadRvList() {
        // The fragment is passed to the adapter along with the context and the rows.
        SoftHelpAdapter softHelpAdapter = new SoftHelpAdapter(mContext, rVList, this);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(softHelpAdapter);
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }


}
