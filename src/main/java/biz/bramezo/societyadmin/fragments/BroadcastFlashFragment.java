/*
 * Lets an administrator write a flash message, choose a recipient category and, for the block or
 * subgroup categories, a specific block or group, then post it to the society server. Choosing a
 * category in the first spinner can start getBlocks or getGroups; each posts a JSON request
 * through FeedManager, fills blockList or groupList in its callback, and hands off to loadBlock or
 * loadGroup to build the second spinner. The chosen block number or group ID is kept in
 * strBlockId, and onClick asks for confirmation before calling callSendEmail, which sends that
 * value with the category, the manager flag and the message. A single ProgressDialog field is
 * created before each request and dismissed by that request's callback, so it must exist before
 * any of the three requests starts.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.models.BlockModel;
import biz.bramezo.societyadmin.models.GroupModel;
import biz.bramezo.societyadmin.models.SmsUserModels;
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

/**
 * The fragment is the send button's click listener. Selections and server results move between the
 * spinner listeners, the network callbacks and onClick through the fields below, not through
 * parameters.
 */
public class BroadcastFlashFragment extends BaseFragment implements View.OnClickListener {

    private String email;
    private Button btnSend;
    private Spinner spnTo,spnBlock,spnGroup;
    private EditText etMessage, etCC,etDate, etTime, etreply, etSubject, etSmsMessage;
    private LinearLayout llLater, ll_Comm, llBlock,llGroup;
    private CheckBox chkInclMangr;
    /**
     * Replaced with a new dialog before every request; a callback dismisses whichever instance the
     * field holds when it runs.
     */
    private ProgressDialog pdialog;
    private View item;
    /**
     * Fixed recipient categories built in initUIFirstTime. Their names fill the first spinner and
     * their IDs "1" to "9" are sent to the server as UserType.
     */
    private ArrayList<SmsUserModels> memberList = new ArrayList<SmsUserModels>();
    /**
     * Cleared each time category 7 or 8 is chosen and refilled by the getBlocks callback;
     * loadBlock uses it to map a picked name back to its BlockNo.
     */
    private ArrayList<BlockModel> blockList = new ArrayList<BlockModel>();
    /**
     * Cleared each time category 9 is chosen and refilled by the getGroups callback; loadGroup
     * uses it to map a picked name back to its group ID.
     */
    private ArrayList<GroupModel> groupList = new ArrayList<GroupModel>();
    /**
     * Display names for the category spinner, in the same order as memberList.
     */
    private ArrayList<String> SendTo = new ArrayList<String>();
    private ArrayList<String> GroupMem = new ArrayList<String>();
    private ArrayList<String> BlockMem = new ArrayList<String>();
    /**
     * The three values below are read once from shared preferences in initUIFirstTime and reused
     * by every request and by the message suffix.
     */
    private String strSid;
    private String strUserId;
    private String strSocName;
    private String strSendTo;
    private String strSms = "2";
    private ArrayAdapter<String> adapterSendTo;
    private ArrayAdapter<String> adapterBlock;
    private ArrayAdapter<String> adapterGroup;
    private String strSmsMessage;
    private String strMessage;
    /**
     * strSendToId holds the chosen category ID from "1" to "9" and stays null until the category
     * spinner reports a selection.
     */
    private String strCC, strTo, strGrpId = "0", strSendToId;
    private String strBlockName;
    private TextView tvError;
    /**
     * "1" when the include checkbox is ticked and "0" otherwise; set on each send click, before
     * the confirmation dialog.
     */
    private String strIncludeManager;
    /**
     * Holds a block number for categories 7 and 8 or a group ID for category 9, and is sent as
     * UserBlockGroup. It is reset to "0" on every category change.
     */
    private String strBlockId = "0";
    private String strGroupName;
    private String strSubject;
    private String SendType = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout is kept in mView, and initUIFirstTime looks up all of its views
        // there.
        mView = inflater.inflate(R.layout.broadcast_flash, null);
        return mView;
    }

    @Override
    protected void setActionBar() {

    }

    @Override
    protected void initUIFirstTime() {

        spnTo = (Spinner) mView.findViewById(R.id.flash_spnSendTo);
        spnBlock= (Spinner) mView.findViewById(R.id.mail_spnReplyBlock);
        spnGroup= (Spinner) mView.findViewById(R.id.mail_spnReplyGroup);
        etMessage = (EditText) mView.findViewById(R.id.flash_etMessage);
        // The soft keyboard is hidden as soon as the message field loses focus.
        etMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    hideKeyboard(v);
                }
            }
        });
        btnSend = (Button) mView.findViewById(R.id.flash_btn_Send);

        chkInclMangr = (CheckBox) mView.findViewById(R.id.flash_chkInclude);

        llBlock = (LinearLayout) mView.findViewById(R.id.ll_replyBlock);
        llGroup = (LinearLayout) mView.findViewById(R.id.ll_replyGroup);
        tvError = (TextView) mView.findViewById(R.id.flash_error);
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        // SocietyID goes into every request body, Ref_User_ID is sent as CreateBy and
        // SocietyUserID, and SocietyName becomes the signature appended to each message.
        strSid = deviceResourceManager.getDataFromSharedPref("SocietyID",true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID",true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName",true);

        // Names must stay unique, because the listener below finds a category by comparing names.
        // IDs above 6 are the ones that open a second choice.
        memberList.add(new SmsUserModels("1","All Users"));
        memberList.add(new SmsUserModels("2","Only users who live here"));
        memberList.add(new SmsUserModels("3","Only Primary contacts"));
        memberList.add(new SmsUserModels("4","All Owners"));
        memberList.add(new SmsUserModels("5","All Tenants"));
        memberList.add(new SmsUserModels("6","Association Committee"));
        memberList.add(new SmsUserModels("7","All Residents of Blocks"));
        memberList.add(new SmsUserModels("8","Only Owners of Blocks"));
        memberList.add(new SmsUserModels("9","All members of Subgroup"));

        // Names are copied in list order, so spinner position i shows memberList entry i.
        for(int i = 0; i<memberList.size(); i++)
        {
            SendTo.add(memberList.get(i).getName());
        }

        //fill data in spinner
        adapterSendTo = new ArrayAdapter<String>(((MainActivity) mContext), android.R.layout.simple_dropdown_item_1line, SendTo);
        adapterSendTo.notifyDataSetChanged();
        spnTo.setAdapter(adapterSendTo);
        // A Spinner also reports its initial position once the adapter is attached, so "All Users"
        // (ID "1") is resolved before the user touches the control.
        spnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("Send To", (String) parent.getItemAtPosition(position));

                strSendTo = parent.getItemAtPosition(position).toString();

                //resolve the ID of the selected recipient type
                for(int j = 0; j< memberList.size(); j++)
                {
                    if(memberList.get(j).getName().equals(strSendTo))
                    {
                        strSendToId = memberList.get(j).getId();
                        Log.v("strSendToID", strSendToId);
                        Log.v("strPackageName", strSendTo);
                        // Both selection values go back to "0" on every category change, so a
                        // block or group picked earlier is never sent with another category. The
                        // block or group spinner sets a new value when it reports its own
                        // selection.
                        strBlockId = "0";
                        strGrpId = "0";

                        // IDs are fixed digit strings, so parseInt cannot fail here. For example,
                        // "All members of Subgroup" gives "9", which is above 6, so the group row
                        // is shown and groups are requested; "All Owners" gives "4" and takes the
                        // else branch.
                        if (Integer.parseInt(strSendToId) > 6){
                            switch (Integer.parseInt(strSendToId)) {
                                // Categories 7 and 8 both need a block and follow the same steps:
                                // show the block row, hide the group row, drop old blocks, show a
                                // progress dialog, then request blocks.
                                case 7:
                                    strSendToId = "7";
                                    llBlock.setVisibility(View.VISIBLE);
                                    llGroup.setVisibility(View.GONE);
                                    blockList.clear();
                                    // The dialog must exist before getBlocks runs, because each
                                    // outcome of its callback dismisses pdialog.
                                    pdialog = new ProgressDialog(((MainActivity) mContext));
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    getBlocks();
                                    break;
                                case 8:
                                    strSendToId = "8";
                                    llBlock.setVisibility(View.VISIBLE);
                                    llGroup.setVisibility(View.GONE);

                                    blockList.clear();
                                    pdialog = new ProgressDialog(((MainActivity) mContext));
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    getBlocks();
                                    break;
                                // Category 9 mirrors the block path, but it uses the group row,
                                // groupList and getGroups.
                                case 9:
                                    strSendToId = "9";
                                    llGroup.setVisibility(View.VISIBLE);
                                    llBlock.setVisibility(View.GONE);
                                    groupList.clear();
                                    pdialog = new ProgressDialog(((MainActivity) mContext));
                                    pdialog.setMessage("Processing.");
                                    pdialog.setCancelable(false);
                                    pdialog.setCanceledOnTouchOutside(false);
                                    pdialog.show();
                                    getGroups();
                                    break;
                            }
                        }else{
                            // Categories 1 to 6 need no second choice, so both extra rows are
                            // hidden and strBlockId keeps the "0" set above.
                            strSendToId = memberList.get(j).getId();
                            llGroup.setVisibility(View.GONE);
                            llBlock.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        btnSend.setOnClickListener(this);
    }


    /**
     * Posts the broadcast to BrodcastSendFlash using values set earlier by the spinners and
     * onClick. It is called only from a confirmation button that first creates pdialog, which
     * every outcome of the callback dismisses.
     */
    private void callSendEmail() {

        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastSendFlash";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            // The body looks like
            // {"UserType":"7","IncludeManager":"1","UserBlockGroup":"3","MsgSMSBody":"...","CreateBy":...,"SocietyId":...}.
            // If building it throws, loginEntity stays null and null is what reaches
            // executeRequest.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("UserType").value(strSendToId)
                    .key("IncludeManager").value(strIncludeManager)
                    .key("UserBlockGroup").value(strBlockId)//for grpId or blockId
                    .key("MsgSMSBody").value(strMessage)
                    .key("CreateBy").value(strUserId)
                    .key("SocietyId").value(strSid)
                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Send EMail", LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StringEntity entity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // FeedManager delivers the response to this callback. A failed request, a null body or
        // unparsable JSON closes the progress dialog and writes "Something went wrong." into
        // tvError.
        final FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        Log.v("response", String.valueOf(feedRepo.getResonseString()));

                        if (feedRepo.hasSucceeded()) {

                            if (feedRepo.getResonseString() != null) {
                                try {

                                    // Worked example: ["[{\"Column1\":\"Sent\"}]"] loses its
                                    // backslashes and becomes ["[{"Column1":"Sent"}]"], and
                                    // cutting two characters from each end leaves
                                    // [{"Column1":"Sent"}] for JSONArray.
                                    String reponseStr = feedRepo.getResonseString().replaceAll("\\\\","");
                                    Log.v("1flash response", reponseStr);

                                    if (reponseStr.length() > 2 && reponseStr != null) {

                                        reponseStr = reponseStr.substring(2, reponseStr.length() - 2); //to remove '["' from starting and '"]' from ending.

                                        JSONArray results = new JSONArray(reponseStr);
                                        pdialog.dismiss();

                                        for (int j = 0; j < results.length(); j++) {

                                            JSONObject jObject = results.getJSONObject(j);

                                            // Each element that has Column1 opens its own Status
                                            // dialog showing that text. Elements without Column1
                                            // are skipped, so an array with none only closes the
                                            // progress dialog.
                                            if (jObject.has("Column1")) {
                                                String message = jObject.getString("Column1");

                                                pdialog.dismiss();
                                                AlertDialog alertDialog = new AlertDialog.Builder(((MainActivity) mContext)).create();
                                                alertDialog.setTitle("Status");
                                                alertDialog.setMessage(message);
                                                // Confirming the status replaces this screen with a
                                                // new HomeFragment through MainActivity.
                                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        HomeFragment homeFragment = new HomeFragment();
                                                        ((MainActivity) getContext()).changeFragmentMain(homeFragment);

                                                    }
                                                });
                                                alertDialog.show();

                                            }
                                        }
                                    }
                                    else {
                                            // A body of two characters or fewer, such as "[]", is
                                            // not parsed. Only the progress dialog closes, and no
                                            // error text is shown.
                                            pdialog.dismiss();
                                        }
                                }

                                catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                    pdialog.dismiss();
                                    tvError.setText("Something went wrong.");
                                }
                            }else {

                                pdialog.dismiss();
                                tvError.setText("Something went wrong.");

                            }

                        } else {

                            pdialog.dismiss();
                            tvError.setText("Something went wrong.");

                        }

                    }


                });

        // All three requests from this fragment use its hashCode as the task ID. The headers
        // declare JSON for both the request and the response.
        feedIndicatorListData.setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * Fetches the subgroups for this user and society from BrodcastAllMemSubGroup. It is called
     * only from the category listener for ID 9, after groupList has been cleared and pdialog
     * shown.
     */
    private void getGroups() {

        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastAllMemSubGroup";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            // Sends only the user and society IDs. Nothing from the current screen affects which
            // groups come back.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyUserID").value(strUserId)
                    .key("SocietyId").value(strSid)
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

        final FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                        if (feedRepo.hasSucceeded()) {


                            if (feedRepo.getResonseString() != null) {
                                try {

                                    String reponseStr = feedRepo.getResonseString().replaceAll("\\\\","");
                                    Log.v("response", reponseStr);

                                    // Unlike getBlocks, a body of two characters or fewer here
                                    // hides both the block row and the group row. The sent
                                    // category stays 9 with UserBlockGroup "0".
                                    if (reponseStr.length() > 2 && reponseStr != null) {

                                    reponseStr = reponseStr.substring(2, reponseStr.length() - 2); //to remove '["' from starting and '"]' from ending.

                                    JSONArray results = new JSONArray(reponseStr);
                                    for (int j = 0; j < results.length(); j++) {
                                        // If Ref_Group_ID or GroupName is missing, that field of
                                        // the model is left unset, but the model is still added to
                                        // the list.
                                        GroupModel packModel = new GroupModel();
                                        JSONObject jObject = results.getJSONObject(j);

                                        if (jObject.has("Ref_Group_ID")) {
                                            String ID = jObject.getString("Ref_Group_ID");
                                            packModel.setGroupId(ID);
                                        }
                                        if (jObject.has("GroupName")) {
                                            String Description = jObject.getString("GroupName");
                                            packModel.setGroupName(Description);
                                        }
                                        groupList.add(packModel);
                                    }

                                    //call adapter
                                    loadGroup();
                                }else
                                    {
                                        pdialog.dismiss();
                                        llBlock.setVisibility(View.GONE);
                                        llGroup.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                    pdialog.dismiss();
                                }

                            }else {

                                // A null body counts as no groups. The user sees a toast, and both
                                // rows keep their current visibility.
                                pdialog.dismiss();
                                Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();

                            }


                        } else {

                            pdialog.dismiss();
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();

                        }

                    }


                });

        feedIndicatorListData.setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * Builds the group spinner from groupList names in list order and maps each picked name back
     * to its ID. It runs on the getGroups callback path after parsing succeeds.
     */
    private void loadGroup() {
        pdialog.dismiss();
        // A new list on each load ensures that names from an earlier load never stay in the
        // spinner.
        GroupMem = new ArrayList<String>();
        for (int i = 0; i < groupList.size(); i++) {

            Log.v("Group",groupList.get(i).getGroupName().toString());
            GroupMem.add(groupList.get(i).getGroupName());

        }
        //fill data in spinner
        adapterGroup = new ArrayAdapter<String>(((MainActivity) mContext), android.R.layout.simple_dropdown_item_1line, GroupMem);
        adapterGroup.notifyDataSetChanged();
        spnGroup.setAdapter(adapterGroup);
        spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strGroupName = parent.getItemAtPosition(position).toString();

                //the group ID is sent in the same field as the block ID
                for(int j = 0; j< groupList.size(); j++)
                {
                    // With duplicate group names, the loop runs to the end and the later entry's
                    // ID wins.
                    if(groupList.get(j).getGroupName().equals(strGroupName))
                    {
                        // For example, a group with Ref_Group_ID "12" sets strBlockId to "12", and
                        // callSendEmail sends that value as UserBlockGroup.
                        strBlockId = groupList.get(j).getGroupId();
                        Log.v("strGrpId", strGrpId);
                        Log.v("strGroupName", strGroupName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * Fetches the society's blocks from BrodcastBindBlocks using only the society ID. It is called
     * from the category listener for IDs 7 and 8, after blockList has been cleared and pdialog
     * shown.
     */
    private void getBlocks() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "BrodcastBindBlocks";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(strSid)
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

        final FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                        if (feedRepo.hasSucceeded()) {


                            if (feedRepo.getResonseString() != null) {
                                try {

                                    String reponseStr = feedRepo.getResonseString().replaceAll("\\\\","");

                                    // Same unwrapping as in callSendEmail: backslashes removed,
                                    // then the outer [" and "] cut off when the body is longer than two characters.
                                    if (reponseStr.length() > 2)
                                        reponseStr = reponseStr.substring(2, reponseStr.length() - 2); //to remove '["' from starting and '"]' from ending.

                                    // A body of "[]" is not trimmed and parses as an empty array,
                                    // so loadBlock still runs and leaves the block spinner empty.
                                    // Other short bodies that are not valid JSON go to the catch.
                                    JSONArray results = new JSONArray(reponseStr);
                                    for (int j = 0; j < results.length(); j++) {
                                        BlockModel packModel = new BlockModel();
                                        JSONObject jObject = results.getJSONObject(j);

                                        // BlockNo, not a separate ID field, is the value loadBlock
                                        // later puts in strBlockId.
                                        if (jObject.has("BlockNo")) {
                                            String ID = jObject.getString("BlockNo");
                                            packModel.setBlockNo(ID);
                                        }
                                        if (jObject.has("BlockName")) {
                                            String Description = jObject.getString("BlockName");
                                            packModel.setBlockName(Description);
                                        }
                                        blockList.add(packModel);
                                    }

                                    //call adapter
                                    loadBlock();
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                    pdialog.dismiss();
                                }

                            }else {

                                pdialog.dismiss();
                                // A null body closes the dialog and shows a toast. The block row
                                // stays visible with whatever adapter it had before.
                                Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();

                            }


                        } else {

                            pdialog.dismiss();
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();

                        }

                    }


                });

        feedIndicatorListData.setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * Builds the block spinner from blockList names in list order. It runs on the getBlocks
     * callback path after parsing succeeds.
     */
    private void loadBlock() {
        pdialog.dismiss();
        // A fresh list per load keeps names from an earlier category choice out of the spinner.
        BlockMem = new ArrayList<String>();
        for (int i = 0; i < blockList.size(); i++) {

            Log.v("Group",blockList.get(i).getBlockName().toString());
            BlockMem.add(blockList.get(i).getBlockName());

        }
        //fill data in spinner
        adapterBlock = new ArrayAdapter<String>(((MainActivity) mContext), android.R.layout.simple_dropdown_item_1line, BlockMem);
        adapterBlock.notifyDataSetChanged();
        spnBlock.setAdapter(adapterBlock);
        // Attaching the adapter also reports the first block, so its BlockNo is stored without a
        // user pick.
        spnBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strBlockName = parent.getItemAtPosition(position).toString();

                //resolve the ID of the selected block
                for(int j = 0; j< blockList.size(); j++)
                {
                    // Blocks are matched by name, and with duplicates the last match's BlockNo is
                    // kept.
                    if(blockList.get(j).getBlockName().equals(strBlockName))
                    {
                        // For example, picking a block named "A Wing" whose BlockNo is "2" sets
                        // strBlockId to "2" for UserBlockGroup.
                        strBlockId = blockList.get(j).getBlockNo();
                        Log.v("strBlockId", strBlockId);
                        Log.v("strBlockName", strBlockName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    @Override
    public void optionMenuCreated(Menu menu) {
        // The logout action is made visible while this fragment provides the menu.
        menu.findItem(R.id.action_logout).setVisible(true);
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        item.getItemId();
    }

    @Override
    public void onResume() {
        // Each time the fragment resumes, MainActivity is asked to set the title for it.
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    /**
     * Only the send button is handled. Both branches validate the message, ask for confirmation
     * and then send. They differ only in the manager flag.
     */
    @Override
    public void onClick(View v) {
        // Only the send button's ID is matched; clicks from any other view fall through without
        // effect.
        switch (v.getId()) {
                case R.id.flash_btn_Send:
                // The checkbox is read at click time, so ticking or unticking it after confirming
                // has no effect on a request already sent.
                if (chkInclMangr.isChecked()) {
                    strIncludeManager = "1";
                    // Only the trimmed text is checked, so whitespace-only input gets the
                    // fill-details dialog. The category and block or group choice are not
                    // validated here.
                    if (!TextUtils.isEmpty(etMessage.getText().toString().trim())) {

                        // The sender suffix is the same in both branches: "Gate closed" from
                        // society "Oak" becomes "Gate closed \n Send By - Oak".
                        strMessage = etMessage.getText().toString().trim() +" \n Send By - " + strSocName;
                        AlertDialog alertDialog = new AlertDialog.Builder(((MainActivity) mContext)).create();
                        alertDialog.setTitle("Proceed");
                        alertDialog.setMessage("Do you want to send a Flash Message?");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            // Nothing is sent until OK is pressed. The progress dialog is shown
                            // first because callSendEmail's callback dismisses it.
                            public void onClick(DialogInterface dialog, int which) {
                                pdialog = new ProgressDialog(((MainActivity) mContext));
                                pdialog.setMessage("Processing.");
                                pdialog.setCancelable(false);
                                pdialog.setCanceledOnTouchOutside(false);
                                pdialog.show();
                                callSendEmail();
                            }
                        });
                        alertDialog.show();

                    } else {

                        AlertDialog alertDialog = new AlertDialog.Builder(((MainActivity) mContext)).create();
                        alertDialog.setTitle("Error: Fill Details");
                        alertDialog.setMessage("Please fill all the details.");
                        // This button only closes the dialog and leaves the entered text in place.
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    }

                } else {

                    // An unticked checkbox sends IncludeManager as "0"; everything else follows
                    // the same steps as the ticked branch.
                    strIncludeManager = "0";
                    if (!TextUtils.isEmpty(etMessage.getText().toString().trim())) {

                        strMessage = etMessage.getText().toString().trim() +" \n Send By - " + strSocName;
                        AlertDialog alertDialog = new AlertDialog.Builder(((MainActivity) mContext)).create();
                        alertDialog.setTitle("Proceed");
                        alertDialog.setMessage("Do you want to send a Flash Message?");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            // As in the other branch, the dialog is created before the request so
                            // the callback always has one to dismiss.
                            public void onClick(DialogInterface dialog, int which) {
                                pdialog = new ProgressDialog(((MainActivity) mContext));
                                pdialog.setMessage("Processing.");
                                pdialog.setCancelable(false);
                                pdialog.setCanceledOnTouchOutside(false);
                                pdialog.show();
                                callSendEmail();
                            }
                        });
                        alertDialog.show();

                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(((MainActivity) mContext)).create();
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
        }

    }
}
