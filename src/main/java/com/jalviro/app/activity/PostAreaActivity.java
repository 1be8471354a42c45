/*
 * Shows three UserPostLayout sections, of the send, join and fav post types, for the user id from
 * the "uid" extra (0 when absent). The sections are stacked as ListView header views over an empty
 * adapter, so the list has no rows of its own. They are built once in onCreate and reload their
 * posts on every onResume.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.enums.DynamicType;
import com.jalviro.qmqzzs.widget.UserPostLayout;
import com.jalviro.qmqzzs.widget.adapter.EmptyAdapter;

public class PostAreaActivity extends GestureBackActivity
{

	private UserPostLayout sendLayout;

	private UserPostLayout joinLayout;

	private UserPostLayout favLayout;

	private long authorId;

	/**
	 * Reloads each built section. It runs on every resume, so returning to the screen refreshes
	 * all three.
	 */
	private void unregisterListeners()
	{
		if (sendLayout != null)
			sendLayout.loadPosts();
		if (favLayout != null)
			favLayout.loadPosts();
		if (joinLayout != null)
			joinLayout.loadPosts();
	}


	private void initViews()
	{
		final ListView layout = (ListView) findViewById(R.id.postarea_listView);
		sendLayout = (UserPostLayout) LayoutInflater.from(activity).inflate(
				R.layout.layout_public_title, null);
		sendLayout.setTitle(R.string.post_send_title);
		sendLayout.setImgPostTag(R.drawable.icon_send_post);
		// All three sections share the author id read in onCreate, which must be set before
		// initViews runs.
		sendLayout.setAuthoredId(authorId);
		sendLayout.setUserPostType(DynamicType.TYPE_SEND);
		layout.addHeaderView(sendLayout);
		joinLayout = (UserPostLayout) LayoutInflater.from(activity).inflate(
				R.layout.layout_public_title, null);
		joinLayout.setTitle(R.string.post_join_title);
		joinLayout.setImgPostTag(R.drawable.icon_join_post);
		joinLayout.setAuthoredId(authorId);
		joinLayout.setUserPostType(DynamicType.TYPE_JOIN);
		layout.addHeaderView(joinLayout);
		favLayout = (UserPostLayout) LayoutInflater.from(activity).inflate(
				R.layout.layout_public_title, null);
		favLayout.setTitle(R.string.post_invite_title);
		favLayout.setImgPostTag(R.drawable.icon_invite_post);
		favLayout.setAuthoredId(authorId);
		favLayout.setUserPostType(DynamicType.TYPE_FAV);
		layout.addHeaderView(favLayout);
		// Headers are added before setAdapter, which older Android versions require for
		// addHeaderView.
		layout.setAdapter(new EmptyAdapter());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postarea);
		Intent intent = getIntent();
		if (intent != null)
			authorId = intent.getLongExtra("uid", 0);
		initViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		unregisterListeners();
	}

}
