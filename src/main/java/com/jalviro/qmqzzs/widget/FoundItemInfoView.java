/*
 * Compound item that inflates layout_founditem into itself in every constructor and keeps its
 * title, content and icon views. The three-argument constructor also sets a title string and icon
 * resource. The getters hand out the child views for callers to fill. The Room is only stored and
 * returned, and is never shown by this class.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.Room;

public class FoundItemInfoView extends LinearLayout {

	/** 图标 */
	private ImageView imgIcon;
	/** 标题 */
	private TextView txtTitle;
	/** 内容 */
	private TextView txtContent;
	/** 发现项信息 */
	private Room foundItemInfo;
	/** 上下文 */
	private Context context;

	public FoundItemInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Passing 0 for both leaves the title and icon as the layout defines them, because
		// initView only applies values above zero.
		initView(0, 0);
	}

	public FoundItemInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(0, 0);
	}

	public FoundItemInfoView(Context context,int title,int icon) {
		super(context);
		this.context = context;
		initView(title, icon);
	}

	/** 初始化控件 */
	private void initView(int title, int icon) {
		// Inflation happens in the constructor, so the getters return views right after
		// construction and never null for ids present in the layout.
		inflate(context, R.layout.layout_founditem, this);
		txtTitle = (TextView) findViewById(R.id.layout_found_item_title);
        txtContent = (TextView) findViewById(R.id.layout_found_item_content);
        imgIcon = (ImageView) findViewById(R.id.layout_found_item_icon);
        if (title > 0) {
        	txtTitle.setText(context.getString(title));
        }
        if (icon > 0) {
        	imgIcon.setImageResource(icon);
        }
	}

    public Room getFoundItemInfo() {
        return foundItemInfo;
    }

    public ImageView getImgIcon() {
        return imgIcon;
    }

    public TextView getTxtContent() {
        return txtContent;
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    public void setFoundItemInfo(Room room) {
        this.foundItemInfo = room;
    }
	
	

}
