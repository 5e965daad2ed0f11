/*
 * In-memory cache of user profiles keyed by chat id, held by a lazily created singleton. Both save
 * methods set each entry's hxId to ConstantValue.PREFIX plus its uid, remove any entry with that
 * id, and append the new one. The list therefore holds at most one entry per id, with the newest
 * last. Lookups scan the list in order; findUserAvatar and findUserNick return an empty string
 * when nothing matches.
 */
package com.my.true8.coom;

import com.my.true8.model.ConstantValue;
import com.my.true8.model.UserBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalUserInfoManager {

    private LocalUserInfoManager instance;
    private List<UserBaseInfo> datas = new ArrayList<>();

    private LocalUserInfoManager() {
    }


    public static LocalUserInfoManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class delays construction until the first getInstance call, and class
     * initialization makes sure it happens once.
     */
    private static class SingletonHolder {
        public static final LocalUserInfoManager instance = new LocalUserInfoManager();
    }

    //查找
    public UserBaseInfo findUserInfo(String userHxId) {
        if (datas != null && datas.size() >= 1) {
            for (int i = 0; i < datas.size(); i++) {
                // Calls equals on each stored id, so every entry needs its hxId set, which both
                // save methods do.
                if (datas.get(i).getHxId().equals(userHxId)) {
                    return datas.get(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public String findUserAvatar(String userHxId) {
        UserBaseInfo userBaseInfo = findUserInfo(userHxId);
        return userBaseInfo != null ? userBaseInfo.getAvatar() : "";
    }

    public String findUserNick(String userHxId) {
        UserBaseInfo userBaseInfo = findUserInfo(userHxId);
        return userBaseInfo != null ? userBaseInfo.getUsername() : "";
    }


    //有返回值表明 已经存在
    public int findUserInfoLocation(String userHxId) {
        int location = -1;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getHxId().equals(userHxId)) {
                return i;
            }
        }
        return location;
    }

    //保存到本地
    public void saveUserInfo(List<UserBaseInfo> userBaseInfos) {
        for (UserBaseInfo itemData : userBaseInfos) {
            //设置环信Id
            itemData.setHxId(ConstantValue.PREFIX + itemData.getUid());
            // Example: if an entry with the same hxId sits at index 3, it is removed and the new
            // item goes at the end, so the entry is replaced rather than duplicated.
            int index = findUserInfoLocation(itemData.getHxId());
            if (index != -1) {
                datas.remove(index);
            }
            datas.add(itemData);
        }
    }

    //保存单  个数据
    public void saveSingleUserInfo(UserBaseInfo userBaseInfo) {
        if (datas != null) {
            //设置环信Id
            userBaseInfo.setHxId(ConstantValue.PREFIX + userBaseInfo.getUid());
            int index = findUserInfoLocation(userBaseInfo.getHxId());
            if (index != -1) {
                datas.remove(index);
            }
        } else {
            datas = new ArrayList<>();
        }
        datas.add(userBaseInfo);
    }
}
