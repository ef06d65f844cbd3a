package biz.bramezo.societyadmin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.fragments.BaseFragment;
import biz.bramezo.societyadmin.fragments.HomeFragment;
import biz.bramezo.societyadmin.fragments.LeftFragment;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;

/**
 * The screen after login: HomeFragment in content_frame, LeftFragment in the drawer. Every other
 * screen is added on top through changeFragmentMain; the fragment on top supplies the menu items.
 */
public class MainActivity extends BaseActivity {

    /**
     * The keys the login stores; logout clears them.
     */
    private static final String[] LOGIN_KEYS = {"Valid", "UserName", "Ref_User_ID", "FirstName",
            "MiddleName", "LASTNAME", "MobileNumber", "City", "CityID", "SocietyID", "SocietyName",
            "LoginType", "ProfileImage", "Message"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FragmentContainerActivity builds its own content after this call.
        if (getClass() != MainActivity.class) {
            return;
        }
        setContentViewAsFragment(new HomeFragment());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.left_drawer, new LeftFragment()).commitAllowingStateLoss();
        lockDrawer();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment top = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (top != null) {
                    changeTitle(top);
                }
            }
        });
    }

    public void changeFragmentMain(Fragment fragment) {
        changeFragment(fragment);
    }

    /**
     * The fragment becomes the current one for the menu; the home screen shows the app's name,
     * the others set their own titles.
     */
    public void changeTitle(Fragment fragment) {
        if (fragment instanceof BaseFragment) {
            mFragment = (BaseFragment) fragment;
        }
        if (fragment instanceof HomeFragment) {
            getSupportActionBar().setTitle(R.string.app_name);
        }
        getSupportActionBar().show();
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            DeviceResourceManager deviceResourceManager = new DeviceResourceManager(this);
            for (String key : LOGIN_KEYS) {
                deviceResourceManager.addToSharedPref(key, null, false);
            }
            Intent intent = new Intent(this, FragmentContainerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        if (getCurrentFragment() != null) {
            getCurrentFragment().actionBarItemClickEvent(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The home screen is the root entry: Back there leaves the app instead of emptying it.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }
}
