/*
 * Option type for the contrarywind picker: getPickerViewText hands the picker the name field as
 * the label it shows.
 */
package com.raldelia.jiaoyou.android.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class SelectDataBean implements IPickerViewData {

    public int id;
    public String name;
    public String parent_id;

    /**
     * Returns name unchanged; a null name goes straight to the picker.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
