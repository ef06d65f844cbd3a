/*
 * Lists a society's purchase requests. Initialisation creates a progress dialog and binds the
 * RecyclerView and error text, then getPurchaseRequest posts the society ID from shared
 * preferences to the BindPurchaseRequestGrid endpoint. The callback either reveals tvError (for an
 * exact "[]" body, a null body, a failed request or unparseable JSON) or turns each JSON object
 * into an ExpenseTransactionModel. Once parsing finishes, loadPurchaseRequestList closes the
 * dialog and attaches an ExpenseTransactionAdapter over the collected list.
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
import biz.bramezo.societyadmin.adapters.ExpenseTransactionAdapter;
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

public class PurchaseRequestFragment extends BaseFragment {

    private ProgressDialog pdialog;
    /**
     * Rebuilt at the start of each fetch and filled by the callback before it is handed to the
     * adapter.
     */
    private List<ExpenseTransactionModel> expenseTransactionModelList;
    private RecyclerView rV;
    private String societyId;
    /**
     * Revealed on every failure path. The "[]" case shows it with the layout's own text, while the
     * other paths set a message.
     */
    private TextView tvError;

    public PurchaseRequestFragment() {
        // Required empty public constructor
    }

    /**
     * Needs no arguments, because the society ID is read from shared preferences when fetching.
     */
    public static PurchaseRequestFragment newInstance() {
        return new PurchaseRequestFragment();
    }

    /**
     * Inflates against the container without attaching to it, so the container's layout params
     * apply. The result goes into the inherited mView, which initUIFirstTime searches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_purchase_request, container, false);
        return mView;
    }


    @Override
    protected void setActionBar() {

    }

    @Override
    protected void initUIFirstTime() {
        // The dialog is only configured here; getPurchaseRequest shows it, so every fetch displays
        // it again.
        pdialog = new ProgressDialog(mContext);
        pdialog.setTitle("Society 360!!");
        pdialog.setMessage("Loading !!");
        rV = (RecyclerView) mView.findViewById(R.id.rV);
        tvError = (TextView) mView.findViewById(R.id.tvError);
        getPurchaseRequest();
    }

    public void getPurchaseRequest(){
        pdialog.show();
        // A fresh list on each call keeps a repeated fetch from appending duplicates to earlier
        // results.
        expenseTransactionModelList = new ArrayList<ExpenseTransactionModel>();
        DeviceResourceManager resourceManager = new DeviceResourceManager(getContext());
        // societyId holds the value stored under "SocietyID" and is sent as the SocietyId field.
        societyId= resourceManager.getDataFromSharedPref("SocietyID", true);
        final String FeedListDataUrl = Society360AdminDataStore.URL + "BindPurchaseRequestGrid";

        StringEntity postingString = null;
        String JsonString= "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            // The body is just {"SocietyId": ...}. If building it throws, loginEntity stays null
            // and the request still runs with it.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(societyId)
                    .endObject();
            Log.e("Login user",LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            postingString = new StringEntity(JsonString);
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final FeedParams.PostParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {

                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status",String.valueOf(feedRepo.getStatusCode()));

                        if (feedRepo.hasSucceeded()) {

                            if (feedRepo.getResonseString() != null) {

                                // Compared against the raw string before unescaping, so only a
                                // body that is exactly "[]" takes this path.
                                if(feedRepo.getResonseString().equals("[]")){

                                    pdialog.dismiss();
                                    tvError.setVisibility(View.VISIBLE);
                                    Log.v("Purchase Requests ",feedRepo.getResonseString());
                                }else {

                                    try {
                                        String responseStr = ServiceUtils.unescapeResponse(feedRepo.getResonseString());
                                        // substring(2, length - 2) needs at least four characters.
                                        // A shorter string is turned into a JSONException so it
                                        // lands in the catch below rather than throwing
                                        // StringIndexOutOfBoundsException. A length of exactly 4
                                        // passes but leaves an empty string, which the JSONArray
                                        // constructor rejects in the same way.
                                        if (responseStr.length() < 4) {
                                            throw new JSONException("Unexpected response: " + responseStr);
                                        }
                                        responseStr = responseStr.substring(2, responseStr.length() - 2);
                                        JSONArray results = new JSONArray(responseStr);

                                        Log.v("Purchase Requests ", results.toString());

                                        for (int j = 0; j < results.length(); j++) {
                                            ExpenseTransactionModel expenseTransactionModel = new ExpenseTransactionModel();
                                            JSONObject jObject = results.getJSONObject(j);

                                            // Each key is optional; a missing key leaves that
                                            // model field as the model constructor set it. The
                                            // request ID is stored as sNo.
                                            if (jObject.has("Purchaserequestid")) {
                                                expenseTransactionModel.setsNo(jObject.getString("Purchaserequestid"));
                                            }
                                            if (jObject.has("Title")) {
                                                expenseTransactionModel.setTitle(jObject.getString("Title"));
                                            }
                                            if (jObject.has("Vendorname")) {
                                                expenseTransactionModel.setVendorName(jObject.getString("Vendorname"));
                                            }
                                            expenseTransactionModelList.add(expenseTransactionModel);
                                        }
                                        // Called only after the whole array is parsed, so the
                                        // adapter receives the complete list.
                                        loadPurchaseRequestList();

                                    } catch (JSONException e) {
                                        Log.e("Error", e.getMessage());
                                        e.printStackTrace();
                                        // Any JSONException, including the one raised by the
                                        // length guard, closes the dialog and shows the generic
                                        // message.
                                        pdialog.dismiss();
                                        tvError.setVisibility(View.VISIBLE);
                                        tvError.setText("Something went wrong!!");
                                    }
                                }
                            }else {
                                pdialog.dismiss();
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText("No Record Found!!");
                            }
                        }else {

                            pdialog.dismiss();
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText("Something went wrong!!");
                        }
                    }
                }
        );

        // Tags the request with this fragment's hash code and the JSON headers, then executes it
        // with loginEntity as the body.
        feedIndicatorListData.setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    private void loadPurchaseRequestList(){
        pdialog.dismiss();
        // A new layout manager and adapter are attached on each load, replacing those from any
        // earlier fetch.
        rV.setLayoutManager(new LinearLayoutManager(mContext));
        ExpenseTransactionAdapter adapter = new ExpenseTransactionAdapter(mContext,expenseTransactionModelList);
        rV.setAdapter(adapter);
    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }
}
