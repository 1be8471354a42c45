package com.alnevio.online.interfaces;

import com.alnevio.online.domain.Message;

import java.util.List;

/**
 * A screen that shows one conversation or notice list.
 */
public interface OnMessageCallBack {
    /** A new message for this screen. */
    void onCallBack(Message message);

    /** Messages of the screen changed in place: redraw. */
    void onCallBack();

    /** The screen's own list, so changed messages can be updated in it. */
    List getMessageList();
}
