/*
 * Shows one help ticket's details and comment thread, and lets the user post a new comment with an
 * optional attached file. The ticket reference id arrives through the fragment arguments.
 * initUIFirstTime wires the views, then sends two POST requests through FeedManager: one fills the
 * header text views from the ticket details, the other builds ShowCommenListModel rows for the
 * RecyclerView. A file picked in onActivityResult is kept in fields as a name plus an encoded
 * string. The save button packs these with the comment, stores them in shared preferences and
 * starts the UploadFile service, whose reply returns as a local broadcast handled by
 * mMessageReceiver.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.adapters.ShowCommAdapter;
import biz.bramezo.societyadmin.models.ShowCommenListModel;
import biz.bramezo.societyadmin.service.UploadFile;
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

public class SoftHelpCommentFragment extends BaseFragment {

    /**
     * Holds the comment thread; its adapter and layout manager are replaced each time
     * showComminList runs.
     */
    private RecyclerView rVSoftHelpComment;
    /**
     * Header fields filled by getComment from the ticket-details response; a key missing from the
     * response leaves its view's text unchanged.
     */
    private TextView tvTicket, tvOpenFor,tvCategory,tvStatus,tvLastUpdate,tvDateOpen,tvAttachment;
    /**
     * Shows the ticket's urgent flag; getComment only ever checks it and never clears it.
     */
    private CheckBox cBurgent;
    private Button btnUpload, btnSave;
    private EditText etComment;
    private ImageView iVuploaded1;
    private TextView tvFileName1;
    /**
     * Shared by all three network calls, so one call's dismiss can hide the dialog while another
     * request is still pending.
     */
    private ProgressDialog dialog;
    /**
     * Rebuilt as a fresh list at the start of every getCommmntList call, so a reload replaces the
     * thread instead of appending to it.
     */
    private List<ShowCommenListModel> commentList;
    /**
     * refId is set from the arguments in onCreateView and sent with every request. The two file
     * fields stay empty strings until a file is picked, so a comment saved without an attachment
     * sends empty FilePath1 and FileName1 values.
     */
    private String refId="",fileName1 = "", base64String1 = "";
    /**
     * The same string is passed to UploadFile as an intent extra and used as the IntentFilter
     * action, so the service's reply reaches mMessageReceiver only while the two match.
     */
    private String localBroadCasterName = "uploadCommentFile";

    /**
     * Stores the ticket id under "refid"; onCreateView reads that key back, so the fragment must
     * be created here or given the same argument.
     */
    public static SoftHelpCommentFragment newInstance(String refid) {


        SoftHelpCommentFragment sMyFragment = new SoftHelpCommentFragment();

        Bundle args = new Bundle();
        args.putString("refid", refid);
        sMyFragment.setArguments(args);

        return sMyFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() returns null for a fragment created without arguments, and this call
        // would then throw.
        refId = getArguments().getString("refid");
        mView = inflater.inflate(R.layout.fragment_soft_help_comment, container, false);

        return mView;
    }

    @Override
    protected void setActionBar() {

    }

    @Override
    protected void initUIFirstTime() {
        // The dialog is built here rather than at field initialisation because it needs mContext,
        // and it must exist before getComment and getCommmntList call show().
        dialog=new ProgressDialog(mContext);
        dialog.setTitle("Society 360");
        dialog.setMessage("Loading!!");
        // Stops an outside tap from hiding the dialog while a request is still running.
        dialog.setCanceledOnTouchOutside(false);
        rVSoftHelpComment=(RecyclerView)mView.findViewById(R.id.rVSoftHelpComment);
        tvTicket=(TextView) mView.findViewById(R.id.tvTicket);
        tvOpenFor=(TextView) mView.findViewById(R.id.tvOpenFor);
        tvCategory=(TextView) mView.findViewById(R.id.tvCategory);
        tvStatus=(TextView) mView.findViewById(R.id.tvStatus);
        tvLastUpdate=(TextView) mView.findViewById(R.id.tvLastUpdate);
        tvDateOpen=(TextView) mView.findViewById(R.id.tvDateOpen);
        tvAttachment=(TextView) mView.findViewById(R.id.tvAttachment);
        tvFileName1 = (TextView) mView.findViewById(R.id.tvFileName1);
        iVuploaded1 = (ImageView) mView.findViewById(R.id.iVuploaded1);
        cBurgent=(CheckBox) mView.findViewById(R.id.cBUrgent);
        btnUpload=(Button) mView.findViewById(R.id.btnUpload);
        btnSave=(Button) mView.findViewById(R.id.btnSave);
        etComment=(EditText) mView.findViewById(R.id.etComment);

        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard whenever the comment box loses focus.
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // File selection only starts when checkPermisssion returns true; otherwise
                // onRequestPermissionsResult resumes the flow once the user answers the prompt.
                if (checkPermisssion()) {
                    selectFile();
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a comment made only of spaces counts as empty and is
                // rejected with a toast.
                if(etComment.getText().toString().trim().equals("")){
                    Toast.makeText(mContext, "Enter Note", Toast.LENGTH_LONG).show();
                } else {
                    DeviceResourceManager deviceResourceManager=new DeviceResourceManager(getContext());
                    // The user id is read with the flag false and the society id with true,
                    // matching how each is read elsewhere in this class, apart from saveChanges.
                    String userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID",
                            false);
                    String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID",
                            true);
                    // The object is created inside the try, so if a put throws, the partly filled
                    // object is still stored and sent below.
                    JSONObject object = null;
                    try {
                        object = new JSONObject();
                        object.put("CommentQuestions", etComment.getText().toString());
                        object.put("RefTicketID", refId);
                        object.put("CreateBy", userId);
                        object.put("SocietyId", societyId);
                        object.put("FilePath1", base64String1);
                        object.put("FileName1", fileName1);
                        Log.e("Login user", object.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The payload travels through shared preferences under "ServiceJsonObject".
                    // The intent carries only the endpoint name and the broadcast action, so this
                    // write has to happen before startService.
                    deviceResourceManager.addToSharedPref("ServiceJsonObject",object.toString(),false);
                    Intent intent = new Intent(getContext(), UploadFile.class);
                    intent.putExtra("URL", "CommnetAndUpdateTicketSuperAdminUser");
                    intent.putExtra("localBroadCasterName", localBroadCasterName);
                    getActivity().startService(intent);
                }
            }
        });
        // Both requests are asynchronous and run at once, each showing the same dialog; whichever
        // finishes first dismisses it.
        getComment();
        getCommmntList();
        // The receiver is registered after the button listeners exist, under the same action name
        // the save button sends to the service.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(localBroadCasterName));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("inReqPer", "Requespermethod");
        // Request code 100 is the only code handled. A grant goes straight to selectFile, the same
        // path the upload button takes when permission is already held.
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    selectFile();
                    break;
                } else {
                    // On Android M and later, a denial where no rationale should be shown means
                    // the user blocked future prompts, so the only route left is the Settings
                    // screen. Older versions get no message.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {

                        Toast.makeText(getContext(), "Go to Settings and Grant the permission to use " +
                                "download.", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs both the file request code and a non-null content URI; a cancelled or empty pick
        // leaves any earlier file name and encoded string in place.
        if (requestCode == REQUEST_CODE_FILE && data != null && data.getData() != null) {
            if (resultCode == getActivity().RESULT_OK) {
                // FileUtility is handed the name text view and preview image so it can update them
                // itself; afterwards its name and string results are copied into the fields the
                // save request reads.
                FileUtility fileUtility = new FileUtility(mContext, tvFileName1, iVuploaded1);
                fileUtility.getFileAndBuildString(data.getData());
                fileName1 = fileUtility.getFileName();
                base64String1 = fileUtility.getBase64String();
            }
        }
    }


    /**
     * Posts {"RefTicketID": refId} to GetDetailsOFTicketToSuperAdmin and copies each field of
     * every returned object into the header views. If the array has several objects, the last
     * one's values win.
     */
    public void getComment(){
        dialog.show();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetDetailsOFTicketToSuperAdmin";


        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        //body entity
        StringEntity loginEntity = null;
        try {

            // Produces a body such as {"RefTicketID":"42"} for refId "42"; this is the entity
            // actually sent by executeRequest.
            JSONStringer LoginUser = new JSONStringer()
                    .object().key("RefTicketID")
                    .value(refId)
                    .endObject();

            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity entity;
        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The callback receives the raw response. Success, a null body and failure each dismiss
        // the progress dialog; failure also shows a toast.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    Log.v("comment details", feedRepo.getResonseString());

                    if (feedRepo.getResonseString() != null){
                        try {
                            // The regex "\\\\" matches a single backslash, so every backslash is
                            // removed, turning escaped quotes inside the returned string back into
                            // plain JSON quotes.
                            String array = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // Drops two characters from each end of the reply: a 20-character
                            // reply keeps indices 2 through 17. The reply needs at least four
                            // characters for these bounds to be valid, and what remains must parse
                            // as a JSON array.
                            String data = array.substring(2, array.length() - 2);
                            JSONArray array1 = new JSONArray(data);
                            Log.v("comment", array1.toString());
                            for (int i = 0; i < array1.length(); i++) {
                                JSONObject jsonObject = array1.getJSONObject(i);
                                if (jsonObject.has("Ref_TicketID"))
                                    tvTicket.setText(jsonObject.getString("Ref_TicketID"));
                                if (jsonObject.has("Category"))
                                    tvCategory.setText(jsonObject.getString("Category"));
                                if (jsonObject.has("HelpSubCatName")) {
                                }
                                if (jsonObject.has("IsUrgent")) {
                                    // Only the exact string "true" checks the box; any other value
                                    // leaves it as it was.
                                    if (jsonObject.getString("IsUrgent").equals("true"))
                                        cBurgent.setChecked(true);
                                }
                                if (jsonObject.has("Days"))
                                    tvOpenFor.setText(jsonObject.getString("Days"));
                                // Maps the numeric status codes "0" to "3" to labels; any other
                                // value leaves the status text unchanged.
                                if (jsonObject.has("Status")) {
                                    if (jsonObject.getString("Status").equals("0"))
                                        tvStatus.setText("Open");
                                    if (jsonObject.getString("Status").equals("1"))
                                        tvStatus.setText("In Proccess");
                                    if (jsonObject.getString("Status").equals("2"))
                                        tvStatus.setText("Hold");
                                    if (jsonObject.getString("Status").equals("3"))
                                        tvStatus.setText("Close");
                                }
                                if (jsonObject.has("LastUpdated"))
                                    tvLastUpdate.setText(jsonObject.getString("LastUpdated"));
                                if (jsonObject.has("OpenedOn"))
                                    tvDateOpen.setText(jsonObject.getString("OpenedOn"));
                                if (jsonObject.has("OpenedOn"))
                                    tvDateOpen.setText(jsonObject.getString("OpenedOn"));

                            }
                            dialog.dismiss();
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();

                        }
                    }else {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong!!",
                            Toast.LENGTH_LONG).show();
                }
            }
        })
                .setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * Posts the society id and ticket id to ShowCommentOfTicketSuperAdmin and turns each returned
     * object into a ShowCommenListModel holding comment text, creation time and file name.
     */
    private void getCommmntList() {
        commentList = new ArrayList<>();
        dialog.show();
        DeviceResourceManager deviceResourceManager=new DeviceResourceManager(getContext());
        // The society id is read from shared preferences with the true flag, as in the save button
        // handler.
        String societyId=deviceResourceManager.getDataFromSharedPref("SocietyID",true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "ShowCommentOfTicketSuperAdmin";

        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        //body entity
        StringEntity loginEntity = null;
        try {

            JSONStringer LoginUser = new JSONStringer()
                    .object().key("SocietyId").value(societyId).key("RefTicketID").value(refId)
                    .endObject();

            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity entity;
        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    Log.v("comment list", feedRepo.getResonseString());
                    if (feedRepo.getResonseString() != null) {
                        // The "[]" test runs on the raw reply before any trimming, so an empty
                        // thread skips parsing and leaves the RecyclerView as it was.
                        if (!feedRepo.getResonseString().equals("[]")) {
                            try {
                                String array = feedRepo.getResonseString().replaceAll("\\\\", "");
                                String data = array.substring(2, array.length() - 2);
                                JSONArray array1 = new JSONArray(data);
                                Log.v("comment list", array1.toString());
                                for (int i = 0; i < array1.length(); i++) {
                                    // A new model per object; keys missing from an object leave
                                    // the matching model fields at their defaults.
                                    ShowCommenListModel showCommenListModel = new ShowCommenListModel();
                                    JSONObject jsonObject = array1.getJSONObject(i);
                                    if (jsonObject.has("Comment"))
                                        showCommenListModel.setNotes(jsonObject.getString("Comment"));
                                    if (jsonObject.has("CreateDateTime"))
                                        showCommenListModel.setLastUpdate(jsonObject.getString("CreateDateTime"));
                                    if (jsonObject.has("FileName"))
                                        showCommenListModel.setAttachment(jsonObject.getString("FileName"));
                                    commentList.add(showCommenListModel);
                                }
                                // Called once after the whole array is parsed, so the adapter
                                // receives the complete list.
                                showComminList();


                            } catch (JSONException e) {
                                Log.e("Error", e.getMessage());
                                e.printStackTrace();

                            }
                        }
                    } else {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong!!",
                            Toast.LENGTH_LONG).show();
                }
            }
        })
                .setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * Dismisses the dialog and binds a new ShowCommAdapter over commentList. Setting a fresh
     * adapter is how a reload after saving refreshes the view.
     */
    private void showComminList(){
        dialog.dismiss();
        ShowCommAdapter adapter=new ShowCommAdapter(mContext,commentList);
        rVSoftHelpComment.setLayoutManager(new LinearLayoutManager(mContext));
        rVSoftHelpComment.setAdapter(adapter);
    }

    /**
     * Posts the comment, ticket id, user id, society id and file fields directly to
     * CommnetAndUpdateTicketSuperAdminUser. This is the same endpoint the save button passes to
     * UploadFile, but here the request goes through FeedManager instead of the service.
     */
    private void saveChanges(){
        dialog.show();
        DeviceResourceManager deviceResourceManager=new DeviceResourceManager(getContext());
        String societyId=deviceResourceManager.getDataFromSharedPref("SocietyID",true);
        String userId=deviceResourceManager.getDataFromSharedPref("Ref_User_ID",true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "CommnetAndUpdateTicketSuperAdminUser";

        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        //body entity
        StringEntity loginEntity = null;
        try {

            // Same keys and values as the JSONObject built in the save button handler, but written
            // with JSONStringer, so the order of keys is fixed.
            JSONStringer LoginUser = new JSONStringer()
                    .object().key("CommentQuestions").value(etComment.getText().toString())
                    .key("RefTicketID").value(refId)
                    .key("CreateBy").value(userId)
                    .key("SocietyId").value(societyId)
                    .key("FilePath1").value(base64String1)
                    .key("FileName1").value(fileName1)
                    .endObject();

            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringEntity entity;
        try {
            entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    Log.v("comment list", feedRepo.getResonseString());

                    if (feedRepo.getResonseString() != null){
                        try {
                            String array = feedRepo.getResonseString().replaceAll("\\\\", "");
                            String data = array.substring(2, array.length() - 2);
                            JSONArray array1 = new JSONArray(data);
                            Log.v("save ", array1.toString());
                            // Only the first element of the returned array is examined; its
                            // "Response" text becomes the user-facing message.
                            JSONObject jsonObject=array1.getJSONObject(0);
                            if(jsonObject.has("Response")){
                                dialog.dismiss();
                                Toast.makeText(mContext, jsonObject.getString("Response"),
                                        Toast.LENGTH_LONG).show();
                                // Reloads the thread after a successful save so the new comment
                                // appears, with commentList rebuilt from scratch.
                                getCommmntList();

                            }


                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();

                        }
                    }else {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong!! Try again later",
                            Toast.LENGTH_LONG).show();
                }
            }
        })
                .setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    /**
     * Handles the UploadFile reply sent on localBroadCasterName. The reply text is read from the
     * "stringData" extra and unwrapped the same way as the FeedManager replies.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getStringExtra returns null when the extra is absent, and replaceAll would then
            // throw, so the sender must always include "stringData".
            String array = intent.getStringExtra("stringData").replaceAll("\\\\", "");
            String data = array.substring(2, array.length() - 2);

            Log.v("responseStr ", array);
            Log.v("responseStr2 ", data);

            try {
                JSONArray array1 = new JSONArray(data);
                Log.v("save ", array1.toString());
                JSONObject jsonObject=array1.getJSONObject(0);
                // Shows the reply and leaves the screen only if the first object carries
                // "Response". Any other object is ignored, and the user stays on the comment form.
                if(jsonObject.has("Response")){
                    // The toast and popBackStack run only while the fragment is resumed, so a
                    // reply arriving while the screen is paused or gone is dropped without
                    // touching the fragment manager.
                    if (isResumed()){
                        Toast.makeText(getContext(), jsonObject.getString("Response"),
                                Toast.LENGTH_LONG).show();
                        getFragmentManager().popBackStack();
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

}
