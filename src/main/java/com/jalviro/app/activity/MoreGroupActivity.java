/*
 * Shows recommended groups a page at a time and lets the user search or create a group. onCreate
 * starts a location lookup, and loadRecommendGroups sends the coordinates and user id for
 * recommendations when logged in. The "update" button calls unregisterListeners to pick the next
 * slice of group ids after the last shown group. appendGroups either starts MoreGroupLoadThread to
 * load missing groups or copies the next window of allGroups into pageGroups and refreshes the
 * list.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.LocationUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.MyGroupResult;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.adapter.GroupInfoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("rawtypes")
public class MoreGroupActivity extends GestureBackActivity implements View.OnClickListener {
    HashMap groupById;
    long lastGroupId;
    int pageCount;

    /**
     * Bounds of the page window: pageGroups holds allGroups[previousOffset, loadOffset).
     */
    private int loadOffset, previousOffset;

    /**
     * These fields are package-private, so the helper classes built with this activity, which
     * share its package, can reach them.
     */
    List allGroups, groupIds, pageGroups;
    List reservedGroups;
    List pendingGroups;

    LoadTipFailedLayout loadTipLayout;
    ProgressDialogWrapper progressDialog;

    ListView listView;
    GroupInfoAdapter adapter;

    double longitude;
    double latitude;

    public MoreGroupActivity() {
        groupById = new HashMap();
        lastGroupId = 0L;
        pageCount = 0;
        loadOffset = 0;
        previousOffset = 0;
        allGroups = new ArrayList();
        groupIds = new ArrayList();
        pageGroups = new ArrayList();
        reservedGroups = new ArrayList();
        pendingGroups = new ArrayList();
    }

    /**
     * Shows the loading tip only on a first load. When not logged in, nothing is requested and the
     * tip stays in its loading state.
     */
    final void loadRecommendGroups(double lon, double lat, boolean isReload) {
        if (!isReload && loadTipLayout != null) {
            loadTipLayout.setLoadText(activity.getString(R.string.screened_group));
            loadTipLayout.setState(0);
        }
        if (AppState.getInstance().isLoggedIn()) {
            RequestParams params = new RequestParams();
            params.put("lon", lon);
            params.put("lat", lat);
            params.put("uid", AppState.getInstance().getUserProfile().getUid());
            ApiRequest.request(activity, MyGroupResult.class,
                    "http://service.example/appservice/group/get_group_recommend",
                    params, true, true, new MoreGroupResponseCallback(this), true);
        }
    }

    /**
     * Does nothing when logged out. The total counts known ids plus pending groups, and both
     * branches below give that same sum.
     */
    private void appendGroups(List mGroups) {
        if (AppState.getInstance().isLoggedIn()) {
            int totalAmount;

            if (pendingGroups.isEmpty()) {
                totalAmount = groupIds.size();
            } else {
                totalAmount = groupIds.size() + pendingGroups.size();
            }

            if (pageCount >= 15) {
                pageGroups.clear();
            }

            // If not every group is loaded yet and ids were passed in, a load thread fetches them.
            // Otherwise the window advances over allGroups.
            if ((allGroups.size() != totalAmount) && mGroups != null
                    && allGroups.size() <= totalAmount) {
                MoreGroupLoadThread loadThread;
                loadThread = new MoreGroupLoadThread(this, mGroups);
                loadThread.start();
            } else {
                pageGroups.clear();
                int i;
                // previousOffset restarts at 0 once the window has reached the end.
                if (loadOffset != totalAmount) {
                    previousOffset = loadOffset;
                } else {
                    previousOffset = 0;
                }
                // The comparisons use the old loadOffset. With 40 groups the windows run 0-15,
                // 15-30, 30-40, then wrap back to 0-15. In the last test, && binds tighter than
                // ||.
                if (loadOffset + 15 > totalAmount && loadOffset != totalAmount
                        && loadOffset <= allGroups.size()) {
                    loadOffset = loadOffset + (totalAmount - loadOffset);
                } else if (loadOffset + 15 <= totalAmount && loadOffset != totalAmount
                        && loadOffset <= allGroups.size()) {
                    loadOffset += 15;
                } else if (loadOffset == totalAmount || loadOffset > totalAmount
                        || loadOffset > 15 && loadOffset <= allGroups.size()) {
                    loadOffset = 15;
                }

                // Indexes past the end of allGroups are skipped, so a short list gives a short
                // page.
                for (i = previousOffset; i < loadOffset; i++) {
                    if (i <= allGroups.size() - 1) {
                        pageGroups.add(allGroups.get(i));
                    }
                }

                adapter.notifyDataSetChanged();
                listView.setSelection(0);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Returns 0 both for id 0 and for an id not found, the same as a match at index 0.
     */
    private int indexOfGroupId(long val) {
        if (val != 0L) {
            for (int i = 0; i < groupIds.size(); i++) {
                if (((Long) groupIds.get(i)).longValue() == val) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void fetchGroups(boolean isReload) {
        if (loadTipLayout != null) {
            loadTipLayout.setLoadText(activity.getString(R.string.screened_group));
            loadTipLayout.setState(0);
        }

        LocationUtils locationUtils = new LocationUtils(this);
        locationUtils.startLocation2(new MoreGroupLoadCallback(this, locationUtils, isReload));
    }

    /**
     * Runs only when there are ids and the adapter shows rows. It selects the ids after the last
     * shown group.
     */
    public void unregisterListeners() {
        if (!groupIds.isEmpty() && adapter != null && adapter.getCount() > 0 && groupIds.size() > 0) {
            if (allGroups.size() - pendingGroups.size() != groupIds.size()) {
                Group group = adapter.getGroup(adapter.getCount() - 1);
                int j, k;

                // Example: below 15 with no pending groups and the last group at index 4, j=5 and
                // k=15, giving ids 5-14. At index 20, k stays below j, so nothing is collected and
                // the dialog is dismissed.
                if (pageCount < 15) {
                    j = indexOfGroupId(group.getGroupId()) + 1;
                    k = 15 - pendingGroups.size();
                } else {
                    j = indexOfGroupId(group.getGroupId()) + 1;
                    k = j + 15;
                }

                List list1 = new ArrayList();
                int l = k;
                int i1 = j;
                // k is capped at groupIds.size(): with j=30, k=45 and 40 ids, ids 30-39 are taken.
                if (k > groupIds.size()) {
                    l = groupIds.size();
                }

                while (i1 < l) {
                    list1.add(groupIds.get(i1));
                    i1++;
                }
                if (list1.size() > 0) {
                    appendGroups(list1);
                } else if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                appendGroups(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_search: {
                startActivity(new Intent(activity, SearchGroupActivity.class));
                break;
            }

            case R.id.more_group_load_failed: {
                fetchGroups(false);
                break;
            }

            case R.id.txt_update:
                // Paging is offered only once at least 15 groups are loaded. Otherwise the tap
                // does nothing.
                if (allGroups.size() >= 15) {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.setMessage(R.string.screened_group);
                        progressDialog.show();
                    }
                    unregisterListeners();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_more_group);
        loadTipLayout = (LoadTipFailedLayout) findViewById(R.id.more_group_load_failed);
        loadTipLayout.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.recommend_group_list);
        findViewById(R.id.txt_update).setOnClickListener(this);
        listView.setOnItemClickListener(new MoreGroupItemClickListener(this));
        findViewById(R.id.edit_search).setOnClickListener(this);
        progressDialog = new ProgressDialogWrapper(this);
        progressDialog.setCancelable(false);
        // The first load runs from onCreate with isReload false, so the loading tip is shown.
        fetchGroups(false);
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        menu.add(R.string.create_group).setItemId(R.id.btn_create_group)
                .setShowAsAction(1);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        if (item.getItemId() == R.id.btn_create_group) {
            UmengHelper.onEvent(activity, "Click_make_a_cluster");
            startActivity(new Intent(activity, CreateConfirmationActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }
}
