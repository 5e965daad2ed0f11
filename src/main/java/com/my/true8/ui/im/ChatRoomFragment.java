/*
 * Chat fragment for either a chat room or a one-to-one conversation, chosen by the chat type
 * argument. onCreateView reads the target and owner ids from the arguments, joins the room when
 * the target is a chat room, and sets the title. onResume and each send rebuild the visible lines
 * from the local conversation. onBackPressed is not a Fragment callback, so the host must call it;
 * it leaves the room and deletes the room when the current user owns it.
 */
package com.my.true8.ui.im;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.my.true8.EaseConstant;
import com.my.true8.R;
import com.my.true8.coom.LocalUserInfoManager;
import com.my.true8.util.ChatInfoUtil;
import com.my.true8.util.GameMultiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面: 聊天室 (chatType 3) 或单聊; 参数来自 ChatRoomActivity 的 extras
 */
public class ChatRoomFragment extends Fragment {
    /**
     * One of EaseConstant's chat type values, compared with CHATTYPE_CHATROOM to choose between
     * room and single-chat behavior.
     */
    private int chatType;
    /**
     * The room id for a chat room or the peer's chat user name for a single chat. It also serves
     * as the conversation id in refresh and as the recipient in sendTextMessage.
     */
    private String toChatUsername;
    /**
     * Chat user name of the room owner, compared with the current user when leaving.
     */
    private String ownerId;
    private TextView tv_title;
    private EditText et_message;
    /**
     * The ArrayAdapter's backing list. refresh clears and refills it in place, so the adapter
     * keeps the same reference.
     */
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_room, container, false);
        Bundle args = getArguments();
        // A missing chat type falls back to single chat.
        chatType = args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
        ownerId = args.getString(EaseConstant.EXTRA_OWNER_ID);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        et_message = (EditText) view.findViewById(R.id.et_message);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines);
        ((ListView) view.findViewById(R.id.lv_messages)).setAdapter(adapter);
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(et_message.getText().toString());
            }
        });

        if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            // Both callbacks move to the UI thread with runOnUiThread before they touch the title
            // or show a toast.
            EMClient.getInstance().chatroomManager().joinChatRoom(toChatUsername, new EMValueCallBack<EMChatRoom>() {
                @Override
                public void onSuccess(final EMChatRoom value) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // The title shows the room name only after the join succeeds. Until
                            // then it keeps the layout's text.
                            tv_title.setText(value.getName());
                        }
                    });
                }

                @Override
                public void onError(int error, final String errorMsg) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else {
            // Single chats take their title from the "nick" argument.
            tv_title.setText(args.getString("nick"));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up messages stored while the fragment was hidden.
        refresh();
    }

    //列出会话中的消息: 游戏消息只显示内容, 其他显示 "昵称: 内容"
    private void refresh() {
        // Cleared first, so each refresh shows the conversation once instead of appending
        // duplicates.
        lines.clear();
        // With no local conversation for this id, the list ends up empty.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                // Every message is treated as text: its body is cast to EMTextMessageBody.
                String text = ((EMTextMessageBody) message.getBody()).getMessage();
                if (GameMultiUtil.isGameMsg(message)) {
                    lines.add(text);
                } else {
                    // When no nickname is cached, the raw sender name is used, as in "true8_42:
                    // hi".
                    String nick = LocalUserInfoManager.getInstance().findUserNick(message.getFrom());
                    lines.add((TextUtils.isEmpty(nick) ? message.getFrom() : nick) + ": " + text);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void sendTextMessage(String content) {
        // An empty field neither sends nor clears anything. A string of spaces is not empty and is
        // sent.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        // New text messages default to the single-chat type, so room messages are switched to
        // ChatRoom before sending.
        if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        et_message.setText("");
        refresh();
    }

    //离开聊天室; 房主离开时删除房间
    public void onBackPressed() {
        if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            // Leaving happens before the owner check, so the owner also leaves before the room is
            // deleted.
            EMClient.getInstance().chatroomManager().leaveChatRoom(toChatUsername);
            // Only room owners reach the deletion. In a single chat this whole block is skipped.
            if (EMClient.getInstance().getCurrentUser().equals(ownerId)) {
                // The deletion result is ignored, and the activity finishes without waiting for
                // it.
                ChatInfoUtil.delRoom(toChatUsername, new ChatInfoUtil.OnCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onProgress(int i, String s) {
                    }
                });
            }
        }
        // Finishing the host activity closes the chat for both chat types.
        getActivity().finish();
    }
}
