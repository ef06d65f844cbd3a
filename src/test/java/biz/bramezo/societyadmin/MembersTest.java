/*
 * Robolectric tests that drive the admin app's member screens through their real views and then
 * check both the widgets and the rows held by the in-memory server. Each test logs in as admin and
 * opens a home-grid item: item 0 is the add-member screen with its unapproved tab, and item 4 is
 * the approved-member list. It then types, selects and clicks, and waits with waitUntil for each
 * asynchronous load before asserting on server.db. The helpers share one rhythm: act, wait until
 * the expected rows, spinners or dialogs exist, then drain the main looper with idle so queued
 * listeners run before the next step. addPending writes pending members straight into the members
 * table without using the form.
 */
package biz.bramezo.societyadmin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.AppEditMemberFragment;
import biz.bramezo.societyadmin.fragments.Approved_Resident_Fragment;
import biz.bramezo.societyadmin.fragments.Unn_Edit_Member_Fragment;
import biz.bramezo.societyadmin.fragments.View_Member_Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import societyserver.SocietyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** User Management (add, unapproved list, edit, approve, delete) and View Member. */
public class MembersTest extends AppTestBase {

    /**
     * Switching tabs swaps the content rather than hiding it: the add form's first-name field
     * exists only under the add tab, and the merge container only under the unapproved tab, so
     * each null check shows that the other tab's views were removed.
     */
    @Test
    public void userManagementTabsSwitch() {
        MainActivity main = logInAsAdmin();
        View screen = openGrid(main, 0, Approved_Resident_Fragment.class);
        assertNotNull(screen.findViewById(R.id.add_memFirst));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tb_line_addMem).getVisibility());

        screen.findViewById(R.id.tb_unnMem).performClick();
        // The unapproved container appears only after the click's work has run, so the test waits
        // for it before asserting that the add form is gone.
        waitUntil(() -> screen.findViewById(R.id.fragmentViewMerge) != null);
        assertNull(screen.findViewById(R.id.add_memFirst));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tb_line_unnMem).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tb_line_addMem).getVisibility());

        screen.findViewById(R.id.tb_addMem).performClick();
        assertNotNull(screen.findViewById(R.id.add_memFirst));
        assertNull(screen.findViewById(R.id.fragmentViewMerge));
    }

    /**
     * Adds a member through the form, checks how each field is stored, then submits twice more
     * with data that collides with existing members.
     */
    @Test
    public void addMemberStoresItUnapprovedAndRefusesADuplicate() throws Exception {
        MainActivity main = logInAsAdmin();
        View screen = openGrid(main, 0, Approved_Resident_Fragment.class);
        // Both spinners must hold their three loaded entries before fillAddForm selects by
        // position; otherwise setSelection would act on an empty adapter.
        Spinner block = waitForSpinner(screen, R.id.add_memSpnBlock, 3);
        // Spinner positions are not stored as they are: block position 1 ("B") is asserted below
        // as BlockID "2", and access position 2 ("Resident") as AccessLevel "3".
        assertEquals("B", block.getItemAtPosition(1));
        assertEquals("Resident", waitForSpinner(screen, R.id.add_memSpnAccess, 3).getItemAtPosition(2));

        fillAddForm(screen, "Neha", "Joshi", "B-202", "9876500010", "neha@greenpark.test", 1, 2);
        type(screen, R.id.add_memIntercom, "222");
        type(screen, R.id.atv_dob, "03-05-2001");
        screen.findViewById(R.id.rbtn_typeTenant).performClick();
        screen.findViewById(R.id.rbtn_typeAlso_sendinvites).performClick();
        ((CheckBox) screen.findViewById(R.id.chkUser)).setChecked(true);
        screen.findViewById(R.id.btn_addMem).performClick();
        // Waits for a platform AlertDialog titled exactly "Success", not the progress dialog that
        // may still be the latest one.
        AlertDialog success = waitForAlert("Success");
        assertEquals("Member Added Successfully.", message(success));

        JSONObject neha = server.db.find("members", "EmailID", "neha@greenpark.test");
        assertEquals("0", neha.getString("Approved"));
        assertEquals("2", neha.getString("BlockID"));
        // The member row holds no flat number, only a FlatID; the typed number is reached by
        // looking that ID up in the flats table.
        assertEquals("B-202", server.db.find("flats", "ID", neha.getString("FlatID")).getString("FlatNo"));
        assertEquals("3", neha.getString("AccessLevel"));
        assertEquals("Tenant", neha.getString("OwnerTenant"));
        assertEquals("222", neha.getString("Intercom"));
        // The typed date is not kept as typed; the stored string is slash-separated, as this
        // assertion shows.
        assertEquals("05/03/2001", neha.getString("DateOfBirth"));
        assertEquals("1", neha.getString("Active"));
        // The newest outbox entry is addressed to the new member, which shows that a mail was
        // queued during the add.
        assertEquals("neha@greenpark.test", lastMail().getString("To"));

        ok(success);
        // After OK is pressed, the form is cleared, so the first-name field reads empty and the
        // form is ready for the next attempt.
        assertEquals("", text(screen, R.id.add_memFirst));

        // The first pair repeats the just-added e-mail in upper case with a fresh mobile number,
        // so the e-mail check must ignore case; the second pair uses a new e-mail with a mobile
        // number the test expects a seeded member to have, so a mobile match alone must also be
        // refused.
        for (String[] same : new String[][] {{"9876500011", "NEHA@greenpark.test"}, {"9876500002", "rao@greenpark.test"}}) {
            fillAddForm(screen, "Neha", "Rao", "B-201", same[0], same[1], 1, 2);
            screen.findViewById(R.id.btn_addMem).performClick();
            // The duplicate answer is shown in the form's error text and not in an alert, so the
            // test only waits for the latest dialog to close before reading that text.
            waitUntil(() -> !latestDialog().isShowing());
            assertEquals("Email Or Mobile No. Already Exists", text(screen, R.id.mem_Error));
        }
        // Neither refused attempt may leave a row behind; both used the last name that this query
        // looks for.
        assertTrue(server.db.where("members", "LastName", "Rao").isEmpty());
    }

    /**
     * One member is seeded as pending and one is added through the form, so the unapproved list
     * must show rows from both sources in that order.
     */
    @Test
    public void unapprovedTabListsTheAddedMembers() {
        addPending("Kavya", "Menon", "9876500020", "kavya@greenpark.test");
        MainActivity main = logInAsAdmin();
        View screen = openGrid(main, 0, Approved_Resident_Fragment.class);
        waitForSpinner(screen, R.id.add_memSpnAccess, 3);
        waitForSpinner(screen, R.id.add_memSpnBlock, 3);
        // Block position 0 becomes "A" in the row below and access position 2 matches the previous
        // test; the owner/tenant radio is left alone, so the row shows "Owner".
        fillAddForm(screen, "Neha", "Joshi", "A-102", "9876500010", "neha@greenpark.test", 0, 2);
        screen.findViewById(R.id.btn_addMem).performClick();
        waitForAlert("Success");

        List<View> rows = unapprovedRows(screen, 2);
        assertEquals("Kavya Menon", text(rows.get(0), R.id.et_name));
        assertEquals("Neha Joshi", text(rows.get(1), R.id.et_name));
        assertEquals("9876500010", text(rows.get(1), R.id.et_phone));
        assertEquals("neha@greenpark.test", text(rows.get(1), R.id.et_email));
        assertEquals("A", text(rows.get(1), R.id.et_block));
        assertEquals("A-102", text(rows.get(1), R.id.et_flat));
        assertEquals("Owner", text(rows.get(1), R.id.et_ownr_ten));
        // The join date of a form-added member is the current day in dd-MM-yyyy, computed by
        // today() in the same format.
        assertEquals(today(), text(rows.get(1), R.id.et_joinedon));
    }

    /**
     * Deleting a pending row goes through a confirm dialog, then a message dialog and a toast with
     * the same text, and finally a rebuilt screen.
     */
    @Test
    public void deleteUnapprovedMember() throws Exception {
        String id = addPending("Kavya", "Menon", "9876500020", "kavya@greenpark.test");
        MainActivity main = logInAsAdmin();
        View screen = openGrid(main, 0, Approved_Resident_Fragment.class);
        unapprovedRows(screen, 1).get(0).findViewById(R.id.btnDelete).performClick();
        ok(waitForAlert("Delete: Confirm"));
        AlertDialog done = waitForAlert("Message:");
        assertEquals("Member Deleted Successfully.", message(done));
        assertEquals("Member Deleted Successfully.", ShadowToast.getTextOfLatestToast());
        assertNull(server.db.find("members", "ID", id));

        ok(done);
        View again = top(main).getView();
        // A different root view proves that pressing OK replaced the screen with a new
        // Approved_Resident_Fragment instead of refreshing the old views.
        assertTrue(top(main) instanceof Approved_Resident_Fragment && again != screen);
        // With the only pending member gone, the unapproved tab falls back to its single no-data
        // row.
        assertNoDataView(again);
    }

    @Test
    public void editUnapprovedMemberSavesTheChanges() throws Exception {
        String id = addPending("Kavya", "Menon", "9876500020", "kavya@greenpark.test");
        // The seeded row is changed in place before login so the edit form must preselect
        // looked-up values: CityID 3 shows as Bengaluru and Designation 2 as Treasurer.
        server.db.find("members", "ID", id).put("CityID", "3").put("Designation", "2").put("DateOfBirth", "05/03/1990");
        MainActivity main = logInAsAdmin();
        View screen = openGrid(main, 0, Approved_Resident_Fragment.class);
        View form = openUnapprovedEdit(main, screen);
        assertEquals("Kavya", text(form, R.id.add_memFirst));
        assertEquals("05/03/1990", text(form, R.id.atv_dob));
        assertSelected(form, R.id.add_memSpnCountry, "India");
        assertSelected(form, R.id.add_memSpnState, "Karnataka");
        assertSelected(form, R.id.add_memSpnCity, "Bengaluru");
        assertSelected(form, R.id.add_memSpnAccess, "Resident");
        // The edit form fills its spinners from the row, so each assertion checks that an ID was
        // mapped back to its list label.
        assertSelected(form, R.id.add_memDesignation, "Treasurer");

        type(form, R.id.add_memLast, "Menon-Rao");
        type(form, R.id.add_memPin, "411038");
        select(form, R.id.add_memSpnState, "Maharashtra");
        select(form, R.id.add_memSpnCity, "Mumbai");
        select(form, R.id.add_memSpnAccess, "Committee");
        select(form, R.id.add_memDesignation, "Chairman");
        // Each change is checked below by its stored ID: Mumbai becomes CityID "2", Committee
        // becomes AccessLevel "2" and Chairman becomes Designation "3".
        form.findViewById(R.id.btn_addMem).performClick();
        // The update confirmation's title ends with a space, and waitForAlert compares titles
        // exactly.
        ok(waitForAlert("Update "));
        waitForToast("Member Updated Successfully.");
        assertEquals("Member Updated Successfully.", text(form, R.id.Mem_Error));

        JSONObject kavya = server.db.find("members", "ID", id);
        assertEquals("Menon-Rao", kavya.getString("LastName"));
        assertEquals("411038", kavya.getString("Pincode"));
        assertEquals("2", kavya.getString("CityID"));
        assertEquals("2", kavya.getString("AccessLevel"));
        assertEquals("3", kavya.getString("Designation"));
        assertEquals("05/03/1990", kavya.getString("DateOfBirth"));
        // Saving an unapproved member's edits leaves it unapproved; approving is a separate
        // button.
        assertEquals("0", kavya.getString("Approved"));

        // A date typed as year/month/day without padding, such as 1991/7/9, is stored zero-padded
        // and day-first as 09/07/1991.
        type(form, R.id.atv_dob, "1991/7/9");
        // Clearing the recorded toasts keeps the previous save's identical toast from satisfying
        // the wait for this save.
        ShadowToast.reset();
        form.findViewById(R.id.btn_addMem).performClick();
        ok(waitForAlert("Update "));
        waitForToast("Member Updated Successfully.");
        // The same JSONObject fetched earlier is read again, which relies on the server updating
        // that row object in place rather than replacing it.
        assertEquals("09/07/1991", kavya.getString("DateOfBirth"));

        ShadowToast.reset();
        // A third save with no further typing must leave the stored date unchanged, so
        // reformatting the field does not alter the value on a later round trip.
        form.findViewById(R.id.btn_addMem).performClick();
        ok(waitForAlert("Update "));
        waitForToast("Member Updated Successfully.");
        assertEquals("09/07/1991", kavya.getString("DateOfBirth"));

        // Going back and reopening the edit form reloads everything from the server, so these
        // assertions prove the saved values, not the old form state.
        main.onBackPressed();
        View second = openUnapprovedEdit(main, screen);
        assertEquals("Menon-Rao", text(second, R.id.add_memLast));
        assertEquals("411038", text(second, R.id.add_memPin));
        assertEquals("09/07/1991", text(second, R.id.atv_dob));
        assertSelected(second, R.id.add_memSpnCity, "Mumbai");
        assertSelected(second, R.id.add_memDesignation, "Chairman");
        assertSelected(second, R.id.add_memSpnAccess, "Committee");
    }

    /**
     * Approving from the edit form takes the member off the unapproved list and puts it among the
     * approved members of its block.
     */
    @Test
    public void approveMovesMemberToViewMember() throws Exception {
        String id = addPending("Kavya", "Menon", "9876500020", "kavya@greenpark.test");
        MainActivity main = logInAsAdmin();
        View screen = openGrid(main, 0, Approved_Resident_Fragment.class);
        View form = openUnapprovedEdit(main, screen);
        form.findViewById(R.id.btn_AppMem).performClick();
        ok(waitForAlert("Approve:"));
        waitForToast("Member Approved Successfully.");
        assertEquals("1", server.db.find("members", "ID", id).getString("Approved"));

        // The first back press leaves the edit form and the second leaves the list screen,
        // returning to the home grid before it is reopened.
        main.onBackPressed();
        main.onBackPressed();
        idle();
        View list = openGrid(main, 0, Approved_Resident_Fragment.class);
        assertNoDataView(list);
        main.onBackPressed();
        idle();
        View members = openGrid(main, 4, View_Member_Fragment.class);
        select(members, R.id.view_member_spnBlock, "B");
        // approvedIn reads the expected row count from the server, so the wait ends only when the
        // screen shows every approved block-2 member; the newly approved one is the last row.
        List<View> rows = memberRows(members, approvedIn("2"));
        assertEquals("Kavya Menon", text(rows.get(rows.size() - 1), R.id.member_name));
    }

    /**
     * The block spinner starts on "A", and each selection reloads the list for that block only.
     */
    @Test
    public void viewMemberListsApprovedMembersByBlock() {
        MainActivity main = logInAsAdmin();
        View screen = openGrid(main, 4, View_Member_Fragment.class);
        Spinner block = waitForSpinner(screen, R.id.view_member_spnBlock, 3);
        // Block A is selected by default, and its first approved row is checked field by field,
        // including the "Block: " prefix added to the block label.
        assertEquals("A", block.getSelectedItem());
        View asha = memberRows(screen, approvedIn("1")).get(0);
        assertEquals("Asha Kulkarni", text(asha, R.id.member_name));
        assertEquals("A-101", text(asha, R.id.member_flatno));
        assertEquals("101", text(asha, R.id.member_intercomm));
        assertEquals("Owner", text(asha, R.id.member_resident));
        assertEquals("Block: A", text(asha, R.id.member_block));

        select(screen, R.id.view_member_spnBlock, "B");
        waitUntil(() -> "Ravi Shah".equals(text(memberRows(screen, approvedIn("2")).get(0), R.id.member_name)));
        select(screen, R.id.view_member_spnBlock, "C");
        // Block C has no approved members, so the wait ends when no row with a name field is left.
        waitUntil(() -> screen.findViewById(R.id.member_name) == null);
        // The empty list holds one row group whose first child is the message text.
        assertEquals("No members found.", ((TextView) ((ViewGroup) list(screen).getChildAt(0)).getChildAt(0)).getText().toString());
    }

    /**
     * Edits a member who is already approved, found on the View Member list, and checks each
     * changed field in the server row and after reopening.
     */
    @Test
    public void editApprovedMemberSavesTheChanges() throws Exception {
        MainActivity main = logInAsAdmin();
        View form = openApprovedEdit(main);
        assertEquals("Ravi", text(form, R.id.add_memFirst));
        assertEquals("411001", text(form, R.id.add_memPin));
        assertSelected(form, R.id.add_memSpnCity, "Pune");
        assertSelected(form, R.id.add_memSpnAccess, "Resident");
        assertSelected(form, R.id.add_memDesignation, "Member");

        type(form, R.id.add_memPin, "411045");
        type(form, R.id.add_memResp, "Parking");
        type(form, R.id.atv_dob, "1990/04/06");
        select(form, R.id.add_memDesignation, "Treasurer");
        select(form, R.id.add_memSpnCity, "Mumbai");
        ((CheckBox) form.findViewById(R.id.chkUserMember)).setChecked(true);
        form.findViewById(R.id.btn_addMem).performClick();
        ok(waitForAlert("Update "));
        // On this form the success message is read from the error text field instead of waiting
        // for a toast.
        waitUntil(() -> "Member Updated Successfully.".equals(text(form, R.id.mem_Error)));

        JSONObject ravi = server.db.find("members", "ID", "2");
        assertEquals("411045", ravi.getString("Pincode"));
        assertEquals("Parking", ravi.getString("Responsibilities"));
        // The date typed as 1990/04/06 is stored day-first as 06/04/1990, the same conversion as
        // in the unapproved edit.
        assertEquals("06/04/1990", ravi.getString("DateOfBirth"));
        // Treasurer is stored as Designation "2" and Mumbai as CityID "2", the same mappings the
        // unapproved form used.
        assertEquals("2", ravi.getString("Designation"));
        assertEquals("2", ravi.getString("CityID"));
        assertEquals("1", ravi.getString("Committee"));
        assertEquals("3", ravi.getString("LoginType"));

        main.onBackPressed();
        // Passing false reuses the View Member list that the back press uncovered, which still has
        // block B selected, instead of opening it again from home.
        View second = openApprovedEdit(main, false);
        assertEquals("411045", text(second, R.id.add_memPin));
        assertEquals("06/04/1990", text(second, R.id.atv_dob));
        assertSelected(second, R.id.add_memDesignation, "Treasurer");
        assertSelected(second, R.id.add_memSpnCity, "Mumbai");
        assertTrue(((CheckBox) second.findViewById(R.id.chkUserMember)).isChecked());
    }

    /**
     * After a delete the removed member's row is gone from the server, and block B's list is led
     * by whichever approved block-B member remains.
     */
    @Test
    public void deleteApprovedMember() {
        MainActivity main = logInAsAdmin();
        View form = openApprovedEdit(main);
        form.findViewById(R.id.btn_delMem).performClick();
        ok(waitForAlert("Delete:"));
        waitForToast("Member Deleted Successfully.");
        assertEquals("Member Deleted Successfully.", text(form, R.id.mem_Error));
        assertNull(server.db.find("members", "ID", "2"));

        main.onBackPressed();
        main.onBackPressed();
        idle();
        View members = openGrid(main, 4, View_Member_Fragment.class);
        // Waiting for block A's rows first makes sure the list has loaded before the block
        // selection changes it.
        memberRows(members, approvedIn("1"));
        select(members, R.id.view_member_spnBlock, "B");
        // The expected first row is taken from the server instead of being hard-coded, since which
        // block-B member remains depends on the seeded data.
        JSONObject left = server.db.find("members", "BlockID", "2", "Approved", "1");
        waitUntil(() -> (left.getString("FirstName") + " " + left.getString("LastName"))
                .equals(text(memberRows(members, approvedIn("2")).get(0), R.id.member_name)));
    }

    @Test
    public void formChecksShowTheirAlerts() throws Exception {
        // The member count is taken before any attempt, so the check further down shows that no
        // refused add inserted a row.
        int members = server.db.table("members").size();
        MainActivity main = logInAsAdmin();
        View screen = openGrid(main, 0, Approved_Resident_Fragment.class);
        waitForSpinner(screen, R.id.add_memSpnBlock, 3);
        waitForSpinner(screen, R.id.add_memSpnAccess, 3);
        screen.findViewById(R.id.btn_addMem).performClick();
        // An empty add form is refused with a support-library dialog and the same text in the
        // form's error field, unlike the edit forms, which use platform alerts.
        assertEquals("Please fill all mandatory fields.", supportMessage());
        assertEquals("Please fill all mandatory fields.", text(screen, R.id.mem_Error));

        fillAddForm(screen, "Neha", "Joshi", "A-102", "9876500010", "neha@greenpark", 0, 2);
        screen.findViewById(R.id.btn_addMem).performClick();
        assertEquals("Email Id is not valid.", supportMessage());

        fillAddForm(screen, "Neha2", "Joshi", "A-102", "9876500010", "neha@greenpark.test", 0, 2);
        screen.findViewById(R.id.btn_addMem).performClick();
        // A digit in the first name is refused even though every other field is now valid.
        assertEquals("No number or special symbol allowed in first name or last name.", supportMessage());
        assertEquals(members, server.db.table("members").size());

        main.onBackPressed();
        idle();
        // The approved edit form checks the e-mail format first and, once the e-mail is valid,
        // refuses a blank mobile number.
        View form = openApprovedEdit(main);
        type(form, R.id.add_memEmailAdd, "ravi@greenpark");
        form.findViewById(R.id.btn_addMem).performClick();
        assertEquals("Email Id is not valid.", message(ShadowAlertDialog.getLatestAlertDialog()));
        type(form, R.id.add_memEmailAdd, "ravi@greenpark.test");
        type(form, R.id.add_memMobNo, "");
        form.findViewById(R.id.btn_addMem).performClick();
        assertEquals("Please fill all the mandatory details.", message(ShadowAlertDialog.getLatestAlertDialog()));

        // The pending member is added after login; the unapproved list fetches from the server
        // when its tab is opened, so it still appears.
        addPending("Kavya", "Menon", "9876500020", "kavya@greenpark.test");
        main.onBackPressed();
        main.onBackPressed();
        idle();
        View unapproved = openUnapprovedEdit(main, openGrid(main, 0, Approved_Resident_Fragment.class));
        type(unapproved, R.id.add_memEmailAdd, "kavya@greenpark");
        unapproved.findViewById(R.id.btn_addMem).performClick();
        assertEquals("Email Id is not valid.", message(ShadowAlertDialog.getLatestAlertDialog()));
        type(unapproved, R.id.add_memEmailAdd, "kavya@greenpark.test");
        ((CheckBox) unapproved.findViewById(R.id.chkUserDeActivate)).setChecked(true);
        assertEquals(View.VISIBLE, unapproved.findViewById(R.id.add_memTRAddLog).getVisibility());
        unapproved.findViewById(R.id.btn_addMem).performClick();
        assertEquals("Please fill all the mandatory details.", message(ShadowAlertDialog.getLatestAlertDialog()));
        type(unapproved, R.id.add_memAddLog, "Moved out");
        unapproved.findViewById(R.id.btn_addMem).performClick();
        ok(waitForAlert("Update "));
        waitForToast("Member Updated Successfully.");
        // The typed log text becomes the first row of the member_log table once the save succeeds.
        assertEquals("Moved out", server.db.table("member_log").get(0).getString("Log"));
    }

    // ---- helpers ----

    private static View openGrid(MainActivity main, int item, Class<?> screen) {
        GridView grid = main.findViewById(R.id.simpleGridView);
        // A fresh item view is built from the adapter only so it can be passed to
        // performItemClick; the click listener receives the position as both position and id.
        grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
        // Asserting the top fragment's class right after the click means the grid item must open
        // its screen without waiting.
        assertEquals(screen, top(main).getClass());
        return top(main).getView();
    }

    /** A member waiting for approval in block B, as the add form leaves one. */
    private static String addPending(String first, String last, String mobile, String email) {
        // The row mirrors what the add form stores for a pending block-B owner: Approved "0",
        // BlockID "2", FlatID "4", AccessLevel "3". The returned string is the new member's ID.
        try {
            return server.db.insert("members", SocietyServer.row("SocietyID", "1", "UserName", email,
                    "FirstName", first, "LastName", last, "MobileNumber", mobile, "EmailID", email,
                    "LoginType", "3", "BlockID", "2", "FlatID", "4", "Approved", "0", "OwnerTenant", "Owner",
                    "Intercom", "", "JoinedOn", "02-01-2024", "AccessLevel", "3", "Designation", "0",
                    "Committee", "0", "Active", "1"));
        } catch (Exception e) {
            // Checked exceptions from the insert become an AssertionError, so tests without a
            // throws clause can seed members.
            throw new AssertionError(e);
        }
    }

    /**
     * block and access are spinner positions, not stored IDs; the mapping from position to stored
     * value is asserted in the add test.
     */
    private static void fillAddForm(View screen, String first, String last, String flat, String mobile,
                                    String email, int block, int access) {
        type(screen, R.id.add_memFirst, first);
        type(screen, R.id.add_memLast, last);
        type(screen, R.id.add_memFlat, flat);
        type(screen, R.id.add_memMobNo, mobile);
        type(screen, R.id.add_memEmailAdd, email);
        ((Spinner) screen.findViewById(R.id.add_memSpnBlock)).setSelection(block);
        ((Spinner) screen.findViewById(R.id.add_memSpnAccess)).setSelection(access);
        // Running the looper lets the spinners' selection listeners fire before the caller clicks
        // the add button.
        idle();
    }

    /**
     * Clicks the unapproved tab on every call and waits for exactly count rows, so a leftover or
     * missing row makes the wait fail instead of passing on stale content.
     */
    private static List<View> unapprovedRows(View screen, int count) {
        screen.findViewById(R.id.tb_unnMem).performClick();
        return rows(screen, R.id.fragmentViewMerge, R.id.et_name, count);
    }

    private static View openUnapprovedEdit(MainActivity main, View screen) {
        // Always edits the first pending row, so callers that seed more than one member get the
        // earliest one.
        unapprovedRows(screen, 1).get(0).findViewById(R.id.btnEdit).performClick();
        assertEquals(Unn_Edit_Member_Fragment.class, top(main).getClass());
        View form = top(main).getView();
        // The form fills its fields and its lookup spinners asynchronously; the wait requires both
        // before tests read or change it.
        waitUntil(() -> !text(form, R.id.add_memFirst).isEmpty() && loaded(form));
        return form;
    }

    private static View openApprovedEdit(MainActivity main) {
        // The one-argument form always starts from the home grid.
        return openApprovedEdit(main, true);
    }

    /** Ravi Shah (block B) from View Member. */
    private static View openApprovedEdit(MainActivity main, boolean fromHome) {
        // When fromHome is false, the caller must already have the View Member list on top with
        // block B showing.
        View members = fromHome ? openGrid(main, 4, View_Member_Fragment.class) : top(main).getView();
        if (fromHome) {
            // Waiting for block A's rows first makes sure the list has loaded before the block is
            // switched.
            memberRows(members, approvedIn("1"));
            select(members, R.id.view_member_spnBlock, "B");
            waitUntil(() -> "Ravi Shah".equals(text(memberRows(members, approvedIn("2")).get(0), R.id.member_name)));
        }
        // Opening the edit form goes through the first row's ll_approve view, not an edit button.
        memberRows(members, approvedIn("2")).get(0).findViewById(R.id.ll_approve).performClick();
        assertEquals(AppEditMemberFragment.class, top(main).getClass());
        View form = top(main).getView();
        waitUntil(() -> !text(form, R.id.add_memFirst).isEmpty() && loaded(form));
        return form;
    }

    /** Whether every lookup spinner of an edit form has its list. */
    private static boolean loaded(View form) {
        for (int id : new int[] {R.id.add_memSpnCountry, R.id.add_memSpnState, R.id.add_memSpnCity,
                R.id.add_memSpnAccess, R.id.add_memDesignation}) {
            Spinner spinner = form.findViewById(id);
            if (spinner.getAdapter() == null || spinner.getAdapter().getCount() == 0) {
                return false;
            }
        }
        // settle runs before true is reported, so work queued by those spinners is done before the
        // caller goes on.
        settle();
        return true;
    }

    private static ViewGroup list(View screen) {
        return screen.findViewById(R.id.view_mem_LLlistview);
    }

    /** How many approved members the server has in the block. */
    private static int approvedIn(String blockId) {
        // The count comes from the server rows, so the screen is expected to show exactly the
        // approved members stored for that block.
        return server.db.where("members", "BlockID", blockId, "Approved", "1").size();
    }

    private static List<View> memberRows(View screen, int count) {
        return rows(screen, R.id.view_mem_LLlistview, R.id.member_name, count);
    }

    /**
     * The wait requires the list to exist, to have exactly count children, and for its first child
     * to contain rowId, which tells real rows apart from a single message row.
     */
    private static List<View> rows(View screen, int listId, int rowId, int count) {
        waitUntil(() -> {
            ViewGroup list = screen.findViewById(listId);
            return list != null && list.getChildCount() == count && list.getChildAt(0).findViewById(rowId) != null;
        });
        ViewGroup list = screen.findViewById(listId);
        List<View> rows = new ArrayList<View>();
        // The children are copied into a new list, so the caller gets the rows as they were when
        // the wait ended.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Opens the unapproved tab and waits for a single child with no name field, which is the
     * placeholder row, then checks its message.
     */
    private static void assertNoDataView(View screen) {
        screen.findViewById(R.id.tb_unnMem).performClick();
        waitUntil(() -> {
            ViewGroup list = screen.findViewById(R.id.fragmentViewMerge);
            return list != null && list.getChildCount() == 1 && list.findViewById(R.id.et_name) == null;
        });
        ViewGroup row = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.fragmentViewMerge)).getChildAt(0);
        assertEquals("No data available.", ((TextView) row.getChildAt(0)).getText().toString());
    }

    private static Spinner waitForSpinner(View screen, int id, int count) {
        Spinner spinner = screen.findViewById(id);
        // Requires exactly count entries, so a spinner still holding a shorter list keeps the wait
        // going.
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == count);
        idle();
        return spinner;
    }

    /**
     * Waits until the item is listed before selecting it, then runs the looper so the selection
     * listener, which may load a dependent list, has run before the next step.
     */
    private static void select(View screen, int id, String item) {
        Spinner spinner = screen.findViewById(id);
        waitUntil(() -> spinner.getAdapter() != null && position(spinner, item) >= 0);
        spinner.setSelection(position(spinner, item));
        idle();
    }

    /**
     * Compares items with equals, so they must be strings that match exactly; returns -1 when the
     * item is absent, which keeps select's wait polling.
     */
    private static int position(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    private static void assertSelected(View form, int id, String item) {
        assertEquals(item, ((Spinner) form.findViewById(id)).getSelectedItem());
    }

    /** The latest platform alert (not a progress dialog) with this title, once shown. */
    private static AlertDialog waitForAlert(String title) {
        waitUntil(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            return alert != null && !(alert instanceof ProgressDialog) && alert.isShowing()
                    && title.equals(String.valueOf(Shadows.shadowOf(alert).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog alert) {
        // These dialogs use the neutral button as their OK; running the looper afterwards lets the
        // click's work finish.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
    }

    private static String message(AlertDialog alert) {
        // String.valueOf turns a missing message into the text "null" instead of throwing.
        return String.valueOf(Shadows.shadowOf(alert).getMessage());
    }

    /** The message of the latest support-library alert. */
    private static String supportMessage() {
        Dialog dialog = latestDialog();
        // The add form's alerts come from the support library, so the latest dialog must not be a
        // platform AlertDialog; its text is read from the standard message view.
        assertFalse(dialog instanceof AlertDialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static JSONObject lastMail() {
        List<JSONObject> outbox = server.db.table("outbox");
        // Returns the newest outbox entry; an empty outbox makes get throw, which fails the test.
        return outbox.get(outbox.size() - 1);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted callbacks and dialog clicks have
        // taken effect.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String today() {
        // Uses the same dd-MM-yyyy format the unapproved list shows for the join date.
        return societyserver.Db.now("dd-MM-yyyy");
    }
}
