/*
 * Handles the login button of the prompt built by LoginDialogTask. It logs a "Landed" event
 * through UmengHelper labelled with the prompt's tip, or a fixed default label when the tip is
 * null or empty, then opens LoginActivity from the prompt's activity.
 */
package com.jalviro.app.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.jalviro.app.activity.LoginActivity;

class LoginClickListener implements DialogInterface.OnClickListener {
    final LoginDialogTask owner;

    LoginClickListener(LoginDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String label = this.owner.tip;
        if (TextUtils.isEmpty(label)) {
            label = "\u5176\u4ed6\u4f4d\u7f6e\u767b\u5f55";
        }
        UmengHelper.onEventWithType(this.owner.activity, "Landed", label);
        Intent intent = new Intent(this.owner.activity, LoginActivity.class);
        this.owner.activity.startActivity(intent);
    }
}
