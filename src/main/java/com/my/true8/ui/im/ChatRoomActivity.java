/*
 * Hosts a ChatRoomFragment in the container view, handing it this activity's intent extras as its
 * arguments, and tints the status bar purple. The back key goes only to the fragment, so the
 * fragment decides whether the screen closes.
 */
package com.my.true8.ui.im;

import android.graphics.Color;
import android.os.Bundle;

import com.my.true8.R;
import com.my.true8.coom.BaseFragmentActivity;

/**
 * 聊天室详情页面
 */
public class ChatRoomActivity extends BaseFragmentActivity {

	private ChatRoomFragment chatRoomFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_room);
		mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
		mTintManager.setStatusBarTintResource(R.color.color_purple);//通知栏所需颜色


		// 这里需要设置fragment内容
		chatRoomFragment = new ChatRoomFragment();
		chatRoomFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, chatRoomFragment).commit();

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called here, so the activity finishes only if the fragment
		// closes it.
		chatRoomFragment.onBackPressed();
	}

}
