package com.jalviro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.adapter.UserListAdapter;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

import java.util.ArrayList;
import java.util.List;

public class AddAttentionActivity extends ConnectActivity implements View.OnClickListener {
    ProgressDialogWrapper progressDialog;
    UserListAdapter adapter;
    LoadTipFailedLayout loadTipLayout;
    ListView listView;
    boolean isLoading = false;
    protected ConnectManager connectManager2;
    List dataList = new ArrayList();
    int page = 2;
    List uids = new ArrayList();
    private LinearLayout addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_attention);
        dataList = (List) getIntent().getExtras().get("datalist");
        initViews();
    }
    @Override
    protected boolean unregisterListeners() {
        return false;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    private void sendAddFriend(long uid, boolean isLast) {
        if (connectManager2 != null) {
            connectManager2.addFriend(uid, AppConfig.Settings2.RELATION_TYPE, 1, new AddAttentionCallback2(this, isLast));
        }
    }
    void collectIds(List dataList2) {
        if (dataList2 != null) {
            for (int i = 0; i < dataList.size(); i++) {
                long uid = ((UserInfo) dataList.get(i)).getUid();
                uids.add(uid);
            }
        }
    }
    private void addFriends(List dataList2) {
        if (dataList2.size() > 0) {
            for (int i = 0; i < dataList2.size(); i++) {
                boolean isLast = false;
                if (i == dataList2.size() - 1) {
                    isLast = true;
                }
                long uid = (Long) dataList2.get(i);
                sendAddFriend(uid, isLast);
            }
        }
    }
    private void initViews() {
        loadTipLayout = (LoadTipFailedLayout) findViewById(R.id.add_attention_load_failed);
        loadTipLayout.setRestartOnClickListener(this);
        loadTipLayout.setState(0);
        isLoading = true;
        listView = (ListView) findViewById(R.id.add_attention_list_view);
        addButton = (LinearLayout) findViewById(R.id.add_attention_btn);
        addButton.setOnClickListener(this);
        progressDialog = new ProgressDialogWrapper(this);
        progressDialog.setCancelable(false);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_load_failed:
                loadRecommendedFriends();
                break;
            case R.id.add_attention_btn:
                if (adapter != null) {
                    progressDialog.setMessage(R.string.progress);
                    progressDialog.show();
                    List selected = adapter.getSelected();
                    if (!selected.isEmpty()) {
                        addFriends(selected);
                    } else {
                        finish();
                    }
                }
                break;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        if (AppState.getInstance().isLoggedIn()) {
            menu.add(activity.getString(R.string.refresh_attention)).setItemId(R.id.refresh_attention_data)
                    .setIcon(R.drawable.icon_refresh).setEnabled(true).setShowAsAction(1);

        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh_attention_data:
                if (adapter != null) {
                    adapter.clearSelection();
                }
                loadRecommendedFriends();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    private void loadRecommendedFriends() {
        if (isLoading) {
            return;
        }
        if (!AppState.getInstance().isLoggedIn()) {
            return;
        }
        if (loadTipLayout != null) {
            loadTipLayout.setState(0);
        }
        isLoading = true;
        RequestParams params = new RequestParams();
        params.put("uid", AppState.getInstance().getUserProfile().getUid());
        params.put("page", page);
        ApiRequest.request(activity, PagedListResult.class, "http://service.forum.example/appservice/relation/get_recomm_fri", params, true, true,
                new AddAttentionCallback(this), true);
    }
    @Override
    protected void bindConnectManager(ConnectManager connectManager) {
        super.bindConnectManager(connectManager);
        this.connectManager2 = connectManager;
        loadTipLayout.setState(2);
        isLoading = false;
        collectIds(dataList);
        adapter = new UserListAdapter(activity, dataList, uids);
        listView.setAdapter(adapter);
    }
}
