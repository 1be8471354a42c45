/*
 * Response handler for the add-praise request sent by PraiseClickListener. A successful result is
 * cast to ApiResponse and passed on to onPraiseSuccess. The listener has already updated the
 * praise count and icon before sending, so these callbacks leave the UI as it is.
 */
package com.jalviro.qmqzzs.widget.adapter;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;

class PraiseCallback implements ApiRequest.ApiCallback {

    final PraiseClickListener owner;

    PraiseCallback(PraiseClickListener owner) {
        super();
        this.owner = owner;
    }

    public void onPraiseSuccess(ApiResponse response) {

    }

    @Override
    public void onFailure(int code, String errDesc, ApiResponse response, Throwable err) {
    }

    @Override
    public void onSuccess2(BaseModel obj) {
        onPraiseSuccess((ApiResponse) obj);
    }
}
