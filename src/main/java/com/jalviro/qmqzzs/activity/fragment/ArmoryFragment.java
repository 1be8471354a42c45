/*
 * Shows a paged list of Gun items of one type in a CustomListView with pull-to-refresh and
 * load-more, where the type comes from the "key_type" argument. loadWeapons builds each request
 * from type and weaponId. The answer comes back to onSuccess2/showWeapons or to onFailure, which
 * update the list and the LoadTipFailedLayout states. onRefresh resets weaponId to 0 and
 * onLoadMore sets it to the number of loaded items, so it acts as an offset. The first load starts
 * from markLoaded, and a tapped row opens ArmoryDetailActivity with its Gun as a serializable
 * extra.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalviro.app.R;
import com.jalviro.app.activity.ArmoryDetailActivity;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Gun;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.utils.request.WeakCallbackHolder;
import com.jalviro.qmqzzs.widget.CustomListView;
import com.jalviro.qmqzzs.widget.LoadTipFailedLayout;
import com.jalviro.qmqzzs.widget.adapter.ArmoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ArmoryFragment extends LazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        ApiRequest.ApiCallback, CustomListView.RefreshListener {

    private LoadTipFailedLayout loadFailedLayout;
    private CustomListView listView;
    private long type;
    private ArmoryAdapter adapter;
    private long weaponId =0; //当前拉取列表数据weaponId
    /**
     * Static, so one map is shared by every instance of this fragment; onResume empties it only
     * while needRefresh is set.
     */
    public static final HashMap detailCache = new HashMap();
    /**
     * Static flag read in onResume; it is set back to false each time a row opens the detail
     * screen.
     */
    public static boolean needRefresh = false;
    /**
     * The latest list request, kept so the next loadWeapons can dispatch it before starting
     * another.
     */
    private WeakCallbackHolder requestTask;


    public ArmoryFragment() {

    }

    /**
     * Needs listView from onViewCreated. It sends type, a fixed page size of 15 and weaponId as
     * "wid"; for example, after two full pages the adapter holds 30 items, so a load-more sends
     * wid 30.
     */
    public void loadWeapons() {
        if (requestTask != null && !requestTask.isExpired()) {
            requestTask.dispatch(true);
        }
        // The list stays invisible until a non-empty page arrives, so state 0 is shown only on the
        // first load or while nothing has been listed.
        if (!listView.isShown()) {
            loadFailedLayout.setState(0);
        }

        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("count", 15l);
        params.put("wid", weaponId);

        requestTask = ApiRequest.request(activity, PagedListResult.class,
                "http://api.example/appservice/weapons/get_weapon_list", params, true, this, true, true);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg,
                          ApiResponse response, Throwable e) {
        // State 1 appears only when no list is shown; a running refresh is finished with the
        // failure flags, and a failed load-more also switches off auto-load at the bottom.
        if (!listView.isShown()) {
            loadFailedLayout.setState(1);
        }
        if (listView.isRefreshing()) {
            listView.finishRefreshWithState(true, false);
        }
        if (listView.isLoadingMore()) {
            listView.stopLoadMore();
            listView.setAutoLoadOnBottom(false);
        }
    }

    public void showWeapons(PagedListResult pagedResult) {
        // Parses the page's items as Gun before getDataList reads them.
        pagedResult.loadItems(Gun.class);

        final ArrayList dataList = pagedResult.getDataList();
        if (!dataList.isEmpty()) {
            listView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new ArmoryAdapter(activity, dataList);
                listView.setAdapter(adapter);
            } else {
                // The second argument tells the adapter whether this page answers a pull-refresh
                // rather than a load-more.
                adapter.updateItems(dataList, listView.isRefreshing());
            }

            // A page shorter than the requested 15 ends paging: a reported count of 9 turns
            // auto-load and pull-load off, while 15 keeps both on.
            if (pagedResult.getCount() < 15L) {
                listView.setAutoLoadOnBottom(false);
                listView.setPullLoadEnable(false);
            } else {
                listView.setAutoLoadOnBottom(true);
                listView.setPullLoadEnable(true);
            }
            loadFailedLayout.setState(2);

            if (listView.isRefreshing()) {
                listView.finishRefresh(true);
            }
            if (listView.isLoadingMore()) {
                listView.stopLoadMore();
            }
        } else {
            // An empty page hides the list on refresh, or ends paging with a toast on load-more;
            // state 3 is set only if the list is left not shown.
            if (listView.isRefreshing()) {
                listView.setVisibility(View.GONE);
                listView.finishRefreshWithDelay();
            }
            if (listView.isLoadingMore()) {
                listView.stopLoadMore();
                listView.setAutoLoadOnBottom(false);
                listView.setPullLoadEnable(false);
                activity.showToast(R.string.not_has_data);
            }
            if (!listView.isShown()) {
                loadFailedLayout.setState(3);
            }
        }
    }

    @Override
    public void onSuccess2(BaseModel model) {
        showWeapons((PagedListResult) model);
    }

    @Override
    protected void markLoaded() {
        super.markLoaded();
        loadWeapons();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRefresh() {
        weaponId = 0; //刷新时  重置为默认值
        loadWeapons();
    }

    @Override
    public void onLoadMore() {
        // With no items yet, weaponId keeps its previous value.
        if ((adapter != null) && (!adapter.isEmpty())) {
            weaponId = adapter.getCount(); //在这里判断为当前adapter的数量
        }
        loadWeapons();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_load_failed:
                loadWeapons();
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_armory, null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapter != null) {
            UmengHelper.onEvent(this.activity, "ArmoryDetails");
            // Row i counts one row ahead of the data, so i - 1 is the adapter index; the null
            // check keeps a row with no Gun from opening the detail screen.
            Gun gun = adapter.getArmoryItem(i -1);
            if (gun != null) {
                needRefresh = false;
                Intent intent = new Intent(activity,
                        ArmoryDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("gun", gun);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only while the static flag is set: empties the shared cache and redraws the rows.
        if (needRefresh) {
            if (detailCache.size() > 0) {
                detailCache.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFailedLayout = (LoadTipFailedLayout) findView(R.id.layout_load_failed);
        loadFailedLayout.setCpbColor(getResources().getColor(
                R.color.circular_progressbar_color));
        loadFailedLayout.setRestartOnClickListener(this);

        listView = (CustomListView) findView(R.id.list_view_armory);
        listView.setHeaderDividersEnabled(false);
        listView.setOnRefreshEventListener(this);
        // Starting invisible keeps isShown false until showWeapons has data; loadWeapons and
        // onFailure rely on that to choose states 0 and 1.
        listView.setVisibility(View.INVISIBLE);
        listView.setOnItemClickListener(this);

        // Requires an arguments bundle; a missing "key_type" yields 0.
        type = getArguments().getLong("key_type");// 判断是哪个类型

    }
}
