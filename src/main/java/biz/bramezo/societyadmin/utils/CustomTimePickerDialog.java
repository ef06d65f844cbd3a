package biz.bramezo.societyadmin.utils;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * A TimePickerDialog that behaves exactly like the platform one. The listener gets the real hour
 * (0-23) and minute (0-59).
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                                  boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }

}
