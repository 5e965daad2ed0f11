/*
 * Calls the application object directly and reads results back through the IM client singleton,
 * the user-info cache, toasts and log output. The tests cover startup with saved credentials, the
 * IM login's input and network guards, the registry of live activities, and the push alias calls.
 */
package com.my.true8.coom;

import static com.my.true8.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.hyphenate.chat.EMClient;
import com.my.true8.R;
import com.my.true8.ui.LoginActivity;
import com.my.true8.ui.im.ChatRoomActivity;
import com.my.true8.util.CrashHandler;
import com.my.true8.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    /**
     * The Robolectric application is the app's BaseApplication, already created before each test,
     * so its methods can be called directly.
     */
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startWithSavedLoginLogsInToImAndCachesTheUser() throws Exception {
        AppServer.start();
        // A saved uid and password are what onCreate uses for an automatic login; uid 3 logs in to
        // IM as true8_3.
        SPUtils.put(app, "uid", "3");
        SPUtils.put(app, "password", "carol123");
        app.onCreate();
        assertEquals("true8_3", EMClient.getInstance().getCurrentUser());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // The profile comes later from the app server, so the nick can only be read once the cache
        // entry exists.
        until(() -> LocalUserInfoManager.getInstance().findUserInfo("true8_3") != null);
        assertEquals("carol", LocalUserInfoManager.getInstance().findUserNick("true8_3"));
    }

    @Test
    public void imLoginStopsWithAToastOnNoNetworkOrAnEmptyField() {
        // Each call fails on one guard and only shows its toast; none of them logs in, so the IM
        // user stays empty.
        app.loginHx("true8_1", "");
        assertEquals(app.getString(R.string.Password_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        app.loginHx("", "alice123");
        assertEquals(app.getString(R.string.User_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // With no active network the connectivity check returns false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.loginHx("true8_1", "alice123");
        assertEquals(app.getString(R.string.network_isnot_available), ShadowToast.getTextOfLatestToast());
        assertEquals("", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void activitiesRegisterThemselvesAndDropOnDestroy() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ActivityController<ChatRoomActivity> chat = Robolectric.buildActivity(ChatRoomActivity.class,
                new Intent().putExtra("userId", "true8_2").putExtra("nick", "bob")).setup();
        // Both activities register on creation, and the one set up last counts as the last
        // activity.
        assertEquals(2, app.getAll().size());
        assertSame(chat.get(), app.getLastActivity());

        // dropActivity matches by simple class name and only finishes the activity; its entry
        // leaves the list when destroy runs.
        app.dropActivity("LoginActivity");
        assertTrue(login.get().isFinishing());
        assertFalse(chat.get().isFinishing());
        login.destroy();
        assertFalse(app.getAll().contains(login.get()));

        // finishAll likewise finishes but leaves the entry until destroy.
        app.finishAll();
        assertTrue(chat.get().isFinishing());
        chat.destroy();
        assertTrue(app.getAll().isEmpty());
    }

    @Test
    public void pushAliasIsSetAndRemovedForTheSavedUid() {
        SPUtils.put(app, "uid", "1");
        app.setAlias();
        app.deleteAlias();
        // Each removal logs a message starting with removeAlias followed by its result. The first
        // removal succeeds and the second does not, which gives [true, false].
        app.deleteAlias();
        List<Boolean> removals = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaseApplication")) {
            if (item.msg.startsWith("removeAlias")) {
                removals.add(item.msg.startsWith("removeAliastrue"));
            }
        }
        assertEquals("[true, false]", removals.toString());
    }
}
