package biz.bramezo.societyadmin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (the logged-in user, the request body handed to UploadFile). Both
 * values of the flag reach the same store; a null value removes the key.
 */
public class DeviceResourceManager {

    private static final String PREF_NAME = "Society360AdminPref";

    private SharedPreferences sharedPreferences;

    public DeviceResourceManager(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getDataFromSharedPref(String key, boolean flag) {
        return sharedPreferences.getString(key, null);
    }

    public void addToSharedPref(String key, String value, boolean flag) {
        if (value == null) {
            sharedPreferences.edit().remove(key).commit();
        } else {
            sharedPreferences.edit().putString(key, value).commit();
        }
    }
}
