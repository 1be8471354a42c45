/*
 * Shows one Gun passed in the launching intent's extras under "gun". onCreate reads it, initViews
 * binds the layout's views and calls showArmory, which fills the name, remark, picture, level
 * badge and ability chart. showArmory also appends one small icon-and-value row to flashLayout for
 * each property the gun has. Each appended row is kept in a field, so onClick can tell which was
 * tapped by reference and toast the matching value. The title-bar share button calls shareArmory,
 * which shows a progress dialog and starts a ScreenshotSaveThread; onItemClick2 later shares
 * AppConfig.Paths.TEMP_PNG with shareUrl and a title built from the gun name.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.actionbarsherlock.view.Menu;
import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.Gun;
import com.jalviro.qmqzzs.thirdlogin.BaseThird;
import com.jalviro.qmqzzs.thirdlogin.model.ShareContent;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.widget.AbilityView;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

public class ArmoryDetailActivity extends ShareActivity implements OnClickListener{
	/**
	 * Stays null when the intent carries no extras; showArmory then skips everything and the views
	 * keep their layout defaults.
	 */
	Gun gun;
	
	/**
	 * Created by showArmory only for properties the gun has; the others stay null, and onClick
	 * compares the clicked view against each of them by identity.
	 */
	private android.view.View flashView,gunSightView,cuttingGunView,heroView,reloadView;
	
	private ImageView armoryPic;
	
	private TextView levelText,nameText,introText;
	
	private AbilityView abilityView;
	
	private LinearLayout flashLayout;
	
	/**
	 * Passed as the link of the share content in onItemClick2.
	 */
	String shareUrl;
	
	/**
	 * Created on the first share and reused afterwards; it is not cancelable, so the back key does
	 * not dismiss it.
	 */
	ProgressDialogWrapper progressDialog;
	
	/**
	 * Inflates the shared title-button layout with no parent and labels its text; the listener
	 * goes on the inflated root, so a tap anywhere on the button reaches it.
	 */
	private View makeTitleButton(int resid,OnClickListener listener) {
		View v = LayoutInflater.from(this).inflate(R.layout.layout_title_btn, null);
		TextView textView = (TextView)v.findViewById(R.id.text);
		textView.setText(resid);
		v.setOnClickListener(listener);
		return v;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_armorydetail);
		// The gun arrives as a Serializable extra; without extras gun stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			gun = (Gun) bundle.getSerializable("gun");
		setTitle(getString(R.string.armory_detail));
		// Must run after setContentView, because initViews looks up views in that layout, and it
		// renders the gun straight away.
		initViews();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The share item shows a custom action view instead of its title; setShowAsAction(1) keeps
		// it in the action bar when there is room, and taps on that view go to this activity's
		// onClick.
		menu.add(R.string.share).setItemId(R.id.btn_share).setActionView(makeTitleButton(R.string.share, this)).setShowAsAction(1);
		return super.onCreateOptionsMenu(menu);
	}

	private void showArmory(Gun gun){
		if (gun != null){
			// Level 0 hides the badge entirely; any other level is drawn by showLevel.
			if (gun.getLevel() == 0)
				levelText.setVisibility(View.GONE);
			else {
				levelText.setVisibility(View.VISIBLE);
				showLevel(gun,levelText);
			}
			nameText.setText(gun.getName());
			introText.setText(gun.getRemark());
			
			// Loads asynchronously with the shared imageOptions, so gun_default is shown while
			// loading, on failure and for an empty URL.
			ImageLoadHelper.displayImage(gun.getImgUrl(), armoryPic, imageOptions);
			if (gun.isSniper()){
				
			}
			// Each property below inflates the same row layout and appends it to flashLayout,
			// centred with a 5 dp left gap. The rows therefore appear in this fixed order: attack,
			// gun change, sight, hero, reload.
			if (gun.getAttack() != 0){
				flashView = getLayoutInflater().inflate(R.layout.layout_armorydetails_properties, null);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.CENTER;
				param.leftMargin = DensityUtils.dpToPx(this.activity, 5);
				ImageView iv = (ImageView) flashView.findViewById(R.id.txt_icon_attack);
				TextView txtView = (TextView) flashView.findViewById(R.id.txt_value);
				iv.setImageResource(R.drawable.armory_detail_flash);
				txtView.setText(gun.getAttack() + "");
				flashView.setOnClickListener(this);
				flashLayout.addView(flashView, param);
			}
			if (gun.getChgGun() > 0){
				cuttingGunView = getLayoutInflater().inflate(R.layout.layout_armorydetails_properties, null);
				ImageView iv = (ImageView) cuttingGunView.findViewById(R.id.txt_icon_attack);
				TextView txtView = (TextView) cuttingGunView.findViewById(R.id.txt_value);
				txtView.setText(gun.getChgGun() + "");
				iv.setImageResource(R.drawable.icon_cutting_gun);
				cuttingGunView.setOnClickListener(this);
				
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.CENTER;
				param.leftMargin = DensityUtils.dpToPx(this.activity, 5);
				flashLayout.addView(cuttingGunView, param);
			}
			
			// The sight row has no number; only its icon is set, and its value text keeps the
			// layout's default.
			if (gun.isSniper()){
				gunSightView = getLayoutInflater().inflate(R.layout.layout_armorydetails_properties, null);
				ImageView iv = (ImageView) gunSightView.findViewById(R.id.txt_icon_attack);
				iv.setImageResource(R.drawable.armory_detail_gun_sight);
				gunSightView.setOnClickListener(this);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.CENTER;
				param.leftMargin = DensityUtils.dpToPx(this.activity, 5);
				flashLayout.addView(gunSightView, param);
			}
			if (gun.getHero() > 0){
				heroView = getLayoutInflater().inflate(R.layout.layout_armorydetails_properties, null);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.CENTER;
				param.leftMargin = DensityUtils.dpToPx(this.activity, 5);
				ImageView iv = (ImageView) heroView.findViewById(R.id.txt_icon_attack);
				TextView txtView = (TextView) heroView.findViewById(R.id.txt_value);
				iv.setImageResource(R.drawable.icon_hero);
				txtView.setText(gun.getHero() + "");
				heroView.setOnClickListener(this);
				flashLayout.addView(heroView, param);
			}
			if (gun.getChgAmmo() > 0){
				reloadView = getLayoutInflater().inflate(R.layout.layout_armorydetails_properties, null);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.CENTER;
				param.leftMargin = DensityUtils.dpToPx(this.activity, 5);
				ImageView iv = (ImageView) reloadView.findViewById(R.id.txt_icon_attack);
				TextView txtView = (TextView) reloadView.findViewById(R.id.txt_value);
				iv.setImageResource(R.drawable.icon_reload);
				txtView.setText(gun.getChgAmmo() + "");
				reloadView.setOnClickListener(this);
				flashLayout.addView(reloadView, param);
			}
			
			// Both colour arguments of the attribute chart use the same blue.
			abilityView.setAlpha(150);
			abilityView.addData(gun.getAttributes(), getResources().getColor(R.color.abilityview_blue), getResources().getColor(R.color.abilityview_blue));
		}
	}
	
	/**
	 * Picks the badge background by level band (0–3, 4–6, 7–9, above 9), then derives the shown
	 * number from value % 10. A multiple of ten shows value / 10, so 20 shows 2 and 10 shows 1.
	 * Any other value of 10 or more shows the last digit plus one, so 13 shows 4. A value below 10
	 * shows itself, so 5 shows 5.
	 */
	private void showLevel(Gun gun,TextView v){
		if (gun.getLevel() >= 0 && gun.getLevel() <= 3)
			v.setBackgroundResource(R.drawable.armory_level13);
		else if (gun.getLevel() > 3 && gun.getLevel() <= 6)
			v.setBackgroundResource(R.drawable.armory_level46);
		else if (gun.getLevel() > 6 && gun.getLevel() <= 9)
			v.setBackgroundResource(R.drawable.armory_level79);
		else v.setBackgroundResource(R.drawable.armory_level10);
		int value = gun.getLevel();
		int pow = value % 10;
		int level = 0;
		if (pow == 0)
			v.setText(value / 10 + "");
		else if (value >= 10){
			level  = (pow + 1);
			v.setText(level + "");
		}
		else v.setText(pow + "");
	}
	
	/**
	 * Static, so every instance shares one set of options. Images are cached in memory and on
	 * disk, scaled exactly to the view, and rotated by their EXIF data; RGB_565 uses two bytes per
	 * pixel with no alpha, half the memory of ARGB_8888.
	 */
	private static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	  	.showImageOnLoading(R.drawable.gun_default)
	  	.showImageOnFail(R.drawable.gun_default).showImageForEmptyUri(R.drawable.gun_default)
	    .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
	    .bitmapConfig(Bitmap.Config.RGB_565).build();
	
	/**
	 * Only the picture gets its click listener here; the property rows get theirs when showArmory
	 * creates them.
	 */
	private void initViews(){
		armoryPic = (ImageView) findViewById(R.id.img_armorydetail_pic);
		levelText = (TextView) findViewById(R.id.txt_armory_level);
		nameText = (TextView) findViewById(R.id.txt_armory_name);
		introText = (TextView) findViewById(R.id.txt_armoaydetail_introduce);
		abilityView = (AbilityView) findViewById(R.id.armoaydetail_abilityview);
		flashLayout = (LinearLayout) findViewById(R.id.layout_armorydetail_flashs);
		armoryPic.setOnClickListener(this);
		showArmory(gun);
	}
	
	/**
	 * Blocks the screen with the progress dialog, then starts a ScreenshotSaveThread that is given
	 * this activity.
	 */
	private void shareArmory(){
		if (progressDialog == null){
			progressDialog = new ProgressDialogWrapper(activity);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
		new ScreenshotSaveThread(this).start();
	}
	

	/**
	 * After the parent's handling, builds the share content from a fixed text resource and the
	 * image at AppConfig.Paths.TEMP_PNG, then adds shareUrl and a title formatted with the gun
	 * name. It records the "Armory_Share" event through UmengHelper and hands the content to the
	 * chosen target with a ShareResultListener2.
	 */
	@Override
	public void onItemClick2(BaseThird item, int position) {
		super.onItemClick2(item, position);
		ShareContent cont = new ShareContent(getString(R.string.share_armory_detail), AppConfig.Paths.TEMP_PNG);
		cont.setUrl(shareUrl);
		cont.setTitle(String.format(getString(R.string.share_armory_title), gun.getName()));
		UmengHelper.onEvent(this, "Armory_Share");
		item.share(cont, new ShareResultListener2(this));
	}


	@Override
	public void onClick(View v) {
		// The switch handles views known by id. The chain after it handles the property rows by
		// reference, because every row comes from one layout and so carries the same ids.
		switch (v.getId()){
		case R.id.img_armorydetail_pic:
			// When there is no gun, an empty path is sent to PictureActivity.
			String imagePath = gun == null ? "" : gun.getImgUrl();
			Intent intent = new Intent(this,PictureActivity.class);
			intent.putExtra("image_path", imagePath);
			startActivity(intent);
			break;
		case R.id.btn_share:
			shareArmory();
			break;
		case R.id.layout_armorydetail_flashs:
			int falshValue = gun == null ? 0 : gun.getAttack();
			showToast(getString(R.string.flashs) + falshValue);
			break;
		}
		// Runs for every click, after the switch; each property row matches at most one branch.
		if (v == flashView)
			showToast(getString(R.string.flashs) + gun.getAttack());
		else if (v == gunSightView)
			showToast(getString(R.string.gunsight));
		else if (v == cuttingGunView)
			showToast(getString(R.string.cut_gun) + gun.getChgGun());
		else if (v == heroView)
			showToast(getString(R.string.hero_value) + gun.getHero());
		else if (v == reloadView)
			showToast(getString(R.string.reload_gun) + gun.getChgAmmo());
	}
}
