/*
 * Inflates the given layout against the parent without attaching it, and binds no data or
 * listeners.
 */
package biz.bramezo.societyadmin.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NoDataAvailableView extends BaseView {

	public NoDataAvailableView(Context mContext) {
		super(mContext);
	}

	@Override
	public View getNewView(int layout, ViewGroup parent) {
		return mInflater.inflate(layout, parent, false);
	}

}
