/*
 * Shows ChatRoomInfo entries as item_chat_room rows, keeping each row's child views in a
 * ViewHolder tag. Each bind fills the owner, room name, member count and avatar, draws one of two
 * labels at random, and sets a click on the add-room view. That click opens ChatRoomActivity in
 * chat-room mode, using the room id and owner taken from the entry's getEmChatRoom(). It does so
 * only when the adapter's context is a ChatRoomListActivity.
 */
package com.my.true8.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.true8.EaseConstant;
import com.my.true8.R;
import com.my.true8.model.im.ChatRoomInfo;
import com.my.true8.ui.im.ChatRoomActivity;
import com.my.true8.ui.im.ChatRoomListActivity;

import java.util.List;
import java.util.Random;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ChatRoomAdapter extends BaseAdapter {

    private Context context;
    /**
     * One generator shared by all binds, so a row's label can change each time it is rebound, for
     * example after scrolling away and back.
     */
    private Random radom;
    private List<ChatRoomInfo> chatRoomList;

    public ChatRoomAdapter(List<ChatRoomInfo> chatRoomList, Context context){
        this.chatRoomList = chatRoomList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        radom = new Random();
    }

    private LayoutInflater inflater;
    /**
     * Indexed by the 0 or 1 drawn in getView; index 0 pairs with the pink background and index 1
     * with the dark pink one.
     */
    private String[] labels = new String[]{"小清新", "无节操"};
    @Override
    public int getCount() {
        // Expects a non-null list; unlike CardAdapter there is no null check here.
        return chatRoomList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatRoomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating and view lookup happen only for fresh rows; recycled rows reuse the holder
        // from their tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_chat_room, null);
            viewHolder.tv_owner = (TextView) convertView.findViewById(R.id.tv_owner);
            viewHolder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
            viewHolder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_room_name);
            viewHolder.tv_member_count = (TextView) convertView.findViewById(R.id.tv_member_count);
            viewHolder.tv_add_room = (TextView) convertView.findViewById(R.id.tv_add_room);
            viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.tv_owner.setText(chatRoomList.get(position).getOwnerName());
        viewHolder.tv_room_name.setText(chatRoomList.get(position).getEmChatRoom().getName());
        // The view shows the value of getMemberCount() + 1, not the raw count from
        // getEmChatRoom().
        if(!TextUtils.isEmpty(String.valueOf(chatRoomList.get(position).getEmChatRoom().getMemberCount()))){
            viewHolder.tv_member_count.setText(String.valueOf(chatRoomList.get(position).getEmChatRoom().getMemberCount()+1));
        }
        // With no avatar URL the default image is set, so a recycled row drops its earlier image.
        if(!TextUtils.isEmpty(chatRoomList.get(position).getAvatar())){
            ImageOptions options = new ImageOptions.Builder()
                    .setCircular(true).build();
            x.image().bind(viewHolder.iv_avatar, chatRoomList.get(position).getAvatar(), options);
        }else{
            viewHolder.iv_avatar.setImageResource(R.mipmap.defultico);
        }

        // nextInt(128) gives 0 to 127, and % 2 folds that to 0 or 1. For example, a draw of 37
        // gives 1, which picks "无节操" with the dark pink background.
        int index = radom.nextInt(128) % 2;
        viewHolder.tv_label.setText(labels[index]);
        if(index == 0){
            viewHolder.tv_label.setBackgroundResource(R.drawable.shape_crec_pink);
        }else{
            viewHolder.tv_label.setBackgroundResource(R.drawable.shape_crec_dark_pink);
        }
        // A new listener is set on every bind, so a recycled row opens the room at its current
        // position.
        viewHolder.tv_add_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With any other context type the click does nothing. The intent carries
                // CHATTYPE_CHATROOM, the room id under EXTRA_USER_ID and the owner under
                // EXTRA_OWNER_ID.
                if(context instanceof ChatRoomListActivity){
                    context.startActivity(new Intent(context, ChatRoomActivity.class)
                                         .putExtra(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_CHATROOM)
                                         .putExtra(EaseConstant.EXTRA_USER_ID, chatRoomList.get(position).getEmChatRoom().getId())
                                     .putExtra(EaseConstant.EXTRA_OWNER_ID, chatRoomList.get(position).getEmChatRoom().getOwner()));
                }
            }
        });

        return convertView;
    }

    /**
     * Child views of one item_chat_room row, stored as that row's tag.
     */
    public static class ViewHolder{
        public TextView tv_owner;
        public TextView tv_label;
        public TextView tv_room_name;
        public TextView tv_member_count;
        public TextView tv_add_room;
        public ImageView iv_avatar;
    }
}
