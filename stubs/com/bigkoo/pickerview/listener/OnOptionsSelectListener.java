/*
 * Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectListener (Android-PickerView), not served.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The picked row of each column (0 for a column the picker does not have); v is the confirm button. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
