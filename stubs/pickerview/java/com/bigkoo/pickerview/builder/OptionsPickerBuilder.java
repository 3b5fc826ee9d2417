/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which this project's build
 * cannot get from a registry. The builder keeps the context and the listener and builds the
 * options picker from them.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private Context context;
    private OnOptionsSelectListener listener;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<T>(context, listener);
    }
}
