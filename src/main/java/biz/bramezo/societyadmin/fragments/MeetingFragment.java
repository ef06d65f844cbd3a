/*
 * Hosts three meeting tabs (create, open and close) as text labels, each with an underline view,
 * and swaps the content of ll_mtgList for the chosen tab. Each tab handler shows only its own
 * underline, builds a fresh view object with this fragment passed in, inflates its layout and
 * replaces whatever the list held. The create tab is shown first. A file picked through
 * onActivityResult is handed to the create view, and changeFragment opens EditMeetingFragment for
 * a meeting id.
 */
package biz.bramezo.societyadmin.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.views.CloseMeetingView;
import biz.bramezo.societyadmin.views.CreateMeetingView;
import biz.bramezo.societyadmin.views.OpenMeetingView;

public class MeetingFragment extends BaseFragment implements View.OnClickListener  {

    private View tb_line_mtgOpen,tb_line_mtgCreate,tb_line_mtgClose;

    private TextView tb_mtgCreate,tb_mtgClose,tb_mtgOpen;

    /**
     * Root view of the tab currently in ll_mtgList, replaced on each tab switch.
     */
    View view_home;

    LinearLayout ll_mtgList;

    /**
     * Kept as a field, unlike the open and close views, because onActivityResult forwards picked
     * files to it. It refers to the create view built most recently.
     */
    CreateMeetingView createMeetingView;


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.tabmtg_pager_fragment, null);
        return mView;
    }

    @Override
    protected void initUIFirstTime() {

        ll_mtgList = (LinearLayout) mView.findViewById(R.id.ll_mtgList);
        getActivity().setTitle("Meeting");

        tb_mtgOpen = (TextView)mView.findViewById(R.id.tb_mtgOpen);
        tb_mtgCreate = (TextView)mView.findViewById(R.id.tb_mtgCreate);
        tb_mtgClose = (TextView)mView.findViewById(R.id.tb_mtgClose);

        tb_line_mtgOpen = (View) mView.findViewById(R.id.tb_line_mtgOpen);
        tb_line_mtgClose = (View) mView.findViewById(R.id.tb_line_mtgClose);
        tb_line_mtgCreate = (View) mView.findViewById(R.id.tb_line_mtgCreate);

        tb_mtgOpen.setOnClickListener(this);
        tb_mtgCreate.setOnClickListener(this);
        tb_mtgClose.setOnClickListener(this);

        initTabView();
    }

    /**
     * The create tab is the starting one each time the UI is first set up.
     */
    private void initTabView() {

        addMtgCreateView();
    }

    private void addMtgOpenView(){

        tb_line_mtgClose.setVisibility(View.INVISIBLE);
        tb_line_mtgOpen.setVisibility(View.VISIBLE);
        tb_line_mtgCreate.setVisibility(View.INVISIBLE);

        OpenMeetingView openMeetingView = new OpenMeetingView(mContext,this);
        // The new view is inflated with ll_mtgList as its parent argument before the list is
        // cleared, then added as its only child.
        view_home = openMeetingView.getNewView(R.layout.select_meeting_view,ll_mtgList);
        ll_mtgList.removeAllViews();
        ll_mtgList.addView(view_home);
    }

    private void addMtgCloseView(){

        tb_line_mtgClose.setVisibility(View.VISIBLE);
        tb_line_mtgOpen.setVisibility(View.INVISIBLE);
        tb_line_mtgCreate.setVisibility(View.INVISIBLE);

        CloseMeetingView closeMeetingView = new CloseMeetingView(mContext,this);
        view_home = closeMeetingView.getNewView(R.layout.select_meeting_view,ll_mtgList);
        ll_mtgList.removeAllViews();
        ll_mtgList.addView(view_home);
    }

    private void addMtgCreateView(){

        tb_line_mtgClose.setVisibility(View.INVISIBLE);
        tb_line_mtgOpen.setVisibility(View.INVISIBLE);
        tb_line_mtgCreate.setVisibility(View.VISIBLE);

        createMeetingView = new CreateMeetingView(mContext, this);
        view_home = createMeetingView.getNewView(R.layout.creat_meeting,ll_mtgList);
        ll_mtgList.removeAllViews();
        ll_mtgList.addView(view_home);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the file-picker request is handled. The Uri is forwarded only when data carries one
        // and the result is RESULT_OK, a static constant of Activity reached here through the
        // instance.
        if(requestCode == REQUEST_CODE_FILE) {
            // Select file from file manager
            if (data != null && data.getData() != null) {
                if (getActivity().RESULT_OK == resultCode) {
                        createMeetingView.onActivityResult(data.getData());

                }
            }
        }
    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    /**
     * Casts mContext to MainActivity, so this fragment must be hosted by that activity.
     */
    @Override
    protected void setActionBar() {

        ((MainActivity) mContext).getSupportActionBar().setTitle("Meeting");
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        item.getItemId();
    }

    @Override
    public void onClick(View view) {

        // Clicks from views other than the three tab labels match no case and do nothing.
        switch (view.getId()){

            case R.id.tb_mtgCreate :
                addMtgCreateView();
                break;

            case R.id.tb_mtgOpen :
                addMtgOpenView();
                break;

            case R.id.tb_mtgClose :
                addMtgCloseView();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getContext()).changeTitle(this);
    }

    /**
     * The id travels in the arguments Bundle under the key myId, so EditMeetingFragment must read
     * that same key. MainActivity.changeFragmentMain performs the switch.
     */
    public void changeFragment(String id) {
        EditMeetingFragment editMeetingFragment = new EditMeetingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("myId", id);

        editMeetingFragment.setArguments(bundle);

        ((MainActivity) getActivity()).changeFragmentMain(editMeetingFragment);
    }

}
