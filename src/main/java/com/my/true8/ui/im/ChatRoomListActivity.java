/*
 * Shows the public chat rooms from the Hyphenate SDK in a pull-to-refresh list, page by page. Each
 * page is fetched on a worker thread. The owner ids of that page are then sent to ChatInfoUtil,
 * and only rooms whose owner is found are appended with the owner's name and avatar. pagenum is
 * shared by onRefresh, onLoadMore, onResume and the room-destroyed listener: every path but
 * load-more resets it to 1 and clears the list before loading. The SDK listener added in onCreate
 * is removed in onDestroy.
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
import com.hyphenate.chat.EMPageResult;
import com.hyphenate.exceptions.HyphenateException;
import com.my.true8.EaseConstant;
import com.my.true8.R;
import com.my.true8.adapter.ChatRoomAdapter;
import com.my.true8.coom.BaseActivity;
import com.my.true8.model.ConstantValue;
import com.my.true8.model.UserBaseInfo;
import com.my.true8.model.UserInfoListRetData;
import com.my.true8.model.im.ChatRoomInfo;
import com.my.true8.ui.LoginActivity;
import com.my.true8.util.ChatInfoUtil;
import com.my.true8.util.DateUtil;
import com.my.true8.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 *	聊天室列表
 */
public class ChatRoomListActivity extends BaseActivity implements XListView.IXListViewListener {

	// The SDK's pages start at 1.
	private int pagenum = 1;
	/**
	 * Number of rooms asked for per request.
	 */
	private final int pagesize = 20;

	private ChatRoomChangeListener chatRoomChangeListener;
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_button4;
	private XListView lv_chatroom;
	private List<ChatRoomInfo> chatRoomList = new ArrayList<ChatRoomInfo>();
	private ChatRoomAdapter adapter;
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
		adapter = new ChatRoomAdapter(chatRoomList, this);
		lv_chatroom.setAdapter(adapter);

		lv_chatroom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// enter chat room
				EMChatRoom room = chatRoomList.get(position - 1).getEmChatRoom();
			    // XListView positions are offset by one, so tapping position 1 opens
			    // chatRoomList.get(0). The room id travels as "userId" together with the owner id.
			    startActivity(new Intent(ChatRoomListActivity.this, ChatRoomActivity.class)
				        .putExtra("chatType", EaseConstant.CHATTYPE_CHATROOM)
				        .putExtra("userId", room.getId()).putExtra("ownerId", room.getOwner()));
			}
		});

		chatRoomChangeListener = new ChatRoomChangeListener();
        // Registered for the life of the activity and unregistered in onDestroy.
        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatRoomChangeListener);

		// A guest is sent to login with type 1. onResume loads rooms only when logged in, so the
		// list fills once the user returns logged in.
		if(!ConstantValue.isLogin()) {
			startActivity(new Intent(mContext, LoginActivity.class).putExtra("type", 1));
		}
	}


	/**
	 * Shows a loading dialog, then calls the blocking SDK fetch on a new thread, because it must
	 * not run on the UI thread. The list and adapter are changed only inside runOnUiThread.
	 */
	private void loadAndShowData(){
		dialogShowUi("加载中");
		new Thread(new Runnable() {
			public void run() {
				try {
					isLoading = true;
					final EMPageResult<EMChatRoom> result = EMClient.getInstance().chatroomManager().fetchPublicChatRoomsFromServer(pagenum, pagesize);
					final List<EMChatRoom> chatRooms = result.getData();
					pageCount = result.getPageCount();
					// On an empty page, pagenum is stepped back so the next load-more asks for the
					// same page again. For example, page 3 comes back empty, pagenum returns to 2,
					// and the next onLoadMore asks for 3 again.
					if(chatRooms.size() > 0) {
						runOnUiThread(new Runnable() {
							public void run() {
								dialogDismissUi();

								// Page 1 replaces the list, while later pages append to it.
								if(pagenum == 1) {
									chatRoomList.clear();
								}
								//通过返回的群主id   获取用户详情信息
								ChatInfoUtil.getUsersDetailInfoByHxId(getOwnerIds(chatRooms), new ChatInfoUtil.OnCallBack() {
									@Override
									public void onSuccess(Object obj) {
										UserInfoListRetData data = (UserInfoListRetData) obj;
										for (int i = 0; i < chatRooms.size(); i++) {
											// The owner id has ConstantValue.PREFIX stripped
											// before lookup. A room whose owner is not found is
											// left out of the list.
											UserBaseInfo userBaseInfo = data.findData(chatRooms.get(i).getOwner().replace(ConstantValue.PREFIX,""));
											if(userBaseInfo!=null) {
												chatRoomList.add(new ChatRoomInfo(chatRooms.get(i),userBaseInfo.getUsername(),userBaseInfo.getAvatar()));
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
						});
					}else{
						dialogDismissUi();
						pagenum--;
					}
				} catch (HyphenateException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							isLoading = false;
							dialogDismissUi();
							Toast.makeText(mContext, "出错了", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns the owner ids in room order, keeping duplicates. It returns an empty list for a null
	 * or empty input.
	 */
	private List<String> getOwnerIds(List<EMChatRoom> list){
		List<String> hxIds = new ArrayList<>();
		if(list != null && list.size() > 0){
			for (EMChatRoom roomInfo:list){
				hxIds.add(roomInfo.getOwner());
			}
		}

		return hxIds;
	}

	/**
	 * Joins the room through the SDK and opens it with only the room id, without an owner id. A
	 * join error is shown as a toast on the UI thread, because the callback may run elsewhere.
	 */
	public void joinChatRoom(final String roomId){
		EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {

			@Override
			public void onSuccess(EMChatRoom value) {
			    startActivity(new Intent(ChatRoomListActivity.this, ChatRoomActivity.class)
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
		// A pull-down restarts from page 1 and empties the visible list before the new fetch.
		pagenum = 1;
		hasMoreData = true;
		onLoad();
		chatRoomList.clear();
		adapter.notifyDataSetChanged();
		loadAndShowData();
	}

	@Override
	public void onLoadMore() {
		// The pull indicators stop at once, before the data arrives. pagenum is then advanced to
		// the next page.
		onLoad();
		pagenum++;
		loadAndShowData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 each time the screen returns, so a room created elsewhere shows up.
		if(ConstantValue.isLogin()){
			pagenum = 1;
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
		// Stops both pull indicators and stamps the header with the current time.
		lv_chatroom.stopRefresh();
		lv_chatroom.stopLoadMore();
		lv_chatroom.setRefreshTime(DateUtil.getTime());
	}
	private class ChatRoomChangeListener extends EaseChatRoomListener {

		@Override
		public void onChatRoomDestroyed(String roomId, String roomName) {
			// A destroyed room is dropped by rebuilding the list on the UI thread, since the SDK
			// calls this off the UI thread.
			if(adapter != null){
				runOnUiThread(new Runnable() {
					public void run() {
						if(adapter != null){
							// Reloads from the first page, as onResume does, so no page is added twice.
							pagenum = 1;
							chatRoomList.clear();
							adapter.notifyDataSetChanged();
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
