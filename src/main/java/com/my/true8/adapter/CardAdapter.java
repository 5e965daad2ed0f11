/*
 * Binds a list of CardBrief posts to ListView rows. getView inflates item_lv_card for fresh rows
 * and caches the child views in a ViewHolder tag. initCard then fills the avatar, name, gender,
 * time, subject, reply count, content and first image. Rows whose card reports isAd() also get a
 * banner built from the hosting Activity, placed in a container that becomes visible only when an
 * ad arrives. Clicking the avatar or the name opens a profile page for the card's creator, and the
 * page is chosen by the host's class name.
 */
package com.my.true8.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.true8.R;
import com.my.true8.model.CardBrief;
import com.my.true8.model.ConstantValue;
import com.my.true8.ui.MainPageActivity;
import com.my.true8.ui.TaMainPageActivity;
import com.my.true8.util.ExpressionUtil;
import com.my.true8.util.LinkfyUtil;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CardAdapter extends BaseAdapter{

    /**
     * Used for inflation and expression parsing, and used as the host for starting pages when
     * activity is null.
     */
    private Context context;
    /**
     * Set only by the Activity constructor and null after the Context one. initBanner hands it to
     * BannerView, and the click handlers prefer it over context.
     */
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Kept by reference, never copied. getView and every click handler call datas.get(position) at
     * the moment they run, so they see the list's current contents.
     */
    private List<CardBrief> datas;

    /**
     * Leaves activity null, so profile clicks start from this context and add
     * FLAG_ACTIVITY_NEW_TASK when it is not an Activity.
     */
    public CardAdapter(Context context, List<CardBrief> datas){
        this.context = context;
        this.datas = datas;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the activity for banners and page starts, but inflates views and parses expressions
     * with its base context.
     */
    public CardAdapter(Activity activity, List<CardBrief> datas){
        this.activity = activity;
        this.context = activity.getBaseContext();
        this.datas = datas;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView then never asks getView or getItem for a
        // position.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating and looking up child views happen only for a fresh row. A recycled row reuses
        // the ViewHolder saved in its tag and skips findViewById.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_lv_card, null);
            viewHolder = new ViewHolder();
            viewHolder.fl_bannerContainer = (FrameLayout) convertView.findViewById(R.id.fl_bannerContainer);
            viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
            viewHolder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        //将卡片数据显示出来
        initCard(position, viewHolder);

        //判断有无广告
        if(datas.get(position).isAd()){
            //初始化广告
            viewHolder.fl_bannerContainer.removeAllViews();
            // The container is emptied first because a recycled ad row may still hold an earlier
            // banner; without removeAllViews the banners would stack up in one row.
            initBanner(viewHolder.fl_bannerContainer);
        }else{
            // A non-ad row only hides the container, so a banner left from an earlier bind stays
            // inside it, but hidden.
            viewHolder.fl_bannerContainer.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Child views of one inflated row, looked up once and stored as the row's tag.
     */
    static class ViewHolder{
        public FrameLayout fl_bannerContainer;
        public ImageView iv_avatar;
        public TextView tv_name;
        public ImageView iv_gender;
        public TextView tv_time;
        public TextView tv_comment_count;
        public TextView tv_subject;
        public TextView tv_content;
        public ImageView iv_image;
    }

    /**
     * 初始化广告条
     */
    private void initBanner(final ViewGroup vp) {
        // Takes the activity field, not context, along with the app id and list position id from
        // ConstantValue.
        BannerView bv = new BannerView(activity, ADSize.BANNER, ConstantValue.APPID, ConstantValue.ListBannerPosID);
        // 注意：如果开发者的banner不是始终展示在屏幕中的话，请关闭自动刷新，否则将导致曝光率过低。
        // 并且应该自行处理：当banner广告区域出现在屏幕后，再手动loadAD。
        bv.setRefresh(ConstantValue.REFRESH_DURATION);
        // Only two callbacks are overridden. A failed request just logs its error code and leaves
        // the container's visibility unchanged.
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(int arg0) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0);
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // The container is revealed only here, so a row recycled from a non-ad card stays
                // hidden until an ad is received.
                vp.setVisibility(View.VISIBLE);
            }
        });
        vp.addView(bv);
        /* 发起广告请求，收到广告数据后会展示数据   */
        bv.loadAD();
    }

    /**
     * 初始化卡片
     * @param position
     * @param viewHolder
     */
    private void initCard(final int position, ViewHolder viewHolder){

        //设置用户头像
        if(datas.get(position).getCreated_useravatar() != null){
            String avatarUri = datas.get(position).getCreated_useravatar();
            // Circular crop with the memory cache disabled; the default icon is shown while
            // loading and when loading fails.
            ImageOptions options = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.mipmap.defultico)
                    .setCircular(true)
                    .setFailureDrawableId(R.mipmap.defultico)
                    .setUseMemCache(false)
                    .build();
            x.image().bind(viewHolder.iv_avatar, avatarUri, options);
        }else {
            // A card without an avatar gets the default icon explicitly, so a recycled row does
            // not keep the previous card's picture.
            viewHolder.iv_avatar.setImageResource(R.mipmap.defultico);
        }
        //点击头像跳转到个人主页
        viewHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The target page depends on the host's simple class name. Hosts whose name
                // contains "MyCardsActivity" open MainPageActivity; all others open
                // TaMainPageActivity. Both pages receive the creator id under "spaceuid". Without
                // an activity (Context constructor) the page is started from the given context.
                Context host = activity != null ? activity : context;
                if(host.getClass().getSimpleName().contains("MyCardsActivity")){
                    intent = new Intent(host, MainPageActivity.class);
                }else {
                    intent = new Intent(host, TaMainPageActivity.class);
                }
                intent.putExtra("spaceuid", datas.get(position).getCreated_userid());
                // The new-task flag is added only for a non-Activity host, since starting an
                // activity from a plain context needs it.
                if (!(host instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                host.startActivity(intent);
            }
        });
        //点击用户名跳转到个人主页
        viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // This duplicates the avatar handler, so any change to profile routing or extras
                // must be made in both listeners.
                Context host = activity != null ? activity : context;
                if(host.getClass().getSimpleName().contains("MyCardsActivity")){
                    intent = new Intent(host, MainPageActivity.class);
                }else {
                    intent = new Intent(host, TaMainPageActivity.class);
                }
                intent.putExtra("spaceuid", datas.get(position).getCreated_userid());
                if (!(host instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                host.startActivity(intent);
            }
        });
        //设置用户名
        viewHolder.tv_name.setText(datas.get(position).getCreated_username());
        //设置性别
        viewHolder.iv_gender.setImageResource(R.mipmap.ic_man);
        // The icon is reset to the man icon first, then switched to the woman icon only for the
        // exact string "1"; null or any other value keeps the man icon.
        if(datas.get(position).getCreated_usergender() != null && datas.get(position).getCreated_usergender().equals("1")){
            viewHolder.iv_gender.setImageResource(R.mipmap.ic_woman);
        }
        //设置发布日期
        viewHolder.tv_time.setText(datas.get(position).getCreated_time());
        //设置标题
        String subject = datas.get(position).getSubject();
        if (!TextUtils.isEmpty(subject)) {
            // Any topped value other than "0" (for example "1") turns the subject red, and "0"
            // turns it black. Setting the colour on every bind keeps recycled rows from staying
            // red. getTopped() must be non-null whenever a subject is present.
            if(!datas.get(position).getTopped().equals("0")){
                viewHolder.tv_subject.setTextColor(Color.RED);
            }else {
                viewHolder.tv_subject.setTextColor(Color.BLACK);
            }
            // Removes highlight tags only, so "a <em>b</em>" shows as "a b".
            viewHolder.tv_subject.setText(subject.replace("<em>", "").replace("</em>", ""));
        } else {
            // A recycled row must not keep the subject of the card it showed before.
            viewHolder.tv_subject.setText("");
        }
        //评论与评论总数
        viewHolder.tv_comment_count.setText(formatCommentString(datas.get(position).getReplies()));

        //判断是否包含内容
        if (!TextUtils.isEmpty(datas.get(position).getContent())) {
            // Matches "i_f" followed by exactly two digits, such as "i_f05"; ExpressionUtil
            // receives this pattern together with the content.
            String zhengze = "i_f[0-9]{2}";
            String content = datas.get(position).getContent();
            SpannableString spannableString = null;
            // Errors of these three types are printed and swallowed. spannableString then stays
            // null, so the content view shows empty text while still visible.
            try {
                spannableString = ExpressionUtil.getExpressionString(context, content, zhengze);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            viewHolder.tv_content.setText(spannableString);
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            //对Card的Content中的连接进行处理
            LinkfyUtil.extractUrl2Link(viewHolder.tv_content);
        } else {
            // Hidden rather than cleared; the next card that has content sets it back to VISIBLE.
            viewHolder.tv_content.setVisibility(View.GONE);
        }
        //判断是否包含图片
        if(datas.get(position).getAttaches() != null && !datas.get(position).getAttaches().isEmpty()){
            // Only the first attachment is shown, and any further entries are ignored by this row.
            viewHolder.iv_image.setVisibility(View.VISIBLE);
            x.image().bind(viewHolder.iv_image, datas.get(position).getAttaches().get(0));
        }else{
            // Hiding the image stops a recycled row from showing the previous card's picture.
            viewHolder.iv_image.setVisibility(View.GONE);
        }
    }

    //将String转换为"评论:xxx"(xxx：评论数量)
    private String formatCommentString(String count){
        // For a reply count of "12" this yields "评论:12"; a null count prints as "评论:null" through
        // %s.
        return String.format("评论:%s", count);
    }
}
