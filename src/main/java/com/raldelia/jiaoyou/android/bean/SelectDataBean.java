package com.raldelia.jiaoyou.android.bean;

import picker.PickerViewData;

/**
 * Picker entries show name as their label text.
 */
public class SelectDataBean implements PickerViewData {

    public int id;
    public String name;
    public String parent_id;

    @Override
    public String getPickerViewText() {
        return name;
    }
}
