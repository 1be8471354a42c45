/*
 * Array adapter for single-choice dialog lists. It marks only the row at checkedIndex as checked
 * and is built by DialogBuilder.setSingleChoiceItems.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

class CheckedChoiceAdapter extends ArrayAdapter<CharSequence> {
    final DialogBuilder builder;
    final int checkedIndex;

    CheckedChoiceAdapter(DialogBuilder builder2, Context context,
                         int layoutId, int textViewId, CharSequence[] items,
                         int checkedIndex2) {
        super(context, layoutId, textViewId, items);
        builder = builder2;
        checkedIndex = checkedIndex2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The layout's root view must be a CheckedTextView or this cast throws.
        CheckedTextView checkedtextview = (CheckedTextView) super.getView(position, view, parent);
        // Both branches are needed because recycled rows keep their old checked state. With
        // checkedIndex 2, row 2 is checked and rows 0, 1 and 3 are cleared. An index outside the
        // list checks no row.
        if (position == checkedIndex) {
            checkedtextview.setChecked(true);
        } else {
            checkedtextview.setChecked(false);
        }
        return checkedtextview;
    }
}
