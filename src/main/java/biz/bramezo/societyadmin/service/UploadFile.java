/*
 * Uploads a JSON payload, kept in shared preferences under "ServiceJsonObject", as an HTTP POST to
 * Society360AdminDataStore.URL plus the "URL" extra, and shows an upload notification while the
 * work runs. Each onStartCommand saves the payload, URL path and broadcast action into fields,
 * posts an indeterminate progress notification and queues an UploadFileToServer task that copies
 * those fields when it is created. The task's doInBackground does the request and returns the body
 * or null. onPostExecute then updates the shared notification, broadcasts a successful body
 * locally and calls stopSelf with its own start id.
 */
package biz.bramezo.societyadmin.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import biz.bramezo.societyadmin.utils.DeviceResourceManager;
import biz.bramezo.societyadmin.utils.Society360AdminDataStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class UploadFile extends Service {
	
	private static final String TAG = "Upload Service";
	
	
	/**
	 * A single id is passed to every notify call, so each update replaces the one notification
	 * instead of adding another.
	 */
	private int NOTIFICATION_ID = 786;
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	private String urlPart = "";
	private String localBroadCasterName = "";
	/**
	 * May be null, in which case the POST is sent without writing a body.
	 */
	private String  jsonObject ;
	/**
	 * Start id of the latest command, copied into each task so it can call stopSelf(int) when
	 * done.
	 */
	private int startId;

	@Override
	public void onCreate() {
		Log.i(TAG, "Service onCreate");
		// Notification channels exist only from Android O; the id here must match the id the
		// builder uses in onStartCommand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel("society360Admin_channel_id", "Uploads", NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	
		// With START_STICKY the system may redeliver a null intent; urlPart and
		// localBroadCasterName then keep their current values.
		// Each start command sends the payload saved for it.
		jsonObject =  new DeviceResourceManager(this).getDataFromSharedPref("ServiceJsonObject", false) ;
		if(intent != null) {
			urlPart = intent.getStringExtra("URL");
			localBroadCasterName = intent.getStringExtra("localBroadCasterName");
		}
		this.startId = startId;
		// A new builder for each command, stored in a shared field, so a task finishing later
		// edits whichever builder the newest command created.
		mBuilder = new NotificationCompat.Builder(this,"society360Admin_channel_id");
		mBuilder.setContentTitle("Uploading File")
				.setSmallIcon(android.R.drawable.ic_menu_upload);
		mBuilder.setOngoing(true);
		// Max 0, progress 0 and indeterminate true show a spinning bar until onPostExecute clears
		// it with setProgress(0,0,false).
		mBuilder.setProgress(0, 0, true);
		mBuilder.setAutoCancel(true);
		
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());

		// Every start command launches its own task with its own payload, URL and broadcast name,
		// but all tasks share NOTIFICATION_ID, so the last one to finish decides what is shown.
		UpadtePost();
		return START_STICKY;
	}

	private void UpadtePost() {
			
			// On current Android versions execute() runs tasks one after another on a single
			// background thread, so a second upload waits until the first finishes.
			new  UploadFileToServer().execute();
	
}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "Service onBind");
		// Returning null means clients cannot bind; the service is only driven through start
		// commands.
		return null; //not using binding right now
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "Service onDestroy");
	}
	private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
		// Kept from the start command that made this task; a later command overwrites the
		// service's fields while this one is still queued or running.
		private final String urlPart = UploadFile.this.urlPart, jsonObject = UploadFile.this.jsonObject,
				localBroadCasterName = UploadFile.this.localBroadCasterName;
		/**
		 * stopSelf(int) stops the service only when this id is the newest one; e.g. with commands
		 * 1 and 2 queued, task 1 calls stopSelf(1), which is ignored, and task 2's stopSelf(2)
		 * stops it.
		 */
		private final int startId = UploadFile.this.startId;

	    @Override
	    protected void onPreExecute() {
	    	
	        // Runs on the main thread before doInBackground, which is why a Toast can be shown
	        // here.
	        Toast.makeText(UploadFile.this, "uploading file.." , Toast.LENGTH_SHORT).show();
	        super.onPreExecute();
	    }

	    @Override
	    protected String doInBackground(Void... params) {
	        // Runs off the main thread; the string or null it returns is handed to onPostExecute.
	        return upload_comment();
	    }
    
//upload  function
	    @SuppressWarnings("deprecation")
		String upload_comment() {
	        HttpURLConnection urlConnection = null;
	        BufferedReader reader = null;
	        String JsonResponse = null;
	        try {
		
                // The path from the start intent's "URL" extra is appended directly to the base
                // URL.
                final String BASE_URL = Society360AdminDataStore.URL + urlPart;
				Log.wtf("url",(BASE_URL));
                URL url = new URL(BASE_URL);
  				urlConnection = (HttpURLConnection)url.openConnection();
	        	urlConnection.setDoOutput(true);
	            urlConnection.setDoInput(true);
	            // 300000 ms, i.e. five minutes, for connecting and again for each read.
	            urlConnection.setConnectTimeout(300000);
	            urlConnection.setReadTimeout(300000);
	            urlConnection.setRequestProperty("Content-Type","application/json");
	            urlConnection.setRequestProperty("Accept","*/*");
	            urlConnection.setRequestMethod("POST");
	            urlConnection.connect();
	            // send the POST out
			
			
	            if(jsonObject != null) {
	            OutputStream os = urlConnection.getOutputStream();
	            // getBytes() uses the platform default charset, which is UTF-8 on Android.
	            os.write(        String.valueOf(jsonObject).getBytes() );
	            os.flush();
                os.close();
	            }
	            // get the output and build a string
				int status = urlConnection.getResponseCode();
				Log.wtf("status",String.valueOf(status));
	
	            // Only 200 counts as success; any other code, e.g. 201 or 500, falls through to
	            // the final return null and is shown as a failure.
	            if(status==HttpURLConnection.HTTP_OK) {   
						InputStream inputStream = urlConnection.getInputStream();
						StringBuffer buffer = new StringBuffer();
						if (inputStream == null) {
							return null;
						}
						reader = new BufferedReader(new InputStreamReader(inputStream));
						String line;
						
							while ((line = reader.readLine()) != null) {
								// Every line gets a newline appended, so the result keeps its line
								// breaks and ends with a trailing newline.
								buffer.append(line + "\n");
								
							}
							
						// A 200 response with an empty body is treated the same as a failure.
						if (buffer.length() == 0) {
						
							return null;
						}
						JsonResponse = buffer.toString();
						Log.i(TAG, JsonResponse);
						urlConnection.connect();  
						return JsonResponse;
	                    }
	            }
	            catch (IOException e) {
							e.printStackTrace();
						
					// Timeouts, unreachable hosts and stream errors all end up here and produce
					// the failure notification.
					return null;
		
					} finally {
						if (urlConnection != null) {
							// The finally block also runs after the returns inside try, so the
							// connection is released on every path.
							urlConnection.disconnect();
						}
						if (reader != null) {
							try {
								reader.close();
							} catch (final IOException e) {
								Log.e(TAG, "Error closing stream", e);
							}
						}
					}
	    	return null;
	        		
	    	
	        
	    }

	    @Override
		protected void onPostExecute(String result) {
	    	Log.wtf("result",result);
	    	
			// Non-null only for a 200 response with a non-empty body.
			if(result != null) {
				
				
				sendMessageToActivity(localBroadCasterName, result);
					mBuilder.setContentTitle("Upload completed")
							// Removes the progress bar
							.setProgress(0,0,false);
					mBuilder.setOngoing(false);


				 // The completed state is posted at once; it is posted again below after the tap
				 // action has been decided.
				 mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
				
				 // If the app is in the background, tapping the notification opens it
				 if(!isAppOnForeground(UploadFile.this)){
					 // Builds an intent for the package's launcher activity.
					 Intent launchIntent = getPackageManager().getLaunchIntentForPackage("biz.bramezo.societyadmin");
					 // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with request code 0
					 // and replaces its extras.
					 PendingIntent contentIntent = PendingIntent.getActivity(UploadFile.this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					 mBuilder.setContentIntent(contentIntent);
				 }else{
					 mBuilder.setAutoCancel(true);
				 }

				 mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());

				}else {
					Log.wtf("","Something went wrong");
					// Only the content text changes, so the title stays "Uploading File" from the
					// start command.
					mBuilder.setContentText("Upload failed try again later..!!")
				// Removes the progress bar
							.setProgress(0,0,false);
					mBuilder.setOngoing(false);


					mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
	    	  }

		
	        
	        super.onPostExecute(result);
			// The service stops once the task of its latest start command is done.
			stopSelf(startId);
		}
    }
//    send the string to activity through broadcastReceiver
    private void sendMessageToActivity(String localBroadCasterName, String Json) {
		// The action is the name passed in the start intent, so only receivers registered with
		// LocalBroadcastManager for that action in this process receive the result.
		Intent intent = new Intent(localBroadCasterName);

		// The key matches Constants.stringData.
		intent.putExtra("stringData", Json);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	// Check whether the app is on the foreground or not
	private boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		final String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// A process counts only if it is in the foreground and named exactly after the
			// package, which is the default name of the app's main process.
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}
