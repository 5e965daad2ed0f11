// 提示框: 一条消息和一个确定按钮, 视图在代码中创建.
package com.my.true8.view.im;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title-less dialog holding one message and one button, with its views built in code.
 */
public class EaseAlertDialog extends Dialog {

    public EaseAlertDialog(Context context, String msg) {
        super(context);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 20);
        TextView text = new TextView(context);
        text.setText(msg);
        root.addView(text);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; no result or callback reaches the caller.
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
