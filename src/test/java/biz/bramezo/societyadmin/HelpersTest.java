/*
 * Tests Helpers Management, reached through home grid position 3, against the server's "helpers"
 * table. search picks a helper type on the spinner, a field radio button and a term, and confirms
 * the dialog. showAll lists every helper, and a row click opens MemberProfileFragment for viewing
 * and updating. Both list helpers wait for the progress dialog to close and for an exact row
 * count, so a wrong count makes the wait hang rather than fail at once.
 */
package biz.bramezo.societyadmin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.HelpersManagementFrangment;
import biz.bramezo.societyadmin.fragments.MemberProfileFragment;
import biz.bramezo.societyadmin.fragments.SearchDetailsFragment;
import biz.bramezo.societyadmin.fragments.ShowAllMemberDetailsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Helpers Management: search, show all, view and update a helper. */
public class HelpersTest extends AppTestBase {

    /**
     * Type positions 0, 1 and 2 each hold different helpers, terms may be partial ("sun"), and the
     * "any" field with an empty term returns both helpers of type 0.
     */
    @Test
    public void searchFindsHelpersOfEachTypeByTheChosenField() {
        MainActivity main = openHelpers();
        View sunita = search(main, 0, R.id.rbtn_helpersManagement_name, "sun", 1).getChildAt(0);
        assertEquals("H-101", text(sunita, R.id.tv_searchResult_badgeNo));
        assertEquals("Sunita Pawar", text(sunita, R.id.tv_searchResult_name));
        assertEquals("A-101", text(sunita, R.id.tv_searchResult_flatNo));
        assertEquals("Maid", text(sunita, R.id.tv_searchResult_category));
        assertEquals("Female", text(sunita, R.id.tv_searchResult_gender));
        assertEquals("9822000001", text(sunita, R.id.tv_searchResult_phone));
        // Back returns to the search form so the next search starts from it.
        back(main);

        assertEquals("Kiran More", text(search(main, 1, R.id.rbtn_helpersManagement_category, "security", 1)
                .getChildAt(0), R.id.tv_searchResult_name));
        back(main);
        assertEquals("Lata Shinde", text(search(main, 2, R.id.rbtn_helpersManagement_badge, "R-301", 1)
                .getChildAt(0), R.id.tv_searchResult_name));
        back(main);
        assertEquals("Ramesh Jadhav", text(search(main, 0, R.id.rbtn_helpersManagement_phone, "9822000002", 1)
                .getChildAt(0), R.id.tv_searchResult_name));
        back(main);
        assertEquals("Ramesh Jadhav", text(search(main, 0, R.id.rbtn_helpersManagement_flat, "B-201", 1)
                .getChildAt(0), R.id.tv_searchResult_name));
        back(main);
        search(main, 0, R.id.rbtn_helpersManagement_any, "", 2);
    }

    @Test
    public void searchNeedsAChoiceReportsNoMatchAndUpdateNeedsEveryField() throws Exception {
        MainActivity main = openHelpers();
        type(main, R.id.et_searchMember_searchField, "sun");
        main.findViewById(R.id.btn_helpersManagement_search).performClick();
        // With no field radio chosen the search is refused with a toast and the screen stays put.
        assertEquals("Fill all available field", ShadowToast.getTextOfLatestToast());
        assertEquals(HelpersManagementFrangment.class, top(main).getClass());

        // Type 2 has no helper named like "sun", so zero rows arrive and the error text becomes
        // visible.
        search(main, 2, R.id.rbtn_helpersManagement_name, "sun", 0);
        waitUntil(() -> "No data available".equals(text(top(main).getView(), R.id.tv_listFragment_errorText)));
        assertEquals(View.VISIBLE, top(main).getView().findViewById(R.id.tv_listFragment_errorText).getVisibility());
        back(main);

        showAll(main).getChildAt(0).performClick();
        waitUntil(() -> "Sunita".equals(text(main.getWindow().getDecorView(), R.id.et_memberProfile_firstName)));
        settle();
        // Clearing Notes makes the update fail the all-fields check, and the server row must keep
        // its old Notes.
        type(main, R.id.et_memberProfile_notes, "");
        main.findViewById(R.id.btn_memberProfile_updateProfile).performClick();
        assertEquals("Please fill all available field(s).", ShadowToast.getTextOfLatestToast());
        assertEquals("Mornings", server.db.find("helpers", "ID", "1").getString("Notes"));
    }

    @Test
    public void showAllListsEveryHelper() {
        MainActivity main = openHelpers();
        ViewGroup rows = showAll(main);
        assertEquals("Sunita Pawar", text(rows.getChildAt(0), R.id.tv_searchResult_name));
        assertEquals("Kiran More", text(rows.getChildAt(2), R.id.tv_searchResult_name));
        assertEquals("Security", text(rows.getChildAt(2), R.id.tv_searchResult_category));
        assertEquals("Lata Shinde", text(rows.getChildAt(3), R.id.tv_searchResult_name));
    }

    @Test
    public void helperProfileShowsAndUpdatesTheHelper() throws Exception {
        MainActivity main = openHelpers();
        // Row 1 of the full list is Ramesh; the wait covers both the profile fields and the
        // category list of four, which load separately.
        showAll(main).getChildAt(1).performClick();
        assertEquals(MemberProfileFragment.class, top(main).getClass());
        View form = main.getWindow().getDecorView();
        Spinner category = main.findViewById(R.id.spinner_memberProfile_staffCategory);
        waitUntil(() -> "Ramesh".equals(text(form, R.id.et_memberProfile_firstName))
                && category.getAdapter() != null && category.getAdapter().getCount() == 4);
        // Lets the spinner apply its selection so getSelectedItem reflects the stored category.
        settle();
        assertEquals("Driver", category.getSelectedItem());
        assertEquals("Jadhav", text(form, R.id.et_memberProfile_lastName));
        assertEquals("H-102", text(form, R.id.et_memberProfile_badgeNo));
        assertEquals("20/11/1978", text(form, R.id.et_memberProfile_dateOfBirth));
        assertEquals("Has licence", text(form, R.id.et_memberProfile_notes));
        assertTrue(((RadioButton) main.findViewById(R.id.rbtn_memberProfile_active)).isChecked());
        assertTrue(((RadioButton) main.findViewById(R.id.rbtn_memberProfile_male)).isChecked());

        type(main, R.id.et_memberProfile_skills, "Driving, Car wash");
        type(main, R.id.et_memberProfile_dateOfBirth, "21/11/1978");
        // Choosing temporary is expected to store StaffType "2"; StaffCategoryID "2" is Driver's
        // id, unchanged.
        main.findViewById(R.id.rbtn_memberProfile_temporary).performClick();
        main.findViewById(R.id.btn_memberProfile_updateProfile).performClick();
        // Polls for a showing alert that is not the progress dialog, which is the result of the
        // update.
        waitUntil(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            return alert != null && !(alert instanceof ProgressDialog) && alert.isShowing();
        });
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Society360", String.valueOf(Shadows.shadowOf(done).getTitle()));
        assertEquals("Staff details updated successfully.", String.valueOf(Shadows.shadowOf(done).getMessage()));

        JSONObject ramesh = server.db.find("helpers", "ID", "2");
        assertEquals("Driving, Car wash", ramesh.getString("Skills"));
        assertEquals("21/11/1978", ramesh.getString("DateOfBirth"));
        assertEquals("2", ramesh.getString("StaffType"));
        assertEquals("2", ramesh.getString("StaffCategoryID"));
    }

    // ---- helpers ----

    private static MainActivity openHelpers() {
        MainActivity main = logInAsAdmin();
        GridView grid = main.findViewById(R.id.simpleGridView);
        // Position 3 of the home grid is Helpers Management, per CoreTest's screen order.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        assertEquals(HelpersManagementFrangment.class, top(main).getClass());
        return main;
    }

    /** Searches helpers of one type (spinner position) by one field; the result rows once count arrive. */
    private static ViewGroup search(MainActivity main, int type, int by, String term, int count) {
        ((Spinner) main.findViewById(R.id.spinner_helpersManagement_searchSection)).setSelection(type);
        // Uses plain setSelection, not BroadcastTest.choose, then the field radio button and the
        // term.
        main.findViewById(by).performClick();
        type(main, R.id.et_searchMember_searchField, term);
        main.findViewById(R.id.btn_helpersManagement_search).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // These search confirmations use the positive button, unlike the neutral one pressed in
        // BroadcastTest.ok.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(SearchDetailsFragment.class, top(main).getClass());
        return rows(top(main).getView(), count);
    }

    private static ViewGroup showAll(MainActivity main) {
        main.findViewById(R.id.btn_helpersManagement_ShowAll).performClick();
        assertEquals(ShowAllMemberDetailsFragment.class, top(main).getClass());
        // Four is the number of helpers the test server holds.
        return rows(top(main).getView(), 4);
    }

    private static ViewGroup rows(View screen, int count) {
        ViewGroup list = screen.findViewById(R.id.fragmentViewMerge);
        // Assumes the latest alert is the list's progress dialog; any other dialog type throws
        // ClassCastException.
        waitUntil(() -> !((ProgressDialog) ShadowAlertDialog.getLatestAlertDialog()).isShowing()
                && list.getChildCount() == count);
        return list;
    }

    private static void back(MainActivity main) {
        // settle lets the back-stack pop finish before the next search touches the form.
        main.onBackPressed();
        settle();
    }
}
