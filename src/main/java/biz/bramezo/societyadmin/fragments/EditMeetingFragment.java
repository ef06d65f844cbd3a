/*
 * Edit screen for an existing meeting. It loads the meeting named by the "myId" argument from the
 * server and fills the form with it. The user can then change the date, time, duration, attendees,
 * alerts, agenda and one new attachment, and the whole form is posted back. onCreateView wires the
 * widgets, then starts two POST requests through FeedManager: getAttachmentList fetches the stored
 * files and getEditDetails fetches the form values, and their callbacks fill the RecyclerView and
 * the inflated agenda, committee and office staff rows. The update button reads those rows into
 * shared fields just before updateMeeting builds its request from them. A successful update or
 * delete pops this fragment off the back stack.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.adapters.EditMeetAttachmentAdapter;
import biz.bramezo.societyadmin.models.EditMeetAttachmentModel;
import biz.bramezo.societyadmin.models.SmsUserModels;
import biz.bramezo.societyadmin.utils.CustomTimePickerDialog;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.FileUtility;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

import java.io.File;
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
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

public class EditMeetingFragment extends BaseFragment{


    /**
     * Attendee type choices: the update handler sends them as codes "1", "2" and "3", and
     * getEditDetails checks them back from the same codes.
     */
    private RadioButton rbtnOwnr,rbtnAssocComm,rbtnAllUser;
    private Button btnCreatMetng;
    private EditText atv_dob;
    private TextView tv_memberName;
    private RadioGroup rgOpinion;
    private CheckBox chk_Member;
    private Spinner spnDuration;
    private EditText et_topic, et_venue, notes, et_agenda, etAgenda;
    private TextView tvFileName;
    private Button btn_upload,btnDel;
    private ImageView iVuploaded;
    /**
     * layout_container holds the agenda rows, lst_attendees the committee member rows and
     * lL_lst_officeStaff the office staff rows. All three are filled at run time and read back by
     * the update button.
     */
    private LinearLayout lst_attendees,lL_lst_officeStaff,lL_parent_sendAlert,layout_container,lL_attach_lst_title;
    private EditText meeting_from_time;
    private CustomTimePickerDialog timePickerDialog;
    private Button btn_createMeeting_addAgenda;
    /**
     * Alert choices: the update handler joins them into the comma-separated SendAlert codes "1",
     * "2" and "3", and getEditDetails splits that string to restore them.
     */
    private CheckBox chkHours,chkDays,chkWeek;
    /**
     * Initial values for the pickers, copied from the current Calendar in onCreateView. mMonth is
     * zero-based, as Calendar.MONTH is.
     */
    private int mYear,mMonth, mDay,mHour, mMin;
    private RecyclerView rVAttavhmentList;
    private ProgressDialog pdialog;
    /**
     * Attachment rows for the RecyclerView. getAttachmentList fills it and hands it to the
     * adapter, and deleteFile replaces it with an empty list.
     */
    private List<EditMeetAttachmentModel> data;
    private TextView tvError;
    /**
     * Id of the meeting being edited. It is sent to the server as MeetingID, and additionally as
     * Ref_Meeting_Id on update.
     */
    private String myid="";
    /**
     * Each entry's id equals its position ("0" to "4"). The spinner position, not the label, is
     * what gets sent as Duration.
     */
    private ArrayList< SmsUserModels > durationList= new ArrayList<>();
    private ArrayList<String>Duration=new ArrayList<>();
    private String OfficeStaffId="";
    private String strOfficeStaffId="";
    /**
     * Filled by the update button's handler immediately before updateMeeting reads them, so they
     * only hold values for the latest click.
     */
    private String sendAlert,refAttendeesId,meetingCommiteeId;
    private Calendar newCalendar;
    private DatePickerDialog datePickerDialog;
    private String format="";
    /**
     * strHr and strMin hold the 24-hour time. They come either from the time picker or from
     * MeetingTHour/MeetingTMin in the loaded details, so an untouched time is resent unchanged.
     */
    private String strHr="",strMin="",strDate="";
    /**
     * Rebuilt on every update click from the agenda rows. It is embedded as a nested array under
     * AgendaDetails.
     */
    private JSONArray agendaArray = null;
    /**
     * Remembers the URL passed to checkPermission so the download can resume after the
     * asynchronous permission prompt answers.
     */
    private String DownloadUrl="";
    /**
     * Set by onActivityResult from the picked file and sent as FileName1/FileData1. Both stay ""
     * when no file was picked, and that value is sent as-is.
     */
    private String fileName="";
    private String base64String="";
    /**
     * Builds the form, attaches all listeners, then fires the two load requests. The details
     * request is started last so that the rows and values it adds land in widgets that are already
     * wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // One progress dialog is shared by every server request in this fragment; each callback
        // dismisses it.
        pdialog=new ProgressDialog(getContext());
        pdialog.setTitle("Society 360!!");
        pdialog.setMessage("Loading!!");
        // The fragment must be created with arguments holding "myId"; getArguments() is
        // dereferenced directly.
        myid=getArguments().getString("myId");
        mView = inflater.inflate(R.layout.creat_meeting, container, false);
        layout_container=(LinearLayout)mView.findViewById(R.id.layout_container);
        lL_parent_sendAlert=(LinearLayout)mView.findViewById(R.id.lL_parent_sendAlert);
        lL_attach_lst_title=(LinearLayout)mView.findViewById(R.id.lL_attach_lst_title);
        lL_attach_lst_title.setVisibility(View.VISIBLE);
        rVAttavhmentList = (RecyclerView) mView.findViewById(R.id.rVAttavhmentList);
        rVAttavhmentList.setVisibility(View.VISIBLE);
        tvFileName = (TextView) mView.findViewById(R.id.tvFileName);
        iVuploaded = (ImageView) mView.findViewById(R.id.iVuploaded);
        tvError = (TextView) mView.findViewById(R.id.tvError);
        // Started before the remaining widgets are bound. Its callback only touches
        // rVAttavhmentList and tvError, which are looked up just above.
        getAttachmentList();
        atv_dob=(EditText) mView.findViewById(R.id.atv_dob);


        // Shows the chosen date as dd/mm/yyyy in atv_dob. That visible text is what updateMeeting
        // later sends as MeetingDate.
        datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker reports months from 0, so 1 is added before display.
                int month=monthOfYear + 1;
                String date=""+dayOfMonth;
                String mnth=""+month;
                // Pads single digits to two characters: day 5 with monthOfYear 2 gives date "05"
                // and mnth "03".
                if (date.length()==1){
                    date=""+0+""+dayOfMonth;
                }else {
                    date=""+dayOfMonth;
                }
                if (mnth.length()==1){
                    mnth=""+0+""+month;
                }else {
                    mnth=""+month;
                }
                // strDate keeps a year-first form of the same choice, while the field shows the
                // day-first form.
                strDate=year+"/"+mnth+"/"+date;
                atv_dob.setText(date + "/"
                        + (mnth) + "/" + year);
            }
        }, mYear, mMonth, mDay);

        // TYPE_NULL stops the soft keyboard, so the date can only be set through the dialog.
        atv_dob.setInputType(InputType.TYPE_NULL);
        atv_dob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                // Opens the dialog on the first touch event only and consumes it, so a tap does
                // not open it twice on ACTION_UP.
                if (event.getAction()==event.ACTION_DOWN ) {

                    // Days before today cannot be picked. The lower bound is placed ten seconds
                    // before the current time.
                    datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-10000);
                    datePickerDialog.show();
                    flag = true;

                } else {
                    flag = false;

                }
                return flag;
            }
        });

        meeting_from_time=(EditText)mView.findViewById(R.id.meeting_from_time);
        spnDuration=(Spinner)mView.findViewById(R.id.spnDuration);
        rbtnAssocComm=(RadioButton)mView.findViewById(R.id.rbtnAssocComm);
        rbtnOwnr=(RadioButton)mView.findViewById(R.id.rbtnOwnr);
        rbtnAllUser=(RadioButton)mView.findViewById(R.id.rbtnAllUser);
        lst_attendees=(LinearLayout)mView.findViewById(R.id.lL_lst_attendees);
        chkHours =(CheckBox)mView.findViewById(R.id.chkHours);
        chkDays=(CheckBox)mView.findViewById(R.id.chkDays);
        chkWeek=(CheckBox)mView.findViewById(R.id.chkWeek);
        lL_lst_officeStaff=(LinearLayout)mView.findViewById(R.id.lL_lst_officeStaff);
        rgOpinion=(RadioGroup)mView.findViewById(R.id.rgOpinion);
        // The committee member list is only visible while the association committee option is
        // checked. Selecting either other option hides it.
        rgOpinion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbtnAssocComm:
                        lst_attendees.setVisibility(View.VISIBLE);
                        break;
                    default:
                        lst_attendees.setVisibility(View.GONE);
                }
            }
        });

        // The current time seeds the pickers. These assignments run after datePickerDialog was
        // built, so only the time picker receives them.
        newCalendar = Calendar.getInstance();
        mYear=newCalendar.get(Calendar.YEAR);
        mMonth=newCalendar.get(Calendar.MONTH);
        mDay=newCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = newCalendar.get(Calendar.HOUR_OF_DAY);
        mMin = newCalendar.get(Calendar.MINUTE);
        // The last argument false opens the picker in 12-hour mode, matching the AM/PM text
        // written below.
        timePickerDialog = new CustomTimePickerDialog(getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int sHour, int sMinute) {
                        // Converts the 24-hour value for display: 0 becomes 12 AM, 12 stays 12 PM,
                        // 15 becomes 3 PM and 9 stays 9 AM.
                        int hour ;
                        if (sHour == 0) {
                            hour=12 + sHour ;
                            format="AM";
                        }
                        else if (sHour == 12) {
                            hour=sHour;
                            format="PM";
                        }
                        else if (sHour > 12) {
                            hour=sHour - 12;
                            format="PM";
                        }
                        else {
                            hour=sHour;
                            format="AM";
                        }
                        // Minutes below ten get a leading zero, so minute 7 shows as "07".
                        String min=String.valueOf(sMinute);
                        if (sMinute < 10){
                            min="0"+sMinute;
                        }
                        meeting_from_time.setText(hour+":"+min+" "+format);
                        // the 24-hour value is what gets sent
                        strHr=String.valueOf(sHour);
                        strMin=String.valueOf(sMinute);

                    }
                }, mHour, mMin, false);

        meeting_from_time.setInputType(InputType.TYPE_NULL);
        meeting_from_time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                if (event.getAction()==event.ACTION_DOWN ) {
                    timePickerDialog.show();
                    flag = true;

                } else {
                    flag = false;
                }
                return flag;
            }
        });

        // Five fixed durations. updateMeeting sends the selected position and getEditDetails
        // selects by the returned number, so "2" selects "3 Hours".
        durationList.add(new SmsUserModels("0","1 Hour"));
        durationList.add(new SmsUserModels("1","2 Hours"));
        durationList.add(new SmsUserModels("2","3 Hours"));
        durationList.add(new SmsUserModels("3","4 Hours"));
        durationList.add(new SmsUserModels("4","5 Hours"));
        // Copies the labels into the plain string list the ArrayAdapter displays.
        for (int i=0; i<durationList.size(); i++)
        {

            Duration.add(durationList.get(i).getName());
        }
        final ArrayAdapter<String> adapterDuration = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_dropdown_item_1line, Duration);
        spnDuration.setAdapter(adapterDuration);



        et_topic=(EditText)mView.findViewById(R.id.et_topic);
        et_venue=(EditText)mView.findViewById(R.id.et_venue);
        notes=(EditText)mView.findViewById(R.id.notes);
        et_agenda=(EditText)mView.findViewById(R.id.et_agenda);

        btn_upload=(Button)mView.findViewById(R.id.btn_upload);
        // The file chooser only opens when the inherited permission check returns true.
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermisssion()) {
                    selectFile();
                }
            }
        });

        btnCreatMetng=(Button)mView.findViewById(R.id.btnCreatMetng);
        // The create-meeting layout is reused, so the button is relabelled for editing.
        btnCreatMetng.setText("Update Meeting");
        btnCreatMetng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(int i=0;i<lL_lst_officeStaff.getChildCount();i++){
                    View v=lL_lst_officeStaff.getChildAt(i);
                }

                // Collects every agenda row into objects with Ref_AgendaID and AgendaDescription.
                // A JSON failure is only logged, leaving whatever was added before it.
                agendaArray = new JSONArray();
                try {
                    for (int i = 0; i < layout_container.getChildCount(); i++) {
                        View v = layout_container.getChildAt(i);
                        EditText etgenda = (EditText) v.findViewById(R.id.et_agenda);
                        JSONObject object = new JSONObject();
                        // The row's tag carries its agenda id: the server id for rows loaded by
                        // getEditDetails, or "0" for rows added with the add button.
                        object.put("Ref_AgendaID", etgenda.getTag());
                        object.put("AgendaDescription", etgenda.getText().toString().trim());
                        agendaArray.put(object);

                    }
                    // Text typed in the standalone agenda field becomes one extra new entry with
                    // id "0". It is skipped when blank after trimming.
                    if (!et_agenda.getText().toString().trim().equals("")) {
                        JSONObject object = new JSONObject();
                        object.put("Ref_AgendaID", "0");
                        object.put("AgendaDescription", et_agenda.getText().toString().trim());
                        agendaArray.put(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.wtf("log",agendaArray.toString());
                // Maps the checked radio button to an attendee type code. If none is checked, "0"
                // is sent.
                refAttendeesId="";
                if (rbtnAssocComm.isChecked()){
                    refAttendeesId="1";
                }else if (rbtnOwnr.isChecked()){
                    refAttendeesId="2";
                }else if (rbtnAllUser.isChecked()){
                    refAttendeesId="3";
                }else {
                    refAttendeesId="0";
                }

                // Joins the checked alert boxes with commas in a fixed order. Hours and week
                // checked give "1,3"; none checked leaves "" and that is sent.
                sendAlert = "";


                if (chkHours.isChecked()){
                    sendAlert = sendAlert +"1";
                }


                if (chkDays.isChecked()){
                    if (sendAlert.equals("")){
                        sendAlert =sendAlert+"2";
                    }else {
                        sendAlert=sendAlert+","+"2";
                    }
                }


                if (chkWeek.isChecked()){
                    if (sendAlert.equals("")){
                        sendAlert=sendAlert+"3";
                    }else {
                        sendAlert=sendAlert+","+"3";
                    }
                }
                // Builds a comma-separated list from the tags of the checked committee rows, which
                // getEditDetails set to the id part before "~".
                meetingCommiteeId="";
                for(int i=0;i<lst_attendees.getChildCount();i++)
                {
                    View v = lst_attendees.getChildAt(i);
                    CheckBox chkMmembr = (CheckBox) v.findViewById(R.id.chkMember);
                    if(chkMmembr.isChecked())
                    {
                        // A checked first row starts the list directly. Later rows start it when
                        // it is still empty, or append with a comma, so rows 0 and 2 with tags "5"
                        // and "9" give "5,9".
                        if(i!=0)
                        {
                            if(meetingCommiteeId.equals(""))
                            {
                                meetingCommiteeId=meetingCommiteeId+chkMmembr.getTag();
                            }
                            else
                            {
                                meetingCommiteeId=meetingCommiteeId+","+chkMmembr.getTag();
                            }
                        }
                        else
                        {
                            meetingCommiteeId=chkMmembr.getTag().toString();
                        }
                    }
                }
                // With no committee member checked, "0" is sent instead of an empty string.
                if(meetingCommiteeId.equals("")){
                    meetingCommiteeId="0";
                }

                // Same joining for office staff rows, except that an empty selection stays "".
                strOfficeStaffId="";
                for(int i=0;i<lL_lst_officeStaff.getChildCount();i++)
                {
                    View v = lL_lst_officeStaff.getChildAt(i);
                    CheckBox chkOffice = (CheckBox) v.findViewById(R.id.chkMember);
                    if(chkOffice.isChecked())
                    {
                        if(i==0) {
                            strOfficeStaffId = chkOffice.getTag().toString();
                            Log.wtf("strOfficeId",strOfficeStaffId);
                        }else  {
                            if(strOfficeStaffId.equals("")){
                                strOfficeStaffId=chkOffice.getTag().toString();
                                Log.wtf("strOfficeId",strOfficeStaffId);
                            }else {
                                strOfficeStaffId = strOfficeStaffId+","+chkOffice.getTag().toString();
                                Log.wtf("strOfficeId",strOfficeStaffId);
                            }
                        }
                    }
                }
                // Called only after all the shared fields above are rebuilt, because updateMeeting
                // reads them rather than the widgets.
                updateMeeting();
            }
        });



        // Appends a blank agenda row. Its text is picked up by the update handler's loop over
        // layout_container.
        btn_createMeeting_addAgenda=(Button)mView.findViewById(R.id.btn_createMeeting_addAgenda);
        btn_createMeeting_addAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View view1 = LayoutInflater.from(getContext()).inflate(R.layout.item_edit_meeting, null, false);
                etAgenda = (EditText) view1.findViewById(R.id.et_agenda);
                // Tag "0" marks the row as a new agenda item for the server.
                etAgenda.setTag("0");
                btnDel = (Button) view1.findViewById(R.id.btn_createMeeting_addAgenda);
                // The row layout carries a button under the add button's id. It is hidden in each
                // inflated row.
                btnDel.setVisibility(View.GONE);
                layout_container.addView(view1);
            }

        });
        // Loads the meeting values last, after listeners and the spinner adapter exist. Setting a
        // radio button therefore triggers the visibility listener, and the spinner selection
        // applies to the loaded adapter.
        getEditDetails(myid);
        return mView;
    }

    /**
     * Ignores requestCode and resultCode and returns when no Uri came back. Otherwise it turns the
     * picked file into a name and a base64 string for the next update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || data.getData() == null) {
            return;
        }
        FileUtility utility = new FileUtility(mContext, tvFileName, iVuploaded);
        // Sets a static flag on FileUtility before the string is built, so it applies to this and
        // any later use of the class.
        FileUtility.withoutUrlEncoder=true;
        // FileUtility is given tvFileName and iVuploaded and reads the file behind the Uri. The
        // name and encoded data are fetched from it afterwards.
        utility.getFileAndBuildString(data.getData());
        fileName= utility.getFileName();
        base64String= utility.getBase64String();
    }

    /**
     * Asks the server for the files already attached to this meeting and shows them in
     * rVAttavhmentList. A null or "[]" reply, or a failed request, shows tvError instead.
     */
    private void getAttachmentList() {
        pdialog.show();
        data=new ArrayList<>();
        // The society id is read from shared preferences under "SocietyID"; every request in this
        // fragment sends it.
        String strSId = new DeviceResourceManager(getContext()).getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl=Society360AdminDataStore.URL+"GetFileForEditMeeting";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));

        StringEntity loginEntity = null;
        try
        {
            // The body is a JSON object with SocietyId and MeetingID. If building it fails, the
            // exception is logged and loginEntity stays null when the request is sent.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(strSId)
                    .key("MeetingID").value(myid)
                    .endObject();
            Log.wtf("Loginuser", LoginUser.toString());

            loginEntity = new StringEntity(LoginUser.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            new StringEntity(JsonString);


        }
        catch (UnsupportedEncodingException e)
        {

            e.printStackTrace();

        }
        FeedParams.FeedParamBuilder feedIndicatorListData = null;

        feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed()
        {
            public void onDataProcessed(Response responseData)
            {
                FeedResponse feedRepo = (FeedResponse) responseData;
                Log.e("Status",String.valueOf(feedRepo.getStatusCode()));
                Log.e("result",String.valueOf(feedRepo.getResonseString()));

                pdialog.dismiss();

                if (feedRepo.hasSucceeded())
                {
                    // A reply of exactly "[]" counts as no attachments and takes the tvError
                    // branch.
                    if (feedRepo.getResonseString()!=null&& !feedRepo.getResonseString().equals("[]"))
                    {
                        try
                        {

                            // Removes every backslash, then drops the first two and last two
                            // characters. A 10-character reply keeps indices 2 to 7, and that
                            // remainder must parse as a JSON array.
                            String responseStr=feedRepo.getResonseString().replaceAll("\\\\","");
                            Log.wtf("result",responseStr);
                            responseStr=responseStr.substring(2,responseStr.length()-2);
                            JSONArray resultArr = new JSONArray(responseStr);
                            for (int i =0;i<resultArr.length();i++)
                            {
                                JSONObject object=resultArr.getJSONObject(i);
                                EditMeetAttachmentModel model=new EditMeetAttachmentModel();
                                // optString gives "" for any missing key, so a partial record
                                // still becomes a row.
                                model.setId(object.optString("id"));
                                model.setUserName(object.optString("firstname"));
                                model.setCreateDate(object.optString("CreateDate"));

                                model.setAttachment(object.optString("FileName"));
                                model.setFilePath(object.optString("FilePath"));
                                data.add(model);
                            }
                            // The adapter is built once, after every record has been added to
                            // data.
                            loadAttachList();

                        }
                        catch (JSONException e)
                        {
                            Log.e("Error",e.getMessage());
                            e.printStackTrace();

                        }

                    } else {
                        // Shows tvError with the text the layout gives it; only the failed-request
                        // branch replaces that text.
                        pdialog.dismiss();
                        tvError.setVisibility(View.VISIBLE);

                    }
                }
                else
                {
                    pdialog.dismiss();
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("Something went wrong!");

                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Passes this fragment to the adapter together with the current data list.
     */
    private void loadAttachList() {
        rVAttavhmentList.setLayoutManager(new LinearLayoutManager(getContext()));
        EditMeetAttachmentAdapter adapter=new EditMeetAttachmentAdapter(getContext(),data,this);
        rVAttavhmentList.setAdapter(adapter);
    }


    /**
     * Records the URL first, because the permission answer arrives later in
     * onRequestPermissionsResult. Below Android M, or when write access is already granted, it
     * downloads at once.
     */
    public void checkPermission(String downloadUrl){
        DownloadUrl=downloadUrl;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager pm = mContext.getPackageManager();
            int hasPerm = pm.checkPermission(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE, mContext.getPackageName());
            if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                // Request code 100 is the value onRequestPermissionsResult checks for.
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
            } else {
                downloadFile(downloadUrl);
            }
        } else {
            downloadFile(downloadUrl);
        }
    }

    /**
     * Asks the server to delete one attachment by FileID. Each returned object's Response text is
     * shown as a toast.
     */
    public void deleteFile(String fileID) {
        pdialog.show();
        // Replaces data with an empty list before the request starts.
        data=new ArrayList<>();
        String strSId = new DeviceResourceManager(getContext()).getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl=Society360AdminDataStore.URL+"DeleteFileForMeeting";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));

        StringEntity loginEntity = null;
        try
        {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyId").value(strSId)
                    .key("FileID").value(fileID)
                    .endObject();
            Log.wtf("Loginuser", LoginUser.toString());

            loginEntity = new StringEntity(LoginUser.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            new StringEntity(JsonString);


        }
        catch (UnsupportedEncodingException e)
        {

            e.printStackTrace();

        }
        FeedParams.FeedParamBuilder feedIndicatorListData = null;

        feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed()
        {
            public void onDataProcessed(Response responseData)
            {
                FeedResponse feedRepo = (FeedResponse) responseData;
                Log.e("Status",String.valueOf(feedRepo.getStatusCode()));
                Log.e("result",feedRepo.getResonseString());

                pdialog.dismiss();

                if (feedRepo.hasSucceeded())
                {
                    if (feedRepo.getResonseString()!=null&& !feedRepo.getResonseString().equals("[]"))
                    {
                        try
                        {

                            String responseStr=feedRepo.getResonseString().replaceAll("\\\\","");
                            Log.wtf("result",responseStr);
                            responseStr=responseStr.substring(2,responseStr.length()-2);
                            JSONArray resultArr = new JSONArray(responseStr);
                            // Every element of the reply produces its own toast.
                            for (int i =0;i<resultArr.length();i++)
                            {
                                JSONObject object=resultArr.getJSONObject(i);
                                Toast.makeText(mContext, object.optString("Response"), Toast.LENGTH_SHORT).show();
                                // Only this exact text counts as success; it pops this fragment
                                // off the back stack.
                                if (object.optString("Response").equals("Delete Document Successfully")){
                                    getFragmentManager().popBackStack();
                                }
                            }

                        }
                        catch (JSONException e)
                        {
                            Log.e("Error",e.getMessage());
                            e.printStackTrace();

                        }

                    } else {
                        pdialog.dismiss();
                        Toast.makeText(mContext, "Something went wrong!", Toast.LENGTH_SHORT).show();

                    }
                }
                else
                {
                    pdialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong!", Toast.LENGTH_SHORT).show();

                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Handles only request code 100 with a non-empty result. On a grant it runs the download that
     * checkPermission deferred.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100 && permissions.length > 0 && grantResults.length > 0){
            if (permissions[0].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Uses the URL stored by checkPermission, since the callback carries no URL
                // itself.
                downloadFile(DownloadUrl);
            }
            else if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // The user refused but may be asked again, so a dialog explains why the permission
                // is needed. Its button only closes it.
                final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                dialog.setTitle("Permission");
                dialog.setMessage("Need permission to download file");
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            else
            {
                // Reached when the user refused and no rationale should be shown, for example
                // after choosing not to be asked again. The message points them to settings.
                Toast.makeText(mContext, "Permission Denied..go to setting and grant permission", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads url into Downloads/SocietyDocs using the FileDownloader library. A blocking dialog
     * stays up until the completed or failed callback dismisses it.
     */
    private void downloadFile(String url) {

        Log.v("url", url);
        // This local dialog is separate from the pdialog field. It cannot be cancelled, so the
        // user waits for the result.
        final ProgressDialog pdialog = new ProgressDialog(getContext());
        pdialog.setMessage("Downloading...");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();


        // Builds Downloads/SocietyDocs in public external storage and creates it, with any missing
        // parents, when absent.
        File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File myDir = new File(sdcard, "SocietyDocs");
        Log.v("directory", myDir.toString());
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // Up to five retries and a 25000 ms connect timeout, with files saved in the SocietyDocs
        // folder.
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(mContext);
        builder.configFileDownloadDir(myDir.toString());
        builder.configRetryDownloadTimes(5);
        builder.configConnectTimeout(25000);
        FileDownloadConfiguration configuration = builder.build();
        // The downloader is initialised with this configuration on every call, before the listener
        // is registered and the download starts.
        FileDownloader.init(configuration);
        // Most callbacks only log. Completed and failed end the download: they close the dialog,
        // unregister this listener and show the result toast.
        OnFileDownloadStatusListener mOnFileDownloadStatusListener =new OnSimpleFileDownloadStatusListener(){
            @Override
            public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
                super.onFileDownloadStatusRetrying(downloadFileInfo, retryTimes);
                Log.v("DownloadStatusRetrying", downloadFileInfo.toString());
            }

            @Override
            public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
                super.onFileDownloadStatusWaiting(downloadFileInfo);
                Log.v("DownloadStatusWaiting", downloadFileInfo.toString());

            }

            @Override
            public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
                super.onFileDownloadStatusPreparing(downloadFileInfo);
                Log.v("DownloadStatusPreparing", downloadFileInfo.toString());
            }

            @Override
            public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
                super.onFileDownloadStatusPrepared(downloadFileInfo);
                Log.v("DownloadStatusFailed", downloadFileInfo.toString());
            }

            @Override
            public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
                super.onFileDownloadStatusDownloading(downloadFileInfo, downloadSpeed, remainingTime);
                Log.v("StatusDownloading",downloadFileInfo.toString());
            }

            @Override
            public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
                super.onFileDownloadStatusPaused(downloadFileInfo);
                Log.v("DownloadStatusFailed", downloadFileInfo.toString());
            }

            @Override
            public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
                super.onFileDownloadStatusCompleted(downloadFileInfo);
                Log.v("DownloadStatusCompleted", downloadFileInfo.toString());
                pdialog.dismiss();
                // Unregistering here stops this listener from reacting to later downloads after
                // the next call registers a new one.
                FileDownloader.unregisterDownloadStatusListener(this);
                showToast(true);

            }

            @Override
            public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
                super.onFileDownloadStatusFailed(url, downloadFileInfo, failReason);
                Log.v("DownloadStatusFailed", failReason.toString());
                pdialog.dismiss();
                FileDownloader.unregisterDownloadStatusListener(this);
                showToast(false);
            }
        };
        // The listener is registered before start so the first status events are not missed.
        FileDownloader.registerDownloadStatusListener(mOnFileDownloadStatusListener);
        FileDownloader.start(url);

    }

    /**
     * Long toast naming the SocietyDocs folder on success, or a generic retry message on failure.
     */
    public void showToast(boolean isDownloadSuccess){
        if (isDownloadSuccess){
            Toast.makeText(mContext, "File Downloaded Check SocietyDocs Folder In Downloads.", Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(mContext, "Something went Wrong !!  Please Try Again Later", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the edited meeting to EditaMeeting. A reply whose first object's Column1 is "Updated
     * Successfully" closes the screen; other replies only show that text as a toast.
     */
    private void updateMeeting() {
        pdialog.show();

        // The acting user id and login type come from shared preferences and are sent as
        // LastUpdatedBy and LoginType.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
        String strSId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        String strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        String strLoginType = deviceResourceManager.getDataFromSharedPref("LoginType", true);

        String FeedListDataUrl=Society360AdminDataStore.URL+"EditaMeeting";
        String JsonString = "";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));

        StringEntity loginEntity = null;
        try
        {
            // Only the first file slot carries data; slots 2 and 3 are always sent empty. Duration
            // is the spinner position (0 for "1 Hour"), and MeetingDate is the visible dd/mm/yyyy
            // text of atv_dob.
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("MeetingDate").value(atv_dob.getText().toString().trim())
                    .key("OfficeStaffId").value(strOfficeStaffId)
                    .key("ManagmentCommitteeId").value(meetingCommiteeId)
                    .key("MeetingTHour").value(strHr)
                    .key("MeetingTMin").value(strMin)
                    .key("Duration").value(spnDuration.getSelectedItemPosition())
                    .key("MeetingTopic").value(et_topic.getText().toString().trim())
                    .key("Venue").value(et_venue.getText().toString().trim())
                    .key("MeetingNotes").value(notes.getText().toString().trim())
                    .key("Ref_AttendeesType_Id").value(refAttendeesId)
                    .key("SendAlert").value(sendAlert)
                    .key("FileName1").value(fileName)
                    .key("FileData1").value(base64String)
                    .key("FileName2").value("")
                    .key("FileData2").value("")
                    .key("FileName3").value("")
                    .key("FileData3").value("")
                    .key("LastUpdatedBy").value(strUserId)
                    .key("SocietyId").value(strSId)
                    .key("LoginType").value(strLoginType)
                    .key("Ref_Meeting_Id").value(myid)
                    .key("MeetingID").value(myid)
                    .key("AgendaDetails").value(agendaArray)
                    .endObject();
            Log.wtf("Loginuser", LoginUser.toString());

            // If building the JSON throws, the exception is only logged and the request goes out
            // with a null entity.
            loginEntity = new StringEntity(LoginUser.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            new StringEntity(JsonString);


        }
        catch (UnsupportedEncodingException e)
        {

            e.printStackTrace();

        }
        FeedParams.FeedParamBuilder feedIndicatorListData = null;

        feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed()
        {
            public void onDataProcessed(Response responseData)
            {
                FeedResponse feedRepo = (FeedResponse) responseData;
                Log.e("Status",String.valueOf(feedRepo.getStatusCode()));
                Log.e("result",String.valueOf(feedRepo.getResonseString()));

                pdialog.dismiss();

                if (feedRepo.hasSucceeded())
                {
                    if (feedRepo.getResonseString()!=null&& !feedRepo.getResonseString().equals("[]"))
                    {
                        try
                        {

                            // Same unwrapping as getAttachmentList: backslashes removed, then two
                            // characters trimmed from each end before parsing.
                            String responseStr=feedRepo.getResonseString().replaceAll("\\\\","");
                            Log.wtf("result",responseStr);
                            responseStr=responseStr.substring(2,responseStr.length()-2);
                            JSONArray resultArr = new JSONArray(responseStr);

                            // Only the first element is read. An empty array throws a
                            // JSONException, which is caught and logged.
                            JSONObject object=resultArr.getJSONObject(0);

                            Toast.makeText(mContext, object.optString("Column1"), Toast.LENGTH_SHORT).show();
                            // The toast shows for any reply; the back stack is popped only on this
                            // exact text.
                            if (object.optString("Column1").equals("Updated Successfully")){
                                getFragmentManager().popBackStack();
                            }



                        }
                        catch (JSONException e)
                        {
                            Log.e("Error",e.getMessage());
                            e.printStackTrace();

                        }

                    } else {
                        // A null or "[]" reply only closes the progress dialog and shows no
                        // message.
                        pdialog.dismiss();

                    }
                }
                else
                {
                    pdialog.dismiss();

                    Toast.makeText(mContext, "Something went wrong!", Toast.LENGTH_SHORT).show();

                }
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Fetches the saved meeting and fills every part of the form: text fields, time, duration,
     * agenda rows, attendee type, committee and office staff rows, and alert boxes.
     */
    private void getEditDetails(String id){
        pdialog.show();
        String strSId = new DeviceResourceManager(getContext()).getDataFromSharedPref("SocietyID", true);
        String FeedListDataUrl=Society360AdminDataStore.URL+"GetMeetingDedatilsForEdit";
        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept","application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type","application/json"));
        StringEntity loginEntity = null;
        try
        {
            JSONStringer LoginUser = new JSONStringer()
                    .object()
                    .key("SocietyID").value(strSId)
                    .key("MeetingId").value(id)
                    .endObject();
            Log.e("Login user", LoginUser.toString());

            loginEntity = new StringEntity(LoginUser.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            new StringEntity(JsonString);

        }
        catch (UnsupportedEncodingException e)
        {

            e.printStackTrace();
        }
        FeedParams.FeedParamBuilder feedIndicatorListData = null;
        feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed()
        {
            public void onDataProcessed(Response responseData)
            {
                FeedResponse feedRepo = (FeedResponse) responseData;
                Log.e("Status",String.valueOf(feedRepo.getStatusCode()));
                pdialog.dismiss();
                Log.wtf("result",feedRepo.getResonseString());

                if (feedRepo.hasSucceeded())
                {
                    if (feedRepo.getResonseString()!=null)
                    {
                        try
                        {
                            String responseStr=feedRepo.getResonseString();

                            // Unlike the other replies, this one is parsed directly as a JSON
                            // object with no backslash stripping or trimming.
                            JSONObject object=new JSONObject(responseStr);
                            if (object.has("Date")){
                                atv_dob.setText(object.getString("Date"));
                            }
                            if (object.has("Time"))meeting_from_time.setText(object.getString("Time"));

                            // The 24-hour hour and minute are kept so an update sends them even
                            // when the time picker is never opened. A missing key gives "".
                            strHr = object.optString("MeetingTHour");
                            strMin = object.optString("MeetingTMin");

                            if (object.has("MeetingTopic")){
                                et_topic.setText(object.getString("MeetingTopic"));
                            }
                            if (object.has("Venue")){
                                et_venue.setText(object.getString("Venue"));
                            }
                            if (object.has("MeetingNotes")){
                                notes.setText(object.getString("MeetingNotes"));
                            }

                            // The server's Duration number is used as the spinner position, so it
                            // must be 0 to 4.
                            spnDuration.setSelection(Integer.parseInt( object.optString("Duration")));


                            // Each agenda entry with a description becomes an editable row whose
                            // tag is its Ref_AgendaID. The update handler sends that tag back to
                            // identify the item.
                            if (object.has("GetAgendaDetails")){
                                JSONArray array=object.getJSONArray("GetAgendaDetails");
                                for (int i = 0; i<array.length(); i++) {
                                    JSONObject jsonObject=array.getJSONObject(i);
                                    if (jsonObject.has("AgendaDescription")) {

                                        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_edit_meeting, null, false);
                                        btnDel = (Button) view.findViewById(R.id.btn_createMeeting_addAgenda);
                                        btnDel.setVisibility(View.GONE);
                                        EditText etAgenda = (EditText) view.findViewById(R.id.et_agenda);
                                        etAgenda.setText(jsonObject.getString("AgendaDescription"));
                                        etAgenda.setTag(jsonObject.getString("Ref_AgendaID"));
                                        Log.wtf("refAgandaId",jsonObject.getString("Ref_AgendaID"));
                                        layout_container.addView(view);
                                    }
                                }
                            }

                            // Checking a radio button here fires rgOpinion's listener, so type "1"
                            // also makes the committee list visible.
                            if (object.has("Ref_AttendeesType_Id")) {
                                if (object.getString("Ref_AttendeesType_Id").equals("1")) rbtnAssocComm.setChecked(true);
                                if (object.getString("Ref_AttendeesType_Id").equals("2")) rbtnOwnr.setChecked(true);
                                if (object.getString("Ref_AttendeesType_Id").equals("3")) rbtnAllUser.setChecked(true);
                            }

                            // Each entry with an Attendees name becomes a checkbox row in
                            // lst_attendees. It is pre-checked when Selected is "1".
                            if (object.has("GetCommitteeDetails")) {

                                JSONArray array = object.getJSONArray("GetCommitteeDetails");

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject committeeObject = array.getJSONObject(i);

                                    if (committeeObject.has("Attendees")) {
                                        View committeeView = LayoutInflater.from(getContext()).inflate(R.layout.member_layout_with_checkbox, null, false);
                                        TextView tv_membName = (TextView)committeeView.findViewById(R.id.chkMemberName);
                                        tv_membName.setText(committeeObject.getString("Attendees"));

                                        CheckBox chk=(CheckBox)committeeView.findViewById(R.id.chkMember);
                                        // Keeps only the part of ID before the first "~": "12~x"
                                        // becomes "12", and an ID without "~" is used whole.
                                        chk.setTag(committeeObject.optString("ID").split("~")[0]);
                                        if(committeeObject.optString("Selected").equals("1"))
                                            chk.setChecked(true);

                                        lst_attendees.addView(committeeView);
                                    }

                                }
                            }

                            // Same row building for office staff into lL_lst_officeStaff, using
                            // the same layout and checkbox id the update handler reads.
                            if (object.has("GetOfficeStaffDetails")) {
                                JSONArray array = object.getJSONArray("GetOfficeStaffDetails");

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject officeStaffObject = array.getJSONObject(i);

                                    if (officeStaffObject.has("Attendees")) {
                                        View officStaffView = LayoutInflater.from(getContext()).inflate(R.layout.member_layout_with_checkbox, null, false);
                                        TextView tv_membName = (TextView) officStaffView.findViewById(R.id.chkMemberName);
                                        tv_membName.setText(officeStaffObject.getString("Attendees"));

                                        CheckBox chk = (CheckBox) officStaffView.findViewById(R.id.chkMember);
                                        chk.setTag(officeStaffObject.optString("ID").split("~")[0]);
                                        Log.wtf("chkOff",chk.getTag().toString());
                                        if (officeStaffObject.optString("Selected").equals("1"))
                                            chk.setChecked(true);

                                        lL_lst_officeStaff.addView(officStaffView);
                                    }

                                }
                            }

                            // Splits the stored codes on commas: "1,3" checks hours and week. An
                            // empty or missing value splits to a single "" and checks nothing.
                            String strAlert = object.optString("SendAlert");
                            String[] arr=strAlert.split(",");

                            for (String anArr : arr) {
                                if (anArr.equals("1")) chkHours.setChecked(true);
                                if (anArr.equals("2")) chkDays.setChecked(true);
                                if (anArr.equals("3")) chkWeek.setChecked(true);
                            }



                        }
                        catch (JSONException e)
                        {
                            Log.e("Error",e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        // A null reply or a failed request shows the same generic toast, and the
                        // form keeps its default values.
                        pdialog.dismiss();
                        Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    pdialog.dismiss();
                    Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();

                }

            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);
        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);

    }

    /**
     * BaseFragment hooks left empty; the screen does all of its setup in onCreateView.
     */
    @Override
    protected void setActionBar() {

    }

    @Override
    protected void initUIFirstTime() {

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
    }
}
