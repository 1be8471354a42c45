/*
 * Lays out child views left to right in rows, wrapping to a new row when the next child would
 * cross the right padding, with horizontal and vertical gaps held in pixels. Each of the four add
 * methods clears the existing children and builds one child per GroupLabel; they differ in text
 * size, colors and which listener they attach. Three of them can attach a listener class from this
 * package that forwards to a ResponseCallback. onMeasure and onLayout walk the children with the
 * same wrapping rule, so measured height and placed rows agree as long as spacing is not changed
 * between the two passes.
 */
package com.jalviro.qmqzzs.widget.flowlayout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.ResponseCallback;
import com.jalviro.qmqzzs.model.GroupLabel;
import com.jalviro.app.utils.DensityUtils;

import java.util.ArrayList;

public class FlowLayoutView extends ViewGroup {

    /**
     * Background alpha on the 0–255 Drawable scale; 25 leaves the tinted label backgrounds at
     * roughly 10% opacity.
     */
    private int alpha = 25;

    public FlowLayoutView(Context context) {
        super(context);
        // Defaults are converted from dp so the gaps scale with screen density: 10dp between rows
        // and 20dp between items in a row.
        this.verticalSpacing = DensityUtils.dpToPx(context, 10);
        this.horizontalSpacing = DensityUtils.dpToPx(context, 20);
    }

    public FlowLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.verticalSpacing = DensityUtils.dpToPx(context, 10);
        this.horizontalSpacing = DensityUtils.dpToPx(context, 20);
    }

    public FlowLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.verticalSpacing = DensityUtils.dpToPx(context, 10);
        this.horizontalSpacing = DensityUtils.dpToPx(context, 20);
    }

    /**
     * Gap in pixels added between rows; both onMeasure and onLayout read it.
     */
    private float verticalSpacing;
    private float horizontalSpacing;

    /**
     * Replaces all children with one small tinted label per GroupLabel, with no click handling. A
     * null list leaves existing children untouched, while an empty list clears them.
     */
    public void addTextItems(Context context, ArrayList<GroupLabel> labels) {
        if (labels != null) {
            removeAllViews();
            // -2 is WRAP_CONTENT for both dimensions; one params instance is passed to every
            // addView in the loop.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-2, -2);
            for (int i = 0; i < labels.size(); i = i + 1) {
                GroupLabel groupLabel = labels.get(i);
                TextView textView = new TextView(context);
                textView.setText(groupLabel.getLabel());
                textView.setPadding(DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 3),
                        DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 3));
                // setTextSize(float) uses sp units, so this is 8sp.
                textView.setTextSize(8.0F);
                textView.setTextColor(groupLabel.getColorValue());
                // Text and background share the label's color: SRC_IN keeps the drawable's shape
                // and replaces its color, then setAlpha fades it.
                Drawable drawable = context.getResources().getDrawable(R.drawable.dynamic_message_notice_bg);
                drawable.setColorFilter(groupLabel.getColorValue(), PorterDuff.Mode.SRC_IN);
                drawable.setAlpha(this.alpha);
                textView.setBackgroundDrawable(drawable);
                addView(textView, params);
            }
        }
    }

    /**
     * Builds labels whose look comes from the arguments rather than from the GroupLabel colors;
     * textSize is in sp. Tapping one reports its text through callback.onError, and with a null
     * callback no listener is set.
     */
    public void addStyledTextItems(Context context, ArrayList<GroupLabel> labels,
                                   int backgroundResource, int textColor, int textSize, final ResponseCallback callback) {
        if (labels != null) {
            removeAllViews();
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-2, -2);
            for (int i = 0; i < labels.size(); i = i + 1) {
                GroupLabel groupLabel = labels.get(i);
                final TextView textView = new TextView(context);
                textView.setPadding(5, 5, 5, 5);
                textView.setText(groupLabel.getLabel());
                textView.setPadding(DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 5),
                        DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 5));
                textView.setTextSize(textSize);
                textView.setTextColor(textColor);
                textView.setBackgroundDrawable(context.getResources().getDrawable(backgroundResource));
                if (callback != null) {
                    textView.setOnClickListener(new StyledTextClickListener(this, callback, textView));
                }
                addView(textView, params);
            }
        }
    }

    /**
     * Same tinted style as addTextItems but at 12sp with 5dp vertical padding, and each label
     * reports its text via callback.onError when tapped.
     */
    public void addClickableTextItems(Context context, ArrayList<GroupLabel> labels,
                                      final ResponseCallback callback) {
        if (labels != null) {
            removeAllViews();
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-2, -2);
            for (int i = 0; i < labels.size(); i = i + 1) {
                final TextView textView = new TextView(context);
                GroupLabel groupLabel = labels.get(i);
                textView.setText(groupLabel.getLabel());
                textView.setPadding(DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 5),
                        DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 5));
                textView.setTextSize(12.0F);
                textView.setTextColor(groupLabel.getColorValue());
                Drawable drawable = context.getResources().getDrawable(R.drawable.dynamic_message_notice_bg);
                drawable.setColorFilter(groupLabel.getColorValue(), PorterDuff.Mode.SRC_IN);
                drawable.setAlpha(this.alpha);
                textView.setBackgroundDrawable(drawable);
                if (callback != null) {
                    textView.setOnClickListener(new TextClickListener(this, callback, textView));
                }
                addView(textView, params);
            }
        }
    }

    /**
     * @param label    存放Label 的list
     * @param callback 删除按钮点击回调
     */
    public void addLabelItems(Context context, ArrayList<GroupLabel> label, final ResponseCallback callback) {
        // Each item is inflated from layout_label_item with no parent, so its root gets its layout
        // params from the MarginLayoutParams passed to addView.
        if (label != null) {
            removeAllViews();
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < label.size(); i++) {
                View v = FrameLayout.inflate(context,
                        R.layout.layout_label_item, null);
                TextView txtLabel = (TextView) v
                        .findViewById(R.id.layout_label_item_txtLabel);
                ImageButton btnDelete = (ImageButton) v.findViewById(R.id.layout_label_item_btnDelete);

                GroupLabel groupLabel = label.get(i);
                txtLabel.setText(groupLabel.getLabel());
                txtLabel.setTextColor(groupLabel.getColorValue());
                Drawable drawable = context.getResources().getDrawable(R.drawable.dynamic_message_notice_bg);
                drawable.setColorFilter(groupLabel.getColorValue(), PorterDuff.Mode.SRC_IN);
                drawable.setAlpha(this.alpha);
                txtLabel.setBackgroundDrawable(drawable);
                // The delete button carries its GroupLabel as a tag; TagClickListener reads it
                // back at click time and passes it to callback.onSuccess.
                btnDelete.setTag(groupLabel);
                if (callback != null) {
                    btnDelete.setOnClickListener(new TagClickListener(this, btnDelete, callback));
                }
                addView(v, params);
            }
        }
    }


    public float getmHorizontalSpacing() {
        return this.horizontalSpacing;
    }

    public float getmVerticalSpacing() {
        return this.verticalSpacing;
    }

    /**
     * Places children using the sizes from the last onMeasure, repeating its wrapping rule against
     * the actual width. Example: width 300, no padding, spacing 20, children 120, 120 and 50 wide:
     * the first goes at x 0, the second at 140 (140+120=260 fits), and the third would end at 330,
     * so it starts a new row at x 0.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int paddingLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int childCount = getChildCount();
        int childLeft = paddingLeft;
        int rowHeight = 0;
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            // 8 is View.GONE; gone children take no space, while invisible ones still do.
            if (child.getVisibility() != 8) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // wrap to the next row when the child does not fit
                if (childLeft + childWidth + paddingRight > width) {
                    // The new row starts below the tallest child of the previous row plus the
                    // vertical gap, and rowHeight restarts from the wrapped child.
                    childTop = (int) (rowHeight + this.verticalSpacing + childTop);
                    childLeft = paddingLeft;
                    rowHeight = childHeight;
                }
                rowHeight = Math.max(childHeight, rowHeight);
                child.layout(childLeft, childTop, childLeft + childWidth, childHeight + childTop);
                // Spacing is added after every child, including the last in a row; the fit test
                // counts only the child's own width, so trailing spacing never forces a wrap.
                childLeft = (int) (childLeft + (childWidth + this.horizontalSpacing));
            }
        }
    }

    /**
     * Measures each visible child against the parent spec minus padding, then adds up row heights
     * to get its own height. Width is resolved with no desired width of its own, so it comes from
     * the spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = resolveSize(0, widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int rowHeight = 0;
        int childCount = getChildCount();
        int index = 0;
        int rowTop = paddingTop;
        int childLeft = paddingLeft;
        while (index < childCount) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.GONE) {
                index++;
                continue;
            }
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            child.measure(getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, layoutParams.width),
                    getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, layoutParams.height));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int maxHeight = Math.max(childHeight, rowHeight);
            // wrap to the next row when the child does not fit
            if (childLeft + childWidth + paddingRight > widthSize) {
                // On a wrap the new row begins with this child already placed, so childLeft moves
                // past it; rowTop drops by the previous row's height plus the vertical gap.
                childLeft = (int) (paddingLeft + childWidth + this.horizontalSpacing);
                rowTop = (int) (rowHeight + this.verticalSpacing + rowTop);
            } else {
                childLeft = (int) (childLeft + (childWidth + this.horizontalSpacing));
                // childHeight is reused as the running row height: on a fit it becomes the row's
                // maximum, on a wrap it stays the wrapped child's height, and it is stored into
                // rowHeight below.
                childHeight = maxHeight;
            }
            index++;
            rowHeight = childHeight;
        }
        // Height is the last row's top plus its height plus bottom padding; with no visible
        // children it is just the top and bottom padding.
        setMeasuredDimension(widthSize, resolveSize(rowTop + rowHeight + paddingBottom, heightMeasureSpec));
    }

    /**
     * setHorizontalSpacing and setmHorizontalSpacing write the same field, as do the vertical
     * pair; none requests a new layout, so a change shows on the next measure and layout pass.
     */
    public void setHorizontalSpacing(float horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(float verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setmHorizontalSpacing(float horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setmVerticalSpacing(float verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }
}
