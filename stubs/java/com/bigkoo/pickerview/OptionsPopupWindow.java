// Stand-in for Android-PickerView's OptionsPopupWindow: one or two option columns with labels and an OK button.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows at most two option columns and always reports the third option as 0, where the library's
 * window has three wheels.
 */
public class OptionsPopupWindow extends PickerPopup {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private final NumberPicker picker1, picker2;
    private final TextView label1, label2;
    private ArrayList<ArrayList<String>> items2;
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsPopupWindow(Context context) {
        super(context);
        picker1 = new NumberPicker(context);
        picker2 = new NumberPicker(context);
        label1 = new TextView(context);
        label2 = new TextView(context);
        row.addView(picker1);
        row.addView(label1);
        row.addView(picker2);
        row.addView(label2);
        picker2.setVisibility(View.GONE);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (items2 != null && linkage) fill(picker2, items2.get(newVal));
            }
        });
    }

    @Override
    void onOk() {
        if (listener != null) listener.onOptionsSelect(picker1.getValue(), items2 == null ? 0 : picker2.getValue(), 0);
    }

    private static void fill(NumberPicker picker, List<String> items) {
        String[] values = items.isEmpty() ? new String[]{""} : items.toArray(new String[0]);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
    }

    public void setPicker(ArrayList<String> items) {
        setPicker(items, null, false);
    }

    // Unlinked, the second column always shows items2's first list.
    public void setPicker(ArrayList<String> items, ArrayList<ArrayList<String>> items2, boolean linkage) {
        this.items2 = items2;
        this.linkage = linkage;
        fill(picker1, items);
        picker2.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        if (items2 != null) fill(picker2, items2.get(linkage ? picker1.getValue() : 0));
    }

    public void setLabels(String text1, String text2) {
        label1.setText(text1);
        label2.setText(text2);
    }

    public void setSelectOptions(int option1) {
        picker1.setValue(option1);
        if (items2 != null && linkage) fill(picker2, items2.get(picker1.getValue()));
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1);
        picker2.setValue(option2);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }
}
