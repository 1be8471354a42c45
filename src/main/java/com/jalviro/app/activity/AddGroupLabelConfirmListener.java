package com.jalviro.app.activity;

import android.content.DialogInterface;

/**
 * Confirm button handler. Calls modifyGroupLabels with the activity's group, its labels and true.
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
		this.activity.modifyGroupLabels(this.activity.group, this.activity.labels, true);
	}
}
