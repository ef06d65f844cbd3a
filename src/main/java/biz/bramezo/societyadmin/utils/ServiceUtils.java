/*
 * Static helpers for reading service JSON values, finding map keys by position, and showing or
 * dismissing progress dialogs, plus an instance-based service caller. invokeService posts a JSON
 * body through FeedManager. Its callback unwraps the escaped reply into serviceResponse, sets
 * serviceError, serviceStatusCode and serviceRequestCode, then calls notifyListener, which passes
 * all four to the registered listener. These fields are shared by every call on one instance, and
 * the listener receives them right after they are set.
 */
package biz.bramezo.societyadmin.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import biz.bramezo.societyadmin.listener.OnServiceFinishedListener;
import biz.bramezo.societyadmin.listener.ServiceSubject;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ServiceUtils implements ServiceSubject {

    private static final String TAG = "ServiceUtils";
    /**
     * Parsed reply of the last call; set to null after a parse or connection failure.
     */
    private JSONArray serviceResponse = null;
    private OnServiceFinishedListener listerner;
    private int serviceRequestCode = 0;
    private int serviceStatusCode = 0;
    private String serviceError = "";

    /*
     * Returns the trimmed string value for the key, "N/A" when it is blank or "null"
     */
    public static String getDataFromJsonObj(JSONObject obj, String key) {
        // A null object, an empty key or an absent key returns "", not "N/A", and a JSONException
        // also leaves "". Example: {"msg": " null "} with key msg trims to "null" and returns
        // "N/A".
        String data = "";
        if (obj != null && key != null && key.length() > 0 && obj.has(key)) {
            try {
                data = obj.getString(key);
                data = data.toString().trim();
                if (data.equals("") || data.equals("null")) {
                    data = "N/A";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Drops the backslashes of the service's escaped reply, as the screens always did, except
     * that an escaped quote or backslash inside a value keeps one backslash, so that text still
     * parses as JSON.
     */
    public static String unescapeResponse(String response) {
        // The regex matches either three backslashes before a quote or backslash, keeping one
        // backslash and that character, or any other single backslash, which it deletes. Example:
        // x, three backslashes, quote, y becomes x, backslash, quote, y, while a lone backslash
        // before a quote is simply dropped.
        return response.replaceAll("\\\\(\\\\)\\\\([\\\\\"])|\\\\", "$1$2");
    }

    /**
     * The id at this position of the map's iteration order, the order a spinner filled from the
     * map lists its entries in; "" for a position outside it, such as no selection.
     */
    public static String getKeyAt(int position, Map<String, String> map) {
        // Counts positions while walking keySet in order. With keys a, b, c, position 2 returns c,
        // and position 3 or -1 returns "".
        if (map != null) {
            int i = 0;
            for (String id : map.keySet()) {
                if (i++ == position) {
                    return id;
                }
            }
        }
        return "";
    }

    /**
     * Only recolours the button to white with black text; it does not call setEnabled.
     */
    public static void disableControl(Button btn) {
        if (btn != null) {
            btn.setBackgroundColor(Color.WHITE);
            btn.setTextColor(Color.BLACK);
        }
    }

    public static void closeProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            Log.e("log","closeProgressDialog: dialog closed");
        }
    }


    public static void closeProgressDialog(ProgressDialog progressDialog, String message, TextView errorDescrTV) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            Log.e("log","closeProgressDialog: dialog closed");
        }
        // The message is shown only when it is non-empty and a TextView is given, whether or not a
        // dialog was open.
        if (message != null && message.length() > 0 && errorDescrTV != null) {
            errorDescrTV.setText(message);
        }
    }

    /**
     * Dismisses any showing dialog and returns a newly configured one without calling show(), so
     * the caller must show it. The caller's own reference is not changed by reassigning the
     * parameter.
     */
    public static ProgressDialog showProgressDailog(Context context, String title, String message, boolean isCancellable, ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCancellable);


        return progressDialog;
    }

    public static ProgressDialog showProgressDialog(Context context, String messageTitle, String messageBody, boolean isCancellable, ProgressDialog mProgressDialog) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }


        ProgressDialog dialog = null;
        // With no context it returns null after dismissing the old dialog. Otherwise the new
        // spinner dialog is already shown, and a null title or message becomes "".
        if (context == null) {
            return dialog;
        } else {
            dialog = new ProgressDialog(context);
            dialog.setTitle(messageTitle == null ? "" : messageTitle);
            dialog.setMessage(messageBody == null ? "" : messageBody);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(isCancellable);
            dialog.show();

        }

        return dialog;
    }

    /**
     * Requests are posted with JSON Accept and Content-type headers. isPrintParams logs the body,
     * and isPrintResponse logs each parsed element. The result arrives later through
     * notifyListener, tagged with requestCode so that one listener can tell calls apart.
     */
    public void invokeService(String url, JSONStringer paramsStringer, final int requestCode, boolean isPrintParams, final boolean isPrintResponse) {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Accept", "application/json"));
        nameValuePairs.add(new BasicNameValuePair("Content-type", "application/json"));


        StringEntity loginEntity = null;
        if (isPrintParams) {
            Log.e(TAG, "invokeService: " + paramsStringer.toString());
        }
        try {
            loginEntity = new StringEntity(paramsStringer.toString());
        } catch (Exception e) {
            e.printStackTrace();

        }

        // The request is tagged with this instance's hashCode as its task id.
        final FeedParams.FeedParamBuilder feedIndicatorListData = new FeedParams.PostParamBuilder(url, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {

                FeedResponse feedRepo = (FeedResponse) response;
                if (feedRepo.hasSucceeded()) {
                    // A null or literal "[]" reply counts as no data, and serviceResponse keeps
                    // whatever an earlier call set.
                    if (feedRepo.getResonseString() != null && !feedRepo.getResonseString().equals("[]")) {
                        String responseStr;

                        try {

                            responseStr = feedRepo.getResonseString().replaceAll("\\\\", "");
                            // Two characters are cut from each end after the backslashes are
                            // removed. A four-character reply becomes "" and fails to parse, and a
                            // shorter one makes substring throw. Both cases end in the catch with
                            // "Invalid data received from server."
                            responseStr = responseStr.substring(2, responseStr.length() - 2);
                            serviceResponse = new JSONArray(responseStr);
                            if (isPrintResponse) {
                                for (int i = 0; i < serviceResponse.length(); i++) {
                                    Log.e(TAG, i + ". Data: " + serviceResponse.getJSONObject(i).toString());
                                }
                            }
                            serviceError = "";
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            serviceResponse = null;
                            serviceError = "Invalid data received from server.";
                        }

                    } else {
                        serviceError = "No Data received from server.";
                    }
                    serviceStatusCode = feedRepo.getStatusCode();
                } else {
                    serviceError = "Cant establish connection with  server, please try again later.";
                    serviceStatusCode = feedRepo.getStatusCode();
                    serviceResponse = null;

                }

                // Set only after the fields above, so the listener gets this call's code together
                // with this call's result.
                serviceRequestCode = requestCode;
                notifyListener();
            }
        }).setActivityTaskId(hashCode()).setHttpHeaderParams(nameValuePairs);

        FeedManager.getInstance().executeRequest(feedIndicatorListData.build(), loginEntity);
    }

    public void invokeService(String url, JSONStringer paramsStringer, final int requestCode) {
        // Same call with parameter and response logging turned off.
        invokeService(url, paramsStringer, requestCode, false, false);
    }

    @Override
    public void setOnServiceCompletedListener(OnServiceFinishedListener listener) {
        listerner = listener;
    }

    @Override
    public void removeOnServiceCompletedListener() {
        listerner = null;
    }

    @Override
    public void notifyListener() {
        if (listerner != null) {
            try {
                // Exceptions thrown by the listener are caught here so they do not escape the
                // FeedManager callback.
                listerner.onServiceExecutionFinished(serviceResponse, serviceRequestCode, serviceStatusCode, serviceError);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
