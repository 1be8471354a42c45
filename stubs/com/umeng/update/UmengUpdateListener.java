package com.umeng.update;

/**
 * Stand-in for Umeng update's check listener. Status 0: a new version, 1: none, 2: no wifi,
 * 3: timeout.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
