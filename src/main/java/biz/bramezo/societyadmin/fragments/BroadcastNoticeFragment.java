/*
 * Hosts the four-tab notice screen: active notices, create notice, unapproved notices and notice
 * categories. Each tab click calls one add*View method, which makes only its own underline visible
 * and replaces the contents of ll_notList with a newly built view. A category tap comes back
 * through onNoticeClicked and opens NoticeCategoryDetailsFragment in content_frame. File
 * attachment goes from getPermission to selectFile, either directly or after the permission result
 * for code 100. The result then arrives in onActivityResult, which stores the picked file's name
 * and Base64 text in public fields.
 */
package biz.bramezo.societyadmin.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.listener.NoticeCategoryClickListener;
import biz.bramezo.societyadmin.utils.FileUtility;
import biz.bramezo.societyadmin.views.ActiveSelectionView;
import biz.bramezo.societyadmin.views.CreateNoticeView;
import biz.bramezo.societyadmin.views.NoticeCategoryView;
import biz.bramezo.societyadmin.views.UnapproveNoticeView;

public class BroadcastNoticeFragment extends BaseFragment implements View.OnClickListener, NoticeCategoryClickListener {
    View view_home;
    LinearLayout ll_notList;
    /**
     * Public and never assigned in this class; they are passed to FileUtility as they are when a
     * file comes back.
     */
    public ImageView iVuploaded;
    public TextView tvFileName;
    /**
     * Both start empty and are overwritten only after a successful file pick.
     */
    public String filename = "", base64String = "";
    private TextView tb_notActive;
    private TextView tb_notSend;
    private TextView tb_notUnapp;
    private TextView tb_noticeCategory;
    private View tb_line_notActive;
    private View tb_line_notSend;
    private View tb_line_notUnapp;
    private View tb_line_noticeCategory;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.tabnotice_pager_fragment, null);
        return mView;

    }

    @Override
    protected void setActionBar() {
        ((MainActivity) mContext).getSupportActionBar().setTitle("Notice");
    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).changeTitle(this);
    }

    @Override
    protected void initUIFirstTime() {
        ll_notList = (LinearLayout) mView.findViewById(R.id.ll_notList);
        tb_notSend = (TextView) mView.findViewById(R.id.tb_notSend);
        tb_notUnapp = (TextView) mView.findViewById(R.id.tb_notUnapp);
        tb_notActive = (TextView) mView.findViewById(R.id.tb_notAct);

        tb_line_notSend = mView.findViewById(R.id.tb_line_notSend);
        tb_line_notUnapp = mView.findViewById(R.id.tb_line_notUnApp);
        tb_line_notActive = mView.findViewById(R.id.tb_line_notAct);

        tb_noticeCategory = (TextView) mView.findViewById(R.id.tb_category);
        tb_line_noticeCategory = mView.findViewById(R.id.tb_line_noticeCategory);

        tb_noticeCategory.setOnClickListener(this);
        tb_notSend.setOnClickListener(this);
        tb_notUnapp.setOnClickListener(this);
        tb_notActive.setOnClickListener(this);


        // The active-notices tab is shown first.
        initTabView();

    }


    private void initTabView() {

        addActiveView();
    }

    /**
     * Each add*View method makes one of the four underlines visible and the other three invisible,
     * then swaps in a newly built view.
     */
    private void addSendView() {
        tb_line_notUnapp.setVisibility(View.INVISIBLE);
        tb_line_notSend.setVisibility(View.VISIBLE);
        tb_line_notActive.setVisibility(View.INVISIBLE);
        tb_line_noticeCategory.setVisibility(View.INVISIBLE);
        // This view also receives the fragment itself.
        CreateNoticeView itemResultView = new CreateNoticeView(mContext, this);
        view_home = itemResultView.getNewView(R.layout.create_notice, ll_notList);
        ll_notList.removeAllViews();
        ll_notList.addView(view_home);
    }

    private void addUnappView() {
        tb_line_notUnapp.setVisibility(View.VISIBLE);
        tb_line_notSend.setVisibility(View.INVISIBLE);
        tb_line_notActive.setVisibility(View.INVISIBLE);
        tb_line_noticeCategory.setVisibility(View.INVISIBLE);
        UnapproveNoticeView itemResultView = new UnapproveNoticeView(mContext);
        view_home = itemResultView.getNewView(R.layout.list_fragment, ll_notList);
        ll_notList.removeAllViews();
        ll_notList.addView(view_home);
    }

    private void addActiveView() {
        tb_line_notUnapp.setVisibility(View.INVISIBLE);
        tb_line_notSend.setVisibility(View.INVISIBLE);
        tb_line_notActive.setVisibility(View.VISIBLE);
        tb_line_noticeCategory.setVisibility(View.INVISIBLE);
        // Builds the approval-selection layout for the active tab.
        ActiveSelectionView activeSelectionView = new ActiveSelectionView(mContext);
        view_home = activeSelectionView.getNewView(R.layout.notice_approve_selection, ll_notList);
        ll_notList.removeAllViews();
        ll_notList.addView(view_home);
    }

    private void addNoticeCategoryView() {
        tb_line_notUnapp.setVisibility(View.INVISIBLE);
        tb_line_notSend.setVisibility(View.INVISIBLE);
        tb_line_notActive.setVisibility(View.INVISIBLE);
        tb_line_noticeCategory.setVisibility(View.VISIBLE);

        // Receives the fragment as its NoticeCategoryClickListener, so taps on a category come
        // back to onNoticeClicked.
        NoticeCategoryView noticeCategoryView = new NoticeCategoryView(mContext, this);
        view_home = noticeCategoryView.getNewView(R.layout.list_fragment, ll_notList);
        ll_notList.removeAllViews();
        ll_notList.addView(view_home);
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

        switch (item.getItemId()) {
            default:
                break;
        }
    }

    /**
     * selectFile runs right away only when checkPermisssion returns true; otherwise the flow
     * continues in onRequestPermissionsResult.
     */
    public void getPermission() {

        if (checkPermisssion())
            selectFile();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("inReqPer", "Requespermethod");

        // Only request code 100 is handled; other codes are passed to the superclass and nothing
        // else happens.
        switch (requestCode) {
            case 100: {
                // An empty grantResults, as when the request is cancelled, counts as a denial.
                if ((grantResults.length > 0) && (grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {

                    selectFile();
                } else {
                    // On API 23 and above, a denial where no rationale should be shown means the
                    // user will not be asked again, so the toast points to system settings.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && permissions.length > 0
                            && !shouldShowRequestPermissionRationale(permissions[0])) {
                        Toast.makeText(getContext(), "Go to Settings and Grant the permission to use download.",
                                Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks the data and its Uri before the result code, so a pick cancelled with no data is
        // ignored.
        if (requestCode == REQUEST_CODE_FILE && data != null && data.getData() != null) {
            if (resultCode == Activity.RESULT_OK) {

                // FileUtility receives the name label and image view, reads the picked Uri, and
                // then the file name and Base64 text are taken from it.
                FileUtility util = new FileUtility(mContext, tvFileName, iVuploaded);
                util.getFileAndBuildString(data.getData());
                filename = util.getFileName();
                base64String = util.getBase64String();

            }

        }
    }


    @Override
    public void onClick(View v) {

        // Unknown ids fall to the default case and do nothing.
        switch (v.getId()) {

            case R.id.tb_notAct:

                addActiveView();
                break;


            case R.id.tb_notSend:
                addSendView();
                break;

            case R.id.tb_notUnapp:

                addUnappView();
                break;
            case R.id.tb_category:
                addNoticeCategoryView();
                break;

            default:
                break;
        }
    }

    @Override
    public void onNoticeClicked(Bundle data) {
        // A null bundle is only logged; otherwise the whole bundle becomes the details fragment's
        // arguments.
        if (data!=null) {
            Log.e("notice data", "onNoticeClicked: " + data.getString("data"));
            NoticeCategoryDetailsFragment detailsFragment = new NoticeCategoryDetailsFragment();
            detailsFragment.setArguments(data);
            changeFragmentMain(detailsFragment);
        } else {
            Log.e("Notice data","onNoticeClicked: Null or empty data passed");
        }

    }

    /**
     * Replaces content_frame and adds the change to the back stack, so Back returns here; the four
     * animations are enter, exit, pop-enter and pop-exit. commitAllowingStateLoss lets the commit
     * go through even after the activity's state has been saved, but the change is then not
     * restored with that state.
     */
    public void changeFragmentMain(Fragment f) {

        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).setTransition(
                FragmentTransaction.TRANSIT_FRAGMENT_OPEN).setCustomAnimations(R.anim.slide_in_from_right,
                R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right).replace(R.id.content_frame, f,
                "tag").commitAllowingStateLoss();
    }
}
