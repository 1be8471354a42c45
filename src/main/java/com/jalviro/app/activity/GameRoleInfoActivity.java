/*
 * Lists a user's roles in one game and opens GameRoleDetailsActivity for the tapped role. onCreate
 * reads the uid and game id and loads the list through GameRoleInfoCallback, and a tap passes that
 * role's ids plus an isMain flag. When the details screen returns result 200, the list is
 * reloaded.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.MasterListResult;
import com.jalviro.qmqzzs.model.RoleBasicInfo;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.RoleAdapter;

import java.util.ArrayList;

public class GameRoleInfoActivity extends GestureBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	ListView roleListView;
	LoadTipFailedLayout loadFailedLayout;
	ArrayList roles = new ArrayList();
	RoleAdapter roleAdapter;
	RoleBasicInfo currentRole;
	private long gameId;
	private long uId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gamerole_info);
		Intent intent = getIntent();
		if (intent != null) {
			gameId = intent.getLongExtra("gameId", 0);
			uId = intent.getLongExtra("uId", 0);
		}
		roleListView = (ListView) findViewById(R.id.game_role_info_listview);
		loadFailedLayout = (LoadTipFailedLayout) findViewById(R.id.roleinfo_load_failed);
		loadFailedLayout.setRestartOnClickListener(this);
		roleListView.setOnItemClickListener(this);
		// the first load uses the game id passed in the intent
		loadRoles(uId,gameId);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Taps are ignored until the list holds at least one role.
		if (roles.size() > 0) {
			UmengHelper.onEvent(activity, "Role_details");
			RoleBasicInfo role = (RoleBasicInfo) roles.get(position);
			Intent intent = new Intent(activity, GameRoleDetailsActivity.class);
			intent.putExtra("serverId", role.getServiceId());
			intent.putExtra("roleId", role.getRoleId());
			intent.putExtra("gameId", role.getGameId());
			intent.putExtra("areaId", role.getAreaId());
			intent.putExtra("uId", uId);
			long roleId =currentRole.getRoleId();
			long serverId = currentRole.getServiceId();
			// The role counts as main only when both its role id and its service id equal those of
			// currentRole.
			if (roleId == role.getRoleId()
					&& serverId == role.getServiceId()) {
				intent.putExtra("isMain", true);
			} else {
				intent.putExtra("isMain", false);
			}
			// Started for a result so that the 200 result code from the details screen can trigger
			// a reload.
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 200) {
			loadRoles(uId,gameId);
		}
	}
	/**
	 * Resets the tip layout to state 0, then posts uid with gameId sent as a string. The retry
	 * click and a 200 result both come back here.
	 */
	private void loadRoles (long uId, long gameId) {
		if (loadFailedLayout != null) {
			loadFailedLayout.setState(0);
		}
		RequestParams params = new RequestParams();
		params.put("uid", uId);
		params.put("gameId", String.valueOf(gameId));
		ApiRequest.request(activity, MasterListResult.class, "http://api.example/appservice"
				+ "/game/get_gameRole_basicInfo", params, true, true, new GameRoleInfoCallback(this), true, false);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.txt_load_failed:
			loadRoles(uId,gameId);
			break;
		}
	}
}
