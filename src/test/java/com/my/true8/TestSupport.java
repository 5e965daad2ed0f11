package com.my.true8;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.my.true8.coom.LocalUserInfoManager;
import com.my.true8.model.ConstantValue;
import com.my.true8.ui.LoginActivity;
import com.my.true8.util.ChatInfoUtil;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import appserver.AppServer;

/** Shared steps of the tests: the app server, logging in as the app does, waiting for replies. */
public class TestSupport {
    /** Runs the main looper (HTTP replies and worker threads post to it) until the condition holds, at most 5 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending replies and worker threads finish. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > end);
    }

    /** Starts the app server and logs in through LoginActivity; waits for the IM login and the user cache. */
    public static void login(String username, String password) throws Exception {
        AppServer.start();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        until(() -> ConstantValue.isLogin()
                && LocalUserInfoManager.getInstance().findUserInfo(ConstantValue.PREFIX + ConstantValue.uid) != null);
    }

    /** The rows of a list, without XListView's header and footer. */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** A ChatInfoUtil callback that keeps what onSuccess got in box[0]. */
    public static ChatInfoUtil.OnCallBack into(final Object[] box) {
        return new ChatInfoUtil.OnCallBack() {
            public void onSuccess(Object data) {
                box[0] = data;
            }

            public void onError(int i, String s) {
            }

            public void onProgress(int i, String s) {
            }
        };
    }
}
