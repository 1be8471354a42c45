/*
 * An abstract base for screens that share through third-party services. It creates one ShareDialog
 * the first time it is shown and remembers the item the user picks. It then forwards onNewIntent
 * and onActivityResult to that item so the item can finish its flow.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalviro.qmqzzs.thirdlogin.BaseThird;
import com.jalviro.qmqzzs.thirdlogin.ShareDialog;

public abstract class ShareActivity extends GestureBackActivity implements ShareDialog.OnShareItemClickListener{
	
	private ShareDialog shareDialog;
	
	private BaseThird thirdParty;
	
	@Override
	public void onItemClick2(BaseThird item,int type) {
		// The picked item is kept so later intents and activity results reach it; the type
		// argument is not used here.
		thirdParty = item;
	}
		
	protected void showShareDialog(){
		// The dialog is built and given this listener only once, then reused on later calls.
		if(shareDialog == null){
			shareDialog = new ShareDialog(this);
			shareDialog.setOnItemClickListener(this);
		}
		shareDialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(shareDialog != null){
			// Runs only if the dialog was ever shown.
			shareDialog.initDialog();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Nothing is forwarded until a share item has been picked.
		if (thirdParty != null) {
			thirdParty.onNewIntent(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(thirdParty != null){
			thirdParty.onActivityResult(requestCode, resultCode, data);
		}
	}
}
