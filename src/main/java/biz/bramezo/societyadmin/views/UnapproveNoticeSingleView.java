/*
 * Builds one row of an unapproved-notice list from an UnapproveNoticeModel, filling expiry date,
 * description, notice type and reply-to email. The row wires only an edit button. Edit reads the
 * numeric tag on an ancestor view and uses it as an index into
 * UnapproveSwitchModel.ListReferenceId. It then opens UnapproveEditNoticeFragment with that id
 * under "Ref_Id".
 */
package biz.bramezo.societyadmin.views;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.UnapproveEditNoticeFragment;
import biz.bramezo.societyadmin.models.UnapproveNoticeModel;
import biz.bramezo.societyadmin.models.UnapproveSwitchModel;
import biz.bramezo.societyadmin.utils.DeviceResourceManager;

public class UnapproveNoticeSingleView extends BaseView {
    private TextView et_expDate, et_desp,et_notice_type,et_email;
    private ImageButton btnEdit, btnDelete;
    private Button btnDeactivate, btnApprove;
    private UnapproveNoticeModel curUnApprove = null;
    private String userName;
    private String userId;

    public UnapproveNoticeSingleView(Context mContext) {

        super(mContext);
    }

    public View getNewView(int layoutId, ViewGroup parent, UnapproveNoticeModel curUnApprove) {
        View convertView = super.getNewView(layoutId, parent);

        DeviceResourceManager deviceResourceManager;
        deviceResourceManager = new DeviceResourceManager(getContext());
        userId = deviceResourceManager.getDataFromSharedPref("Ref_User_ID", true);
        userName = deviceResourceManager.getDataFromSharedPref("UserName", true);
        deviceResourceManager.getDataFromSharedPref("SocietyID", true);

        et_expDate = (TextView) convertView.findViewById(R.id.et_expDate);
        et_desp = (TextView) convertView.findViewById(R.id.et_desp);
        et_notice_type = (TextView) convertView.findViewById(R.id.et_notice_type);
        et_email = (TextView) convertView.findViewById(R.id.et_email);
        // In the notice layout the edit button has the id btnNotEdit.
        btnEdit = (ImageButton) convertView.findViewById(R.id.btnNotEdit);

        // The edit listener does not read this field; it resolves the notice through the row tag.
        this.curUnApprove = curUnApprove;
        et_expDate.setText(curUnApprove.getNoticeExpirtyDate());
        et_desp.setText(curUnApprove.getBriefDescription());
        et_notice_type.setText(curUnApprove.getNoticeType());
        et_email.setText(curUnApprove.getReplyToMail());


        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five levels up must be the tagged row view. A missing tag throws on toString,
                // and a non-numeric tag throws on parseInt.
                View parent = (View) v.getParent().getParent().getParent().getParent().getParent();
                Log.v("parent.getTag()", parent.getTag().toString());
                // Reads the static list that UnapproveNoticeView.loadCustomer refills in this
                // screen's tag order (UnapproveMemView.loadCustomer refills it for member rows).
                String userID = UnapproveSwitchModel.ListReferenceId.get(Integer.parseInt(parent.getTag().toString()));
                Bundle bundle = new Bundle();
                // The same looked-up id is passed to the edit fragment under "Ref_Id".
                bundle.putString("Ref_Id", UnapproveSwitchModel.ListReferenceId.get(Integer.parseInt(parent.getTag().toString())));
                UnapproveEditNoticeFragment unapproveEditNoticeFragment = new UnapproveEditNoticeFragment();
                unapproveEditNoticeFragment.setArguments(bundle);
                ((MainActivity) getContext()).changeFragmentMain(unapproveEditNoticeFragment);
            }
        });



        return convertView;
    }

}
