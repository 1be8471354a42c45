/*
 * Static UI helpers shared by several screens: label colors, text-to-bitmap spans, image grids,
 * emoji and icon rows, and starting profile, detail, picture and group screens, several of them
 * behind a login check. colorMap is filled lazily by the first getter that finds it empty.
 * pickRandomColor draws from a separate five-entry colorList and removes from it the colors labels
 * already use. User subscriptions go through UserCache with a uid-filtering callback. GIFs decode
 * on one shared single-thread executor, with the view tag deciding whether a result is still
 * wanted.
 */
package com.jalviro.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.activity.DynamicDetailsActivity;
import com.jalviro.app.activity.GroupMemberActivity;
import com.jalviro.app.activity.MeActivity;
import com.jalviro.app.activity.PhotoExplorerActivity;
import com.jalviro.app.activity.PictureActivity;
import com.jalviro.app.activity.UserInfoActivity;
import com.jalviro.qmqzzs.model.EmojiInfo;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.GroupLabel;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.model.UserInfoBinder;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.widget.ReWidthImageView;
import com.jalviro.qmqzzs.widget.adapter.IconListAdapter;
import com.jalviro.qmqzzs.widget.adapter.ImageGridAdapter;
import com.jalviro.qmqzzs.widget.span.DrawableSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiHelper {

	/**
	 * Candidate colors for pickRandomColor. It is refilled whenever its size is not five, and it
	 * shrinks as used label colors are removed.
	 */
	private static ArrayList colorList = new ArrayList();
	/**
	 * Maps keys 1 to 5 to hex colors. It is empty until findColorKey or getColorByKey calls
	 * initColorMap.
	 */
	public static HashMap colorMap = new HashMap();
	
	/**
	 * Linear, case-sensitive search for the key whose color equals colorValue. An empty value or
	 * no match returns 1. For example, "#11a4ff" gives 4.
	 */
	public static int findColorKey(String colorValue) {
		if (colorMap.size() == 0) {
			initColorMap();
		}
		if (!StringUtils.isEmpty(colorValue)) {
			Iterator iter = colorMap.keySet().iterator();
			while (iter.hasNext()) {
				int key = (Integer) iter.next();
		    String val = (String) colorMap.get(key);
		    if (val.equals(colorValue)) {
					return key;
				}
			}
			
		}
		return 1;
	}
	
	
	/**
	 * Returns txt with one DrawableSpan over its whole length. The bitmap is cached under the text
	 * alone, so a later call with the same text but other colors or size reuses the first bitmap.
	 */
	public static CharSequence createTextBitmapSpan(String txt, int txtColor, int bgColor, float txtSize) {
		final SpannableString ss = new SpannableString(txt);

		// Create a bitmap
		Bitmap bitmap = null;
		bitmap = ImageLoadHelper.getCachedBitmap(txt);
		if (bitmap == null) {
			bitmap = renderTextBitmap(txt, txtColor, bgColor, txtSize);
			
			ImageLoadHelper.cacheBitmap(txt, bitmap);
		}
		
		BitmapDrawable d = new BitmapDrawable(bitmap);

		// Define the size of the Drawable
		d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

		// Cover the whole text with the drawable span
		ss.setSpan(new DrawableSpan(d), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	
	/**
	 * Keys outside 1 to 5 return null.
	 */
	public static String getColorByKey(int key) {
		if (colorMap.size() == 0) {
			initColorMap();
		}
		
		return (String) colorMap.get(key);
	}
	
	/**
	 * Refills colorList, removes every color named by a label's color type, then picks a random
	 * remaining entry. For example, labels with types 1 and 4 leave three colors and an index of
	 * (int)(random × 3) in 0..2. Any removal leaves fewer than five entries, so the next call
	 * refills the list.
	 */
	public static String pickRandomColor(ArrayList labels) {
		String colorPicked;
		try {
			if (colorList.size() != 5) {
				resetColorList();
			}
			
			// colorMap is not filled here, so label colors are skipped until some other lookup has
			// filled it.
			if (labels != null && !colorMap.isEmpty()) {
				for (int i = 0; i < labels.size(); i++) {
					GroupLabel label = (GroupLabel) labels.get(i);
					String colorVal = (String) colorMap.get(label.getColorType());
					if (!StringUtils.isEmpty(colorVal))
						colorList.remove(colorVal);
				}
			}
			
			int colorPickIndex = (int) (Math.random() * colorList.size());
			colorPicked = (String) colorList.get(colorPickIndex);
		
		} catch(Exception e) {
			// If every color was removed, get(0) on the empty list throws and ends up here,
			// falling back to the key-1 color. That color is null while colorMap is still empty.
			if (colorList.size() == 0) {
				colorPicked = (String) colorMap.get(1);
			} else {
				colorPicked = (String) colorList.get(0);
			}
		}
		
		return colorPicked;
	}
	
	private static void resetColorList() {
		colorList.clear();
		colorList.add("#ff9600");
		colorList.add("#0fd290");
		colorList.add("#fd8ab6");
		colorList.add("#11a4ff");
		colorList.add("#b956ff");
	}
	
	/**
	 * A uid of zero or less does nothing. When logged out, context must be an Activity for the
	 * cast. The signed-in user's own uid opens MeActivity. Any other uid opens UserInfoActivity,
	 * for a result with request code 100 when context is an Activity.
	 */
	public static void openUserProfile(Context context, long uid) {
		if(uid > 0){
			if (!AppState.getInstance().isLoggedIn()){
				ApiRequest.notifyLoginExpired((Activity) context);
			} else {
				if (AppState.getInstance().getUserProfile().getUid() == uid) {
					Intent intent = new Intent(context, MeActivity.class);
					context.startActivity(intent);
				} else{
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("key_uid", uid);
					if (context instanceof Activity) {
						((Activity) context).startActivityForResult(intent, 100);  //viewuserinfo
					} else {
						context.startActivity(intent);
					}
				}
			}
		}
	}
	
	
	/**
	 * context is cast to Activity in both branches, so it must be one. The result returns with
	 * request code 105.
	 */
	public static void openDynamicDetails(Context context, long id, boolean showComment) {
		if(!AppState.getInstance().isLoggedIn()){
			ApiRequest.notifyLoginExpired((Activity) context);
		} else {
			Intent intent = new Intent(context, DynamicDetailsActivity.class);
			intent.putExtra("dynamicId", id);
			intent.putExtra("comment", showComment);
			((Activity) context).startActivityForResult(intent, 105);  //dynamiccomment
		}
	}
	
	/**
	 * Unlike openDynamicDetails, this logs a click event and passes the author's name and id. It
	 * starts without a request code, so no result comes back.
	 */
	public static void openDynamicDetailsWithUser(Context context, long id, boolean showComment, String userName, long userId) {
		if(!AppState.getInstance().isLoggedIn()){
			ApiRequest.notifyLoginExpired((Activity) context);
		}else{
			UmengHelper.onEvent(context, "Click_Dynamic_Details");
			Intent intent = new Intent(context, DynamicDetailsActivity.class);
			intent.putExtra("userName", userName);
			intent.putExtra("userId", userId);
			intent.putExtra("dynamicId", id);
			intent.putExtra("comment", showComment);
			context.startActivity(intent);  //dynamiccomment
		}
	}
	
	/**
	 * fragment must be nested inside a parent fragment, because startActivityForResult is called
	 * on getParentFragment() directly.
	 */
	public static void openDynamicDetailsFromFragment(Fragment fragment, long id, boolean showComment) {
		if(!AppState.getInstance().isLoggedIn()){
			ApiRequest.notifyLoginExpired(fragment.getActivity());
		}else{
			UmengHelper.onEvent(fragment.getActivity(), "Click_Dynamic_Details");
			Intent intent = new Intent(fragment.getActivity(), DynamicDetailsActivity.class);
			intent.putExtra("dynamicId", id);
			intent.putExtra("comment", showComment);
			// the result is delivered to the parent fragment
			fragment.getParentFragment().startActivityForResult(intent, 105);  //dynamiccomment
		}
	}
	
	
	
	/**
	 * Changes the caller's list. Four images become six entries, [a,b,c,d] → [a,b,null,c,d,null],
	 * so they show two per row in three columns. One image uses one column, and any other count
	 * uses three. A list padded by an earlier call now has six entries and is not padded again.
	 */
	public static void bindImageGrid(Context context, GridView gridView, ArrayList images, Runnable loadCallback) {
		int columns = 3;
		
		if (images == null || images.isEmpty()) {
			gridView.setVisibility(View.GONE);
			gridView.setAdapter(null);
			return;
		}
		
		int imgCount = images.size();
		switch (imgCount) {
		case 1:
			columns = 1;
			break;
		case 4:
			// pad four images to a 3x2 grid
			images.add(2, null);
			images.add(null);
			break;
		default:
			break;
		}
		
		gridView.setNumColumns(columns);
		
		if (images.isEmpty()) {
			gridView.setVisibility(View.GONE);
			gridView.setAdapter(null);
		} else {
			gridView.setVisibility(View.VISIBLE);
			// The current adapter must be an ImageGridAdapter. It is replaced only when the two
			// lists' toString forms differ, which avoids reloading identical images on rebind.
			ListAdapter adapter = gridView.getAdapter();
			if (adapter != null) {
				ImageGridAdapter gridAdapter = (ImageGridAdapter) adapter;
				List<Image> adaImages = gridAdapter.getImages();
				
				if (!images.toString().equals(adaImages.toString())) {
					
					gridAdapter = new ImageGridAdapter(context, images, loadCallback, columns);
					gridView.setAdapter(gridAdapter);
				}
			} else {
				
				gridView.setAdapter(new ImageGridAdapter(context, images, loadCallback, columns));
			}
		}
	}
	

	
	
	/**
	 * A null group does nothing. context must be an Activity, and the result returns with request
	 * code 109.
	 */
	public static void openGroupMembers(Context context, Group group) {
		if (group != null) {
			Intent intent = new Intent(context, GroupMemberActivity.class);
			intent.putExtra("key_group", group);
            ((Activity) context).startActivityForResult(intent, 109);  //群成员
		}
	}
	
	public static void openPicture(Context context, Image photo) {
		openPictureWithType(context, photo, 0);
	}
	public static void openPictureTyped(Context context, Image photo) {
		openPictureWithType(context, photo, 1);
	}
	   
	/**
	 * Prefers the big URL, then the small one, then the literal "test". picType is 0 from
	 * openPicture and 1 from openPictureTyped. The small URL is always sent as
	 * image_index_default, even when blank.
	 */
	private static void openPictureWithType(Context context, Image photo, int picType) {
		if (photo != null) {
			String defaultImage = photo.getSmallUrl();
			String big = photo.getBigUrl();
			String current = big;
			if (StringUtils.isBlankString(current))
				current = defaultImage;
			
			if (StringUtils.isBlankString(current))
				current= "test";
			
			Intent intent = new Intent(context, PictureActivity.class);
			intent.putExtra("image_type", picType);
			intent.putExtra("image_path", current);
			intent.putExtra("image_index_default", defaultImage);
			context.startActivity(intent);
		}
	}
	
	/**
	 * context must be an Activity. The chosen photos come back with request code 101.
	 */
	public static void openPhotoExplorer(Context context, LinkedList selectPics) {
		Intent intent = new Intent(context, PhotoExplorerActivity.class);
		intent.putExtra("select_images", selectPics);
		((Activity) context).startActivityForResult(intent, 101);//选择照片
	}
	
	
	/**
	 * Width is the measured width of txt plus one space, and height is 1.25 × txtSize (size 40
	 * gives height 50). Text is centred horizontally. The baseline sits at y = rect.height(),
	 * because height − topOffset reduces to the text bounds' height.
	 */
	public static Bitmap renderTextBitmap(String txt, int txtColor, int bgColor, float txtSize) {
		Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(txtSize);
		
		int width = (int) mTextPaint.measureText(txt + " ");
		int height = (int) (txtSize + (txtSize / 4));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		
		Canvas canvas = new Canvas(bitmap);
		
		Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mainPaint.setColor(bgColor);
		
		canvas.drawRect(0, 0, width, height, mainPaint);
		
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(txtColor);
		textPaint.setTextSize(txtSize);
		Rect rect = new Rect();
		textPaint.getTextBounds(txt, 0, txt.length(), rect);
		
		int topOffset = height - rect.height();
		canvas.drawText(txt, (width - rect.width()) / 2, height - topOffset, textPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		
		canvas.restore();
		
		return bitmap;
	}
	
	
	
	/**
	 * Writes GroupLabels as a JSON array of {label, color} objects. Null, empty, or any exception
	 * while building, such as a non-GroupLabel element, gives an empty string.
	 */
	public static String toJsonString(ArrayList data) {
		String result = "";
		if(data != null && data.size() != 0) {
			try{          
		    JSONArray jsonArray = new JSONArray();
		    for(int i = 0 ; i < data.size();i ++) {
		    	GroupLabel label = (GroupLabel) data.get(i);
		    	JSONObject item = new JSONObject();
		    	item.put("label", label.getLabel());
		    	item.put("color", label.getColorType());
		    	jsonArray.put(item);
		    }
		    result = jsonArray.toString();
			}catch(Exception e){
		      	
		    }
		}
		return result;
	}
	
	/**
	 * Holds the same five colors as resetColorList, in the same order. pickRandomColor removes
	 * colorMap values from colorList, so the two lists must stay in step.
	 */
	private static void initColorMap() {
		colorMap.clear();
		colorMap.put(1, "#ff9600");
		colorMap.put(2, "#0fd290");
		colorMap.put(3, "#fd8ab6");
		colorMap.put(4, "#11a4ff");
		colorMap.put(5, "#b956ff");
	}
	
	
	/**
	 * Same adapter reuse as bindImageGrid, but with no padding or column count, and the caller's
	 * list is left unchanged.
	 */
	public static void bindImageGridSimple(Context context, GridView gridView, ArrayList images, Runnable loadCallback) {
		if (images == null || images.isEmpty()) {
			gridView.setVisibility(View.GONE);
			gridView.setAdapter(null);
			return;
		}
		
		gridView.setVisibility(View.VISIBLE);
		ListAdapter adapter = gridView.getAdapter();
		if (adapter != null) {
			ImageGridAdapter gridAdapter = (ImageGridAdapter) adapter;
			List<Image> adaImages = gridAdapter.getImages();
			
			if (!images.toString().equals(adaImages.toString())) {
				
				gridAdapter = new ImageGridAdapter(context, images, loadCallback);
				gridView.setAdapter(gridAdapter);
			}
		} else {
			
			gridView.setAdapter(new ImageGridAdapter(context, images, loadCallback));
		}
	}
	
	/**
	 * With updateFirst set, click listeners are bound before the fetch. bind then runs for each
	 * load or update whose uid matches targetId.
	 */
	public static void subscribeWithRefresh(BaseActivity context, UserInfoBinder callback, long targetId, boolean updateFirst) {
		if (updateFirst)
			callback.bindClickListeners(context, targetId);
		
		UserCache.fetchUser(context, targetId, new IdMatchCallback(targetId, callback));
	}
	
	/**
	 * Same as subscribeWithRefresh, but isMeView is passed to every bind through
	 * IdMatchFlagCallback.
	 */
	public static void subscribeWithFlag(BaseActivity context, UserInfoBinder callback, long targetId, boolean updateFirst, boolean isMeView) {
		if (updateFirst)
			callback.bindClickListeners(context, targetId);
		
		UserCache.fetchUser(context, targetId, new IdMatchFlagCallback(targetId, callback, isMeView));
	}
	
	/**
	 * Binds click listeners first, then binds the user with isMeView false.
	 */
	public static void loadAndNotify(BaseActivity context, UserInfoBinder callback, long targetId) {
		subscribeWithFlag(context, callback, targetId, true, false);
	}
	
	/**
	 * Notifies at most once per 30 minutes for each AtomicLong, because isExpired records the time
	 * whenever it returns true. A null adapter still uses up that window.
	 */
	public static void notifyAdapterIfExpired(AtomicLong adapterTime, BaseAdapter adapter) {
		if (UiHelper.isExpired(adapterTime)) {
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Compares string forms, so an Integer tag 5 equals a Long id 5, and a null tag equals a null
	 * id because both become "null".
	 */
	public static boolean isTagEqual(View view, Object id) {
		if (("" + view.getTag()).equals("" + id))
			return true;
		
		return false;
	}
	
	/** 
	 * 两次更新的时间至少 1800000 ms
	 * @param adapterTime 上一次通知adapter时间
	 */
	public static boolean isExpired(AtomicLong adapterTime) {
		// 1,800,000 ms is 30 minutes. A new AtomicLong of 0 counts as expired on its first check,
		// and that check records the current time.
		final int minGap = 1800000;
		
		long timeNow = System.currentTimeMillis();
		boolean expired = timeNow - adapterTime.get() > minGap;
		if (expired)
			adapterTime.set(timeNow);
		return expired;
	}
	
	
	/**
	 * The tag is set before the task is submitted. A later call for another file on the same view
	 * replaces it, so the earlier task recycles its drawable instead of showing it. Tasks run one
	 * at a time, in submit order.
	 */
	public static void loadGifAsync(ImageView view, File file) {
		view.setTag(file.hashCode());
		loadExecutor.submit(new GifLoadTask(file, view));
	}
	
	/**
	 * One background thread shared by every GIF load.
	 */
	protected static ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
	
	/**
	 * Used only by bindImagesLayout for emoji icons: cached in memory and on disk, scaled EXACTLY,
	 * decoded as RGB_565.
	 */
	private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
   	.considerExifParams(true).cacheInMemory(true).resetViewBeforeLoading(false).cacheOnDisk(true)
   	.imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
   	.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Null users and null or empty keys clear and hide the layout. The tag stores the keys last
	 * shown so that rebinding the same keys skips the rebuild. The tag is set only when some key
	 * is in the emoji map, and cleared otherwise. A matched emoji with an empty URL still makes
	 * the layout visible without adding a view.
	 */
	public static void bindImagesLayout(LinearLayout imagesWrap, UserInfo modUser) {
		if (null == modUser) {
			imagesWrap.removeAllViews();
			imagesWrap.setVisibility(View.GONE);
			imagesWrap.setTag(R.id.key_tag, null);
			return;
		}

		String[] imageIndexes = modUser.getTags();
		if (null == imageIndexes) {
			imagesWrap.removeAllViews();
			imagesWrap.setVisibility(View.GONE);
			imagesWrap.setTag(R.id.key_tag, null);
			return;
		}

		int indexCount = imageIndexes.length;
		if (indexCount <= 0) {
			imagesWrap.removeAllViews();
			imagesWrap.setVisibility(View.GONE);
			imagesWrap.setTag(R.id.key_tag, null);
			return;
		}
		Object tag = imagesWrap.getTag(R.id.key_tag);

		// the same keys are already shown
		if (null != tag && tag.toString().equals(Arrays.toString(imageIndexes))) {
			return;
		}

		imagesWrap.removeAllViews();
		Context context = imagesWrap.getContext();
		// Keys missing from the emoji map are skipped. The margin test uses i, not the number of
		// icons added, so the first icon still gets a left margin when earlier keys were skipped.
		Map<String, EmojiInfo> map = AppState.getInstance().loadAppConfig().getTagList();
		boolean hasImages = false;
		for (int i = 0; i < indexCount; i++) {
			String index = imageIndexes[i];
			EmojiInfo emoji = map.get(index);
			if (null != emoji) {
				hasImages = true;
				String iconUrl = emoji.getIcon();

				if (!StringUtils.isEmpty(iconUrl)) {

					ReWidthImageView icon = new ReWidthImageView(context);
					icon.setScaleType(ImageView.ScaleType.FIT_XY);
					android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

					if (i > 0) {
						layoutParams.leftMargin = context.getResources().getDimensionPixelSize(
								R.dimen.view_point_margin);
					}
					imagesWrap.addView(icon, layoutParams);

					ImageLoadHelper.displayImage(iconUrl, icon, displayOptions);
				}
			}
		}

		if (hasImages) {
			imagesWrap.setTag(R.id.key_tag, Arrays.toString(imageIndexes));
		} else {
			imagesWrap.setTag(R.id.key_tag, null);
		}
		imagesWrap.setVisibility(hasImages ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Always clears the wrapper first. It builds item views from IconListAdapter with a null
	 * parent and adds each as a fixed square with right padding. All items share one LayoutParams
	 * object, and null item views are skipped.
	 */
	public static void bindTagIcons(Context context, LinearLayout iconWrapper, ArrayList icons) {
		int columnSpacing = 0;
		iconWrapper.removeAllViews();
		if (icons == null || icons.isEmpty()) {
			iconWrapper.setVisibility(View.GONE);
			return;
		}
		iconWrapper.setVisibility(View.VISIBLE);
		int sizeInDp = context.getResources().getDimensionPixelOffset(R.dimen.post_title_icon_size);
		columnSpacing = context.getResources().getDimensionPixelOffset(R.dimen.post_title_icon_padding);
		int size = icons.size();
		
		IconListAdapter adapter = new IconListAdapter(context, icons);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeInDp, sizeInDp);
		params.rightMargin = columnSpacing;
		for (int position = 0; position < size; position++) {
			View itemView = adapter.getView(position, null, null);
			if (null == itemView)
				continue;
			
			iconWrapper.addView(itemView, params);
		}
	}
}
