/*
 * Callback interface whose one method takes no arguments and returns nothing, so implementers
 * learn only that the event happened.
 */
package biz.bramezo.societyadmin.listener;

public interface DeleteNoticeListener {
	public void onDeleteNotice();
}
