/*
 * Stand-in for Android-PickerView's OnDismissListener (com.bigkoo.pickerview.listener), which no
 * registry here serves: called with the picker when it closes.
 */
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {

    void onDismiss(Object o);
}
