/*
 * Fragment-capable counterpart of BaseActivity: it registers with BaseApplication in onCreate,
 * enables status bar tinting and unregisters in onDestroy. It has no mContext or progress dialog.
 */
package com.my.true8.coom;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 带 Fragment 的 Activity 基类: 登记到 BaseApplication, 通知栏着色
 */
public class BaseFragmentActivity extends FragmentActivity {
    protected SystemBarTintManager mTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addActivity call in onCreate.
        BaseApplication.getInstance().dropActivity(this);
        super.onDestroy();
    }
}
