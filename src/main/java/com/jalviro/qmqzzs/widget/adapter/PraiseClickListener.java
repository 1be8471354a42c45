/*
 * Click handler for a square item's praise button. After checking that the user is logged in and
 * the network is up, it marks the dynamic as praised and raises its count locally. It then updates
 * the row's views if they still show that dynamic, and sends an add-praise request whose handle
 * the adapter keeps in pendingRequest. The praiseText tag, which SquareAdapter.bindPraise sets to
 * the dynamic id, is what links a recycled row back to its data.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.Dynamic;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.request.RequestParams;

class PraiseClickListener implements View.OnClickListener {

    final SquareAdapter adapter;
    final Dynamic dynamic;
    final TextView praiseText;
    final LinearLayout praiseLayout;

    PraiseClickListener(SquareAdapter adapter, Dynamic dynamic,
                        TextView praiseText, LinearLayout praiseLayout) {
        super();
        this.adapter = adapter;
        this.dynamic = dynamic;
        this.praiseText = praiseText;
        this.praiseLayout = praiseLayout;
    }

    @Override
    public void onClick(View v) {
        // If the user is not logged in, the login-expired notice is shown and neither the model
        // nor the views change.
        if (!AppState.getInstance().isLoggedIn()) {
            ApiRequest.notifyLoginExpired(adapter.activity);
        } else {
            if (!SystemUtils.isNetworkAvailable((Context) adapter.activity)) {
                adapter.activity.showToast(R.string.network_connection_fails);
            } else {
                this.dynamic.setPraiseAble(false); // 不能点赞
                // The count goes up before the server answers, e.g. 7 becomes 8 in the model, so
                // updateItem's rule of keeping the higher count keeps this local value.
                int praiseCount = this.dynamic.getPraiseCount();
                praiseCount++;
                this.dynamic.setPraiseCount(praiseCount);

                // only update the view if it still shows this dynamic
                if (Long.parseLong(praiseText.getTag().toString()) == this.dynamic
                        .getDynamicId())
                {
                    // 已经赞过了
                    praiseLayout.setOnClickListener(null);
                    // Clearing the listener blocks a second praise from this row. The pressed icon
                    // and color match what bindPraise draws for an item that is already praised.
                    Drawable drawable = adapter.activity.getResources()
                            .getDrawable(R.drawable.praise_pressed);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    praiseText.setCompoundDrawables(drawable, null, null, null);
                    praiseText.setTextColor(adapter.activity.getResources()
                            .getColor(R.color.default_pressed_color));
                    praiseText.setText("" + praiseCount);
                }

                // Records the Like_dynamics analytics event for each praise that is sent.
                UmengHelper.onEvent(adapter.activity, "Like_dynamics");
                // The adapter holds only one pending request. An earlier one gets dispatch(false)
                // before its reference is replaced: its answer is dropped, but it still reaches the server.
                if (adapter.pendingRequest != null) {
                    adapter.pendingRequest.dispatch(false);
                }

                RequestParams params = new RequestParams();
                // uid falls back to 0 only when no user profile is present, since the login was
                // checked above.
                params.put("uid",
                        AppState.getInstance().isLoggedIn()
                                && AppState.getInstance().getUserProfile() != null ? AppState
                                .getInstance().getUserProfile().getUid() : 0L);
                params.put("dynamicId",
                        this.dynamic.getDynamicId());
                // The new handle replaces the earlier one, and its result goes to a new
                // PraiseCallback.
                adapter.pendingRequest = ApiRequest.request(adapter.activity,
                        ApiResponse.class, "http://api.example/appservice/dynamic/add_praise",
                        params, true, true, new PraiseCallback(this), true);
            }
        }
    }
}
