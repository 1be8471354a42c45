/*
 * Hall variant of the group chat: admin mode is on, the voice button is hidden, the group is
 * joined on bind and left on finish. Sending is rate-limited per group through a static map of
 * SendIntervalTask countdowns run on a shared thread pool. Pictures are limited to one per 10
 * seconds and text messages to one per 2 seconds.
 */
package com.jalviro.app.activity;

import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.jalviro.app.R;
import com.jalviro.app.utils.UmengHelper;
import com.alnevio.correspondence.client.type.MsgInfoFlag;
import com.alnevio.online.domain.Message;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HallChatActivity extends GroupChatActivity{
    /**
     * Static, so countdowns outlive the activity, and a reopened hall for the same group still
     * sees a running interval.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Maps "pic"+groupId or "text"+groupId to its running task. All access synchronizes on the map
     * itself.
     */
    private static final HashMap pendingTasks = new HashMap();

	int finished = 0;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void bindConnectManager(ConnectManager connectManager) {
		super.bindConnectManager(connectManager);
		adapter.setAdminMode(true);
		bottomView.setViewVisible(bottomView.getImgVoice(), false);
		// Joining happens only for a positive group id.
		if(groupId > 0){
			connectManager.setCurGroupId(groupId);
			connectManager.getChatManager().joinGroup(groupId, new JoinGroupRetryCallback(this, connectManager));
		}
	}
	
	@Override
	public boolean onClickIntercept(View v) {
		boolean b = true;
		switch(v.getId()){
		case R.id.img_pic:
		{
			String key = "pic"+groupId;
			synchronized(pendingTasks){
			if(pendingTasks.containsKey(key)){
				SendIntervalTask task = (SendIntervalTask) pendingTasks.get(key);
				if(task != null && task.getRemainingMillis() > 0){
					showToast(String.format(getString(R.string.send_pic_interval_time_tip), (task.getRemainingMillis()/1000)));
					b = false;
				}
			}
			}
			break;
		}
		}
		return b;
	}

	@Override
	public boolean onSendMessage(Message message) {
		boolean b = true;
		switch(message.getMsgContentType()){
		case PIC:
		{
			UmengHelper.onEvent(activity, "Chat_Pictures");
			String key = "pic"+groupId;
			// The picture interval starts after a send and is checked earlier, when the picture
			// button is pressed.
			executor.submit(new SendIntervalTask(key, 10*1000));
			break;
		}
		case TEXT:
		{
			UmengHelper.onEvent(activity, "Text_chat");
			String key = "text"+groupId;
			synchronized(pendingTasks){
			if(pendingTasks.containsKey(key)){
				SendIntervalTask task = (SendIntervalTask) pendingTasks.get(key);
				if(task != null && task.getRemainingMillis() > 0){
					showToast(R.string.send_text_interval_time_tip);
					b = false;
				}
			}
			}
			// A new text countdown starts only when this send is allowed, so blocked attempts do
			// not extend the wait.
			if(b){
				executor.submit(new SendIntervalTask(key, 2*1000));
			}
			break;
		}
		}
		// Short-circuits: a blocked message never reaches super.onSendMessage.
		return b && super.onSendMessage(message);
	}

	@Override
	public boolean initViews() {
		// do nothing
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void finish() {
		super.doFinish(true);
		finished = 10;
		if(this.connectManager != null){
			// The current group is set before exitGroup is called with no callback.
			connectManager.setCurGroupId(groupId);
			connectManager.getChatManager().exitGroup(groupId, null);
		}
	}

	@Override
	protected int getChatType() {
		return MsgInfoFlag.MSG_HOTEL.getValue();
	}

	@Override
	protected int getGroupReplyFlag() {
		return MsgInfoFlag.MSG_REPLY.getValue();
	}
	
	/** Counts down a send interval and keeps itself registered under its key until it has run out. */
	class SendIntervalTask implements Runnable{
		
		private String key;
		private long remainingMillis = 0;
		
		public SendIntervalTask(String key, long interval){
			this.key = key;
			this.remainingMillis = interval;
			// Registering replaces any earlier task under the same key.
			synchronized(HallChatActivity.pendingTasks){
				HallChatActivity.pendingTasks.put(key, this);
			}
		}
		
		public long getRemainingMillis() {
			return remainingMillis;
		}

		@Override
		public void run() {
			// Counts down in one-second steps and keeps counting when a sleep is interrupted. An
			// interval of 2500 ms goes to 1500, then 500, then -500, ending after three sleeps.
			while(remainingMillis > 0){
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					// do nothing
				}
				remainingMillis-=1000;
			}
			synchronized(pendingTasks){
				// Removes the entry only if this task is still the registered one, so a newer task
				// under the same key stays in place.
				if(pendingTasks.get(key) == this){
					pendingTasks.remove(key);
				}
			}
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
}
