/*
 * Drives the meetings screen end to end under Robolectric against `server` from AppTestBase, whose
 * db tables (meetings, meeting_agendas, meeting_invitees, meeting_files) and files map the tests
 * seed, read and assert on. Each test logs in and opens grid item 1 through openMeetings, which
 * also stores the activity in main. It then switches tabs with tab and works the forms through
 * touches, picker dialogs, typed text and clicks. The app sends its requests asynchronously, so
 * each step is followed by waitUntil or settle before views or stored rows are checked. The
 * helpers at the end turn list rows, dialog messages and stored agendas and invitees into plain
 * lists; the stored lists are sorted so that their order does not matter.
 */
package biz.bramezo.societyadmin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.CloseMeetingFragment;
import biz.bramezo.societyadmin.fragments.EditMeetingFragment;
import biz.bramezo.societyadmin.fragments.MeetingFragment;
import biz.bramezo.societyadmin.fragments.OpenMeetingFragment;
import biz.bramezo.societyadmin.service.UploadFile;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Meetings (home grid item 1): create with and without a file, the open and closed lists and their
 * searches, edit, and the attachments' download and delete. The seed has open meetings 2 and 3
 * (2099) and closed ones 1 and 4 (2025); meeting 1 has the attachment agm-notice.txt. The screen
 * is tall enough for every list row to be laid out.
 */
@Config(qualifiers = "h1600dp")
public class MeetingsTest extends AppTestBase {

    /**
     * The activity under test, which top(main), tab and pickFile read. openMeetings(home) sets it,
     * and so does the upload test when it logs in as office staff, so it must be set before any
     * tab or edit helper runs.
     */
    private MainActivity main;

    @Test
    public void createMeetingForCommitteeWithAgendaRows() throws Exception {
        // Lands on the Create tab, because openMeetings returns child 0 of the tab container as it
        // is first shown.
        View form = openMeetings();
        // Returns the chosen day so the stored MeetingDate can be checked against it, since the
        // date is one week from the real clock.
        Calendar day = fillForm(form, "Parking rules");
        ViewGroup rows = form.findViewById(R.id.layout_container);
        // Adds two empty agenda rows. Clicking child 1 of the first row, its remove control, takes
        // one away, so a single row is left.
        form.findViewById(R.id.btn_createMeeting_addAgenda).performClick();
        form.findViewById(R.id.btn_createMeeting_addAgenda).performClick();
        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, rows.getChildCount());
        ((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).setText("Visitor parking");
        // Choosing the committee makes the form load two lists of members, committee and office
        // staff, so the test waits until both are filled.
        form.findViewById(R.id.rbtnAssocComm).performClick();
        ListView committee = form.findViewById(R.id.lst_attendees);
        ListView staff = form.findViewById(R.id.lst_officeStaff);
        waitUntil(() -> committee.getChildCount() == 2 && staff.getChildCount() == 1);
        assertEquals(Arrays.asList("Asha Kulkarni", "Meera Joshi"), names(committee));
        assertEquals(Collections.singletonList("Sunil Patil"), names(staff));
        // Ticks Meera Joshi, row 1 of the committee list, and Sunil Patil, the only office staff
        // row.
        tick(committee, 1);
        tick(staff, 0);
        // Ticking the hours alert and then the days alert is stored as SendAlert "1,2"; the upload
        // test ticks only the week alert and gets "3".
        form.findViewById(R.id.chkHours).performClick();
        form.findViewById(R.id.chkDays).performClick();

        form.findViewById(R.id.btnCreatMetng).performClick();
        // Waits for 2 agenda items: the main agenda field plus the one extra row that is left.
        JSONObject meeting = waitForMeeting("Parking rules", 2);
        // The app answers in two places. An alert dialog says "Meeting Created Successfully",
        // while the inline error view gets the lower-case text with a full stop, which must never
        // appear as a dialog.
        waitUntil(() -> "Meeting created successfully.".equals(text(form, R.id.meeting_error)));
        assertTrue(shownMessages().contains("Meeting Created Successfully"));
        assertFalse(shownMessages().contains("Meeting created successfully."));
        // After a create, the button is disabled and the extra agenda rows are cleared, leaving 0
        // children.
        assertFalse(form.findViewById(R.id.btnCreatMetng).isEnabled());
        assertEquals(0, rows.getChildCount());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), meeting.getString("MeetingDate"));
        // Minutes are stored without padding, so 15:07 is saved as MeetingTHour "15" and
        // MeetingTMin "7".
        assertEquals("15:7", meeting.getString("MeetingTHour") + ":" + meeting.getString("MeetingTMin"));
        // Spinner position 2 is stored as Duration "3", which means the stored hours are the
        // position plus one. The edit test confirms this: position 1 gives "2".
        assertEquals("3", meeting.getString("Duration"));
        assertEquals("1", meeting.getString("Ref_AttendeesType_Id"));
        assertEquals("1,2", meeting.getString("SendAlert"));
        // Sorted "Role UserID" pairs: the ticked committee member and the ticked staff member.
        assertEquals(Arrays.asList("Committee 21", "OfficeStaff 22"), invitees(meeting));
        assertEquals(Arrays.asList("Agenda for Parking rules", "Visitor parking"), agendas(meeting));
    }

    @Test
    public void createMeetingWithFileThroughUploadService() throws Exception {
        // Logs in as office staff rather than the admin, so the meeting's creator fields come out
        // as user 22.
        main = logIn("office@greenpark.test", "office123");
        openMeetings(main);
        // A second Create form replaces the first one; the upload's reply must reach this one only.
        View form = tab(R.id.tb_mtgCreate);
        fillForm(form, "Lift repair");
        // Choosing owners needs no member lists; it is stored as Ref_AttendeesType_Id "2", where
        // the committee gave "1".
        form.findViewById(R.id.rbtnOwnr).performClick();
        form.findViewById(R.id.chkWeek).performClick();
        byte[] quote = "Lift repair quote: 45000".getBytes(StandardCharsets.UTF_8);
        // The picked file is only named on the form ("File to upload: ..."); nothing is sent until
        // Create is pressed.
        pickFile(form, "lift-quote.txt", quote);
        assertEquals("File to upload: lift-quote.txt", text(form, R.id.tvFileName));

        form.findViewById(R.id.btnCreatMetng).performClick();
        // With a file attached, Create starts the UploadFile service instead of sending the
        // meeting directly. Robolectric only records that start, so the test builds the service
        // from the recorded intent and runs one start command by hand.
        Intent start = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadFile.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(UploadFile.class, start).create().startCommand(0, 1);
        JSONObject meeting = waitForMeeting("Lift repair", 1);
        waitUntil(() -> "Meeting created successfully.".equals(text(form, R.id.meeting_error)));
        // Lets the remaining requests finish before the stored meeting_files row is read.
        settle();
        assertEquals(Collections.singletonList("Agenda for Lift repair"), agendas(meeting));
        assertEquals("2", meeting.getString("Ref_AttendeesType_Id"));
        assertEquals("3", meeting.getString("SendAlert"));
        // All three creator fields come from the logged-in staff account: its ID twice and its
        // name once.
        assertEquals("22 22 Sunil Patil", meeting.getString("CreatedBy") + " " + meeting.getString("LastUpdatedBy")
                + " " + meeting.getString("Invitedby"));
        JSONObject file = server.db.find("meeting_files", "MeetingID", meeting.getString("ID"));
        assertEquals("lift-quote.txt", file.getString("FileName"));
        // The files map is keyed by FilePath without its first character; the bytes stored there
        // must match the picked content exactly.
        assertArrayEquals(quote, server.db.files.get(file.getString("FilePath").substring(1)));
    }

    @Test
    public void openTabListsMeetingsNotOverAndSearchesInPlace() {
        openMeetings();
        View open = tab(R.id.tb_mtgOpen);
        RecyclerView list = open.findViewById(R.id.rVOpenMeeting);
        // Two open meetings are seeded, both in 2099, so both are listed as not yet over.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Water tank cleaning", "Diwali celebration"), topics(list));
        assertEquals("20/06/2099", text(list.getChildAt(0), R.id.tvDate));
        // Row 0 shows the date as dd/MM/yyyy and the attendee type as its display name.
        assertEquals("Association Committee", text(list.getChildAt(0), R.id.tvAttendees));

        // Searching with no option chosen only shows a prompt dialog, which must be dismissed
        // before the next dialog check, because dialogMessage reads the latest dialog.
        open.findViewById(R.id.bnSearch).performClick();
        assertEquals("Please Select the option to search for meetings.", dialogMessage());
        latestDialog().dismiss();
        open.findViewById(R.id.rbtn_agenda).performClick();
        type(open, R.id.etSearch, "decorations");
        open.findViewById(R.id.bnSearch).performClick();
        // The agenda search filters the same RecyclerView in place. "decorations" matches only the
        // Diwali meeting's agendas.
        waitUntil(() -> topics(list).equals(Collections.singletonList("Diwali celebration")));
        type(open, R.id.etSearch, "swimming pool");
        open.findViewById(R.id.bnSearch).performClick();
        // A search with no match empties the list and shows the tab's tvError view instead.
        waitUntil(() -> open.findViewById(R.id.tvError).isShown());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void openSearchScreenListsOpenMeetings() {
        openMeetings();
        View open = tab(R.id.tb_mtgOpen);
        // The second search button opens a separate screen instead of filtering the tab in place.
        // It first asks for an option, then asks for confirmation.
        open.findViewById(R.id.meeting_btnSearch).performClick();
        assertEquals("Please Select the option to search for meetings.", dialogMessage());
        latestDialog().dismiss();
        open.findViewById(R.id.rbtn_topic).performClick();
        open.findViewById(R.id.meeting_btnSearch).performClick();
        assertEquals("Do you want to proceed.", dialogMessage());
        // The neutral button of the confirmation dialog is the one that opens the search screen,
        // OpenMeetingFragment.
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(top(main) instanceof OpenMeetingFragment);
        // That screen adds one row view per meeting to the fragmentViewMerge container rather than
        // to a list widget.
        ViewGroup rows = top(main).getView().findViewById(R.id.fragmentViewMerge);
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("Water tank cleaning", text(rows.getChildAt(0), R.id.et_topic));
        assertEquals("10:00 AM", text(rows.getChildAt(0), R.id.et_time));
        assertEquals("Diwali celebration", text(rows.getChildAt(1), R.id.et_topic));
        assertEquals("All Users", text(rows.getChildAt(1), R.id.et_attendees));
    }

    @Test
    public void closeTabListsMeetingsOverAndSearchesThem() {
        openMeetings();
        View closed = tab(R.id.tb_mtgClose);
        RecyclerView list = closed.findViewById(R.id.rVOpenMeeting);
        // The closed tab reuses the rVOpenMeeting id for its own list and shows the two 2025
        // meetings.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Security audit", "Annual general meeting"), topics(list));
        closed.findViewById(R.id.rbtn_agenda).performClick();
        type(closed, R.id.etSearch, "budget");
        closed.findViewById(R.id.bnSearch).performClick();
        // The agenda search "budget" leaves only the annual meeting, the one that holds an
        // attachment.
        waitUntil(() -> topics(list).equals(Collections.singletonList("Annual general meeting")));

        closed.findViewById(R.id.meeting_btnSearch).performClick();
        // Here the search button is pressed with the agenda option still chosen, so the
        // confirmation appears at once and opens CloseMeetingFragment.
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(top(main) instanceof CloseMeetingFragment);
        ViewGroup rows = top(main).getView().findViewById(R.id.fragmentViewMerge);
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("Security audit", text(rows.getChildAt(0), R.id.et_topic));
        assertEquals("05/08/2025", text(rows.getChildAt(0), R.id.et_date));
        assertEquals("Owners", text(rows.getChildAt(0), R.id.et_attendees));
    }

    @Test
    public void editMeetingFromSearchResultShowsChangeOnNextVisit() throws Exception {
        openMeetings();
        View open = tab(R.id.tb_mtgOpen);
        RecyclerView list = open.findViewById(R.id.rVOpenMeeting);
        waitUntil(() -> list.getChildCount() == 2);
        // Filters by topic first, so the Edit button clicked below belongs to the intended
        // meeting.
        open.findViewById(R.id.rbtn_topic).performClick();
        type(open, R.id.etSearch, "water");
        open.findViewById(R.id.bnSearch).performClick();
        waitUntil(() -> topics(list).equals(Collections.singletonList("Water tank cleaning")));
        View form = edit(list, 0, "Water tank cleaning");
        ViewGroup agendaRows = form.findViewById(R.id.layout_container);
        ViewGroup committee = form.findViewById(R.id.lL_lst_attendees);
        ViewGroup staff = form.findViewById(R.id.lL_lst_officeStaff);
        assertEquals("20/06/2099", text(form, R.id.atv_dob));
        assertEquals("10:00 AM", text(form, R.id.meeting_from_time));
        // The edit form loads the existing agendas into rows; meeting 2 has one.
        assertEquals(1, agendaRows.getChildCount());
        // The committee and staff lists are shown with each member's stored invitation already
        // ticked.
        assertTrue(committee.isShown());
        assertTrue(((CheckBox) committee.getChildAt(0).findViewById(R.id.chkMember)).isChecked());
        assertFalse(((CheckBox) committee.getChildAt(1).findViewById(R.id.chkMember)).isChecked());
        assertTrue(((CheckBox) staff.getChildAt(0).findViewById(R.id.chkMember)).isChecked());
        // Meeting 2 has no attachment, so the edit screen's error view shows. The delete test
        // expects the same view once meeting 1's only file is gone.
        waitUntil(() -> form.findViewById(R.id.tvError).isShown());

        type(form, R.id.et_topic, "Water tank repair");
        type(agendaRows.getChildAt(0), R.id.et_agenda, "Choose the repair contractor");
        form.findViewById(R.id.btn_createMeeting_addAgenda).performClick();
        // The added row is child 1 of the container; child 0 keeps the edited agenda.
        type(agendaRows.getChildAt(1), R.id.et_agenda, "Pump check");
        pickTime(form, 16, 45);
        ((Spinner) form.findViewById(R.id.spnDuration)).setSelection(1);
        // Ticking the unticked committee member adds a third invitee, "Committee 1", beside the
        // two kept ones.
        committee.getChildAt(1).findViewById(R.id.chkMember).performClick();
        byte[] plan = "Tank plan".getBytes(StandardCharsets.UTF_8);
        pickFile(form, "tank-plan.txt", plan);
        // On the edit form this button saves the changes. The app confirms with a toast and goes
        // back to MeetingFragment.
        form.findViewById(R.id.btnCreatMetng).performClick();
        waitForToast("Updated Successfully");
        waitUntil(() -> top(main) instanceof MeetingFragment);

        JSONObject meeting = server.db.find("meetings", "ID", "2");
        assertEquals("Water tank repair", meeting.getString("MeetingTopic"));
        assertEquals("16:45", meeting.getString("MeetingTHour") + ":" + meeting.getString("MeetingTMin"));
        assertEquals("2", meeting.getString("Duration"));
        // The edited agenda and the new row replace the old agenda text; they are sorted here.
        assertEquals(Arrays.asList("Choose the repair contractor", "Pump check"), agendas(meeting));
        assertEquals(Arrays.asList("Committee 1", "Committee 21", "OfficeStaff 22"), invitees(meeting));
        JSONObject file = server.db.find("meeting_files", "MeetingID", "2");
        // An edit with a file also stores a meeting_files row for meeting 2, keyed the same way as
        // in the upload test.
        assertArrayEquals(plan, server.db.files.get(file.getString("FilePath").substring(1)));

        // The change must survive a fresh load, so the test reopens the tab and the edit form,
        // this time without searching.
        View again = tab(R.id.tb_mtgOpen);
        RecyclerView list2 = again.findViewById(R.id.rVOpenMeeting);
        waitUntil(() -> list2.getChildCount() == 2);
        View form2 = edit(list2, 0, "Water tank repair");
        // 16:45 is stored and shown again in 12-hour form, and spinner position 1 is restored from
        // Duration "2".
        assertEquals("4:45 PM", text(form2, R.id.meeting_from_time));
        assertEquals(1, ((Spinner) form2.findViewById(R.id.spnDuration)).getSelectedItemPosition());
        assertEquals(2, ((ViewGroup) form2.findViewById(R.id.layout_container)).getChildCount());
        RecyclerView files = form2.findViewById(R.id.rVAttavhmentList);
        waitUntil(() -> files.getChildCount() == 1);
        assertEquals("tank-plan.txt", text(files.getChildAt(0), R.id.tvAttachment));
    }

    @Test
    public void downloadAttachmentIntoSocietyDocs() throws Exception {
        // Storage is granted up front, so the download goes ahead without the permission request
        // handled in the denied-permission test.
        grantStorage();
        View files = editAnnualMeetingAttachments();
        assertEquals("Asha", text(files, R.id.tvUserName));
        files.findViewById(R.id.tvAttachment).performClick();
        waitForToast("File Downloaded Check SocietyDocs Folder In Downloads.");
        // The file is saved under Downloads/SocietyDocs with its original name, and its bytes must
        // match the server's copy.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "SocietyDocs/agm-notice.txt");
        assertArrayEquals(server.db.files.get("/Meetings/1/agm-notice.txt"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void deleteAttachmentAfterConfirming() throws Exception {
        View files = editAnnualMeetingAttachments();
        // Deleting asks "Are you Sure ?" first; only the positive button sends the delete.
        files.findViewById(R.id.tvDelete).performClick();
        assertEquals("Are you Sure ?", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("Delete Document Successfully");
        waitUntil(() -> top(main) instanceof MeetingFragment);
        // Both the meeting_files row and the stored bytes are removed.
        assertNull(server.db.find("meeting_files", "MeetingID", "1"));
        assertFalse(server.db.files.containsKey("/Meetings/1/agm-notice.txt"));

        RecyclerView list = tab(R.id.tb_mtgClose).findViewById(R.id.rVOpenMeeting);
        waitUntil(() -> list.getChildCount() == 2);
        // Reopening the annual meeting now shows the no-attachment error view, not an attachment
        // row.
        View form = edit(list, 1, "Annual general meeting");
        waitUntil(() -> form.findViewById(R.id.tvError).isShown());
    }

    // Rules and error paths the jobs rest on.

    @Test
    public void createRefusesEmptyRowNoAttendeesEmptyFieldAndCommitteeWithoutStaff() {
        // Checks the form's validation order one rule at a time. Each click fixes the previous
        // failure and hits the next one: empty agenda row, no attendees, empty field, committee
        // without staff.
        View form = openMeetings();
        fillForm(form, "Garden upkeep");
        // An extra agenda row left empty is refused before anything else is checked.
        form.findViewById(R.id.btn_createMeeting_addAgenda).performClick();
        form.findViewById(R.id.chkHours).performClick();
        form.findViewById(R.id.btnCreatMetng).performClick();
        assertEquals("Please Add agenda contents", text(form, R.id.meeting_error));
        ViewGroup row = (ViewGroup) ((ViewGroup) form.findViewById(R.id.layout_container)).getChildAt(0);
        ((EditText) row.getChildAt(0)).setText("Hedges");
        form.findViewById(R.id.btnCreatMetng).performClick();
        assertEquals("Please Select meeting Attendess", text(form, R.id.meeting_error));
        // All users needs no member ticks, so clearing the venue is what fails next, with the
        // general "fill all" message.
        form.findViewById(R.id.rbtnAllUser).performClick();
        type(form, R.id.et_venue, "");
        form.findViewById(R.id.btnCreatMetng).performClick();
        assertEquals("Please fill all detail(s).", text(form, R.id.meeting_error));
        type(form, R.id.et_venue, "Garden");
        // Choosing the committee with no office staff member ticked gives its own message.
        form.findViewById(R.id.rbtnAssocComm).performClick();
        ListView staff = form.findViewById(R.id.lst_officeStaff);
        waitUntil(() -> staff.getChildCount() == 1);
        form.findViewById(R.id.btnCreatMetng).performClick();
        assertEquals("Please select member from office staff list.", text(form, R.id.meeting_error));
        // After settling, the meetings table still holds exactly the 4 seeded rows, so none of the
        // refused attempts stored anything.
        settle();
        assertEquals(4, server.db.table("meetings").size());
    }

    @Test
    public void openOrClosedFollowsDateTimeAndDurationAgainstTheClock() throws Exception {
        // The open or closed state is worked out from date, start time and duration against the
        // current time. A meeting that started 30 minutes ago and lasts 1 hour is still running,
        // so it is open.
        addMeeting("Started half an hour ago", -30, 1);
        // Started 61 minutes ago with 1 hour, it ended a minute ago, so it is closed. Each list
        // then has 3 rows: 2 seeded plus 1 added.
        addMeeting("Ended a minute ago", -61, 1);
        openMeetings();
        RecyclerView open = tab(R.id.tb_mtgOpen).findViewById(R.id.rVOpenMeeting);
        waitUntil(() -> open.getChildCount() == 3);
        assertEquals("Started half an hour ago", topics(open).get(0));
        RecyclerView closed = tab(R.id.tb_mtgClose).findViewById(R.id.rVOpenMeeting);
        waitUntil(() -> closed.getChildCount() == 3);
        assertEquals("Ended a minute ago", topics(closed).get(0));
    }

    @Test
    public void emptyListsShowTheirNoDataViews() {
        // Clearing the seeded table makes both tabs and the search screen load nothing.
        server.db.table("meetings").clear();
        openMeetings();
        View closed = tab(R.id.tb_mtgClose);
        waitUntil(() -> closed.findViewById(R.id.tvError).isShown());
        View open = tab(R.id.tb_mtgOpen);
        waitUntil(() -> open.findViewById(R.id.tvError).isShown());
        open.findViewById(R.id.rbtn_all).performClick();
        open.findViewById(R.id.meeting_btnSearch).performClick();
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        ViewGroup rows = top(main).getView().findViewById(R.id.fragmentViewMerge);
        waitUntil(() -> rows.getChildCount() == 1);
        // On the search screen an empty result is a single row whose first child reads "No data
        // available.".
        assertEquals("No data available.", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void deniedStoragePermissionExplainsOrPointsToSettings() {
        editAnnualMeetingAttachments();
        // The screen that handles the permission result is the edit fragment on top of the stack.
        EditMeetingFragment edit = (EditMeetingFragment) top(main);
        // Robolectric's package manager grants the app's own permissions, so the refusal of the
        // request (code 100) is handed to the screen as Android would hand it.
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // If the rationale should be shown, the refusal brings up an explaining alert dialog.
        Shadows.shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        edit.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Need permission to download file",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // If it should not be shown, the refusal only gives a toast pointing to the settings.
        Shadows.shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        edit.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied..go to setting and grant permission", ShadowToast.getTextOfLatestToast());
    }

    // Helpers.

    /** Logs in as the admin, opens grid item 1 and returns the Create tab's form. */
    private View openMeetings() {
        return openMeetings(logInAsAdmin());
    }

    private View openMeetings(MainActivity home) {
        main = home;
        GridView grid = main.findViewById(R.id.simpleGridView);
        // Builds a fresh view for grid position 1 and clicks it, because performItemClick needs a
        // view, a position and an id.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        return ((ViewGroup) top(main).getView().findViewById(R.id.ll_mtgList)).getChildAt(0);
    }

    /** Clicks a tab of the meeting screen and returns the view it shows. */
    private View tab(int tabId) {
        View meetings = top(main).getView();
        meetings.findViewById(tabId).performClick();
        // Each tab swaps its own view in as child 0 of the same container, so the returned view
        // belongs to the tab just clicked.
        return ((ViewGroup) meetings.findViewById(R.id.ll_mtgList)).getChildAt(0);
    }

    /** Fills date (a week ahead), 15:07, "3 Hours", topic, venue, notes and the agenda field. */
    private static Calendar fillForm(View form, String topic) {
        Calendar day = Calendar.getInstance();
        // A week ahead keeps the new meeting in the future, so it counts as open.
        day.add(Calendar.DAY_OF_MONTH, 7);
        // The date and time fields open their pickers on touch, not on click.
        touch(form, R.id.atv_dob);
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calls the app's date listener directly with the chosen day; the month is Calendar's
        // zero-based value, as DatePickerDialog expects.
        Shadows.shadowOf(dates).getOnDateSetListenerCallback().onDateSet(null,
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dates.dismiss();
        pickTime(form, 15, 7);
        ((Spinner) form.findViewById(R.id.spnDuration)).setSelection(2);
        type(form, R.id.et_topic, topic);
        type(form, R.id.et_venue, "Club house");
        type(form, R.id.notes, "Notes for " + topic);
        type(form, R.id.et_agenda, "Agenda for " + topic);
        settle();
        return day;
    }

    private static void touch(View root, int id) {
        // A single ACTION_DOWN event is enough to open the picker.
        root.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static void pickTime(View form, int hour, int minute) {
        touch(form, R.id.meeting_from_time);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the time on the dialog and then presses OK, so the app's own time listener runs.
        dialog.updateTime(hour, minute);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void grantStorage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps Upload and answers the picker with a file of that name and content. */
    private void pickFile(View form, String name, byte[] content) {
        // Granted first, because the form's upload button may ask for storage access before
        // opening the picker.
        grantStorage();
        // PickedFiles registers the name and content and returns the Uri that the app will read
        // them from.
        Uri uri = PickedFiles.add(name, content);
        form.findViewById(R.id.btn_upload).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(main).getNextStartedActivityForResult();
        // Answers the picker request with RESULT_OK and the Uri as the intent data, as a document
        // picker would.
        Shadows.shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
    }

    private static void tick(ListView list, int row) {
        // Ticks the chkMember box inside the given row; the row must already be laid out.
        list.getChildAt(row).findViewById(R.id.chkMember).performClick();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads each laid-out row's member-name view; rows that are not laid out are not seen,
            // which the tall screen size avoids.
            names.add(text(list.getChildAt(i), R.id.chkMemberName));
        }
        return names;
    }

    private static List<String> topics(RecyclerView list) {
        List<String> topics = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out rows count, so callers wait for the expected child count first.
            topics.add(text(list.getChildAt(i), R.id.tvTopic));
        }
        return topics;
    }

    /** Taps Edit on a row and waits until the edit screen shows that meeting. */
    private View edit(RecyclerView list, int row, String topic) {
        // Opens EditMeetingFragment at once, but its fields fill in later, so the helper waits
        // until the topic matches.
        list.getChildAt(row).findViewById(R.id.btnEdit).performClick();
        assertTrue(top(main) instanceof EditMeetingFragment);
        View form = top(main).getView();
        waitUntil(() -> topic.equals(text(form, R.id.et_topic)));
        return form;
    }

    /** Opens the closed meeting "Annual general meeting" for editing; returns its attachment row. */
    private View editAnnualMeetingAttachments() {
        openMeetings();
        RecyclerView list = tab(R.id.tb_mtgClose).findViewById(R.id.rVOpenMeeting);
        waitUntil(() -> list.getChildCount() == 2);
        // The annual meeting is row 1 of the closed list; its single attachment row is returned.
        RecyclerView files = edit(list, 1, "Annual general meeting").findViewById(R.id.rVAttavhmentList);
        waitUntil(() -> files.getChildCount() == 1);
        assertEquals("agm-notice.txt", text(files.getChildAt(0), R.id.tvAttachment));
        return files.getChildAt(0);
    }

    /** The messages of the alert dialogs shown so far. */
    private static List<String> shownMessages() {
        List<String> messages = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                // String.valueOf turns a missing message into "null" instead of failing.
                messages.add(String.valueOf(Shadows.shadowOf((AlertDialog) dialog).getMessage()));
            }
        }
        return messages;
    }

    private static String dialogMessage() {
        Dialog dialog = latestDialog();
        // Reads the message view by its platform id, so it works for any dialog that has one.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void clickDialogButton(int which) {
        Dialog dialog = latestDialog();
        // The app uses both framework and support-library alert dialogs, and only the matching
        // cast gives getButton.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Settles so that requests started by the button finish before the caller checks.
        settle();
    }

    /** The stored meeting with that topic, once its agenda items have all arrived. */
    private static JSONObject waitForMeeting(String topic, int agendaItems) throws Exception {
        waitUntil(() -> {
            JSONObject meeting = server.db.find("meetings", "MeetingTopic", topic);
            // The meeting row can be stored before all its agenda items, so the wait also needs
            // the expected agenda count.
            return meeting != null && agendas(meeting).size() == agendaItems;
        });
        // Reads the row again after the wait, because the lambda's copy cannot be returned.
        return server.db.find("meetings", "MeetingTopic", topic);
    }

    private static List<String> agendas(JSONObject meeting) throws Exception {
        List<String> texts = new ArrayList<String>();
        for (JSONObject agenda : server.db.where("meeting_agendas", "MeetingID", meeting.getString("ID"))) {
            texts.add(agenda.getString("AgendaDescription"));
        }
        // The agenda items are posted in parallel, so the server's order is not the form's.
        Collections.sort(texts);
        return texts;
    }

    private static List<String> invitees(JSONObject meeting) throws Exception {
        List<String> found = new ArrayList<String>();
        for (JSONObject invitee : server.db.where("meeting_invitees", "MeetingID", meeting.getString("ID"))) {
            // Each invitee is "Role UserID", for example "Committee 21". They are sorted because
            // the server's order is not fixed.
            found.add(invitee.getString("Role") + " " + invitee.getString("UserID"));
        }
        Collections.sort(found);
        return found;
    }

    /** Stores a meeting of that many hours starting the given minutes from now. */
    private static void addMeeting(String topic, int minutesFromNow, int hours) throws Exception {
        Calendar start = Calendar.getInstance();
        // Negative minutes give a start in the past. The date is formatted from the same Calendar,
        // so a start before midnight also moves the date back a day.
        start.add(Calendar.MINUTE, minutesFromNow);
        server.db.insert("meetings", new JSONObject().put("SocietyID", "1").put("MeetingNO", "9")
                .put("MeetingDate", new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()))
                .put("MeetingTHour", String.valueOf(start.get(Calendar.HOUR_OF_DAY)))
                .put("MeetingTMin", String.valueOf(start.get(Calendar.MINUTE))).put("Duration", String.valueOf(hours))
                .put("MeetingTopic", topic).put("Venue", "Hall").put("MeetingNotes", "").put("Ref_AttendeesType_Id", "3")
                .put("SendAlert", "1").put("CreatedBy", "1").put("LastUpdatedBy", "1").put("Invitedby", "Asha Kulkarni"));
    }
}
