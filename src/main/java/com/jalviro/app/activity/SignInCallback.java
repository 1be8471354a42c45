/*
 * Handles sign-status replies for HomeActivity, using an AtomicBoolean that marks whether a sign
 * request has been sent. Both outcomes clear userInfoLoading. A signed status stores the current
 * time in the static lastDayMillis and marks the session active. A status that is not signed marks
 * the session inactive and requests a sign at most once per flag. Failure sets lastDayMillis to
 * -1.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.SignStatus;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

class SignInCallback implements ApiRequest.ApiCallback<SignStatus> {
    final HomeActivity activity;
    final AtomicBoolean pending;

    SignInCallback(HomeActivity activity, AtomicBoolean pending) {
        this.activity = activity;
        this.pending = pending;
    }

    @Override
    public void onFailure(int statusCode, String url, ApiResponse error, Throwable detailError) {
        activity.userInfoLoading = false;
        HomeActivity.lastDayMillis.set(-1L);
    }

    @Override
    public void onSuccess(SignStatus status) {
        activity.userInfoLoading = false;
        // When not signed and no sign was requested yet, pending is set and sign is requested with
        // this same callback, so that reply re-enters here with pending true.
        if (status.isSigned()) {
            HomeActivity.lastDayMillis.set(System.currentTimeMillis());
            AppState.getInstance().setSessionActive(true);
            // The toast and session refresh happen only while pending is true, which it becomes
            // once this callback sends the sign request. An empty error message falls back to
            // sign_succeed.
            if (pending.get()) {
                String message = status.getErrorMessage();
                if (StringUtils.isEmpty((CharSequence) message)) {
                    activity.showToast(R.string.sign_succeed);
                } else {
                    activity.showToast(message);
                }
                ApiRequest.refreshSession(activity.activity);
            }
        } else {
            AppState.getInstance().setSessionActive(false);
            // compareAndSet allows at most one sign request per flag; an unsigned reply after that
            // only marks the session inactive.
            if (pending.compareAndSet(false, true)) {
                ApiRequest.sign(activity.activity, SignStatus.class, this);
            }
        }
    }
}
