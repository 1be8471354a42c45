/*
 * A centred, padded text hint; setLoading picks one of two fixed texts.
 */
package me.maxwin.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for XListView's footer: the load-more hint at the end of the list.
 */
public class XListViewFooter extends LinearLayout {
    private final TextView hintView;

    public XListViewFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        hintView = new TextView(context);
        hintView.setPadding(padding, padding, padding, padding);
        addView(hintView);
        setLoading(false);
    }

    public View getmHintView() {
        return hintView;
    }

    public void setLoading(boolean loading) {
        hintView.setText(loading ? "正在加载…" : "查看更多");
    }
}
