/*
 * Lets the user pick photos from external storage for the calling screen. loadImages checks that
 * storage is mounted, shows a blocking progress dialog and starts PhotoExplorerLoadRunnable on a
 * background thread. updateImageList dismisses that dialog and fills the grid with every found
 * image or, after a directory is chosen in the popup, with that directory's image files. Picks
 * collect in the static selectedPaths list, which PhotoExplorerPictureActivity also edits, and the
 * title counter shows them against maxCount. finishWithResult returns them with result code 101
 * from the title button, from a photo picked through the dialog callback, or after a preview
 * result on request 102.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.ClickCallback;
import com.jalviro.qmqzzs.model.FileItem;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.ItemListPopupWindow;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.SelectPhotoDialog;
import com.jalviro.qmqzzs.widget.adapter.PhotoSelectAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhotoExplorerActivity extends GestureBackActivity implements
		View.OnClickListener, ClickCallback,
		ItemListPopupWindow.ItemSelectListener,
		SelectPhotoDialog.PhotoSelectCallback
{

	/**
	 * Static so PhotoExplorerPictureActivity can read and change the same selection. onCreate
	 * clears it so each visit starts empty, and its size drives the selected/maxCount counter.
	 */
	public static ArrayList selectedPaths = new ArrayList<String>();

	private ItemListPopupWindow dirPopup;

	private GridView gridView;

	private TextView dirText;

	private TextView totalCountText;

	private TextView shareText;

	private PhotoSelectAdapter adapter;

	private ProgressDialogWrapper loadingDialog;

	File currentDir;

	int pageIndex;

	HashSet<String> seenPaths = new HashSet<String>();

	int photoCount = 0;

	List<FileItem> dirList = new ArrayList<FileItem>();

	List<Image> imageItems = new ArrayList<Image>();

	private ArrayList<String> preselected;

	/**
	 * Upper bound on new picks. It stays 9 unless the intent carries preselected paths.
	 */
	private int maxCount = 9;

	SelectPhotoDialog resultHandler;

	private View createTitleButton(final int btnId,
			final View.OnClickListener listener)
	{
		final View btnView = LayoutInflater.from(this).inflate(
				R.layout.layout_title_btn, null);
		btnView.setId(btnId);
		shareText = (TextView) btnView.findViewById(R.id.text);
		btnView.findViewById(R.id.top_txt_share).setVisibility(View.GONE);
		// Called after shareText is bound so the counter text and its visibility are set before
		// the button appears. With nothing selected the text is hidden.
		unregisterListeners();
		btnView.setOnClickListener(listener);
		return btnView;
	}

	Image createImageItem(String path, long lastModified)
	{
		final Image item = new Image();
		item.setSmallUrl(path);
		item.setBigUrl(path);
		// A time of zero or less leaves the item's modified time unset.
		if (lastModified > 0)
			item.setModifiedTime(lastModified);
		return item;
	}

	void updateImageList(boolean isShowAll, String filePath)
	{
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		if (isShowAll)
		{
			// In the all-photos case imageItems is shown as it stands. If it is empty, a dialog
			// that cannot be cancelled is shown with confirm and cancel listeners, and the grid is
			// left untouched.
			if (imageItems.isEmpty())
			{
				new DialogBuilder(activity)
						.setTitle(R.string.dialog_title)
						.setMessage(R.string.no_image_all_sdcard_toast)
						.setPositiveButton(R.string.confirm,
								new PhotoExplorerSharePopupListener(this))
						.setNegativeButton(R.string.cancel,
								new PhotoExplorerFinishListener(this))
						.setCancelable(false).show();
				return;
			}
			dirText.setText(getResources().getString(R.string.all_photos));
		}
		else
		{
			if (currentDir == null)
			{
				showToast(getString(R.string.no_image_toast));
				return;
			}
			// Every slash is removed for the label, so "/Camera" becomes "Camera".
			String name = filePath.replaceAll("/", "");
			dirText.setText(name);
			// The list is rebuilt from scratch with only the filtered files of currentDir. Each
			// file's absolute path is used as both its small and its big URL.
			imageItems.clear();
			File[] files = currentDir.listFiles(imageFilter);
			if (files != null && files.length > 0)
				if (currentDir != null)
					for (File f : files)
					{
						imageItems.add(createImageItem(f.getAbsolutePath(),
								f.lastModified()));
					}

		}

		// The adapter is created once and refilled on later calls, with the preselected paths
		// passed again each time.
		if (adapter == null)
			adapter = new PhotoSelectAdapter(activity, imageItems, this,
					maxCount, preselected);
		else
		{
			adapter.setPhotos(imageItems, true);
			adapter.setSelectedList(preselected);
		}
		gridView.setAdapter(adapter);
		// photoCount comes from the chosen directory item, not from the size of imageItems.
		totalCountText.setText(String
				.format(getString(R.string.photo_count), photoCount));
	}

	private void initViews()
	{
		gridView = (GridView) findViewById(R.id.photo_gridView_show_pic);
		dirText = (TextView) findViewById(R.id.photo_layout_choose_dir);
		totalCountText = (TextView) findViewById(R.id.photo_layout_total_count);
		findViewById(R.id.photo_layout_id_bottom).setOnClickListener(this);
	}

	private void showLoading()
	{
		if (loadingDialog == null)
		{
			loadingDialog = new ProgressDialogWrapper(activity);
			loadingDialog.setCancelable(false);
			loadingDialog.setMessage(activity.getString(R.string.loading));
		}
		loadingDialog.show();
	}

	private void loadImages()
	{
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			showToast(getString(R.string.no_sdcard_toast));
			return;
		}
		showLoading();
		// The scan runs off the UI thread while the progress dialog, which cannot be cancelled,
		// blocks input.
		new Thread(new PhotoExplorerLoadRunnable(this)).start();

	}

	final void initDirPopup()
	{
		// The popup list is capped at half the screen height, e.g. 960 px on a 1920 px screen.
		int maxHeight = SystemUtils.getScreenHeight(this);
		dirPopup = new ItemListPopupWindow(this, dirList, this, maxHeight / 2);
		dirPopup.setOnDismissListener(new PhotoExplorerDismissListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoexplorer);
		selectedPaths.clear();
		final Intent intent = getIntent();
		if (intent != null)
		{
			Serializable extra = intent.getSerializableExtra("select_images");
			if (extra != null)
			{
				// With 3 preselected paths the limit becomes 6.
				preselected = (ArrayList<String>) extra;
				// only the remaining slots can still be picked
				maxCount = 9 - preselected.size();
			}
		}
		initViews();
		loadImages();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if (gridView != null)
			menu.add(
					R.id.btn_send_pic,
					R.id.btn_send_pic,
					0,
					"")//
					.setActionView(createTitleButton(R.id.btn_send_pic, this))//
					.setShowAsAction(1);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.photo_layout_id_bottom:
				// The directory popup is built on the first tap only. The window is then dimmed to
				// 30% opacity behind it.
				if (dirPopup == null)
					initDirPopup();
				dirPopup.showAsDropDown(v, 0, 0);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.3f;
				getWindow().setAttributes(lp);
				break;
			case R.id.btn_send_pic:
				finishWithResult();
				break;
			default:
				break;
		}
	}

	private void finishWithResult()
	{
		final Intent intent = new Intent();
		// The result code is always 101, and the "image_list" extra is attached only when
		// something is selected.
		if (selectedPaths != null && !selectedPaths.isEmpty())
			intent.putStringArrayListExtra("image_list", selectedPaths);
		setResult(101, intent);
		finish();
	}

	@Override
	public void onItemSelected(FileItem item)
	{
		if (item != null)
		{
			// The chosen item's path becomes currentDir before updateImageList runs, because that
			// method lists currentDir.
			currentDir = new File(item.getPath());
			photoCount = item.getProgress();
			updateImageList(false, item.getFileName());
			dirPopup.dismiss();
		}
	}

	FilenameFilter imageFilter = new ImageFilter(this);

	@Override
	public void onPhotoSelected(String photo)
	{
		// A single photo from the dialog is appended to any existing selection, and the screen
		// returns at once.
		selectedPaths.add(photo);
		finishWithResult();
	}

	@Override
	public void unregisterListeners()
	{
		if (shareText != null)
		{
			int isShow = selectedPaths.size() == 0 ? View.GONE : View.VISIBLE;
			shareText.setVisibility(isShow);
			String value = selectedPaths.size() + "/" + maxCount;

			shareText.setText(String
					.format(getString(R.string.send_pic_value), value));
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops the static photo list that PhotoExplorerPictureActivity reads.
		PhotoSelectAdapter.photos = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// On request 102, null data means the preview closed without a result intent, so the grid
		// and counter are refreshed to show changed picks. Otherwise the selection is returned
		// right away. Other requests go to resultHandler when it is set.
		if (requestCode == 102)
		{
			if (data == null)
			{
				if (adapter != null)
					adapter.notifyDataSetChanged();
				unregisterListeners();
			}
			else
				finishWithResult();
		}
		else if (resultHandler != null)
			resultHandler.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPhotoDeleted()
	{
	}

}
