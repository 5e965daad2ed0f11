/*
 * Application subclass that starts shared services when the process starts and keeps a
 * process-wide list of open activities. onCreate sets the static context and instance, then
 * initializes sound, xUtils, the crash handler and DemoHelper. It restores the saved uid and uhash
 * into ConstantValue, and if ConstantValue reports a login, it signs in to chat with the stored
 * password through loginHx. loginHx checks the network and credentials, closes the local DemoDB
 * and sets the current user name before calling EMClient login; a successful login loads groups
 * and conversations and refreshes the profile. Activities must call addActivity and dropActivity
 * themselves so that finishAll, exitAll and getLastActivity see the right list.
 */
package com.my.true8.coom;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.my.true8.DemoHelper;
import com.my.true8.R;
import com.my.true8.db.DemoDBManager;
import com.my.true8.model.ConstantValue;
import com.my.true8.util.CrashHandler;
import com.my.true8.util.SPUtils;
import com.my.true8.util.SoundPlayerUtil;
import com.my.true8.util.im.EaseCommonUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    /**
     * Set in onCreate, so getContext returns null before the application has been created.
     */
    private static Context mContext;
    /**
     * Sent as the push nickname after each successful chat login; it is trimmed there, so it must
     * not be null.
     */
    public static String currentUserNick = "";
    final public String PREF_USERNAME = "username";
    /**
     * Assigned in both the constructor and onCreate, so getInstance returns the object the
     * framework created.
     */
    private static BaseApplication instance;

    /**
     * Filled only by addActivity and shrunk only by dropActivity(Activity); finishing an activity
     * elsewhere does not remove its entry.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    /**
     * Created in onCreate; setAlias and deleteAlias dereference it, so they must run after
     * onCreate.
     */
    private PushAgent mPushAgent = null;

    public BaseApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        mPushAgent = PushAgent.getInstance(this);
        SoundPlayerUtil.init(mContext);

        x.Ext.init(this);
        x.Ext.setDebug(true); // 输出debug日志

        // Restores uid and uhash only when a uid is saved; otherwise uhash keeps whatever value
        // ConstantValue already held.
        if (!TextUtils.isEmpty((String) SPUtils.get(mContext, "uid", ""))) {
            ConstantValue.uid = (String) SPUtils.get(mContext, "uid", "");
            ConstantValue.uhash = (String) SPUtils.get(mContext, "uhash", "");
        }

        CrashHandler.getInstance().init(this);

        // DemoHelper must be initialized before the login attempt below, because loginHx calls
        // DemoHelper.getInstance().setCurrentUserName.
        DemoHelper.getInstance().init(mContext);

        //从本地获取登录信息
        ConstantValue.uid = (String) SPUtils.get(mContext, "uid", "");
        //如果已经登录  开始登录环信
        if (ConstantValue.isLogin()) {
            // A chat account name is the uid with ConstantValue.PREFIX in front, the same form
            // LocalUserInfoManager stores as hxId.
            String currentUsername = ConstantValue.PREFIX + ConstantValue.uid;
            //本地获取 环信登录密码
            String password = (String) SPUtils.get(mContext, "password", "");
            // If no password is stored, loginHx stops with a toast and does not log in.
            loginHx(currentUsername, password);
        }

    }


    /**
     * Checks run in this order: network, empty name, empty password. Each failure shows a toast
     * and returns before the database or the chat client is touched.
     */
    public void loginHx(final String currentUsername, final String currentPassword) {
        if (!EaseCommonUtils.isNetWorkConnected(BaseApplication.this)) {
            Toast.makeText(BaseApplication.this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(currentUsername)) {
            Toast.makeText(BaseApplication.this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currentPassword)) {
            Toast.makeText(BaseApplication.this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // close it before login to make sure DemoDB not overlap
        DemoDBManager.getInstance().closeDB();

        // reset current user name before login
        DemoHelper.getInstance().setCurrentUserName(currentUsername);

        final long start = System.currentTimeMillis();

        Log.d(TAG, "EMClient.getInstance().login");
        // call login method
        EMClient.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.d(TAG, "login: onSuccess");

                // ** manually load all local groups and conversations
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                // update current user's display name for push
                boolean updatenick = EMClient.getInstance().pushManager().updatePushNickname(
                        currentUserNick.trim());
                // A failed nickname update is only logged; the profile fetch below still runs.
                if (!updatenick) {
                    Log.e(TAG, "update current user nick fail");
                }

                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d(TAG, "login: onProgress");
            }

            @Override
            public void onError(final int code, final String message) {
                // Login errors are only logged; no toast or retry follows, so the caller gets no
                // signal of failure.
                Log.d(TAG, "login: onError: " + code);
            }
        });
    }

    /**
     * Registers the saved uid as a push alias of type "uid". Nothing happens when no uid is
     * stored, and the callback ignores the outcome.
     */
    public void setAlias() {
        if (!TextUtils.isEmpty((String) SPUtils.get(this, "uid", "")))
            mPushAgent.addAlias((String) SPUtils.get(this, "uid", ""), "uid", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                }
            });
    }

    /**
     * Does the same as setAlias but removes the alias, and logs the result.
     */
    public void deleteAlias() {
        if (!TextUtils.isEmpty((String) SPUtils.get(this, "uid", "")))
            mPushAgent.removeAlias((String) SPUtils.get(this, "uid", ""), "uid", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    Log.d(TAG, "removeAlias" + isSuccess + message);
                }
            });
    }

    public static Context getContext() {
        return mContext;
    }

    //获取baseapplication
    public static BaseApplication getInstance() {
        // If called before the framework creates the application, this makes a separate
        // BaseApplication that has no attached base context.
        if (instance == null) {
            instance = new BaseApplication();
        }
        return instance;
    }

    //Activity 添加到管理器
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    //Activity  销毁时 从管理器中删除
    public void dropActivity(Activity activity) {
        activityList.remove(activity);
    }

    //关闭指定名称的页面
    public void dropActivity(String activityName) {
        // Matches on the simple class name, so every open instance of that class is finished. The
        // entries stay in the list until each activity calls dropActivity.
        for (int i = 0; i < activityList.size(); i++) {
            if (activityList.get(i).getClass().getSimpleName().equals(activityName)) {
                activityList.get(i).finish();
            }
        }
    }

    //获取所有的activity
    public List<Activity> getAll() {
        // Returns the live list itself, so any change the caller makes also changes the registry.
        return activityList;
    }

    //finish所有的页面  退出程序或者清除账号缓存 等状态下会用到
    public void finishAll() {
        // Entries are not removed here; they leave the list only through dropActivity.
        for (Activity activity : activityList) {
            if (null != activity) {
                activity.finish();
            }
        }
    }

    //退出
    public void exitAll(boolean re_start) {
        // Finishes each registered activity, then System.exit(0) ends the whole process.
        for (Activity activity : activityList) {
            if (null != activity) {
                activity.finish();
            }
        }
        System.exit(0);
    }

    //获取最后一个打开页面
    public Activity getLastActivity() {
        // Expects at least one registered activity; with an empty list, get(-1) throws
        // IndexOutOfBoundsException.
        return activityList.get(activityList.size() - 1);
    }


    //判断是否 在前台
    public boolean isTopActivity() {
        // Compares the package of the top task's top activity with this fixed name;
        // getRunningTasks(1) asks for only the top-most task.
        String packageName = "com.bfq.nchat";
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
                return true;
            }
        }
        return false;

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here runs before onCreate, so classes in secondary dex files can be
        // loaded when onCreate initializes the SDKs.
        MultiDex.install(this);
    }
}
