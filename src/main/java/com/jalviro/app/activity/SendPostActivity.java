/*
 * Composes and publishes a forum topic: a theme from a grid, a title, body text, up to nine
 * pictures, and a score when the chosen theme's name has the marker text. sendPost2 checks theme,
 * score, title and content in that order, stopping at the first failure toast. It then starts a
 * PostPublishTask that prepares and uploads pictures before the publish request, as in the dynamic
 * screen. The activity also registers with AppState as a resume listener and refreshes the score
 * tip on the UI thread in onTimeout.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.callback.TimeoutCallback;
import com.jalviro.qmqzzs.enums.MediaType;
import com.jalviro.qmqzzs.model.DynamicRef;
import com.jalviro.qmqzzs.model.ForumConfig;
import com.jalviro.qmqzzs.model.ForumInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.BitmapUtils;
import com.jalviro.app.utils.DensityUtils;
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
import com.jalviro.qmqzzs.widget.adapter.ThemeAdapter;
import com.jalviro.qmqzzs.widget.faceview.FaceView;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class SendPostActivity extends GestureBackActivity implements DialogInterface.OnClickListener, 
	android.view.View.OnClickListener, AdapterView.OnItemClickListener, TimeoutCallback, SelectPhotoDialog.PhotoSelectCallback{
	
	private GridView themeGrid;
	private EditText scoreEdit;
	private TextView titleView;
	private TextView contentView;
	TextView scoreTipView;
	private GridView picGrid;
	private LinearLayout scoreLayout;
	private ThemeAdapter themeAdapter;
	private PicGridAdapter picAdapter;
	private SelectPhotoDialog photoPicker;
	private FaceView faceView;
	ForumInfo selectedTheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_post);
		
		initViews();
		loadThemes();
		// Registered here and removed in onDestroy, so the registration lasts only for this
		// activity's life.
		AppState.getInstance().addResumeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.send_dynamic_btn)
            .setItemId(R.id.btn_send_post)
            .setShowAsAction(1);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppState.getInstance().removeResumeListener(this);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Unlike the dynamic screen, there is no pre-check here; sendPost2 runs all validation and
		// shows its own toasts.
		if (item.getItemId() == R.id.btn_send_post) {
			try {
				UmengHelper.onEvent(this, "New_Posts");
				sendPost2();
			} catch (Exception e) {
				LoggerFactory.getInstance().error("forum_app", "SendPostActivity sendPost() failed", e);
				showToast(R.string.send_post_failed);
			}
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	private void initViews() {
		photoPicker = new SelectPhotoDialog(this, this);
		themeGrid = (GridView)findViewById(R.id.gridview_theme);
		titleView = (TextView)findViewById(R.id.txt_title);
		contentView = (TextView)findViewById(R.id.txt_content);
		picGrid = (GridView)findViewById(R.id.gridview_show_pic);
		scoreTipView = (TextView)findViewById(R.id.txt_score_tip);
		scoreEdit = (EditText)findViewById(R.id.txt_score);
		scoreLayout = (LinearLayout)findViewById(R.id.layout_score);
		faceView = (FaceView)findViewById(R.id.face_view);
		// The face panel is bound to the content field only, so faces go into the body, not the
		// title.
		faceView.bindInput(contentView, (ResizeLayout) findViewById(R.id.layout_root));
		findViewById(R.id.txt_face).setOnClickListener(this);
		
		themeGrid.setOnItemClickListener(this);
		picGrid.setOnItemClickListener(this);
		 
		photoPicker.setCallback(this);
		picAdapter = new PicGridAdapter(this);
		picAdapter.addPath(null, picGrid);
		picGrid.setAdapter(picAdapter);
		// 默认隐藏
		scoreLayout.setVisibility(View.GONE);
		// The default tip is filled now, so the hidden score row already has text when it appears.
		showScoreTip();
	}
	
	/**
	 * If AppState has no config, themeAdapter stays null and sendPost2 refuses to send with the
	 * no-theme toast.
	 */
	private void loadThemes() {
		ForumConfig config = AppState.getInstance().loadAppConfig();
		if (config != null) {
			ArrayList themeList = config.getWriteableTypes();
			themeAdapter = new ThemeAdapter(this, themeList);
			themeGrid.setAdapter(themeAdapter);
		}
	}
	
	private void showGiveUpDialog() {
		new DialogBuilder(this).
			setTitle(R.string.dialog_title).
			setMessage(R.string.whether_to_give_up_this_edit).
			setPositiveButton(R.string.yes, new SendPostExitListener(this)).
			setNegativeButton(R.string.no, new SendPostCancelListener(this)).
			show();
	}
	
	
	/* ===============================================
	 * 稿件提交
	 * ===============================================
	 */
	private void sendPost2() throws FileNotFoundException {
		// Index -1 means no theme has been picked yet.
		if (themeAdapter == null || themeAdapter.getSelectedIndex() == -1) {
			showToast(R.string.send_post_theme_is_null);
		} else {
			CharSequence score = null;
			// 若显示分数则校验分数
			if (scoreLayout.isShown()) {
				score = scoreEdit.getText();
				
				if (!StringUtils.isDigits(score)) {
					showToast(R.string.send_post_score_is_null);
					return;
				} else {
					long kScore = Long.parseLong(score.toString());
					if (kScore <= 0) {
						showToast(R.string.send_post_score_is_null);
						return;
					} else if (AppState.getInstance().isLoggedIn()) {
						if (kScore > AppState.getInstance().getUserProfile().getCredits()) {
							showToast(R.string.send_post_score_is_big);
							return;
						}
					}
				}
			}

			CharSequence title = titleView.getText();
			// The title must be non-blank and at most 20 characters, so a 21-character title gets
			// the max-length toast.
			if (StringUtils.isBlank(title)) {
				showToast(R.string.send_post_title_is_null);
			} else if (title.length() > 20) {
				showToast(String.format(getString(R.string.send_post_title_more_max), 20));
			} else {
				String content = contentView.getText().toString();
				// The content must be non-empty, at least 2 characters, and not whitespace only;
				// its length is counted in plain characters here.
				if (StringUtils.isEmpty(content)) {
					showToast(R.string.send_post_content_is_null);
				} else if (content.length() < 2) {
					showToast(String.format(getString(R.string.send_post_content_min), 2));
				} else if (StringUtils.isWhitespaceOnly(content)) {
					showToast(R.string.input_all_space_or_enter);
				} else {
					// The selected theme's id is sent as the post type, and the theme is kept in
					// selectedTheme.
					int tid = themeAdapter.getSelected().getId();
					
					selectedTheme = themeAdapter.getSelected(); 
					
					// When the score row was hidden, score stays null and the credit is 0, so
					// uploadPost adds no credit parameter.
					int kScore = 0;
					if (!TextUtils.isEmpty(score)) {
						// 快速转换到Integer类型
						kScore = Integer.parseInt(score+"");
					}
					String[] picPaths = new String[picAdapter.getSelectedCount()];
					// The title and the space-compressed content go to a worker thread with a new
					// array of the selected paths.
					new Thread (new PostPublishTask(kScore, tid, 
							StringUtils.compressSpaces(content), title+"", (String[]) picAdapter.getSelectedPaths().toArray(picPaths))).start();
				}
			}
		}
	}
	
	/**
	 * Holds one publish attempt: credit, type, subject, content, paths, the image URL string, and
	 * the flag that picks the failure path or the request.
	 */
	class PostPublishTask implements Runnable {
		final SendPostActivity outer = SendPostActivity.this;
		
		int credit;
		int type;
		String content;
		String subject;
		String[] picPaths;
		ArrayList pendingImages;
		ProgressDialogWrapper imageUploader;
		String imageUrls;
		// 如果全部图片没有上传成功，那么就不执行http请求吧
		boolean useUploadedUrls = false;

		public PostPublishTask(int credit, int type, String content, String subject, String[] picPaths) {
			this.credit = credit;
			this.type = type;
			this.content = content;
			this.subject = subject;
			this.picPaths = picPaths;
		}

		final void postToUi() {
			postSafely(new SendPostFailedRunnable(this));
		}
		
		private void uploadPost () {
			RequestParams params = new RequestParams();
			// tid is always 0, and uid is added only for a logged-in user.
			params.put("tid", 0);
			if (AppState.getInstance().isLoggedIn()) {
				params.put("uid", AppState.getInstance().getUserProfile().getUid());
			}
			params.put("subject", subject);
			params.put("content", content);
			params.put("type", type);
			// A credit of 0 is left out of the request.
			if (credit > 0) {
				// 判断后才添加
				params.put("credit", credit);
			}
			if (!TextUtils.isEmpty(imageUrls)) {
				params.put("imgfilesurl", imageUrls);
			}

			ApiRequest.request(activity, DynamicRef.class,
							"http://service.example/appservice/topic/pub_topic", params, true, true,
							new SendPostSuccessCallback(this), false);
		}

		/**
		 * Same flow as the dynamic task: post progress, prepare and upload pictures while
		 * imageUrls is empty, then publish or fail. Publishing is direct when there are no
		 * pictures.
		 */
		@Override
		public void run() {
			// 稿件提交中...
			postSafely(new SendPostProgressRunnable(this));
			
			int count = picPaths.length;
			
			if (count > 0) {
				if(TextUtils.isEmpty(imageUrls)) {
					String temp = AppConfig.Paths.TEMP_DIR;
					String[] imagePaths = new String[count];
					for (int i=0; i<count; i++) {
						String fileType = FileUtils.getFileType(picPaths[i]);
						if(fileType.equals("gif")){
							imagePaths[i] = picPaths[i];
						}else{
							// Non-GIF pictures are re-saved to the temp path plus the index, with
							// the original path as fallback if the save fails.
							String path = temp + i;
							if (!BitmapUtils.saveBitmap(ImageLoadHelper.loadBitmapDefault("file://" + picPaths[i]), path, 500)) {
								path = picPaths[i];
							}
							imagePaths[i] = path;
						}
					}
					
					ApiRequest.uploadFile(activity, MediaType.PIC, false,
							new SendPostResultCallback(this), imagePaths);
				}
				
				// The current value of useUploadedUrls, after the upload call returns, picks the
				// failure runnable or the request.
				if (!useUploadedUrls) {
					postToUi();
				} else {
					uploadPost();
				}
			} else {
				uploadPost();
			}
		}
	}

	@Override
	public void onTimeout() {
		// onTimeout can arrive off the UI thread, so the tip refresh is posted through postSafely.
		postSafely(new Runnable() {
			@Override
			public void run() {
				showScoreTip();
			}
		});
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: // paizhao
			if (checkPicLimit()) {
				photoPicker.openCamera();
			}
			break;
		case 1: // xiangce
			if (checkPicLimit()) {
				UiHelper.openPhotoExplorer(activity, picAdapter.getSelectedPaths());
			}
			break;
		default:
			break;
		}
		photoPicker.dismiss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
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
		if(faceView !=null && faceView.isShown()) {
			faceView.setFaceVisible(false);
		}else {
			SystemUtils.hideKeyboard(this);
			String title = titleView.getText().toString();
			String content = contentView.getText().toString();
			// Unlike the dynamic screen, the title also counts as entered work for the discard
			// prompt.
			if(StringUtils.isEmpty(title) && StringUtils.isEmpty(content) && 
					picAdapter.getSelectedCount()==0) {
				super.onBackPressed();
			}else {
				showGiveUpDialog();
			}
		}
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
		// Both grids share this handler; the parent's id tells a theme pick from a picture click.
		if (parent.getId() == R.id.gridview_theme) {
			themeAdapter.setSelectedIndex(position);
			// 如果是问答板块则显示提交积分模块
			ForumInfo theme = themeAdapter.getTheme(position);
			// The score is cleared on every theme change, so a value typed for one theme never
			// carries over.
			scoreEdit.setText("");
			if (theme.getName().contains("问答")) {
				scoreLayout.setVisibility(View.VISIBLE);
				// The credit-balance tip is set only for a logged-in user; otherwise the previous
				// tip text stays.
				if(AppState.getInstance().isLoggedIn()) {
					scoreTipView.setText(String.format(getString(R.string.send_post_score_tip), 
							AppState.getInstance().getUserProfile().getCredits()));
				}
			} else {
				scoreLayout.setVisibility(View.GONE);
				showScoreTip();
			}
		} else {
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_face:
			faceView.toggleFace();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Formats the irrigation template with the irrigation text, then colours and resizes the tail
	 * of the result before showing it in the tip view.
	 */
	private void showScoreTip() {
		if(scoreEdit != null) {
			String scoreString = getString(R.string.irrigation_post_toast); 
			String scoreHtml = String.format(scoreString, 
					getString(R.string.irrigation_toast));
			SpannableStringBuilder scoreSpannable = new SpannableStringBuilder(scoreHtml);
			int foregroundColor = activity.getResources().getColor(R.color.nickname_color);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(foregroundColor);
			// The span starts at the template length minus 2 and runs to the end of the formatted
			// text. That covers the inserted text when the template ends with a two-character
			// placeholder such as %s.
			scoreSpannable.setSpan(foregroundColorSpan, scoreString.length()-2, scoreHtml.length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The highlighted part is drawn at 11sp, converted to pixels for AbsoluteSizeSpan.
			float textSize = DensityUtils.spToPx(this, 11.0F);
			scoreSpannable.setSpan(new AbsoluteSizeSpan((int)textSize), scoreString.length()-2, 
					scoreHtml.length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			scoreTipView.setText(scoreSpannable);
		}	
	}
	
	/**
	 * 检查图片数量是否超过九张
	 */
	private boolean checkPicLimit() {
		// The flag is true only when fewer than nine pictures are selected, so true means another
		// may be added.
		boolean overLimit = false;
		
		if (picAdapter.getSelectedCount() >= 9) {
			showToast(R.string.out_of_pic_count);
		} else {
			overLimit = true;
		}
		
		return overLimit;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The face panel is hidden whenever the screen pauses.
		if(faceView !=null) {
			faceView.setFaceVisible(false);
		}
	}
}
