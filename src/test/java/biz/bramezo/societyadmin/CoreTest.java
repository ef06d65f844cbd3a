/*
 * Robolectric tests of start-up and sign-in: Splash routing, login checks, forgot password with an
 * OTP, home contents, logout and the offline alert. Whether Splash leads to login or to
 * MainActivity depends on a stored "Ref_User_ID" preference. The OTP is read back from the test
 * server's outbox and used as a password, which leads to ChangePasswordFragment. Started
 * activities are read from Robolectric shadows rather than launched.
 */
package biz.bramezo.societyadmin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.widget.GridView;

import biz.bramezo.societyadmin.activities.FragmentContainerActivity;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.activities.Splash;
import biz.bramezo.societyadmin.fragments.AboutUsFragment;
import biz.bramezo.societyadmin.fragments.Approved_Resident_Fragment;
import biz.bramezo.societyadmin.fragments.BroadcastEmailFragment;
import biz.bramezo.societyadmin.fragments.BroadcastFlashFragment;
import biz.bramezo.societyadmin.fragments.BroadcastNoticeFragment;
import biz.bramezo.societyadmin.fragments.BroadcastSmsFragment;
import biz.bramezo.societyadmin.fragments.ChangePasswordFragment;
import biz.bramezo.societyadmin.fragments.ExpenseTransaction;
import biz.bramezo.societyadmin.fragments.HelpersManagementFrangment;
import biz.bramezo.societyadmin.fragments.MeetingFragment;
import biz.bramezo.societyadmin.fragments.NotificationFragment;
import biz.bramezo.societyadmin.fragments.RemindDefaultersFragment;
import biz.bramezo.societyadmin.fragments.TicketManagementFragment;
import biz.bramezo.societyadmin.fragments.View_Member_Fragment;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;

import com.daimajia.slider.library.SliderLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start, login, forgot password, home, logout and the offline alert. */
public class CoreTest extends AppTestBase {

    /**
     * Without a stored user, the intent Splash starts opens a container showing the login button;
     * once Ref_User_ID is stored, a new login container starts MainActivity straight away.
     */
    @Test
    public void splashOpensLoginWithoutStoredUserAndHomeWithOne() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash starts its next activity only after a delay, so the test polls instead of
        // checking at once.
        waitUntil(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        FragmentContainerActivity container = Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
        settle();
        assertTrue(container.findViewById(R.id.btnLogin).isShown());

        new DeviceResourceManager(container).addToSharedPref("Ref_User_ID", "1", true);
        FragmentContainerActivity again = startLoginScreen();
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashLeftDuringItsDelayOpensNothingUntilItComesBack() throws Exception {
        // Pauses and stops Splash inside its delay, then sleeps 2500 ms and drains the looper so
        // any pending start would have run; none may happen while stopped, and one must follow
        // restart and resume.
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        splash.pause().stop();
        Thread.sleep(2500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(Shadows.shadowOf(splash.get()).peekNextStartedActivity());
        splash.restart().resume();
        waitUntil(() -> Shadows.shadowOf(splash.get()).peekNextStartedActivity() != null);
    }

    @Test
    public void adminLogsInToHome() {
        MainActivity main = logInAsAdmin();
        assertEquals("Welcome, Asha", text(main.getWindow().getDecorView(), R.id.tvWelcome));
        // The view with id tvLoginTime is expected to hold the society name.
        assertEquals("Green Park Residency", text(main.getWindow().getDecorView(), R.id.tvLoginTime));
    }

    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndResidents() {
        FragmentContainerActivity login = startLoginScreen();
        // Empty fields are refused at once with a toast; the wrong password and the resident
        // account are refused only after the server answers, hence waitForToast.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please Enter All The Feilds", ShadowToast.getTextOfLatestToast());

        type(login, R.id.etLoginUserName, "admin@greenpark.test");
        type(login, R.id.etLoginPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitForToast("Invalid user name or password");

        type(login, R.id.etLoginUserName, "ravi@greenpark.test");
        type(login, R.id.etLoginPassword, "ravi123");
        login.findViewById(R.id.btnLogin).performClick();
        waitForToast("You are not an admin");
        // A refused non-admin leaves no stored user and starts no activity.
        assertNull(new DeviceResourceManager(login).getDataFromSharedPref("Ref_User_ID", true));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordOtpThenNewPassword() throws Exception {
        FragmentContainerActivity login = startLoginScreen();
        login.findViewById(R.id.tv_forgot_pass).performClick();
        settle();
        login.findViewById(R.id.btn_forgotPassword_getPass).performClick();
        assertEquals("Please enter your user name or mobile no.", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_forgotPassword_userName, "9876500001");
        login.findViewById(R.id.btn_forgotPassword_getPass).performClick();
        waitForToast("Login With OTP Sent Through Text/Mail");
        List<JSONObject> outbox = server.db.table("outbox");
        // The OTP is every digit of the latest outbox body, so a body containing other digits
        // would corrupt it.
        String otp = outbox.get(outbox.size() - 1).getString("Body").replaceAll("\\D", "");

        type(login, R.id.etLoginUserName, "admin@greenpark.test");
        type(login, R.id.etLoginPassword, otp);
        login.findViewById(R.id.btnLogin).performClick();
        // Logging in with the OTP as the password replaces the content frame with
        // ChangePasswordFragment, whose submit button reuses the id btn_forgotPassword_getPass.
        waitUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChangePasswordFragment);
        type(login, R.id.et_new_pass, "fresh456");
        login.findViewById(R.id.btn_forgotPassword_getPass).performClick();
        waitForToast("Password Has Been Changed Successfully Please Login With New Password");

        // Once the change succeeds the login form returns; the old password is then refused and
        // the new one starts MainActivity.
        waitUntil(() -> login.findViewById(R.id.btnLogin) != null);
        type(login, R.id.etLoginUserName, "admin@greenpark.test");
        type(login, R.id.etLoginPassword, "admin123");
        login.findViewById(R.id.btnLogin).performClick();
        waitForToast("Invalid user name or password");
        type(login, R.id.etLoginPassword, "fresh456");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeFillsSliderAndOpensEveryScreen() {
        MainActivity main = logInAsAdmin();
        SliderLayout slider = main.findViewById(R.id.slider);
        // The slider is filled from the server's "/Ads/" files; getCurrentSlider throws
        // ArithmeticException while it holds no slides, which counts as not loaded yet.
        waitUntil(() -> {
            try {
                return slider.getCurrentSlider().getUrl().startsWith(server.urlForFiles() + "/Ads/");
            } catch (ArithmeticException noSlidesYet) {
                return false;
            }
        });

        GridView grid = main.findViewById(R.id.simpleGridView);
        // Grid positions 0 to 8 map in order to these fragments; HelpersTest relies on position 3
        // being Helpers Management.
        Class<?>[] screens = {Approved_Resident_Fragment.class, MeetingFragment.class,
                TicketManagementFragment.class, HelpersManagementFrangment.class, View_Member_Fragment.class,
                RemindDefaultersFragment.class, ExpenseTransaction.class, AboutUsFragment.class,
                NotificationFragment.class};
        for (int i = 0; i < screens.length; i++) {
            // Builds the item view from the adapter and passes position i as both position and id,
            // as a tap on that cell would.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals(screens[i], top(main).getClass());
            main.onBackPressed();
            settle();
        }
        // The four home shortcuts, parallel to shortcutScreens.
        int[] shortcuts = {R.id.send_sms, R.id.send_flash, R.id.send_email, R.id.create_notice};
        Class<?>[] shortcutScreens = {BroadcastSmsFragment.class, BroadcastFlashFragment.class,
                BroadcastEmailFragment.class, BroadcastNoticeFragment.class};
        for (int i = 0; i < shortcuts.length; i++) {
            main.findViewById(shortcuts[i]).performClick();
            assertEquals(shortcutScreens[i], top(main).getClass());
            main.onBackPressed();
            settle();
        }
    }

    @Test
    public void logoutReturnsToLoginAndStays() {
        MainActivity main = logInAsAdmin();
        MenuItem logout = new RoboMenuItem(R.id.action_logout);
        // Feeds the logout item straight to the handler, with no menu inflated.
        main.onOptionsItemSelected(logout);
        assertTrue(main.isFinishing());
        assertEquals(FragmentContainerActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A fresh login screen that shows the form and starts nothing proves logout cleared the
        // stored user.
        FragmentContainerActivity restart = startLoginScreen();
        assertTrue(restart.findViewById(R.id.btnLogin).isShown());
        assertNull(Shadows.shadowOf(restart).getNextStartedActivity());
    }

    @Test
    public void offlineShowsConnectionAlert() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline when the login screen
        // starts.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        startLoginScreen();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Connection Error", Shadows.shadowOf(alert).getTitle().toString());
    }
}
