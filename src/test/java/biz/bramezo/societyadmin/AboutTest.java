/*
 * Drives the notifications screen and the about screen through the UI against the seeded test
 * server, checking both screen text and server data. Each test logs in as the admin, opens a home
 * grid cell, and waits for the replies to arrive. Share buttons are checked by reading the chooser
 * intent they start. Private helpers open screens, read the map view's text, wait for alerts and
 * dispatch taps.
 */
package biz.bramezo.societyadmin;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.AboutUsFragment;
import biz.bramezo.societyadmin.fragments.NotificationFragment;
import biz.bramezo.societyadmin.fragments.SlideshowDialogFragment;
import biz.bramezo.societyadmin.models.Image;
import biz.bramezo.societyadmin.views.MapView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Notifications (home grid 8) and About Society with its gallery, profile and locate-us tabs (grid 7). */
public class AboutTest extends AppTestBase {

    /**
     * The center in this link matches the coordinates the locate-us test expects on the map
     * camera.
     */
    private static final String MAP_LINK = "http://maps.google.com/maps/api/staticmap?center=18.5204,73.8567"
            + "&zoom=13&size=500x300&sensor=TRUE_OR_FALSE";

    @Test
    public void notificationsListTheUsersOwn() {
        // The list must reach two rows; the checks then show the server's order is kept.
        RecyclerView list = openNotifications(logInAsAdmin(), 2);
        View first = list.getChildAt(0);
        assertEquals("Water tank cleaning on Saturday", text(first, R.id.tvDesciptionValue));
        assertEquals("office@greenpark.test", text(first, R.id.tvSenderEmlValue));
        assertEquals("02-03-2024 09:30", text(first, R.id.tvCreateDateValue));
        assertEquals("New ticket raised by Ravi Shah", text(list.getChildAt(1), R.id.tvDesciptionValue));
    }

    /**
     * Checks that a deletion happens on the server and not only in the list: after going back and
     * reopening, the screen refetches and still shows one row.
     */
    @Test
    public void deletedNotificationLeavesServerAndList() {
        MainActivity main = logInAsAdmin();
        RecyclerView list = openNotifications(main, 2);
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to Delete the record?", Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForAlert("Notification deleted!!");
        // The list shrinks only after the server's reply is handled, so the test waits for it.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("New ticket raised by Ravi Shah", text(list.getChildAt(0), R.id.tvDesciptionValue));
        assertNull(server.db.find("notifications", "ID", "1"));

        // Settling first lets any reply still in flight land before the screen is reopened.
        main.onBackPressed();
        settle();
        RecyclerView again = openNotifications(main, 1);
        assertEquals("New ticket raised by Ravi Shah", text(again.getChildAt(0), R.id.tvDesciptionValue));
    }

    @Test
    public void galleryShowsSocietyImagesAndTapOpensSlideshow() throws Exception {
        MainActivity main = logInAsAdmin();
        AboutUsFragment about = openAbout(main);
        RecyclerView grid = about.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> grid.getChildCount() == 2);
        // Sends a real touch down/up pair to the grid at the centre of the second thumbnail.
        tap(grid, grid.getChildAt(1));

        SlideshowDialogFragment slides = (SlideshowDialogFragment) top(main);
        assertEquals("2 of 2", text(slides.getView(), R.id.lbl_count));
        // The pager index is zero-based, so index 1 is the second image, matching the "2 of 2"
        // label.
        assertEquals(1, ((ViewPager) slides.getView().findViewById(R.id.viewpager)).getCurrentItem());
        @SuppressWarnings("unchecked")
        List<Image> images = (List<Image>) slides.getArguments().getSerializable("images");
        assertEquals(server.urlForFiles() + "/Gallery/1.png", images.get(0).getMedium());
        assertEquals(server.urlForFiles() + "/Gallery/2.png", images.get(1).getMedium());
        // Downloads the second image from the server and compares its bytes with the seeded file,
        // so the URL really serves that file.
        try (InputStream in = new URL(images.get(1).getMedium()).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/Gallery/2.png")),
                    in.readAllBytes());
        }
    }

    @Test
    public void profileShowsWelcomeAndContactAndSharesAddress() {
        MainActivity main = logInAsAdmin();
        View root = openAbout(main).getView();
        root.findViewById(R.id.tb_profile).performClick();
        // Waits for both fields, since the welcome text and society name are filled when the
        // profile reply arrives.
        waitUntil(() -> !text(root, R.id.tv_aboutUsDetail_WelcomeText).isEmpty()
                && !text(root, R.id.tv_aboutUsDetail_societyName).isEmpty());
        assertEquals("Welcome to Green Park Residency.\nA calm home for 40 families.",
                text(root, R.id.tv_aboutUsDetail_WelcomeText));
        assertEquals("Green Park Residency", text(root, R.id.tv_aboutUsDetail_societyName));
        assertEquals("02228765432", text(root, R.id.tv_aboutUsDetail_landLineNo));
        assertEquals("office@greenpark.test", text(root, R.id.tv_aboutUsDetail_email));
        assertEquals("Near Lake Road", text(root, R.id.tv_aboutUsDetail_address3));
        assertEquals("411001", text(root, R.id.tv_aboutUsDetail_pinCode));

        // The shared address puts the society name, street line, city, state and pin code on
        // separate lines under "My Address: ".
        root.findViewById(R.id.abt_us_Share).performClick();
        assertEquals("My Address: \nGreen Park Residency\nPlot 12, Sector 5, Near Lake Road\nPune\nMaharashtra\n411001",
                sharedText(main));
    }

    @Test
    public void locateUsMarksSocietySharesLinkAndSurvivesRevisits() {
        MainActivity main = logInAsAdmin();
        // Location is granted before the screen opens, so the map is shown without a permission
        // prompt.
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AboutUsFragment about = openAbout(main);
        openLocateUs(about);
        assertEquals("Map\nGreen Park Residency", mapText(about));
        // A one-element array lets the lambda store the map from the async callback.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        assertEquals(18.5204, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(73.8567, map[0].getCameraPosition().target.longitude, 1e-9);
        about.getView().findViewById(R.id.btnShareLocation).performClick();
        assertEquals(MAP_LINK, sharedText(main));

        // Switching tabs, going back and reopening checks that the map still shows after these
        // revisits.
        about.getView().findViewById(R.id.tb_gallery).performClick();
        openLocateUs(about);
        main.onBackPressed();
        settle();
        AboutUsFragment again = openAbout(main);
        openLocateUs(again);
        assertTrue(again.getView().findViewById(R.id.lLMap).isShown());
    }

    // Rules and branches the jobs rest on.

    @Test
    public void emptyNotificationsShowNoRecordText() {
        // The table is cleared before login, so the screen's first fetch returns nothing.
        server.db.table("notifications").clear();
        MainActivity main = logInAsAdmin();
        openGridItem(main, 8);
        TextView error = top(main).getView().findViewById(R.id.tvError);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No Notification Found", error.getText().toString());
    }

    @Test
    public void deleteAnsweredNoKeepsRowAndVanishedRecordIsReported() {
        RecyclerView list = openNotifications(logInAsAdmin(), 2);
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        // Answering No must leave the server row in place; settling allows time for any request to
        // be sent before checking.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertNotNull(server.db.find("notifications", "ID", "1"));

        // The row is removed on the server while the app still lists it, so the next delete hits a
        // missing record.
        server.db.table("notifications").remove(server.db.find("notifications", "ID", "1"));
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForAlert("No Record Found!!");
        // After the "No Record Found!!" reply the list keeps both rows.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void locateUsWithoutCoordinatesHidesMap() throws Exception {
        // An empty latitude should show the message and hide the map layout.
        server.db.find("society", "ID", "1").put("Latitude", "");
        View root = openAbout(logInAsAdmin()).getView();
        root.findViewById(R.id.tb_locateUs).performClick();
        waitUntil(() -> root.findViewById(R.id.tvMsg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.lLMap).getVisibility());
    }

    /** Robolectric reports the app's manifest permissions as held, so the system's answer is given here. */
    @Test
    public void deniedLocationPermissionShowsToast() {
        MainActivity main = logInAsAdmin();
        AboutUsFragment about = openAbout(main);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        // The permission callback is called directly with a denied result.
        about.onRequestPermissionsResult(MapView.MY_PERMISSIONS_REQUEST_LOCATION, location, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Go to Settings and Grant the permission to use Location.", ShadowToast.getTextOfLatestToast());
        // With no rationale to show the toast points to Settings; once a rationale is expected the
        // toast reads "Permission denied".
        Shadows.shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(location[0], true);
        about.onRequestPermissionsResult(MapView.MY_PERMISSIONS_REQUEST_LOCATION, location, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        // No map view is added after a denial.
        assertNull(about.getView().findViewById(R.id.map));
    }

    /**
     * Builds the cell's view from the adapter and clicks it, passing the position also as the item
     * id; position 7 opens About and 8 opens Notifications.
     */
    private static void openGridItem(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.simpleGridView);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static RecyclerView openNotifications(MainActivity main, int rows) {
        openGridItem(main, 8);
        NotificationFragment screen = (NotificationFragment) top(main);
        RecyclerView list = screen.getView().findViewById(R.id.rVNotification);
        // Returns once exactly that many rows are laid out; waitUntil fails the test if that takes
        // more than ten seconds.
        waitUntil(() -> list.getChildCount() == rows);
        return list;
    }

    private static AboutUsFragment openAbout(MainActivity main) {
        openGridItem(main, 7);
        return (AboutUsFragment) top(main);
    }

    private static void openLocateUs(AboutUsFragment about) {
        about.getView().findViewById(R.id.tb_locateUs).performClick();
        // Done when the "Fetching Maps..." dialog is gone and the marker is on the map.
        waitUntil(() -> !latestDialog().isShowing() && mapText(about).contains("Green Park Residency"));
    }

    /** What the map stand-in inside the about screen shows: "Map" and its marker titles. */
    private static String mapText(AboutUsFragment about) {
        // The map's first child is a TextView holding "Map" followed by each marker title.
        ViewGroup map = about.getView().findViewById(R.id.map);
        return ((TextView) map.getChildAt(0)).getText().toString();
    }

    private static void waitForAlert(String message) {
        waitUntil(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // The alert must be showing, and its message must equal the text; String.valueOf turns
            // a missing message into "null" rather than throwing.
            return alert != null && alert.isShowing() && message.equals(String.valueOf(Shadows.shadowOf(alert).getMessage()));
        });
    }

    /** The text of the ACTION_SEND the screen handed to a chooser. */
    private static String sharedText(MainActivity main) {
        // getNextStartedActivity consumes the intent, so each share click can be read only once.
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** A tap (down and up) at the middle of a child of the list. */
    private static void tap(ViewGroup list, View child) {
        // The centre of the child in the list's coordinates; both events use the same point, with
        // the up event 50 ms after the down, so they form one tap.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
