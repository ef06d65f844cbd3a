/*
 * Callback interface reporting an integer response code, a response message and a file URL string
 * to its implementer.
 */
package biz.bramezo.societyadmin.listener;

public interface FileUploadFinishedListener {

	void fileUploadFinished(int responseCode, String responseMessage, String fileUrl);
	
}
