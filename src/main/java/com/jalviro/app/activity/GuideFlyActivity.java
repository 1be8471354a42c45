/*
 * Shows the final guide page on a first run. A full-screen background image sits under a tappable
 * area. Tapping marks the app as no longer on its first run and opens the home or login screen. If
 * the launching intent named a class, that activity is also started with the given string extras.
 * Back exits the app instead of skipping the guide.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.widget.GuideScrollLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GuideFlyActivity extends BaseActivity implements View.OnClickListener, GuideScrollLayout.OnViewChangeListener{

	/**
	 * Forwarded unchanged to HomeActivity as its "index" extra.
	 */
	private int startIndex = 0;
	/**
	 * Read only when key_class is set; each value is later cast to String.
	 */
	private HashMap extras;
	private String targetClassName;

	@Override
	public void onPageSelected(final int i, final boolean flag) {
	}
	
	/**
	 * Catches Error, such as an OutOfMemoryError from a large drawable, and leaves the image empty
	 * instead of crashing.
	 */
	private void setImageSafely(final ImageView imageView, final int i) {
		try {
			imageView.setImageDrawable(getResources().getDrawable(i));
		} catch (Error err) {
			LoggerFactory.getInstance().error("forum_app", "GuideFlyActivity updateImageDrawable(...) err|" + err.toString(), err);
		}
	}

	@Override
	protected void init(final Bundle bundle, final boolean isCleanIntent) {
		// Android requires window features to be requested before any content is set, so this
		// comes before super.init and setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.init(bundle, false);
		this.setContentView(R.layout.activity_guidefly);
		Intent intent = getIntent();
		if (intent != null) {
			startIndex = intent.getIntExtra("index", 0);
			targetClassName = intent.getStringExtra("key_class");
			if (!StringUtils.isEmpty(targetClassName)) {
				extras = (HashMap) intent.getSerializableExtra("key_extra");
			}
		}
		// Builds the page and attaches it to the scroll layout. It must run after setContentView
		// so that findViewById can find guidePages.
		this.unregisterListeners();
	}

	private void unregisterListeners() {
		final GuideScrollLayout localGuideScrollLayout = (GuideScrollLayout) findViewById(R.id.guidePages);
		FrameLayout frameLayout;
		FrameLayout.LayoutParams localLayoutParams;
		
		frameLayout = new FrameLayout(this.activity);
		// -1 is MATCH_PARENT, so the background image fills the page.
		localLayoutParams = new FrameLayout.LayoutParams(-1, -1);
		final ImageView bgImageView = new ImageView(this);
		bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		setImageSafely(bgImageView, R.drawable.guide_four);
		frameLayout.addView(bgImageView, localLayoutParams);
		
		LinearLayout linearLayout = new LinearLayout(this.activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		localLayoutParams = new FrameLayout.LayoutParams(-1, -1);
		localLayoutParams.gravity = Gravity.BOTTOM;
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
		layoutParams.weight = 1;
		TextView textView = new TextView(this.activity);
		linearLayout.addView(textView, layoutParams);
		
		// Only this second text view has the click listener, and the weights of 1 and 3 decide how
		// much of the page it covers.
		textView = new TextView(this.activity);
		textView.setOnClickListener(this);
		layoutParams = new LinearLayout.LayoutParams(-1, -1);
		layoutParams.weight = 3;
		linearLayout.addView(textView, layoutParams);
		
		frameLayout.addView(linearLayout, localLayoutParams);
		
		localGuideScrollLayout.addView(frameLayout);
		localGuideScrollLayout.setOnViewChangeListener(this);
		return;
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the guide and exits the app, so the home screen is never reached without
		// tapping.
		doFinish(false);
		SystemUtils.exitApp(this);
	}

	@Override
	public void onClick(final View v) {
		enterApp();
	}
	
	private void enterApp() {
		// Marked before navigating, so later launches skip the guide.
		AppState.getInstance().markNotFirstRun();
		if(AppState.getInstance().isLoggedIn()){
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("index", startIndex);
			startActivity(intent);
			if(!StringUtils.isEmpty(targetClassName)){
				try {
					// An unknown class name only prints the stack trace; HomeActivity has already
					// been started.
					Intent targetIntent = new Intent(this, Class.forName(targetClassName));
					if(extras != null){
						Set<Map.Entry<String, String>> entrySet = extras.entrySet();
						for (Map.Entry<String, String> entry : entrySet) {
							// Keys are turned into strings and values are cast, so every extra
							// value must be a String.
							targetIntent.putExtra((""+entry.getKey()), (String)entry.getValue());
						}
					}
					startActivity(targetIntent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Logged-out users go to LoginActivity only when the app config forces login;
			// otherwise they go home.
			if(AppState.getInstance().loadAppConfig().getLoginConfig().isForceLogin()){
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, HomeActivity.class));
			}
		}
		// The guide finishes on every path.
		doFinish(false);
	}

}
