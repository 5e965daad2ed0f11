/*
 * Shows one topic's detail in a fixed list. On create it reads the tid extra, requests
 * upost/detail signed with a token for the current uid, and appends the returned cards.
 * Pull-refresh and load-more are both off, so the request runs once per activity instance.
 */
package com.my.true8.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.adapter.CardAdapter;
import com.my.true8.coom.BaseActivity;
import com.my.true8.model.CardBaseRetData;
import com.my.true8.model.CardBrief;
import com.my.true8.model.ConstantValue;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

/**
 * 话题详情
 */
public class CardsDetailNewActivity extends BaseActivity {
    /**
     * The adapter holds this same list, so adding to it and calling notifyDataSetChanged updates
     * the screen without a new adapter.
     */
    private List<CardBrief> mDatas = new ArrayList<>();
    private CardAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cards);
        mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
        mTintManager.setStatusBarTintResource(R.color.color_purple);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("话题详情");
        // Tapping the title closes the screen, so it acts as the back control.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        XListView xl_content = (XListView) findViewById(R.id.xl_content);
        xl_content.setPullRefreshEnable(false);
        xl_content.setPullLoadEnable(false);
        mAdapter = new CardAdapter(mContext, mDatas);
        xl_content.setAdapter(mAdapter);

        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("tid", getIntent().getStringExtra("tid")));
        params.add(new KeyValue("uid", ConstantValue.uid));
        // The token is built from the same c and a values as the URL below, so the two must change
        // together.
        params.add(new KeyValue("token", ConstantValue.getToken("upost", "detail")));
        HttpWrapper.getData("&c=upost&a=detail", params, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                CardBaseRetData data = GsonUtil.parseJsonString(result, CardBaseRetData.class);
                // Cards are appended, not replaced. A network failure shows no toast here because
                // this getData overload passes no Context.
                if (data.getError_code() == 0) {
                    mDatas.addAll(data.getData());
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, data.getError_msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
