/*
 * Blocking HTTP helpers that POST a JSON body and parse the whole reply as a JSON object or array,
 * plus a lookup of the device's first non-loopback IP address. Each request builds its own
 * DefaultHttpClient and shuts its connection manager down in finally, so no client is reused
 * between calls. Both requests block the calling thread until the reply has been read.
 */
package biz.bramezo.societyadmin.utils;

import android.app.Application;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class Utility extends Application {

    public Utility() {

    }

    /**
     * Any failure, including a network error or a reply that is not a JSON object, is logged and
     * returns an empty JSONObject, so callers cannot tell it apart from an empty reply.
     */
    public static JSONObject returnJSONObject(JSONStringer JsonString, String source) {
        JSONObject results = new JSONObject();
        DefaultHttpClient httpClient1 = new DefaultHttpClient();
        try {
            Log.v("Utility", "JSON OBJECT");
            HttpPost request = new HttpPost(source);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            StringEntity entity = new StringEntity(JsonString.toString());
            request.setEntity(entity);
            Log.v("data :::::", JsonString.toString());
            HttpResponse response = httpClient1.execute(request);
            results = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
        } catch (Exception e) {
            Log.v("message", e.toString());
        } finally {
            httpClient1.getConnectionManager().shutdown();
        }
        return results;
    }

    public static JSONArray returnJSONArray(JSONStringer JsonString, String source) {
        JSONArray results = new JSONArray();
        DefaultHttpClient httpClient1 = new DefaultHttpClient();
        try {
            Log.v("Utility", "JSON ARRAYS");
            // The URL is trimmed here but not in returnJSONObject.
            HttpPost request = new HttpPost(source.trim());
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            StringEntity entity = new StringEntity(JsonString.toString());
            request.setEntity(entity);
            Log.v("data", JsonString.toString());
            HttpResponse response = httpClient1.execute(request);
            // The status code is only logged and the reply is parsed anyway. If the reply is not a
            // JSON array, the empty array created above is returned.
            Log.v("response code", "" + response.getStatusLine().getStatusCode());
            String jsonText = EntityUtils.toString(response.getEntity(), "UTF-8");
            results = new JSONArray(new String(jsonText));
            Log.v("results", results.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient1.getConnectionManager().shutdown();
        }
        return results;
    }

    /**
     * Returns the first non-loopback address of the first interface that has one, in enumeration
     * order, which may be IPv4 or IPv6. Returns null when none exists or the interface list cannot
     * be read.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("IP Address", ex.toString());
        }
        return null;
    }
}
