// Stand-in for Android-PickerView's wheel (com.contrarywind.listener.OnItemSelectedListener), which
// no registry here serves: told the index the user turned a WheelView to.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
