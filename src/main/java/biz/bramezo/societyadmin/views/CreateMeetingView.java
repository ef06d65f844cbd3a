/*
 * Builds and drives a form for creating a society meeting. getNewView reads the society and user
 * ids from shared preferences, inflates the layout and wires the date and time pickers, duration
 * spinner, attendee radio group, alert checkboxes, file button and extra agenda rows; it must run
 * before any other method, because it creates the widgets and dialogs they use. Picking the
 * association-committee option posts MeetingAttendees and BindOfficeStaff requests whose results
 * fill two checkbox lists, and each tick updates a MemberDataModel flag and a shared counter. The
 * create button runs validateAndCreateMeeting, which copies the inputs into string fields and then
 * either posts CreateMeeting through FeedManager or, when a file is attached, hands off to the
 * UploadFile service and waits for its local broadcast. In both paths a returned Ref_Meeting_Id
 * leads to one MeetingAgenda post per agenda text, followed by a partial reset of the form.
 */
package biz.bramezo.societyadmin.views;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.customViews.NonScrollListView;
import biz.bramezo.societyadmin.fragments.MeetingFragment;
import biz.bramezo.societyadmin.models.SmsUserModels;
import biz.bramezo.societyadmin.service.UploadFile;
import biz.bramezo.societyadmin.utils.CustomTimePickerDialog;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.FileUtility;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class CreateMeetingView extends BaseView {

    private static View view;
    /**
     * The number of added agenda rows in this form. Adding a row increments it; deleting a row and
     * the reset after a successful create decrement it.
     */
    private int fieldCounter = 0;
    /**
     * The widget fields from here down to ll_officeStatf stay null until getNewView finds them in
     * the inflated layout, so no handler that uses them can run before that.
     */
    private CheckBox chkDayBefore;
    private CheckBox chkHrBefore;
    private CheckBox chkWeekBefore;
    private RadioGroup rgAttendees;
    private Calendar newCalendar;
    private RadioButton rbtnAssociateCommittee;
    private RadioButton rbtnOwners;
    private RadioButton rbtnUsers;
    private Spinner spnDuration;
    private ImageView iVuploaded;
    private EditText etDate;
    private EditText etTime;
    private EditText etBriefTopic;
    private EditText etVenue;
    private EditText etNotes;
    private EditText etAgenda;
    private Button btnCreateMeeting;
    private NonScrollListView lst_attendees;
    private NonScrollListView lst_staff;
    private Button btnAddAgenda, btn_upload;
    private LinearLayout ll_agendaContainer;
    /**
     * chk_Member and tv_memberName are scratch fields that both list adapters overwrite while they
     * inflate a new row. They keep no meaning between getView calls.
     */
    private CheckBox chk_Member;
    private TextView tv_memberName;
    private ProgressDialog pdialog;
    private CustomTimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;
    /**
     * Scratch holder that both adapters' getView reassign on each bind. The value that matters is
     * the row tag it is read from or written to.
     */
    private MemberModel memModel;
    private LinearLayout ll_associationCommitee;
    private LinearLayout ll_officeStatf;

    private LayoutInflater mLayoutInflater;
    /**
     * Labels shown by the duration spinner, copied from durationList in the same order, so a
     * spinner position maps back to its SmsUserModels entry by name.
     */
    private ArrayList<String> Duration = new ArrayList<String>();
    /**
     * Id and label pairs for the duration choices. getNewView appends five entries on each call.
     */
    private ArrayList<SmsUserModels> durationList = new ArrayList<SmsUserModels>();
    private ArrayAdapter<String> adapterDuration;
    private ArrayList<MemberDataModel> staffData;
    private ArrayList<MemberDataModel> associationData;
    private TextView tvFileName, tvError;
    /**
     * Starting points for the ids of added agenda rows. addNewAgenda pre-increments them, so the
     * first row asks for layout id 301, text id 101 and delete button id 201, and the checkAndGet
     * methods may move each one higher.
     */
    private int agendaId = 100;
    private int btnId = 200;
    protected int layoutId = 300;

    /**
     * Rebuilt by addNewAgenda for each row, so it only ever holds that row's delete button counter
     * mapped to its agenda counter.
     */
    private Map<Integer, Integer> map_ids = new HashMap<>();
    /**
     * Keyed by the row layout counter, which a TreeMap keeps in ascending order. Each value is the
     * single-pair map_ids built for that row.
     */
    private Map<Integer, Map<Integer, Integer>> list_layouts = new TreeMap<>();
    /**
     * One holder per agenda row still on screen, in the order the rows were added. Validation,
     * agenda posting and the delete handler all walk this list, and fieldCounter is kept in step
     * with its size.
     */
    private ArrayList<ViewHolder> list_views = new ArrayList<>();

    /**
     * strDate is set only by the date picker, in year-month-day form, so it stays empty until a
     * date is picked. strDuration holds the first character of the spinner label.
     */
    private String strDate = "", strTime = "", strDuration = "", strBriefTopic = "", strVenue = "", strNote = "", strAgeneda = "";
    private String strAttendees = "", strSendAlert = "";
    private String strsocietyId;
    private String strUserId;
    private String strLoginType;
    private String strUserType;
    private String strDurationId;
    private String strDurationName;
    private ArrayList<String> selectedAttendees = null;
    /**
     * The time picker sets strHr and strMin for the request and sets format to AM or PM for the
     * text shown in the time field.
     */
    private String refUserId = "", name = "", strSocName, strHr, strMin, format;
    /**
     * Each counter is the number of ticked rows in its member list. The adapters raise and lower
     * it, and the Owners and All Users options set it back to zero.
     */
    private int associationCounter = 0, officeStaffCounter = 0;
    private String meetingId = "";
    /**
     * These builders stay null until a submit with the committee option rebuilds them. Other
     * submits reuse whatever value they last held.
     */
    private StringBuilder associationIds = null;
    private StringBuilder officeStaffIds = null;
    /**
     * Both are filled by onActivityResult. When both are empty the meeting is posted directly;
     * when either is set, validateAndCreateMeeting goes through the UploadFile service.
     */
    private String fileName = "";
    private String base64String = "";
    private MeetingFragment meetingFragment;
    /**
     * The added agenda rows joined with commas, rebuilt at the start of each validation and sent
     * as AgendaDescription.
     */
    private String content = "";
    /**
     * The same action string is used for the receiver's IntentFilter and passed to UploadFile in
     * the intent, which links the upload result to mMessageReceiver.
     */
    private String localBroadCasterName = "uploadMeetingFile";
    /**
     * Static, so it outlives one form instance. The constructor uses it to unregister the receiver
     * of the form built before it.
     */
    private static BroadcastReceiver registeredReceiver;
    /**
     * Today's date and the current time, captured in getNewView and used as the initial values of
     * the two picker dialogs.
     */
    private int mYear, mMonth, mDay, mHour, mMin;

    /**
     * Keeps the fragment, which the file button and the receiver use, and gets a LayoutInflater
     * for the list adapters. getNewView uses the inherited mInflater to build the form itself.
     */
    public CreateMeetingView(Context context, MeetingFragment meetingFragment) {
        super(context);
        this.meetingFragment = meetingFragment;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Registered at construction in place of the previous form's receiver, so only the newest
        // form receives the UploadFile result for meetings created with an attached file.
        if (registeredReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(registeredReceiver);
        registeredReceiver = mMessageReceiver;
        LocalBroadcastManager.getInstance(getContext()).
                registerReceiver(mMessageReceiver,
                        new IntentFilter(localBroadCasterName));
    }

    @Override
    public View getNewView(int layoutId, ViewGroup parent) {

        // Read again each time the view is built, so a change in stored society or login data
        // applies to the next form.
        DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
        strsocietyId = deviceResourceManager.getDataFromSharedPref("SocietyID", true);
        strUserId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        strSocName = deviceResourceManager.getDataFromSharedPref("SocietyName", true);
        strLoginType = deviceResourceManager.getDataFromSharedPref("LoginType", true);
        View view = mInflater.inflate(layoutId, parent, false);

        spnDuration = (Spinner) view.findViewById(R.id.spnDuration);
        tvFileName = (TextView) view.findViewById(R.id.tvFileName);
        iVuploaded = (ImageView) view.findViewById(R.id.iVuploaded);
        etDate = (EditText) view.findViewById(R.id.atv_dob);
        etTime = (EditText) view.findViewById(R.id.meeting_from_time);
        etBriefTopic = (EditText) view.findViewById(R.id.et_topic);
        etVenue = (EditText) view.findViewById(R.id.et_venue);
        etNotes = (EditText) view.findViewById(R.id.notes);
        etAgenda = (EditText) view.findViewById(R.id.et_agenda);
        btnCreateMeeting = (Button) view.findViewById(R.id.btnCreatMetng);
        tvError = (TextView) view.findViewById(R.id.meeting_error);
        rgAttendees = (RadioGroup) view.findViewById(R.id.rgOpinion);
        rbtnAssociateCommittee = (RadioButton) view.findViewById(R.id.rbtnAssocComm);
        rbtnOwners = (RadioButton) view.findViewById(R.id.rbtnOwnr);
        rbtnUsers = (RadioButton) view.findViewById(R.id.rbtnAllUser);
        chkHrBefore = (CheckBox) view.findViewById(R.id.chkHours);
        chkDayBefore = (CheckBox) view.findViewById(R.id.chkDays);
        chkWeekBefore = (CheckBox) view.findViewById(R.id.chkWeek);

        // Captured once per build, so the dialogs open on the date and time at which the form was
        // built, not the moment they are opened.
        newCalendar = Calendar.getInstance();
        mYear = newCalendar.get(Calendar.YEAR);
        mMonth = newCalendar.get(Calendar.MONTH);
        mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = newCalendar.get(Calendar.HOUR_OF_DAY);
        mMin = newCalendar.get(Calendar.MINUTE);

        lst_attendees = (NonScrollListView) view.findViewById(R.id.lst_attendees);
        lst_staff = (NonScrollListView) view.findViewById(R.id.lst_officeStaff);
        ll_associationCommitee = (LinearLayout) view.findViewById(R.id.ll_mmeberAttendees);
        ll_officeStatf = (LinearLayout) view.findViewById(R.id.ll_officeStaff);
        btn_upload = (Button) view.findViewById(R.id.btn_upload);
        // The picker opens only when the fragment reports that it has permission. The fragment
        // handles selecting the file.
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (meetingFragment.checkPermisssion())
                    meetingFragment.selectFile();
            }
        });

        // Each id is the hour count minus one, so "3 Hours" has id "2". Validation does not use
        // the id; it sends the first character of the label.
        durationList.add(new SmsUserModels("0", "1 Hour"));
        durationList.add(new SmsUserModels("1", "2 Hours"));
        durationList.add(new SmsUserModels("2", "3 Hours"));
        durationList.add(new SmsUserModels("3", "4 Hours"));
        durationList.add(new SmsUserModels("4", "5 Hours"));

        for (int i = 0; i < durationList.size(); i++) {
            Duration.add(durationList.get(i).getName());
        }
        // The cast needs mContext to be a MainActivity; any other context throws
        // ClassCastException here.
        adapterDuration = new ArrayAdapter<>((MainActivity) mContext, android.R.layout.simple_dropdown_item_1line, Duration);
        adapterDuration.notifyDataSetChanged();
        spnDuration.setAdapter(adapterDuration);
        spnDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                  @Override
                                                  public void onItemSelected(AdapterView<?> parent,
                                                                             View selectedView, int position, long id) {
                                                      Log.v("Send To",
                                                              (String) parent
                                                                      .getItemAtPosition(position));

                                                      // Finds the id by matching the chosen label against
                                                      // durationList. Since getNewView appends again on
                                                      // each call, a later match with the same label
                                                      // overwrites an earlier one and yields the same id.
                                                      strDurationName = parent.getItemAtPosition(position)
                                                              .toString();
                                                      for (int i = 0; i < durationList.size(); i++) {
                                                          if (durationList.get(i).getName()
                                                                  .equals(strDurationName)) {
                                                              strDurationId = durationList.get(i)
                                                                      .getId();
                                                              Log.v("strDurationName",
                                                                      strDurationName);
                                                              Log.v("strDurationId", strDurationId);
                                                          }
                                                      }
                                                  }

                                                  @Override
                                                  public void onNothingSelected(AdapterView<?> parent) {

                                                  }
                                              }

        );

        // With TYPE_NULL no keyboard appears, so the only way to set the date is through the
        // dialog, which is the only place that fills strDate.
        etDate.setInputType(InputType.TYPE_NULL);
        etDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The minimum date is set again on each touch, ten seconds in the past, so
                    // that today stays selectable even though the clock has moved on since the
                    // dialog was built.
                    datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
                    datePickerDialog.show();
                    // Returning true consumes the down event, so the field neither takes focus nor
                    // places a text cursor.
                    return true;
                }
                return false;
            }
        });
        etTime.setInputType(InputType.TYPE_NULL);
        etTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // time picker dialog
                    timePickerDialog.show();
                    return true;
                }
                return false;
            }
        });
        btnCreateMeeting.setOnClickListener(this);

        // The values written to strAttendees here are not what gets sent. validateAndCreateMeeting
        // recomputes strAttendees from the checked button before it checks or posts anything.
        rgAttendees.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {

                    case R.id.rbtnAssocComm: {
                        strAttendees = "2";
                        rbtnOwners.setChecked(false);
                        rbtnUsers.setChecked(false);
                        // pdialog is shared: both requests started below close it when they
                        // succeed, so whichever response comes first dismisses it.
                        pdialog = ProgressDialog.show(mContext, "", "Loading member list", true);
                        ll_associationCommitee.setVisibility(View.VISIBLE);
                        ll_officeStatf.setVisibility(View.VISIBLE);
                        attendeesService(strsocietyId);
                        bindOfficeStaff(strsocietyId);
                    }
                    break;

                    case R.id.rbtnOwnr: {
                        strAttendees = "3";
                        rbtnAssociateCommittee.setChecked(false);
                        rbtnUsers.setChecked(false);
                        ll_associationCommitee.setVisibility(View.GONE);
                        ll_officeStatf.setVisibility(View.GONE);
                        // Choosing owners discards both member lists and zeroes their counters.
                        // Going back to the committee option fetches both lists again.
                        associationCounter = 0;
                        officeStaffCounter = 0;

                        if (associationData != null)
                            associationData = null;

                        if (staffData != null)
                            staffData = null;
                    }
                    break;

                    // Unlike the owners case, the member lists are kept, but their counters are
                    // still zeroed.
                    case R.id.rbtnAllUser: {
                        strAttendees = "3";
                        associationCounter = 0;
                        officeStaffCounter = 0;
                        rbtnAssociateCommittee.setChecked(false);
                        rbtnOwners.setChecked(false);
                        ll_associationCommitee.setVisibility(View.GONE);
                        ll_officeStatf.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        });
        // date picker dialog
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Zero-pads month and day to two digits. For month index 2 and day 5, mm becomes
                // "03" and dd "05", strDate becomes year-03-05, and the field shows 05-03-year.
                String mm = "", dd = "";
                mm = (monthOfYear + 1) + "";
                dd = dayOfMonth + "";

                // Both branches produce the same text for two-digit values. Only single-digit
                // values are changed, by adding a leading zero.
                if (dd.length() == 1)
                    dd = "0" + dayOfMonth;
                else
                    dd = "" + dayOfMonth;

                if (mm.length() == 1)
                    mm = "0" + (monthOfYear + 1);
                else
                    mm = "" + (monthOfYear + 1);

                strDate = year + "-" + mm + "-" + dd;
                etDate.setText(dd + "-" + mm + "-" + year);
            }
        }, mYear, mMonth, mDay);

        // time picker dialog
        timePickerDialog = new CustomTimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker,
                                          int selectedHour, int selectedMinute) {
                        // strHr holds the 24-hour value and strMin the unpadded minute, so 15:07
                        // is sent as "15" and "7".
                        strHr = String.valueOf(selectedHour);
                        // change 24Hr to 12hr
                        if (selectedHour == 0) {
                            selectedHour += 12;
                            format = "AM";
                        } else if (selectedHour == 12) {
                            format = "PM";
                        } else if (selectedHour > 12) {
                            selectedHour -= 12;
                            format = "PM";
                        } else {
                            format = "AM";
                        }
                        String strSelectedMin = String.valueOf(selectedMinute);
                        // The padding affects only the displayed text, so 15:07 shows as "3:07
                        // PM".
                        if (selectedMinute < 10) {
                            strSelectedMin = "0" + selectedMinute;
                        }

                        etTime.setText(selectedHour + ":" + strSelectedMin + " " + format);
                        strMin = String.valueOf(selectedMinute);

                    }

                }, mHour, mMin, false

        );

        //dynamic agenda layout
        btnAddAgenda = (Button) view.findViewById(R.id.btn_createMeeting_addAgenda);
        ll_agendaContainer = (LinearLayout) view.findViewById(R.id.layout_container);
        // Each tap inflates one row and adds it to the container. Only after that does
        // fieldCounter go up.
        btnAddAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows can be added while the counter is 0 through 8, so at most nine extra rows
                // exist. Together with the fixed agenda field that makes the ten fields the toast
                // refers to.
                if (fieldCounter < 9) {
                    ll_agendaContainer.addView(addNewAgenda(ll_agendaContainer));
                    fieldCounter++;
                } else {
                    Toast.makeText(mContext, "Only 10 field allowed.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }

    /**
     * Sets the static FileUtility.withoutUrlEncoder flag before building the string, then copies
     * the file name and Base64 text that FileUtility produced. Those two values decide which
     * create path validateAndCreateMeeting takes.
     */
    public void onActivityResult(Uri data) {
        FileUtility fu = new FileUtility(mContext, tvFileName, iVuploaded);
        FileUtility.withoutUrlEncoder = true;
        fu.getFileAndBuildString(data);
        fileName = fu.getFileName();
        base64String = fu.getBase64String();
    }

    /**
     * Builds one agenda row and gives its layout, text field and delete button ids from the
     * checkAndGet methods. It records the ids in list_layouts and the row in list_views. The
     * caller adds the returned view to the container and increments fieldCounter.
     */
    public View addNewAgenda(final LinearLayout rootLayout) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View layoutView = inflater.inflate(R.layout.layout_agenda, null);
        // layoutId always advances by exactly one. When checkAndGetViewId returns a higher value,
        // that value goes to the view but is not written back to layoutId.
        layoutView.setId(checkAndGetViewId(++layoutId));

        // A fresh map for each row, so each list_layouts entry holds only this row's id pair.
        map_ids = new TreeMap<>();

        EditText etAgendaContent = (EditText) layoutView.findViewById(R.id.et_agendaContent);
        etAgendaContent.setId(checkAndGetAgendaId(++agendaId));

        Button btnDelete = (Button) layoutView.findViewById(R.id.btn_deleteAgenda);
        btnDelete.setId(checkAndGetDeleteButtonId(++btnId));
        // The map stores the counter values btnId and agendaId, not the possibly higher ids that
        // the check methods returned.
        map_ids.put(btnId, agendaId);

        // Must follow the put into map_ids, which is a new object, so later rows never modify this
        // entry.
        list_layouts.put(layoutId, map_ids);

        // Removes the row from the container, then drops the holder whose layout id matches this
        // row and decrements fieldCounter for it, so another row can be added.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            View view = layoutView;

            @Override
            public void onClick(View v) {

                rootLayout.removeView(layoutView);

                for (int i = 0; i < list_views.size(); i++) {
                    if (list_views.get(i).ll.getId() == view.getId()) {
                        list_views.remove(i);
                        --fieldCounter;
                    }
                }


            }
        });

        // The holder's third field receives the shared add-agenda button, not this row's delete
        // button, so checkAndGetDeleteButtonId compares candidates against that button's id.
        list_views.add(new ViewHolder(layoutView, etAgendaContent, btnAddAgenda));

        return layoutView;
    }

    /**
     * A single forward pass over the holders, raising the candidate by one each time a holder's
     * text field has the current candidate id. With holders at 101 and 102, candidate 101 becomes
     * 102 at the first holder and 103 at the second.
     */
    public int checkAndGetAgendaId(int id) {

        for (int i = 0; i < list_views.size(); i++) {
            EditText etAgenda = list_views.get(i).etAgenda;
            if (etAgenda.getId() == id) {
                ++id;
            }
        }

        return id;
    }

    /**
     * Same single-pass bump as checkAndGetAgendaId, applied to the btnDelete field of each holder.
     */
    public int checkAndGetDeleteButtonId(int id) {

        for (int i = 0; i < list_views.size(); i++) {
            Button btnDelete = list_views.get(i).btnDelete;
            if (btnDelete.getId() == id) {
                ++id;
            }

        }

        return id;
    }

    /**
     * Same single-pass bump as checkAndGetAgendaId, applied to the row layout of each holder.
     */
    public int checkAndGetViewId(int id) {

        for (int i = 0; i < list_views.size(); i++) {
            View view = list_views.get(i).ll;
            if (view.getId() == id) {
                ++id;
            }

        }

        return id;
    }

    /**
     * Ties an agenda row's root view to its text field, so the row can be found by id for deletion
     * and read during submit.
     */
    class ViewHolder {
        View ll;
        EditText etAgenda;
        Button btnDelete;

        public ViewHolder(View ll, EditText etAgenda, Button btnDelete) {
            this.ll = ll;
            this.etAgenda = etAgenda;
            this.btnDelete = btnDelete;
        }

    }

    /**
     * Copies inputs into fields and checks them in this order: added rows, attendee choice,
     * alerts, then the remaining required fields. The first failure writes a message to tvError
     * and stops. A committee submit also needs at least one ticked office staff member.
     */
    public void validateAndCreateMeeting() {
        strTime = etTime.getText().toString().trim();
        // getSelectedItem needs a selected spinner item, which holds as long as the adapter has
        // entries.
        strDuration = spnDuration.getSelectedItem().toString().trim();
        // Keeps the first character of the label, so "3 Hours" sends "3". This works only because
        // every label starts with a single digit.
        strDuration = strDuration.substring(0, 1);
        strBriefTopic = etBriefTopic.getText().toString().trim();
        strVenue = etVenue.getText().toString().trim();
        strNote = etNotes.getText().toString().trim();
        strAgeneda = etAgenda.getText().toString().trim();

        // Reset before joining, so repeated submits do not accumulate. Rows "A" and "B" become
        // "A,B". One empty row stops the submit before any other check runs.
        content = "";
        for (int i = 0; i < list_views.size(); i++) {
            String rowContent = list_views.get(i).etAgenda.getText().toString().trim();
            if (rowContent.isEmpty()) {
                tvError.setText("Please Add agenda contents");
                return;
            } else {
                Log.wtf("content", rowContent);
                content += content.isEmpty() ? rowContent : "," + rowContent;
            }
        }

        Log.e("agenda", "validateAndCreateMeeting: " + content);
        // Maps the checked button to the attendee code: committee 1, owners 2, all users 3. With
        // no button checked the method stops here.
        if (rbtnAssociateCommittee.isChecked()) {
            strAttendees = "1";
        } else if (rbtnOwners.isChecked()) {
            strAttendees = "2";
        } else if (rbtnUsers.isChecked()) {
            strAttendees = "3";
        } else {
            tvError.setText("Please Select meeting Attendess");
            return;
        }
        String tempVal = null;
        strSendAlert = "";

        // Alert codes are 1 for an hour before, 2 for a day before and 3 for a week before. Hour
        // plus day builds "1,2,", and the trim below turns it into "1,2". Hour plus week gives
        // "1,3" with no trim needed.
        if (chkHrBefore.isChecked())
            strSendAlert += "1,";

        if (chkDayBefore.isChecked())
            strSendAlert += "2,";

        if (chkWeekBefore.isChecked())
            strSendAlert += "3";

        // Only a trailing comma is removed. A value that ends in "3" is left as it is.
        if (!TextUtils.isEmpty(strSendAlert)) {
            tempVal = String.valueOf(strSendAlert.charAt(strSendAlert.length() - 1));
            StringBuilder tmpBuilder = new StringBuilder(strSendAlert);
            if (tempVal.equals(",")) {
                tmpBuilder.deleteCharAt(strSendAlert.length() - 1);
                strSendAlert = tmpBuilder.toString();
            }
        }
        tempVal = "";

        // At least one alert box must be ticked for the form to pass.
        boolean isAlartSelected;
        if (chkHrBefore.isChecked() || chkWeekBefore.isChecked() ||
                chkDayBefore.isChecked())
            isAlartSelected = true;
        else
            isAlartSelected = false;

        // strAgeneda is the fixed agenda field, so it must be filled even when added rows exist.
        // strDate stays empty until the date dialog has set it.
        if (strDate.isEmpty() || strTime.isEmpty() || strDuration.isEmpty() || strBriefTopic
                .isEmpty() || strVenue.isEmpty() || strNote.isEmpty() || strAgeneda
                .isEmpty() || strAttendees.isEmpty() || !isAlartSelected) {

            tvError.setText("Please fill all detail(s).");

        } else {
            // For the committee option, at least one office staff tick is required, but
            // association ticks are optional. Both id lists are rebuilt from the isChecked flags.
            if (strAttendees.equals("1")) {
                if (officeStaffCounter <= 0) {
                    tvError.setText("Please select member from office staff list.");
                    return;
                }
                associationIds = new StringBuilder();
                officeStaffIds = new StringBuilder();
                // Both lists exist here because choosing the committee option starts the requests
                // that create them. Owners sets them to null, but owners cannot be the checked
                // button in this branch.
                for (int i = 0; i < associationData.size(); i++) {
                    if (associationData.get(i).isChecked) {
                        String assoMemId = associationData.get(i).memberId;
                        associationIds.append(assoMemId + ",");
                    }
                }

                for (int j = 0; j < staffData.size(); j++) {
                    if (staffData.get(j).isChecked) {
                        String staffMemId = staffData.get(j).memberId;
                        officeStaffIds.append(staffMemId + ",");
                    }
                }

                // tempVal is still "" at this point, so with no association ticks nothing is
                // deleted. "12,15," becomes "12,15".
                String ids = associationIds.toString();

                if (!ids.equals(""))
                    tempVal = String.valueOf(ids.charAt(associationIds.length() - 1));

                if (tempVal.equals(",")) {

                    associationIds.deleteCharAt(associationIds.length() - 1);
                }
                // The same trailing-comma trim, applied to the office staff ids. Because this
                // branch requires at least one staff tick, this builder always ends with a comma
                // here.
                if (officeStaffIds.length() != 0) {
                    ids = officeStaffIds.toString();
                    if (!ids.equals(""))
                        tempVal = String.valueOf(ids.charAt(officeStaffIds.length() - 1));

                    if (tempVal.equals(",")) {
                        officeStaffIds.deleteCharAt(officeStaffIds.length() - 1);
                    }
                }
            }

            // With no file chosen, the meeting goes straight to CreateMeeting. Otherwise the same
            // keys, plus the file data, are prepared for the background upload.
            if (fileName.equals("") && base64String.equals("")) {
                createMeetting(strAttendees, associationIds, officeStaffIds);
            } else {
                // The keys match the ones createMeetting writes. The two id builders are passed as
                // objects, not as strings.
                JSONObject object = null;
                DeviceResourceManager deviceResourceManager = new DeviceResourceManager(getContext());
                try {
                    object = new JSONObject();

                    object.put("MeetingDate", strDate);
                    object.put("MeetingTHour", strHr);
                    object.put("MeetingTMin", strMin);
                    object.put("Duration", strDuration);
                    object.put("MeetingTopic", strBriefTopic);
                    object.put("Venue", strVenue);
                    object.put("MeetingNotes", strNote);
                    object.put("Ref_AttendeesType_Id", strAttendees);
                    object.put("SendAlert", strSendAlert);
                    object.put("FileName", fileName);
                    object.put("FileData1", base64String);
                    object.put("CreatedBy", strUserId);
                    object.put("LastUpdatedBy", strUserId);
                    object.put("SocietyId", strsocietyId);
                    object.put("LoginType", strLoginType);
                    object.put("OfficeStaffId", officeStaffIds);
                    object.put("ManagmentCommitteeId", associationIds);
                    object.put("AgendaDescription", content);

                    Log.e("Login user", object.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The intent carries only the endpoint name and the broadcast action. The JSON
                // itself is left in shared preferences under ServiceJsonObject. If building the
                // object threw, object may be null at this line.
                deviceResourceManager.addToSharedPref("ServiceJsonObject", object.toString(), false);

                // mMessageReceiver listens on the same action name that is passed here, and it
                // handles the create result for this path.
                Intent serviceCallIntent = new Intent(getContext(), UploadFile.class);
                serviceCallIntent.putExtra("URL", "CreateMeeting");
                serviceCallIntent.putExtra("localBroadCasterName", localBroadCasterName);
                getContext().startService(serviceCallIntent);
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then posts the meeting fields as JSON to
     * CreateMeeting. Values come from the fields that validation filled; of the parameters, only
     * the two id builders are used. The callback reads Ref_Meeting_Id from the reply and posts
     * each agenda text for it.
     */
    protected void createMeetting(String attendees, StringBuilder associationIds, StringBuilder officeStaffId) {

        pdialog = ProgressDialog.show(mContext, "Society 360", "Loading ", true);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setCancelable(false);
        pdialog.show();
        String FeedListDataUrl = Society360AdminDataStore.URL + "CreateMeeting";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // These pairs are set as HTTP headers through setHttpHeaderParams below, not sent in the
        // body.
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            // If building the body throws, loginEntity stays null and is still passed to
            // executeRequest.
            JSONStringer LoginUser = new JSONStringer().object().key("MeetingDate").value(strDate).key("MeetingTHour").value(strHr).key("MeetingTMin").value(strMin).key("Duration").value(strDuration).key("MeetingTopic").value(strBriefTopic).key("Venue").value(strVenue).key("MeetingNotes").value(strNote).key("Ref_AttendeesType_Id").value(strAttendees).key("SendAlert").value(strSendAlert).key("FileName").value(fileName).key("FileData1").value(base64String).key("CreatedBy").value(strUserId).key("LastUpdatedBy").value(strUserId).key("SocietyId").value(strsocietyId).key("LoginType").value(strLoginType).key("OfficeStaffId").value(officeStaffId).key("ManagmentCommitteeId").value(associationIds).key("AgendaDescription").value(content).endObject();
            loginEntity = new StringEntity(LoginUser.toString());

            Log.e("Service parameter", LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The response handler is attached to the request builder, and setActivityTaskId ties the
        // request to this view's hash code.
        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = (FeedResponse) response;

                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                // Three outcomes: a failed request or a null body dismisses the dialog and shows a
                // toast; otherwise the body is parsed.
                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        Log.e("Open Meeting", feedRepo.getResonseString().toString());
                        try {

                            // Removes every backslash, then drops the first two and last two
                            // characters and parses the rest as a JSON array. For a body of length
                            // 10, only characters 2 through 7 are parsed.
                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            Log.e("Open Meeting", responseStr);

                            if (responseStr.length() > 2 && responseStr != null) {
                                pdialog.dismiss();
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                Log.v("Filter", responseStr);
                                JSONArray results = new JSONArray(responseStr);

                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject jObject = results.getJSONObject(i);

                                    meetingId = getDataFromJsonObject(jObject, "Ref_Meeting_Id");

                                    // An empty id, or the literal text "null", counts as a failed
                                    // create.
                                    if (meetingId != null && meetingId.length() > 0 && !meetingId.equals("null")) {

                                        // The fixed agenda field is posted first, then each added
                                        // row. Each post is its own request.
                                        strAgeneda = etAgenda.getText().toString().trim();
                                        // Each call starts its own MeetingAgenda request, and this
                                        // loop does not wait for any of them to finish.
                                        addAgendaByMettingId(meetingId, strAgeneda);

                                        for (int i1 = 0; i1 < list_views.size(); i1++) {
                                            String content = list_views.get(i1).etAgenda.getText().toString().trim();
                                            // An empty row here ends the handler before the
                                            // success message and reset, but agenda texts already
                                            // posted for this meeting stay posted.
                                            if (content.isEmpty()) {
                                                tvError.setText("Please Add agenda contents");
                                                return;
                                            } else {
                                                addAgendaByMettingId(meetingId, content);
                                            }
                                        }

                                        showErrorDialog("Society 360", "Meeting Created Successfully");
                                        tvError.setText("Meeting created successfully.");
                                        // Nothing in this class enables the button again, so a
                                        // form creates at most one meeting through it.
                                        btnCreateMeeting.setEnabled(false);
                                        btnCreateMeeting.setBackgroundColor(Color.WHITE);
                                        btnCreateMeeting.setTextColor(Color.BLACK);


                                        // Removing each holder lowers fieldCounter, bringing it
                                        // back to zero for a form that started with no rows. Text
                                        // fields, date and time are not cleared.
                                        ll_agendaContainer.removeAllViews();
                                        for (int i1 = list_views.size() - 1; i1 >= 0; i1--) {
                                            list_views.remove(i1);
                                            --fieldCounter;
                                        }
                                        rbtnAssociateCommittee.setChecked(false);
                                        rbtnUsers.setChecked(false);
                                        rbtnOwners.setChecked(false);
                                        chkDayBefore.setChecked(false);
                                        chkWeekBefore.setChecked(false);
                                        chkHrBefore.setChecked(false);

                                    } else {
                                        tvError.setText("Failed to create meeting.");
                                    }
                                }
                            } else {
                                pdialog.dismiss();
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            closeProgressDialog(pdialog, "Failed to create meeting.", true, tvError);
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }

            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * The create button is the only view that getNewView registers with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnCreatMetng:
                Log.e("", "onClick: validationform called");
                validateAndCreateMeeting();
                break;

        }
    }

    /**
     * Dismisses the dialog only when it exists and is showing. The message is shown only when
     * hasError is true, the message is non-empty and the target view is not null.
     */
    public void closeProgressDialog(ProgressDialog progressDialog, String
            errorMessage, boolean hasError, TextView tv_field) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (hasError) {
            if (errorMessage != null && errorMessage.length() > 0) {
                if (tv_field != null) {
                    tv_field.setText(errorMessage);
                    tv_field.setVisibility(View.VISIBLE);
                    Log.e("", "closeProgressDialog: Error " + errorMessage);
                }
            }
        }
    }

    /**
     * Replaces associationData with an empty list before posting, so rows from earlier fetches
     * disappear. A successful reply fills it and binds a new adapter through loadMemberName.
     */
    public void attendeesService(String SocietyId) {

        associationData = new ArrayList<>();
        String FeedListDataUrl = Society360AdminDataStore.URL + "MeetingAttendees";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object().key("SocietyId").value(SocietyId)

                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Filter", LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = (FeedResponse) response;

                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded()) {
                    Log.e("Open Meeting", feedRepo.getResonseString());
                    // A body of exactly "[]" is treated as no members: it dismisses the dialog and
                    // shows a toast instead of parsing.
                    if (feedRepo.getResonseString() != null && !feedRepo.getResonseString().equals("[]")) {
                        Log.e("Open Meeting", feedRepo.getResonseString());
                        try {

                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            Log.e("Open Meeting", responseStr);

                            if (responseStr.length() > 2 && responseStr != null) {
                                // Closing here can dismiss the dialog while the office staff
                                // request is still pending, because the two requests share
                                // pdialog.
                                closeProgressDialog(pdialog, null, false, tvError);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                Log.v("Filter", responseStr);
                                JSONArray results = new JSONArray(responseStr);

                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject jsonObj = results.getJSONObject(i);

                                    // refUserId and name are shared scratch fields, overwritten
                                    // for each member row in both list requests.
                                    refUserId = getDataFromJsonObject(jsonObj, "Ref_User_ID");
                                    name = getDataFromJsonObject(jsonObj, "Name");
                                    associationData.add(new MemberDataModel(refUserId, name));

                                }
                                loadMemberName();
                            } else {
                                // Bodies of two characters or fewer are reported through tvError.
                                // A JSONException below is only logged.
                                closeProgressDialog(pdialog, "Something went wrong", true, tvError);
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }

            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    /**
     * Returns "" when the object is null, the key is missing, or reading it fails. A JSON null
     * value may come back as the text "null", which callers check for.
     */
    public String getDataFromJsonObject(JSONObject jsonObject, String
            key) {
        String data = "";
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                data = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    //Load association committee members
    public void loadMemberName() {
        if (associationData != null) {
            Log.e("", "loadMemberName: ");
            AttendeedAdapter adapter = new AttendeedAdapter(associationData);
            Log.e("", "loadMemberName: adapter created");

            lst_attendees.setAdapter(adapter);
        }
    }

    //Office staff list
    public void bindOfficeStaff(String SocietyId) {

        staffData = new ArrayList<>();
        String FeedListDataUrl = Society360AdminDataStore.URL + "BindOfficeStaff";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            JSONStringer LoginUser = new JSONStringer().object().key("SocietyId").value(SocietyId)

                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Filter", LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = (FeedResponse) response;

                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        Log.e("Open Meeting", feedRepo.getResonseString().toString());
                        try {

                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            Log.e("Open Meeting", responseStr);

                            if (responseStr.length() > 2 && responseStr != null) {
                                closeProgressDialog(pdialog, null, false, tvError);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                Log.v("Filter", responseStr);
                                JSONArray results = new JSONArray(responseStr);

                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject jsonObj = results.getJSONObject(i);

                                    refUserId = getDataFromJsonObject(jsonObj, "Ref_User_ID");
                                    name = getDataFromJsonObject(jsonObj, "Name");
                                    staffData.add(new MemberDataModel(refUserId, name));

                                }
                                loadOfficeStaff();
                            } else {
                                closeProgressDialog(pdialog, "Something went wrong", true, tvError);
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }

            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    //association CommitteeAdapter
    class AttendeedAdapter extends BaseAdapter {
        private ArrayList<MemberDataModel> data;

        AttendeedAdapter(ArrayList<MemberDataModel> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so item ids carry no meaning.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = mLayoutInflater
                        .inflate(R.layout.member_layout_with_checkbox,
                                viewGroup, false);

                chk_Member = (CheckBox) view.findViewById(R.id.chkMember);
                tv_memberName = (TextView) view.findViewById(R.id.chkMemberName);
                memModel = new MemberModel(chk_Member, tv_memberName);
                view.setTag(memModel);
            } else {
                memModel = (MemberModel) view.getTag();
            }

            // Each bind shows the row unticked, whatever its model flag says, and then attaches a
            // listener bound to this position.
            memModel.chkMember.setChecked(false);
            memModel.chkMember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Writes to the outer associationData, which is the same list as data when
                        // this adapter is built by loadMemberName.
                        associationData.get(position).isChecked = true;
                        ++associationCounter;
                        Log.e("data", "onCheckedChanged: " + data.get(position).isChecked);
                        Log.e("data", "onCheckedChanged: " + data.get(position).memberName);
                    } else {
                        associationData.get(position).isChecked = false;
                        --associationCounter;
                        Log.e("data", "onCheckedChanged: " + data.get(position).isChecked);
                        Log.e("data", "onCheckedChanged: " + data.get(position).memberName);
                    }
                }
            });

            memModel.chkMemberName.setText(data.get(position).memberName);

            return view;
        }
    }

    /**
     * Row holder kept in a list row's tag so a reused row finds its checkbox and label without
     * another lookup.
     */
    class MemberModel {
        private boolean isChecked = false;
        private CheckBox chkMember;
        private TextView chkMemberName;

        public MemberModel(CheckBox chkMember, TextView textView) {
            this.chkMember = chkMember;
            this.chkMemberName = textView;
        }
    }

    //addAgendaByMettingId
    public void addAgendaByMettingId(String meetingId, String agenda) {

        staffData = new ArrayList<>();
        String FeedListDataUrl = Society360AdminDataStore.URL + "MeetingAgenda";

        String JsonString = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));

        StringEntity loginEntity = null;
        try {
            // The body contains the meeting id, the agenda text, the creating user and the society
            // id.
            JSONStringer LoginUser = new JSONStringer().object().key("MeetingID").value(meetingId).key("AgendaDescription").value(agenda).key("CreatedBy").value(strUserId).key("SocietyId").value(strsocietyId)

                    .endObject();
            loginEntity = new StringEntity(LoginUser.toString());
            Log.e("Filter", LoginUser.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new StringEntity(JsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(FeedListDataUrl, new FeedManager.OnDataProcessed() {
            @Override
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = (FeedResponse) response;

                Log.e("Statuscode", String.valueOf(feedRepo.getStatusCode()));

                if (feedRepo.hasSucceeded()) {
                    if (feedRepo.getResonseString() != null) {
                        Log.e("Open Meeting", feedRepo.getResonseString().toString());
                        try {

                            String responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            Log.e("Open Meeting", responseStr);

                            if (responseStr.length() > 2 && responseStr != null) {
                                closeProgressDialog(pdialog, null, false, tvError);
                                responseStr = responseStr.substring(2, responseStr.length() - 2);
                                Log.v("Filter", responseStr);
                                JSONArray results = new JSONArray(responseStr);

                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject jsonObj = results.getJSONObject(i);

                                    // The dialog is closed once for each returned item, and the
                                    // status text is set to the success message.
                                    closeProgressDialog(pdialog, null, false, null);
                                    getDataFromJsonObject(jsonObj, "Column1");
                                    tvError.setText("Meeting created successfully.");

                                }
                                loadOfficeStaff();
                            } else {
                                closeProgressDialog(pdialog, "Something went wrong", true, tvError);
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        pdialog.dismiss();
                        Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    pdialog.dismiss();
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_LONG).show();
                }

            }
        }).setActivityTaskId(this.hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    //Load Staff
    public void loadOfficeStaff() {
        if (staffData != null) {
            Log.e("", "loadMemberName: ");
            StaffData adpater = new StaffData(staffData);
            Log.e("", "loadMemberName: adapter created");

            lst_staff.setAdapter(adpater);
            lst_staff.setScrollContainer(false);
        }
    }

    //StaffAdapter
    class StaffData extends BaseAdapter {
        private ArrayList<MemberDataModel> data;

        StaffData(ArrayList<MemberDataModel> data) {
            this.data = data;
        }

        @Override
        public int getCount() {

            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = mLayoutInflater
                        .inflate(R.layout.member_layout_with_checkbox,
                                viewGroup, false);

                chk_Member = (CheckBox) view.findViewById(R.id.chkMember);
                tv_memberName = (TextView) view.findViewById(R.id.chkMemberName);
                memModel = new MemberModel(chk_Member, tv_memberName);
                view.setTag(memModel);
            } else {
                memModel = (MemberModel) view.getTag();
            }

            memModel.chkMember.setChecked(false);
            // Attached after the reset to unticked, so it tracks ticks on this row's position
            // until the row is rebound.
            memModel.chkMember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        staffData.get(position).isChecked = true;
                        ++officeStaffCounter;
                    } else {
                        staffData.get(position).isChecked = false;
                        --officeStaffCounter;
                    }
                }
            });

            memModel.chkMemberName.setText(data.get(position).memberName);

            return view;
        }
    }

    /**
     * One-button alert, also used for the success message. Pressing OK only dismisses it.
     */
    public void showErrorDialog(String title, String Msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(Msg);
        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * One selectable member. isChecked is set by the adapters and read by validateAndCreateMeeting
     * to build the comma-separated id lists.
     */
    class MemberDataModel {

        boolean isChecked = false;
        String memberId;
        String memberName;

        public MemberDataModel(String memId, String memberName) {
            this.memberId = memId;
            this.memberName = memberName;
        }
    }

    /**
     * Handles the create result for submits that carry a file. It reads the "stringData" extra,
     * trims it the same way createMeetting trims its response body, and then runs the same agenda
     * posting and reset.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // responseStr is only logged. The parsed value is responseStr2, after the backslashes
            // and the two characters at each end are removed.
            String responseStr = intent.getStringExtra("stringData").replaceAll("\\\\", "");
            String responseStr2 = intent.getStringExtra("stringData");
            responseStr2 = responseStr2.replaceAll("\\\\", "");
            responseStr2 = responseStr2.substring(2, responseStr2.length() - 2);
            Log.v("responseStr ", responseStr);
            Log.v("responseStr2 ", responseStr2);
            try {
                JSONArray results = new JSONArray(responseStr2);
                Log.v("save ", results.toString());
                // If the fragment is not resumed when the broadcast arrives, the result is dropped
                // and no agenda is posted.
                if (meetingFragment.isResumed()) {

                    for (int i = 0; i < results.length(); i++) {
                        JSONObject jObject = results.getJSONObject(i);
                        meetingId = getDataFromJsonObject(jObject, "Ref_Meeting_Id");
                        // Empty ids or the text "null" mean failure, as in createMeetting. The
                        // fixed agenda field is posted first, then each added row.
                        if (meetingId != null && meetingId.length() > 0 && !meetingId.equals("null")) {
                            strAgeneda = etAgenda.getText().toString().trim();
                            addAgendaByMettingId(meetingId, strAgeneda);

                            for (int i1 = 0; i1 < list_views.size(); i1++) {
                                String content = list_views.get(i1).etAgenda.getText().toString().trim();
                                if (content.isEmpty()) {
                                    tvError.setText("Please Add agenda contents");
                                    return;
                                } else {
                                    addAgendaByMettingId(meetingId, content);
                                }
                            }

                            showErrorDialog("Society 360", "Meeting Created Successfully");
                            tvError.setText("Meeting created successfully.");
                            btnCreateMeeting.setEnabled(false);
                            btnCreateMeeting.setBackgroundColor(Color.WHITE);
                            btnCreateMeeting.setTextColor(Color.BLACK);


                            // Same reset as after a direct create: rows and holders go,
                            // fieldCounter returns to zero, and the radio and alert choices are
                            // cleared.
                            ll_agendaContainer.removeAllViews();
                            for (int i1 = list_views.size() - 1; i1 >= 0; i1--) {
                                list_views.remove(i1);
                                --fieldCounter;
                            }
                            rbtnAssociateCommittee.setChecked(false);
                            rbtnUsers.setChecked(false);
                            rbtnOwners.setChecked(false);
                            chkDayBefore.setChecked(false);
                            chkWeekBefore.setChecked(false);
                            chkHrBefore.setChecked(false);

                        } else {
                            tvError.setText("Failed to create meeting.");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
