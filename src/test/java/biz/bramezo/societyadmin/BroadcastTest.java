/*
 * Robolectric tests that drive the admin app's broadcast screens and check what the test server
 * records. The screens covered are the SMS hub with its General and Essential tabs, the general
 * SMS form, Flash and E-mail. Each test logs in as admin, opens a screen from a home shortcut,
 * fills fields with type, choose, pickDate and pickTime, and confirms through proceed. It then
 * reads the latest rows of the server's "broadcasts" and "outbox" tables, along with toasts and
 * alerts. The app answers asynchronously, so the helpers wait for a table to grow, a progress
 * dialog to close or an alert with a given title before anything is asserted.
 */
package biz.bramezo.societyadmin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Switch;

import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.BroadcastEmailFragment;
import biz.bramezo.societyadmin.fragments.BroadcastFlashFragment;
import biz.bramezo.societyadmin.fragments.BroadcastSmsFragment;
import biz.bramezo.societyadmin.fragments.HomeFragment;
import biz.bramezo.societyadmin.fragments.SMSEmerEvacFragment;
import biz.bramezo.societyadmin.fragments.SMSEventFragment;
import biz.bramezo.societyadmin.fragments.SMSFireDrillFragment;
import biz.bramezo.societyadmin.fragments.SMSFoundFragment;
import biz.bramezo.societyadmin.fragments.SMSHoneyBeesRemFragment;
import biz.bramezo.societyadmin.fragments.SMSImportantCommFragment;
import biz.bramezo.societyadmin.fragments.SMSLiftOutageFragment;
import biz.bramezo.societyadmin.fragments.SMSLostFragment;
import biz.bramezo.societyadmin.fragments.SMSMeetingFragment;
import biz.bramezo.societyadmin.fragments.SMSPowerOutageFragment;
import biz.bramezo.societyadmin.fragments.SMSServiceDownFragment;
import biz.bramezo.societyadmin.fragments.SMSWaterDisruptionFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SMS hub, the audience choice, the general SMS, Flash and E-mail broadcasts. */
public class BroadcastTest extends AppTestBase {

    /**
     * Signature the app appends after " Send By - " in SMS and Flash bodies; CoreTest expects the
     * same text on the home screen.
     */
    static final String SIGN = "Green Park Residency";
    /** A date the pickers accept (their minimum is today): 24 December next year, 18:30. */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;
    /**
     * Written as dd-MM-yyyy HH:mm, the form the app echoes in toasts and in the outbox "When"
     * field, so it must agree with pickDate (month index 11, day 24) and the default pickTime of
     * 18:30.
     */
    static final String LATER = "24-12-" + YEAR + " 18:30";
    /**
     * The four numbers the server resolves for the first audience, in the server's order; the "4
     * members" toasts count these.
     */
    static final String ALL = "9876500001,9876500002,9876500021,9876500022";

    /**
     * Checks that the General tab shows the free-text field and that Essential removes it, then
     * walks all twelve Essential rows in order, checking each label and the fragment a click on it
     * opens.
     */
    @Test
    public void smsHubSwitchesTabsAndOpensEachTemplate() {
        MainActivity main = logInAsAdmin();
        main.findViewById(R.id.send_sms).performClick();
        assertEquals(BroadcastSmsFragment.class, top(main).getClass());
        View hub = top(main).getView();
        hub.findViewById(R.id.tb_general).performClick();
        assertTrue(hub.findViewById(R.id.sms_etMessage).isShown());
        // INVISIBLE rather than GONE, so the underline keeps its layout space while General is
        // selected.
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.tb_line_essential).getVisibility());
        hub.findViewById(R.id.tb_essential).performClick();
        // Null, not merely hidden: picking Essential takes the General form out of the hub's view
        // tree.
        assertNull(hub.findViewById(R.id.sms_etMessage));

        // names and screens are parallel arrays, and index i of each describes the same row, so a
        // new template means extending both arrays and the count 12 below.
        String[] names = {"Meeting", "Water Disruption", "Power Outage", "Lift Outage", "Honey-Bees Removal",
                "Fire Drill", "Emergency Evacuation", "Lost", "Found", "Important Communication", "Service Down",
                "Event"};
        Class<?>[] screens = {SMSMeetingFragment.class, SMSWaterDisruptionFragment.class,
                SMSPowerOutageFragment.class, SMSLiftOutageFragment.class, SMSHoneyBeesRemFragment.class,
                SMSFireDrillFragment.class, SMSEmerEvacFragment.class, SMSLostFragment.class, SMSFoundFragment.class,
                SMSImportantCommFragment.class, SMSServiceDownFragment.class, SMSEventFragment.class};
        ViewGroup rows = hub.findViewById(R.id.fragmentViewMerge);
        assertEquals(12, rows.getChildCount());
        for (int i = 0; i < 12; i++) {
            assertEquals(names[i], text(rows.getChildAt(i), R.id.name));
            rows.getChildAt(i).performClick();
            assertEquals(screens[i], top(main).getClass());
            // Lets a template's loading progress dialog close before going back, so the next row
            // is clicked on the hub and not under a dialog.
            waitUntilIdle();
            main.onBackPressed();
            // Drains the main looper so the back-stack pop has finished before the next row is
            // fetched.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Audience positions 6, 7 and 8 open an extra block or group spinner, and the server receives
     * UserType as the audience position plus one (6 gives "7") and UserBlockGroup as the chosen
     * item's position plus one ("B" at index 1 gives "2").
     */
    @Test
    public void audienceOfBlocksAndSubgroupsIsWhatTheServerGets() throws Exception {
        View sms = openGeneralSms(logInAsAdmin());
        choose(sms, R.id.sms_spnSendTo, 6);
        // The block list loads after the audience is chosen; waiting for three entries makes sure
        // the adapter is filled before an item is read or selected.
        waitUntil(() -> ((Spinner) sms.findViewById(R.id.mail_spnReplyBlock)).getCount() == 3);
        assertTrue(sms.findViewById(R.id.ll_replyBlock).isShown());
        assertEquals("B", ((Spinner) sms.findViewById(R.id.mail_spnReplyBlock)).getItemAtPosition(1));
        choose(sms, R.id.mail_spnReplyBlock, 1);
        sendGeneral(sms, "Block B water tank cleaning");
        assertEquals("7", lastBroadcast().getString("UserType"));
        assertEquals("2", lastBroadcast().getString("UserBlockGroup"));
        // Only the block's members receive the text, in the order the server returns them.
        assertEquals("9876500002,9876500021", lastOutbox().getString("To"));

        // Position 7 with the same block narrows the recipients to one of the two numbers that
        // position 6 reached.
        choose(sms, R.id.sms_spnSendTo, 7);
        waitUntil(() -> ((Spinner) sms.findViewById(R.id.mail_spnReplyBlock)).getCount() == 3);
        choose(sms, R.id.mail_spnReplyBlock, 1);
        sendGeneral(sms, "Block B owners meeting");
        assertEquals("9876500021", lastOutbox().getString("To"));

        // Position 8 swaps the block row for a group row, whose index 0 is "Garden Club"; index 1
        // is then sent as "2".
        choose(sms, R.id.sms_spnSendTo, 8);
        waitUntil(() -> ((Spinner) sms.findViewById(R.id.mail_spnReplyGroup)).getCount() == 2);
        assertTrue(sms.findViewById(R.id.ll_replyGroup).isShown());
        assertFalse(sms.findViewById(R.id.ll_replyBlock).isShown());
        assertEquals("Garden Club", ((Spinner) sms.findViewById(R.id.mail_spnReplyGroup)).getItemAtPosition(0));
        choose(sms, R.id.mail_spnReplyGroup, 1);
        sendGeneral(sms, "Sports day");
        assertEquals("2", lastBroadcast().getString("UserBlockGroup"));
        assertEquals("9876500001", lastOutbox().getString("To"));
    }

    /**
     * Positions 0 to 5 need no block or group, so UserBlockGroup stays "0" and the server alone
     * resolves the recipients; expected[i] is the To list for position i.
     */
    @Test
    public void plainAudiencesAndTheManagerResolveOnTheServer() throws Exception {
        View sms = openGeneralSms(logInAsAdmin());
        String[] expected = {ALL, "9876500001,9876500002", "9876500001,9876500002", "9876500001,9876500021",
                "9876500002", "9876500001,9876500021"};
        for (int i = 0; i < expected.length; i++) {
            choose(sms, R.id.sms_spnSendTo, i);
            sendGeneral(sms, "Audience " + (i + 1));
            assertEquals(String.valueOf(i + 1), lastBroadcast().getString("UserType"));
            assertEquals("0", lastBroadcast().getString("UserBlockGroup"));
            assertEquals(expected[i], lastOutbox().getString("To"));
        }
        ((CheckBox) sms.findViewById(R.id.sms_includeManager)).setChecked(true);
        sendGeneral(sms, "Committee and manager");
        assertEquals("9876500001,9876500021,9876500022", lastOutbox().getString("To"));
    }

    /**
     * Covers validation, an immediate send and a scheduled send; each send adds exactly one outbox
     * row, so two sends leave two.
     */
    @Test
    public void generalSmsSendsNowAndLaterInOneCall() throws Exception {
        View sms = openGeneralSms(logInAsAdmin());
        // With no message the send shows an error alert; assertAlert checks it and closes it
        // before the real sends.
        sms.findViewById(R.id.sms_btnSend).performClick();
        assertAlert("Error: Fill Details", "Please fill all the details.");

        sendGeneral(sms, "Water supply off at noon");
        assertEquals("SMS sent to 4 members.", ShadowToast.getTextOfLatestToast());
        JSONObject sent = lastOutbox();
        assertEquals("SMS", sent.getString("Kind"));
        // The body is the message, two spaces, a newline, " Send By - " and SIGN; the Flash body
        // below has one space before the newline, so the two formats differ.
        assertEquals("Water supply off at noon  \n Send By - " + SIGN, sent.getString("Body"));
        assertEquals(ALL, sent.getString("To"));
        assertEquals("2", lastBroadcast().getString("EmailSMSType"));

        ((Switch) sms.findViewById(R.id.sms_switch)).setChecked(true);
        type(sms, R.id.sms_etMessage, "Pest control tomorrow");
        pickTime(sms, R.id.atv_time);
        sms.findViewById(R.id.sms_btnSend).performClick();
        assertAlert("Error: Fill Details", "Please fill date and time.");
        pickDate(sms, R.id.atv_date);
        // sendGeneral retypes the same text and sends again; this scheduled row carries When and
        // its broadcast has Confirmed "0", whereas the scheduled e-mail test expects "1".
        sendGeneral(sms, "Pest control tomorrow");
        assertEquals("SMS scheduled for " + LATER + " to 4 members.", ShadowToast.getTextOfLatestToast());
        assertEquals(LATER, lastOutbox().getString("When"));
        assertEquals(2, server.db.table("outbox").size());
        assertEquals("0", lastBroadcast().getString("Confirmed"));
    }

    /**
     * Audience position 4 resolves to a single member, and Flash goes to that member's e-mail
     * address; pressing OK on the Status alert returns the app to HomeFragment.
     */
    @Test
    public void flashGoesToTheAudienceThenHome() throws Exception {
        MainActivity main = logInAsAdmin();
        main.findViewById(R.id.send_flash).performClick();
        assertEquals(BroadcastFlashFragment.class, top(main).getClass());
        View flash = top(main).getView();
        // Lets the screen finish loading before the empty-send check, so the error alert is the
        // latest dialog.
        settle();
        flash.findViewById(R.id.flash_btn_Send).performClick();
        assertAlert("Error: Fill Details", "Please fill all the details.");

        choose(flash, R.id.flash_spnSendTo, 4);
        type(flash, R.id.flash_etMessage, "Lift under repair");
        proceed(flash, R.id.flash_btn_Send);
        AlertDialog status = waitForAlert("Status");
        assertEquals("Flash message sent to 1 member.", message(status));
        JSONObject sent = lastOutbox();
        assertEquals("Flash", sent.getString("Kind"));
        assertEquals("ravi@greenpark.test", sent.getString("To"));
        assertEquals("Lift under repair \n Send By - " + SIGN, sent.getString("Body"));
        ok(status);
        assertEquals(HomeFragment.class, top(main).getClass());
    }

    /**
     * Audience position 5 resolves to two members. The CC address is appended last to the e-mail's
     * To list, and the SMS copy goes to their phone numbers with its own text. A single Mail
     * Status alert reports the schedule for both.
     */
    @Test
    public void emailWithCcSmsCopyAndScheduleIsSentOnce() throws Exception {
        View mail = openEmail(logInAsAdmin());
        choose(mail, R.id.mail_spnReply, 5);
        type(mail, R.id.mail_subject, "Annual meeting");
        type(mail, R.id.mail_message, "The annual meeting is on Sunday.");
        type(mail, R.id.mail_etCC, "office@greenpark.test");
        mail.findViewById(R.id.rbtn_smsYes).performClick();
        type(mail, R.id.mail_smsMessage, "Annual meeting on Sunday, see e-mail.");
        ((Switch) mail.findViewById(R.id.meeting_switch)).setChecked(true);
        pickDate(mail, R.id.atv_date);
        pickTime(mail, R.id.atv_time);
        proceed(mail, R.id.meeting_btnSend);
        AlertDialog status = waitForAlert("Mail Status");
        assertEquals("Email and SMS scheduled for " + LATER + " to 2 members.", message(status));

        List<JSONObject> outbox = server.db.table("outbox");
        // Exactly two outbox rows, Email first and SMS second, show that one send produced both
        // messages.
        assertEquals(2, outbox.size());
        assertEquals("Email", outbox.get(0).getString("Kind"));
        assertEquals("admin@greenpark.test,meera@greenpark.test,office@greenpark.test", outbox.get(0).getString("To"));
        assertEquals("Annual meeting", outbox.get(0).getString("Subject"));
        assertEquals("The annual meeting is on Sunday.", outbox.get(0).getString("Body"));
        assertEquals("SMS", outbox.get(1).getString("Kind"));
        assertEquals("9876500001,9876500021", outbox.get(1).getString("To"));
        assertEquals("Annual meeting on Sunday, see e-mail.", outbox.get(1).getString("Body"));
        assertEquals(LATER, outbox.get(1).getString("When"));
        assertEquals("1", lastBroadcast().getString("Confirmed"));
    }

    /**
     * Validation runs in this order: empty fields, a bad CC address, SMS copy chosen without its
     * text, then a schedule without a date. No broadcast row may exist until every check passes.
     */
    @Test
    public void emailChecksAndScheduledMailWithoutSmsCopy() throws Exception {
        View mail = openEmail(logInAsAdmin());
        assertEquals("admin@greenpark.test", text(mail, R.id.mail_etreply));
        mail.findViewById(R.id.meeting_btnSend).performClick();
        assertAlert("Error: Fill Details", "Please fill all the details.");
        type(mail, R.id.mail_subject, "Notice");
        type(mail, R.id.mail_message, "Please read the notice board.");
        type(mail, R.id.mail_etCC, "not-an-address");
        mail.findViewById(R.id.meeting_btnSend).performClick();
        assertAlert("Error!", "Invalid CC email address entered.");
        // Clearing CC passes the address check, so the next refusal comes from the empty SMS copy
        // text.
        type(mail, R.id.mail_etCC, "");
        mail.findViewById(R.id.rbtn_smsYes).performClick();
        mail.findViewById(R.id.meeting_btnSend).performClick();
        assertAlert("Error: Fill Details", "Please fill details.");
        mail.findViewById(R.id.rbtn_smsNo).performClick();
        ((CheckBox) mail.findViewById(R.id.email_chkInclude)).setChecked(true);
        ((Switch) mail.findViewById(R.id.meeting_switch)).setChecked(true);
        pickTime(mail, R.id.atv_time);
        mail.findViewById(R.id.meeting_btnSend).performClick();
        assertAlert("Error: Fill Details", "Please fill date and time.");
        assertEquals(0, server.db.table("broadcasts").size());

        pickDate(mail, R.id.atv_date);
        proceed(mail, R.id.meeting_btnSend);
        assertEquals("Email scheduled for " + LATER + " to 4 members.", message(waitForAlert("Mail Status")));
        assertEquals(1, server.db.table("outbox").size());
        // With rbtn_smsNo chosen, the broadcast row records SendSMS "2" and only the e-mail
        // reaches the outbox.
        assertEquals("2", lastBroadcast().getString("SendSMS"));
    }

    // Helpers shared with SmsTemplatesTest.

    static View openGeneralSms(MainActivity main) {
        // Reaches the hub through the home send_sms shortcut, then switches to General; the
        // returned hub view then contains the SMS form fields.
        main.findViewById(R.id.send_sms).performClick();
        View hub = top(main).getView();
        hub.findViewById(R.id.tb_general).performClick();
        settle();
        return hub;
    }

    /**
     * Asserts the fragment type first, so a wrong screen fails here and not at a later field
     * lookup.
     */
    static View openEmail(MainActivity main) {
        main.findViewById(R.id.send_email).performClick();
        assertEquals(BroadcastEmailFragment.class, top(main).getClass());
        settle();
        return top(main).getView();
    }

    /** Opens the template in row {@code row} of the SMS hub's Essential tab. */
    static View openTemplate(MainActivity main, int row) {
        // No tab is clicked: the Essential rows are present as soon as the hub opens, and row
        // indices follow the names array above (0 is Meeting, 11 is Event).
        main.findViewById(R.id.send_sms).performClick();
        ViewGroup rows = top(main).getView().findViewById(R.id.fragmentViewMerge);
        rows.getChildAt(row).performClick();
        waitUntilIdle();
        return top(main).getView();
    }

    /**
     * Selects a spinner item as a tap does, so the screen hears of it once (at layout), and waits
     * for any list it loads.
     */
    static void choose(View root, int spinnerId, int position) {
        // Set only around this call and cleared in finally, so the property cannot leak into later
        // setSelection calls even when setSelection throws.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ((Spinner) root.findViewById(spinnerId)).setSelection(position);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // A selection may start a load behind a progress dialog, so the layout pass comes first
        // and then the wait for that dialog to close.
        settle();
        waitUntilIdle();
    }

    /** Waits until no progress dialog is showing. */
    static void waitUntilIdle() {
        // True when there is no dialog at all (null is not an instance), when the latest dialog is
        // not a ProgressDialog, or when it has been dismissed.
        waitUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return !(latest instanceof ProgressDialog) || !latest.isShowing();
        });
    }

    /** Picks 24 December of next year in the date picker that the field opens. */
    static void pickDate(View root, int fieldId) {
        root.findViewById(fieldId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 11 means December.
        picker.updateDate(YEAR, 11, 24);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the picker's callback, which writes the chosen date into the field before the
        // caller continues.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 18:30 keeps the scheduled time equal to the one in LATER.
     */
    static void pickTime(View root, int fieldId) {
        pickTime(root, fieldId, 18, 30);
    }

    static void pickTime(View root, int fieldId, int hour, int minute) {
        root.findViewById(fieldId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the send button and OK in the "Proceed" dialog. */
    static void proceed(View root, int sendId) {
        root.findViewById(sendId).performClick();
        // The latest alert must be the "Proceed" confirmation; a validation error shown instead
        // fails this assertion.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Proceed", Shadows.shadowOf(confirm).getTitle().toString());
        ok(confirm);
    }

    private static void sendGeneral(View sms, String message) {
        // Counting rows first lets the wait notice the new broadcast even when earlier sends have
        // already filled the table.
        int before = server.db.table("broadcasts").size();
        type(sms, R.id.sms_etMessage, message);
        proceed(sms, R.id.sms_btnSend);
        waitUntil(() -> server.db.table("broadcasts").size() > before);
        // After the row appears, waits for the progress dialog to close so the toast and later
        // lookups see a settled screen.
        waitUntilIdle();
    }

    /**
     * ProgressDialog extends AlertDialog, so it is excluded explicitly; String.valueOf keeps a
     * null title from throwing while polling.
     */
    static AlertDialog waitForAlert(String title) {
        waitUntil(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest.isShowing() && !(latest instanceof ProgressDialog)
                    && title.equals(String.valueOf(Shadows.shadowOf(latest).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The showing alert has this title and message; it is closed with OK. */
    static void assertAlert(String title, String message) {
        // An alert must already be showing; the method only checks and closes it and does not
        // wait.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(title, Shadows.shadowOf(alert).getTitle().toString());
        assertEquals(message, message(alert));
        ok(alert);
    }

    static String message(AlertDialog alert) {
        return Shadows.shadowOf(alert).getMessage().toString();
    }

    static void ok(AlertDialog alert) {
        // The app's alerts in these flows are closed with the neutral button; idling runs its
        // listener, which may switch screens (Flash returns home).
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The most recently added row; an empty table throws IndexOutOfBoundsException.
     */
    static JSONObject lastOutbox() {
        List<JSONObject> outbox = server.db.table("outbox");
        return outbox.get(outbox.size() - 1);
    }

    /**
     * Same rule as lastOutbox, on the "broadcasts" table.
     */
    static JSONObject lastBroadcast() {
        List<JSONObject> sent = server.db.table("broadcasts");
        return sent.get(sent.size() - 1);
    }
}
