/*
 * Builds a ticket search form with five spinners, two date fields, a ticket number field and a
 * search button, and hands the chosen filters to CloseTicketFragment. getNewView finds the views,
 * puts an "All" placeholder row into each lookup list, fills the type spinner from three fixed
 * entries, shows a progress dialog and starts three POST requests, for categories, flats and
 * service users. Each response callback parses a JSON array into model objects appended after the
 * placeholder, then calls its load method, which counts down the shared pendingLoads counter and
 * rebuilds that spinner. Spinner listeners turn the shown text back into an id kept in a string
 * field, and the search button's confirmation dialog packs those fields into a Bundle. The context
 * is cast to MainActivity throughout, so it must be one.
 */
package biz.bramezo.societyadmin.views;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.CloseTicketFragment;
import biz.bramezo.societyadmin.models.FlatModel;
import biz.bramezo.societyadmin.models.HelpdeskCategory;
import biz.bramezo.societyadmin.models.ServiceModel;
import biz.bramezo.societyadmin.models.TypeModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * A form view whose click handling is the onClick below, which is registered for the two date
 * fields and the search button.
 */
public class CloseTicketView extends BaseView
{
    private View item;

    private Spinner spnCat, spnType, spnServicedBy, spnSupervisedBy, spnFlat;
    private EditText etfromDate, ettoDate, ettickNo;
    private Button btnSearch;
    private TextView tvError;

    /**
     * Model lists behind the spinners; index 0 of each is the placeholder row added in getNewView,
     * and lookup responses are appended after it.
     */
    private ArrayList<HelpdeskCategory> catList = new ArrayList<HelpdeskCategory>();
    private ArrayList<FlatModel> flatList = new ArrayList<FlatModel>();
    private ArrayList<TypeModel> typeList = new ArrayList<TypeModel>();
    private ArrayList<ServiceModel> serviceList = new ArrayList<ServiceModel>();
    
    /**
     * Display strings for the spinners, one per entry of the matching model list and in the same
     * order, so a spinner position and a list index refer to the same row.
     */
    private ArrayList<String> CatMem = new ArrayList<String>();
    private ArrayList<String> TypeMem = new ArrayList<String>();
    private ArrayList<String> ServiceMem = new ArrayList<String>();
    private ArrayList<String> SupervisedMem = new ArrayList<String>();
    private ArrayList<String> FlatMem = new ArrayList<String>();
    
    private ArrayAdapter<String> adapterCat, adapterType, adapterServicedBy, adapterSupervisedBy, adapterFlat;
    private ProgressDialog pdialog;
    
    /**
     * Selected ids, written by the spinner listeners and read when the search is confirmed;
     * strFlatId starts at "0" so the flat filter has a value before its listener first runs, while
     * the other ids stay null until theirs run.
     */
    private String strSId, strSocName, strCatId, strTypeId, strServiceId, strSupervisedId, strFlatId="0", strCatName, strTypeName, strServiceName,
                strSuperviseName, strFlatname, strUserId, strLoginType;
    private String strFromDate = "", strToDate = "";
    /**
     * One count per lookup request; each load method decrements it, and the call that brings it to
     * zero hides the progress dialog.
     */
    private int pendingLoads = 3;
    private Calendar newCalendar;
    private DatePickerDialog dateFromPickerDialog, dateToPickerDialog;
    private int mYear, mMonth, mDay;


    public CloseTicketView(Context context) {
        super(context);
    }

    @Override
    public View getNewView(int layoutId, ViewGroup parent) {
        // With attachToRoot false the parent only supplies layout params, and the caller receives
        // the view unattached.
        View view = mInflater.inflate(layoutId, parent, false);
        spnCat = (Spinner)view.findViewById(R.id.ticket_spnCat);
        spnType = (Spinner)view.findViewById(R.id.ticket_spnType);
        spnServicedBy = (Spinner)view.findViewById(R.id.ticket_spnService);
        spnSupervisedBy = (Spinner)view.findViewById(R.id.ticket_spnSupBy);
        spnFlat = (Spinner)view.findViewById(R.id.ticket_spnFlat);
        etfromDate = (EditText)view.findViewById(R.id.ticket_fromDate);
        ettoDate = (EditText)view.findViewById(R.id.ticket_toDate);
        ettickNo = (EditText)view.findViewById(R.id.ticket_ticNo);
        btnSearch = (Button)view.findViewById(R.id.ticket_btnSearch);
        tvError = (TextView)view.findViewById(R.id.ticket_error);
        
		// Today's year, month and day are read once here and become the start values of both date
		// dialogs, so they open on the day the view was built.
		newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        
		// Society id goes into every request body, while the user id and login type go only into
		// the flat request.
		DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
		strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
		strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
		strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
		strLoginType = deviceResourceManager.getDataFromSharedPref("LoginType", true);
		
		// Placeholders are added before any request starts, so they stay at index 0 and each
		// spinner lists its "All" row first; the flat placeholder is built from "All", "0", "0"
		// and an empty string.
		FlatModel f = new FlatModel("All", "0", "0", "");
		flatList.add(f);
		
		ServiceModel s = new ServiceModel("All", "All");
		serviceList.add(s);
		
		HelpdeskCategory e = new HelpdeskCategory("All", "All", "All");
		catList.add(e);
		
		// Three fixed type entries; TypeMem takes their getName values in the same order, so the
		// type spinner never waits on the network.
		TypeModel t = new TypeModel("All", "All");
		typeList.add(t);
		TypeModel t1 = new TypeModel("1", "Personal");
		typeList.add(t1);
		TypeModel t2 = new TypeModel("2", "Community");
		typeList.add(t2);
		
		for(int i=0; i<typeList.size(); i++)
        {
            TypeMem.add(typeList.get(i).getName());
        }
			
		adapterType = new ArrayAdapter<String>((MainActivity)mContext, android.R.layout.simple_dropdown_item_1line, TypeMem);
		adapterType.notifyDataSetChanged();
		spnType.setAdapter(adapterType);
		
		// Maps the chosen text back to an id by scanning typeList for an equal name; the loop does
		// not stop at the first hit, so with duplicate names the last match wins.
		spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		    {
		        Log.v("Send To", (String) parent.getItemAtPosition(position));
		        strTypeName = parent.getItemAtPosition(position).toString();
		        
		        for(int j=0; j<typeList.size(); j++)
		        {
		            if(typeList.get(j).getName().equals(strTypeName))
		            {
		                strTypeId = typeList.get(j).getId();
		                Log.v("strType", strTypeName);
                        Log.v("strTypeId", strTypeId);
		            }
		        }
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		});
			
        // The dialog is shown before the three requests start so that it covers all of them.
        pdialog = new ProgressDialog((MainActivity)mContext);
        pdialog.setMessage("Processing.");
	    // The dialog cannot be cancelled by the user, so it stays up until all three lookups have
	    // loaded or one of the request callbacks fails.
	    pdialog.setCancelable(false);
	    pdialog.setCanceledOnTouchOutside(false);
	    pdialog.show();
        
        // The requests run at once and their callbacks may come back in any order; pendingLoads,
        // not this call order, decides when the dialog goes.
        getCategory();
        getFlat();
        getSupervice();
        
        // dates are picked through the dialogs, not typed
        etfromDate.setInputType(InputType.TYPE_NULL);
        ettoDate.setInputType(InputType.TYPE_NULL);
        
        // Passing this routes all three clicks to onClick, which tells them apart by view id.
        etfromDate.setOnClickListener(this);
        ettoDate.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        
        // Writes year/month/day with the zero-based month raised by one and no zero padding, so
        // month index 8 and day 4 appear as "9" and "4".
        dateFromPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                etfromDate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
            }
        }, mYear, mMonth, mDay);

        // Same format as the from field; the two dates are not compared here, and both are passed
        // on as typed text.
        dateToPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                ettoDate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
            }
        }, mYear, mMonth, mDay);
		
        return view;
    }

    @Override
    public void onClick(View view) {
        // Date fields open their pickers, and the search button asks for confirmation before
        // anything is sent.
        switch (view.getId()) {
            case R.id.ticket_fromDate:
                dateFromPickerDialog.show();
                break;
                
            case R.id.ticket_toDate:
                dateToPickerDialog.show();
                break;
                
            case R.id.ticket_btnSearch:
                
                // A confirmation dialog with one neutral OK button; closing it any other way
                // leaves the form as it is and opens nothing.
                AlertDialog altDia = new AlertDialog.Builder((MainActivity)mContext).create();
                altDia.setTitle("Proceed :");
                altDia.setMessage("Do you want to proceed.");
                  
                altDia.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                      
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          // The Bundle is built only when OK is pressed, so it holds the ids and
                          // field texts current at that moment; an id whose listener has not run
                          // is put as null, and strtTicSubCat is always empty.
                          Bundle b = new Bundle();
                          b.putString("strtTicCat", strCatId);
                          b.putString("strtTicSubCat", "");
                          b.putString("strtType", strTypeId);
                          b.putString("strService", strServiceId);
                          b.putString("strSupervise", strSupervisedId);
                          // A date that was never picked yields an empty string, since the fields
                          // start empty and cannot be typed into.
                          strFromDate = etfromDate.getText().toString();
                          strToDate = ettoDate.getText().toString();
                          b.putString("strFromDate", strFromDate);
                          b.putString("strToDate", strToDate);
                          b.putString("strTickNo", ettickNo.getText().toString().trim());
                          b.putString("strFlat", strFlatId);
                          
                          // The filters travel to CloseTicketFragment as its arguments, and
                          // MainActivity swaps that fragment in.
                          CloseTicketFragment fg = new CloseTicketFragment();
                          fg.setArguments(b);
                          
                          ((MainActivity)mContext).changeFragmentMain(fg);
                      }
                  });
                  
                altDia.show();
                
                break;
                  
            default:
                break;
        }
    }  
	    
	/**
	 * POSTs a JSON body holding SocietyId to GetBindCategory and, on success, appends one
	 * HelpdeskCategory per array row to catList before calling loadCategory.
	 */
	private void getCategory()
	{
		String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindCategory";
		String JsonString = "";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
		nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));
		
		StringEntity loginEntity = null;
		try 
		{
			// If building the body throws, loginEntity stays null and is still handed to
			// executeRequest.
			JSONStringer LoginUser = new JSONStringer().object().key("SocietyId").value(strSId).endObject();
			loginEntity = new StringEntity(LoginUser.toString());
		} 
		catch (Exception e) {
			e.printStackTrace(); 
		}
		
		try {
			new StringEntity(JsonString);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// The callback is bound to the request here; the builder is tagged with this view's hash
		// code and given the Accept and Content-type headers before build.
		FeedParams.FeedParamBuilder feedIndicatorListData = (new FeedParams.PostParamBuilder(FeedListDataUrl,new FeedManager.OnDataProcessed() {

			@Override
			public void onDataProcessed(Response response) 
			{
				FeedResponse feedRepo = (FeedResponse)response;
				Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
				
				// A failed call closes the dialog at once without touching pendingLoads, so the
				// other lookups still fill their spinners when they return.
				if(feedRepo.hasSucceeded())
				{
					Log.e("Category", feedRepo.toString());
					JSONArray results;
					
					if(feedRepo.getResonseString() != null)
					{
				     try
                       {
                           String responseStr;
               		       // Every backslash is removed, then two characters are cut from each end
               		       // before parsing: a cleaned string of 12 characters keeps indexes 2 to
               		       // 9, which is 8 characters that must form a JSON array.
               		       responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
               			   responseStr = responseStr.substring(2, responseStr.length()-2);
               			   
                           results = new JSONArray(responseStr);
                           Log.e("Category", responseStr);
                           
                          for (int j = 0; j < results.length(); j++) {
                               HelpdeskCategory packModel = new HelpdeskCategory();
                               JSONObject jObject = results.getJSONObject(j);

                           // Each field is set only when its key is present, so a row without a
                           // key leaves that model field as the no-argument constructor left it.
                           if(jObject.has("HelpDeskCatId")){
                               String ID = jObject.getString("HelpDeskCatId");
                               packModel.setHelpDeskCatId(ID);
                           }

                           if(jObject.has("Category")){
                               String Description = jObject.getString("Category");
                               packModel.setCategory(Description);
                           }

                           if(jObject.has("SocietyId")){
                               String societyId = jObject.getString("SocietyId");
                               packModel.setSocietyId(societyId);
                           }

                               //Adding Modal Class object to array list
                               catList.add(packModel);
                           }
                          // The spinner is filled after the loop. A JSONException on any row stops
                          // the loop, and only the rows added before it are shown.
                          loadCategory();
                       }
                       catch (JSONException e)
                       {
                           // On a parse error the rows read so far are still shown and the counter
                           // still drops, then a toast reports the failure.
                           Log.e("Error", e.getMessage());
                           e.printStackTrace();
                           loadCategory();
                           Toast.makeText((MainActivity)mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                       }	 
					}
					else
					{
					    // With no response text the spinner keeps no adapter and pendingLoads is
					    // left as is; the dialog is closed here directly instead.
					    pdialog.dismiss();
					    Toast.makeText((MainActivity)mContext, "No Data Available.", Toast.LENGTH_LONG).show();
					}                  
				}
				else
				{
				    pdialog.dismiss();
				    Toast.makeText((MainActivity)mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
				}
			}
		}).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs));
		// Sends the built request with the JSON body; the result arrives later in onDataProcessed
		// above.
		FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
	}
	
	/**
	 * Counts one finished load for the progress dialog and rebuilds the category spinner from
	 * catList. CatMem is rebuilt, not appended to, so its entries line up one-to-one with catList.
	 */
	private void loadCategory()
    {
	    if (--pendingLoads == 0) pdialog.dismiss();
	    
        // The category texts come from getCategory on each row, in catList order, so position 0 is
        // the placeholder.
        CatMem = new ArrayList<String>();
        for(int i=0; i<catList.size(); i++)
        {
            Log.v("Group", catList.get(i).getCategory().toString());
            CatMem.add(catList.get(i).getCategory());
        }
        
        adapterCat = new ArrayAdapter<String>((MainActivity)mContext, android.R.layout.simple_dropdown_item_1line, CatMem);
        adapterCat.notifyDataSetChanged();
        spnCat.setAdapter(adapterCat);
            
        // Scans catList for the chosen text and keeps the last matching HelpDeskCatId; picking the
        // placeholder at position 0 sets strCatId from it.
        spnCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strCatName = parent.getItemAtPosition(position).toString();
                
                for(int j=0; j<catList.size(); j++)
                {
                    if(catList.get(j).getCategory().equals(strCatName))
                    {
                        strCatId = catList.get(j).getHelpDeskCatId();
                        Log.v("strBlockId", strCatId);
                        Log.v("strCat", strCatId);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
	
	/**
	 * Same request flow as getCategory against GetBindFlatNo, but the body also carries UserId and
	 * Logintype, and rows become FlatModel objects appended to flatList.
	 */
	private void getFlat()
	{
		String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindFlatNo";
		String JsonString = "";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
		nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));
		
		StringEntity loginEntity = null;
		try 
		{
			// Produces one JSON object with the keys SocietyId, UserId and Logintype, in that
			// order, from the values read out of shared preferences.
			JSONStringer LoginUser = new JSONStringer().object().key("SocietyId").value(strSId).key("UserId").value(strUserId).key("Logintype").value(strLoginType).endObject();
			loginEntity = new StringEntity(LoginUser.toString());
		} 
		catch (Exception e) {
			e.printStackTrace(); 
		}
		
		try {
			new StringEntity(JsonString);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		FeedParams.FeedParamBuilder feedIndicatorListData = (new FeedParams.PostParamBuilder(FeedListDataUrl,new FeedManager.OnDataProcessed() {

			@Override
			public void onDataProcessed(Response response) 
			{
				FeedResponse feedRepo = (FeedResponse)response;
				Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
				
				if(feedRepo.hasSucceeded())
				{
					Log.e("Flat", feedRepo.toString());
					JSONArray results;
					
					if(feedRepo.getResonseString() != null)
					{
                       try
                       {
                           String responseStr;
                           // Same cleanup as the category response: all backslashes dropped, then
                           // two characters trimmed from each end before the array is parsed.
                           responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                           responseStr = responseStr.substring(2, responseStr.length()-2);
                           
                           results = new JSONArray(responseStr);
                           Log.e("Category", responseStr);
                       
                           for (int j = 0; j < results.length(); j++) {
                               FlatModel packModel = new FlatModel();
                               JSONObject jObject = results.getJSONObject(j);

                           // AssignFlats is the text shown in the flat spinner and FlatDetailsId
                           // the id sent as strFlat; the block id and created date are stored but
                           // not read in this view.
                           if(jObject.has("AssignFlats")){
                               String assignFlats = jObject.getString("AssignFlats");
                               packModel.setAssignFlats(assignFlats);
                           }

                           if(jObject.has("FlatDetailsId")){
                               String flatDetailsId = jObject.getString("FlatDetailsId");
                               packModel.setFlatDetailsId(flatDetailsId);
                           }

                           if(jObject.has("Ref_AddBlock_ID")){
                               String Ref_AddBlock_ID = jObject.getString("Ref_AddBlock_ID");
                               packModel.setRef_AddBlock_ID(Ref_AddBlock_ID);
                           }

                           if(jObject.has("CreatedDate")){
                               String CreatedDate = jObject.getString("CreatedDate");
                               packModel.setCreatedDate(CreatedDate);
                           }

                               //Adding Modal Class object to array list
                               flatList.add(packModel);
                           }
                           // Reached only if every row parsed; otherwise the catch below fills the
                           // spinner with the rows added so far.
                           loadFlat();
                       }
                       catch (JSONException e)
                       {
                           Log.e("Error", e.getMessage());
                           e.printStackTrace();
                           loadFlat();
                           Toast.makeText((MainActivity)mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                       }  
					}
					else
					{
					    // The flat spinner stays empty and the counter unchanged when the response
					    // has no text.
					    pdialog.dismiss();
					    Toast.makeText((MainActivity)mContext, "No Data Available.", Toast.LENGTH_LONG).show();
					}                  
				}
				else
				{
				    // The request failed, so the dialog closes now and only the flat spinner is
				    // left unfilled.
				    pdialog.dismiss();
				    Toast.makeText((MainActivity)mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
				}
			}
		}).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs));
		FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
	}
	
	/**
	 * Counts one finished load for the dialog and fills the flat spinner with AssignFlats texts, in
	 * the same order as flatList.
	 */
	private void loadFlat()
    {
	    if (--pendingLoads == 0) pdialog.dismiss();
	    
        // FlatMem is rebuilt from flatList so each spinner position matches the flatList index of
        // the same row.
        FlatMem = new ArrayList<String>();
        for(int i=0; i<flatList.size(); i++)
        {
            Log.v("Flat", flatList.get(i).getAssignFlats().toString());
            FlatMem.add(flatList.get(i).getAssignFlats());
        }
        
        adapterFlat = new ArrayAdapter<String>((MainActivity)mContext, android.R.layout.simple_dropdown_item_1line, FlatMem);
        adapterFlat.notifyDataSetChanged();
        spnFlat.setAdapter(adapterFlat);
            
        // Replaces the starting "0" in strFlatId with the FlatDetailsId of the last flat whose
        // AssignFlats text equals the chosen one.
        spnFlat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strFlatname = parent.getItemAtPosition(position).toString();
                
                for(int j=0; j<flatList.size(); j++)
                {
                    if(flatList.get(j).getAssignFlats().equals(strFlatname))
                    {
                        strFlatId = flatList.get(j).getFlatDetailsId();
                        Log.v("strFlat", strFlatId);
                        Log.v("strFlatName", strFlatname);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
	
	/**
	 * Fetches the users for the serviced-by and supervised-by filters from GetBindServiced with
	 * only SocietyId in the body; each row becomes a ServiceModel appended to serviceList.
	 */
	private void getSupervice()
    {
        String FeedListDataUrl = Society360AdminDataStore.URL + "GetBindServiced";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));
        
        StringEntity loginEntity = null;
        try 
        {
            JSONStringer LoginUser = new JSONStringer().object().key("SocietyId").value(strSId).endObject();
            loginEntity = new StringEntity(LoginUser.toString());
        } 
        catch (Exception e) {
            e.printStackTrace(); 
        }
        
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        
        FeedParams.FeedParamBuilder feedIndicatorListData = (new FeedParams.PostParamBuilder(FeedListDataUrl,new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) 
            {
                FeedResponse feedRepo = (FeedResponse)response;
                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));
                
                if(feedRepo.hasSucceeded())
                {
                    JSONArray results;
                    
                    if(feedRepo.getResonseString() != null)
                    {
                       try
                       {
                           String responseStr;
                           // Same cleanup as the other two responses, and the trimmed text is
                           // logged before parsing.
                           responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                           responseStr = responseStr.substring(2, responseStr.length()-2);
                           Log.e("Response Str", responseStr);
                           
                           results = new JSONArray(responseStr);
                       
                           for (int j = 0; j < results.length(); j++) {
                               ServiceModel packModel = new ServiceModel();
                               JSONObject jObject = results.getJSONObject(j);

                           // Ref_User_ID is the id sent for either filter, and AptNo is the text
                           // both spinners show.
                           if(jObject.has("Ref_User_ID")){
                               String ID = jObject.getString("Ref_User_ID");
                               packModel.setRef_UserId(ID);
                           }

                           if(jObject.has("AptNo")){
                               String Description = jObject.getString("AptNo");
                               packModel.setAptNo(Description);
                           }

                               //Adding Modal Class object to array list
                               serviceList.add(packModel);
                           }
                           // Reached only if every row parsed; the catch below still fills both
                           // spinners with the rows added before the failure.
                           loadSupervise();
                       }
                       catch (JSONException e)
                       {
                           Log.e("Error", e.getMessage());
                           e.printStackTrace();
                           loadSupervise();
                           Toast.makeText((MainActivity)mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                       }  
                    }
                    else
                    {
                        // Without response text neither user spinner gets an adapter, and the
                        // dialog is closed directly.
                        pdialog.dismiss();
                        Toast.makeText((MainActivity)mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                    }                  
                }
                else
                {
                    // Failure leaves both user spinners unfilled; the category and flat lookups
                    // are unaffected.
                    pdialog.dismiss();
                    Toast.makeText((MainActivity)mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs));
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }
	
	private void loadSupervise()
    {
	    // Three requests share one dialog, and the last of loadCategory, loadFlat or loadSupervise
	    // to run hides it.
	    if (--pendingLoads == 0) pdialog.dismiss();
	    
        // One AptNo text per serviceList entry, in the same order, starting with the placeholder
        // row.
        SupervisedMem = new ArrayList<String>();
        for(int i=0; i<serviceList.size(); i++)
        {
            Log.v("Service", serviceList.get(i).getAptNo().toString());
            SupervisedMem.add(serviceList.get(i).getAptNo());
        }
        
        adapterServicedBy = new ArrayAdapter<String>((MainActivity)mContext, android.R.layout.simple_dropdown_item_1line, SupervisedMem);
        adapterServicedBy.notifyDataSetChanged();
        // Both spinners share one adapter, so they always list the same texts while each keeps its
        // own selection.
        spnServicedBy.setAdapter(adapterServicedBy);
        spnSupervisedBy.setAdapter(adapterServicedBy);
        
        // Sets strServiceId from the last serviceList row whose AptNo equals the chosen text.
        spnServicedBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strServiceName = parent.getItemAtPosition(position).toString();
                
                for(int j=0; j<serviceList.size(); j++)
                {
                    if(serviceList.get(j).getAptNo().equals(strServiceName))
                    {
                        strServiceId = serviceList.get(j).getRef_UserId();
                        Log.v("strBlockId", strServiceId);
                        Log.v("strServiceName", strServiceName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        // Reads the same serviceList as the serviced-by listener but writes strSupervisedId, so
        // the two filters can name different users.
        spnSupervisedBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
                Log.v("package item", (String) parent.getItemAtPosition(position));
                strSuperviseName = parent.getItemAtPosition(position).toString();
                
                for(int j=0; j<serviceList.size(); j++)
                {
                    if(serviceList.get(j).getAptNo().equals(strSuperviseName))
                    {
                        strSupervisedId = serviceList.get(j).getRef_UserId();
                        Log.v("strSuperviseId", strSupervisedId);
                        Log.v("strSupervise", strSuperviseName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
}
