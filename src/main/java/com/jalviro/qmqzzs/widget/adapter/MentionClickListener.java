/*
 * A long-press on a sender's head or name puts an '@name:' mention at the start of the chat input.
 * It reads and updates the adapter's mention id, text and selection range, so a later mention
 * replaces the earlier one rather than stacking. The name comes from UserCache, or the numeric id
 * when the user is not cached.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.text.Editable;
import android.view.View;

import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.model.UserInfo;

class MentionClickListener implements View.OnLongClickListener {
    final ChatListAdapter adapter;
    final long userId;
    
    MentionClickListener(ChatListAdapter adapter, long userId) {
        this.adapter = adapter;
        this.userId = userId;
    }
    
    @Override
    public boolean onLongClick(View v) {
        Editable inputable = adapter.mInputView.getText();
        String targetText = inputable.toString();
        UserInfo userInfo = UserCache.getCachedUser(userId);
        boolean isReplace = false;
        if (!StringUtils.isEmpty(adapter.mMentionText)) {// 是否对该用户已艾特，艾特过则进行替换
            isReplace = targetText.indexOf(adapter.mMentionText.toString()) == 0;
        }
        // Example: the input is '@Ann:hi' after mentioning Ann, then Bob is long-pressed.
        // isReplace is true and the ids differ, so range 0–5 becomes '@Bob:'. Long-pressing Ann
        // again changes nothing, and with no mention at the start the text is inserted at 0.
        boolean isAddStart = !(adapter.mMentionUserId != userId && isReplace && targetText.indexOf("@") == 0);
        adapter.mMentionUserId = userId;
        String nickName = String.valueOf(userId);
        if (userInfo != null) {
            nickName = userInfo.getNickName();
        }
        adapter.mMentionText = "@" + nickName + ":";
        String text = adapter.mMentionText;
        int textLen = text.length();
        CharSequence emotion = UiHelper.createTextBitmapSpan(text,
                adapter.mInputView.getCurrentTextColor(), 0, adapter.mInputView.getTextSize());
        // Keeps the replace range within the input after the user has deleted text.
        if (adapter.mSelectionEnd > targetText.length()) {
            adapter.mSelectionEnd = 0;
        }
        if (!isAddStart) {
            inputable.replace(adapter.mSelectionStart, adapter.mSelectionEnd,
                    emotion, 0, textLen);
        } else if (!isReplace) {
            inputable.insert(0, emotion, 0, textLen);
        }
        adapter.mSelectionStart = 0;
        adapter.mSelectionEnd = textLen;
        return true;
    }
}
