/*
 * Stand-in for com.contrarywind.interfaces.IPickerViewData (Android-PickerView, contrarywind), which is
 * not served: an item that names the text a picker column shows for it.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
