// Stand-in for TUIKit: one contact (friend) row.
package com.tencent.qcloud.tim.uikit.modules.contact;

import java.io.Serializable;

public class ContactItemBean implements Serializable {
    private String id;
    private String remark;
    private String nickname;
    private String avatarurl;
    private boolean isBlackList;
    private boolean isGroup;
    private boolean isFriend = true;
    private boolean isSelected;

    public ContactItemBean() {
    }

    public ContactItemBean(String id) {
        this.id = id;
    }

    public String getId() { return id; }
    public ContactItemBean setId(String id) { this.id = id; return this; }
    public String getRemark() { return remark; }
    public ContactItemBean setRemark(String remark) { this.remark = remark; return this; }
    public String getNickname() { return nickname; }
    public ContactItemBean setNickname(String nickname) { this.nickname = nickname; return this; }
    public String getAvatarurl() { return avatarurl; }
    public ContactItemBean setAvatarurl(String avatarurl) { this.avatarurl = avatarurl; return this; }
    public boolean isBlackList() { return isBlackList; }
    public ContactItemBean setBlackList(boolean blackList) { isBlackList = blackList; return this; }
    public boolean isGroup() { return isGroup; }
    public ContactItemBean setGroup(boolean group) { isGroup = group; return this; }
    public boolean isFriend() { return isFriend; }
    public ContactItemBean setFriend(boolean friend) { isFriend = friend; return this; }
    public boolean isSelected() { return isSelected; }
    public ContactItemBean setSelected(boolean selected) { isSelected = selected; return this; }
}
