/*
 * Callback interface that receives a JSONArray of results, its size, an integer status and a
 * request-type string.
 */
package biz.bramezo.societyadmin.listener;

import org.json.JSONArray;

public interface OnServiceFinishedListener {

	/**
	 * Declared to throw Exception, so any caller of this method must either catch it or propagate
	 * it.
	 */
	public void onServiceExecutionFinished(JSONArray results,
			int resultsSize, int serviceExecutionStatus,
			String requestType) throws Exception;

}
