/*
 * Subject side of an observer pairing with OnServiceFinishedListener: a caller registers a
 * listener, can remove it again, and notifyListener delivers the outcome to it.
 */
package biz.bramezo.societyadmin.listener;

public interface ServiceSubject {

	public void setOnServiceCompletedListener(OnServiceFinishedListener onServiceCompletedListener);

	public void removeOnServiceCompletedListener();

	public void notifyListener();
	
}
