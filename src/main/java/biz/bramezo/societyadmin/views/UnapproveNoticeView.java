/*
 * Fetches the unapproved notices of the stored society from a web service and shows one row per
 * notice inside a container layout. getNewView inflates the layout, shows a progress dialog the
 * user cannot cancel, and sends the request. The response callback parses the returned array into
 * UnapproveNoticeModel objects, and loadCustomer then rebuilds the rows. While building the rows,
 * loadCustomer records each notice's reference id in the static list
 * UnapproveSwitchModel.ListReferenceId, which other instances also see. A row's tag is its
 * position, and that position is also the index of the row's id in the shared list.
 */
package biz.bramezo.societyadmin.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.models.UnapproveNoticeModel;
import biz.bramezo.societyadmin.models.UnapproveSwitchModel;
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

public class UnapproveNoticeView extends BaseView {
	/**
	 * Cleared in getNewView and again before each parse, so it holds only the notices from the
	 * latest response, in server order.
	 */
	private ArrayList<UnapproveNoticeModel> listUnapprov = new ArrayList<UnapproveNoticeModel>();
    private ProgressDialog pdialog;
    private LinearLayout ll_unapprov;
    private TextView tvMsg;
    private String userName;
    private String userId;
	public UnapproveNoticeView(Context mContext) {
        super(mContext);
    }
    
    @Override
    public View getNewView(int resource, ViewGroup parent) {
        View view =mInflater.inflate(resource, parent,false);  
        ll_unapprov = (LinearLayout) view.findViewById(R.id.fragmentViewMerge); 
        listUnapprov.clear();
        tvMsg=(TextView)view.findViewById(R.id.tvMsg);
        // The context given to the constructor must be a MainActivity, or this cast throws
        // ClassCastException.
        pdialog = new ProgressDialog(((MainActivity) mContext)); 
        pdialog.setMessage("Fetching Data...");
        // The user cannot cancel the dialog, so the response callback must dismiss it. Each branch
        // of the callback that the code shows does so.
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();
        // The fields ll_unapprov, tvMsg and pdialog must be set before this call, because the
        // response callback reads them.
        getUnapprovedNotices();
        return view;
    }

    private void getUnapprovedNotices() {
    	DeviceResourceManager deviceResourceManager = new DeviceResourceManager(
				getContext());
		// userId is kept in a field. societyId is the only value that goes into the request body.
		userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
		deviceResourceManager.getDataFromSharedPref("UserName", true);
		String societyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
		
		String FeedListDataUrl = Society360AdminDataStore.URL+ "UnApprovalNoticeOnLoad";
		String JsonString = "";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// These pairs are sent as HTTP headers through setHttpHeaderParams, not as form fields.
		nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
		nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));
		StringEntity loginEntity = null;
		try {
			// Builds a body with a single key, for example {"SocietyId":"12"}. If building it
			// throws, loginEntity stays null and is passed to executeRequest as it is.
			JSONStringer LoginUser = new JSONStringer()
					.object().key("SocietyId")
					.value(societyId).endObject();
				loginEntity = new StringEntity(
						LoginUser.toString());
				Log.e("Unapprove Notice", LoginUser.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			new StringEntity(JsonString);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(
                FeedListDataUrl, new FeedManager.OnDataProcessed() {
				@Override
				public void onDataProcessed(Response customerResponse) {
					FeedResponse feedRepo = (FeedResponse) customerResponse;
					Log.v("Response",
							String.valueOf(feedRepo.getStatusCode()));
					if (feedRepo.hasSucceeded()) {
						// A null body or the exact text "[]" skips parsing and goes to the branch
						// that shows tvMsg.
						if (feedRepo.getResonseString() != null
								&& !feedRepo.getResonseString().equals("[]")) {
							
							try {
								// The array arrives escaped and wrapped; strip the escapes and the outer two characters on each side
								String output = ServiceUtils.unescapeResponse(feedRepo.getResonseString());
								if(output.length()>2 && output!=null)
								{
									
									
								// Cuts two characters from each end. For example, a 10-character
								// string keeps the characters at indexes 2 to 7 before it is
								// parsed as a JSON array.
								output = output.substring(2,
										output.length() - 2);
									
									
								JSONArray results = new JSONArray(output);
								Log.v("Unapprove Notice", results.toString());
								listUnapprov.clear();
								for (int j = 0; j < results.length(); j++) {
									
									JSONObject jObject = results
											.getJSONObject(j);
									UnapproveNoticeModel requestModel = new UnapproveNoticeModel();
									
									// Each key is optional. When a key is absent, its setter is
									// not called and the model keeps its default for that field.
									if (jObject
											.has("NoticeExpirtyDate")) {
										String expiryDate = jObject
												.getString("NoticeExpirtyDate");
										requestModel.setNoticeExpirtyDate(expiryDate);
									}
									
									if (jObject
											.has("ReplyToMail")) {
										String replyToMail = jObject
												.getString("ReplyToMail");
										requestModel
										.setReplyToMail(replyToMail);
									}
									if (jObject
											.has("NoticeType")) {
										String noticeType = jObject
												.getString("NoticeType");
										requestModel
												.setNoticeType(noticeType);
									}
									
									if (jObject
											.has("BriefDescription")) {
										String briefDescription = jObject
												.getString("BriefDescription");
										requestModel
												.setBriefDescription(briefDescription);
									}
									
									
									if (jObject
											.has("Ref_NoticeId")) {
										String refNoticeId = jObject
												.getString("Ref_NoticeId");
										requestModel.setRef_NoticeId(refNoticeId);
									}	
									
									listUnapprov.add(requestModel);
							           
									 
								}
								// Rows are built only after the whole array has been parsed. A
								// JSONException part way through leaves the earlier rows on
								// screen.
								loadCustomer();
									}else {
										pdialog.dismiss();
										ll_unapprov.removeAllViews();
									}
							} catch (JSONException e) {
								pdialog.dismiss();
								Log.e("Error", e.getMessage());
								e.printStackTrace();
							}
							
					} else {
						// The rows are left as they were, and only the message view is made
						// visible.
						pdialog.dismiss();
						tvMsg.setVisibility(View.VISIBLE);
					}

				} else {
					// The request did not succeed. Only the message text is changed here; its
					// visibility is not.
					pdialog.dismiss();
					tvMsg.setText("Something went wrong!!");
				}
			}
		}).setActivityTaskId(hashCode())
        .setHttpHeaderParams(nameValuePairs);
		FeedManager.getInstance().executeRequest(feedIndicatorListData.build(),
				loginEntity);
}

	
	/**
	 * Dismisses the dialog and replaces all rows. One UnapproveNoticeSingleView is reused to
	 * inflate every row from the current list.
	 */
	protected void loadCustomer() 
	{
		pdialog.dismiss();
		ll_unapprov.removeAllViews();
		UnapproveNoticeSingleView unaproveView=new UnapproveNoticeSingleView(mContext);
		Log.e("List size", String.valueOf(listUnapprov.size()));
		// The shared id list is emptied first so that its indexes line up with the row positions
		// built below.
		UnapproveSwitchModel.ListReferenceId.clear();
		for (int i = 0; i < listUnapprov.size(); i++) {
			
			View v=unaproveView.getNewView(R.layout.unapp_notice_listview, ll_unapprov, listUnapprov.get(i));
			// Ids are appended in display order to a list shared across instances, cleared above.
			UnapproveSwitchModel.ListReferenceId.add(listUnapprov.get(i).getRef_NoticeId());
			Log.e("Notice", "Notice "+listUnapprov.get(i).getRef_NoticeId()+" @ "+i+" position" );
			// The tag is the row position as a string; for example, the third row gets "2", which
			// is the index of its id in ListReferenceId.
			v.setTag(String.valueOf(i));
			ll_unapprov.addView(v);
						
		}
		
	}
}
