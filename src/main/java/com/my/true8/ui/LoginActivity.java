/*
 * Checks the username and password, posts them to user/login, and on success stores the returned
 * uid and uhash in ConstantValue and SPUtils. It then logs into Hyphenate as PREFIX plus uid and
 * closes. Empty fields stop the request with a toast. A server error shows its message and keeps
 * the screen open.
 */
package com.my.true8.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.coom.BaseActivity;
import com.my.true8.coom.BaseApplication;
import com.my.true8.model.ConstantValue;
import com.my.true8.ui.im.QueryFriendsStatusRetData;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

/**
 * 登录: 成功后保存登录信息并登录环信
 */
public class LoginActivity extends BaseActivity {
    private EditText et_username;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
        mTintManager.setStatusBarTintResource(R.color.color_purple);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("登录");
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Only the username is trimmed, so the password is sent exactly as typed, spaces included.
        final String username = et_username.getText().toString().trim();
        final String password = et_password.getText().toString();
        // The username is checked first, so when both fields are empty only the username message
        // appears.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("username", username));
        params.add(new KeyValue("password", password));
        HttpWrapper.postData("&c=user&a=login", params, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // The login reply's data is a string-keyed map, so this general map response type
                // is reused to read uid and uhash.
                QueryFriendsStatusRetData data = GsonUtil.parseJsonString(result, QueryFriendsStatusRetData.class);
                if (data.getError_code() == 0) {
                    // Assigned before setAlias and loginHx run. The casts assume the server sends
                    // both as JSON strings. For uid "42" the chat account becomes "true8_42".
                    ConstantValue.uid = (String) data.getData().get("uid");
                    ConstantValue.uhash = (String) data.getData().get("uhash");
                    SPUtils.put(mContext, "uid", ConstantValue.uid);
                    SPUtils.put(mContext, "uhash", ConstantValue.uhash);
                    SPUtils.put(mContext, "username", username);
                    SPUtils.put(mContext, "password", password);
                    BaseApplication.getInstance().setAlias();
                    // The chat login reuses the app password unchanged, and finish follows as soon
                    // as the call returns.
                    BaseApplication.getInstance().loginHx(ConstantValue.PREFIX + ConstantValue.uid, password);
                    finish();
                } else {
                    // On failure nothing is stored and the typed text stays for another try.
                    Toast.makeText(mContext, data.getError_msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
