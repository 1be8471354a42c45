/*
 * Composes and publishes a short text post (a dynamic) with up to nine pictures, optionally tied
 * to a topic from the launch intent. onCreate reads the topic extras and then wires the views, the
 * face panel and the picture grid. The send item runs checkContent and then sendDynamic, which
 * starts a DynamicPublishTask on a new thread. That task re-saves non-GIF pictures to the temp
 * directory and uploads them, then posts a failure runnable or sends the publish request.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.enums.MediaType;
import com.jalviro.qmqzzs.model.DynamicRef;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.BitmapUtils;
import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.app.utils.UiHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.widget.DialogBuilder;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.widget.ResizeLayout;
import com.jalviro.qmqzzs.widget.SelectPhotoDialog;
import com.jalviro.qmqzzs.widget.adapter.PicGridAdapter;
import com.jalviro.qmqzzs.widget.faceview.FaceView;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Acts as its own listener for photo-dialog buttons, text changes, the face button, grid clicks
 * and picker callbacks, so every handler below is reached through these interfaces.
 */
public class SendDynamicActivity extends GestureBackActivity implements DialogInterface.OnClickListener, TextWatcher, android.view.View.OnClickListener, AdapterView.OnItemClickListener, SelectPhotoDialog.PhotoSelectCallback{
	
	private EditText contentEdit;
	private TextView inputCountView; 
	private TextView topicView;
	private GridView picGrid;
	private PicGridAdapter picAdapter;
	private SelectPhotoDialog photoPicker;
	private FaceView faceView;
	
	/** 话题Id */
	long topicId = 0;
	/** 话题名称 */
	String topicLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_dynamic);
		Intent intent = getIntent();
		// Without a launch intent there is no topic to read, so the screen closes before any view
		// is wired.
		if (null == intent) {
			finish();
			return;
		}
		// A missing topicId extra gives 0, which hides the topic label and is still sent as
		// topicId in the request.
		topicId = intent.getLongExtra("topicId", 0L);
		topicLabel = intent.getStringExtra("topic_label");
		// Runs after the extras are read, because the topic label's visibility depends on topicId.
		unregisterListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Show-as-action value 1 is the if-room flag; onMenuItemSelected finds this item by
        // R.id.btn_send_post.
        menu.add(R.string.send_dynamic_btn)
            .setItemId(R.id.btn_send_post)
            .setShowAsAction(1);
        
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == R.id.btn_send_post) {
			if (checkContent()) {
				SystemUtils.hideKeyboard(activity);
				// Any exception while building or starting the publish task, including the
				// declared FileNotFoundException, is logged and shown as a send-failed toast.
				try {
					UmengHelper.onEvent(this, "New_Posts");
					sendDynamic();
				} catch (Exception e) {
					LoggerFactory.getInstance().error("forum_app", "SendPostActivity sendPost() failed", e);
					showToast(R.string.send_post_failed);
				}
			}
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	/**
	 * Creates the photo dialog, binds the views, attaches this activity as text, click and item
	 * listener, and seeds the picture grid.
	 */
	private void unregisterListeners() {
		photoPicker = new SelectPhotoDialog(this, this);
		
		topicView = (TextView) findViewById(R.id.send_dynamic_txt_topic);
		int visibility = topicId > 0 ? View.VISIBLE : View.GONE;  
		topicView.setVisibility(visibility);
		topicView.setText(String.format(getString(R.string.topic_item_label_text), topicLabel));
		
		contentEdit = (EditText) findViewById(R.id.send_dynamic_edit_content);
		contentEdit.addTextChangedListener(this);
		
		inputCountView = (TextView) findViewById(R.id.send_dynamic_txt_input_num);
		// The counter shows units left out of 200, so an empty editor starts full;
		// afterTextChanged keeps it current.
		inputCountView.setText("200/200");
		
		findViewById(R.id.send_dynamic_btn_face).setOnClickListener(this);
		picGrid = (GridView) findViewById(R.id.send_dynamic_gridView_show_pic);
		faceView = (FaceView) findViewById(R.id.send_dynamic_face_view);
		faceView.bindInput(contentEdit, (ResizeLayout) findViewById(R.id.send_dynamic_layout_root));
		
		picGrid.setOnItemClickListener(this);
		 
		photoPicker.setCallback(this);
		picAdapter = new PicGridAdapter(this);
		// A null path goes in first as the add-picture cell, which onItemClick recognises by its
		// null path.
		picAdapter.addPath(null, picGrid);
		picGrid.setAdapter(picAdapter);
	}
	
	/**
	 * Checks run in order: empty, more than 200 face-text units, whitespace only. The first
	 * failure shows its toast and returns false; for example, three spaces pass the first two
	 * checks and fail the third.
	 */
	private boolean checkContent() {
		boolean isOk = true;
		String content = contentEdit.getText().toString();
		if (StringUtils.isEmpty(content)) {
			showToast(R.string.send_dynamic_content_is_null);
			isOk = false;
		} else if (FaceTextHelper.getFaceTextLength(content) > 200) {
			showToast(String.format(getString(R.string.send_dynamic_comment_max_toast), 200));
			isOk = false;
		} else if (StringUtils.isWhitespaceOnly(content)) {
			showToast(R.string.input_all_space_or_enter);
			isOk = false;
		}
		return isOk;
	}
	
	private void showGiveUpDialog() {
		new DialogBuilder(this).
			setTitle(R.string.dialog_title).
			setMessage(R.string.whether_to_give_up_this_edit).
			setPositiveButton(R.string.yes, new SendDynamicExitListener(this)).
			setNegativeButton(R.string.no, new SendDynamicCancelListener(this)).
			show();
	}
	
	/* ===============================================
	 * 稿件提交
	 * ===============================================
	 */
	private void sendDynamic() throws FileNotFoundException {
		String content = StringUtils.compressSpaces(contentEdit.getText().toString());
		// The array is sized to the selected count so toArray fills it in place. Its length also
		// picks the analytics event: one for posts with pictures, another for text only.
		String[] picPaths = new String[picAdapter.getSelectedCount()];
		if(picPaths.length>0) {
			UmengHelper.onEvent(activity, "Dynamic_of_pictures");
		}else {
			UmengHelper.onEvent(activity, "Distribution_dynamics");
		}
		
		// Publishing runs on a new thread, so bitmap loading, re-saving and upload stay off the UI
		// thread. The task gets the text and the selected paths as they are at this moment.
		new Thread (new DynamicPublishTask(""+content, (String[]) picAdapter.getSelectedPaths().toArray(picPaths) 
		)).start();
	}
	
	/**
	 * Holds one publish attempt: the text, the picture paths, the image URL string, and the flag
	 * that picks the failure path or the request. The callbacks are built with this task.
	 */
	class DynamicPublishTask implements Runnable {
		final SendDynamicActivity outer = SendDynamicActivity.this;
		String content;
		String[] picPaths;
		ArrayList pendingImages;
		ProgressDialogWrapper imageUploader;
		String imageUrls;
		// 如果全部图片没有上传成功，那么就不执行http请求吧
		boolean useUploadedUrls = false;

		public DynamicPublishTask(String content, String[] picPaths) {
			this.content = content;
			this.picPaths = picPaths;
		}

		/**
		 * Failure path: hides the progress and offers a retry on the UI thread.
		 */
		final void postToUi() {
			postSafely(new SendDynamicFailedRunnable(this));
		}
		
		/**
		 * Builds the publish parameters and sends them to the dynamic endpoint;
		 * SendDynamicSuccessCallback handles the DynamicRef result.
		 */
		private void uploadDynamic () {
			RequestParams params = new RequestParams();
			// uid is added only for a logged-in user.
			if (AppState.getInstance().isLoggedIn()) {
				params.put("uid", AppState.getInstance().getUserProfile().getUid());
			}
			// dynamicId is always 0; topicId comes from the activity, so a post with no topic
			// sends 0.
			params.put("dynamicId", 0);
			params.put("content", content);
			params.put("topicId", topicId);
			// A text-only post leaves imgfilesurl out entirely.
			if (!TextUtils.isEmpty(imageUrls)) {
				params.put("imgfilesurl", imageUrls);
			}

			ApiRequest.request(activity, DynamicRef.class,
							"http://service.example/appservice/dynamic/pub_dynamic", params, true, true,
							new SendDynamicSuccessCallback(this), false);
		}

		@Override
		public void run() {
			// 稿件提交中...
			postSafely(new SendDynamicProgressRunnable(this));
			
			int count = picPaths.length;
			
			if (count > 0) {
				if(TextUtils.isEmpty(imageUrls)) {
					String temp = AppConfig.Paths.TEMP_DIR;
					String[] imagePaths = new String[count];
					for (int i=0; i<count; i++) {
						String fileType = FileUtils.getFileType(picPaths[i]);
						// GIFs skip re-encoding and upload from their original path.
						if(fileType.equals("gif")){
							imagePaths[i] = picPaths[i];
						}else{
							// Other pictures are reloaded and re-saved to the temp path plus the
							// index, e.g. TEMP_DIR + "2" for the third picture. If the save fails,
							// the original file is uploaded instead.
							String path = temp + i;
							if (!BitmapUtils.saveBitmap(ImageLoadHelper.loadBitmapDefault("file://" + picPaths[i]), path, 500)) {
								path = picPaths[i];
							}
							imagePaths[i] = path;
						}
					}
					
					// All prepared paths go in one upload call, with SendDynamicResultCallback
					// built from this task.
					ApiRequest.uploadFile(activity, MediaType.PIC, false,
							new SendDynamicResultCallback(this), imagePaths);
				}
				
				// After the upload call returns, the current value of useUploadedUrls picks the
				// failure runnable or the publish request.
				if (!useUploadedUrls) {
					postToUi();
				} else {
					uploadDynamic();
				}
			} else {
				uploadDynamic();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 101 carries an image_list whose paths are each appended to the grid; any
		// other result is forwarded to the photo dialog.
		if(requestCode == 101) {
			if (null!=data) {
				ArrayList<String> list = data.getStringArrayListExtra("image_list");
				for (int i = 0; i < list.size(); i++) {
					picAdapter.addPath(list.get(i), picGrid);
				}
			}
		}else {
			if(photoPicker != null) {
				photoPicker.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open face panel; only when the panel is hidden does back leave or
		// prompt.
		if(faceView !=null && faceView.isShown()) {
			faceView.setFaceVisible(false);
		}else {
			SystemUtils.hideKeyboard(activity);
			String content = contentEdit.getText().toString();
			// Leaves directly only when both the text and the picture selection are empty;
			// otherwise asks before discarding.
			if(StringUtils.isEmpty(content) && picAdapter.getSelectedCount()==0) {
				super.onBackPressed();
			}else {
				showGiveUpDialog();
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Index 0 opens the camera and 1 opens the photo explorer with the current selection, each
		// only under the nine-picture limit. The dialog is dismissed in every case.
		switch (which) {
		case 0: // paizhao
			if (checkPicLimit()) {
				photoPicker.openCamera();
			}
			break;
		case 1: // xiangce
			if (checkPicLimit()) {
				UiHelper.openPhotoExplorer(activity,
						picAdapter.getSelectedPaths());
			}
			break;
		default:
			break;
		}
		photoPicker.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_dynamic_btn_face:
			faceView.toggleFace();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns true when fewer than nine pictures are selected; at nine or more it shows the limit
	 * toast and returns false.
	 */
	private boolean checkPicLimit() {
		boolean overLimit = false;
		
		if (picAdapter.getSelectedCount() >= 9) {
			showToast(R.string.out_of_pic_count);
		} else {
			overLimit = true;
		}
		
		return overLimit;
	}

	@Override
	public void onPhotoSelected(String path) {
		picAdapter.addPath(path, picGrid);
	}

	@Override
	public void onPhotoDeleted() {
		
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Position maps to a path: null is the add cell, and any other path opens PictureActivity
		// with has_save false.
		String path = picAdapter.getPath(position);
		// 最后位置是显示添加Item
		if (path == null) {
			if (checkPicLimit() && photoPicker != null) {
				photoPicker.show();
			}
		} else {
			Intent intent = new Intent(this, PictureActivity.class);
			intent.putExtra("image_path", path);
			intent.putExtra("has_save", false);
			startActivity(intent);
		}
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			// The cursor end is captured first, because the excess is deleted just before it.
			int selectedEndIndex = contentEdit.getSelectionEnd();
			// The listener is detached while filters change and text is deleted, so those edits do
			// not re-enter this method.
			contentEdit.removeTextChangedListener(this);

			String content = contentEdit.getText().toString();
			// 限制输入长度
			int faceTextLength = FaceTextHelper.getFaceTextLength(content);
			// At 200 units or more, the length filter is pinned to the current character count to
			// block further typing; below that a 1800-character cap applies.
			if (faceTextLength >= 200) {
				contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(content.length()) });
			} else {
				contentEdit
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								1800) });

			}

			int commentLeft = 200 - faceTextLength;
			if (commentLeft >= 0) {
				inputCountView.setText(commentLeft+"/200");
			} else {
				// 超出多少字，就删除对应的文字
				int overNumber = Math.abs(commentLeft);
				// For example, 203 units gives commentLeft -3, so the counter reads 0/200 and the
				// three characters before the cursor are removed; exceptions here are only logged.
				inputCountView.setText("0/200");
				s.delete(selectedEndIndex - overNumber, selectedEndIndex);
			}

			contentEdit.addTextChangedListener(this);
		} catch (Exception e) {
			LoggerFactory.getInstance().error("forum_app",
					"SendPostActivity afterTextChanged failed", e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(faceView !=null) {
			faceView.setFaceVisible(false);
		}
	}

}
