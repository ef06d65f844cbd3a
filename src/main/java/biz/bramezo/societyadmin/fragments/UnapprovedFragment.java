/*
 * Fetches every unapproved purchase request of the stored society and shows them in a read-only
 * list. initUIFirstTime builds the progress dialog, binds the RecyclerView and error text, then
 * calls getUnapprovedList. That method posts the society id to the PurchaseRequestUnApproved
 * endpoint through FeedManager. Its callback either shows tvError or parses the array into
 * ExpenseTransactionModel rows, including approver, pending and rejecter names. loadUnApprovedList
 * then attaches an UnApprovedAdapter. No user id is sent and there is no approve button, so the
 * view only displays results.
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
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.adapters.UnApprovedAdapter;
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

public class UnapprovedFragment extends BaseFragment {

    private RecyclerView rV;
    /**
     * A new list is created on each fetch and filled by the network callback before the adapter is
     * built over it.
     */
    private List<ExpenseTransactionModel> expenseTransactionModelList;
    private ProgressDialog pdialog;
    /**
     * Reread from shared preferences on every fetch and sent as the only body field.
     */
    private String societyId;
    private TextView tvError;

    public UnapprovedFragment() {}

    public static UnapprovedFragment newInstance() {
        return new UnapprovedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_unapproved, container, false);
        return mView;
    }

    @Override
    protected void initUIFirstTime() {
        // A single dialog is shown when a fetch starts and dismissed on every branch of the
        // callback.
        pdialog = new ProgressDialog(mContext);
        pdialog.setTitle("Society 360!!");
        pdialog.setMessage("Loading !!");

        rV=(RecyclerView)mView.findViewById(R.id.rV);
        tvError = (TextView)mView.findViewById(R.id.tvError);
        // Loading starts only after rV and tvError are bound, because the callback writes to both.
        getUnapprovedList();
    }


    @Override
    protected void setActionBar() {

    }
    /**
     * Runs the full fetch. It shows the dialog, resets the list, builds headers and body, and
     * hands a callback to FeedManager that ends in either an error message or a populated list.
     */
    public void getUnapprovedList() {
        pdialog.show();
        expenseTransactionModelList=new ArrayList<>();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        // The endpoint path is appended to the base URL. Unlike the per-user list, no user id is
        // involved.
        String FeedListDataUrl = Society360AdminDataStore.URL + "PurchaseRequestUnApproved" ;
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        // These become HTTP headers through setHttpHeaderParams, not JSON fields.
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            // Produces a body such as {"SocietyId":"12"} for a stored id of 12.
            JSONStringer LoginUser = new JSONStringer().object()
                    .key("SocietyId").value(societyId)
                    .endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            // On failure loginEntity remains null, and that null is what executeRequest receives.
            e.printStackTrace();
        }


        StringEntity se = null;
        try {
            se = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder FeedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {
                FeedResponse feedRepo = (FeedResponse) response;
                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded()) {
                    if(feedRepo.getResonseString()!= null){
                        // This is an exact comparison against the raw body. In this case tvError
                        // keeps its layout text, because only the null-body, failure and
                        // parse-error branches set a message.
                        if(feedRepo.getResonseString().equals("[]")){
                            pdialog.dismiss();
                            tvError.setVisibility(View.VISIBLE);
                            Log.v("UnApproved Requests ", feedRepo.getResonseString());
                        }
                        else {
                            try {
                                // The body is unescaped before trimming, so the two characters
                                // removed at each end are counted on the unescaped text.
                                String responseStr=ServiceUtils.unescapeResponse(feedRepo.getResonseString());
                                // Keeps indices 2 to length-3. For example, a 9-character string
                                // keeps 5 characters. Fewer than 4 characters raises
                                // StringIndexOutOfBoundsException. Exactly 4 leaves "", which
                                // fails JSONArray parsing. Both are handled by the catch below.
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                JSONArray results =  new JSONArray (responseStr);
                                Log.v("Approved Requests ", results.toString());
                                for (int j = 0; j < results.length(); j++) {
                                    ExpenseTransactionModel expenseTransactionModel = new ExpenseTransactionModel();
                                    JSONObject jObject = results.getJSONObject(j);
                                    // Each key is optional. An absent key leaves the model field
                                    // unset rather than failing the row.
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

                                    // These three name fields appear only in this list and fill
                                    // the approver, pending and rejecter columns of each row.
                                    if(jObject.has("Approvedname")) {
                                        expenseTransactionModel.setApprovedBy(jObject.getString("Approvedname"));
                                    }
                                    if(jObject.has("Unapprovedname")) {
                                        expenseTransactionModel.setApprovalPending(jObject.getString("Unapprovedname"));
                                    }
                                    if(jObject.has("Rejectedname")) {
                                        expenseTransactionModel.setRejectedBy(jObject.getString("Rejectedname"));
                                    }

                                    expenseTransactionModelList.add(expenseTransactionModel);

                                }
                                // Reached only when every element parsed. An exception mid-loop
                                // skips it, so a partial list is never attached.
                                loadUnApprovedList();
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                Log.e("Error", e.getMessage());
                                e.printStackTrace();
                                pdialog.dismiss();
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText("Something went wrong!!");
                            }


                        }
                    }
                    else{
                        // The request succeeded but carried no body, so a no-record message is
                        // shown.
                        pdialog.dismiss();
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText("No Record Found!!");

                    }
                } else {
                    // A failed response shows the generic error without attempting to parse.
                    pdialog.dismiss();
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("Something went wrong!!");

                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        // The request is dispatched with loginEntity as the POST body. Results come back through
        // onDataProcessed.
        FeedManager.getInstance().executeRequest(FeedIndicatorListData.build(), loginEntity);
    }


    /**
     * The dialog is dismissed first, then a new layout manager and adapter are attached over the
     * parsed list on every successful load.
     */
    private void loadUnApprovedList(){
        pdialog.dismiss();
        rV.setLayoutManager(new LinearLayoutManager(mContext));
        UnApprovedAdapter adapter = new UnApprovedAdapter(mContext, expenseTransactionModelList);
        rV.setAdapter(adapter);

    }

    /**
     * No options menu or action bar item handling is done in this fragment.
     */
    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }


}
