/*
 * Callback pair for one login-id request: the id on success, else a reason and an error code.
 */
package com.alnevio.correspondence.interfaces;

import com.alnevio.correspondence.client.type.ErrCode;

/**
 * Result of a login-id request.
 */
public interface OnGetJalviRoLoginIDListener {
    void onGetJalviRoLoginIdSucceed(long loginId);

    void onGetJalviRoLoginIdFailed(String reason, ErrCode code);
}
