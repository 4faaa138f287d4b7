// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener.OnDismissListener), which no
// registry here serves: told when a picker has closed, however it was closed.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
