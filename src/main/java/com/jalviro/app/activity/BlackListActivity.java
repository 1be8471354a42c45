/*
 * Shows the list returned by connectManager.getBlackList() and switches a load-status layout
 * between a loaded state (2) and an empty state (3). The list is first loaded when the superclass
 * hands over the manager through bindConnectManager. Tapping the retry text loads it again.
 * Tapping a row opens that user's profile. A result for request 100 whose "result" extra is true
 * refreshes the adapter.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalviro.app.R;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.FriendListAdapter;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

import java.util.List;

public class BlackListActivity extends ConnectActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private FriendListAdapter adapter;
    private List blackList;
    private LoadTipFailedLayout failedLayout;

    private void initViews() {
        failedLayout = (LoadTipFailedLayout) findViewById(R.id.layout_load_failed);
        failedLayout.setNorMalDrawable(R.drawable.no_black_bg);
        failedLayout.setRestartOnClickListener(this);
        listView = (ListView) findViewById(R.id.layout_fans_or_focus_listView);
        listView.setOnItemClickListener(this);
    }

    /**
     * If connectManager is still null, the list from an earlier call is reused. Later calls keep
     * the existing adapter and only notify it.
     */
    private void loadBlackList() {
        if (connectManager != null) {
            blackList = connectManager.getBlackList();
        }
        // A null list and an empty list both lead to the empty state 3.
        if ((blackList != null) && (blackList.size() != 0)) {
            // state 2: list loaded
            if ((failedLayout != null) && (failedLayout.getState() != 2)) {
                failedLayout.setState(2);
            }
            if (adapter == null) {
                adapter = new FriendListAdapter(this, blackList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if (failedLayout != null) {
            // state 3: empty list
            failedLayout.setState(3);
        }
    }

    @Override
    protected void bindConnectManager(ConnectManager connectManager) {
        super.bindConnectManager(connectManager);
        // The manager must be stored before loading, because loadBlackList reads it from the
        // field.
        loadBlackList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK and a non-null intent counts; a false or missing
        // "result" extra leaves the screen unchanged.
        if ((resultCode == RESULT_OK) && (requestCode == 100) && (data != null)) {
            boolean result = data.getBooleanExtra("result", false);
            if ((result) && (adapter != null)) {
                if (adapter.getCount() == 0) {
                    failedLayout.setState(3);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_load_failed:
                loadBlackList();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_or_focus);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // ListView positions count header views, so with one header a tap at position 3 maps to
        // adapter index 2; taps on a header give a negative index and are ignored.
        int fixedPos = position - listView.getHeaderViewsCount();
        if (fixedPos >= 0) {
            long friendId = adapter.getFriendId(fixedPos);
            UiHelper.openUserProfile(this, friendId);
        }
    }
}
