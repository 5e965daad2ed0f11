/*
 * Drives LoginActivity against the local app server. A good login saves uid and uhash and logs in
 * to IM. Blank fields and a wrong password leave a toast and keep the screen open. Once logged in,
 * the topic detail screen loads topic 201 or shows the server's error for 999.
 */
package com.my.true8.ui;

import static com.my.true8.TestSupport.login;
import static com.my.true8.TestSupport.rows;
import static com.my.true8.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.my.true8.R;
import com.my.true8.model.CardBrief;
import com.my.true8.model.ConstantValue;
import com.my.true8.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Waits for any toast, so callers reset toasts between attempts; otherwise the earlier toast
     * would end the wait at once.
     */
    private static String tryLogin(String username, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        // A refused login must leave the login screen open.
        assertFalse(activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginSavesTheUserAndLogsInToIm() throws Exception {
        login("bob", "bob123");
        assertEquals("2", SPUtils.get(RuntimeEnvironment.getApplication(), "uid", ""));
        assertEquals(ConstantValue.uhash, SPUtils.get(RuntimeEnvironment.getApplication(), "uhash", ""));
        assertEquals("true8_2", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        AppServer.start();
        // A name of only a space gets the empty-name message.
        assertEquals("用户名不能为空", tryLogin(" ", "bob123"));
        ShadowToast.reset();
        assertEquals("密码不能为空", tryLogin("bob", ""));
        ShadowToast.reset();
        assertEquals("用户名或密码错误", tryLogin("bob", "alice123"));
        // No login state is left behind after the refusals.
        assertFalse(ConstantValue.isLogin());
    }

    @Test
    public void topicDetailShowsThatTopicOrTheServersError() throws Exception {
        login("alice", "alice123");
        CardsDetailNewActivity activity = Robolectric.buildActivity(CardsDetailNewActivity.class,
                new Intent().putExtra("tid", "201")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.xl_content);
        // rows drops the list's header and footer, so a count of 1 is the one topic.
        until(() -> rows(list).getCount() == 1);
        assertEquals("大冒险挑战", ((CardBrief) rows(list).getItem(0)).getSubject());

        Robolectric.buildActivity(CardsDetailNewActivity.class, new Intent().putExtra("tid", "999")).setup();
        // The toast text is the server's error for the unknown tid.
        until(() -> "话题不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("话题不存在", ShadowToast.getTextOfLatestToast());
    }
}
