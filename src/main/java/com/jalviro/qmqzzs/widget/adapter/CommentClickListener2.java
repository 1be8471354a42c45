/*
 * Click handler for a square item's comment area that opens the item's details later, by posting a
 * CommentOpenRunnable through the adapter's activity.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.qmqzzs.model.Dynamic;

class CommentClickListener2 implements View.OnClickListener {

    final SquareAdapter adapter;
    final Dynamic dynamic;

    CommentClickListener2(SquareAdapter adapter, Dynamic dynamic) {
        super();
        this.adapter = adapter;
        this.dynamic = dynamic;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.postSafely(new CommentOpenRunnable(this));
    }
}
