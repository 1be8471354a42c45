/*
 * Click listener for a dynamic's praise count. A logged-out user is sent to login and a missing
 * network gives a toast; otherwise the dynamic is marked praised at once, before any answer, and
 * the add_praise request is sent. The request handle lives in the adapter's shared praiseRequest
 * field, so a newer tap replaces it.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.view.View;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.Dynamic;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.utils.request.RequestParams;

class OnPraiseClickListener implements View.OnClickListener {
   final TopicDetailsAdapter adapter;

   final Dynamic dynamic;

   OnPraiseClickListener(final TopicDetailsAdapter adapter,
         final Dynamic dynamic) {
      this.adapter = adapter;
      this.dynamic = dynamic;
   }

   @Override
   public void onClick(View v) {
      if (!AppState.getInstance().isLoggedIn()) {
         ApiRequest.redirectToLogin(this.adapter.activity);
      } else if (!SystemUtils.isNetworkAvailable((Context) this.adapter.activity)) {
         this.adapter.activity.showToast(R.string.network_connection_fails);
      } else {
         // With praiseAble false, the redraw makes updatePraiseView show the pressed icon and drop
         // this listener, so the row cannot be praised twice while the request runs. Example: a
         // count of 7 shows 8 at once.
         this.dynamic.setPraiseAble(false);
         this.dynamic.setPraiseCount(this.dynamic.getPraiseCount() + 1);
         this.adapter.notifyDataSetChanged();
         UmengHelper.onEvent(this.adapter.activity, "Like_dynamics");
         if (this.adapter.praiseRequest != null) {
            // Any earlier praise request is dispatched with false before this one replaces it, so
            // its answer is dropped but the request still reaches the server.
            this.adapter.praiseRequest.dispatch(false);
         }

         RequestParams params = new RequestParams();
         // uid falls back to 0 when no user profile is stored.
         params.put("uid", AppState.getInstance().isLoggedIn() && AppState
                     .getInstance().getUserProfile() != null ?
               AppState.getInstance().getUserProfile().getUid() :
               0L);
         params.put("dynamicId", this.dynamic.getDynamicId());
         this.adapter.praiseRequest = ApiRequest
               .request(this.adapter.activity, ApiResponse.class,
                     "http://service.example/appservice/dynamic/add_praise", params, true,
                     true, new PraiseCallback2(this), true);
      }
   }
}
