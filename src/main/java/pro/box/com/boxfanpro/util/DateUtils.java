/*
 * Date text for the lists and the date filters.
 */
package pro.box.com.boxfanpro.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Epoch seconds as "yyyy-MM-dd HH:mm", e.g. "1546300800" gives "2019-01-01 08:00" in UTC+8.
     * Text that is not a number is returned as it is; null gives "".
     */
    public static String timet(String time) {
        if (time == null) {
            return "";
        }
        String value = time.trim();
        long seconds;
        try {
            seconds = Long.parseLong(value);
        } catch (NumberFormatException e) {
            return time;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date(seconds * 1000L));
    }

    /**
     * Opens a date picker at the calendar's date. The chosen date is written into the calendar and
     * into the TextView as "yyyy-MM-dd".
     */
    public static void showDatePickerDialog(Context context, final TextView tv, final Calendar calendar) {
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
