/*
 * Handles a tap on a row's compare checkbox, keeping the static detailCache at no more than two
 * guns. An unchecked box drops the gun from the cache; a checked box adds it if there is room and,
 * once two are chosen, opens ArmoryConstrastActivity with both guns and empties the cache. The
 * adapter is then refreshed unless that launch just happened.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.jalviro.app.activity.ArmoryConstrastActivity;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.activity.fragment.ArmoryFragment;
import com.jalviro.qmqzzs.model.Gun;
import com.jalviro.qmqzzs.widget.CheckBoxExp;

import java.io.Serializable;

class CompareClickListener  implements View.OnClickListener{
	final ArmoryAdapter adapter;
	final ArmoryAdapter.ViewHolder holder;
    final Gun item;

    CompareClickListener(ArmoryAdapter adapter, ArmoryAdapter.ViewHolder holder, Gun item){
    	this.adapter = adapter;
    	this.holder = holder;
        this.item = item;
    }
    
	@Override
	public void onClick(View v) {
		UmengHelper.onEvent(adapter.context, "Contrast");
    	CheckBoxExp checkboBox = holder.checkBox;
    	if(!checkboBox.isChecked()) {
    		if(ArmoryFragment.detailCache.size() > 0) {
    			ArmoryFragment.detailCache.remove(item.getWid());
    		}
    		checkboBox.setTextColor(Color.rgb(153, 91, 18));
    		holder.removeIcon.setVisibility(View.INVISIBLE);
    	} else {
    		holder.removeIcon.setVisibility(View.VISIBLE);
    		checkboBox.setTextColor(Color.rgb(121, 158, 122));
    		// Adds only while fewer than two are held and this wid is absent, so checking the same
    		// gun again never counts it twice.
    		if(ArmoryFragment.detailCache.size() < 2
    		    && !adapter.isInCompare(item)) {
    			ArmoryFragment.detailCache.put(item.getWid(), item);
    		}
    		
    		if(ArmoryFragment.detailCache.size() == 2) {
    			adapter.needsRefresh = false;
    			UmengHelper.onEvent(adapter.context, "CompareNow");
    			Intent intent = new Intent(adapter.context, ArmoryConstrastActivity.class);
    			Bundle bundle=new Bundle();
    			// Keys are Integer wids; gun_one and gun_two take them in the key set's iteration
    			// order, which may differ from click order.
    			Integer[] keyArrays = new Integer[2];
    			Gun gun;
    			ArmoryFragment.detailCache.keySet().toArray(keyArrays);
    	        gun = (Gun) ArmoryFragment.detailCache.get(keyArrays[0]);
    	        bundle.putSerializable("gun_one", (Serializable) gun);
    	        
    			gun = (Gun) ArmoryFragment.detailCache.get(keyArrays[1]);
    			bundle.putSerializable("gun_two", (Serializable) gun);
    			intent.putExtras(bundle);
    			
    			adapter.context.startActivity(intent);
    			// Emptied once both guns are in the bundle; ArmoryFragment.needRefresh is raised
    			// here, and since needsRefresh was just cleared the block below leaves it set.
    			ArmoryFragment.detailCache.clear();
    			ArmoryFragment.needRefresh = true;
    		}
    	}
    	if(adapter.needsRefresh){
        	ArmoryFragment.needRefresh = false;
    		adapter.notifyDataSetChanged();
    	}
	}
}
