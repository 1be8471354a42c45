/*
 * Copies a gift's activation code to the clipboard when its row's copy button is tapped, then
 * shows a short toast built from a format string with the code filled in.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;
import android.widget.Toast;

import com.jalviro.app.R;
import com.jalviro.app.utils.SystemUtils;

class CopyCodeClickListener implements View.OnClickListener {
    final GiftListAdapter adapter;
    final String code;

    CopyCodeClickListener(final GiftListAdapter adapter, final String code) {
        this.adapter = adapter;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        SystemUtils.copyToClipboard(this.adapter.context, this.code);
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.adapter.context, String.format(this.adapter.context.getString(R.string.code_copy_tip), new Object[] { this.code }), 0).show();
    }
}
