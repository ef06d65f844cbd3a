/*
 * Builds one notice row and handles deleting that notice. getNewView inflates the row through
 * BaseView, fills four text views from a NoticeCategoryModel and wires the delete button to a
 * confirmation dialog. Confirming calls deleteNotice, which posts the society id from shared
 * preferences and the notice reference to the NoticeManagement_DeleteCategory endpoint. Each
 * object in the reply opens a dialog showing its Response text, and pressing OK tells the
 * DeleteNoticeListener. An unparsable reply also tells the listener, while the other failure paths
 * only show a toast.
 */
package biz.bramezo.societyadmin.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.listener.DeleteNoticeListener;
import biz.bramezo.societyadmin.models.NoticeCategoryModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.ServiceUtils;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class NoticeCategorySingleView extends BaseView{


    private ImageButton btn_delete;
    private DeleteNoticeListener mDeleteNoticeListener;

    /**
     * These fields are replaced on every getNewView call, so they point at the most recently built
     * row only.
     */
    private TextView tv_noticeBy;
    private TextView tv_postedOn;
    private TextView tv_desc;
    private TextView tv_type;

    public NoticeCategorySingleView(Context mContext, DeleteNoticeListener deleteNoticeListener) {

        super(mContext);
        // Notified from the OK button of the server reply dialog, or when that reply cannot be parsed.
        mDeleteNoticeListener = deleteNoticeListener;
    }

    /**
     * Overload that takes the model whose texts fill the row and whose reference id the delete
     * button sends.
     */
    public View getNewView(int layout, ViewGroup parent, final NoticeCategoryModel noticeCategoryModel) {

        View convertView = super.getNewView(layout, parent);
        /*getting resources from xml*/
        tv_noticeBy = (TextView) convertView.findViewById(R.id.tv_noticeCatSingleView_noticeBy);
        tv_postedOn = (TextView) convertView.findViewById(R.id.tv_noticeCatSingleView_postedOn);
        tv_desc = (TextView) convertView.findViewById(R.id.tv_noticeCatSingleView_desc);
        tv_type = (TextView) convertView.findViewById(R.id.tv_noticeCatSingleView_type);

        btn_delete=(ImageButton)convertView.findViewById(R.id.btn_noticeCatSingleView_deleteNotice);
        btn_delete.setOnClickListener(new View.OnClickListener() {

            // Read once when the listener is built, so each click sends the id of the model this
            // row was bound with.
            String refNoticeId=noticeCategoryModel.getRefNoticeId();

            @Override
            public void onClick(View v) {

                deleteNoticeConfirmDialog(refNoticeId);
            }
        });


        /*setting model from model to textviews*/
        tv_noticeBy.setText(noticeCategoryModel.getNoticeBy());
        tv_postedOn.setText(noticeCategoryModel.getPostedOn());
        tv_desc.setText(noticeCategoryModel.getBriefDescription());
        tv_type.setText(noticeCategoryModel.getType());


        return convertView;
    }

    /**
     * The dialog cannot be cancelled, so the user must pick Delete, which sends the request, or
     * Cancel, which only closes the dialog.
     */
    public void deleteNoticeConfirmDialog(final String refNoticeId) {

        String title = "Society 360";
        String message = "Delete Notice ?";

        DialogInterface.OnClickListener positivButtonAction, negativeButtonAction;

        positivButtonAction = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("alert", "onClick: LOGIN DELETE BUTTON");
                // The request is started before the dialog closes; its reply is handled in
                // deleteNotice's callback.
                deleteNotice(refNoticeId);
                dialog.dismiss();
            }
        };

        negativeButtonAction = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("alert", "onClick: LOGIN CANCEL BUTTON");
                dialog.dismiss();
            }
        };

        AlertDialog.Builder builder;
        AlertDialog dialog;

        builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Delete", positivButtonAction);
        builder.setNegativeButton("Cancel", negativeButtonAction);

        dialog = builder.create();
        dialog.show();

    }

    /**
     * Sends the delete request; the body holds SocietyId, read from shared preferences, and
     * Ref_NoticeId.
     */
    public void deleteNotice(String refNoticeId) {

        String societyId = new DeviceResourceManager(getContext()).getDataFromSharedPref("SocietyID", true);

        String FeedListDataUrl= Society360AdminDataStore.URL+"NoticeManagement_DeleteCategory";

        //Setting HTTP Header Params
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        //Setting HTTP Body Params
        StringEntity loginEntity = null;
        try {

            JSONStringer LoginUser;
            LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(societyId)
                    .key("Ref_NoticeId").value(refNoticeId)
                    .endObject();

            // If building the body throws, only a stack trace is printed and loginEntity stays
            // null, and that null is still handed to executeRequest.
            loginEntity = new StringEntity(LoginUser.toString());
                Log.e("Unapprove Notice", LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }


        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = (FeedResponse) response;
                Log.v("Response", String.valueOf(feedRepo.getStatusCode()));
                if (feedRepo.hasSucceeded() == true) {
                    if (feedRepo.getResonseString() != null) {
                        try {
                            // Retrieving data
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // Replies of two characters or fewer are skipped with no toast and no
                            // listener call. Longer ones lose two characters at each end (12
                            // characters keep indexes 2 to 9) before being parsed as a JSON array.
                            if (responseStr.length() > 2 && responseStr != null) {
                                // to remove String Start from beginning and end of String formed
                                responseStr = responseStr.substring(2,
                                        responseStr.length() - 2);

                                JSONArray results = new JSONArray(responseStr);
                                Log.v("deleteNoticeResponse: ", results.toString());

                                // One dialog opens per array object, so a two-object reply stacks
                                // two dialogs, and the listener fires once per OK press, twice in
                                // all.
                                for (int j = 0; j < results.length(); j++) {
                                    JSONObject jObj = results.getJSONObject(j);

                                    // The Response value pulled out by ServiceUtils becomes the
                                    // dialog message.
                                    String data = ServiceUtils.getDataFromJsonObj(jObj, "Response");
                                    AlertDialog.Builder builder;
                                    AlertDialog dialog;
                                    builder = new AlertDialog.Builder(mContext);
                                    builder.setCancelable(false);
                                    builder.setTitle("Society360");
                                    builder.setMessage(data);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                            // The listener is notified only after the user presses
                                            // OK on this message.
                                            mDeleteNoticeListener.onDeleteNotice();
                                        }
                                    });
                                    dialog = builder.create();
                                    dialog.show();
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure shows a toast and still notifies the listener,
                            // unlike the no-data and failed-request branches, which only show a
                            // toast.
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_LONG).show();
                            mDeleteNoticeListener.onDeleteNotice();
                        }

                    } else {
                        Toast.makeText(mContext, "No Data Available", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        // Uses the same JSON header pairs and hash-code task id as the map location request.
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }
}
