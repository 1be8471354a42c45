/*
 * Lists the user's fans or followed users, chosen by the "isMyFans" extra, from ids held by the
 * ConnectManager. Once the manager is bound, the activity registers for relation-list and
 * user-info changes and loads the list. Relation changes reload it, and a change to a listed user
 * refetches that user. onDestroy removes both registrations.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalviro.app.R;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.FriendListAdapter;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnRelationListChangeListener;
import com.alnevio.online.interfaces.OnUserInfoChangeListener;

import java.util.List;

public class MyFansOrFocusActivity extends ConnectActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnRelationListChangeListener, OnUserInfoChangeListener {
    private LoadTipFailedLayout loadTipLayout;
    private ListView listView;
    /**
     * Holds whatever list the manager returned: fans or idols.
     */
    private List userIds;

    FriendListAdapter adapter;
    private boolean isMyFans = false;

    /**
     * 加载控件
     */
    private void initViews() {
        loadTipLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
        // Reads isMyFans, so initViews must run after onCreate has read the extra.
        int drawable = isMyFans ? R.drawable.no_fans_bg : R.drawable.no_focus_bg;
        loadTipLayout.setNorMalDrawable(drawable);
        loadTipLayout.setRestartOnClickListener(this);
        listView = (ListView) findViewById(R.id.layout_fans_or_focus_listView);
        listView.setOnItemClickListener(this);
    }

    /**
     * 获取数据
     */
    private void loadUserList() {
        // Before the manager is bound this does nothing, and the list stays empty.
        if(connectManager != null) {
            if (isMyFans) {
                userIds = connectManager.getFansList();
            } else {
                userIds = connectManager.getIdolsList();
            }

            updateListView();
        }
    }
    /**
     * 更新好友列表
     */
    private void updateListView() {
        // An empty or null list switches the tip to state 3 and leaves the adapter as it is.
        if (userIds == null || userIds.size() == 0) {
            if(loadTipLayout != null) {
                loadTipLayout.setState(3);
            }
            return;
        }
        if(loadTipLayout != null && loadTipLayout.getState() != 2) {
            loadTipLayout.setState(2);
        }

        // The adapter is created on the first non-empty load. Later loads only notify it.
        if(adapter == null) {
            adapter = new FriendListAdapter(this, userIds);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void bindConnectManager(ConnectManager connectManager) {
        // The superclass call runs first and stores the manager, then listeners are registered and
        // the first load runs.
        super.bindConnectManager(connectManager);

        connectManager.registerOnFriendListChangeListener(this);
        connectManager.registerOnUserInfoChangeListener(this);
        loadUserList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 with RESULT_OK is handled, and the list is refreshed only when the
        // "result" extra is true.
        if (resultCode != RESULT_OK || requestCode != 100) { // 不相同的界面传过来的requestCode
            return;
        }

        if (data != null) {
            boolean isDel = data.getBooleanExtra("result", false);
            if (isDel && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_load_failed: // 重新加载数据
                loadUserList();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_or_focus);

        Intent intent = getIntent();
        if (intent != null) {
            isMyFans = intent.getBooleanExtra("isMyFans", false);
        }
        setTitle(isMyFans ? getString(R.string.my_fans) : getString(R.string.my_focus));
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(connectManager != null) {
            connectManager.unRegisterOnFriendListChangeListener(this);
            connectManager.unRegisterOnUserInfoChangeListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position goes straight to the adapter: this list is not offset by header views.
        Long user = adapter.getFriendId(position);
        UiHelper.openUserProfile(activity, user.longValue());
    }

    @Override
    public void onRelationListChange(int listType, boolean success, long userid) {
        // Only list types 0, 1 and 3 trigger a reload. The success flag and user id are ignored.
        if(listType == 0 ||
                listType == 1 ||
                listType == 3){
            loadUserList();
        }
    }

    @Override
    public void onUserInfoChange(long userId) {
        if (userIds != null && !userIds.isEmpty()) {
            Long user;
            // A linear search. Only the first matching id is refetched, then the method returns.
            for (int i = 0; i < userIds.size(); i++) {
                user = (Long) userIds.get(i);

                if (user.longValue() == userId) {
                    UserCache.fetchUser(activity, user.longValue(), new MyFansOrFocusCallback(this),
                            true);
                    return;
                }
            }
        }
    }

}
