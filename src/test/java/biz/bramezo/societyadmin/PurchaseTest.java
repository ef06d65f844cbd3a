/*
 * Robolectric UI tests for the purchase-request screens and the Remind Defaulters screen, run
 * against a fake server whose tables are read and edited through server.db. Each test logs in as
 * the admin, opens a home grid item, acts on the views, then checks both what the screens show and
 * what the server tables hold. The helpers at the bottom find the fragment behind a grid item or
 * pager tab, then read RecyclerView rows and spinners. They wait until a list holds an expected
 * number of rows, because lists and spinners fill asynchronously after the screen appears. Seeded
 * data gives five requests; the admin is user 1, shown as Asha Kulkarni.
 */
package biz.bramezo.societyadmin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.ApprovedByMeFragment;
import biz.bramezo.societyadmin.fragments.ApprovedFragment;
import biz.bramezo.societyadmin.fragments.CreatePurchaseRequestFragment;
import biz.bramezo.societyadmin.fragments.ExpenseTransaction;
import biz.bramezo.societyadmin.fragments.PurchaseRequestFragment;
import biz.bramezo.societyadmin.fragments.RemindDefaultersFragment;
import biz.bramezo.societyadmin.fragments.UnapprovedByMeFragment;
import biz.bramezo.societyadmin.fragments.UnapprovedFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Purchase requests (home grid item 6) and Remind Defaulters (grid item 5). */
public class PurchaseTest extends AppTestBase {

    /**
     * Tabs 0 to 3 each show a slice of the five seeded requests sorted by title. Going back to tab
     * 0 gives a different view object that still lists all five rows.
     */
    @Test
    public void tabsListRequestsByStateAndKeepRowsOnRevisit() {
        ExpenseTransaction host = openPurchases(logInAsAdmin());

        View all = tab(host, 0, PurchaseRequestFragment.class);
        assertEquals(Arrays.asList("Garden hoses", "Lift repair", "Office chairs", "Pool cleaning",
                "Water tank cleaning"), column(list(all, 5), R.id.tvTitle));
        // Index 1 in the title order is Lift repair, so its vendor is read from the second row.
        assertEquals("Lift Care Services", column(list(all, 5), R.id.tvVendorName).get(1));

        View approved = tab(host, 1, ApprovedFragment.class);
        assertEquals(Arrays.asList("Garden hoses"), column(list(approved, 1), R.id.tvTitle));
        assertEquals("1700", column(list(approved, 1), R.id.tvAmount).get(0));

        View unapproved = tab(host, 2, UnapprovedFragment.class);
        RecyclerView rows = list(unapproved, 4);
        assertEquals(Arrays.asList("Lift repair", "Office chairs", "Pool cleaning", "Water tank cleaning"),
                column(rows, R.id.tvTitle));
        // The three approval columns line up with the titles above: Ravi approved Lift repair and
        // rejected Pool cleaning, while Asha is still pending on all four.
        assertEquals(Arrays.asList("Ravi Shah", "", "", ""), column(rows, R.id.tvApprovedBy));
        assertEquals(Arrays.asList("Asha Kulkarni", "Asha Kulkarni", "Asha Kulkarni", "Asha Kulkarni"),
                column(rows, R.id.tvApprovalPending));
        assertEquals(Arrays.asList("", "", "Ravi Shah", ""), column(rows, R.id.tvRejectedBy));

        View approvedByMe = tab(host, 3, ApprovedByMeFragment.class);
        // The admin has approved nothing, so there are no rows to count; the test waits for the
        // error text to appear instead.
        waitUntil(() -> approvedByMe.findViewById(R.id.tvError).isShown());
        assertEquals("No Record Found!!", text(approvedByMe, R.id.tvError));

        View again = tab(host, 0, PurchaseRequestFragment.class);
        assertNotSame(all, again);
        assertEquals(5, column(list(again, 5), R.id.tvTitle).size());
    }

    /**
     * Request 1 (Garden hoses, the only approved one) and request 2 (Lift repair) get quotes and a
     * backslash, which must reach the screens unchanged.
     */
    @Test
    public void quotesAndBackslashesInARequestStillList() throws Exception {
        server.db.find("purchase_requests", "ID", "1").put("Description", "Two \"heavy\" hoses");
        server.db.find("purchase_requests", "ID", "2").put("Title", "Lift \"B\" repair")
                .put("Description", "Sensor C:\\lift");
        ExpenseTransaction host = openPurchases(logInAsAdmin());
        View all = tab(host, 0, PurchaseRequestFragment.class);
        assertEquals("Lift \"B\" repair", column(list(all, 5), R.id.tvTitle).get(1));
        assertEquals("Two \"heavy\" hoses", column(list(tab(host, 1, ApprovedFragment.class), 1), R.id.tvDesc).get(0));
        // Lift repair is first both in the unapproved tab and in the admin's pending tab, so index
        // 0 carries the edited description in both.
        assertEquals("Sensor C:\\lift", column(list(tab(host, 2, UnapprovedFragment.class), 4), R.id.tvDesc).get(0));
        View mine = tab(host, 4, UnapprovedByMeFragment.class);
        assertEquals("Sensor C:\\lift", column(list(mine, 3), R.id.tvDesc).get(0));
    }

    /**
     * Fills the whole form, picks a file, saves, then checks the stored request, its two item
     * rows, its two pending approvers and the uploaded bytes.
     */
    @Test
    public void createRequestWithItemsApproversAndFile() throws Exception {
        MainActivity main = logInAsAdmin();
        CreatePurchaseRequestFragment form = openForm(main);
        View v = form.getView();
        // Vendors, accounts, terms and the approver list (one row per member) all load
        // asynchronously, so typing starts only once every list is filled.
        waitUntil(() -> spinnerCount(v, R.id.spnVendor) == 3 && spinnerCount(v, R.id.spnAccount) == 3
                && spinnerCount(v, R.id.spnTerms) == 2 && rows(v, R.id.rV) == server.db.table("members").size());
        assertEquals(3, spinnerCount(v, R.id.spnAppNeeded));

        type(v, R.id.etTitle, "Terrace repair");
        type(v, R.id.etDesc, "Fix the terrace leak");
        // The spinner positions are stored as the values checked below: vendor position 2 becomes
        // VendorID 3, and terms position 1 becomes TermsID 2.
        select(v, R.id.spnVendor, 2);
        select(v, R.id.spnAccount, 0);
        select(v, R.id.spnTerms, 1);
        select(v, R.id.spnAppNeeded, 1);
        RecyclerView approvers = v.findViewById(R.id.rV);
        row(approvers, 0).findViewById(R.id.checkbox).performClick();
        row(approvers, 1).findViewById(R.id.checkbox).performClick();
        LinearLayout items = v.findViewById(R.id.lLRowParent);
        fillItem(items.getChildAt(0), "Cement bags", "10", "350");
        // Adding two rows and removing one leaves two item rows: the filled first row and one new
        // row, which then gets Sand.
        v.findViewById(R.id.btnAddRow).performClick();
        v.findViewById(R.id.btnAddRow).performClick();
        v.findViewById(R.id.btnRemove).performClick();
        assertEquals(2, items.getChildCount());
        fillItem(items.getChildAt(1), "Sand", "2", "1200");
        byte[] quote = "Quote: 10 bags at 350".getBytes(StandardCharsets.UTF_8);
        pickFile(main, v, "quote.txt", quote);
        assertEquals("File to upload: quote.txt", text(v, R.id.tvFileName));

        v.findViewById(R.id.btn_save).performClick();
        waitForToast("Purchase Request Successfully generated");
        // Six rows means the five seeded requests plus the new one.
        waitUntil(() -> rows(v, R.id.rVPurchaseList) == 6);

        JSONObject stored = server.db.find("purchase_requests", "Title", "Terrace repair");
        assertEquals("Fix the terrace leak|3|Repairs and Maintenance|2|2", stored.getString("Description") + "|"
                + stored.getString("VendorID") + "|" + stored.getString("Account") + "|"
                + stored.getString("Approvalsneeded") + "|" + stored.getString("TermsID"));
        String id = stored.getString("ID");
        List<String> storedItems = new ArrayList<>();
        for (JSONObject item : server.db.where("purchase_items", "PurchaseRequestID", id)) {
            storedItems.add(item.getString("Comment") + " " + item.getString("Qty") + "x" + item.getString("Rate"));
        }
        assertEquals(Arrays.asList("Cement bags 10x350", "Sand 2x1200"), storedItems);
        // Each of the two ticked approvers gets an entry with an empty Decision, which means the
        // decision is still pending.
        assertEquals(2, server.db.where("purchase_approvers", "PurchaseRequestID", id, "Decision", "").size());
        // The upload lands under /PurchaseRequest/<new ID>/ with the picked file's name and the
        // same bytes.
        assertArrayEquals(quote, server.db.files.get("/PurchaseRequest/" + id + "/quote.txt"));
    }

    /**
     * Row 1 of the form's own list (Lift repair) shows its vendor, terms, approvals needed and
     * approver names joined by ", ".
     */
    @Test
    public void formShowsTheCreatedRequestsWhenItOpens() {
        CreatePurchaseRequestFragment form = openForm(logInAsAdmin());
        RecyclerView created = form.getView().findViewById(R.id.rVPurchaseList);
        waitUntil(() -> rows(form.getView(), R.id.rVPurchaseList) == 5);
        View lift = row(created, 1);
        assertEquals("Lift repair|Lift Care Services|Net 30 days|2|Asha Kulkarni, Ravi Shah",
                text(lift, R.id.tvTitle) + "|" + text(lift, R.id.tvVendorName) + "|" + text(lift, R.id.tvTerms)
                        + "|" + text(lift, R.id.tvAppNeeded) + "|" + text(lift, R.id.tvApprovers));
    }

    /**
     * Row 3 is Pool cleaning, stored with ID 4. Confirming the dialog removes it from the list,
     * from purchase_requests and from purchase_approvers.
     */
    @Test
    public void deleteRequestAfterConfirming() {
        CreatePurchaseRequestFragment form = openForm(logInAsAdmin());
        RecyclerView created = form.getView().findViewById(R.id.rVPurchaseList);
        waitUntil(() -> rows(form.getView(), R.id.rVPurchaseList) == 5);
        assertEquals("Pool cleaning", text(row(created, 3), R.id.tvTitle));
        row(created, 3).findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitForToast("Request Deleted Successfully");
        waitUntil(() -> rows(form.getView(), R.id.rVPurchaseList) == 4);
        assertFalse(column(created, R.id.tvTitle).contains("Pool cleaning"));
        assertNull(server.db.find("purchase_requests", "ID", "4"));
        assertTrue(server.db.where("purchase_approvers", "PurchaseRequestID", "4").isEmpty());
    }

    /**
     * The admin's pending tab holds three requests. Approving rows 0 and 1 leaves one row;
     * approving that one empties the list. Each remark is stored with its approval, and the
     * Approved tab then lists all four approved requests.
     */
    @Test
    public void approveTwoBatchesWithTheirRemarks() throws Exception {
        ExpenseTransaction host = openPurchases(logInAsAdmin());
        View mine = tab(host, 4, UnapprovedByMeFragment.class);
        RecyclerView rows = list(mine, 3);
        assertEquals(Arrays.asList("Lift repair", "Office chairs", "Water tank cleaning"), column(rows, R.id.tvTitle));

        tick(rows, 0, "Fix soon");
        tick(rows, 1, "Buy four");
        approve(mine);
        assertEquals(Arrays.asList("Water tank cleaning"), column(rows, R.id.tvTitle));
        tick(rows, 0, "Before monsoon");
        approve(mine);
        assertEquals(0, rows.getAdapter().getItemCount());

        assertEquals("Fix soon", decision("2", "Approved").getString("Remark"));
        assertEquals("Buy four", decision("3", "Approved").getString("Remark"));
        assertEquals("Before monsoon", decision("5", "Approved").getString("Remark"));
        View approved = tab(host, 1, ApprovedFragment.class);
        assertEquals(Arrays.asList("Garden hoses", "Lift repair", "Office chairs", "Water tank cleaning"),
                column(list(approved, 4), R.id.tvTitle));
    }

    /**
     * After the list loads, the admin's entry on request 3 (Office chairs) is set to Rejected
     * directly in the database. Approving the batch of 2 and 3 then removes only Lift repair from
     * the list; Office chairs stays and Lift repair keeps its remark.
     */
    @Test
    public void approveBatchKeepsOnlyTheRequestDecidedMeanwhile() throws Exception {
        ExpenseTransaction host = openPurchases(logInAsAdmin());
        View mine = tab(host, 4, UnapprovedByMeFragment.class);
        RecyclerView rows = list(mine, 3);
        server.db.find("purchase_approvers", "PurchaseRequestID", "3", "UserID", "1").put("Decision", "Rejected");
        tick(rows, 0, "Fix soon");
        tick(rows, 1, "Buy four");
        mine.findViewById(R.id.btnApprove).performClick();
        // Waits on the row count rather than on the success dialog.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Office chairs", "Water tank cleaning"), column(rows, R.id.tvTitle));
        assertEquals("Fix soon", decision("2", "Approved").getString("Remark"));
    }

    /**
     * Row 1 is Office chairs (ID 3). Rejecting it stores a Rejected decision for user 1, and the
     * all-unapproved tab then names the admin, Asha Kulkarni, as the one who rejected it.
     */
    @Test
    public void rejectRequestWaitingForMe() throws Exception {
        ExpenseTransaction host = openPurchases(logInAsAdmin());
        View mine = tab(host, 4, UnapprovedByMeFragment.class);
        RecyclerView rows = list(mine, 3);
        row(rows, 1).findViewById(R.id.btnReject).performClick();
        waitForToast("Rejected Successfully");
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Lift repair", "Water tank cleaning"), column(rows, R.id.tvTitle));
        assertEquals("1", decision("3", "Rejected").getString("UserID"));

        View unapproved = tab(host, 2, UnapprovedFragment.class);
        RecyclerView all = list(unapproved, 4);
        assertEquals("Office chairs", column(all, R.id.tvTitle).get(1));
        assertEquals("Asha Kulkarni", column(all, R.id.tvRejectedBy).get(1));
    }

    /**
     * The approve button stays hidden until the rows arrive. Pressing it with no box ticked only
     * shows a toast, and none of the admin's four pending entries change.
     */
    @Test
    public void approveChecksTheListAndTicks() {
        ExpenseTransaction host = openPurchases(logInAsAdmin());
        ((ViewPager) host.getView().findViewById(R.id.vP)).setCurrentItem(4, false);
        View mine = pageOf(host, UnapprovedByMeFragment.class);
        assertEquals(View.GONE, mine.findViewById(R.id.btnApprove).getVisibility());
        // Waits for the three pending rows, which is when the button becomes visible.
        list(mine, 3);
        assertTrue(mine.findViewById(R.id.btnApprove).isShown());
        mine.findViewById(R.id.btnApprove).performClick();
        waitForToast("please check the box!!");
        assertEquals(4, server.db.where("purchase_approvers", "UserID", "1", "Decision", "").size());
    }

    /**
     * A missing description, and then a title of one space, are both refused with the same toast.
     * settle lets any pending work finish before the check that no sixth request was stored.
     */
    @Test
    public void createChecksTitleAndDescription() {
        CreatePurchaseRequestFragment form = openForm(logInAsAdmin());
        View v = form.getView();
        waitUntil(() -> rows(v, R.id.rV) == server.db.table("members").size());
        type(v, R.id.etTitle, "Paint");
        v.findViewById(R.id.btn_save).performClick();
        assertEquals("Please fill all the details", ShadowToast.getTextOfLatestToast());
        type(v, R.id.etTitle, " ");
        type(v, R.id.etDesc, "Paint the gate");
        v.findViewById(R.id.btn_save).performClick();
        assertEquals("Please fill all the details", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(5, server.db.table("purchase_requests").size());
    }

    /**
     * With a 30-day limit and no block, two members owe dues: Asha owes 4950 and Ravi owes 3090.
     * Block position 2 in No Block, A, B, C is B, which keeps only Ravi in flat B-201.
     */
    @Test
    public void defaultersByDaysAmountAndBlock() {
        RemindDefaultersFragment screen = openDefaulters(logInAsAdmin());
        View v = screen.getView();
        assertEquals(Arrays.asList("No Block", "A", "B", "C"), spinnerItems(v, R.id.spnBlocks));

        search(v, "30", "", "", 0);
        RecyclerView found = v.findViewById(R.id.rVSearchResult);
        waitUntil(() -> rows(v, R.id.rVSearchResult) == 2);
        assertEquals(Arrays.asList("Asha Kulkarni", "Ravi Shah"), column(found, R.id.tvName));
        assertEquals(Arrays.asList("4950", "3090"), column(found, R.id.tvAmount));
        assertEquals("B-201", column(found, R.id.tvFlat).get(1));
        assertTrue(v.findViewById(R.id.lLsenderContainer).isShown());

        search(v, "30", "", "", 2);
        waitUntil(() -> rows(v, R.id.rVSearchResult) == 1);
        assertEquals(Arrays.asList("Ravi Shah"), column(found, R.id.tvName));
    }

    /**
     * An empty days box is refused first. A 1500-day limit keeps only Asha. The 3000 to 4000
     * amount range keeps Ravi's 3090 and drops Asha's 4950. A 100000-day limit finds no one and
     * hides the sender panel.
     */
    @Test
    public void defaulterSearchRules() {
        RemindDefaultersFragment screen = openDefaulters(logInAsAdmin());
        View v = screen.getView();
        RecyclerView found = v.findViewById(R.id.rVSearchResult);
        v.findViewById(R.id.btn_search).performClick();
        assertEquals("Fill details in days box.", ShadowToast.getTextOfLatestToast());

        search(v, "1500", "", "", 0);
        waitUntil(() -> rows(v, R.id.rVSearchResult) == 1);
        assertEquals(Arrays.asList("Asha Kulkarni"), column(found, R.id.tvName));

        search(v, "30", "3000", "4000", 0);
        waitUntil(() -> rows(v, R.id.rVSearchResult) == 1);
        assertEquals(Arrays.asList("Ravi Shah"), column(found, R.id.tvName));

        search(v, "100000", "", "", 0);
        waitForToast("No record found!!");
        assertEquals(0, rows(v, R.id.rVSearchResult));
        assertFalse(v.findViewById(R.id.lLsenderContainer).isShown());
    }

    /**
     * Ticks both defaulters and sends an email, which adds one outbox entry per member, then sends
     * an SMS, which adds two more entries.
     */
    @Test
    public void remindTickedDefaultersByEmailAndSms() throws Exception {
        RemindDefaultersFragment screen = openDefaulters(logInAsAdmin());
        View v = screen.getView();
        search(v, "30", "", "", 0);
        RecyclerView found = v.findViewById(R.id.rVSearchResult);
        waitUntil(() -> rows(v, R.id.rVSearchResult) == 2);
        row(found, 0).findViewById(R.id.checkbox).performClick();
        row(found, 1).findViewById(R.id.checkbox).performClick();

        type(v, R.id.etSubject, "Maintenance dues");
        type(v, R.id.etReply, "office@greenpark.test");
        type(v, R.id.etBody, "Please pay your dues.");
        // An afternoon hour, so a 12-hour SendTime would show.
        TimeZone zone = TimeZone.getDefault();
        // offset moves local time to 15:00. For example, UTC 20:00 gives -5 and local 15:00, while
        // UTC 00:00 gives 15.
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // An offset of 15 is out of range, so it becomes -9, which is 15:00 on the previous day.
        // Offsets therefore range from -9 to +14, written with a sign and two digits, as in
        // GMT-05:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        String hourBefore;
        String hourAfter;
        try {
            // The hour is read before and after the click, so the stored hour matches either
            // reading even if the clock passes an hour during the send.
            hourBefore = new SimpleDateFormat("dd-MM-yyyy HH").format(new Date());
            v.findViewById(R.id.btn_send).performClick();
            waitForToast("Email Send");
            hourAfter = new SimpleDateFormat("dd-MM-yyyy HH").format(new Date());
        } finally {
            // The default zone is restored even when the send fails, so the other tests keep the
            // normal zone.
            TimeZone.setDefault(zone);
        }
        List<JSONObject> outbox = server.db.table("outbox");
        assertEquals(2, outbox.size());
        // Only the first entry's ReplyTo is checked, and it carries the reply address typed into
        // etReply.
        assertEquals("Email admin@greenpark.test Maintenance dues Please pay your dues. office@greenpark.test",
                mail(outbox.get(0)) + " " + outbox.get(0).getString("ReplyTo"));
        assertEquals("Email ravi@greenpark.test Maintenance dues Please pay your dues.", mail(outbox.get(1)));
        // The first 13 characters of When cover dd-MM-yyyy HH, which is the same shape as
        // hourBefore and hourAfter.
        String hour = outbox.get(1).getString("When").substring(0, 13);
        assertTrue(hour, hour.equals(hourBefore) || hour.equals(hourAfter));

        v.findViewById(R.id.rBSms).performClick();
        assertTrue(v.findViewById(R.id.lLSms).isShown());
        type(v, R.id.etMessage, "Dues pending, please pay.");
        v.findViewById(R.id.btn_send).performClick();
        waitForToast("SMS sent to Ravi Shah");
        // SMS entries have an empty Subject, so mail shows two spaces between the number and the
        // body.
        assertEquals("SMS 9876500001  Dues pending, please pay.", mail(outbox.get(2)));
        assertEquals("SMS 9876500002  Dues pending, please pay.", mail(outbox.get(3)));
    }

    /**
     * Send checks the subject, then the body, then the member selection (shown in a dialog), then
     * the Cc address. Once one member is ticked and Cc is cleared, one email is stored; an SMS
     * with no message is refused and stores nothing.
     */
    @Test
    public void reminderChecks() {
        RemindDefaultersFragment screen = openDefaulters(logInAsAdmin());
        View v = screen.getView();
        search(v, "30", "", "", 0);
        RecyclerView found = v.findViewById(R.id.rVSearchResult);
        waitUntil(() -> rows(v, R.id.rVSearchResult) == 2);
        View send = v.findViewById(R.id.btn_send);
        send.performClick();
        assertEquals("Enter Subject", ShadowToast.getTextOfLatestToast());
        type(v, R.id.etSubject, "Dues");
        send.performClick();
        assertEquals("Enter Body Details", ShadowToast.getTextOfLatestToast());
        type(v, R.id.etBody, "Please pay.");
        send.performClick();
        assertEquals("Please Selcect Member",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        row(found, 1).findViewById(R.id.checkbox).performClick();
        type(v, R.id.etCC, "not an address");
        send.performClick();
        assertEquals("Cc not valid add email add", ShadowToast.getTextOfLatestToast());
        type(v, R.id.etCC, "");
        send.performClick();
        waitForToast("Email Send");
        assertEquals(1, server.db.table("outbox").size());

        v.findViewById(R.id.rBSms).performClick();
        send.performClick();
        assertEquals("Enter Message", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(1, server.db.table("outbox").size());
    }

    // --- opening the screens ---

    private static Fragment openGridItem(MainActivity main, int item) {
        // The row view for the item is built from the grid's adapter, and the item position is
        // also passed as its id.
        GridView grid = main.findViewById(R.id.simpleGridView);
        grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
        // The screen opened by the click is the fragment now on top in main.
        return top(main);
    }

    private static ExpenseTransaction openPurchases(MainActivity main) {
        return (ExpenseTransaction) openGridItem(main, 6);
    }

    private static CreatePurchaseRequestFragment openForm(MainActivity main) {
        // The floating button on the purchases screen opens the create form on top of it.
        openPurchases(main).getView().findViewById(R.id.fab_goToCreatePurchase).performClick();
        return (CreatePurchaseRequestFragment) top(main);
    }

    private static RemindDefaultersFragment openDefaulters(MainActivity main) {
        RemindDefaultersFragment screen = (RemindDefaultersFragment) openGridItem(main, 5);
        // The blocks spinner holds four entries, No Block plus blocks A, B and C, once the blocks
        // have loaded.
        waitUntil(() -> spinnerCount(screen.getView(), R.id.spnBlocks) == 4);
        return screen;
    }

    /** Selects a tab and returns its page once the page's view exists. */
    private static View tab(ExpenseTransaction host, int index, Class<? extends Fragment> type) {
        ((ViewPager) host.getView().findViewById(R.id.vP)).setCurrentItem(index, false);
        return pageOf(host, type);
    }

    private static View pageOf(ExpenseTransaction host, Class<? extends Fragment> type) {
        // Picks the first child fragment of the given type whose view exists. A page that was
        // never built fails the test at once with the page type's name.
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    // --- lists ---

    /** The page's list, once it holds the given number of rows. */
    private static RecyclerView list(View page, int count) {
        // Waits until the list holds exactly count rows, so callers pass the number they expect on
        // that page.
        waitUntil(() -> rows(page, R.id.rV) == count);
        return page.findViewById(R.id.rV);
    }

    private static int rows(View root, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(id)).getAdapter();
        // Returns -1 while no adapter is set, so a wait for 0 rows cannot pass before the list has
        // loaded.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** The laid-out view of one row, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // A view holder exists only for rows that are laid out, so an off-screen row is scrolled
        // to, and the test waits for its layout.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts one field shows in every row. */
    private static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Goes through row() for each position, so rows below the screen are scrolled in before
        // their text is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    // --- form input ---

    private static int spinnerCount(View root, int id) {
        Spinner spinner = root.findViewById(id);
        // Returns -1 without an adapter, for the same reason as rows().
        return spinner.getAdapter() == null ? -1 : spinner.getAdapter().getCount();
    }

    private static List<String> spinnerItems(View root, int id) {
        Spinner spinner = root.findViewById(id);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each item is turned into a String with String.valueOf, so the items read like the
            // entries the spinner shows.
            items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return items;
    }

    private static void select(View root, int id, int position) {
        ((Spinner) root.findViewById(id)).setSelection(position);
    }

    private static void fillItem(View item, String comment, String quantity, String rate) {
        type(item, R.id.etComment, comment);
        type(item, R.id.etQnty, quantity);
        type(item, R.id.etRate, rate);
    }

    /** Upload button, system picker answered with a document holding the given bytes. */
    private static void pickFile(MainActivity main, View form, String name, byte[] data) {
        // The permission is already granted before the upload button is pressed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri uri = PickedFiles.add(name, data);
        form.findViewById(R.id.btn_upload).performClick();
        // The upload click starts a chooser for a result. The test answers it with RESULT_OK and
        // the PickedFiles Uri, which sends the form into its own result handling.
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        Shadows.shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    // --- approvals ---

    private static void tick(RecyclerView rows, int position, String remark) {
        // Ticks the row's checkbox, then types the remark into the same row's remark field.
        View row = row(rows, position);
        row.findViewById(R.id.checkbox).performClick();
        type(row, R.id.etRemark, remark);
    }

    /** Approve, then the confirmation closed. */
    private static void approve(View page) {
        page.findViewById(R.id.btnApprove).performClick();
        // Waits until the success dialog titled Approved Sucessfully (spelled as the app shows it)
        // is open, then closes it with its neutral button.
        waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing()
                    && "Approved Sucessfully".equals(String.valueOf(Shadows.shadowOf(dialog).getTitle()));
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    }

    /** The admin's (user 1) decision on a request. */
    private static JSONObject decision(String requestId, String decision) {
        // Matches on three field pairs: request ID, user 1 and the given decision.
        return server.db.find("purchase_approvers", "PurchaseRequestID", requestId, "UserID", "1", "Decision", decision);
    }

    // --- defaulters ---

    private static void search(View screen, String days, String from, String to, int block) {
        type(screen, R.id.et_days, days);
        type(screen, R.id.et_fromRupees, from);
        type(screen, R.id.et_toRupees, to);
        select(screen, R.id.spnBlocks, block);
        screen.findViewById(R.id.btn_search).performClick();
    }

    private static String mail(JSONObject sent) throws Exception {
        // Joins Kind, To, Subject and Body with single spaces, so an empty field shows up as a
        // double space.
        return sent.getString("Kind") + " " + sent.getString("To") + " " + sent.getString("Subject") + " "
                + sent.getString("Body");
    }
}
