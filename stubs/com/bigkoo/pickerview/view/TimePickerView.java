/*
 * Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView), not served: year, month
 * and day wheels within the builder's range (default 1900-01-01 to 2100-12-31).
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final Calendar current;
    private NumberPicker yearWheel, monthWheel, dayWheel;

    public TimePickerView(Context context, OnTimeSelectListener listener, String title,
                          Calendar date, Calendar startDate, Calendar endDate) {
        super(context, title);
        this.listener = listener;
        start = day(startDate != null ? startDate : at(1900, 0, 1));
        end = day(endDate != null ? endDate : at(2100, 11, 31));
        current = day(date != null ? date : Calendar.getInstance());
        clamp();
    }

    @Override
    public void returnData() {
        if (listener != null) listener.onTimeSelect(current.getTime(), confirmView);
    }

    @Override
    protected void buildWheels() {
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();
        refill();
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int year = start.get(Calendar.YEAR) + yearWheel.getValue();
                int month = monthWheel.getValue() + firstMonth(year);
                int maxDay = at(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                int dayOfMonth = Math.min(dayWheel.getValue() + firstDay(year, month), maxDay);
                current.setTimeInMillis(at(year, month, dayOfMonth).getTimeInMillis());
                clamp();
                refill();
            }
        };
        yearWheel.setOnValueChangedListener(onChange);
        monthWheel.setOnValueChangedListener(onChange);
        dayWheel.setOnValueChangedListener(onChange);
    }

    private void refill() {
        int y0 = start.get(Calendar.YEAR);
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH);
        fill(yearWheel, range(y0, end.get(Calendar.YEAR), "年"));
        yearWheel.setValue(year - y0);
        int m0 = firstMonth(year);
        fill(monthWheel, range(m0 + 1, lastMonth(year) + 1, "月"));
        monthWheel.setValue(month - m0);
        int d0 = firstDay(year, month);
        fill(dayWheel, range(d0, lastDay(year, month), "日"));
        dayWheel.setValue(current.get(Calendar.DAY_OF_MONTH) - d0);
    }

    private int firstMonth(int year) {
        return year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) : 0;
    }

    private int lastMonth(int year) {
        return year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) : 11;
    }

    private int firstDay(int year, int month) {
        return year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) ? start.get(Calendar.DAY_OF_MONTH) : 1;
    }

    private int lastDay(int year, int month) {
        if (year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH)) return end.get(Calendar.DAY_OF_MONTH);
        return at(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void clamp() {
        if (current.before(start)) current.setTimeInMillis(start.getTimeInMillis());
        if (current.after(end)) current.setTimeInMillis(end.getTimeInMillis());
    }

    private static String[] range(int from, int to, String unit) {
        String[] out = new String[Math.max(0, to - from + 1)];
        for (int i = 0; i < out.length; i++) out[i] = (from + i) + unit;
        return out;
    }

    private static Calendar at(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, dayOfMonth);
        return c;
    }

    private static Calendar day(Calendar c) {
        return at(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }
}
