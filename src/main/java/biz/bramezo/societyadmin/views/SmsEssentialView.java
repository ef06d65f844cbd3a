/*
 * Shows a fixed list of twelve broadcast SMS categories as rows. getNewView inflates the layout
 * and binds the row container, then getSmsCategories builds the category models with ids "1" to
 * "12", appends them to smsCategoryList and calls loadList, which adds one BroadcastSmsView row
 * per model.
 */
package biz.bramezo.societyadmin.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.models.SmsEssentialModel;

import java.util.ArrayList;

/**
 * View listing the predefined broadcast SMS categories
 */
public class SmsEssentialView extends BaseView {

    private LinearLayout ll_List;
    /**
     * Created once per instance and never cleared, so a second getNewView call on the same
     * instance appends the twelve categories again and loadList then adds 24 rows.
     */
    private ArrayList<SmsEssentialModel>smsCategoryList = new ArrayList<SmsEssentialModel>();

    public SmsEssentialView(Context context) {
        super(context);
    }

    @Override
    public View getNewView(int layoutID, ViewGroup parent) {
        View view = mInflater.inflate(layoutID, parent, false);

        ll_List = (LinearLayout) view.findViewById(R.id.fragmentViewMerge);

        // ll_List must be set first, because getSmsCategories ends by adding rows to it.
        getSmsCategories();

        return view;
    }

    /**
     * Adds a {@link BroadcastSmsView} item for each SMS category to the list layout
     */
    private void loadList() {
        // One BroadcastSmsView instance builds every row, called once per model; mContext comes
        // from BaseView.
        BroadcastSmsView broadcastSmsView = new BroadcastSmsView(mContext);
        Log.e("List size", String.valueOf(smsCategoryList.size()));
        // Rows are added in list order, so the categories appear from id "1" at the top to "12" at
        // the bottom.
        for(int i=0 ; i< smsCategoryList.size(); i++){
            Log.e("Number", String.valueOf(i));
            ll_List.addView(broadcastSmsView.getNewView(R.layout.broadcast_essential_list_itemview, ll_List,smsCategoryList.get(i)));
        }
    }

    private void getSmsCategories(){
            // Ids are strings, and the order of the add calls below sets the order shown on
            // screen.
            SmsEssentialModel sms1 = new SmsEssentialModel("1","Meeting");
            SmsEssentialModel sms2 = new SmsEssentialModel("2","Water Disruption");
            SmsEssentialModel sms3 = new SmsEssentialModel("3","Power Outage");
            SmsEssentialModel sms4 = new SmsEssentialModel("4","Lift Outage");
            SmsEssentialModel sms5 = new SmsEssentialModel("5","Honey-Bees Removal");
            SmsEssentialModel sms6 = new SmsEssentialModel("6","Fire Drill");
            SmsEssentialModel sms7 = new SmsEssentialModel("7","Emergency Evacuation");
            SmsEssentialModel sms8 = new SmsEssentialModel("8","Lost");
            SmsEssentialModel sms9 = new SmsEssentialModel("9","Found");
            SmsEssentialModel sms10 = new SmsEssentialModel("10","Important Communication");
            SmsEssentialModel sms11 = new SmsEssentialModel("11","Service Down");
            SmsEssentialModel sms12 = new SmsEssentialModel("12","Event");

            smsCategoryList.add(sms1);
            smsCategoryList.add(sms2);
            smsCategoryList.add(sms3);
            smsCategoryList.add(sms4);
            smsCategoryList.add(sms5);
            smsCategoryList.add(sms6);
            smsCategoryList.add(sms7);
            smsCategoryList.add(sms8);
            smsCategoryList.add(sms9);
            smsCategoryList.add(sms10);
            smsCategoryList.add(sms11);
            smsCategoryList.add(sms12);

        loadList();
    }
}
