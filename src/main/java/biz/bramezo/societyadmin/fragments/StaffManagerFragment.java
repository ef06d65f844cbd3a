/*
 * Shows the members of one block of the current society: it posts the society id to the block-list
 * service, fills a spinner with the returned block names, and on each selection posts the society
 * and block ids to the member service and draws one row per member. Both requests go through
 * FeedManager and answer in callbacks that parse the body the same way, removing backslashes and
 * two characters from each end before reading a JSON array. One ProgressDialog field is shared by
 * both stages, and the response paths dismiss it. The society id is read from shared preferences
 * in initUIFirstTime, before the first request is built.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.models.ApproveModel;
import biz.bramezo.societyadmin.models.BlockModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;
import biz.bramezo.societyadmin.views.ApproveView;
import biz.bramezo.societyadmin.views.BlankView;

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
 * This fragment lists the members of a selected block in the Admin panel.
 */
public class StaffManagerFragment extends BaseFragment {

    /**
     * Block picker whose entries are the names in BlockMem; a selection starts the member request.
     */
    private Spinner spnBlock;
    /**
     * Blocks parsed from the block-list reply, in reply order; a selected name is looked up here
     * to find its id.
     */
    private ArrayList<BlockModel> blockList = new ArrayList<>();
    /**
     * Members of the selected block, cleared once each member reply parses as an array and then
     * drawn by loadCustomer.
     */
    private ArrayList<ApproveModel> ListApprove = new ArrayList<ApproveModel>();

    /**
     * strSId is read in initUIFirstTime and sent in both requests; strBlockName and strBlockId are
     * set on each spinner selection, and the id goes into the member request.
     */
    private String strBlockName, strSocName, strBlockId, strSId, strUserId;
    /**
     * Block names in the same order as blockList, rebuilt in loadBlock as the spinner's data.
     */
    private ArrayList<String> BlockMem = new ArrayList<String>();
    private ArrayAdapter<String> adapterBlock;
    /**
     * Shared by both stages: shown before each request, dismissed on the response paths, and
     * replaced with a new dialog on each block selection.
     */
    private ProgressDialog pdialog;
    /**
     * Container for member rows or the blank view; its children are removed before either is
     * added.
     */
    private LinearLayout ll_unapprov;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in the inherited mView, where initUIFirstTime looks up its widgets.
        mView = inflater.inflate(R.layout.view_member_fragmnet, null);
        return mView;
    }

    @Override
    protected void initUIFirstTime() {

        spnBlock = (Spinner) mView.findViewById(R.id.view_member_spnBlock);
        ll_unapprov = (LinearLayout) mView.findViewById(R.id.view_mem_LLlistview);

        getActivity().setTitle("View Member");

        // The society id read here scopes both service calls.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);

        // Not cancellable by back or by an outside touch, so it stays up until a block-list
        // response path dismisses it; the cast needs the host activity to be MainActivity.
        pdialog = new ProgressDialog((MainActivity) mContext);
        pdialog.setMessage("Fetching Data...");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();

        // Runs last so strSId is already set when the request body is built.
        addBlocks();

    }

    private void addBlocks() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "ApproveUserBindBlocks";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These pairs go out as HTTP headers through setHttpHeaderParams, not in the body.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;

        try {
            // The body is a one-key JSON object, for example {"SocietyId":"12"} for society id 12;
            // if building it fails, loginEntity stays null and that null is passed to
            // executeRequest.
            JSONStringer LoginUser = new JSONStringer().object()
                .key("SocietyId").value(strSId)
                .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StringEntity searchEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // FeedManager calls back here when the POST finishes; the callback fills blockList and
        // hands off to loadBlock, or dismisses the dialog and shows a toast.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
            FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            // The regex matches one literal backslash, so every backslash is
                            // removed and an escaped quote (backslash then quote) becomes a plain
                            // quote before parsing.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // Cuts two characters from each end: a 12-character string keeps the 8
                            // at positions 2 to 9. What remains must be a JSON array. Strings
                            // shorter than 4 characters are treated as no data.
                            if (responseStr.length() < 4) {
                                pdialog.dismiss();
                                Toast.makeText(getActivity(), "No Data Available.",
                                    Toast.LENGTH_LONG).show();
                                return;
                            }
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            Log.v("Block in Member", responseStr);
                            JSONArray results = new JSONArray(responseStr);
                            // Each array element becomes one BlockModel; a missing Ref_AddBlock_ID
                            // or BlockName key leaves that field unset instead of failing.
                            for (int j = 0; j < results.length(); j++) {
                                BlockModel packModel = new BlockModel();
                                JSONObject jObject = results.getJSONObject(j);

                                if (jObject.has("Ref_AddBlock_ID")) {
                                    String ID = jObject.getString("Ref_AddBlock_ID");
                                    packModel.setBlockNo(ID);
                                }

                                if (jObject.has("BlockName")) {
                                    String Description = jObject
                                        .getString("BlockName");
                                    packModel.setBlockName(Description);
                                }

                                blockList.add(packModel);
                            }

                            // Reached only when the whole array parsed; a JSONException partway
                            // leaves the earlier blocks in blockList without reaching loadBlock.
                            loadBlock();

                        } catch (JSONException e) {
                            // A parse failure only dismisses the dialog and logs; the user sees no
                            // message.
                            pdialog.dismiss();
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        // A successful status with no body counts as no data.
                        pdialog.dismiss();
                        Toast.makeText(getActivity(), "No Data Available.",
                            Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong.",
                        Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(hashCode())
            .setHttpHeaderParams(nameValuePairs);

        // Sends loginEntity as the POST body; the reply arrives in onDataProcessed above.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    private void loadBlock() {
        // Ends the block-list wait; the member stage shows its own dialog.
        pdialog.dismiss();
        // Rebuilt from scratch so the names line up index for index with blockList.
        BlockMem = new ArrayList<>();
        for (int i = 0; i < blockList.size(); i++) {
            Log.v("Group", blockList.get(i).getBlockName().toString());
            BlockMem.add(blockList.get(i).getBlockName());
        }
        // Uses the platform one-line dropdown row; the cast needs a MainActivity host.
        adapterBlock = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, BlockMem);
        adapterBlock.notifyDataSetChanged();
        spnBlock.setAdapter(adapterBlock);
        // A Spinner reports its initial selection once an adapter with items is set, so with at
        // least one block the first block's members load without a tap; with no blocks nothing is
        // selected and no member request is made.
        spnBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strBlockName = parent.getItemAtPosition(position).toString();
                // Matches by name, not by position: each block whose name equals the selection has
                // its id put into strBlockId and gets its own dialog and member request, one after
                // another.
                for (int j = 0; j < blockList.size(); j++) {
                    if (blockList.get(j).getBlockName().equals(strBlockName)) {
                        strBlockId = blockList.get(j).getBlockNo();
                        Log.v("strBlockId", strBlockId);
                        Log.v("strBlockName", strBlockName);

                        // Unlike the first dialog, this one is not made non-cancellable.
                        pdialog = new ProgressDialog((MainActivity) mContext);
                        pdialog.setMessage("Fetching Data...");
                        pdialog.show();
                        addViewMember();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // Fetches the members of the selected block.
    private void addViewMember() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "ApproveUserBindInfo";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity loginEntity = null;

        try {
            // Adds the selected block id to the society id, for example
            // {"SocietyId":"12","Ref_AddBlock_ID":"3"} for society 12 and block 3.
            JSONStringer LoginUser = new JSONStringer()
                .object().key("SocietyId").value(strSId)
                .key("Ref_AddBlock_ID").value(strBlockId)
                .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Approve Fragment", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StringEntity searchEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
            FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.v("Response", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // After backslash removal, a body of two characters or fewer, such as
                            // an empty string, is shown as the blank view instead of a member
                            // list.
                            if (responseStr.length() <= 2 || responseStr == null) {
                                pdialog.dismiss();
                                ll_unapprov.removeAllViews();
                                blankView();
                                return;
                            }
                            // Same trim as the block-list reply: two characters off each end,
                            // leaving a JSON array.
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            JSONArray results = new JSONArray(responseStr);
                            Log.v("View Member", results.toString());
                            // Cleared after the array parses, so the previous block's members are
                            // dropped before the new ones are added.
                            ListApprove.clear();
                            for (int j = 0; j < results.length(); j++) {

                                JSONObject jObject = results.getJSONObject(j);
                                ApproveModel requestModel = new ApproveModel();

                                // Each key is copied only when present, so a missing key leaves
                                // that ApproveModel field unset; getString turns non-string values
                                // such as numbers into their text.
                                if (jObject.has("Fullname")) {
                                    String name = jObject.getString("Fullname");
                                    requestModel.setFullName(name);
                                }
                                if (jObject.has("mobilenumber")) {
                                    String phone = jObject.getString("mobilenumber");
                                    requestModel.setMobNo(phone);
                                }
                                if (jObject.has("intercomno")) {
                                    String intercm = jObject.getString("intercomno");
                                    requestModel.setInterCom(intercm);
                                }
                                if (jObject.has("ref_user_id")) {
                                    String ref_user_id = jObject.getString("ref_user_id");
                                    requestModel.setRefUesrId(ref_user_id);
                                }
                                if (jObject.has("emailid")) {
                                    String email = jObject.getString("emailid");
                                    requestModel.setEmailId(email);
                                }
                                if (jObject.has("blockname")) {
                                    String block = jObject.getString("blockname");
                                    requestModel.setBlockName(block);
                                }
                                if (jObject.has("flatno")) {
                                    String flat = jObject.getString("flatno");
                                    requestModel.setFlatNo(flat);
                                }
                                if (jObject.has("TenantOwner")) {
                                    String own_ten = jObject.getString("TenantOwner");
                                    requestModel.setTenantOwner(own_ten);
                                }
                                if (jObject.has("CreatedDate")) {
                                    String joined = jObject.getString("CreatedDate");
                                    requestModel.setCreateDate(joined);
                                }
                                ListApprove.add(requestModel);

                            }
                            // An empty array reaches here too and leaves the container with no
                            // rows and no blank view.
                            loadCustomer();
                        } catch (JSONException e) {
                            // blankView also dismisses the dialog and replaces any rows with the
                            // blank layout.
                            blankView();
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        // Unlike the short-body case above, a missing body keeps the previous rows
                        // on screen and only shows a toast.
                        pdialog.dismiss();
                        Toast.makeText(getActivity(), "No Data Available",
                            Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong",
                        Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(hashCode())
            .setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Used for a short or unparsable member reply: dismisses the dialog and swaps any rows for the
     * blank_view layout.
     */
    private void blankView() {
        pdialog.dismiss();
        ll_unapprov.removeAllViews();
        BlankView unaproveView = new BlankView(mContext);
        ll_unapprov.addView(unaproveView.getNewView(R.layout.blank_view, ll_unapprov));
    }

    /**
     * Lets MainActivity update its title for this fragment on each resume; the host must be
     * MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);

    }

    /**
     * This screen adds no menu or action-bar behaviour.
     */
    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    protected void setActionBar() {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    /**
     * Dismisses the dialog, clears old rows, then inflates one view_member_listview row per member
     * in ListApprove order, reusing a single ApproveView for every row.
     */
    protected void loadCustomer() {
        pdialog.dismiss();
        ll_unapprov.removeAllViews();
        ApproveView unaproveView = new ApproveView(mContext);
        Log.e("List size", String.valueOf(ListApprove.size()));
        for (int i = 0; i < ListApprove.size(); i++) {
            Log.e("Number", String.valueOf(i));
            ll_unapprov.addView(unaproveView.getNewView(R.layout.view_member_listview, ll_unapprov, ListApprove.get(i)));
        }
    }

}
