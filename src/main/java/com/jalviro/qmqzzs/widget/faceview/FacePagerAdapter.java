/*
 * Supplies face pages to the ViewPager. For each position, the ListHolder becomes a new PageView
 * wired to the shared item listener; the view is added to the container on instantiate and removed
 * on destroy.
 */
package com.jalviro.qmqzzs.widget.faceview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jalviro.qmqzzs.model.ListHolder;

import java.util.List;

public class FacePagerAdapter extends PagerAdapter{

    private List faces;
    private Context context;
    private PageView.FaceItemListener itemListener;
    public FacePagerAdapter(Context context, List faces, PageView.FaceItemListener itemListener) {
        this.context = context;
        this.faces = faces;
        this.itemListener = itemListener;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((PageView) object);
    }

    @Override
    public int getCount() {
        return faces.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListHolder page = (ListHolder)faces.get(position);
        // A page view is built fresh on each instantiate, so no page state survives being
        // destroyed.
        PageView pageView = new PageView(context);
        pageView.setPageView(page);
        pageView.setFaceItemListener(itemListener);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the view itself, so an identity check matches
        // them.
        return view == object;
    }
}
