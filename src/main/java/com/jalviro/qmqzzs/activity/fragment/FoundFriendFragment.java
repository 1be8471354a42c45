/*
 * Lists users on the same server as the signed-in user, filtered by gender, and reacts to relation
 * changes reported by the ConnectManager. loadFriends sends the request with a new
 * UserListCallback, which fills friendAdapter and the failure layout when the answer arrives. The
 * first load comes from markLoaded, which also creates the adapter. onVisibilityChanged reloads
 * when the "sex_type" argument maps to a gender other than genderFilter. setConnectManager and
 * onDestroy register and unregister this fragment as the relation-list listener.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.enums.Gender;
import com.jalviro.qmqzzs.model.LocateUserResult;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.FoundFriendAdapter2;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.OnRelationListChangeListener;

public class FoundFriendFragment extends ConnectFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        CustomListView.RefreshListener, OnRelationListChangeListener {

    /**
     * The latest user request; cancelTask dispatches it before a new load and when the fragment is
     * hidden with a new filter pending.
     */
    private WeakCallbackHolder requestTask;
    LoadTipFailedLayout loadFailedLayout;
    /**
     * Starts at ALL, so a "sex_type" of 0 never reloads in onVisibilityChanged; the load from
     * markLoaded covers that case.
     */
    private int genderFilter = Gender.ALL.getCode();

    /**
     * Package-private so UserListCallback and ScrollToTopRunnable can reach the list and the
     * adapter.
     */
    CustomListView listView;
    FoundFriendAdapter2 friendAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_foundfriend, null);
    }

    private void cancelTask(WeakCallbackHolder task) {
        if (task != null)
            task.dispatch(true);
    }

    /**
     * Needs friendAdapter from markLoaded, because the callback writes into it. serverCode is sent
     * only when logged in with a profile; otherwise the request carries only the gender.
     */
    private void loadFriends() {
        cancelTask(requestTask);
        // Moves to state 0 only when the failure layout is already on screen.
        if (loadFailedLayout.getVisibility() == View.VISIBLE) {
            loadFailedLayout.setState(0);
        }
        RequestParams params = new RequestParams();
        if (AppState.getInstance().isLoggedIn()) {
            final UserInfo userInfo = AppState.getInstance().getUserProfile();
            if (userInfo != null)
                params.put("serverCode", userInfo.getServerCode());
        }
        params.put("gender", genderFilter);
        requestTask = ApiRequest.request(activity, LocateUserResult.class,
                "http://api.example/appservice/near/get_same_server_user", params, true, true, true,
                new UserListCallback(this), true, false);
    }

    @Override
    protected void setConnectManager(ConnectManager connectManager) {
        // The adapter may not exist yet; markLoaded hands connectManager to it when it is created.
        super.setConnectManager(connectManager);
        connectManager.registerOnFriendListChangeListener(this);

        if (friendAdapter != null)
            friendAdapter.setConnectManager(connectManager, false);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Maps "sex_type" 0 to ALL, 1 to MAN and any other value to WOMEN; missing arguments or a
        // missing key give ALL.
        int filterGender = Gender.ALL.getCode();
        if (arguments != null) {
            int sexType = arguments.getInt("sex_type", 0);
            if (sexType == 0) {
                filterGender = Gender.ALL.getCode();
            } else if (sexType == 1) {
                filterGender = Gender.MAN.getCode();
            } else {
                filterGender = Gender.WOMEN.getCode();
            }
        }
        // When hidden, genderFilter is left unchanged and the request is cancelled, so the
        // mismatch remains and the next visible call loads with the new gender.
        if (filterGender != genderFilter) {
            loadFailedLayout.setState(0);
            if (visible) {
                genderFilter = filterGender;
                loadFriends();
            }
            else {
                cancelTask(requestTask);
            }
        }
    }

    @Override
    protected void markLoaded() {
        super.markLoaded();
        // The adapter is created and attached before loadFriends, since the response handler
        // writes into it.
        friendAdapter = new FoundFriendAdapter2(activity);
        friendAdapter.setConnectManager(connectManager, false);
        listView.setAdapter(friendAdapter);
        loadFriends();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFailedLayout = (LoadTipFailedLayout) findView(R.id.layout_load_failed);
        loadFailedLayout.setRestartOnClickListener(this);
        listView = (CustomListView) findView(R.id.list_view);
        listView.setOnItemClickListener(this);
        // The list has no paging: auto-load at the bottom is off and onLoadMore does nothing.
        listView.setAutoLoadOnBottom(false);
        listView.setOnRefreshEventListener(this);
    }

    @Override
    public void onRefresh() {
        loadFriends();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_load_failed:
                loadFriends();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connectManager != null) {
            connectManager.unRegisterOnFriendListChangeListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come first; for example, with one header, row 3 is adapter index 2, and a
        // click on the header gives a negative index that is ignored.
        position -= listView.getHeaderViewsCount();
        if (position >= 0) {
            long uid = friendAdapter.getFriendId(position);
            UiHelper.openUserProfile(activity, uid);
        }
    }

    @Override
    public void onRelationListChange(int mold, boolean success, long userId) {
        if (friendAdapter != null) {
            // Passes true here, where setup passes false, when the relation list changes.
            friendAdapter.setConnectManager(connectManager, true);
        }
    }
}
