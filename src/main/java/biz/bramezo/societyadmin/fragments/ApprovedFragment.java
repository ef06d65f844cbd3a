/*
 * Fetches every approved purchase request for the stored society and shows them in a list.
 * initUIFirstTime creates the progress dialog and binds the list and error views, then calls
 * getApprovedList. That method posts the society id as JSON and parses the reply inside a
 * callback. On success, the callback fills expenseTransactionModelList and loadApprovedList binds
 * it. Every other outcome makes tvError visible instead. The dialog is shown before the request
 * and dismissed on each callback path, so initUIFirstTime must run before any fetch.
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
import biz.bramezo.societyadmin.adapters.ApprovedAdapter;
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

public class ApprovedFragment extends BaseFragment {

    /**
     * Used only inside the request callback and the binder, both of which run after
     * initUIFirstTime has set them.
     */
    private RecyclerView rV;
    private TextView tvError;

    /**
     * The body carries only this id, with no user id, which is how this request differs from the
     * approved-by-me one.
     */
    private String societyId;
    private ProgressDialog pdialog;
    /**
     * A new empty list is created for each fetch, so reloading does not duplicate rows;
     * ApprovedAdapter receives this exact list.
     */
    private List<ExpenseTransactionModel> expenseTransactionModelList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_approved, container, false);
        return mView;

    }

    /**
     * Takes no arguments; the society id is read from shared preferences at load time.
     */
    public static ApprovedFragment newInstance() {
        return new ApprovedFragment();
    }

    @Override
    protected void initUIFirstTime() {

        // A single dialog instance is shared by the fetch, which shows it, and by the callback
        // paths, which dismiss it.
        pdialog = new ProgressDialog(mContext);
        pdialog.setTitle("Society 360!!");
        pdialog.setMessage("Loading !!");

        rV = (RecyclerView) mView.findViewById(R.id.rV);
        tvError = (TextView) mView.findViewById(R.id.tvError);

        // The first load starts right after the views are found.
        getApprovedList();
    }

    @Override
    protected void setActionBar() {
    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    /**
     * Each call shows the dialog, resets the list, rereads the society id and sends one POST to
     * the approved-requests endpoint.
     */
    public void getApprovedList() {

        pdialog.show();
        expenseTransactionModelList = new ArrayList<>();

        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);



        // The endpoint name is appended to the shared base URL from Society360AdminDataStore.
        String FeedListDataUrl = Society360AdminDataStore.URL + "PurchaseRequestApproved";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<>();

        // These become request headers, not body fields, so the body stays pure JSON.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            // Produces a body such as {"SocietyId":"12"} from the stored id.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(societyId)
                    .endObject();

            Log.e("Login user", LoginUser.toString());

            // This entity is the one sent; if serialising fails it stays null, and the exception
            // is only printed.
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        StringEntity se = null;

        try {
            se = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();

        }

        // Tags the request with this fragment's hashCode as the task id and attaches the JSON
        // headers.
        FeedParams.FeedParamBuilder feedIndicatorListData =
                new FeedParams.PostParamBuilder(FeedListDataUrl,
                        new FeedManager.OnDataProcessed() {
                            @Override
                            public void onDataProcessed(final Response response) {

                                // The base Response is cast to FeedResponse to read its status
                                // code and body text.
                                FeedResponse feedRepo = (FeedResponse) response;

                                Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                                // A failed status skips all parsing and shows the generic error.
                                if (feedRepo.hasSucceeded()) {
                                    if (feedRepo.getResonseString() != null) {
                                        // An exact raw "[]" reply makes the error view visible
                                        // without changing its text, and nothing is bound.
                                        if (feedRepo.getResonseString().equals("[]")) {
                                            pdialog.dismiss();
                                            tvError.setVisibility(View.VISIBLE);

                                            Log.v("Approved Requests ", feedRepo.getResonseString());

                                        } else {


                                            try {
                                                String responseStr = feedRepo.getResonseString();
                                                // The escaping backslashes are stripped, then the first
                                                // two and last two characters are cut. The rest must
                                                // be a JSON array. For example, a 20-character
                                                // string keeps indices 2 to 17.
                                                responseStr = ServiceUtils.unescapeResponse(responseStr);
                                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                                // The unescaped, trimmed text must parse as an
                                                // array; anything else throws JSONException and is
                                                // handled below.
                                                JSONArray results = new JSONArray(responseStr);
                                                Log.v("Approved Requests ", results.toString());

                                                // Each element is read as an object, and each of the
                                                // five keys is copied only when present.
                                                for (int j = 0; j < results.length(); j++) {
                                                    ExpenseTransactionModel expenseTransactionModel = new ExpenseTransactionModel();
                                                    JSONObject jObject = results.getJSONObject(j);

                                                    if (jObject.has("Purchaserequestid")) {
                                                        // The request id becomes the model's serial number
                                                        // through setsNo.
                                                        expenseTransactionModel.setsNo(jObject.getString("Purchaserequestid"));
                                                    }
                                                    if (jObject.has("Title")) {
                                                        expenseTransactionModel.setTitle(jObject.getString("Title"));
                                                    }
                                                    if (jObject.has("Vendorname")) {
                                                        expenseTransactionModel.setVendorName(jObject.getString("Vendorname"));
                                                    }
                                                    if (jObject.has("Description")) {
                                                        expenseTransactionModel.setDescr(jObject.getString("Description"));
                                                    }
                                                    if (jObject.has("Amt")) {
                                                        // The amount is kept as text, so 1200 arrives as
                                                        // "1200".
                                                        expenseTransactionModel.setAmt(jObject.getString("Amt"));
                                                    }

                                                    expenseTransactionModelList.add(expenseTransactionModel);
                                                }

                                                // Binds only after the loop has finished, so a parse
                                                // error part-way through leaves the list unbound.
                                                loadApprovedList();


                                            } catch (JSONException e1) {
                                                // Logs first, then dismisses the dialog and shows
                                                // the generic error in place of any rows.
                                                Log.e("Error", e1.getMessage());
                                                e1.printStackTrace();
                                                pdialog.dismiss();
                                                tvError.setVisibility(View.VISIBLE);
                                                tvError.setText("Something went wrong!!");
                                            }
                                        }
                                    } else {
                                        // A successful reply whose body is null is reported as no
                                        // records.
                                        pdialog.dismiss();
                                        tvError.setVisibility(View.VISIBLE);
                                        tvError.setText("No Record Found!!");
                                    }
                                } else {
                                    // This is the path for a non-success status.
                                    pdialog.dismiss();
                                    tvError.setVisibility(View.VISIBLE);
                                    tvError.setText("Something went wrong!!");
                                }


                            }
                        }).setActivityTaskId(hashCode()).

                        setHttpHeaderParams(nameValuePairs);
        // Sends the POST with loginEntity as its body; results come back through the callback
        // registered above.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * Dismisses the dialog, then sets a new layout manager and a new adapter over the filled list
     * on every load.
     */
    private void loadApprovedList() {

        pdialog.dismiss();
        rV.setLayoutManager(new LinearLayoutManager(mContext));
        ApprovedAdapter adapter = new ApprovedAdapter(mContext, expenseTransactionModelList);
        rV.setAdapter(adapter);
    }



    /**
     * Empty, because this screen handles no menu items.
     */
    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }
}
