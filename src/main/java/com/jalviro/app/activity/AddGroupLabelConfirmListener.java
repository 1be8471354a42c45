package com.jalviro.app.activity;

import android.content.DialogInterface;

/**
 * Confirm button handler. Calls access$3200 with the activity's group, its labels and true.
 */
class AddGroupLabelConfirmListener implements DialogInterface.OnClickListener {
	final AddGroupLabelActivity activity;

	AddGroupLabelConfirmListener(AddGroupLabelActivity paramAddGroupLabelActivity)
	{
		this.activity = paramAddGroupLabelActivity;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		AddGroupLabelActivity.access$3200(this.activity, this.activity.group, this.activity.labels, true);
	}
}
