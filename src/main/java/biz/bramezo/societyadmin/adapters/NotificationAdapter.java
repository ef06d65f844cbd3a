/*
 * Lists notification records as rows showing the description, sender email and the getCreateBy
 * text, each with a Delete button. Delete asks for confirmation, then deleteNotifications posts
 * the society id and record id as JSON to the DeleteNotification endpoint through FeedManager. The
 * callback unwraps the reply, and when an entry reports "Notification Deleted Successfully" it
 * removes that row from the list, redraws and shows a message. A single progress dialog field,
 * made when rows are inflated, is shown before the request, and each branch of the callback ends
 * by dismissing it.
 */
package biz.bramezo.societyadmin.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.models.NotificationModel;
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

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.viewHolder> {
    private Context context;
    /**
     * Rows are removed from this list in place on a successful delete, so the caller's list
     * shrinks too.
     */
    private List<NotificationModel> not;
    /**
     * Shared by the confirmation and message dialogs; each new dialog overwrites the field.
     */
    private AlertDialog alertDialog;
    /**
     * Set by the constructor and overwritten from shared preferences on each delete; the request
     * body does not include it.
     */
    private String userId;
    private ProgressDialog progressDialog;

    public NotificationAdapter(Context context, List<NotificationModel> not, String userId) {
        this.userId = userId;
        this.context = context;
        this.not = not;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_notification, parent, false);
        // A new progress dialog replaces the field each time a row is inflated;
        // deleteNotifications shows whichever was made last.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading");
        progressDialog.setTitle("Soceity 360");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        viewHolder holder = new viewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(viewHolder holder, final int position) {
        holder.tvDesciptionValue.setText(not.get(position).getDesc());
        holder.tvSenderEmlValue.setText(not.get(position).getEmail());
        holder.tvCreateDateValue.setText(not.get(position).getCreateBy());
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("Society 360");
                alertDialog.setMessage("Are you sure to Delete the record?");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Passes the id and the position captured when this row was bound, so the
                        // later removal targets that index.
                        deleteNotifications(not.get(position).getiD(), position);
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

    /** Shows the message in an alert titled "Society 360" that Ok closes. */
    private void showMessage(String message) {
        // Replaces any earlier dialog held in the shared field.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Society 360");
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        return not.size();
    }

    class viewHolder extends RecyclerView.ViewHolder {
        TextView tvDesciptionValue;
        TextView tvSenderEmlValue;
        TextView tvCreateDateValue;
        Button btnDelete;

        viewHolder(View itemView) {
            super(itemView);
            tvDesciptionValue = (TextView) itemView.findViewById(R.id.tvDesciptionValue);
            tvSenderEmlValue = (TextView) itemView.findViewById(R.id.tvSenderEmlValue);
            tvCreateDateValue = (TextView) itemView.findViewById(R.id.tvCreateDateValue);
            btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
        }
    }

    private void deleteNotifications(String iD, final int position) {
        // Shown before any work; each branch of the callback below dismisses it.
        progressDialog.show();
        DeviceResourceManager de = new DeviceResourceManager(context);
        userId = de.getDataFromSharedPref("Ref_User_ID", true);
        String SocietyId = de.getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl = Society360AdminDataStore.URL + "DeleteNotification";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Sent as HTTP headers through setHttpHeaderParams, not as part of the body.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;

        try {
            // Builds the body {"SocietyId": ..., "ID": ...}; if this throws, loginEntity stays
            // null and that null is still passed to executeRequest.
            JSONStringer LoginUser = new JSONStringer().object().key("SocietyId").value(SocietyId).key("ID").value(iD).endObject();
            Log.e("Login user", LoginUser.toString());
            loginEntity = new StringEntity(LoginUser.toString());

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            new StringEntity(JsonString);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The callback below runs when FeedManager finishes the POST; the request is tagged with
        // this adapter's hashCode.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        FeedResponse feedRepo = (FeedResponse) response;
                        Log.e("Status", String.valueOf(feedRepo.getStatusCode()) + feedRepo.getResonseString());
                        if (feedRepo.hasSucceeded()) {
                            if (null != feedRepo.getResonseString()) {
                                // A body of exactly "[]" means no records and goes to the else
                                // branch.
                                if (!feedRepo.getResonseString().equals("[]")) {

                                    try {
                                        // The response is an escaped, quoted JSON array; unescape and strip the wrapping
                                        String data = feedRepo.getResonseString();
                                        // The regex matches a single backslash, so every backslash
                                        // is removed; substring then drops two characters at each
                                        // end, for example ab[{}]cd becomes [{}]. The cleaned text
                                        // must be at least four characters long and what remains
                                        // must parse as a JSON array.
                                        data = data.replaceAll("\\\\", "");
                                        data = data.substring(2, data.length() - 2);
                                        JSONArray results = new JSONArray(data);
                                        Log.v("Login Fragment", results.toString());

                                        for (int j = 0; j < results.length(); j++) {
                                            JSONObject jObject = results.getJSONObject(j);
                                            String response1 = "";

                                            // Entries without a Response key keep the empty string
                                            // and match nothing.
                                            if (jObject.has("Response")) {
                                                response1 = jObject.getString("Response");
                                            }

                                            if (response1.equals("Notification Deleted Successfully")) {
                                                // notifyDataSetChanged rebinds the visible rows, so
                                                // their click listeners pick up positions shifted by
                                                // the removal.
                                                not.remove(position);
                                                notifyDataSetChanged();
                                                Log.v("deltedItem", String.valueOf(position));
                                                // Also dismissed after the loop, so it closes even
                                                // when no entry reports success.
                                                progressDialog.dismiss();
                                                showMessage("Notification deleted!!");
                                            }
                                        }

                                    } catch (JSONException e2) {
                                        Log.e("Error", e2.getMessage());
                                        e2.printStackTrace();
                                        // A parse failure still reaches the dismiss after the
                                        // catch.
                                        showMessage("Something went wrong!!");
                                    }
                                    progressDialog.dismiss();

                                } else {
                                    progressDialog.dismiss();
                                    // Only an empty "[]" reply leads to this message.
                                    showMessage("No Record Found!!");
                                }
                            } else {
                                // A null body closes the dialog without any message.
                                progressDialog.dismiss();
                            }
                        } else {
                            progressDialog.dismiss();
                            // The request itself did not succeed.
                            showMessage("Something went wrong!!");

                        }
                    }
                }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        // Sends the built request with the JSON entity as its body; the method returns without
        // waiting for the reply.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }
}
