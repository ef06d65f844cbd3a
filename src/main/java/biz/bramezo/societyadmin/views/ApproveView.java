/*
 * Binds one member's details from an ApproveModel to a row and makes the row open
 * AppEditMemberFragment for that member. getNewView inflates through BaseView.getNewView, fills
 * name, flat, intercom, resident type and block, and sets the click listener on ll_approve. The
 * context must be MainActivity for the navigation cast.
 */
package biz.bramezo.societyadmin.views;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.activities.MainActivity;
import biz.bramezo.societyadmin.fragments.AppEditMemberFragment;
import biz.bramezo.societyadmin.models.ApproveModel;

import org.apache.http.util.TextUtils;

public class ApproveView extends BaseView {

    private TextView block, name, flat, email, phone, joined_on, ownr_ten, intercom;
    private ApproveModel curUnApprove = null;
    LinearLayout ll_app;

    public ApproveView(Context mContext) {
        super(mContext);
    }

    public View getNewView(int layoutId, ViewGroup parent, ApproveModel approveModel) {
        View convertView = super.getNewView(layoutId, parent);
        ll_app = (LinearLayout) convertView.findViewById(R.id.ll_approve);
        name = (TextView) convertView.findViewById(R.id.member_name);
        flat = (TextView) convertView.findViewById(R.id.member_flatno);
        intercom = (TextView) convertView.findViewById(R.id.member_intercomm);
        block = (TextView) convertView.findViewById(R.id.member_block);
        ownr_ten = (TextView) convertView.findViewById(R.id.member_resident);

        curUnApprove = approveModel;
        name.setText(approveModel.getFullName());
        flat.setText(approveModel.getFlatNo());
        Log.v("Intercomm", approveModel.getInterCom());
        // The intercom shows blank for the literal text "null" or an empty value, and otherwise
        // shows its trimmed text, so " 204 " appears as "204". getInterCom is expected to be
        // non-null, since its equals method is called on it directly.
        if (approveModel.getInterCom().equals("null") || approveModel.getInterCom().equals("") || approveModel.getInterCom().equals(null) || TextUtils.isEmpty(approveModel.getInterCom().toString())) {

            intercom.setText("");

        } else {
            intercom.setText(approveModel.getInterCom().toString().trim());
        }
        ownr_ten.setText(approveModel.getTenantOwner());
        // The block name is prefixed, so "A" shows as "Block: A".
        block.setText("Block: " + approveModel.getBlockName());
        // The listener captures approveModel, so each row passes its own getRefUesrId value as
        // Ref_Id.
        ll_app.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("REf", approveModel.getRefUesrId());
                Bundle bundle = new Bundle();
                bundle.putString("Ref_Id", approveModel.getRefUesrId());
                AppEditMemberFragment appEditMemberFragment = new AppEditMemberFragment();
                appEditMemberFragment.setArguments(bundle);
                ((MainActivity) getContext()).changeFragmentMain(appEditMemberFragment);
            }
        });
        return convertView;
    }

}
