/*
 * Lets the user name a new chat room, add a description and create it, then opens ChatRoomActivity
 * on the room. The confirm button runs createChatRoom, which asks the app server through
 * HttpWrapper. save(View) instead creates the room through the Hyphenate chatroom manager on a
 * worker thread. Both paths need a name that is not blank after trimming and send the description
 * as typed. Both share the progressDialog field: each attempt builds a new dialog, and each
 * outcome dismisses it.
 */
package com.my.true8.ui.im;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.my.true8.EaseConstant;
import com.my.true8.R;
import com.my.true8.coom.BaseActivity;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.view.im.EaseAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

public class ChatRoomNewActivity extends BaseActivity {

    private EditText chatRoomNameEditText;
    private EditText introductionEditText;
    private Button btn_confirm;
    /**
     * Replaced on each creation attempt; the callbacks dismiss whichever dialog the field holds
     * when they run.
     */
    private ProgressDialog progressDialog;

    /**
     * Member cap sent as the room's maximum user count by both creation paths.
     */
    private static final int MAX_NUM = 6;
    private TextView tv_title;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_new_chat_room);
        // mTintManager comes from BaseActivity; the tint is set to transparent and then to the
        // purple colour resource.
        mTintManager.setStatusBarTintColor(Color.TRANSPARENT);// 通知栏所需颜色
        mTintManager.setStatusBarTintResource(R.color.color_purple);

        //初始化资源
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("创建房间");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // Back closes the screen without setting a result, so no room is created.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chatRoomNameEditText = (EditText) findViewById(R.id.edit_chat_room_name);
        introductionEditText = (EditText) findViewById(R.id.edit_chat_room_introduction);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        // Confirm uses the server-side path, not save(View).
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createChatRoom();
            }
        });
    }

    /**
     * Runs the same checks as createChatRoom, then calls the SDK's blocking createChatRoom off the
     * main thread with a fixed welcome text, MAX_NUM and a null member list. Its results go back
     * through runOnUiThread because the dialog, Toast and activity calls must run on the main
     * thread.
     */
    public void save(View view) {
        String name = chatRoomNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            new EaseAlertDialog(this, "房间名称不能为空").show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("新建房间");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // The description is read here on the main thread, before the worker starts, so the
            // worker never touches the views.
            final String desc = introductionEditText.getText().toString();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Blocks until the room exists; any failure throws and lands in the catch
                        // below.
                        final EMChatRoom chatRoom = EMClient.getInstance().chatroomManager().createChatRoom(name, desc, "欢迎来到我的房间",
                                MAX_NUM, null);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(ChatRoomNewActivity.this, ChatRoomActivity.class);
                                // ChatRoomActivity reads the new room's id from the "userId" extra.
                                intent.putExtra("chatType", EaseConstant.CHATTYPE_CHATROOM);
                                intent.putExtra("userId", chatRoom.getId());
                                startActivityForResult(intent, 0);
                                progressDialog.dismiss();
                                // Set before finish() so the screen that opened this one receives
                                // RESULT_OK.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // The exception's localized message is appended to the fixed
                                // failure text.
                                Toast.makeText(ChatRoomNewActivity.this, "房间创建失败" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();

        }
    }

    /**
     * Creates the room on the app server with the trimmed name, the description, MAX_NUM and the
     * current Hyphenate user as owner. A reply with error_code 0 opens ChatRoomActivity and closes
     * this screen; a refusal or a failed request closes the progress dialog and says so.
     */
    public void createChatRoom() {
        String name = chatRoomNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            new EaseAlertDialog(this, "房间名称不能为空").show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("新建房间");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            final String desc = introductionEditText.getText().toString();

            // Form fields for the create call: maxusers is sent as a number, and owner is the
            // signed-in Hyphenate user name.
            List<KeyValue> params = new ArrayList<KeyValue>();
            params.add(new KeyValue("name", name));
            params.add(new KeyValue("description", desc));
            params.add(new KeyValue("maxusers", MAX_NUM));
            params.add(new KeyValue("owner", EMClient.getInstance().getCurrentUser()));
            HttpWrapper.postData("&c=Chatroom&a=create", params, new HttpWrapper.HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    // The reply is read as QueryFriendsStatusRetData; getData() is used as a map
                    // whose "id" entry holds the new room id.
                    QueryFriendsStatusRetData data = GsonUtil.parseJsonString(result, QueryFriendsStatusRetData.class);
                    if (data.getError_code() == 0) {
                        Intent intent = new Intent(ChatRoomNewActivity.this, ChatRoomActivity.class);
                        intent.putExtra("chatType", EaseConstant.CHATTYPE_CHATROOM);
                        // The cast expects the id to arrive as a JSON string; ownerId is also
                        // passed, unlike the save(View) path.
                        intent.putExtra("userId", (String) data.getData().get("id"));
                        intent.putExtra("ownerId", EMClient.getInstance().getCurrentUser());
                        // Dismissed before the new activity starts and this one finishes, so the
                        // dialog does not outlive its window.
                        progressDialog.dismiss();
                        startActivity(intent);
                        finish();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(ChatRoomNewActivity.this, "房间创建失败" + data.getError_msg(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError() {
                    progressDialog.dismiss();
                    Toast.makeText(ChatRoomNewActivity.this, "房间创建失败", Toast.LENGTH_LONG).show();
                }
            });

        }
    }

}
