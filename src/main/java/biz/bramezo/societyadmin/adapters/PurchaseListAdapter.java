/*
 * Lists purchase requests for CreatePurchaseRequestFragment. Each row binds a PurchaseListModel's
 * title, description, vendor, approval fields and terms, plus a checkbox and edit and delete
 * buttons. A delete goes through a Yes/No dialog, and then deleteRecord posts the request id as
 * JSON to the DeletePurchaseRequest endpoint via FeedManager. The response callback shows the
 * server message and asks the fragment to reload its list when the delete succeeded. It also
 * closes the fragment's shared progress dialog, which deleteRecord opens before sending. The
 * checkbox writes its state back into the model so the state survives row recycling.
 */
package biz.bramezo.societyadmin.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.fragments.CreatePurchaseRequestFragment;
import biz.bramezo.societyadmin.models.PurchaseListModel;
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
 * Purchase List adapter for "CreatePurchaseRequestFragment"
 */
public class PurchaseListAdapter extends RecyclerView.Adapter<PurchaseListAdapter.vH> {

    private List<PurchaseListModel> list;
    private Context context;
    /**
     * Supplies baseProgDialog and requestCreatedgetList, both used by deleteRecord, so it must be
     * set before any delete is confirmed.
     */
    private CreatePurchaseRequestFragment fragment;

    public PurchaseListAdapter(Context ctx, List<PurchaseListModel> list, CreatePurchaseRequestFragment fragment) {
        this.context = ctx;
        this.list = list;
        this.fragment = fragment;
    }

    @Override
    public PurchaseListAdapter.vH onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflating against parent without attaching keeps the row layout's own layout params and
        // lets RecyclerView add the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_list, parent, false);
        vH viewHolder = new vH(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(vH holder, final int position) {

        holder.tvTitle.setText(list.get(position).getTitle());
        holder.tvDesc.setText(list.get(position).getDesc());
        holder.tvVendorName.setText(list.get(position).getVendor());
        holder.tvAppNeeded.setText(list.get(position).getAppNeeded());
        holder.tvApprovers.setText(list.get(position).getApprovers());
        holder.tvTerms.setText(list.get(position).getTerms());
        // Clearing the listener first stops setChecked from firing the listener left from the item
        // this holder showed before, which would write into that other item's model.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(list.get(position).isCheckbox());
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only a true value is written to the model; an uncheck is not stored.
                if (isChecked){
                    list.get(position).setCheckbox(isChecked);
                }
            }
        });

        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is sent until the user confirms; No only dismisses the dialog.
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("Delete");
                alertDialog.setMessage("Are you sure?");

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The id comes from the item at the bound position, read when Yes is
                        // pressed.
                        deleteRecord(list.get(position).getiD());
                        alertDialog.dismiss();
                    }
                });

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        });

    }

    /*deletes the purchase request with the given id and reloads the list on success*/
    private void deleteRecord(String iD) {
        // The progress dialog opened here is closed again inside the response callback.
        fragment.baseProgDialog.show();
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(context);
        deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        // The endpoint is the shared base URL with the operation name appended.
        String FeedListDataUrl = Society360AdminDataStore.URL + "DeletePurchaseRequest";
        String JsonString = "";
        FeedParams.FeedParamBuilder feedIndicatorListData;
        // These pairs are sent as HTTP headers through setHttpHeaderParams and mark both the
        // request body and the expected reply as JSON.
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        {
            // Passing header parameters to header
            nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
            nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
        }
        // Setting Json value to Http body
        StringEntity loginEntity = null;
        try {
            // The body is a single-key object, so an id of "17" gives {"Purchaserequestid":"17"};
            // this entity is what executeRequest sends.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("Purchaserequestid")
                    .value(iD).endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Builds a POST to the delete URL whose callback handles the result; the request is tagged
        // with this adapter's hashCode as its activity task id.
        feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {

                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()));

                        // The dialog is dismissed on the success, empty-body, JSON-error and
                        // failed-request branches, and only a failed request shows the generic
                        // toast.
                        if (feedRepo.hasSucceeded()) {
            /* Handling JsonArray operations */
                            if (feedRepo.getResonseString() != null) {
                                try {
                                    String s = feedRepo.getResonseString();
                                    // The reply arrives as an escaped string wrapping a JSON
                                    // array. Removing every backslash and then two characters from
                                    // each end turns ["[{\"Response\":\"X\"}]"] into
                                    // [{"Response":"X"}], which parses as an array.
                                    s = s.replaceAll("\\\\", "");
                                    Log.v("Image path with slash", feedRepo.getResonseString());
                                    Log.v("Image without slash", s);
                                    s = s.substring(2, s.length() - 2);
                                    JSONArray results = new JSONArray(s);
                                    Log.v("vendor result", results.toString());
                                    // Only the first object in the array is read.
                                    JSONObject jObject = results.getJSONObject(0);

                                    if (jObject.has("Response")) {
                                    Toast.makeText(context,jObject.getString("Response"),Toast.LENGTH_LONG).show();
                                        Log.v("response", jObject.getString("Response"));

                                        // The list is reloaded only when the message matches this
                                        // exact text; any other Response value is only shown as a
                                        // toast.
                                        if (jObject.getString("Response").equals("Request Deleted Successfully")) {
                                            fragment.requestCreatedgetList();
                                        }
                                    }
                                    fragment.baseProgDialog.dismiss();
                                } catch (JSONException e1) {
                                    Log.e("Error", e1.getMessage());
                                    e1.printStackTrace();
                                    fragment.baseProgDialog.dismiss();
                                }
                            } else {
                                fragment.baseProgDialog.dismiss();
                            }
                        } else {
                            fragment.baseProgDialog.dismiss();
                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setActivityTaskId(this.hashCode())
                .setHttpHeaderParams(nameValuePairs);
        // Calling Execute API call method with FeedParams passed to it
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Holds the row's views, looked up once per inflated row so that binding only sets values and
     * listeners.
     */
    class vH extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvDesc;
        TextView tvVendorName;
        TextView tvAppNeeded;
        TextView tvApprovers;
        TextView tvTerms;
        CheckBox checkbox;
        Button btnEdit;
        Button btnDelete;

        vH(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
            tvVendorName = (TextView) itemView.findViewById(R.id.tvVendorName);
            tvAppNeeded = (TextView) itemView.findViewById(R.id.tvAppNeeded);
            tvApprovers = (TextView) itemView.findViewById(R.id.tvApprovers);
            tvTerms = (TextView) itemView.findViewById(R.id.tvTerms);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            btnEdit = (Button) itemView.findViewById(R.id.btnEdit);
            btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
        }
    }
}
