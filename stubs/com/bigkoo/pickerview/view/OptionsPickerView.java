/*
 * Stand-in for com.bigkoo.pickerview.view.OptionsPickerView (Android-PickerView), not served: one to
 * three linked wheels; column 2 shows the row of options2Items picked in column 1, column 3 likewise.
 * An item shows IPickerViewData.getPickerViewText() when it has one, else its toString().
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private int option1, option2, option3;
    private NumberPicker wheel1, wheel2, wheel3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title) {
        super(context, title);
        this.listener = listener;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        option1 = option2 = option3 = 0;
        if (wheelsView != null) {
            wheelsView.removeAllViews();
            buildWheels();
        }
    }

    @Override
    public void returnData() {
        if (listener != null) listener.onOptionsSelect(option1, option2, option3, confirmView);
    }

    @Override
    protected void buildWheels() {
        wheel1 = addWheel();
        wheel2 = options2Items != null ? addWheel() : null;
        wheel3 = options3Items != null ? addWheel() : null;
        fill(wheel1, texts(options1Items));
        wheel1.setValue(Math.min(option1, wheel1.getMaxValue()));
        refill();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                option1 = newVal;
                option2 = 0;
                option3 = 0;
                refill();
            }
        });
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    option2 = newVal;
                    option3 = 0;
                    refill();
                }
            });
        }
        if (wheel3 != null) {
            wheel3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    option3 = newVal;
                }
            });
        }
    }

    /** Refills the linked columns for the current rows. */
    private void refill() {
        if (wheel2 != null) {
            List<T> row = options2Items != null && option1 < options2Items.size() ? options2Items.get(option1) : null;
            fill(wheel2, texts(row));
            wheel2.setValue(Math.min(option2, wheel2.getMaxValue()));
        }
        if (wheel3 != null) {
            List<T> row = null;
            if (options3Items != null && option1 < options3Items.size()) {
                List<List<T>> rows = options3Items.get(option1);
                if (rows != null && option2 < rows.size()) row = rows.get(option2);
            }
            fill(wheel3, texts(row));
            wheel3.setValue(Math.min(option3, wheel3.getMaxValue()));
        }
    }

    private static String[] texts(List<?> items) {
        if (items == null) return new String[0];
        String[] out = new String[items.size()];
        for (int i = 0; i < out.length; i++) {
            Object item = items.get(i);
            out[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return out;
    }
}
