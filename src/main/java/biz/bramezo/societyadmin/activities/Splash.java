/*
 * Shows the splash layout for a fixed delay, then finishes itself and opens
 * FragmentContainerActivity with FLAG_ACTIVITY_CLEAR_TOP. onCreate starts a Timer that runs the
 * ShowSplash task after Delay milliseconds. onStop cancels and clears that Timer; onStart then
 * finds it null and schedules a fresh one that reruns the same task, so leaving and returning
 * restarts the full wait. A private helper compares the install file's modification time for a
 * named package against a value kept in the APP_INFO preferences.
 */
package biz.bramezo.societyadmin.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ProgressBar;

import biz.bramezo.societyadmin.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class Splash extends AppCompatActivity {

    /**
     * Wait in milliseconds before navigating, used by both the onCreate and the onStart
     * scheduling.
     */
    long Delay = 2000;

    StringBuilder stringBuilder;
    private ProgressBar mProgress;
    /**
     * Null means no wait is pending; onStart relies on this to decide whether to schedule again.
     */
    private Timer RunSplash;
    private TimerTask ShowSplash;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Log.e("Im splash ", "In splash");

        RunSplash = new Timer();

        // After the delay, close the splash and open the main container
        ShowSplash = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the UI thread.
                finish();
                Intent myIntent = new Intent(Splash.this, FragmentContainerActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        };

        RunSplash.schedule(ShowSplash, Delay);

    }

    private void afterUpdateAndLaunch() {
    }

    private void locationCall() {
    }


    private void onApplicationUpdate() {
        boolean isDebuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        PackageManager pm = getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo("biz.bramezo.society360", 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }

        if (appInfo != null) {
            String path = appInfo.sourceDir;
            final File file = new File(path);
            long lastModified = file.lastModified();
            SharedPreferences appInfoSp = getSharedPreferences("APP_INFO", Context.MODE_PRIVATE);

            // -1 is the default when nothing has been stored yet, so the first run always takes
            // the else branch.
            long previousModified = appInfoSp.getLong("LAST_MODIFIED", -1);

            // Compare the installed package's modification time with the stored one
            if (previousModified != -1 && previousModified == lastModified) {
                afterUpdateAndLaunch();
            } else {
                // Only records the new time; on this branch afterUpdateAndLaunch is not called.
                getSharedPreferences("APP_INFO", Context.MODE_PRIVATE).edit().putLong("LAST_MODIFIED", lastModified).commit();
            }
        } else {
            // launch the app
            afterUpdateAndLaunch();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Right after onCreate the Timer is still set, so the first onStart schedules nothing;
        // only a return after onStop does.
        if (RunSplash == null) {
            RunSplash = new Timer();
            RunSplash.schedule(new TimerTask() {
                @Override
                public void run() {
                    ShowSplash.run();
                }
            }, Delay);
        }

    }

    @Override
    protected void onStop() {
        if (RunSplash != null) {
            // Cancelling drops the pending task, so the splash never navigates while stopped.
            RunSplash.cancel();
            RunSplash = null;
        }

        super.onStop();
    }
}
