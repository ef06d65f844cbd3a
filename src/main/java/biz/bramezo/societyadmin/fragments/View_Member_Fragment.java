/*
 * Lists the members of one block of the current society, chosen from a spinner. The first init
 * reads the society id from shared preferences, shows a progress dialog and posts it to the block
 * endpoint. That callback fills blockList, and loadBlock binds the block names to the spinner.
 * Each spinner selection maps the name back to a block id and posts society and block id to the
 * member endpoint. That callback fills ListApprove and draws one row per member, or a placeholder.
 * The shared pdialog field is dismissed by each callback path and replaced on every selection.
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
import biz.bramezo.societyadmin.utils.ServiceUtils;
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

public class View_Member_Fragment extends BaseFragment  {

    /**
     * Filled by loadBlock with block names; its selection drives the member request.
     */
    private Spinner spnBlock;
    /**
     * Shared by both requests: shown before a call and dismissed in its callback, then swapped for
     * a new dialog on each spinner selection.
     */
    private ProgressDialog pdialog;
    /**
     * Appended to by the block callback and never cleared; it is the lookup table from block name
     * to block id.
     */
    private ArrayList<BlockModel> blockList = new ArrayList();
    private ArrayAdapter<String> adapterBlock;
    /**
     * strSId is sent in both request bodies; strBlockId and strBlockName are set by the spinner
     * listener before addViewMember runs.
     */
    private String strSId, strUserId, strBlockId, strSocName, strBlockName;
    /**
     * Holds either the inflated member rows or the blank placeholder; every redraw empties it
     * first.
     */
    private LinearLayout ll_unapprov;
    /**
     * Cleared and refilled on each successful member response, so it holds only the last selected
     * block's members.
     */
    private ArrayList<ApproveModel> ListApprove = new ArrayList<ApproveModel>();
    /**
     * Block names in the same order as blockList, rebuilt by loadBlock as the spinner's data.
     */
    private ArrayList<String> BlockMem = new ArrayList<String>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the inflated root in mView, which initUIFirstTime later searches for the spinner
        // and container.
        mView = inflater.inflate(R.layout.view_member_fragmnet, null);
        return mView;
    }

    /**
     * Views and preferences must be read before the dialog and request, because the request body
     * and the callbacks use strSId, spnBlock and ll_unapprov.
     */
    @Override
    protected void initUIFirstTime() {
        spnBlock = (Spinner) mView.findViewById(R.id.view_member_spnBlock);
        ll_unapprov = (LinearLayout) mView.findViewById(R.id.view_mem_LLlistview);
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);

        // The context is cast to MainActivity, so this fragment only works inside that activity.
        pdialog = new ProgressDialog((MainActivity) mContext);
        pdialog.setMessage("Fetching Data...");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        // The dialog is not cancelable, so it stays until a block callback path dismisses it:
        // loadBlock on success, or one of the error branches.
        pdialog.show();

        addBlocks();
    }

    /**
     * Posts {"SocietyId": strSId} to the block endpoint through FeedManager; the result arrives
     * later in onDataProcessed, not as a return value.
     */
    private void addBlocks() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "ApproveUserBindBlocks";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // These pairs are sent as HTTP headers via setHttpHeaderParams, declaring a JSON body and
        // reply.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity se = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object().key("SocietyId")
                    .value(strSId).endObject();
            // If building the body throws, se stays null and the request is still executed with
            // that null entity.
            se = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if ((feedRepo.getResonseString() != null)) {
                                try {
                                    String response1 = feedRepo.getResonseString();
                                    // Every backslash is stripped, turning escaped quotes inside
                                    // the returned text into plain quotes before parsing.
                                    response1 = response1.replaceAll("\\\\", "");
                                    // Bodies under four characters cannot survive the trim below,
                                    // so they go straight to the catch; exactly four characters
                                    // trims to an empty string, which JSONArray also rejects with
                                    // a JSONException.
                                    if (response1.length() < 4) {
                                        throw new JSONException("Block response too short");
                                    }
                                    // Drops two characters from each end; for a body of length 10
                                    // this keeps indices 2 to 7, and what remains must be a JSON
                                    // array text.
                                    response1 = response1.substring(2, response1.length() - 2);
                                    Log.v("Block in Member", response1);

                                    JSONArray results = new JSONArray(response1);
                                    // Each array element becomes one BlockModel; a missing key
                                    // simply leaves that field unset.
                                    for (int j = 0; j < results.length(); j++) {
                                        BlockModel packModel = new BlockModel();
                                        JSONObject jObject = results.getJSONObject(j);

                                        if (jObject.has("Ref_AddBlock_ID")) {
                                            String ID = jObject.getString("Ref_AddBlock_ID");
                                            packModel.setBlockNo(ID);
                                        }
                                        if (jObject.has("BlockName")) {
                                            String Description = jObject.getString("BlockName");
                                            packModel.setBlockName(Description);
                                        }
                                        blockList.add(packModel);
                                    }
                                    // Reached only after the whole array parsed; loadBlock
                                    // dismisses the dialog on this path.
                                    loadBlock();
                                } catch (JSONException e1) {
                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
                                    pdialog.dismiss();
                                    Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                pdialog.dismiss();
                                Toast.makeText(getActivity(), "No Data Available.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            pdialog.dismiss();
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setActivityTaskId(hashCode())
                .setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), se);
    }

    /**
     * Rebuilds the name list from blockList in order, binds it to the spinner, then registers the
     * listener that starts the member lookup.
     */
    private void loadBlock() {
        pdialog.dismiss();
        BlockMem = new ArrayList<String>();
        for (int i = 0; i < blockList.size(); i++) {
            // Each block needs a name here, because toString is called on it.
            Log.v("Group", blockList.get(i).getBlockName().toString());
            BlockMem.add(blockList.get(i).getBlockName());
        }
        adapterBlock = new ArrayAdapter<String>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, BlockMem);
        adapterBlock.notifyDataSetChanged();
        spnBlock.setAdapter(adapterBlock);
        spnBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strBlockName = parent.getItemAtPosition(position).toString();
                // Looks the id up by name rather than by position; when several blocks share a
                // name, each match fires its own member request.
                for (int j = 0; j < blockList.size(); j++) {
                    if (blockList.get(j).getBlockName().equals(strBlockName)) {
                        strBlockId = blockList.get(j).getBlockNo();
                        Log.v("strBlockId",strBlockId);
                        Log.v("strBlockName",strBlockName);
                        // The current dialog is passed to ServiceUtils.closeProgressDialog before
                        // the field is overwritten, since the old reference is lost afterwards.
                        ServiceUtils.closeProgressDialog(pdialog);
                        // Unlike the first dialog, this one is left cancelable, which is
                        // ProgressDialog's default.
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

    /**
     * Posts {"SocietyId": strSId, "Ref_AddBlock_ID": strBlockId}, so strBlockId must already be
     * set by the spinner listener; the reply is handled in the callback.
     */
    private void addViewMember() {
        String FeedListDataUrl = Society360AdminDataStore.URL + "ApproveUserBindInfo";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        StringEntity se = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId")
                    .value(strSId)
                    .key("Ref_AddBlock_ID")
                    .value(strBlockId)
                    .endObject();
            se = new StringEntity(LoginUser.toString());
            Log.e("Approve Fragment", LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.v("Response", String.valueOf(feedRepo.getStatusCode()));
                        if (feedRepo.hasSucceeded()) {
                            if ((feedRepo.getResonseString() != null)) {
                                try {
                                    String response1 = feedRepo.getResonseString();
                                    response1 = response1.replaceAll("\\\\", "");

                                    // A body of two characters or fewer counts as no members: the
                                    // container is emptied and the blank view shown. Longer bodies
                                    // are trimmed by two characters at each end, as in addBlocks.
                                    if (response1.length() > 2 && response1 != null) {
                                        response1 = response1.substring(2, response1.length() - 2);

                                        JSONArray results = new JSONArray(response1);
                                        Log.v("View Member", results.toString());
                                        // Clearing first keeps members of a previously selected
                                        // block out of the new list.
                                        ListApprove.clear();
                                        pdialog.dismiss();
                                        // Each element maps to one ApproveModel; absent keys leave
                                        // their fields unset, and the row view receives whatever
                                        // was set.
                                        for (int j = 0; j < results.length(); j++) {
                                            JSONObject jObject = results.getJSONObject(j);
                                            ApproveModel requestModel = new ApproveModel();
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
                                        // An empty array also reaches this point, which leaves the
                                        // container empty instead of showing the blank view.
                                        loadCustomer();
                                    } else {
                                        pdialog.dismiss();
                                        ll_unapprov.removeAllViews();
                                        blankView();
                                    }
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                    blankView();
                                }
                            } else {
                                pdialog.dismiss();
                                Toast.makeText(getActivity(), "No Data Available", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            pdialog.dismiss();
                            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), se);
    }

    /**
     * Used both for an empty reply and for a parse failure: dismisses the dialog and swaps the
     * container's content for the single blank_view layout.
     */
    private void blankView() {
        pdialog.dismiss();
        ll_unapprov.removeAllViews();
        BlankView unaproveView = new BlankView(mContext);
        ll_unapprov.addView(unaproveView.getNewView(R.layout.blank_view, ll_unapprov));
    }


    /**
     * Each time the fragment resumes, MainActivity is asked to update its title from this
     * fragment, which again requires the context to be that activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    /**
     * No action bar or option menu changes are made by this screen.
     */
    @Override
    protected void setActionBar() {

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    /**
     * One ApproveView instance inflates a view_member_listview row for every ListApprove entry, in
     * list order, after the container has been emptied.
     */
    protected void loadCustomer() {
        ll_unapprov.removeAllViews();
        ApproveView unaproveView = new ApproveView(mContext);
        Log.e("List size", String.valueOf(ListApprove.size()));
        for (int k = 0; k < ListApprove.size(); k++) {
            Log.e("Number", String.valueOf(k));
            ll_unapprov.addView(unaproveView.getNewView(R.layout.view_member_listview, ll_unapprov, ListApprove.get(k)));
        }
    }
}
