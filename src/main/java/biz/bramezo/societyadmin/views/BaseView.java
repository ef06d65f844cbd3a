/*
 * Base for the app's list views. It holds the context and a layout inflater and offers getNewView,
 * which inflates a layout and records the result in mViewReference. Only the one-argument
 * constructor sets mInflater, so getNewView needs an instance built with that constructor.
 */
package biz.bramezo.societyadmin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BaseView extends LinearLayout implements View.OnClickListener {

    protected LayoutInflater mInflater = null;
    protected Context mContext;
    protected View mViewReference;
    protected int taskId;

    public BaseView(Context context) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * With no parent, this view supplies the layout parameters, and the result is still not
     * attached.
     */
    protected View getNewView(int layoutId, ViewGroup parent) {
        if (parent != null) {
            mViewReference = mInflater.inflate(layoutId, parent, false);
        } else
            mViewReference = mInflater.inflate(layoutId, this, false);
        return mViewReference;

    }
}
