/*
 * Robolectric tests that drive each SMS template screen of the admin app end to end against the
 * replacement server held in server. Each test reaches a template through open or openTemplate,
 * which first proves an empty Send is refused. It then fills the template's own fields with the
 * pickers and typing helpers from BroadcastTest and calls sendLater. sendLater schedules the send,
 * confirms it and checks what the server stored in its outbox and broadcast records. Most tests
 * end by checking that a field was emptied after the status was dismissed, which shows the form
 * reset itself.
 */
package biz.bramezo.societyadmin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Switch;

import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.HomeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static biz.bramezo.societyadmin.BroadcastTest.ALL;
import static biz.bramezo.societyadmin.BroadcastTest.LATER;
import static biz.bramezo.societyadmin.BroadcastTest.SIGN;
import static biz.bramezo.societyadmin.BroadcastTest.YEAR;
import static biz.bramezo.societyadmin.BroadcastTest.assertAlert;
import static biz.bramezo.societyadmin.BroadcastTest.choose;
import static biz.bramezo.societyadmin.BroadcastTest.lastBroadcast;
import static biz.bramezo.societyadmin.BroadcastTest.lastOutbox;
import static biz.bramezo.societyadmin.BroadcastTest.message;
import static biz.bramezo.societyadmin.BroadcastTest.ok;
import static biz.bramezo.societyadmin.BroadcastTest.openTemplate;
import static biz.bramezo.societyadmin.BroadcastTest.pickDate;
import static biz.bramezo.societyadmin.BroadcastTest.pickTime;
import static biz.bramezo.societyadmin.BroadcastTest.proceed;
import static biz.bramezo.societyadmin.BroadcastTest.waitForAlert;
import static org.junit.Assert.assertEquals;

/**
 * The twelve template SMS screens: each refuses empty fields, fills its text from its fields and
 * sends it, scheduled, once to the audience (All Users unless said), then shows the status.
 */
public class SmsTemplatesTest extends AppTestBase {

    /**
     * The expected bodies show the date picked through pickDate in month-day-year form with
     * dashes. Fire Drill writes the same date with slashes and a space before it, and the found
     * screen's scheduled-date field keeps slashes.
     */
    private static final String DATE = "12-24-" + YEAR;

    @Test
    public void meeting() throws Exception {
        View v = open(0);
        type(v, R.id.meeting_title, "AGM");
        type(v, R.id.meeting_venue, "Club House");
        pickDate(v, R.id.meeting_date);
        pickTime(v, R.id.meeting_time);
        sendLater(v, "AGM Venue Club House Meeting on " + DATE + " at 18:30\nPlease attend the meeting without fail.\n - "
                + SIGN, ALL, "Status");
        // The title is empty again only after the send completed, so this checks that the form
        // reset itself.
        assertEquals("", text(v, R.id.meeting_title));
    }

    @Test
    public void waterDisruption() throws Exception {
        View v = open(1);
        fillOutage(v);
        // Minutes are not zero-padded: fillOutage's 9:00 appears as "9:0", while 13:30 keeps both
        // digits.
        sendLater(v, "Water Outage on " + DATE + " from 9:0 to 13:30\n - " + SIGN, ALL, "Status");
        assertEquals("", text(v, R.id.meeting_date));
    }

    @Test
    public void powerOutagePickersOpenToday() throws Exception {
        View v = open(2);
        // Opens the scheduled-date picker before anything is filled and checks that its year is
        // YEAR - 1. The dialog is dismissed without a choice before the real outage date is
        // picked.
        v.findViewById(R.id.atv_date).performClick();
        DatePickerDialog later = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(YEAR - 1, later.getDatePicker().getYear());
        later.dismiss();
        fillOutage(v);
        sendLater(v, "Power Outage on " + DATE + " from 9:0 to 13:30\n - " + SIGN, ALL, "Status");
        assertEquals("", text(v, R.id.meeting_date));
    }

    @Test
    public void liftOutageBlockAndAudienceBlockStayApart() throws Exception {
        View v = open(3);
        // Block index 1 shows as "Block B" in the body. Audience index 6 sends to a single number,
        // while the broadcast's UserBlockGroup still holds the chosen block, "1".
        choose(v, R.id.block, 1);
        choose(v, R.id.meeting_spnSendTo, 6);
        fillOutage(v);
        sendLater(v, "Lift Outage in Block B on " + DATE + " from 9:0 to 13:30\n - " + SIGN, "9876500001", "Status");
        assertEquals("1", lastBroadcast().getString("UserBlockGroup"));
    }

    @Test
    public void honeyBeesRemovalSendsToAllUsersNotToItsBlock() throws Exception {
        View v = open(4);
        fillOutage(v);
        // The block spinner is left at its first entry, so the text says Block A and
        // UserBlockGroup is "0", yet the audience stays All Users.
        sendLater(v, "Honey Bees Removal in Block A on " + DATE + " from 9:0 to 13:30  Please make necessary "
                + "arrangements.\nSend By - " + SIGN, ALL, "Status");
        assertEquals("0", lastBroadcast().getString("UserBlockGroup"));
    }

    @Test
    public void fireDrillThenHome() throws Exception {
        // Uses openTemplate instead of open because main is needed afterwards to check which
        // fragment is on top.
        MainActivity main = logInAsAdmin();
        View v = openTemplate(main, 5);
        emptyCheck(v);
        pickDate(v, R.id.meeting_date);
        // A picked date alone is still refused, since both times are missing.
        emptyCheck(v);
        fillOutage(v);
        // This template spaces the colons, as in "9 : 0", and puts two spaces before the
        // slash-form date.
        sendLater(v, "Fire Drill on  12/24/" + YEAR + " from 9 : 0 to 13 : 30\nSend By - " + SIGN, ALL, "Status");
        // After OK on the status, this template returns the admin to the home screen.
        assertEquals(HomeFragment.class, top(main).getClass());
    }

    @Test
    public void emergencyEvacuation() throws Exception {
        View v = open(6);
        type(v, R.id.et_emergy, "the main gate");
        sendLater(v, "Emergency Evacuation started. Please leave the building immediately and gather at the main gate"
                + "\nSend By - " + SIGN, ALL, "Status");
        assertEquals("", text(v, R.id.et_emergy));
    }

    @Test
    public void lost() throws Exception {
        View v = open(7);
        type(v, R.id.lost_at, "black umbrella");
        type(v, R.id.lst_seen, "the lobby");
        type(v, R.id.contact, "Flat A-101");
        sendLater(v, "Lost black umbrella , last seen at the lobby. If you have info, please contact Flat A-101\n - "
                + SIGN, ALL, "Status");
        assertEquals("", text(v, R.id.lost_at));
    }

    @Test
    public void found() throws Exception {
        View v = open(8);
        type(v, R.id.found_at, "a bunch of keys");
        type(v, R.id.found_prsn, "the security desk");
        type(v, R.id.contact, "Flat B-201");
        sendLater(v, "Found a bunch of keys , is kept with the security desk to claim please contact Flat B-201"
                + "\nSend By - " + SIGN, ALL, "Status");
        // Unlike the text fields, the scheduled-date field keeps its value after the send.
        assertEquals("12/24/" + YEAR, text(v, R.id.atv_date));
        assertEquals("", text(v, R.id.found_at));
    }

    @Test
    public void importantCommunication() throws Exception {
        View v = open(9);
        type(v, R.id.et_commu, "the new parking rules");
        sendLater(v, "Important Communication about the new parking rules sent to your Registered Email Address. "
                + "Please check your Email for further details.\n Sent By " + SIGN, ALL, "Status");
        assertEquals("", text(v, R.id.et_commu));
    }

    @Test
    public void serviceDownNeedsItsReason() throws Exception {
        View v = open(10);
        fillOutage(v);
        // All outage fields are filled here, so the refusal shows that the reason alone is
        // required.
        emptyCheck(v);
        type(v, R.id.reason, "pump maintenance");
        // The signature appears twice: once after the reason and once at the end of the body.
        sendLater(v, "Due to pump maintenance - " + SIGN + " Service is down at " + DATE + " from 9:0 to 13:30\nSend By - "
                + SIGN, ALL, "Status");
        assertEquals("", text(v, R.id.reason));
    }

    @Test
    public void event() throws Exception {
        View v = open(11);
        type(v, R.id.evnt_name, "Diwali Mela");
        type(v, R.id.venue, "the garden");
        pickDate(v, R.id.meeting_date);
        // Only a start time is picked for an event. This template's status dialog is titled "Mail
        // Status" instead of "Status".
        pickTime(v, R.id.meeting_from_time, 19, 0);
        sendLater(v, "Diwali Mela Event on " + DATE + " from 19:0 at the garden\nSend By - " + SIGN, ALL, "Mail Status");
        assertEquals("", text(v, R.id.evnt_name));
    }

    /** Logs in, opens the template in this row of the SMS hub and presses Send with nothing filled. */
    private static View open(int row) {
        View v = openTemplate(logInAsAdmin(), row);
        // The society-name label shows SIGN, the same value that closes every expected body.
        assertEquals(SIGN, text(v, R.id.tvSocName));
        emptyCheck(v);
        return v;
    }

    private static void emptyCheck(View v) {
        // Presses Send with the template's required fields still missing; the fill-details alert
        // must follow.
        v.findViewById(R.id.meeting_btnSend).performClick();
        assertAlert("Error: Fill Details", "Please fill all the details.");
    }

    /** The outage date and the times from 9:00 to 13:30. */
    private static void fillOutage(View v) {
        // Every template that uses fillOutage shares these ids for the date and the two times.
        pickDate(v, R.id.meeting_date);
        pickTime(v, R.id.meeting_from_time, 9, 0);
        pickTime(v, R.id.meeting_to_time, 13, 30);
    }

    /**
     * Schedules the SMS, the time picked before a refused send without the date, confirms it and
     * waits for the status: the text was sent once, as one SMS to these numbers at the scheduled
     * time, and the broadcast was confirmed by the second call. Then OK.
     */
    private static void sendLater(View v, String text, String to, String title) throws Exception {
        ((Switch) v.findViewById(R.id.meeting_switch)).setChecked(true);
        // The scheduled time is set before the date so that the next Send, with a time but no
        // date, proves that both are needed.
        pickTime(v, R.id.atv_time);
        v.findViewById(R.id.meeting_btnSend).performClick();
        assertAlert("Error: Fill Details", "Please fill date and time.");
        pickDate(v, R.id.atv_date);
        // This Send goes through the confirmation step, and only then does the status alert appear
        // with the given title.
        proceed(v, R.id.meeting_btnSend);
        AlertDialog status = waitForAlert(title);
        // Counts comma-separated numbers in the expected recipients. For example, "9876500001"
        // gives 1, so the message ends "1 member."; two numbers would give "2 members.".
        int count = to.split(",").length;
        assertEquals("SMS scheduled for " + LATER + " to " + count + (count == 1 ? " member." : " members."),
                message(status));
        // Exactly one outbox row proves the text went out once, whatever the number of recipients.
        assertEquals(1, server.db.table("outbox").size());
        JSONObject sent = lastOutbox();
        assertEquals("SMS", sent.getString("Kind"));
        assertEquals(text, sent.getString("Body"));
        assertEquals(to, sent.getString("To"));
        assertEquals(LATER, sent.getString("When"));
        // Reads the broadcast record the server kept for this send. Its type code must be "3" and
        // its Confirmed flag "1".
        assertEquals("3", lastBroadcast().getString("EmailSMSType"));
        assertEquals("1", lastBroadcast().getString("Confirmed"));
        ok(status);
    }
}
