/*
 * Shows chat rooms from the app's own service through ChatInfoUtil.getAllChatroom in a
 * pull-to-refresh list. Each successful load replaces the whole list. A second request then fills
 * in each owner's name and avatar on the same entries and refreshes the adapter again.
 * loadAndShowData never reads pagenum, so refresh, load-more, onResume and the room-destroyed
 * listener all fetch the same full set. The SDK room listener added in onCreate is removed in
 * onDestroy.
 */
package com.my.true8.ui.im;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.my.true8.EaseConstant;
import com.my.true8.R;
import com.my.true8.adapter.ChatRoomNewAdapter;
import com.my.true8.coom.BaseActivity;
import com.my.true8.coom.BaseApplication;
import com.my.true8.model.ChatRoomDetailInfo;
import com.my.true8.model.ConstantValue;
import com.my.true8.model.UserBaseInfo;
import com.my.true8.model.UserInfoListRetData;
import com.my.true8.ui.LoginActivity;
import com.my.true8.util.ChatInfoUtil;
import com.my.true8.util.DateUtil;
import com.my.true8.util.GetAllChatroomRsp;
import com.my.true8.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 *	聊天室列表
 */
public class ChatRoomListNewActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Reset to 0 by refresh and resume, but not read when loading.
	 */
	private int pagenum = 0;
	private final int pagesize = 20;

	private ChatRoomChangeListener chatRoomChangeListener;
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_button4;
	private XListView lv_chatroom;
	/**
	 * getUserDetailInfo edits these entries in place.
	 */
	private List<ChatRoomDetailInfo> chatRoomList = new ArrayList<>();
	private ChatRoomNewAdapter adapter;
	private boolean isLoading;
	private boolean hasMoreData = true;
	private int pageCount;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_room_list);
		mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
		mTintManager.setStatusBarTintResource(R.color.color_purple);//通知栏所需颜色
		tv_title = (TextView)(findViewById(R.id.tv_title));
		tv_title.setText("房间列表");
		tv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_button4 = (TextView)findViewById(R.id.tv_button4);
		tv_button4.setVisibility(View.VISIBLE);
		tv_button4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ConstantValue.isLogin())
					startActivity(new Intent(mContext, ChatRoomNewActivity.class));
				else {
					Toast.makeText(getApplicationContext(), "该功能需要登录，请先登录", Toast.LENGTH_LONG).show();
				}
			}
		});


		lv_chatroom = (XListView) findViewById(R.id.lv_chatroom);
		lv_chatroom.setPullRefreshEnable(true);
		lv_chatroom.setPullLoadEnable(true);
		lv_chatroom.setXListViewListener(this);
		lv_chatroom.setRefreshTime(DateUtil.getTime());
		adapter = new ChatRoomNewAdapter(chatRoomList, this);
		lv_chatroom.setAdapter(adapter);

		lv_chatroom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// enter chat room
				ChatRoomDetailInfo room = chatRoomList.get(position - 1);
			    // The list index is position - 1 because of the XListView offset. The entry's id
			    // and owner are passed as "userId" and "ownerId".
			    startActivity(new Intent(mContext, ChatRoomActivity.class)
						.putExtra("chatType", EaseConstant.CHATTYPE_CHATROOM)
				        .putExtra("userId", room.getId()).putExtra("ownerId", room.getOwner()));
			}
		});

		chatRoomChangeListener = new ChatRoomChangeListener();
        // Registered here and unregistered in onDestroy.
        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatRoomChangeListener);

		if(!ConstantValue.isLogin()) {
			// Guests are sent to login with type 1. Rooms load in onResume only once logged in.
			startActivity(new Intent(mContext, LoginActivity.class).putExtra("type", 1));
		}
	}


	/**
	 * On success the list is cleared and refilled with the returned rooms. If onError fires, the
	 * list is left as it was.
	 */
	private void loadAndShowData(){
		ChatInfoUtil.getAllChatroom(mContext, new ChatInfoUtil.OnCallBack() {
			@Override
			public void onSuccess(Object obj) {
				// A response of another type is ignored. A non-zero error_code shows error_msg and
				// leaves the list untouched.
				if (obj instanceof GetAllChatroomRsp) {
					if (((GetAllChatroomRsp) obj).getError_code() == 0) {
						GetAllChatroomRsp data = (GetAllChatroomRsp) obj;
						// Clearing before adding means a load-more shows the same rooms again
						// instead of adding a page.
						chatRoomList.clear();
						if (data.getData() != null && data.getData().size() > 0) {
							chatRoomList.addAll(data.getData());
							// Counts successful non-empty loads, not server pages.
							pageCount++;
							// Owner names and avatars come from a second request, which notifies the
							// adapter again when it succeeds.
							getUserDetailInfo();
						} else {
							// An empty result leaves the list empty and shows a "no more" toast.
							Toast.makeText(BaseApplication.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(BaseApplication.getContext(), ((GetAllChatroomRsp) obj).getError_msg(), Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			public void onError(int code, String msg) {

			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Looks up all current owners in one request, then writes the names and avatars into the
	 * matching entries.
	 */
	private void getUserDetailInfo(){
		ChatInfoUtil.getUsersDetailInfoByHxId(getOwnerIds(chatRoomList), new ChatInfoUtil.OnCallBack() {
			@Override
			public void onSuccess(Object obj) {
				UserInfoListRetData data = (UserInfoListRetData) obj;
				for (int i = 0; i < chatRoomList.size(); i++) {
					// The owner id has ConstantValue.PREFIX stripped before lookup. Entries with
					// no match keep their previous name and avatar.
					UserBaseInfo userBaseInfo = data.findData(chatRoomList.get(i).getOwner().replace(ConstantValue.PREFIX,""));
					if(userBaseInfo!=null) {
						chatRoomList.get(i).setOwnerName(userBaseInfo.getUsername());
						chatRoomList.get(i).setAvatar(userBaseInfo.getAvatar());
					}
				}
				adapter.notifyDataSetChanged();
				isLoading = false;
			}

			@Override
			public void onError(int code, String msg) {

			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});

	}

	/**
	 * Owner ids come back in list order, duplicates kept. The result is empty for a null or empty
	 * list.
	 */
	private List<String> getOwnerIds(List<ChatRoomDetailInfo> list){
		List<String> hxIds = new ArrayList<>();
		if(list != null && list.size() > 0){
			for (ChatRoomDetailInfo roomInfo:list){
				hxIds.add(roomInfo.getOwner());
			}
		}

		return hxIds;
	}

	/**
	 * Opens the joined room with only its id. A join error is toasted on the UI thread.
	 */
	public void joinChatRoom(final String roomId){
		EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {

			@Override
			public void onSuccess(EMChatRoom value) {
			    startActivity(new Intent(ChatRoomListNewActivity.this, ChatRoomActivity.class)
			        .putExtra("chatType", EaseConstant.CHATTYPE_CHATROOM)
			        .putExtra("userId", roomId));
			}

			@Override
			public void onError(int error, String errorMsg) {
				runOnUiThread(new Runnable() {
					public void run() {
					    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	@Override
	public void onRefresh() {
		// The list is emptied before reloading, so stale rooms vanish while the request runs.
		pagenum = 0;
		hasMoreData = true;
		onLoad();
		chatRoomList.clear();
		adapter.notifyDataSetChanged();
		loadAndShowData();
	}

	@Override
	public void onLoadMore() {
		// The indicators stop first. Because the request takes no page, this reloads the full
		// list.
		onLoad();
		loadAndShowData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(ConstantValue.isLogin()){
			// Reloads whenever the screen returns and the user is logged in.
			pagenum = 0;
			hasMoreData = true;
			chatRoomList.clear();
			adapter.notifyDataSetChanged();
			loadAndShowData();
		}
	}

	public void back(View v){
		finish();
	}

	@Override
	protected void onDestroy() {
		EMClient.getInstance().chatroomManager().removeChatRoomListener(chatRoomChangeListener);
		super.onDestroy();
	}


	//刷新
	private void onLoad() {
		// Stops both pull indicators and updates the refresh time.
		lv_chatroom.stopRefresh();
		lv_chatroom.stopLoadMore();
		lv_chatroom.setRefreshTime(DateUtil.getTime());
	}
	private class ChatRoomChangeListener extends EaseChatRoomListener {

		@Override
		public void onChatRoomDestroyed(String roomId, String roomName) {
			// A destroyed room triggers a reload on the UI thread. The list is cleared only when
			// that load succeeds.
			if(adapter != null){
				runOnUiThread(new Runnable() {
					public void run() {
						if(adapter != null){
							loadAndShowData();
						}
			        }
			    });
			}
		}

		@Override
		public void onAnnouncementChanged(String chatRoomId, String announcement) {}

	}

}
