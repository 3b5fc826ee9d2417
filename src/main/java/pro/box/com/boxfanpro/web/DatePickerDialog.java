/*
 * A month picker: a dialog with year and month spinners (the day spinner is hidden). 确定 reports
 * the shown year, month (0-based) and day to the OnDateSetListener; 取消 closes it.
 */
package pro.box.com.boxfanpro.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import pro.box.com.boxfanpro.R;

public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        DatePicker.OnDateChangedListener {

    public interface OnDateSetListener {
        void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth);
    }

    private final DatePicker mDatePicker;
    private final OnDateSetListener mCallBack;

    public DatePickerDialog(Context context, int theme, OnDateSetListener callBack,
                            int year, int monthOfYear, int dayOfMonth) {
        super(context, theme);
        mCallBack = callBack;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.month_picker_dialog, null);
        setView(view);
        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", this);
        mDatePicker = (DatePicker) view.findViewById(R.id.monthDatePicker);
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);
        hideDaySpinner();
        updateTitle(year, monthOfYear);
    }

    /** The spinner-mode DatePicker keeps its day column under the framework id "day". */
    private void hideDaySpinner() {
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        if (dayId != 0) {
            View day = mDatePicker.findViewById(dayId);
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
    }

    private void updateTitle(int year, int month) {
        setTitle(year + "年" + (month + 1) + "月");
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        updateTitle(year, monthOfYear);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && mCallBack != null) {
            // Takes a value typed into a spinner before reading it.
            mDatePicker.clearFocus();
            mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(),
                    mDatePicker.getDayOfMonth());
        }
    }
}
