package biz.bramezo.societyadmin.utils;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import biz.bramezo.societyadmin.activities.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless helpers. Several cast the Context to BaseActivity, so they need that activity type and
 * throw ClassCastException otherwise.
 */
public class ConstantFunction {

    /**
     * This function keeps the entries that contain the search string
     *
     * @param search
     * @param unsortedArraylist
     * @return filtered arraylist
     */
    public ArrayList<String> sortArraylist(String search, ArrayList<String> unsortedArraylist) {
        ArrayList<String> sortedArraylist = new ArrayList<String>();
        for (String s : unsortedArraylist) {
            // Case-sensitive substring match that keeps the input order; an empty search keeps
            // every entry.
            if (s.contains(search))
                sortedArraylist.add(s);
        }
        return sortedArraylist;
    }

    /**
     * This function to get the screen height.
     *
     * @return Height of your Screen
     */
    public int getScreenHeight(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((BaseActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    /**
     * This function to get the screen width.
     *
     * @return Width of your screen
     */
    public int getScreenWidth(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((BaseActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    /**
     * This function is used to check if the email input is correct or not.
     *
     * @param emailAddress
     * @return boolean
     */
    public static boolean isEmailValid(String emailAddress) {
        boolean isValid = false;
        if (TextUtils.isEmpty(emailAddress)) {
            isValid = false;
        } else {
            Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(emailAddress);
            if (matcher.matches()) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * This function is used to check if the mobile numer is correct or not.
     *
     * @param mobileString
     */
    public static boolean isMobileNumberValid(String mobileString, boolean isIndia) {
        boolean isValid = false;
        if (TextUtils.isEmpty(mobileString)) {
            isValid = false;
        } else {
            isValid = false;
            // Digits only, at most 15; "+", spaces or dashes make the number invalid.
            Pattern pattern = Pattern.compile("^[0-9]{1,15}$", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(mobileString);
            if (matcher.matches()) {
                // For India exactly 10 digits are required, otherwise 8–13, so "98765432" is valid
                // only when isIndia is false.
                if (isIndia && mobileString.length() == 10) {
                    isValid = true;
                }
                if (!isIndia && mobileString.length() >= 8 && mobileString.length() <= 13) {
                    isValid = true;
                }

            }
        }
        return isValid;
    }

    /**
     * This function is used to check if the User name is correct or not.
     *
     * @param userName
     * @return boolean
     */
    public static boolean isUserNameValid(String userName) {
        boolean isValidUser = false;
        // Needs at least two characters that are not all whitespace; " a" passes because it trims
        // to "a".
        if (!TextUtils.isEmpty(userName) && userName.length() > 1 && !TextUtils.isEmpty(userName.trim()))
            isValidUser = true;
        return isValidUser;
    }

    /**
     * This function is used to parse the string and make the first alphabet uppercase
     *
     * @param word
     * @return String
     */
    public static String parseName(String word) {
        // word must be non-null and non-empty, otherwise charAt(0) throws.
        String parsedString = Character.toUpperCase(word.charAt(0)) + word.substring(1);
        // Capitalises the letter after each space, so "anna maria" becomes "Anna Maria". If the
        // string ends in a space, only the first letter changes: "anna maria " gives "Anna maria
        // ".
        for (int i = parsedString.indexOf(" "); i >= 0; i = parsedString.indexOf(" ", i + 1)) {
            if (parsedString.lastIndexOf(" ") < parsedString.length() - 1) {

                parsedString = parsedString.substring(0, i + 1) + Character.toUpperCase(parsedString.charAt(i + 1)) + parsedString.substring(i + 2);
            }

        }

        return parsedString;
    }

    /**
     * This function is used to return the model object from a JSON file in the assets
     *
     * @param mContext
     * @param fileName
     * @param typeClass
     * @return Object ( Model class Object)
     */
    public static Object loadJSONFromAsset(Context mContext, String fileName, Class<?> typeClass) {
        String json = null;
        Object object = null;
        try {
            InputStream is = mContext.getAssets().open(fileName);
            // Returns null if the asset can't be opened or read. Callers cast the result to
            // typeClass.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            // Static and protected fields are left out of the mapping.
            Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC, Modifier.PROTECTED).create();
            object = gson.fromJson(json, typeClass);
        } catch (IOException ex) {
            ex.printStackTrace();

        }

        return object;
    }

    /**
     * This function is used to disable the dates before today date in datepicker Dialog used for Events
     *
     * @param mDialog
     */
    public static void disableDates(DatePickerDialog mDialog) {
        // The minimum is set to one second before now, so today stays selectable.
        mDialog.getDatePicker().setMinDate(new Date().getTime() - 1000);
    }

    /**
     * This function is used to hide the soft keyboard
     * @param mContext
     * @param mview
     */
    public static void hideSoftKeyboard(Context mContext,View mview) {
        if (mview != null) {
            try {
                InputMethodManager imm = (InputMethodManager) ((BaseActivity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any failure here is swallowed, including a Context that is not a BaseActivity.
                imm.hideSoftInputFromWindow(mview.getWindowToken(), 0);
            } catch (Exception e) {
            }
        }

    }

    /**
     * This function is used to implement the send message functionality to the mobile no you pass
     *
     * @param mContext
     * @param mMobileNo
     */
    public static void sendMessage(Context mContext, String mMobileNo) {
        // If no app handles this intent, a toast is shown instead.
        try {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("address", mMobileNo);
            mContext.startActivity(smsIntent);
        } catch (Exception e) {
            Toast.makeText(mContext, "Send message functionlity not supported.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This function is used to add the contacts to the native contact list
     *
     * @param mContext
     * @param mName
     * @param mMobileNo
     */
    public static void addContact(Context mContext, String mName, String mMobileNo) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mMobileNo);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, mName);
        try {
            ((BaseActivity) mContext).startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mContext, "Add Contact functionlity not supported.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This function checks if the app is installed or not in the particular system or mobile
     * @param mContext
     * @param packageName Name of the package you want to check
     * @return
     */
    private static boolean checkAppExist(Context mContext, String packageName) {
        // Returns true if the package is installed, false on NameNotFoundException.
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    //create drawable from view
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((BaseActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap takes the view's measured size, not the screen size.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }
    /**
     * This function is used to encode the space to %20
     * @param feedUrl encode the feed URL
     * @return encodedUrl
     */
    public static String encodeUrl(String feedUrl)
    {
        try {
            URL url = new URL(feedUrl);
            // The multi-argument URI constructor quotes illegal characters, so "a b" in the path
            // becomes "a%20b". Malformed input is returned unchanged.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();
            feedUrl=url.toString();
        } catch (MalformedURLException | URISyntaxException e) {
            e.printStackTrace();
        }
        return feedUrl;
    }
}
