/*
 * Builds a container view with a member/non-member radio choice and fills it with an ActiveView
 * list. At first it shows the "Member" list; each time the checked button changes, the container's
 * content is replaced by a new ActiveView built for the chosen type.
 */
package biz.bramezo.societyadmin.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import biz.bramezo.societyadmin.R;

public class ActiveSelectionView extends BaseView {


    private LinearLayout ll_unapprov;
    private RadioButton rbtnMember,rbtnNonMember;
    private RadioGroup rgMemberType;
    private String strUserId,strUserType,strSId,strAccessId,strAccessName,strDOB,strIncludeManager,strResidentType;
    private String strBlockName,strBlockId,strInvites,strIntercomm;

    public ActiveSelectionView(Context context) {
        super(context);
    }

    @Override
    public View getNewView(int type, ViewGroup parent) {

        // attachToRoot is false, so the caller must add the returned view to parent itself.
        View view = mInflater.inflate(type, parent, false);

        ll_unapprov = (LinearLayout) view.findViewById(R.id.fragmentViewMerge_sel);
        rgMemberType = (RadioGroup) view.findViewById(R.id.rg_membType);
        rbtnMember = (RadioButton) view.findViewById(R.id.rbtn_member);
        rbtnNonMember= (RadioButton) view.findViewById(R.id.rbtn_nonMem);

        ll_unapprov.removeAllViews();
        ActiveView memberActiveView =new ActiveView( mContext,"Member");
        View v = memberActiveView.getNewView(R.layout.list_fragment, ll_unapprov);
        // Clearing again after getNewView leaves the returned view as the container's only child,
        // whatever that call added to ll_unapprov.
        ll_unapprov.removeAllViews();
        ll_unapprov.addView(v);

        rgMemberType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each switch builds a new ActiveView, so a list's content is rebuilt rather than
                // kept when the user switches back.
                switch (checkedId) {
                    case R.id.rbtn_member:

                        // Unchecks the other button so that only the chosen type shows as
                        // selected.
                        rbtnNonMember.setChecked(false);
                        ll_unapprov.removeAllViews();
                        ActiveView memberActiveView =new ActiveView( mContext,"Member");
                        View v = memberActiveView.getNewView(R.layout.list_fragment, ll_unapprov);
                        ll_unapprov.removeAllViews();
                        ll_unapprov.addView(v);

                        break;
                    case R.id.rbtn_nonMem:

                        rbtnMember.setChecked(false);
                        ll_unapprov.removeAllViews();
                        ActiveView nonMemberActiveView =new ActiveView( mContext,"NonMember");
                        View v1 = nonMemberActiveView.getNewView(R.layout.list_fragment, ll_unapprov);
                        ll_unapprov.removeAllViews();
                        ll_unapprov.addView(v1);
                        break;

                    // Any other id leaves the container unchanged.
                    default:
                        break;
                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {

        v.getId();

    }
}
