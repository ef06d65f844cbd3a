/*
 * Callback interface that hands its implementer an already opened FileInputStream together with a
 * file name string.
 */
package biz.bramezo.societyadmin.listener;

import java.io.FileInputStream;

public interface FileSelectedListener {

	void onFileSelected(FileInputStream inputStream, String fileName);

}
