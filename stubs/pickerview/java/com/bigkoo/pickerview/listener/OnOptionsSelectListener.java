/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which this project's build
 * cannot get from a registry. The options picker calls this with the chosen index of each of its
 * three columns when the user confirms.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
