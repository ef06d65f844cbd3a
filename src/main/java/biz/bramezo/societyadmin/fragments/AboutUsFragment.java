/*
 * Shows an about screen with gallery, profile and map tabs that share one container.
 * initUIFirstTime looks up the tab labels, their underline views and the container, registers this
 * fragment as the click handler and opens the gallery tab. Each tab click builds a fresh view,
 * makes it the container's only child and leaves only that tab's underline visible. The map tab is
 * gated on fine location: checkLocationPermission either opens it at once or requests the
 * permission, and onRequestPermissionsResult opens it on grant or shows a toast on denial.
 */
package biz.bramezo.societyadmin.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.views.GalleryView;
import biz.bramezo.societyadmin.views.MapView;
import biz.bramezo.societyadmin.views.ProfileView;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the view of the tab shown last; each add method replaces it.
     */
    View view_home;
    private TextView tb_gallery;
    private TextView tb_profile;
    private TextView tb_locateUs;
    private View tb_line_gallery;
    private View tb_line_profile;
    private View tb_line_locateUS;
    /**
     * Container whose single child is swapped on each tab change.
     */
    LinearLayout ll_notList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initUIFirstTime looks up every child view through mView, so it depends on this
        // inflation.
        mView = inflater.inflate(R.layout.tababt_us_pager_fragment, null);
        return mView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    protected void setActionBar(){}

    @Override
    protected void initUIFirstTime() {
        // Each id must exist in the inflated layout, or the lookup gives null and the listener
        // calls below fail.
        ll_notList  = (LinearLayout)mView.findViewById(R.id.ll_notList);
        tb_gallery = (TextView)mView.findViewById(R.id.tb_gallery);
        tb_profile = (TextView)mView.findViewById(R.id.tb_profile);
        tb_locateUs = (TextView)mView.findViewById(R.id.tb_locateUs);
        tb_line_gallery = mView.findViewById(R.id.tb_line_gallery);
        tb_line_profile = mView.findViewById(R.id.tb_line_profile);
        tb_line_locateUS = mView.findViewById(R.id.tb_line_locateUs);

        tb_gallery.setOnClickListener(this);
        tb_profile.setOnClickListener(this);
        tb_locateUs.setOnClickListener(this);
        // The gallery is the tab shown first.
        initTabView();
    }

    private void initTabView(){

        addGallery();

    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    private void addGallery(){
        // INVISIBLE rather than GONE keeps each underline's space, so the tab row does not shift
        // when the selection moves.
        tb_line_profile.setVisibility(View.INVISIBLE);
        tb_line_gallery.setVisibility(View.VISIBLE);
        tb_line_locateUS.setVisibility(View.INVISIBLE);

        GalleryView itemResultView = new GalleryView(mContext);
        view_home = itemResultView.getNewView(R.layout.about_us_gallery, ll_notList);
        // The new view is built first, then the old one removed, so the container holds exactly
        // one tab view afterwards.
        ll_notList.removeAllViews();
        ll_notList.addView(view_home);
    }

    private void addProfile(){
        tb_line_profile.setVisibility(View.VISIBLE);
        tb_line_gallery.setVisibility(View.INVISIBLE);
        tb_line_locateUS.setVisibility(View.INVISIBLE);

        ProfileView itemResultView = new ProfileView(mContext);
        view_home = itemResultView.getNewView(R.layout.about_us_details, ll_notList);
        ll_notList.removeAllViews();
        ll_notList.addView(view_home);
    }

    private void addLocateUs(){
        tb_line_profile.setVisibility(View.INVISIBLE);
        tb_line_gallery.setVisibility(View.INVISIBLE);
        tb_line_locateUS.setVisibility(View.VISIBLE);

        MapView mapView = new MapView(mContext);
        view_home = mapView.getNewView(R.layout.about_us_maps, ll_notList);
        ll_notList.removeAllViews();
        ll_notList.addView(view_home);
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        int id = item.getItemId();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id match no case and do nothing.
        switch (v.getId()){
            case R.id.tb_gallery:
                addGallery();
                break;
            case R.id.tb_profile:
                addProfile();
                break;
            case R.id.tb_locateUs:
                // The map tab opens only through the permission check, not directly.
                checkLocationPermission();
                break;
        }
    }

        /**
         * Location is only needed for the map tab. Below API 23 the permission is granted at
         * install, so the map opens at once. The request code must match the case in
         * onRequestPermissionsResult.
         */
        public void checkLocationPermission(){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PackageManager pm = mContext.getPackageManager();
                int hasPerm = pm.checkPermission(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        mContext.getPackageName());
                if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                    // Requesting from the fragment routes the answer to this fragment's
                    // onRequestPermissionsResult; the map opens there, not here.
                    requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, MapView.MY_PERMISSIONS_REQUEST_LOCATION);
                } else {
                    addLocateUs();
                }
            }else {
                addLocateUs();
            }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        switch (requestCode) {
            case MapView.MY_PERMISSIONS_REQUEST_LOCATION: {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addLocateUs();

                } else {
                    // A false rationale after a denial means the system will not prompt again, so
                    // the user is pointed to Settings instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0
                            && !shouldShowRequestPermissionRationale(permissions[0])) {
                        Toast.makeText(mContext, "Go to Settings and Grant the permission to use Location.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "Permission denied", Toast.LENGTH_LONG).show();
                    }
                }

                // Other request codes fall through the switch unhandled.
                return;
            }
        }
    }
}
