/*
 * Turns notification-click broadcasts into screen launches: onReceive reads the intent action and
 * hands off to one of four routes, which are chat, follow notice, related list and group notice.
 * The chat, follow-notice and group-notice routes check the login state and the live activity
 * count from BaseActivity. When the user is logged in and some activity is alive, the target
 * screen opens directly. Otherwise WelcomeActivity opens with the target class name in "key_class"
 * and, where needed, its arguments in "key_extra". Every launch adds FLAG_ACTIVITY_NEW_TASK
 * because a receiver's Context is not an Activity.
 */
package com.jalviro.qmqzzs.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.activity.FocusNoticeActivity;
import com.jalviro.app.activity.GroupChatActivity;
import com.jalviro.app.activity.GroupNoticeActivity;
import com.jalviro.app.activity.RelatedActivity;
import com.jalviro.app.activity.UserChatActivity;
import com.jalviro.app.activity.WelcomeActivity;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.session.AppState;

import java.util.HashMap;

/**
 * Intent广播接收器
 * 在Android设备上传递Intent消息并准备好Intent消息要传递的数据、调用Context.sendOrderBedBroadcast()
 * 和Context.sendBroadcast()等方法发送广播、Android系统通知方意图的接收者以及消息数据。
 *
 */
public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
               //如果意图的action不为空
		if (action != null) {
			// Exceptions from any route, such as a NumberFormatException from Long.parseLong in
			// startChat, end here and are only logged, so the broadcast finishes without a launch.
			try {
				// Actions are matched as exact strings; an unknown action falls through every
				// branch and does nothing.
				if (action.equals("com.jalviro.qmqzzs.Intent.ACTION_NOTIFICATION_TO_CHAT")) {
					//用户id
					String uid = intent.getStringExtra("uid");
					//群组id
					String grpId = intent.getStringExtra("grp_id");
					//根据这两个id开启聊天界面
					startChat(context, grpId, uid);
				} else if (action.equals("com.jalviro.qmqzzs.Intent.ACTION_NOTIFICATION_TO_INVITE")) {
					// Invite notifications lead to the follow-notice screen.
					startFocusNotice(context);
				} else if (action.equals("com.jalviro.qmqzzs.Intent.ACTION_NOTIFICATION_TO_UPDATE")) {
					// Update notifications open RelatedActivity with no login or activity-count
					// check, unlike the other three routes.
					Intent frommeIntent = new Intent(context, RelatedActivity.class);
					frommeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(frommeIntent);
				} else if (action.equals("com.jalviro.qmqzzs.Intent.ACTION_NOTIFICATION_TO_GROUP_NOTICE")) {
					startGroupNotice(context);
				}
			} catch (Exception e) {
				LoggerFactory.getInstance().log("forum_app","NotificationReceiver onReceive(...) err|"+e.toString(),e);
			}
		}
	}

	/**
	 * 开启聊天界面
	 * @param context 上下文
	 * @param grpId 群组id，有效时开启群聊
	 * @param uid 用户id，否则开启单聊
	 */
	private void startChat(Context context, String grpId, String uid) {
		//如果用户已经登录，且Activity大于0
		if (AppState.getInstance().isLoggedIn() && BaseActivity.getActivityCount() > 0) {
			// A digits-only group id takes priority: with grp_id "123" and uid "45",
			// GroupChatActivity opens with the long 123 and uid is ignored.
			Intent intent = null;
			if (StringUtils.isDigits(grpId)) {
				long gid = Long.parseLong(grpId);
				//生成群聊Activity
				intent = new Intent(context, GroupChatActivity.class);
				//放入grpId
				intent.putExtra("grp_id", gid);
			} else {
				// Reached whenever StringUtils.isDigits rejects grpId; uid must then parse as a
				// long, otherwise the exception propagates to the catch in onReceive.
				long chatUid = Long.parseLong(uid);
				//生成单独聊天的Activity
				intent = new Intent(context, UserChatActivity.class);
				//放入聊天用户的id
				intent.putExtra("user_id", chatUid);
			}
			//在新任务中启动
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//开启聊天界面
			context.startActivity(intent);
		} else {
			// Not logged in, or no activity alive: WelcomeActivity is started and told through
			// extras which chat screen to open next.
			Intent intent = new Intent(context, WelcomeActivity.class);
			//通过key-value的方式放入userKey
			HashMap<String, Object> userKey = new HashMap<String, Object>();
			if (StringUtils.isDigits(grpId)) {
				intent.putExtra("key_class", GroupChatActivity.class.getName());
				// Here the id stays a String, whereas the direct path above puts a parsed long
				// extra.
				userKey.put("grp_id", grpId);
			} else {
				intent.putExtra("key_class", UserChatActivity.class.getName());
				userKey.put("user_id", uid);
			}
			// The HashMap travels as a Serializable extra.
			intent.putExtra("key_extra", userKey);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Uses the same gate as startChat, written in negated form; on the welcome path only key_class
	 * is added, with no key_extra.
	 */
	private void startFocusNotice(Context context) {
		if (!AppState.getInstance().isLoggedIn() || BaseActivity.getActivityCount() <= 0) {
			Intent intent = new Intent(context, WelcomeActivity.class);
			intent.putExtra("key_class", FocusNoticeActivity.class.getName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			Intent focusIntent = new Intent(context, FocusNoticeActivity.class);
			focusIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(focusIntent);
		}
	}
	
	/**
	 * Unlike startFocusNotice, the welcome path also carries an empty key_extra map.
	 */
	private void startGroupNotice(Context context) {
		if (!AppState.getInstance().isLoggedIn() || BaseActivity.getActivityCount() <= 0) {
			Intent intent = new Intent(context, WelcomeActivity.class);
			intent.putExtra("key_class", GroupNoticeActivity.class.getName());
			intent.putExtra("key_extra", new HashMap<String, String>());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			Intent groupIntent = new Intent(context, GroupNoticeActivity.class);
			groupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(groupIntent);
		}
	}
}
