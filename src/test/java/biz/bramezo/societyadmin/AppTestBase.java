/*
 * Gives every test a freshly seeded local server and helpers to drive the app under Robolectric.
 * Before each test the app's static server URLs are pointed at that server; after it the server is
 * stopped. Work is asynchronous, so the helpers repeatedly idle the main looper and sleep until a
 * condition holds or a time limit passes. Login helpers go through the real login screen and
 * return the started MainActivity.
 */
package biz.bramezo.societyadmin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import biz.bramezo.societyadmin.activities.FragmentContainerActivity;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.HomeFragment;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import org.junit.Before;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import societyserver.SocietyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Runs the app under Robolectric against the replacement server (stubs/server), which is started
 * for each test with fresh seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static so the static helpers and subclasses can reach it; replaced before each test.
     */
    protected static SocietyServer server;

    @Before
    public void startServer() throws Exception {
        server = SocietyServer.start();
        // These static fields are set before any activity starts, so the first request already
        // goes to the test server.
        Society360AdminDataStore.URL = server.url();
        Society360AdminDataStore.URLForImg = server.urlForFiles();
        Society360AdminDataStore.URLForDownload = server.urlForFiles();
        // Static state carries over between tests in the same run, so this flag is reset each
        // time.
        Society360AdminDataStore.fromForgotPass = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, and waits for background requests, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        // Ten-second deadline; the 20 ms sleep lets background request threads finish between
        // looper runs, and an exception thrown by the condition fails the test as an
        // AssertionError.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Runs the main looper for a while, so replies in flight arrive. */
    protected static void settle() {
        // Fixed 400 ms with no condition, for cases where the test expects nothing visible to
        // change.
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(final String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the login screen, as Splash does. */
    protected static FragmentContainerActivity startLoginScreen() {
        // setup drives the activity through create, start and resume before the looper is idled.
        ActivityController<FragmentContainerActivity> controller =
                Robolectric.buildActivity(FragmentContainerActivity.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Logs in through the login screen and returns the home screen it opens. */
    protected static MainActivity logIn(String user, String password) {
        final FragmentContainerActivity login = startLoginScreen();
        type(login, R.id.etLoginUserName, user);
        type(login, R.id.etLoginPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        // Logging in succeeds once the login screen starts another activity; that intent is then
        // checked and reused to build MainActivity, so its extras reach the home screen.
        waitUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return main;
    }

    protected static MainActivity logInAsAdmin() {
        return logIn("admin@greenpark.test", "admin123");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The fragment on top of the content frame. */
    protected static Fragment top(MainActivity main) {
        // Idling first commits any pending fragment transaction before the lookup.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static HomeFragment home(MainActivity main) {
        // Assumes the first fragment the manager holds is the HomeFragment.
        return (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    protected static Dialog latestDialog() {
        // Null when no dialog has been shown.
        return ShadowDialog.getLatestDialog();
    }
}
