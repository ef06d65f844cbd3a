/*
 * Lets the user pick one meeting type (Topic, Agenda, Minutes, Resolution or All) and opens
 * CloseMeetingFragment for it. A radio group listener stores the chosen type as text in
 * strTypeSelected, and the search button's click handler reads it. With a type set, a confirmation
 * dialog opens whose OK button passes the type in a Bundle under the key strSelection; with none
 * set, a dialog asks the user to choose. A type must therefore be picked before the search click
 * for the fragment to open.
 */
package biz.bramezo.societyadmin.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.CloseMeetingFragment;

import org.apache.http.util.TextUtils;

/**
 * View letting the user pick the meeting type to search for
 */
public class SelectMeetingView extends BaseView {

    View view_home;
    private Button btnSearch;
    private LinearLayout ll_unapprov;
    private RadioGroup rgMeetingType;
    private RadioButton rbtnResolution, rbtnTopic, rbtnAgenda, rbtnMinutes ,rbtnAll;
    /**
     * Null until a radio button is checked; TextUtils.isEmpty counts both null and "" as empty, so
     * the search click then shows the selection prompt.
     */
    private String strTypeSelected;

    public SelectMeetingView(Context context) {
        super(context);
    }

    @Override
    public View getNewView(int layoutID, ViewGroup parent) {
        // Inflated directly with attachToRoot false, so the caller must add the view to parent.
        View view = mInflater.inflate(layoutID, parent, false);

        ll_unapprov = (LinearLayout) view.findViewById(R.id.fragmentViewMerge_sel);

        rgMeetingType = (RadioGroup)view.findViewById(R.id.rg_meetType);

        rbtnResolution =(RadioButton)view.findViewById(R.id.rbtn_resolution);
        rbtnTopic = (RadioButton)view.findViewById(R.id.rbtn_topic);
        rbtnAgenda = (RadioButton)view.findViewById(R.id.rbtn_agenda);
        rbtnMinutes = (RadioButton)view.findViewById(R.id.rbtn_min);
        rbtnAll = (RadioButton)view.findViewById(R.id.rbtn_all);

        btnSearch = (Button) view.findViewById(R.id.meeting_btnSearch);
        // Search clicks reach onClick because this view is registered as the listener.
        btnSearch.setOnClickListener(this);

        // Each case clears the other four buttons and stores the label the fragment will receive;
        // for example, tapping rbtn_min stores "Minutes".
        rgMeetingType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id matching none of the cases leaves the earlier label unchanged.
                switch (checkedId) {
                    case R.id.rbtn_topic:
                        rbtnResolution.setChecked(false);
                        rbtnMinutes.setChecked(false);
                        rbtnAgenda.setChecked(false);
                        rbtnAll.setChecked(false);
                        strTypeSelected = "Topic";
                        break;
                    case R.id.rbtn_agenda:
                        rbtnResolution.setChecked(false);
                        rbtnAll.setChecked(false);
                        rbtnTopic.setChecked(false);
                        rbtnMinutes.setChecked(false);
                        strTypeSelected = "Agenda";
                        break;

                    case R.id.rbtn_min:
                        rbtnResolution.setChecked(false);
                        rbtnAgenda.setChecked(false);
                        rbtnAll.setChecked(false);
                        rbtnTopic.setChecked(false);
                        strTypeSelected = "Minutes";
                        break;

                    case R.id.rbtn_resolution:
                        rbtnTopic.setChecked(false);
                        rbtnMinutes.setChecked(false);
                        rbtnAgenda.setChecked(false);
                        rbtnAll.setChecked(false);
                        strTypeSelected = "Resolution";
                        break;

                    case R.id.rbtn_all:
                        rbtnAgenda.setChecked(false);
                        rbtnTopic.setChecked(false);
                        rbtnMinutes.setChecked(false);
                        rbtnResolution.setChecked(false);
                        strTypeSelected = "All";
                        break;
                }
            }
        });


        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meeting_btnSearch:
                Log.v("meeting type",String.valueOf(rgMeetingType.isSelected()));
                // Only the stored label decides which dialog opens, not the buttons' current
                // checked state.
                if(!TextUtils.isEmpty(strTypeSelected)){
                    // mContext is not declared here, so it comes from BaseView; it must be a
                    // MainActivity for this cast and for changeFragmentMain.
                    AlertDialog.Builder builder = new AlertDialog.Builder(((MainActivity)mContext));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle("Proceed :");
                    alertDialog.setMessage("Do you want to proceed.");
                    // Only the neutral OK button opens the fragment; closing the dialog any other
                    // way does nothing.
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle bundle = new Bundle();
                            // The label is read when OK is pressed, so it is the selection current
                            // at that moment, not when the dialog opened.
                            bundle.putString("strSelection", strTypeSelected);
                            CloseMeetingFragment closeMeetingFragment = new CloseMeetingFragment();
                            closeMeetingFragment.setArguments(bundle);
                            ((MainActivity)mContext).changeFragmentMain(closeMeetingFragment);
                        }
                    });
                    alertDialog.show();
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(((MainActivity)mContext));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle("Selection :");
                    alertDialog.setMessage("Please Select the option to search for meetings.");
                    // The empty listener means OK only closes the prompt.
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }





                break;
        }
    }
}
