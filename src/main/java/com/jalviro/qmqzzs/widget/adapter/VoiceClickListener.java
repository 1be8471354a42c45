/*
 * Handles taps on a voice bubble. An unplayed incoming message is first marked read in memory, on
 * screen and in the message database, then playback is toggled. The playing state lives on the
 * Message itself, so ChatListAdapter.bindContent redraws the same animation or idle icon when the
 * row is rebound. VoicePlayListener clears that state when VoicePlayer stops or fails.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.jalviro.app.R;
import com.jalviro.app.utils.VoicePlayer;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.domain.Message;

class VoiceClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;
    final boolean self;
    final Message item;
    final ImageView unreadIcon, audioIcon;
    final String voicePath;
    
    VoiceClickListener(ChatListAdapter adapter, boolean self, Message item, ImageView unreadIcon, ImageView audioIcon, String voicePath) {
        this.adapter = adapter;
        this.self = self;
        this.item = item;
        this.unreadIcon = unreadIcon;
        this.audioIcon = audioIcon;
        this.voicePath = voicePath;
    }

    @Override
    public void onClick(View v) {
        // Others' messages respond only in status 1; own messages play in any status.
        if (!self && item.getStatus() != 1) {
            return;
        }
        // unreadIcon is null for own messages, so only incoming ones are marked read. The
        // in-memory flag is set before the database writes, and each tap opens and closes its own
        // helper.
        if (!item.isSingleRead() && unreadIcon != null) {// 未播放过
            item.setSingleRead(true);
            unreadIcon.setVisibility(View.GONE);
            MessageSqLiteHelper dbHelper = new MessageSqLiteHelper(adapter.mActivity);
            dbHelper.updateMessageReadStateMsgId(item.getMsgId());
            dbHelper.updateSingleMessageReadState(item.getMsgId());
            dbHelper.close();
        }
        // 播放语音
        if (item.isPlaying()) { // 正在播放
            VoicePlayer.getInstance().stop();
            item.setPlaying(false);
            if (self) {
                audioIcon.setImageResource(R.drawable.me_voice_three);
            } else {
                audioIcon.setImageResource(R.drawable.he_voice_three);

            }

        } else {
            //使用动画效果
            AnimationDrawable animationDrawable = new AnimationDrawable();
            if (self) {
                animationDrawable.addFrame(adapter.mActivity.getResources().getDrawable(R.drawable.me_voice_one), 250);
                animationDrawable.addFrame(adapter.mActivity.getResources().getDrawable(R.drawable.me_voice_two), 250);
                animationDrawable.addFrame(adapter.mActivity.getResources().getDrawable(R.drawable.me_voice_three), 250);
            } else {
                animationDrawable.addFrame(adapter.mActivity.getResources().getDrawable(R.drawable.he_voice_one), 250);
                animationDrawable.addFrame(adapter.mActivity.getResources().getDrawable(R.drawable.he_voice_two), 250);
                animationDrawable.addFrame(adapter.mActivity.getResources().getDrawable(R.drawable.he_voice_three), 250);
            }
            animationDrawable.setOneShot(false);
            audioIcon.setImageDrawable(animationDrawable);
            animationDrawable.start();

            // The flag is set before play starts, so a rebind keeps animating. The listener gets
            // this object so it can reach the item and the adapter later.
            item.setPlaying(true);
            VoicePlayer.getInstance().play(voicePath, new VoicePlayListener(this));
        }
    }
}
