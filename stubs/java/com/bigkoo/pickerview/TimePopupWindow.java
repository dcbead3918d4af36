// Stand-in for Android-PickerView's TimePopupWindow: year/month/day/hour/minute columns and an OK button.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds the five columns from year to minute whatever type is passed; the library's Type also
 * offers date-only, time-only and month-to-minute layouts, while this enum has only ALL.
 */
public class TimePopupWindow extends PickerPopup {

    public enum Type {
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] LABELS = {"年", "月", "日", "时", "分"};
    private final NumberPicker[] pickers = new NumberPicker[5];
    private OnTimeSelectListener listener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        int[] min = {1900, 1, 1, 0, 0}, max = {2100, 12, 31, 23, 59};
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fixDays();
            }
        };
        for (int i = 0; i < 5; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setMinValue(min[i]);
            pickers[i].setMaxValue(max[i]);
            if (i < 2) pickers[i].setOnValueChangedListener(fixDays);
            row.addView(pickers[i]);
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            row.addView(label);
        }
        setTime(new Date());
    }

    @Override
    void onOk() {
        if (listener != null) listener.onTimeSelect(getTime());
    }

    private void fixDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
        pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, pickers[2].getValue(),
                pickers[3].getValue(), pickers[4].getValue());
        return c.getTime();
    }

    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) c.setTime(date);
        for (int i = 0; i < 5; i++) {
            pickers[i].setValue(c.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            if (i == 1) fixDays();
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        setTime(date);
        showAtLocation(parent, gravity, x, y);
    }
}
