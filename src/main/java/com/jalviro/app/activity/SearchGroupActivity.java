/*
 * Searches groups by keyword or by label through the app service and pages the found groups into a
 * pull-to-refresh list. onCreate wires the views, requests the hot labels shown as tags, and runs
 * a label search at once when the intent carries a "label" extra. Each search remembers its text
 * and mode in searchKeyword and isLabelSearch, so onRefresh can repeat it without the progress
 * dialog. groupIds holds the ordered ids that onLoadMore slices, up to 30 after the last shown
 * group. Each slice goes to a GroupLoadThread, and onGroupLoaded appends each loaded group to
 * selectedGroups.
 */
package com.jalviro.app.activity;

import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.ResponseCallback;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.GroupLabel;
import com.jalviro.qmqzzs.model.ListLabelResult;
import com.jalviro.qmqzzs.model.ListResult;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.GroupInfoLoader;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.adapter.GroupInfoAdapter;
import com.jalviro.qmqzzs.widget.flowlayout.FlowLayoutView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索群
 */
public class SearchGroupActivity extends GestureBackActivity implements View.OnClickListener, TextView.OnEditorActionListener, ResponseCallback, GroupInfoLoader.GroupInfoListener, CustomListView.RefreshListener {

    private EditText searchEdit;
    CustomListView resultListView;
    LoadTipFailedLayout loadFailedLayout;
    ProgressDialogWrapper loadingDialog;
    private FlowLayoutView labelFlowLayout;
    LinearLayout signLayout;
    LinearLayout fgLayout;
    GroupInfoAdapter resultAdapter;
    /**
     * Ordered group ids as Long values; onLoadMore and indexOfGroup read it by position.
     */
    List groupIds = new ArrayList();
    private String initialLabel;
    /**
     * Mode of the last search; onRefresh reuses it to call the same endpoint again.
     */
    private boolean isLabelSearch = false;
    private String searchKeyword;
    /**
     * Filled by onGroupLoaded and emptied by the close button.
     */
    List selectedGroups = new ArrayList();
    private ArrayList pendingItems = new ArrayList();

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isHandled = false;
        // A soft-keyboard action may pass a null event, so the Enter key check is guarded.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            // Unlike the search button, this path has no empty check, so an empty trimmed string
            // is still sent as a keyword search.
            searchGroups(searchEdit.getText().toString().trim(), false, false);
            isHandled = true;
        }
        return isHandled;
    }

    private void searchGroups(String searchText, boolean isLabel, boolean skipLoading) {
        // onRefresh passes true, so a pull-to-refresh shows no modal dialog.
        if (!skipLoading) {
            loadingDialog.setMessage(R.string.progress);
            loadingDialog.show();
        }

        String url;

        RequestParams params = new RequestParams();
        // Stored before the request so a later refresh repeats exactly this search; writing it
        // back into the box makes a label search show its label there.
        searchKeyword = searchText;
        searchEdit.setText(searchKeyword);

        // The mode picks both the parameter name ("label" or "keyword") and the endpoint.
        if (isLabel) {
            params.put("label", searchText);
            isLabelSearch = true;
            url = "http://api.service.example/appservice/group/get_group_by_label";
        } else {
            isLabelSearch = false;
            url = "http://api.service.example/appservice/group/search_group";
            params.put("keyword", searchText);
        }

        params.put("uid", AppState.getInstance().getUserProfile().getUid());
        // The callback is built with this activity and the mode flag of this search.
        ApiRequest.request(activity, ListResult.class, url, params, true, true, new SearchGroupCallback(this, isLabel), true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sreach_group);
        // When present, this label is searched once the views are ready, at the end of onCreate.
        initialLabel = getIntent().getStringExtra("label");
        labelFlowLayout = (FlowLayoutView) findViewById(R.id.flowlayout);
        resultListView = (CustomListView) findViewById(R.id.search_group_listview);
        // Pull-to-refresh starts enabled, while load-more and auto-load at the bottom start
        // disabled.
        resultListView.setPullRefreshEnable(true);
        resultListView.setOnRefreshEventListener(this);
        resultListView.setAutoLoadOnBottom(false);
        resultListView.setPullLoadEnable(false);
        fgLayout = (LinearLayout) findViewById(R.id.line_fg);
        resultListView.setOnItemClickListener(new SearchGroupItemClickListener(this));
        signLayout = (LinearLayout) findViewById(R.id.sign_layout);
        findViewById(R.id.img_close).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchEdit.setKeyListener(TextKeyListener.getInstance());
        loadFailedLayout = (LoadTipFailedLayout) findViewById(R.id.search_load_failed);
        loadFailedLayout.setRestartOnClickListener(this);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(this);
        findViewById(R.id.txt_search).setOnClickListener(this);
        loadingDialog = new ProgressDialogWrapper(this);
        loadingDialog.setCancelable(false);
        // Both requests are asynchronous, so the label search does not wait for the tags.
        loadHotLabels();
        if (initialLabel != null) {
            searchGroups(initialLabel, true, false);
        }
    }

    void showTags(ArrayList labels) {
        if (labelFlowLayout != null) {
            // Each tag gets the search-tag background, the seven colour and text size 13, with
            // this activity passed as the listener.
            labelFlowLayout.addStyledTextItems(this, labels, R.drawable.bg_search_tag, activity.getResources().getColor(R.color.color_seven), 13, this);
        }
    }

    private void loadGroupDetails(List groupIds) {
        // Nothing is loaded when the user is not logged in.
        if (AppState.getInstance().isLoggedIn()) {
            new GroupLoadThread(this, groupIds).start();
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 100 is set on every back press.
        setResult(100);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_search:
                UmengHelper.onEvent(activity, "Click_find_cluster");
                SystemUtils.hideKeyboard(activity);
                String searchInput = searchEdit.getText().toString().trim();
                // An empty search shows a hint toast and sends no request.
                if (StringUtils.isEmpty(searchInput)) {
                    showToast(R.string.sreach_group_tip);
                    return;
                } else {
                    searchGroups(searchInput, false, false);
                    return;
                }
            // Clearing resets the text and selected groups and swaps the result list for the sign
            // layout.
            case R.id.img_close:
                searchEdit.setText("");
                selectedGroups.clear();
                resultListView.setVisibility(View.GONE);
                signLayout.setVisibility(View.VISIBLE);
                return;
            // The retry button of the failed layout reloads only the hot labels.
            case R.id.txt_load_failed:
                loadHotLabels();
                return;
            default:
                return;
        }
    }

    /**
     * Linear search for the id's position. It returns 0 for id 0, for no match, and for a match at
     * index 0. For ids [5, 8, 9], id 8 gives 1 and id 7 gives 0.
     */
    private int indexOfGroup(long groupId) {
        if (groupId != 0) {
            for (int index = 0; index < groupIds.size(); index++) {
                if (((Long) groupIds.get(index)).longValue() == groupId) {
                    return index;
                }
            }
            return 0;
        }
        return 0;
    }

    private void loadHotLabels() {
        // setState(0) is applied to the failed layout before the request, and nothing is requested
        // while logged out.
        if (AppState.getInstance().isLoggedIn()) {
            if (loadFailedLayout != null) {
                loadFailedLayout.setState(0);
            }

            RequestParams params = new RequestParams();
            params.put("uid", AppState.getInstance().getUserProfile().getUid());
            ApiRequest.request(activity, ListLabelResult.class, "http://api.service.example/appservice/group/get_hot_labels", params, true, true, new SearchGroupLoadCallback(this), true);
        }
    }

    /**
     * Turns paging off and stops any running load-more indicator.
     */
    final void resetLoadMore() {
        resultListView.setPullLoadEnable(false);
        resultListView.setAutoLoadOnBottom(false);
        resultListView.setPullLoadEnable(false);
        resultListView.stopLoadMore();
    }

    @Override
    public void onGroupLoaded(Group group) {
        // Groups are appended in the order their loads complete.
        selectedGroups.add(group);
    }

    @Override
    public void onSuccess(GroupLabel groupLabel) {
        // Not used
    }

    @Override
    public void onError(String error) {
        // Logs the label click event, then runs a label search with the given string and shows the
        // dialog.
        UmengHelper.onEvent(activity, "Click_cluster_label");
        searchGroups(error, true, false);
    }

    @Override
    public void onGroupFallback(Group group) {
        // Not used
    }

    @Override
    public void onRefresh() {
        // Any running load-more is stopped before the last search is rerun without the dialog.
        if (resultListView.isLoadingMore()) {
            resultListView.stopLoadMore();
        }
        searchGroups(searchKeyword, isLabelSearch, true);
    }

    @Override
    public void onGroupMissing() {
        // Not used
    }

    @Override
    public void onLoadMore() {
        // With no ids there is nothing to page, so both load-more modes are turned off.
        if (groupIds.isEmpty()) {
            resultListView.setAutoLoadOnBottom(false);
            resultListView.setPullLoadEnable(false);
            resultListView.stopLoadMore();
            return;
        }

        // Paging only proceeds when the list shows items and the id list is at least as long as
        // the adapter.
        if ((resultAdapter != null) && (resultAdapter.getCount() > 0) && (groupIds.size() >= resultAdapter.getCount())) {
            Group lastGroup = resultAdapter.getGroup(resultAdapter.getCount() - 1);

            // When the last shown group is the last id, every group is already shown, so auto-load
            // stops.
            if (lastGroup.getGroupId() == ((Long) groupIds.get(groupIds.size() - 1)).longValue()) {
                resultListView.setAutoLoadOnBottom(false);
                resultListView.stopLoadMore();
                return;
            }

            // With 100 ids and the last shown group at index 29, the slice is 30 to 60. With 45
            // ids, the end is clamped to 45, so 15 ids load.
            int startIndex = indexOfGroup(lastGroup.getGroupId()) + 1;
            int endIndex = (int) (startIndex + 30);
            List loadIds = new ArrayList();

            if (endIndex > groupIds.size()) {
                endIndex = groupIds.size();
            }

            for (int i = startIndex; i < endIndex; i++) {
                loadIds.add(groupIds.get(i));
            }

            // An empty slice only stops the load-more indicator.
            if (loadIds.size() > 0) {
                loadGroupDetails(loadIds);
            } else {
                resultListView.stopLoadMore();
            }
        }
    }
}
