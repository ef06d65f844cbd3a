/*
 * Uploads one file to a server as a multipart form POST on an AsyncTask background thread, with
 * the member id and image name sent as text parts before the file bytes. The constructor stores
 * the target address and the open input stream. doInBackground runs sendingFiles and keeps its
 * HTTP status in mStatusCode. onPostExecute then hands that status, with memberId and imageName,
 * to the single registered listener on the main thread, so the listener must be set before the
 * task finishes. getFileStatus is a separate JSON POST to the service's imageupload endpoint about
 * the same member and image, and it only logs the parsed reply.
 */
package biz.bramezo.societyadmin.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import biz.bramezo.societyadmin.listener.FileUploadFinishedListener;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpFileUpload extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "IMAGE_UPLOAD";
    URL connectURL;
    String responseString;
    String memberId;
    String imageName;
    byte[] dataToServer;
    FileInputStream fileInputStream = null;
    private Context mContext;
    /**
     * Holds the last upload status: 0 until sendingFiles reads a response code, and 0 still when
     * the upload fails before one is read.
     */
    private int mStatusCode = 0;
    private int imageNo = 0;

    public HttpFileUpload(Context context, String urlString, int imageNo, String memberId, String imageName, FileInputStream fis) {
        try {
            // If parsing throws, the catch skips every assignment below, so all the other fields
            // keep their defaults as well.
            connectURL = new URL(urlString);
            this.memberId = memberId;
            this.imageName = imageName;
            this.fileInputStream = fis;
            mContext = context;
            this.imageNo = imageNo;

            Log.e(TAG, "HttpFileUpload: inside constructor ");

        } catch (Exception ex) {
            Log.i("HttpFileUpload", "MASOXT_SERVICE_URL Malformatted");
        }
    }

    /**
     * Writes the multipart body by hand and returns the server's HTTP status, or 0 when an
     * IOException occurs before the response code is read. The status is taken before the reply
     * body, so an error reply such as 404, whose getInputStream throws, still returns 404 rather
     * than 0.
     */
    int sendingFiles() {
        int statusCode = 0;
        // The file part always carries this fixed filename, whatever file the stream holds.
        String iFileName = "ovicam_temp_vid.mp4";
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        // Each part opens with "--" plus this boundary, and the body closes with "--" + boundary +
        // "--". The Content-Type header names the boundary without the dashes, so the two must
        // change together.
        String boundary = "*****";
        String Tag = "fSnd";

        try {
            Log.e(Tag, "Starting Http File Sending to MASOXT_SERVICE_URL");
            HttpURLConnection conn = (HttpURLConnection) connectURL.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            // A text part is a boundary line, its Content-Disposition header, an empty line, then
            // the value followed by CRLF.
            dos.writeBytes(twoHyphens + boundary + lineEnd);

            dos.writeBytes("Content-Disposition: form-data; name=\"Memberid\"" + lineEnd);
            dos.writeBytes(lineEnd);
            dos.writeBytes(memberId);
            dos.writeBytes(lineEnd);

            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"ImageName\"" + lineEnd);
            dos.writeBytes(lineEnd);
            dos.writeBytes(imageName);
            dos.writeBytes(lineEnd);

            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + iFileName + "\"" + lineEnd);
            dos.writeBytes(lineEnd);
            Log.e(Tag, "Headers are written");

            // Reads at most 1024 bytes at a time, sized by available(). Once available() reports
            // 0, the read asks for 0 bytes and returns 0, which ends the loop below.
            int bytesAvailable = fileInputStream.available();
            int maxBufferSize = 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);

            byte[] buffer = new byte[bufferSize];
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            // Copy the file content into the request body in chunks
            while (bytesRead > 0) {
                dos.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            dos.writeBytes(lineEnd);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // The stream passed to the constructor is closed here, so one task instance can send
            // it only once.
            fileInputStream.close();
            dos.flush();

            statusCode = new Integer(String.valueOf(conn.getResponseCode()));
            Log.e(Tag, "File Sent, Response: " + statusCode);
            InputStream is = conn.getInputStream();
            StringBuffer b = new StringBuffer();
            int ch;
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            Log.i("Response", b.toString());
            dos.close();
        } catch (IOException ioe) {
            Log.e(Tag, "IO error: " + ioe.getMessage(), ioe);
        }

        return statusCode;
    }

    /**
     * Posts {"MEMBERID": memberId, "ImageName": imageName} as JSON to the base service URL plus
     * "imageupload". The reply comes on AsyncHttpClient's callback, apart from the AsyncTask flow,
     * and is only logged.
     */
    public void getFileStatus() {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("MEMBERID", memberId);
            jsonParams.put("ImageName", imageName);
            Log.e(TAG, "getFileStatus: params: " + jsonParams.toString());

            Log.e(TAG, "getFileStatus: URL: " + Society360AdminDataStore.URL);
            StringEntity entity = new StringEntity(jsonParams.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));

            client.post(mContext, Society360AdminDataStore.URL + "imageupload", entity, "application/json", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {

                            if (statusCode == 200) {
                                try {
                                    Log.e(TAG, "successFully executed" + responseString);
                                    // The reply is JSON escaped inside a string, so every
                                    // backslash is removed and two characters are cut from each
                                    // end before it is parsed as an array. A reply too short for
                                    // that cut throws and lands in the catch.
                                    String responseStr = responseString.replaceAll("\\\\", "");
                                    responseStr = responseStr.substring(2, responseStr.length() - 2);


                                    JSONArray results = new JSONArray(responseStr);

                                    for (int j = 0; j < results.length(); j++) {
                                        JSONObject jObject = results.getJSONObject(j);
                                        Log.e(TAG, "onSuccess: " + jObject.toString());
                                        String status = ServiceUtils.getDataFromJsonObj(jObject, "msg");

                                        Bundle bundle = new Bundle();
                                        bundle.putString("imageId", ServiceUtils.getDataFromJsonObj(jObject, "ImageID"));
                                        bundle.putString("memberID", ServiceUtils.getDataFromJsonObj(jObject, "MEMBERID"));
                                        bundle.putString("imageName", ServiceUtils.getDataFromJsonObj(jObject, "ImageName"));
                                        bundle.putString("imageNo", imageNo + "");
                                        bundle.putString("status", ServiceUtils.getDataFromJsonObj(jObject, "msg") + "");
                                        Log.e(TAG, "msg:\t" + status);
                                        Log.e(TAG, "ImageID\t" + ServiceUtils.getDataFromJsonObj(jObject, "ImageID"));


                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            try {
                                // Each status, known or not, becomes an exception that is caught
                                // at once, so a failure only prints a stack trace and nothing
                                // reaches the caller.
                                switch (statusCode) {
                                    case 400:
                                        throw new Exception("Wrong service input");
                                    case 404:
                                        throw new Exception("Service not found");
                                    case 413:
                                        throw new Exception("Request body too long");
                                    case 500:
                                        throw new Exception("Internal server Error");
                                    default:
                                        throw new Exception("Unknown Error code : " + statusCode + "\n OR Check internet Connection");

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Resets the status so that a run whose upload fails reports 0 rather than an earlier
        // value.
        mStatusCode = 0;
    }

    @Override
    protected Void doInBackground(Void... params) {
        mStatusCode = sendingFiles();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after doInBackground has set mStatusCode.
        notifyFileUploaded(mStatusCode, memberId, imageName);
    }


    private FileUploadFinishedListener fileUploadFinishedListener;

    /**
     * Keeps a single listener and ignores a null argument, so removal must go through
     * removeFileUploadFinishedListener.
     */
    public void setFileUploadFinishedListener(FileUploadFinishedListener fileUploadFinishedListener) {
        if (fileUploadFinishedListener != null) {
            this.fileUploadFinishedListener = fileUploadFinishedListener;
        }
    }

    public void removeFileUploadFinishedListener() {
        if (fileUploadFinishedListener != null) {
            fileUploadFinishedListener = null;
        }
    }

    public void notifyFileUploaded(int fileStatus, String userId, String imageName) {
        if (fileUploadFinishedListener != null) {
            fileUploadFinishedListener.fileUploadFinished(fileStatus, userId, imageName);
        }
    }
}
