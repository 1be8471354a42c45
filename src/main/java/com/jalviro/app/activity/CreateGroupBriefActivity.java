/*
 * Collects a group description and forwards it to CreateGroupTagActivity, together with the image
 * and name received from the previous screen. The values travel under the keys "headUrl",
 * "group_name" and "group_brief".
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.Image;

public class CreateGroupBriefActivity extends ConnectActivity implements View.OnClickListener{

	private EditText briefEdit;
	private Image headImage;
	private String groupName;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txt_next_brief:
			// Trimming turns input made only of spaces into an empty string, which is passed on
			// unchecked.
			String briefText = briefEdit.getText().toString().trim();
			Intent intent = new Intent(activity, CreateGroupTagActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("headUrl", headImage);
			bundle.putString("group_name", groupName);
			bundle.putString("group_brief", briefText);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group_brief);
		findViewById(R.id.txt_next_brief).setOnClickListener(this);
		briefEdit = (EditText) findViewById(R.id.brief_edit);
		// Text entry is capped at 200 characters.
		briefEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200)}); 
		Intent intent = this.getIntent();
		// The starting intent must carry extras, since getExtras() is dereferenced directly.
		headImage = (Image) intent.getExtras().get("headUrl");
		groupName = (String) intent.getExtras().get("group_name");
	}

}
