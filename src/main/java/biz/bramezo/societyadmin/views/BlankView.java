/*
 * Inflates the given layout under parent without attaching it, bypassing the mViewReference
 * bookkeeping in BaseView.getNewView.
 */
package biz.bramezo.societyadmin.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class BlankView extends BaseView {
    public BlankView(Context context) {
        super(context);
    }

    @Override
    public View getNewView(int layoutId, ViewGroup parent) {
        return mInflater.inflate(layoutId, parent, false);
    }
}
