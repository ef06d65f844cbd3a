/*
 * Turns each SmsEssentialModel into a list row that shows its description and, when tapped,
 * replaces the main content with an SMS template screen. BaseView inflates the row, and getNewView
 * fills in the label and attaches a click listener. That listener maps the model's numeric id to
 * one of twelve fragment classes. The new fragment goes to MainActivity.changeFragmentMain, so the
 * context this view was built with must be a MainActivity.
 */
package biz.bramezo.societyadmin.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.SMSEmerEvacFragment;
import biz.bramezo.societyadmin.fragments.SMSEventFragment;
import biz.bramezo.societyadmin.fragments.SMSFireDrillFragment;
import biz.bramezo.societyadmin.fragments.SMSFoundFragment;
import biz.bramezo.societyadmin.fragments.SMSHoneyBeesRemFragment;
import biz.bramezo.societyadmin.fragments.SMSImportantCommFragment;
import biz.bramezo.societyadmin.fragments.SMSLiftOutageFragment;
import biz.bramezo.societyadmin.fragments.SMSLostFragment;
import biz.bramezo.societyadmin.fragments.SMSMeetingFragment;
import biz.bramezo.societyadmin.fragments.SMSPowerOutageFragment;
import biz.bramezo.societyadmin.fragments.SMSServiceDownFragment;
import biz.bramezo.societyadmin.fragments.SMSWaterDisruptionFragment;
import biz.bramezo.societyadmin.models.SmsEssentialModel;

public class BroadcastSmsView extends BaseView

{
    private String userId, userName;

    private SmsEssentialModel curSms = null;
    /**
     * Reassigned on every getNewView call, so it refers only to the label of the row inflated
     * last, not to every row this view has built.
     */
    private TextView item_name;

    public BroadcastSmsView(Context mContext) {
        super(mContext);
    }
    public BroadcastSmsView(Context mContext, FragmentActivity activity){
        super(mContext);

    }

    /**
     * Inflates the row through the base view and shows the template description. The listener
     * captures smsEssentialModel, not the curSms field. Each row therefore keeps its own model even
     * after later rows overwrite curSms.
     */
    public View getNewView(int layoutId, ViewGroup parent, final SmsEssentialModel smsEssentialModel) {

        // BaseView inflates layoutId into parent. The layout must hold a TextView with id name, or
        // findViewById returns null and the setText call below throws.
        View convertView = super.getNewView(layoutId, parent);
        item_name = (TextView) convertView.findViewById(R.id.name);
        curSms = smsEssentialModel;

        // Set item views based on your views and data model

        item_name.setText(smsEssentialModel.getDescription());


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The id is turned into text and parsed as an int, so it must be a decimal
                // integer. For example, an id of "3" opens the power outage screen. A number
                // outside 1 to 12 matches no case, and the tap does nothing. Non-numeric text
                // throws NumberFormatException inside the click handler.
                switch( Integer.parseInt(smsEssentialModel.getId().toString())  )
                {
                    case 1:
                    SMSMeetingFragment smsMeetingFragment = new SMSMeetingFragment();
                            ((MainActivity) getContext()).changeFragmentMain(smsMeetingFragment);
                        break;
                    case 2:
                    SMSWaterDisruptionFragment smsWaterDisruptionFragment = new SMSWaterDisruptionFragment();
                            ((MainActivity) getContext()).changeFragmentMain(smsWaterDisruptionFragment);
                        break;
                    case 3:
                    SMSPowerOutageFragment smsPowerOutageFragment = new SMSPowerOutageFragment();
                        ((MainActivity) getContext()).changeFragmentMain(smsPowerOutageFragment);
                        break;
                    case 4:
                    SMSLiftOutageFragment smsLiftOutageFragment = new SMSLiftOutageFragment();
                        ((MainActivity) getContext()).changeFragmentMain(smsLiftOutageFragment);
                        break;
                    case 5:
                    SMSHoneyBeesRemFragment smsHoneyBeesRemFragment = new SMSHoneyBeesRemFragment();
                        ((MainActivity) getContext()).changeFragmentMain(smsHoneyBeesRemFragment);
                        break;
                    case 6:
                    SMSFireDrillFragment smsFireDrillFragment = new SMSFireDrillFragment();
                        ((MainActivity) getContext()).changeFragmentMain(smsFireDrillFragment);
                        break;
                    case 7:
                    SMSEmerEvacFragment smsEmerEvacFragment = new SMSEmerEvacFragment();
                        ((MainActivity) getContext()).changeFragmentMain(smsEmerEvacFragment);
                        break;
                    case 8:
                    SMSLostFragment smsLostFragment = new SMSLostFragment();
                        ((MainActivity) getContext()).changeFragmentMain(smsLostFragment);
                        break;
                    case 9:
                    SMSFoundFragment smsFoundFragment = new SMSFoundFragment();
                        ((MainActivity) getContext()).changeFragmentMain(smsFoundFragment);
                        break;
                    case 10:
                    SMSImportantCommFragment smsImportantCommFragment = new SMSImportantCommFragment();
                        ((MainActivity) getContext()).changeFragmentMain(smsImportantCommFragment);
                        break;
                    case 11:
                    SMSServiceDownFragment smsServiceDownFragment = new SMSServiceDownFragment();
                        ((MainActivity) getContext()).changeFragmentMain(smsServiceDownFragment);
                        break;
                    case 12:
                    SMSEventFragment smsEventFragment = new SMSEventFragment();
                        ((MainActivity) getContext()).changeFragmentMain(smsEventFragment);
                        break;

                }


            }
        });

        return convertView;

    }

}
