package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

/**
 * Stand-in for the PLA (multi-column list) AdapterView: the base of the multi-column list, with its
 * item click listener.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }
}
