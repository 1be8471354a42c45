/*
 * List of a user's game roles with one inflated header row at position 0. A header click opens the
 * full role list for gameId and userId, but only when roles is non-empty. A row click needs a
 * logged-in user. It maps the position past the header count to a role and opens its detail
 * screen, through the fragment when one is set and otherwise through the activity. For the user's
 * own list with no roles, a toast is shown instead.
 */
package com.jalviro.qmqzzs.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalviro.app.R;
import com.jalviro.app.activity.GameRoleDetailsActivity;
import com.jalviro.app.activity.GameRoleInfoActivity;
import com.jalviro.qmqzzs.model.RoleBasicInfo;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.UmengHelper;

import java.util.ArrayList;

/**
 * 游戏角色列表
 */
public class GameRoleInfoListView extends MeasureListView implements AdapterView.OnItemClickListener {
	/** 上下文 */
	private Activity activity;
	/** 游戏Id */
	private long gameId;
    /** Fragemnt */
    private Fragment fragment;
	/** 角色列表 */
	private ArrayList roles = new ArrayList();
	/** 用户id */
	private long userId;

	/**
	 * Chooses the row-click branch: when true, an empty role list produces the no-bind toast
	 * rather than doing nothing.
	 */
	private boolean isOwnRoleList = false;
	
	/** 用户未绑定游戏提示 */
	private String noBindTip;
	
	public GameRoleInfoListView(Context context) {
		super(context);
		init(context);
	}

	public GameRoleInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public GameRoleInfoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/** 封装获取角色信息Intent */
	private Intent  buildDetailIntent(RoleBasicInfo role) {
        UmengHelper.onEvent(activity, "Role_details");
        Intent intent = new Intent(activity, GameRoleDetailsActivity.class);
		intent.putExtra("serverId", role.getServiceId());
		intent.putExtra("gameId", role.getGameId());
		intent.putExtra("areaId", role.getAreaId());
		intent.putExtra("roleId", role.getRoleId());
		intent.putExtra("uId", userId);
		// Every detail intent built here carries isMain = true.
		intent.putExtra("isMain", true);
		return intent;
	}
	
	/** 初始化 */
	private void init(Context ctx) {
		// The context must be an Activity, otherwise the cast throws. It is used for every intent
		// and toast.
		activity = (Activity) ctx;
		View header = LayoutInflater.from(activity).inflate(R.layout.layout_head_view, null);
		// The header is added in the constructor, so it always sits at position 0 and
		// getHeaderViewsCount covers it.
		addHeaderView(header);
		setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final UserInfo user = AppState.getInstance().getUserProfile();
        //查看游戏角色列表按钮
		if (position == 0) {
			// The header row does nothing until roles holds at least one entry.
			if (roles.size() <= 0) {
				return;
			}
			final Intent intent = new Intent(activity, GameRoleInfoActivity.class);
			intent.putExtra("gameId", gameId);
			intent.putExtra("uId", userId);
			activity.startActivity(intent);
            //角色列表
		} else {
			//没有登录时不让查看角色
			if (user == null) return;
			//跳转前判断本用户是否绑定角色
			if (isOwnRoleList) {
				if (roles.isEmpty()) {
					// The tip string is loaded once on first need and reused afterwards.
					if (StringUtils.isEmpty((CharSequence) noBindTip)) {
						noBindTip = activity.getString(R.string.no_bind_tip);
					}
					Toast.makeText(activity, noBindTip, Toast.LENGTH_SHORT).show();
				} else {
					// Subtracting the header count turns list positions into role indexes: with
					// one header, position 1 reads roles[0].
					final RoleBasicInfo role = (RoleBasicInfo) roles.get(position - getHeaderViewsCount());
                    if (fragment != null) {
                        // When a fragment is set, the launch goes through it rather than through
                        // the activity.
                        fragment.startActivity(buildDetailIntent(role));
                    } else {
                        activity.startActivity(buildDetailIntent(role));
                    }
				}
			} else {
				if (!roles.isEmpty()) {
					RoleBasicInfo role = (RoleBasicInfo) roles.get((position - getHeaderViewsCount()));
                    if (fragment != null) {
                        fragment.startActivity(buildDetailIntent(role));
                    } else {
                        activity.startActivity(buildDetailIntent(role));
                    }
				}
			}
		}
	}

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
