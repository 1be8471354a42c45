/*
 * Builds the information tab: a list with four header rows (shortcut buttons, chat hall, friend
 * search, more groups) above advert rows from the advert service. When the tab is shown, it
 * refreshes the known hall's details or fetches the hall list through GroupListCallback. That
 * callback picks the first hall and fetches its details through GroupDetailCallback. Both end in
 * onGroupInfoLoaded, which updates the chat row's count and opens the chat if a tap was waiting.
 * The fragment itself is the callback only for the advert request, and that reply fills items.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalviro.app.R;
import com.jalviro.app.activity.ArmoryActivity;
import com.jalviro.app.activity.ForumActivity;
import com.jalviro.app.activity.FoundFriendActivity;
import com.jalviro.app.activity.GiftActivity;
import com.jalviro.app.activity.HallChatActivity;
import com.jalviro.app.activity.MoreGroupActivity;
import com.jalviro.app.activity.WebActivity;
import com.jalviro.qmqzzs.enums.Platform;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.Room;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.FoundItemInfoView;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.adapter.InformationAdapter;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

public class InformationFragment extends ConnectFragment
        implements View.OnClickListener,
        AdapterView.OnItemClickListener, ApiRequest.ApiCallback {

    private ListView listView;
    private InformationAdapter adapter;
    /**
     * This is the chat hall header row. Once onGroupInfoLoaded stores a Room in it, taps and
     * onVisible reuse that hall instead of fetching the list again.
     */
    FoundItemInfoView talkItemView;
    private Animation blinkAnimation;
    /**
     * Holds the advert rows shown below the four headers.
     */
    private LinkedList<Room> items = new LinkedList<>();
    ProgressDialogWrapper loadingDialog;
    /**
     * Holds the object returned by the latest advert request; before each new request, the
     * previous one gets dispatch(true).
     */
    private WeakCallbackHolder requestTask;
    /**
     * Set when the chat row is tapped before any hall is known, so the next onGroupInfoLoaded
     * opens the chat or shows a failure toast; onVisible clears it.
     */
    private boolean waitingForTalk = false;

    /**
     * Requests one hall's details by its hid; GroupDetailCallback merges the reply into the given
     * Room and passes it to onGroupInfoLoaded.
     */
    void loadGroupInfo(final Room group) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("hid", group.getHid());
        ApiRequest.request(
                activity,
                PagedListResult.class,
                "http://service.example/appservice/dicuss/get_dichall_info",
                requestParams, true,
                new GroupDetailCallback(InformationFragment.this, group), true);
    }

    /**
     * Fills the chat row's text from the talk_detail_value template with the count, and colours
     * the count orange.
     */
    private void showTalkDetail(String onlineUserNum) {
        String typeTextValue = String.format(getString(R.string.talk_detail_value), onlineUserNum);
        SpannableStringBuilder ssb = new SpannableStringBuilder(typeTextValue);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                Color.parseColor("#ff6c0a"));
        // The span starts at offset 2 and runs for the count's length, so the template must put
        // the count right after its first two characters; a count of "125" colours characters 2, 3
        // and 4.
        ssb.setSpan(foregroundColorSpan, 2, 2 + onlineUserNum.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        talkItemView.getTxtContent().setText(ssb);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, null);
        if (view != null) {
            // Adds the status bar height to the top padding so the content starts below the status
            // bar.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + activity.getStatusBarHeight(),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) findView(R.id.found_layout_listview);
        FoundItemInfoView moreGroupInfoView;
        FoundItemInfoView huntFriendInfoView;
        FoundItemInfoView armoryInfoView;
        FoundItemInfoView shopPackageInfoView;
        LinearLayout topItemLayout;
        LinearLayout armoryBtn;
        LinearLayout packageBtn;
        LinearLayout forumBtn;
        listView.setOnItemClickListener(InformationFragment.this);

        // 交流信息
        talkItemView = new FoundItemInfoView(activity, R.string.talk, R.drawable.icon_talk);
        showTalkDetail("0");

        // 专属军火库
        armoryInfoView = new FoundItemInfoView(activity, R.string.armory, R.drawable.icon_armory);
        armoryInfoView.getTxtContent().setText(getString(R.string.armory_detail_value));

        shopPackageInfoView = new FoundItemInfoView(activity, R.string.package_shop, R.drawable.icon_gift);
        shopPackageInfoView.getTxtContent().setText(getString(R.string.gift_detail_value));

        huntFriendInfoView = new FoundItemInfoView(activity, R.string.find_gun_friend, R.drawable.icon_findgun_friend);
        huntFriendInfoView.getTxtContent().setText(getString(R.string.find_lbs_gunfriend));

        moreGroupInfoView = new FoundItemInfoView(activity, R.string.group_more, R.drawable.icon_information_group);
        moreGroupInfoView.getTxtContent().setText(getString(R.string.information_group_tip));

        topItemLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_information_topitem, null);
        armoryBtn = (LinearLayout) topItemLayout.findViewById(R.id.layout_armory_btn);
        packageBtn = (LinearLayout) topItemLayout.findViewById(R.id.layout_shoppakage_btn);
        forumBtn = (LinearLayout) topItemLayout.findViewById(R.id.layout_forum_btn);
        armoryBtn.setOnClickListener(InformationFragment.this);
        packageBtn.setOnClickListener(InformationFragment.this);
        forumBtn.setOnClickListener(InformationFragment.this);

        // The header order sets the positions that onItemClick switches on: 0 is the top buttons,
        // 1 the chat hall, 2 friend search and 3 more groups. Advert rows start at position 4.
        listView.addHeaderView(topItemLayout);
        listView.addHeaderView(talkItemView);
        listView.addHeaderView(huntFriendInfoView);
        listView.addHeaderView(moreGroupInfoView);

        adapter = new InformationAdapter(activity, items);
        listView.setAdapter(adapter);
    }

    /**
     * Final step of both hall callbacks. group is null when the list failed or was empty; a failed
     * detail request still passes the hall, without a new count.
     */
    void onGroupInfoLoaded(Room group) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (talkItemView != null) {
            if (group != null) {
                talkItemView.setFoundItemInfo(group);
            }
            // pickDisplayCount gives 0 for a null hall, so the row then reads 0.
            String onlineUserNum = pickDisplayCount(group) + "";
            showTalkDetail(onlineUserNum);
            // Only counts of two or more digits blink: "7" does not, "12" does.
            if (onlineUserNum.length() > 1) {
                prepareBlinkAnimation();
                talkItemView.getTxtContent().startAnimation(blinkAnimation);
            }
        }
        // A pending tap from onItemClick is used up here whatever the outcome, so a later load
        // does not open the chat again.
        if (waitingForTalk) {
            waitingForTalk = false;
            if (group == null) {
                activity.showToast(getString(R.string.go_to_talk_failure));
            } else {
                if (group != null) {
                    Intent intent = new Intent(activity, HallChatActivity.class);
                    intent.putExtra("grp_id", group.getHid());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Requests the hall list with no parameters; GroupListCallback then loads the first hall's
     * details.
     */
    private void loadGroupList() {
        ApiRequest.request(
                activity,
                PagedListResult.class,
                "http://service.example/appservice/dicuss/get_dichall_list",
                null, true,
                new GroupListCallback(InformationFragment.this), true);
    }

    /**
     * Requests the advert list for the Android platform. The uid is added only when the user is
     * logged in and a profile is stored. The reply comes back to onSuccess or onFailure in this
     * class.
     */
    private void loadAdverts() {
        if (requestTask != null) {
            requestTask.dispatch(true);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("platform", Platform.ANDROID.getCode());
        if (AppState.getInstance().isLoggedIn()) {
            UserInfo userInfo = AppState.getInstance().getUserProfile();
            if (userInfo != null) {
                requestParams.put("uid", userInfo.getUid());
            }
        }
        requestTask = ApiRequest.request(activity, PagedListResult.class,
                "http://service.example/appservice/ad/get_advert_list",
                requestParams, true, this, true);
    }

    /**
     * Returns the hall's online count, or a random value in the hall's range when the real count
     * is below its minimum; a null hall gives 0.
     */
    private int pickDisplayCount(Room group) {
        int val = 0;
        if (group != null) {
            if (group.getOnlineUserNum() < group.getMinUserNum()) {
                int maxVal = group.getMaxUserNum();
                int minVal = group.getMinUserNum();
                // nextInt(maxVal) needs maxVal above zero. With min 10 and max 50, nextInt gives 0
                // to 49, the modulo by 41 gives 0 to 40, and adding 10 gives 10 to 50.
                val = new Random().nextInt(maxVal) % (maxVal - minVal + 1)
                        + minVal;
            } else {
                val = group.getOnlineUserNum();
            }
        }
        return val;
    }

    private void prepareBlinkAnimation() {
        if (blinkAnimation == null) {
            blinkAnimation = new AlphaAnimation(0.1f, 1.0f);
            blinkAnimation.setDuration(500);
            // A repeat count of 2 plays the 500 ms fade three times, 1.5 seconds in all, and the
            // blink is built only once.
            blinkAnimation.setRepeatCount(2);
            blinkAnimation
                    .setAnimationListener(new ContentFadeListener(InformationFragment.this));
        }
    }

    /**
     * Posts a ShowTalkTipTask to the handler; this is used when a chat tap has to wait for the
     * hall list.
     */
    private void postRefresh() {
        handler.post(new ShowTalkTipTask(this));
    }

    /**
     * When the advert request fails, the advert rows are cleared and the list is redrawn.
     */
    @Override
    public void onFailure(int statusCode, String message,
                          ApiResponse response, Throwable exception) {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the advert reply from loadAdverts. Rows are parsed as Room and replace items only
     * when the reply is non-empty, so an empty reply keeps the earlier adverts.
     */
    public void onGroupListLoaded(PagedListResult dataPackage) {
        dataPackage.loadItems(Room.class);
        ArrayList<Room> dataList = dataPackage.getDataList();
        if (!dataList.isEmpty()) {
            items.clear();
            items.addAll(dataList);
            adapter.setData(items);
        }
    }

    @Override
    public void onSuccess(BaseModel data) {
        onGroupListLoaded((PagedListResult) data);
    }

    /**
     * setConnectManager, onRetry and markLoaded each run the base behaviour first and then request
     * adverts.
     */
    @Override
    protected void setConnectManager(ConnectManager connectManager) {
        super.setConnectManager(connectManager);
        loadAdverts();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadAdverts();
    }

    @Override
    protected void markLoaded() {
        super.markLoaded();
        loadAdverts();
    }

    /**
     * On each showing, sets the tab title and drops any pending chat tap. If visible, it refreshes
     * the hall by its details when the chat row already holds one, otherwise by the list.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        activity.setTitle(R.string.information);
        waitingForTalk = false;
        if (isVisibleToUser()) {
            if (talkItemView != null && talkItemView.getFoundItemInfo() != null) {
                loadGroupInfo(talkItemView.getFoundItemInfo());
            } else {
                loadGroupList();
            }
        }
        // Adverts are requested again only while none are shown, whether or not the tab is visible
        // to the user.
        if (items.isEmpty()) {
            loadAdverts();
        }
    }

    /**
     * Armory needs a login and otherwise posts a login-expired notice; gift and forum open without
     * a login check. Each records a Umeng event first.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_armory_btn:
                UmengHelper.onEvent(activity, "Armory");
                boolean isLogin = AppState.getInstance().isLoggedIn();
                if (!isLogin) {
                    ApiRequest.postLoginExpired(activity, "情报相关登录");
                } else {
                    startActivity(new Intent(activity, ArmoryActivity.class));
                }
                break;
            case R.id.layout_shoppakage_btn:
                UmengHelper.onEvent(activity, "All_Package");
                intent = new Intent(activity, GiftActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_forum_btn:
                UmengHelper.onEvent(activity, "Click_forum");
                intent = new Intent(activity, ForumActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int pos, long id) {
        Intent intent;
        // Stops any running blink on the chat row before acting on the tap.
        if (talkItemView != null && talkItemView.getTxtContent() != null && talkItemView.getTxtContent().getAnimation() != null) {
            talkItemView.getTxtContent().getAnimation().cancel();
        }
        // Positions 1 to 3 are header rows and need a login. Position 0, the button row, falls to
        // default and is ignored there because its adjusted position is negative.
        switch (pos) {
            case 1:
                boolean isLogin = AppState.getInstance().isLoggedIn();
                if (!isLogin) {
                    ApiRequest.postLoginExpired(activity, "情报相关登录");
                } else {
                    UmengHelper.onEvent(activity, "Chat");
                    // With no hall known yet, the tap is remembered and the list reloaded;
                    // onGroupInfoLoaded opens the chat when the hall arrives.
                    if (talkItemView.getFoundItemInfo() == null) {
                        waitingForTalk = true;
                        postRefresh();
                        loadGroupList();
                    } else {
                        intent = new Intent(activity, HallChatActivity.class);
                        intent.putExtra("grp_id", talkItemView.getFoundItemInfo().getHid());
                        startActivity(intent);
                    }
                }
                break;
            case 2:
                isLogin = AppState.getInstance().isLoggedIn();
                if (!isLogin) {
                    ApiRequest.postLoginExpired(activity, "情报相关登录");
                } else {
                    UmengHelper.onEvent(activity,
                            "Looking_for_a_friend_of_a_gun");
                    intent = new Intent(activity, FoundFriendActivity.class);
                    startActivity(intent);
                }
                break;
            case 3:
                isLogin = AppState.getInstance().isLoggedIn();
                if (!isLogin) {
                    ApiRequest.postLoginExpired(activity, "情报相关登录");
                } else {
                    intent = new Intent(activity, MoreGroupActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                // Subtracts the four headers, so position 6 gives advert index 2.
                int realPos = pos - listView.getHeaderViewsCount();
                if (realPos >= 0) {
                    Room adInfo = (Room) adapter.getItem(realPos);
                    UmengHelper.onEventWithType(activity, "Event_Adv_Click",
                            adInfo.getTitle());
                    intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("key_url", adInfo.getUrl());
                    intent.putExtra("key_title", "");
                    intent.putExtra("key_has_menu", true);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any running blink on the chat row when the fragment pauses.
        if (talkItemView != null && talkItemView.getTxtContent() != null && talkItemView.getTxtContent().getAnimation() != null) {
            talkItemView.getTxtContent().getAnimation().cancel();
        }
    }
}
