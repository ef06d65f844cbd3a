/*
 * Builds one member-search result row: the view comes from BaseView's getNewView, and six text
 * views in it get the badge number, name, flat, category, gender and contact number of the given
 * MemberSearchModel. The model is read once, so later changes to it do not show in the row.
 */
package biz.bramezo.societyadmin.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.models.MemberSearchModel;

/**
 * Sub view showing a single member search result
 */
public class SearchResultSingleView extends BaseView{
    public SearchResultSingleView(Context context) {
        super(context);
    }

    /**
     * Each call returns its own row, so one instance can build rows for many results; the layout
     * must contain all six text view ids.
     */
    public View getNewView(int layoutID, ViewGroup parent, MemberSearchModel searchModel)
    {
        View view = super.getNewView(layoutID, parent);

        TextView etBadgeNo= (TextView)view.findViewById(R.id.tv_searchResult_badgeNo);
        TextView etName= (TextView)view.findViewById(R.id.tv_searchResult_name);
        TextView etFlatNo= (TextView)view.findViewById(R.id.tv_searchResult_flatNo);
        TextView etCategory= (TextView)view.findViewById(R.id.tv_searchResult_category);
        TextView etGender= (TextView)view.findViewById(R.id.tv_searchResult_gender);
        TextView etPhone= (TextView)view.findViewById(R.id.tv_searchResult_phone);

        etBadgeNo.setText(searchModel.getBadgeNo());
        etName.setText(searchModel.getName());
        etFlatNo.setText(searchModel.getFlat());
        etCategory.setText(searchModel.getCategory());
        etGender.setText(searchModel.getGender());
        etPhone.setText(searchModel.getContactNo());


        return view;
    }

}
