/*
 * Lists expense requests that wait for the current user's approval, each with a remark box, a
 * checkbox and a reject button, and sends approve or reject calls to the server. Binding copies
 * each row's remark and tick state into the views, and a watcher and checkbox listener on each
 * holder write edits back into the model list, so they survive recycling. rejectRequest posts one
 * call for one row and drops that row when the server confirms it. approve() posts one call per
 * ticked row, and its callbacks share count, replyCount and removeList to remove every confirmed
 * row together when the batch's last reply arrives.
 */
package biz.bramezo.societyadmin.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.models.ExpenseTransactionModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class UnApprovedByMeAdapter extends RecyclerView.Adapter<UnApprovedByMeAdapter.viewHolder> {
    /**
     * Used to read shared preferences and to show toasts and dialogs.
     */
    private Context context;
    /**
     * Model list shared with the caller; bind listeners write remarks and tick states into it, and
     * server confirmations remove rows from it.
     */
    private List<ExpenseTransactionModel> list;
    /**
     * Moves by one on each checkbox toggle; approve() sets it to the ordinal of the batch's last
     * request (2 for three ticked rows).
     */
    private int count = -1;
    /**
     * Row indices, stored as strings, whose approval the server has confirmed in the current
     * batch. They are all removed together once every request of the batch is answered.
     */
    private List<String> removeList = new ArrayList<String>();
    /** Replies received so far for the current approve batch. */
    private int replyCount = 0;
    /**
     * Supplied by the caller; shown when a reject or approve call starts and dismissed in the
     * reply handlers.
     */
    private ProgressDialog pdialog;
    public UnApprovedByMeAdapter(Context context, List<ExpenseTransactionModel> list, ProgressDialog pdialog){
        this.context = context;
        this.list = list;
        this.pdialog=pdialog;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unapproved_by_me, parent, false);
        // One watcher is made per holder, not per row, and the holder keeps it for its whole life;
        // onBindViewHolder repoints it at each new row.
        return new viewHolder(v,new MyCustomEditTextListener());
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, final int position) {
          // The request id is read when the row is bound and captured by the reject listener,
          // while the row index is read again when the button is clicked.
          final String purchaseRequestId=list.get(holder.getAdapterPosition()).getsNo();
          holder.tvSno.setText(list.get(holder.getAdapterPosition()).getsNo());
          holder.tvTitle.setText(list.get(holder.getAdapterPosition()).getTitle());
          holder.tvVendorName.setText(list.get(holder.getAdapterPosition()).getVendorName());
          holder.tvDesc.setText(list.get(holder.getAdapterPosition()).getDescr());
          holder.tvAmount.setText(list.get(holder.getAdapterPosition()).getAmt());
        // Each holder has one watcher, so it is pointed at the row being bound before setText
        // fires it. Otherwise this row's remark would be written into the holder's previous row.
        holder.myCustomEditTextListener.updatePosition(holder.getAdapterPosition());
          holder.etRemark.setText(list.get(holder.getAdapterPosition()).getRemark());
        // The old listener is removed before setChecked, otherwise restoring the tick state would
        // fire it, writing that state into another row and moving count.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked((list.get(holder.getAdapterPosition()).getCheckboxState()));
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The tick is stored in the model, which approve() reads, so unticked rows
                // recycled off screen are not sent.
                list.get(holder.getAdapterPosition()).setCheckboxState(b);
               if(b){
                   count++;
                   Log.e("countTotal", "" + count);
               }else{
                   count--;
                   Log.e("countTotal", "" + count);

               }
           }
        });
         holder.btnReject.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
              // getAdapterPosition at click time gives the index the row has now, which is the one
              // the success reply removes from the list.
              rejectRequest(purchaseRequestId,holder.getAdapterPosition());
             }
         });
    }
   /**
    * Posts a reject call for one purchase request and, on the "Rejected Successfully" reply,
    * removes the row at position and refreshes the whole list.
    */
   private void rejectRequest(String purchaseRequestId, final int position) {
    pdialog.show();
       DeviceResourceManager DRM = new DeviceResourceManager(context);
       String SocietyId = DRM.getDataFromSharedPref("SocietyID", true);
       String Ref_User_ID = DRM.getDataFromSharedPref("Ref_User_ID", true);
       String JsonString = "";
       String FeedListDataUrl = Society360AdminDataStore.URL + "RejectPurchaseRequest";
       List<NameValuePair> nameValuePairs = new ArrayList<>();
       // These pairs go out as HTTP headers through setHttpHeaderParams and declare a JSON request
       // and reply.
       nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
       nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
       StringEntity entity = null;
       {
           try {
               // The body is a JSON object with the request id and the signed-in user's id. If
               // building it throws, entity stays null and is still passed to executeRequest.
               JSONStringer LoginUser = new JSONStringer().object()
                       .key("Purchaserequestid").value(purchaseRequestId)
                       .key("UserID").value(Ref_User_ID)
                       .endObject();
               Log.e("Login user", LoginUser.toString());
               entity = new StringEntity(LoginUser.toString());
           } catch (Exception e) {
               e.printStackTrace();
           }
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
                       Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                       if (feedRepo.hasSucceeded()) {
                           if (feedRepo.getResonseString() != null) {
                               // A reply of "[]" dismisses the progress dialog with no toast and
                               // leaves the list unchanged.
                               if (feedRepo.getResonseString().equals("[]")) {
                                   pdialog.dismiss();
                                   Log.v("UnApprovedBYMe", feedRepo.getResonseString());
                               } else {
                                   try {
                                       // Backslashes are removed, then two characters are cut from
                                       // each end before parsing; a 10-character string keeps its
                                       // characters 2 to 7.
                                       String responseStr = feedRepo.getResonseString().replaceAll("\\\\", ""); //to avoid the \\ in sring
                                       responseStr = responseStr.substring(2, responseStr.length() - 2);
                                       JSONArray results = new JSONArray(responseStr);
                                       Log.v("UnApprovedBYMe", results.toString());
                                       for (int i = 0; i < results.length(); i++) {
                                           JSONObject jObject = results.getJSONObject(i);
                                           if (jObject.has("Response")) {
                                               Toast.makeText(context, jObject.getString("Response"), Toast.LENGTH_SHORT).show();
                                                // Any Response text is toasted, but only this exact
                                                // text removes the row.
                                                if(jObject.getString("Response").equals("Rejected Successfully")){
                                                   list.remove(position);
                                                   notifyDataSetChanged();
                                                }
                                           }
                                       }
                                       pdialog.dismiss();
                                   } catch (JSONException e) {
                                       pdialog.dismiss();
                                       Log.e("Error", e.getMessage());
                                       e.printStackTrace();
                                   }
                               }
                           }else {
                               pdialog.dismiss();
                               Toast.makeText(context, "No Record Found!!", Toast.LENGTH_SHORT).show();
                           }
                       }else {
                           pdialog.dismiss();
                           Toast.makeText(context, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                       }
                   }
               })
               .setActivityTaskId(this.hashCode())
               .setHttpHeaderParams(nameValuePairs);

       FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), entity);

   }
    /**
     * Reads the checkbox state from every row, posts one approve call per ticked row and arms the
     * batch counters the callbacks use to know when all replies are in.
     */
    public void approve(){
          pdialog.show();
          // Both are reset before any request is sent, so leftovers from an earlier batch cannot
          // satisfy this batch's completion test.
          removeList.clear();
          replyCount = 0;
          // Stays true when no row is ticked; the block after the loop then dismisses the dialog
          // and asks the user to tick a box.
          boolean checkEmpty=true;
              // Ordinal of a ticked row among the ticked rows, 0 for the first. The last one
              // becomes count.
              int l = -1;
               for(int i = 0; i < list.size(); i++){
               if(list.get(i).getCheckboxState()){
                   checkEmpty=false;
               l=l+1;
               DeviceResourceManager DRM = new DeviceResourceManager(context);
               String Ref_User_ID = DRM.getDataFromSharedPref("Ref_User_ID", true);
               String SocietyId = DRM.getDataFromSharedPref("SocietyID", true);
               String JsonString = "";
               String FeedListDataUrl = Society360AdminDataStore.URL + "SaveApproveServices" ;
               List<NameValuePair> nameValuePairs = new ArrayList<>();
               nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
               nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));
               StringEntity entity = null;
               {
                 try {
                     // The remark comes from the model, where the row's watcher stored it, and the
                     // Response key carries the society id.
                     JSONStringer LoginUser = new JSONStringer().object()
                             .key("Purchaserequestid").value(list.get(i).getsNo())
                             .key("UserID").value(Ref_User_ID)
                             .key("ApproverRemark").value(list.get(i).getRemark())
                             .key("Response").value(SocietyId).endObject();
                     Log.e("approve user", LoginUser.toString());

                     entity = new StringEntity(LoginUser.toString());
                  } catch (Exception e) {
                      e.printStackTrace();
                   }
               }
               try {
                   new StringEntity(JsonString);
               } catch (UnsupportedEncodingException e) {
                   e.printStackTrace();
               }
               // The loop variable is copied into a final so each callback keeps the row index of
               // its own request.
               final int finalI = i;
               FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl,
                       new FeedManager.OnDataProcessed() {
                           @Override
                           public void onDataProcessed(Response response) {
                               FeedResponse feedRepo = (FeedResponse) response;
                               Log.e("Status", String.valueOf(feedRepo.getStatusCode()));
                               Log.e("approveditem", String.valueOf(feedRepo.getResonseString()));
                               // Incremented before any check, so failed, empty and unparsable
                               // replies also count toward finishing the batch.
                               replyCount++;
                               if (feedRepo.hasSucceeded()) {
                                   if (feedRepo.getResonseString() != null) {
                                       try {
                                           String responseStr = feedRepo.getResonseString().replaceAll("\\\\", ""); //to avoid the \\ in sring
                                           Log.v("approveResponse", responseStr);
                                           // A reply shorter than four characters makes substring
                                           // throw; that exception is caught below together with
                                           // JSON errors.
                                           responseStr = responseStr.substring(2, responseStr.length() - 2);
                                           JSONArray results = new JSONArray(responseStr);
                                           Log.v("approveResponse", results.toString());
                                           for (int i = 0; i < results.length(); i++) {
                                               JSONObject jObject = results.getJSONObject(i);
                                               if (jObject.has("Response")) {
                                                       final String resp = jObject.getString("Response");
                                                       // Only these two exact texts count as a
                                                       // confirmation; any other Response text leaves the
                                                       // row in place.
                                                       if (resp.equals("Approved Sucessfully") || resp.equals("Approved SucessfullyApproved Sucessfully")) {
                                                           // finalI is the row index at the time the request
                                                           // was sent, kept as a string for the contains check
                                                           // below.
                                                           removeList.add(String.valueOf(finalI));
                                                           Log.e("additemtoremove", "" + finalI);
                                                           // The batch removal, list refresh and confirmation
                                                           // dialog run only in the callback that answers
                                                           // the batch's last outstanding request, whatever order
                                                           // the replies come in. Rows confirmed by earlier
                                                           // callbacks wait in removeList until then.
                                                           if (replyCount == count + 1) {
                                                               removeConfirmedRows();
                                                               final AlertDialog dialog = new AlertDialog.Builder(context).create();
                                                               dialog.setTitle("Approved Sucessfully");
                                                               dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "ok", new DialogInterface.OnClickListener() {
                                                                   public void onClick(DialogInterface dialogInterface, int i) {
                                                                       dialog.dismiss();
                                                                   }
                                                               });
                                                               dialog.show();
                                                           }
                                                       }
                                               }
                                           }
                                       } catch (JSONException | StringIndexOutOfBoundsException e) {
                                           // A parse failure toasts and dismisses the dialog, but
                                           // the reply has already been counted in replyCount.
                                           Log.e("Error", e.getMessage());
                                           e.printStackTrace();
                                           pdialog.dismiss();
                                           Toast.makeText(context, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                                       }
                                   } else {
                                       pdialog.dismiss();
                                   }
                               } else {
                                   pdialog.dismiss();
                               }
                               // This covers a final reply that is not a confirmation. For
                               // example, three ticked rows give count 2; if replies one and two
                               // confirm and reply three fails, replyCount reaches 3, finalI is
                               // not in removeList, and the two confirmed rows are still removed.
                               // The contains test keeps a confirmed last reply, which was already
                               // handled above, from removing rows twice.
                               if (replyCount == count + 1 && !removeList.contains(String.valueOf(finalI))) {
                                   removeConfirmedRows();
                               }

                           }
                       })
                       .setActivityTaskId(this.hashCode())
                       .setHttpHeaderParams(nameValuePairs);

               FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), entity);

          }
          }
              // This replaces the tally kept by the checkbox toggles, so the completion test
              // compares against the number of requests posted. Ticking rows 0, 3 and 5 leaves l
              // at 2, so the batch ends when replyCount reaches 3.
              count = l;
              if(checkEmpty){
                  pdialog.dismiss();
                  Toast.makeText(context, "please check the box!!", Toast.LENGTH_LONG).show();
               }
    }

    /**
     * Removes the rows confirmed in removeList once the batch's last reply is in, from the highest
     * index down so earlier removals don't shift later ones.
     */
    private void removeConfirmedRows() {
        // Example: removeList ["1","4","2"] is sorted to [4,2,1]; removing index 4 first leaves
        // rows 1 and 2 where they were.
        List<Integer> positions = new ArrayList<>();
        for (String position : removeList) {
            positions.add(Integer.parseInt(position));
        }
        Collections.sort(positions, Collections.<Integer>reverseOrder());
        for (int k = 0; k < positions.size(); k++) {
            int position = positions.get(k);
            // position is a primitive int, so List.remove(int) removes by index, not by matching
            // an Integer value.
            list.remove(position);
            Log.e("removeitem", String.valueOf(position));
        }
        // A full refresh is used because several rows may have gone at once; the dialog shown by
        // approve() is then dismissed.
        notifyDataSetChanged();
        pdialog.dismiss();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class viewHolder extends RecyclerView.ViewHolder {

        TextView tvSno,tvTitle,tvVendorName,tvDesc,tvAmount;
        CheckBox checkbox;
        EditText etRemark;
        Button btnReject;
        MyCustomEditTextListener myCustomEditTextListener;
        viewHolder(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
            super(itemView);

            tvSno = itemView.findViewById(R.id.tvSno);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvVendorName = itemView.findViewById(R.id.tvVendorName);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            checkbox= itemView.findViewById(R.id.checkbox);
            etRemark= itemView.findViewById(R.id.etRemark);
            btnReject=  itemView.findViewById(R.id.btnReject);
            this.myCustomEditTextListener=myCustomEditTextListener;
            // The watcher is attached once per holder here, so binding never adds a second watcher
            // to the same EditText.
            etRemark.addTextChangedListener(myCustomEditTextListener);
        }
    }
    /**
     * Writes the text of a holder's remark box into the model at the position set by
     * updatePosition.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

       void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // no op
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

           // This runs on every keystroke and also on the setText in onBindViewHolder, which
           // writes the row's own remark back to it unchanged.
           list.get(position).setRemark(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // no op
        }

    }
}
