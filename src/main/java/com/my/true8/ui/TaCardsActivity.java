/*
 * Shows one user's posts, identified by the spaceuid extra, as a list with pull-to-refresh and
 * load-more. initData asks the upost/run endpoint for page mPageIndex of mPerPageCount posts. It
 * appends the result to mDatas, the list handed to the adapter built in initView, and stores the
 * server's nextpage value, which gates the next request. onRefresh resets the page state and list
 * before reloading, while onLoadMore just asks for the next page. A tapped row opens
 * CardsDetailNewActivity with that post's tid.
 */
package com.my.true8.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.adapter.CardAdapter;
import com.my.true8.coom.BaseActivity;
import com.my.true8.model.CardBaseRetData;
import com.my.true8.model.CardBrief;
import com.my.true8.model.ConstantValue;
import com.my.true8.util.DateUtil;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

/**
 * TA的话题列表
 */

public class TaCardsActivity extends BaseActivity implements XListView.IXListViewListener,
        View.OnClickListener {
    private TextView tv_title;
    private XListView xl_content;
    private int mPageIndex = 1;
    private int mPerPageCount = 10; // 每次请求条数
    /**
     * The list handed to CardAdapter in initView; each page is appended here and then the adapter
     * is notified.
     */
    private List<CardBrief> mDatas = new ArrayList<>();
    private CardAdapter mAdapter;
    /**
     * Acts as a gate for initData: only the value 1 lets a request go out. It is replaced by the
     * server's nextpage after each successful page, and onRefresh sets it back to 1.
     */
    private int nextpage = 1;
    private ImageView iv_back;
    private String spaceuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cards);
        mTintManager.setStatusBarTintColor(Color.TRANSPARENT);//通知栏所需颜色
        mTintManager.setStatusBarTintResource(R.color.color_purple);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            spaceuid = bundle.getString("spaceuid");
        }
       // initData runs before initView, so mAdapter must be set by the time the success callback
       // calls notifyDataSetChanged.
       initData();
        initView();
    }

    private void initData() {

        if (nextpage == 1) {
            List<KeyValue> params = new ArrayList<>();
            params.add(new KeyValue("spaceuid", spaceuid));
            params.add(new KeyValue("page", mPageIndex));
            params.add(new KeyValue("perpage", mPerPageCount));
            params.add(new KeyValue("uid", ConstantValue.uid));
            params.add(new KeyValue("token", ConstantValue.getToken("upost", "run")));
            HttpWrapper.getData("&c=upost&a=run", params, new HttpWrapper.HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    CardBaseRetData cardBaseRetData = GsonUtil.parseJsonString(result, CardBaseRetData.class);
                    // Only error_code 0 advances the page count, e.g. after page 1 succeeds
                    // mPageIndex is 2. A failed page leaves it unchanged, so the next load asks
                    // for the same page again.
                    if (cardBaseRetData.getError_code() == 0) {
                        mPageIndex ++;
                        mDatas.addAll(cardBaseRetData.getData());
                        mAdapter.notifyDataSetChanged();
                        // The returned value decides the next call: 1 allows another request, and
                        // any other value turns the next load into the no-more toast.
                        nextpage = cardBaseRetData.getNextpage();
                    } else {
                        Toast.makeText(mContext, cardBaseRetData.getError_msg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else
        {
            // Reached once the last response set nextpage to something other than 1; no request is
            // sent.
            Toast.makeText(this,"没有更多了",Toast.LENGTH_SHORT).show();
        }

    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("TA的话题");
        tv_title.setOnClickListener(this);
        xl_content = (XListView) findViewById(R.id.xl_content);
        xl_content.setPullRefreshEnable(true);
        xl_content.setPullLoadEnable(true);
        xl_content.setXListViewListener(this);
        xl_content.setRefreshTime(DateUtil.getTime());
        mAdapter = new CardAdapter(mContext, mDatas);
        xl_content.setAdapter(mAdapter);
        xl_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, CardsDetailNewActivity.class);
                // The clicked position is one above the data index, so position 1 reads
                // mDatas.get(0).
                intent.putExtra("tid", mDatas.get( i - 1).getTid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting both counters first makes the following initData send page 1, even after the
        // last page was reached.
        nextpage = 1;
        mPageIndex = 1;
        mDatas.clear();
        // The indicators are stopped before the request, so they do not wait for the response.
        onLoad();
        initData();
    }

    @Override
    public void onLoadMore() {
        onLoad();
        initData();
    }

    private void onLoad() {
        xl_content.stopRefresh();
        xl_content.stopLoadMore();
        xl_content.setRefreshTime(DateUtil.getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                finish();
                break;
        }
    }
}
