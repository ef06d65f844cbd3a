/*
 * Fetches the purchase requests that still wait on the signed-in user's approval and lists them
 * above an approve button. initUIFirstTime builds the progress dialog, binds the views, wires the
 * button to the adapter and then starts the first fetch. getUnapprovedByMeList posts the society
 * and user ids from shared preferences to the PurchaseRequestUnApprovedByMe endpoint through
 * FeedManager. Its callback either shows tvError or parses the body into ExpenseTransactionModel
 * rows and calls loadUnApprovedByMeList, which builds the adapter and reveals the button. The list
 * field is replaced at the start of each fetch and filled only inside the callback, so the adapter
 * must be built after parsing ends.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.adapters.UnApprovedByMeAdapter;
import biz.bramezo.societyadmin.models.ExpenseTransactionModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.ServiceUtils;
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

public class UnapprovedByMeFragment extends BaseFragment {

    private RecyclerView rV;
    /**
     * A new list is created at the start of each fetch, and the callback appends to it. The
     * adapter is then built over this same object.
     */
    private List<ExpenseTransactionModel> expenseTransactionModelList;
    private ProgressDialog pdialog;
    private UnApprovedByMeAdapter adapter;
    /**
     * Both ids are read again on every fetch, so a changed stored value is sent on the next
     * request.
     */
    private String societyId, refUserId;
    private TextView tvError;
    private Button btnApprove;
    private ExpenseTransaction parentFrag;

    public UnapprovedByMeFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments are set on the fragment. The ids come from shared preferences when a fetch
     * starts.
     */
    public static UnapprovedByMeFragment newInstance() {
        return new UnapprovedByMeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initUIFirstTime finds every view through mView, so it relies on the layout inflated
        // here.
        mView = inflater.inflate(R.layout.fragment_unapproved_by_me, container, false);
        return mView;
    }

    @Override
    protected void initUIFirstTime() {
        // One dialog is created per fragment and reused by every fetch. The adapter also receives
        // it.
        pdialog = new ProgressDialog(mContext);
        pdialog.setTitle("Society 360!!");
        pdialog.setMessage("Loading !!");

        rV=(RecyclerView)mView.findViewById(R.id.rV);
        tvError = (TextView)mView.findViewById(R.id.tvError);
        btnApprove=(Button)mView.findViewById(R.id.btnApprove);
        btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter is assigned only after a non-empty list has loaded. The button starts
                // hidden and is shown only then, so it is never clickable without an adapter.
                adapter.approve();
            }
        });
        // The fetch starts last because its callback touches rV, tvError and btnApprove, which
        // must already be bound.
        getUnapprovedByMeList();
    }

    @Override
    protected void setActionBar() {

    }
    public void getUnapprovedByMeList() {
        pdialog.show();
        expenseTransactionModelList=new ArrayList<>();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        // These keys are read on each call rather than cached, so the request always carries the
        // current stored ids.
        societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        refUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID",true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "PurchaseRequestUnApprovedByMe" ;
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // These pairs travel as HTTP headers through setHttpHeaderParams below. They are not part
        // of the JSON body.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            // Builds the request body, for example {"SocietyId":"12","UserID":"34"} when those are
            // the stored values.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyId)
                    .key("UserID").value(refUserId)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


        StringEntity se = null;
        try {
            se = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The callback runs once per request. Every branch that ends the load dismisses pdialog.
        FeedParams.FeedParamBuilder FeedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if(feedRepo.getResonseString()!= null){
                        // Only a body that is exactly "[]" counts as no pending requests here. The
                        // button is hidden, and tvError keeps whatever text it already holds,
                        // because this branch sets none.
                        if(feedRepo.getResonseString().equals("[]")){
                            pdialog.dismiss();
                            tvError.setVisibility(View.VISIBLE);
                            Log.v("UnApprovedBYMe", feedRepo.getResonseString());
                            btnApprove.setVisibility(View.GONE);

                        }
                        else {
                            try {
                                // Escaping backslashes are removed first so that quotes inside the
                                // body become plain JSON quotes.
                                String responseStr=ServiceUtils.unescapeResponse(feedRepo.getResonseString());
                                // Drops two characters from each end. For a 10-character string,
                                // indices 2 to 7 are kept. A string of 3 characters gives end 1
                                // before begin 2 and throws StringIndexOutOfBoundsException. A
                                // string of exactly 4 characters gives "", which JSONArray rejects
                                // with JSONException. Both exceptions are caught below.
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results =  new JSONArray (responseStr);
                                Log.v("UnApprovedBYMe", results.toString());
                                for (int j = 0; j < results.length(); j++) {
                                    ExpenseTransactionModel expenseTransactionModel = new ExpenseTransactionModel();
                                    JSONObject jObject = results.getJSONObject(j);
                                    // Each field is copied only when its key exists, so a missing
                                    // key leaves that setter uncalled. getString also turns a
                                    // numeric value such as Amt into text.
                                    if(jObject.has("Purchaserequestid")) {
                                        expenseTransactionModel.setsNo(jObject.getString("Purchaserequestid"));
                                    }
                                    if(jObject.has("Title")) {
                                        expenseTransactionModel.setTitle(jObject.getString("Title"));
                                    }
                                    if(jObject.has("Vendorname")) {
                                        expenseTransactionModel.setVendorName(jObject.getString("Vendorname"));
                                    }
                                    if(jObject.has("Description")) {
                                        expenseTransactionModel.setDescr(jObject.getString("Description"));
                                    }
                                    if(jObject.has("Amt")) {
                                        expenseTransactionModel.setAmt(jObject.getString("Amt"));
                                    }

                                    // Every row starts unselected with an empty remark, whatever
                                    // the server sent.
                                    expenseTransactionModel.setCheckboxState(false);
                                    expenseTransactionModel.setRemark("");
                                    expenseTransactionModelList.add(expenseTransactionModel);

                                }
                                // This is reached only after the whole array parses. An exception
                                // part-way through skips it, and the partly filled list is never
                                // shown.
                                loadUnApprovedByMeList();
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                Log.e("Error", String.valueOf(e.getMessage()));
                                e.printStackTrace();
                                btnApprove.setVisibility(View.GONE);
                                pdialog.dismiss();
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText("Something went wrong!!");
                            }


                        }
                    }
                    else{
                        // The request succeeded but returned no body at all.
                        pdialog.dismiss();
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText("No Record Found!!");
                        btnApprove.setVisibility(View.GONE);
                    }
                } else {
                    // The response reported failure, so no parsing is attempted.
                    btnApprove.setVisibility(View.GONE);
                    pdialog.dismiss();
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("Something went wrong!!");

                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        // Sends the built request with loginEntity as the POST body. The result arrives through
        // onDataProcessed above.
        FeedManager.getInstance().executeRequest(FeedIndicatorListData.build(), loginEntity);
    }


    /**
     * Each call creates a new layout manager and adapter over the current list. The approve button
     * is revealed only at the end.
     */
    private void loadUnApprovedByMeList(){
        pdialog.dismiss();
        rV.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is given the fragment's list and its progress dialog.
        adapter = new UnApprovedByMeAdapter(mContext, expenseTransactionModelList, pdialog);
        rV.setAdapter(adapter);
        btnApprove.setVisibility(View.VISIBLE);

    }

    /**
     * Menu creation and action bar clicks are left empty, so this fragment adds no menu behaviour.
     */
    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }



}
