/*
 * Click handler for a role row's copy button. It copies the role's nickname to the clipboard
 * through the adapter's context and shows a short confirmation toast. RoleAdapter creates a fresh
 * one on every bind.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;
import android.widget.Toast;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.RoleBasicInfo;
import com.jalviro.app.utils.SystemUtils;

class CopyRoleListener implements View.OnClickListener {
	
	final RoleAdapter adapter;
	
	final RoleBasicInfo role;
	
	CopyRoleListener(RoleAdapter adapter, RoleBasicInfo role) {
		this.adapter = adapter;
		this.role = role;
	}

	@Override
	public void onClick(View v) {
		SystemUtils.copyToClipboard(adapter.context, role.getNickName());
		Toast.makeText(adapter.context, adapter.context.getString(R.string.copy_secuss), Toast.LENGTH_SHORT).show();
	}

}
