/*
 * One page of the face panel: a grid inflated from face_base_layout whose adapter is built from a
 * ListHolder's items. Cell taps go through GridItemClickListener to the listener stored here.
 */
package com.jalviro.qmqzzs.widget.faceview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.CodeUrl;
import com.jalviro.qmqzzs.model.ListHolder;

import java.util.List;

public class PageView extends LinearLayout {

    public interface FaceItemListener {
        void onFaceSelected(CodeUrl face);
    }

    private GridView gridView;
    /**
     * GridItemClickListener reads this at tap time, so it may be set after setPageView, as
     * FacePagerAdapter does.
     */
    FaceItemListener listener;

    private AdapterView.OnItemClickListener itemClickListener = new GridItemClickListener(this);

    private FacePageAdapter adapter;
    private Context context;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void findGrid() {
        gridView = (GridView) findViewById(R.id.gridView1);
    }

    private void initView(Context context) {
        inflate(this.context, R.layout.face_base_layout, this);
        findGrid();
    }

    public void setFaceItemListener(FaceItemListener listener) {

        this.listener = listener;
    }

    public void setPageView(ListHolder data) {
        List items = data.getItems();
        // A holder with null items leaves the grid without an adapter or click listener.
        if (items != null) {
            adapter = new FacePageAdapter(context, items);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(itemClickListener);
        }
    }
}
