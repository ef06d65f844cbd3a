package biz.bramezo.societyadmin.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Static checks for form input.
 */
public class Validator {

    /**
     * Returns true when email looks like an e-mail address. Null or empty text is not valid.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Returns true when text holds only letters and spaces and at least one character. Digits,
     * punctuation and empty text fail.
     */
    public static boolean hasCharacterOnly(String text) {
        return text != null && text.matches("[\\p{L} ]+");
    }

}
