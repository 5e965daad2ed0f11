/*
 * Base activity that registers itself with BaseApplication on create, unregisters on destroy,
 * tints the status bar and owns one lazily built progress dialog. Subclasses can use mContext and
 * mTintManager only after calling super.onCreate, because both are assigned there.
 */
package com.my.true8.coom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 所有 Activity 的基类: 登记到 BaseApplication, 通知栏着色, 加载框
 */
public class BaseActivity extends Activity {
    protected Activity mContext;
    protected SystemBarTintManager mTintManager;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Pairs with dropActivity in onDestroy, so each live activity is registered exactly once.
        BaseApplication.getInstance().addActivity(this);
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
    }

    //显示加载框, 可在任意线程调用
    public void dialogShowUi(final String msg) {
        // Posting to the UI thread lets worker threads call this. The dialog is built once and
        // reused, so later calls only swap the message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        });
    }

    public void dialogDismissUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Mirrors addActivity in onCreate, and runs before the framework teardown in
        // super.onDestroy.
        BaseApplication.getInstance().dropActivity(this);
        super.onDestroy();
    }
}
