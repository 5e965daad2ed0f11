/*
 * Response listing chat rooms as ChatRoomDetailInfo entries under the JSON key data.
 */
package com.my.true8.util;

import com.my.true8.model.BaseRetData;
import com.my.true8.model.ChatRoomDetailInfo;

import java.util.List;

public class GetAllChatroomRsp extends BaseRetData {
    private List<ChatRoomDetailInfo> data;

    public List<ChatRoomDetailInfo> getData() {
        return data;
    }
}
