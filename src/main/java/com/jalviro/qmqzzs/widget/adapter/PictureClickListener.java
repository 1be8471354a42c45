/*
 * Opens PictureActivity for one gun, passing its image URL under image_path; ArmoryAdapter
 * attaches a new one to a row's image on each bind.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.jalviro.app.activity.PictureActivity;
import com.jalviro.qmqzzs.model.Gun;

class PictureClickListener implements View.OnClickListener{
	final ArmoryAdapter adapter;
    final Gun item;

    PictureClickListener(ArmoryAdapter adapter, Gun item){
    	this.adapter = adapter;
        this.item = item;
    }
    
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, PictureActivity.class);
    	intent.putExtra("image_path", item.getImgUrl());
    	adapter.context.startActivity(intent);
	}
}
