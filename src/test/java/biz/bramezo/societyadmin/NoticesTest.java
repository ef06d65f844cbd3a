/*
 * Robolectric tests for the notice screen, a fragment whose tab clicks replace the single child of
 * ll_notList with a tab view holding either a fragmentViewMerge list or a tvMsg message. Tests
 * open it from the home view's create_notice control, switch tabs, open rows into detail fragments
 * and confirm dialogs, then check the server's notices, files and outbox tables. Two tests drive
 * the UploadFile service directly: one feeds it a picked file through the send form, the other
 * gives it payloads through shared preferences and checks each start is answered on its own local
 * broadcast. The helpers below follow one rhythm: click, wait until a list has rows or shows its
 * message, and run the main looper so dialog clicks take effect.
 */
package biz.bramezo.societyadmin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.ActiveEditNoticeFragment;
import biz.bramezo.societyadmin.fragments.BroadcastNoticeFragment;
import biz.bramezo.societyadmin.fragments.HomeFragment;
import biz.bramezo.societyadmin.fragments.NoticeCategoryDetailsFragment;
import biz.bramezo.societyadmin.fragments.SendEmailFragment;
import biz.bramezo.societyadmin.fragments.UnapproveEditNoticeFragment;
import biz.bramezo.societyadmin.service.UploadFile;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The notice screen: create (with and without a file), approve, active lists, categories, e-mail. */
public class NoticesTest extends AppTestBase {

    /**
     * The send form's error text shows this after a plain send, and the upload service's toast
     * shows it after a send with a file.
     */
    private static final String CREATED = "Notice created and sent for approval.";

    /**
     * Sends a notice without a file and checks that the form is reset and the notice is stored
     * unapproved with its type, expiry, reply address and text.
     */
    @Test
    public void createAndSendNotice() throws Exception {
        MainActivity main = logInAsAdmin();
        View send = tab(openNotices(main), R.id.tb_notSend);
        fillNotice(send, "Lift maintenance", "admin@greenpark.test", "Lift B stops on Monday.");
        // The date picked through the dialog is shown in year/month/day form, and the stored
        // expiry asserted below uses the same form.
        assertEquals("2030/01/15", text(send, R.id.notice_endDate));
        confirmSend(send);
        waitUntil(() -> CREATED.equals(text(send, R.id.notice_error)));

        assertEquals("", text(send, R.id.notice_Title));
        // After a successful send the title is cleared and the send button stays disabled.
        assertFalse(send.findViewById(R.id.noticeBtnSend).isEnabled());
        JSONObject notice = notice("Lift maintenance");
        assertEquals("1", notice.getString("Ref_NoticeTypeID"));
        assertEquals("2030/01/15", notice.getString("NoticeExpirtyDate"));
        assertEquals("admin@greenpark.test", notice.getString("ReplyToMail"));
        assertEquals("Lift B stops on Monday.", notice.getString("DetailedDescription"));
        assertEquals("1", notice.getString("CreatedBy"));
        // A newly created notice is pending with IsApproved "0" until someone approves it.
        assertEquals("0", notice.getString("IsApproved"));
    }

    @Test
    public void createNoticeWithFileAnswersOnce() throws Exception {
        // Write permission is granted up front so the upload button opens the file picker.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = logInAsAdmin();
        BroadcastNoticeFragment notices = openNotices(main);
        // Opening the send tab three times before sending, then counting exactly two toasts,
        // checks that repeated tab openings still give one answer per upload.
        tab(notices, R.id.tb_notSend);
        tab(notices, R.id.tb_notSend);
        View send = tab(notices, R.id.tb_notSend);
        fillNotice(send, "AGM minutes", "office@greenpark.test", "Minutes of the annual meeting.");

        byte[] minutes = "Minutes: the budget was passed.".getBytes(StandardCharsets.UTF_8);
        Uri uri = PickedFiles.add("minutes.txt", minutes);
        send.findViewById(R.id.btnUpload).performClick();
        // The picker request started for a result is taken back and answered with RESULT_OK and
        // the picked Uri, as the system picker would.
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(main).getNextStartedActivityForResult();
        Shadows.shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The form shows the picked file's name, which shows the returned Uri was read.
        assertEquals("File to upload: minutes.txt", text(send, R.id.tvFileName));

        confirmSend(send);
        // Confirming the send starts the upload service instead of calling the server from the
        // form, so its start intent is taken and run through a ServiceController.
        Intent started = Shadows.shadowOf(main).getNextStartedService();
        ShadowToast.reset();
        // Clearing the toasts first means the count below includes only toasts raised after the
        // service starts.
        Robolectric.buildService(UploadFile.class, started).create().startCommand(0, 1);
        waitForToast(CREATED);
        settle();

        assertEquals(2, ShadowToast.shownToastCount()); // "uploading file.." and one answer
        assertTrue(top(main) instanceof HomeFragment);
        // After the upload answers, the app is back on the home fragment with a single back-stack
        // entry.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        JSONObject notice = notice("AGM minutes");
        assertEquals("~/Notices/" + notice.getString("ID") + "/minutes.txt", notice.getString("Attachment"));
        assertArrayEquals(minutes, server.db.files.get("/Notices/" + notice.getString("ID") + "/minutes.txt"));
    }

    /**
     * Starts the upload service twice on one instance, each time with its own payload and its own
     * broadcast name, and checks both notices are created.
     */
    @Test
    public void uploadServiceAnswersEachStartWithItsOwnPayloadThenStops() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> answers = new ArrayList<String>();
        for (final String name : new String[] {"first", "second"}) {
            // One receiver per name, each registered for an action equal to that name, records
            // which broadcast arrived.
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    answers.add(name);
                }
            }, new IntentFilter(name));
        }
        ServiceController<UploadFile> service = Robolectric.buildService(UploadFile.class).create();
        int startId = 0;
        for (String name : new String[] {"first", "second"}) {
            // The payload is written to the one shared-preference slot just before each start, so
            // the second write replaces the first; finding a notice for each title below shows
            // each start used the payload written for it.
            new DeviceResourceManager(app).addToSharedPref("ServiceJsonObject",
                    new JSONObject().put("SocietyID", "1").put("BriefDescription", name).toString(), false);
            service.withIntent(new Intent().putExtra("URL", "CreateNotice").putExtra("localBroadCasterName", name))
                    .startCommand(0, ++startId);
        }
        waitUntil(() -> answers.size() == 2);
        settle();
        // Answers must arrive in start order, one per start.
        assertEquals(Arrays.asList("first", "second"), answers);
        notice("first");
        notice("second");
        // Once both starts are answered, the service stops itself.
        assertTrue(Shadows.shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * Sends one notice, then checks that the unapproved tab lists the two seeded pending notices
     * followed by the new one.
     */
    @Test
    public void unapprovedTabListsPendingNotices() {
        MainActivity main = logInAsAdmin();
        BroadcastNoticeFragment notices = openNotices(main);
        View send = tab(notices, R.id.tb_notSend);
        fillNotice(send, "Lift maintenance", "admin@greenpark.test", "Lift B stops on Monday.");
        confirmSend(send);
        waitUntil(() -> CREATED.equals(text(send, R.id.notice_error)));

        View unapproved = tab(notices, R.id.tb_notUnapp);
        assertEquals(Arrays.asList("Keys found near gate", "Visitor parking rules", "Lift maintenance"),
                rows(unapproved, R.id.et_desp));
        // A notice sent with the Admin radio is listed with type "Admin".
        assertEquals(Arrays.asList("General Notice", "Admin", "Admin"), rows(unapproved, R.id.et_notice_type));
        assertEquals("admin@greenpark.test", rows(unapproved, R.id.et_email).get(2));
        assertEquals("2030/01/15", rows(unapproved, R.id.et_expDate).get(2));
    }

    /**
     * Deactivates one pending notice and approves the other, then checks the unapproved and active
     * tabs.
     */
    @Test
    public void reviewUnapprovedNoticeApproveOrDeactivate() throws Exception {
        MainActivity main = logInAsAdmin();
        BroadcastNoticeFragment notices = openNotices(main);

        View review = openRow(main, tab(notices, R.id.tb_notUnapp), 1, UnapproveEditNoticeFragment.class);
        waitUntil(() -> "Visitor parking rules".equals(text(review, R.id.brief_description)));
        assertEquals("admin@greenpark.test", text(review, R.id.email));
        assertEquals("2030/05/31", text(review, R.id.exp_date));
        // Deactivating sets the notice's IsActive to "0" and disables the approve button, and the
        // notice no longer appears among the pending ones.
        review.findViewById(R.id.btn_DeNoti).performClick();
        okDialog();
        waitUntil(() -> "Notice deactivated successfully.".equals(text(review, R.id.notice_error)));
        assertEquals("Notice deactivated successfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(review.findViewById(R.id.btn_AppNot).isEnabled());
        assertEquals("0", server.db.find("notices", "ID", "4").getString("IsActive"));
        main.onBackPressed();

        View pending = tab(notices, R.id.tb_notUnapp);
        assertEquals(Arrays.asList("Keys found near gate"), rows(pending, R.id.et_desp));
        View approve = openRow(main, pending, 0, UnapproveEditNoticeFragment.class);
        waitUntil(() -> "Keys found near gate".equals(text(approve, R.id.brief_description)));
        approve.findViewById(R.id.btn_AppNot).performClick();
        okDialog();
        waitUntil(() -> "Notice approved successfully.".equals(text(approve, R.id.notice_error)));
        assertEquals("1", server.db.find("notices", "ID", "3").getString("IsApproved"));
        main.onBackPressed();

        View unapproved = tab(notices, R.id.tb_notUnapp);
        // With both pending notices handled, the unapproved tab shows its message instead of rows.
        assertTrue(unapproved.findViewById(R.id.tvMsg).isShown());
        // The approved notice now appears on the active tab after the seeded active one.
        assertEquals(Arrays.asList("Flat B-201 for rent", "Keys found near gate"),
                rows(tab(notices, R.id.tb_notAct), R.id.et_desp));
    }

    @Test
    public void activeTabListsMemberAndNonMemberNotices() {
        MainActivity main = logInAsAdmin();
        BroadcastNoticeFragment notices = openNotices(main);
        // The active member list is the screen's default content, so the fragment's own view is
        // read without clicking a tab.
        View active = notices.getView();
        assertEquals(Arrays.asList("Flat B-201 for rent"), rows(active, R.id.et_desp));
        assertEquals(Arrays.asList("Buy / Rent / Sell"), rows(active, R.id.et_notice_type));
        assertEquals(Arrays.asList("2030/12/31"), rows(active, R.id.et_expDate));

        // The non-member list sits in a separate container shown by the non-member radio.
        View nonMembers = nonMembers(notices);
        assertEquals(Arrays.asList("Water supply shutdown"), rows(nonMembers, R.id.et_desp));
        assertEquals(Arrays.asList("Admin"), rows(nonMembers, R.id.et_notice_type));
    }

    /**
     * Deletes the only active notice from the active list and checks that a new screen shows the
     * empty message.
     */
    @Test
    public void deleteActiveNotice() throws Exception {
        MainActivity main = logInAsAdmin();
        BroadcastNoticeFragment notices = openNotices(main);
        row(notices.getView(), 0).findViewById(R.id.btnDelete).performClick();
        waitForToast("Notice deleted successfully.");

        BroadcastNoticeFragment fresh = (BroadcastNoticeFragment) top(main);
        // A different fragment instance shows that the delete rebuilt the notice screen rather
        // than refreshing the old one.
        assertTrue(fresh != notices);
        waitUntil(() -> listLoaded(fresh.getView()));
        assertTrue(fresh.getView().findViewById(R.id.tvMsg).isShown());
        // Deletion sets IsDeleted to "1" and leaves the notice row in the table.
        assertEquals("1", server.db.find("notices", "ID", "1").getString("IsDeleted"));
    }

    /**
     * Opens the non-member notice, approves it, then opens a row from the notice screen again and
     * deactivates it.
     */
    @Test
    public void viewActiveNoticeAndSendItsTwoButtons() throws Exception {
        MainActivity main = logInAsAdmin();
        BroadcastNoticeFragment notices = openNotices(main);

        View view = openRow(main, nonMembers(notices), 0, ActiveEditNoticeFragment.class);
        // The email field of this screen shows the poster's name, which also marks the end of the
        // load.
        waitUntil(() -> "Asha Kulkarni".equals(text(view, R.id.email)));
        assertEquals("Water supply shutdown", text(view, R.id.brief_description));
        assertEquals("Admin", text(view, R.id.notice_type));
        assertEquals("05-03-2026 09:00", text(view, R.id.exp_date));
        assertEquals("No water supply on Sunday from 10 am to 2 pm for tank cleaning.", text(view, R.id.detail_desp));
        view.findViewById(R.id.btn_AppNot).performClick();
        okDialog();
        waitForToast("Notice approved successfully.");
        // The progress dialog is closed by the time the toast appears.
        assertFalse(latestDialog().isShowing());
        assertFalse(view.findViewById(R.id.btn_DeNoti).isEnabled());
        main.onBackPressed();

        // The second open goes through the notice screen's current view, and the deactivation is
        // checked on notice 2.
        View again = openRow(main, notices.getView(), 0, ActiveEditNoticeFragment.class);
        again.findViewById(R.id.btn_DeNoti).performClick();
        okDialog();
        waitForToast("Notice deactivated successfully.");
        assertFalse(latestDialog().isShowing());
        assertEquals("0", server.db.find("notices", "ID", "2").getString("IsActive"));
    }

    /**
     * The category tab lists every active notice with its poster and category, and tapping a row
     * opens its details.
     */
    @Test
    public void categoryTabListsNoticesAndOpensDetails() {
        MainActivity main = logInAsAdmin();
        View categories = tab(openNotices(main), R.id.tb_category);
        assertEquals(Arrays.asList("Flat B-201 for rent", "Water supply shutdown"),
                rows(categories, R.id.tv_noticeCatSingleView_desc));
        assertEquals(Arrays.asList("Ravi Shah", "Asha Kulkarni"), rows(categories, R.id.tv_noticeCatSingleView_noticeBy));
        assertEquals(Arrays.asList("Buy / Rent / Sell", "Maintenance"), rows(categories, R.id.tv_noticeCatSingleView_type));

        row(categories, 1).performClick();
        View details = topView(main, NoticeCategoryDetailsFragment.class);
        assertEquals("Water supply shutdown", text(details, R.id.tv_noticeCatDetails_desc));
        assertEquals("Asha Kulkarni", text(details, R.id.tv_noticeCatDetails_postedBy));
        // The details screen shows the posted-on value in day-month-year form without a time.
        assertEquals("05-03-2026", text(details, R.id.tv_noticeCatDetails_postedOn));
        assertEquals("Maintenance", text(details, R.id.tv_noticeCatDetails_type));
    }

    /**
     * Saves a new category for a notice and checks that it is stored and shown on the next visit.
     */
    @Test
    public void assignCategoryShowsOnNextVisit() throws Exception {
        MainActivity main = logInAsAdmin();
        BroadcastNoticeFragment notices = openNotices(main);
        row(tab(notices, R.id.tb_category), 0).performClick();
        View details = openedDetails(main);
        Spinner spinner = details.findViewById(R.id.spn_noticeCatDetails_noticeType);
        // The loop has no break; it relies on "Events" being listed once.
        for (int i = 0; i < spinner.getCount(); i++) {
            if ("Events".equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        settle();
        details.findViewById(R.id.btn_noticeCatDetails_saveNotice).performClick();
        waitUntil(() -> "Category saved successfully.".equals(text(details, R.id.tv_noticeCatDetails_errorText)));
        // The chosen label is stored as a category ID, here "2" for Events.
        assertEquals("2", server.db.find("notices", "ID", "1").getString("Category"));
        main.onBackPressed();
        settle();

        // After going back, the notice screen is taken from the top again and its list reloaded
        // before the category tab is reopened.
        BroadcastNoticeFragment again = (BroadcastNoticeFragment) top(main);
        waitUntil(() -> listLoaded(again.getView()));
        row(tab(again, R.id.tb_category), 0).performClick();
        assertEquals("Events", text(topView(main, NoticeCategoryDetailsFragment.class), R.id.tv_noticeCatDetails_type));
    }

    /**
     * Deletes both category rows one after the other; after the second the list shows its message.
     */
    @Test
    public void deleteNoticeFromCategoryList() throws Exception {
        MainActivity main = logInAsAdmin();
        View categories = tab(openNotices(main), R.id.tb_category);
        deleteFromCategories(categories);
        assertEquals(Arrays.asList("Water supply shutdown"), rows(categories, R.id.tv_noticeCatSingleView_desc));
        assertEquals("1", server.db.find("notices", "ID", "1").getString("IsDeleted"));

        deleteFromCategories(categories);
        assertTrue(categories.findViewById(R.id.tvMsg).isShown());
        assertEquals("1", server.db.find("notices", "ID", "2").getString("IsDeleted"));
    }

    @Test
    public void saveBeforeAnyCategoryIsListedSavesNothing() throws Exception {
        // With no categories on the server, the details spinner stays empty, so openedDetails,
        // which waits for three entries, cannot be used here.
        server.db.table("noticeCategories").clear();
        String category = server.db.find("notices", "ID", "1").getString("Category");
        MainActivity main = logInAsAdmin();
        row(tab(openNotices(main), R.id.tb_category), 0).performClick();
        View details = topView(main, NoticeCategoryDetailsFragment.class);
        details.findViewById(R.id.btn_noticeCatDetails_saveNotice).performClick();
        settle();
        // Pressing save with nothing selectable must leave the notice's category unchanged.
        assertEquals(category, server.db.find("notices", "ID", "1").getString("Category"));
    }

    @Test
    public void quotesAndBackslashesInNoticesStillLoad() throws Exception {
        // Double quotes and a backslash are put into stored notices to check that they survive the
        // trip from the server through the lists and detail screens unchanged.
        server.db.find("notices", "ID", "1").put("BriefDescription", "Flat \"B-201\" for rent");
        server.db.find("notices", "ID", "3").put("DetailedDescription", "Keys tagged \"A\\1\".");
        MainActivity main = logInAsAdmin();
        BroadcastNoticeFragment notices = openNotices(main);
        assertEquals(Arrays.asList("Flat \"B-201\" for rent"), rows(notices.getView(), R.id.et_desp));
        View active = openRow(main, notices.getView(), 0, ActiveEditNoticeFragment.class);
        waitUntil(() -> "Flat \"B-201\" for rent".equals(text(active, R.id.brief_description)));
        main.onBackPressed();

        View categories = tab(notices, R.id.tb_category);
        assertEquals("Flat \"B-201\" for rent", rows(categories, R.id.tv_noticeCatSingleView_desc).get(0));
        View review = openRow(main, tab(notices, R.id.tb_notUnapp), 0, UnapproveEditNoticeFragment.class);
        // The backslash in the Java literal is a single character, so the detail text must keep
        // exactly one backslash.
        waitUntil(() -> "Keys tagged \"A\\1\".".equals(text(review, R.id.detail_desp)));
    }

    /**
     * Opens the details of the first category row, uses the options-menu send-mail action, and
     * checks the queued mail.
     */
    @Test
    public void emailAboutNotice() throws Exception {
        MainActivity main = logInAsAdmin();
        row(tab(openNotices(main), R.id.tb_category), 0).performClick();
        openedDetails(main);
        assertTrue(Shadows.shadowOf(main).getOptionsMenu().findItem(R.id.action_send_email).isVisible());
        // The menu selection is delivered to the activity directly with a RoboMenuItem carrying
        // the action's ID.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_send_email));
        View mail = topView(main, SendEmailFragment.class);
        // The recipient field is filled with the poster's address, which marks the end of the mail
        // form's load.
        waitUntil(() -> "ravi@greenpark.test".equals(text(mail, R.id.et_noticeCatSendMail_to)));

        type(mail, R.id.et_noticeCatSendMail_replyTo, "office@greenpark.test");
        type(mail, R.id.et_noticeCatSendMail_subject, "Your rental notice");
        type(mail, R.id.et_noticeCatSendMail_message, "Please add the monthly rent.");
        mail.findViewById(R.id.btn_noticeCatSendMail_sendEmail).performClick();
        waitUntil(() -> "Mail sent successfully.".equals(text(mail, R.id.et_noticeCatSendMail_errorText)));
        List<JSONObject> outbox = server.db.table("outbox");
        JSONObject sent = outbox.get(outbox.size() - 1);
        assertEquals("ravi@greenpark.test", sent.getString("To"));
        assertEquals("Your rental notice", sent.getString("Subject"));
        assertEquals("Please add the monthly rent.", sent.getString("Body"));
        // The sent mail keeps the subject, body and reply-to address as typed.
        assertEquals("office@greenpark.test", sent.getString("ReplyTo"));
    }

    /**
     * The send form refuses an empty title and a malformed e-mail, and the mail form refuses a
     * missing reply-to address.
     */
    @Test
    public void formsRefuseMissingOrBadInput() {
        MainActivity main = logInAsAdmin();
        BroadcastNoticeFragment notices = openNotices(main);
        View send = tab(notices, R.id.tb_notSend);
        fillNotice(send, "", "admin@greenpark.test", "Details");
        send.findViewById(R.id.noticeBtnSend).performClick();
        assertEquals("Please fill all the details.", message(ShadowAlertDialog.getLatestAlertDialog()));
        fillNotice(send, "Title", "not-an-address", "Details");
        send.findViewById(R.id.noticeBtnSend).performClick();
        assertEquals("Give valid E-mail.", message(ShadowAlertDialog.getLatestAlertDialog()));
        // Neither refused send may add a notice, so the table still holds its four seeded notices.
        assertEquals(4, server.db.table("notices").size());

        row(tab(notices, R.id.tb_category), 0).performClick();
        openedDetails(main);
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_send_email));
        View mail = topView(main, SendEmailFragment.class);
        waitUntil(() -> !text(mail, R.id.et_noticeCatSendMail_to).isEmpty());
        type(mail, R.id.et_noticeCatSendMail_subject, "Subject");
        type(mail, R.id.et_noticeCatSendMail_message, "Message");
        mail.findViewById(R.id.btn_noticeCatSendMail_sendEmail).performClick();
        assertEquals("Please fill all available field.", text(mail, R.id.et_noticeCatSendMail_errorText));
        // settle runs pending work before the outbox is checked, so a mail sent late would still
        // be seen.
        settle();
        assertTrue(server.db.table("outbox").isEmpty());
    }

    @Test
    public void emptyListsShowTheirMessage() throws Exception {
        // Every seeded notice is marked deleted before login, so each list loads empty.
        for (JSONObject notice : server.db.table("notices")) {
            notice.put("IsDeleted", "1");
        }
        MainActivity main = logInAsAdmin();
        BroadcastNoticeFragment notices = openNotices(main);
        assertTrue(notices.getView().findViewById(R.id.tvMsg).isShown());
        assertTrue(nonMembers(notices).findViewById(R.id.tvMsg).isShown());
        assertTrue(tab(notices, R.id.tb_notUnapp).findViewById(R.id.tvMsg).isShown());
        assertTrue(tab(notices, R.id.tb_category).findViewById(R.id.tvMsg).isShown());
    }

    private static BroadcastNoticeFragment openNotices(MainActivity main) {
        // The home screen's create_notice control opens the notice screen, which is expected on
        // top right after the click.
        main.findViewById(R.id.create_notice).performClick();
        BroadcastNoticeFragment notices = (BroadcastNoticeFragment) top(main);
        waitUntil(() -> listLoaded(notices.getView()));
        return notices;
    }

    /** Clicks a tab of the notice screen and waits for its list (if any) to load. */
    private static View tab(BroadcastNoticeFragment notices, int tab) {
        notices.getView().findViewById(tab).performClick();
        // The tab's content is the single child of ll_notList; the send tab has no list container,
        // so only list tabs are waited for.
        View shown = ((ViewGroup) notices.getView().findViewById(R.id.ll_notList)).getChildAt(0);
        if (shown.findViewById(R.id.fragmentViewMerge) != null) {
            waitUntil(() -> listLoaded(shown));
        }
        return shown;
    }

    private static View nonMembers(BroadcastNoticeFragment notices) {
        notices.getView().findViewById(R.id.rbtn_nonMem).performClick();
        // The non-member list is the first child of the fragmentViewMerge_sel container.
        View list = ((ViewGroup) notices.getView().findViewById(R.id.fragmentViewMerge_sel)).getChildAt(0);
        waitUntil(() -> listLoaded(list));
        return list;
    }

    /**
     * A list counts as loaded once it has any rows or its message view is visible, so empty and
     * filled lists both end the wait.
     */
    private static boolean listLoaded(View list) {
        return ((ViewGroup) list.findViewById(R.id.fragmentViewMerge)).getChildCount() > 0
                || list.findViewById(R.id.tvMsg).getVisibility() == View.VISIBLE;
    }

    private static View row(View list, int i) {
        // Returns row i of the list, or null when there are fewer rows.
        return ((ViewGroup) list.findViewById(R.id.fragmentViewMerge)).getChildAt(i);
    }

    /**
     * Reads the text of the given field from every row in order, giving one string per row.
     */
    private static List<String> rows(View list, int id) {
        List<String> texts = new ArrayList<String>();
        ViewGroup rows = list.findViewById(R.id.fragmentViewMerge);
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(text(rows.getChildAt(i), id));
        }
        return texts;
    }

    /** Taps a row's edit button and returns the screen it opens. */
    private static View openRow(MainActivity main, View list, int i, Class<?> screen) {
        // Each notice row opens its detail screen through its btnNotEdit button.
        row(list, i).findViewById(R.id.btnNotEdit).performClick();
        return topView(main, screen);
    }

    private static View topView(MainActivity main, Class<?> screen) {
        // settle runs first so the fragment transaction started by the click has completed before
        // the top fragment is checked.
        settle();
        assertEquals(screen, top(main).getClass());
        return top(main).getView();
    }

    private static View openedDetails(MainActivity main) {
        View details = topView(main, NoticeCategoryDetailsFragment.class);
        // The category spinner counts as loaded at three entries, the number of seeded categories.
        waitUntil(() -> ((Spinner) details.findViewById(R.id.spn_noticeCatDetails_noticeType)).getCount() == 3);
        return details;
    }

    /** Fills the Send form: Admin type, the end date through its picker, e-mail and details. */
    private static void fillNotice(View send, String title, String email, String details) {
        send.findViewById(R.id.rbtn_admin).performClick();
        type(send, R.id.notice_Title, title);
        // The end-date field opens its date picker on a touch-down event, so a single ACTION_DOWN
        // at the origin is dispatched instead of a click.
        send.findViewById(R.id.notice_endDate).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months start at 0, so month 0 is January.
        picker.updateDate(2030, 0, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Running the looper lets the picker's date callback write the chosen date into the
        // end-date field before the other fields are typed.
        idle();
        type(send, R.id.notice_Email, email);
        type(send, R.id.notice_Details, details);
    }

    private static void confirmSend(View send) {
        send.findViewById(R.id.noticeBtnSend).performClick();
        // The send button first asks for confirmation; its message is checked before okDialog
        // confirms it.
        assertEquals("Do you want to send Notice?", message(ShadowAlertDialog.getLatestAlertDialog()));
        okDialog();
    }

    /** Deletes the category list's first row (confirm, then OK on the reply) and waits for the reload. */
    private static void deleteFromCategories(View categories) {
        int before = rows(categories, R.id.tv_noticeCatSingleView_desc).size();
        row(categories, 0).findViewById(R.id.btn_noticeCatSingleView_deleteNotice).performClick();
        // This list's confirm and reply dialogs use the positive button, not the neutral OK used
        // by okDialog.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Notice ?", message(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reply is a new dialog, so the wait ends once the latest dialog is no longer the
        // confirm one.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice deleted successfully.", message(reply));
        reply.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reload counts as done when the list has exactly one row fewer than before the
        // delete.
        waitUntil(() -> rows(categories, R.id.tv_noticeCatSingleView_desc).size() == before - 1);
    }

    /** Presses the OK of the latest confirmation; the button's click arrives through the looper. */
    private static void okDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        // The message is read without a null guard, so a dialog without a message fails the test
        // here.
        return Shadows.shadowOf(dialog).getMessage().toString();
    }

    private static JSONObject notice(String title) {
        JSONObject notice = server.db.find("notices", "BriefDescription", title);
        // The failure message names the title that has no notice row.
        assertTrue("no notice " + title, notice != null);
        return notice;
    }
}
