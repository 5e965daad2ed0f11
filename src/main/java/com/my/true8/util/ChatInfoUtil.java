/*
 * Static helpers that call the app server's user and chatroom endpoints through HttpWrapper, parse
 * the JSON with GsonUtil and hand results to an OnCallBack. Hyphenate user names are app uids with
 * ConstantValue.PREFIX in front; the helpers strip it before sending ids and add it back when
 * building EaseUser objects. Most helpers call onSuccess only when error_code is 0; getAllChatroom
 * forwards any parsed reply. None of them calls OnCallBack.onError or onProgress. saveFriendsInfo
 * chains the SDK contact fetch into a user list lookup and stores the result in
 * LocalUserInfoManager.
 */
package com.my.true8.util;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.my.true8.coom.LocalUserInfoManager;
import com.my.true8.domain.EaseUser;
import com.my.true8.model.ConstantValue;
import com.my.true8.model.UserBaseInfo;
import com.my.true8.model.UserDetailInfo;
import com.my.true8.model.UserInfoListRetData;
import com.my.true8.model.UserInfoRetData;
import com.my.true8.model.im.CoomStatusRetData;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

public class ChatInfoUtil {

    /**
     * Sends uid exactly as given, without stripping a prefix, and delivers the reply's
     * UserDetailInfo.
     */
    public static void getUserDetailInfo(String uid, final OnCallBack callBack) {
        List<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new KeyValue("uid", uid));
        HttpWrapper.getData("&c=user&a=getmsg", params, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                UserInfoRetData data = GsonUtil.parseJsonString(result, UserInfoRetData.class);
                if (data.getError_code() == 0) {
                    UserDetailInfo detailInfo = data.getUinfo();
                    callBack.onSuccess(detailInfo);
                }
            }
        });
    }

    /**
     * Strips the prefix from the user's name to get the uid. It then fills in nickname and avatar
     * on the same EaseUser object it was passed and delivers that object.
     */
    public static void getUserDetailInfo(final EaseUser user, final OnCallBack callBack) {
        List<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new KeyValue("uid", user.getUsername().replace(ConstantValue.PREFIX, "")));
        HttpWrapper.getData("&c=user&a=getmsg", params, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                UserInfoRetData data = GsonUtil.parseJsonString(result, UserInfoRetData.class);
                if (data.getError_code() == 0) {
                    UserDetailInfo detailInfo = data.getUinfo();
                    // The server's username field becomes the display nickname.
                    user.setNickname(detailInfo.getUsername());
                    user.setAvatar(detailInfo.getAvatar());
                    callBack.onSuccess(user);
                }
            }
        });
    }

    /**
     * Rewrites the caller's list in place, so the list must be mutable and the caller sees the
     * stripped ids afterwards. String.replace removes every occurrence of the prefix, not only a
     * leading one.
     */
    public static void getUsersDetailInfoByHxId(final List<String> uids, final OnCallBack callBack) {
        if (uids.size() > 0) {
            for (int i = 0; i < uids.size(); i++) {
                uids.set(i, uids.get(i).replace(ConstantValue.PREFIX, ""));
            }
        }
        getUsersDetailInfoById(uids, callBack);
    }

    public static void getUsersDetailInfoById(final List<String> uids, final OnCallBack callBack) {
        List<KeyValue> params = new ArrayList<>();
        // Ids are joined with commas, e.g. ["12","34"] becomes "12,34"; an empty list sends "".
        params.add(new KeyValue("uids", parseIdString(uids)));
        HttpWrapper.postData("&c=user&a=getulist", params, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                UserInfoListRetData data = GsonUtil.parseJsonString(result, UserInfoListRetData.class);
                if (data.getError_code() == 0) {
                    callBack.onSuccess(data);
                }
            }
        });
    }

    /**
     * Takes an already joined id string; a prefix anywhere in it is removed, so
     * PREFIX+"12,"+PREFIX+"34" becomes "12,34".
     */
    public static void getUsersDetailInfoById(String uids, final OnCallBack callBack) {
        if (uids.contains(ConstantValue.PREFIX)) {
            uids = uids.replace(ConstantValue.PREFIX, "");
        }
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("uids", uids));
        HttpWrapper.postData("&c=user&a=getulist", params, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                UserInfoListRetData data = GsonUtil.parseJsonString(result, UserInfoListRetData.class);
                if (data.getError_code() == 0) {
                    callBack.onSuccess(data);
                }
            }
        });
    }

    /**
     * Builds the string with a trailing comma and then cuts the last character. The size guard
     * keeps substring from running on "", where the end index would be -1.
     */
    private static String parseIdString(List<String> uids) {
        String ids = "";
        if (uids != null && uids.size() > 0) {
            for (String uid : uids) {
                ids += uid + ",";
            }

            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Delivers a new List<EaseUser> built from the reply, not the objects passed in. Ids get the
     * prefix back, and the list is empty when the reply has no uinfos.
     */
    public static void getUsersDetailInfo(List<EaseUser> contactList, final OnCallBack callBack) {
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("uids", parseIdString(getUserIds(contactList))));
        HttpWrapper.postData("&c=user&a=getulist", params, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                UserInfoListRetData data = GsonUtil.parseJsonString(result, UserInfoListRetData.class);

                if (data.getError_code() == 0) {
                    List<EaseUser> contactList = new ArrayList<>();
                    if (data.getUinfos() != null && data.getUinfos().size() > 0) {
                        for (UserBaseInfo userInfo : data.getUinfos()) {
                            EaseUser easeUser = new EaseUser(ConstantValue.PREFIX + userInfo.getUid());
                            easeUser.setNickname(userInfo.getUsername());
                            easeUser.setAvatar(userInfo.getAvatar());
                            contactList.add(easeUser);
                        }
                    }
                    callBack.onSuccess(contactList);
                }
            }
        });
    }

    /**
     * Turns UserDetailInfo entries into prefixed EaseUser objects; a null or empty input gives an
     * empty list.
     */
    private static List<EaseUser> parseUserListData(List<UserDetailInfo> uinfos) {
        List<EaseUser> contactList = new ArrayList<>();
        if (uinfos != null && uinfos.size() > 0) {
            for (UserDetailInfo userInfo : uinfos) {
                EaseUser easeUser = new EaseUser(ConstantValue.PREFIX + userInfo.getUid());
                easeUser.setNickname(userInfo.getUsername());
                easeUser.setAvatar(userInfo.getAvatar());
                contactList.add(easeUser);
            }
        }
        return contactList;
    }

    /**
     * The contact list must not be null; each name loses every occurrence of the prefix.
     */
    private static List<String> getUserIds(List<EaseUser> contactList) {
        List<String> results = new ArrayList<>();
        for (EaseUser user : contactList) {
            results.add(user.getUsername().replace(ConstantValue.PREFIX, ""));
        }
        return results;
    }

    /**
     * Same endpoint and parsing as getUserDetailInfo(String); the caller receives a
     * UserDetailInfo.
     */
    public static void getUserStatus(String uid, final OnCallBack callBack) {
        List<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new KeyValue("uid", uid));
        HttpWrapper.getData("&c=user&a=getmsg", params, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                UserInfoRetData data = GsonUtil.parseJsonString(result, UserInfoRetData.class);
                if (data.getError_code() == 0) {
                    UserDetailInfo detailInfo = data.getUinfo();
                    callBack.onSuccess(detailInfo);
                }
            }
        });
    }

    /**
     * Does not check error_code; the parsed GetAllChatroomRsp reaches onSuccess whatever the
     * server reported.
     */
    public static void getAllChatroom(Context context, final OnCallBack callBack) {
        HttpWrapper.getData(context, "&c=Chatroom&a=getAll", new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                GetAllChatroomRsp data = GsonUtil.parseJsonString(result, GetAllChatroomRsp.class);
                callBack.onSuccess(data);
            }
        });
    }

    public static void delRoom(String roomId, final OnCallBack callBack) {
        // Passes a null Context to the overload below.
        delRoom(null, roomId, callBack);
    }

    public static void delRoom(Context context, String roomId, final OnCallBack callBack) {
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("chatroom_id", roomId));
        HttpWrapper.getData(context, "&c=Chatroom&a=delRoom", params, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                CoomStatusRetData data = GsonUtil.parseJsonString(result, CoomStatusRetData.class);
                if (data.getError_code() == 0) {
                    // Only the reply's data payload is delivered, not the whole status object.
                    callBack.onSuccess(data.getData());
                }
            }
        });
    }

    /**
     * Fetches the contact names from Hyphenate asynchronously, appends the signed-in user's own
     * prefixed uid so that user's info is stored too, and saves the uinfos from the lookup.
     */
    public static void saveFriendsInfo() {
        EMClient.getInstance().contactManager().aysncGetAllContactsFromServer(new EMValueCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> usernames) {
                // A null result is replaced with an empty list so the user's own id can still be
                // added.
                if(usernames == null){
                    usernames = new ArrayList<>();
                }
                usernames.add(ConstantValue.PREFIX+ConstantValue.uid);
                if(usernames!=null && usernames.size()>0){
                    // This call strips the prefixes in place in the SDK's list before it is sent.
                    getUsersDetailInfoByHxId(usernames, new OnCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            // The callback receives an Object, so the type is checked before
                            // casting.
                            if(data instanceof UserInfoListRetData){
                                LocalUserInfoManager.getInstance().saveUserInfo(((UserInfoListRetData) data).getUinfos());
                            }
                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                // Contact fetch failures are only logged; nothing is saved.
                Log.d("GetContactsFromServer", errorMsg);
            }
        });
    }

    /**
     * Results arrive as Object, so each caller must cast to what its method delivers:
     * UserDetailInfo, EaseUser, UserInfoListRetData, List<EaseUser>, GetAllChatroomRsp or the
     * delRoom data payload.
     */
    public interface OnCallBack {
        public void onSuccess(Object data);

        public void onError(int i, String s);

        public void onProgress(int i, String s);
    }
}
