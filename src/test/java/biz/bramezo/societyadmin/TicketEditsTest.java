/*
 * Robolectric tests for editing and reopening help-desk tickets, opening the ticket opener's
 * profile, mailing them and raising or commenting on software-help tickets. Each test logs in as
 * admin and reaches its screen through helpers that chain on one another: mailForm goes through
 * profile, and profile goes through editor. Each helper waits until the expected fragment is on
 * top of MainActivity and its data has loaded. Results are checked in the replacement server's
 * tables through server.db and last. Most tests then go back and search the lists again to see the
 * stored change.
 */
package biz.bramezo.societyadmin;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.CloseTicketFragment;
import biz.bramezo.societyadmin.fragments.EditCloseTicketFragment;
import biz.bramezo.societyadmin.fragments.EditOpenTicketFragment;
import biz.bramezo.societyadmin.fragments.OpenTicketFragment;
import biz.bramezo.societyadmin.fragments.ProfileFragment;
import biz.bramezo.societyadmin.fragments.SoftHelpCommentFragment;
import biz.bramezo.societyadmin.fragments.TicketManagementFragment;
import biz.bramezo.societyadmin.fragments.TicketSendEmailFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static biz.bramezo.societyadmin.TicketsTest.CLOSED;
import static biz.bramezo.societyadmin.TicketsTest.OPEN;
import static biz.bramezo.societyadmin.TicketsTest.SOFTWARE_HELP;
import static biz.bramezo.societyadmin.TicketsTest.attach;
import static biz.bramezo.societyadmin.TicketsTest.column;
import static biz.bramezo.societyadmin.TicketsTest.filter;
import static biz.bramezo.societyadmin.TicketsTest.last;
import static biz.bramezo.societyadmin.TicketsTest.page;
import static biz.bramezo.societyadmin.TicketsTest.pick;
import static biz.bramezo.societyadmin.TicketsTest.runUpload;
import static biz.bramezo.societyadmin.TicketsTest.ticketNos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Editing and reopening tickets, the opener's profile and e-mail, and software help. */
public class TicketEditsTest extends AppTestBase {

    @Test
    public void editOpenTicketAndCloseIt() throws Exception {
        MainActivity main = logInAsAdmin();
        // The filter list for Plumbing under Open starts with ticket HD0001, the ticket the later
        // checks read.
        View edit = editor(main, OPEN, "Plumbing", EditOpenTicketFragment.class);
        pick(edit, R.id.spn_editOpenTicket_category, "Electrical");
        pick(edit, R.id.spn_editOpenTicket_status, "Close");
        pick(edit, R.id.spn_editOpenTicket_servicedBy, "B-201 Ravi Shah");
        pick(edit, R.id.spn_editOpenTicket_supervisedBy, "A-101 Asha Kulkarni");
        pick(edit, R.id.spn_editOpenTicket_asset, "Generator");
        edit.findViewById(R.id.chk_editOpenTicket_watchTicket).performClick();
        type(edit, R.id.tv_editOpenTicket_notes, "Pipe replaced");
        edit.findViewById(R.id.btn_editOpenTicket_save).performClick();
        waitUntil(() -> top(main) instanceof OpenTicketFragment);

        JSONObject ticket = server.db.find("tickets", "ID", "1");
        // The stored values are ids, not the spinner labels. Choosing Close stores Status 3 and
        // leaves IsActive false. The watch click sets WatchTicket true.
        assertEquals("2 3 2 1 3 true false", ticket.getString("Category") + " " + ticket.getString("Status") + " "
                + ticket.getString("ServiceBy") + " " + ticket.getString("SupervisedBy") + " "
                + ticket.getString("AssetId") + " " + ticket.getString("WatchTicket") + " " + ticket.getString("IsActive"));
        // The note is stored as its own row in ticket_notes, linked to ticket 1.
        assertEquals("1 Pipe replaced", last("ticket_notes").getString("TicketID") + " " + last("ticket_notes").getString("Note"));

        main.onBackPressed();
        // An empty search lists every ticket of a tab. HD0001 has moved from Open to Closed, so
        // Open holds 1 row and Closed holds 2.
        assertEquals("HD0002", search(main, OPEN, 1));
        assertEquals("HD0001 HD0003", search(main, CLOSED, 2));
    }

    @Test
    public void reopenClosedTicketKeepsItsAsset() throws Exception {
        MainActivity main = logInAsAdmin();
        View edit = editor(main, CLOSED, "Security", EditCloseTicketFragment.class);
        Spinner asset = edit.findViewById(R.id.spn_editCloseTicket_asset);
        // The asset spinner is filled after loading, so its selection is read only once it has an
        // adapter.
        waitUntil(() -> asset.getAdapter() != null);
        // The screen shows "Select" even though the stored AssetId is 2; saving without choosing
        // an asset keeps that 2.
        assertEquals("Select", asset.getSelectedItem());
        assertEquals("Close", ((Spinner) edit.findViewById(R.id.spn_editCloseTicket_status)).getSelectedItem());
        pick(edit, R.id.spn_editCloseTicket_status, "Open");
        edit.findViewById(R.id.btn_editCloseTicket_save).performClick();
        waitUntil(() -> top(main) instanceof CloseTicketFragment);

        JSONObject ticket = server.db.find("tickets", "ID", "3");
        // Reopening stores Status 0 and makes the ticket active again. Category and service person
        // are left as they were.
        assertEquals("0 2 3 1 true", ticket.getString("Status") + " " + ticket.getString("AssetId") + " "
                + ticket.getString("Category") + " " + ticket.getString("ServiceBy") + " " + ticket.getString("IsActive"));
        main.onBackPressed();
        // After the reopen, all three tickets are listed under Open.
        assertEquals("HD0001 HD0002 HD0003", search(main, OPEN, 3));
    }

    @Test
    public void openersProfile() {
        MainActivity main = logInAsAdmin();
        View profile = profile(main);
        // The four profile fields are joined with spaces so that one assertion checks the flat,
        // phone, intercom and e-mail together.
        assertEquals("B-201 9876500002 201 ravi@greenpark.test", text(profile, R.id.tv_profileFragment_flat) + " "
                + text(profile, R.id.tv_profileFragment_phone) + " " + text(profile, R.id.tv_profileFragment_intercom) + " "
                + text(profile, R.id.tv_profileFragment_email));
    }

    @Test
    public void emailTheOpener() throws Exception {
        MainActivity main = logInAsAdmin();
        View mail = mailForm(main);
        // The form arrives filled with the opener's name as recipient and their e-mail as
        // reply-to.
        assertEquals("Ravi Shah ravi@greenpark.test", text(mail, R.id.et_noticeCatSendMail_to) + " "
                + text(mail, R.id.et_noticeCatSendMail_replyTo));
        type(mail, R.id.et_noticeCatSendMail_subject, "Your ticket HD0001");
        type(mail, R.id.et_noticeCatSendMail_message, "The plumber comes on Monday.");
        mail.findViewById(R.id.btn_noticeCatSendMail_sendEmail).performClick();
        // Sending is asynchronous, and this text appears only once the server accepted the mail.
        waitUntil(() -> text(mail, R.id.et_noticeCatSendMail_errorText).equals("Mail sent to ravi@greenpark.test."));

        JSONObject sent = last("outbox");
        assertEquals("ravi@greenpark.test Your ticket HD0001 The plumber comes on Monday.",
                sent.getString("To") + " " + sent.getString("Subject") + " " + sent.getString("Body"));
    }

    @Test
    public void emailNeedsEveryField() {
        MainActivity main = logInAsAdmin();
        View mail = mailForm(main);
        // The outbox size is taken before the attempt, so an unchanged size proves nothing was
        // sent.
        int sent = server.db.table("outbox").size();
        type(mail, R.id.et_noticeCatSendMail_subject, "Your ticket HD0001");
        mail.findViewById(R.id.btn_noticeCatSendMail_sendEmail).performClick();
        settle();
        assertEquals("Please fill all available field.", text(mail, R.id.et_noticeCatSendMail_errorText));
        assertEquals(sent, server.db.table("outbox").size());
    }

    @Test
    public void softwareHelpTicketRaisedAndListed() throws Exception {
        // Storage permission is granted first, before the upload button is pressed and a file is
        // attached.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = logInAsAdmin();
        View help = page(main, SOFTWARE_HELP);
        pick(help, R.id.spnRegarding, "Login");
        pick(help, R.id.spnSubCategory, "Account locked");
        type(help, R.id.etComment, "Treasurer cannot log in");
        help.findViewById(R.id.cBUrgent).performClick();
        help.findViewById(R.id.btn_upload1).performClick();
        attach(main, "login-error.txt", "Error 403 at login");
        assertEquals("File to upload: login-error.txt", text(help, R.id.tvFileName1));
        help.findViewById(R.id.btn_save).performClick();
        // The toast gives the new software-help ticket's number, 2, as the second ticket after the
        // one already stored.
        waitForToast("Your ticket 2 has been raised.");

        JSONObject ticket = last("softhelp_tickets");
        // Login is stored as RegardingID 1 and "Account locked" as SubCategory 2. The urgent box
        // gives IsUrgent true, and CreateBy is 1.
        assertEquals("1 2 true 1 Treasurer cannot log in", ticket.getString("RegardingID") + " "
                + ticket.getString("SubCategory") + " " + ticket.getString("IsUrgent") + " "
                + ticket.getString("CreateBy") + " " + ticket.getString("CommentQuestions"));
        JSONObject file = last("softhelp_files");
        // The stored FilePath has one leading character more than the key under which the server's
        // file store holds the bytes.
        assertEquals("Error 403 at login",
                new String(server.db.files.get(file.getString("FilePath").substring(1)), StandardCharsets.UTF_8));

        main.onBackPressed();
        RecyclerView list = page(main, SOFTWARE_HELP).findViewById(R.id.rV);
        // The list now shows the existing ticket and the new one. column joins their comment texts
        // in row order.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Defaulters report shows last month Treasurer cannot log in", column(list, R.id.tvCom));
    }

    @Test
    public void softwareHelpDetailAndComment() throws Exception {
        MainActivity main = logInAsAdmin();
        View detail = softHelpDetail(main);
        // "In Proccess" is matched exactly as the screen spells the status.
        assertEquals("1 Reports In Proccess", text(detail, R.id.tvTicket) + " " + text(detail, R.id.tvCategory) + " "
                + text(detail, R.id.tvStatus));
        assertTrue(((CheckBox) detail.findViewById(R.id.cBUrgent)).isChecked());
        RecyclerView comments = detail.findViewById(R.id.rVSoftHelpComment);
        waitUntil(() -> comments.getChildCount() == 1);
        assertEquals("We are looking into it", column(comments, R.id.tvNotes));

        detail.findViewById(R.id.btnSave).performClick();
        // A save with an empty comment is refused with a toast before anything is sent.
        assertEquals("Enter Note", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.etComment, "Still shows February");
        detail.findViewById(R.id.btnSave).performClick();
        // The comment is saved only after runUpload, so the toast is awaited afterwards.
        runUpload();
        waitForToast("Your comment has been saved.");
        waitUntil(() -> top(main) instanceof TicketManagementFragment);
        JSONObject comment = last("softhelp_comments");
        assertEquals("1 Still shows February 1", comment.getString("TicketID") + " " + comment.getString("Comment") + " "
                + comment.getString("CreateBy"));

        // Opening the detail again reloads the comments from the server, so the new one is listed
        // after the existing one.
        RecyclerView again = softHelpDetail(main).findViewById(R.id.rVSoftHelpComment);
        waitUntil(() -> again.getChildCount() == 2);
        assertEquals("We are looking into it Still shows February", column(again, R.id.tvNotes));
    }

    // ---- helpers ----

    /** Filters the Open or Closed page by a category and opens the first ticket found for editing. */
    private static View editor(MainActivity main, int tab, String category, Class<? extends Fragment> type) {
        // filter returns the page's ticket list, and clicking its first row opens that ticket in
        // the editor type given.
        filter(main, tab, category, tab == OPEN ? OpenTicketFragment.class : CloseTicketFragment.class).getChildAt(0)
                .performClick();
        waitUntil(() -> type.isInstance(top(main)));
        View edit = top(main).getView();
        int flat = tab == OPEN ? R.id.tv_editOpenTicket_flat : R.id.tv_editCloseTicket_flat;
        // Every ticket these tests open belongs to flat B-201, so seeing that flat shows the
        // ticket has loaded.
        waitUntil(() -> text(edit, flat).equals("B-201"));
        return edit;
    }

    /** The profile of the resident who opened ticket HD0001, from its edit screen. */
    private static View profile(MainActivity main) {
        // Clicking the opener's name on the edit screen opens their profile.
        editor(main, OPEN, "Plumbing", EditOpenTicketFragment.class).findViewById(R.id.tv_editOpenTicket_openedBy)
                .performClick();
        waitUntil(() -> top(main) instanceof ProfileFragment);
        View profile = top(main).getView();
        // The profile's name field is filled only after loading, so the view is returned once the
        // opener's name shows.
        waitUntil(() -> text(profile, R.id.tv_profileFragment_name).equals("Ravi Shah"));
        return profile;
    }

    /** The e-mail form the profile's menu action opens. */
    private static View mailForm(MainActivity main) {
        profile(main);
        // The send-e-mail action must be visible on the profile's options menu before it is
        // clicked.
        assertTrue(Shadows.shadowOf(main).getOptionsMenu().findItem(R.id.action_send_email).isVisible());
        Shadows.shadowOf(main).clickMenuItem(R.id.action_send_email);
        waitUntil(() -> top(main) instanceof TicketSendEmailFragment);
        return top(main).getView();
    }

    /** Runs the free-text search of the Open or Closed page with no text: all its tickets. */
    private static String search(MainActivity main, int tab, int rows) {
        View page = page(main, tab);
        // An empty search text matches every ticket of the tab. ticketNos then reads the given
        // number of rows.
        type(page, R.id.etSearch, "");
        page.findViewById(R.id.bnSearch).performClick();
        return ticketNos(page.findViewById(R.id.rVTicket), rows);
    }

    /** The detail screen of the society's first software-help ticket, once it shows the ticket. */
    private static View softHelpDetail(MainActivity main) {
        RecyclerView list = page(main, SOFTWARE_HELP).findViewById(R.id.rV);
        // Waits for the list to load, then opens the first row's detail through its More Details
        // button.
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.btnMoreDetails).performClick();
        waitUntil(() -> top(main) instanceof SoftHelpCommentFragment);
        View detail = top(main).getView();
        // The status text is set once the ticket has loaded, so callers can read the detail fields
        // right away.
        waitUntil(() -> text(detail, R.id.tvStatus).length() > 0);
        return detail;
    }
}
