package com.umeng.update;

/**
 * Stand-in for Umeng update's dialog button listener.
 */
public interface UmengDialogButtonListener {
    void onClick(int status);
}
