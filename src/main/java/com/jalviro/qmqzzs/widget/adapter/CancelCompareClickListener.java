/*
 * Cancels one gun's comparison selection: it reports CancelContrast, removes the gun's wid from
 * the shared detailCache, resets this row's checkbox to the add label, default color and unchecked
 * state, hides the remove icon, then notifies the adapter so other rows rebind against the smaller
 * cache.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.app.R;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.activity.fragment.ArmoryFragment;
import com.jalviro.qmqzzs.model.Gun;

class CancelCompareClickListener  implements View.OnClickListener{
	final ArmoryAdapter adapter;
	final Gun item;
	final ArmoryAdapter.ViewHolder holder;
    
    CancelCompareClickListener(ArmoryAdapter adapter, Gun item, ArmoryAdapter.ViewHolder holder){
    	this.adapter = adapter;
        this.item = item;
    	this.holder = holder;
    }
    
	@Override
	public void onClick(View v) {
		UmengHelper.onEvent(adapter.context, "CancelContrast");
    	if(ArmoryFragment.detailCache.size() > 0) {
    		ArmoryFragment.detailCache.remove(item.getWid());
    	}
    	holder.checkBox.setChecked(false);
    	holder.checkBox.setText(adapter.context.getString(R.string.armory_add_constrast));
    	holder.checkBox.setTextColor(adapter.context.getResources().getColor(R.color.default_pressed_color));
    	holder.removeIcon.setVisibility(View.INVISIBLE);
    	adapter.notifyDataSetChanged();
	}
}
