/*
 * Callback interface passing a notice as an Android Bundle, so the data arrives as key-value pairs
 * rather than as a typed model object.
 */
package biz.bramezo.societyadmin.listener;

import android.os.Bundle;

public interface NoticeCategoryClickListener {

	void onNoticeClicked(Bundle notice);

}
