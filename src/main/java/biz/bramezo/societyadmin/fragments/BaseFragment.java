package biz.bramezo.societyadmin.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's screens. A subclass inflates its layout into mView in onCreateView; once the
 * view is attached, initUIFirstTime binds it and setActionBar sets up the bar. The host activity
 * asks the current fragment for its menu items and hands it the item clicks.
 */
public abstract class BaseFragment extends Fragment {

    protected View mView;

    protected Context mContext;

    public ProgressDialog baseProgDialog;

    protected int REQUEST_CODE_FILE = 10;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mView == null) {
            mView = view;
        }
        baseProgDialog = new ProgressDialog(mContext);
        baseProgDialog.setMessage("Loading");
        baseProgDialog.setCancelable(false);
        initUIFirstTime();
        setActionBar();
    }

    protected abstract void initUIFirstTime();

    protected abstract void setActionBar();

    public abstract void optionMenuCreated(Menu menu);

    public abstract void actionBarItemClickEvent(MenuItem item);

    /**
     * True when the storage permission is held; otherwise asks for it with request code 100 and the
     * subclass picks the file in onRequestPermissionsResult.
     */
    public boolean checkPermisssion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        return false;
    }

    /**
     * Opens the system picker; the chosen file comes back to this fragment's onActivityResult with
     * REQUEST_CODE_FILE.
     */
    public void selectFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select a file"), REQUEST_CODE_FILE);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
