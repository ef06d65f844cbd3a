/*
 * Drives the app's Ticket Management screen through Robolectric the way an admin user would, then
 * checks both what the screens show and the rows stored in the fake server's tables. Each test
 * logs in, reaches a tab with page, works its widgets through pick, type, date and confirm, and
 * reads results from list rows via column and ticketNos or from the newest table row via last. The
 * helpers depend on call order: page must have produced a tab's view before its widgets are
 * touched. filter calls page itself and then leaves the app on a separate result screen.
 */
package biz.bramezo.societyadmin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.CloseTicketFragment;
import biz.bramezo.societyadmin.fragments.OpenTicketFragment;
import biz.bramezo.societyadmin.fragments.TicketManagementFragment;
import biz.bramezo.societyadmin.service.UploadFile;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Ticket Management from the home screen: raising, listing, searching and filtering tickets. */
public class TicketsTest extends AppTestBase {

    /**
     * Category, SubCategory, Flat, IssueType and CreatedBy are checked as the ids the server
     * stored, not as the labels that were picked. Joining seven fields into one string makes a
     * single failure show every field at once.
     */
    @Test
    public void raiseTicket() throws Exception {
        MainActivity main = logInAsAdmin();
        View create = page(main, CREATE);
        // The sub-category row must be shown before its spinner is used; test
        // createNeedsDetailsAndHidesMissingSubCategories shows that this row depends on the chosen
        // category.
        waitUntil(() -> create.findViewById(R.id.trSub).getVisibility() == View.VISIBLE);
        pick(create, R.id.ticket_spnSubCat, "Blocked drain");
        pick(create, R.id.ticket_spnFlat, "B-201");
        create.findViewById(R.id.rbtn_Individual).performClick();
        create.findViewById(R.id.ticket_urgent).performClick();
        type(create, R.id.ticket_issueDetails, "Bathroom drain blocked");
        create.findViewById(R.id.ticket_btnSubmit).performClick();
        // Submitting first shows a confirmation dialog, and nothing is sent until its OK is
        // pressed.
        confirm();
        waitUntil(() -> text(create, R.id.ticket_error).equals("You have successfully created the Ticket."));

        // last reads the newest row, so this relies on the submit having appended exactly one
        // ticket and one note.
        JSONObject ticket = last("tickets");
        assertEquals("1 2 true 3 1 0 1", ticket.getString("Category") + " " + ticket.getString("SubCategory") + " "
                + ticket.getString("IsUrgent") + " " + ticket.getString("Flat") + " " + ticket.getString("IssueType")
                + " " + ticket.getString("Status") + " " + ticket.getString("CreatedBy"));
        JSONObject note = last("ticket_notes");
        assertEquals(ticket.getString("ID") + " Bathroom drain blocked", note.getString("TicketID") + " " + note.getString("Note"));
    }

    @Test
    public void raiseTicketWithAttachment() throws Exception {
        MainActivity main = logInAsAdmin();
        View create = page(main, CREATE);
        pick(create, R.id.ticket_spnFlat, "A-102");
        type(create, R.id.ticket_issueDetails, "Water meter reading is wrong");
        // The upload button starts a file picker for a result; attach answers it with the named
        // file.
        create.findViewById(R.id.ticket_btnUpload).performClick();
        attach(main, "reading.txt", "Meter 0421 shows 99999");
        assertEquals("File to upload: reading.txt", text(create, R.id.ticket_error));
        create.findViewById(R.id.ticket_btnSubmit).performClick();
        confirm();
        // Robolectric records a started service but does not run it; runUpload runs it so the
        // saved-issue toast can appear.
        runUpload();
        waitForToast("Your issue has been saved.");
        assertEquals("You have successfully created the Ticket.", text(create, R.id.ticket_error));

        JSONObject note = last("ticket_notes");
        assertEquals(last("tickets").getString("ID"), note.getString("TicketID"));
        assertEquals("Water meter reading is wrong reading.txt", note.getString("Note") + " " + note.getString("FileName"));
        // The first character of FilePath is dropped to form the key under which the fake server
        // keeps the uploaded bytes.
        assertEquals("Meter 0421 shows 99999",
                new String(server.db.files.get(note.getString("FilePath").substring(1)), StandardCharsets.UTF_8));

        // The count is taken before the second submit, so the wait below sees the new row rather
        // than matching the first ticket again.
        int tickets = server.db.table("tickets").size();
        type(create, R.id.ticket_issueDetails, "Meter replaced");
        create.findViewById(R.id.ticket_btnSubmit).performClick();
        confirm();
        waitUntil(() -> server.db.table("tickets").size() == tickets + 1 && last("ticket_notes").getString("Note").equals("Meter replaced"));
        // An empty FileName shows that the earlier attachment is not carried over into the next
        // ticket.
        assertEquals("", last("ticket_notes").getString("FileName"));
    }

    @Test
    public void openTicketsListedAndSearched() {
        MainActivity main = logInAsAdmin();
        View open = page(main, OPEN);
        RecyclerView list = open.findViewById(R.id.rVTicket);
        // The seeded data has two open tickets, and they are listed in this order.
        assertEquals("HD0001 HD0002", ticketNos(list, 2));
        assertEquals("Plumbing Electrical", column(list, R.id.tvCategory));
        assertEquals("2024/01/10 2024/02/15", column(list, R.id.tvDateRaised));

        // Search matches text in a ticket's details, so only HD0002 is left and ticketNos waits
        // for the list to shrink from two rows to one.
        type(open, R.id.etSearch, "flicker");
        open.findViewById(R.id.bnSearch).performClick();
        assertEquals("HD0002", ticketNos(list, 1));
    }

    @Test
    public void openTicketsFiltered() {
        MainActivity main = logInAsAdmin();
        View open = page(main, OPEN);
        pick(open, R.id.ticket_spnSupBy, "A-101 Asha Kulkarni");
        date(open, R.id.ticket_fromDate, 2024, 2, 1);
        date(open, R.id.ticket_toDate, 2024, 2, 29);
        // filter moves to OpenTicketFragment's result screen; the checks below read its rows, not
        // the tab's list.
        ViewGroup rows = filter(main, OPEN, "All", OpenTicketFragment.class);
        assertEquals("HD0002", column(rows, R.id.et_tickNo));
        assertEquals("A-101 In Process Asha Kulkarni 2024/02/15", column(rows, R.id.et_flatNo) + " "
                + column(rows, R.id.et_status) + " " + column(rows, R.id.et_raise_by) + " " + column(rows, R.id.et_date_raised));
    }

    @Test
    public void closedTicketsListedSearchedAndFiltered() {
        MainActivity main = logInAsAdmin();
        View closed = page(main, CLOSED);
        RecyclerView list = closed.findViewById(R.id.rVTicket);
        assertEquals("HD0003", ticketNos(list, 1));
        assertEquals("Security", column(list, R.id.tvCategory));

        type(closed, R.id.etSearch, "intercom");
        closed.findViewById(R.id.bnSearch).performClick();
        assertEquals("HD0003", ticketNos(list, 1));

        // With the Security category picked, the closed filter returns only HD0003.
        ViewGroup rows = filter(main, CLOSED, "Security", CloseTicketFragment.class);
        assertEquals("HD0003 Close B-201", column(rows, R.id.et_tickNo) + " " + column(rows, R.id.et_status) + " "
                + column(rows, R.id.et_flatNo));
    }

    @Test
    public void createNeedsDetailsAndHidesMissingSubCategories() throws Exception {
        MainActivity main = logInAsAdmin();
        View create = page(main, CREATE);
        pick(create, R.id.ticket_spnFlat, "A-101");
        create.findViewById(R.id.ticket_btnSubmit).performClick();
        assertEquals("Please fill all the details.",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Three is the seeded ticket count, so a failed validation adds no row.
        assertEquals(3, server.db.table("tickets").size());

        waitUntil(() -> create.findViewById(R.id.trSub).getVisibility() == View.VISIBLE);
        // Security has no sub-categories, so both sub-category rows hide and the stored
        // SubCategory is 0.
        pick(create, R.id.ticket_spnCat, "Security");
        waitUntil(() -> create.findViewById(R.id.trSub).getVisibility() == View.GONE
                && create.findViewById(R.id.trSubSpn).getVisibility() == View.GONE);
        type(create, R.id.ticket_issueDetails, "Main gate camera is off");
        create.findViewById(R.id.ticket_btnSubmit).performClick();
        confirm();
        waitUntil(() -> text(create, R.id.ticket_error).equals("You have successfully created the Ticket."));
        assertEquals("3 0", last("tickets").getString("Category") + " " + last("tickets").getString("SubCategory"));
    }

    @Test
    public void searchAndFilterFindingNothing() {
        MainActivity main = logInAsAdmin();
        View open = page(main, OPEN);
        type(open, R.id.etSearch, "no such words");
        open.findViewById(R.id.bnSearch).performClick();
        waitUntil(() -> text(open, R.id.tvError).equals("No Data Available."));
        assertEquals(0, ((RecyclerView) open.findViewById(R.id.rVTicket)).getChildCount());

        View closed = page(main, CLOSED);
        date(closed, R.id.ticket_fromDate, 2024, 1, 1);
        ViewGroup rows = filter(main, CLOSED, "All", CloseTicketFragment.class);
        // An empty filter result shows a single row whose first child holds the message text.
        assertEquals("No data available.", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    // ---- helpers, shared with TicketEditsTest ----

    static final int CREATE = 0, OPEN = 1, CLOSED = 2, SOFTWARE_HELP = 3;

    /** Opens Ticket Management (home grid item 2) if needed, selects a tab and returns its page. */
    static View page(MainActivity main, int tab) {
        // When Ticket Management is already on top, it is reused, so repeated calls only switch
        // tabs.
        if (!(top(main) instanceof TicketManagementFragment)) {
            GridView grid = main.findViewById(R.id.simpleGridView);
            // Position 2 of the home grid opens Ticket Management; getView with a null convertView
            // builds the item view that performItemClick needs.
            grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        }
        TicketManagementFragment host = (TicketManagementFragment) top(main);
        ((TabLayout) host.getView().findViewById(R.id.tL)).getTabAt(tab).select();
        // This is the tag under which FragmentPagerAdapter stores a page's fragment: pager id,
        // then position.
        String tag = "android:switcher:" + R.id.vP + ":" + tab;
        // Selecting a tab does not create the fragment and its view at once, so both are waited
        // for.
        waitUntil(() -> host.getChildFragmentManager().findFragmentByTag(tag) != null
                && host.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        settle();
        return host.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Picks the spinner entry with the given label, as a user does, once the list has arrived. */
    static void pick(View root, int id, final String label) {
        final Spinner spinner = root.findViewById(id);
        // Spinner lists are filled from server responses, so the label may be missing at first;
        // waiting here means -1 never reaches setSelection.
        waitUntil(() -> indexOf(spinner, label) >= 0);
        spinner.setSelection(indexOf(spinner, label));
        settle();
    }

    private static int indexOf(Spinner spinner, String label) {
        // The adapter is checked on every pass, so a spinner with no adapter yet gives -1 instead
        // of throwing. Items are compared through String.valueOf, so their toString must equal the
        // label.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Picks a date in the picker that the date field opens (month 1 to 12). */
    static void date(View root, int id, int year, int month, int day) {
        root.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months run from 0 to 11, so a month of 2 here is passed to the picker as 1.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Presses OK in the confirmation dialog on screen. */
    static void confirm() {
        Dialog dialog = latestDialog();
        // The screen may show either the support or the platform AlertDialog; the neutral button
        // is OK in both.
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        } else {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        }
        settle();
    }

    /** The texts of one view id in each row of a list, joined by spaces. */
    static String column(ViewGroup list, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without this view id are skipped instead of failing. Any row that has it must
            // hold a TextView, or the cast throws.
            View cell = list.getChildAt(i).findViewById(id);
            if (cell != null) {
                texts.append(texts.length() > 0 ? " " : "").append(((TextView) cell).getText());
            }
        }
        return texts.toString();
    }

    /** Waits until a list shows rows again after a request, and returns its ticket numbers. */
    static String ticketNos(final RecyclerView list, final int rows) {
        // Waiting for an exact row count separates a new result from the list still on screen, for
        // example when a search goes from 2 rows to 1.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == rows);
        return column(list, R.id.tvTicketNo);
    }

    /** Fills the Open or Closed page's filter with a category and runs it; returns the result screen's rows. */
    static ViewGroup filter(MainActivity main, int tab, String category, Class<? extends Fragment> results) {
        View page = page(main, tab);
        pick(page, R.id.ticket_spnCat, category);
        page.findViewById(R.id.ticket_btnSearch).performClick();
        confirm();
        // The result fragment replaces the page asynchronously, so its view is read only once it
        // is on top.
        waitUntil(() -> results.isInstance(top(main)));
        final ViewGroup rows = top(main).getView().findViewById(R.id.fragmentViewMerge);
        waitUntil(() -> rows.getChildCount() > 0);
        return rows;
    }

    static JSONObject last(String table) {
        List<JSONObject> rows = server.db.table(table);
        // This throws when the table is empty, so call it only after a row has been written.
        return rows.get(rows.size() - 1);
    }

    /** Answers the file picker the screen opened with a file of that name and text. */
    static void attach(MainActivity main, String name, String content) throws Exception {
        Uri uri = PickedFiles.add(name, content.getBytes(StandardCharsets.UTF_8));
        // The picker's requestCode is passed back so the screen's onActivityResult accepts the
        // reply as its own.
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(main).getNextStartedActivityForResult();
        Shadows.shadowOf(main).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
    }

    /** Runs the upload service the screen started, as the system would. */
    static void runUpload() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        waitUntil(() -> app.peekNextStartedService() != null);
        Intent upload = app.getNextStartedService();
        // startCommand(0, 1) hands over the started intent with no flags and start id 1, as a
        // first start from the system would.
        Robolectric.buildService(UploadFile.class, upload).create().startCommand(0, 1);
    }
}
