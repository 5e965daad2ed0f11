/*
 * Shows another user's profile, identified by the spaceuid extra, and lets the current user add or
 * remove that user as a contact through the EMClient contact manager. onCreate builds myHandler
 * and the views before getTaData, whose u/run request fills userInfo and the labels and then calls
 * checkContractRelation. That check and a successful delete both report through myHandler, which
 * is where the add and send-message buttons swap visibility. onClick chooses add or delete from
 * the add button's current label. It also opens TaCardsActivity from the post count or
 * ChatRoomActivity for sending a message.
 */
package com.my.true8.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.my.true8.R;
import com.my.true8.coom.BaseActivity;
import com.my.true8.model.ConstantValue;
import com.my.true8.model.TaMainPageData;
import com.my.true8.model.UserDetailPlus;
import com.my.true8.ui.im.ChatRoomActivity;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * ta的主页
 */
public class TaMainPageActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_realicon;
    private TextView tv_username;
    private TextView tv_last_login;
    private TextView tv_intro;
    private TextView tv_post_num;
    private TextView tv_popularity;
    private TextView tv_rank;
    private TextView tv_praise_num;
    private TextView tv_despise_num;
    private TextView tv_escape_num;
    private Button btn_change_friend_state;
    private Button btn_send_msg;
    /**
     * Read from the intent extras and used as the profile request key, the TaCardsActivity extra
     * and the chat id; add and delete use userInfo's uid instead.
     */
    private String spaceuid;
    /**
     * Null until the profile request succeeds; onClick checks it before any add or delete.
     */
    private UserDetailPlus userInfo;
    /**
     * These are the page and perpage values of the profile request; neither changes here, so each
     * call sends page 1 with 3 per page.
     */
    private int mPageIndex = 1;
    private int mPerPageCount = 3;
    /**
     * Button labels: index 0 is the add text that onClick compares against to choose add over
     * delete, and index 2 is shown while an add request is pending.
     */
    private String[] contractRelations = {"加好友", "发消息", "等待对方通过"};
    /**
     * Created before getTaData runs, because the contact check started by its response sends
     * messages here.
     */
    private Handler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ta_main_page_new);
        mTintManager.setStatusBarTintColor(Color.TRANSPARENT);//通知栏所需颜色
        mTintManager.setStatusBarTintResource(R.color.color_purple);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            spaceuid = bundle.getString("spaceuid");
        }
        // Created on the main thread in onCreate, so its messages run there. The SDK callbacks
        // post here instead of touching views directly. arg1 1 (a friend) hides the add button and
        // shows the send button; arg1 0 (deleted) brings the add button back and hides send.
        myHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                boolean isFriend = msg.arg1 == 1;
                // The label is reset to the add text on every message, so after a delete the next
                // tap in onClick takes the add branch.
                btn_change_friend_state.setText(contractRelations[0]);
                btn_change_friend_state.setVisibility(isFriend ? View.GONE : View.VISIBLE);
                btn_send_msg.setVisibility(isFriend ? View.VISIBLE : View.GONE);
            }
        };
        initView();
        // Called after initView because its success callback writes into the views found there.
        getTaData();
    }

    private void checkContractRelation(final String uid) {
        // Fetches the whole contact list from the server and looks for this user in it, rather
        // than querying a single id.
        EMClient.getInstance().contactManager().aysncGetAllContactsFromServer(new EMValueCallBack<List<String>>() {
            //成功获取后，会使用回调通知，参数为KEY集合
            @Override
            public void onSuccess(List<String> usernames) {
                // Contact names carry ConstantValue.PREFIX, so the uid is prefixed before
                // comparing. The loop stops at the first match and sends nothing when there is
                // none, which leaves the buttons as they were.
                for (int i = 0; i < usernames.size(); i++) {
                    if ((ConstantValue.PREFIX + uid).equals(usernames.get(i))) {
                        Message msg = myHandler.obtainMessage();
                        msg.arg1 = 1;
                        msg.sendToTarget();
                        break;
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                // A failed lookup is only logged, and the buttons stay unchanged.
                Log.d("GetContactsFromServer", errorMsg);
            }
        });
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("TA的主页");
        tv_title.setOnClickListener(this);
        iv_realicon = (ImageView) findViewById(R.id.iv_realicon);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_last_login = (TextView) findViewById(R.id.tv_last_login);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        tv_post_num = (TextView) findViewById(R.id.tv_post_num);
        tv_post_num.setOnClickListener(this);
        tv_popularity = (TextView) findViewById(R.id.tv_popularity);
        tv_rank = (TextView) findViewById(R.id.tv_rank);
        tv_praise_num = (TextView) findViewById(R.id.tv_praise_num);
        tv_despise_num = (TextView) findViewById(R.id.tv_despise_num);
        tv_escape_num = (TextView) findViewById(R.id.tv_escape_num);
        btn_change_friend_state = (Button) findViewById(R.id.btn_change_friend_state);
        btn_change_friend_state.setOnClickListener(this);
        btn_send_msg = (Button) findViewById(R.id.btn_send_msg);
        btn_send_msg.setOnClickListener(this);
    }


    public void getTaData() {
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("spaceuid", spaceuid));
        params.add(new KeyValue("page", mPageIndex));
        params.add(new KeyValue("perpage", mPerPageCount));
        params.add(new KeyValue("uid", ConstantValue.uid));
        params.add(new KeyValue("token", ConstantValue.getToken("u", "run")));
        HttpWrapper.getData("&c=u&a=run", params, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {

                TaMainPageData taMainPageData = GsonUtil.parseJsonString(result, TaMainPageData.class);
                // On any non-zero error_code only the server message is toasted, and userInfo
                // keeps its previous value.
                if (taMainPageData.getError_code() == 0) {
                    // Stored first so onClick can act on it; its uid is the one
                    // checkContractRelation looks for.
                    userInfo = taMainPageData.getInfo();

                    // 根据好友关系调整好友状态
                    checkContractRelation(userInfo.getUid());
                    if (userInfo.getAvatar() != null) {
                        final String avatarUri = userInfo.getAvatar();
                        // The avatar is drawn circular, shows the default icon while loading and
                        // on failure, and is not served from the memory cache.
                        ImageOptions imageOptions = new ImageOptions.Builder()
                                .setLoadingDrawableId(R.mipmap.defultico)
                                .setCircular(true)
                                .setFailureDrawableId(R.mipmap.defultico)
                                .setUseMemCache(false)
                                .build();
                        x.image().bind(iv_realicon, avatarUri, imageOptions);
                    } else
                    {
                        // A null avatar skips the image loader and shows the default icon
                        // directly.
                        iv_realicon.setImageResource(R.mipmap.defultico);
                    }
                    tv_username.setText(userInfo.getUsername());
                    // 设置性别
                    if (userInfo.getGender().equals("男")) {

                        // Only the exact text 男 picks the male icon; every other value, including
                        // an empty one, gets the female icon.
                        Drawable img = getApplicationContext().getResources().getDrawable(
                                R.mipmap.ic_man);
                        // setCompoundDrawables draws by the drawable's bounds, so they are set
                        // here to 5/4 of the minimum size, e.g. 40 by 40 becomes 50 by 50, with
                        // integer division rounding down.
                        img.setBounds(0, 0, img.getMinimumWidth() * 5 / 4, img.getMinimumHeight() * 5 / 4);
                        tv_username.setCompoundDrawables(null, null, img, null);
                    } else {
                        Drawable img = getApplicationContext().getResources().getDrawable(
                                R.mipmap.ic_woman);
                        img.setBounds(0, 0, img.getMinimumWidth() * 5 / 4, img.getMinimumHeight() * 5 / 4);
                        tv_username.setCompoundDrawables(null, null, img, null);
                    }
                    tv_last_login.setText(userInfo.getLastvisit());
                    tv_intro.setText(userInfo.getProfile());
                    // The 条 unit is appended, e.g. 12 becomes 12条; this view also opens the post
                    // list when tapped.
                    tv_post_num.setText(userInfo.getPostnum() + "条");
                    tv_popularity.setText(userInfo.getPopularity());
                    tv_rank.setText(userInfo.getUserlv());
                    tv_praise_num.setText(userInfo.getPraisednum());
                    tv_despise_num.setText(userInfo.getDespisenum());
                    tv_escape_num.setText(userInfo.getEscapenum());
                } else {
                    Toast.makeText(mContext, taMainPageData.getError_msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_post_num) {// Ta的话题
            Intent intent = new Intent(mContext, TaCardsActivity.class);
            // Passes the same spaceuid, so the post list shows this page's owner.
            intent.putExtra("spaceuid", spaceuid);
            startActivity(intent);
        } else if (i == R.id.btn_change_friend_state) {// 改变关注
            // Nothing is done while the profile is not loaded or its uid is empty.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
                // The label decides the action: the add text starts an add, and any other label,
                // including the waiting text, starts a delete.
                if (((Button) v).getText().toString().equals(contractRelations[0])) {
                    // Compared with spaceuid, the id this page was opened for, so on one's own
                    // page a toast is shown and no add request is made.
                    if (spaceuid.equals(ConstantValue.uid)) {
                        Toast.makeText(mContext, "不能添加自己为好友", Toast.LENGTH_LONG).show();
                    } else {
                        // 环信添加好友
                        EMClient.getInstance().contactManager().aysncAddContact(ConstantValue.PREFIX + userInfo.getUid(), "我是" + SPUtils.get(mContext, "username", ""), new EMCallBack() {
                            // The add request carries PREFIX plus the profile uid and a greeting
                            // of 我是 followed by the saved username; a successful request leaves
                            // the waiting label in place.
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(int code, final String error) {
                                // Posted, so it lands after the waiting text set below.
                                v.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((Button) v).setText(contractRelations[0]);
                                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int progress, String status) {
                            }
                        });
                        ((Button) v).setText(contractRelations[2]);
                    }
                } else {
                    // 环信删除好友
                    EMClient.getInstance().contactManager().aysncDeleteContact(ConstantValue.PREFIX + userInfo.getUid(), new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            Message msg = myHandler.obtainMessage();
                            msg.arg1 = 0;
                            msg.sendToTarget();
                        }

                        @Override
                        public void onError(int code, final String error) {
                            // A failed delete is only toasted on the UI thread, and the buttons
                            // keep their current state.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }
                    });
                }
            }
        } else if (i == R.id.btn_send_msg) {// 发消息
            Intent chatIntent = new Intent(mContext, ChatRoomActivity.class);
            chatIntent.putExtra("nick", userInfo.getUsername());
            // The chat peer id is PREFIX plus spaceuid, matching the prefixed names used in the
            // contact calls; nick and avatar come from the loaded profile.
            chatIntent.putExtra("userId", ConstantValue.PREFIX + spaceuid);
            chatIntent.putExtra("avatar", userInfo.getAvatar());
            startActivity(chatIntent);
        } else if (i == R.id.tv_title) {
            finish();
        }
    }

}
