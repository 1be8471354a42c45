/*
 * Callback pair for one inner-id request: the id on success, else a reason and an error code.
 */
package com.alnevio.correspondence.interfaces;

import com.alnevio.correspondence.client.type.ErrCode;

/**
 * Result of an inner-id request.
 */
public interface OnGetJalviRoInnerIDListener {
    void onGetJalviRoInnerSucceed(long innerId);

    void onGetJalviRoInnerFailed(String reason, ErrCode code);
}
