package com.alnevio.online.interfaces;

/**
 * The conversation list changed.
 */
public interface OnMessageListChangeListener {
    void onChage();
}
